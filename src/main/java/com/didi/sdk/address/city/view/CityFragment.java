/*
 * Shows a list of cities with a pinned section header, an alphabet index, an optional current-city
 * row and in-place text filtering, and reports the city the user picks to an
 * OnCitySelectedListener. The host calls the setters before the view exists. onCreate builds the
 * presenter, and onViewCreated calls loadContentView, which either asks the presenter for the list
 * or shows a list that was already supplied. The presenter answers through updateView and
 * showErrorView, and filterView narrows the rows shown without replacing the full list.
 */
package com.didi.sdk.address.city.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.presenter.CityPresenter;
import com.didi.sdk.address.city.presenter.ICityPresenter;
import com.didi.sdk.address.widget.EmptyView;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.fastframe.view.BaseFragment;
import com.didi.sdk.fastframe.view.SavedInstance;
import com.didi.sdk.view.AlphabetIndexControllerWithHeaderView;
import com.didi.sdk.view.PinnedHeaderListView;

import java.util.ArrayList;

public class CityFragment extends BaseFragment implements ICityView {

    public static final int NO_PRODUCTLINE = -1;

    public interface OnCitySelectedListener {
        void onCitySelected(City selectedCity);
    }

    // 当前城市信息
    @SavedInstance
    private City currentCity;

    /**
     * Passed unchanged, together with gatherHotCity and firstClassCity, to every presenter list
     * request, both on first load and on retry.
     */
    @SavedInstance
    private int productId;
    @SavedInstance
    private boolean gatherHotCity;
    @SavedInstance
    private boolean firstClassCity;

    private TextView curCityText;
    private PinnedHeaderListView cityListView;
    private AlphabetIndexControllerWithHeaderView indexController;
    private TextView indexTextView = null;
    private EmptyView emptyView;

    /**
     * Full list as last given to setCities or updateView; filtering never replaces it.
     */
    @SavedInstance
    private ArrayList<City> cities;
    /**
     * Rows currently shown; it is the same list object as cities unless a non-blank filter is
     * active.
     */
    @SavedInstance
    private ArrayList<City> filteredCities;
    /**
     * Created by the first non-empty updateView and reused afterwards, so it stays null until a
     * city list has been shown.
     */
    private CityAdapter cityAdapter;

    private OnCitySelectedListener citySelectedListener;
    private ICityPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance before onCreateView runs, so loadContentView and the
        // retry listener can use it.
        presenter = new CityPresenter(getContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.one_address_search_city_list, viewGroup, false);

