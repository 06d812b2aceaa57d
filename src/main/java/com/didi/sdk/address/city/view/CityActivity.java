/*
 * Hosts the city picker. It reads a CityParam and a theme from the launching intent, builds a
 * CityFragment set up from them and places it in the list container. Text typed in the header is
 * logged and passed to the fragment as a filter. A picked city is logged with the current query
 * and returned to the caller as a CityResult with RESULT_OK, and then the screen closes with a
 * slide-out animation.
 */
package com.didi.sdk.address.city.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.address.DidiAddressTheme;
import com.didi.sdk.address.R;
import com.didi.sdk.address.city.CityParam;
import com.didi.sdk.address.city.CityResult;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.track.CityTrack;
import com.didi.sdk.address.city.widget.CityHeaderView;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.fastframe.view.BaseActivity;
import com.didi.sdk.fastframe.view.SavedInstance;

/**
 * @Description 城市列表Activity
 */
public class CityActivity extends BaseActivity implements ICityFragment {

    private ViewGroup contentLayout = null;
    private CityFragment cityFragment = null;
    private CityHeaderView headerView;

    /**
     * onCreate reassigns this from the intent whenever the intent is non-null.
     */
    @SavedInstance
    private DidiAddressTheme theme = null;

    @SavedInstance
    private CityParam cityParam = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_address_activity_city);
        setToolbarVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the field null, and the code below handles that case.
            cityParam = (CityParam) intent.getSerializableExtra("ExtraCityParam");
            theme = (DidiAddressTheme)intent.getSerializableExtra("extraTheme");
        }
        headerView = (CityHeaderView) findViewById(R.id.header_view_title);
        headerView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headerView.addSearchCityTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change is logged, including a cleared field. Filtering is skipped
                // until the fragment is attached to the activity.
                final String queryMessage = editable.toString(); // 输入的内容
                CityTrack.trackQueryCity(queryMessage); // 统计输入内容
                if (cityFragment != null && cityFragment.isAdded()) {
                    cityFragment.filterView(queryMessage);
                }
            }
        });

        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        if (theme != null) {
            contentLayout.setBackgroundColor(theme.defaultBackgroundColor);
        }

        cityFragment = new CityFragment();
        // Settings go onto the fragment before it is committed. An empty city list from the param
        // is not passed on. Without any param, explicit defaults are used: product id -1, no
        // gathering, no current city and no cities.
        if (cityParam != null) {
            cityFragment.setProductId(cityParam.productId);
            cityFragment.setGatherHotCity(cityParam.isGatherCity);
            cityFragment.setCity(cityParam.currentCity);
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
            public void onCitySelected(City city) {
                // The query is read at the moment of selection, and it decides which event id is
                // logged.
                CityTrack.trackSelectCity(city, headerView.getQueryMessage()); // 统计搜索城市
                setResultBack(city);
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!fragmentManager.isDestroyed() && null != cityFragment) {
            // commitAllowingStateLoss lets the transaction go through after state was saved
            // instead of throwing, and replace removes any fragment already in the container.
            fragmentManager.beginTransaction().replace(R.id.layout_city_list, cityFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
    }

    @Override
    public void setResultBack(City city) {
        Intent intent = new Intent();
        CityResult cityResult = new CityResult();
        cityResult.city = city;
        // The caller reads the city from the CityResult stored under ExtraCityResult.
        intent.putExtra("ExtraCityResult", cityResult);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close, whether by cancel or by selection: there is no enter animation, and
        // the closing screen leaves with the bottom-out animation.
        overridePendingTransition(0, R.anim.one_address_bottom_out);
    }

}
