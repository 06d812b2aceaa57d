/*
 * Runs the first step of changing the bound phone number: the user types a new number into an
 * input that formats as they type. The formatter's check callback enables the submit button and
 * shows or hides the length error. On submit, spaces are stripped and the number is compared with
 * the phone in LoginStore. The same number shows an error and restores the button; a different one
 * is stored through PhoneUtils, and ChangePhoneNumberCaptchaFragment is added to the host
 * activity. The country switch shows the selected country's flag and code from CountryManager.
 */
package com.didi.one.login.phonenumber;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.util.phoneformat.PhoneFormattingTextWatcher;
import com.didi.one.login.view.CountrySwitchView;

public class ChangePhoneNumberFragment extends Fragment {

    private TextView errorView = null;
    private EditText phoneInput = null;
    private Button submitButton = null;
    private ProgressBar progressBar = null;
    private CountrySwitchView countrySwitchView;
    private PhoneFormattingTextWatcher phoneTextWatcher;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_change_phonenumber, container, false);
        view.findViewById(R.id.login_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // A new formatting watcher is built for each view; its PhoneCheckCallback ties the number
        // check to the submit button and the error text.
        phoneTextWatcher = new PhoneFormattingTextWatcher(getContext());
        phoneTextWatcher.setCheckCallBack(new PhoneCheckCallback());

        errorView = (TextView) view.findViewById(R.id.txt_err_pop);
        phoneInput = (EditText) view.findViewById(R.id.phone_number_edit);
        phoneInput.addTextChangedListener(phoneTextWatcher);
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(submitClickListener);

        progressBar = (ProgressBar) view.findViewById(R.id.submit_progress);
        countrySwitchView = (CountrySwitchView) view.findViewById(R.id.cs_coutry_switch);

        // The country display is filled in first, and then the number input takes focus.
        setCountrySwitchView();
        if (phoneInput != null) {
            phoneInput.requestFocus();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the right-hand view. When a country is selected, it loads the flag with Glide (only if
     * there is a flag URL) and sets the code; with no selection the view is left as it is.
     */
    public void setCountrySwitchView() {
        // 隐藏右侧视图
        countrySwitchView.setRightVisibility(View.GONE);
        CountryRule rule2 = CountryManager.getInstance().getSelectContry(getContext());
        if (rule2 != null) {
            ImageView ivCountry = countrySwitchView.getIvCountry();
            if (rule2.flag_url != null) {
                Glide.with(getActivity()).load(rule2.flag_url).into(ivCountry);
            }
            countrySwitchView.setCode(rule2.code);
        }
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (submitButton != null) {
                // The label is cleared, clicks are blocked and the progress bar is shown; both
                // branches below restore the label and the button.
                submitButton.setText("");
                submitButton.setClickable(false);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            Editable editable = phoneInput.getText();
            String phoneNumber = "";
            // A null editable leaves the number empty. Otherwise all spaces added by the formatter
            // are removed, so "12 34 5678" becomes "12345678".
            if (editable != null) {
                //正则去掉 空格
                phoneNumber = editable.toString().replaceAll(" ","");
            }
            String updateNumStr = phoneNumber;

            String loginPhoneStr = LoginStore.getPhone();
            // equals is called on the stripped input, so a null stored phone simply counts as
            // different and goes to the else branch.
            if (phoneNumber.equals(loginPhoneStr)) {
                errorView.setText(getString(R.string.one_login_change_same_phone));
                errorView.setVisibility(View.VISIBLE);
                if (submitButton != null) {
                    submitButton.setText(getString(R.string.one_login_str_next));
                    submitButton.setClickable(true);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                // ChangePhoneNumberCodeFragment later reads this stored number to display it,
                // resend a code and build its verify request.
                PhoneUtils.setChangePhoneNumber(updateNumStr);

                if (getActivity() instanceof ChangePhoneNumberActivity) {
                    ((ChangePhoneNumberActivity) getActivity()).addFragment(new ChangePhoneNumberCaptchaFragment());
                }
                // No request is waited on here, so the button and the progress bar are restored as
                // soon as the next fragment has been added.
                resetSubmitState();
            }
        }
    };

    /**
     * Receives the formatter's results. Submit availability is set through setEnabled, separate
     * from the setClickable toggling in the submit handler.
     */
    class PhoneCheckCallback implements PhoneFormattingTextWatcher.CheckCallBack {

        @Override
        public void isSuccess(boolean isSuccess) {
            submitButton.setEnabled(isSuccess);
        }

        @Override
        public void showErr() {
            errorView.setText(getString(R.string.one_login_str_phone_number_count_error));
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideErr() {
            // INVISIBLE keeps the error view's space in the layout, so hiding it does not shift
            // the views around it.
            errorView.setVisibility(View.INVISIBLE);
        }

    }

    private void resetSubmitState() {
        if (submitButton != null) {
            submitButton.setText(getString(R.string.one_login_str_next));
            submitButton.setClickable(true);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
