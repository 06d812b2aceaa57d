/*
 * Builds a row of scene tabs from a list of SceneItem. It draws as many tabs as the window width
 * and a maximum count allow, and folds the rest behind a trailing "more" tab tagged -1. setData2
 * stores the list and index; buildTabs measures labels with a TextPaint to pick which tabs fit and
 * places a highlight bar under the selected tab. onClick logs clicks and lets the item listener
 * refuse a change; updateSelection then toggles selected states and animateBar slides the bar.
 * expandAnimated grows the whole view's width from zero and blocks clicks while it runs.
 */
package com.didi.onecar.component.form.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.util.EventTracker;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.WindowUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：场景选择横向滑动控件
 */
public class SceneView extends LinearLayout implements View.OnClickListener {

    private int itemGap;// tab之间的间隔

    private int tabTextSize;// tab text 的大小

    private int maxCount = 4;// 显示item的最大个数
    private int marginGap;//布局控件与左右留存的间隔

    private int selectedIndex = 0;//当前选中tab的index
    /**
     * Index into sceneItems of the chosen scene; unlike selectedIndex it can point past the drawn
     * tabs, e.g. 4 while the "more" tab (selectedIndex -1) is highlighted.
     */
    private int currentIndex = 0;
    /**
     * Kept by reference from setData2; hideItem, showItem and onClick read it without a null
     * check, so setData2 must run first.
     */
    private ArrayList<SceneItem> sceneItems;

    private FrameLayout scrollContainer;
    private LinearLayout itemContainer;
    /**
     * Highlight drawn behind the tabs; its x and layout width follow the selected tab.
     */
    private View scrollBar;

    private ValueAnimator widthAnimator;
    private ValueAnimator barAnimator;

    private SceneItemClickListener itemClickListener;
    private SceneChangeCallBack sceneCallBack;
    /**
     * Set only while expandAnimated's width animation runs; onClick ignores taps during that time.
     */
    private boolean isAnimating = false;

    private int itemMargin;//item之间的间隔
    private TextPaint textPaint;
    /**
     * Set by buildTabs to the number of drawn real tabs, plus one when "more" is shown, because
     * the item that overflowed is counted before the loop breaks; the "more" tab is then child
     * visibleCount - 1.
     */
    private int visibleCount = 0;
    private boolean moreShown = false;// moreItem是否需要显示
    /**
     * Expansion speed in pixels per second, used to turn the measured width into a duration.
     */
    private float scrollSpeed;

    public SceneView(Context context) {
        this(context, null);
    }

