/*
 * Static helpers for the DAQ system that read device, SIM, network, Wi‑Fi, cell, package and root
 * indicators, plus a reflective builder that turns a component list into JSON. Each getter reads
 * one value from an Android system service, PackageManager or the file system, and most turn
 * failures into null, 0 or false instead of throwing. getPackageName, isWifiConnected and
 * getCellStationInfo need a non-null context. For each element, buildEnableJson chains
 * invokeStringMethod, qualifyComponentName, getStringArrayField and isInList. The helpers share no
 * state, so they can be called in any order.
 */
package com.didi.security.wireless;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DAQ系统的公用工具类。
 * <li/>这是个公用类，提供一些有用的函数接口。
 */
public class DAQUtils {

    public DAQUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 获取AndroidId
     * 
     * <li/>如果传入的上下文为null，直接返回null，不抛出异常
     * <li/>如果传入的上下文不为null，但是获取不到AndroidId，也返回null，不抛出异常
     * 
     * @param ctx 用户上下文
     * @return AndroidId，获取不到则为null
     */
    static String getAndroidId(Context ctx) {
        if (ctx == null) {
            return null;
        }
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取DeviceId
     * 
     * <li/>如果传入的上下文为null，直接返回null，不抛出异常
     * <li/>如果传入的上下文不为null，但是获取不到DeviceId，也返回null，不抛出异常
     * 
     * @param ctx 用户上下文
     * @return DeviceId，获取不到则为null
     */
    static String getDeviceId2(Context ctx) {
        String imei = null;
        if (null != ctx) {
            try {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                // The broad catch turns any failure, including a SecurityException from a missing
                // phone-state permission, into a null result.
                imei = tm.getDeviceId();
            } catch (Exception ex) {
                ex.printStackTrace();
                imei = null;
            }
        }
        return imei;
    }

    /**
     * 获取ImsiId
     * 
     * <li/>如果传入的上下文为null，直接返回null，不抛出异常
     * <li/>如果传入的上下文不为null，但是获取不到ImsiId，也返回null，不抛出异常
     * 
     * @param ctx 用户上下文
     * @return ImsiId，获取不到则为null
     */
    static String getSubscriberId2(Context ctx) {
        String imsi = null;
        if (null != ctx) {
            try {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
            } catch (Exception ex) {
                ex.printStackTrace();
                imsi = null;
            }
        }
        return imsi;
    }

    /**
     * 获取Sim卡序列号。
     * 
     * @param ctx
     * @return 如果TelephonyManager.getSimSerialNumber获取不到，则返回null
     */
    static String getSimSerialNumber2(Context ctx) {
        String simSN = null;
        if (null != ctx) {
            try {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                simSN = tm.getSimSerialNumber();
            } catch (Exception ex) {
                ex.printStackTrace();
                simSN = null;
            }
        }
        return simSN;
    }

    /**
     * 获取本机已链接的网络(如wifi)MAC地址。
     * <p/>
     * <li/>如果获取时出现异常，返回null。
     * 
     * @param ctx
     * @return 如果未知，返回“null”
     */
    static String getMacAddress2(Context ctx) {
        String macAddress = null;
        if (null != ctx) {
            try {
                WifiManager wifiMng = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMng.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
                // Returning the literal "null" separates "Wi‑Fi reported no address" from a real
                // null, which means the context was null or the lookup threw.
                if (null == macAddress) {
                    macAddress = "null";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                macAddress = null;
            }
        }
        return macAddress;
    }

    /**
     * 获取连接的Wifi的bssid
     * <p/>
     * <li/>如果无法获取，返回null
     */
    static String getBssid(Context ctx) {
        String bssid = null;
        // There is no context check here; a null ctx throws inside the try and is caught, so the
        // method returns null.
        try {
            // 获取wifi管理器
            WifiManager wifiMng = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            // 判断wifi是否开启
            if (wifiMng.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiMng.getConnectionInfo();
                // Reached only while Wi‑Fi is enabled; with Wi‑Fi off, bssid stays null.
                bssid = wifiInfo.getBSSID();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bssid;
    }

    /**
     * 获取软件的包名
     * 
     * @param context
     * @return
     */
    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取软件的版本号
     * 
     * @param context
     * @return 获取不到时返回0
     */
    static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            final int mask = 16384;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), mask).versionCode;
        } catch (Exception e) {
        }

        // Stays 0 when getPackageInfo throws, for example if the package cannot be found.
        return versionCode;
    }

