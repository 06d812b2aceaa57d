/*
 * Binds the city rows and drives the pinned group header of a PinnedHeaderListView. Rows are
 * expected to be ordered so that equal groups sit together, and assemble labels only the first row
 * of each run. Sections come from each group's first letter: the star group is 0, A to Z are 1 to
 * 26, and any other group is 27. Scrolling hides the keyboard and pins the header again for the
 * first visible row.
 */
package com.sdk.address.city.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.fastframe.CommonAdapter;
import com.sdk.address.widget.PinnedHeaderListView;
import com.sdk.poibase.model.city.RpcCity;

import java.util.List;

/**
 * 城市列表适配器类
 */
public class CityAdapter extends CommonAdapter<RpcCity> implements
        AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * One past Z: A to Z take sections 1 to 26, so every other group shares 27.
     */
    private static int otherSectionIndex = 27;

    public CityAdapter(Context context, List<RpcCity> list) {
        super(context, list);
    }

    @Override
    public void assemble(RpcCity item, int position) {
        final TextView cityNameTextView = (TextView) findViewById(R.id.search_city_name);
        cityNameTextView.setText(item.name);
        //设置城市分组显示/隐藏
        final TextView cityGroupTextView = (TextView) findViewById(R.id.search_group);
        cityGroupTextView.setText(item.group);

        //根据position判断城市分组的显示与否，下标为0默认展示，否则与前一个比较，分组不一致则展示
        if (0 == position) {
            cityGroupTextView.setVisibility(View.VISIBLE);
        } else {
            RpcCity tempCity = mData.get(position - 1);
            if (!tempCity.group.equals(item.group)) {
                cityGroupTextView.setVisibility(View.VISIBLE);
                // The hot group is matched by its localized name and gets a star icon on the left;
                // other labels have any icon cleared.
                if (mContext.getString(R.string.poi_one_address_search_hot_group_name_without_star).equals(item.group)) {
                    cityGroupTextView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.base_one_address_hot_city_star), null, null, null);
                } else {
                    cityGroupTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                cityGroupTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll that starts, by touch or by fling, hides the soft keyboard.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The cast requires the list to be a PinnedHeaderListView.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
    }

    // 返回值：0 隐藏，1 可见，2 被下一个分组顶起
    @Override
    public int getPinnedHeaderState(int position) {
        // Positions past the end, and rows whose group is "$", hide the header.
        if (getCount() <= position) {
            return 0;
        }
        String group = mData.get(position).group;
        if (group.equals("$")) {
            return 0;
        }

        // Example: row 3 in group A (section 1) followed by row 4 in group B (section 2) returns
        // 2, so the next group pushes the header up; two A rows in a row return 1.
        if (getSectionForPosition(position) != getSectionForPosition(position + 1)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        if (position < 0 || header == null) {
            return;
        }

        final TextView headerView = (TextView) header
                .findViewById(R.id.search_city_pinned_header);
        // The header shows the given row's group, with the star icon for the hot group.
        String group = mData.get(position).group;
        if (mContext.getString(R.string.poi_one_address_search_hot_group_name_without_star).equals(group)) {
            headerView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.base_one_address_hot_city_star), null, null, null);
        } else {
            headerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        headerView.setText(group);
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; index lookups go through the two methods below.
        return null;
    }

    /**
     * Takes a letter code, not a section index: 'C' returns the first row whose group starts with
     * C, skipping the hot group, or -1 if none matches. Codes outside A to Z return 0 when the
     * list has rows; an empty list returns -1.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mData == null || mContext == null) {
            return 0;
        }
        for (int i = 0, size = mData.size(); i < size; i++) {
            if (section > 'Z' || section < 'A') {
                return 0;
            }
            String group = mData.get(i).group;
            if (!TextUtils.isEmpty(group)) {
                if (group.equals(mContext
                        .getString(R.string.poi_one_address_search_hot_group_name_without_star))) {
                    continue;
                }
                char firstChar = group.toCharArray()[0];
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int sectionIndex = 0;
        // Out-of-range positions and empty groups fall back to section 0.
        if (mData != null && mData.size() > position && !TextUtils.isEmpty(mData.get(position).group)) {
            char firstChar = mData.get(position).group.toCharArray()[0];
            if (firstChar >= 'A' && firstChar <= 'Z') {
                // Example: group "C" gives 'C' - 'A' + 1 = 3.
                sectionIndex = firstChar - 'A' + 1;
            } else if (mContext.getResources().getString(R.string.poi_one_address_star).equals(mData.get(position).group)) {
                sectionIndex = 0;
            } else {
                sectionIndex = otherSectionIndex;
            }
        }
        return sectionIndex;
    }

}
