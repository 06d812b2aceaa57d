/*
 * Serves files to hybrid pages from two sources: versioned bundles handled by
 * HybridDownloadManager, and a per-URL file cache handled by ResourceFileManager. One shared
 * instance, built by getsInstance, reads its cache-clearing settings from ClearCacheApollo once at
 * construction: the keep list, the expiry age and whether clearing is allowed. init runs bundle
 * preparation on the download thread pool. The synchronous getResource overloads then resolve a
 * bundle file or a cached URL, downloading on demand, and wrap the outcome in a
 * FusionResourceResponse with a numeric code. The listener overloads run the same lookups on the
 * thread pool and report through IGetResourceListener.
 */
package com.didi.onehybrid.resource;

import android.content.Context;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.onehybrid.download.HybridDownloadManager;
import com.didi.onehybrid.download.ResBundle;
import com.didi.onehybrid.download.ResourceFile;
import com.didi.onehybrid.download.ResourceFileManager;
import com.didi.onehybrid.download.filecache.ClearCacheApollo;
import com.didi.onehybrid.util.FusionMimeTypeMap;
import com.didi.onehybrid.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class HybridResourceManager {

    /**
     * Created by the first getsInstance call and never reset here, so the Context passed to any
     * later call is ignored.
     */
    private static HybridResourceManager sInstance = null;

    private ResourceFileManager resourceFileManager;

    private Context context;
    /**
     * Maximum age in milliseconds that a cached file may reach before shouldClearCache deletes it,
     * measured from the file's lastModified time.
     */
    private long failureTime;
    /**
     * Raw list of URLs or URL fragments that never expire; isInKeepFileList casts each entry to
     * String.
     */
    private ArrayList keepFileList;
    /**
     * Master switch for expiry; when false, cached files are served however old they are.
     */
    private boolean clearCacheAllowed = false;

    private static final String LOG_TAG = "HybridLog";

    /**
     * The settings are copied into fields only here, so later changes in ClearCacheApollo do not
     * reach this instance. prepare runs on the download manager before any lookup can use it.
     */
    private HybridResourceManager(Context context) {
        this.context = context;
        resourceFileManager = ResourceFileManager.getsInstance(context);
        keepFileList = ClearCacheApollo.getInstance().getKeepFileList();
        failureTime = ClearCacheApollo.getInstance().getFailureTime();
        clearCacheAllowed = ClearCacheApollo.getInstance().isClearCacheAllow();
        HybridDownloadManager.getInstance(this.context).prepare();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The method itself is synchronized, so the inner checks already run under a lock. The first
     * call constructs the instance and every later call returns that same one.
     */
    public static synchronized HybridResourceManager getsInstance(Context context) {
        if (sInstance == null) {
            synchronized (HybridResourceManager.class) {
                if (sInstance == null) {
                    sInstance = new HybridResourceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns at once; prepareBundles runs on the shared download pool, so its network work stays
     * off the caller's thread.
     */
    public void init() {
        HybridDownloadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                prepareBundles();
            }
        });
    }

    /**
     * Fetches bundle info and starts downloads first, then runs the extra Wi-Fi pass only on
     * Wi-Fi, and removes unused plugins last. An exception from the cleanup is printed and
     * swallowed so it does not escape the pool thread.
     */
    private void prepareBundles() {
        HybridDownloadManager hybridDownloadManager = HybridDownloadManager.getInstance(context);
        hybridDownloadManager.fetchHybridInfoAndDownloadHybrid();
        if (NetworkUtil.isNetworkWifi(context)) {
            hybridDownloadManager.DownloadHybridInWifi(false);
        }

        try {
            hybridDownloadManager.cleanUselessPlugins();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bundle / file
     */
    public FusionResourceResponse getResource(String bundlename, String filepath, String url) {
        FusionResourceResponse response;

        // Null or empty names, and any path that starts with ../, get code 410 before any bundle
        // is looked up. Deeper escapes such as a/../../x.js pass this check but are rejected by
        // isInsideDirectory and end as 411.
        if (null == bundlename || bundlename.isEmpty() || null == filepath || filepath.isEmpty() || filepath.startsWith("../")) {
            response = new FusionResourceResponse(410, "invalid file path", null, null);
        } else {
            Log.i(LOG_TAG, "bundlename is:" + bundlename + ", filepath is:" + filepath);
            response = resolveBundleResource(bundlename, filepath, url);
        }
        return response;
    }

    /**
     *处理bundle/file
     */
    private FusionResourceResponse resolveBundleResource(String bundlename, String filepath, String url) {
        FusionResourceResponse response;

        // The newest known version of the named bundle; null means the name is not in the
        // configuration, which gives 415.
        ResBundle bundle = HybridDownloadManager.getInstance(context).getNewestModule(bundlename);
        if (bundle == null) {
            //找不到配置
            Log.i(LOG_TAG, "Bundle is not In config");
            response = new FusionResourceResponse(415, "config not find", null, null);
        } else {
            // This exact version value yields 414 with no file, before the download state is
            // checked.
            if (bundle.versionLong == 10000000L) {
                //服务器回滚包，返回空文件
                response = new FusionResourceResponse(414, "empty rollback package", null, null);
            } else {
                //找到的配置信息
                Log.i(LOG_TAG, "to find this bundle:" + bundle.versionLong);

                // 如果已经下载好了，就不再下载了
                if (bundle.isDownloaded()) {
                    // The bundle is already downloaded, so a missing file gives 411 and no new
                    // download is attempted.
                    File srcFile = findFileInBundle(bundle, filepath);
                    if (null != srcFile && srcFile.exists()) {
                        response = new FusionResourceResponse(200, "success", srcFile, getMimeType(url));
                    } else {
                        response = new FusionResourceResponse(411, "resource not find", null, null);
                    }
                } else {
                    // The MIME type comes from the url argument, not from filepath.
                    response = downloadAndFindResource(bundle, filepath, getMimeType(url));
                }
            }
        }

        return response;
    }

    /**
     * Returns 200 when requestDownload reports success and the file then exists inside the bundle.
     * A successful download without the file gives 411, and a false from requestDownload gives
     * 413.
     */
    private FusionResourceResponse downloadAndFindResource(ResBundle bundle, String filepath, String fileType) {

        FusionResourceResponse response;

        if (bundle.requestDownload()) {
            //成功下载文件
            Log.i(LOG_TAG, "to download and find this bundle:" + bundle.versionLong);

            File srcFile = findFileInBundle(bundle, filepath);
            if (null != srcFile && srcFile.exists()) {
                response = new FusionResourceResponse(200, "success", srcFile, fileType);
            } else {
                response = new FusionResourceResponse(411, "resource not find", null, null);
            }
        } else {
            //下载文件失败
            response = new FusionResourceResponse(413, "resource download fail", null, null);
        }
        return response;
    }

    /**
     * Resolves filepath against the bundle's modulePath and returns the file only when it exists
     * and its canonical path stays under modulePath; otherwise returns null.
     */
    private File findFileInBundle(ResBundle bundle, String filepath) {
        File file = null;

        File bundlePath = bundle.modulePath;
        file = new File(bundlePath, filepath);
        if (file != null && file.exists() && isInsideDirectory(bundlePath, file)) {
            return file;
        }
        return null;
    }

    /**
     * Canonical paths resolve .. segments and symlinks before the comparison. The separator is
     * appended to the base so that a sibling sharing its prefix fails: with base /data/b,
     * /data/b/x.js passes but /data/bx/x.js does not. A null dir is treated as the current
     * directory, and an IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 文件
     */
    public FusionResourceResponse getResource(String url, Map<String, String> headers) {
        Log.i(LOG_TAG, "this is file cache,url is:" + url);
        return getResourceFromCache(url, headers);
    }

    /**
     * A null or empty URL gives 410; any other URL goes to fetchFromCache with the headers
     * unchanged.
     */
    private FusionResourceResponse getResourceFromCache(String url, Map<String, String> headers) {
        if (url != null && !url.isEmpty()) {
            return fetchFromCache(url, headers);
        } else {
            //路径非法，错误处理
            return new FusionResourceResponse(410, "invalid file path", null, null);
        }
    }

    private FusionResourceResponse fetchFromCache(String url, Map<String, String> headers) {
        FusionResourceResponse response;

        //过滤经纬度参数
        String sourceUrl = url;
        // Runs only when both time= and lat= occur somewhere in the URL. The &-separated segments
        // after the first are then dropped if they start with time=, lat= or lng=. Example:
        // p?a=1&time=5&lat=3&lng=4 becomes p?a=1, but p?time=5&lat=3 becomes p?time=5 because the
        // first segment is always kept. The cleaned URL is then used for the cache lookup, the
        // download and the MIME type.
        if (sourceUrl.contains("time=") && sourceUrl.contains("lat=")) {
            StringBuilder builder = new StringBuilder();
            String[] segs = sourceUrl.split("&");
            builder.append(segs[0]);
            for (int i = 1; i < segs.length; i++) {
                String seg = segs[i];
                if (!seg.startsWith("time=") && !seg.startsWith("lat=") && !seg.startsWith("lng=")) {
                    builder.append("&");
                    builder.append(seg);
                }
            }
            url = builder.toString();
        }

        File file = getCachedFile(url);

        // 如果已经下载好了，并且不过期，就直接用了
        if (file != null && file.exists()) {
            Log.i(LOG_TAG, "find File In Cache");
            // shouldClearCache has already deleted an expired file, so it is downloaded again;
            // otherwise the cached file is served with 200.
            if (shouldClearCache(url)) {
                Log.i(LOG_TAG, "shouldClearCache");
                response = downloadResource(url, headers);
            } else {
                String mimeType = getMimeType(url);
                response = new FusionResourceResponse(200, "success", file, mimeType);
            }
        } else {
            // 否则就重新下载
            Log.i(LOG_TAG, "not find File In Cache,need download it");
            response = downloadResource(url, headers);
        }

        return response;
    }

    private boolean isInKeepFileList(String url) {
        if (keepFileList != null && !keepFileList.isEmpty()) {
            for (int i = 0; i < keepFileList.size(); i++) {
                String keepUrl = (String) keepFileList.get(i);
                if (url.equalsIgnoreCase(keepUrl)||url.contains(keepUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when clearing is allowed, the URL is not kept, a ResourceFile exists and
     * its file is older than failureTime. In that case the file is deleted here, so the caller
     * must download again. Example: with failureTime 3600000, a file modified two hours ago gives
     * 7200000 > 3600000, which is true.
     */
    private boolean shouldClearCache(String url) {
        boolean should = false;
        if (clearCacheAllowed) {
            Log.i(LOG_TAG, "shouldClearCache url is:" + url);
            if (isInKeepFileList(url)) {
                Log.i(LOG_TAG, "this url is in KeepFileList, should not clean,just keep it");
            } else {
                ResourceFile resourceFile = resourceFileManager.getResourceFile(url);
                if (null != resourceFile && (System.currentTimeMillis() - resourceFile.getFile().lastModified()) > failureTime) {
                    resourceFile.delete();
                    should = true;
                }
            }
        }
        return should;
    }

    /**
     * 下载网络文件
     */
    private FusionResourceResponse downloadResource(String url, Map<String, String> headers) {

        // The caller's headers, null from the listener overload, go to requestDownload; success
        // serves the entry's file with 200, and failure gives 413.
        ResourceFile resourceFile = resourceFileManager.getResourceFile(url);
        if (resourceFile.requestDownload(headers)) {
            //成功下载文件
            String mimeType = getMimeType(url);
            return new FusionResourceResponse(200, "success", resourceFile.getFile(), mimeType);
        } else {
            //下载文件失败
            return new FusionResourceResponse(413, "resource download fail", null, null);
        }
    }

    private String getMimeType(String url) {
        return FusionMimeTypeMap.getMimeTypeFromUrl(url);
    }

    /**
     * The caller checks existence itself, because the returned file need not exist yet.
     */
    private File getCachedFile(String url) {
        ResourceFile resourceFile = resourceFileManager.getResourceFile(url);
        return resourceFile.getFile();
    }

    /**
     * Runs the bundle lookup on the download pool and reports on that pool thread. url is used as
     * the bundle name, and path serves both as the file path and as the source of the MIME type.
     */
    public void getResource(final String url , final String path, final IGetResourceListener listener){
        HybridDownloadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                deliver(getResource(url, path, path), listener);
            }
        });
    }

    /**
     * Runs the URL-cache lookup on the pool with no headers; the cast selects the Map overload
     * instead of this listener one.
     */
    public void getResource(final String url , final IGetResourceListener listener){
        HybridDownloadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                deliver(getResource(url, (Map<String, String>) null), listener);
            }
        });
    }

    /**
     * On success, FusionMimeTypeMap.isTextType chooses TEXT_FILE or BINARY_FILE; any other
     * response passes its code and message to onFail. The listener is called on whatever thread
     * calls deliver.
     */
    private static void deliver(FusionResourceResponse response, IGetResourceListener listener) {
        if (response.isSuccess()) {
            listener.onSuccess(response.getFile(), FusionMimeTypeMap.isTextType(response.getMimeType())
                    ? IGetResourceListener.TEXT_FILE : IGetResourceListener.BINARY_FILE);
        } else {
            listener.onFail(response.getCode(), response.getMessage());
        }
    }

}
