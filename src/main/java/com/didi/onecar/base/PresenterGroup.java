package com.didi.onecar.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A presenter holding the presenters of a page's components. The page's top group is handed the
 * page's lifecycle by its fragment and passes each step on: first to itself, then to its children
 * in the order they were added (removal and back requests go the other way). A child added after
 * the group joined its page joins at once.
 */
public abstract class PresenterGroup<V> extends IPresenter<V> {

    /**
     * The arguments of the page, handed to each child's onAdd.
     */
    protected final Bundle mArguments;

    /**
     * The page's fragment; set on the top group only.
     */
    Fragment mHost;

    private final List<IPresenter> mChildren = new ArrayList<IPresenter>();

    private boolean mAdded;

    private int mLastRequestId;

    public PresenterGroup(Context context, Bundle arguments) {
        super(context);
        mArguments = arguments;
    }

    public void addChild(IPresenter child) {
        if (child == null || mChildren.contains(child)) {
            return;
        }
        child.mParent = this;
        child.mRequestId = nextRequestId();
        mChildren.add(child);
        if (mAdded) {
            child.performAdd(mArguments);
        }
    }

    public void removeChild(IPresenter child) {
        if (child == null || !mChildren.remove(child)) {
            return;
        }
        if (mAdded) {
            child.performRemove();
        }
        child.mParent = null;
    }

    private int nextRequestId() {
        IPresenter root = getRoot();
        if (root instanceof PresenterGroup) {
            PresenterGroup top = (PresenterGroup) root;
            // Request codes of the support library's fragments take 16 bits.
            top.mLastRequestId = top.mLastRequestId % ((1 << (16 - REQUEST_CODE_BITS)) - 1) + 1;
            return top.mLastRequestId;
        }
        return 0;
    }

    private List<IPresenter> children() {
        return new ArrayList<IPresenter>(mChildren);
    }

    @Override
    void performAdd(Bundle arguments) {
        // the children onAdd adds join at once; only those added before are handed on here
        List<IPresenter> children = children();
        mAdded = true;
        super.performAdd(arguments);
        for (IPresenter child : children) {
            child.performAdd(mArguments);
        }
    }

    @Override
    void performRemove() {
        List<IPresenter> children = children();
        for (int i = children.size() - 1; i >= 0; i--) {
            children.get(i).performRemove();
        }
        super.performRemove();
        mAdded = false;
    }

    void performPageStart() {
        onPageStart();
        for (IPresenter child : children()) {
            if (child instanceof PresenterGroup) {
                ((PresenterGroup) child).performPageStart();
            } else {
                child.onPageStart();
            }
        }
    }

    void performPageResume() {
        onPageResume();
        for (IPresenter child : children()) {
            if (child instanceof PresenterGroup) {
                ((PresenterGroup) child).performPageResume();
            } else {
                child.onPageResume();
            }
        }
    }

    void performPagePause() {
        onPagePause();
        for (IPresenter child : children()) {
            if (child instanceof PresenterGroup) {
                ((PresenterGroup) child).performPagePause();
            } else {
                child.onPagePause();
            }
        }
    }

    void performPageStop() {
        onPageStop();
        for (IPresenter child : children()) {
            if (child instanceof PresenterGroup) {
                ((PresenterGroup) child).performPageStop();
            } else {
                child.onPageStop();
            }
        }
    }

    void performPageShow() {
        onPageShow();
        for (IPresenter child : children()) {
            if (child instanceof PresenterGroup) {
                ((PresenterGroup) child).performPageShow();
            } else {
                child.onPageShow();
            }
        }
    }

    void performPageHide() {
        onPageHide();
        for (IPresenter child : children()) {
            if (child instanceof PresenterGroup) {
                ((PresenterGroup) child).performPageHide();
            } else {
                child.onPageHide();
            }
        }
    }

    void performLeaveHome() {
        onLeaveHome();
        for (IPresenter child : children()) {
            if (child instanceof PresenterGroup) {
                ((PresenterGroup) child).performLeaveHome();
            } else {
                child.onLeaveHome();
            }
        }
    }

    void performBackHome(Bundle bundle) {
        onBackHome(bundle);
        for (IPresenter child : children()) {
            if (child instanceof PresenterGroup) {
                ((PresenterGroup) child).performBackHome(bundle);
            } else {
                child.onBackHome(bundle);
            }
        }
    }

    /**
     * Offers the back request to the children, the last added first, then to this group. When
     * nobody in the page takes it, the top group leaves the page.
     */
    @Override
    public boolean dispatchBackPressed(BackType type) {
        List<IPresenter> children = children();
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i).dispatchBackPressed(type)) {
                return true;
            }
        }
        if (onBackPressed(type)) {
            return true;
        }
        if (mParent == null) {
            FragmentRouter router = getPageSwitcher();
            return router != null && router.popFragment();
        }
        return false;
    }

    @Override
    boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (super.dispatchActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        for (IPresenter child : children()) {
            if (child.dispatchActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    @Override
    void dispatchDialogAction(int dialogId, int action) {
        for (IPresenter child : children()) {
            child.dispatchDialogAction(dialogId, action);
        }
        onDialogAction(dialogId, action);
    }
}
