package com.didi.one.login.model;

import java.io.Serializable;

/**
 * Query of the SMS gateway call that asks for the code sent to a phone. Like LoadUserInfoParam
 * it is a DTreeMap: ParamMaker fills the public fields, then putAll copies them into the map.
 */
public class GetServerCodeParam extends DTreeMap implements Serializable {

    public String phone;

    public int vcode;

    public String deviceid;

    public String appversion;

    public String model;

    public String os;

    public String imei;

    public String suuid;

    public String channel;

    public int datatype;

    public String cancel;

    public String maptype;

    public String city_id;

    public String sig;

    public String pixels;

    public String mac;

    public String cpu;

    public String android_id;

    public String networkType;

    public String uuid;

    public int role;

    public int source;

    public String origin_id;

    public String client_tag;
}
