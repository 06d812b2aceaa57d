/*
 * Drives the enterprise-payment form, where a company, a cost center and a project are chosen and
 * a comment is entered. bindView takes the view and the shared PayEnterpriseInfo, registers this
 * presenter as the view's click, continue and word-limit listener, and fills the view from info.
 * Each selector click saves the current comment into info and asks the host GuaFormPayWayActivity
 * to show the selection page, with info serialized in a Bundle. The continue button stays enabled
 * only while the required fields and the comment rules are met.
 */
package com.didi.onecar.component.guapayenterprise.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.component.guaformpayment.view.GuaFormPayWayActivity;
import com.didi.onecar.component.guapayenterprise.view.PayEnterpriseFormDisplay;
import com.didi.sdk.util.TextUtil;
import com.didi.travel.psnger.model.response.PayEnterpriseInfo;

/**
 * 企业支付主页面
 */
public class EnterprisePayPresenter extends PresenterGroup<PayEnterpriseFormDisplay>
        implements PayEnterpriseFormDisplay.ContinueClickListener,
        PayEnterpriseFormDisplay.EnterpriseItemListener,
        PayEnterpriseFormDisplay.WordLimitListener {

    /**
     * 进入选择页面的类型：公司，成本中心， 项目
     */
    public static final String TYPE = "type";
    public static final String INFO = "info";
    private PayEnterpriseInfo info;

    public EnterprisePayPresenter(Context context, Bundle bundle) {
        super(context, bundle);
    }

    /**
     * bindView must run before any callback, because every handler reads mView and info.
     */
    public void bindView(PayEnterpriseFormDisplay view, PayEnterpriseInfo info) {
        mView = view;
        mView.setOnEnterpriseItemClickedListener(this);
        mView.setOnContinueClickedListener(this);
        mView.setOnWordLimitStateChangedListener(this);
        this.info = info;
        updateViews();
    }


    /**
     * 企业列表回调
     */
    @Override
    public void onCompanyClicked() {
        // 0: 公司
        openSelector(0);
        if (info != null) {
            // The comment is copied into info so it survives leaving the page. updateViews later
            // restores it from info first.
            info.setComment(mView.getComment());
        }
    }

    /**
     * 成本中心列表
     */
    @Override
    public void onCostCenterClicked() {
        // The cost center list depends on the company, so the selector only opens once a company
        // is chosen.
        if (info.getCompanyItem() == null) return;
        // 1: 成本中心
        openSelector(1);
        if (info != null) {
            info.setComment(mView.getComment());
        }


    }

    @Override
    public void onProjectClicked() {
        // Projects need both a company and a cost center, so the selector waits until both are
        // set.
        if (info.getCompanyItem() == null || info.getCostCenterItem() == null) return;
        // 2: 项目
        openSelector(2);
        if (info != null) {
            info.setComment(mView.getComment());
        }
    }

    @Override
    public void onContinueClicked(View continueBtn) {
        // The result is handed back to the host activity before the comment is saved to info and
        // the page is closed.
        if (getActivity2() instanceof GuaFormPayWayActivity) {
            ((GuaFormPayWayActivity) getActivity2()).returnResult();
        }

        if (info != null) {
            info.setComment(mView.getComment());

        }
        onBackPressed(null);
    }


    /**
     * The type (0 company, 1 cost center, 2 project) and the whole info go into the Bundle. The
     * page index 2 is passed on to showPage unchanged.
     */
    private void openSelector(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putSerializable(INFO, info);
        if (getHost().getActivity() instanceof GuaFormPayWayActivity) {
            ((GuaFormPayWayActivity) getHost().getActivity()).showPage(bundle, 2);
        }
    }

    /**
     * 更新视图
     */
    public void updateViews() {
        // Each field falls back to "" when its item is missing, so text from an earlier state is
        // cleared.
        if (info == null) return;
        if (info.getCompanyItem() != null) {
            mView.setComopany(info.getCompanyItem().getContent());
        } else {
            mView.setComopany("");
        }
        if (info.getCostCenterItem() != null) {
            mView.setCostCenter(info.getCostCenterItem().getContent());
        } else {
            mView.setCostCenter("");
        }
        if (info.getProjectItem() != null) {
            mView.setProject(info.getProjectItem().getContent());
        } else {
            mView.setProject("");
        }
        mView.setWordLimit(info.getMinSizeComment(), info.getMaxSizeComment());
        //优先使用info的备注！！！
        if (!TextUtil.isEmpty(info.getComment())) {
            mView.setEditTextComment(info.getComment());
        } else {
            // Without a saved comment, the text already in the edit box is written back and kept.
            mView.setEditTextComment(mView.getComment());
        }

        updateButtonState();
    }

    /**
     * 更新确定按钮的状态
     * <p>
     * 同时满足： 公司，成本中心，项目（根据info中的必填项进行判断）账号已经选择
     */
    private void updateButtonState() {
        // Selection is judged from the text shown in the view, not from the items in info.
        boolean isCompanySelected = !TextUtil.isEmpty(mView.getComopany());
        boolean isCostCenterSelected = !TextUtil.isEmpty(mView.getCostCenter());
        boolean isProjectSelected = !TextUtil.isEmpty(mView.getProject());

        boolean isCommentValid = mView.isCommentValid();

        //选择公司后需要备注是否合法
        if (!isCompanySelected || (info.isRequiredComment() && !isCommentValid)) {
            mView.setButtonEnable(false);
            return;
        }

        if (!info.isRequiredCostCenter()) {
            mView.setButtonEnable(true);
        } else if (!isCostCenterSelected) {
            mView.setButtonEnable(false);
        } else {
            // This branch is only reached once a required cost center has been chosen, so the
            // project is checked next.
            if (!info.isRequiredProject()) {
                mView.setButtonEnable(true);
            } else if (!isProjectSelected) {
                mView.setButtonEnable(false);
            } else {
                mView.setButtonEnable(true);
            }
        }
    }

    @Override
    protected boolean onBackPressed(IPresenter.BackType type) {
        // Back is handed to the activity, and returning true marks the event as handled.
        getActivity2().onBackPressed();
        return true;
    }

    public FragmentActivity getActivity2() {
        return getHost().getActivity();
    }

    /**
     * 备注框的状态回调接口
     */
    @Override
    public void onStateChanged(boolean valid) {
        // Any change in the comment's validity re-runs the full button check.
        updateButtonState();
    }
}
