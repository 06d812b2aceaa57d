package com.didi.onehybrid.container;

/**
 * Receives UI changes asked for by the page or the bridge modules, e.g. "web_title" with the new
 * title. May be called off the UI thread.
 */
public interface UpdateUIHandler {

    void updateUI(String action, Object... args);
}
