package com.didi.sdk.home;

import android.view.View;
import android.widget.ImageView;

/**
 * Controls one title bar: its text, custom container, notice view, slide and fade progress,
 * blocked scrolling and height.
 */
public interface ITitleBarDelegate {

    //设置title 信息
    void updateTitle(String product);


    //设置定制的titleContainer
    void setCustomerTitleBar(View titleContainerView);

    /**
     * 设置titleBar的位移
     * @param progress = 1 表示出现， progress = 0 表示消失
     */
    void setAnimationProgress(float progress);

    /**
     * 设置titleBar 透明度
     * 1 表示出现， 0 表示消失
     * @param height
     * @param statusBarHeight
     */
    void setAlphaProgress(float height, int statusBarHeight);

    /**
     * 填充出发页Title
     * @param isDestination1
     */
    void fillAddressUpdateTitleBar(int isDestination1, View.OnClickListener clickListener);


    /**
     * 填充出发页Title
     */
    void fillAddressUpdateTitleBar(View.OnClickListener clickListener);

    /**
     * 填充出发页Notice部分的视图
     * @param titleBarNoticeView
     */
    void setTitleBarNoticeView(View titleBarNoticeView);

    /**
     * 恢复titleBar为默认状态
     */
    void restoreTitleBar();

    /**
     * 设置是否能滑动
     * @param disable
     */
    void setBlockvent(boolean disable);

    /**
     * 获取titlebar 高度
     * @return
     */
    int getTitleHeight();


    /**
     * 获取titlebar 高度
     */
    void getTitleHeight(TitleHeightListener listener);

     ImageView getLeftIv();

    /**
     * Callback form of getTitleHeight. getHeight receives the title bar height as its single int
     * argument.
     */
    public interface TitleHeightListener {
        void getHeight(int height);
    }


}
