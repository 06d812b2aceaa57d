/*
 * Implements the address API in two groups, screen launchers and data fetchers. The launchers
 * (selectAddress, setCommonAddress and selectCity, each with Activity and Fragment overloads)
 * build an Intent for the matching screen, put the param under a fixed extra key and add the
 * optional theme. They then start the screen for a result and set an entry animation; every
 * three-argument form delegates with withFlags set to true. The fetchers reject a null context,
 * and most run a ParamUtil check on the param. Each then creates a fresh SelectAddressModel or
 * CityModel for that call and adapts its RPC result to the caller's ResultCallback. The only
 * shared state is the theme given at construction, which every launcher attaches when it is not
 * null.
 */
package com.didi.sdk.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.model.SelectAddressModel;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.address.net.entity.RpcRecommendAddress;
import com.didi.sdk.address.address.view.AddressActivity;
import com.didi.sdk.address.address.view.CommonAddressActivity;
import com.didi.sdk.address.city.CityParam;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.model.CityModel;
import com.didi.sdk.address.city.net.entity.RpcCities;
import com.didi.sdk.address.city.view.CityActivity;
import com.didi.sdk.address.util.ParamUtil;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.io.IOException;
import java.util.ArrayList;

class DidiAddressApiImpl implements IDidiAddressApi {

    /**
     * When null, launched screens get no theme extra; in this class it is assigned only by the
     * constructors.
     */
    private DidiAddressTheme theme = null;

    DidiAddressApiImpl(DidiAddressTheme theme) {
        this.theme = theme;
    }

    /**
     * Builds an instance without a theme, so no launcher adds the theme extra.
     */
    DidiAddressApiImpl() {
        this(null);
    }

    /**
     * Delegates with withFlags true, so the screen starts with CLEAR_TOP and SINGLE_TOP.
     */
    @Override
    public void selectAddress(Activity activity, AddressParam param, int requestCode)
            throws AddressException {
        selectAddress(activity, param, requestCode, true);
    }

