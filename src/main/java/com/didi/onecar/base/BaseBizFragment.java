package com.didi.onecar.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * The home page of a business, shown in the home's business tabs under the pages the business
 * opens over it. Besides a page's lifecycle it tells when it is shown to the user and hidden
 * (onShow, onHidden), when a page is opened over it (onLeaveHome) and when the user is back on it
 * (onBackToHome); its presenters get the same as onPageShow, onPageHide, onLeaveHome and
 * onBackHome.
 */
public abstract class BaseBizFragment extends BaseSidFragment {

    private boolean mShown;

    private boolean mLeftHome;

    /**
     * What the page that sent the user back home passed on (goBackRoot), for the next back home.
     */
    Bundle mBackHomeArguments;

    private final FragmentManager.OnBackStackChangedListener mBackStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    FragmentManager manager = getFragmentManager();
                    if (manager == null) {
                        return;
                    }
                    boolean leftHome = manager.getBackStackEntryCount() > 0;
                    if (leftHome == mLeftHome) {
                        return;
                    }
                    mLeftHome = leftHome;
                    PresenterGroup top = getTopPresenterGroup();
                    if (leftHome) {
                        onLeaveHome();
                        if (top != null && !isDestroyed()) {
                            top.performLeaveHome();
                        }
                    } else {
                        onBackToHome();
                        Bundle arguments = mBackHomeArguments;
                        mBackHomeArguments = null;
                        if (top != null && !isDestroyed()) {
                            top.performBackHome(arguments);
                        }
                    }
                }
            };

    protected abstract PresenterGroup createPresenterGroup();

    @Override
    protected final PresenterGroup onCreateTopPresenter() {
        return createPresenterGroup();
    }

    /**
     * The business id of this home page.
     */
    public String getSid() {
        return currentSID();
    }

    /**
     * The key this business keeps its form data under.
     */
    protected String getStoreKey() {
        return getSid();
    }

    protected void onShow() {
    }

    protected void onHidden() {
    }

    public void onBackToHome() {
    }

    public void onLeaveHome() {
    }

    /**
     * The page's view is gone; what was made for it is to be let go.
     */
    protected void onReset() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            mLeftHome = manager.getBackStackEntryCount() > 0;
            manager.addOnBackStackChangedListener(mBackStackListener);
        }
    }

    @Override
    public void onDestroy() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.removeOnBackStackChangedListener(mBackStackListener);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShown();
    }

    private void updateShown() {
        boolean shown = isResumed() && getUserVisibleHint() && !isHidden() && !isDestroyed();
        if (shown == mShown) {
            return;
        }
        mShown = shown;
        PresenterGroup top = getTopPresenterGroup();
        if (shown) {
            onShow();
            if (top != null) {
                top.performPageShow();
            }
        } else {
            onHidden();
            if (top != null) {
                top.performPageHide();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShown = false;
        onReset();
    }
}
