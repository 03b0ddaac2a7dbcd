/*
 * Keeps app-wide session state in one lazily created instance: registration and restore flow
 * flags, registration details, the device token, contact details, the client list and the current
 * user. Callers reach it only through getInstance, and reset wipes the flow state, the client list
 * and both persisted stores.
 */
package com.callarix.model;

import com.callarix.core.model.BSClient;
import com.callarix.core.model.BSUser;
import com.callarix.core.model.BSUserRegisterDetails;
import com.callarix.core.prefs.SecureStore;
import com.callarix.core.util.BSLogger;
import com.callarix.helper.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class GlobalData {

    private static GlobalData instance;

    private boolean isRegistrationFlow;

    private boolean isRestoreFlow;

    private BSUserRegisterDetails bsUserRegisterDetails;

    /**
     * Immutable holder of contact details; values are set only in the constructor and read back
     * through the getters.
     */
    public static class User {

        public User(String first_name, String last_name, String email, String mobile_number) {
            this.first_name = first_name;
            this.last_name = last_name;
            this.email = email;
            this.mobile_number = mobile_number;
        }

        private String first_name;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile_number() {
            return mobile_number;
        }

        private String last_name;

        private String email;

        private String mobile_number;

    }

    private String deviceToken;

    private User userDetails;

    /**
     * Starts as an empty list so reset can clear it even before setClients is ever called.
     */
    private List<BSClient> clients = new ArrayList<BSClient>();

    private BSUser user;

    private GlobalData() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
        }

        return instance;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public User getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(User userDetails) {
        this.userDetails = userDetails;
    }

    public boolean isRestoreFlow() {
        return isRestoreFlow;
    }

    public void setRestoreFlow(boolean restoreFlow) {
        isRestoreFlow = restoreFlow;
    }

    public boolean isRegistrationFlow() {
        return isRegistrationFlow;
    }

    public void setRegistrationFlow(boolean registrationFlow) {
        isRegistrationFlow = registrationFlow;
    }

    public BSUserRegisterDetails getBsUserRegisterDetails() {
        return bsUserRegisterDetails;
    }

    public void setBsUserRegisterDetails(
            BSUserRegisterDetails bsUserRegisterDetails) {
        this.bsUserRegisterDetails = bsUserRegisterDetails;
    }

    /**
     * Clears the flags, registration details and clients in memory, then empties the SecureStore
     * and SharedPreferencesHelper storage; deviceToken, userDetails and user keep their values.
     */
    public void reset() {
        isRegistrationFlow = false;
        isRestoreFlow = false;
        bsUserRegisterDetails = null;
        clients.clear();
        SecureStore.getInstance().clear();
        SharedPreferencesHelper.getInstance().clear();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so a later reset clears that same list; a
     * null argument throws at the log call before anything is assigned.
     */
    public void setClients(List<BSClient> clients) {
        BSLogger.d("GloblaData", "in setClients: " + clients.toString());
        this.clients = clients;
    }

    public BSUser getUser() {
        return user;
    }

    public void setUser(BSUser user) {
        this.user = user;
    }
}
