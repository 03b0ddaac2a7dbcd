/*
 * Holds the text and logo shown when a sign-in request is approved. It is parsed by Gson and
 * passed along inside BSAuthRequestDetails, which is why it must also be Serializable.
 */
package com.callarix.core.model;

import java.io.Serializable;

/**
 * What the consent screen shows for a sign-in request; also carried in the response JWT.
 */
public class BSPushRequestContext implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * These names are the exact JSON keys, some snake_case and some camelCase, so they cannot be
     * made consistent without changing the server's format.
     */
    private String verification_prompt;
    private String applicationName;
    private String accountName;
    private String request_context;
    private String logo_image;

    public String getVerification_prompt() {
        return verification_prompt;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getRequest_context() {
        return request_context;
    }

    public String getLogo_image() {
        return logo_image;
    }
}
