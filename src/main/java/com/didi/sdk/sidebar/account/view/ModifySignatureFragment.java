/*
 * Edits the user's signature. The fragment loads the current signature from the login user info
 * and keeps the text within MAX_LENGTH characters while typing, with a live "count/40" counter.
 * The title bar's finish action checks the text and saves it through AccountStore. The back action
 * hides the keyboard and dismisses the screen without saving.
 */
package com.didi.sdk.sidebar.account.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.MyAccountBaseFragment;
import com.didi.sdk.sidebar.account.MyAccountEditActivity;
import com.didi.sdk.sidebar.account.store.AccountStore;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;

/**
 * 修改签名
 */
public class ModifySignatureFragment extends MyAccountBaseFragment {
    private FragmentManager fragmentManager = null;
    private EditText descriptionEdit;
    private TextView wordCountText;

    public ModifySignatureFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Views are built only when initStyle() returns true. Otherwise null is returned and no
        // view fields are set.
        if (this.initStyle()) {
            view = inflater.inflate(R.layout.f_modify_siganature, null);
            setupViews(view);
        }
        return view;
    }

    /**
     * Used for the truncation while typing, the starting cursor position and the save check.
     * updateWordCount writes the literal 40, so the counter's denominator does not follow this
     * constant.
     */
    private static final int MAX_LENGTH = 40;
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in this order: blank or whitespace-only text, the word "null" in any
            // case, then more than 40 characters. The length check counts the untrimmed text. A
            // signature that passes them is saved to the profile, as the account page saves it.
            String description = descriptionEdit.getText().toString();
            if (TextUtils.isEmpty(description) || description.trim().length() == 0) {
                ToastUtil.show(getActivity(), R.string.content_is_null);
            } else if (description.trim().equalsIgnoreCase("null")) {
                ToastUtil.show(getActivity(), R.string.content_is_illegal);
            } else if (description.length() > MAX_LENGTH) {
                ToastUtil.show(getActivity(), R.string.content_too_long);
            } else {
                MyAccountEditActivity.UserSettingInfo settings = new MyAccountEditActivity.UserSettingInfo();
                settings.sign = description;
                AccountStore.getInstance().modifyAll(getActivity(), settings, true);
                SystemUtil.hideSoftKeyboard(descriptionEdit);
                dismiss();
            }
        }
    };

    private void updateWordCount(int count) {
        // A count of 12 gives "12/40".
        String text = String.valueOf(count) + "/" + 40;
        wordCountText.setText(text);
    }

    private void setupViews(View view) {
        setupTitleBar(view);
        bindSignature(view);
    }

    private void bindSignature(View view) {
        String signature = LoginFacade.getUserInfo().getSign();
        wordCountText = (TextView) view.findViewById(R.id.word_number);
        descriptionEdit = (EditText) view.findViewById(R.id.description_edit);
        // The count comes from the stored signature before any cut. The watcher is added only
        // after setText, so a stored 45-character signature shows "45/40" with the cursor at 40,
        // and the text stays uncut until the next edit.
        int count = TextUtil.isEmpty(signature) ? 0 : signature.length();
        updateWordCount(count);
        descriptionEdit.setText(signature);
        if (count <= MAX_LENGTH) {
            descriptionEdit.setSelection(count);
        } else {
            descriptionEdit.setSelection(MAX_LENGTH);
        }
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s == null ? 0 : s.length();
                // Pasting until the text has 43 characters keeps the first 40. setText re-enters
                // this method with 40 characters, and the counter reads "40/40".
                if (length > MAX_LENGTH) {
                    s = s.subSequence(0, MAX_LENGTH);
                    length = MAX_LENGTH;
                    descriptionEdit.setText(s);
                }
                updateWordCount(length);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        SystemUtil.showSofyKeyboard(descriptionEdit);
    }

    private void setupTitleBar(View view) {
        CommonTitleBar titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.sign));
        titleBar.setRightText(getString(R.string.sidebar_finish), saveClickListener);
        titleBar.setRightTextColor(getResources().getColor(R.color.light_orange));
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.hideSoftKeyboard(descriptionEdit);
                dismiss();
            }
        });
    }

}
