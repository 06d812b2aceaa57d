/*
 * Fills the tip-selection view when the component is added, and starts a tip prepayment when the
 * user confirms. onAdd reads the current order from the order store to show the driver's portrait
 * and name. It then looks up a dynamic tip config keyed by car level, product id and component id,
 * and falls back to resource defaults when no config, or an invalid one, comes back. The bundle
 * passed to onAdd is kept so that a successful prepay can write the payment parameters into it
 * before the end-service event is published. Error and failure replies go to the listener's own
 * base handling and are logged.
 */
package com.garmetro.guarana.component.tips.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.component.tips.model.TipsData;
import com.didi.onecar.component.tips.presenter.TipsPresenter2;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.componentconfig.ComponentParam;
import com.didi.sdk.componentconfig.ComponentStore;
import com.didi.sdk.componentconfig.ConfigItem;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.DriverModel;
import com.didi.travel.psnger.model.response.PrePayTipsModel;
import com.didi.travel.psnger.net.DTSDKRequest;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didi.unifiedPay.component.model.PayParam;
import com.garmetro.guarana.R;
import com.garmetro.guarana.utils.NumberUtil;

import java.util.HashMap;

public class TipsPresenter extends TipsPresenter2 {

    private static final String TAG = "TipsPresenter";

    private BusinessContext businessContext;

    private Context context;

    /**
     * Bundle received in onAdd; onClick's success handler adds a pay_param entry to it in place,
     * so onAdd must run before a click succeeds. While it is null, no pay parameters are stored.
     */
    private Bundle payParamBundle;

    public TipsPresenter(BusinessContext businessContext) {
        super(businessContext.getContext());
        this.businessContext = businessContext;
        this.context = businessContext.getContext();

    }


    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        payParamBundle = bundle;
        CarOrder order = DDTravelOrderStore.getOrder();
        DriverModel driver = order.carDriver;
        mView.setDriverPortrait(driver.avatarUrl);
        mView.setDriverName((CharSequence) driver.name);
        mView.setTitle(context.getString(R.string.tips_title));
        ComponentParam componentParam = new ComponentParam();

        // When the order has no car level, the car level keeps the ComponentParam default;
        // otherwise NumberUtil.strToInt converts the car type id string.
        if(order.carLevel != null){
            componentParam.carLevel = NumberUtil.strToInt(order.carLevel.getCarTypeId());
        }

        Logger2.debug("lmf carLevel>>>>>>>>>>>" + componentParam.carLevel);
        // The numeric business id is stored as its decimal string form.
        componentParam.productId = "" + BusinessHelper.getBusinessIdInt2(businessContext);
        componentParam.componentId = "101"; //101为小费组件id

        ConfigItem configItem = ComponentStore.getInstance().getConfig(componentParam);
        TipsData tipsData;
        if(configItem != null){
            TipsData data =  configItem.getData(TipsData.class);

            //无结果、数据校验不过
            if (!isConfigValid(data)) {
                tipsData = getDefaultConfig(); //使用默认
            } else {
                tipsData = data; //使用动态配置
            }
        } else {
            tipsData= getDefaultConfig(); //使用默认
        }

        mView.setTips(tipsData.getTipsArray());
    }

    /**
     * Accepts a config only if it exists, is of amount type and holds exactly three tip values;
     * for example, an array of four values or a non-amount type makes onAdd use the defaults.
     */
    private boolean isConfigValid(TipsData tipsData) {
        boolean isInValid = tipsData == null
                || !tipsData.isAmountType()
                || tipsData.getTipsArray() == null
                || tipsData.getTipsArray().length != 3;

        return !isInValid;
    }

    @Override
    public void onClick() {
        super.onClick();
        // The request carries the order id from the store, the tip chosen in the view and a fixed
        // feeType of 1.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("oid", DDTravelOrderStore.getOid());
        params.put("fee", mView.getSelectedTips());
        params.put("feeType", 1);
        DTSDKRequest
                .getInstance(context)
                .prePayTips(params, new ResponseListener() {
                    @Override
                    public void onSuccess(BaseObject baseObject) {
                        onPrePaySuccess((PrePayTipsModel) baseObject);
                    }

                    @Override
                    public void onError(BaseObject baseObject) {
                        handlePrePayError((PrePayTipsModel) baseObject);
                    }

                    @Override
                    public void onFail(BaseObject baseObject) {
                        handlePrePayFail((PrePayTipsModel) baseObject);
                    }

                    // Copies the sign, sign type and business content from the prepay reply into a
                    // PayParam stored under pay_param, then publishes the tips-pay entrance click
                    // on end_service; a null reply returns before anything is published.
                    public void onPrePaySuccess(PrePayTipsModel prePayTipsModel) {
                        PrePayTipsModel prePayModel = prePayTipsModel;
                        if (prePayModel == null) {
                            Logger2.log(TAG, "prepay model is null");
                            Logger2.warn("prePayTipsModel is null and return");
                            return;
                        }

                        // Without a bundle from onAdd the pay parameters are dropped, but the
                        // event is still published.
                        if(payParamBundle != null){
                            PayParam payParam = new PayParam();
                            payParam.sign = prePayModel.sign;
                            payParam.signType = prePayModel.signType;
                            payParam.bizContent = prePayModel.bizContent;
                            payParamBundle.putSerializable("pay_param",payParam);
                        }

                        TipsPresenter.this.doPublish("end_service","event_tips_pay_entrance_click");
                    }

                    // super here is the anonymous ResponseListener, so this delegates to the
                    // listener's own onError, not the presenter's, and then logs.
                    public void handlePrePayError(PrePayTipsModel prePayTipsModel) {
                        super.onError(prePayTipsModel);
                        Logger2.log(TAG,"error");
                    }

                    public void handlePrePayFail(PrePayTipsModel prePayTipsModel) {
                        super.onFail(prePayTipsModel);
                        Logger2.log(TAG,"fail");
                    }
                });
    }

    /**
     * 获取默认的配置
     */
    public TipsData getDefaultConfig(){
        // Builds the fallback from resources, namely the tip list array and the type string;
        // unlike a dynamic config, it is not checked by isConfigValid.
        TipsData tipsData = new TipsData();
        tipsData.setTipsArray(context.getResources().getStringArray(R.array.gua_tips_list));
        tipsData.type = context.getResources().getString(R.string.gua_tips_type);

        return tipsData;
    }
}
