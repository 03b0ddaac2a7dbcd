package com.callarix.core.jwt;

import com.callarix.core.model.BSPushRequestContext;

/**
 * Holds JWT claims as strings, including the times; fields are set only in the constructor and
 * have no getters.
 */
public final class Body {
    private String iss; //identifies the principal that issued the JWT
    private String iat; //identifies the time at which the JWT was issued
    private String nbf;//the nbf claim identifies the time before which the JWT MUST NOT be accepted for processing
    private String exp; //identifies the expiration time on or after which the JWT MUST NOT be accepted for processing
    private String aud;
    private String sessionId;
    private String requestId;
    private String response;
    private String action;
    private BSPushRequestContext requestContext;
    private String url;
    /**
     * Eleven positional arguments, mostly Strings, so swapping two still compiles; keep the order
     * iss, iat, nbf, exp, aud.
     */
    public Body(String iss, String iat,String nbf, String exp,String aud, String sessionId,String requestId,String response, String action,BSPushRequestContext requestContext,String url){
    	this.iss = iss;
       	this.iat = iat;
       	this.nbf = nbf;
       	this.exp = exp;
       	this.aud = aud;
       	this.sessionId = sessionId;
       	this.requestId = requestId;
       	this.response = response;
       	this.action = action;
       	this.requestContext = requestContext;
       	this.url = url;
       }
}
