/*
 * Component contract with two init overloads taking the Application and an app key; the second
 * also takes an ouid.
 */
package com.didi.commoninterfacelib;

import android.app.Application;
import android.support.annotation.Keep;

@Keep
public interface IAppflyer extends ICommonComponentInterface {

    void init(Application application, String appKey);

    void init(Application application, String appKey, String ouid);
}
