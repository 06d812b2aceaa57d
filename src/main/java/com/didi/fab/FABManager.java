/*
 * Keeps a floating button overlay in step with the app's activity lifecycle. One shared instance,
 * registered as lifecycle callbacks, tracks live activities and how many are started. On each
 * resume it either asks for the overlay permission or starts or stops FABService, depending on
 * overlayEnabled, and it stops the service once no activity is started. show and hide flip the
 * flag and recreate an activity so that the next resume applies it. The menu items and listener
 * passed to init are read by FABService and MenuActivity.
 */
package com.didi.fab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.AdapterView;

import java.util.ArrayList;

public class FABManager {
    private static final FABManager INSTANCE = new FABManager();
    /**
     * Activities created and not yet destroyed, in creation order. show and hide recreate the last
     * one.
     */
    private ArrayList<Activity> activities = new ArrayList<Activity>();
    private boolean overlayEnabled = false;
    /**
     * Started minus stopped activities. Zero or below means no activity of the app is visible.
     */
    private int startedCount = 0;
    ArrayList<String> menuItems;
    AdapterView.OnItemClickListener itemClickListener;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            // The permission dialog is kept as the decor view's tag, so a later resume of the same
            // window can tell that the prompt was already shown.
            Object tag = activity.getWindow().getDecorView().getTag();
            final AlertDialog dialog = tag != null && tag instanceof AlertDialog ? (AlertDialog) tag : null;
            if(overlayEnabled){
                if (!canDrawOverlays(activity)) {
                    // First resume without permission shows a non-cancelable prompt whose OK
                    // button opens the system overlay permission screen for this package.
                    if (dialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.allow_display_over_other_app);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining clears the marker and turns the overlay off, so later
                                // resumes stop the service instead of prompting again.
                                activity.getWindow().getDecorView().setTag(null);
                                overlayEnabled = false;
                            }
                        });
                        builder.setCancelable(false);
                        AlertDialog createdDialog = builder.show();

                        activity.getWindow().getDecorView().setTag(createdDialog);
                    }else{
                        activity.getWindow().getDecorView().setTag(null);
                        activity.startService(new Intent(activity, FABService.class));
                    }
                } else {
                    activity.startService(new Intent(activity, FABService.class));
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            } else {
                activity.stopService(new Intent(activity, FABService.class));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Reaching zero means the whole app went to the background, so the floating button is
            // removed.
            if (startedCount <= 0) {
                activity.stopService(new Intent(activity, FABService.class));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    };

    public FABManager() {
    }

    public static FABManager getInstance(){
        return INSTANCE;
    }

    public void init(Application application, ArrayList<String> menuItems, AdapterView.OnItemClickListener itemClickListener){
        this.menuItems = menuItems;
        this.itemClickListener = itemClickListener;
        // Unregistering first means repeated init calls do not register the callbacks twice.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void show(){
        this.overlayEnabled = true;
        if (activities.size() > 0) {
            // Recreating runs the lifecycle again, and the new instance's resume starts or stops
            // the service according to the updated flag.
            activities.get(activities.size() - 1).recreate();
        }
    }

    public void hide(){
        this.overlayEnabled = false;
        if (activities.size() > 0) {
            activities.get(activities.size() - 1).recreate();
        }
    }

    public boolean isVisible(){
        // FABService checks this on every start command and stops itself when it is false.
        return activities.size() > 0 && overlayEnabled && startedCount > 0;
    }

    public void recreateActivities() {
        for (Activity activity : activities) {
            activity.recreate();
        }
    }

    private boolean canDrawOverlays(Context context){
        // Settings.canDrawOverlays exists only from API 23, so older versions are treated as
        // allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
