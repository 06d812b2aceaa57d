/*
 * Gathers brand, city_id, uid, md5, apptype, versionCode, phone and network_type for the
 * /api/update/index topic. Its annotation sets a testDoamin and a specialDoamin alongside
 * loginNecessary and method 1. Each field has a plain getter and setter; setPhone alone returns
 * this for chaining, and the others return void.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 1, serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(topic = "/api/update/index", loginNecessary = true, testDoamin = "http://10.10.38.140", specialDoamin = "http://conf.service.example")
public class UpdateRequest implements Serializable {

    private String brand;
    /**
     * city_id and versionCode are ints that default to 0, while all the String fields default to
     * null.
     */
    private int city_id;
    private String uid;
    private String md5;
    private String apptype;
    private int versionCode;
    private String phone;

    public UpdateRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Reads network_type, which is declared further down the class. Java lets a method use a field
     * no matter where the field is declared.
     */
    public String getNetwork_type() {
        return network_type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUid() {
        return uid;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getBrand() {
        return brand;
    }

    private String network_type;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getApptype() {
        return apptype;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns this, so setPhone can start or continue a chain, unlike the void setters beside it.
     */
    public UpdateRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }
}
