/*
 * Backs the common-address management screen: it loads the user's saved addresses, shows the
 * cached copy, and deletes an entry by name, all through the shared select-address model. Network
 * loads and deletes open a modal progress dialog, and each callback closes it before updating the
 * list or showing a toast. A failed load also shows the empty view, while a failed delete leaves
 * the list unchanged.
 */
package com.didi.sdk.address.address.presenter;

import android.content.Context;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.model.ISelectAddressModel;
import com.didi.sdk.address.address.model.SelectAddressModel;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.address.view.ICommonAddressView;
import com.didi.sdk.address.util.NetUtil;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;

import java.io.IOException;

public class CommonAddressPresenter extends BasePresenter implements ICommonAddressPresenter {

    private ICommonAddressView view;
    private ISelectAddressModel model = null;

    public CommonAddressPresenter(Context context, ICommonAddressView iCommonAddressView) {
        super(context, iCommonAddressView);
        model = getModel(context, SelectAddressModel.class);
        view = iCommonAddressView;
    }


    @Override
    public void getCommonAdderss(final AddressParam param) {
        // A null param shows the empty view without any request.
        if (param == null) {
            view.showEmptyView(true);
            return;
        }
        view.showProgressDialog(view.getString(R.string.one_address_waiting), true);
        model.getCommonAddress(param, new ResultCallback(){
            @Override
            public void success(Object o) {
                handleResult((RpcCommonAddress) o);
            }

            @Override
            public void failure(IOException e) {
                view.dismissProgressDialog();
                view.showEmptyView(true);
                if (NetUtil.isNetException(e)) {
                    view.showToastError(view.getString(R.string.one_address_error_net));
                } else {
                    view.showToastError(view.getString(R.string.one_address_error_message));
                }
            }

            public void handleResult(RpcCommonAddress commonResult) {
                view.dismissProgressDialog();
                view.showEmptyView(false);
                view.showContentView();
                // A null response passes null to the view, with the empty view already hidden.
                view.updateCommonAddress(commonResult == null ? null : commonResult.commonAddresses);
            }
        });
    }

    @Override
    public void getCommonAdderssCache(AddressParam param) {
        // Reads only the per-uid cache, with no request or progress dialog.
        RpcCommonAddress commonResultCache = model.getCommonAddressCache(param.uid);
        view.updateCommonAddress(commonResultCache == null ? null : commonResultCache.commonAddresses);
    }

    @Override
    public void deleteCommonAdderss(final AddressParam param,final String commonAddressName) {
        // A null param returns silently, with no view change.
        if (param == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.one_address_deleting), true);
        model.deleteCommonAddress(param, commonAddressName, new ResultCallback(){
            @Override
            public void success(Object o) {
                handleResult((RpcCommonAddress) o);
            }

            @Override
            public void failure(IOException e) {
                view.dismissProgressDialog();
                // Network exceptions get the network message; other failures get the generic one.
                if (NetUtil.isNetException(e)) {
                    view.showToastError(view.getString(R.string.one_address_error_net));
                } else {
                    view.showToastError(view.getString(R.string.one_address_error_message));
                }
            }

            public void handleResult(RpcCommonAddress rpcCommonAddress){
                view.dismissProgressDialog();
                view.showContentView();
                // The list in the delete response is shown directly in place of the old one.
                view.updateCommonAddress(rpcCommonAddress == null ? null : rpcCommonAddress.commonAddresses);
            }
        });
    }


}
