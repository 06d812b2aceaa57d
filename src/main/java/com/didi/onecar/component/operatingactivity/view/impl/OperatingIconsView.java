/*
 * Shows up to three operating-activity icons in a RecyclerView and can pin tip popups to
 * individual icons. setItems hides the list when it is empty; otherwise it trims the list to three
 * and hands it to a BaseRecyclerAdapter, whose IconCellHolder binds text and image and forwards
 * clicks to the ItemClickListener. IconsLayoutManager places cells in rows of three with evenly
 * spread horizontal gaps and limits vertical scrolling to the laid-out content height. setItemText
 * finds the cell for an item and, when the cell or its anchor is not yet laid out, waits for a
 * global layout pass before showing a TipsPopup. Every popup shown is remembered so clear() can
 * dismiss them all.
 */
package com.didi.onecar.component.operatingactivity.view.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.onecar.component.operatingactivity.model.OperatingItem;
import com.didi.onecar.component.operatingactivity.view.OperatingActivityIconsView;
import com.didi.onecar.util.LogUtil;
import com.didi.onecar.widgets.BaseRecyclerAdapter;
import com.didi.onecar.widgets.BaseViewHolder;
import com.didi.onecar.widgets.TipsPopup;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class OperatingIconsView implements OperatingActivityIconsView {
    private Context context;
    private RecyclerView recyclerView;
    private IconsLayoutManager layoutManager;
    private BaseRecyclerAdapter<IconCellHolder, OperatingItem> adapter;
    private ItemClickListener itemClickListener;

    /**
     * Holds every popup that showed without error; clear() dismisses all of them and empties the
     * list.
     */
    private List<TipsPopup> toastViews = new ArrayList<>();


    public OperatingIconsView(Context context, ViewGroup container) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View iconsLayout = inflater.inflate(R.layout.oc_operatingactivity_icons_view2, container);
        recyclerView = (RecyclerView) iconsLayout.findViewById(R.id.oc_rv_operation_activity_icons);
        // Stays hidden until setItems receives a non-empty list.
        recyclerView.setVisibility(View.GONE);
        setupAdapter(context);

    }

    /**
     * 初始化Adapter
     * @param context
     */
    @TargetApi(7)
    private void setupAdapter(final Context context) {
        adapter = new BaseRecyclerAdapter<IconCellHolder, OperatingItem>(context) {

            @Override
            protected IconCellHolder wrapViewHolder(View convertView) {
                // The adapter builds each cell's holder through createHolder, which wraps the
                // inflated cell view.
                return createHolder(convertView);
            }

            // 创建icon单元格
            protected IconCellHolder createHolder(View convertView) {
                return new IconCellHolder(convertView);
            }

            // 加载icon单元格的view
            @Override
            protected View inflateItemView(LayoutInflater inflater, ViewGroup root, int viewType) {
                return inflater.inflate(R.layout.oc_operatingactivity_cell_layout, root, false);
            }
        };

        // 设置自定义布局管理器
        layoutManager = new IconsLayoutManager(this.context);
        // Auto-measure lets the RecyclerView size itself to wrap_content from the children this
        // manager lays out.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取视图
     * @return
     */
    @Override
    public View getView() {
        return recyclerView;
    }

    /**
     * 显示图标列表
     * @param list
     */
    @Override
    public void setItems(List<OperatingItem> list) {
        // A null list counts as empty and hides the view.
        int items =0;
        if(!CollectionUtil.isEmpty(list)){
            items=list.size();
        }

        if (items==0) {
            // 隐藏
            recyclerView.setVisibility(View.GONE);

        } else {
            if (items > 3) {
                // Only the first three items are kept, which fills exactly one row of
                // IconsLayoutManager.
                list = list.subList(0, 3);
            }
            // 显示
            recyclerView.setVisibility(View.VISIBLE);
            // The trimmed list replaces the adapter's contents, which then drive the next layout
            // pass.
            adapter.replaceItems(list);
        }
    }

    /**
     * 图标点击监听
     * @param listener
     */
    @Override
    public void setCloseListener(ItemClickListener listener) {
        // The stored listener is called from IconCellHolder.onItemClick for each tapped cell.
        this.itemClickListener = listener;
    }

    /**
     * 设置文字
     * @param item
     * @param textResId
     */
    @Override
    public void setItemTextRes(OperatingItem item, @StringRes int textResId) {
        // Resolves the string resource and then follows the same path as setItemText.
        setItemText(item, ResourcesHelper.getString(context, textResId));
    }

    /**
     * 设置文字
     * @param item
     * @param text
     */
    @Override
    public void setItemText(OperatingItem item, String text) {
        // If the item is in the adapter but has no bound holder yet, the tip waits for layout by
        // position. If the holder's anchor is hidden or unmeasured, it waits for the next layout.
        // Otherwise it shows at once. An item not in the adapter gives -1 and no holder, so
        // nothing is shown, and the same happens when a holder has no anchor.
        final int position = indexOfItem(item);
        IconCellHolder holder = findHolder(position);
        if (position != -1 && holder == null) {
            showTipWhenLaidOut(position, text);
            return;
        }

        View anchor = null;
        if (holder != null) {
            anchor = holder.getAnchorView();
        }
        if (anchor != null) {
            if(!anchor.isShown() || anchor.getMeasuredHeight() == 0 || anchor.getMeasuredWidth() == 0){
                showTipWhenViewLaidOut(anchor, text);
            }else{
                showPopup(anchor, text);
            }

        }
    }

    /**
     * 获取数据的位置索引
     * @param item
     * @return
     */
    private int indexOfItem(OperatingItem item) {
        int index = -1;
        if(adapter!=null){
            List<OperatingItem> items = adapter.getItems();
            if (items != null) {
                // Lookup uses OperatingItem.equals, so an equal but separate item object also
                // matches.
                index = items.indexOf(item);
            }
        }

        return index;
    }

    /**
     * 查找对应的IconCellHolder
     * @param position
     * @return
     */
    private IconCellHolder findHolder(int position) {
        if (position != -1) {
            // Yields null when that position has no bound view holder, for example before the
            // first layout pass.
            return (IconCellHolder) recyclerView.findViewHolderForAdapterPosition(position);
        }
        return null;
    }

    /**
     * 在布局完成后显示提示框
     * @param position RecyclerView中的文字位置
     * @param text 提示文字
     */
    private void showTipWhenLaidOut(final int position, final String text) {
        // The listener stays registered through layout passes until a holder with an anchor
        // appears for the position, then removes itself; the popup follows 500 ms later.
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        IconCellHolder holder = (IconCellHolder) recyclerView.findViewHolderForAdapterPosition(position);
                        View anchor = null;
                        if (holder != null) {
                            anchor = holder.getAnchorView();
                        }
                        if (anchor != null) {
                            final View finalAnchor = anchor;
                            UiThreadHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showPopup(finalAnchor, text);
                                }
                            }, 500);

                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    /**
     * 在View布局完成后显示提示框
     * @param anchor
     * @param text
     */
    private void showTipWhenViewLaidOut(final View anchor, final String text) {
        // Unlike showTipWhenLaidOut, this removes itself on the first layout pass whatever the
        // anchor's state, and showPopup then drops the tip if the anchor is still not shown.
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 延时显示提示框
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPopup(anchor, text);
                            }
                        }, 500);

                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * 显示提示框
     * @param anchor
     * @param text
     */
    private void showPopup(View anchor, String text) {
        if (anchor == null) {
            return;
        }

        // A tip for an anchor that is not shown is dropped rather than queued.
        if(!anchor.isShown()){
            return ;
        }
        TipsPopup tipsPopup = new TipsPopup(context, text);
        // Any Throwable from showAt is printed, and that popup is not added to toastViews.
        try {
            tipsPopup.showAt(anchor, 2);
            toastViews.add(tipsPopup);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有提示框
     */
    @Override
    public void clear() {

        // Each tracked popup is dismissed once and the list is emptied, so a second call does
        // nothing.
        if(!CollectionUtil.isEmpty(toastViews)) {
            for (TipsPopup adapterView : toastViews) {
                adapterView.dismiss();
            }

            toastViews.clear();
        }
    }


    /**
     * Lays out cells in rows of COLUMNS, computing each row's gaps from its own cell widths, and
     * scrolls vertically only when the content height exceeds the visible space.
     */
    class IconsLayoutManager extends RecyclerView.LayoutManager {

        /**
         * 默认的列数
         */
        private static final int COLUMNS = 3;
        /**
         * 竖直方向的间距
         */
        private int verticalSpace;
        /**
         * View内容的高度
         */
        private int contentHeight;
        private OrientationHelper orientationHelper;

        public IconsLayoutManager(Context context) {
            // Despite its name, this dimension is the gap added below each completed row.
            verticalSpace = (int) context.getResources().getDimension(R.dimen.oc_operating_activity_verinternalspace);
            // Used both to read the first child's top edge and to shift all children while
            // scrolling.
            orientationHelper = OrientationHelper.createVerticalHelper(this);
        }

        /**
         * 布局子View
         * @param recycler
         * @param state
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            int itemCount = state.getItemCount();
            // With no items all views are removed and recycled, and contentHeight keeps its
            // previous value.
            if (itemCount == 0) {
                removeAndRecycleAllViews(recycler);
            } else {
                int width = getWidth();
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();

                int usableWidth = width - paddingLeft - paddingRight;
                // No layout happens until the manager has a positive width inside its padding.
                if (usableWidth > 0) {
                    // Scrapping every attached view first means the loop below re-adds children in
                    // position order, so child index i matches adapter position i from then on.
                    detachAndScrapAttachedViews(recycler);
                    int colTop = getPaddingTop();
                    int offsetX = 0;
                    int defColXInterSpace = verticalSpace;
                    int childrenTotalWidth = 0;
                    int columnX = 0;
                    int rowY = 0;

                    // 测量每个item并累计宽度
                    for (int i = 0; i < itemCount; ++i) {
                        View view = recycler.getViewForPosition(i);
                        addView(view);
                        measureChildWithMargins(view, 0, 0);
                        // The gap computed from this total is always replaced at i == 0 in the
                        // next loop, since each row recomputes its own spacing.
                        childrenTotalWidth += getDecoratedMeasuredWidth(view);
                    }

                    // 每个item的水平间距 根据整个view的有效宽度和每个item的宽度总和算出
                    int horInterSpace =(usableWidth - childrenTotalWidth) / 4;
                    for (int i = 0; i < itemCount; i++) {
                        if(i% 3 == 0){
                            if(itemCount<3){
                                // With one or two items the leftover width is split into itemCount
                                // + 1 equal gaps: two 100px cells in 600px give (600 - 200) / 3 =
                                // 133, so the lefts are 133 and 2 * 133 + 100 = 366 past the left
                                // padding.
                                horInterSpace = (usableWidth - sumWidths(0,itemCount-1))/(itemCount+1);
                                offsetX = 0;
                            }else{
                                int pos_start = i;
                                // A row spans positions i to i + 2, clipped to the last item.
                                int pos_end = i + 3 - 1;
                                if(pos_end > itemCount - 1){
                                    pos_end = itemCount - 1;
                                }
                                childrenTotalWidth = sumWidths(pos_start, pos_end);
                                int number =pos_end-pos_start;

                                // A short last row is padded with copies of its first cell's width
                                // so its gaps match a full row: one 100px cell in 600px gives (600
                                // - 300) / 4 = 75.
                                if(number<2){
                                    for(int k = number;k<2;k++){
                                        childrenTotalWidth += sumWidths(pos_start,pos_start);
                                    }
                                }
                                // Four gaps for three columns: before the first cell, between
                                // cells and after the last.
                                horInterSpace = (usableWidth - childrenTotalWidth)/4;
                                offsetX = 0;
                            }
                        }

                        if (columnX != i % COLUMNS) {
                            columnX = i % COLUMNS;
                        }

                        if (rowY != i / COLUMNS) {

                            rowY = i / COLUMNS;
                        }

                        View view = getChildAt(i);

                        int width_add =getDecoratedMeasuredWidth(view);
                        int height=getDecoratedMeasuredHeight(view);

                        // The left edge is the padding, plus one gap for each column up to and
                        // including this one, plus the widths of earlier cells in the row, which
                        // offsetX accumulates from its reset at the row start.
                        int left_start = getPaddingLeft() + (columnX + 1) * horInterSpace + offsetX;
                        layoutDecorated(view, left_start, colTop, left_start+width_add, colTop+height);
                        offsetX += width_add;

                        // The row top advances after every third cell, by that cell's height plus
                        // verticalSpace; a partial last row does not advance it.
                        if((i+1)/3>0 && (i+1)%3==0) {
                            colTop = colTop + height + defColXInterSpace;
                        }

                    }
                    // contentHeight is the top of the row after the last completed one, so with
                    // fewer than three items it equals the top padding.
                    contentHeight = colTop;
                }
            }
        }

        /**
         * Sums the decorated widths of children start to end inclusive, relying on child index
         * matching adapter position.
         */
        private int sumWidths(int start, int end){
            int result = 0;
            View view;
            for(int i = start; i <= end; i++){
                view = getChildAt(i);
                result += getDecoratedMeasuredWidth(view);
            }
            return result;
        }

        /**
         * 默认的布局参数定义 wrap_content*wrap_content
         * @return
         */
        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling is offered only while content is taller than the space inside the
            // padding.
            return getScrollableRange() > 0;
        }

        /**
         * 竖直方向的滑动
         * @param dy
         * @param recycler
         * @param state
         * @return
         */
        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            if (getScrollableRange() == 0) {
                return 0;
            }
            // The requested distance is clamped first, and children are shifted by the opposite
            // amount only when it is non-zero.
            dy = fixScrollOffset(state, dy);
            if (Math.abs(dy) > 0) {
                orientationHelper.offsetChildren(-dy);
            }
            return dy;
        }

        /**
         * Takes the current scroll as the distance of the first child's top from the top padding,
         * then clamps dy so that the offset stays within 0..range; with range 200 and offset 150,
         * dy 100 becomes 50 and dy -200 becomes -150.
         */
        private int fixScrollOffset(RecyclerView.State state, int dy) {
            View child;
            int scrollOffset = 0;
            if (getChildCount() == 0) {
                dy = 0;
            } else {
                int range = getScrollableRange();
                child = getChildAt(0);
                scrollOffset = Math.abs(orientationHelper.getDecoratedStart(child)
                        - orientationHelper.getStartAfterPadding());
                LogUtil.log("getDecoratedStart: " + orientationHelper.getDecoratedStart(child));
                LogUtil.log("offset: " + scrollOffset + " dy: " + dy);
                if (scrollOffset + dy < 0) {
                    dy = -scrollOffset;
                } else if (scrollOffset + dy > range) {
                    dy = range - scrollOffset;
                }
            }
            return dy;
        }

        private int getScrollableRange() {
            // Content height minus the vertical space inside the padding; zero or negative means
            // no scrolling.
            return contentHeight - orientationHelper.getTotalSpace();
        }
    }

    /**
     * 图标单元格
     */
    private class IconCellHolder extends BaseViewHolder<OperatingItem> {
        private TextView textView;
        private ImageView imageView;
        private View anchorView;

        public IconCellHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            textView = (TextView) findView(R.id.oc_operating_activity_cell_text);
            imageView = (ImageView) findView(R.id.oc_operating_activity_cell_img);
            anchorView = findView(R.id.oc_operating_activity_pop_anchor);
        }

        /**
         * 绑定数据
         * @param item
         */
        @Override
        public void bindData(OperatingItem item) {

            // Explicit text wins over a string resource; with neither, the recycled TextView keeps
            // whatever text it had.
            if (!TextUtils.isEmpty(item.text)) {
                textView.setText(item.text);
            } else if (item.textRes > 0) {
                textView.setText(item.textRes);
            }

            // Image sources are tried as bitmap, then resource id, then drawable; if none is set,
            // the ImageView's content and visibility are left unchanged.
            if (item.icon != null) {
                imageView.setImageBitmap(item.icon);
                imageView.setVisibility(View.VISIBLE);
            } else if (item.iconRes > 0) {
                imageView.setImageDrawable(context.getResources().getDrawable(item.iconRes));
                imageView.setVisibility(View.VISIBLE);
            } else if (item.drawable != null) {
                imageView.setImageDrawable(item.drawable);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 点击事件
         * @param v
         * @param item
         */
        @Override
        protected void onItemClick(View v, OperatingItem item) {
            // Clicks are dropped while no listener has been set.
            if (itemClickListener != null) {
                itemClickListener.onItemClicked(item);
            }
        }

        /**
         * This anchor view is where setItemText pins its TipsPopup for the cell.
         */
        public View getAnchorView() {
            return anchorView;
        }
    }
}