    @Override
    public void selectAddress(Activity activity, AddressParam param, int requestCode, boolean withFlags)
            throws AddressException {
        // A null activity makes the call a silent no-op rather than an error.
        if (activity == null) {
            return;
        }
        // address types 3 and 4 skip the parameter check
        if (param.addressType != 3 && param.addressType != 4) {
            // Only other address types reach ParamUtil; param is read above, so a null param
            // throws NullPointerException instead of returning quietly.
            ParamUtil.checkAddressParam(param);
        }
        Intent intent = new Intent(activity, AddressActivity.class);

        // The same fixed key is used by the common-address launchers; the extra travels in the
        // Intent, so AddressParam must be a type putExtra accepts.
        intent.putExtra("ExtraAddressParam", param);
        if (this.theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, this.theme);
        }
        // CLEAR_TOP with SINGLE_TOP means that if the screen is already in the task, the
        // activities above it are finished and the existing instance gets the Intent, instead of a
        // new copy being stacked.
        if (withFlags) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // Called right after the start so the bottom-in animation replaces the default transition;
        // 0 gives the caller no exit animation.
        activity.overridePendingTransition(R.anim.one_address_bottom_in, 0);
    }

    @Override
    public void selectAddress(Fragment fragment, AddressParam param, int requestCode)
            throws AddressException {
        selectAddress(fragment, param, requestCode, true);
    }

    @Override
    public void selectAddress(Fragment fragment, AddressParam param, int requestCode, boolean withFlags)
            throws AddressException {
        // Returns quietly when the fragment is null or not attached, because getActivity would
        // give no host to build the Intent from or animate.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // address types 3 and 4 skip the parameter check
        if (param.addressType != 3 && param.addressType != 4) {
            ParamUtil.checkAddressParam(param);
        }
        // The Intent is built from the host activity, but starting it through the fragment sends
        // the result to the fragment's own onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), AddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (this.theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, this.theme);
        }
        if (withFlags) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        // The animation is set on the host activity because the transition belongs to the
        // activity.
        fragment.getActivity().overridePendingTransition(R.anim.one_address_bottom_in, 0);
    }

    @Override
    public void setCommonAddress(Activity activity, AddressParam param, int requestCode)
            throws AddressException {
        setCommonAddress(activity, param, requestCode, true);
    }

    @Override
    public void setCommonAddress(Activity activity, AddressParam param, int requestCode, boolean withFlags)
            throws AddressException {
        // Unlike selectAddress, a null param also returns quietly, and no ParamUtil check runs
        // before the screen starts.
        if (activity == null || param == null) {
            return;
        }

        Intent intent = new Intent(activity, CommonAddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (this.theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, this.theme);
        }
        if (withFlags) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        activity.startActivityForResult(intent, requestCode);
        // The screen enters from the right, unlike the bottom-in animation of the address and city
        // selectors.
        activity.overridePendingTransition(R.anim.one_address_right_in, 0);
    }

    @Override
    public void setCommonAddress(Fragment fragment, AddressParam param, int requestCode)
            throws AddressException {
        setCommonAddress(fragment, param, requestCode, true);
    }

    @Override
    public void setCommonAddress(Fragment fragment, AddressParam param, int requestCode, boolean withFlags)
            throws AddressException {
        // Three silent-return cases: no fragment, a detached fragment, or no param.
        if (fragment == null || !fragment.isAdded() || param == null) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), CommonAddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (this.theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, this.theme);
        }
        if (withFlags) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.one_address_right_in, 0);
    }

    @Override
    public void selectCity(Activity activity, CityParam param, int requestCode) {
        selectCity(activity, param, requestCode, true);
    }

    @Override
    public void selectCity(Activity activity, CityParam param, int requestCode, boolean withFlags) {
        // No param check is made here; whatever CityParam is given, null included, goes into the
        // Intent.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CityActivity.class);
        // The city screen uses its own extra key, different from the address launchers.
        intent.putExtra("ExtraCityParam", param);
        if (this.theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, this.theme);
        }
        if (withFlags) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.one_address_bottom_in, 0);
    }

    @Override
    public void selectCity(Fragment fragment, CityParam param, int requestCode) {
        selectCity(fragment, param, requestCode, true);
    }

    @Override
    public void selectCity(Fragment fragment, CityParam param, int requestCode, boolean withFlags) {
        // A detached fragment is skipped, since its getActivity would be needed for the Intent and
        // the animation.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), CityActivity.class);
        intent.putExtra("ExtraCityParam", param);
        if (this.theme != null) {
            intent.putExtra(DidiAddressTheme.EXTRA_THEME, this.theme);
        }
        if (withFlags) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.one_address_bottom_in, 0);
    }

    /**
     * Unlike the launchers, a missing context throws NullPointerException instead of returning
     * quietly; the param is checked before any request is made.
     */
    @Override
    public void getPoiList(Context context, AddressParam param, final ResultCallback<ArrayList<Address>> callback)
            throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        ParamUtil.checkAddressParam(param);
        // The RpcAddress response is adapted into one flat list before the caller sees it.
        new SelectAddressModel(context).getPoiList(param, new ResultCallback<RpcAddress>() {
            @Override
            public void success(RpcAddress data) {
                handlePoiList(data);
            }


            // Starts from the main result list, then inserts the cross list and then the sub-POI
            // list at index 1. Example: result [A,B], cross [C], sub [D] gives [A,C,B], then
            // [A,D,C,B]. So sub entries come before cross entries, both directly after the first
            // result.
            void handlePoiList(RpcAddress data) {
                ArrayList<Address> datas = new ArrayList<>();
                // A null response yields an empty list, never null, unlike the other fetchers.
                if (data != null) {
                    datas.addAll(data.getResult());
                    // crossList
                    if (!CollectionUtil.isEmpty(data.getCrossList())) {
                        datas.addAll(1, data.getCrossList());
                    }
                    // subList
                    if (!CollectionUtil.isEmpty(data.getSubPoiList())) {
                        datas.addAll(1, data.getSubPoiList());
                    }
                }

                // The callback is optional; when it is null the merged list is dropped.
                if (callback != null) {
                    callback.onSuccess(datas);
                }
            }


            // Transport errors are forwarded unchanged; no partial list is delivered.
            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void getRecommendPoiList(Context context, AddressParam param, final ResultCallback<ArrayList<Address>> callback)
            throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        ParamUtil.checkAddressParam(param);
        new SelectAddressModel(context).getRecommendPoiList(param, new ResultCallback<RpcRecommendAddress>() {
            @Override
            public void success(RpcRecommendAddress data) {
                handleRecommendPoiList(data);
            }


            void handleRecommendPoiList(RpcRecommendAddress data) {
                // Stays null when the response is null, so this callback can receive null, unlike
                // getPoiList.
                ArrayList<Address> datas = null;

                if (data != null) {
                    // The response's list is passed through as returned, with no merging of extra
                    // lists.
                    datas = data.getResult();
                }

                if (callback != null) {
                    callback.onSuccess(datas);
                }
            }


            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void getSuggestPoiList(Context context, AddressParam param, String query,
                                  final ResultCallback<ArrayList<Address>> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Uses the suggest-specific check rather than checkAddressParam.
        ParamUtil.checkSuggestAddressParam(param);
        // The interface declares this argument as city; here it is passed on as the query,
        // together with a fixed false flag.
        new SelectAddressModel(context).getSuggestPoiList(param, query, false, new ResultCallback<RpcAddress>() {
            @Override
            public void success(RpcAddress data) {
                handleSuggestPoiList(data);
            }


            // A null response gives null; otherwise the result list is delivered unchanged.
            void handleSuggestPoiList(RpcAddress data) {
                if (data == null) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(data.getResult());
                    }
                }
            }


            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void getCommonAddress(Context context, AddressParam param, final ResultCallback<ArrayList<CommonAddress>> callback)
            throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Uses the check made for reading common addresses, not the general address check.
        ParamUtil.checkGetCommonAddressParam(param);
        new SelectAddressModel(context).getCommonAddress(param, new ResultCallback<RpcCommonAddress>() {
            @Override
            public void success(RpcCommonAddress data) {
                handleCommonAddress(data);
            }


            // The commonAddresses field is handed over directly, so it may itself be null.
            void handleCommonAddress(RpcCommonAddress data) {
                if (data == null) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(data.commonAddresses);
                    }
                }
            }


            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Synchronous: it returns the cached list directly instead of through a callback. Unlike the
     * other fetchers, a missing context is reported as AddressException, not NullPointerException.
     */
    @Override
    public ArrayList<CommonAddress> getCommonAddressCache(Context context, String userId)
            throws AddressException {
        if (context == null) {
            throw new AddressException("context is null");
        }
        // TextUtils.isEmpty rejects both a null and a zero-length userId.
        if (TextUtils.isEmpty(userId)) {
            throw new AddressException("userId is null");
        }
        RpcCommonAddress data = new SelectAddressModel(context).getCommonAddressCache(userId);
        // Null when nothing is cached for this user.
        return data == null ? null : data.commonAddresses;
    }

    /**
     * After the combined check of param and address, the caller's callback goes to the model
     * unchanged and receives the raw RpcCommonAddress.
     */
    @Override
    public void setCommonAddress(Context context, final AddressParam param, final Address address, final ResultCallback<RpcCommonAddress> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        ParamUtil.checkSetCommonAddressParam(param, address);
        new SelectAddressModel(context).setCommonAddress(param, address, callback);
    }

    /**
     * Like the setter, it checks param together with officeId and passes the callback straight to
     * the model.
     */
    @Override
    public void deleteCommonAddress(Context context, final AddressParam param,
                                    final String officeId, ResultCallback<RpcCommonAddress> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        ParamUtil.checkDeleteCommonAddressParam(param, officeId);
        new SelectAddressModel(context).deleteCommonAddress(param, officeId, callback);
    }

    @Override
    public void getCityList(final Context context, final int orderType, final boolean lt7, final boolean agent, final ResultCallback<ArrayList<City>> callback) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // The cached cities are read synchronously before the request, both to supply its version
        // and to serve as a fallback.
        final CityModel cityModel = new CityModel(context);
        final RpcCities rpcCities = cityModel.getCitiesCache();
        // The cached version goes with the request, or 0 when there is no cache. This call uses a
        // second CityModel, and the first one is kept for the cache write.
        new CityModel(context).getCityList(rpcCities == null ? 0 : rpcCities.version, new ResultCallback<RpcCities>() {
            @Override
            public void success(RpcCities data) {
                handleCityList(data);
            }


            void handleCityList(RpcCities data) {
                // A null response or one with no groups counts as empty and does not replace the
                // cache.
                if (data == null || CollectionUtil.isEmpty(data.groups)) {
                    // fall back to the cached city list
                    if (callback != null) {
                        // Gives null when there was no cache either; the ordering and filter flags
                        // are applied to the cached data.
                        callback.onSuccess(rpcCities == null ? null : rpcCities.getCities(context, orderType, lt7, agent));
                    }
                } else {
                    if (callback != null) {
                        // The callback gets the fresh list before the cache is overwritten;
                        // orderType, lt7 and agent go to getCities on whichever RpcCities is used.
                        callback.onSuccess(data.getCities(context, orderType, lt7, agent));
                    }
                    // Only a response with groups is written to the cache, so an empty reply never
                    // erases cached cities.
                    cityModel.setCitiesCache(data);
                }
            }


            // On failure the cache is not used as a fallback; only the error reaches the callback.
            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
