package com.netease.mpay.oversea.task.modules.response;

/**
 * The mpay server's answer to a login: the account's uid and its new token.
 */
public class LoginResponse {
    public String uid;
    public String token;
}
