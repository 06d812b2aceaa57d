package com.didi.security.wireless;

import android.content.Context;

import com.didi.hotpatch.Hack;

/**
 * 用于加解密、加签及存储的本地组件
 */
public abstract class SecurityCipher {

    private static SecurityCipher instance;

    /**
     * Boolean.FALSE unboxes to false, so this block never runs and only keeps a reference to Hack.
     */
    public SecurityCipher() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 加密串
     * 
     * @param str
     * @return
     * @throws DAQException
     */
    public abstract String encrypt(String str) throws DAQException;

    /**
     * 解密串
     * 
     * @param str
     * @return
     * @throws DAQException
     */
    public abstract String decrypt(String str) throws DAQException;

    /**
     * 数据加签
     * 
     * @param data
     * @return
     * @throws DAQException
     */
    public abstract String sign(String data) throws DAQException;

    /**
     * 往存储中存放字符数据
     * 
     * @param key
     * @param value
     * @return
     * @throws DAQException
     */
    public abstract int putString(String key, String value) throws DAQException;

    /**
     * 从存储中取出字符串
     * 
     * @param key
     * @return
     * @throws DAQException
     */
    public abstract String getString(String key) throws DAQException;

    /**
     * 从存储中删除字符串
     * 
     * @param key
     * @throws DAQException
     */
    public abstract void removeString(String key) throws DAQException;

    /**
     * 用于获取实例，此处为空实现，始终返回null
     */
    public static SecurityCipher getInstance(Context context, String appKey) {
        // Every caller gets null here. Code using this factory must handle a missing cipher rather
        // than call encrypt, decrypt, sign or the storage methods on the result.
        return null;
    }
}
