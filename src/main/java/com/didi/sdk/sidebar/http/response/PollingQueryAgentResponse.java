/*
 * Holds a polling result for a signing flow: a sign status, a bind status, text for bind failures
 * and the signing layer, and a list of SignInfo entries. Fields use plain snake_case names, so a
 * JSON mapper fills them by name. Every accessor only reads or writes one field, with no checks.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.setup.model.SignInfo;

import java.util.List;

public class PollingQueryAgentResponse extends BaseObject {
    /**
     * Values that sign_status can be compared against. The class itself never checks them, so any
     * other integer from the server passes through unchanged.
     */
    public static final int SIGN_STATUS_ING = 0;
    public static final int SIGN_STATUS_SUCCESS = 1;
    public static final int SIGN_STATUS_FAILED = 2;

    /**
     * 签约状态
     * */
    private int sign_status;

    /**
     * 绑定状态
     * */
    private int bind_status;

    /**
     * 绑定失败 微信授权流程
     * */
    private String bind_title, bind_subject, notice_msg, bind_msg;

    /**
     * 签约弹层数据结构
     * */
    private String desc_err, layer_title, layer_msg;

    /**
     * Has no initial value, so it is null until the mapper or setSign_data fills it; callers must
     * check before iterating.
     */
    private List<SignInfo> sign_data;

    /**
     * Returns the raw code. 0 both matches SIGN_STATUS_ING and is what an unset field holds.
     */
    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    public int getBind_status() {
        return bind_status;
    }

    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }

    public List<SignInfo> getSign_data() {
        return sign_data;
    }

    public void setSign_data(List<SignInfo> sign_data) {
        this.sign_data = sign_data;
    }

    public String getBind_title() {
        return bind_title;
    }

    public void setBind_title(String bind_title) {
        this.bind_title = bind_title;
    }

    public String getBind_subject() {
        return bind_subject;
    }

    public void setBind_subject(String bind_subject) {
        this.bind_subject = bind_subject;
    }

    public String getNotice_msg() {
        return notice_msg;
    }

    public void setNotice_msg(String notice_msg) {
        this.notice_msg = notice_msg;
    }

    public String getBind_msg() {
        return bind_msg;
    }

    public void setBind_msg(String bind_msg) {
        this.bind_msg = bind_msg;
    }

    public String getDesc_err() {
        return desc_err;
    }

    public void setDesc_err(String desc_err) {
        this.desc_err = desc_err;
    }

    public String getLayer_title() {
        return layer_title;
    }

    public void setLayer_title(String layer_title) {
        this.layer_title = layer_title;
    }

    public String getLayer_msg() {
        return layer_msg;
    }

    public void setLayer_msg(String layer_msg) {
        this.layer_msg = layer_msg;
    }
}
