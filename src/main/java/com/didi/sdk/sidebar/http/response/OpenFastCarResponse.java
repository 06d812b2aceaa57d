/*
 * Gson-mapped response body whose only query, isFastCarOpen, walks the nested project_info and
 * fast_car objects to read the open flag.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.sdk.push.http.BaseObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenFastCarResponse extends BaseObject {

    @SerializedName("project_info")
    private ProjectInfo projectInfo;

    /**
     * Returns true only when both nested objects are present and fast_car's open equals 1. A
     * missing object, or any other value such as 0 or 2, yields false.
     */
    public boolean isFastCarOpen() {

        if (projectInfo != null && projectInfo.fastCarInfo != null) {
            return projectInfo.fastCarInfo.open == 1;
        }
        return false;
    }

    class ProjectInfo implements Serializable {
        private int open;

        @SerializedName("fast_car")
        private FastCarInfo fastCarInfo;
    }

    class FastCarInfo implements Serializable {
        @SerializedName("bill_ability")
        private int billAbility;

        @SerializedName("enter_name")
        private String enterName;
        private String msg;
        private int open;
    }
}
