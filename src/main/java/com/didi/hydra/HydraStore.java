/*
 * Keeps the state behind the Hydra headers: a Minsys string cached in memory and persisted through
 * BaseStore, a host blacklist loaded lazily from an Apollo toggle, and city and business ids read
 * through a static HydraCallBack. The callback must be set with setHydraCallBack first. Until
 * then, the ids are 0, the allow flag is false and disk reads and writes are skipped.
 */
package com.didi.hydra;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HydraStore extends BaseStore{
    private static final String MINSYS_KEY = "hydra_minsys";
    private static final String BLACKLIST_TOGGLE_KEY = "hydra_minsys_blacklist";
    private static final String URLS_KEY = "urls";
    private static final String BLACKLIST_KEY = "blacklist";
    private String minSys;
    private ArrayList<String> blackList;

    public HydraStore() {
        super("framework-hydrastore");
    }
    public static HydraStore getInstance() {
        return SingletonHolder.getInstance(HydraStore.class);
    }
    public void setMinSys(String minSys) {
        // Blank values are ignored, so a missing response header never clears a known value.
        // Persisting to disk also needs a context from the callback.
        if(!TextUtils.isEmpty(minSys)){
            this.minSys = minSys;
            if(getContext()!=null){
                putAndSave(getContext(),MINSYS_KEY, minSys);
            }
        }
    }

    public String getMinSys() {
        // Disk is read only while the in-memory value is empty, so once a value is found it is not
        // reread.
        if (TextUtils.isEmpty(minSys)) {
           minSys = getMinSysFromeCache();
        }
        return minSys;
    }


    public String getMinSysFromeCache(){
        String result = null;
        if(getContext()!=null){
            DiskCache.DEntry load = load(getContext(), MINSYS_KEY);
            if(load!=null&&load.data!=null&&load.data.length>0){
                // The stored bytes are decoded with the platform default charset.
                result=new String(load.data);
            }
        }
        return result;
    }

    public static  boolean getHydraIsAllow(){
        boolean allow=false;
        if(mHydraCallBack!=null){
            allow = mHydraCallBack.isAllow();
        }
        return allow;
    }

    public int getSelectBiz(){
        int selectBiz=0;
        if(mHydraCallBack!=null){
            // Non-positive values from the callback are reported as 0, and getCityId below does
            // the same.
            int tempSelectBiz = mHydraCallBack.getSelectBiz();
            if (tempSelectBiz>0){
                selectBiz=tempSelectBiz;
            }
        }
        return selectBiz;
    }

    public int getCityId(){
        int cityId=0;
        if(mHydraCallBack!=null){
            int tempSityId = mHydraCallBack.getCityId();
            if (tempSityId>0){
                cityId=tempSityId;
            }
        }
        return cityId;
    }
    /**
     * The callback is static and shared by all instances and the static helpers.
     */
    public static HydraCallBack mHydraCallBack;
    public static void setHydraCallBack(HydraCallBack callBack){
    mHydraCallBack=callBack;
    }

    public static Context getContext(){
        Context context=null;
        if(mHydraCallBack!=null){
            context=mHydraCallBack.getContext();
        }
        return context;
    }


    public List<String> getBlackList() {
        // A non-empty list is built once and reused. An empty or unavailable result leaves
        // blackList null, so the toggle is queried again on the next call.
        if(blackList != null) {
            return blackList;
        } else {
            try {
                IToggle toggle = Apollo.getToggle(BLACKLIST_TOGGLE_KEY);
                if(toggle.allow() && toggle.getExperiment() != null) {
                    String param = toggle.getExperiment().getParam(BLACKLIST_KEY, "");
                    // A malformed param makes JSONArray throw JSONException, which is caught below
                    // and returns the current blackList.
                    JSONArray jsonArray = new JSONArray(param);
                    if(jsonArray != null && jsonArray.length() > 0) {
                        blackList = new ArrayList<>();

                        for(int i = 0; i < jsonArray.length(); ++i) {
                            String t = jsonArray.getString(i);
                            blackList.add(t);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return blackList;
        }
    }
}
