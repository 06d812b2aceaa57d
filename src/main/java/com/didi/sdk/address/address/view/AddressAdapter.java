package com.didi.sdk.address.address.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.widget.SubPoiView;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.util.ArrayList;

/**
 * The address list of the picker: one row per address (display name and address) with its sub
 * POIs under it; a tap on a row or a sub POI goes to the OnItemSelectedListener.
 */
public class AddressAdapter extends BaseAdapter {

    public interface OnItemSelectedListener {
        /**
         * @param adapterPosition   the row's position in the list
         * @param positionInSection the sub POI's position in the row, -1 for the row itself
         */
        void onItemSelected(Address address, int adapterPosition, int positionInSection);
    }

    private final ArrayList<Address> addresses = new ArrayList<Address>();

    private OnItemSelectedListener itemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Shows these addresses in place of the ones shown; null shows none.
     */
    public void updateAddress(ArrayList<Address> newAddresses) {
        addresses.clear();
        if (!CollectionUtil.isEmpty(newAddresses)) {
            for (Address address : newAddresses) {
                if (address != null) {
                    addresses.add(address);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Address getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_address_address_item, parent, false);
        }
        final Address address = getItem(position);
        TextView titleView = (TextView) view.findViewById(R.id.text_title);
        TextView contentView = (TextView) view.findViewById(R.id.text_content);
        titleView.setText(address.getDisplayName());
        contentView.setText(address.getAddress());
        contentView.setVisibility(TextUtils.isEmpty(address.getAddress()) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(address, position, -1);
                }
            }
        });

        SubPoiView subPoiView = (SubPoiView) view.findViewById(R.id.sub_poi_view);
        subPoiView.fillData(address.subPois);
        subPoiView.setOnItemClickLister(new SubPoiView.OnItemClickListener() {
            @Override
            public void onItemClick(Address subPoi, int subPosition) {
                if (itemSelectedListener != null && subPoi != null) {
                    itemSelectedListener.onItemSelected(subPoi, position, subPosition);
                }
            }
        });
        return view;
    }
}
