/*
 * Stand-in for the Facebook SDK's Profile (sign-in is not rebuilt): the logged-in user's
 * profile; there is never a current one, as nobody is logged in.
 */
package com.facebook;

public final class Profile {
    private final String name;

    Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getName() {
        return name;
    }
}
