package com.didi.onecar.base;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.didi.onecar.base.dialog.DefaultDialogController;
import com.didi.onecar.base.dialog.DialogInfo2;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.INavigation;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of a business (identified by its SID, the business id): it makes its top PresenterGroup
 * (onCreateTopPresenter) and hands it the page's lifecycle, shows the dialogs and toasts its
 * presenters ask for, and moves between the business's pages through the home's navigation
 * (it is the FragmentRouter of its presenters). Subclasses build their view in onCreateViewImpl
 * and get onFirstLayoutDone once it is laid out.
 */
public abstract class BaseSidFragment extends Fragment implements com.didi.sdk.app.IComponent, DialogPage,
        FragmentRouter {

    /**
     * The arguments' key of the callback a page started with startFragmentWithCallback hands
     * its result to.
     */
    static final String EXTRA_CALLBACK_ID = "extra_fragment_callback_id";

    private static final Map<Integer, FragmentCallback> CALLBACKS = new HashMap<Integer, FragmentCallback>();

    private static int sLastCallbackId;

    private BusinessContext mBusinessContext;

    private PresenterGroup mTopPresenter;

    private DefaultDialogController mDialogController;

    private String mSid;

    private boolean mDestroyed;

    private ViewTreeObserver.OnGlobalLayoutListener mFirstLayoutListener;

    /* ---------- what subclasses give ---------- */

    protected abstract PresenterGroup onCreateTopPresenter();

    protected abstract View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void onDestroyViewImpl() {
    }

    protected void onFirstLayoutDone() {
    }

    protected void onStartImpl() {
    }

    protected void onResumeImpl() {
    }

    protected void onPauseImpl() {
    }

    protected void onStopImpl() {
    }

    /**
     * Called once the page knows its SID.
     */
    protected void onSIDPopulated(String sid) {
    }

    protected Animator offerEnterAnimation() {
        return null;
    }

    protected Animator offerExitAnimation() {
        return null;
    }

    /**
     * A button of one of the page's dialogs was clicked; true when the page handled it, else its
     * presenters get it.
     */
    protected boolean onDialogAction(int dialogId, int action) {
        return false;
    }

    /* ---------- the page's business ---------- */

    @Override
    public void setBusinessContext(BusinessContext businessContext) {
        mBusinessContext = businessContext;
    }

    @Override
    public BusinessContext getBusinessContext() {
        return mBusinessContext != null ? mBusinessContext : GlobalContext.getBusinessContext();
    }

    /**
     * The SID of the page: the arguments' sub SID, else their business id, else the business
     * context's.
     */
    public String currentSID() {
        if (mSid == null) {
            Bundle args = getArguments();
            String sid = args != null ? args.getString(ExtendedBundleAware.EXTRA_SUB_SID) : null;
            if (TextUtils.isEmpty(sid) && args != null) {
                sid = args.getString(BusinessInfo.BUNDLE_KEY_BUSINESS_ID);
            }
            BusinessContext context = getBusinessContext();
            if (TextUtils.isEmpty(sid) && context != null && context.getBusinessInfo() != null) {
                sid = context.getBusinessInfo().getBusinessId();
            }
            mSid = sid;
        }
        return mSid;
    }

    /**
     * True from the moment the page's view is torn down.
     */
    public boolean isDestroyed() {
        return mDestroyed;
    }

    PresenterGroup getTopPresenterGroup() {
        return mTopPresenter;
    }

    /* ---------- lifecycle ---------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = currentSID();
        if (sid != null) {
            onSIDPopulated(sid);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDestroyed = false;
        // Made once the subclass's onCreate has run: its presenter group reads what that sets.
        if (mTopPresenter == null) {
            mTopPresenter = onCreateTopPresenter();
            if (mTopPresenter != null) {
                mTopPresenter.mHost = this;
            }
        }
        final View view = onCreateViewImpl(inflater, container, savedInstanceState);
        if (mTopPresenter != null) {
            mTopPresenter.setIView(this);
            mTopPresenter.performAdd(getArguments());
        }
        if (view != null) {
            mFirstLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mFirstLayoutListener = null;
                    if (!mDestroyed) {
                        onFirstLayoutDone();
                    }
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(mFirstLayoutListener);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartImpl();
        if (mTopPresenter != null) {
            mTopPresenter.performPageStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeImpl();
        if (mTopPresenter != null) {
            mTopPresenter.performPageResume();
        }
    }

    @Override
    public void onPause() {
        if (mTopPresenter != null) {
            mTopPresenter.performPagePause();
        }
        onPauseImpl();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mTopPresenter != null) {
            mTopPresenter.performPageStop();
        }
        onStopImpl();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTopPresenter != null) {
            mTopPresenter.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        mDestroyed = true;
        View view = getView();
        if (view != null && mFirstLayoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mFirstLayoutListener);
            mFirstLayoutListener = null;
        }
        if (mDialogController != null) {
            mDialogController.dismissCurrent();
        }
        PresenterGroup top = mTopPresenter;
        // The page's presenters go with its view; the next view gets a new group.
        mTopPresenter = null;
        if (top != null) {
            top.performRemove();
        }
        onDestroyViewImpl();
        super.onDestroyView();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator = enter ? offerEnterAnimation() : offerExitAnimation();
        return animator != null ? animator : super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Lets a view draw outside its parents up to the root: none of the parents between them clips
     * its children.
     */
    protected void parentNoClipChildren(RelativeLayout root, View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.setClipChildren(false);
            group.setClipToPadding(false);
            if (group == root) {
                break;
            }
            parent = group.getParent();
        }
    }

    /* ---------- DialogPage ---------- */

    private DefaultDialogController dialogController() {
        if (mDialogController == null) {
            mDialogController = new DefaultDialogController(getBusinessContext(), this);
        }
        return mDialogController;
    }

    @Override
    public void showDialog(DialogInfo2 dialogInfo) {
        if (!mDestroyed && getActivity() != null) {
            dialogController().showDialog(dialogInfo);
        }
    }

    @Override
    public void dismissDialog(int dialogType) {
        if (mDialogController != null) {
            mDialogController.dismissDialogById(dialogType);
        }
    }

    @Override
    public boolean isDialogShowing() {
        return mDialogController != null && mDialogController.isDialogShowing();
    }

    @Override
    public void showToast(ToastHandler.ToastInfo toast) {
        ToastHandler.show(getContext(), toast);
    }

    @Override
    public void onDialogClicked(int dialogType, int clickedButton) {
        if (!onDialogAction(dialogType, clickedButton) && mTopPresenter != null) {
            mTopPresenter.dispatchDialogAction(dialogType, clickedButton);
        }
    }

    /**
     * Shows or hides the back button of the page's title bar.
     */
    @Override
    public void setBackVisible(boolean visible) {
        CommonTitleBar titleBar = findTitleBar(getView());
        if (titleBar != null) {
            titleBar.setLeftVisible(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the title of the page's title bar.
     */
    @Override
    public void setTitle(String title) {
        CommonTitleBar titleBar = findTitleBar(getView());
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    private static CommonTitleBar findTitleBar(View view) {
        if (view instanceof CommonTitleBar) {
            return (CommonTitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CommonTitleBar found = findTitleBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /* ---------- FragmentRouter ---------- */

    private INavigation navigation() {
        BusinessContext context = getBusinessContext();
        return context != null ? context.getNavigation() : null;
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode, Bundle extendedBundle) {
        if (extendedBundle != null) {
            intent.putExtras(extendedBundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean startIntentWithCallback(Intent intent, FragmentCallback c) {
        if (c != null) {
            synchronized (CALLBACKS) {
                sLastCallbackId++;
                CALLBACKS.put(sLastCallbackId, c);
                intent.putExtra(EXTRA_CALLBACK_ID, sLastCallbackId);
            }
        }
        return startIntent(intent);
    }

    /**
     * Opens the page the intent names: a fragment of the business over the home, or an
     * activity.
     */
    @Override
    public boolean startIntent(Intent intent) {
        INavigation navigation = navigation();
        if (navigation == null || intent == null) {
            return false;
        }
        navigation.transition(getBusinessContext(), intent);
        return true;
    }

    @Override
    public boolean startFragment(Class<? extends Fragment> clazz, Bundle extendedBundle) {
        return startFragmentWithCallback(clazz, extendedBundle, null);
    }

    @Override
    public boolean startFragmentWithCallback(Class<? extends Fragment> clazz, Bundle extendedBundle,
                                             FragmentCallback callback) {
        if (clazz == null || getContext() == null) {
            return false;
        }
        Intent intent = new Intent(getContext(), clazz);
        if (extendedBundle != null) {
            intent.putExtras(extendedBundle);
        }
        return startIntentWithCallback(intent, callback);
    }

    /**
     * Leaves this page (the page over the home that was opened last).
     */
    @Override
    public boolean popFragment() {
        INavigation navigation = navigation();
        FragmentManager manager = getFragmentManager();
        if (navigation == null || manager == null || manager.getBackStackEntryCount() == 0) {
            return false;
        }
        navigation.popBackStack();
        return true;
    }

    /**
     * Leaves this page and hands the data to the callback it was started with, else to the page
     * it goes back to.
     */
    @Override
    public boolean popFragmentWithBundle(Bundle data) {
        FragmentCallback callback = null;
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_CALLBACK_ID)) {
            synchronized (CALLBACKS) {
                callback = CALLBACKS.remove(args.getInt(EXTRA_CALLBACK_ID));
            }
        }
        FragmentManager manager = getFragmentManager();
        boolean popped = popFragment();
        if (!popped) {
            return false;
        }
        if (callback != null) {
            callback.onResult(data);
        } else if (manager != null) {
            List<Fragment> fragments = manager.getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != this && fragment instanceof FragmentRouter && fragment.isAdded()
                        && !fragment.isHidden()) {
                    ((FragmentRouter) fragment).handleBundle(data);
                    break;
                }
            }
        }
        return true;
    }

    /**
     * A page this one opened went back to it with data: its presenters get it as onBackHome.
     */
    @Override
    public boolean handleBundle(Bundle bundle) {
        if (mTopPresenter == null || mDestroyed) {
            return false;
        }
        mTopPresenter.performBackHome(bundle);
        return true;
    }

    /**
     * Whether no page of the business lies over this one.
     */
    @Override
    public boolean isTopPage() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return false;
        }
        int count = manager.getBackStackEntryCount();
        if (count == 0) {
            return true;
        }
        return getClass().getName().equals(manager.getBackStackEntryAt(count - 1).getName());
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    /**
     * Leaves every page of the business, back to its home, whose presenters get the arguments in
     * onBackHome.
     */
    void goBackRoot(Bundle arguments) {
        INavigation navigation = navigation();
        FragmentManager manager = getFragmentManager();
        if (navigation != null && manager != null && manager.getBackStackEntryCount() > 0) {
            if (arguments != null && getActivity() != null) {
                passBackHomeArguments(getActivity().getSupportFragmentManager(), arguments);
            }
            navigation.popBackStack(manager.getBackStackEntryCount());
        }
    }

    private static void passBackHomeArguments(FragmentManager manager, Bundle arguments) {
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseBizFragment) {
                ((BaseBizFragment) fragment).mBackHomeArguments = arguments;
            }
            if (fragment != null && fragment.isAdded()) {
                passBackHomeArguments(fragment.getChildFragmentManager(), arguments);
            }
        }
    }
}