    public SceneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.LEFT);
        setOrientation(LinearLayout.VERTICAL);
        //scroll container
        scrollContainer = new FrameLayout(context);
        scrollContainer.setBackgroundResource(R.drawable.oc_form_scene_bg);
        // The strip has a fixed height from resources and only a left and a bottom margin.
        LayoutParams scrollParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ResourcesHelper.getDimensionPixelSize(context,R.dimen.oc_form_scene_height));
        scrollParams.setMargins(ResourcesHelper.getDimensionPixelSize(context, R.dimen.oc_form_scene_margin), 0, 0, ResourcesHelper.getDimensionPixelSize(context, R.dimen.oc_form_scene_margin_bottom));
        addView(scrollContainer, scrollParams);
        // attr
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OptionTableView, 0, 0);
        // Attributes come from the OptionTableView styleable; each falls back to a resource
        // dimension or the field default, and marginGap falls back to the text-size dimension.
        itemGap = ta.getDimensionPixelSize(R.styleable.OptionTableView_optionTableItemGap, getResources().getDimensionPixelSize(R.dimen.oc_form_scene_space_value));
        tabTextSize = ta.getDimensionPixelSize(R.styleable.OptionTableView_optionTableTextSize, getResources().getDimensionPixelSize(R.dimen.oc_form_text_size));
        maxCount = ta.getInteger(R.styleable.OptionTableView_optionTableMaxCount, maxCount);
        marginGap = ta.getDimensionPixelSize(R.styleable.OptionTableView_optionTableMarginGap, getResources().getDimensionPixelSize(R.dimen.oc_form_text_size));
        ta.recycle();

        itemMargin = getResources().getDimensionPixelSize(R.dimen.oc_form_scene_item_margin);
        scrollSpeed = getResources().getDimensionPixelSize(R.dimen.oc_form_scene_per_length) * 1.5f;

        //TextPaint，measureText
        textPaint = new TextPaint();
        // Same pixel size that createTabView gives each TextView, so measureText in buildTabs can
        // estimate tab widths before any view exists.
        textPaint.setTextSize(tabTextSize);
        initViews(context);
    }

    /**
     * The bar and the tab row share one wrap-content frame. The bar is added first so it draws
     * underneath, and both start at the frame's origin, so a tab's x inside itemContainer can be
     * used directly as the bar's x.
     */
    private void initViews(Context context) {
        FrameLayout dummy = new FrameLayout(context);
        scrollContainer.addView(dummy, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));

        scrollBar = new View(context);
        scrollBar.setBackgroundResource(R.drawable.oc_form_scene_scroll_bar_bg);
        dummy.addView(scrollBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        dummy.addView(itemContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
    }

    public void setSceneChangeCallBack(SceneChangeCallBack callBack) {
        this.sceneCallBack = callBack;
    }

    /**
     * 展示可选的场景
     * @param datas  传入的数据
     * @param currentSelect 当前选中的场景
     */
    public void setData2(ArrayList<SceneItem> datas, int currentSelect) {
        // currentSelect is an index into the list, not a tab position.
        this.sceneItems = datas;
        this.currentIndex = currentSelect;
        rebuildTabs();//初始化控件上，显示的内容
        // The selection is logged every time data is set, even if the index did not change.
        reportSelectScene();
    }

    /**
     * 隐藏item
     */
    public boolean hideItem(SceneItem item) {
        boolean hide = false;
        // Matches on sceneKey and hides the child at the same index, which lines up because
        // buildTabs adds tabs in list order from child 0. Items folded into "more" have no view,
        // yet the method still returns true for them. With several items sharing a key, only the
        // first is hidden.
        for (int i = 0; i < sceneItems.size(); i++) {
            SceneItem alsoItem = sceneItems.get(i);
            if (alsoItem.sceneKey == item.sceneKey) {
                // Subtracting the "more" tab keeps it from being hidden when the matched index
                // equals its child position.
                if (i < itemContainer.getChildCount() - (moreShown ? 1 : 0)) {
                    itemContainer.getChildAt(i).setVisibility(GONE);
                }
                hide = true;
                break;
            }
        }
        return hide;
    }

    /**
     * 显示item
     */
    public boolean showItem(SceneItem item) {
        boolean show = false;
        for (int i = 0; i < sceneItems.size(); i++) {
            SceneItem alsoItem = sceneItems.get(i);
            if (alsoItem.sceneKey == item.sceneKey) {
                // Same index mapping as hideItem; the "more" tab and folded items are left
                // untouched.
                if (i < itemContainer.getChildCount() - (moreShown ? 1 : 0)) {
                    itemContainer.getChildAt(i).setVisibility(VISIBLE);
                }
                show = true;
                break;
            }
        }
        return show;
    }

    /**
     * 显示所有的item
     */
    public void showAllItems() {
        // Includes the "more" tab; items that did not fit still get no views.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            itemContainer.getChildAt(i).setVisibility(VISIBLE);
        }
    }

    /**
     * 获取当前选中的场景
     */
    public SceneItem getCurrentSceneItem() {
        // Accepts indices up to visibleCount - 1. With six items and four tabs (visibleCount 5),
        // index 4 returns items[4] and index 5 returns null.
        if (sceneItems != null && visibleCount > 0 && currentIndex >= 0 && currentIndex < visibleCount) {
            return sceneItems.get(currentIndex);
        }
        return null;
    }

    private void rebuildTabs() {
        // Old tabs are removed first, so a null or empty list leaves the row empty.
        itemContainer.removeAllViews();
        if (sceneItems == null || sceneItems.size() == 0)
            return;
        for(SceneItem item : sceneItems){
            // Every label must be non-empty; one empty sceneId throws after the row has already
            // been cleared.
            if (TextUtil.isEmpty(item.sceneId)) {
                throw new IllegalArgumentException("setData() The data is empty");
            }
        }
        // Fits tabs against the full window width, not this view's own width.
        buildTabs(WindowUtil.getWindowWidth(getContext()));
    }

    public void reportSelectScene() {
        if (sceneItems == null || sceneItems.size() == 0)
            return;
        SceneItem current = getCurrentSceneItem();
        if (current != null) {
            // The global key is set only when the index is within the drawn range (see
            // getCurrentSceneItem).
            OmegaSDK.putGlobalKV("g_SceneId", current.sceneId);
        }
        ArrayList<SceneItem> allData = sceneItems;
        int currentSelect = currentIndex;
        // This check is against the whole list, so the event below can be sent for an index that
        // getCurrentSceneItem rejects.
        if (allData == null || currentSelect >= allData.size() || currentSelect < 0)
            return;
        StringBuilder allDataConcat = new StringBuilder();
        for (SceneItem data: allData) {
            // Each id gets a leading pipe, and substring(1) drops the first one, so ids A, B, C
            // give "A|B|C".
            allDataConcat.append("|").append(data.sceneId);
        }
        if (allDataConcat.length() > 0) {
            Map params = new HashMap();
            params.put("select_scene_id", allData.get(currentSelect).sceneId);
            params.put("all_scene_ids", allDataConcat.substring(1, allDataConcat.length()));
            EventTracker.trackEventWithExtra("requireDlg_tab_sw", null, params);
        }
    }

    public void  setSceneItemClickListener(SceneItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void buildTabs(int outWidth) {
        int canUseTotal = outWidth - getPaddingRight() - getPaddingLeft() - 2 * marginGap;//view的内部宽度，不包括左右两侧的间距
        TextView moreText = null;//更多view
        int moreWidth = (int) textPaint.measureText(getResources().getString(R.string.opt_tab_more));//更多所占宽度
        List<SceneItem> datas = new ArrayList<SceneItem>(this.sceneItems);
        int itemCount = datas.size();
        visibleCount = 0;
        moreShown = false;
        int itemTextWidthSum = 0;//内部条目占用宽度的总和
        for (int i = 0; i < itemCount; i++) {
            visibleCount++;
            String s = datas.get(i).sceneId;
            int itemWidth = (int) textPaint.measureText(s) + 2 * itemGap;//每个view的宽度
            // A tab fits only if room for the "more" label text is left after it. With canUseTotal
            // 1000, moreWidth 60 and tabs 200 wide, tabs 0 to 3 leave 740, 540, 340 and 140. Tab 4
            // gives -60, so "more" is shown, as it would be anyway once i reaches a maxCount of 4.
            if (i >= maxCount || canUseTotal - itemTextWidthSum - itemWidth - moreWidth <= 0) {
                moreShown = true;
                break;
            }
            TextView tab = createTabView(s);
            tab.setTag(i);
            itemContainer.addView(tab);
            // Size 0 with UNSPECIFIED mode lets the tab report its natural width, padding
            // included, before any layout pass.
            tab.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED));
            if (currentIndex == i) {
                selectedIndex = i;
                tab.setSelected(true);
                //设置滚动条的宽度
                int barWidth = MeasureSpec.getSize(tab.getMeasuredWidth() );
                setBarWidth(barWidth);
                //设置滚动条的x轴坐标
                int barX = itemTextWidthSum ;
                scrollBar.setX(barX);
            }
            // Running sum of measured widths; tabs have no margins, so it equals the next tab's x
            // inside itemContainer.
            itemTextWidthSum += MeasureSpec.getSize( tab.getMeasuredWidth());
        }

        if (moreShown) {
            moreText = createTabView(getResources().getString(R.string.opt_tab_more));
            // Tag -1 marks "more" for onClick, updateSelection and setCurrentSelect.
            moreText.setTag(-1);
            itemContainer.addView(moreText);
            moreText.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED));
            // the "more" tab takes the position of the first item that did not fit
            if (currentIndex >= visibleCount - 1) {
                // A currentIndex at or past the first overflowing item highlights "more";
                // selectedIndex -1 matches its tag.
                selectedIndex = -1;
                moreText.setSelected(true);
                int barWidth = MeasureSpec.getSize( moreText.getMeasuredWidth());
                setBarWidth(barWidth);
                int barX = itemTextWidthSum ;
                scrollBar.setX(barX);
            }
        }
    }

    private TextView createTabView(String data) {
        TextView tab = new TextView(getContext());
        // Padding of itemGap on each side is what buildTabs adds as 2 * itemGap when estimating
        // widths.
        tab.setPadding(itemGap, 0, itemGap, 0);
        tab.setGravity(Gravity.CENTER_VERTICAL);
        tab.setSingleLine(true);
        tab.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setTextColor(getResources().getColorStateList(
                R.color.oc_form_table_text_color_selector));
        tab.setText(data);
        tab.setLayoutParams(createTabParams());
        tab.setOnClickListener(this);
        // The accessibility description is the talk_back_btn format string filled with the label.
        tab.setContentDescription(String.format(
                ResourcesHelper.getString(getContext(), R.string.talk_back_btn),
                data));
        return tab;
    }

    private LayoutParams createTabParams() {
        return new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped during the expand animation and when Utils.isFastDoubleClick reports a
        // repeat.
        if (Utils.isFastDoubleClick() || isAnimating) return;
        // Tags are list indices for real tabs and -1 for "more".
        Integer selectedTag = (Integer) v.getTag();
        SceneItem selectSceneItem = null;
        if(selectedTag!=-1){

            SceneItem current = getCurrentSceneItem();
            Map params = new HashMap();
            if(current!=null){
                params.put("from_scene_id", current.sceneId);
            }
            selectSceneItem = sceneItems.get(selectedTag);
            params.put("select_scene_id", selectSceneItem.sceneId);
            // A real tab always logs a click event, even when it is already selected.
            EventTracker.trackEvent("requireDlg_tab_ck", params);
        }
        // The "more" tab always goes on; a real tab goes on only if it is not the highlighted one.
        if (selectedTag == -1 || selectedTag != selectedIndex) {
            if (selectedTag!=-1){
                // If onBeforeSceneSelect returns true, the change is stopped: no index update, no
                // report and no onSceneSelected.
                if (itemClickListener != null && itemClickListener.onBeforeSceneSelect(selectSceneItem)) {
                    return;
                }
                currentIndex = selectedTag;
                reportSelectScene();
                updateSelection(selectedIndex, selectedTag, v);

            }
            // For "more" this is the only effect: onSceneSelected(-1, null), with no selection
            // change here.
            if (itemClickListener != null) {
                itemClickListener.onSceneSelected(selectedTag, selectSceneItem);
            }
        }
    }

    private void updateSelection(int lastTag, int selectedTag, View target) {

        // Both indices are compared with tags, so -1 moves the highlight to or from the "more"
        // tab.
        if (lastTag == selectedTag)
            return;
        int count = itemContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View tabView = itemContainer.getChildAt(i);
            if (tabView != null) {
                Integer tag = (Integer) tabView.getTag();
                if (tag == lastTag) {
                    tabView.setSelected(false);
                } else if (tag == selectedTag) {
                    tabView.setSelected(true);
                }
            }
        }
        selectedIndex = selectedTag;

        if (sceneCallBack != null) {
            sceneCallBack.onSceneChanged();
        }

        // The tab's x is relative to itemContainer, which shares the bar's origin, so the two x
        // values can be compared.
        animateBar(scrollBar.getX(), target.getX(), getBarWidth(), MeasureSpec.getSize( target.getMeasuredWidth()));
    }

    @SuppressWarnings("ResourceType")
    private int getBarWidth() {
        // Returns the layout width, which stays WRAP_CONTENT (-2) until setBarWidth first runs in
        // buildTabs.
        return ((FrameLayout.LayoutParams) scrollBar.getLayoutParams()).width;
    }

    private void animateBar(final float start , final float end , final int startWidth, final int endWidth) {
        final float offset = end - start;
        final int integer = endWidth - startWidth;
        // Skips everything when x does not change, leaving the width as it is even if the target
        // is wider or narrower.
        if (offset == 0) {
            return;
        }
        // Cancelling stops a previous slide from writing x and width after this one starts.
        cancelBarAnimator();

        barAnimator  = ValueAnimator.ofFloat(0f, 1f);
        barAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        barAnimator.setDuration(200);
        barAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                scrollBar.setX(start + value * offset);
                // Width follows the animated fraction linearly: going from 80 to 120 px, a
                // fraction of 0.5 gives 100.
                setBarWidth((int) (value * integer) + startWidth);
            }
        });
        barAnimator.start();
    }

    private void setBarWidth(int width) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollBar.getLayoutParams();
        params.width = width;
        scrollBar.setLayoutParams(params);
    }

    public void expandAnimated() {
        cancelWidthAnimator();
        cancelBarAnimator();
        isAnimating = true;
        widthAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Measures this view without limits to find the full width to grow to.
        measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED));
        final float measureWidth = getMeasuredWidth();
        widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Duration in ms is width divided by pixels per second: 900 px at 600 px/s gives 1500 ms.
        widthAnimator.setDuration((long) Math.abs(measureWidth * 1000 / scrollSpeed));
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                Float value = (Float) animation.getAnimatedValue();
                // Writes the layout width on each frame, growing from 0 to the measured width.
                params.width = (int) (value * measureWidth);
                setLayoutParams(params);
            }
        });

        widthAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator.cancel also calls onAnimationEnd, so isAnimating is cleared on cancel
                // too, and the width goes back to WRAP_CONTENT.
                isAnimating = false;
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        widthAnimator.start();
    }

    private void cancelWidthAnimator() {
        if (widthAnimator != null && widthAnimator.isRunning()) {
            widthAnimator.cancel();
        }
        // The reference is dropped whether or not the animator was running.
        widthAnimator = null;
    }

    public void cancelAnimations() {
        cancelWidthAnimator();
        cancelBarAnimator();
    }

    /**
     * Unlike cancelWidthAnimator, this keeps the reference; animateBar replaces it.
     */
    private void cancelBarAnimator() {
        if (barAnimator != null && barAnimator.isRunning()) {
            barAnimator.cancel();
        }
    }

    /**
     * 给外部调用，设置当前选中的view
     */
    public void setCurrentSelect(int position) {
        // Moves the highlight without asking the item listener or logging; updateSelection still
        // calls sceneCallBack when the highlight changes.
        this.currentIndex = position;
        View target;
        // Positions from the first overflowing item onward map to the "more" tab at child
        // visibleCount - 1 with tag -1.
        if (moreShown && position >= visibleCount - 1) {
            position = -1;
            target = itemContainer.getChildAt(visibleCount - 1);
        } else {
            target = itemContainer.getChildAt(position);
        }

        updateSelection(selectedIndex,position,target);
    }

    public Intent createMoreIntent(Context context) {
        Intent intent = new Intent(context, SceneMoreActivity.class);
        // Passes the whole list, including items that already have visible tabs.
        intent.putParcelableArrayListExtra("SCENE_MORE_DATA", sceneItems);
        return intent;
    }

    public static interface SceneChangeCallBack{
        void onSceneChanged();
    }

    public static interface SceneItemClickListener {
        boolean onBeforeSceneSelect(SceneItem item);

        void onSceneSelected(int currentTag, SceneItem item);
    }

    /**
     * sceneId holds the label text that tabs show and that analytics report; sceneKey is the field
     * hideItem and showItem match on.
     */
    public static class SceneItem implements Parcelable {
        public int sceneCode;
        public String sceneId;
        public int sceneKey;

        public SceneItem(String sceneName) {
            // Default code -1 and key 0, so every item built this way shares key 0.
            this(-1, sceneName, 0);
        }

        public SceneItem(String sceneName, int sceneKey) {
            this(-1, sceneName, sceneKey);
        }

        public SceneItem(int sceneCode, String sceneName, int sceneKey) {
            this.sceneCode = sceneCode;
            this.sceneId = sceneName;
            this.sceneKey = sceneKey;
        }


        /**
         * Reads fields in the order writeToParcel writes them (code, id, key); changing one order
         * without the other corrupts items.
         */
        protected SceneItem(Parcel in) {
            sceneCode = in.readInt();
            sceneId = in.readString();
            sceneKey = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(sceneCode);
            dest.writeString(sceneId);
            dest.writeInt(sceneKey);
        }

        public static final Creator<SceneItem> CREATOR = new Creator<SceneItem>() {
            @Override
            public SceneItem createFromParcel(Parcel in) {
                return new SceneItem(in);
            }

            @Override
            public SceneItem[] newArray(int size) {
                return new SceneItem[size];
            }
        };
    }



}
