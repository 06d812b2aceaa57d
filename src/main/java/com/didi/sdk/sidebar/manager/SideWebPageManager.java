/*
 * Opens sidebar web pages by building a WebViewModel and starting an Activity from the given
 * Context, with the model attached under the extra key "web_view_model". openSidebarWebActivity
 * maps an integer biz code to one private opener. Each opener sets the model's URL, title, cache
 * and plugin fields from SideBarConfigeSpManager settings, Constant values, SetupH5Provider or
 * login data. The found and food-menu openers fill the model through a helper and start the page
 * only when that leaves a non-empty URL; the other openers always start it. The class keeps no
 * per-call state besides its lazily created shared instance.
 */
package com.didi.sdk.sidebar.manager;

import android.content.Context;
import android.content.Intent;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.log.Logger;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.constant.Constant;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.sidebar.util.BusinessParamsUtil;
import com.didi.sdk.sidebar.web.FoundWebPlugin;
import com.didi.sdk.sidebar.web.MessageWebPlugin;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

public class SideWebPageManager {
    private static SideWebPageManager sInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SideWebPageManager getInstance() {
        if (sInstance == null) {
            sInstance = new SideWebPageManager();
        }
        return sInstance;
    }

    public SideWebPageManager() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Biz codes accepted by openSidebarWebActivity; the switch there reads only the numeric value,
     * so two codes must not share a value.
     */
    public static final int SIDEBAR_WEBACTIVITY_FOUND = 1;
    public static final int SIDEBAR_WEBACTIVITY_WALLET = 2;
    public static final int SIDEBAR_WEBACTIVITY_MALL = 3;
    public static final int SIDEBAR_WEBACTIVITY_MESSAGELIST = 4;
    public static final int SIDEBAR_WEBACTIVITY_FOOD_MENU_FOUND = 5;
    public static final int SIDEBAR_WEBACTIVITY_RELATIVEINVITE = 6;
    public static final int SIDEBAR_WEBACTIVITY_HELP = 7;
    public static final int SIDEBAR_PERSION_SERVICE = 8;

    /**
     * 打开具体Bussiness对应的WebActivity
     *
     * @param context
     * @param biz
     */
    public void openSidebarWebActivity(Context context, int biz) {

        // A code with no case here does nothing; SIDEBAR_WEBACTIVITY_WALLET (2) and any unknown
        // value fall through with no Activity started.
        switch (biz) {

            case SIDEBAR_WEBACTIVITY_FOUND:
                openFoundActivity(context);
                break;

            case SIDEBAR_WEBACTIVITY_MESSAGELIST:
                openMessageListActivity(context);
                break;

            case SIDEBAR_WEBACTIVITY_MALL:
                openMallActivity(context);
                break;
            case SIDEBAR_WEBACTIVITY_FOOD_MENU_FOUND:
                openFoodMenuActivity(context);
                break;
            case SIDEBAR_WEBACTIVITY_RELATIVEINVITE:
                openRelativeInviteActivity(context);
                break;
            case SIDEBAR_WEBACTIVITY_HELP:
                openHelpActivity(context);
                break;
            case SIDEBAR_PERSION_SERVICE:
                openPensionServiceActivity(context);
                break;

        }


    }

    /**
     * 直接打开默认的webview，不用设置特殊属性可以作为参考
     *
     * @param context
     */
    public void openDefaultWebActivity(Context context, WebViewModel model) {
        Intent intent = new Intent(context, WebActivity.class);
        // With a null model the Intent carries no "web_view_model" extra, and WebActivity starts
        // without one.
        if (model != null) {
            intent.putExtra("web_view_model", model);
        }
        context.startActivity(intent);
    }

