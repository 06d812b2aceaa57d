/*
 * Real wallet model. query packs the caller's parameters into one JSON string, adds the current
 * language and currency to a form map, and posts that map through a WalletRpcService built against
 * PayUrls.PAY_URL. The caller's callback is passed straight through to receive the result.
 */
package com.didi.sdk.payment.wallet.model;

import android.content.Context;

import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.payment.util.PayUrls;
import com.didi.sdk.payment.wallet.net.WalletRpcService;
import com.didi.sdk.payment.wallet.net.entity.RpcWallet;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * wallet 的 model 的实现
 *
 */
public class WalletModel extends BaseModel implements IWalletModel {

    public static String WALLET_URL = "https://pay.example";

    public static String TEST_WALLET_URL = "http://10.94.104.140:9050";

    public WalletModel(Context c) {
        super(c);
        // WALLET_URL is static, so once any instance is built in test mode, every later reader
        // sees the test address.
        if (PayCommonParamsUtil.getInstance().isTestNow()) {
            WALLET_URL = TEST_WALLET_URL;
        }

    }

    @Override
    public void query(HashMap<String, Object> params,
                      final ResultCallback<RpcWallet> cb) {

        // The whole parameter map becomes the single walletParam value, e.g. a map holding type=1
        // is sent as the text {"type":1}.
        String requestParames = new Gson().toJson(params);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("walletParam", requestParames);

        Object currency = PayCommonParamsUtil.getInstance().getCurrency();
        String lang = PayCommonParamsUtil.getInstance().getLang();

        // A null lang or currency is sent as an empty string, so both keys are always present in
        // the request.
        if (lang == null) {
            map.put("lang", "");
        } else {
            map.put("lang", lang);
        }

        if (currency == null) {
            map.put("currency", "");
        } else {
            map.put("currency", currency);
        }

        final WalletRpcService walletRpcService = getService(WalletRpcService.class, PayUrls.PAY_URL);
        walletRpcService.queryWallet(map, cb);
    }
}
