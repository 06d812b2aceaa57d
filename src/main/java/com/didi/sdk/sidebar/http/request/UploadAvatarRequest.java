/*
 * Carries a File and an ext string for the /comm/api/updateprofile topic. It uses the
 * COMMON_FILE_UPLOAD service type and method 2, not the COMMON_API type that the text-only profile
 * requests on this topic declare.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.annotation.RequestNameAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.File;
import java.io.Serializable;

@HttpBasicAnnotation(method = 2,serviceType = ServiceType.COMMON_FILE_UPLOAD)
@CommonAPIHttpAnnotation(topic = "/comm/api/updateprofile",loginNecessary = true )
public class UploadAvatarRequest implements Serializable {
    private String ext;
    /**
     * RequestNameAnnotation attaches the name head_file to this field, while ext has no such
     * annotation. Both fields stay null until set.
     */
    @RequestNameAnnotation("head_file")
    private File avatarFile;

    public UploadAvatarRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public File getAvatarFile() {
        return avatarFile;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }
}
