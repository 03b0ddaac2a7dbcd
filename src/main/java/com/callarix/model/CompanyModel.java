/*
 * Plain mutable holder for one dashboard row. Each value is set through its setter and read back
 * unchanged, with no parsing or validation, so lastSeen and imageUrl stay as whatever text was
 * given.
 */
package com.callarix.model;

/**
 * One protected-site row of the dashboard list.
 */
public class CompanyModel {

    private String id;
    private String companyName;
    private String accountNumber;
    private String lastSeen;
    private String imageUrl;
    /**
     * This is false until setAvailable is called, so a new row counts as unavailable by default.
     */
    private boolean available;

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
