/*
 * Search header for the city list. It inflates its own layout and lets the host attach a text
 * watcher to the search field, set a click listener on the clear control, and read the typed
 * query.
 */
package com.didi.sdk.address.city.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.address.R;

public class CityHeaderView extends RelativeLayout {

    private EditText searchEditText = null;
    private TextView clearTextView = null;

    public CityHeaderView(Context context) {
        this(context, null);
    }

    public CityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout's children to this RelativeLayout,
        // so the findViewById lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.one_address_view_city_header, this);
        searchEditText = (EditText) findViewById(R.id.edit_search_city);
        clearTextView = (TextView) findViewById(R.id.text_clear);
    }

    public void addSearchCityTextWatcher(TextWatcher watcher) {
        if (null != searchEditText) {
            searchEditText.addTextChangedListener(watcher);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        if (null != clearTextView) {
            clearTextView.setOnClickListener(listener);
        }
    }

    public String getQueryMessage() {
        // Returns the raw text without trimming, or null when the layout has no search field.
        return (null != searchEditText) ? searchEditText.getText().toString() : null;
    }

}
