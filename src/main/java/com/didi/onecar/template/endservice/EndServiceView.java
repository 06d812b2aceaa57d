/*
 * View contract for the end-service page: adding base components by type, optionally into a given
 * ViewGroup, showing the banner and sub pages, expanding or collapsing the bottom bar, and
 * destroying the page.
 */
package com.didi.onecar.template.endservice;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseView;
import com.didi.onecar.base.DialogPage;
import com.didi.onecar.base.SubPageModel;

public interface EndServiceView extends BaseView, DialogPage {
    void addBaseComponent(String componentType);
    void addBaseComponent(String componentType, ViewGroup viewGroup);

    void showBannerView();

    void showSubPage(SubPageModel.SubPage subPage);

    void destroyPage();

    void expandOrCollapseBottomBar(boolean isExpand);
}
