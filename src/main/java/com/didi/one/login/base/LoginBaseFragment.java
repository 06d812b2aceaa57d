/*
 * Base for login screens that routes error display, title bar changes, step switching and
 * finish/jump requests to the hosting activity. It falls back to a local error TextView or a toast
 * where the activity does not handle them. Subclasses supply initData, initListener and initView,
 * and may set mErrorTv to show errors inline. A staggered slide-in helper animates a list of views
 * one after another.
 */
package com.didi.one.login.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.publiclib.R;
import com.didi.sdk.util.ToastHelper;

import java.util.List;

public abstract class LoginBaseFragment extends Fragment {

    protected Context mContext;
    protected LoginBaseActivity mBaseActivity;
    protected TextView mErrorTv;

    /**
     * mBaseActivity is assigned only when the host is a LoginBaseActivity. Otherwise it stays null
     * and the title bar and finish helpers below silently do nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (getActivity() instanceof LoginBaseActivity) {
            mBaseActivity = (LoginBaseActivity) getActivity();
        }
    }

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initView(View view);

    /**
     * Clears any shown error when the fragment stops, so a stale message is not visible when the
     * screen comes back.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideError();
    }

    /**
     * Forwards only while the fragment is added and the host implements FragmentSwitcher;
     * otherwise the request is dropped without notice.
     */
    protected void transform(int flag, int stepNo, Bundle bundle) {
        if (isAdded() && getActivity() instanceof FragmentSwitcher) {
            ((FragmentSwitcher) getActivity()).transform(flag, stepNo, bundle);
        }
    }

    protected void onFinishOrJump() {
        if (mBaseActivity != null && isAdded()) {
            mBaseActivity.onFinishOrJump();
        }
    }

    /**
     * Null or empty messages are ignored. Order of preference: the subclass's mErrorTv, then the
     * activity, then a long toast if the activity returns false. With neither a TextView nor an
     * activity, nothing is shown.
     */
    protected void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (mErrorTv != null) {
                mErrorTv.setText(msg);
                mErrorTv.setVisibility(View.VISIBLE);
            } else if (mBaseActivity != null && !mBaseActivity.showError(msg)) {
                ToastHelper.showLongError(mContext, msg);
            }
        }
    }

    /**
     * Resolves the string resource first, so it needs the fragment to be attached for getString to
     * work.
     */
    protected void showError(int res) {
        showError(getString(res));
    }


    /**
     * INVISIBLE rather than GONE keeps the error view's space in the layout, so content does not
     * shift. Both the local view and the activity's error are cleared.
     */
    protected void hideError() {
        if (mErrorTv != null) {
            mErrorTv.setVisibility(View.INVISIBLE);
        }
        if (mBaseActivity != null) {
            mBaseActivity.hideError();
        }
    }

    protected void setTitleBarLeftVisibility(int vis) {
        if (mBaseActivity != null) {
            mBaseActivity.setTitleBarLeftVisibility(vis);
        }
    }

    protected void setTitleBarTxt(String s) {
        if (mBaseActivity != null) {
            mBaseActivity.setTitleBarTxt(s);
        }
    }

    protected void setTitleBarVisibility(int vis) {
        if (mBaseActivity != null) {
            mBaseActivity.setTitleBarVisibility(vis);
        }
    }

    /**
     * Each view is hidden at once and then revealed with its own slide-in animation after i*100+10
     * ms, e.g. 10, 110 and 210 ms for three views. The listener is attached only to the last
     * view's animation, so it reports the end of the whole sequence. With an empty list nothing
     * runs and the listener is never called.
     */
    protected void startRightEntranceAnm(final List<View> views, Animation.AnimationListener pAnimationListener) {
        for(int i = 0; i < views.size(); i++) {

            views.get(i).setVisibility(View.INVISIBLE);

            final int position = i;
            Animation translateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.one_login_base_anim_right_slide_in);
            views.get(i).postDelayed(new Runnable() {
                @Override
                public void run() {
                    views.get(position).setVisibility(View.VISIBLE);
                    views.get(position).startAnimation(translateAnimation);
                }
            }, (i) * 100 + 10);

            if ((i + 1) == views.size()) {
                translateAnimation.setAnimationListener(pAnimationListener);
            }
        }
    }
}
