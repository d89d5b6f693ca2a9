/*
 * Stand-in for Google Play services' Api (Google sign-in is a sign-in service, not rebuilt here):
 * names an API a client is built with.
 */
package com.google.android.gms.common.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
