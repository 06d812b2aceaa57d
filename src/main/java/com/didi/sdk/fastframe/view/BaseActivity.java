/*
 * Builds each page from one frame layout holding a title bar, a content area and an empty view;
 * the page's own layout is routed into the content area by the overridden setContentView. The view
 * fields are only set in onCreate, so a subclass must call super.onCreate before setContentView or
 * any title or IView method, or those calls hit null fields. @SavedInstance fields are saved in
 * onSaveInstanceState and written back at the end of onCreate through BaseDriverBarView. Every
 * IView call is forwarded to one ViewHelper, which owns this page's progress dialog and alert
 * dialog, and onDestroy closes the progress dialog.
 */
package com.didi.sdk.fastframe.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.fastframe.presenter.IPresenter;
import com.didi.sdk.login.view.CommonDialog;

import java.lang.reflect.Constructor;

/**
 * Base of the MVP pages: a title bar (back, title text or a view of the page's own, one menu
 * text), the content the page sets with setContentView, and an empty view shown instead of it.
 * It saves and restores the page's @SavedInstance fields, makes its presenter (getPresenter)
 * and does the IView work.
 */
public abstract class BaseActivity extends FragmentActivity implements IView {
    /**
     * One helper per page, so a second progress dialog or alert dialog replaces this page's first
     * instead of stacking on it.
     */
    private final ViewHelper helper = new ViewHelper();
    private ViewGroup titleLayout;
    private ImageView backView;
    private TextView titleText;
    private FrameLayout titleViewHolder;
    private TextView menuView;
    private FrameLayout contentLayout;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass method because this class's own setContentView fills contentLayout,
        // which does not exist yet at this point.
        super.setContentView(R.layout.core_fastframe_activity);
        titleLayout = (ViewGroup) findViewById(R.id.fastframe_title_layout);
        backView = (ImageView) findViewById(R.id.fastframe_title_back);
        titleText = (TextView) findViewById(R.id.fastframe_title_text);
        titleViewHolder = (FrameLayout) findViewById(R.id.fastframe_title_view);
        menuView = (TextView) findViewById(R.id.fastframe_title_menu);
        contentLayout = (FrameLayout) findViewById(R.id.fastframe_content);
        emptyView = (TextView) findViewById(R.id.fastframe_empty);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through onBackPressed, so a page's override of it also
                // handles the title bar's back.
                onBackPressed();
            }
        });
        // Shows the activity label or any title set before onCreate; later title changes reach the
        // bar through onTitleChanged.
        titleText.setText(getTitle());
        // Runs after the views exist but before a subclass's onCreate continues past its super
        // call, so the subclass already sees its restored fields; on a first start the bundle is
        // null and nothing changes.
        BaseDriverBarView.restoreState(savedInstanceState, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fields that are null at this point are not saved, and on restore they keep whatever
        // value they have then.
        BaseDriverBarView.saveState(outState, this);
    }

    /** The page's own layout goes into the content area. */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes a second call replace the page layout instead of adding to it;
        // inflate with attachToRoot true adds the inflated root to contentLayout.
        contentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    /** A presenter of the class, made with its (Context, view) constructor for this page. */
    @SuppressWarnings("unchecked")
    protected <P extends IPresenter> P getPresenter(Class<P> presenterClass) {
        // getConstructors returns public constructors only. A constructor matches when its first
        // parameter accepts a Context (Context or a supertype of it) and this page is an instance
        // of its second, e.g. (Context, IListView) matches a ListActivity. The first match found
        // is used.
        for (Constructor<?> constructor : presenterClass.getConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == 2 && params[0].isAssignableFrom(Context.class) && params[1].isInstance(this)) {
                try {
                    // Any failure inside newInstance, including an exception thrown by the
                    // presenter's constructor, surfaces as IllegalStateException.
                    return (P) constructor.newInstance(this, this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("can't make presenter " + presenterClass.getName(), e);
                }
            }
        }
        throw new IllegalArgumentException(presenterClass.getName() + " has no (Context, view) constructor for " + getClass().getName());
    }

    public ViewGroup getTitleLayout() {
        return titleLayout;
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    public void setToolbarVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Guards against title changes that arrive before onCreate has found the title text view.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /** A view of the page's own in place of the title text. */
    public void setTitle(View titleView) {
        // Only the previous custom view is removed; a null view just clears it. The title text is
        // not hidden here, so setTitleTextVisible controls whether both show.
        titleViewHolder.removeAllViews();
        if (titleView != null) {
            titleViewHolder.addView(titleView);
        }
    }

    public void setTitleViewVisible(boolean visible) {
        titleViewHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleTextVisible(boolean visible) {
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Whether the back button shows. */
    public void setNavigationBack(boolean canBack) {
        // INVISIBLE rather than GONE, so the hidden button keeps its space in the title bar's
        // layout.
        backView.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
    }

    /** The one menu text on the right; null text hides it. */
    public void setSingleMenu(String text, View.OnClickListener listener) {
        menuView.setText(text);
        menuView.setOnClickListener(listener);
        // The text and listener are set even when the text is null; only the visibility changes.
        menuView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setmNoData(String text) {
        // This is the text showEmptyView reveals.
        emptyView.setText(text);
    }

    @Override
    public void showToast(String toast) {
        // Kind codes follow ViewHelper.toast: 0 info, 1 completed, 2 error; showToast therefore
        // shows the same toast as showToastInfo.
        helper.toast(this, toast, false, 0);
    }

    @Override
    public void showToastComplete(String toast) {
        helper.toast(this, toast, false, 1);
    }

    @Override
    public void showToastComplete(String toast, boolean longTime) {
        helper.toast(this, toast, longTime, 1);
    }

    @Override
    public void showToastInfo(String toast) {
        helper.toast(this, toast, false, 0);
    }

    @Override
    public void showToastInfo(String toast, boolean longTime) {
        helper.toast(this, toast, longTime, 0);
    }

    @Override
    public void showToastError(String toast) {
        helper.toast(this, toast, false, 2);
    }

    @Override
    public void showToastError(String toast, boolean longTime) {
        helper.toast(this, toast, longTime, 2);
    }

    @Override
    public void showDialog(String title, String message, String submitText, String cancelText,
                           CommonDialog.ButtonType buttonType, CommonDialog.CommonDialogListener listener) {
        // Skipped once the page is finishing, so no dialog is opened on a page that is going away.
        if (!isFinishing()) {
            helper.showDialog(this, title, message, submitText, cancelText, buttonType, listener);
        }
    }

    @Override
    public void showProgressDialog(String content, boolean cancelable) {
        if (!isFinishing()) {
            // ViewHelper also skips the dialog once the fragment manager has saved its state.
            helper.showProgress(getSupportFragmentManager(), content, cancelable);
        }
    }

    @Override
    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(getString(R.string.core_dialog_loading), cancelable);
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing when no progress dialog from this page is showing.
        helper.dismissProgress();
    }

    @Override
    public void showContentView() {
        ViewHelper.showContent(contentLayout, emptyView, true);
    }

    @Override
    public boolean inContentView() {
        // Reports only the content area's visibility; the empty view is not consulted.
        return contentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showEmptyView() {
        ViewHelper.showContent(contentLayout, emptyView, false);
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog this page opened while the activity still exists, before the
        // superclass tears it down.
        helper.dismissProgress();
        super.onDestroy();
    }
}
