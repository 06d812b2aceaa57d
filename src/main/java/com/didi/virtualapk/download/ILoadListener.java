/*
 * Callback that receives a plugin load result as one of the three LOAD_ state codes.
 */
package com.didi.virtualapk.download;

public interface ILoadListener {

    public static final int LOAD_FAILED = 0;
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_NOT_EXIST=2;

    /**
     * 插件加载完毕事件
     */
    public void onLoadEnd(int state);
}
