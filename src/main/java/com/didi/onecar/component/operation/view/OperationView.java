package com.didi.onecar.component.operation.view;

import android.support.annotation.StringRes;

import com.didi.onecar.base.ContainerComponent;
import com.didi.onecar.component.operation.a.PanelItem;

import java.util.List;

/**
 * SPAN_COUNT is the largest column count. OperationPanelView uses fewer columns when it holds
 * fewer items.
 */
public interface OperationView extends ContainerComponent {

    // 菜单项列数
    int SPAN_COUNT = 4;

    interface SizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    interface ItemClickListener {
        /**
         * isChecked is the cell checkbox state at click time.
         */
        void onItemClick(PanelItem item, boolean isChecked);
    }

    void show();

    void hide();

    /**
     * 重置菜单项
     */
    void setOperations(List<PanelItem> operations);

    /**
     * 监听菜单项点击事件
     */
    void setItemClickListener(ItemClickListener l);

    void setSizeChangeListener(SizeChangeListener l);

    /**
     * 更新菜单项
     */
    void updateOperation(PanelItem item);

    /**
     * 删除菜单项
     *
     * @param id menuId
     */
    void removeOperation(int id);

    /**
     * 插入菜单项
     *
     * @param operation 菜单项
     * @param pos       插入位置
     */
    void insertOperation(PanelItem operation, int pos);

    /**
     * 显示气泡弹窗 - 简单文本
     *
     * @param id   菜单项标识
     * @param text 内容
     */
    void showTipText(int id, String text);

    /**
     * 显示气泡弹窗 - 字符串资源
     */
    void showTipRes(int id, @StringRes int strResId);

    /**
     * 清除气泡弹窗
     */
    void clearTips();

    /**
     * OperationPanelView returns -1 when there is no single sliding marker to read.
     */
    float getSlidingMarkerRotation();

}
