/*
 * The body Gson sends to replace a user's device list, with its auth token. It is write-only.
 */
package com.callarix.core.model;

/**
 * Body of PUT users/{id}: the devices the user now has.
 */
public class UpdateDeviceRequest {

    private String auth_token;
    private String[] devices;

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setDevices(String[] devices) {
        this.devices = devices;
    }
}
