/*
 * Shows the account-cancellation page, with the selected country code and the masked phone number,
 * and a button that hands the request to CancellationAccountPresenter. The presenter answers
 * through the ICancellationAccountView methods here: a loading dialog, a toast, or a confirm
 * dialog. Confirming opens a captcha dialog, and completing the captcha asks the presenter's
 * switcher to change page 100 ms later. The presenter's broadcast receiver, which turns withdraw
 * results into analytics events, is registered only between onStart and onStop.
 */
package com.didi.one.login.cancellationaccount;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.util.CaptchaManager;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.view.CaptchaDialogFragment;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;

public class CancellationAccountFragment extends Fragment implements ICancellationAccountView {

    /**
     * Saved in onAttach and used later for the country code lookup and for registering and
     * unregistering the presenter's receiver.
     */
    private Context context;
    private CancellationAccountPresenter presenter;
    private CommonTitleBar titleBar;
    private ProgressDialogFragment loadingDialog;
    /**
     * Holds the newest confirm dialog so that dismisConfirmDialog and onDestroy can close it.
     */
    AlertDialogFragment confirmDialog;

    private TextView phoneText;

    private TextView cancelAccountButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets the application context, so the context it holds is not this
        // activity.
        presenter = new CancellationAccountPresenter(getContext().getApplicationContext(), this);
        // A switcher is set only when the host activity implements FragmentSwitcher; the presenter
        // checks its switcher for null before a page switch.
        if (getActivity() instanceof FragmentSwitcher) {
            presenter.setSwitcher((FragmentSwitcher) getActivity());
        }

        OmegaUtil.sendEvent("logoff_tab_sw");
    }

    @Override
    public void onStart() {
        super.onStart();
        // This call is paired with the unregister in onStop, so the same receiver object is added
        // and removed once per start.
        presenter.registerOmegaBroadcastReceiver(context);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unregisterOmegaBroadcastReceiver(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_cancellation_account, container, false);

        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is used only while the fragment is attached, because getActivity
                // can return null after detach.
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
            }
        });
        titleBar.setTitle(getString(R.string.one_login_str_cancel_account));

        phoneText = (TextView) view.findViewById(R.id.tv_cancel_phone);
        // The description format is filled with one string: the selected country code followed by
        // the stored phone number with its middle digits hidden.
        phoneText.setText(String.format(getString(R.string.one_login_str_cancel_account_des),
                CountryManager.getInstance().getelectSCountryCode(context) + PhoneUtils.hideMiddleDigital(LoginStore.getPhone())));

        cancelAccountButton = (TextView) view.findViewById(R.id.tv_cancel_account);
        cancelAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter shows the loading dialog itself before it sends the request.
                presenter.cancellationAccount();
            }
        });
        return view;
    }

    @Override
    public void showCaptchaDialog() {
        if (isAdded()) {
            // "cancelMob" is passed to CaptchaManager as the scene of this captcha.
            CaptchaManager.startCaptchaOnDialog(getActivity(), getFragmentManager(), "cancelMob", new CaptchaDialogFragment.VerifyCompleteListener() {
                @Override
                public void onVerifyComplete() {
                    // The Handler is bound to the thread running this callback, and the page
                    // switch runs 100 ms later instead of inside the callback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            presenter.getSwitcher().transform(6, 1, null);
                        }
                    }, 100);
                }
            });

            OmegaUtil.sendEvent("offcode_popup_sw");
        }
    }

    @Override
    public void showLoadingDialog() {
        // Each call builds a new dialog and replaces the field, so dismissLoadingDialog reaches
        // only the newest one.
        loadingDialog = new ProgressDialogFragment();
        loadingDialog.setIndeterminateDrawable(R.drawable.one_login_common_loading_progress_bar);
        loadingDialog.setContent(getString(R.string.one_login_str_checking_please_wait), false);
        loadingDialog.show(getFragmentManager(), null);
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            // State-loss tolerant dismissal, because the response can arrive after
            // onSaveInstanceState, when dismiss() would throw. A dialog gone with the left page
            // is skipped, as its dismissal would throw.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showToast(String toast) {
        if (isAdded()) {
            // The toast needs the activity, so a message that comes after detach is dropped.
            ToastHelper.showShortInfo(getActivity(), toast);
        }
    }

    @Override
    public void showConfirmDialog() {
        // An answer that comes after the page is left or its state saved shows nothing, as
        // getString and show() would throw then.
        if (!isAdded() || getFragmentManager().isStateSaved()) {
            return;
        }
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        confirmDialog = new AlertDialogFragment.Builder(getActivity())

                .setIcon(R.drawable.common_dialog_icon_info)
                .setCancelable(false)
                .setMessage(getString(R.string.one_login_str_confirm_cancel))
                .setNegativeButton(getString(R.string.one_login_str_cancel), new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View view) {
                        dialog.dismiss();
                        OmegaUtil.sendEvent("conlogoff_cancel_ck");
                    }
                })
                .setPositiveButton(getString(R.string.one_login_str_cancel_account_btn), new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View view) {
                        dialog.dismiss();
                        // The confirm dialog is closed before the captcha opens, and
                        // showCaptchaDialog checks again that the page is still attached.
                        showCaptchaDialog();
                        OmegaUtil.sendEvent("conlogoff_ok_ck");
                    }
                }).setDefaultButtonTxtColor(R.color.one_login_color_blue)
                .setPositiveButtonDefault()
                .create();
        confirmDialog.show(getFragmentManager(), null);
        OmegaUtil.sendEvent("conlogoff_popup_sw");
    }

    @Override
    public void dismisConfirmDialog() {
        // Only a dialog that is still added is dismissed, so repeated calls and a dialog never
        // shown do nothing.
        if (confirmDialog != null && confirmDialog.isAdded()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open confirm dialog so that it does not outlive the page.
        dismisConfirmDialog();
    }
}
