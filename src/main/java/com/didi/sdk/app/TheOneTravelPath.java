package com.didi.sdk.app;

import android.os.Bundle;

/**
 * Marks a page that a "OneTravel" link can open by its path (e.g. travel_safty from
 * MainReceiver's routeToPage), so the page reads the "path" extra it is started with.
 */
public interface TheOneTravelPath {

    /**
     * Opens what the link's arguments name (their "path"); false when the page has nothing for it.
     */
    boolean onTravel(Bundle paths);
}
