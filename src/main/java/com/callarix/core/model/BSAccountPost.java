/*
 * Holds the account the backend returned, filled by Gson. Being Serializable lets it travel
 * between activities as an Intent extra. The snake_case field names must match the JSON keys.
 */
package com.callarix.core.model;

import java.io.Serializable;

/**
 * The account the backend created for POST account; passed between activities as an extra.
 */
public class BSAccountPost implements Serializable {

    /**
     * The fixed value lets a serialized copy be read back by a class that kept the same fields.
     */
    private static final long serialVersionUID = 1L;
    private String _id;
    private String name;
    private BSClient client;
    private String user;
    private String contract_address;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public BSClient getClient() {
        return client;
    }

    public String getUser() {
        return user;
    }

    public String getContract_address() {
        return contract_address;
    }
}
