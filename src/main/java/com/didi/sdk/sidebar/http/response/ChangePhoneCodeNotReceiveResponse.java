/*
 * Carries three text values from a reply. The JSON key target_number maps to targetNumber, while
 * content and code have no annotation and so, under Gson's default naming, bind to keys spelled
 * like the fields.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;
import com.google.gson.annotations.SerializedName;

public class ChangePhoneCodeNotReceiveResponse extends BaseObject {

    @SerializedName("target_number")
    private String targetNumber;
    private String content;
    private String code;

    /**
     * Construction only runs field initialisers, so every field starts null. Boolean.FALSE unboxes
     * to false, so the guarded print never runs.
     */
    public ChangePhoneCodeNotReceiveResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setTargetNumber(String targetNumber) {
        this.targetNumber = targetNumber;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTargetNumber() {
        return targetNumber;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }
}
