/*
 * Holds the number-privacy service configuration as parsed by Gson, with each field bound to the
 * JSON key of the same name: an int sequence, an int showNo telling whether the virtual number is
 * shown, and the texts for the guide, modify, anonymous and direct prompts.
 */
package com.didi.sdk.numsecurity.net.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 隐私号码服务配置
 */
public class ConfigInfo implements Serializable {

    @SerializedName("sequence")
    public int sequence;
    /**
     * 是否显示虚拟号码
     */
    @SerializedName("showNo")
    public int showNo;
    @SerializedName("guideText1")
    public String guideText1;
    @SerializedName("guideText2")
    public String guideText2;
    @SerializedName("guideText3")
    public String guideText3;
    @SerializedName("modifyText1")
    public String modifyText1;
    @SerializedName("modifyText2")
    public String modifyText2;
    @SerializedName("anonymousTitle")
    public String anonymousTitle;
    @SerializedName("anonymousDesc")
    public String anonymousDesc;
    @SerializedName("directTitle")
    public String directTitle;
    @SerializedName("directDesc")
    public String directDesc;

    /**
     * Keys missing from the JSON leave the ints at 0 and the texts null.
     */
    public ConfigInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
