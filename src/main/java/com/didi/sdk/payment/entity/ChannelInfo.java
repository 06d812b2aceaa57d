/*
 * Serializable list of extra pay channels plus a boolean setWithholdChannelInfo flag; toString
 * prints only the channel list.
 */
package com.didi.sdk.payment.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelInfo implements Serializable {
    public boolean setWithholdChannelInfo;
    public ArrayList<ExtChannelInfo> extChannelInfoList;

    @Override
    public String toString() {
        return "ChannelInfo{" +
                "extChannelInfoList=" + extChannelInfoList +
                '}';
    }
}
