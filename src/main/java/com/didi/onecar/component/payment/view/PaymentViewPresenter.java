package com.didi.onecar.component.payment.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.onecar.base.FragmentRouter;
import com.didi.onecar.base.IPresenter;
import com.didi.unifiedPay.component.AbsPaymentPresenter;
import com.didi.unifiedPay.component.IViewCallback;
import com.didi.unifiedPay.component.model.BackKeyType;
import com.didi.unifiedPay.component.view.IPayView;

/**
 * Puts the unified pay card (a {@link AbsPaymentPresenter} over an {@link IPayView}) on an order
 * page: the page's lifecycle, back presses and activity results go to the card, and the card's
 * requests to close and to open pages go to the page. The card is the pay view's listener.
 */
public class PaymentViewPresenter extends IPresenter<PaymentViewWrapper> implements IViewCallback {

    protected final String sid;
    private AbsPaymentPresenter presenter;

    public PaymentViewPresenter(Context context, String sid) {
        super(context);
        this.sid = sid;
    }

    /**
     * The pay card this presenter carries.
     */
    public void setPresenter(AbsPaymentPresenter presenter) {
        this.presenter = presenter;
        if (mView != null) {
            presenter.setIView(mView.getPaymentView());
        }
    }

    /**
     * What the pay view tells of the user's taps: the card.
     */
    public IPayView.PayViewListener getListener() {
        return presenter;
    }

    @Override
    public void setIView(PaymentViewWrapper view) {
        super.setIView(view);
        if (presenter != null && view != null) {
            presenter.setIView(view.getPaymentView());
        }
    }

    @Override
    protected void onAdd(Bundle arguments) {
        super.onAdd(arguments);
        if (presenter != null) {
            presenter.onAdd(arguments);
        }
    }

    @Override
    protected void onPageStart() {
        if (presenter != null) {
            presenter.onPageStart();
        }
    }

    @Override
    protected void onPageResume() {
        if (presenter != null) {
            presenter.onPageResume();
        }
    }

    @Override
    protected void onPagePause() {
        if (presenter != null) {
            presenter.onPagePause();
        }
    }

    @Override
    protected void onPageStop() {
        if (presenter != null) {
            presenter.onPageStop();
        }
    }

    @Override
    protected void onPageShow() {
        if (presenter != null) {
            presenter.onPageShow();
        }
    }

    @Override
    protected void onPageHide() {
        if (presenter != null) {
            presenter.onPageHide();
        }
    }

    @Override
    protected void onRemove() {
        if (presenter != null) {
            presenter.onRemove();
        }
        super.onRemove();
    }

    @Override
    protected boolean onBackPressed(BackType type) {
        return presenter != null && presenter.onBackPressed(
                type == BackType.TopLeft ? BackKeyType.TopLeft : BackKeyType.BackKey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /* ---------- the card's requests ---------- */

    /**
     * Leaves the page the card is on.
     */
    @Override
    public void closeView() {
        FragmentRouter router = getPageSwitcher();
        if (router != null) {
            router.popFragment();
        }
    }

    @Override
    public void callStartActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public int requestCode(int id) {
        return requestCodeForHost(id);
    }
}
