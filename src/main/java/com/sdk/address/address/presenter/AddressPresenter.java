/*
 * Drives the address-picking screen: it asks the model for recommended or searched places, tracks
 * timing and errors with AddressTrack, and tells the view which state to show. For
 * ADDRESS_TYPE_END it also fills the home and company slots. It takes them from the recommend
 * reply when both are present and from the per-user cache otherwise. Saving a home or company goes
 * through the model, which updates the shared cache, and the chosen place is then handed back to
 * the view.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.model.ISelectAddressModel;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.IAddressView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 业务逻辑处理
 */
public class AddressPresenter implements IAddressPresenter {
    private IAddressView view;
    private ISelectAddressModel model = null;

    /**
     * Each presenter builds its own model; saved-address state is shared with other presenters
     * only through the model's preferences cache.
     */
    public AddressPresenter(Context context, IAddressView view) {
        model = new SelectAddressModel(context);
        this.view = view;
    }

    @Override
    public void onLogout(AddressParam param) {
        // Clearing the cache first and then redrawing with null empties both the home and company
        // slots.
        model.setCommonAddressCache(param.getUserInfoCallback.getUid(), null);
        updateAddressViews(null);
    }

    @Override
    public void uploadPoi(AddressParam param, RpcRecSugPoi rpcRecSugPoi) {
    }

    @Override
    public void getRecommendPoiList(final AddressParam param) {
        // Clearing the tips keeps text from an earlier search off the recommend list.
        view.showProgressView();
        view.setSugTips("");
        // Taken before the request so the tracked duration covers the whole round trip, sent as
        // milliseconds in a string.
        final long startTime = System.currentTimeMillis();
        model.getRecommendPoiList(param,new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug rpcRecSug) {
                handleRecommend(rpcRecSug);
            }

            @Override
            public void failure(IOException e) {
                // Network and server faults get their own tracked error type and message;
                // recommend passes false here where the suggest path passes true.
                if (NetUtil.isNetException(e)) {
                    AddressTrack.trackError(param, false, AddressTrack.ErrorType.network_abnormal);
                    showError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    AddressTrack.trackError(param, false, AddressTrack.ErrorType.service_abnormal);
                    showError(view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                }
            }

            public void handleRecommend(RpcRecSug rpcRecSug) {
                // errno 0 is the only success; a null reply or any other errno counts as a server
                // error. The home and company slots are updated before the list is checked, so
                // they refresh even when the list is empty.
                if (rpcRecSug != null && rpcRecSug.errno == 0) {
                    AddressTrack.trackRecommendRequest(param, rpcRecSug, String.valueOf(System.currentTimeMillis() - startTime));
                    cacheCommonFromRecommend(rpcRecSug);
                    ArrayList<RpcRecSugPoi> list = rpcRecSug.rec_poi_list;
                    if (CollectionUtil.isEmpty(list)) {
                        AddressTrack.trackError(param,false, AddressTrack.ErrorType.no_result);
                        showError(view.getString(R.string.poi_one_address_error_search));
                    } else {
                        view.showContentView();
                        view.updateContentView(rpcRecSug.getTrackParameter(),list);
                    }
                } else {
                    AddressTrack.trackError(param,false, AddressTrack.ErrorType.service_abnormal);
                    showError(view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                }
            }

            private void cacheCommonFromRecommend(RpcRecSug rpcRecSug) {
                // Only ADDRESS_TYPE_END handles home and company. If either one is missing, the
                // cached pair is shown and the cache is left alone, so a missing value never
                // erases a saved one.
                boolean isHomeOrCompany = param.addressType == AddressParam.ADDRESS_TYPE_END;
                if (isHomeOrCompany) {
                    if (rpcRecSug.company_poi == null || rpcRecSug.home_poi == null) {
                        RpcCommon rpcCommonAddress = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
                        updateAddressViews(rpcCommonAddress);
                        return;
                    }
                    RpcCommon rpcCommonAddress = buildCommonAddresses(rpcRecSug);
                    model.setCommonAddressCache(param.getUserInfoCallback.getUid(), rpcCommonAddress);
                    updateAddressViews(rpcCommonAddress);
                }
            }

            // Places that recsugToCommon returns null for are left out. Each kept entry is named
            // with the same home or company label that updateAddressViews and the model's cache
            // merge look for.
            private RpcCommon buildCommonAddresses(RpcRecSug rpcRecSug) {
                RpcCommon rpcCommonAddress = new RpcCommon();
                rpcCommonAddress.errno = 0;
                rpcCommonAddress.commonAddresses = new ArrayList<RpcCommonPoi>();
                RpcCommonPoi homePoi = AddressConvertUtil.recsugToCommon(rpcRecSug.home_poi);
                if (homePoi != null) {
                    homePoi.name = view.getString(R.string.poi_one_address_home_param);
                    rpcCommonAddress.commonAddresses.add(homePoi);
                }
                RpcCommonPoi companyPoi = AddressConvertUtil.recsugToCommon(rpcRecSug.company_poi);
                if (companyPoi != null) {
                    companyPoi.name = view.getString(R.string.poi_one_address_company_param);
                    rpcCommonAddress.commonAddresses.add(companyPoi);
                }
                return rpcCommonAddress;
            }

            // Used for every failure and empty result on the recommend path.
            // showHasCommonAddressButError runs last, after updateAddressViews has called
            // showContentView.
            private void showError(String msg) {
                view.showErrorView(msg);
                // For ADDRESS_TYPE_END, the cached home and company stay visible beneath the error.
                boolean isHomeOrCompany = param.addressType == AddressParam.ADDRESS_TYPE_END;
                if (isHomeOrCompany) {
                    RpcCommon rpcCommonAddress = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
                    updateAddressViews(rpcCommonAddress);
                    view.showHasCommonAddressButError();
                }
            }

        });


    }

