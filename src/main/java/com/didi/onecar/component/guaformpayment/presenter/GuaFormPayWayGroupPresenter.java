/*
 * Drives the pay-way picker page. bind stores the offered ways and the current selection, and the
 * view calls back through the PayWayView.PayWayPresenter methods. selectItem starts a signing flow
 * for an unsigned tag 128 or 256 item, or opens page 1 of GuaFormPayWayActivity for a recommended
 * tag 512 item. In each case it keeps that item in mPendingItem, and a success in onActivityResult
 * marks the item signed and hands it to the listener. setItems finishes the host activity with the
 * chosen list as its result extra, but a single tag 2048 or 4096 item first needs confirmation in
 * a dialog.
 */
package com.didi.onecar.component.guaformpayment.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.component.guaformpayment.model.IGuaFormPayWayItem;
import com.didi.onecar.component.guaformpayment.pay.DidiPayLauncher;
import com.didi.onecar.component.guaformpayment.view.GuaFormPayWayActivity;
import com.didi.onecar.component.guaformpayment.view.PayWayView;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.AlertDialogHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.travel.psnger.model.response.PayEnterpriseInfo;
import com.didi.travel.psnger.model.response.PayWayModel;
import com.garmetro.guarana.R;

import java.io.Serializable;
import java.util.List;

public class GuaFormPayWayGroupPresenter extends PresenterGroup implements PayWayView.PayWayPresenter {
    /**
     * containsItem and applySubLabel iterate mItems directly, so bind must run before them.
     */
    List<PayWayModel.PayWayItem> mItems;

    /**
     * Holds the dialog created most recently; each show method overwrites it.
     */
    AlertDialogFragment mDialog;

    private PayEnterpriseInfo mPayEnterpriseInfo;

    /**
     * Set only after the tag 4096 tip has been shown, so the tip appears at most once per
     * presenter.
     */
    private boolean mRecommendHandled;

    public List<PayWayModel.PayWayItem> mSelectedItems;

    /**
     * The item waiting for a signing or page flow to return. It is overwritten by the next such
     * selection and never cleared, so a later success marks the latest one.
     */
    private PayWayModel.PayWayItem mPendingItem;

    private PayWayView.OnPayWaySelectedListener mListener;

    public final static int DEFAULT_TAG = 0;


