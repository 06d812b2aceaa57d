/*
 * Implements EstimateListView by inflating a layout whose price group holds one EstimateItemView
 * per BusinessInfo. setBusinessList rebuilds the businessList and itemViews lists in step, and the
 * other methods reach items by that same position, either after isValidIndex or by looping over
 * itemViews. Click listeners read the listener field at tap time, so setItemClickListener works
 * whether it runs before or after the list is built. setInfoText shows or hides a separate text
 * view.
 */
package com.didi.onecar.component.estimate.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.util.TextUtil;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class EstimateListViewImpl implements EstimateListView {

    private View rootView;
    private LayoutInflater inflater;
    private LinearLayout priceGroup;
    private RichTextView infoText;
    private Context context;
    private List<BusinessInfo> businessList;
    private List<EstimateItemView> itemViews;
    private ItemClickListener listener;

    public EstimateListViewImpl(Context context, ViewGroup parent) {
        businessList = new ArrayList<BusinessInfo>();
        itemViews = new ArrayList<EstimateItemView>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.gua_estimate_layout, parent, false);
        priceGroup = (LinearLayout) rootView.findViewById(R.id.gua_estimate_price_group);
        infoText = (RichTextView) rootView.findViewById(R.id.gua_estimate_info);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public synchronized void setBusinessList(List<BusinessInfo> businessInfoList) {
        // Null or empty input keeps the current items in place instead of clearing them.
        if (businessInfoList == null || businessInfoList.size() == 0) {
            return;
        }

        // Views and both lists are cleared together so a position means the same item in
        // priceGroup, itemViews and businessList.
        priceGroup.removeAllViews();
        businessList.clear();
        itemViews.clear();
        for (int i = 0; i < businessInfoList.size(); i++) {
            final BusinessInfo businessInfo = businessInfoList.get(i);
            EstimateItemView itemView = new EstimateItemView(context);
            // The default icon is set before bind, which then loads the business icon URL into the
            // same ImageView.
            itemView.setIconIv(getIconResId(businessInfo));
            itemView.bind(businessInfo);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 on every item splits the group's space evenly, so three items each get a
            // third.
            lp.weight = 1;
            priceGroup.addView(itemView, lp);
            // The loop position is copied into a final local so each item reports its own index.
            final int itemIndex = i;
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemIndex, businessInfo.getBusinessIdInt());
                    }
                }
            });

            businessList.add(businessInfo);
            itemViews.add(itemView);
        }
    }

    private int getIconResId(BusinessInfo bizInfo) {
        // Ids 316 and 326 get their own drawables; 327, any other id and a null info all get the
        // same default drawable.
        if (bizInfo != null) {
            // default icon by business id
            switch (bizInfo.getBusinessIdInt()) {
                case 316:
                    return R.drawable.gua_item_default_pop;

                case 326:
                    return R.drawable.gua_item_default_top;

                case 327:
                    return R.drawable.gua_item_default_taxi;

                default:
                    return R.drawable.gua_item_default_taxi;
            }
        }

        return R.drawable.gua_item_default_taxi;
    }

    @Override
    public synchronized void showPrice(int index, String priceStr, double dynamicRate) {
        if (isValidIndex(index)) {
            itemViews.get(index).showPrice(priceStr, dynamicRate);
        }
    }

    @Override
    public synchronized void showReload(int index) {
        if (isValidIndex(index)) {
            itemViews.get(index).showReload();
        }
    }

    @Override
    public void refreshItem(int index) {
        if (isValidIndex(index)) {
            itemViews.get(index).refreshTitle();
        }
    }

    @Override
    public synchronized void startLoading(int skipIndex) {
        for (int i = 0; i < itemViews.size(); i++) {
            EstimateItemView itemView = itemViews.get(i);
            // The item at skipIndex is the only one that starts loading, and every other item
            // returns to its description; an out-of-range skipIndex leaves every item on its
            // description.
            if (skipIndex == i) {
                itemView.startLoading();
            } else {
                itemView.showDescription();
            }
        }
    }

    @Override
    public void setSelectedItem(int index) {
        for (int i = 0; i < itemViews.size(); i++) {
            EstimateItemView itemView = itemViews.get(i);
            // Index -1 or any other out-of-range value deselects every item.
            if (index == i) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }

    @Override
    public void resetItem(int index) {
        if (isValidIndex(index)) {
            itemViews.get(index).showDescription();
        }
    }

    @Override
    public void setInfoText(String text) {
        if (TextUtil.isEmpty(text)) {
            // INVISIBLE, not GONE, so the hidden text keeps its space in the layout.
            infoText.setVisibility(View.INVISIBLE);
        } else {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(text);
        }
    }

    @Override
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private boolean isValidIndex(int index) {
        // Accepts 0 through size minus 1, so before any list is set every index fails and the
        // caller's action is skipped.
        return index > -1 && index < itemViews.size();
    }
}