    /**
     * 打开发现
     *
     * @param context
     */
    private void openFoundActivity(Context context) {
        WebViewModel model = new WebViewModel();
        model.source = "menu_game";
        model.rightTextResId = R.string.webview_share_txt;
        Intent intent = new Intent(context, WebActivity.class);
        // source and rightTextResId are set before the fill, and fillFoundModel does not assign
        // them, so they stay as set here.
        fillFoundModel(context, model);

        // The page starts only when the fill produced a URL; otherwise the call returns quietly.
        if (!TextUtil.isEmpty(model.url)) {
            Logger.d("---------------------biz h5:" + model.toString());
            intent.putExtra("web_view_model", model);
            context.startActivity(intent);
        }
    }

    private void openFoodMenuActivity(Context context) {
        WebViewModel model = new WebViewModel();
        model.source = "menu_game";
        model.rightTextResId = R.string.webview_share_txt;
        Intent intent = new Intent(context, WebActivity.class);
        // When neither the community flag nor the food flag is on, the fill leaves url as the new
        // model had it, and the check below then skips the launch.
        fillFoodMenuModel(context, model);

        if (!TextUtil.isEmpty(model.url)) {
            Logger.d("---------------------biz h5:" + model.toString());
            // Set after the fill so it overrides any cache setting, and the plugin is injected
            // here because fillFoodMenuModel does not inject one.
            model.isSupportCache = false;
            model.injectWebPlugin("com.didi.sdk.sidebar.web.FoundWebPlugin", FoundWebPlugin.class
                    .getName());
            intent.putExtra("web_view_model", model);
            context.startActivity(intent);
        }
    }

    /**
     * 打开亲友邀请
     *
     * @param context
     */
    private void openRelativeInviteActivity(Context context) {
        WebViewModel model = new WebViewModel();
        model.isSupportCache = false;
        // No emptiness check is made, so an unset invite URL still opens WebActivity with that
        // URL.
        model.url = SideBarConfigeSpManager.getInstance(context)
                .getString(SideBarConfiger.BIZ_InviteSwitchUrl);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_view_model", model);
        context.startActivity(intent);

    }

    /**
     * 打开消息通知
     *
     * @param context
     */
    private void openMessageListActivity(Context context) {
        WebViewModel model = new WebViewModel();
        model.title = context.getResources().getString(R.string.my_messagelist);
        // A fixed URL and the message plugin, so this page takes nothing from stored sidebar
        // settings.
        model.url = Constant.NOTICE_MESSAGELIST_URL;
        model.injectWebPlugin("com.didi.sdk.sidebar.web.MessageWebPlugin",
                MessageWebPlugin.class.getName());
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_view_model", model);
        context.startActivity(intent);
    }

    /**
     * 打开商城
     *
     * @param context
     */
    private void openMallActivity(Context context) {
        String mallUrl = Constant.MY_MALL_WEB_URL_RELEASE;

        WebViewModel model = new WebViewModel();
        // The mall is the only page here that turns caching on explicitly.
        model.isSupportCache = true;
        model.url = mallUrl;
        model.title = context.getResources().getString(R.string.my_mall);

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_view_model", model);
        context.startActivity(intent);
    }

    /**
     * 帮助中心
     *
     * @param context
     */
    private void openHelpActivity(Context context) {
        WebViewModel model = new WebViewModel();
        model.url = SetupH5Provider.getHelpService();
        model.title = context.getResources().getString(R.string.setting_service_title);

        String token = LoginFacade.getKDToken();
        // A null or empty token or pid becomes "", so the query below is always well formed.
        token = TextUtil.isEmpty(token) ? "" : token;
        String pid = LoginFacade.getKDPid();
        pid = TextUtil.isEmpty(pid) ? "" : pid;

        // Logged out, this gives "source=app_ckck_home&daijia_token=&daijia_pid="; with token "t1"
        // and pid "p2" it gives "source=app_ckck_home&daijia_token=t1&daijia_pid=p2".
        model.customparams = "source=app_ckck_home&daijia_token=" + token + "&daijia_pid=" + pid;


        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_view_model", model);
        context.startActivity(intent);
    }

