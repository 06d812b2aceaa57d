/*
 * Gives the base HomeTopTitleBar this flavor's look through resource-id overrides: back icon,
 * background color, menu and title images and IM icon, with the title name hidden. It also drives
 * the left button's red dot. setNotice records the wanted visibility and, while showRedNotice is
 * true, shows or hides the dot at once.
 */
package com.didi.sdk.home.view.title;

import android.view.View;

import com.didi.product.br.R;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 标题栏
 */
@ServiceProvider(HomeTopTitleBar.class)
public class GuaranaHomeTopTitleBar extends HomeTopTitleBar {
    /**
     * Gates whether setNotice changes the dot right away; the stored visibility is updated either
     * way.
     */
    private boolean showRedNotice = true;

    @Override
    protected void init() {
        super.init();
        // Runs after super.init() so the base setup is done before the left button's background is
        // made transparent.
        mLeftBtn.setBackgroundResource(R.color.transparent);
    }

    @Override
    public int getLeftButtonResId() {
        return R.drawable.guarana_common_title_bar_ic_back_normal;
    }

    @Override
    protected int getTitleBarBackgorundColorResId() {
        return R.color.guarana_home_titlebar_bg;
    }

    @Override
    protected int getTitleBarTitleLeftImageResource() {
        return R.drawable.guarana_ic_home_title_bar_menu_normal;
    }

    @Override
    protected int getTitleBarTitleImageResource() {
        return R.drawable.guarana_title_bar_ic_title;
    }

    @Override
    protected int getTittleIMMsgResId() {
        return R.drawable.guarana_im_msg_enter_icon;
    }

    @Override
    public boolean canShowTitleName() {
        return false;
    }

    public void showLeftBtnRedNotice() {
        // The null check skips the call when no red-dot view is present.
        if(leftRedDot != null) {
            leftRedDot.setVisibility(View.VISIBLE);
        }
    }

    public void hideLeftBtnRedNotice() {
        if(leftRedDot != null) {
            leftRedDot.setVisibility(View.GONE);
        }
    }


    /**
     * 设置左侧按钮红点提示
     * @param isNotice
     */
    @Override
    public void setNotice(boolean isNotice) {
        // leftRedPointShow keeps the requested state even when showRedNotice holds back the
        // immediate change.
        leftRedPointShow = (isNotice ? View.VISIBLE : View.GONE);
        if(showRedNotice) {
            if (isNotice) {
                showLeftBtnRedNotice();
            } else {
                hideLeftBtnRedNotice();
            }
        }
    }
}
