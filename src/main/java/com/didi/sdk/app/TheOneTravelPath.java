package com.didi.sdk.app;

/**
 * Marks a page that a "OneTravel" link can open by its path (e.g. travel_safty from
 * MainReceiver's routeToPage), so the page reads the "path" extra it is started with.
 */
public interface TheOneTravelPath {
}
