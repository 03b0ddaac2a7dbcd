/*
 * A user as Gson reads it from the backend. accounts is null when the JSON omits it.
 */
package com.callarix.core.model;

import java.util.List;

/**
 * A backend user and the accounts registered for it.
 */
public class BSUser {

    private String _id;
    private List<BSAccount> accounts;

    public String get_id() {
        return _id;
    }

    public List<BSAccount> getAccounts() {
        return accounts;
    }
}
