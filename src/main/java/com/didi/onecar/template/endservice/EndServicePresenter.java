/*
 * Runs the end-service page as a sequence of sub pages. On add, it gets a navigator from a
 * sub-page component created by the view, then maps the start bundle's index and each later
 * "end_service" event to a page. Each applied page decides whether back presses pass through and
 * whether the back button shows. Back presses that pass return to the root, and removal resets the
 * bottom-bar preference and destroys the page.
 */
package com.didi.onecar.template.endservice;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.base.SharedPrefsHelper;
import com.didi.onecar.base.SubPageNavigator;
import com.didi.onecar.component.subpage.SubPageComponent;
import com.didi.onecar.util.Logger2;

public class EndServicePresenter extends PresenterGroup<EndServiceView> {
    private static final String TAG = "EndServicePresenter";
    private SubPageNavigator subPageNavigator;
    /**
     * Starts false, so every back press is swallowed until a sub page with backEnabled true has
     * been applied.
     */
    private boolean backEnabled;

    public EndServicePresenter(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // Casts whatever the view creates to SubPageComponent; a null navigator makes
        // initFirstPage and the event listener do nothing.
        subPageNavigator = ((SubPageComponent) mView.createComponent("type_sub_page_navigator")).getSubPageNavigator();
        subscribe("end_service", eventListener);
        initBanner(bundle);
        initFirstPage(bundle);
    }

    private void initFirstPage(Bundle bundle) {
        // The first page is applied only when the index key is present; the default 0 applies only
        // if the stored value is not an int.
        if (bundle != null && bundle.containsKey("extra_end_service_first_view") && subPageNavigator != null) {
            final int index = bundle.getInt("extra_end_service_first_view", 0);
            applySubPage(subPageNavigator.getInitPage(index));
        }
    }

    private void applySubPage(final SubPageNavigator.Page subPage) {
        // A null page, from an unknown event or index, changes neither the back state nor the
        // shown page.
        if (subPage == null) {
            Logger2.logWithTag(TAG, "sub page is null");
        } else {
            Logger2.logWithTag(TAG, "back enable : " + subPage.backEnabled);
            Logger2.logWithTag(TAG, "back visible : " + subPage.backVisible);
            setBackEnabled(subPage.backEnabled);
            // A disabled back also hides the button: backEnabled false gives visible false
            // whatever backVisible is, while backEnabled true uses backVisible.
            setBackVisible(subPage.backEnabled ? subPage.backVisible : subPage.backEnabled);
            mView.showSubPage(subPage);
        }

    }

    private void initBanner(Bundle bundle) {
        if (bundle != null && bundle.containsKey("extra_end_service_show_banner")) {
            boolean showBanner = bundle.getBoolean("extra_end_service_show_banner");
            if (showBanner) {
                mView.showBannerView();
            }
        }
    }

    public boolean isServiceEnabled() {
        return SharedPrefsHelper.isBottomBarCollapsed(mContext);
    }

    public void setServiceEnabled(boolean enabled) {
        SharedPrefsHelper.setBottomBarCollapsed(mContext, enabled);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Clears the collapsed preference on removal, then has the view tear down its page.
        SharedPrefsHelper.setBottomBarCollapsed(mContext, false);
        unsubscribe("end_service", eventListener);
        mView.destroyPage();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
    }

    private EventBus2.EventListener2<String> eventListener = new EventBus2.EventListener2<String>() {
        @Override
        public void onEvent(String key, String event) {
            Logger2.logWithTag(TAG, "event : " + event);
            if (subPageNavigator != null) {
                final SubPageNavigator.Page subPage = subPageNavigator.getSubPageByEvent(event);
                applySubPage(subPage);
            }
        }
    };

    @Override
    public boolean onBackPressed(IPresenter.BackType type) {
        goBackRoot();
        return true;
    }

    @Override
    public boolean dispatchBackPressed(IPresenter.BackType type) {
        // Reports the press as handled so that nothing below sees it while back is disabled.
        if (!backEnabled) {
            Logger2.logWithTag(TAG, "back event blocked : " + type);
            return true;
        }
        return super.dispatchBackPressed(type);
    }

    private void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    private void setBackVisible(boolean visible) {
        mView.setBackVisible(visible);
    }

}
