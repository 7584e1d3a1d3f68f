/*
 * Gson-mapped user with an id and a token string.
 */
package com.fenrazo.FenrazoAndroid.models;

public class User {

    private int id;

    private String token;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
