/*
 * Shows the country list and lets the user pick a country. onCreate registers a
 * CountryFinishListener with CountryManager, starts a network fetch, and fills the ListView from
 * whatever countries the manager holds at that moment. When the fetch reports back, updateView
 * rebuilds the adapter from the manager's list. Tapping a row stores the choice in CountryManager
 * and closes the screen.
 */
package com.didi.one.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.didi.one.login.model.CountryRule;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.view.adapter.CountryAdapter;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.List;

public class CountryListActivity extends Activity {

    ListView listView;
    CountryAdapter adapter;

    CommonTitleBar titleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is added before the fetch starts and is kept in a field so that onStop
        // removes the same instance.
        finishListener = new CountryFinishListener();
        CountryManager.getInstance().addGetCoutryFinishListener(finishListener);
        CountryManager.getInstance().getCountryListFromNet(getApplicationContext());
        setContentView(R.layout.activity_country_list);
        listView = (ListView) findViewById(R.id.lv_country);
        titleBar = (CommonTitleBar) findViewById(R.id.country_title_bar);
        titleBar.setTitle(R.string.one_login_str_country_title);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CountryAdapter(CountryManager.getInstance().getCountries(this), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem is cast to CountryRule, so the adapter must hold CountryRule items.
                CountryManager.getInstance().setSelectContry(CountryListActivity.this, (CountryRule) adapter.getItem(position));
                adapter.notifyDataSetChanged();
                finish();
            }
        });
        OmegaSDK.trackEvent("country_select_sw");

    }

    CountryManager.GetCoutryFinishListener finishListener;

    class CountryFinishListener implements CountryManager.GetCoutryFinishListener {

        @Override
        public void finish(List<CountryRule> countries) {
            // The list passed in is not used; updateView reads the countries from CountryManager
            // again.
            updateView();
        }
    }

    public void updateView() {
        // A new adapter replaces the old one, and the click handler reads the adapter field, so
        // taps resolve against the refreshed list.
        adapter = new CountryAdapter(CountryManager.getInstance().getCountries(CountryListActivity.this), CountryListActivity.this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed in onStop, so a fetch that completes after the screen is hidden
        // no longer rebuilds the list.
        CountryManager.getInstance().removeGetCoutryFinishListener(finishListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
