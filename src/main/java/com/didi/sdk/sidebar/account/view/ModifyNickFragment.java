/*
 * Edits the user's nickname in one field prefilled from the logged-in UserInfo and saves it
 * through AccountStore on Finish. Nothing is built unless initStyle() returns true. Finish checks,
 * in order, for empty or blank input, the literal null, and a length above NICK_NAME_LENGTH,
 * showing a toast and stopping at the first failure.
 */
package com.didi.sdk.sidebar.account.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.MyAccountBaseFragment;
import com.didi.sdk.sidebar.account.MyAccountEditActivity;
import com.didi.sdk.sidebar.account.store.AccountStore;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;

/**
 * 修改昵称
 *
 */
public class ModifyNickFragment extends MyAccountBaseFragment {

    private EditText nickEdit;
    /**
     * Limit applied on Finish. The cursor clamp in initViews reads the max_nick_length resource
     * instead, and nothing here ties the two values together.
     */
    public static final int NICK_NAME_LENGTH = 10;

    private FragmentManager fragmentManager = null;

    public ModifyNickFragment() {
        super();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = null;
        // When initStyle() returns false, null is returned and nickEdit stays unset.
        if (initStyle()) {
            mRootView = inflater.inflate(R.layout.f_modify_nick, null);
            initViews(mRootView);
        }

        return mRootView;
    }

    private void initViews(View root) {
        setupTitleBar(root);

        nickEdit = (EditText) root.findViewById(R.id.nickname_edit);
        String nick = LoginFacade.getUserInfo().getNickname();
        if (!TextUtils.isEmpty(nick)) {
            nickEdit.setText(nick);

            // The cursor goes to the end of the nick but no further than max_nick_length; with a
            // max of 10 and a 12-character nick, for example, it lands at 10.
            int maxLength = getResources().getInteger(R.integer.max_nick_length);
            int defCursorLength = nick.length();
            if (maxLength <= defCursorLength) {
                defCursorLength = maxLength;
            }
            nickEdit.setSelection(defCursorLength);
        }

        // Opens the keyboard on the nickname field as soon as the view is built.
        SystemUtil.showSofyKeyboard(nickEdit);
    }

    private void setupTitleBar(View root) {
        CommonTitleBar titleBar = (CommonTitleBar) root.findViewById(R.id.title_bar);
        String nick = getString(R.string.nickname);
        titleBar.setTitle(nick);

        titleBar.setRightText(getString(R.string.sidebar_finish), new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) { // 完成
                String nick = nickEdit.getText().toString();
                // TextUtils.isEmpty covers null and "", and the trim check covers whitespace only,
                // so "  " is refused.
                if (TextUtils.isEmpty(nick) || nick.trim().length() == 0) {
                    ToastUtil.show(getActivity(), getString(R.string.content_is_null));
                    return;
                }

                // The literal word null, in any letter case and after trimming, is refused as a
                // nickname.
                if (nick.trim().equalsIgnoreCase("null")) {
                    ToastUtil.show(getActivity(), getString(R.string.content_is_illegal));
                    return;
                }

                // Measured on the untrimmed text, so spaces around the nick count toward the
                // 10-character limit. Unlike the job screen, no punctuation check follows.
                if (nick.length() > NICK_NAME_LENGTH) {
                    ToastUtil.show(getActivity(), getString(R.string.nick_too_long_promote));
                    return;
                }

                // Only a nick that passes every check is saved to the profile, as the account
                // page saves it, and hides the keyboard and dismisses the fragment. Back does the
                // same without any checks or saving.
                MyAccountEditActivity.UserSettingInfo settings = new MyAccountEditActivity.UserSettingInfo();
                settings.nick = nick;
                AccountStore.getInstance().modifyAll(getActivity(), settings, true);
                SystemUtil.hideSoftKeyboard(nickEdit);
                dismiss();
            }
        });

        titleBar.setRightTextColor(getResources().getColor(R.color.light_orange));

        titleBar.setLeftBackListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                SystemUtil.hideSoftKeyboard(nickEdit);
                dismiss();
            }
        });
    }
}
