package com.netease.mpay.oversea.data.model;

/**
 * A saved account: how it logs in, its uid and token, and whether the server still accepts it.
 */
public class LoginParams {
    public LoginProvider loginType;
    public String uid;
    public String token;
    public boolean valid = true;
}
