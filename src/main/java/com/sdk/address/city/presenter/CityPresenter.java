/*
 * Loads the city list for the city view, cache first and then network. A cached list is shown at
 * once, then a request carrying the cached version runs. A non-empty reply replaces both the cache
 * and the view, while errors are shown only when no usable cache exists. Each callback returns
 * early once the fragment is detached, so it never touches a view that is gone.
 */
package com.sdk.address.city.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.city.model.CityModel;
import com.sdk.address.city.model.ICityModel;
import com.sdk.address.city.view.ICityView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.city.RpcCities;

import java.io.IOException;

/**
 * 城市表现层
 */
public class CityPresenter implements ICityPresenter {
    private ICityModel model;
    private ICityView view;
    private Context context = null;

    public CityPresenter(Context context, ICityView view) {
        this.context = context;
        this.model = new CityModel(context);
        this.view = view;
    }

    @Override
    public void getCityList(final int productId, final boolean isShowAllCity, final boolean isGatherCity) {
        view.showProgressDialog(true);
        // 此处需要先获取缓存
        final RpcCities cachedCities = model.getCitiesCache();
        // With a cache, the dialog is dismissed and the stored list is shown before the network
        // answers.
        if (cachedCities != null) {
            view.dismissProgressDialog();
            view.updateView(cachedCities.getCities(context, productId, isShowAllCity, isGatherCity));
        }

        // Example: a cached list with version 5 sends 5; with no cache the request sends 0.
        model.getCityList(cachedCities == null ? 0 : cachedCities.version, new ResultCallback<RpcCities>() {
            @Override
            public void success(RpcCities cities) {
                onCitiesLoaded(cities);
            }

            public void onCitiesLoaded(RpcCities cities) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if (cities != null && !CollectionUtil.isEmpty(cities.groups)) {
                    // 此处需要先更新缓存
                    model.setCitiesCache(cities);
                    view.updateView(cities.getCities(context, productId, isShowAllCity, isGatherCity));
                } else if (cachedCities == null || CollectionUtil.isEmpty(cachedCities.groups)) {
                    view.showErrorView(view.getString(R.string.poi_one_address_error_search));
                }
            }

            @Override
            public void failure(IOException ex) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if (cachedCities == null || CollectionUtil.isEmpty(cachedCities.groups)) {
                    // Network exceptions get the network message; any other failure gets the
                    // generic one.
                    if (NetUtil.isNetException(ex)) {
                        view.showErrorView(view.getString(R.string.poi_one_address_error_net));
                    } else {
                        view.showErrorView(view.getString(R.string.poi_one_address_error_message));
                    }
                }
            }
        });
    }

}
