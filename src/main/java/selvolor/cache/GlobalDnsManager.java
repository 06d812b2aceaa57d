/*
 * Keeps an in-memory domain-to-IP cache of DnsItem entries and, when the ip_fallback toggle is on,
 * mirrors it to a database through DnsDao on its own HandlerThread. init must run before update or
 * getPushIp, since it sets the context and creates the handler. It reads two toggles and, with
 * fallback on, queues one load from the database and a save that re-posts itself every
 * storageInterval seconds. lookup and update use the map under its own lock, database writes run
 * on the handler thread, and entries for the push domain are also written to the database at once.
 */
package selvolor.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import selvolor.db.DnsDao;
import selvolor.db.DnsItem;

import jalmevia.Logger;
import jalmevia.NetEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalDnsManager {

    private static final String LOG_TAG = "GlobalDnsManager";
    /**
     * Seconds between periodic saves, equal to the 60-second floor that init enforces.
     */
    private static final int DEFAULT_STORAGE_INTERVAL = 60;
    private static final int MSG_READ_CACHE = 1;
    private static final int MSG_SAVE_CACHE = 2;
    private static final int MSG_UPDATE_ITEM = 3;

    // apollo参数
    public static final String PARAM_EXPIRE_TIME = "expire_time";
    public static final String PARAM_STORAGE_INTERVAL = "storage_interval";
    public static final String APOLLO_KEY_PUSH_MULTI_ACCESS = "push_multi_access";
    public static final String APOLLO_KEY_IP_FALLBACK = "ip_fallback";
    public static final String PUSH_DOMAIN = "push.gateway.example";

    /**
     * Guarded by synchronizing on the map itself, because callers of update and lookup and the
     * handler thread's load all reach it.
     */
    private final Map<String, DnsItem> cache = new HashMap<>();
    private Context context;
    /**
     * Changed only in init, and only when ipFallback is on.
     */
    private int storageInterval = DEFAULT_STORAGE_INTERVAL;
    private Handler handler;
    private boolean pushMultiAccess = false;
    private boolean ipFallback = false;

    public GlobalDnsManager() {
    }

    public void init(Context context) {
        // push多IP开关
        pushMultiAccess = NetEngine.getInstance().getApolloAPI().getToggle(APOLLO_KEY_PUSH_MULTI_ACCESS).allow();
        Logger.d(LOG_TAG, String.format("Push multi access is allow or not => %s", pushMultiAccess));

        // IP兜底开关
        ipFallback = NetEngine.getInstance().getApolloAPI().getToggle(APOLLO_KEY_IP_FALLBACK).allow();
        Logger.d(LOG_TAG, String.format("ip fallback is allow or not => %s", ipFallback));

        this.context = context;
        HandlerThread logHandleThread = new HandlerThread("GlobalDnsManagerHandler");
        logHandleThread.start();
        handler = new CacheHandler(logHandleThread.getLooper());
        if (ipFallback) {
            // 存储间隔，单位是秒，最小值为60秒
            storageInterval = NetEngine.getInstance().getApolloAPI().getToggle(APOLLO_KEY_IP_FALLBACK).
                    getExperiment().getParam(PARAM_STORAGE_INTERVAL, 60);
            // The configured value is clamped to at least 60 seconds: a value of 30 becomes 60,
            // while 300 stays 300 and gives a save every 300000 ms.
            storageInterval = Math.max(storageInterval, 60);

            //初始化从数据库读取一次
            handler.sendEmptyMessage(MSG_READ_CACHE);
            handler.sendEmptyMessageDelayed(MSG_SAVE_CACHE, storageInterval * 1000);
        }
    }

    public static GlobalDnsManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is created when this holder class is first initialized, which getInstance
     * triggers, and class initialization makes that happen once.
     */
    public static class SingletonHolder {
        static GlobalDnsManager instance = new GlobalDnsManager();
    }

    /**
     * Returns null when the domain has no entry or its entry has expired; expired entries stay in
     * the map and are not removed here.
     */
    public List<String> lookup(String domain) {
        List<String> list = null;
        DnsItem dnsItem = null;
        synchronized (cache) {
            dnsItem = cache.get(domain);
        }

        if (dnsItem != null && !dnsItem.isExpired()) {
            Logger.d(LOG_TAG, "lookup from cache => " + dnsItem);
            list = dnsItem.getIps();
        } else {
            Logger.d(LOG_TAG, "lookup from cache => null");
        }
        return list;
    }

    /**
     * Null or empty input returns early, so a failed resolution never replaces a cached entry. The
     * time is stored in seconds and expire goes into the item's type field.
     */
    public void update(String domain, List<String> ips, int expire) {
        if (TextUtils.isEmpty(domain) || ips == null || ips.isEmpty()) {
            return;
        }

        DnsItem item = new DnsItem();
        item.setDomain(domain);
        item.getIps().addAll(ips);
        item.setTime(System.currentTimeMillis() / 1000);
        item.setType(expire);
        Logger.d(LOG_TAG, "update cache and db, item is => " + item);

        synchronized (cache) {
            cache.put(domain, item);
        }

        // The push domain is written to the database even when ipFallback is off, since the
        // MSG_UPDATE_ITEM case does not check that toggle.
        if (domain.equals(PUSH_DOMAIN)) {
            // 更新推送ip存入到数据库中
            Message message = handler.obtainMessage();
            message.what = MSG_UPDATE_ITEM;
            message.obj = item;
            handler.sendMessage(message);
        }
    }

    /**
     * Copies the values under the lock so that the slower database write runs without holding it.
     */
    private void saveCacheToDb() {
        if (!ipFallback) {
            return;
        }
        List<DnsItem> items = null;
        synchronized (cache) {
            items = new ArrayList<>(cache.values());
        }
        if (items.isEmpty()) {
            return;
        }
        DnsDao dao = new DnsDao(context);
        logDnsItems("saveCacheToDB", items);
        dao.bulkInsertOrUpdate(items);
    }

    /**
     * Entries already in memory win over stored ones, because update may have put fresher data
     * into the map before this load ran on the handler thread.
     */
    private void loadCacheFromDb() {
        if (!ipFallback) {
            return;
        }
        DnsDao dao = new DnsDao(context);
        List<DnsItem> items = dao.queryAll();
        logDnsItems("readCacheFromDB", items);
        synchronized (cache) {
            for (DnsItem item : items) {
                if (!cache.containsKey(item.getDomain())) {
                    cache.put(item.getDomain(), item);
                }
            }
        }
    }

    /**
     * Joins each item's toString with commas inside a {list:[...]} wrapper, dropping the trailing
     * comma.
     */
    private static void logDnsItems(String logPrefix, List<DnsItem> items) {
        StringBuilder sb = new StringBuilder();
        sb.append("{list:[");
        for (DnsItem i : items) {
            sb.append(i.toString());
            sb.append(",");
        }

        sb.deleteCharAt(sb.length() - 1); // delete ,
        sb.append("]}");

        Logger.d(LOG_TAG, logPrefix + " =>" + sb.toString());
    }

    /**
     * Runs on the dedicated thread and handles messages one at a time in queue order, so the load,
     * the periodic saves and the single-item writes to the database never overlap.
     */
    class CacheHandler extends Handler {
        CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_READ_CACHE:
                    loadCacheFromDb();
                    break;
                case MSG_SAVE_CACHE:
                    saveCacheToDb();
                    // Posting again after each save keeps the cycle going: with an interval of 120
                    // the next save comes 120000 ms after this one finishes.
                    sendEmptyMessageDelayed(MSG_SAVE_CACHE, storageInterval * 1000);
                    break;
                case MSG_UPDATE_ITEM:
                    DnsItem item = (DnsItem) msg.obj;
                    if (item != null) {
                        DnsDao dao = new DnsDao(context);
                        dao.insertOrUpdate(item);
                    }
                    break;
            }
        }
    }

    /**
     * Reads straight from the database on the caller's thread, not from the in-memory map. Returns
     * null when there is no stored row or when the stored row has expired.
     */
    public String getPushIp() {
        DnsDao dao = new DnsDao(context);
        DnsItem dnsItem = dao.queryByDomain(PUSH_DOMAIN);
        return (dnsItem == null || dnsItem.isExpired()) ? null : dnsItem.getAvailableIp();
    }

    /**
     * 推送多IP访问开关
     */
    public boolean isPushMultiAccessAllow() {
        return pushMultiAccess;
    }

    /**
     * IP兜底开关
     */
    public boolean isIPFallbackAllow() {
        return ipFallback;
    }
}
