/*
 * Holds an error code, an error message and a monitor status, with a toString that prints all
 * three.
 */
package com.didi.sdk.sidebar.setup.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class TravelCarCameraResponse implements Serializable {

    /**
     * Starts at -1, so a code that was never filled in stays distinct from 0.
     */
    public int code = -1; //错误码
    public String message; //错误信息
    public int monitorStatus;

    public TravelCarCameraResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        // For example, code 0, message "ok" and monitorStatus 1 give
        // TravelCarCameraResponse{code=0, message='ok', monitorStatus=1}; a null message prints as
        // 'null'.
        return "TravelCarCameraResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", monitorStatus=" + monitorStatus +
                '}';
    }
}
