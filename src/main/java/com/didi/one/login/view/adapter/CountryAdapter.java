/*
 * Fills the country list's rows from the given list. getView reuses a recycled row when one is
 * passed, else inflates one, then sets the name and calling code and shows the selected mark by
 * comparing each row's area_id with the country CountryManager holds as selected.
 */
package com.didi.one.login.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.one.login.model.CountryRule;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;

import java.util.List;

/**
 * The rows of the country list: each country's name and calling code, with a mark on the one
 * selected now. A null list shows no rows.
 */
public class CountryAdapter extends BaseAdapter {

    private final List<CountryRule> countries;
    private final Context context;

    public CountryAdapter(List<CountryRule> countries, Context context) {
        this.countries = countries;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks getItem and getView for no position and
        // their unchecked get calls are never reached.
        return countries == null ? 0 : countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // attachToRoot is false because the list view adds the returned row itself.
            view = LayoutInflater.from(context).inflate(R.layout.one_login_item_country, parent, false);
        }
        CountryRule country = countries.get(position);
        ((TextView) view.findViewById(R.id.tv_country_name)).setText(country.name);
        ((TextView) view.findViewById(R.id.tv_country_code)).setText(country.code);
        // The selection is read again for every row drawn, so a changed selection shows once the
        // rows are redrawn.
        CountryRule selected = CountryManager.getInstance().getSelectContry(context);
        boolean isSelected = selected != null && selected.area_id == country.area_id;
        // INVISIBLE rather than GONE keeps the mark's space, so marked and unmarked rows lay out
        // alike.
        view.findViewById(R.id.iv_country_selected).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
