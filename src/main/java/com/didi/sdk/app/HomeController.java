package com.didi.sdk.app;

/**
 * The home screen's controller as MapSwitcher sees it: it swaps the map the home shows.
 */
public interface HomeController {
    void switchMap(String mapType);
}