        curCityText = (TextView) view.findViewById(R.id.search_cur_city);
        // The current-city row shows only when a current city with a non-empty name was set before
        // the view is built; otherwise it takes no space.
        if (null != currentCity && !TextUtils.isEmpty(currentCity.name)) {
            curCityText.setVisibility(View.VISIBLE);
            curCityText.setText(getString(R.string.one_address_search_cur_city, currentCity.name));
        } else {
            curCityText.setVisibility(View.GONE);
        }
        curCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the current city by cityId in the full list and passes on the list's
                // own instance instead of currentCity. The callback fires once for every entry
                // whose cityId matches, and not at all when the list is empty or no listener is
                // set.
                if (!CollectionUtil.isEmpty(cities) && currentCity != null && citySelectedListener != null) {
                    for (City city : cities) {
                        if (city != null && city.cityId == currentCity.cityId) {
                            citySelectedListener.onCitySelected(city);
                        }
                    }
                }
            }
        });

        cityListView = (PinnedHeaderListView) view.findViewById(R.id.search_city_list);
        cityListView.setPinnedHeaderView(layoutInflater.inflate(R.layout.one_address_pinned_header, cityListView, false));
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is resolved through the adapter, not through cities; the guard
                // ignores clicks made before any list has been shown.
                if (citySelectedListener != null && cityAdapter != null)
                    citySelectedListener.onCitySelected(cityAdapter.getItem(i));
            }
        });

        indexTextView = (TextView) view.findViewById(R.id.text_index);
        // The index letter view starts hidden and is handed to the index controller.
        indexTextView.setVisibility(View.GONE);
        indexController = (AlphabetIndexControllerWithHeaderView) view.findViewById(R.id.contactlist_index_controller);
        indexController.setTextView(indexTextView);

        emptyView = (EmptyView) view.findViewById(R.id.empty_view_error);
        emptyView.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry repeats the first-load request with the current productId and flags.
                presenter.getCityList(productId, gatherHotCity, firstClassCity);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContentView(savedInstanceState);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // A fresh start sends a request only when no list was supplied through setCities. After
        // recreation the current cities value is shown directly with no request, and an empty
        // value leads to the error view.
        if (savedInstanceState == null) {
            if (CollectionUtil.isEmpty(cities)) {
                // 获取城市列表
                presenter.getCityList(productId, gatherHotCity, firstClassCity);
            } else {
                // 使用提供的城市列表
                updateView(cities);
            }
        } else {
            updateView(cities);
        }
    }

    @Override
    public void updateView(ArrayList<City> cityList) {
        // Presenter results can arrive after the activity is gone or finishing; returning here
        // keeps the views from being touched then.
        if (isFragmentDetached()) {
            return;
        }
        // Each new list clears any active filter, because both fields now point at the same list.
        cities = cityList;
        filteredCities = cities;
        if (CollectionUtil.isEmpty(cities)) {
            // A null or empty result shows the error view with no message.
            showErrorView(null);
        } else {
            // The first non-empty list creates the adapter and links the index controller to the
            // list view; later lists only refresh the adapter's data.
            if (null == cityAdapter) {
                cityAdapter = new CityAdapter(getContext(), cities);
                cityListView.setAdapter(cityAdapter, true);
                indexController.setListView(cityListView);
            } else {
                cityAdapter.refreshView(filteredCities);
            }
            showContentView();
        }
    }

    @Override
    public void showContentView() {
        if (isFragmentDetached()) {
            return;
        }
        indexController.setVisibility(View.VISIBLE);
        cityListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView(String errMsg) {
        if (isFragmentDetached()) {
            return;
        }
        // Hides the list and the index, shows the empty view in its error state and passes errMsg
        // on to showToastError.
        indexController.setVisibility(View.GONE);
        cityListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showEmpty();
        showToastError(errMsg);
    }

    @Override
    public void showNoSearchView() {
        if (isFragmentDetached()) {
            return;
        }
        // Same layout as the error view, but in the no-search state and with no toast.
        indexController.setVisibility(View.GONE);
        cityListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showNoSearch();
    }


    @Override
    public boolean isFragmentDetached() {
        // True when no activity is attached or the attached one is finishing. Every view-updating
        // method returns early when this is true.
        return (null == getActivity() || getActivity().isFinishing());
    }

    /**
     * update listview filling data
     */
    @Override
    public void filterView(String char_sequence) {
        if (isFragmentDetached()) {
            return;
        }
        // Trimming first makes a query of only spaces count as empty.
        if (null != char_sequence) {
            char_sequence = char_sequence.trim();
        }
        if (TextUtils.isEmpty(char_sequence)) {
            // An empty query restores the full list through updateView, which also makes the index
            // visible again through showContentView.
            updateView(cities);
        } else {
            indexController.setVisibility(View.GONE);
            // A new list is built for each query, always from the full cities list. For example,
            // typing "a" and then "ab" filters all cities both times, not the previous matches.
            filteredCities = new ArrayList<City>();
            if (!CollectionUtil.isEmpty(cities)) {
                for (City city : cities) {
                    if (city != null && city.contains(char_sequence))
                        filteredCities.add(city);
                }
            }
            // With no matches the no-search state is shown. Otherwise the adapter gets the
            // matches, and showContentView sets the index controller visible again after it was
            // hidden above.
            if (CollectionUtil.isEmpty(filteredCities)) {
                cityListView.setVisibility(View.GONE);
                showNoSearchView();
            } else {
                cityAdapter.refreshView(filteredCities);
                cityListView.setVisibility(View.VISIBLE);
                showContentView();
            }
        }
    }

    /**
     * Only stores the city; the current-city row reads it the next time the view is created.
     */
    public void setCity(City city) {
        currentCity = city;
        if (isAdded() && null != city
                && !TextUtils.isEmpty(city.name) && null == curCityText) {
        }
    }

    public void setCitySelectedListener(OnCitySelectedListener listener) {
        citySelectedListener = listener;
    }

    /**
     * A list set here before the view is created takes the place of the presenter request on a
     * fresh start.
     */
    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setGatherHotCity(boolean gatherHotCity) {
        this.gatherHotCity = gatherHotCity;
    }

    public void setFirstClassCity(boolean firstClassCity) {
        this.firstClassCity = firstClassCity;
    }
}
