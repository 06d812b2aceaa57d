/*
 * Holds the rows a caller last passed to updateAddress, after dropping entries without base info,
 * and draws each as a list row with its sub places inside a nested layout. A tap on the row or on
 * one of its sub places goes through select to the listener, together with the track parameter
 * stored by the last update. The list recycles rows, so each getView call rewrites every field and
 * rebuilds the sub-place views.
 */
package com.sdk.address.address.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import java.util.ArrayList;

/**
 * The place list of the address page: one row per place (name and address) with its sub places
 * under it; a tap on a row or a sub place goes to the OnItemSelectedListener with the search it
 * came from.
 */
public class AddressAdapter extends BaseAdapter {

    public interface OnItemSelectedListener {
        /**
         * @param position    the row's position in the list
         * @param subPosition the sub place's position in the row, -1 for the row itself
         */
        void onItemSelected(RpcRecSugPoi poi, RpcRecSug.TrackParameterForChild trackParam, int position, int subPosition);
    }

    /**
     * Only entries with non-null base_info are kept here, which lets getView read base_info
     * without checks.
     */
    private final ArrayList<RpcRecSugPoi> pois = new ArrayList<RpcRecSugPoi>();
    /**
     * Null until the first updateAddress; after that it is never null, since a null argument is
     * replaced by a new empty instance.
     */
    private RpcRecSug.TrackParameterForChild trackParameter;
    private OnItemSelectedListener itemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Shows these places (those with base info) in place of the ones shown.
     */
    public void updateAddress(ArrayList<RpcRecSugPoi> list, RpcRecSug.TrackParameterForChild trackParam) {
        // Positions shift with the filtering: for a list of three where the second lacks base
        // info, the count is 2 and the third place becomes position 1.
        pois.clear();
        trackParameter = trackParam == null ? new RpcRecSug.TrackParameterForChild() : trackParam;
        if (list != null) {
            for (RpcRecSugPoi poi : list) {
                if (poi != null && poi.base_info != null) {
                    pois.add(poi);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public RpcRecSugPoi getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_one_address_address_item, parent, false);
        }
        final RpcRecSugPoi poi = getItem(position);
        TextView titleView = (TextView) view.findViewById(R.id.text_title);
        TextView contentView = (TextView) view.findViewById(R.id.text_content);
        titleView.setText(poi.base_info.displayname);
        contentView.setText(poi.base_info.address);
        contentView.setVisibility(TextUtils.isEmpty(poi.base_info.address) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(poi, position, -1);
            }
        });

        LinearLayout subLayout = (LinearLayout) view.findViewById(R.id.layout_sub_poi);
        // A recycled row still holds the sub views of the place it showed before, so they are
        // removed before this place's ones are added.
        subLayout.removeAllViews();
        if (poi.sub_poi_list != null) {
            for (int i = 0; i < poi.sub_poi_list.size(); i++) {
                final RpcRecSugPoi sub = poi.sub_poi_list.get(i);
                if (sub == null || sub.base_info == null) {
                    continue;
                }
                // The index counts from the start of sub_poi_list and includes skipped entries: in
                // [null, A], A reports subPosition 1.
                final int subPosition = i;
                TextView subView = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.poi_one_address_sub_poi_item, subLayout, false);
                subView.setText(sub.base_info.displayname);
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(sub, position, subPosition);
                    }
                });
                subLayout.addView(subView);
            }
        }
        // The layout is hidden whenever no sub place had base info, not only when the list is
        // null.
        subLayout.setVisibility(subLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Without a listener the tap is ignored.
     */
    private void select(RpcRecSugPoi poi, int position, int subPosition) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(poi, trackParameter, position, subPosition);
        }
    }
}
