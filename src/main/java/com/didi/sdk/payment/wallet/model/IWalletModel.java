package com.didi.sdk.payment.wallet.model;

import com.didi.sdk.fastframe.model.IModel;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.payment.wallet.net.entity.RpcWallet;

import java.util.HashMap;

/**
 * wallet 的model
 *
 */
public interface IWalletModel extends IModel {
    /**
     * 查询钱包数据
     */
    void query(HashMap<String, Object> params, ResultCallback<RpcWallet> cb);

}
