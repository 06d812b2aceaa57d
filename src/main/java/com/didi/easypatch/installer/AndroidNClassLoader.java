package com.didi.easypatch.installer;

/**
 * The class loader that takes the app's place on Android N and later so patch code is found
 * first. Putting it in place is the device's part; here it only delegates to its parent.
 */
public class AndroidNClassLoader extends ClassLoader {

    public AndroidNClassLoader(ClassLoader parent) {
        super(parent);
    }

    public static boolean instanceOfAndroidNClassLoader(ClassLoader classLoader) {
        return classLoader != null && classLoader.getClass().getName().equals(AndroidNClassLoader.class.getName());
    }
}
