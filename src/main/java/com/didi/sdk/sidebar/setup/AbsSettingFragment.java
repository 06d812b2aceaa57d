/*
 * Base for the settings list page: subclasses supply the rows, and this class handles switch
 * toggles and row taps, each identified by a COMD_ command code. A toggle is saved to
 * SideBarConfigeSpManager, reported as an analytics event, and redrawn in its row. A tap opens a
 * page through the business context's navigation, starts an activity, runs an update check, opens
 * the address editor, or falls through to openH5Page, which asks getH5Url for a URL.
 * initAdapterData fills in the version text, the switch states and which rows are visible.
 * Arguments given to the fragment are kept in mBd from onCreate and replayed through onTravel when
 * the view is created, so a caller can jump straight to a sub-page.
 */
package com.didi.sdk.sidebar.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.address.AddressException;
import com.didi.sdk.address.DidiAddressApiFactory;
import com.didi.sdk.address.IDidiAddressApi;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.AddressParamCheckInfo;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.util.CheckParamUtil;
import com.didi.sdk.app.BroadcastSender;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.TheOneTravelPath;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IAccountComponent;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.map.Location;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.shake.ShakeHelper;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.sidebar.setup.manager.UpdateManager;
import com.didi.sdk.sidebar.setup.model.SetListModel;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.sidebar.setup.store.SetupStore;
import com.didi.sdk.spi.VirtualApkSwitcher;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.download.DownloadManager;
import com.didi.virtualapk.download.ILoadListener;
import com.didi.virtualapk.utils.PluginUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统菜单界面
 */
public abstract class AbsSettingFragment extends BaseSetupFragment implements TheOneTravelPath {

