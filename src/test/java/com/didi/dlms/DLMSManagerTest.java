/*
 * Robolectric tests of DLMSManager and the floating-button code it uses. Showing the button starts
 * FABService, whose window holds an ImageView; the tests find it through the shadow window manager
 * and touch it with synthetic events. Tapping opens MenuActivity, whose items hide the button,
 * fetch preview strings or switch the locale, and dragging snaps the button to a side. Preview
 * strings are checked by calling AssetManager's hooked methods through HookManager.
 */
package com.didi.dlms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.didi.fab.FABManager;
import com.didi.fab.FABService;
import com.didi.fab.MenuActivity;
import com.didi.virtualapk.PluginApks;
import com.pridatra.hook.javahook.HookManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DLMSManagerTest {

    @Before
    public void forgetTheServicesOfTheAppsStart() {
        // the app's start starts its own services (the order service)
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    @Test
    public void floatingButtonOpensTheMenuAndHideTakesItAway() {
        Application app = RuntimeEnvironment.getApplication();
        // The overlay permission is granted up front for the button's window.
        ShadowSettings.setCanDrawOverlays(true);
        DLMSManager.getInstance().init(app, 7);
        DLMSManager.getInstance().showButton();

        // The service start is read only after an activity has been set up.
        Robolectric.buildActivity(Activity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FABService.class.getName(), started.getComponent().getClassName());

        // Starts the service with the exact intent that was requested, with flags 0 and start id
        // 1.
        ServiceController<FABService> service = Robolectric.buildService(FABService.class, started).create().startCommand(0, 1);
        View button = floatingButton(service.get());
        // A tap is a down event and an up event at the same point.
        tap(button, 100, 200);

        Intent menuIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        ListView list = (ListView) menu.findViewById(com.didi.fab.R.id.menu);
        assertEquals(3, list.getAdapter().getCount());
        // Item 1 is the hide entry, and clicking it must finish the menu and hide the button.
        assertEquals(app.getString(R.string.dlms_hide_button), list.getAdapter().getItem(1));

        list.performItemClick(list, 1, 1);
        assertTrue(menu.isFinishing());
        assertFalse(FABManager.getInstance().isVisible());
    }

    @Test
    public void draggedButtonSnapsToTheNearerSideAndNoMenuWithoutItems() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // Uses an empty item list, which leaves the menu nothing to show; the later tap relies on
        // this.
        FABManager.getInstance().init(app, new java.util.ArrayList<String>(), null);
        FABManager.getInstance().show();
        Robolectric.buildActivity(Activity.class).setup();

        FABService service = Robolectric.buildService(FABService.class).create().startCommand(0, 1).get();
        View button = floatingButton(service);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        // The button starts away from the left edge.
        assertTrue(params.x > 0);

        down(button, 300, 400);
        // The drag moves from x 300 to x 40 and ends nearer the left side, so on release the
        // window's x snaps to 0.
        move(button, 40, 420, MotionEvent.ACTION_MOVE);
        move(button, 40, 420, MotionEvent.ACTION_UP);
        assertEquals(0, params.x);
        // a drag is no tap, and a tap opens nothing while the menu has no items
        tap(button, 10, 10);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        FABManager.getInstance().hide();
        // After hide, the manager no longer reports the button as visible.
        assertFalse(FABManager.getInstance().isVisible());
    }

    @Test
    public void previewStringsAndArraysAreFetchedAndTakeTheirPlace() throws Throwable {
        final Application app = RuntimeEnvironment.getApplication();
        // The 7 passed to init reappears in the "[preview 7]" prefix checked below.
        DLMSManager.getInstance().init(app, 7);
        DLMSManager.getInstance().onItemClickListener.onItemClick(null, null, 2, 2);

        // The fetch happens asynchronously, so runUntil repeats the check until the hooked text of
        // dlms_success carries the preview prefix.
        PluginApks.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "[preview 7] dlms_success".equals(hookedText(app, R.string.dlms_success));
            }
        });
        // ok must read the same through the hook as through getString.
        assertEquals(app.getString(R.string.ok), hookedText(app, R.string.ok));
        // the arrays of the same answer are set with the strings
        Method getResourceStringArray = AssetManager.class.getDeclaredMethod("getResourceStringArray", int.class);
        // Calls the array hook directly; its single entry must also carry the prefix.
        String[] tips = (String[]) HookManager.callMethod(getResourceStringArray, app.getAssets(),
                com.didi.product.br.R.array.gua_tips_list);
        assertEquals("[[preview 7] 1]", java.util.Arrays.toString(tips));
    }

    @Test
    public void secondClickOnTheFirstItemRestoresTheLocaleThePreviewReplaced() {
        Application app = RuntimeEnvironment.getApplication();
        DLMSManager.getInstance().init(app, 7);
        // Saved so that the locale after the second click can be compared with the original.
        java.util.Locale before = app.getResources().getConfiguration().locale;

        DLMSManager.getInstance().onItemClickListener.onItemClick(null, null, 0, 0);
        // The first click on item 0 switches to a locale whose language is "ts".
        assertEquals("ts", app.getResources().getConfiguration().locale.getLanguage());
        DLMSManager.getInstance().onItemClickListener.onItemClick(null, null, 0, 0);
        assertEquals(before, app.getResources().getConfiguration().locale);
    }

    /** the string as AssetManager gives it with the hooks around the call */
    private static String hookedText(Application app, int id) throws Exception {
        Method getResourceText = AssetManager.class.getDeclaredMethod("getResourceText", int.class);
        // callMethod may throw any Throwable, so it is wrapped to let the helper declare
        // Exception.
        try {
            return String.valueOf(HookManager.callMethod(getResourceText, app.getAssets(), id));
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    /** the button is the last image window added */
    private static View floatingButton(FABService service) {
        WindowManager wm = (WindowManager) service.getSystemService(android.content.Context.WINDOW_SERVICE);
        // The shadow window manager lists every view added to a window, in the order they were
        // added.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View button = null;
        for (View view : views) {
            if (view instanceof ImageView) {
                button = view;
            }
        }
        assertNotNull(button);
        return button;
    }

    private static void tap(View view, float x, float y) {
        down(view, x, y);
        move(view, x, y, MotionEvent.ACTION_UP);
    }

    private static void down(View view, float x, float y) {
        move(view, x, y, MotionEvent.ACTION_DOWN);
    }

    private static void move(View view, float x, float y, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; recycle returns the event to
        // the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
