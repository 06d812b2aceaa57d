/*
 * Builds a search header with two modes, picking a city and searching for an address, by inflating
 * one layout and wiring its child views. Tapping the city area calls setSearchCity, which hides
 * that area, shows and focuses the city input, and then notifies the mode listener and the
 * caller's click listener, in that order. Giving focus back to the address input runs
 * setSearchAddress, which reverses the visibility and notifies the mode listener. The other public
 * methods pass hints, text watchers, editor actions, and clear and cancel listeners on to the
 * child views, and most of them skip a view that findViewById did not find.
 */
package com.didi.sdk.address.address.widget;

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

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.R;

public class AddressHeaderView extends RelativeLayout{

    /**
     * 选择城市和搜索地址切换时的监听器
     */
    public interface OnChangeModeListener {
        /**
         * 搜索城市时的回调
         */
        public void onSearchCity();

        /**
         * 搜索地址时的回调
         */
        public void onSearchAddress();
    }


    /**
     * 顶部容器
     */
    private ViewGroup searchCityLayout = null;//容器
    private ViewGroup selectCityLayout = null;//显示城市的容器
    private TextView selectCityText = null;//选择城市
    private ImageView selectCityImage = null;
    private EditText searchCityEdit = null;//搜索城市
    private ViewGroup searchAddressLayout = null;//容器
    private EditTextErasable searchAddressEdit = null;//搜索地址
    private TextView cancelText = null;//取消按钮

    /**
     * Set by setChangeModeListener; while it is null, mode switches still happen, but nobody is
     * notified.
     */
    private OnChangeModeListener changeModeListener = null;

    //选择城市点击事件
    private View.OnClickListener cityClickListener = null;

    // 城市点击事件
    private View.OnClickListener selectCityClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The mode switches first, so the city input is already visible and focused when the
            // caller's listener runs.
            setSearchCity();

