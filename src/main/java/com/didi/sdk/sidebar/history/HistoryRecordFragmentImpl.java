/*
 * Adds an invoice mode to the history-record screen, switched on and off by the title bar's right
 * text. Entering the mode installs a new adapter that holds an empty unfinished list and only the
 * paid, completed finished orders, ignores item clicks and long presses, and shows a tip bar. The
 * adapter reports the selection count back through onSelectCountChange. Pressing send builds
 * InvoiceOrder entries from the selected finished orders and opens InvoiceFragmentDialog, whose
 * send handler checks the email and asks HistoryRecordStore for the invoice, leaving the mode on
 * success. Each received event refreshes the invoiceable list while in the mode and decides again
 * whether the title-bar button is shown.
 */
package com.didi.sdk.sidebar.history;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.didi.product.br.R;
import com.didi.sdk.Constant;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.history.adapter.HistoryRecordAdapter;
import com.didi.sdk.sidebar.history.adapter.InoiceCountListener;
import com.didi.sdk.sidebar.history.model.HistoryOrder;
import com.didi.sdk.sidebar.history.model.HistoryOrderExtraData;
import com.didi.sdk.sidebar.history.model.InvoiceOrder;
import com.didi.sdk.sidebar.history.store.HistoryRecordStore;
import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HistoryRecordFragmentImpl extends HistoryRecordFragment implements InoiceCountListener {

    /**
     * True while the title bar shows cancel and the invoice adapter is installed; it gates item
     * clicks, long presses and the refresh done on events.
     */
    private boolean invoiceMode;

    /**
     * Created on the first send press and reused afterwards, so its send listener is built only
     * once.
     */
    private InvoiceFragmentDialog invoiceDialog;

    List<HistoryOrder> historyOrders;

    /**
     * Created empty in initTitlebar and passed as the unfinished data of the invoice adapter, so
     * that section stays empty in invoice mode.
     */
    private List<HistoryOrder> pendingOrders;

    private View voiceTipView;

    private TextView sendButton;

    private TextView tipText;

    /**
     * Rebuilt on every send press; the dialog's send handler passes this same list to getInvoice.
     */
    private List<InvoiceOrder> invoiceOrders = new ArrayList<>();

    /**
     * Last count written to the tip bar; it picks the singular or plural dialog text.
     */
    private int selectCount;

    private HistoryRecordAdapter adapter;

    @Override
    protected void initTitlebar(View rootView) {
        super.initTitlebar(rootView);
        updateRightTextVisibility();
        // Must exist before the first right click, because the invoice adapter is built from it.
        pendingOrders = new ArrayList<>();
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!invoiceMode) {
                    invoiceMode = true;
                    // Clears the flag on every finished order so each session starts with nothing
                    // selected, matching showSelectCount(0) below.
                    setAllInvoiceSelected(false);
                    titleBar.setRightText(getResources().getString(R.string.cancel));
                    // Only invoiceable finished orders are given to the adapter; if the base
                    // adapter is still null, null is passed instead.
                    adapter = new HistoryRecordAdapterImpl(getContext(), pendingOrders,
                        historyRecordAdapter == null ? null : getInvoiceableOrders());
                    adapter.setInvoiceMode(true);
                    adapter.setInvoiceCountListener(HistoryRecordFragmentImpl.this);
                    historyListView.setAdapter(adapter, true);
                    historyListView.setOnItemClickListener(null);
                    // This is the first place voiceTipView is assigned, so exitInvoiceMode and
                    // onSelectCountChange depend on the mode having been entered once.
                    initVoiceTip(rootView);
                    showSelectCount(0);
                    refreshHeader();
                } else {
                    exitInvoiceMode();
                }
            }
        });
    }

    private void exitInvoiceMode() {
        invoiceMode = false;
        titleBar.setRightText(getResources().getString(R.string.history_record_title_bill));
        // Rebuilds the normal adapter from the full unfinished and finished lists, undoing the
        // filtered invoice view.
        adapter = new HistoryRecordAdapterImpl(getContext(), unFinishedOrderList, finishedOrderList);
        adapter.setInvoiceMode(false);
        historyListView.setAdapter(adapter, true);
        setOnItemClickListener();
        voiceTipView.setVisibility(View.GONE);
        //只有没有无数据的情况下才刷新
        if (unFinishedOrderList != null && unFinishedOrderList.size() > 0
            || finishedOrderList != null && finishedOrderList.size() > 0) {
            refreshHeader();
        }
    }

    private void refreshHeader() {
        historyListView.updateHeaderView(0);
    }

    private void setAllInvoiceSelected(boolean select) {
        if (finishedOrderList != null) {
            for (HistoryOrder order : finishedOrderList) {
                order.setInvoiceSelected(select);
            }
        }
    }

    private void initVoiceTip(View rootView) {
        voiceTipView = rootView.findViewById(R.id.voice_tip);
        sendButton = (TextView) voiceTipView.findViewById(R.id.send);
        tipText = (TextView) voiceTipView.findViewById(R.id.tip);
        voiceTipView.setVisibility(View.GONE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showInvoiceDialog();
            }
        });
    }

    private boolean isValidEmail(String email) {
        if (TextUtil.isEmpty(email) || !email.contains("@")) {
            return false;
        }
        int index = email.indexOf('@');
        if (index == email.length() - 1 || index == 0) {
            return false;
        }
        return true;
    }

    private void showInvoiceDialog() {
        invoiceOrders.clear();
        // Each selected order becomes one InvoiceOrder holding its order value and a product id
        // converted from the business id of its product type.
        for (HistoryOrder order : finishedOrderList) {
            if (order.isInvoiceSelected()) {
                InvoiceOrder invoiceOrder = new InvoiceOrder();
                invoiceOrder.order = order.getOrder();
                invoiceOrder.productid = SidConverter.bizStr2Int(
                    Constant.getBusinessIdByProductType(order.getProduct()));
                invoiceOrders.add(invoiceOrder);
            }
        }

        // With nothing selected, a toast is shown and no dialog opens.
        if (!invoiceOrders.isEmpty()) {
            if (invoiceDialog == null) {
                invoiceDialog = new InvoiceFragmentDialog();
                invoiceDialog.setCancelable(false);
                invoiceDialog.setRightOnclickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        String email = invoiceDialog.getEmail();
                        // An invalid email leaves the dialog open and only shows a toast.
                        if (!isValidEmail(email)) {
                            ToastHelper.showShortInfo(getContext(), getString(R.string.history_email_format_error));
                            return;
                        }
                        final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
                        progressDialog.setContent(getString(R.string.userinfo_update), false);
                        progressDialog.show(getFragmentManager(), "loading");
                        // Both callbacks dismiss the progress dialog; the mode is left only when
                        // the response is a success.
                        HistoryRecordStore.getInstance().getInvoice(getContext(), email, invoiceOrders,
                            new RpcService.Callback<BaseObject>() {
                                @Override public void onSuccess(BaseObject response) {
                                    handleInvoiceResult(response);
                                }

                                public void handleInvoiceResult(BaseObject result) {
                                    progressDialog.dismiss();
                                    // A null response or any nonzero errno counts as a failure.
                                    if (result == null || result.errno != 0) {
                                        ToastHelper.showShortInfo(getContext(), getString(R.string.history_email_send_fail));
                                        return;
                                    }
                                    ToastHelper.showShortCompleted(getContext(), getString(R.string.history_email_send_ok));
                                    exitInvoiceMode();
                                }

                                @Override public void onFailure(IOException e) {
                                    progressDialog.dismiss();
                                    ToastHelper.showShortInfo(getContext(), getString(R.string.history_email_send_fail));
                                }
                            });
                        // The input dialog closes as soon as the request is started, before any
                        // result arrives.
                        invoiceDialog.dismiss();
                    }
                });
            }
            String content;
            // Zero or one selection uses the fixed text; for 3 the text is prefix + <font
            // color="#00B0FF">3</font> + suffix, which setContent parses as HTML.
            if (selectCount <= 1) {
                content = getString(R.string.history_fragment_voice_dlg_tip);
            } else {
                content = getString(R.string.history_fragment_voice_dlg_tip_prefix) + "<font color=\"#00B0FF\">"
                    + selectCount + "</font>" + getString(R.string.history_fragment_voice_dlg_tip_suffix);
            }
            invoiceDialog.setContent(content);
            invoiceDialog.show(getFragmentManager(), "invoice");
        } else {
            ToastHelper.showShortInfo(getContext(), getString(R.string.history_no_order));
        }
    }

    /**
     * 在加载之前先隐藏footbutton
     */
    @Override
    protected void getHistoryRecordByPage() {
        // The footer button stays hidden until loading ends.
        historyListView.getFooterButton().setVisibility(View.GONE);
        // A new page is requested only when every business request has finished; the count is set
        // to 1 for the outstanding request and drops back to 0 when there are no more records.
        if (isAllBusinessNetworkFinish()) {
            historyRecordsFinishCount = 1;
            HistoryRecordStore historyRecordStore = HistoryRecordStore.getInstance();
            if (isMoreHistoryRecords) {
                historyRecordStore.getHistoryRecords(getContext(), page);
            } else {
                historyRecordsFinishCount--;
            }
        }
    }

    @Override protected void handleOnItemClick(int position, View v) {
        if (!invoiceMode) {
            super.handleOnItemClick(position, v);
        }
    }

    @Override protected boolean handleOnLongClick(int position, View v) {
        if (invoiceMode) {
            // Returning true consumes the long press, so the base handler never runs in invoice
            // mode.
            return true;
        } else {
            return super.handleOnLongClick(position, v);
        }
    }

    @Override public void onSelectCountChange(int count) {
        // A count of 0 only hides the tip bar; selectCount keeps its previous value.
        if (count > 0) {
            voiceTipView.setVisibility(View.VISIBLE);
            showSelectCount(count);
        } else {
            voiceTipView.setVisibility(View.GONE);
        }
    }

    private void showSelectCount(int count) {
        selectCount = count;
        // The count is wrapped in a blue font tag, and the suffix is the singular one for 0 or 1.
        String content = getString(R.string.history_fragment_voice_tip_prefix) + "<font color=\"#00B0FF\">"
            + count + "</font>" + getString(count <= 1 ? R.string.history_fragment_voice_tip_suffix_one
            : R.string.history_fragment_voice_tip_suffix);
        tipText.setText(Html.fromHtml(content));
    }

    @Override protected void setRefreshBtnStyle() {
        // Opaque ARGB form of the same blue used to highlight counts.
        tryAginBtn.setTextColor(0xFF00B0FF);
    }

    /**
     * 发票的按钮是否显示取决于已完成订单中是否有支付且完成的单。
     */
    private void updateRightTextVisibility() {
        if (finishedOrderList != null && finishedOrderList.size() > 0) {
            boolean billable = false;
            for (HistoryOrder order : finishedOrderList) {
                HistoryOrderExtraData data = order.getExtraData();
                //在已完成列表中，只要一个支付完成订单，就显示按钮
                if (data != null && data.getIsPay() == 1 && order.getExtraData().getOrderStatus() == 5) {
                    billable = true;
                    break;
                }
            }
            titleBar.getRightTextView().setVisibility(billable ? View.VISIBLE : View.GONE);
        } else {
            titleBar.getRightTextView().setVisibility(View.GONE);
        }
    }

    private boolean isInvoiceable(HistoryOrderExtraData extraData) {
        return extraData != null && extraData.getIsPay() == 1
            && extraData.getOrderStatus() == 5;
    }

    /**
     * Returns a new list on every call, which is empty when finishedOrderList is null.
     */
    private List<HistoryOrder> getInvoiceableOrders() {
        List<HistoryOrder> finishInvoiceOrders = new ArrayList<>();
        if (finishedOrderList != null) {
            for (HistoryOrder order : finishedOrderList) {
                if (isInvoiceable(order.getExtraData())) {
                    finishInvoiceOrders.add(order);
                }
            }
        }
        return finishInvoiceOrders;
    }

    /**
     * 子类事件回调。
     */
    @Override @EventReceiver public void onReceive(DefaultEvent event) {
        super.onReceive(event);
        // Runs after the base handler, so the adapter gets the invoiceable subset of the finished
        // list as it stands after the event.
        if (invoiceMode) {
            titleBar.setRightText(getResources().getString(R.string.cancel));
            adapter.setFinishData(getInvoiceableOrders());
            adapter.notifyDataSetChanged();
        }
        // Visibility is checked again after every event, whatever the mode.
        updateRightTextVisibility();
    }
}
