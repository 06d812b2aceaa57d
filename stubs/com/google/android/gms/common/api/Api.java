/*
 * Stand-in for Play services' Api (com.google.android.gms.common.api): names a service a
 * GoogleApiClient is built with; O is the type of its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    /** Stand-in only. */
    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
