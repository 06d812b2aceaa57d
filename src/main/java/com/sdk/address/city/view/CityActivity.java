/*
 * Hosts the city picker screen. onCreate reads the CityParam and theme from the launching intent,
 * then loadCitiesView wires the header's cancel button and search box, sets up a CityFragment from
 * the parameters and puts it in the list container. When the fragment reports a pick,
 * setResultBack returns it as the activity result, sends a local broadcast and finishes. The
 * fields filled in onCreate must be set before loadCitiesView, which reads them.
 */
package com.sdk.address.city.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.address.R;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.CityResult;
import com.sdk.address.city.track.CityTrack;
import com.sdk.address.city.widget.CityHeaderView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.fastframe.SavedInstance;
import com.sdk.poibase.model.city.RpcCity;

public class CityActivity extends BaseActivity implements ICityFragment {

    private ViewGroup contentLayout = null;
    private CityFragment cityFragment = null;
    private CityHeaderView headerView;

    @SavedInstance
    private DidiAddressTheme theme = null;

    @SavedInstance
    private CityParam cityParam = null;


    @Override
    public void loadContentView(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_one_address_activity_city);
        setToolbarVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be missing, which leaves its field null; later code checks both
            // before use.
            cityParam = (CityParam) intent
                    .getSerializableExtra(CityParam.EXTRA_CITY_PARAM);
            theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }
        loadCitiesView();
    }

    private void loadCitiesView() {
        headerView = (CityHeaderView) findViewById(R.id.header_view_title);
        headerView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerView.addSearchCityTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                // Every text change is reported, including clearing the box to an empty string.
                CityTrack.trackQueryCity(query);
                // Filtering runs only once the fragment is attached to this activity.
                if (cityFragment != null && cityFragment.isAdded()) {
                    cityFragment.filterView(query);
                }
            }
        });

        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        if (theme != null) {
            contentLayout.setBackgroundColor(theme.defaultBackgroundColor);
        }

        cityFragment = new CityFragment();

        // Each parameter goes to its own fragment setter; a null or empty preset list is not
        // forwarded.
        if (cityParam != null) {
            cityFragment.setProductId(cityParam.productId);
            cityFragment.setGatherHotCity(cityParam.isGatherCity);
            cityFragment.setCity(cityParam.currentCity);
            cityFragment.setFirstClassCity(cityParam.isShowAllCity);

            if (!CollectionUtil.isEmpty(cityParam.getCities())) {
                cityFragment.setCities(cityParam.getCities());
            }
        } else {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(false);
            cityFragment.setCity(null);
            cityFragment.setCities(null);
        }

        cityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {
                // The current search text decides which selection event is tracked.
                CityTrack.trackSelectCity(city, headerView.getQueryMessage());
                setResultBack(city);
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // The transaction is skipped on a destroyed manager; commitAllowingStateLoss lets it run
        // after state has been saved, though the change may then be lost on restore.
        if (!fm.isDestroyed() && cityFragment != null) {
            fm.beginTransaction().replace(R.id.layout_city_list, cityFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void setResultBack(RpcCity city) {
        Intent intent = new Intent();
        CityResult result = new CityResult();
        result.city = city;
        intent.putExtra(CityResult.EXTRA_CITY_RESULE, result);
        setResult(Activity.RESULT_OK, intent);

        Intent broadcastIntent = new Intent();
        // Example: a current city with cityId 3 sends the first action; a missing parameter, a
        // missing current city or a cityId of 0 sends the "for_inner" action.
        broadcastIntent.setAction(cityParam != null && cityParam.currentCity != null
                && cityParam.currentCity.cityId >= 1 ? "sdk_address_city_selected_action"
                : "sdk_address_city_selected_action_for_inner");
        broadcastIntent.putExtra("city", city);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, whether by cancel or by a pick, uses no enter animation and the bottom-out
        // exit animation.
        overridePendingTransition(0, R.anim.poi_one_address_bottom_out);
    }
}
