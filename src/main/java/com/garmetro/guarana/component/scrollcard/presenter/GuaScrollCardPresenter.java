/*
 * Shows the first card item as a fixed handle above the scrolling list when needHandleView is on.
 * It also reports to a state listener how much height the card occupies. onAdd wires the view's
 * callbacks so handle layout changes and the first touch reach this presenter's listener.
 * replaceData and setNeedHandleView re-report the height through onTransferToConfirm. That height
 * is the handle height while the handle is on, bottomSpace when it is off but cards exist, and 0
 * otherwise.
 */
package com.garmetro.guarana.component.scrollcard.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.component.card.MisCardConfig;
import com.didi.onecar.component.scrollcard.misc.MisScrollCardView;
import com.didi.onecar.component.scrollcard.model.ScrollCardItem;
import com.didi.onecar.component.scrollcard.presenter.DefaultScrollCardPresenter;
import com.didi.sdk.app.BusinessContext;
import com.garmetro.guarana.R;
import com.garmetro.guarana.component.scrollcard.IGuaScrollCardStateListener;
import com.garmetro.guarana.component.scrollcard.view.GuaScrollCardView;

import java.util.ArrayList;
import java.util.List;

public class GuaScrollCardPresenter extends DefaultScrollCardPresenter {

    private boolean needHandleView = true;
    /**
     * Holds the last full list, first item included, so a needHandleView toggle can redo the
     * layout. It becomes null after removeData.
     */
    private List<ScrollCardItem> cardModels;

    private int handleHeight;
    private int bottomSpace;
    private IGuaScrollCardStateListener stateListener;

    public GuaScrollCardPresenter(BusinessContext contextProxy, Context context) {
        super(contextProxy, context);
        bottomSpace = context.getResources().getDimensionPixelSize(R.dimen.oc_scroll_card_bottom_space);
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        ((GuaScrollCardView) mView).setScrollCardStateListener(new IGuaScrollCardStateListener() {
            @Override
            public void onHandleHeightChanged(int height) {
                // Repeated layout passes with the same height are not forwarded.
                if (handleHeight != height) {
                    handleHeight = height;
                    onTransferToConfirm();
                }
            }

            @Override
            public void onFirstTouch() {
                onTransferToEntrance();
            }
        });
    }

    @Override
    protected void onRemove() {
        super.onRemove();
    }

    @Override
    public synchronized void removeData(List<ScrollCardItem> cardItems) {
        super.removeData(cardItems);
        mView.removeHandleView();
        cardModels = null;
    }

    @Override
    public synchronized void replaceData(List<ScrollCardItem> oldDatas, List<ScrollCardItem> datas) {
        if (mRemoved) {
            return;
        }
        // The copy is taken before the first item is removed, so it keeps the full list.
        cardModels = new ArrayList<>(datas.size());
        cardModels.addAll(datas);
        mView.removeHandleView();

        if (datas.size() > 0 && needHandleView) {
            // The caller's list is mutated and then restored. For [A, B, C], A becomes the handle,
            // the view gets [B, C], and datas ends as [A, B, C] again.
            ScrollCardItem item = datas.remove(0);

            // An item whose data is not a MisCardConfig gets no handle view, yet is still left out
            // of the list given to the view.
            if (item.data != null && item.data instanceof MisCardConfig) {
                MisScrollCardView misScrollCardView = new MisScrollCardView(mContext);
                misScrollCardView.setCard((MisCardConfig) item.data);
                misScrollCardView.setBackgroundResource(R.drawable.oc_form_content_bg);
                misScrollCardView.setClickable(true);
                mView.setHandleView(misScrollCardView);
            }

            mView.replaceData(oldDatas, datas);

            datas.add(0, item);
        } else {
            mView.replaceData(oldDatas, datas);
        }

        // While the handle is on, this reports the stored handleHeight. It is refreshed only when
        // the view's layout listener reports a new height.
        onTransferToConfirm();
    }

    public synchronized void setNeedHandleView(boolean needHandleView) {
        if (this.needHandleView != needHandleView) {
            this.needHandleView = needHandleView;

            if (cardModels != null) {
                // Passing the old list as both arguments rebuilds the layout under the new mode.
                // replaceData then copies the list into a new cardModels.
                replaceData(cardModels, cardModels);
            } else {
                onTransferToConfirm();
            }
        }
    }

    public void setScrollCardStateListener(IGuaScrollCardStateListener scrollCardStateListener) {
        this.stateListener = scrollCardStateListener;
    }

    private void onTransferToConfirm() {
        if (stateListener != null) {
            if (needHandleView) {
                stateListener.onHandleHeightChanged(handleHeight);
            } else if (cardModels != null && cardModels.size() > 0) {
                stateListener.onHandleHeightChanged(bottomSpace);
            } else {
                stateListener.onHandleHeightChanged(0);
            }
        }
    }

    private void onTransferToEntrance() {
        if (stateListener != null) {
            stateListener.onFirstTouch();
        }
    }
}
