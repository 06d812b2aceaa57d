/*
 * Builds an account-security settings page as a fragment that shows rows for changing the phone
 * number, real-name authentication, setting a password and deleting the account. onCreateView
 * inflates the layout and fills two containers through protected row builders; a builder that
 * returns null leaves its row out. onResume fetches fresh user info on every resume and posts it
 * through the handler to refresh the phone and authentication rows. Navigation, back handling and
 * the certification page all go through the business context, so setBusinessContext must be called
 * before those actions run.
 */
package com.didi.sdk.sidebar.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.CancellationAccountFinishListener;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.sidebar.OnSubPageBackListener;
import com.didi.sdk.sidebar.account.manager.AccountH5UrlProvider;
import com.didi.sdk.sidebar.account.view.CurrentPhoneFragment;
import com.didi.sdk.sidebar.account.widget.AccountItemContainerView;
import com.didi.sdk.sidebar.account.widget.AccountItemInfoView;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.web.BtsUserCertificationWebPlugin;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class AccountSecurityFragment extends Fragment implements IComponent {
    /**
     * Analytics event key sent when the password row is clicked.
     */
    public static final String SAFE_SETCODE_CK="safe_setcode_ck";
    /**
     * Intent extra set to true on the MainActivity intent that is started after an account
     * cancellation finishes.
     */
    public static final String LOGOUT_KEY_CANCELLATION_ACCOUNT = "logout_key_cancellation_account";
    /**
     * Row fields are assigned in onCreateView and stay null when a builder omits its row, which is
     * why initAdapterData checks them before use.
     */
    protected AccountItemInfoView modifyPhoneItem;
    protected AccountItemInfoView authNameItem;
    protected AccountItemInfoView setPasswordItem;
    protected AccountItemInfoView deleteAccountItem;
    /**
     * Injected through setBusinessContext; popPage, openCurrentPhone and
     * performBtsCertificationAction dereference it without a null check.
     */
    protected BusinessContext businessContext;
    private CommonTitleBar titleBar;
    /**
     * Bound to the looper of the thread that constructs the fragment; fetch results are posted
     * through it before any view is touched.
     */
    private android.os.Handler handler = new android.os.Handler();

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume lets the rows pick up changes made while the page was hidden;
        // on failure the rows keep the values built from cached login info.
        LoginStore.getInstance().fetchUserInfo(getActivity(), new ResponseListener<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                applyUserInfo(userInfo);
            }

            @Override
            public void onFail(Throwable e) {
            }

            public void applyUserInfo(final UserInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time the post runs, and getAuthInfo
                        // calls getString, which needs an attached fragment.
                        if (!AccountSecurityFragment.this.isAdded() || AccountSecurityFragment.this.getActivity() == null) {
                            return;
                        }
                        initAdapterData(info);
                    }
                });
            }
        });
    }

    protected void initAdapterData(UserInfo info) {
        // A null result is ignored, so the rows keep their previous text.
        if (info != null) {
            if (modifyPhoneItem != null) {
                modifyPhoneItem.setInfo(info.getPhone());
            }
            if(authNameItem!=null){
                authNameItem.setInfo(Html.fromHtml(getAuthInfo(info)));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v_account_security, null, false);
        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.account_security_title));

        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popPage();
            }
        });
        // Rows are first built from cached login info; onResume later overwrites phone and
        // authentication text with fetched data.
        UserInfo userInfo = LoginFacade.getUserInfo();
        AccountItemContainerView topContainer = ((AccountItemContainerView) view.findViewById(R.id.top_container));
        fillTopContainer(topContainer, userInfo);


        AccountItemContainerView bottomContainer = ((AccountItemContainerView) view.findViewById(R.id.bottom_container));
        fillBottomContainer(bottomContainer);
        return view;
    }

    protected void popPage() {
        // Pops the page first, then notifies the optional listener passed in the arguments, always
        // with a null argument.
        getBusinessContext().getNavigation().popBackStack();

        Bundle args = getArguments();
        if (args != null) {
            OnSubPageBackListener backListener = args.getParcelable("com.didi.sdk.sidebar.KEY_SUBPAGE_BACK_LISTENER");
            if (backListener != null) {
                backListener.onSubPageBack(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The field is assigned even when the builder returns null, so later updates see that the row
     * is absent.
     */
    protected void fillTopContainer(AccountItemContainerView topContainer, UserInfo userInfo) {
        modifyPhoneItem = getPhoneItem();
        if (modifyPhoneItem != null) {
            topContainer.appendView(modifyPhoneItem);
        }
    }


    /**
     * Append order sets the on-screen order: authentication, password, delete. The password and
     * delete builders always return a row; the authentication builder returns null when no user is
     * cached.
     */
    protected void fillBottomContainer(AccountItemContainerView bottomContainer) {
        authNameItem = getAuthItem();
        if (authNameItem != null) {
            bottomContainer.appendView(authNameItem);
        }
        setPasswordItem=getSetPasswordItem();
        if(setPasswordItem!=null){
            bottomContainer.appendView(setPasswordItem);
        }
        deleteAccountItem=getDeleteAccountItem();
        if(deleteAccountItem!=null){
            bottomContainer.appendView(deleteAccountItem);
        }
    }

    protected AccountItemInfoView getPhoneItem() {
        SideBarConfigeSpManager sideBarConfigeSpManager = SideBarConfigeSpManager.getInstance(getActivity());
        // The phone row appears only when this sidebar config switch is true and a user is cached;
        // otherwise the method returns null and the row is omitted.
        if (sideBarConfigeSpManager.getBoolean(SideBarConfiger.ChangeCellSwitch)) {
            final UserInfo userInfo = LoginFacade.getUserInfo();
            if (userInfo == null)
                return null;

            final AccountItemInfoView phoneItem = new AccountItemInfoView(getContext());
            phoneItem.setDescription(getResources().getString(R.string.account_seurity_modify_phone));
            phoneItem.setMaxLength(10);
            phoneItem.showArrow();
            phoneItem.hideContent();
            phoneItem.showInfo();
            phoneItem.setInfo(userInfo.getPhone());
            phoneItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (phoneItem == null) {
                        return;
                    }
                    OmegaUtil.sendEvent("safe_phone_ck");
                    openCurrentPhone();
                }
            });
            return phoneItem;
        }
        return null;
    }
    /**
     * Judge the authentication state, and set the state text color to red if not authenticated or attestation failed, otherwise to be gray.
     */
    protected String getAuthInfo(UserInfo userInfo) {
        // Codes "0" to "3" choose a label; any other value, including null, gives an empty label
        // that is still wrapped in a font tag. Example: state "2" gives the success label in
        // "#adadad", while a null state gives an empty label in "#dd170c".
        String basicInfo = "";
        String auth_state = userInfo.getAuth_state();
        if ("0".equals(auth_state)) {
            basicInfo = getString(R.string.userinfo_user_not_attestation);
        } else if ("1".equals(auth_state)) {
            basicInfo = getString(R.string.userinfo_user_attestation_ing);
        } else if ("2".equals(auth_state)) {
            basicInfo = getString(R.string.userinfo_user_attestation_success);
        } else if ("3".equals(auth_state)) {
            basicInfo = getString(R.string.userinfo_user_attestation_failure);
        }

        // Returns HTML text; callers pass it through Html.fromHtml before setting it on a row.
        return "<font color=\"" + getAuthStateColor(userInfo.getAuth_state()) + "\">" + basicInfo + "</font>";
    }
    /**
     * get real-name authentication item.
     */
    protected AccountItemInfoView getAuthItem() {
        // Without a cached user the row is omitted, and initAdapterData then skips it.
        final UserInfo userInfo = LoginFacade.getUserInfo();
        if (userInfo == null) {
            return null;
        }
        final AccountItemInfoView nameItem = new AccountItemInfoView(getContext());
        nameItem.setDescription(getResources().getString(R.string.account_seurity_auth_name));
        nameItem.setMaxLength(10);
        nameItem.showArrow();
        nameItem.hideContent();
        nameItem.showInfo();
        nameItem.setInfo(Html.fromHtml(getAuthInfo(userInfo)));
        nameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performBtsCertificationAction();
            }
        });
        return nameItem;
    }

    protected AccountItemInfoView getSetPasswordItem(){
        // Unlike the phone and authentication rows, this row has no user or config check and is
        // always built.
        final AccountItemInfoView passwordItem = new AccountItemInfoView(getContext());
        passwordItem.setDescription(getResources().getString(R.string.account_seurity_password));
        passwordItem.setMaxLength(10);
        passwordItem.showArrow();
        passwordItem.hideContent();
        passwordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OmegaSDK.trackEvent(SAFE_SETCODE_CK);
                openPasswordSetting();
            }
        });
        return passwordItem;
    }

    protected AccountItemInfoView getDeleteAccountItem() {
        final AccountItemInfoView deleteAccountRow = new AccountItemInfoView(getContext());
        deleteAccountRow.setDescription(getResources().getString(R.string.account_seurity_delete_account));
        deleteAccountRow.setMaxLength(10);
        deleteAccountRow.showArrow();
        deleteAccountRow.hideContent();
        deleteAccountRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OmegaUtil.sendEvent("safe_logoff_ck");
                cancelAccount();
            }
        });
        return deleteAccountRow;
    }
    /**
     * After detach getActivity returns null, so clicks that arrive then do nothing.
     */
    private void openPasswordSetting(){
        if (!isAdded()) {
            return;
        }
        LoginFacade.passwordSetting(getActivity());
    }
    private void cancelAccount(){
        if (!isAdded()) {
            return;
        }
        // The finish listener is registered before the cancellation flow is started, so it is
        // already in place when the flow reports completion.
        LoginFacade.setCAFinishListener(new CancellationAccountFinishListener() {
            @Override
            public void onCancelAccountFinish(final Activity activity) {
                // Logs out only while a session is still active, then clears the login store with
                // the "phone" argument.
                if (LoginFacade.isLoginNow()){
                    LoginFacade.loginOut();
                }
                LoginStore.getInstance().clearAll("phone");
                // Waits 200 ms before relaunching MainActivity. The Handler binds to the looper of
                // the thread running this callback, so that thread must have one.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Starts from the activity handed over by the cancellation flow rather
                        // than this fragment's activity, which may already be gone.
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra(LOGOUT_KEY_CANCELLATION_ACCOUNT, true);
                        activity.startActivity(intent);
                    }
                }, 200);
            }
        });
        LoginFacade.cancellationAccount(getActivity());
    }
    /**
     * open user authentication page.
     */
    protected void performBtsCertificationAction() {
        WebViewModel certification=new WebViewModel();
        // The URL comes from the provider, and the certification web plugin is injected under its
        // class name.
        certification.url= AccountH5UrlProvider.getUserAuthUrl(getActivity());
        certification.title=getResources().getString(R.string.certification);
        certification.injectWebPlugin("com.didi.sdk.sidebar.web.BtsUserCertificationWebPlugin",BtsUserCertificationWebPlugin.class.getName());
        // Started from the business context's Context, not from the fragment's activity.
        Intent intent=new Intent(getBusinessContext().getContext(),WebActivity.class);
        intent.putExtra("web_view_model",certification);
        getBusinessContext().getContext().startActivity(intent);
    }

    private void openCurrentPhone(){
        // The intent names CurrentPhoneFragment and is handed to the business context's navigation
        // transition instead of startActivity.
        Intent i = new Intent(getActivity(), CurrentPhoneFragment.class);
        getBusinessContext().getNavigation().transition(getBusinessContext(), i);
    }
    /**
     * judge which color to be used for the display of authentication status text.
     */
    private String getAuthStateColor(String auth_state) {
        // Empty, "0" (not authenticated) and "3" (failed) map to red "#dd170c"; "1", "2" and any
        // other non-empty value map to gray. A value of 12 or more characters is shortened with
        // "..." and so is always gray.
        String trimmedState = trimAuthInfo(auth_state);
        if (trimmedState.equals("") || trimmedState.equals("0") || trimmedState.equals("3")) {
            return "#dd170c";
        } else {
            return "#adadad";
        }
    }
    /**
     * Trims the value and shortens long ones; empty or "null" values give an empty string.
     */
    private String trimAuthInfo(String info) {
        // Example: " null " gives "", "abc " gives "abc", and any trimmed value of 12 or more
        // characters keeps its first 11 followed by "...", so a 12-character value is shortened as
        // well.
        if (TextUtil.isEmpty(info) || info.trim().equalsIgnoreCase("null")) {
            return "";
        }

        if (info.trim().length() >= 12) {
            return info.trim().substring(0,11) + "...";
        } else {
            return info.trim();
        }
    }
    @Override
    public BusinessContext getBusinessContext() {
        // Returns null until setBusinessContext has been called.
        return this.businessContext;
    }

    @Override
    public void setBusinessContext(BusinessContext businessContext) {
        this.businessContext = businessContext;
    }
}
