/*
 * Drives the address-picking screen. Each public method shows a loading state on the view, sends
 * one request through the shared select-address model, and on callback shows results, an empty
 * view or an error on that same view. The poi list falls back to the recommended list when it
 * fails or comes back empty. The recommended list in turn falls back to its per-city cache and
 * then to an error view. Search and autocomplete fill the list, while geocoding returns the chosen
 * address to the caller, or for address types 3 and 4 passes it on to setCommonAddress to be
 * saved.
 */
package com.didi.sdk.address.address.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.model.HcInfo;
import com.didi.sdk.address.address.model.ISelectAddressModel;
import com.didi.sdk.address.address.model.RecordClickPoiResult;
import com.didi.sdk.address.address.model.SelectAddressModel;
import com.didi.sdk.address.address.net.entity.AutoCompleteResult;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.address.net.entity.RpcRecommendAddress;
import com.didi.sdk.address.address.track.AddressTrack;
import com.didi.sdk.address.address.view.IAddressView;
import com.didi.sdk.address.util.NetUtil;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择上下车地点的Presenter
 */
public class AddressPresenter extends BasePresenter implements  IAddressPresenter{
    /**
     * Screen this presenter updates, held with its IAddressView type so the address-specific view
     * methods can be called directly.
     */
    private IAddressView view;
    /**
     * Model taken from the base class in the constructor; it sends the requests and also holds the
     * recommend-poi, selected-address and common-address caches read here.
     */
    private ISelectAddressModel model;

    public AddressPresenter(Context context, IAddressView view) {
        super(context, view);
        model = getModel(context, SelectAddressModel.class);
        this.view = view;
    }

    @Override
    public void getPoiList(final AddressParam param) {
        // Progress stays visible until a branch below replaces it with content or hands off to
        // getRecommendPoiList, which shows progress again.
        view.showProgressView();
        model.getPoiList(param, new ResultCallback() {
            @Override
            public void success(Object o) {
                handleResult((RpcAddress) o);
            }

            @Override
            public void failure(IOException e) {
                // A failed poi request is not reported; the recommended list is tried instead, so
                // an error only appears if that also fails.
                getRecommendPoiList(param);
            }

            public void handleResult(RpcAddress rpcAddress) {
                // errno 0 marks a usable response; any other code, or a null body, takes the same
                // fallback as a network failure.
                if (rpcAddress != null && rpcAddress.errno == 0) {
                    ArrayList<Address> addressData = new ArrayList<>();
                    if (!CollectionUtil.isEmpty(rpcAddress.getResult())) {
                        addressData.addAll(rpcAddress.getResult());
                    }
                    // Cross and sub-poi entries are merged only when the main result is non-empty,
                    // so a response holding only them still falls back to the recommended list.
                    if (!CollectionUtil.isEmpty(addressData)) {
                        if (!CollectionUtil.isEmpty(rpcAddress.getCrossList())) {
                            for (Address crossResult : rpcAddress.getCrossList()) {
                                // Flags these entries as suggested departures; ordinary results
                                // keep their existing flag.
                                crossResult.setSuggestDeparture(true);
                            }
                            // Each addAll at index 0 prepends, and sub-pois are inserted after
                            // cross entries, so the final order is sub-pois, cross entries, then
                            // main results; e.g. main [A,B], cross [C], sub [D] gives [D,C,A,B].
                            addressData.addAll(0, rpcAddress.getCrossList());
                        }
                        if (!CollectionUtil.isEmpty(rpcAddress.getSubPoiList())) {
                            for (Address subHotPoi : rpcAddress.getSubPoiList()) {
                                subHotPoi.setSuggestDeparture(true);
                            }
                            addressData.addAll(0, rpcAddress.getSubPoiList());
                        }
                    }
                    if (CollectionUtil.isEmpty(addressData)) {
                        getRecommendPoiList(param);
                    } else {
                        view.showContentView();
                        view.updateContentView(addressData);
                        // address types 3 and 4 edit a common address, so the home/company views are not shown
                        if (param.addressType != 3
                                && param.addressType != 4) {
                            // Reads only the cached common addresses for this uid; no request is
                            // made here.
                            RpcCommonAddress commonResult = model.getCommonAddressCache(param.uid);
                            updateCommonAddressViews(commonResult);
                        }
                    }
                } else {
                    getRecommendPoiList(param);
                }
            }
        });
    }