    /**
     * Command codes that tie each list row to its handling in onSwitchChecked, onListItemClicked
     * and getH5Url. Each value must stay distinct.
     */
    protected final int COMD_ACCOUNT = 0;
    protected final int COMD_ADDR = 1;
    protected final int COMD_VOICE_SWITCH = 2;
    protected final int COMD_SHAKE_SWITCH = 3;
    protected final int COMD_SERVICE = 4;
    protected final int COMD_NO_PSW = 5;
    protected final int COMD_GUIDE = 6;
    protected final int COMD_VERSION = 7;
    protected final int COMD_HELP = 8;
    protected final int COMD_ACCIDENT_GUIDE = 9;
    protected final int COMD_LAW = 10;
    protected final int COMD_ABOUT = 11;
    protected final int COMD_EXIT = 12;
    protected final int COMD_ALARM_CONTACTORS = 13;
    protected final int COMD_TRAVEL_SAFETY = 14;
    protected final int COMD_ROAD_CONDITION = 15;
    protected final int COMD_MUTIL_LANGUAGE = 16;
    protected final int COMD_RATE_99 = 17;
    protected final int COMD_HIDE_NUM = 18;
    protected final int COMD_NOTICATION_SHAKE = 19;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        bindBackKey(view);
        // The arguments are consumed once: when onTravel handles a path they are dropped, so the
        // jump is not repeated. Arguments it does not handle stay in mBd.
        if(null != mBd && onTravel(mBd)){
            mBd = null;
        }
    }

    /**
     * Holds the arguments from onCreate until onViewCreated uses them. onDestroyView clears it so
     * a recreated view does not replay them.
     */
    protected Bundle mBd = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBd = getArguments();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 拦截返回键，关闭当前页面
     *
     * @param v
     */
    private void bindBackKey(View v) {

        // The root view must be focusable and focused to receive key events; that is what lets
        // this listener see the back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Back is consumed on both down and up, so the host activity never sees it. The
                // page is popped only on up, once per press.
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        popPage();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each switch saves its new state under its own SideBarConfiger key, sends an analytics event
     * with state 1 for on and 0 for off, and, when its model is found, redraws the row with its
     * current info text.
     */
    @Override
    public void onSwitchChecked(int comd, boolean on) {
        switch (comd) {
            case COMD_VOICE_SWITCH:

                SideBarConfigeSpManager.getInstance(getActivity()).put(SideBarConfiger.SoundsSwitch, on);
                SetListModel setVoiceModel = getModelByComd(comd);
                Map<String, Object> omegaParamSound = new HashMap<>();
                omegaParamSound.put("state", on ? 1 : 0);
                OmegaSDK.trackEvent("tone_p_x_sound_ck", "", omegaParamSound);
                if (null != setVoiceModel)
                    updateItemByComdId(comd, setVoiceModel.getInfor(), on);
                break;
            case COMD_SHAKE_SWITCH:

                SideBarConfigeSpManager.getInstance(getActivity()).put(SideBarConfiger.ShakeSwitch, on);
                Map<String, Object> shakeParam = new HashMap<>();
                // Turning shake on also starts shake detection through ShakeHelper, and turning it
                // off stops it, so the saved flag and the running detector agree.
                if (on) {
                    shakeParam.put("state", 1);
                    ShakeHelper.getIntance(getContext()).start();
                } else {
                    ShakeHelper.getIntance(getContext()).stop();
                    shakeParam.put("state", 0);
                }
                OmegaSDK.trackEvent("tone_p_x_shake_ck", "", shakeParam);
                SetListModel setShakeModel = getModelByComd(comd);
                if (null != setShakeModel)
                    updateItemByComdId(comd, setShakeModel.getInfor(), on);
                break;
            case COMD_ROAD_CONDITION:
                SideBarConfigeSpManager.getInstance(getActivity()).put(SideBarConfiger.RoadConditionSwitch, on);
                SetListModel roadModel = getModelByComd(comd);
                if (null != roadModel)
                    updateItemByComdId(comd, roadModel.getInfor(), on);
                Map<String, Object> roadConditionParam = new HashMap<>();
                roadConditionParam.put("state", on ? 1 : 0);
                OmegaSDK.trackEvent("tone_p_x_trafficSwitch_ck", "", roadConditionParam);
                // The new traffic state is broadcast with the isEnabled extra, so receivers of
                // this action can follow it without reading the saved flag.
                Intent roadConditionIntent = new Intent("com.garmetro.action.MAP_TRAFFIC");
                roadConditionIntent.putExtra("isEnabled", on);
                BroadcastSender.getInstance(getContext().getApplicationContext()).sendBroadcast(roadConditionIntent);
                break;

            case COMD_NOTICATION_SHAKE:
                SideBarConfigeSpManager.getInstance(getActivity()).put(SideBarConfiger.NOTICATION_SHAKE_STATE, on);
                SetListModel setNoticationShakeModel = getModelByComd(comd);
                Map<String, Object> noticationShakePram = new HashMap<>();
                noticationShakePram.put("state", on ? 1 : 0);
                OmegaSDK.trackEvent("tone_set_vibrate_switch_ck", "", noticationShakePram);
                if (null != setNoticationShakeModel)
                    updateItemByComdId(comd, setNoticationShakeModel.getInfor(), on);
                break;
        }
    }

    /**
     * 列表item点击事件
     */
    @Override
    public void onListItemClicked(int comd) {
        switch (comd) {
            // 16 is the value of COMD_MUTIL_LANGUAGE. The language page is started by intent
            // action, limited to this app's package.
            case 16:
                Intent intent = new Intent("com.didi.sdk.localeactivity");
                intent.setPackage(getActivity().getPackageName());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case COMD_ACCOUNT:
                IAccountComponent frgCmp = ComponentLoadUtil.getComponent(IAccountComponent.class);
                // Only the class of the created fragment is used, because gotoFragment builds the
                // page from the class.
                if(null != frgCmp && null != frgCmp.createAccountFragment())
                    gotoFragment(frgCmp.createAccountFragment().getClass());
                break;

            case COMD_ADDR:
                loadAdapter();
                break;

            case COMD_VERSION:

                // The update check uses the current business context's info when one exists, and
                // passes null otherwise.
                BusinessInfo businessInfo = null;
                if (BusinessContextManager.getInstance().getCurBusinessContext() != null) {
                    businessInfo = BusinessContextManager.getInstance().getCurBusinessContext().getBusinessInfo();
                }
                UpdateManager.getInstance().performUpdate(getActivity(), false, businessInfo);
                break;

            case COMD_EXIT:
                SetupStore.getInstance().exit(getBusinessContext());
                break;
            case COMD_ALARM_CONTACTORS:
                Intent mIntent = new Intent();
                mIntent.setAction("didi.passenger.intent.action.EmergencyContacterActivity");
                mIntent.setPackage(getContext().getPackageName());
                startActivity(mIntent);
                break;
            case COMD_TRAVEL_SAFETY:
                // When the plugin switch is on, the travel-safety module loads asynchronously and
                // the page opens in the callback. Otherwise the built-in TravelSafetyFragment
                // opens at once.
                if(VirtualApkSwitcher.isApolloEnabledForVA()){
                    final PluginManager pluginManager = PluginManager.getInstance(getContext());
                    DownloadManager.getInstance(getContext()).loadModule("com.didichuxing.plugin.travelsafe", true, getContext(), new ILoadListener() {
                        @Override
                        public void onLoadEnd(int loadState) {
                            // Load state 1 takes the plugin path. Any other state, or any
                            // Throwable while loading the plugin class, falls back to
                            // TravelSafetyFragment, and each case sends its own analytics label.
                            if (loadState == 1) {
                                PluginUtil.hookActivityResources(getActivity(), "com.didichuxing.plugin.travelsafe");
                                Class cls = null;
                                try {
                                    cls = pluginManager.getLoadedPlugin("com.didichuxing.plugin.travelsafe").
                                            getClassLoader().loadClass("com.didichuxing.plugin.travelsafelibrary.TravelSafetyFragmentPlugin");
                                    gotoFragment(cls);
                                    OmegaSDK.trackEvent("rd_virtualapk_travelsafe","ok");
                                } catch (Throwable e) {
                                    Log.e("VirtualPlugin", "load plugin class error call native", e);
                                    gotoFragment(TravelSafetyFragment.class);
                                    OmegaSDK.trackEvent("rd_virtualapk_travelsafe", "load_error");
                                }

                            } else {
                                OmegaSDK.trackEvent("rd_virtualapk_travelsafe","no_plugin");
                                gotoFragment(TravelSafetyFragment.class);
                            }
                            // The runtime report is sent after every load outcome.
                            OmegaSDK.trackEvent("rd_virtualapk_runtime", "", PluginUtil.reportJson);

                        }
                    });
                }else{
                    gotoFragment(TravelSafetyFragment.class);
                }
                break;
            // Tapping this row does nothing here.
            case COMD_NO_PSW:
                break;
            // Any command not handled above also lands here and opens the web page getH5Url
            // gives, if any.
            case COMD_SERVICE:
            case COMD_GUIDE:
            default:
                openH5Page(comd);
                break;
        }
    }

    @Override
    public void initAdapterData() {

        // The version text is "V", the version, "_" and the version code. A channel is added after
        // another "_" unless it is empty or the literal "null". Example: version 5.1.2, code 300
        // and channel "abc" give "V5.1.2_300_abc"; with no channel the text is "V5.1.2_300".
        String versionName = "V" + Utils.getCurrentVersion(getBusinessContext().getContext()) + "_" + SystemUtil.getVersionCode();
        String channel = Utils.getTDChannel(getBusinessContext().getContext());

        updateItemByComdId(COMD_VERSION, TextUtil.isEmpty(channel) || channel.equals("null") ? versionName :
                (versionName + "_" + Utils.getTDChannel(getBusinessContext().getContext())), false);
        hideItemByComdId(COMD_ACCIDENT_GUIDE);
        // Switch rows start from their saved flags, with empty info text.
        updateItemByComdId(COMD_VOICE_SWITCH, "", SideBarConfigeSpManager.getInstance(getBusinessContext().getContext()).getBoolean(SideBarConfiger.SoundsSwitch));
        updateItemByComdId(COMD_ROAD_CONDITION, "", SideBarConfigeSpManager.getInstance(getBusinessContext().getContext()).getBoolean(SideBarConfiger.RoadConditionSwitch));
        updateItemByComdId(COMD_NOTICATION_SHAKE, "", SideBarConfigeSpManager.getInstance(getBusinessContext().getContext()).getBoolean(SideBarConfiger.NOTICATION_SHAKE_STATE));

        // getString needs the fragment attached to its activity, so the descriptions are set only
        // while it is added.
        if (isAdded()) {
            updateDescriptionByComdId(COMD_VOICE_SWITCH, getString(R.string.about_setting_sound));
            updateDescriptionByComdId(COMD_ROAD_CONDITION, getString(R.string.about_setting_roadcondition));
            updateDescriptionByComdId(COMD_SHAKE_SWITCH, getString(R.string.about_setting_shake));
            updateDescriptionByComdId(COMD_NOTICATION_SHAKE, getString(R.string.about_setting_noticationshake));
        }
        // The shake row gets its description above but is hidden here, so this page never shows
        // it.
        hideItemByComdId(COMD_SHAKE_SWITCH);

        // The language row shows only when the locale helper supports more than one locale.
        if (!MultiLocaleStore.getInstance().getLocaleHelper().isSupportMultiLocale()) {
            hideItemByComdId(COMD_MUTIL_LANGUAGE);
        } else {
            updateItemByComdId(COMD_MUTIL_LANGUAGE, "", false);
        }

        if(MultiLocaleStore.getInstance().hideForNotChinese()){
            hideItemByComdId(COMD_GUIDE);
        }

        // The emergency contacts row is made visible every time the data is filled in.
        showItemByComdId(COMD_ALARM_CONTACTORS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens pageClass as a new page: the class goes into an Intent built with the business
     * context's Context, and the navigation performs the transition.
     */
    protected void gotoFragment(Class pageClass) {
        Intent intent = new Intent(getBusinessContext().getContext(), pageClass);
        getBusinessContext().getNavigation().transition(getBusinessContext(), intent);
    }

    /**
     * Sets the fixed product id and access key that each address request carries. A subclass can
     * override it, and a null param is ignored.
     */
    protected void addCommonAddressParams(AddressParam params){
        if(null == params)
            return ;
        params.productid = 256;
        params.accKey = "YOUR_ACC_KEY";
    }

    /**
     * Builds the request for the common-address editor from the login token, uid and phone, the
     * map type and the last known location. The current and target address are the same object.
     */
    private void loadAdapter() {

        AddressParam param = new AddressParam();
        param.token = LoginFacade.getToken();
        param.uid = LoginFacade.getUid();
        param.phoneNumber = LoginFacade.getPhone();
        param.sdkMapType = NationTypeUtil.getMapTypeString();
        param.mapType = NationTypeUtil.getMapTypeString();
        DIDILocation didiLocation = Location.getLastKnownLocation(getActivity());
        addCommonAddressParams(param);
        param.currentAddress = new Address();
        //加入当前位置
        if (null != didiLocation) {
            param.currentAddress.latitude = didiLocation.getLatitude();
            param.currentAddress.longitude = didiLocation.getLongitude();
        }
        param.currentAddress.cityId = Integer.valueOf(ReverseLocationStore.getsInstance().getCityId());
        param.currentAddress.cityName = ReverseLocationStore.getsInstance().getCityName();
        param.targetAddress = param.currentAddress;

        AddressParamCheckInfo checkInfo = CheckParamUtil.checkCommonAddrParam(param);
        // A null check result, or error code 1, counts as valid. Any other code shows the failure
        // toast and skips the editor.
        if (null != checkInfo && checkInfo.errCode() != 1) {
            ToastHelper.showLongInfo(getContext().getApplicationContext(), R.string.common_address_fail);
        } else {
            IDidiAddressApi didiAddressCompondApi = DidiAddressApiFactory.createDidiAddress(getActivity());
            try {
                // An AddressException is caught and dropped, leaving the page as it was.
                didiAddressCompondApi.setCommonAddress(this, param, 1);
            } catch (AddressException e) {
            }
        }
    }

    /**
     * 连接的五个H5页面
     *
     * @param comd
     */
    private void openH5Page(int comd) {

        // Nothing opens for a command that has no row model.
        SetListModel alarmModel = getModelByComd(comd);
        if (null != alarmModel) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.url = getH5Url(webViewModel, comd);
            // A row without a web page (one the page opens itself: about, rate, ...) opens none.
            if (TextUtils.isEmpty(webViewModel.url)) {
                return;
            }
            // A title set by getH5Url is kept; otherwise the row's own title is used.
            if (TextUtils.isEmpty(webViewModel.title)) {
                webViewModel.title = alarmModel.getTitle();
            }
            Intent intent = new Intent(getBusinessContext().getContext(), WebActivity.class);
            intent.putExtra("web_view_model", webViewModel);
            getBusinessContext().getContext().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    /**
     * Maps a command to its web URL, or to null for commands with no page. The base version leaves
     * webViewModel untouched; an override can set its title, which openH5Page keeps.
     */
    protected String getH5Url(WebViewModel webViewModel, int comd) {

        String url = null;
        switch (comd) {
            case COMD_SERVICE:
                url = SetupH5Provider.getHelpService();
                break;
            case COMD_LAW:
                url = SetupH5Provider.LAW_ITEMS_WEB_URL;
                break;
            case COMD_GUIDE:
                url = SetupH5Provider.getUserGuideEntrace();
                break;
            case COMD_ACCIDENT_GUIDE:
                url = SetupH5Provider.GUIDE_ACCIDENT;
                break;
            case COMD_HELP:
                url = SetupH5Provider.getHelpAndFeedback();
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Handles a deep-link path from the arguments: the first two paths reuse the row-tap handling,
     * and the third opens TravelSafetyFragment with the path passed on. Returns true only for
     * these three paths; a missing bundle, a missing path or any other value returns false.
     */
    @Override
    public boolean onTravel(Bundle bundle) {
        boolean ret = false;
        if(null != bundle){
            String path = bundle.getString("path");
            if(null != path){
                switch (path){
                    case "emergency_contacts":
                        onListItemClicked(COMD_ALARM_CONTACTORS);
                        ret = true;
                        break;
                    case "travel_safty":
                        onListItemClicked(COMD_TRAVEL_SAFETY);
                        ret = true;
                        break;
                    case "travel_autoshare":
                        // Goes straight to the built-in fragment, skipping the plugin loading that
                        // the travel-safety row uses.
                        Intent intent = new Intent(getActivity(), TravelSafetyFragment.class);
                        intent.putExtra("path", "travel_autoshare");
                        getBusinessContext().getNavigation().transition(getBusinessContext(), intent);
                        ret = true;
                        break;
                }
            }
        }
        return ret;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBd = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
