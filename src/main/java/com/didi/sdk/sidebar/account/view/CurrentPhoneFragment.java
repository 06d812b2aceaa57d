/*
 * Shows the logged-in phone number with its middle digits masked and lets the user start a number
 * change in ChangePhoneNumberActivity. The fragment works either inside a BusinessContext or on an
 * Activity back stack: onCreate captures the FragmentManager only when no BusinessContext is set,
 * and the back button pops whichever one is present. When the change activity returns with
 * KEY_IS_CHANGED true, the user is logged out if still logged in, and MainActivity is started with
 * KEY_CHANGE_PHONE set.
 */
package com.didi.sdk.sidebar.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.phonenumber.ChangePhoneNumberActivity;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.omega.sdk.uicomponents.floatingview.FloatingViewApi;

/**
 * 我的账户 -》我的手机
 *
 */
public class CurrentPhoneFragment extends Fragment implements IComponent {
    private static final String logTag = "CurrentPhoneFragment";

    /**
     * Request code passed to the change activity and matched in onActivityResult; results carrying
     * any other code are ignored there.
     */
    private static final int changePhoneRequestCode = 100;

    public static final String KEY_CHANGE_PHONE = "key_change_phone"; // 判断是否是更换了手机号的跳转

    private BusinessContext businessContext;
    private FragmentManager fragmentManager = null;

    public CurrentPhoneFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    /**
     * Must be called before onCreate for the BusinessContext path to be chosen; otherwise onCreate
     * falls back to the Activity FragmentManager.
     */
    @Override
    public void setBusinessContext(BusinessContext businessContext) {
        this.businessContext = businessContext;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the standalone case needs the FragmentManager. If businessContext is set after this
        // point, fragmentManager stays null and back uses the navigation.
        if (businessContext == null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }

        // Sends an analytics event each time the fragment is created.
        OmegaUtil.sendEvent("phone_tab_sw");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params of f_current_phone are not
        // resolved against container.
        return inflater.inflate(R.layout.f_current_phone, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView mCurrentPhoneView = (TextView) view.findViewById(R.id.current_phone_current);
        String phone = LoginFacade.getPhone();
        if (!TextUtil.isEmpty(phone)) {
            // Appended rather than set, so the masked number follows whatever label text the
            // layout already gives this view.
            mCurrentPhoneView.append(formatPhone(phone));
        }

        TextView mCurrentPhoneChange = (TextView)view.findViewById(R.id.current_phone_change);
        mCurrentPhoneChange.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // Ignores a click after the fragment is detached, when it has no host to start the
                // change activity from.
                if (!isAdded()) {
                    return;
                }

                // Excludes the change activity from the floating view before opening it for a
                // result.
                FloatingViewApi.addExceptActivity(ChangePhoneNumberActivity.class.getName());
                LoginFacade.go2PhoneNumberActivity(CurrentPhoneFragment.this, changePhoneRequestCode);
            }
        });

        CommonTitleBar titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.change_phone_title_string);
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
                // Back follows the same split as onCreate. The standalone case pops the
                // FragmentManager immediately, otherwise the BusinessContext navigation pops; if
                // no manager was captured, nothing happens.
                if (businessContext == null) {
                    if (fragmentManager != null) {
                        fragmentManager.popBackStackImmediate();
                    }

                } else {
                    getBusinessContext().getNavigation().popBackStack();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: our request code, the change activity's result code, and
        // a non-null Intent. Otherwise the result is ignored.
        if (requestCode == changePhoneRequestCode
                && resultCode == ChangePhoneNumberActivity.CHANGE_RESULT_CODE
                && data != null) {
            String phone = data.getStringExtra(ChangePhoneNumberActivity.KEY_PHONE_NUMBER);
            boolean isChanged = data.getBooleanExtra(ChangePhoneNumberActivity.KEY_IS_CHANGED, false);
            Log.d(logTag, "phoneNumber = " + phone + ", isChanged = " + isChanged);
            if (isChanged) {
                // Checked before any logout or navigation, so a detached fragment neither logs the
                // user out nor starts MainActivity.
                if (!isAdded()) {
                    return;
                }

                // Logs out only if a session is active, then starts MainActivity with
                // KEY_CHANGE_PHONE set to true.
                if (LoginFacade.isLoginNow()) {
                    LoginFacade.loginOut();
                }

                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra(KEY_CHANGE_PHONE, true);
                startActivity(intent);
            }
        }
    }

    /**
     * Keeps the first three characters and everything from index 7 on, masking the four in
     * between; for example, 13812345678 becomes 138****5678. The input needs at least seven
     * characters for both substrings to be in range.
     */
    private String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        } else {
            String start = phone.substring(0, 3);
            String end = phone.substring(7);
            return start + "****" + end;
        }
    }
}
