/*
 * Implements the enterprise selection screen: a title bar, a vertical RecyclerView fed by
 * PayEnterpriseSelectAdapter, and a tip area for error or empty states. The presenter pushes items
 * and the chosen item in, and item taps flow from the adapter straight to the presenter's
 * ItemClickListener. A tap on the tip image is forwarded as a retry only when the error tip was
 * the last one shown. The presenter given at construction handles back presses and supplies the
 * activity whose fragment manager hosts the loading dialog.
 */
package com.didi.onecar.component.guapayenterprise.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.ToastHandler;
import com.didi.onecar.base.dialog.DialogInfo2;
import com.didi.onecar.component.guapayenterprise.presenter.EnterpriseSelectPresenter;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.travel.psnger.model.response.PayEnterpriseSelectModel.PayEnterpriseSelectItem;
import com.garmetro.guarana.R;

import java.util.List;

public class PayEnterpriseSelectView extends RelativeLayout implements PayEnterpriseSelectDisplay {
    private CommonTitleBar titleBar;
    private PayEnterpriseSelectAdapter adapter;
    private ItemClickListener itemClickListener;
    private RetryClickListener retryListener;

    private LinearLayout tipLayout;
    private ImageView tipImage;
    private TextView tipText;

    /**
     * Created once along with the view and reused for every showDialog and dismissDialog call.
     */
    private ProgressDialogFragment progressDialog = new ProgressDialogFragment();

    /**
     * Only the two-argument constructor sets this. showDialog needs it, and back presses are
     * ignored without it.
     */
    private EnterpriseSelectPresenter presenter;
    public PayEnterpriseSelectView(Context context, EnterpriseSelectPresenter presenter) {
        super(context);
        this.presenter = presenter;
        initViews();
    }

    public PayEnterpriseSelectView(Context context) {
        super(context);
        initViews();
    }

    public PayEnterpriseSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.gua_pay_enterprise_select_view, this);
        titleBar = (CommonTitleBar) findViewById(R.id.gua_pay_enterprise_select_title);
        titleBar.setTitleBarLineVisible(View.GONE);
        titleBar.setTitle(R.string.gua_form_pay_way_title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gua_pay_enterprise_select_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PayEnterpriseSelectAdapter(getContext());
        recyclerView.setAdapter(adapter);

        tipLayout = (LinearLayout) findViewById(R.id.gua_pay_enterprise_select_tip_view);
        tipImage = (ImageView) findViewById(R.id.gua_pay_enterprise_select_tip_image);
        tipText = (TextView) findViewById(R.id.gua_pay_enterprise_select_tip_content);

        bindListeners();
    }

    private void bindListeners() {
        titleBar.setLeftBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.dispatchBackPressed(IPresenter.BackType.TopLeft);
                }
            }
        });

        //重试按钮
        tipImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the boxed tip type stored by showTip, so Integer equality passes only
                // when the last tip shown was TIP_ERROR. A tap on the empty-list tip does not
                // trigger a retry.
                if (retryListener != null && tipImage.getTag().equals(TIP_ERROR)) {
                    retryListener.onRetryClicked();
                }
            }
        });


    }

    @Override
    public void setItems(List<PayEnterpriseSelectItem> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged(); //通知刷新
    }

    @Override
    public void setSelectedItem(PayEnterpriseSelectItem item) {
        adapter.setSelectedItem(item);
        // The adapter's setSelectedItem does not refresh rows by itself, so this notify is what
        // moves the check icon.
        adapter.notifyDataSetChanged(); //通知刷新
    }

    @Override
    public void setOnItemClick(ItemClickListener listener) {
        this.itemClickListener = listener;
        // The listener is kept here and also handed to the adapter, which calls it with the tapped
        // row's position.
        adapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void setOnRetryClickedListener(RetryClickListener listener) {
        this.retryListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Ignores dialogInfo2 and shows the loading progress dialog through the fragment manager of
     * the presenter's activity.
     */
    @Override
    public void showDialog(DialogInfo2 dialogInfo2) {
        if (progressDialog != null) {
            progressDialog.setContent(getContext().getString(R.string.gua_pay_enterprise_loading), false);
            progressDialog.show(presenter.getActivity3().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void dismissDialog(int dialogId) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isDialogShowing() {
        return false;
    }

    @Override
    public void onDialogClicked(int dialogId, int clickId) {

    }

    @Override
    public void showToast(ToastHandler.ToastInfo toastBuilderInter) {

    }

    @Override
    public void setBackVisible(boolean visible) {

    }

    @Override
    public void setTitle(String title) {
        // Passes the title through to the title bar.
        titleBar.setTitle(title);
    }


    /**-----------------------------tip----------------------------------------*/

    @Override
    public void showTip(int type) {
        // Both branches make the tip area visible, swap the image and text, and tag the image with
        // the type that the retry handler checks. Any other type value changes nothing.
        if (type == TIP_ERROR) {
            tipLayout.setVisibility(View.VISIBLE);
            tipImage.setImageResource(R.drawable.gua_pay_enterprise_select_tip_error);
            tipText.setText(R.string.gua_pay_enterprise_select_tip_error);
            tipImage.setTag(type);

        } else if (type == TIP_EMPTY) {
            tipLayout.setVisibility(View.VISIBLE);
            tipImage.setImageResource(R.drawable.gua_pay_enterprise_select_tip_empty);
            tipText.setText(R.string.gua_pay_enterprise_select_tip_empty);
            tipImage.setTag(type);
        }
    }

    @Override
    public void hideTip() {
        // Hides the whole tip area. The image keeps its last tag until the next showTip call.
        tipLayout.setVisibility(View.GONE);
    }
}