            if (cityClickListener != null) {
                cityClickListener.onClick(v);
            }
        }
    };


    //搜索地址输入框获得焦点时切换到搜索地址
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus switches modes. Losing focus does nothing, so when setSearchCity
            // moves focus to the city input, this listener leaves the mode alone.
            if (hasFocus) {
                setSearchAddress();
            }
        }
    };


    public AddressHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as the root attaches the layout's views here, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.one_address_view_address_header, this);

        searchCityLayout = (ViewGroup) findViewById(R.id.layout_search_city);
        searchAddressLayout = (ViewGroup) findViewById(R.id.layout_search_address);

        selectCityLayout = (ViewGroup) findViewById(R.id.layout_select_city);
        selectCityLayout.setOnClickListener(selectCityClickListener);

        selectCityText = (TextView) findViewById(R.id.text_select_city);
        selectCityImage = (ImageView) findViewById(R.id.image_select_city);
        searchCityEdit = (EditText) findViewById(R.id.edit_search_city);

        searchAddressEdit = (EditTextErasable) findViewById(R.id.edit_search_address);
        // Focus on the address input is the only way shown that the header switches back from city
        // mode.
        searchAddressEdit.setOnFocusChangeListener(focusChangeListener);

        cancelText = (TextView) findViewById(R.id.text_clear);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public AddressHeaderView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 设置搜索地址输入框提示
     */
    public void setSearchAddressEditHint(String hint) {
        if (searchAddressEdit != null) {
            searchAddressEdit.setHint(hint);
        }
    }

    /**
     * 设置搜索地址输入框右侧的X图片的事件监听
     */
    public void setSearchAddressEditClearListener(EditTextErasable.ClearListener listener) {
        if (searchAddressEdit != null) {
            searchAddressEdit.setClearListener(listener);
        }
    }

    /**
     * 设置城市
     */
    public void setCity(String city) {
        if (selectCityText != null) {
            selectCityText.setText(city);
        }
    }

    /**
     * 设置城市选择是否可用
     */
    public void setSelectCityEnable(boolean isEnable) {
        if (selectCityLayout != null) {
            selectCityLayout.setEnabled(isEnable);
        }

        if (selectCityText != null) {
            selectCityText.setEnabled(isEnable);
        }

        if (selectCityImage != null) {
            // Disabling uses GONE rather than INVISIBLE, so the arrow image also gives up its
            // space.
            selectCityImage.setVisibility(isEnable ? VISIBLE : GONE);
        }
    }



    /**
     * 添加搜索城市输入框的内容 监听器
     */
    public void addSearchCityTextWatcher(TextWatcher watcher) {
        if (searchCityEdit != null) {
            // Watchers accumulate: each call adds one more, and none is removed here.
            searchCityEdit.addTextChangedListener(watcher);
        }
    }

    /**
     * 添加搜索地址输入框的内容 监听器
     */
    public void addSearchAddressTextWatcher(TextWatcher watcher) {
        if (searchAddressEdit != null) {
            searchAddressEdit.addTextChangedListener(watcher);
        }
    }

    /**
     * 设置取消按钮的回调
     */
    public void setCancelClickListener(OnClickListener listener) {
        if (cancelText != null) {
            cancelText.setOnClickListener(listener);
        }
    }

    /**
     * 处理搜索地址逻辑
     */
    public void setSearchAddress() {
        // The city input is hidden and the city display is shown again before the listener is told
        // about address mode.
        if (searchCityEdit != null) {
            searchCityEdit.setVisibility(GONE);
        }

        if (selectCityLayout != null) {
            selectCityLayout.setVisibility(VISIBLE);
        }

        if (searchAddressEdit != null) {
            searchAddressEdit.setVisibility(VISIBLE);

        }

        if (changeModeListener != null) {
            changeModeListener.onSearchAddress();
        }
    }

    /**
     * 处理搜索城市逻辑
     */
    public void setSearchCity() {
        if (selectCityLayout != null) {
            selectCityLayout.setVisibility(GONE);
        }

        if (searchCityEdit != null) {
            searchCityEdit.setVisibility(VISIBLE);

            // The cast requires the city input's parent in the inflated layout to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (LayoutParams) searchCityEdit.getLayoutParams();
            // The widths are read at call time, and they are 0 before the first layout pass. For
            // example, container widths 300 and 500 with 16 padding on each side give 800 / 2 - 32
            // = 368.
            params.width = (searchCityLayout.getWidth() + searchAddressLayout.getWidth()) / 2
                           - searchCityLayout.getPaddingLeft() - searchCityLayout.getPaddingRight();
            searchCityEdit.setLayoutParams(params);
            // Taking focus here removes it from the address input, and the focus listener ignores
            // that loss.
            searchCityEdit.requestFocus();
        }

        if (changeModeListener != null) {
            changeModeListener.onSearchCity();
        }
    }

    /**
     * 设置模式切换的回调
     */
    public void setChangeModeListener(OnChangeModeListener listener) {
        changeModeListener = listener;
    }

    /**
     * 获取搜索城市的内容
     */
    public String getSearchCityEditText() {
        // A null Editable is returned as an empty string rather than null.
        Editable e = searchCityEdit.getText();
        return e == null ? "" : e.toString();
    }

    /**
     * 获取搜索地址的内容
     */
    public String getSearchAddressEditText() {
        Editable e = searchAddressEdit.getText();
        return e == null ? "" : e.toString();
    }

    /**
     * 设置search address的内容
     */
    public void setSearchAddressEditText(String text) {
        searchAddressEdit.setText(text);

        Editable e = searchAddressEdit.getText();
        if (e != null) {
            // The cursor goes after the last character so typing continues at the end; for "abc"
            // it lands at index 3.
            Selection.setSelection(e, e.length());
        }
    }

    /**
     * 隐藏输入法
     */
    public void hideSearchAddressEditInputWindow() {
        if (searchAddressEdit != null) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The address input's window token picks the window whose soft keyboard is hidden;
            // flags 0 add no extra condition.
            manager.hideSoftInputFromWindow(searchAddressEdit.getWindowToken(), 0);
        }
    }

    /**
     * 设置输入完毕的回调
     */
    public void setOnSearchAddressEditActionListener(TextView.OnEditorActionListener listener) {
        if (searchAddressEdit != null) {
            searchAddressEdit.setOnEditorActionListener(listener);
        }
    }

    /**
     * 让searchAddress获取焦点
     */
    public void searchAddressEditRequestFocus() {
        if (searchAddressEdit != null) {
            searchAddressEdit.requestFocus();
        }
    }

    /**
     * 城市点击事件的回调
     */
    public void setCityClickListener(View.OnClickListener listener) {
        // Only stored here; selectCityClickListener invokes it after setSearchCity has run.
        cityClickListener = listener;
    }
}
