/*
 * The login types a saved account can have, held in LoginParams.loginType.
 */
package com.netease.mpay.oversea.data.model;

public enum LoginProvider {
    GOOGLE, FACEBOOK, TWITTER, GUEST, DMM, STEAM
}
