package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the stand-in server (and sets the setting that points the app's hosts at it) before
 * Robolectric makes the Application of each test, so every test and the start command talk to
 * it from the first request on.
 */
public class StandInPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        StandInServer.start();
    }
}
