/*
 * A settings screen built on AbsSettingFragment, which lists rows from the setting_list array.
 * Clicks first go to the parent and are then routed by position: to the about or travel-safety
 * fragment, or to the Play Store page for this app. For web rows the parent asks getH5Url for a
 * link. The class also tints the exit button and fills in the common address parameters.
 */
package com.didi.sdk.sidebar.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.product.br.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.sidebar.setup.AbsSettingFragment;
import com.didi.sdk.sidebar.setup.about.AboutDIDIFragmentImpl;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.sidebar.setup.travelsafety.TravelSafetyFragmentImpl;
import com.didi.sdk.webview.WebViewModel;

public class SettingFragmentImpl extends AbsSettingFragment {

    public SettingFragmentImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The adapter may not exist yet, so it is tinted only when present.
        if (null != adapter) {
            adapter.setExitBtnColor(getResources().getColor(R.color.guarana_red));
        }
    }

    @Override public void initAdapterData() {
    }

    @Override
    public void onListItemClicked(int position) {
        // The parent handles the click first. Positions not listed below have no extra action
        // here.
        super.onListItemClicked(position);
        switch (position) {
            // 点击关于
            case 11:
                gotoFragment(AboutDIDIFragmentImpl.class);
                break;
            // 点击商店
            case 17:
                // Passes this app's own package and the Play Store package, so the market intent
                // opens this app's page in that store.
                launchAppDetail(getContext().getApplicationInfo().packageName, "com.android.vending");
                break;
            // 千里眼入口
            case 18:
                gotoFragment(TravelSafetyFragmentImpl.class);
                break;
        }
    }

    @Override
    public int getListResId() {
        return R.array.setting_list;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.sidebar_setting);
    }

    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (!TextUtils.isEmpty(appPkg)) {
                Uri uri = Uri.parse("market://details?id=" + appPkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketPkg)) {
                    intent.setPackage(marketPkg);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for any position without a case. Position 10 also sets the page title on the
     * model.
     */
    @Override protected String getH5Url(WebViewModel model, int position) {
        String url = null;
        switch (position){
            case 4:
                url = SetupH5Provider.getHelpService();
                break;
            case 8:
                url = SetupH5Provider.getHelpAndFeedback();
                break;
            case 9:
                url = SetupH5Provider.GUIDE_ACCIDENT;
                break;
            case 10:
                // 法律条款
                url= GuaranaH5Provider.GUARAN_LAW_ITEMS_WEB_URL;
                model.title = getString(R.string.terms_and_conditions);
                break;
        }

        return url;
    }

    /**
     * A null parameter is ignored. Otherwise the product id and access key are written into it.
     */
    @Override protected void addCommonAddressParams(AddressParam addressParam) {
        if (null != addressParam) {
            addressParam.productid = 316;
            addressParam.accKey = "YOUR_ACC_KEY";
        }
    }
}
