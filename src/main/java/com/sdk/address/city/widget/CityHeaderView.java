/*
 * A search header that inflates its own layout and gives callers access to its search field and
 * clear button. Callers attach a TextWatcher to react to typing and a click listener to the clear
 * text. They read the current query as a string. Each accessor does nothing, or returns null, when
 * its view is not found in the inflated layout. Otherwise getQueryMessage returns the raw text,
 * which may be empty and is not trimmed.
 */
package com.sdk.address.city.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;

public class CityHeaderView extends RelativeLayout {

    private EditText searchEditText = null;
    private TextView clearView = null;

    public CityHeaderView(Context context) {
        this(context, null);
    }

    public CityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_view_city_header, this);
        searchEditText = (EditText) findViewById(R.id.edit_search_city);
        clearView = (TextView) findViewById(R.id.text_clear);
    }

    public void addSearchCityTextWatcher(TextWatcher watcher) {
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(watcher);
        }
    }

    public void setCancelClickListener(View.OnClickListener clickListener) {
        if (clearView != null) {
            clearView.setOnClickListener(clickListener);
        }
    }

    public String getQueryMessage() {
        if (searchEditText != null) {
            return searchEditText.getText().toString();
        }
        return null;
    }
}
