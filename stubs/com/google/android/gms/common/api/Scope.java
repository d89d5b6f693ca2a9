/*
 * Stand-in for Google Play services' Scope (Google sign-in is a sign-in service, not rebuilt here).
 */
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
