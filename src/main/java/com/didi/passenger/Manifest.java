/*
 * Holds permission name strings as constants in a nested permission class.
 */
package com.didi.passenger;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.example.pax.permission.C2D_MESSAGE";
    public static final String pax = "com.didi.passenger.sdk.login.permission.broadcast.com.example.pax";
  }

}
