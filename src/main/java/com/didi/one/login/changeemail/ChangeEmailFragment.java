/*
 * Email-change form shown inside ChangeEmailActivity: the user types a new address, and submit
 * sends it with the stored phone number and login token through LoginStore.setEmail. While the
 * request runs, showLoading hides the button and shows the progress bar, and every response path
 * calls restoreSubmitState to undo that. An errno of 0 shows a toast, sets a KEY_IS_CHANGED result
 * under CHANGE_EMAIL_RESULT and finishes the host activity; any other errno shows the server's
 * error text, and a request failure shows a toast. Typing hides the error and enables submit only
 * while the field is non-empty.
 */
package com.didi.one.login.changeemail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SetEmailParam;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.sdk.util.ToastHelper;

public class ChangeEmailFragment extends Fragment {


    private TextView errorText = null;
    private EditText emailEdit = null;
    private Button submitButton = null;
    private ProgressBar progressBar = null;


    /**
     * Address captured when submit is pressed; the text watcher uses its own local of the same
     * name instead.
     */
    private String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.one_login_change_email_fragment, container, false);

        // Cancel finishes the host activity without setting a result.
        view.findViewById(R.id.login_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        errorText = (TextView) view.findViewById(R.id.txt_err_pop);

        emailEdit = (EditText) view.findViewById(R.id.email_edit);
        errorText = (TextView) view.findViewById(R.id.txt_err_pop);

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typing clears a shown server error; submit is disabled while the field is
                // empty, so a blank address can't be sent from this button.
                hideError();
                String email = s.toString();
                if (TextUtils.isEmpty(email)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });

        // Must be set before any text change reaches the watcher above, which dereferences it
        // without a null check.
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(submitClickListener);

        progressBar = (ProgressBar) view.findViewById(R.id.submit_progress);


        if (emailEdit != null) {
            emailEdit.requestFocus();
        }

        return view;
    }


    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading();
            // Read at click time and sent as typed, with no trimming or format check here.
            email = emailEdit.getText().toString();
            // Besides the new address, the request carries the phone from LoginStore and the
            // current login token from LoginFacade.
            SetEmailParam param = new SetEmailParam(getContext())
                    .setCell(LoginStore.getPhone())
                    .setTicket(LoginFacade.getToken())
                    .setEmail(email);
            LoginStore.getInstance().setEmail(param, new ResponseListener() {

                @Override
                public void onSuccess(Object responseInfo) {
                    handleResponse((ResponseInfo) responseInfo);
                }

                public void handleResponse(ResponseInfo responseInfo) {
                    // errno 0 means success; every other value is treated as a rejection whose
                    // message comes from getError.
                    switch (Integer.valueOf(responseInfo.getErrno())) {
                        case 0: {
                            // If the fragment was detached before the response arrived, the toast,
                            // result and finish are skipped.
                            if (!isAdded()) {
                                break;
                            }
                            // 修改成功
                            ToastHelper.showLongCompleted(getContext(), getString(R.string.one_login_email_change_success));
                            Intent intent = new Intent();
                            intent.putExtra(ChangeEmailActivity.KEY_IS_CHANGED, true);

                            // Same result code the home screen checks; no KEY_EMAIL is sent on
                            // this path, so the home screen re-reads the email from LoginFacade.
                            getActivity().setResult(ChangeEmailHomeActivity.CHANGE_EMAIL_RESULT, intent);
                            getActivity().finish();

                            break;
                        }

                        default: {
                            // 显示服务端返回的错误信息
                            showError(responseInfo.getError());
                            break;
                        }
                    }
                    // Runs after both branches, so the button comes back whenever the form stays
                    // open.
                    restoreSubmitState();
                }


                @Override
                public void onFail(Throwable e) {
                    // Request failure: only a generic toast, with the error text left as it was.
                    restoreSubmitState();
                    ToastHelper.showShortError(getContext(), R.string.one_login_str_send_faild);
                }
            });

        }
    };


    private void restoreSubmitState() {
        // getString needs an attached fragment, hence isAdded; hiding the progress bar only needs
        // a non-null reference.
        if (isAdded() && submitButton != null) {
            submitButton.setText(getString(R.string.one_login_str_next));
            submitButton.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (submitButton != null) {
            // Hides submit during the request so it can't be pressed again; restoreSubmitState is
            // the counterpart.
            submitButton.setText("");
            submitButton.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示错误信息
     */
    private void showError(String errorMsg) {
        // errorText is assigned in onCreateView, so showError and hideError must only run once the
        // view exists.
        errorText.setText(errorMsg);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏错误信息
     */
    private void hideError() {
        errorText.setVisibility(View.INVISIBLE);
    }
}
