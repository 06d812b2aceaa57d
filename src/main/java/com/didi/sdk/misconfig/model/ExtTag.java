/*
 * Carries two int flags read from the omegaSDK and apolloSDK JSON keys. Equality and hashing use
 * both flags.
 */
package com.didi.sdk.misconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtTag implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("omegaSDK")
    private int mOmegaSdk;

    @SerializedName("apolloSDK")
    private int mApolloSdk;

    public ExtTag() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getOmegaSdk() {
        return mOmegaSdk;
    }

    public void setOmegaSdk(int omegaSdk) {
        mOmegaSdk = omegaSdk;
    }

    public int getApolloSdk() {
        return mApolloSdk;
    }

    public void setApolloSdk(int apolloSdk) {
        mApolloSdk = apolloSdk;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExtTag extTag = (ExtTag) o;

        if (mOmegaSdk != extTag.mOmegaSdk) return false;
        return mApolloSdk == extTag.mApolloSdk;
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the first flag plus the second. Omega 1 with apollo 0 gives 31,
        // while omega 0 with apollo 1 gives 1, so swapped values hash apart.
        int result = mOmegaSdk;
        result = 31 * result + mApolloSdk;
        return result;
    }
}
