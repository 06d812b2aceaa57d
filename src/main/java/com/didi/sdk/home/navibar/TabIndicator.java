/*
 * Builds a horizontally scrolling row of tabs inside a damped scroll view, keeps one tab selected
 * and scrolls that tab toward the middle of the screen. setAdapter must come first: it calls
 * notifyDataSetChanged, which clears the inner LinearLayout, builds one TabItemView per adapter
 * position through createTabItem, and then posts either setCurrentItem or a delayed jump scroll.
 * Taps on a tab go through one shared click listener, which an intercept listener can veto. That
 * listener records analytics events, calls setCurrentItem and informs the selection listener.
 * State shared across these paths is selectedIndex, the shouldNotifyListener flag and a single
 * pending scrollRunnable, while IconLoadTask fetches network icons off the main thread and applies
 * them to tabs afterwards.
 */
package com.didi.sdk.home.navibar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.passenger.sdk.R;
import com.didi.sdk.log.Logger;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Tab indicator
 */
public class TabIndicator extends DampHorizontalScrollView {
    /**
     * createTabItem compares against this constant, but TabItemView's constructor tests tabCount >
     * 4 with a literal, so the two thresholds must be changed together.
     */
    public static final int ELIMINATE_BOUND_PADDING_TAB_COUNT = 4;

