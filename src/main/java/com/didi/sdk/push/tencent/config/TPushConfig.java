/*
 * Chooses the host and port for the push long connection and for the file channel, based on the
 * developer-mode environment cached on first lookup. In DEBUG the values come from developer
 * preferences or the TPushDebugConfig defaults. In UNDEFINE they come from the static overrides
 * written by update or updateOffline. In any other environment they come from TPushOnLineConfig,
 * whose host and IP must first be set through setPushInfo. getPushIpAndPortArray also records the
 * endpoint it picked for getRealPushHost and getRealPushPort, and online it may swap in an IP
 * found through HTTP DNS, a cached node or system DNS.
 */
package com.didi.sdk.push.tencent.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.developermode.DevModeUtil;

import selvolor.HttpDnsManager;
import selvolor.cache.GlobalDnsManager;

import jalmevia.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public class TPushConfig {

    /**
     * Read when the class initializes, so it is null unless setPushInfo ran earlier; the UNDEFINE
     * branch of getPushIpAndPortArray reloads it when it is null.
     */
    private static String sPushIP = TPushOnLineConfig.getPushIp();
    private static String sPushPort = TPushOnLineConfig.DEFAULT_PUSH_PORT;

    private static Context mContext = DIDIBaseApplication.getAppContext();

    /**
     * Returns the online IP, not the sPushIP override that update writes.
     */
    public static String getsPushIP() {
        return TPushOnLineConfig.getPushIp();
    }

    public static String getsPushPort() {
        return sPushPort;
    }

    public static String getsPushFileIP() {
        return sPushFileIP;
    }

    public static String getsPushFilePort() {
        return sPushFilePort;
    }

    private static String sPushFileIP = TPushOnLineConfig.DEFAULT_PUSH_FILE_IP;
    private static String sPushFilePort = TPushOnLineConfig.DEFAULT_PUSH_FILE_PORT;

    private static DevModeUtil.DevEnvironment environment;

    /**
     * Resolved once and then reused for the life of the process, so a later change to the
     * developer environment is not seen here. update and both array getters branch on this value.
     */
    public static DevModeUtil.DevEnvironment getEnvironment(Context context) {
        if (environment == null) {
            synchronized (TPushConfig.class) {
                if (environment == null) {
                    environment = DevModeUtil.getDevEnvironment(context);
                }
            }
        }
        return environment;
    }
     public static boolean update(Context context, String ip, String port, String fileIp, String fileport) {
         // Overrides are accepted only in the UNDEFINE environment; in any other environment the
         // call changes nothing and returns false.
         if (getEnvironment(context) == DevModeUtil.DevEnvironment.UNDEFINE) {
             sPushIP = ip;
             sPushPort = port;
             sPushFileIP = fileIp;
             sPushFilePort = fileport;
             return true;
         } else {
             return false;
         }
     }

     public static boolean updateOffline(Context context) {
         return update(context, getPushIpTest(), getPushPortTest(), getPushFileIpTest(), getPushFilePortTest());
     }


    /**
     * Each test getter reads its developer preference and falls back to the TPushDebugConfig
     * default when the stored value is null or empty.
     */
    public static String getPushIpTest(){
        return TextUtils.isEmpty(DevModePreference.getPushIp(mContext))
                    ? TPushDebugConfig.DEFAULT_PUSH_IP_TEST : DevModePreference.getPushIp(mContext);
    }

    public static String getPushPortTest(){
        return TextUtils.isEmpty(DevModePreference.getPushPort(mContext))
                ? TPushDebugConfig.DEFAULT_PUSH_PORT_TEST : DevModePreference.getPushPort(mContext);
    }

    public static String getPushFileIpTest(){
        return TextUtils.isEmpty(DevModePreference.getPushFileIp(mContext)) ?
                TPushDebugConfig.DEFAULT_PUSH_FILE_IP_TEST : DevModePreference.getPushFileIp(mContext);
    }

    public static String getPushFilePortTest(){
        return TextUtils.isEmpty(DevModePreference.getPushFilePort(mContext)) ?
                TPushDebugConfig.DEFAULT_PUSH_FILE_PORT_TEST : DevModePreference.getPushFilePort(mContext);
    }

    public static String[] getPushIpAndPortArray(boolean windows) throws UnknownHostException {
        String[] s = new String[2];
        Log.d("pushdebug","getEnvironment(mContext) " +getEnvironment(mContext));
        switch (getEnvironment(mContext)) {
            case DEBUG:
                s[0] = getPushIpTest();
                s[1] = getPushPortTest();
                break;

            case UNDEFINE:
                if (sPushIP == null) {
                    sPushIP = TPushOnLineConfig.getPushIp();
                }
                s[0] = sPushIP;
                s[1] = sPushPort;

                break;

            default:
                s[0] = TPushOnLineConfig.getPushIp();
                String onlineIp = getOnlineIp();
                if(!TextUtils.isEmpty(onlineIp)){
                    s[0] = onlineIp;
                }
                s[1] = TPushOnLineConfig.DEFAULT_PUSH_PORT;
                break;
        }

        // Records the chosen endpoint. If the port string does not parse, the host is still
        // updated, but realPushPort keeps its previous value, which starts at 0.
        try {
            realPushHost = s[0];
            realPushPort = Integer.parseInt(s[1]);
        }catch (Throwable t){
            t.printStackTrace();
        }

        return s;
    }

    private static String realPushHost;
    private static int realPushPort;
    public static String getRealPushHost(){
        return realPushHost;
    }
    public static int getRealPushPort(){
        return realPushPort;
    }

    /**
     * 获取目前连接推送服务器的ip
     */
    private static String getOnlineIp(){
        String ip = null;
        try {
            // HTTP DNS is tried only when both managers allow it. An empty answer falls back to
            // the push node IP cached by the global DNS manager.
            if (GlobalDnsManager.getInstance().isPushMultiAccessAllow() && HttpDnsManager.getInstance().isHttpDnsAllowed()) {
                ip = HttpDnsManager.getInstance().lookup(TPushOnLineConfig.getPushHost());
                Logger.d("multi_access", "look up ip from httpdns: " + ip);
                if (TextUtils.isEmpty(ip)) {
                    // 切到缓存的push服务节点ip
                    ip = GlobalDnsManager.getInstance().getPushIp();
                    Logger.d("multi_access", "look up ip from cache: " + ip);
                }
            }

            if (TextUtils.isEmpty(ip)) {
                // System DNS is the last resort, and one of the host's addresses is picked at
                // random; with three addresses, nextInt(3) returns index 0, 1 or 2.
                InetAddress[] imServers = InetAddress.getAllByName(TPushOnLineConfig.getPushHost());
                Random random = new Random();
                int idx = random.nextInt(imServers.length);
                ip = imServers[idx].getHostAddress();
            }
        }catch (Throwable t){
        }

        // Any failure, such as an unknown or null host, is swallowed, so this returns whatever was
        // found before it, possibly null. The caller then keeps the configured online IP.
        return ip;
    }

    /**
     * Uses the same environment choice as the long connection, but the online case takes the fixed
     * file defaults with no DNS step, and nothing is recorded.
     */
    public static String[] getPushFileIpAndPortArray(boolean windows) {
        String[] s = new String[2];
        switch (getEnvironment(mContext)) {
            case DEBUG:
                s[0] = getPushFileIpTest();
                s[1] = getPushFilePortTest();
                break;
            case UNDEFINE:
                s[0] = sPushFileIP;
                s[1] = sPushFilePort;
                break;
            default:
                s[0] = TPushOnLineConfig.DEFAULT_PUSH_FILE_IP;
                s[1] = TPushOnLineConfig.DEFAULT_PUSH_FILE_PORT;
                break;
        }
        return s;
    }

    public static String getPushAndPortStr(){
        return TPushOnLineConfig.getPushHost()+":"+TPushOnLineConfig.DEFAULT_PUSH_PORT;
    }

    /*
     * 错误码
     */
    public static final int CONN_CHANNEL_ERROR = -1;
    public static final int FILE_CHANNEL_ERROR = -2;

    public static final  String EXCEPTION_MSG_NOT_FOUND = "Not Found";

    /**
     * Fallbacks for DEBUG and updateOffline when the matching developer preference is empty.
     */
    public interface TPushDebugConfig {
        String DEFAULT_PUSH_IP_TEST = "10.94.66.30";
        String DEFAULT_PUSH_PORT_TEST = "25269";
        String DEFAULT_PUSH_FILE_IP_TEST = "10.10.10.114";
        String DEFAULT_PUSH_FILE_PORT_TEST = "11116";
    }

    public static class TPushOnLineConfig {

        /**
         * Copied once when the nested class initializes, which happens before setPushInfo can run,
         * so later setPushInfo calls do not change it.
         */
        public static String PUSH_HOST = getPushHost();

        public static String DEFAULT_PUSH_IP = getPushIp();

        public static String DEFAULT_PUSH_PORT = "25269";

        public static String DEFAULT_PUSH_FILE_IP = "filecache.example";
        public static String DEFAULT_PUSH_FILE_PORT = "11116";
        private static String pushHost;
        private static String pushIp;

        public static String getPushHost() {
            return pushHost;
        }

        public static String getPushIp() {
            return pushIp;
        }

        /**
         * Must run before the online getters return anything useful, since pushHost and pushIp
         * have no other setter and start null.
         */
        public static void setPushInfo(String pushHost, String pushIp) {
            TPushOnLineConfig.pushHost = pushHost;
            TPushOnLineConfig.pushIp = pushIp;
        }
    }

}
