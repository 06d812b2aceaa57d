/*
 * Shows or hides the transfer bottom bar based on a lazily fetched TransferHelper, and forwards
 * button clicks to it to start or download the target. On add it shows the bar only when the
 * helper says so. It then overrides the content and button text only when the helper returns
 * non-empty strings, and keeps the view's existing text otherwise.
 */
package com.garmetro.guarana.component.transferbottom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.didi.onecar.component.transferbottom.presenter.TransferBottomPresenter;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.transfer.TransferHelper;

public class TransferBottomViewPresenter extends TransferBottomPresenter{

    private TransferHelper transferHelper;

    public TransferBottomViewPresenter(Context context) {
        super(context);
    }

    @Override
    public void buttonClick() {
        getTransferHelper().toStartOrDownload(mContext);
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);

        if(getTransferHelper().needShowTransferBottomView(mContext)){
            mView.setVisibility2(View.VISIBLE);

            if(!StringUtils.isEmpty(getTransferHelper().getTransferBottomViewContent())){
                mView.setContent(getTransferHelper().getTransferBottomViewContent());
            }

            if(!StringUtils.isEmpty(getTransferHelper().getTransferBottomViewButtonText())){
                mView.setButtonText(getTransferHelper().getTransferBottomViewButtonText());
            }
        } else {
            mView.setVisibility2(View.GONE);
        }
    }

    /**
     * Fetches the helper on first use and caches it in the field, so later calls reuse the same
     * instance.
     */
    private TransferHelper getTransferHelper(){
        if(transferHelper == null){
            transferHelper = TransferHelper.getInstance(mContext);
        }

        return transferHelper;
    }
}
