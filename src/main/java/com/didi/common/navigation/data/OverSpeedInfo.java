/*
 * Over-speed event: a voice type constant plus the speed limit and current speed.
 */
package com.didi.common.navigation.data;

public class OverSpeedInfo {
    /**
     * -1 lies outside the three type constants below.
     */
    public int type = -1;
    public static final int sVoiceElectronic = 0; //电子眼
    public static final int sVoiceRoute = 1; //沿途
    public static final int sVoiceDengDeng = 2; //灯灯播报
    public int limitSpeed = 0;//限速
    public int currentSpeed = 0;//当前车辆速度
}
