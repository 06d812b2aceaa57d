/*
 * Bottom popup that lists pay-way items and reports the tapped one. Callers must first set an
 * adapter, which builds the popup and its list on first use. They then call show with the items
 * and the current choice. show copies the items into the adapter, resizes the list when the items
 * changed, scrolls to the choice, and then either refreshes the open popup or opens it. Subclasses
 * of the inner adapter supply row views and holders. Row taps go to the ItemClickListener and the
 * cancel view dismisses the popup. Fade views above and below the list show whether it can scroll
 * further.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.util.collection.CollectionUtil;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

public class PayWaySelector<T> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Above this item count the list height is capped at this many row heights so the list
     * scrolls; at or below it the list wraps its content.
     */
    private static final int MAX_VISIBLE_ITEMS = 5;

    protected Context context;

    ItemClickListener itemClickListener;

    private PopupWindow popupWindow;
    private ListView listView;
    private View fadeUpView, fadeDownView;

    private View anchorView;
    /**
     * When true the fade views follow the scroll position; when false they are hidden each time
     * the popup opens.
     */
    private boolean fadeEnabled = true;

    public PayWaySelector(View anchorView, Context context) {
        this.context = context;
        this.anchorView = anchorView;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public interface ItemClickListener<T> {
        public void onItemSelected(T item, View anchorView);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only the first non-null adapter builds the popup; later calls just put the new adapter on
     * the existing list.
     */
    public void setAdapter(PayWayAdapter<T> adapter) {
        if (adapter == null) {
            Logger2.log("adapter == null");
            return;
        }

        if (popupWindow == null) {
            createPopup();
        }

        listView.setAdapter(adapter);
    }

    public void show(List<T> items, T selectedItem) {
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        // show is a no-op until setAdapter has supplied a non-null adapter, since that call
        // creates popupWindow and listView.
        if (anchorView == null || popupWindow == null || listView == null || listView.getAdapter() == null) {
            return;
        }

        PayWayAdapter<T> adapter = (PayWayAdapter<T>) listView.getAdapter();
        List<T> oldItems = adapter.items;
        // The copy keeps later changes to the caller's list out of the adapter and leaves oldItems
        // as a separate list for the comparison below.
        List<T> newItems = new ArrayList<>();
        newItems.addAll(items);
        adapter.setData(newItems, selectedItem);

        // Element-wise list equality, so only a change in the items triggers height recalculation
        // and notifyDataSetChanged; the new selectedItem is stored either way.
        if (!newItems.equals(oldItems)) {
            adjustListHeight(listView, adapter);
            adapter.notifyDataSetChanged();
        }

        // positionOf returns 0 for a null or absent item, so the list then scrolls to the top.
        int position = adapter.positionOf(selectedItem);
        listView.setSelection(position);
        // An open popup is updated in place; scroll listeners are registered only on the path that
        // opens it.
        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            if (fadeEnabled) {
                registerScrollListeners();
            } else {
                hideFadeViews();
            }
            // With Gravity.BOTTOM and zero offsets the popup sits at the bottom of the anchor's
            // window, and its MATCH_PARENT size covers that window.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    protected void createPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.oc_form_pay_way_select_view, null);
        TextView cancelView = (TextView) contentView.findViewById(R.id.oc_tv_form_pay_way_cancel);
        cancelView.setOnClickListener(this);
        listView = (ListView) contentView.findViewById(R.id.oc_lv_form_pay_way_select_list);
        listView.setOnItemClickListener(this);

        fadeUpView = contentView.findViewById(R.id.oc_v_fadeup);
        fadeDownView = contentView.findViewById(R.id.oc_v_fadedown);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Being focusable, the popup takes key input, and outside-touchable delivers touches
        // outside its content to it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * -2 is ViewGroup.LayoutParams.WRAP_CONTENT. For example, 8 items with 48px rows give 240px,
     * which shows five rows and scrolls, while 3 items keep wrap content.
     */
    private void adjustListHeight(ListView listView, PayWayAdapter<T> adapter) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }

        int listHeight = -2;
        if (adapter.getCount() > MAX_VISIBLE_ITEMS) {
            listHeight = measureListHeight(listView, adapter);
        }
        // A zero measured row height falls back to wrapping rather than collapsing the list.
        if (listHeight <= 0) {
            listHeight = -2;
        }

        // Params are reassigned only when the height differs, which avoids a needless relayout.
        if (params.height != listHeight) {
            params.height = listHeight;
            listView.setLayoutParams(params);
        }
    }

    /**
     * Measures one freshly created row rather than the real rows and multiplies its height by
     * MAX_VISIBLE_ITEMS, so it assumes every row has the same height.
     */
    private int measureListHeight(ViewGroup owner, PayWayAdapter<T> adapter) {
        View view = adapter.createView(owner);

        int childHeightSpec = -2;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && layoutParams.height > 0) {
            childHeightSpec = layoutParams.height;
        }

        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // An unspecified parent spec gives an exact spec for a positive fixed row height (e.g. 48
        // gives EXACTLY 48). For wrap content it gives an unspecified spec, so the row takes its
        // natural height.
        int heightSpec = ViewGroup.getChildMeasureSpec(widthSpec, 0, childHeightSpec);
        view.measure(widthSpec, heightSpec);
        
        return view.getMeasuredHeight() * MAX_VISIBLE_ITEMS;
    }

    /**
     * Both callbacks call updateFadeViews: the layout listener sets the fades once the list has
     * laid out its content, and the scroll listener updates them on every scroll.
     */
    private void registerScrollListeners() {
        ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onGlobalLayout() {
                updateFadeViews();
            }
        });

        listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onScrollChanged() {
                updateFadeViews();
            }
        });
    }

    private void updateFadeViews() {
        // Top fade
        if (listView.canScrollVertically(-1)) {
            // Visibility is changed only when it differs, so frequent scroll callbacks don't cause
            // repeated invalidation.
            if (fadeUpView.getVisibility() != View.VISIBLE) {
                fadeUpView.setVisibility(View.VISIBLE);
            }
        } else {
            if (fadeUpView.getVisibility() != View.INVISIBLE) {
                fadeUpView.setVisibility(View.INVISIBLE);
            }
        }

        // Bottom fade
        if (listView.canScrollVertically(1)) {
            if (fadeDownView.getVisibility() != View.VISIBLE) {
                fadeDownView.setVisibility(View.VISIBLE);
            }
        } else {
            if (fadeDownView.getVisibility() != View.INVISIBLE) {
                fadeDownView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void hideFadeViews() {
        fadeUpView.setVisibility(View.INVISIBLE);
        fadeDownView.setVisibility(View.INVISIBLE);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }

        return popupWindow.isShowing();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.oc_tv_form_pay_way_cancel) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Null items are not reported. The tapped row view is passed as the listener's anchor.
        Object item = adapterView.getItemAtPosition(i);
        if (item != null && itemClickListener != null) {
            itemClickListener.onItemSelected(item, view);
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing PayWaySelector. items and
     * selectedItem are set only through show via setData. getView reuses the holder stored in a
     * recycled view's tag and creates and initialises a holder only for new views.
     */
    public abstract class PayWayAdapter<T> extends BaseAdapter {

        List<T> items; // list items
        T selectedItem;

        public PayWayAdapter() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        private void setData(List<T> items, T selectedItem) {
            this.items = items;
            this.selectedItem = selectedItem;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public T getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView != null) {
                holder = (ItemHolder) convertView.getTag();
            } else {
                convertView = createView(parent);
                holder = createHolder(convertView);
                holder.initView(convertView);
                convertView.setTag(holder);
            }

            T item = getItem(position);
            // Selection is matched by reference here, while positionOf uses equals; show copies
            // references, so the caller's selected instance still matches.
            holder.bind(item, item == selectedItem);
            return convertView;
        }

        public int positionOf(T item) {
            int position = 0;
            if (items != null && item != null) {
                position = items.indexOf(item);
            }
            // indexOf gives -1 for a missing item, which is mapped to 0.
            return position != -1 ? position : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PayWayAdapter<T> that = (PayWayAdapter<T>) o;
            // Equality and hash depend only on items and dereference it, so they expect setData to
            // have run.
            return items.equals(that.items);
        }

        @Override
        public int hashCode() {
            return items.hashCode();
        }

        protected abstract View createView(ViewGroup parent);

        protected abstract ItemHolder createHolder(View view);
    }

    public interface ItemHolder<T> {
        void initView(View itemView);
        void bind(T item, boolean selected);
    }
}
