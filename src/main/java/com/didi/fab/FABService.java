/*
 * Shows a draggable floating button in its own overlay window while FABManager reports it visible.
 * onStartCommand adds the window once. The touch listener moves the button with the finger and
 * treats a short movement as a tap that opens MenuActivity. On release it clamps the button
 * vertically and snaps it to one side. onConfigurationChanged remeasures the screen and pulls the
 * button back in bounds after a rotation, and a non-null windowManager marks that the button has
 * been added.
 */
package com.didi.fab;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class FABService extends Service {
    private ImageView floatingButton;
    private WindowManager windowManager = null;
    /**
     * Screen size in pixels, filled when the button is added and refreshed on configuration
     * changes. All edge and clamp math uses it.
     */
    private Point screenSize = new Point();
    /**
     * Button and finger positions captured at ACTION_DOWN. Moves are measured from them, so the
     * button keeps its offset under the finger.
     */
    private int initialX;
    private int initialY;
    private int touchDownRawX;
    private int touchDownRawY;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownRawX = rawX;
                    touchDownRawY = rawY;
                    initialX = layoutParams.x;
                    initialY = layoutParams.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a down at raw (500, 800) with the button at (1000, 960), then a
                    // move to (450, 850), gives a delta of (-50, 50) and places the button at
                    // (950, 1010).
                    int diffX = rawX - touchDownRawX;
                    int diffY = rawY - touchDownRawY;
                    int newX = diffX + initialX;
                    int newY = diffY + initialY;
                    layoutParams.x = newX;
                    layoutParams.y = newY;
                    windowManager.updateViewLayout(floatingButton, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // A total movement of (3, 4) is 5 pixels, under the threshold, so the menu
                    // opens. The button is still clamped and snapped afterwards.
                    diffX = rawX - touchDownRawX;
                    diffY = rawY - touchDownRawY;
                    // a short move counts as a tap
                    if(Math.sqrt(diffX * diffX + diffY * diffY) < 15){
                        openMenu();
                    }
                    newY = diffY + initialY;
                    int edgeMargin = getEdgeMargin();
                    // On a 1920 pixel screen with a 150 pixel button and a 69 pixel margin, a y of
                    // 1800 becomes 1920 - 219 = 1701.
                    if(newY < 0) {
                        newY = 0;
                    } else if(newY + edgeMargin + floatingButton.getHeight() > screenSize.y){
                        newY = screenSize.y - (edgeMargin + floatingButton.getHeight());
                    }
                    // Only y is stored here. snapToEdge fetches the same params object, and its
                    // updateViewLayout applies both coordinates.
                    layoutParams.y = newY;
                    // The side follows where the finger was released, not where the button is.
                    snapToEdge(rawX);
                    break;
            }
            return true;
        }
    };

    public FABService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(FABManager.getInstance().isVisible()) {
            // Repeated start commands do not add a second button.
            if (windowManager == null) {
                addFloatingButton();
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatingButton != null) {
            windowManager.removeView(floatingButton);
        }
        windowManager = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void addFloatingButton() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatingButton = (ImageView) layoutInflater.inflate(R.layout.floating_action_button, null);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            windowManager.getDefaultDisplay().getSize(screenSize);
        } else {
            int w = windowManager.getDefaultDisplay().getWidth();
            int h = windowManager.getDefaultDisplay().getHeight();
            screenSize.set(w, h);
        }

        int width = (int) getResources().getDimension(R.dimen.floating_action_button_width);
        int height = (int) getResources().getDimension(R.dimen.floating_action_button_height);

        // A TYPE_PHONE window draws above other apps. Not being focusable leaves key input to the
        // window beneath, and no layout limits lets the window be placed at any offset.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);

        // Top-left gravity makes x and y plain pixel offsets from the screen's corner, which the
        // drag and snap math assume. The button starts at the right edge, halfway down.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = screenSize.x - width;
        params.y = screenSize.y / 2;

        params.width = width;
        params.height = height;

        windowManager.addView(floatingButton, params);
        floatingButton.setOnTouchListener(touchListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (windowManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                windowManager.getDefaultDisplay().getSize(screenSize);
            } else {
                int w = windowManager.getDefaultDisplay().getWidth();
                int h = windowManager.getDefaultDisplay().getHeight();
                screenSize.set(w, h);
            }
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
            // In landscape, y is pulled up to fit the shorter height, and a button not at the left
            // edge moves to the right edge, because passing screenSize.x always picks the right
            // side.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (layoutParams.y + (floatingButton.getHeight() + getEdgeMargin()) > screenSize.y) {
                    layoutParams.y = screenSize.y - (floatingButton.getHeight() + getEdgeMargin());
                    windowManager.updateViewLayout(floatingButton, layoutParams);
                }
                if (layoutParams.x != 0 && layoutParams.x < screenSize.x) {
                    snapToEdge(screenSize.x);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait only an x past the new width needs correcting.
                if (layoutParams.x > screenSize.x) {
                    snapToEdge(screenSize.x);
                }
            }
        }
    }

    private void snapToEdge(int rawX) {
                // On a 1080 pixel wide screen, 540 snaps left and 541 snaps right.
                if (rawX <= screenSize.x / 2) {
            snapToLeft();
        } else {
            snapToRight();
        }
    }

    private void snapToLeft() {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
        layoutParams.x = 0;
        windowManager.updateViewLayout(floatingButton, layoutParams);
    }

    private void snapToRight() {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
        layoutParams.x = screenSize.x - floatingButton.getWidth();
        windowManager.updateViewLayout(floatingButton, layoutParams);
    }

    private int getEdgeMargin() {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // Rounds 25 density-independent pixels up to whole pixels, so a density of 2.75 gives
        // 68.75, which becomes 69.
        return (int) Math.ceil(metrics.density * 25);
    }

    private void openMenu() {
        FABManager fabManager = FABManager.getInstance();
        // The menu opens only when FABManager has items and a listener. NEW_TASK is needed to
        // start an activity from a service.
        if(fabManager.menuItems != null && fabManager.menuItems.size() > 0 && fabManager.itemClickListener != null) {
            startActivity(new Intent(this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
}
