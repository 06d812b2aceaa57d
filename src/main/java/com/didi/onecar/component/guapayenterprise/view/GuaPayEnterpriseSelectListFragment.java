/*
 * Hosts the enterprise selection list. It creates an EnterpriseSelectPresenter from the fragment
 * arguments, then builds a PayEnterpriseSelectView that holds the same presenter and binds the two
 * with the host activity's enterprise data, falling back to an empty PayEnterpriseInfo for other
 * hosts.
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
import com.didi.onecar.component.guapayenterprise.presenter.EnterpriseSelectPresenter;
import com.didi.travel.psnger.model.response.PayEnterpriseInfo;

public class GuaPayEnterpriseSelectListFragment extends AbsNormalFragment {
    private PayEnterpriseSelectView selectView;
    private EnterpriseSelectPresenter presenter;

    @Override
    protected PresenterGroup onCreateTopPresenter() {
        presenter = new EnterpriseSelectPresenter(getContext(), getArguments());
        return presenter;
    }

    @Nullable
    @Override
    protected View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view keeps this presenter for back navigation and for the activity whose fragment
        // manager shows its loading dialog, so onCreateTopPresenter must have run before this
        // line.
        selectView = new PayEnterpriseSelectView(getContext(), presenter);
        PayEnterpriseInfo info;
        if (getActivity() instanceof GuaFormPayWayActivity) {
            info = ((GuaFormPayWayActivity) getActivity()).getPayEnterpriseInfo();
        } else {
            info = new PayEnterpriseInfo();
        }
        presenter.bindView(selectView, info);
        return selectView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
