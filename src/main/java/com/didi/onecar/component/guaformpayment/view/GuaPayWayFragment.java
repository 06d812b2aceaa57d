/*
 * Shows the pay-way selection page. It builds the group presenter from its arguments and uses a
 * GuaPayWaySelectView as its view. In onActivityCreated it fills the view from the "items" and
 * "select_items" argument lists, then binds the presenter to those lists and to the host's
 * enterprise info. The presenter also acts as the view's item listener and receives results that
 * the host forwards.
 */
package com.didi.onecar.component.guaformpayment.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.onecar.base.AbsNormalFragment;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.component.guaformpayment.presenter.GuaFormPayWayGroupPresenter;
import com.didi.travel.psnger.model.response.PayEnterpriseInfo;
import com.didi.travel.psnger.model.response.PayWayModel;

import java.util.ArrayList;
import java.util.List;

public class GuaPayWayFragment extends AbsNormalFragment {

    private GuaFormPayWayGroupPresenter presenter;
    private GuaPayWaySelectView selectView;

    @Override
    protected PresenterGroup onCreateTopPresenter() {
        // The presenter must exist before onCreateViewImpl runs, because that method hands it to
        // the view.
        presenter = new GuaFormPayWayGroupPresenter(getContext(), getArguments());
        return presenter;
    }

    @Nullable
    @Override
    protected View onCreateViewImpl(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        selectView = new GuaPayWaySelectView(getContext(), presenter);
        return selectView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        List<PayWayModel.PayWayItem> items = (List<PayWayModel.PayWayItem>) bundle.getSerializable("items");
        List<PayWayModel.PayWayItem> selectItems = (List<PayWayModel.PayWayItem>) bundle.getSerializable("select_items");

        // A missing selection becomes an empty list, so the default-item lookup and removal below
        // always work on a list.
        if (selectItems == null) {
            selectItems = new ArrayList<>();
        }

        PayEnterpriseInfo enterpriseInfo = new PayEnterpriseInfo();
        if (getActivity() instanceof GuaFormPayWayActivity) {
            enterpriseInfo = ((GuaFormPayWayActivity) getActivity()).getPayEnterpriseInfo();
        }

        // Drop the default item from the selection unless an enterprise was already chosen
        PayWayModel.PayWayItem defaultItem = GuaPayWayAdapter.findDefaultItem(selectItems);
        // Example: the selection [A, default] with no enterprise from FormStore becomes [A]; the
        // selection [default] becomes empty, which leaves the view's done button disabled.
        if (defaultItem != null && !((GuaFormPayWayActivity) getActivity()).isEnterpriseSelected()) {
            selectItems.remove(defaultItem);
        }

        selectView.setPayWayItems(items);
        selectView.setSelectedView(selectItems);
        selectView.setOnPayWayItemClickedListener(presenter);
        presenter.bind(enterpriseInfo, items, selectItems);
    }

    /**
     * Called by the host activity's returnResult to pass a result straight to the presenter.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

}
