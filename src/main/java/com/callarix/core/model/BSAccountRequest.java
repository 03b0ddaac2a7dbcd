/*
 * The request body Gson writes for account creation. Only setters exist because the app fills it
 * and never reads it back. Each field name becomes the JSON key verbatim, mixed case included, so
 * renaming a field changes the wire format.
 */
package com.callarix.core.model;

/**
 * Body of POST account: the account's DID and public key derived for the app and account name.
 */
public class BSAccountRequest {

    private String auth_token;
    private String userId;
    private String appDID;
    private String accountName;
    private String did;
    private String publicKey;

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppDID(String appDID) {
        this.appDID = appDID;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
