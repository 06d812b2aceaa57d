package com.didi.onecar.component.evaluateentra.view;

import android.view.View;

import com.didi.onecar.base.ViewProvider;

/**
 * In EvaluateEntranceView, empty text is ignored and setLevel works only in star mode.
 */
public interface EvaluateEntranceViewInterface extends ViewProvider {
    /**
     * 设置文本文字
     * @param text 显示的文字
     */
    void setText(CharSequence text);

    /**
     * 设置点击回调
     * @param clickListener 回调listener
     */
    void setOnClickListener(View.OnClickListener clickListener);

    /**
     * 设置星星等级
     * @param level 设置等级
     */
    void setLevel(int level);
}
