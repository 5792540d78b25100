/*
 * Read-only result of a login: the session token and the user's id.
 */
package com.zenlafen.lab.oasis.web.login;

public class LoginModel {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
