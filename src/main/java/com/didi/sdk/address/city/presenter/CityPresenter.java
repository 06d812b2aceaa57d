/*
 * Drives the city list screen from the cache first and then from the network. It shows a progress
 * dialog and renders any cached list at once, then always requests a fresh list tagged with the
 * cached version. A non-empty response replaces the cache and is rendered again. An empty or
 * failed response shows an error only when no usable cache was there.
 */
package com.didi.sdk.address.city.presenter;

import android.content.Context;

import com.didi.sdk.address.R;
import com.didi.sdk.address.city.model.CityModel;
import com.didi.sdk.address.city.model.ICityModel;
import com.didi.sdk.address.city.net.entity.RpcCities;
import com.didi.sdk.address.city.view.ICityView;
import com.didi.sdk.address.util.NetUtil;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.io.IOException;

/**
 * @Description 城市业务逻辑处理类
 */
public class CityPresenter extends BasePresenter implements ICityPresenter {

    private Context context = null;

    // Model
    private ICityModel model;

    // View
    private ICityView view;

    public CityPresenter(Context context, ICityView iCityView) {
        super(context, iCityView);
        this.context = context;
        this.model = super.getModel(context, CityModel.class);
        this.view = iCityView;
    }

    @Override
    public void getCityList(final int productId, final boolean gatherCity, final boolean hasStar) {
        view.showProgressDialog(view.getString(R.string.one_address_waiting), true);

        final RpcCities cachedCities = model.getCitiesCache();
        if (cachedCities != null) {
            view.dismissProgressDialog();
            view.updateView(cachedCities.getCities(context, productId, gatherCity, hasStar));
        }

        // The version is 0 when nothing is cached. Callbacks come back on the main thread, as the
        // service method requests.
        model.getCityList(cachedCities == null ? 0 : cachedCities.version, new ResultCallback<RpcCities>() {
            @Override
            public void success(RpcCities rpcCities) {
                handleCities(rpcCities);
            }

            private void handleCities(RpcCities rpcCities) {
                // The fragment may be gone by the time the response arrives, and in that case the
                // view is not touched.
                if (view.isFragmentDetached()) return;
                view.dismissProgressDialog();
                // Example: the cache has 3 groups and the server returns an empty group list, so
                // the dialog closes, the cached list stays on screen and the cache is kept.
                if (rpcCities == null || CollectionUtil.isEmpty(rpcCities.groups)) {
                    if (cachedCities == null || CollectionUtil.isEmpty(cachedCities.groups)) {
                        view.showErrorView(view.getString(R.string.one_address_error_search));
                    }
                    return;
                }
                // 本地缓存
                model.setCitiesCache(rpcCities);
                // update view
                view.updateView(rpcCities.getCities(context, productId, gatherCity, hasStar));
            }

            @Override
            public void failure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                // The same rule as on success applies: a failure stays silent when the cache had
                // groups. Otherwise the message differs for network exceptions and for other
                // failures.
                if (cachedCities == null || CollectionUtil.isEmpty(cachedCities.groups)) {
                    if (NetUtil.isNetException(e)) {
                        view.showErrorView(view.getString(R.string.one_address_error_net));
                    } else {
                        view.showErrorView(view.getString(R.string.one_address_error_message));
                    }
                }
            }
        });
    }
}
