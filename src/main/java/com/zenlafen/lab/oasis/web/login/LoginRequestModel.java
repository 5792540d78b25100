package com.zenlafen.lab.oasis.web.login;

/**
 * Body of the WeChat login: the auth code WeChat handed back and where the login comes from.
 */
public class LoginRequestModel {
    private String code;
    private String source;

    public void setCode(String code) {
        this.code = code;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
