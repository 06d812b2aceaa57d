/*
 * Hands out the INumSecurityApi facade as a new NumSecuritySDK on every call; the class itself
 * cannot be instantiated.
 */
package com.didi.sdk.numsecurity.api;

//工厂类，对外提供使用api门面类的方法
public class NumSecurityFactory {

    public static INumSecurityApi createNumSecurityApi() {
        return new NumSecuritySDK();
    }

    // 私有构造函数，防止被外部创建实例
    private NumSecurityFactory() {
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }
}
