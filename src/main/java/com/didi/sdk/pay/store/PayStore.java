/*
 * Singleton that holds the WeChat pay open id and the QQ pay code in memory. The overloads that
 * take a Context also persist the value through BaseStore's putAndSave under the matching key.
 * Getters read only the in-memory fields, which start as empty strings. reset empties both fields
 * and clears both stored keys.
 */
package com.didi.sdk.pay.store;

import android.content.Context;

import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;

public class PayStore extends BaseStore {

    public static  final String KEY_WX_PAY_OPEN_ID = "WX_PAY_OPEN_ID";
    public static  final String KEY_QQ_PAY_OPEN_ID = "QQ_PAY_OPEN_ID";

    private String wxPayOpenId = "";
    private String qqPayCode = "";

    public static PayStore getInstance() {
        return SingletonHolder.getInstance(PayStore.class);
    }

    private PayStore() {
        super("framework-PayStore");
    }

    public void reset () {
        wxPayOpenId = "";
        qqPayCode   = "";
        clearAll(KEY_WX_PAY_OPEN_ID);
        clearAll(KEY_QQ_PAY_OPEN_ID);
    }

    /**
     * Updates memory only; unlike the Context overload, nothing is written to the store.
     */
    public void setWxPayOpenId(String wxPayOpenId) {
            this.wxPayOpenId = wxPayOpenId;
    }

    public void setWxPayOpenId(Context context,String wxPayOpenId){
        this.wxPayOpenId = wxPayOpenId;
        putAndSave (context, KEY_WX_PAY_OPEN_ID, wxPayOpenId);
    }

    public String getWxPayOpenId() {
            return wxPayOpenId;
    }



    public void setQQPayCode(String code) {
            this.qqPayCode = code;

    }

    public void setQQPayCode(Context context,String code) {
            this.qqPayCode = code;
            // The code is saved under KEY_QQ_PAY_OPEN_ID, the same key that reset clears.
            putAndSave (context, KEY_QQ_PAY_OPEN_ID, code);
    }


    public String getQQPayCode() {
        return qqPayCode;
    }
}
