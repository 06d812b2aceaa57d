package com.tencent.wxop.stat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): an account the
 * user is known under, reported by AccountEvent.
 */
public class StatAccount {
    private String account;
    private int accountType;
    private String ext;

    public StatAccount(String account, int accountType) {
        this.account = account;
        this.accountType = accountType;
    }

    public String getAccount() {
        return account;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", account);
            json.put("t", accountType);
            if (ext != null) {
                json.put("e", ext);
            }
        } catch (JSONException e) {
            // keys are fixed strings: nothing to report
        }
        return json.toString();
    }
}
