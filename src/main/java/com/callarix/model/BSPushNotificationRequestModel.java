/*
 * Holds the five string fields of a push-notification request and builds one from a JSON object
 * through Gson. Gson matches JSON keys to the field names as written, so a payload must use keys
 * such as request_id, imageurl and endpoint_url, and any key absent from the object leaves its
 * field null.
 */
package com.callarix.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class BSPushNotificationRequestModel implements Serializable {

    private String title;

    private String message;

    private String imageurl;

    private String request_id;

    private String endpoint_url;

    /**
     * Fixed so Java serialization keeps the same class version id instead of one computed from the
     * shape of the class.
     */
    private static final long serialVersionUID = 1L;

    public BSPushNotificationRequestModel() {

    }

    public BSPushNotificationRequestModel(String title, String message, String imageurl, String request_id, String endpoint_url) {
        this.title = title;
        this.message = message;
        this.imageurl = imageurl;
        this.request_id = request_id;
        this.endpoint_url = endpoint_url;
    }

    /**
     * Turns the JSONObject back into text and parses that with a new Gson; a null object throws
     * NullPointerException at the toString call.
     */
    public static BSPushNotificationRequestModel GetBSPushNotificationRequestModel(JSONObject object){
        Gson gson = new Gson();
        return gson.fromJson(object.toString(),BSPushNotificationRequestModel.class);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getEndpoint_url() {
        return endpoint_url;
    }

    public void setEndpoint_url(String endpoint_url) {
        this.endpoint_url = endpoint_url;
    }

}
