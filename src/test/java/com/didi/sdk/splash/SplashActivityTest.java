/*
 * Checks where the launcher activity sends the user, first with the fresh app state and then with
 * the guide switched off, and that the page goes home once the resource service's splash closes.
 * Each test reads the activity a page started from the application's shadow through nextScreen,
 * which consumes it, so a later call sees only a later start.
 */
package com.didi.sdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.didi.sdk.app.AppTestSupport;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.guide.GuideActivity;
import com.didi.sdk.guide.GuideUtil;
import com.didichuxing.publicservice.resourcecontrol.api.ResourceApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Waits through AppTestSupport.await until some activity start is recorded, and fails if none
     * comes. The peek leaves the intent queued; getNextStartedActivity then removes it, so the
     * guide start taken in the first test is not seen again after the second launch.
     */
    private static Intent nextScreen(final Application app) throws Exception {
        assertTrue(AppTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theLauncherLeadsANewPassengerToTheGuideAndAReturningOneHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must resolve to SplashActivity, or the rest of the test
        // would start the wrong page.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        // With nothing set beforehand, the first launch goes to the guide, and the splash page
        // finishes itself.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(GuideActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Only the guide flag changes; the same launcher intent now leads to MainActivity.
        GuideUtil.setNeedGuide(app, false);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        assertEquals(MainActivity.class.getName(), nextScreen(app).getComponent().getClassName());
    }

    /** The resource service shows its splash over the page and then closes it: the passenger goes home. */
    @Test
    public void aSplashShownOverThePageLeadsHomeWhenItCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GuideUtil.setNeedGuide(app, false);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity page = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // the splash's listener, as the page handed it to the resource service
        ResourceApi.OnSplashListener splash = ReflectionHelpers.getField(page, "splashListener");
        // Display comes before close, as the service would call them; going home is expected only
        // after the close call.
        splash.onDisplaySplash();
        splash.onSplashCloseOrAbsent();
        assertEquals(MainActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
