/*
 * Binds cities to a list with pinned, letter-indexed group headers. A row shows a group label only
 * where the group changes, and the hot group gets a star icon. The pinned header shows the group
 * of the first visible row. Group names map to sections, 1 to 26 for A to Z, 0 for the star name
 * and 27 for anything else, and these sections drive both the header state and the jump to a
 * letter. Scrolling also hides the soft keyboard.
 */
package com.didi.sdk.address.city.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.didi.sdk.address.R;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.fastframe.view.fastlistview.CommonAdapter;
import com.didi.sdk.view.PinnedHeaderListView;

import java.util.List;

/**
 * @Description 城市列表适配器
 */
public class CityAdapter extends CommonAdapter<City> implements AbsListView.OnScrollListener, SectionIndexer,
        PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * One above the 26 letter sections, and used for groups that neither start with a letter nor
     * equal the star name.
     */
    private static int sectionCount = 27;

    public CityAdapter(Context context, List<City> dataList) {
        super(context, dataList);
    }

    @Override
    public void assemble(City city, int position) {
        TextView nameView = (TextView) findViewById(R.id.search_city_name);
        nameView.setText(city.name);

        TextView groupView = (TextView) findViewById(R.id.search_group);
        groupView.setText(city.group);
        // The list is expected to be sorted by group. The label appears on the first row and
        // wherever a row's group differs from the row before it; for example, groups A, A, B show
        // the label on rows 0 and 2.
        if (position == 0) {
            groupView.setVisibility(View.VISIBLE);
        } else if (!mData.get(position - 1).group.equals(city.group)) {
            groupView.setVisibility(View.VISIBLE);
            if(mContext.getString(R.string.one_address_search_hot_group_name_without_star).equals(city.group)) {
                groupView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.one_address_hot_city_star), null, null, null);
            }else {
                groupView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            groupView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hides the soft keyboard as soon as the list is dragged or flung.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            InputMethodManager imm =
                    (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The cast requires this adapter to be the scroll listener of a PinnedHeaderListView, and any
     * other list type throws ClassCastException.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
        ((PinnedHeaderListView) absListView).configureHeaderView(firstVisibleItem);
    }

    // 0: 隐藏, 1: 显示, 2: 被下一分组顶起
    @Override
    public int getPinnedHeaderState(int position) {
        // State 2 marks the last row of a section, where the next row's section differs. On the
        // final row, position+1 maps to section 0, so a final row with a letter group also reports
        // 2.
        int count = getCount();
        if (count <= position) {
            return 0;
        } else {
             if (mData.get(position).group.equals("$")) {
                 return 0;
            }
            if (getSectionForPosition(position) != getSectionForPosition(
                    position + 1)) {
                return 2;
            }
            return 1;
        }
    }


    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // A negative position leaves the header untouched.
        if(position < 0 || header == null) return;
        TextView textView = (TextView) header.findViewById(R.id.search_city_pinned_header);
        String group = mData.get(position).group;
        if (mContext.getString(R.string.one_address_search_hot_group_name_without_star).equals(group)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.one_address_hot_city_star), null, null, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        textView.setText(group);
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Only a group whose first character equals the section letter matches, and the hot group
        // is skipped. Example: section 'C' returns the index of the first row whose group starts
        // with C. With data present, a section outside A to Z gives 0; with no match or an empty
        // list, the result is -1.
        if(mData == null || mContext == null){
            return 0;
        }
        for(int i=0;i<mData.size();i++){
            if (section > 'Z' || section < 'A'){
                return 0;
            }else{
                String groupName = mData.get(i).group;
                if (!TextUtils.isEmpty(groupName) && !groupName.equals(mContext.getString(R.string.one_address_search_hot_group_name_without_star)) && groupName.toCharArray()[0] == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;

        if (mData != null && mData.size() > position && !TextUtils.isEmpty(mData.get(position).group)) {
            char[] charGroup = mData.get(position).group.toCharArray();
            int first = charGroup[0];
            if (first >= 'A' && first <= 'Z') {
                // Example: group "B" gives 'B' - 'A' + 1 = 2.
                section = first - 'A' + 1;
            } else {
                String groupName = mContext.getResources().getString(R.string.star);
                if (!TextUtils.isEmpty(groupName) && mData != null && groupName.equals(mData.get(position).group)) {
                    section = 0;
                } else {
                    section = sectionCount;
                }
            }
        }
        return section;
    }

}
