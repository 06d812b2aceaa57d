/*
 * Full-screen selection list of payment methods, with a title bar whose right button confirms the
 * choice. Clicks in the adapter go to the presenter set through setOnPayWayItemClickedListener.
 * The presenter reports selections back through onItemSelected, which keeps the adapter in step.
 * The done button is enabled only while at least one item is selected. The first time done is
 * tapped with a selection that the presenter's containsItem matches, a yes/no dialog appears: yes
 * reloads through the presenter, and no commits the selection. A flag in PreferenceStore then
 * makes later confirmations commit directly.
 */
package com.didi.onecar.component.guaformpayment.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.util.PreferenceStore;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.travel.psnger.model.response.PayWayModel;
import com.garmetro.guarana.R;

import java.util.List;

public class GuaPayWaySelectView extends RelativeLayout implements GuaPayWayAdapter.OnPayWayClickListener, PayWayView.OnPayWaySelectedListener {

    private CommonTitleBar titleBar;
    private GuaPayWayAdapter payWayAdapter;
    private PayWayView.PayWayPresenter payWayPresenter;
    private PresenterGroup presenterGroup;

    /**
     * Outcome of the coupon dialog: onConfirm runs for the positive button and onCancel for the
     * negative one.
     */
    interface PayWayConfirmCallback {

        public void onConfirm();
        public void onCancel();

    }

    public GuaPayWaySelectView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Only this constructor keeps the presenter group; the others leave it null.
     */
    public GuaPayWaySelectView(Context context, PresenterGroup presenterGroup) {
        super(context);
        this.presenterGroup = presenterGroup;
        initViews();
    }

    public GuaPayWaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater.from(getContext()).inflate(R.layout.gua_form_pay_way_select_view, this);

        titleBar = (CommonTitleBar)findViewById(R.id.gua_rl_form_pay_way_select_title);
        titleBar.setTitleBarLineVisible(View.GONE);
        titleBar.setTitle(R.string.gua_form_pay_way_title);
        // The left button is wired to clear the selection through the presenter, but it is hidden
        // just below.
        titleBar.setLeftTv(R.string.gua_form_pay_way_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payWayPresenter != null) {
                    payWayPresenter.clearSelection();
                }
            }
        });
        titleBar.setLeftVisible(View.GONE);
        titleBar.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PreferenceStore preferenceStore = new PreferenceStore(WindowUtil.mContext);

                // The done button does nothing until a presenter is set through
                // setOnPayWayItemClickedListener.
                if (payWayPresenter != null) {
                    // The coupon dialog is shown only once
                    if (!preferenceStore.isCouponDialogShowed() && payWayPresenter.containsItem(payWayAdapter.getSelectedItems())) {

                        showCancelDialog(new PayWayConfirmCallback() {

                            @Override
                            public void onConfirm() {
                                payWayPresenter.reload();
                            }

                            @Override
                            public void onCancel() {
                                // The selection is read when No is pressed, not when done was
                                // tapped.
                                payWayPresenter.setItems(payWayAdapter.getSelectedItems());
                            }

                        });

                        // The flag is stored right after the dialog is shown, before the user
                        // answers, so the dialog does not appear again whichever answer is given.
                        preferenceStore.setCouponDialogShowed();
                    } else {
                        payWayPresenter.setItems(payWayAdapter.getSelectedItems());
                    }
                }
            }
        });
        titleBar.setRightText(R.string.gua_form_pay_way_done);
        titleBar.setRightTextColor(getResources().getColor(R.color.gua_payments_title_right_color));
        titleBar.setRightVisible(View.VISIBLE);

        RecyclerView payWayListView = (RecyclerView)findViewById(R.id.gua_lv_form_pay_way_select_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payWayListView.setLayoutManager(layoutManager);
        // The adapter holds the selection state, and this view listens to its clicks.
        payWayAdapter = new GuaPayWayAdapter(getContext());
        payWayListView.setAdapter(payWayAdapter);
        payWayAdapter.setOnPayWayClickListener(this);
    }

    public void setPayWayItems(List<PayWayModel.PayWayItem> payWayItems) {
        payWayAdapter.setItems(payWayItems);
    }

    public void setOnPayWayItemClickedListener(PayWayView.PayWayPresenter presenter) {
        this.payWayPresenter = presenter;
        // Registers this view so the presenter can push selections into the adapter through
        // onItemSelected.
        this.payWayPresenter.setItemSelectedListener(this);
    }

    public void setSelectedView(List<PayWayModel.PayWayItem> selectedItems) {
        // The button state is set from the given list before the adapter restores it, so a null or
        // empty list disables done.
        setRightButtonEnable(selectedItems);
        payWayAdapter.restoreSelection(selectedItems);
    }

    @Override
    public void onItemSelected(PayWayModel.PayWayItem item) {
        if (payWayAdapter != null) {
            payWayAdapter.selectItem(item);
        }
    }

    @Override
    public void onPayWayClick(PayWayModel.PayWayItem item, boolean selected, boolean singleSelection) {
        if (payWayPresenter != null) {
            // Only selections reach the presenter, and deselections change just the adapter; both
            // cases refresh the done button below.
            if (selected && item != null) {
                payWayPresenter.selectItem(item, singleSelection);
            }
        }

        setRightButtonEnable(payWayAdapter.getSelectedItems());
    }

    /**
     * Example: null or [] disables done at half opacity, and [A] enables it at full opacity.
     */
    private void setRightButtonEnable(List<PayWayModel.PayWayItem> payWayItemList) {
        if (payWayItemList == null || payWayItemList.size() == 0) {
            titleBar.getRightTextView().setEnabled(false);
            titleBar.getRightTextView().setAlpha(0.5f);
        } else {
            titleBar.getRightTextView().setEnabled(true);
            titleBar.getRightTextView().setAlpha(1);
        }
    }

    /**
     * The dialog is shown through the context's fragment manager, so the view's context must be a
     * FragmentActivity, as it is when GuaPayWayFragment builds the view with its own context.
     */
    private void showCancelDialog(final PayWayConfirmCallback callback) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder(WindowUtil.mContext)
                .setIcon(R.drawable.icon_dialog_cupom)
                .setContentView(LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_coupon, null))
                .setNegativeButton(R.string.no, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialogFragment, View clickView) {
                        // Each button dismisses the dialog before running its callback.
                        dialogFragment.dismiss();
                        callback.onCancel();
                    }
                })
                .setPositiveButtonDefault()
                .setPositiveButton(R.string.yes, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialogFragment, View clickView) {
                        dialogFragment.dismiss();
                        callback.onConfirm();
                    }
                })
                .create();
        dialogFragment.show(((FragmentActivity)getContext()).getSupportFragmentManager(), GuaPayWaySelectView.class.getName());
    }

}
