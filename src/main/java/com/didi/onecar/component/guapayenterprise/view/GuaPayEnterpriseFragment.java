/*
 * Hosts the enterprise payment form. It builds an EnterprisePayPresenter from the fragment
 * arguments, then creates a PayEnterpriseFormView wired to that presenter and binds the two with
 * enterprise data taken from the host activity. Both view creation and refreshViews use the
 * presenter field, so they rely on onCreateTopPresenter having run first.
 */
package com.didi.onecar.component.guapayenterprise.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.onecar.base.AbsNormalFragment;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.component.guaformpayment.view.GuaFormPayWayActivity;
import com.didi.onecar.component.guapayenterprise.presenter.EnterprisePayPresenter;
import com.didi.travel.psnger.model.response.PayEnterpriseInfo;

public class GuaPayEnterpriseFragment extends AbsNormalFragment {
    private PayEnterpriseFormView formView;
    private EnterprisePayPresenter presenter;

    @Override
    protected PresenterGroup onCreateTopPresenter() {
        presenter = new EnterprisePayPresenter(getContext(), getArguments());
        return presenter;
    }

    @Nullable
    @Override
    protected View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        formView = new PayEnterpriseFormView(getContext(), presenter);
        PayEnterpriseInfo info;
        // When the host is the pay-way activity, its PayEnterpriseInfo is reused. Any other host
        // gets a freshly created, empty PayEnterpriseInfo passed to bindView instead.
        if (getActivity() instanceof GuaFormPayWayActivity) {
            info = ((GuaFormPayWayActivity) getActivity()).getPayEnterpriseInfo();
        } else {
            info = new PayEnterpriseInfo();
        }
        presenter.bindView(formView, info);
        return formView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 刷新页面
     */
    public void refreshViews() {
        // Redraws through the presenter, which was bound to the form view in onCreateViewImpl, so
        // this must only be called after the view has been created.
        presenter.updateViews();
    }
}
