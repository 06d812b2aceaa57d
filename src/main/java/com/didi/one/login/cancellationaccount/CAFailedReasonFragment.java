/*
 * Shows why an account cannot be cancelled, using the UserWithdrawContent list passed in by the
 * code screen's -531 result. onCreate reads that list from the arguments, and onCreateView
 * inflates the layout, shows the masked phone and appends views for each reason to the warning
 * container. The confirm button finishes the whole activity instead of returning to the previous
 * step.
 */
package com.didi.one.login.cancellationaccount;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.login.model.UserWithdrawContent;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.util.DensityUtil;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.List;

public class CAFailedReasonFragment extends Fragment {
    private CommonTitleBar titleBar;
    /**
     * Set only in onCreate from the arguments; stays null when no arguments bundle was supplied.
     */
    private List<UserWithdrawContent> reasons;
    private TextView phoneText;
    private LinearLayout warningContainer;
    private TextView knowButton;

    private Context appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context.getApplicationContext();
        OmegaUtil.sendEvent("lognp_tab_sw");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The key matches the one CACodeFragment uses when it builds the bundle for step 7.
            reasons = bundle.getParcelableArrayList(CancellationAccountPresenter.USER_WITHDRAW_CONTENT);
            if (null == reasons || reasons.size() == 0) {
                // A list that is null or empty triggers a back press.
                getActivity().onBackPressed();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_ca_failed, container, false);
        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.one_login_str_cancel_account));
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        phoneText = (TextView) view.findViewById(R.id.tv_cancel_phone);
        phoneText.setText(String.format(getString(R.string.one_login_str_ca_binding_phone),
                PhoneUtils.hideMiddleDigital(LoginStore.getPhone())));
        warningContainer = (LinearLayout) view.findViewById(R.id.ll_warning_tips);
        knowButton = (TextView) view.findViewById(R.id.tv_i_know);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity ends the whole cancellation flow, skipping the fragments
                // on the back stack.
                getActivity().finish();
                OmegaUtil.sendEvent("lognp_know_ck");
            }
        });
        addReasonViews();
        return view;
    }

    /**
     * 添加原因描述
     */
    private void addReasonViews() {
        // Each reason adds two children to warningContainer in order: a horizontal row holding a
        // dot and the title, then the description below it.
        for (int i = 0; i < reasons.size(); i++) {
            UserWithdrawContent reason = reasons.get(i);

            LinearLayout ll = new LinearLayout(appContext);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows after the first get a 24dp top margin, e.g. three reasons get 0, 24 and 24 dp.
            if (i != 0) {
                llp.topMargin = DensityUtil.dip2px(appContext, 24);
            }
            // 图标
            ImageView imageView = new ImageView(appContext);
            imageView.setBackgroundResource(R.drawable.one_login_shape_red_point);
            LinearLayout.LayoutParams ivp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ivp.gravity= Gravity.CENTER;
            // The dot is centered in its row with a 3.5dp gap before the title.
            ivp.rightMargin = DensityUtil.dip2px(appContext, 3.5f);
            ll.addView(imageView, ivp);
            // 标题
            TextView title = new TextView(appContext);
            title.setText(reason.getTag());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTextColor(Color.rgb(102, 102, 102));
            ll.addView(title);

            TextView desc = new TextView(appContext);
            desc.setText(reason.getDesc());
            // TYPE_NORMAL descriptions are grey and TYPE_ERROR red; any other type keeps the
            // TextView's default color.
            if (reason.getType() == UserWithdrawContent.TYPE_NORMAL) {
                desc.setTextColor(Color.rgb(153, 153, 153));
            } else if (reason.getType() == UserWithdrawContent.TYPE_ERROR) {
                desc.setTextColor(Color.rgb(255, 82, 93));
            }
            desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Descriptions are indented 7.5dp and sit 4dp below their row.
            dlp.leftMargin = DensityUtil.dip2px(appContext, 7.5f);
            dlp.topMargin = DensityUtil.dip2px(appContext, 4);

            warningContainer.addView(ll, llp);
            warningContainer.addView(desc, dlp);
        }
    }
}
