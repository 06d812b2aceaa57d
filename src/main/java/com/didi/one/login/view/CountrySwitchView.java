/*
 * Row showing a country icon and calling code that, when countries are available, opens
 * CountryListActivity on tap. The country list is read once, at construction. A non-empty list
 * shows the right button and makes the row clickable; an empty or null list hides the button and
 * disables clicks. Each default tap records an analytics event chosen by callerId, plus a fixed
 * selection event, before starting the activity. Callers can later override the code text, the
 * button visibility and the click listener.
 */
package com.didi.one.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.login.CountryListActivity;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.List;

public class CountrySwitchView extends RelativeLayout {

    public final static int CARD_PHONE = 1;
    public final static int FULL_PAGE_PHONE = 2;

    private View switchLayout;
    private ImageView countryIcon;
    private TextView countryCodeText;
    private Button rightButton;

    /**
     * Defaults to 0, which matches neither constant, so no caller-specific event is sent until
     * setCallerId is called.
     */
    private int callerId = 0;

    public CountrySwitchView(Context context) {
        super(context);
        initView(context);
    }

    public CountrySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountrySwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.one_login_layout_v_country_switch, this);
        switchLayout = view.findViewById(R.id.rl_switch_layout);
        countryIcon = (ImageView) view.findViewById(R.id.iv_switch_country_icon);
        rightButton = (Button) view.findViewById(R.id.btn_switch_right);
        countryCodeText = (TextView) view.findViewById(R.id.tv_switch_country_code);
        List<CountryRule> countryRuleList=CountryManager.getInstance().getCountries(context);
        switchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSwitchClick();
                Intent intent = new Intent(context, CountryListActivity.class);
                // Starting an activity from a non-Activity context, such as the application
                // context, requires FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                OmegaSDK.trackEvent("changeCity_country_sel");
                context.startActivity(intent);
            }
        });
        // Runs after setOnClickListener, which itself makes the view clickable, so that the false
        // branch actually disables taps when there are no countries.
        if(countryRuleList!=null && countryRuleList.size()>0){
            rightButton.setVisibility(View.VISIBLE);
            switchLayout.setClickable(true);
        }else{
            rightButton.setVisibility(View.GONE);
            switchLayout.setClickable(false);
        }

    }


    /**
     * 调用此组件的入口id，点击时用于区分埋点事件
     * @param callerId CARD_PHONE or FULL_PAGE_PHONE
     */
    public void setCallerId(int callerId) {
        this.callerId = callerId;
    }

    public ImageView getIvCountry(){
        return countryIcon;
    }

    public void setCode(String code) {
        // A null or empty code leaves the current text unchanged.
        if (!TextUtils.isEmpty(code)) {
            countryCodeText.setText(code);
        }
    }

    public  void setRightVisibility(int visibility){
        rightButton.setVisibility(visibility);
        // Only GONE disables the row; INVISIBLE hides the button but leaves the row clickable.
        if(visibility==GONE){
            switchLayout.setClickable(false);
        }else {
            switchLayout.setClickable(true);
        }
    }


    public void setRightListener(OnClickListener onClickListener) {
        // Replaces the default listener, so the country list launch and its events no longer
        // happen. Setting a listener also makes the row clickable again; a null argument keeps the
        // default listener.
        if (onClickListener != null) {
            switchLayout.setOnClickListener(onClickListener);
        }
    }

    private void trackSwitchClick() {
        // Exceptions are caught and printed, so a tracking error here does not stop the country
        // list from opening.
        try {
            if (this.callerId == CARD_PHONE) {
                OmegaSDK.trackEvent("login_country_ck");
            } else if (this.callerId == FULL_PAGE_PHONE) {
                OmegaSDK.trackEvent("wlogin_country_ck");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
