/*
 * Chooses between AMap and Tencent as the map vendor for a business id. getMapVendor first limits
 * AMap to a fixed set of ids. isAMapEnabled then combines a crash-stability check with a remote
 * Apollo toggle and caches the answer for the life of the process. Stability comes from a
 * disk-persisted list of crash timestamps, pruned of entries older than five days when first
 * loaded. The nested uncaught-exception handler appends to that list whenever a crash's stack
 * trace mentions AMap packages. init should run before the first decision or crash record, since
 * every disk read and write uses the stored application context.
 */
package com.didi.sdk.map;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.didi.common.map.MapVendor;
import com.didi.sdk.log.Logger;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.store.util.ParcelableUtil;
import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.apollo.sdk.Apollo;

import java.util.ArrayList;

/**
 * 地图分配器，可以根据具体情况分配『高德地图』还是『腾讯地图』供使用
 *
 */
public final class MapAssigner extends BaseStore {

    public static final String TAG = "MapAssigner";
    public static final String KEY_APOLLO_TOGGLE = "didi_one_map_toggle";
    public static final String KEY_APOLLO_PARAM = "enable_amap";
    private static final String HISTORY_KEY = "amap_crash_history";

    /**
     * Holds only an application context; null until init is called with a non-null context.
     */
    private volatile Context appContext;
    /**
     * Loaded lazily by getCrashHistory, then shared by the decision path and the exception
     * handler.
     */
    private volatile AMapCrashHistory crashHistory;
    /**
     * Five days in milliseconds: 5 * 24 * 60 * 60 * 1000 = 432,000,000, which fits in an int
     * before widening to long.
     */
    private long maxHistoryAgeMillis = 5 * 24 * 60 * 60 * 1000;
    /**
     * A crash count at or above this disables AMap.
     */
    private int maxCrashCount = 5;
    /**
     * Null means not yet decided. Once set it is never reset, so a change in crash history or
     * Apollo only takes effect in a new process.
     */
    private volatile Boolean aMapEnabled = null;

    public static MapAssigner getInstance() {
        return SingletonHolder.getInstance(MapAssigner.class);
    }

    /**
     * Keeps the application context of the given context; a null argument leaves any earlier
     * context in place.
     */
    public static void init(Context appContext) {
        MapAssigner.getInstance().saveContext(appContext);
    }

    /**
     * Constructing the singleton installs the AMap crash handler as the process default, which
     * chains to the handler set before it.
     */
    private MapAssigner() {
        super("framework-MapAssigner");
        new AMapExceptionHandler().install();
    }

    private void saveContext(Context appContext) {
        if (appContext != null) {
            this.appContext = appContext.getApplicationContext();
        }
    }

    /**
     * Double-checked lazy decision: an unstable AMap yields false without consulting Apollo,
     * otherwise the Apollo parameter decides. For example, five crashes within five days give
     * false even if the experiment enables AMap.
     */
    public boolean isAMapEnabled() {
        if (aMapEnabled == null) {
            synchronized (this) {
                if (aMapEnabled == null) {
                    if (!isAMapStable()) {
                        aMapEnabled = false;
                    } else {
                        aMapEnabled = isAMapEnabledByApollo();
                    }
                }
            }
        }
        Logger.easylog(TAG, "isAMapEnabled:" + aMapEnabled);
        return aMapEnabled;
    }

    private boolean isAMapEnabledByApollo() {
        // Only a parameter value of exactly 1 enables AMap; the default 0 and any other value give
        // false.
        boolean amapEnabled = Apollo.getToggle(KEY_APOLLO_TOGGLE).getExperiment().getParam(KEY_APOLLO_PARAM, 0) == 1;
        Logger.easylog(TAG, "isAMapEnabledByApollo:" + amapEnabled);
        return amapEnabled;
    }

    /**
     * 获取地图供应商如：腾讯、高德
     */
    public MapVendor getMapVendor(String bizId) {
        Logger.easylog(TAG, "#getMapVendor(String):" + bizId);
        // The string id is converted to its numeric form and handled by the int overload.
        MapVendor mapVendor = getMapVendor(SidConverter.bizStr2Int(bizId));
        Logger.easylog(TAG, "mapVendor:" + mapVendor);
        return mapVendor;
    }

    /**
     * 获取地图供应商如：腾讯、高德
     */
    public MapVendor getMapVendor(int bizId) {
        // Ids outside the allowed set always get Tencent, without reading crash history or Apollo.
        // For 257, with a stable history and the parameter set to 1, the result is AMAP.
        if (isTencentOnly(bizId)) {
            return MapVendor.TENCENT;
        }
        return isAMapEnabled() ? MapVendor.AMAP : MapVendor.TENCENT;
    }

    private boolean isTencentOnly(int bizId) {
        // True for every id other than 257, 258 and 260.
        boolean tencentMapOnly = !isTencentBizId(bizId);
        Logger.easylog(TAG, "tencentMapOnly:" + tencentMapOnly);
        return tencentMapOnly;
    }

    /**
     * Business ids that may use AMap; all others stay on Tencent.
     */
    private boolean isTencentBizId(int bizId) {
        return 257 == bizId
                || 260 == bizId
                || 258 == bizId;
    }

    private boolean isAMapStable() {
        // The test is strict: four recent crashes keep AMap usable, five do not.
        boolean aMapStable = getCrashHistory().getCrashCount() < maxCrashCount;
        Logger.easylog(TAG, "isAMapStable:" + aMapStable);
        return aMapStable;
    }

