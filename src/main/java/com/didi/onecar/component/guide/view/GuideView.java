/*
 * Contract between the guide screen's view and its presenter. Content setters and progress control
 * go in, and four single-method listeners carry agreement clicks, checkbox changes, button clicks
 * and page selections back out. In GuideLayout, initView must come before the content setters,
 * which are ignored until then.
 */
package com.didi.onecar.component.guide.view;

import android.support.v4.view.PagerAdapter;

import com.didi.onecar.base.ViewProvider;

public interface GuideView extends ViewProvider {

    interface AgreementClickListener {
        void onAgreementClick();
    }

    interface CheckChangeListener {
        void onCheckChanged(boolean isChecked);
    }

    interface ButtonClickListener {
        /**
         * isChecked is the checkbox state when the button was clicked, so the handler need not
         * query the view.
         */
        void onButtonClick(boolean isChecked);
    }

    interface PageSelectListener {
        void onPageSelected(int position);
    }

    void initView();

    void setTitle(String title);

    void setSubTitle(String subTitle);

    void setBtnText(String text);

    void setCheckBoxText(String text);

    void setAgreementText(String text);

    void setAdapter(PagerAdapter adapter);

    void setOnCheckChangeListener(CheckChangeListener listener);

    void setOnButtonClickListener(ButtonClickListener listener);

    void setOnPageSelectListener(PageSelectListener listener);

    void setOnAgreementClickListener(AgreementClickListener listener);

    void setGuideViewVisibility(boolean visible);

    void setChecked(boolean checked);

    void setButtonClickable(boolean clickable);

    void showProgress(String content);

    void dismissProgress();

    boolean isChecked();

}
