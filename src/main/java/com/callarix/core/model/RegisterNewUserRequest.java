/*
 * The user details Gson sends when registering a user. Both constructors set the devices, names
 * and email, and only the longer one adds a mobile number.
 */
package com.callarix.core.model;

/**
 * The user details sent with POST users. RegisterUserRequest extends this and adds auth_token
 * and did, so no field here may share one of those names (Gson refuses duplicated names).
 */
public class RegisterNewUserRequest {

    private String[] devices;
    private String fname;
    private String lname;
    private String email;
    private String mobileNumber;

    public RegisterNewUserRequest(String[] devices, String fname, String lname, String email) {
        this.devices = devices;
        this.fname = fname;
        this.lname = lname;
        this.email = email;
    }

    /**
     * This delegates to the shorter constructor and then sets one more field. With the shorter
     * one, mobileNumber stays null, and Gson leaves null fields out of the body by default.
     */
    public RegisterNewUserRequest(String[] devices, String fname, String lname, String email, String mobileNumber) {
        this(devices, fname, lname, email);
        this.mobileNumber = mobileNumber;
    }

    public String[] getDevices() {
        return devices;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
