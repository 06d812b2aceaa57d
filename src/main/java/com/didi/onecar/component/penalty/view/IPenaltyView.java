/*
 * Contract for the penalty view. The presenter picks a layout with setViewType, then fills in
 * text, icon, fee and visibility and registers click listeners. The view also exposes start, stop,
 * pause and resume hooks.
 */
package com.didi.onecar.component.penalty.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.didi.onecar.base.ViewProvider;

public interface IPenaltyView extends ViewProvider {
    /**
     * HAS_FEE and NO_FEE each choose one of two layouts; NONE hides both.
     */
    enum ViewType {
        HAS_FEE, NO_FEE, NONE
    }

    void setViewType(ViewType viewType);

    void setIcon(@DrawableRes int iconResId);

    void setIcon(final Drawable iconDrawable);

    void setMessage(CharSequence msg);

    void setCancelFee(double fee);

    void setCancelFee(String fee);

    void setCancelRuleListener(View.OnClickListener listener);

    void setGotoPayVisible(boolean visible);

    void setGotoPayListener(View.OnClickListener listener);

    void setFeedbackCancelReasonVisible(boolean visible);

    void setCancelReasonListener(View.OnClickListener listener);

    void setCancelReasonVisible(boolean visible);

    void setCancelReason(String reason);

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, unlike the boolean setters.
     */
    void setCancelRuleVisible(int visible);

    void setCancelRuleText(String text);

    void onStart();

    void onStop();

    void onPause();

    void onResume();
}
