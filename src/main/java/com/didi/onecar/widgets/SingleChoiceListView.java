/*
 * ListView for choosing one item from a SingleChoiceAdapter. Tapping a row makes the adapter
 * record it as selected and clear any focus, redraws the rows, and reports the position and item
 * to the SelectListener. The adapter tracks a selected, a previous and a focus position plus a
 * mode. In select mode each row is bound by whether it is the selected one. In focus mode the
 * focused row gets the focus callback, and the selected row keeps its selected binding only while
 * nothing is focused. Subclasses create and bind the row views.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表控件
 * 列表项定义抽象view
 * 根据位置判断可以切换是否选中 和 聚焦两个状态
 */
public class SingleChoiceListView extends ListView implements AdapterView.OnItemClickListener {

    private SingleChoiceAdapter adapter;
    private SelectListener selectListener;

    public interface SelectListener<T> {
        void onSelect(int position, T item);
    }

    public SingleChoiceListView(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public SingleChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private void init() {
        setDivider(null);
        setFooterDividersEnabled(false);
        // Registers itself so every tap goes through onItemClick and updates the adapter's
        // selection.
        setOnItemClickListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a SingleChoiceAdapter or this cast throws ClassCastException; null
        // is stored as null.
        this.adapter = (SingleChoiceAdapter) adapter;
    }

    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Needs an adapter set beforehand; the selection is recorded before the listener is told,
        // so the listener sees it through getSelected.
        adapter.setSelectedPosition(position);
        if (selectListener != null) {
            selectListener.onSelect(position, adapter.getItem(position));
        }
    }

    public static final int MODE_SELECT = 0;
    public static final int MODE_FOCUS = 1;

    public Object getSelected() {
        int pos = adapter.getSelectedPosition();
        // -1 means nothing is selected; getItem also returns null for out-of-range positions.
        return pos == -1 ? null : adapter.getItem(pos);
    }

    public static abstract class SingleChoiceAdapter<T> extends BaseAdapter {

        /**
         * -1 in each of these positions means none.
         */
        private int selectedPosition = -1;
        private int previousPosition = -1; // 上一次选择的位置
        private int focusPosition = -1; // 焦点位置
        private ArrayList<T> items = new ArrayList<>();
        private LayoutInflater inflater;
        private int mode;

        public SingleChoiceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public void setItems(List<T> items) {
            // A null or empty list is ignored, so the previous items stay. Otherwise the contents
            // are copied into the adapter's own list.
            if (items == null || items.size() == 0) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Returns the internal list itself, so caller edits change the adapter without a
         * notification.
         */
        public List<T> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public T getItem(int position) {
            return (position < 0 || position >= items.size()) ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * 焦点聚焦的回调
         */
        public void setSelectionWithMode(int position, int mode) {
            // Both modes first save the current selection as previous. Focus mode moves only the
            // focus and leaves selectedPosition. Select mode delegates to setSelectedPosition,
            // which also clears the focus. Any other mode value is only stored.
            previousPosition = selectedPosition;
            this.mode = mode;
            if (mode == MODE_FOCUS) {
                focusPosition = position;
                notifyDataSetChanged();
            } else if (mode == MODE_SELECT) {
                setSelectedPosition(position);
            }
        }

        public void setSelectedPosition(int position) {
            previousPosition = selectedPosition;
            // Any selection, including one from a tap, ends the focus state.
            focusPosition = -1;
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public int getPreviousPosition() {
            return previousPosition;
        }

        public int getFocusPosition() {
            return focusPosition;
        }

        public void setMode(int mode) {
            // Does not notify, so rows reflect the new mode at their next redraw.
            this.mode = mode;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createItemView(inflater);
            }

            bindItem(convertView, getItem(position));
            updateItemState(convertView, position);
            return convertView;
        }

        /**
         * In select mode every row gets bindItemState, with true only for the selected row. In
         * focus mode with selected 2 and no focus, row 2 gets bindItemState(true) and the other
         * rows get onItemStateChanged(false). Once the focus moves to 4, row 4 gets
         * onItemStateChanged(true) and every other row, including 2, gets false. Other mode values
         * skip both calls.
         */
        private void updateItemState(View convertView, int position) {
            boolean isLastState = false;
            if (mode == MODE_SELECT) {
                isLastState = selectedPosition == position;
                bindItemState(convertView, position, isLastState);
            } else if (mode == MODE_FOCUS) {
                if (focusPosition < 0 && position == selectedPosition) {
                    isLastState = true;
                    bindItemState(convertView, position, isLastState);
                } else {
                    onItemStateChanged(convertView, position, focusPosition == position);
                }
            }

            // 也可用于 只改变非聚焦的其他选项的状态
            onItemSelectedChanged(convertView, position, selectedPosition == position || focusPosition == position);
        }

        protected void onItemStateChanged(View itemView, int position, boolean isLastState) {

        }

        protected void onItemSelectedChanged(View itemView, int position, boolean isSelected) {

        }

        public int indexOfItem(T item) {
            if (item == null || items == null) {
                return -1;
            }
            for (int i = 0; i < items.size(); i++) {
                // Uses equals and returns the first match; a null item gives -1.
                if (item.equals(items.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 创建列表项视图
         */
        protected abstract View createItemView(LayoutInflater inflater);

        /**
         * 绑定选择状态
         */
        protected abstract void bindItemState(View convertView, int position, boolean isSelected);

        /**
         * 绑定item 信息
         */
        protected abstract void bindItem(View convertView, T item);
    }
}
