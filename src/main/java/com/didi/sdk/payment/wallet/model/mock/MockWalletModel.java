/*
 * Offline model that ignores its parameters and answers every query with the same hard-coded
 * RpcWallet: errno 0, three item groups and an ad image. The callback runs synchronously on the
 * calling thread before query returns, with no network access, so WalletPresenter sees an
 * immediate success.
 */
package com.didi.sdk.payment.wallet.model.mock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.payment.wallet.entity.WalletAdInfo;
import com.didi.sdk.payment.wallet.entity.WalletInfo;
import com.didi.sdk.payment.wallet.entity.WalletItemInfo;
import com.didi.sdk.payment.wallet.model.IWalletModel;
import com.didi.sdk.payment.wallet.net.entity.RpcWallet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * wallet mock model
 */
public class MockWalletModel extends BaseModel implements IWalletModel {
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public MockWalletModel(Context c) {
        super(c);
    }

    @Override
    public void query(HashMap<String, Object> params,
                      final ResultCallback<RpcWallet> cb) {

        final RpcWallet wallet = new RpcWallet();

        // WalletPresenter treats errno 0 as success; any other value would send it down its
        // failure path.
        wallet.errno = 0;
        wallet.data = new WalletInfo();

        // infos is a list of groups, each an inner list of items; the three groups built below
        // hold 2, 1 and 1 items, four in all.
        wallet.data.infos = new ArrayList<>();
        ArrayList<WalletItemInfo> subItems = new ArrayList<WalletItemInfo>();
        subItems.add(new WalletItemInfo(1, "http://img4.imgtn.bdimg.com/it/u=2743961163,2617155041&fm=21&gp=0.jpg", "qq", true,
                "<font color='#ff0000'>this is me汉字特别长常常长常常长常常长常常长常常长常常</font>",
                "http://www.baidu.com", "http://img4.imgtn.bdimg.com/it/u=2743961163,2617155041&fm=21&gp=0.jpg"));
        subItems.add(new WalletItemInfo(1, "http://img4.imgtn.bdimg.com/it/u=2743961163,2617155041&fm=21&gp=0.jpg", "qq", true,
                "haha",
                "http://www.baidu.com", "http://img4.imgtn.bdimg.com/it/u=2743961163,2617155041&fm=21&gp=0.jpg"));
        wallet.data.infos.add(subItems);

        ArrayList<WalletItemInfo> subItems1 = new ArrayList<WalletItemInfo>();
        subItems1.add(new WalletItemInfo(2, "http://img2.imgtn.bdimg.com/it/u=3406809894,3161426658&fm=21&gp=0.jpg", "qq2", false,
                "fsfsdfsdfsdf",
                "http://www.baidu.com", "http://img4.imgtn.bdimg.com/it/u=2743961163,2617155041&fm=21&gp=0.jpg"));
        wallet.data.infos.add(subItems1);


        ArrayList<WalletItemInfo> subItems2 = new ArrayList<WalletItemInfo>();
        subItems2.add(new WalletItemInfo(5, "http://img4.imgtn.bdimg.com/it/u=2743961163,2617155041&fm=21&gp=0.jpg", "qq6", false,
                "剩下就是19dp",
                "http://www.baidu.com", "http://img4.imgtn.bdimg.com/it/u=2743961163,2617155041&fm=21&gp=0.jpg"));
        wallet.data.infos.add(subItems2);

        // Only the image is set, which is enough for WalletActivity to show the ad, since it
        // checks only for a non-empty image.
        wallet.data.adInfo = new WalletAdInfo();
        wallet.data.adInfo.image = "http://img4.imgtn.bdimg.com/it/u=2743961163,2617155041&fm=21&gp=0.jpg";

        // onSuccess is called directly, so the result arrives on whichever thread called query.
        cb.onSuccess(wallet);
    }

}
