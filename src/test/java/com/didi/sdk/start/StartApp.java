/*
 * Runs the app in Robolectric from its manifest launcher activity, building each activity the
 * previous one starts, and stops when nothing new is started or after MOST_SCREENS pages. After
 * each page is built, the main looper advances one second at a time for start.wait seconds
 * (default 5). If start.location is set, a GPS fix is fed to the location manager before every
 * second. The last activity's window is then drawn into screen.png, and describe writes its view
 * tree, one indented line per view, into views.txt.
 */
package com.didi.sdk.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.guide.GuideUtil;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didichuxing.bigdata.dp.locsdk.Locations;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The start command (README): opens the launcher activity of the manifest through the app's
 * Application, follows each activity that one starts, and writes what the last one shows to
 * target/start/screen.png and target/start/views.txt. The app's servers are the stand-in server
 * (stubs/standin, started by standin.StandInPlugin). Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Caps the chain of pages, so two activities that start each other still end; at most six
     * activities are built.
     */
    private static final int MOST_SCREENS = 6;

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A returning user, who went through the guide before; -Dstart.guide=true starts as a new one.
        GuideUtil.setNeedGuide(application, Boolean.getBoolean("start.guide"));
        // -Dstart.location=lat,lng: the device's GPS fix, handed to its location manager each second.
        String[] place = System.getProperty("start.location", "").split(",");
        // A fix is fed only when the property splits into exactly two parts; the default "" splits
        // into one empty part, so gps stays null and no location is simulated.
        ShadowLocationManager gps = place.length == 2 ? Locations.freshLocationService(application) : null;
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity activity = null;
        for (int screen = 0; intent != null && screen < MOST_SCREENS; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + type.getName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Each pass re-sends the fix and then moves the looper clock one second, so work the
            // page posted with delays of up to start.wait seconds gets to run.
            for (long second = 0; second < Long.getLong("start.wait", 5); second++) {
                if (gps != null) {
                    gps.simulateLocation(Locations.gps(Double.parseDouble(place[0]), Double.parseDouble(place[1]), 10f));
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // Taking the intent removes it from the queue, so the next page sees only its own
            // starts.
            intent = shadowOf(application).getNextStartedActivity();
            // An implicit intent carries no component; resolving it through the package manager
            // gives the class name that Class.forName needs on the next pass.
            if (intent != null && intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(application.getPackageManager()));
            }
        }
        File out = new File("target/start");
        out.mkdirs();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so a window that was never laid out (0 by 0) is drawn
        // into a 1 by 1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter views = new PrintWriter(new File(out, "views.txt"), "UTF-8")) {
            views.println(activity.getClass().getName());
            // views.txt starts with the activity's class name, then the tree from the decor view.
            describe(root, "", views);
        }
        System.out.println("start: " + activity.getClass().getName() + " shown in target/start/screen.png, views in target/start/views.txt");
    }

    /**
     * Writes one line per view: its simple class name, its id name, its text in quotes if it is a
     * TextView, and a visibility mark. It then recurses into the children of a ViewGroup in child
     * order, adding two spaces of indent per level.
     */
    private static void describe(View view, String indent, PrintWriter out) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no entry in the resources (one set in code, say) makes
                // getResourceEntryName throw, and the catch prints it in hex instead, e.g. 255 as
                // #ff.
                line.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof android.widget.TextView) {
            line.append(" \"").append(((android.widget.TextView) view).getText()).append('"');
        }
        // VISIBLE adds nothing; any other value than GONE is printed as invisible.
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        out.println(line);
        // A map view carries its GoogleMap in its tag; since its drawing shows nothing useful, the
        // camera target, the app's current city name and each marker's position go into the text
        // instead.
        if (view.getTag() instanceof GoogleMap) {
            // The stand-in map draws nothing: what it shows, and the app's city of the point.
            GoogleMap map = (GoogleMap) view.getTag();
            out.println(indent + "  map at " + map.getCameraPosition().target + ", city "
                    + ReverseLocationStore.getsInstance().getCityName());
            for (Marker marker : map.getMarkers()) {
                out.println(indent + "  marker " + marker.getPosition() + (marker.isVisible() ? "" : " (invisible)"));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
