package com.tencent.wxop.stat.common;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): who the device's
 * user is to the statistics: a generated id, the device's MAC address, and the user type (0 on
 * the day the id was made, 1 after).
 */
public class UserInfo {
    private final String userId;
    private final String mac;
    private final int userType;

    public UserInfo(String userId, String mac, int userType) {
        this.userId = userId;
        this.mac = mac;
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getMac() {
        return mac;
    }

    public int getUserType() {
        return userType;
    }
}