    /**
     * 返回当前的网络连接是否是wifi。
     * <p/>
     * <li/>如果无法获取，返回false
     * 
     * @param ctx
     * @return
     */
    static boolean isWifiConnected(Context ctx) {
        // This call sits outside the try, so a null ctx throws instead of returning false.
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            try {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                // Only the currently active network is checked. With no active network, or an
                // active mobile network, the result is false even if Wi‑Fi is enabled.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 取得当前网络的链接方式，如果是移动网络，则取得其网络的子类型名，如果是WiFi,则直接返回"WIFI"
     * 
     * @param ctx
     * @return 如果无法获取，返回null
     */
    static String getNetworkType(Context ctx) {
        String networkType = null;
        if (null != ctx) {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivity) {
                try {
                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    if (null != info) {
                        // A mobile network yields its subtype name from NetworkInfo and Wi‑Fi
                        // yields "WIFI". Any other type, or no active network, leaves the result
                        // null.
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            networkType = info.getSubtypeName();
                        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            networkType = "WIFI";
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
        return networkType;
    }

    /**
     * 取得SIM卡运营商名称。请注意，有些手机可能取不到。
     * 
     * @param ctx
     * @return 上下文为null时返回null
     */
    static String getSimOperatorName2(Context ctx) {
        String operatorName = null;
        if (null != ctx) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // This call is not wrapped in a try, so an exception from the telephony service
            // reaches the caller.
            operatorName = tm.getSimOperatorName();
        }
        return operatorName;
    }

    /**
     * 获取当前连接的wifi网络的SSID。
     * 
     * @param ctx
     * @return
     */
    static String getSsid(Context ctx) {
        String ssid = null;
        if (null != ctx) {
            WifiManager wifiMng = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMng.getConnectionInfo();
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }

    /**
     * 获取本机当前连接的Wifi IP地址
     * 
     * @param ctx
     * @return 如果无法获取，返回0
     */
    static int getIpAddress(Context ctx) {
        int ipAddress = 0;
        if (null != ctx) {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifi.getConnectionInfo();
            // Without connection info the result stays 0. Otherwise it is the packed int exactly
            // as WifiInfo reports it, not a dotted string.
            if (null != wifiinfo) {
                ipAddress = wifiinfo.getIpAddress();
            }
        }
        return ipAddress;
    }

    /**
     * 从网卡中取得第一个非回环的IPv4地址。
     * 
     * @return 如果无法获取，返回null
     */
    static String getLocalIpAddress() {
        String net_address = null;
        try {
            // Interfaces and addresses are walked in enumeration order, and the first non-loopback
            // IPv4 address found is returned at once. IPv6 addresses are skipped, so a host that
            // has only IPv6 beyond loopback gets null.
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            net_address = inetAddress.getHostAddress().toString();
                            return net_address;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return net_address;
    }

    /**
     * 获取apk第一次安装时的时间
     * 
     * @param context
     * @return 获取不到时返回0
     */
    static long getFirstInstallTime(Context context) {
        long firstInstallTime = 0;

        if (context != null) {
            PackageManager manager = context.getPackageManager();
            try {
                // The firstInstallTime field first exists on the API level after FROYO, so on
                // FROYO and earlier the result stays 0.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    firstInstallTime = manager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                }

            } catch (Exception e) {

            }
        }

        return firstInstallTime;
    }

    /**
     * 获取当前蜂窝的基站信息
     * 
     * @param context
     * @return 如果获取不到，返回null
     */
    static String getCellStationInfo(Context context) {
        String cellInfo = null;
        TelephonyManager telephonyMng = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String networkOperator = telephonyMng.getNetworkOperator();

        // An empty or null operator code returns null at once, without querying the cell location.
        if (TextUtils.isEmpty(networkOperator)) {
            return cellInfo;
        } else {
            CellLocation cellLocation = null;
            try {
                cellLocation = telephonyMng.getCellLocation();
            } catch (Exception e) {
                // 这个函数可能会抛异常。需要捕获
            }

            // A null location also gives null. A location that is neither GSM nor CDMA keeps lac
            // and cid at 0. Example: operator "12345", GSM lac 4123, cid 5678 gives
            // "12345:4123:5678".
            if (cellLocation != null) {
                int lac = 0;
                int cid = 0;
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
                    lac = gsmLocation.getLac();
                    cid = gsmLocation.getCid();
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                    // For CDMA, the network id and base station id take the lac and cid positions,
                    // so both cell types share the operator:lac:cid layout.
                    lac = cdmaLocation.getNetworkId();
                    cid = cdmaLocation.getBaseStationId();
                }

                StringBuilder sb = new StringBuilder();
                sb.append(networkOperator).append(":");
                sb.append(lac).append(":");
                sb.append(cid);
                cellInfo = sb.toString();
            }
        }
        return cellInfo;
    }

    static boolean isDeviceRooted() {
        boolean rooted = false;
        // Each directory ends with "/", so appending "su" forms a full path such as "/sbin/su".
        // The loop stops at the first path that exists.
        String[] paths = {
                "/sbin/",
                "/system/sbin/",
                "/system/bin/",
                "/system/xbin/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/",
        "/vendor/bin/" };

        for (int i = 0; i < paths.length; i++) {
            File fSu = new File(paths[i] + "su");
            if ((null != fSu) && (fSu.exists())) {
                rooted = true;
                break;
            }
        }

        return rooted;
    }

    /**
     * 从指定的组件列表中获取组件信息，并标记其是否在启用列表中，将结果以json字符串方式返回。
     * 
     * @param context
     * @param compList
     * @param enableCompList
     * @param methodName
     * @param exMethodName
     * @return 当获取不到数据时，返回null，否则以json字符串正常返回
     */
    static String buildEnableJson(Context context, List compList, String enableCompList, String methodName, String exMethodName) {
        // A null context or a null list returns null before any JSON is built.
        if (null == context || null == compList) {
            return null;
        }
        String result = null;
        JSONArray arr = new JSONArray();
        try {
            for (int i = 0; i < compList.size(); i++) {
                // 声明组件及其信息
                JSONObject obj = new JSONObject();
                Object c = compList.get(i);
                // A null element still adds an entry, with empty name and target, and its enable
                // flag decided by isInList against the empty name.
                String cName = "";
                String cTar = "";
                if (null != c) {
                    // 获取组件名
                    cName = qualifyComponentName(invokeStringMethod(c, methodName));
                    // 获取组件的target字段
                    String[] taragets = getStringArrayField(c, exMethodName);
                    StringBuilder sbuilder = new StringBuilder("");
                    if (null != taragets) {
                        // Targets are joined with ":", so {"a","b"} becomes "a:b". A null array
                        // gives "".
                        for (int k = 0; k < taragets.length; k++) {
                            if (k != 0) {
                                sbuilder.append(":");
                            }
                            sbuilder.append(taragets[k]);
                        }
                    }
                    cTar = sbuilder.toString();
                }

                // Membership is a case-insensitive match of the normalised name against the
                // ":"-separated enableCompList.
                boolean enable = isInList(enableCompList, cName);

                obj.put("name", cName);
                obj.put("target", cTar);
                obj.put("enable", enable);

                arr.put(obj);

            }
        } catch (Exception e) {
            // 当遇到异常时，不抛出，保留已处理的部分
        }
        // An empty list, or a failure on the first element, yields null rather than "[]".
        if (arr.length() > 0) {
            result = arr.toString();
        }
        return result;
    }

    /**
     * 判断指定项是否在指定列表中。列表中的各项以":"分隔
     * 
     * @param list
     * @param who
     * @return
     */
    private static boolean isInList(String list, String who) {
        boolean isIn = false;

        // A null or empty list, or a null name, returns false without splitting.
        if (null == list || "".equals(list) || null == who) {
            return isIn;
        }
        String[] strList = list.split(":");
        if (strList.length >= 0) {
            for (String item : strList) {
                // Example: list "a/a.X:b/b.Y" with who "A/A.x" matches the first item and returns
                // true.
                if (item.equalsIgnoreCase(who)) {
                    isIn = true;
                    break;
                }
            }
        }
        return isIn;
    }

    /**
     * 反射获取指定类对象中的String对象
     * 
     * @param component 待执行方法的对象
     * @param methodName 待执行的方法名
     * @return 执行返回的String对象
     */
    private static String invokeStringMethod(Object component, String methodName) {
        String result = null;
        try {
            Method method;
            Class compObjClass = component.getClass();
            if (null != compObjClass && null != methodName) {
                // getMethod finds only public methods, including inherited ones, that take no
                // arguments. A missing method, or a return value that is not a String
                // (ClassCastException), ends in the catch, and the result is null.
                method = compObjClass.getMethod(methodName);
                if (null != method) {
                    result = (String) method.invoke(component);
                }
            }
        } catch (Exception e) {
            // 当反射异常时不抛出，直接返回null
        }
        return result;
    }

    /**
     * 反射获取指定类对象中的String数组字段
     * 
     * @param component 检索字段的类对象
     * @param fieldName 检索的字段名
     * @return 获取到的字段数组，获取不到返回null
     */
    private static String[] getStringArrayField(Object component, String fieldName) {
        String[] result = null;
        try {
            Field field;
            Class compObjClass = component.getClass();
            if (null != compObjClass && null != fieldName) {
                // getField sees only public fields. A missing field, or a value that is not a
                // String[], is caught, and the result is null.
                field = compObjClass.getField(fieldName);
                if (null != field) {
                    result = (String[]) field.get(component);
                }
            }
        } catch (Exception e) {
            // 反射异常时不抛出，直接返回null
        }
        return result;
    }

    /**
     * 将"包名/类名"形式的组件名补全为完整类名
     * 
     * @param component 组件简单类名
     * @return 返回完整类名
     */
    private static String qualifyComponentName(String component) {
        String result = "";

        if (null != component && !"".equals(component)) {
            String[] componentName = component.split("/");

            // Only input with exactly one "/" splitting it into two parts is expanded; any other
            // shape returns "".
            if (componentName.length == 2) {
                String packageName = componentName[0];
                String className = componentName[1];

                StringBuilder sb = new StringBuilder("");
                sb.append(packageName);
                sb.append('/');
                // "com.x/.Main" becomes "com.x/com.x.Main". "com.x/Main", which has no dot,
                // becomes "com.x/com.x.Main". "com.x/com.y.Main" is kept unchanged.
                if (className.charAt(0) == '.') {
                    sb.append(packageName).append(className);
                } else if (className.indexOf('.') < 0) {
                    sb.append(new StringBuilder(packageName).append('.').append(className));
                } else {
                    sb.append(className);
                }
                result = sb.toString();
            }
        }

        return result;
    }
}