    @Override
    public void getRecommendPoiList(final AddressParam param) {
        // Reached directly or as the fallback of getPoiList, so progress is shown again in either
        // case.
        view.showProgressView();
        model.getRecommendPoiList(param, new ResultCallback() {
            @Override
            public void success(Object o) {
                handleResult((RpcRecommendAddress) o);
            }

            @Override
            public void failure(IOException e) {
                // On failure the cached list for this city and type is shown if there is one; the
                // message is used only when there is none.
                showError(view.getString(R.string.one_address_error_message));
            }

            private void showError(String errorMessage) {
                // The cache is keyed by the target address city and the address type; with no
                // target address there is no lookup and the error view is shown.
                ArrayList<Address> recommendPoiCache = param.targetAddress != null ?
                        model.getRecommendPoisCache(param.targetAddress.cityId, param.addressType) : null;
                if (param != null && !CollectionUtil.isEmpty(recommendPoiCache)) {
                    view.showContentView();
                    view.updateContentView(recommendPoiCache);
                    if (param.addressType != 3
                            && param.addressType != 4) {
                        RpcCommonAddress commonResult = model.getCommonAddressCache(param.uid);
                        updateCommonAddressViews(commonResult);
                    }
                } else {
                    view.showErrorView(errorMessage, true);
                }
            }

            public void handleResult(RpcRecommendAddress rpcRecommendResult) {
                ArrayList<Address> addressData = null;
                HcInfo hcInfo;
                if (rpcRecommendResult != null) {
                    rpcRecommendResult.getResult().add(new Address());
                    addressData = filterCompleteAddresses(rpcRecommendResult.getResult());
                    hcInfo = rpcRecommendResult.getHcInfo();
                }
                // A null response leaves addressData null, which counts as empty, so the no-search
                // view is shown rather than an error view.
                if (CollectionUtil.isEmpty(addressData)) {
                    view.showNoSearchView(true);
                } else {
                    view.showContentView();
                    view.updateContentView(addressData);
                    Address recommendDestination= addressData.get(0);
                    if(recommendDestination!=null){
                        // the list is cached under the first poi's city
                        model.setRecommendPoiCache(recommendDestination.cityId,param.addressType,addressData);
                    }
                    if (param.addressType != 3
                            && param.addressType != 4) {
                        RpcCommonAddress commonResult = model.getCommonAddressCache(param.uid);
                        updateCommonAddressViews(commonResult);
                    }
                }
            }
        });
    }

    @Override
    public void getSuggestPoiList(final AddressParam param, final String keyword, boolean atOnce) {
        view.showProgressView();
        // Common-address views are hidden first because search results replace the default list.
        view.setCommonAddressViewShow(false);
        model.getSuggestPoiList(param, keyword, atOnce, new ResultCallback() {
            @Override
            public void success(Object o) {
                handleResult((RpcAddress) o);
            }

            @Override
            public void failure(IOException e) {
                // Network exceptions get the network message; every other failure gets the generic
                // one.
                if (NetUtil.isNetException(e)) {
                    showError(view.getString(R.string.one_address_error_net));
                } else {
                    showError(view.getString(R.string.one_address_error_message));
                }
            }

            private void showError(String errorMessage) {
                // Previously selected addresses, stored by uploadPoi, are offered instead of a
                // bare error; type 1 shows them in the start-point error view and every other type
                // in the end-point one.
                ArrayList<Address> searchedSelectedAddressData = model.getSelectedAddressesCache();
                if (param != null && !CollectionUtil.isEmpty(searchedSelectedAddressData)) {
                    if (param.addressType == 1) {
                        view.showStartErrorView(searchedSelectedAddressData);
                    } else {
                        view.showEndErrorView(searchedSelectedAddressData);
                    }
                } else {
                    view.showErrorView(errorMessage, false);
                }
            }

            public void handleResult(RpcAddress rpcSearchResult) {
                // An empty or null result is treated as no matches, not as an error.
                if (rpcSearchResult != null && !CollectionUtil.isEmpty(rpcSearchResult.getResult())) {
                    view.showContentView();
                    view.updateContentView(rpcSearchResult.getResult());
                } else {
                    view.showNoSearchView(false);
                }
            }
        });
    }

