/*
 * Serializable carrier for trip data handed in from outside: current location, pickup and
 * destination as string coordinates, names and addresses, plus source, location type and order
 * type. Source lists the allowed origins, and ExternalListener declares navigation and status
 * callbacks for a caller to implement. Public fields mean nothing here validates or converts what
 * is stored.
 */
package com.didi.sdk.external;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class ExternalData implements Serializable {
    public enum Source {
        HUAWEI, SAMSUNG;

        Source() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Fixed so serialized instances stay readable after compatible class changes; changing it
     * makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 942362661377199154L;

    /**
     * Coordinates stay strings; no parsing or range check happens here, so null or malformed
     * values pass through.
     */
    public String localLng;
    public String localLat;
    public String localName;
    public String localAddress;
    public String fromLng;
    public String fromLat;
    public String toLng;
    public String toLat;
    public String fromName;
    public String fromAddress;
    public String toName;// 目的地名称
    public String toAddress;// 目的地地址
    /**
     * A plain string; nothing in this class ties it to the Source enum.
     */
    public String source;// 来源
    public boolean isSupprotVoice;
    /**
     * The "GPS" default applies to new objects; deserialization skips initializers, so a stream
     * lacking this field leaves it null.
     */
    public String locationType = "GPS";// 定位类型
    @Deprecated
    public String voicePath;
    @Deprecated
    public long voiceTime;

    public int orderType = 0;// 订单类型

    public ExternalData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        // Prints every instance field, deprecated voice fields first; null strings appear as
        // "null".
        return "ExternalData [voicePath=" + voicePath + ", voiceTime=" + voiceTime
                + ", localLng=" + localLng
                + ", localLat=" + localLat + ", localName=" + localName
                + ", localAddress=" + localAddress + ", fromLng=" + fromLng
                + ", fromLat=" + fromLat + ", toLng=" + toLng
                + ", toLat=" + toLat + ", fromName=" + fromName
                + ", fromAddress=" + fromAddress + ", toName=" + toName
                + ", toAddress=" + toAddress + ", source=" + source
                + ", isSupprotVoice=" + isSupprotVoice + ", locationType="
                + locationType + ", orderType=" + orderType + "]";
    }

    /**
     * Every callback takes no arguments and returns nothing, so any data must come from the
     * implementer's own state.
     */
    public interface ExternalListener {

        /**
         * 出错
         */
        void error();

        /**
         * 进入主页面
         */
        void goMainPage();

        /**
         * 登录界面
         */
        void goLogin();

        /**
         * 记录日志
         */
        void log();

        /**
         * 确认
         */
        void confirm();


        /**
         * 回公司
         */
        void goCommpany();

        /**
         * 回家
         */
        void goHome();
    }
}
