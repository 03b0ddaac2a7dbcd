/*
 * Plain mutable holder for one onboarding page, filled by setters and read by getters. Nothing is
 * checked.
 */
package com.callarix.model;

/**
 * One onboarding page: its image resource, title and message.
 */
public class WelcomeModel {

    /**
     * An Android resource id, which is 0 until it is set.
     */
    private int imageId;
    private String title;
    private String message;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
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
}
