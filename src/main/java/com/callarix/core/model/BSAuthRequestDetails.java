/*
 * A sign-in request parsed by Gson and passed between screens as a Serializable. Its field names
 * match the JSON keys. context holds what the consent screen shows.
 */
package com.callarix.core.model;

import java.io.Serializable;

/**
 * A sign-in request: iss is the app's DID, sub the account's DID, nbf and exp Unix seconds.
 */
public class BSAuthRequestDetails implements Serializable {

    private static final long serialVersionUID = 1L;
    private String iss;
    private String sub;
    /**
     * Both times are Unix seconds. Compare them with System.currentTimeMillis() / 1000, not with
     * raw milliseconds.
     */
    private long exp;
    private long nbf;
    private String requestId;
    private String url;
    private BSPushRequestContext context;

    public String getIss() {
        return iss;
    }

    public String getSub() {
        return sub;
    }

    public long getExp() {
        return exp;
    }

    public long getNbf() {
        return nbf;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public BSPushRequestContext getContext() {
        return context;
    }
}
