/*
 * Loads, shows and deletes a user's saved addresses for a list screen, backed by
 * SelectAddressModel. A network load shows a progress dialog, then either the returned list or an
 * empty view with a toast. A delete shows the list the model has already pruned from its cache.
 * getCommonAdderssCache reads that same cache synchronously, so it can fill the screen without a
 * request.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.address.model.ISelectAddressModel;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.ICommonAddressView;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.common.RpcCommon;

import java.io.IOException;

/**
 * 业务逻辑处理
 */
public class CommonAddressPresenter implements ICommonAddressPresenter {
    private ICommonAddressView view;
    private ISelectAddressModel model = null;

    public CommonAddressPresenter(Context context, ICommonAddressView view) {
        model = new SelectAddressModel(context);
        this.view = view;
    }

    @Override
    public void getCommonAdderss(AddressParam param) {
        // With no param nothing is requested and the empty view is shown at once.
        if(param == null){
            view.showEmptyView();
            return;
        }
        view.showProgressDialog(true);
        model.getCommonAddress(param,new ResultCallback<RpcCommon>() {
            @Override
            public void success(RpcCommon response) {
                handleCommonAddresses(response);
            }

            @Override
            public void failure(IOException e) {
                // A failed load leaves no list, so the empty view replaces it before the toast
                // appears.
                view.dismissProgressDialog();
                view.showEmptyView();
                if (NetUtil.isNetException(e)) {
                    view.showToastError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    view.showToastError(view.getString(R.string.poi_one_address_error_message));
                }
            }

            public void handleCommonAddresses(RpcCommon rpcCommonAddress) {
                view.dismissProgressDialog();
                view.showContentView();
                // A null reply passes null to the view; the model has already stored this reply
                // under the user's uid.
                view.updateCommonAddress(rpcCommonAddress == null ? null : rpcCommonAddress.commonAddresses);
            }
        });
    }

    @Override
    public void getCommonAdderssCache(AddressParam param) {
        // No progress or error handling here: a missing or unreadable cache gives the view null.
        RpcCommon rpcCommonAddress = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
        view.updateCommonAddress(rpcCommonAddress == null ? null : rpcCommonAddress.commonAddresses);
    }

    @Override
    public void deleteCommonAdderss(AddressParam param,final String tag) {

        // Unlike loading, a null param ends here with no change to the view.
        if(param == null){
            return;
        }

        view.showProgressDialog(true);

        model.deleteCommonAddress(param,tag, new ResultCallback<RpcCommon>() {

            @Override
            public void success(RpcCommon response) {
                handleCommonAddresses(response);
            }

            @Override
            public void failure(IOException e) {
                // A failed delete keeps the current list on screen and only shows a toast; the
                // model changes the cache only on success, so it is untouched.
                view.dismissProgressDialog();
                if (NetUtil.isNetException(e)) {
                    view.showToastError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    view.showToastError(view.getString(R.string.poi_one_address_error_message));
                }
            }

            // The list shown is the model's pruned cache without the deleted tag, not a fresh load
            // from the server.
            public void handleCommonAddresses(RpcCommon rpcCommonAddress) {
                view.dismissProgressDialog();
                view.showContentView();
                view.updateCommonAddress(rpcCommonAddress == null ? null : rpcCommonAddress.commonAddresses);
            }

        });
    }
}
