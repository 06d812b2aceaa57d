/*
 * Serializable group of strings for the wallet: tokens, ids, device and app details, and a
 * location whose longitude and latitude are stored as text. It holds data only and contains no
 * logic.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

/**
 * 传递信息
 */
public class DidiWalletData implements Serializable {
    public String token;
    public String suuid;
    public String dataType;
    public String openId;
    public String daijiaToken;
    public String daijiaPid;
    /** imei*/
    public String imei;
    
    /** App版本信息*/
    public String appVersion;
    /** 经度*/
    public String lng;
    /** 纬度*/
    public String lat;
    /** 城市id*/
    public String cityId;
    
}
