/*
 * Implements a search header that switches between picking a city and typing an address. Tapping
 * the city area hides it, shows the city edit box, sizes it and gives it focus, then forwards the
 * click to the caller. Focus entering the address field switches back. Each switch tells the
 * optional OnChangeModeListener after the views have changed. The other public methods pass hints,
 * text, watchers and listeners through to the child views inflated in the constructor.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;

public class AddressHeaderView extends RelativeLayout {
    private ViewGroup searchCityLayout = null;
    private ViewGroup selectCityLayout = null;

    private TextView selectCityText = null;
    private ImageView selectCityImage = null;
    private EditText searchCityEdit = null;

    private ViewGroup searchAddressLayout = null;
    private EditTextErasable searchAddressEdit = null;
    private TextView clearText = null;

    private OnChangeModeListener modeListener = null;
    private OnClickListener cityClickListener = null;



    /**
     * Switches to city mode before the caller's listener runs, so that listener already sees the
     * city edit visible and focused.
     */
    private OnClickListener selectCityClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setSearchCity();
            if (cityClickListener != null) {
                cityClickListener.onClick(v);
            }
        }
    };

    /**
     * Only gaining focus triggers address mode; losing focus leaves the current mode as it is.
     */
    private OnFocusChangeListener searchAddressFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setSearchAddress();
            }
        }
    };

    public AddressHeaderView(Context context) {
        this(context, null);
    }

    public AddressHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the header's children directly into this view, so the findViewById lookups
        // below search this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_view_address_header, this);

        searchCityLayout = (ViewGroup)findViewById(R.id.layout_search_city);
        searchAddressLayout = (ViewGroup)findViewById(R.id.layout_search_address);

        selectCityLayout = (ViewGroup)findViewById(R.id.layout_select_city);
        selectCityLayout.setOnClickListener(selectCityClickListener);

        selectCityText = (TextView)findViewById(R.id.text_select_city);
        selectCityImage = (ImageView)findViewById(R.id.image_select_city);
        searchCityEdit = (EditText)findViewById(R.id.edit_search_city);
        searchAddressEdit = (EditTextErasable)findViewById(R.id.edit_search_address);
        searchAddressEdit.setOnFocusChangeListener(searchAddressFocusListener);

        clearText = (TextView) findViewById(R.id.text_clear);
    }

    

    public void setSearchAddressEditHint(String hint) {
        if (null != searchAddressEdit) {
            searchAddressEdit.setHint(hint);
        }
    }

    public void setCity(String cityName) {
        if (null != selectCityText) {
            selectCityText.setText(cityName);
        }
    }

    /**
     * Disabling both the layout and its text stops taps from entering city mode and shows the
     * disabled text state. GONE also frees the arrow image's space instead of leaving a gap.
     */
    public void setSelectCityEnable(boolean enable) {
        if (null != selectCityLayout) {
            selectCityLayout.setEnabled(enable);
        }

        if (null != selectCityText) {
            selectCityText.setEnabled(enable);
        }

        if (selectCityImage != null) {
            selectCityImage.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void addSearchCityTextWatcher(TextWatcher watcher) {
        if (null != searchCityEdit) {
            searchCityEdit.addTextChangedListener(watcher);
        }
    }

    public void addSearchAddressTextWatcher(TextWatcher watcher) {
        if (null != searchAddressEdit) {
            searchAddressEdit.addTextChangedListener(watcher);
        }
    }

    public void setCancelClickListener(OnClickListener listener) {
        if (null != clearText) {
            clearText.setOnClickListener(listener);
        }
    }

    /**
     * Shows the city selector and the address field and hides the city edit. The mode listener is
     * told last, once the views are in their new state.
     */
    public void setSearchAddress() {
        if (null != selectCityLayout) {
            selectCityLayout.setVisibility(View.VISIBLE);
        }

        if (null != searchCityEdit) {
            searchCityEdit.setVisibility(View.GONE);
        }

        if (null != searchAddressEdit) {
            searchAddressEdit.setVisibility(View.VISIBLE);
        }

        if (null != modeListener) {
            modeListener.onSearchAddress();
        }

    }

    public void setSearchCity() {
        if (null != selectCityLayout) {
            selectCityLayout.setVisibility(View.GONE);
        }

        if (null != searchCityEdit) {
            searchCityEdit.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)searchCityEdit.getLayoutParams();

            // Uses half the combined width of both search layouts, minus searchCityLayout's
            // horizontal padding. For example, 400 and 600 px layouts with 20 px padding on each
            // side give 1000 / 2 - 40 = 460 px. getWidth() is only meaningful after a layout pass.
            lp.width = (searchCityLayout.getWidth() + searchAddressLayout.getWidth()) / 2 - searchCityLayout.getPaddingLeft()- searchCityLayout.getPaddingRight();
            searchCityEdit.setLayoutParams(lp);
            // Moving focus here takes it from the address field, but that field's listener acts
            // only on gaining focus, so the mode does not flip back.
            searchCityEdit.requestFocus();
        }

        if (null != modeListener) {
            modeListener.onSearchCity();
        }


    }

    public void setSearchAddressEditClearListener(EditTextErasable.ClearListener listener) {
        if (null != searchAddressEdit) {
            searchAddressEdit.setClearListener(listener);
        }
    }

    public void setChangeModeListener(OnChangeModeListener listener) {
        modeListener = listener;
    }

    public void setCityClickListener(OnClickListener listener) {
        
        cityClickListener = listener;
    }

    /**
     * Requires the city edit to exist, and returns an empty string rather than null when there is
     * no editable text.
     */
    public String getSearchCityEditText() {
        Editable editable = searchCityEdit.getText();
        return editable == null ? "" : editable.toString();
    }

    public String getSearchAddressEditText() {
        Editable editable = searchAddressEdit.getText();
        return editable == null ? "" : editable.toString();
    }

    /**
     * setText also fires any registered text watchers. The selection then puts the caret at the
     * end, so setting "Main St" leaves it at index 7 and typing continues after the text.
     */
    public void setSearchAddressEditText(String text) {
        searchAddressEdit.setText(text);
        Editable editable = searchAddressEdit.getText();
        if (null != editable) {
            Selection.setSelection(editable, editable.length());
        }
    }

    /**
     * Uses the address field's window token to find the keyboard's window; flags 0 hides the
     * keyboard however it was shown.
     */
    public void hideSearchAddressEditInputWindow() {
        if (null != searchAddressEdit) {
            InputMethodManager im = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow (searchAddressEdit.getWindowToken(), 0);
        }
    }

    public void setOnSearchAddressEditActionListener(TextView.OnEditorActionListener listener) {
        if (null != searchAddressEdit) {
            searchAddressEdit.setOnEditorActionListener(listener);
        }
    }

    public void searchAddressEditRequestFocus() {
        if (null != searchAddressEdit) {
            searchAddressEdit.requestFocus();
        }
    }


    /**
     * Fired once per call to setSearchCity or setSearchAddress, even when that mode was already
     * showing.
     */
    public interface OnChangeModeListener {
        public void onSearchCity();
        public void onSearchAddress();
    }
}
