/*
 * Opens navigation to a destination that the page passes in as JSON. launchNav first rebuilds the
 * list of navigation choices, based on which apps on the device can handle a geo link. navigate
 * then either runs the only choice directly or shows a bottom single-choice popup. The list and
 * the picked entry are fields shared by both steps and the popup listeners, so resolveNavigations
 * must run before navigate. The page hears back only when the popup is dismissed, with whether an
 * entry was picked and which one.
 */
package com.didi.sdk.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.onekeyshare.util.Utils;
import com.didi.passenger.sdk.R;
import com.didi.sdk.log.Logger;
import com.didi.sdk.navigation.NavigationModel;
import com.didi.sdk.view.BottomSingleChoicePopup;
import com.didi.sdk.view.SingleChoicePopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NavModule extends BaseHybridModule {
    /**
     * These package names are compared against both the single resolved geo handler and the
     * installed-app checks.
     */
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private Activity activity;
    /**
     * Rebuilt on every launchNav call; its order is also the row order in the popup, so a clicked
     * position indexes straight into it.
     */
    private List<NavigationModel> navigations;
    /**
     * Set only by a popup click and cleared before each popup is built, so the dismiss listener
     * reports failure when the user closes the popup without choosing.
     */
    private NavigationModel selectedNavigation;

    public NavModule(HybridableContainer container) {
        super(container);
        activity = container.getActivity();
    }

    @JsInterface("launchNav")
    public void launchNav(Object params, final CallbackFunction function) {
        // Null params or a container without an activity makes the call a silent no-op; any
        // exception from the two steps is printed and swallowed, and the callback is not invoked.
        if (params != null && activity != null) {
            try {
                resolveNavigations(params.toString());
                navigate(params.toString(), function);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void resolveNavigations(String destinationInfo) {
        try {
            // The list is replaced before parsing, so malformed JSON leaves it empty and navigate
            // then returns without doing anything.
            navigations = new ArrayList<>();
            JSONObject destinationInfoJson = new JSONObject(destinationInfo);
            // optString yields an empty string for a missing key, so the URI is still built; with
            // toLat 39.9, toLng 116.4 and toName Park the link is geo:39.9,116.4?q=Park.
            Uri uri = Uri.parse(String.format("geo:%s,%s?q=%s",
                    destinationInfoJson.optString("toLat"), destinationInfoJson.optString("toLng"), destinationInfoJson.optString("toName")));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // When zero or several activities match, the method falls through to the installed-app
            // checks below.
            if (resolveInfos != null && resolveInfos.size() == 1) {
                String packageName = resolveInfos.get(0).activityInfo.packageName;
                if (GAODE_PACKAGE.equals(packageName)) {
                    navigations.add(new NavigationModel.GaodeNavigation());
                } else if (BAIDU_PACKAGE.equals(packageName)) {
                    navigations.add(new NavigationModel.BaiduNavigation());
                } else {
                    navigations.add(new NavigationModel.InternalNavigation());
                }
                // 只有一个应用能处理geo链接时，直接使用它
                return;
            }
            // With both apps installed the list becomes first app, second app, internal, and those
            // three entries force the popup; with neither app it holds only the internal entry.
            if (Utils.isAppInstalled(activity.getBaseContext(), GAODE_PACKAGE)) {
                navigations.add(new NavigationModel.GaodeNavigation());
            }
            if (Utils.isAppInstalled(activity.getBaseContext(), BAIDU_PACKAGE)) {
                navigations.add(new NavigationModel.BaiduNavigation());
            }
            // 内部导航始终作为可选项
            navigations.add(new NavigationModel.InternalNavigation());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigate(final String params, final CallbackFunction function) {
        if (navigations == null || navigations.size() == 0) {
            return;
        }
        // A single choice skips the popup, so the dismiss listener, and with it the page callback,
        // does not run on this path.
        if (navigations.size() == 1) {
            navigations.get(0).onSelect(activity, params);

        } else {
            selectedNavigation = null;
            final BottomSingleChoicePopup singleChoicePopup = new BottomSingleChoicePopup();
            List<SingleChoicePopup.SingleChoiceItem> list = new ArrayList<>();
            // init data
            for (int index = 0; index < navigations.size(); index++) {
                SingleChoicePopup.SingleChoiceItem item = new SingleChoicePopup.SingleChoiceItem();
                // getTextID gives a string resource id, resolved here for display and again later
                // for the mapName field.
                item.mItemName = activity.getString(navigations.get(index).getTextID());
                list.add(item);
            }
            singleChoicePopup.setContentAdapter(new SingleChoicePopup.SingleChoiceAdapter(activity, list));
            singleChoicePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position is the popup row index, which matches navigations because the rows
                    // were added in list order.
                    if (params != null && navigations != null && navigations.get(position) != null) {
                        try {
                            selectedNavigation = navigations.get(position);
                            if (selectedNavigation != null) {
                                selectedNavigation.onSelect(activity, params);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            singleChoicePopup.setTitle(activity.getString(R.string.navigation_select_title));
            singleChoicePopup.setOnDismissListener(new BottomSingleChoicePopup.IOnDismissListener() {
                @Override
                public void onDismiss() {
                    CallbackFunction callbackFunction = function;
                    try {
                        if(callbackFunction != null) {
                            JSONObject object = new JSONObject();
                            // A false success covers dismissal without a pick, because
                            // selectedNavigation was cleared when the popup was built.
                            if (selectedNavigation == null) {
                                object.put("success", false);
                            } else {
                                object.put("success", true);
                                object.put("type", selectedNavigation.getMapType());
                                if (activity != null) {
                                    object.put("mapName", activity.getString(selectedNavigation.getTextID()));
                                }
                            }
                            function.onCallBack(object);
                            Logger.d("onDismiss:" + object.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The popup needs a support fragment manager; on any other activity type nothing is
            // shown and no callback follows.
            if (activity != null && activity instanceof FragmentActivity) {
                singleChoicePopup.show(((FragmentActivity) activity).getSupportFragmentManager(), "navigation");
            }
        }
    }
}
