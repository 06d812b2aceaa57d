/*
 * Contract for a single banner card view. A caller gets the Android View, binds or refreshes it
 * from a BannerSingleCardModel, and forwards show, hide and lifecycle events to it. It can also
 * register click, button and progress-finish callbacks through the three nested listener
 * interfaces.
 */
package com.didi.onecar.component.banner.singlecard;

import android.view.View;
import android.widget.TextView;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;

public interface BannerView {

    /**
     * 返回view对象
     */
    public View getView();

    /**
     * 设置view数据
     */
    public void bindData(BannerSingleCardModel model);

    public void onShow();

    public void onHide();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();

    /**
     * 返回显示的view
     */
    public TextView getModifyTextView();

    /**
     * 设置点击事件
     */
    public void setOnBannerClickListener(BannerClickListener bannerClickListener);

    /**
     * 设置按钮点击事件
     */
    public void setOnBannerButtonClickListener(ButtonClickListener buttonClickListener);

    /**
     * 设置进度结束时的回调
     */
    public void setOnProgressFinishListener(ProgressFinishListener progressFinishListener);

    /**
     * 获取点击事件
     */
    public BannerClickListener getOnBannerClickListener();

    /**
     * 可以刷新额外的属性
     */
    public void refreshData(BannerSingleCardModel model);

    /**
     * Callback for a tap on the banner; an implementation may keep it and hand it back through
     * getOnBannerClickListener.
     */
    public interface BannerClickListener {
        void onClick();
    }

    /**
     * Two-button callback that reports cancel and confirm as separate outcomes.
     */
    public interface ButtonClickListener {
        void onCancel();
        void onConfirm();
    }

    public interface ProgressFinishListener {
        void onFinish();
    }
}
