/*
 * Lets the user edit company and job title in two fields prefilled from the logged-in UserInfo,
 * and saves both through AccountStore when Finish is tapped. The view is built only when
 * initStyle() from the base fragment returns true; otherwise onCreateView returns null. Finish
 * runs a chain of checks, showing a toast and stopping at the first failure. Back hides the
 * keyboard and dismisses without saving.
 */
package com.didi.sdk.sidebar.account.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.MyAccountBaseFragment;
import com.didi.sdk.sidebar.account.MyAccountEditActivity;
import com.didi.sdk.sidebar.account.store.AccountStore;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.regex.Pattern;

/**
 * 修改工作信息
 *
 */
public class ModifyJobInfoFragment extends MyAccountBaseFragment {
    private EditText companyEdit;
    private EditText jobEdit;
    /**
     * Upper bound on characters for both fields. It is used to clamp the initial cursor on the
     * company field and to reject over-long input on Finish.
     */
    public static final int COMPANY_JOB_MAX_NAME = 15;

    private FragmentManager fragmentManager = null;

    public ModifyJobInfoFragment() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = null;
        // When initStyle() returns false, no view is inflated and null is returned, so initViews
        // never runs and the edit fields stay unset.
        if (initStyle()) {
            mRootView = inflater.inflate(R.layout.f_modify_jobinfo, null);
            initViews(mRootView);
        }

        return mRootView;
    }

    private void initViews(View root) {
        setupTitleBar(root);

        // The UserInfo is dereferenced directly, so a user record must be available when the view
        // is built.
        UserInfo userInfo = LoginFacade.getUserInfo();
        String company = userInfo.getCorp();
        String job = userInfo.getEmploy();

        companyEdit = (EditText) root.findViewById(R.id.company_edit);
        if (!TextUtils.isEmpty(company)) {
            companyEdit.setText(company);
            // The cursor goes to the end of the text but no further than COMPANY_JOB_MAX_NAME; a
            // 20-character company, for example, puts it at 15. The job field below has no such
            // clamp.
            if (company.length() <= COMPANY_JOB_MAX_NAME) {
                companyEdit.setSelection(company.length());
            } else {
                companyEdit.setSelection(COMPANY_JOB_MAX_NAME);
            }
        }

        jobEdit = (EditText) root.findViewById(R.id.job_edit);
        if (!TextUtils.isEmpty(job)) {
            jobEdit.setText(job);
            jobEdit.setSelection(job.length());
        }

        // Opens the keyboard on the company field, the first one to edit.
        SystemUtil.showSofyKeyboard(companyEdit);
    }

    private void setupTitleBar(View root) {
        CommonTitleBar titleBar = (CommonTitleBar) root.findViewById(R.id.title_bar);
        String company = getString(R.string.company);
        String jobTitle = getString(R.string.job_title);
        titleBar.setTitle(company + jobTitle);

        titleBar.setRightText(getString(R.string.sidebar_finish), new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                String corp = companyEdit.getText().toString();
                String employ = jobEdit.getText().toString();
                if (TextUtils.isEmpty(corp) || TextUtils.isEmpty(corp)) {
                    ToastUtil.show(getActivity(), R.string.content_is_null);
                    return;
                }

                // Whitespace-only input counts as empty for both fields; for example, a job of "
                // " trims to length 0 and is refused here.
                if (corp.trim().length() == 0 || employ.trim().length() == 0) {
                    ToastUtil.show(getActivity(), R.string.content_is_null);
                    return;
                }

                // Lengths are checked on the untrimmed text, so surrounding spaces count toward
                // the limit of 15.
                if (corp.length() > COMPANY_JOB_MAX_NAME) {
                    ToastUtil.show(getActivity(), R.string.corp_too_long_promote);
                    return;
                }

                if (employ.length() > COMPANY_JOB_MAX_NAME) {
                    ToastUtil.show(getActivity(), R.string.employ_too_long_promote);
                    return;
                }

                // Rejects either field if it contains any one of the listed ASCII or full-width
                // punctuation marks anywhere in the text.
                if (containsSpecialChars(corp) || containsSpecialChars(employ)) {
                    ToastUtil.show(getActivity(), R.string.content_is_illegal);
                    return;
                }

                // The literal word null, in any letter case and after trimming, is refused for
                // either field.
                if (corp.trim().equalsIgnoreCase("null") || employ.trim().equalsIgnoreCase("null")) {
                    ToastUtil.show(getActivity(), R.string.content_is_illegal);
                    return;
                }

                // Only when every check passes are both values saved to the profile, as the
                // account page saves it, the keyboard hidden and the fragment dismissed.
                MyAccountEditActivity.UserSettingInfo settings = new MyAccountEditActivity.UserSettingInfo();
                settings.company = corp;
                settings.job = employ;
                AccountStore.getInstance().modifyAll(getActivity(), settings, true);
                SystemUtil.hideSoftKeyboard(getActivity());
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
                // Back leaves the profile untouched and skips every check.
                SystemUtil.hideSoftKeyboard(getActivity());
                dismiss();
            }
        });
    }

    /**
     * Pattern.matches must match the whole string, which is why .* wraps the character class, and
     * it compiles the pattern on every call. For example, "Acme, Inc" matches because of the
     * comma.
     */
    private boolean containsSpecialChars(String name) {
        boolean result = Pattern.matches(
                ".*[`~!@#$%^&*+=|{}':;',\\[\\]./?~！@#￥%……&*+|{}【】‘；：”“’。，、？]+.*", name);
        return result;
    }
}
