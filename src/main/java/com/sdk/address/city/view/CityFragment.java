/*
 * Shows a searchable city list with a pinned header and an alphabet index, and hands the city the
 * user picks to an OnCitySelectedListener. When no cities were supplied through setCities it asks
 * the presenter for them, using the product id and the hot-city and first-class flags, and the
 * presenter reports back through updateView. updateView keeps the full list in cities and points
 * displayedCities at it. filterView narrows displayedCities and refreshes the adapter, so list
 * positions index whichever list is current. The content, error and no-search states switch the
 * index, list and empty view on or off, and each one does nothing once the activity is gone or
 * finishing.
 */
package com.sdk.address.city.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.city.presenter.CityPresenter;
import com.sdk.address.city.presenter.ICityPresenter;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.fastframe.InstanceStateFragment;
import com.sdk.address.fastframe.ProgressDialogFragment;
import com.sdk.address.fastframe.SavedInstance;
import com.sdk.address.widget.AlphabetIndexControllerWithHeaderView;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.PinnedHeaderListView;
import com.sdk.poibase.model.city.RpcCity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CityFragment extends InstanceStateFragment implements ICityView {

    public static final int NO_PRODUCTLINE = -1;

    private ICityPresenter presenter;
    private CityAdapter adapter;

    private PinnedHeaderListView cityListView;
    private AlphabetIndexControllerWithHeaderView indexController;

    private TextView curCityView;

    private EmptyView emptyView;
    /**
     * Starts hidden and is handed to the index controller in onCreateView.
     */
    private TextView indexTextView = null;
    /**
     * Created once in onViewCreated and reused by every later show and dismiss call.
     */
    private ProgressDialogFragment progressDialog = null;

    /**
     * Refers to the same list as cities after updateView, and to a new filtered list while a query
     * is active.
     */
    @SavedInstance
    private ArrayList<RpcCity> displayedCities;
    @SavedInstance
    private ArrayList<RpcCity> cities;
    @SavedInstance
    private RpcCity currentCity;
    @SavedInstance
    private int productId;
    @SavedInstance
    private boolean gatherHotCity;
    @SavedInstance
    private boolean firstClassCity;

    private OnCitySelectedListener citySelectedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new CityPresenter(getActivity(), this);
    }

    /**
     * Set just before the dialog is shown and cleared on dismiss, so repeated show calls while it
     * is up only update its text.
     */
    private boolean progressShowing = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poi_one_address_search_city_list, container, false);

        curCityView = (TextView) view.findViewById(R.id.search_cur_city);

        // The banner appears only for a current city with a non-empty name, for example after
        // setCity was called before the view was created.
        if (currentCity != null && !TextUtils.isEmpty(currentCity.name)) {
            curCityView.setVisibility(View.VISIBLE);
            curCityView.setText(getString(R.string.poi_one_address_search_cur_city, currentCity.name));
        } else {
            curCityView.setVisibility(View.GONE);
        }

        curCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry in cities whose cityId matches currentCity is passed on, not
                // currentCity itself. It fires once per match, so duplicate ids fire more than
                // once, and nothing fires when no entry matches.
                if (!CollectionUtil.isEmpty(cities) && currentCity != null && citySelectedListener != null) {
                    for (RpcCity city : cities) {
                        if (city != null && city.cityId == currentCity.cityId) {
                            citySelectedListener.onCitySelected(city);
                        }
                    }
                }
            }
        });

        cityListView = (PinnedHeaderListView) view.findViewById(R.id.search_city_list);

        cityListView.setPinnedHeaderView(inflater.inflate(R.layout.base_one_address_pinned_header,
                cityListView, false));

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the adapter's current data, which is the filtered list while
                // a query is active.
                if (citySelectedListener != null && adapter != null) {
                    citySelectedListener.onCitySelected(adapter.getItem(position));
                }
            }
        });

        indexTextView = (TextView) view.findViewById(R.id.text_index);

        indexTextView.setVisibility(View.GONE);

        indexController = (AlphabetIndexControllerWithHeaderView) view.findViewById(R.id.contactlist_index_controller);
        indexController.setTextView(indexTextView);

        emptyView = (EmptyView) view.findViewById(R.id.empty_view_error);
        emptyView.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the fetch with the same product id and flags that the first request
                // used.
                presenter.getCityList(productId, gatherHotCity, firstClassCity);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
        }
        loadContentView(savedInstanceState);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // With no saved state, the presenter fetches only when setCities gave nothing. With saved
        // state, cities is rendered as held, and an empty list shows the error view.
        if (savedInstanceState == null) {
            if (CollectionUtil.isEmpty(cities)) {
                presenter.getCityList(productId, gatherHotCity, firstClassCity);
            } else {
                updateView(cities);
            }
        } else {
            updateView(cities);
        }
    }

    @Override
    public void updateView(ArrayList<RpcCity> values) {
        if (isFragmentDetached()) {
            return;
        }
        cities = values;
        // Any active filter is dropped, because the displayed list goes back to the full list.
        displayedCities = cities;

        if (CollectionUtil.isEmpty(cities)) {
            showErrorView(null);
        } else {
            FragmentActivity activity = getActivity();
            // When the activity is present, a new adapter is set and the index controller is bound
            // to the list again.
            if (adapter != null && activity == null) {
                adapter.refreshView(displayedCities);
            } else {
                adapter = new CityAdapter(activity, cities);
                cityListView.setAdapter(adapter, true);
                indexController.setListView(cityListView);
            }
            showContentView();
        }
    }

    @Override
    public void showProgressDialog(String message, boolean enableCancel) {
        if (isAdded()) {
            try {
                // The content is updated on every call, so a new message applies even while the
                // dialog is already showing.
                progressDialog.setContent(message, enableCancel);
                if (!progressShowing) {
                    FragmentManager fragmentManager = getFragmentManager();
                    // If the dialog fragment is already added, it is not shown a second time.
                    if (!progressDialog.isAdded()) {
                        progressShowing = true;
                        progressDialog.show(fragmentManager,
                                ProgressDialogFragment.class.getSimpleName());
                        // A user cancel goes through dismissProgressDialog so that progressShowing
                        // is reset and a later show works.
                        progressDialog.setmCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dismissProgressDialog();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // the state was already saved: clear the flag by reflection and show again
                try {
                    FragmentManager fm = getFragmentManager();
                    Class cls = Class.forName("android.support.v4.app.FragmentManagerImpl");
                    Field fieldState = cls.getDeclaredField("mStateSaved");
                    fieldState.setAccessible(true);
                    fieldState.set(fm, false);
                    progressDialog.setContent(message, enableCancel);
                    progressDialog.show(fm, progressDialog.getClass().getSimpleName());
                } catch (Exception ex) {
                }
            }

        }
    }

    @Override
    public void showProgressDialog(boolean enableCancel) {
        showProgressDialog(getString(R.string.poi_one_address_fastframe_waiting), enableCancel);
    }

    @Override
    public void dismissProgressDialog() {
        if (isAdded()) {
            try {
                // The flag is cleared before dismiss, so if dismiss throws, a later show can still
                // try again.
                progressShowing = false;
                progressDialog.dismiss();
            } catch (Exception is) {
                // ignore
            }
        }
    }

    @Override
    public void showToast(String text) {
    }

    @Override
    public void showToastComplete(String text) {
    }

    @Override
    public void showToastComplete(String text, boolean isLong) {
    }

    @Override
    public void showToastInfo(String text) {
    }

    @Override
    public void showToastInfo(String text, boolean withErrorIcon) {
    }

    @Override
    public void showToastError(String text) {
    }

    @Override
    public void showToastError(String text, boolean isLong) {
    }

    @Override
    public void showDialog(String title, String message, String btnLeft, String btnRight) {

    }

    @Override
    public void showEmptyView() {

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
    public boolean inContentView() {
        return false;
    }

    @Override
    public void showErrorView(String message) {
        if (isFragmentDetached()) {
            return;
        }
        indexController.setVisibility(View.GONE);
        cityListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(message);
        showToastError(message);
    }

    @Override
    public void showNoSearchView() {
        if (isFragmentDetached()) {
            return;
        }
        indexController.setVisibility(View.GONE);
        cityListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_keyword));
    }

    @Override
    public boolean isFragmentDetached() {
        // Every method that changes views checks this guard first. It is true once the activity is
        // null or finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void filterView(String queryMessage) {
        if (isFragmentDetached()) {
            return;
        }
        // Trimming makes a query of only spaces count as empty. For example, "  ab " filters on
        // "ab", and "   " restores the full list.
        if (queryMessage != null) {
            queryMessage = queryMessage.trim();
        }

        // An empty query goes through updateView, which resets displayedCities to the full list
        // and shows the content again with the index.
        if (TextUtils.isEmpty(queryMessage)) {
            updateView(cities);
        } else {
            indexController.setVisibility(View.GONE);
            displayedCities = new ArrayList<>();

            if (!CollectionUtil.isEmpty(cities)) {
                for (RpcCity city : cities) {
                    // Null entries are skipped, and each remaining city decides by its own
                    // contains method whether it matches the query.
                    if (city != null && city.contains(queryMessage)) {
                        displayedCities.add(city);
                    }
                }
            }
            // With no matches, the no-search message replaces the list and the index stays hidden.
            if (CollectionUtil.isEmpty(displayedCities)) {
                cityListView.setVisibility(View.GONE);
                showNoSearchView();
            } else {

                // The adapter now indexes the filtered list, which the item click listener relies
                // on.
                adapter.refreshView(displayedCities);
                cityListView.setVisibility(View.VISIBLE);
                showContentView();
            }
        }
    }

    /**
     * Only stores the city. The banner text is set from it in onCreateView, so calling this after
     * the view exists does not change what is shown.
     */
    public void setCity(RpcCity city) {
        this.currentCity = city;
        if (isAdded() && city != null && !TextUtils.isEmpty(city.name) && curCityView == null) {
        }
    }

    /**
     * With no listener set, taps on the banner and on list rows are ignored.
     */
    public void setCitySelectedListener(OnCitySelectedListener listener) {
        this.citySelectedListener = listener;
    }

    public interface OnCitySelectedListener {
        void onCitySelected(RpcCity cityModel);
    }

    /**
     * A non-empty list set before the view is created is rendered without a fetch.
     */
    public void setCities(ArrayList<RpcCity> cities) {
        this.cities = cities;
    }

    /**
     * Passed to the presenter on the first fetch and on each retry from the empty view.
     */
    public void setProductId(int pid) {
        this.productId = pid;
    }

    public void setGatherHotCity(boolean hotCity) {
        this.gatherHotCity = hotCity;
    }

    public void setFirstClassCity(boolean firstCity) {
        this.firstClassCity = firstCity;
    }
}
