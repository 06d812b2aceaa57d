package com.didi.onecar.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.didi.onecar.base.dialog.DialogInfo2;

/**
 * The presenter of a component: it holds the component's view (V), gets the page's lifecycle from
 * the PresenterGroup it is added to, and talks to other components through EventBus2. The page
 * (its host fragment) is reached through the group at the top of the tree.
 */
public abstract class IPresenter<V> {

    /**
     * What asked to go back: the title bar's back arrow or the device's back key.
     */
    public enum BackType {
        TopLeft,
        BackKey
    }

    /**
     * The lowest bits of a request code are the presenter's own code; the bits above name the
     * presenter, so the host's activity result finds its way back.
     */
    static final int REQUEST_CODE_BITS = 8;

    protected Context mContext;

    protected V mView;

    protected final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * The group this presenter was added to; null for the page's top group.
     */
    protected PresenterGroup mParent;

    /**
     * True once the presenter has left its page; events arriving later are to be dropped.
     */
    protected boolean mRemoved;

    /**
     * Set by the group when the presenter is added; names it in request codes.
     */
    int mRequestId;

    public IPresenter(Context context) {
        mContext = context;
    }

    public void setIView(V view) {
        mView = view;
    }

    /* ---------- lifecycle, called by the group ---------- */

    protected void onAdd(Bundle arguments) {
    }

    protected void onRemove() {
    }

    protected void onPageStart() {
    }

    protected void onPageResume() {
    }

    protected void onPagePause() {
    }

    protected void onPageStop() {
    }

    protected void onPageShow() {
    }

    protected void onPageHide() {
    }

    protected void onLeaveHome() {
    }

    protected void onBackHome(Bundle bundle) {
    }

    /**
     * @return true when the presenter handled the back request.
     */
    protected boolean onBackPressed(BackType type) {
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A button of a dialog shown by the page was clicked; every presenter of the page hears it and
     * acts on its own dialogs' ids.
     */
    protected void onDialogAction(int dialogId, int action) {
    }

    void performAdd(Bundle arguments) {
        mRemoved = false;
        onAdd(arguments);
    }

    void performRemove() {
        onRemove();
        mRemoved = true;
    }

    public boolean dispatchBackPressed(BackType type) {
        return onBackPressed(type);
    }

    boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode >> REQUEST_CODE_BITS) != mRequestId) {
            return false;
        }
        onActivityResult(requestCode & ((1 << REQUEST_CODE_BITS) - 1), resultCode, data);
        return true;
    }

    void dispatchDialogAction(int dialogId, int action) {
        onDialogAction(dialogId, action);
    }

    /* ---------- events ---------- */

    protected <T> void subscribe(String event, EventBus2.EventListener2<T> listener) {
        EventBus2.getInstance().register(event, listener);
    }

    protected <T> void unsubscribe(String event, EventBus2.EventListener2<T> listener) {
        EventBus2.getInstance().unregister(event, listener);
    }

    protected void doPublish(String event) {
        EventBus2.getInstance().publish(event);
    }

    protected void doPublish(String event, Object data) {
        EventBus2.getInstance().publish(event, data);
    }

    /* ---------- the page ---------- */

    /**
     * The top group of this presenter's tree (this one when it has no group).
     */
    IPresenter getRoot() {
        IPresenter root = this;
        while (root.mParent != null) {
            root = root.mParent;
        }
        return root;
    }

    /**
     * The fragment of the page, or null before the page took the tree.
     */
    protected Fragment getHost() {
        IPresenter root = getRoot();
        return root instanceof PresenterGroup ? ((PresenterGroup) root).mHost : null;
    }

    /**
     * Moves between the pages of the business, or null without a host page.
     */
    protected FragmentRouter getPageSwitcher() {
        Fragment host = getHost();
        return host instanceof FragmentRouter ? (FragmentRouter) host : null;
    }

    /**
     * Opens the page of the given fragment class of the business with the given arguments.
     */
    protected void forward(Class<? extends Fragment> page, Bundle arguments) {
        FragmentRouter router = getPageSwitcher();
        if (router != null && page != null) {
            Intent intent = new Intent(mContext, page);
            if (arguments != null) {
                intent.putExtras(arguments);
            }
            router.startIntent(intent);
        }
    }

    /**
     * Leaves this page for the one before it.
     */
    protected void goBack() {
        FragmentRouter router = getPageSwitcher();
        if (router != null) {
            router.popFragment();
        }
    }

    /**
     * Leaves this page for the one before it, handing it the bundle.
     */
    protected void goBack(Bundle bundle) {
        FragmentRouter router = getPageSwitcher();
        if (router != null) {
            router.popFragmentWithBundle(bundle);
        }
    }

    /**
     * Leaves every page of the business and goes back to its home.
     */
    protected void goBackRoot() {
        goBackRoot(null);
    }

    /**
     * Goes back to the home of the business, whose presenters get the arguments in onBackHome.
     */
    protected void goBackRoot(Bundle arguments) {
        Fragment host = getHost();
        if (host instanceof BaseSidFragment) {
            ((BaseSidFragment) host).goBackRoot(arguments);
        }
    }

    /**
     * The code to start an activity with from the host so that its result comes back to this
     * presenter's onActivityResult with the given code.
     */
    protected int requestCodeForHost(int requestCode) {
        return (mRequestId << REQUEST_CODE_BITS) | (requestCode & ((1 << REQUEST_CODE_BITS) - 1));
    }

    protected void startActivity(Intent intent) {
        Fragment host = getHost();
        if (host != null && host.getActivity() != null) {
            host.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        Fragment host = getHost();
        if (host != null && host.getActivity() != null) {
            host.startActivityForResult(intent, requestCodeForHost(requestCode), options);
        }
    }

    protected void showDialog(DialogInfo2 info) {
        DialogPage page = getDialogPage();
        if (page != null) {
            page.showDialog(info);
        }
    }

    protected void dismissDialog(int dialogId) {
        DialogPage page = getDialogPage();
        if (page != null) {
            page.dismissDialog(dialogId);
        }
    }

    protected void showToast(ToastHandler.ToastInfo toast) {
        DialogPage page = getDialogPage();
        if (page != null) {
            page.showToast(toast);
        }
    }

    /**
     * True while the page shows one of its dialogs.
     */
    protected boolean isDialogShowing() {
        DialogPage page = getDialogPage();
        return page != null && page.isDialogShowing();
    }

    private DialogPage getDialogPage() {
        Fragment host = getHost();
        return host instanceof DialogPage ? (DialogPage) host : null;
    }
}
