/*
 * Carries the arguments used to set up a component: a business context, a type code, a business
 * id, a weakly held activity, fragment and map, and a Bundle of extras. The static create fills
 * the first three fields. Each setter returns this, so the remaining fields can be added in the
 * same expression. The getters for the weak references return null both when nothing was set and
 * when the referent has been collected.
 */
package com.didi.onecar.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.sdk.app.BusinessContext;

import java.lang.ref.WeakReference;

public class ComponentArgs {
    public BusinessContext businessContext;
    public int type;
    public String bizId;

    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;

    private WeakReference<Map> mapRef;

    /**
     * Final, so the Bundle instance never changes, but its contents stay mutable through putInt,
     * putString or direct access.
     */
    public final Bundle extras = new Bundle();

    /**
     * Leaves activity, fragment and map unset, so their getters return null until the matching
     * setters run.
     */
    public static ComponentArgs create(BusinessContext context, String bizId, int type) {
        ComponentArgs componentArgs = new ComponentArgs();
        componentArgs.businessContext = context;
        componentArgs.bizId = bizId;
        componentArgs.type = type;
        return componentArgs;
    }

    public ComponentArgs setBusinessContext(BusinessContext businessContext) {
        this.businessContext = businessContext;
        return this;
    }

    public ComponentArgs setActivity(Activity activity) {
        // Held weakly so these args never keep an activity, fragment or map alive; callers must
        // handle a null from the getters.
        this.activityRef = new WeakReference<Activity>(activity);
        return this;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public ComponentArgs setFragment(Fragment fragment) {
        this.fragmentRef = new WeakReference<Fragment>(fragment);
        return this;
    }

    public Fragment getFragment() {
        return fragmentRef == null? null : fragmentRef.get();
    }

    public ComponentArgs setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public ComponentArgs setType(int type) {
        this.type = type;
        return this;
    }

    public ComponentArgs checkBizId(String bizId) {
        if (!TextUtils.isEmpty(this.bizId) && !TextUtils.isEmpty(bizId)) {
        }
        return this;
    }

    public ComponentArgs setMap(Map map) {
        mapRef = new WeakReference<Map>(map);
        return this;
    }

    public Map getMap() {
        return mapRef == null? null : mapRef.get();
    }

    public void putInt(String key, int value) {
        extras.putInt(key, value);
    }

    public void putString(String key, String value) {
        extras.putString(key, value);
    }

    /**
     * The cast is unchecked and T is inferred at the call site, so a wrong type throws
     * ClassCastException in the caller, not here; a missing key yields null.
     */
    public <T> T getExtra(String key) {
        //noinspection unchecked
        return (T) extras.get(key);
    }

}
