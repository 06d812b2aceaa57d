/*
 * Callback through which an adapter reports a changed selection count.
 */
package com.didi.sdk.sidebar.history.adapter;

public interface InoiceCountListener {
    /**
     * 更新待开发票数量
     */
    void onSelectCountChange(int size);
}
