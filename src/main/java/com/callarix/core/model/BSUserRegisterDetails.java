/*
 * Gson fills this from a registration fetched by id. It pairs the account to create with the
 * user's contact details.
 */
package com.callarix.core.model;

/**
 * A registration fetched by id: the account to create and the user details the site knows.
 */
public class BSUserRegisterDetails {

    private BSAccount account;
    private User user;

    public BSAccount getAccount() {
        return account;
    }

    public User getUser() {
        return user;
    }

    /**
     * The snake_case names match the JSON keys. Any field missing from the JSON stays null.
     */
    public static class User {

        private String first_name;
        private String last_name;
        private String email;
        private String mobile_number;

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
    }
}