    /**
     * Loads the stored history or starts an empty one, drops expired entries, and writes back only
     * if something was dropped. The fast path reads the volatile field without locking.
     */
    private AMapCrashHistory getCrashHistory() {
        if (crashHistory != null) {
            return crashHistory;
        }
        // Locks on the class, not the instance; both the decision path and the exception handler
        // come through here.
        synchronized (MapAssigner.class) {
            if (crashHistory == null) {
                AMapCrashHistory history = loadCrashHistory();
                if (history == null) {
                    history = new AMapCrashHistory();
                }
                boolean removed = pruneExpiredCrashes(history);
                if (removed) {
                    saveCrashHistory(history);
                }
                crashHistory = history;
            }
            return crashHistory;
        }
    }

    /**
     * Any exception while reading or unmarshalling is swallowed and yields null, so unreadable
     * stored data is replaced by an empty history.
     */
    private AMapCrashHistory loadCrashHistory() {
        AMapCrashHistory crashHistory = null;
        try {
            DiskCache.DEntry dentry = load(appContext, HISTORY_KEY);
            crashHistory = dentry == null ? null : ParcelableUtil.unmarshall(dentry.data, AMapCrashHistory.CREATOR);
        } catch (Exception ignored) {
        }
        return crashHistory;
    }

    private void saveCrashHistory(AMapCrashHistory crashHistory) {
        putAndSave(appContext, HISTORY_KEY, crashHistory);
    }

    /**
     * Iterates over the copy returned by getCrashTimes, so removing from the live list inside the
     * loop does not disturb the iteration. Returns whether anything was removed so the caller can
     * skip the write.
     */
    private boolean pruneExpiredCrashes(AMapCrashHistory history) {
        boolean removed = false;
        ArrayList<Long> crashTimes = history.getCrashTimes();
        if (crashTimes != null && !crashTimes.isEmpty()) {
            for (Long crashTime : crashTimes) {
                if (isExpiredCrash(crashTime)) {
                    history.removeCrashTime(crashTime);
                    removed = true;
                }
            }
        }
        return removed;
    }

    private boolean isExpiredCrash(Long crashTime) {
        // Null entries count as expired. Example: a crash six days ago has an age of 518,400,000
        // ms, above 432,000,000, so it is removed.
        return crashTime == null || System.currentTimeMillis() - crashTime > maxHistoryAgeMillis;
    }

    /**
     * Parcelable list of crash times in milliseconds, stored under HISTORY_KEY. crashTimes stays
     * null until the first crash is added, and list mutations lock on the list itself.
     */
    static class AMapCrashHistory implements Parcelable {
        public ArrayList<Long> crashTimes;

        AMapCrashHistory() {
        }

        AMapCrashHistory(ArrayList<Long> crashTimes) {
            this.crashTimes = crashTimes;
        }

        int getCrashCount() {
            if (crashTimes == null) {
                return 0;
            }
            return crashTimes.size();
        }

        /**
         * Removes one element equal to the value, so duplicate timestamps go one per call.
         */
        void removeCrashTime(Long crashTime) {
            if (crashTimes != null) {
                synchronized(crashTimes) {
                    crashTimes.remove(crashTime);
                }
            }
        }

        /**
         * Returns a snapshot copy, or null while no list exists.
         */
        ArrayList<Long> getCrashTimes() {
            if (crashTimes == null) {
                return null;
            }
            return new ArrayList<>(crashTimes);
        }

        void addCrashTime(long crashTimeMillis) {
            if (crashTimes == null) {
                crashTimes = new ArrayList<>();
            }
            synchronized (crashTimes) {
                crashTimes.add(crashTimeMillis);
            }
        }

        void recordCrash() {
            addCrashTime(System.currentTimeMillis());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the single list that writeToParcel writes; both sides must keep this layout.
         */
        protected AMapCrashHistory(Parcel in) {
            crashTimes = (ArrayList<Long>) in.readArrayList(ArrayList.class.getClassLoader());
        }

        public static final Creator<AMapCrashHistory> CREATOR = new Creator<AMapCrashHistory>() {
            @Override
            public AMapCrashHistory createFromParcel(Parcel source) {
                return new AMapCrashHistory(source);
            }

            @Override
            public AMapCrashHistory[] newArray(int size) {
                return new AMapCrashHistory[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(crashTimes);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("AMapCrashHistory [ ");
            if (crashTimes != null) {
                synchronized (crashTimes) {
                    for (Long crashTime : crashTimes) {
                        sb.append(crashTime + ", ");
                    }
                }
            }
            sb.append(" ]");
            return sb.toString();
        }
    }

    /**
     * An inner class, so it can reach the enclosing singleton's crash history and store.
     */
    final class AMapExceptionHandler implements Thread.UncaughtExceptionHandler {

        private Thread.UncaughtExceptionHandler defaultHandler;

        /**
         * Saves the previous default handler before replacing it, so each uncaught exception is
         * still passed on.
         */
        public void install() {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // The crash is recorded and saved before the previous handler runs.
            if (isAMapCrash(e)) {
                recordAMapCrash();
            }
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }

        private boolean isAMapCrash(Throwable e) {
            // A substring match on the stack trace text against the app's AMap adapter package and
            // the AMap SDK packages.
            String stackTraceString = Log.getStackTraceString(e);
            return stackTraceString != null && (stackTraceString.contains("com.didi.sdk.map.amap") || stackTraceString.contains("com.amap.api") || stackTraceString.contains("com.autonavi.amap.mapcore"));
        }

        /**
         * Appends the current time and saves at once. The cached aMapEnabled of the running
         * process is left unchanged.
         */
        private void recordAMapCrash() {
            Logger.easylog(TAG, "markAMapException");
            AMapCrashHistory crashHistory = getCrashHistory();
            crashHistory.recordCrash();
            saveCrashHistory(crashHistory);
        }
    }

}