    @Override
    public void getSuggestPoiList(final AddressParam param,final String query,boolean mansearch) {

        // The query and mode are written onto the caller's param, so the model sends them and they
        // stay set on that object afterwards.
        param.query = query;
        //0 表示自动 1表示手动
        param.mansearch = mansearch ? "1" : "0";

        this.view.showProgressView();
        // The home and company block is hidden while suggestions load; only updateAddressViews
        // shows it again.
        this.view.setCommonAddressViewShow(false);
        final long startTime = System.currentTimeMillis();
        model.getSuggestPoiList(param,new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug response) {
                handleSuggest(response);
            }

            @Override
            public void failure(IOException e) {
                if (NetUtil.isNetException(e)) {
                    AddressTrack.trackError(param, true, AddressTrack.ErrorType.network_abnormal);
                    showError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    AddressTrack.trackError(param, true, AddressTrack.ErrorType.service_abnormal);
                    showError(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            private void showError(String err_msg) {
                view.showErrorView(err_msg);
            }

            public void handleSuggest(RpcRecSug recSug) {

                // Unlike recommend, no errno is checked here: any reply with a non-empty result is
                // shown. A null reply is tracked as a server error and an empty one as no result,
                // but both end on the no-search view.
                if (recSug != null && !CollectionUtil.isEmpty(recSug.result)) {
                    AddressTrack.trackSuggestRequest(param, recSug, query, String.valueOf(System.currentTimeMillis() - startTime));
                    view.showContentView();
                    view.setSugTips(recSug.tips);
                    view.updateContentView(recSug.getTrackParameter(),recSug.result);
                } else {
                    if (recSug == null) {
                        AddressTrack.trackError(param, true, AddressTrack.ErrorType.service_abnormal);
                    } else {
                        AddressTrack.trackError(param, true, AddressTrack.ErrorType.no_result);
                    }
                    view.showNoSearchView();
                }


            }

        });

    }


    /**
     * Both slots are cleared first, so a slot missing from the new data does not keep an old
     * address. Entries are matched by label, and with two entries of the same label the later one
     * wins. A nonzero errno or an empty list leaves both slots empty.
     */
    private void updateAddressViews(RpcCommon rpcCommonAddress) {
        view.showContentView();

        view.setCommonAddressViewShow(true);

        view.updateHomeAddress(null);
        view.updateCompanyAddress(null);

        if (rpcCommonAddress != null && rpcCommonAddress.errno == 0 &&
                !CollectionUtil.isEmpty(rpcCommonAddress.commonAddresses)) {
            for (RpcCommonPoi address : rpcCommonAddress.commonAddresses) {
                if (address != null && view.getString(R.string.poi_one_address_home_param).equals(address.name)) {
                    view.updateHomeAddress(address);
                } else if (address != null && view.getString(R.string.poi_one_address_company_param).equals(address.name)) {
                    view.updateCompanyAddress(address);
                }
            }
        }
    }

    @Override
    public void setCommonAddress(final AddressParam param, final RpcRecSugPoi rec) {
        // Other address types do nothing here: no dialog and no request.
        if (param.addressType == AddressParam.ADDRESS_TYPE_HOME || param.addressType == AddressParam.ADDRESS_TYPE_COMPANY) {
            //只处理设置家和公司

            view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
            model.setCommonAddress(param,rec, new ResultCallback<RpcCommon>() {

                @Override
                public void success(RpcCommon response) {
                    handleSetCommonResult(response);
                }

                @Override
                public void failure(IOException e) {
                    // The dialog is dismissed on both the failure and the success path, so it
                    // never stays open after the request ends.
                    view.dismissProgressDialog();
                    if (NetUtil.isNetException(e)) {
                        view.showToastError(view.getString(R.string.poi_one_address_error_net));
                    }else {
                        view.showToastError(view.getString(R.string.poi_one_address_error_message));
                    }
                }

                // The server reply is ignored; the picked rec goes back to the view with result
                // code 1.
                public void handleSetCommonResult(RpcCommon rpcRecSugPoi) {
                    view.dismissProgressDialog();
                    view.setResultBack(1,rec);
                }
            });
        }
    }
}
