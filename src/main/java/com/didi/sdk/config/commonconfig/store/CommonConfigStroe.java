/*
 * Fetches the common config from the server and writes it into local storage.
 * getCommonConfigFromNet sends the version last saved in CommonConfigSp. On success the callback
 * hands the result and that same version to saveConfig. saveConfig skips an unchanged version;
 * otherwise it wipes the preferences store and the city table, then writes each section through
 * CommonConfigSp, CityDetailDbUtil and PushConfig. The new version is recorded only when every
 * section reports success.
 */
package com.didi.sdk.config.commonconfig.store;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.config.commonconfig.db.CityDetailDbUtil;
import com.didi.sdk.config.commonconfig.model.CommonConfig;
import com.didi.sdk.config.commonconfig.model.SnsShare;
import com.didi.sdk.config.commonconfig.sp.CommonConfigSp;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;

public class CommonConfigStroe extends BaseStore {
    /**
     * logger tag标签
     */
    private static final String TAG = "commoncfg-debug";

    private static final String STORE_NAME = "common_config_store";
    private static final String VERSION_KEY = "version";
    private static final Logger logger = LoggerFactory.getLogger("CommonConfigStroe");
    private CommonConfigStroe() {
        super("framework-CommonConfigStroe");
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void getCommonConfigFromNet(final Context context) {
        // Captured before the request and passed into the callback, so saveConfig compares against
        // the version that was actually sent.
        final String version = CommonConfigSp.getInstance().getVersion();
        HashMap<String, Object> commonParams = CommonCfgParamsCreator.CommonCfgParams.createParams(version,
            PushConfig.getPushId(context, "getui_key"), context);
        RpcServiceFactory factory = new RpcServiceFactory(context);
        CommonCfgParamsCreator.CommonConfigService service = factory.newRpcService(
            CommonCfgParamsCreator.CommonConfigService.class, CommonCfgParamsCreator.CommonCfgParams.URL);
        // The service's TargetThread annotation puts this callback on a worker thread, so
        // saveConfig's commits and database writes run off the calling thread.
        service.getCommonConfig(commonParams, new RpcService.Callback<CommonConfig>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(CommonConfig result) {
                onConfigReceived(result);
            }

            @Override
            public void onFailure(IOException e) {
                // A failure is only logged, and the stored config and version stay unchanged.
                logger.infoEvent(TAG, TAG, "getCommonConfigFromNet onFail " + e.toString());
            }

            public void onConfigReceived(CommonConfig result) {
                logger.infoEvent(TAG, TAG, "getCommonConfigFromNet success" + result.mImPushIp);
                saveConfig(result, context, version);
            }
        });
    }

    private void saveConfig(CommonConfig config, Context context, String version) {
        // For example, a stored "12" and a config version of 12 match through String.valueOf, so
        // nothing is changed. After a clear the stored version is "", so any config is saved.
        if (config == null || version.equals(String.valueOf(config.getVersion()))) {
            logger.infoEvent(TAG, TAG, "CommonConfigStroe data is null");
            return;
        }
        // Clearing comes before every write. Settings missing from the new config therefore fall
        // back to their getter defaults instead of keeping old values.
        clearOldData(context);
        boolean res = true;

        // Unlike &&, &= evaluates its right side even after a failure, so every section is still
        // attempted.
        res &= CityDetailDbUtil.insert(config.getCity(), context);
        res &= saveTaxiLabels(config);
        res &= saveShareConfig(config);
        res &= savePaymentLimits(config);
        res &= saveComplainInfo(config);
        res &= savePushConfig(context, config);
        res &= saveNearbyDriversFrequency(config);
        res &= saveTaxiWaitBubble(config);
        res &= saveElderContent(config);
        res &= saveComplaintConfig(config);
        // clear already removed the old version key. If any section failed, getVersion returns an
        // empty string and the next fetch sends an empty version.
        if (res) {
            CommonConfigSp.getInstance().setVersion(String.valueOf(config.getVersion()));
        }
    }

    /**
     * && stops at the first failed write.
     */
    private boolean savePushConfig(Context context, CommonConfig commonConfig) {
        return PushConfig.addPushId(context, "push_ip", commonConfig.mPushIp)
            && PushConfig.addPushId(context, "imfile_push_ip", commonConfig.mImPushIp)
            && PushConfig.addPushId(context, "imfile_push_port", commonConfig.mImPushPort);
    }

    private boolean savePaymentLimits(CommonConfig config) {
        boolean res = true;
        int limit = config.getLargePaymentLimit();
        // Only positive limits are written. A limit of 50 is stored as 5000, while 0 or less
        // leaves the key absent, so the getter returns the caller's default.
        if (limit > 0) {
            res &= CommonConfigSp.getInstance().setPayWarningBalance(limit * 100);
        }
        int nextLimit = config.getLargePaymentLimitNext();
        if (nextLimit > 0) {
            res &= CommonConfigSp.getInstance().setPayCheckingBalance(nextLimit * 100);
        }
        return res;
    }

    private void clearOldData(Context context) {
        CommonConfigSp.getInstance().clear();
        CityDetailDbUtil.delete(context);
        logger.infoEvent(TAG, TAG, "CommonConfigStroe deleteOldData");
    }

