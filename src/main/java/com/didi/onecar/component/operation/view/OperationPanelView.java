/*
 * Builds the operation panel as a grid RecyclerView of cells, each with a title and an optional
 * check box. Update, remove and insert change the adapter's own item list and then pass it back
 * through setOperations. setOperations picks the column count, hides the panel when the list is
 * empty and dismisses open tips before replacing items. Tip bubbles appear a second after they are
 * requested, anchored to a cell's text and kept in a list so clearTips, hide and a collapse can
 * dismiss them. Collapse and expand toggle one collapsed flag, either at once or through a height
 * and vertical scale animation.
 */
package com.didi.onecar.component.operation.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.didi.beatles.im.utils.ResourcesHelper;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.Marker;
import com.didi.onecar.animation.ScaleAndResizeAnimator;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.component.operation.a.PanelItem;
import com.didi.onecar.component.operation.widgets.SizeSensitiveRecyclerView;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.widgets.BaseRecyclerAdapter;
import com.didi.onecar.widgets.BaseViewHolder;
import com.didi.onecar.widgets.TipsPopup;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.util.UiThreadHandler;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class OperationPanelView
        implements OperationView {

    private static final String TAG = "OperationPanelView";
    private GridLayoutManager layoutManager;
    private BaseRecyclerAdapter<OperationViewHolder, PanelItem> adapter;
    private SizeSensitiveRecyclerView recyclerView;
    private Context context;
    private SizeChangeListener sizeChangeListener;
    private ItemClickListener itemClickListener;
    /**
     * Tip popups shown so far; clearTips dismisses each one and then empties this list.
     */
    private List<TipsPopup> tips = new ArrayList<>();
    /**
     * True while the panel is collapsed; setVisible and setVisibleDelayed act only when their
     * argument differs from it.
     */
    private boolean collapsed = false;
    /**
     * Full panel height for the collapse and expand animation, captured the first time it is
     * needed and reused afterwards.
     */
    private int contentHeight;

    private BusinessContext businessContext;

    public OperationPanelView(BusinessContext context, ViewGroup parentGroup) {
        businessContext = context;
        this.context = context.getContext();
        LayoutInflater inflater = LayoutInflater.from(businessContext.getContext());
        recyclerView = (SizeSensitiveRecyclerView) inflater.inflate(
                R.layout.oc_operation_layout, parentGroup, false);

        // Forwards size changes to whichever listener is registered when they happen; with none
        // set they are dropped.
        recyclerView.setOnSizeChangeListener(new SizeSensitiveRecyclerView.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (sizeChangeListener != null) {
                    sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
                }
            }
        });
        // The panel starts hidden and becomes visible once setOperations receives a non-empty list
        // or show is called.
        recyclerView.setVisibility(View.GONE);
        setupRecyclerView(businessContext.getContext());
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    private void setupRecyclerView(Context context) {

        // recycler的适配器
        adapter = new BaseRecyclerAdapter<OperationViewHolder, PanelItem>(context) {
            @Override
            protected OperationViewHolder wrapViewHolder(View itemView) {
                return createOperationViewHolder(itemView);
            }

            protected OperationViewHolder createOperationViewHolder(View itemView) {
                return new OperationViewHolder(itemView);
            }

            @Override
            protected View inflateItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return inflater.inflate(R.layout.oc_operation_cell_layout, parent, false);
            }
        };

        //布局管理器,4列
        layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        // Lets the grid size itself from its children.
        layoutManager.setAutoMeasureEnabled(true);

        // 绘制格子与格子之间的分隔线
        recyclerView.addItemDecoration(new GridDividerDecoration());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setFocusable(false);
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public void setOperations(List<PanelItem> operations) {
        // A null list is treated the same as an empty one.
        int newSize = operations != null ? operations.size() : 0;

        // With no items the panel is hidden and the adapter keeps its previous items.
        if (newSize == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // Columns are capped at SPAN_COUNT, so short lists stretch across the width: 2 items
            // give 2 columns, and 9 items give 4 columns over 3 rows.
            if (newSize > SPAN_COUNT) {
                layoutManager.setSpanCount(SPAN_COUNT);
            } else {
                layoutManager.setSpanCount(newSize);
            }

            Logger2.log(TAG, "cityChange operations : " + operations.size());
            // 处理dismiss any bubble
            if (adapter.getItemCount() != 0) {
                clearTips();
            }

            adapter.replaceItems(operations);
        }
    }

    @Override
    public void setItemClickListener(ItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public void setSizeChangeListener(SizeChangeListener l) {
        sizeChangeListener = l;
    }

    @Override
    public void updateOperation(PanelItem item) {
        if (item != null) {
            // Works on the adapter's list directly, then hands that same list to setOperations to
            // refresh the panel.
            List<PanelItem> operations = adapter.getItems();
            int index = -1;
            for (PanelItem operation : operations) {
                // Keeps the last item whose itemId matches, but takes its position from indexOf,
                // which finds the first element equal to that item.
                index = operation.itemId == item.itemId ? operations.indexOf(operation) : index;
            }
            // An item whose itemId is not in the list is ignored rather than added.
            if (index != -1) {
                operations.remove(index);
                operations.add(index, item);
                setOperations(operations);
            }
        }
    }

    @Override
    public void removeOperation(int id) {
        List<PanelItem> operations = adapter.getItems();
        PanelItem target = null;
        // Only the first item with a matching itemId is removed; an unknown id leaves the panel
        // unchanged.
        for (PanelItem o : operations) {
            if (o.itemId == id) {
                target = o;
                break;
            }
        }
        if (target != null) {
            Logger2.log(TAG, "clear operation");
            operations.remove(target);
            setOperations(operations);
        }
    }

    @Override
    public void insertOperation(PanelItem operation, int pos) {
        if (operation != null) {
            List<PanelItem> operations = adapter.getItems();
            int operationSize = operations.size();
            Logger2.log(TAG, "current list size : " + operationSize);

            // Clamps the position to the list bounds: with 3 items, pos -2 becomes 0, and pos 7
            // becomes 3, which appends the item.
            if (pos < 0) {
                pos = 0;
            } else if (pos > operationSize) {
                pos = operationSize;
            }

            operations.add(pos, operation);
            Logger2.log(TAG, "add operation");
            setOperations(operations);
        }
    }

    @Override
    public void showTipText(final int id, final String msg) {
        // Runs one second later on the UI thread, so the id is matched against the items present
        // when the task runs, not when it was requested.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the tip if the panel has been detached in the meantime; a missing cell or
                // text view also means nothing is shown or tracked.
                if (recyclerView.isAttachedToWindow()) {
                    TipsPopup popup = new TipsPopup(context, msg);
                    View itemView = findCellView(id);
                    if (itemView != null) {
                        TextView tailView = (TextView) itemView.findViewById(R.id.oc_operation_cell_text);
                        if (tailView != null) {
                            popup.showAuto(tailView);
                            tips.add(popup);
                        }
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void showTipRes(final int id, @StringRes final int strResId) {
        // Follows the same flow as showTipText, but reads the message from a string resource when
        // the task runs.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.isAttachedToWindow()) {
                    TipsPopup popup = new TipsPopup(context, ResourcesHelper.getString(context, strResId));
                    View itemView = findCellView(id);
                    if (itemView != null) {
                        TextView tailView = (TextView) itemView.findViewById(R.id.oc_operation_cell_text);
                        if (tailView != null) {
                            popup.showAuto(tailView);
                            tips.add(popup);
                        }
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void clearTips() {
        // Dismisses every tracked popup, then empties the list so no popup is dismissed twice.
        if (tips != null && tips.size() != 0) {
            for (TipsPopup popup : tips) {
                popup.dismiss();
            }
            tips.clear();
        }
    }

    private View findCellView(int id) {
        int pos = indexOfOperation(id);
        // Takes the item's position in the adapter list as the index of the RecyclerView child to
        // return.
        return pos == -1 ? null : recyclerView.getChildAt(pos);
    }

    private int indexOfOperation(int id) {
        List<PanelItem> operations = adapter.getItems();
        int size = operations.size();
        for (int i = 0; i < size; i++) {
            if (operations.get(i).itemId == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void show() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // Hiding also dismisses tips, because their anchor cells leave the screen.
        recyclerView.setVisibility(View.GONE);
        clearTips();
    }

    @Override
    public View getContainerView() {
        return recyclerView;
    }

    @Override
    public void setVisible(boolean visible) {
        // The XOR is true only when the requested state differs from the current one. For example,
        // with collapsed false, a call with true updates the flag, and a repeated call with true
        // returns early.
        if (collapsed ^ visible) {
            collapsed = visible;
        } else {
            return;
        }

        if (collapsed) {
            Logger2.log(TAG, "collapse");
        } else {
            Logger2.log(TAG, "expand");
        }

        recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setVisibleDelayed(boolean visible, long delay) {
        if (collapsed ^ visible) {
            collapsed = visible;
        } else {
            return;
        }

        if (collapsed) {
            Logger2.log(TAG, "collapse animate");
        } else {
            Logger2.log(TAG, "expand animate");
        }

        ScaleAndResizeAnimator animator = new ScaleAndResizeAnimator();
        // The height is read from the list only while the cached value is zero, then reused by
        // every later collapse and expand.
        if (contentHeight == 0) {
            contentHeight = recyclerView.getHeight();
        }
        Logger2.log(TAG, "height : " + contentHeight);

        // Collapsing takes the height from the cached value down to 0 and the vertical scale from
        // 1 to 0. With a height of 200 the panel shrinks from 200 to 0, and expanding reverses
        // both ranges.
        if (collapsed) {
            animator.setHeightRange(contentHeight, 0);
            animator.setScaleYRange(1, 0);
        } else {
            animator.setHeightRange(0, contentHeight);
            animator.setScaleYRange(0, 1);
        }

        animator.setTargets(recyclerView);
        animator.setDuration(delay);
        animator.start();
    }



    @Override
    public float getSlidingMarkerRotation() {
        // Returns -1 unless the map group holds exactly one element and that element is a Marker;
        // in that case the marker's rotation is returned.
        float degrees = -1;
        List<IMapElement> iMapElements = businessContext.getMap()
                .getElementGroup("CAR_SLIDING_MARKER_TAG");
        if (iMapElements != null && !iMapElements.isEmpty()) {
            if (iMapElements.size() == 1) {
                IMapElement iMapElement = iMapElements.get(0);
                if (iMapElement instanceof Marker) {
                    degrees = ((Marker) iMapElement).getRotation();
                }
            }
        }
        return degrees;
    }

    /**
     * Binds one PanelItem to a cell's title and check box, and forwards clicks to the registered
     * listener.
     */
    private class OperationViewHolder extends BaseViewHolder<PanelItem> {

        private TextView titleView;
        private CheckBox checkBox;

        public OperationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            titleView = (TextView) findView(R.id.oc_operation_cell_text);
            checkBox = (CheckBox) findView(R.id.oc_operation_cell_checkbox);
        }

        @Override
        public void bindData(PanelItem item) {
            if (TextUtils.isEmpty(item.title)) {
                titleView.setText(item.titleRes);
            } else {
                titleView.setText(item.title);
            }
            // The accessibility description is the talk-back format string filled in with the
            // title text just set.
            titleView.setContentDescription(
                    String.format(
                            ResourcesHelper.getString(OperationPanelView.this.context, R.string.talk_back_btn),
                            titleView.getText().toString()));

            // The box shows only for enabled items and is never user-editable; its checked state
            // mirrors selectedFlag.
            checkBox.setVisibility(item.enabledFlag ? View.VISIBLE : View.GONE);
            checkBox.setEnabled(false);
            checkBox.setChecked(item.selectedFlag);
        }

        @Override
        protected void onItemClick(View itemView, PanelItem item) {
            View panelView = OperationPanelView.this.getView();
            // Clicks are ignored while the panel is scaled to zero on either axis, as it is after
            // a collapse animation.
            if (panelView.getScaleX() <= 0 || panelView.getScaleY() <= 0) {
                return;
            }

            if (itemClickListener != null) {
                // For enabled items the box is first reset to selectedFlag, so the listener
                // receives the item's stored selection rather than a toggled value.
                if (item.enabledFlag) {
                    checkBox.setChecked(item.selectedFlag);
                }
                itemClickListener.onItemClick(item, checkBox.isChecked());
            }
        }
    }

    /**
     * 分隔线
     */
    private class GridDividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * A stroke width of 0 makes Android draw the dividers as one-pixel hairlines.
         */
        private Paint paint = new Paint();

        public GridDividerDecoration() {
            paint.setColor(GlobalContext.getContext().getResources().getColor(R.color.oc_color_E5E5E5));
            paint.setStrokeWidth(0.0f);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            // Rows are the child count divided by SPAN_COUNT, rounded up, and columns are
            // SPAN_COUNT or fewer. This grid uses SPAN_COUNT, not the layout manager's current
            // span count.
            int rowCount = childCount / SPAN_COUNT;

            int remainder = childCount % SPAN_COUNT;
            if (remainder > 0) {
                rowCount++;
            }

            int columnCount = childCount >= SPAN_COUNT ? SPAN_COUNT : childCount;
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();
            // Nothing is drawn before layout or with no children, which also keeps the divisions
            // below from dividing by zero.
            if (parentWidth == 0 || parentHeight == 0 || columnCount == 0 || rowCount == 0) {
                return;
            }

            int itemWidth = parentWidth / columnCount;
            int itemHeight = parentHeight / rowCount;

            // Take 6 children in a 400 by 200 list: that gives 2 rows and 4 columns, with cells
            // 100 by 100. Row 0 gets vertical lines at x 100, 200, 300 and 400. Row 1 gets them
            // only at x 100 and 200, because the remainder is 2. One horizontal line is drawn at y
            // 100.
            for (int row = 0; row < rowCount; row++) {
                for (int column = 1; column <= columnCount; column++) {
                    // A single row draws lines only between columns and none on the right edge: 3
                    // children give lines at one and two thirds of the width.
                    if (rowCount == 1) {//只有一行
                        if (column < columnCount) {
                            // 整个container垂直方向画线
                            c.drawLine(column * itemWidth, row * itemHeight,
                                    column * itemWidth, (row + 1) * itemHeight, paint);
                        }
                    } else {
                        // 绘制最后一行的列线
                        if (row == rowCount - 1) {
                            if (column <= remainder) {
                                c.drawLine(column * itemWidth, row * itemHeight,
                                        column * itemWidth, (row + 1) * itemHeight, paint);
                            }
                        } else {
                            c.drawLine(column * itemWidth, row * itemHeight,
                                    column * itemWidth, (row + 1) * itemHeight, paint);
                        }
                    }
                }
                // 整个container水平方向画线
                if (row > 0) {
                    // Horizontal lines are drawn above every row except the first, so the top edge
                    // stays clear.
                    c.drawLine(0, row * itemHeight,
                            parentWidth, row * itemHeight, paint);
                }
            }
        }

        /**
         * Nothing is drawn over the cells and no offsets are added, so the dividers sit on cell
         * edges without changing the layout.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        }
    }
}
