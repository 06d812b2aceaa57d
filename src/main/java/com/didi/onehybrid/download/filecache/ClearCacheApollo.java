/*
 * Reads a feature toggle and its experiment parameters once, when the singleton is created, to
 * decide whether cache clearing is allowed, how long cached files stay valid and which URLs must
 * be kept. When the toggle is off the defaults stay: clearing disallowed, a seven-day lifetime and
 * an empty keep list.
 */
package com.didi.onehybrid.download.filecache;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.ArrayList;

import org.json.JSONArray;

public class ClearCacheApollo {

    private static final String LOG_TAG = "HybridLog";

    private static final String NO_CLEAN_URLS_KEY = "no_clean_cache_urls";
    private static final String FAILURE_TIME_KEY = "failure_time";
    private static final String TOGGLE_NAME = "fusoin_clear_cache_filter";
    private static final String EMPTY_ARRAY = "[]";

    /**
     * Validity period in milliseconds; 7 days is 7 × 86,400,000 = 604,800,000 ms.
     */
    private long failureTime = 7 * 24 * 60 * 60 * 1000L;

    private ArrayList<String> keepFileList = new ArrayList<>();

    private boolean clearCacheAllowed = false;

    private static ClearCacheApollo instance;

    public static synchronized ClearCacheApollo getInstance() {
        if (instance == null) {
            instance = new ClearCacheApollo();
        }
        return instance;
    }

    private ClearCacheApollo() {
        loadConfig();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * NO_CLEAN_URLS_KEY 配置清除缓存不需要清除的文件
     * FAILURE_TIME_KEY  配置缓存有效期
     * {
     *     "FAILURE_TIME_KEY": 7,
     *     "NO_CLEAN_URLS_KEY": [
     *         "url1",
     *         "url2"
     *     ]
     * }
     */
    private void loadConfig() {
        IToggle toggle = Apollo.getToggle(TOGGLE_NAME, false);
        if (toggle.allow()) {
            clearCacheAllowed = true;
        } else {
            return;
        }

        IExperiment experiment = toggle.getExperiment();

        int defaultDay = 7;
        int mDay = defaultDay;
        try {
            // A missing or non-numeric parameter keeps the 7-day default; e.g. "3" gives 3 ×
            // 86,400,000 = 259,200,000 ms below.
            mDay = Integer.parseInt(experiment.getParam(FAILURE_TIME_KEY, String.valueOf(defaultDay)));
        }catch (Exception e) {
        }
        failureTime = mDay * 24 * 60 * 60 * 1000L;

        // Defaults to an empty JSON array, so no URLs are kept when the parameter is absent.
        String url = experiment.getParam(NO_CLEAN_URLS_KEY, EMPTY_ARRAY);
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONArray array = new JSONArray(url);
                for (int i = 0; i < array.length(); i ++) {
                    // A non-string element throws on the cast; the catch then ends the loop,
                    // keeping only the URLs added before it. Empty strings are skipped.
                    String keepUrl = (String) array.get(i);
                    if (!TextUtils.isEmpty(keepUrl)) {
                        keepFileList.add(keepUrl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public long getFailureTime() {
        return failureTime;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getKeepFileList() {
        return keepFileList;
    }

    public boolean isClearCacheAllow() {
        return clearCacheAllowed;
    }
}