    @Override
    public void getAutoCompleteList(final AddressParam param, final String keyword, boolean flag) {
        view.showProgressView();
        view.setCommonAddressViewShow(false);
        // Captured before the request so the tracked latency covers the full round trip; e.g. a
        // response 1250 ms after this point is tracked as "1250".
        final long startTime = System.currentTimeMillis();
        model.getAutoCompleteList(param, keyword, flag, new ResultCallback() {
            @Override
            public void success(Object o) {
                handleResult((AutoCompleteResult) o);
            }

            @Override
            public void failure(IOException e) {
                showError(view.getString(R.string.one_address_search_server_error));
            }

            private void showError(String errorMessage) {
                // Passes 0, the same value handleResult uses when the response carries no
                // sampleInfo.
                view.updatePoweredByLogo(0);
                // Unlike the suggest search, the start and end error views get null rather than
                // cached addresses, and only types other than 1 and 2 reach the generic error
                // view.
                if (param.addressType == 1) {
                    view.showStartErrorView(null);
                } else if (param.addressType == 2) {
                    view.showEndErrorView(null);
                } else {
                    view.showErrorView(errorMessage, false);
                }
            }

            public void handleResult(AutoCompleteResult result) {
                // Tracking runs before anything else, even for a null result, with the elapsed
                // time sent as a decimal string.
                AddressTrack.trackSuggestRequest(param, result, keyword, String.valueOf(System.currentTimeMillis() - startTime));
                int resId = 0;
                // sampleInfo is parsed as JSON. An engine value starting with "foursquare" selects
                // that logo. Any other value, a blank engine, a missing key or a parse failure
                // selects the Google logo.
                if (result != null && result.sampleInfo != null) {
                    String sampleString = result.sampleInfo;
                    boolean isFoursquare = false;
                    try {
                        JSONObject sampleObject = new JSONObject(sampleString);
                        String engine = sampleObject.get("engine").toString();
                        if(!TextUtils.isEmpty(engine)){
                            if(engine.startsWith("foursquare")){
                                isFoursquare = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(isFoursquare){
                        resId = R.drawable.one_address_powered_by_foursquare_on_white;
                    }else{
                        resId = R.drawable.one_address_powered_by_google_on_white;
                    }
                }
                view.updatePoweredByLogo(resId);

                if (result != null && !CollectionUtil.isEmpty(result.forecastAddressList)) {
                    ArrayList<Address> addressList = result.forecastAddressList;
                    // Incomplete entries are dropped first, so a non-empty server list can still
                    // end in the no-search view.
                    addressList = filterCompleteAddresses(addressList);
                    if (CollectionUtil.isEmpty(addressList)) {
                        view.showNoSearchView(false);
                    } else {
                        view.showContentView();
                        // Every kept address gets the response-level completeness flag, search id
                        // and the raw sampleInfo string as its search name.
                        for (Address address:addressList) {
                            address.isCompletePoi = result.isCompletePoi;
                            address.searchId = result.searchId;
                            address.searchName = result.sampleInfo;
                        }
                        view.updateContentView(addressList);
                    }
                } else {
                    view.showNoSearchView(false);
                }
            }
        });
    }

    @Override
    public void recordClickPoi(final AddressParam param, Address address){
        model.recordClickPoi(param, address, new ResultCallback(){
            @Override
            public void success(Object o) {
                handleResult((RecordClickPoiResult) o);
            }

            @Override
            public void failure(IOException e) {
                Log.e("jo", "poiservice/recordclickpoi failed, " +e.getMessage());
            }

            public void handleResult(RecordClickPoiResult rpcResult){
                if(rpcResult != null){
                    // errno 0 is success; any other code is logged together with the server's
                    // errmsg.
                    if(rpcResult.errno == 0){
                        Log.v("jo", "poiservice/recordclickpoi success");
                    }else{
                        Log.e("jo", "poiservice/recordclickpoi failed, errno:" + rpcResult.errno + ", errmsg:" + rpcResult.errmsg);
                    }
                }else{
                    Log.e("jo", "poiservice/recordclickpoi failed");
                }
            }
        });
    }

    @Override
    public void getGeocodeResult(final AddressParam param, final Address address, final String keyword, int searchIndex) {
        // The modal dialog is dismissed first in both callbacks, before any toast or result.
        view.showProgressDialog(view.getString(R.string.one_address_waiting), true);
        model.getGeocodeResult(param, address, new ResultCallback() {
            @Override
            public void success(Object o) {
                handleResult((RpcAddress) o);
            }

            @Override
            public void failure(IOException e) {
                view.dismissProgressDialog();
                view.showToastError(view.getString(R.string.one_address_error_message));
            }

            private void showError(String errorMessage) {
                ArrayList<Address> searchedSelectedAddressData = model.getSelectedAddressesCache();
                if (param != null && !CollectionUtil.isEmpty(searchedSelectedAddressData)) {
                    if (param.addressType == 1) {
                        view.showStartErrorView(searchedSelectedAddressData);
                    } else {
                        view.showEndErrorView(searchedSelectedAddressData);
                    }
                } else {
                    view.showErrorView(errorMessage, false);
                }
            }

            public void handleResult(RpcAddress rpcAddress) {
                view.dismissProgressDialog();
                // Only the first geocoded result is used. Types 3 and 4 save it as a common
                // address, which opens a saving dialog. Other types return it to the caller with
                // code 1.
                if (rpcAddress == null || CollectionUtil.isEmpty(rpcAddress.getResult())) {
                    view.showToastError(view.getString(R.string.one_address_error_message));
                } else {
                    if (param.addressType == 3
                            || param.addressType == 4) {
                        setCommonAddress(param, rpcAddress.getResult().get(0));
                    } else {
                        view.setResultBack(1, rpcAddress.getResult().get(0));
                    }
                }
            }
        });
    }

    @Override
    public void uploadPoi(final AddressParam param, final Address address) {
        // Each non-null selection is cached locally, where the suggest-search error path can offer
        // it later; only address type 2 also sends it to the server.
        if(address != null){
            model.putSelectedAddressCache(address);
        }
        if (param.addressType == 2) {
            model.uploadPoi(param, address, new ResultCallback() {
                @Override
                public void success(Object o) {
                    handleResult((String) o);
                }

                @Override
                public void failure(IOException e) {

                }

                public void handleResult(String string) {
                }
            });
        }
    }

    @Override
    public void setCommonAddress(AddressParam param, final Address address) {
        // Other address types return without any request or view change.
        if (param.addressType == 3
                || param.addressType == 4) {
            view.showProgressDialog(view.getString(R.string.one_address_saving), true);
            model.setCommonAddress(param, address, new ResultCallback() {
                @Override
                public void success(Object o) {
                    handleResult((RpcCommonAddress) o);
                }

                @Override
                public void failure(IOException e) {
                    view.dismissProgressDialog();
                    if (NetUtil.isNetException(e)) {
                        view.showToastError(view.getString(R.string.one_address_error_net));
                    } else {
                        view.showToastError(view.getString(R.string.one_address_error_message));
                    }
                }

                public void handleResult(RpcCommonAddress commonResult) {
                    view.dismissProgressDialog();
                    view.showToast(view.getString(R.string.one_address_successfully_edited));
                    // Returns the address passed in, not the server response, with code 1 after
                    // the success toast.
                    view.setResultBack(1, address);
                }
            });
        }
    }

    /**
     * Builds a new list holding only addresses whose address, display name and uid are all
     * non-empty, keeping input order; a null list yields an empty list, never null.
     */
    private ArrayList<Address> filterCompleteAddresses(ArrayList<Address> addressList) {
        ArrayList<Address> completeAddresses = new ArrayList<>();
        if (addressList != null) {
            for (Address address : addressList) {
                if (TextUtils.isEmpty(address.getAddress()) || TextUtils.isEmpty(address.getDisplayName())  || TextUtils.isEmpty(address.getUid())) {
                    continue;
                }
                completeAddresses.add(address);
            }
        }
        return completeAddresses;
    }

    @Override
    public void getCommonAddress(AddressParam param) {
        if (param.addressType != 3
                && param.addressType != 4) {
            RpcCommonAddress commonResultCache = model.getCommonAddressCache(param.uid);
            updateCommonAddressViews(commonResultCache);
            model.getCommonAddress(param, new ResultCallback(){
                @Override
                public void success(Object o) {
                    handleResult((RpcCommonAddress) o);
                }

                @Override
                public void failure(IOException e) {
                    view.setCommonAddressViewShow(true);
                }

                public void handleResult(RpcCommonAddress rpcCommonAddress){
                    updateCommonAddressViews(rpcCommonAddress);
                }

            });
        } else {
            // Types 3 and 4 edit a common address themselves, so the home and company area is
            // hidden and nothing is fetched.
            view.setCommonAddressViewShow(false);
        }
    }

    /**
     * Shows the area and resets both slots to null first, so a failed or empty response leaves
     * them cleared rather than stale.
     */
    private void updateCommonAddressViews(RpcCommonAddress commonResult){
        view.setCommonAddressViewShow(true);
        view.updateHomeAddress(null);
        view.updateCompanyAddress(null);
        if (commonResult == null || commonResult.errno != 0 || CollectionUtil.isEmpty(commonResult.commonAddresses)) {
            return;
        }
        // Entries are matched to home or company by comparing their name with localized parameter
        // strings; unmatched names are skipped, and a later match for the same slot overwrites an
        // earlier one.
        for (CommonAddress commonAddress : commonResult.commonAddresses) {
            if (commonAddress != null && view.getString(R.string.one_address_home_param).equals(commonAddress.name)) {
                view.updateHomeAddress(commonAddress);
            } else if (commonAddress != null && view.getString(R.string.one_address_company_param).equals(commonAddress.name)) {
                view.updateCompanyAddress(commonAddress);
            }
        }
    }

    private void showCommonAddressView(HcInfo hcInfo) {
        view.setCommonAddressViewShow(true);
    }

}
