/*
 * Stand-in for Play services' Result (com.google.android.gms.common.api): what a pending call
 * gives, with its Status.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