    /**
     * 开通易老
     *
     * @param context
     */
    private void openPensionServiceActivity(Context context) {
        WebViewModel model = new WebViewModel();
        model.url = SetupH5Provider.GUIDE_PERSION_SERVICE;
        model.title = context.getResources().getString(R.string.sidebar_open_pension_service);

        Intent intent = new Intent();
        // The target is named by a string, so it is resolved only at run time; if no Activity with
        // that name is declared in the app, startActivity throws ActivityNotFoundException.
        intent.setClassName(context, "com.didi.onecar.business.taxi.ui.activity.TaxiRegisterElderActivity");
        intent.putExtra("web_view_model", model);
        context.startActivity(intent);

    }

    private void fillFoundModel(Context context, WebViewModel model) {
        String params;
        // The BIZ_isNewTaxiFind flag picks which builder makes the query; both get the same 0 and
        // 201 arguments.
        if (SideBarConfigeSpManager.getInstance(context).getBoolean(SideBarConfiger.BIZ_isNewTaxiFind)) {
            params = BusinessParamsUtil.getTaxiBizParams(context, 0, 201);
        } else {
            //老逻辑
            params = BusinessParamsUtil.getBizParams(context, 0, 201);
        }
        // contains is called on the stored value directly, so this setting must be a non-null
        // string. A base URL that already has "?" takes "&" before params, and any other base
        // takes "?".
        if (SideBarConfigeSpManager.getInstance(context).getString(SideBarConfiger.BIZ_menuBizUrl)
                .contains("?")) {//存在问号
            String sb = SideBarConfigeSpManager.getInstance(context).getString(SideBarConfiger.BIZ_menuBizUrl)
                    + "&" + params;
            model.url = sb;
        } else {//没有问号
            String sb = SideBarConfigeSpManager.getInstance(context).getString(SideBarConfiger.BIZ_menuBizUrl)
                    + "?" + params;
            model.url = sb;
        }
        model.canChangeWebViewTitle = true;
        model.isPostBaseParams = false;
        model.isFromBuiness = true;
        model.isSupportCache = false;
        model.injectWebPlugin("com.didi.sdk.sidebar.web.FoundWebPlugin",
                FoundWebPlugin.class.getName());
        // Each "%s" in the whole URL, params included, is replaced by the city name.
        // "x?city=%s" becomes "x?city=<city name>". Any other '%' in the URL or params is kept as is.
        model.url = model.url.replace("%s",
                String.valueOf(ReverseLocationStore.getsInstance().getCityName()));
        // The title comes from settings too; canChangeWebViewTitle, set above, lets the page
        // change it later.
        model.title = SideBarConfigeSpManager.getInstance(context).getString(SideBarConfiger.BIZ_menuBizTitle);
    }

    private void fillFoodMenuModel(Context context, WebViewModel model) {

        // The community page wins when both flags are on; the food page is used only when the
        // community flag is off.
        if (SideBarConfigeSpManager.getInstance(context).getBoolean(SideBarConfiger.BIZ_isShowMenuBizCommunity)) {

            model.url = SideBarConfigeSpManager.getInstance(context).getString(SideBarConfiger.BIZ_MenuBizCommunityUrl);
            model.title = SideBarConfigeSpManager.getInstance(context).getString(SideBarConfiger.BIZ_MenuBizCommunityTitle);
            model.isPostBaseParams = true;

        } else if (SideBarConfigeSpManager.getInstance(context).getBoolean(SideBarConfiger.BIZ_isShowMenuBizFood)) {
            model.url = SideBarConfigeSpManager.getInstance(context).getString(SideBarConfiger.BIZ_MenuBizFoodUrl);
            model.title = SideBarConfigeSpManager.getInstance(context).getString(SideBarConfiger.BIZ_food_title);
            // Only the food page sends customparams, built with 202 where the found page uses 201.
            model.customparams = BusinessParamsUtil.getBizParams(context, 0, 202);
            model.isPostBaseParams = true;

        }


    }


}