    /**
     * Each styled attribute falls back to a default. itemHeight -1 equals
     * LayoutParams.MATCH_PARENT, and DEFAULT_ITEM_WIDTH and the hintSize default of -2 equal
     * WRAP_CONTENT, so they act as layout sizes rather than pixel counts.
     */
    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabIndication);
        this.iconTextPadding = typedArray.getDimensionPixelSize(R.styleable.TabIndication_item_text_icon_padding, 10);
        // The fallback padding is 3 dp converted to pixels by truncation. For example, density 2.0
        // gives 6 px and density 2.75 gives 8 px.
        this.textLeftRightPadding = typedArray.getDimensionPixelSize(R.styleable.TabIndication_item_text_padding_left_right, (int) (3.0F * getContext().getResources().getDisplayMetrics().density));
        this.itemWidth = typedArray.getDimensionPixelSize(R.styleable.TabIndication_item_width, DEFAULT_ITEM_WIDTH);
        this.itemHeight = typedArray.getDimensionPixelSize(R.styleable.TabIndication_item_height, -1);
        // The size is read as a float pixel value and later applied with setTextSize(0, ...),
        // where unit 0 means raw pixels, so the default of 14 is 14 px and not 14 sp.
        this.textSize = typedArray.getDimension(R.styleable.TabIndication_item_text_size, 14.0F);
        this.textColor = typedArray.getColor(R.styleable.TabIndication_item_text_color, -16777216);
        this.selectedTextColor = typedArray.getColor(R.styleable.TabIndication_item_text_selected_color, -65536);
        this.hintLeft = typedArray.getDimensionPixelSize(R.styleable.TabIndication_item_hint_left, 50);
        this.hintTop = typedArray.getDimensionPixelSize(R.styleable.TabIndication_item_hint_top, 50);
        this.hintSize = typedArray.getDimensionPixelSize(R.styleable.TabIndication_item_hint_size, -2);
        this.itemPadding = typedArray.getDimensionPixelSize(R.styleable.TabIndication_item_padding, 0);
        this.centerPadding = typedArray.getDimensionPixelSize(R.styleable.TabIndication_item_center_padding, 0);
        this.textPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.TabIndication_item_text_padding_bottom, 0);
        // All attribute reads must come before this call, because the TypedArray cannot be read
        // once it is recycled.
        typedArray.recycle();
        Logger.t("tabinfo").normalLog(" mTabItemIconPadding " + this.iconTextPadding + " mTabItemTextPadding " + this.textLeftRightPadding + " mTabItemWidth " + this.itemWidth + " mTabItemTextPaddingBottom " + this.textPaddingBottom);
        Logger.t("tabinfo").normalLog(" mTabItemTextSize " + this.textSize + " mTabItemTextColor " + this.textColor + " density " + getContext().getResources().getDisplayMetrics().density);
        // tabContainer is the only child added here, and every tab view lives in it. Because the
        // container is cleared before each rebuild, a child's position equals its tabIndex, and
        // getChildAt(index) relies on that.
        this.tabContainer = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.itemHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(this.tabContainer, layoutParams);
    }

    public TabIndicator(Context context) {
        this(context, null);
    }

    /**
     * The resource is applied only by later setCurrentItem calls, and 0 means no background for
     * the selected tab.
     */
    public void setCenterBg(int resId) {
        this.centerBackgroundRes = resId;
    }

    /**
     * A scroll that was scheduled but removed on detach is posted again, so it still runs once the
     * view returns to a window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.scrollRunnable != null)
            post(this.scrollRunnable);
    }

    /**
     * The runnable is only unposted and the field is kept, so the next onAttachedToWindow can post
     * it again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.scrollRunnable != null)
            removeCallbacks(this.scrollRunnable);
    }

    /**
     * Only vertical movement is damped, to 40 %, with a fixed 100 px vertical overscroll limit.
     * When truncation gives 0 (deltaY 2 becomes 0.8, then 0), the raw delta is used so small drags
     * still move. For example, deltaY 10 becomes 4.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        int scaledDeltaY = (int) (OVER_SCROLL_RATIO * deltaY);
        return super.overScrollBy(deltaX, scaledDeltaY == 0 ? deltaY : scaledDeltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, OVER_SCROLL_LIMIT, isTouchEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The x coordinate is truncated to whole pixels before the event goes to the superclass,
        // which still decides whether to intercept.
        this.lastTouchX = (int) event.getX();
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener fires before the scroll view handles the event.
        if (event.getAction() == MotionEvent.ACTION_UP && this.tabTouchUpListener != null) {
            Logger.t("red_hot").normalLog("on tab touch up");
            this.tabTouchUpListener.onTabTouchUp();
        }
        // The listener cannot consume the touch: the return value always comes from the
        // superclass.
        return super.onTouchEvent(event);
    }

    /**
     * Goes through performClick only when the index differs from the selection, so the full click
     * path runs at most once. The analytics event below is still recorded when the tab is already
     * selected. An index with no child makes getChildAt return null, and then nothing happens.
     */
    @Deprecated
    public void performItemClicked(int index) {
        TabItemView tabItemView = (TabItemView) this.tabContainer.getChildAt(index);
        if ((this.selectedIndex != index) && (tabItemView != null))
            tabItemView.performClick();
        if (tabItemView != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("content_ck", tabItemView.getText());
            OmegaSDK.trackEvent("theone_ppx_home11_ck", "", params);
        }
    }

    /**
     * Invokes the shared click listener directly rather than through performClick, so the
     * intercept listener can still veto. Selecting the current index, or an index with no child,
     * does nothing.
     */
    public void selectedItemWithCallBack(int index) {
        TabItemView tabItemView = (TabItemView) this.tabContainer.getChildAt(index);
        if ((this.selectedIndex != index) && (tabItemView != null)) {
            // The flag is cleared before the shared click path runs, so onTabItemSelected receives
            // false for this programmatic selection. It is set back to true once the click path
            // finishes.
            this.shouldNotifyListener = false;
            this.tabClickListener.onClick(tabItemView);
            // Setting the flag here also restores it when the intercept listener vetoes, because
            // onClick then returns before its own reset.
            this.shouldNotifyListener = true;
        }
    }

    /**
     * Updates the visuals and schedules the smooth scroll without the click path, so no analytics,
     * no veto and no selection callback occur. No bounds check is made: an index with no tab
     * unselects every tab.
     */
    public void selectedItemNoCallBack(int index) {
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
            setCurrentItem(index);
        }
    }

    /**
     * Only hides the hint and never shows it. A count of 0, or an index with no tab, leaves the
     * hint unchanged.
     */
    public void setTabRedDotVisibility(int index, int count) {
        TabItemView tabItemView = (TabItemView) this.tabContainer.getChildAt(index);
        if ((tabItemView != null) && (count != 0))
            tabItemView.hideHintImg();
    }

    /**
     * Reports true when no tab exists at the index, for example before setAdapter or past the last
     * position.
     */
    public boolean isTabRedDotShown(int index) {
        TabItemView tabItemView = (TabItemView) this.tabContainer.getChildAt(index);
        return tabItemView != null ? tabItemView.getHintImgVisible() : true;
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setOnTabTouchUpListener(OnTabTouchUpListener listener) {
        this.tabTouchUpListener = listener;
    }

    public void setOnTabItemClickInterceptListener(OnTabItemClickInterceptListener listener) {
        this.itemClickInterceptListener = listener;
    }

    public void setOnTabFullScreenListener(OnTabFullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    /**
     * Only stores the index. The visuals follow at the next notifyDataSetChanged or
     * setCurrentItem, so calling this before setAdapter chooses which tab the first build selects.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Builds the tabs with applySelection true, then registers a one-shot global layout listener.
     * After the first layout it calls setDampable(true) and reports, for the given pageType,
     * whether the row is wider than the screen. Each call to setAdapter adds one such listener.
     */
    public void setAdapter(TabAdapter adapter, int pageType) {
        if (adapter == null)
            throw new IllegalStateException("does not have adapter instance.");
        this.adapter = adapter;
        this.pageType = pageType;
        notifyDataSetChanged(true);
        this.tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first callback, so later layouts report
                // nothing.
                TabIndicator.this.tabContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                TabIndicator.this.setDampable(true);
                if (TabIndicator.this.shouldMoveContent()) {
                    if (TabIndicator.this.fullScreenListener != null)
                        TabIndicator.this.fullScreenListener.onTabFullScreen(pageType);
                } else if (TabIndicator.this.fullScreenListener != null)
                    TabIndicator.this.fullScreenListener.onTabNoFullScreen(pageType);
            }
        });
    }

    /**
     * Sums padding, measured container width and horizontal margins, and compares the total with
     * the screen width. For example, a container of 1000 with margins of 20 and 20 gives 1040,
     * which is not above 1080, so the result is false. The layout params must be
     * MarginLayoutParams, or the cast throws.
     */
    private boolean shouldMoveContent() {
        int tabWidth = getPaddingLeft() + this.tabContainer.getMeasuredWidth() + getPaddingRight();
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int horizontalMargins = marginParams.leftMargin + marginParams.rightMargin;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        Logger.t("tab_debug").normalLog("tabWidth:" + tabWidth + "\nleftmargin: " + marginParams.leftMargin + "\nrightmargin: " + marginParams.rightMargin + "\nscreenwidth: " + screenWidth);
        return tabWidth + horizontalMargins > screenWidth;
    }

    /**
     * Rebuilds every tab from the adapter and throws when no adapter is set. With a count of 0 the
     * container is left empty and nothing is posted. The selected tab is the one whose tabIndex
     * equals selectedIndex.
     */
    public void notifyDataSetChanged(boolean applySelection) {
        if (this.adapter == null)
            throw new IllegalStateException("does not have adapter instance.");
        this.tabContainer.removeAllViews();
        int count = this.adapter.getCount();
        if (count > 0) {
            TabItemView selectedTab = null;
            for (int j = 0; j < count; j++) {
                // A null title is replaced by a fixed literal, so setText and the later getText
                // comparisons never see null.
                CharSequence title = this.adapter.getTitle(j);
                if (title == null)
                    title = "ssss";
                Drawable icon = this.adapter.getIconResId(j);
                if (icon == null)
                    icon = null;
                Drawable lightIcon = this.adapter.getLightIconResId(j);
                if (lightIcon == null)
                    lightIcon = null;
                Drawable hintImg = this.adapter.getHintImgId(j);
                if (hintImg == null)
                    hintImg = null;
                String hintIconUrl = this.adapter.getHintImgIconUrl(j);
                boolean keepStartUpRedDot = this.adapter.isKeepStartUpRedDot(j);
                // An adapter value of -1 means keep the indicator's default text colour. Any other
                // value becomes that tab's unselected colour through setTextColor.
                int tabTextColor = this.adapter.getTextColor(j);
                String grayIconUrl = this.adapter.getGrayIconUrl(j);
                String lightIconUrl = this.adapter.getLightIconUrl(j);
                TabItemView tabItemView = createTabItem(j, count, title, icon, lightIcon, hintImg, grayIconUrl, lightIconUrl, keepStartUpRedDot, hintIconUrl);
                if (tabTextColor != -1)
                    tabItemView.setTextColor(tabTextColor);
                // During the build the selected tab only gets onSelected. setSelected(true), the
                // centre background and the smooth scroll are applied by setCurrentItem, which
                // happens only on the applySelection path.
                if (this.selectedIndex == tabItemView.tabIndex) {
                    if (this.centerBackgroundRes != 0) {
                    }
                    tabItemView.onSelected();
                    selectedTab = tabItemView;
                } else {
                    tabItemView.onUnselected();
                    tabItemView.setBackgroundDrawable(null);
                }
            }
            // The new children are not measured yet, so layout is requested before the posted
            // runnables read tab positions.
            requestLayout();
            final TabItemView tabToScroll = selectedTab;
            // When applySelection is false, after 500 ms the view jumps without animation to the
            // tab chosen during the build. When it is true, setCurrentItem is posted, which
            // restyles every tab and smooth-scrolls. If no tab matched selectedIndex, tabToScroll
            // is null and the jump goes to 0.
            if (!applySelection) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TabIndicator.this.scrollToTab(tabToScroll);
                    }
                }, 500L);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        TabIndicator.this.setCurrentItem(TabIndicator.this.selectedIndex);
                    }
                });
            }
        }
    }

    /**
     * Records the tab and jumps straight to the offset from computeScrollX. A null tab scrolls to
     * 0.
     */
    private void scrollToTab(TabItemView tabItemView) {
        this.currentTab = tabItemView;
        scrollTo(computeScrollX(tabItemView), 0);
    }

    /**
     * Creates one tab, wires the shared click listener, starts network icon loads and appends the
     * tab to the container. For example, with itemWidth 200, centerPadding 10 and five tabs, the
     * widths are 190, 200, 200, 200 and 190, because only the outer tabs drop one side's padding.
     */
    private TabItemView createTabItem(int index, int count, CharSequence title, Drawable icon, Drawable lightIcon, Drawable hintImg, String grayIconUrl, String lightIconUrl, boolean keepStartUpRedDot, String hintIconUrl) {
        TabItemView tabItemView = new TabItemView(index, count, getContext());
        tabItemView.tabIndex = index;
        tabItemView.setFocusable(true);
        tabItemView.setText(title);
        tabItemView.setContentDescription(title);
        tabItemView.setKeepStartUpRedDot(keepStartUpRedDot);
        // With more than 4 tabs, the first tab drops its left padding and the last drops its right
        // padding, so the row starts and ends flush.
        if (count > ELIMINATE_BOUND_PADDING_TAB_COUNT) {
            if (index == 0)
                tabItemView.setPadding(0, 0, this.centerPadding, 0);
            else if (index == count - 1)
                tabItemView.setPadding(this.centerPadding, 0, 0, 0);
            else
                tabItemView.setPadding(this.centerPadding, 0, this.centerPadding, 0);
        } else {
            tabItemView.setPadding(this.centerPadding, 0, this.centerPadding, 0);
        }
        tabItemView.setOnClickListener(this.tabClickListener);
        if (icon != null)
            tabItemView.setIcon(icon);
        if (lightIcon != null)
            tabItemView.setLightIcon(lightIcon);
        // The local hint drawable is used only when no hint URL is given. The URL is loaded only
        // when a local drawable also exists. The hint image is already VISIBLE from the
        // constructor, and getHintImgVisible reports visibility rather than content.
        if ((hintImg != null) && (TextUtil.isEmpty(hintIconUrl)))
            tabItemView.setHintImg(hintImg);
        if ((hintImg != null) && (!TextUtil.isEmpty(hintIconUrl)))
            tabItemView.setHintIconUrl(hintIconUrl);
        // The URL is stored on the tab, then the bitmap is fetched off the main thread.
        // onPostExecute runs on the UI thread and repaints the unselected look only when the tab
        // is not selected, so a selected tab keeps its light icon. A null bitmap leaves the tab
        // unchanged.
        if (!TextUtil.isEmpty(grayIconUrl)) {
            tabItemView.setGrayIconUrl(grayIconUrl);
            new IconLoadTask(grayIconUrl) {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    applyGrayBitmap(bitmap);
                }

                protected void applyGrayBitmap(Bitmap bitmap) {
                    if ((tabItemView != null) && (bitmap != null)) {
                        Logger.t("tab_debug").normalLog("get btimap : " + grayIconUrl);
                        tabItemView.setNetGrayDrawable(new BitmapDrawable(bitmap));
                        if (!tabItemView.selected)
                            tabItemView.onUnselected();
                    }
                }
            }
                    .execute(new Context[]{getContext()});
        }
        if (!TextUtil.isEmpty(lightIconUrl)) {
            tabItemView.setLightIconUrl(lightIconUrl);
            // Mirrors the grey icon load, but repaints only when the tab is selected, so
            // unselected tabs keep their grey icon until they are chosen.
            new IconLoadTask(lightIconUrl) {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    applyLightBitmap(bitmap);
                }

                protected void applyLightBitmap(Bitmap bitmap) {
                    if ((tabItemView != null) && (bitmap != null)) {
                        Logger.t("tab_debug").normalLog("get btimap : " + lightIconUrl);
                        tabItemView.setNetLightDrawable(new BitmapDrawable(bitmap));
                        if (tabItemView.selected)
                            tabItemView.onSelected();
                    }
                }
            }
                    .execute(new Context[]{getContext()});
        }
        // The width passed to the container starts as itemWidth. With more than four tabs, the
        // first and last tabs subtract centerPadding to match the padding they dropped.
        int width = this.itemWidth;
        if (count > ELIMINATE_BOUND_PADDING_TAB_COUNT && (index == 0 || index == count - 1))
            width = this.itemWidth - this.centerPadding;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, -1);
        this.tabContainer.addView(tabItemView, layoutParams);
        return tabItemView;
    }

    /**
     * Walks every child. The tab whose tabIndex matches gets the selected state, the centre
     * background and a scheduled smooth scroll. Every other tab is unselected and has its
     * background cleared. Children that are not TabItemView are skipped, and when no tab matches,
     * nothing scrolls.
     */
    private void setCurrentItem(int index) {
        this.selectedIndex = index;
        int childCount = this.tabContainer.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View child = this.tabContainer.getChildAt(j);
            if ((child != null) && ((child instanceof TabItemView))) {
                if (index == ((TabItemView) child).tabIndex) {
                    this.currentTab = ((TabItemView) child);
                    child.setSelected(true);
                    ((TabItemView) child).onSelected();
                    if (this.centerBackgroundRes != 0)
                        child.setBackgroundResource(this.centerBackgroundRes);
                    // The content description is reset to the visible text on every tab, selected
                    // or not.
                    child.setContentDescription(this.currentTab.getText());
                    scheduleScrollToTab((TabItemView) child);
                } else {
                    ((TabItemView) child).onUnselected();
                    child.setContentDescription(((TabItemView) child).getText());
                    child.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * Cancels any pending scroll so only the latest selection scrolls, then posts so positions
     * from the current layout pass are used. A null tab is ignored. The runnable clears the field
     * after it runs, so reattaching does not repeat it.
     */
    private void scheduleScrollToTab(final TabItemView tabItemView) {
        if (tabItemView != null) {
            if (this.scrollRunnable != null)
                removeCallbacks(this.scrollRunnable);
            this.scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (tabItemView != null) {
                        TabIndicator.this.smoothScrollToTab(tabItemView);
                        TabIndicator.this.scrollRunnable = null;
                    }
                }
            };
            post(this.scrollRunnable);
        }
    }

    /**
     * Returns the offset that centres the view on the screen, allowing for this view's left margin
     * and centerPadding. For example, screen 1080, margin 0, left 600, width 200 and padding 10
     * give 600 - (540 - 0 - 100 - 10) = 170. The layout params must be RelativeLayout params. A
     * null view gives 0.
     */
    private int computeScrollX(View view) {
        int scrollX;
        if (view == null) {
            scrollX = 0;
        } else {
            int leftMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin;
            scrollX = view.getLeft() - (SystemUtil.getScreenWidth() / 2 - leftMargin - view.getWidth() / 2 - this.centerPadding);
        }
        return scrollX;
    }

    /**
     * Three cases. A tab starting within the first (viewWidth - tabWidth) / 2 px scrolls to 0. A
     * tab with more than (viewWidth + tabWidth) / 2 px of content to its right is centred.
     * Otherwise the view scrolls to its far end (maxScrollX), but only when the content is wider
     * than the view.
     */
    private void smoothScrollToTab(TabItemView tabItemView) {
        int containerRight = this.tabContainer.getRight();
        int contentToRight = containerRight - tabItemView.getLeft();
        int viewWidth = getWidth();
        int maxScrollX = containerRight - viewWidth;
        int tabWidth = tabItemView.getWidth();
        // Example with viewWidth 1080 and tabWidth 200: tabs starting at or before 440 scroll to
        // 0. Left 600 with container right 1500 leaves 900, which is above 640, so the tab is
        // centred. Left 1300 leaves 200, so the view scrolls to maxScrollX 420.
        if (tabItemView.getLeft() > (viewWidth - tabWidth) / 2) {
            if (contentToRight > (viewWidth + tabWidth) / 2) {
                smoothScrollTo(computeScrollX(tabItemView), 0);
            } else if (viewWidth < containerRight) {
                smoothScrollTo(maxScrollX, 0);
            }
        } else {
            smoothScrollTo(0, 0);
        }
    }

    /**
     * Scans every tab whose text equals title and tests only its right edge against the current
     * scroll window, inclusive at both ends. For example, scrollX 300 and width 1080 give a window
     * up to 1380, so right edge 1400 gives false. The last match wins, and no match gives false.
     */
    public boolean isTabHotDotInScreen(String title) {
        boolean isInScreen = false;
        for (int j = 0; j < this.tabContainer.getChildCount(); j++) {
            TabItemView tabItemView = (TabItemView) this.tabContainer.getChildAt(j);
            if (tabItemView.getText().equals(title)) {
                int rightPos = tabItemView.getLeft() + tabItemView.getMeasuredWidth();
                int scrollX = getScrollX();
                if (scrollX > rightPos) {
                    isInScreen = false;
                } else if (rightPos > scrollX + getMeasuredWidth())
                    isInScreen = false;
                else
                    isInScreen = true;
                Logger.t("red_hot_isTabHotDotInScreen_" + title).normalLog("screenXPos: " + scrollX + "\nrightPos:" + rightPos + "\nmeaWidth:" + getMeasuredWidth() + "result:" + isInScreen);
            }
        }
        return isInScreen;
    }

    /**
     * The window is placed around the selected tab, not the current scroll position. A child must
     * exist at selectedIndex whenever some title matches, or the null reference throws. For
     * example, a selected tab spanning 400 to 600 with half 440 accepts right edges between -40
     * and 1040.
     */
    public boolean tabClickHotDotInScreen(String title) {
        TabItemView currTabView = (TabItemView) this.tabContainer.getChildAt(this.selectedIndex);
        boolean isInScreen = false;
        for (int i = 0; i < this.tabContainer.getChildCount(); i++) {
            TabItemView tabView = (TabItemView) this.tabContainer.getChildAt(i);
            if (tabView.getText().equals(title)) {
                // halfScrollViewWidth is the space on each side of the selected tab if that tab
                // were centred. Example: view 1080 and tab 200 gives 440. The test treats the
                // target as visible when its right edge falls inside that centred window.
                int halfScrollViewWidth = (getMeasuredWidth() - currTabView.getMeasuredWidth()) / 2;
                if (currTabView.getRight() + halfScrollViewWidth > tabView.getRight() && currTabView.getLeft() - halfScrollViewWidth < tabView.getRight())
                    isInScreen = true;
                else
                    isInScreen = false;
                Logger.t("red_hot_tabClickHotDotInScreen_" + title).normalLog("halfSrollViewWidth:" + halfScrollViewWidth + "\n" + "currTabView.getRight(): " + currTabView.getRight() + "\n" + "tabView.getRight():" + tabView.getRight() + "\n" + "currTabView.getLeft(): " + currTabView.getLeft());
                Logger.t("red_hot_tabClickHotDotInScreen_" + title).normalLog("result:" + isInScreen);
            }
        }
        return isInScreen;
    }

    private static final float OVER_SCROLL_RATIO = 0.4F;
    private static final int OVER_SCROLL_LIMIT = 100;
    private static final int DEFAULT_ITEM_WIDTH = -2;
    /**
     * The only child of the scroll view, and the holder of all tab views.
     */
    private final LinearLayout tabContainer;
    private int itemWidth;
    private int itemHeight;
    private int iconTextPadding;
    private int textLeftRightPadding;
    private int textColor;
    private int selectedTextColor;
    private float textSize;
    /**
     * Defaults to 0, so the first tab is selected until another index is set.
     */
    private int selectedIndex;
    /**
     * Chooses the analytics event names in the click listener. Values other than FIRST_TAB and
     * SECOND_TAB record no click event.
     */
    private int pageType;
    /**
     * Set by setCurrentItem and scrollToTab to the tab last selected or jumped to.
     */
    private TabItemView currentTab;
    private TabAdapter adapter;
    private int lastTouchX;
    private int hintLeft;
    private int hintTop;
    private int hintSize;
    private int itemPadding;
    private int centerPadding;
    private int textPaddingBottom;
    private OnTabItemSelectedListener itemSelectedListener;
    private OnTabTouchUpListener tabTouchUpListener;
    private OnTabItemClickInterceptListener itemClickInterceptListener;
    private OnTabFullScreenListener fullScreenListener;
    /**
     * Passed as the third argument of onTabItemSelected. It is false only while
     * selectedItemWithCallBack is running the click path.
     */
    private boolean shouldNotifyListener = true;
    private int centerBackgroundRes;
    /**
     * The single pending smooth-scroll task, or null when none is waiting.
     */
    private Runnable scrollRunnable;
    /**
     * Order matters here. The veto is checked first. The hint analytics must run before
     * setCurrentItem, because onSelected hides the hint unless keepStartUpRedDot is set. The
     * selection listener fires only when the index changed, and the flag is reset last.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TabIndicator.TabItemView tabItemView = (TabIndicator.TabItemView) view;
            int oldIndex = TabIndicator.this.selectedIndex;
            int newIndex = tabItemView.tabIndex;
            if ((TabIndicator.this.itemClickInterceptListener != null) && (TabIndicator.this.itemClickInterceptListener.onTabItemClickIntercept(TabIndicator.this.selectedIndex, newIndex)))
                return;
            if (tabItemView.getHintImgVisible()) {
                if (TabIndicator.this.pageType == FIRST_TAB) {
                    Map params = new HashMap();
                    params.put("content_ck", tabItemView.getText());
                    OmegaSDK.trackEvent("theone_ppx_home12_ck", "", params);
                } else if (TabIndicator.this.pageType == SECOND_TAB) {
                    Map params = new HashMap();
                    params.put("content_ck", tabItemView.getText());
                    OmegaSDK.trackEvent("theone_ppx_home13_ck", "", params);
                }
            }
            if (TabIndicator.this.pageType == FIRST_TAB) {
                HashMap params = new HashMap();
                params.put("content", tabItemView.getText());
                OmegaSDK.trackEvent("theone_ppx_home03_ck", "", params);
            } else if (TabIndicator.this.pageType == SECOND_TAB) {
                HashMap params = new HashMap();
                params.put("content", tabItemView.getText());
                OmegaSDK.trackEvent("theone_ppx_home04_ck", "", params);
            }
            TabIndicator.this.setCurrentItem(newIndex);
            if ((oldIndex != newIndex) && (TabIndicator.this.itemSelectedListener != null))
                TabIndicator.this.itemSelectedListener.onTabItemSelected(view, newIndex, TabIndicator.this.shouldNotifyListener);
            TabIndicator.this.shouldNotifyListener = true;
        }
    };

    /**
     * Every method has a default, and getCount returns 0, so a subclass must override getCount,
     * and usually getTitle, before any tab appears.
     */
    public static abstract class TabAdapter {
        public CharSequence getTitle(int position) {
            return null;
        }

        public Drawable getIconResId(int position) {
            return null;
        }

        public Drawable getLightIconResId(int position) {
            return null;
        }

        public String getLightIconUrl(int position) {
            return null;
        }

        public Drawable getHintImgId(int position) {
            return null;
        }

        public String getHintImgIconUrl(int position) {
            return "";
        }

        public boolean isKeepStartUpRedDot(int position) {
            return false;
        }

        public String getGrayIconUrl(int position) {
            return null;
        }

        /**
         * -1 is the sentinel that notifyDataSetChanged treats as "keep the default colour".
         */
        public int getTextColor(int position) {
            return -1;
        }

        public int getCount() {
            return 0;
        }
    }

    /**
     * An inner class, so it reads the indicator's size, padding and colour fields directly. Its
     * unselected colour is copied from the indicator when the tab is constructed.
     */
    class TabItemView extends RelativeLayout {
        private TextView textView;
        private ImageView hintImg;
        private Drawable icon;
        private Drawable lightIcon;
        private String grayIconUrl;
        private String lightIconUrl;
        private Drawable netGrayDrawable;
        private Drawable netLightDrawable;
        private int textColor = TabIndicator.this.textColor;
        private int tabIndex;
        boolean selected;
        private boolean keepStartUpRedDot;

        public TabItemView(int index, int tabCount, Context context) {
            super(context);
            this.textView = new TextView(context);
            // Padding, text size and icon padding come from the outer indicator's attributes. Size
            // unit 0 means pixels.
            this.textView.setPadding(textLeftRightPadding, 0, textLeftRightPadding, textPaddingBottom);
            this.textView.setTextSize(0, textSize);
            this.textView.setTextColor(this.textColor);
            this.textView.setCompoundDrawablePadding(iconTextPadding);
            this.textView.setSingleLine();
            this.textView.setGravity(Gravity.CENTER_VERTICAL);
            this.textView.setId(R.id.text);
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With more than 4 tabs, the first and last texts are centred only vertically, so they
            // sit against the start edge.
            if (tabCount > 4) {
                if (index != 0 && index != tabCount - 1)
                    textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                else
                    textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            this.textView.setLayoutParams(textLayoutParams);
            addView(this.textView);
            // The hint is hintSize square, offset by hintTop from the top, and starts VISIBLE, so
            // every new tab reports a visible hint until something hides it.
            this.hintImg = new ImageView(context);
            RelativeLayout.LayoutParams hintLayoutParams = new RelativeLayout.LayoutParams(hintSize, hintSize);
            hintLayoutParams.topMargin = hintTop;
            // The hint on the first and last tab aligns to the text's right edge rather than the
            // tab's, whatever the tab count.
            if (index != 0 && index != tabCount - 1)
                hintLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            else
                hintLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.text);
            this.hintImg.setLayoutParams(hintLayoutParams);
            this.hintImg.setVisibility(VISIBLE);
            addView(this.hintImg);
        }

        public void setText(CharSequence text) {
            this.textView.setText(text);
        }

        /**
         * Returns a String copy of the text. It is the key for the title comparisons in the
         * hot-dot checks and the value for analytics.
         */
        public String getText() {
            return this.textView.getText().toString();
        }

        public void setIcon(Drawable drawable) {
            this.icon = drawable;
        }

        public void setLightIcon(Drawable drawable) {
            this.lightIcon = drawable;
        }

        public void setHintImg(Drawable drawable) {
            this.hintImg.setImageDrawable(drawable);
            this.hintImg.setVisibility(View.VISIBLE);
        }

        /**
         * The image is made visible before the asynchronous Glide load, so it shows as visible
         * even while still empty.
         */
        public void setHintIconUrl(String url) {
            this.hintImg.setVisibility(VISIBLE);
            if (!TextUtil.isEmpty(url))
                Glide.with(getContext()).load(url).into(this.hintImg);
        }

        public void setGrayIconUrl(String url) {
            this.grayIconUrl = url;
        }

        public void setLightIconUrl(String url) {
            this.lightIconUrl = url;
        }

        public void setNetGrayDrawable(Drawable drawable) {
            this.netGrayDrawable = drawable;
        }

        public void setNetLightDrawable(Drawable drawable) {
            this.netLightDrawable = drawable;
        }

        /**
         * Only VISIBLE counts. INVISIBLE and GONE both report false.
         */
        public boolean getHintImgVisible() {
            return this.hintImg.getVisibility() == View.VISIBLE;
        }

        /**
         * INVISIBLE keeps the hint's layout space, so hiding it does not shift the text.
         */
        public void hideHintImg() {
            this.hintImg.setVisibility(View.INVISIBLE);
        }

        /**
         * The colour is stored as the unselected colour that onUnselected restores. Selected tabs
         * always use selectedTextColor.
         */
        public void setTextColor(int color) {
            this.textColor = color;
            this.textView.setTextColor(color);
        }

        /**
         * The network light drawable is set after the local one, so it wins when both exist. Icons
         * go at the start of the text. The hint is hidden on selection unless keepStartUpRedDot is
         * set.
         */
        final void onSelected() {
            this.selected = true;
            if (this.lightIcon != null)
                this.textView.setCompoundDrawablesWithIntrinsicBounds(this.lightIcon, null, null, null);
            if (this.netLightDrawable != null)
                this.textView.setCompoundDrawablesWithIntrinsicBounds(this.netLightDrawable, null, null, null);
            this.textView.setTextColor(selectedTextColor);
            if ((this.hintImg.getVisibility() == View.VISIBLE) && (!this.keepStartUpRedDot))
                this.hintImg.setVisibility(View.INVISIBLE);
        }

        /**
         * The network grey drawable overrides the local icon in the same way. The hint is left
         * untouched.
         */
        final void onUnselected() {
            this.selected = false;
            if (this.icon != null)
                this.textView.setCompoundDrawablesWithIntrinsicBounds(this.icon, null, null, null);
            if (this.netGrayDrawable != null)
                this.textView.setCompoundDrawablesWithIntrinsicBounds(this.netGrayDrawable, null, null, null);
            this.textView.setTextColor(this.textColor);
        }

        public boolean isKeepStartUpRedDot2() {
            return this.keepStartUpRedDot;
        }

        public void setKeepStartUpRedDot(boolean keepStartUpRedDot) {
            this.keepStartUpRedDot = keepStartUpRedDot;
        }
    }

    /**
     * Called once per setAdapter after the first layout, with the pageType given to setAdapter.
     */
    public static abstract interface OnTabFullScreenListener {
        public abstract void onTabFullScreen(int pageType);

        public abstract void onTabNoFullScreen(int pageType);
    }

    /**
     * Returning true cancels the click before analytics, restyling and notification. fromIndex is
     * the current selectedIndex.
     */
    public static abstract interface OnTabItemClickInterceptListener {
        public abstract boolean onTabItemClickIntercept(int fromIndex, int toIndex);
    }

    /**
     * Fired on ACTION_UP in onTouchEvent, before the scroll view processes that event.
     */
    public static abstract interface OnTabTouchUpListener {
        public abstract void onTabTouchUp();
    }

    /**
     * fromTouch carries shouldNotifyListener. It is true for real clicks and performItemClicked,
     * and false for selectedItemWithCallBack.
     */
    public static abstract interface OnTabItemSelectedListener {
        public abstract void onTabItemSelected(View view, int index, boolean fromTouch);
    }

    /**
     * Fetches one bitmap from the URL on a background thread. The anonymous subclasses in
     * createTabItem apply the result on the UI thread.
     */
    class IconLoadTask extends AsyncTask<Context, Integer, Bitmap> {
        private String imageUrl;

        public IconLoadTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(Context... contexts) {
            return loadBitmap(contexts);
        }

        /**
         * Returns null when the context is null, when the URL is empty, or when the blocking Glide
         * get is interrupted or fails. The callers ignore a null bitmap.
         */
        protected Bitmap loadBitmap(Context... contexts) {
            Bitmap bitmap = null;
            if ((contexts[0] != null) && (!TextUtil.isEmpty(this.imageUrl))) {
                try {
                    Logger.t("tab_debug").normalLog("Glide start to get bitmap: " + this.imageUrl);
                    return Glide.with(contexts[0]).load(this.imageUrl).asBitmap().into(-1, -1).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }
    }

    /**
     * pageType values passed to setAdapter. They choose the analytics events and are forwarded to
     * OnTabFullScreenListener.
     */
    public static final int SECOND_TAB = 2;
    public static final int FIRST_TAB = 1;
}