    private boolean saveTaxiLabels(CommonConfig config) {
        // Returns true when config is null or no list is present. Each present list is stored as
        // Gson JSON text, which the matching CommonConfigSp getter parses with Gson.
        boolean ret = true;
        if (config == null) {
            logger.infoEvent(TAG, TAG, "CommonConfigStroe saveRemark data is null");
            return ret;
        }
        Gson gson = new GsonBuilder().create();
        if (config.getTaxiExtraInfo() != null) {
            logger.infoEvent(TAG, TAG, "CommonConfigStroe saveRemark getTaxiExtraInfo is not null");
            // Plain assignment gives the same result as &= here, because ret is still true at this
            // point.
            ret = CommonConfigSp.getInstance().setTaxiLabels(gson.toJson(config.getTaxiExtraInfo()));
        }
        if (config.getTaxiPreExtraInfo() != null) {
            logger.infoEvent(TAG, TAG, "CommonConfigStroe saveRemark getTaxiPreExtraInfo is not null");
            ret &= CommonConfigSp.getInstance().setTaxiPreLabels(gson.toJson(config.getTaxiPreExtraInfo()));
        }
        if (config.getWanliuExtraInfo() != null) {
            logger.infoEvent(TAG, TAG, "CommonConfigStroe saveRemark getWanliuExtraInfo is not null");
            ret &= CommonConfigSp.getInstance().setCarLabels(gson.toJson(config.getWanliuExtraInfo()));
        }
        return ret;
    }
    private boolean saveComplaintConfig(CommonConfig config) {
        boolean ret = true;
        if (config == null) {
            logger.infoEvent(TAG, TAG, "CommonConfigStroe saveRemark data is null");
            return ret;
        }
        Gson gson = new GsonBuilder().create();
        if (config.getComplaintTip() != null) {
            logger.infoEvent(TAG, TAG, "CommonConfigStroe saveRemark getComplaintTip is not null");
            ret = CommonConfigSp.getInstance().setComplaintTip(gson.toJson(config.getComplaintTip()));
        }
        // The poll and coor intervals are written whatever their value, so 0 is stored rather than
        // leaving the getter's default in place.
        ret &= CommonConfigSp.getInstance().setPollInterval(config.getPollInterval());
        ret &= CommonConfigSp.getInstance().setCoorInterval(config.getCoorInterval());
        return ret;
    }

    private boolean saveComplainInfo(CommonConfig config) {
        // A null button text is stored as an empty string and read back as null.
        return CommonConfigSp.getInstance().setComplainInfo(config.getmComplainBtnTxt());
    }

    private boolean saveShareConfig(CommonConfig config) {
        if (config == null || config.getSnsShare() == null) {
            return true;
        }
        SnsShare snsShare = config.getSnsShare();
        // A flag is on only when its text parses to exactly 1. "1" or "01" turn it on; "0" or an
        // empty value turn it off.
        boolean openQQ = !TextUtil.isEmpty(snsShare.getQq()) && Integer.valueOf(snsShare.getQq()) == 1;
        boolean ret = CommonConfigSp.getInstance().setQqShareOpen(openQQ);
        boolean openQzone = !TextUtil.isEmpty(snsShare.getQzone()) && Integer.valueOf(snsShare.getQzone()) == 1;
        ret &= CommonConfigSp.getInstance().setQzoneShareOpen(openQzone);
        boolean openWeibo = !TextUtil.isEmpty(snsShare.getSinaWeibo()) && Integer.valueOf(snsShare.getSinaWeibo()) == 1;
        ret &= CommonConfigSp.getInstance().setWeiboShareOpen(openWeibo);
        return ret;
    }

    private boolean saveNearbyDriversFrequency(CommonConfig config) {
        // Written on every save, so a config frequency of 0 replaces the default of 10 that
        // getNearbyDriversFrequency would otherwise return.
        return CommonConfigSp.getInstance().setNearbyDriversFrequency(config.getNearbyDriversFrequency());
    }

    private boolean saveTaxiWaitBubble(CommonConfig config) {
        // The text is the raw JSON object that CommConfgCustomDeserializer copied from the
        // response. When it is absent, nothing is written and the step still counts as a success.
        if (config != null && config.getTaxiWaitBubbleInfo() != null) {
            return CommonConfigSp.getInstance().setTaxiWaitCountDownBubbleInfo(config.getTaxiWaitBubbleInfo());
        } else {
            return true;
        }
    }
    private boolean saveElderContent(CommonConfig config) {
        // Missing elder content counts as a success. Because of the earlier clear, getElderContent
        // then returns null.
        boolean ret = true;
        if (config != null && config.getElderContent() != null) {
            Gson gson = new GsonBuilder().create();
            ret = CommonConfigSp.getInstance().setElderContent(gson.toJson(config.getElderContent()));
        } else {
            logger.infoEvent(TAG, TAG, "CommonConfigStroe elderContent is  null");
        }
        return ret;
    }
    public static CommonConfigStroe getInstance() {
        return SingletonHolder.getInstance(CommonConfigStroe.class);
    }
}