    public GuaFormPayWayGroupPresenter(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected boolean onBackPressed(IPresenter.BackType backType) {
        return getPageSwitcher().popFragment();
    }

    public void bind(PayEnterpriseInfo payEnterpriseInfo, List<PayWayModel.PayWayItem> items, List<PayWayModel.PayWayItem> selectedItems) {
        mItems = items;
        mSelectedItems = selectedItems;
        mPayEnterpriseInfo = payEnterpriseInfo;
        // The sub-label is applied only if a listener is already attached and the enterprise info
        // has a company item.
        applySubLabel();
    }

    @Override
    public void setItems(List<PayWayModel.PayWayItem> items) {
        //recommend 选择处理
        if (isRecommendOnly(items)) {
            showConfirmDialog(items);
        } else {
            finishWithResult(items);
        }
    }

    @Override
    public void clearSelection() {
        // Closes the page without setResult, so the opener receives no data and keeps its
        // selection.
        if (null != getHost() && null != getHost().getActivity()) {
            getHost().getActivity().finish();
        }
    }

    @Override
    public void selectItem(PayWayModel.PayWayItem item, boolean isRecommended) {
        if (null == item) {
            return;
        }
        switch (item.getTag()) {
            case 128:
                // Only unsigned items start the flow, and request code 1 matches the errno branch
                // in onActivityResult.
                if (1 != item.isSigned()) {
                    DidiPayLauncher.payWithPaypal(getHost(), requestCodeForHost(1));
                    mPendingItem = item;
                }
                break;
            case 256:
                if (1 != item.isSigned()) {
                    // openCreditCardSign uses request code 2, which is answered by the payResult
                    // branch.
                    openCreditCardSign();
                    mPendingItem = item;
                }
                break;
            case 512:
                // Only a recommended selection opens page 1; a plain tap on a tag 512 item does
                // nothing here.
                if (isRecommended && getHost().getActivity() instanceof GuaFormPayWayActivity) {
                    ((GuaFormPayWayActivity) (getHost().getActivity())).showPage(null, 1);
                    mPendingItem = item;
                }
                break;
            case 4096:
                // Looks up the way named by getRecommendSignPayType and shows the tip only if it
                // is online, unsigned and enabled. The flag is set only when the tip is shown, so
                // a failed check can pass on a later pick.
                if (!mRecommendHandled) {
                    final PayWayModel.PayWayItem recommend = findItemByTag(item.getRecommendSignPayType());
                    if (null != recommend && recommend.isOffline() == 0 && 1 != recommend.isSigned() && recommend.getDisabled() == 0) {
                        showCreditCardTips(recommend);
                        mRecommendHandled = true;
                    }
                }
                break;
        }
    }

    @Override
    public boolean containsItem(List<PayWayModel.PayWayItem> items) {
        // true only when no paypal/credit/enterprise way is signed or chosen
        boolean hasSigned = false;
        boolean hasSelectedAlready = false;
        // Example: a tag 256 item in mItems with isSigned 1 gives false; with none signed and
        // items holding only a tag 2048 item, the result is true.
        for (PayWayModel.PayWayItem current : mItems) {
            if ((current.getTag() == 128
                    || current.getTag() == 256
                    || current.getTag() == 512)
                    && 1 == current.isSigned()) {
                hasSigned = true;
                break;
            }
        }
        for (PayWayModel.PayWayItem current : items) {
            if (current.getTag() == 128
                    || current.getTag() == 256
                    || current.getTag() == 512) {
                hasSelectedAlready = true;
                break;
            }
        }
        return hasSigned || hasSelectedAlready ? false : true;
    }

    /**
     * Offers the pay ways again as the page was opened with them, for another pick.
     */
    @Override
    public void reload() {
        bind(mPayEnterpriseInfo, mItems, mSelectedItems);
    }

    @Override
    public void openCreditCardSign() {
        final int source = 5;
        DidiPayLauncher.payWithCreditCard(getHost(), source, requestCodeForHost(2));
    }

    @Override
    public void setItemSelectedListener(PayWayView.OnPayWaySelectedListener listener) {
        mListener = listener;
    }

    private PayWayModel.PayWayItem findItemByTag(int tag) {
        if (null != mItems) {
            for (PayWayModel.PayWayItem item : mItems) {
                // Items whose view type is STATE_NONE are skipped; the first match wins, and the
                // result is null if there is no match or mItems is unset.
                if (item.getTag() == tag && (IGuaFormPayWayItem.PayWayConstants.STATE_NONE != item.getViewType())) {
                    return item;
                }
            }
        }
        return null;
    }

    private void finishWithResult(List<PayWayModel.PayWayItem> items) {
        if (null != getHost() && null != getHost().getActivity()) {
            Intent intent = new Intent();
            // Same cast as on the opening side: items must be a Serializable list or null.
            intent.putExtra("result", (Serializable) items);
            getHost().getActivity().setResult(Activity.RESULT_OK, intent);
            getHost().getActivity().finish();
            // Stored only when a host activity exists, right after it is asked to finish.
            FormStore.getInstance().putParam("store_key_pay_enterprise", mPayEnterpriseInfo);
        }
    }

    /**
     * 提示绑卡
     */
    private void showCreditCardTips(final PayWayModel.PayWayItem recommend) {
        // mContext must be a FragmentActivity, or this cast throws ClassCastException.
        final FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        final AlertDialogFragment.Builder builder = AlertDialogHelper.createBuilder(mContext);
        String title = "";
        String message = "";
        final String type;
        // Any tag other than 256 or 128 gets an empty title, message and tracking type.
        if (256 == recommend.getTag()) {
            title = mContext.getString(R.string.gua_credit_card_tips_title);
            message = mContext.getString(R.string.gua_credit_card_tips_message);
            type = "credit";

        } else if (128 == recommend.getTag()) {
            title = mContext.getString(R.string.gua_credit_card_paypal_tips_title);
            message = mContext.getString(R.string.gua_credit_card_paypal_tips_message);
            type = "paypal";
        } else {
            type = "";
        }

        builder.setIcon(R.drawable.common_dialog_icon_pay)
                .setTitle(title)
                .setMessage(message)
                .setCloseVisible(false)
                .setSupprtMullineTitle(true)
                .setCancelable(true)
                .setPositiveButton(R.string.gua_credit_card_register, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                        alertDialogFragment.dismiss();
                        // Registering re-enters selectItem with isRecommended true. That starts
                        // the signing flow for tags 128 and 256 and opens page 1 for tag 512.
                        selectItem(recommend, true);
                        EventTracker.trackEventParam("Brazil_onlinePay_openCredit_sw", "type", type);
                    }
                }).setPositiveButtonDefault()
                .setNegativeButton(R.string.gua_credit_card_cancel, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                        alertDialogFragment.dismiss();
                    }
                });
        mDialog = builder.create();
        // If show throws, the exception is printed and the tracking event does not fire.
        try {
            mDialog.show(fragmentManager, null);
            EventTracker.trackEventParam("Brazil_onlinePay_credit_sw", "type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showConfirmDialog(final List<PayWayModel.PayWayItem> items) {
        // recommendId stays 0 for an empty list, and getMessage then returns an empty string.
        int recommendId = 0;
        if (items.size() > 0) {
            recommendId = items.get(0).getTag();
        }
        final FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        final AlertDialogFragment.Builder builder = AlertDialogHelper.createBuilder(mContext);

        builder.setIcon(R.drawable.dialog_icon_time)
                .setTitle(getTitle(recommendId))
                .setMessage(getMessage(recommendId))
                .setCloseVisible(false)
                .setCancelable(true)
                .setSupprtMullineTitle(true)
                .setPositiveButton(R.string.gua_form_pay_way_cancel, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                        alertDialogFragment.dismiss();
                    }
                }).setPositiveButtonDefault()
                .setNegativeButton(R.string.gua_form_pay_way_prompt_ok, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment alertDialogFragment, View view) {
                        alertDialogFragment.dismiss();
                        finishWithResult(items);
                    }
                });

        mDialog = builder.create();
        try {
            mDialog.show(fragmentManager, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applySignedItem() {
        if (null != mPendingItem) {
            // Marks the pending item signed by writing the field directly; for tag 512 the company
            // content also becomes its sub-label.
            mPendingItem.isSigned = 1;
            if (mPendingItem.getTag() == 512
                    && mPayEnterpriseInfo.getCompanyItem() != null) {
                mPendingItem.setSubLabel(mPayEnterpriseInfo.getCompanyItem().getContent());
            }
            if (null != mListener) {
                // Without a listener the item is still marked signed, but no one is told.
                mListener.onItemSelected(mPendingItem);
            }
        }
    }

    protected boolean isRecommendOnly(List<PayWayModel.PayWayItem> items) {
        if (null == items) {
            return false;
        }
        // Example: a list holding only a tag 2048 item gives true; a tag 4096 item plus a tag 2048
        // item gives false, because the size is 2.
        if (items.size() == 1 && (2048 == items.get(0).getTag() || 4096 == items.get(0).getTag())) {
            return true;
        }
        return false;
    }

    /**
     * Subclasses may override these two; the title ignores the tag, and the message is chosen by
     * tag 2048 or 4096, with any other tag giving an empty string.
     */
    protected String getTitle(int recommendId) {
        return mContext.getString(R.string.gua_payment_tips_title);
    }

    protected String getMessage(int recommendId) {
        return 2048 == recommendId ? mContext.getString(R.string.gua_payment_tips_message)
                : 4096 == recommendId ? mContext.getString(R.string.gua_payment_credit_tips_message) : "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 3 count as success only when errno is 0, and a missing extra reads as -1.
        // Code 2 needs a DidiCreditCardData.Result with code 1. Each success runs applySignedItem
        // on the pending item.
        if (1 == requestCode && null != data) {
            final int result = data.getIntExtra("errno", -1);
            if (result == 0) {
                applySignedItem();
            }
        } else if (2 == requestCode && null != data) {
            final DidiCreditCardData.Result result = (DidiCreditCardData.Result) data.getSerializableExtra("payResult");
            if (null != result && result.code == 1) {
                applySignedItem();
            }
        } else if (3 == requestCode && null != data) {
            final int code = data.getIntExtra("errno", -1);
            if (code == 0) {
                applySignedItem();
            }
        }
    }

    private void applySubLabel() {
        // bind calls this, so binding before setItemSelectedListener leaves the sub-label unset.
        if (null == mListener) {
            return;
        }
        if (null != mPayEnterpriseInfo && mPayEnterpriseInfo.getCompanyItem() != null) {
            // Only the first tag 512 item gets the company content.
            for (PayWayModel.PayWayItem item : mItems) {
                if (item.getTag() == 512) {
                    item.setSubLabel(mPayEnterpriseInfo.getCompanyItem().getContent());
                    break;
                }
            }
        }
    }

}
