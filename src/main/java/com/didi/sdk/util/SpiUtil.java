/*
 * Creates an object from a class name, loading it through the given class loader or through
 * Class.forName when none is given. It prefers a static no-argument getInstance and falls back to
 * the no-argument constructor; any failure yields null rather than an exception.
 */
package com.didi.sdk.util;

import android.support.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class SpiUtil {

    /**
     * 首先尝试 2 种方法在 Class 中找到处理函数
     *  1. 静态函数 =>   Class 中包含 static %T getInstance()
     *  2. 构造函数 =>   Class 中包含默认构造函数.
     */
    @Nullable
    static public Object makeInstance(@Nullable ClassLoader loader, String className, Class baseType){
        try {
            Class<?> classType = null;
            if(loader == null){
                classType =  Class.forName(className);
            }
            else {
                classType = loader.loadClass(className);
            }

            if(baseType != null) {
                // A class that is not a subtype of baseType is rejected with null before anything
                // is created.
                if (!baseType.isAssignableFrom(classType)) {
                    return null;
                }
            }

            try {
                // getDeclaredMethod sees only methods declared on this class, not inherited ones;
                // a non-static or null-returning getInstance falls through to the constructor.
                Method method = classType.getDeclaredMethod("getInstance");
                if(Modifier.isStatic(method.getModifiers())){
                    method.setAccessible(true);
                    Object obj = method.invoke((Object)null);
                    if(obj != null){
                        return obj;
                    }
                }
            }catch (Exception e){

            }

            try {
                Constructor defaultCon = classType.getDeclaredConstructor();
                defaultCon.setAccessible(true);
                return  defaultCon.newInstance();
            }catch (Exception e){

            }
        }catch (ClassNotFoundException e){

        }

        return null;
    }
}
