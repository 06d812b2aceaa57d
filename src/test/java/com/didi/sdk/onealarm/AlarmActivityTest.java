package com.didi.sdk.onealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.didi.sdk.onealarm.view.CountdownButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    @Before
    public void initTheAlarmAsTheAppDoes() {
        final Context context = RuntimeEnvironment.getApplication();
        final File audio = new File(context.getCacheDir(), "onealarm");
        OneAlarmManager.getInstance().init(context, new OneAlarmContext() {
            @Override
            public OneAlarmParam getParam() {
                OneAlarmParam param = new OneAlarmParam();
                param.productId = 316;
                param.oids = Arrays.asList("order-5");
                return param;
            }

            @Override
            public String getToken() {
                return "token-5";
            }

            @Override
            public GeoPoint getLocation() {
                return new GeoPoint(-23.5505, -46.6333);
            }

            @Override
            public String getAudioFilePath() {
                return audio.getAbsolutePath() + "/";
            }

            @Override
            public String getLanguage() {
                return "pt-BR";
            }

            @Override
            public String getDaijiaToken() {
                return "";
            }

            @Override
            public String getDaijiaPid() {
                return "";
            }

            @Override
            public boolean isTestEnv() {
                return false;
            }
        }, false);
    }

    @Test
    public void theAlarmIsSentWithThePositionWhenTheCountdownEnds() throws Exception {
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        CountdownButton button = (CountdownButton) activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_start_stop_btn);
        button.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (OneAlarmManager.getInstance().getAlarmState() != 1 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(1, OneAlarmManager.getInstance().getAlarmState());
        Call alarm = StandInServer.start().lastCall("/passenger/alarm");
        assertEquals("token-5", alarm.param("token"));
        assertEquals("order-5", alarm.param("oid"));
        assertEquals("316", alarm.param("product"));
        assertTrue(alarm.param("lat").startsWith("-23.55"));
        // the alarm runs: the button now offers "I am safe now"
        assertEquals(CountdownButton.State.COMPLETE, button.getState());
        assertEquals(activity.getString(com.didi.sdk.onealarm.R.string.onealarm_alread_safe), button.getText().toString());
        assertEquals(activity.getString(com.didi.sdk.onealarm.R.string.onealarm_title2),
                ((TextView) activity.findViewById(com.didi.sdk.onealarm.R.id.onealarm_title)).getText().toString());
    }
}
