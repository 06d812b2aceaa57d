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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent nextScreen(final Application app) throws Exception {
        assertTrue(AppTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theLauncherLeadsANewPassengerToTheGuideAndAReturningOneHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(GuideActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        assertTrue(first.isFinishing());

        GuideUtil.setNeedGuide(app, false);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        assertEquals(MainActivity.class.getName(), nextScreen(app).getComponent().getClassName());
    }
}
