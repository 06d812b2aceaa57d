package com.didi.sdk.home.navibar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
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
    public static final int ELIMINATE_BOUND_PADDING_TAB_COUNT = 4;

    public TabIndicator(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.TabIndication);
        this.iconTextPadding = localTypedArray.getDimensionPixelSize(R.styleable.TabIndication_item_text_icon_padding, 10);
        // The default is 3 dp converted to pixels.
        this.textLeftRightPadding = localTypedArray.getDimensionPixelSize(R.styleable.TabIndication_item_text_padding_left_right, (int) (3.0F * getContext().getResources().getDisplayMetrics().density));
        // The defaults are -2 (WRAP_CONTENT) for width and -1 (MATCH_PARENT) for height.
        this.itemWidth = localTypedArray.getDimensionPixelSize(R.styleable.TabIndication_item_width, -2);
        this.itemHeight = localTypedArray.getDimensionPixelSize(R.styleable.TabIndication_item_height, -1);
        this.textSize = localTypedArray.getDimension(R.styleable.TabIndication_item_text_size, 14.0F);
        // The defaults are opaque black for normal text and opaque red for selected text.
        this.textColor = localTypedArray.getColor(R.styleable.TabIndication_item_text_color, -16777216);
        this.selectedTextColor = localTypedArray.getColor(R.styleable.TabIndication_item_text_selected_color, -65536);
        this.hintLeft = localTypedArray.getDimensionPixelSize(R.styleable.TabIndication_item_hint_left, 50);
        this.hintTop = localTypedArray.getDimensionPixelSize(R.styleable.TabIndication_item_hint_top, 50);
        this.hintSize = localTypedArray.getDimensionPixelSize(R.styleable.TabIndication_item_hint_size, -2);
        this.itemPadding = localTypedArray.getDimensionPixelSize(R.styleable.TabIndication_item_padding, 0);
        this.centerPadding = localTypedArray.getDimensionPixelSize(R.styleable.TabIndication_item_center_padding, 0);
        this.textPaddingBottom = localTypedArray.getDimensionPixelSize(R.styleable.TabIndication_item_text_padding_bottom, 0);
        localTypedArray.recycle();
        Logger.t("tabinfo").normalLog(" mTabItemIconPadding " + this.iconTextPadding + " mTabItemTextPadding " + this.textLeftRightPadding + " mTabItemWidth " + this.itemWidth + " mTabItemTextPaddingBottom " + this.textPaddingBottom);
        Logger.t("tabinfo").normalLog(" mTabItemTextSize " + this.textSize + " mTabItemTextColor " + this.textColor + " density " + getContext().getResources().getDisplayMetrics().density);
        this.tabContainer = new LinearLayout(paramContext);
        // The container fills the width (-1) and uses itemHeight. Gravity 16 is CENTER_VERTICAL.
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, this.itemHeight);
        localLayoutParams.gravity = 16;
        addView(this.tabContainer, localLayoutParams);
    }

    public TabIndicator(Context paramContext) {
        this(paramContext, null);
    }

    public void setCenterBg(int paramInt) {
        this.centerBackgroundRes = paramInt;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This re-posts a scroll that was removed by onDetachedFromWindow before it could run.
        if (this.scrollRunnable != null)
            post(this.scrollRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.scrollRunnable != null)
            removeCallbacks(this.scrollRunnable);
    }

    @Override
    protected boolean overScrollBy(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, boolean paramBoolean) {
        // The second and eighth arguments of View.overScrollBy are the vertical delta and the
        // vertical over-scroll limit. The delta is scaled to 40% and truncated, so a delta of 10
        // becomes 4. If truncation gives 0, as with a delta of 2, the raw delta is kept so that
        // small drags still move. The limit is always forced to 100 px.
        int i = (int) (0.4F * paramInt2);
        return super.overScrollBy(paramInt1, i == 0 ? paramInt2 : i, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, 100, paramBoolean);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        this.lastTouchX = (int) paramMotionEvent.getX();
        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // Action 1 is ACTION_UP. The listener fires before the scroll view handles the event.
        if (paramMotionEvent.getAction() == 1 && this.tabTouchUpListener != null) {
            Logger.t("red_hot").normalLog("on tab touch up");
            this.tabTouchUpListener.onTabTouchUp();
        }
        return super.onTouchEvent(paramMotionEvent);
    }

    @Deprecated
    public void performItemClicked(int paramInt) {
        TabItemView localTabItemView = (TabItemView) this.tabContainer.getChildAt(paramInt);
        // The click is skipped for the already-selected tab, but the tracking event is still sent
        // whenever the tab exists.
        if ((this.selectedIndex != paramInt) && (localTabItemView != null))
            localTabItemView.performClick();
        if (localTabItemView != null) {
            Map<String, Object> localMap = new HashMap<>();
            localMap.put("content_ck", localTabItemView.getText());
            OmegaSDK.trackEvent("theone_ppx_home11_ck", "", localMap);
        }
    }

    public void selectedItemWithCallBack(int paramInt) {
        TabItemView localTabItemView = (TabItemView) this.tabContainer.getChildAt(paramInt);
        if ((this.selectedIndex != paramInt) && (localTabItemView != null)) {
            // The flag is cleared before the shared click path runs, so onTabItemSelected receives
            // false for this programmatic selection. It is set back to true once the click path
            // finishes.
            this.shouldNotifyListener = false;
            // This runs the same path as a user click: the intercept check, tracking events,
            // setCurrentItem and the selection listener.
            this.tabClickListener.onClick(localTabItemView);
            this.shouldNotifyListener = true;
        }
    }

    public void selectedItemNoCallBack(int paramInt) {
        // This updates the visuals and scroll without notifying any listener. It does nothing if
        // the index is already selected.
        if (this.selectedIndex != paramInt) {
            this.selectedIndex = paramInt;
            setCurrentItem(paramInt);
        }
    }

    public void setTabRedDotVisibility(int paramInt1, int paramInt2) {
        TabItemView localTabItemView = (TabItemView) this.tabContainer.getChildAt(paramInt1);
        // Any non-zero second argument hides the hint. Zero never shows it again.
        if ((localTabItemView != null) && (paramInt2 != 0))
            localTabItemView.hideHintImg();
    }

    public boolean isTabRedDotShown(int paramInt) {
        TabItemView localTabItemView = (TabItemView) this.tabContainer.getChildAt(paramInt);
        // An index with no tab reports the dot as shown.
        return localTabItemView != null ? localTabItemView.getHintImgVisible() : true;
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener paramOnTabItemSelectedListener) {
        this.itemSelectedListener = paramOnTabItemSelectedListener;
    }

    public void setOnTabTouchUpListener(OnTabTouchUpListener paramOnTabTouchUpListener) {
        this.tabTouchUpListener = paramOnTabTouchUpListener;
    }

    public void setOnTabItemClickInterceptListener(OnTabItemClickInterceptListener paramOnTabItemClickInterceptListener) {
        this.itemClickInterceptListener = paramOnTabItemClickInterceptListener;
    }

    public void setOnTabFullScreenListener(OnTabFullScreenListener paramOnTabFullScreenListener) {
        this.fullScreenListener = paramOnTabFullScreenListener;
    }

    /**
     * This only stores the index. Tab visuals follow it at the next notifyDataSetChanged or
     * setCurrentItem.
     */
    public void setSelectedIndex(int paramInt) {
        this.selectedIndex = paramInt;
    }

    public void setAdapter(TabAdapter paramAdapter, int paramInt) {
        if (paramAdapter == null)
            throw new IllegalStateException("does not have adapter instance.");
        this.adapter = paramAdapter;
        this.pageType = paramInt;
        notifyDataSetChanged(true);
        // This one-shot listener removes itself first, so it runs only after the first layout
        // following setAdapter. Damping is enabled then, and the listener is told whether the tabs
        // overflow the screen.
        this.tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TabIndicator.this.tabContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                TabIndicator.this.setDampable(true);
                if (TabIndicator.this.shouldMoveContent()) {
                    if (TabIndicator.this.fullScreenListener != null)
                        TabIndicator.this.fullScreenListener.onTabFullScreen(paramInt);
                } else if (TabIndicator.this.fullScreenListener != null)
                    TabIndicator.this.fullScreenListener.onTabNoFullScreen(paramInt);
            }
        });
    }

    private boolean shouldMoveContent() {
        // Compares the full footprint (padding, measured content and margins) with the screen
        // width. Example: no padding, content 1100, margins 16 + 16 gives 1132 > 1080, so this
        // returns true. The layout params must be MarginLayoutParams.
        int i = getPaddingLeft() + this.tabContainer.getMeasuredWidth() + getPaddingRight();
        ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int j = localMarginLayoutParams.leftMargin + localMarginLayoutParams.rightMargin;
        int k = getContext().getResources().getDisplayMetrics().widthPixels;
        Logger.t("tab_debug").normalLog("tabWidth:" + i + "\nleftmargin: " + localMarginLayoutParams.leftMargin + "\nrightmargin: " + localMarginLayoutParams.rightMargin + "\nscreenwidth: " + k);
        return i + j > k;
    }

    public void notifyDataSetChanged(boolean paramBoolean) {
        if (this.adapter == null)
            throw new IllegalStateException("does not have adapter instance.");
        // Every tab view is rebuilt, so icon downloads and hint loads start again for each tab.
        this.tabContainer.removeAllViews();
        int i = this.adapter.getCount();
        if (i > 0) {
            TabItemView localTabItemView1 = null;
            for (int j = 0; j < i; j++) {
                CharSequence str1 = this.adapter.getTitle(j);
                if (str1 == null)
                    str1 = "ssss";
                Object localObject1 = this.adapter.getIconResId(j);
                if (localObject1 == null)
                    localObject1 = null;
                Object localObject2 = this.adapter.getLightIconResId(j);
                if (localObject2 == null)
                    localObject2 = null;
                Object localObject3 = this.adapter.getHintImgId(j);
                if (localObject3 == null)
                    localObject3 = null;
                String str2 = this.adapter.getHintImgIconUrl(j);
                boolean bool = this.adapter.isKeepStartUpRedDot(j);
                int k = this.adapter.getTextColor(j);
                String str3 = this.adapter.getGrayIconUrl(j);
                String str4 = this.adapter.getLightIconUrl(j);
                TabItemView localTabItemView2 = createTabItem(j, i, str1, (Drawable) localObject1, (Drawable) localObject2, (Drawable) localObject3, str3, str4, bool, str2);
                // An adapter colour of -1 means "keep the default", so opaque white, which is also
                // -1, cannot be chosen this way.
                if (k != -1)
                    localTabItemView2.setTextColor(k);
                if (this.selectedIndex == localTabItemView2.tabIndex) {
                    if (this.centerBackgroundRes != 0) {
                    }
                    localTabItemView2.onSelected();
                    localTabItemView1 = localTabItemView2;
                } else {
                    localTabItemView2.onUnselected();
                    localTabItemView2.setBackgroundDrawable(null);
                }
            }
            requestLayout();
            final TabItemView localTabItemView3 = localTabItemView1;
            // With false, the view jumps to the selected tab 500 ms later without touching
            // selection state. With true, which is what setAdapter passes, setCurrentItem is
            // posted so that it runs after the new children have been laid out and their positions
            // are valid.
            if (!paramBoolean) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TabIndicator.this.scrollToTab(localTabItemView3);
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

    private void scrollToTab(TabItemView paramTabItemView) {
        // Jumps without animation. A null tab scrolls back to 0.
        this.currentTab = paramTabItemView;
        scrollTo(computeScrollX(paramTabItemView), 0);
    }

    private TabItemView createTabItem(int paramInt1, int paramInt2, CharSequence paramCharSequence, Drawable paramDrawable1, Drawable paramDrawable2, Drawable paramDrawable3, String paramString1, String paramString2, boolean paramBoolean, String paramString3) {
        TabItemView localTabItemView = new TabItemView(paramInt1, paramInt2, getContext());
        localTabItemView.tabIndex = paramInt1;
        localTabItemView.setFocusable(true);
        localTabItemView.setText(paramCharSequence);
        localTabItemView.setContentDescription(paramCharSequence);
        localTabItemView.setKeepStartUpRedDot(paramBoolean);
        // The 4 here matches ELIMINATE_BOUND_PADDING_TAB_COUNT. With more than 4 tabs, the first
        // tab drops its left padding and the last drops its right padding, so the row starts and
        // ends flush.
        if (paramInt2 > 4) {
            if (paramInt1 == 0)
                localTabItemView.setPadding(0, 0, this.centerPadding, 0);
            else if (paramInt1 == paramInt2 - 1)
                localTabItemView.setPadding(this.centerPadding, 0, 0, 0);
            else
                localTabItemView.setPadding(this.centerPadding, 0, this.centerPadding, 0);
        } else {
            localTabItemView.setPadding(this.centerPadding, 0, this.centerPadding, 0);
        }
        localTabItemView.setOnClickListener(this.tabClickListener);
        if (paramDrawable1 != null)
            localTabItemView.setIcon(paramDrawable1);
        if (paramDrawable2 != null)
            localTabItemView.setLightIcon(paramDrawable2);
        // A hint URL takes priority over the hint drawable, but either path requires the adapter
        // to supply a non-null hint drawable.
        if ((paramDrawable3 != null) && (TextUtil.isEmpty(paramString3)))
            localTabItemView.setHintImg(paramDrawable3);
        if ((paramDrawable3 != null) && (!TextUtil.isEmpty(paramString3)))
            localTabItemView.setHintIconUrl(paramString3);
        if (!TextUtil.isEmpty(paramString1)) {
            localTabItemView.setGrayIconUrl(paramString1);
            // onPostExecute runs on the main thread. The downloaded gray icon is redrawn
            // immediately only if the tab is currently unselected; otherwise it appears on the
            // next onUnselected.
            new IconLoadTask(paramString1) {
                @Override
                protected void onPostExecute(Bitmap paramAnonymousBitmap) {
                    applyGrayBitmap(paramAnonymousBitmap);
                }

                protected void applyGrayBitmap(Bitmap paramAnonymousBitmap) {
                    if ((localTabItemView != null) && (paramAnonymousBitmap != null)) {
                        Logger.t("tab_debug").normalLog("get btimap : " + paramString1);
                        BitmapDrawable localBitmapDrawable = new BitmapDrawable(paramAnonymousBitmap);
                        localTabItemView.setNetGrayDrawable(localBitmapDrawable);
                        if (!localTabItemView.selected)
                            localTabItemView.onUnselected();
                    }
                }
            }
                    .execute(new Context[]{getContext()});
        }
        if (!TextUtil.isEmpty(paramString2)) {
            localTabItemView.setLightIconUrl(paramString2);
            // The light icon is redrawn immediately only if the tab is currently selected.
            new IconLoadTask(paramString2) {
                @Override
                protected void onPostExecute(Bitmap paramAnonymousBitmap) {
                    applyLightBitmap(paramAnonymousBitmap);
                }

                protected void applyLightBitmap(Bitmap paramAnonymousBitmap) {
                    if ((localTabItemView != null) && (paramAnonymousBitmap != null)) {
                        Logger.t("tab_debug").normalLog("get btimap : " + paramString2);
                        BitmapDrawable localBitmapDrawable = new BitmapDrawable(paramAnonymousBitmap);
                        localTabItemView.setNetLightDrawable(localBitmapDrawable);
                        if (localTabItemView.selected)
                            localTabItemView.onSelected();
                    }
                }
            }
                    .execute(new Context[]{getContext()});
        }
        int i = this.itemWidth;
        // This shrinks the edge tabs by the one centerPadding they dropped above. It applies only
        // when there are more than 4 tabs.
        if (paramInt2 > 4 && (paramInt1 == 0 || paramInt1 == paramInt2 - 1))
            i = this.itemWidth - this.centerPadding;
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i, -1);
        this.tabContainer.addView(localTabItemView, localLayoutParams);
        return localTabItemView;
    }

    private void setCurrentItem(int paramInt) {
        this.selectedIndex = paramInt;
        int i = this.tabContainer.getChildCount();
        for (int j = 0; j < i; j++) {
            View localView = this.tabContainer.getChildAt(j);
            if ((localView != null) && ((localView instanceof TabItemView))) {
                if (paramInt == ((TabItemView) localView).tabIndex) {
                    this.currentTab = ((TabItemView) localView);
                    localView.setSelected(true);
                    ((TabItemView) localView).onSelected();
                    if (this.centerBackgroundRes != 0)
                        localView.setBackgroundResource(this.centerBackgroundRes);
                    localView.setContentDescription(this.currentTab.getText());
                    scheduleScrollToTab((TabItemView) localView);
                } else {
                    ((TabItemView) localView).onUnselected();
                    localView.setContentDescription(((TabItemView) localView).getText());
                    localView.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * Any pending scroll is cancelled, so only the latest selection scrolls. Posting defers the
     * scroll until after layout.
     */
    private void scheduleScrollToTab(final TabItemView paramTabItemView) {
        if (paramTabItemView != null) {
            if (this.scrollRunnable != null)
                removeCallbacks(this.scrollRunnable);
            this.scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (paramTabItemView != null) {
                        TabIndicator.this.smoothScrollToTab(paramTabItemView);
                        // The runnable clears itself only after it has run. A scroll still pending
                        // at detach is therefore posted again by onAttachedToWindow.
                        TabIndicator.this.scrollRunnable = null;
                    }
                }
            };
            post(this.scrollRunnable);
        }
    }

    private int computeScrollX(View paramView) {
        int i;
        if (paramView == null) {
            i = 0;
        } else {
            // The parent must give this view RelativeLayout params, otherwise the cast throws.
            int j = ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin;
            // Chooses the scroll offset that puts the tab's centre at the screen centre, allowing
            // for this view's left margin and centerPadding. Example: screen 1080, left margin 0,
            // centerPadding 0, tab left 600 and width 200 gives 600 - (540 - 0 - 100 - 0) = 160.
            i = paramView.getLeft() - (SystemUtil.getScreenWidth() / 2 - j - paramView.getWidth() / 2 - this.centerPadding);
        }
        return i;
    }

    /**
     * Three cases, with k as the view width, n as the tab width and i as the container's right
     * edge. A tab starting within the first (k - n) / 2 px scrolls to 0. A tab with more than (k +
     * n) / 2 px of content to its right is centred. Otherwise the view scrolls to its far end (i -
     * k), but only when the content is wider than the view.
     */
    private void smoothScrollToTab(TabItemView paramTabItemView) {
        int i = this.tabContainer.getRight();
        int j = i - paramTabItemView.getLeft();
        int k = getWidth();
        int m = i - k;
        int n = paramTabItemView.getWidth();
        if (paramTabItemView.getLeft() > (k - n) / 2) {
            if (j > (k + n) / 2) {
                smoothScrollTo(computeScrollX(paramTabItemView), 0);
            } else if (k < i) {
                smoothScrollTo(m, 0);
            }
        } else {
            smoothScrollTo(0, 0);
        }
    }

    public boolean isTabHotDotInScreen(String paramString) {
        boolean isInScreen = false;
        for (int j = 0; j < this.tabContainer.getChildCount(); j++) {
            TabItemView localTabItemView = (TabItemView) this.tabContainer.getChildAt(j);
            // Tabs are matched by title. If several titles match, the last one decides the result.
            if (localTabItemView.getText().equals(paramString)) {
                int k = localTabItemView.getLeft() + localTabItemView.getMeasuredWidth();
                int i = getScrollX();
                // Only the tab's right edge is tested. The tab counts as on screen when that edge
                // lies within [scrollX, scrollX + width]. Example: scrollX 300, width 1080 and
                // right edge 1500 gives false.
                if (i > k) {
                    isInScreen = false;
                } else if (k > i + getMeasuredWidth())
                    isInScreen = false;
                else
                    isInScreen = true;
                Logger.t("red_hot_isTabHotDotInScreen_" + paramString).normalLog("screenXPos: " + i + "\nrightPos:" + k + "\nmeaWidth:" + getMeasuredWidth() + "result:" + isInScreen);
            }
        }
        return isInScreen;
    }

    public boolean tabClickHotDotInScreen(String paramString) {
        TabItemView localTabItemView1 = (TabItemView) this.tabContainer.getChildAt(this.selectedIndex);
        boolean isInScreen = false;
        for (int i = 0; i < this.tabContainer.getChildCount(); i++) {
            TabItemView localTabItemView2 = (TabItemView) this.tabContainer.getChildAt(i);
            if (localTabItemView2.getText().equals(paramString)) {
                // j is the space on each side of the selected tab if that tab were centred.
                // Example: view 1080 and tab 200 gives 440. The test treats the target as visible
                // when its right edge falls inside that centred window.
                int j = (getMeasuredWidth() - localTabItemView1.getMeasuredWidth()) / 2;
                if (localTabItemView1.getRight() + j > localTabItemView2.getRight() && localTabItemView1.getLeft() - j < localTabItemView2.getRight())
                    isInScreen = true;
                else
                    isInScreen = false;
                Logger.t("red_hot_tabClickHotDotInScreen_" + paramString).normalLog("halfSrollViewWidth:" + j + "\n" + "currTabView.getRight(): " + localTabItemView1.getRight() + "\n" + "tabView.getRight():" + localTabItemView2.getRight() + "\n" + "currTabView.getLeft(): " + localTabItemView1.getLeft());
                Logger.t("red_hot_tabClickHotDotInScreen_" + paramString).normalLog("result:" + isInScreen);
            }
        }
        return isInScreen;
    }

    private static final float OVER_SCROLL_RATIO = 0.4F;
    private static final int OVER_SCROLL_LIMIT = 100;
    private static final int DEFAULT_ITEM_WIDTH = -2;
    private final LinearLayout tabContainer;
    private int itemWidth;
    private int itemHeight;
    private int iconTextPadding;
    private int textLeftRightPadding;
    private int textColor;
    private int selectedTextColor;
    private float textSize;
    private int selectedIndex;
    private int pageType;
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
    private boolean shouldNotifyListener = true;
    private int centerBackgroundRes;
    private Runnable scrollRunnable;
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramAnonymousView) {
            TabIndicator.TabItemView localTabItemView = (TabIndicator.TabItemView) paramAnonymousView;
            int i = TabIndicator.this.selectedIndex;
            // The intercept listener gets the old and new index and can veto the whole click,
            // which also skips tracking.
            int j = localTabItemView.tabIndex;
            if ((TabIndicator.this.itemClickInterceptListener != null) && (TabIndicator.this.itemClickInterceptListener.onTabItemClickIntercept(TabIndicator.this.selectedIndex, j)))
                return;
            if (localTabItemView.getHintImgVisible()) {
                if (TabIndicator.this.pageType == 1) {
                    Map localMap2 = new HashMap();
                    localMap2.put("content_ck", localTabItemView.getText());
                    OmegaSDK.trackEvent("theone_ppx_home12_ck", "", localMap2);
                } else if (TabIndicator.this.pageType == 2) {
                    Map localMap1 = new HashMap();
                    localMap1.put("content_ck", localTabItemView.getText());
                    OmegaSDK.trackEvent("theone_ppx_home13_ck", "", localMap1);
                }
            }
            // Only page types 1 and 2 (FIRST_TAB, SECOND_TAB) send tracking events. A visible hint
            // image adds one more event before the content event.
            if (TabIndicator.this.pageType == 1) {
                HashMap localHashMap2 = new HashMap();
                localHashMap2.put("content", localTabItemView.getText());
                OmegaSDK.trackEvent("theone_ppx_home03_ck", "", localHashMap2);
            } else if (TabIndicator.this.pageType == 2) {
                HashMap localHashMap1 = new HashMap();
                localHashMap1.put("content", localTabItemView.getText());
                OmegaSDK.trackEvent("theone_ppx_home04_ck", "", localHashMap1);
            }
            // The selection is reapplied even when the same tab is tapped again. The listener is
            // notified only when the index actually changes.
            TabIndicator.this.setCurrentItem(j);
            if ((i != j) && (TabIndicator.this.itemSelectedListener != null))
                TabIndicator.this.itemSelectedListener.onTabItemSelected(paramAnonymousView, j, TabIndicator.this.shouldNotifyListener);
            TabIndicator.this.shouldNotifyListener = true;
        }
    };

    public static abstract class TabAdapter {
        public CharSequence getTitle(int paramInt) {
            return null;
        }

        public Drawable getIconResId(int paramInt) {
            return null;
        }

        public Drawable getLightIconResId(int paramInt) {
            return null;
        }

        public String getLightIconUrl(int paramInt) {
            return null;
        }

        public Drawable getHintImgId(int paramInt) {
            return null;
        }

        public String getHintImgIconUrl(int paramInt) {
            return "";
        }

        public boolean isKeepStartUpRedDot(int paramInt) {
            return false;
        }

        public String getGrayIconUrl(int paramInt) {
            return null;
        }

        public int getTextColor(int paramInt) {
            return -1;
        }

        public int getCount() {
            return 0;
        }
    }

    class TabItemView extends RelativeLayout {
        private TextView textView;
        private ImageView hintImg;
        private Drawable icon;
        private Drawable lightIcon;
        private String grayIconUrl;
        private String lightIconUrl;
        private Drawable netGrayDrawable;
        private Drawable netLightDrawable;
        /**
         * Starts from the indicator's default colour until setTextColor overrides it.
         */
        private int textColor = TabIndicator.this.textColor;
        private int tabIndex;
        boolean selected;
        private boolean keepStartUpRedDot;

        public TabItemView(int paramInt2, int paramInt3, Context context) {
            super(context);
            this.textView = new TextView(context);
            this.textView.setPadding(textLeftRightPadding, 0, textLeftRightPadding, textPaddingBottom);
            this.textView.setTextSize(0, textSize);
            this.textView.setTextColor(this.textColor);
            this.textView.setCompoundDrawablePadding(iconTextPadding);
            this.textView.setSingleLine();
            // Gravity 16 centres the single-line text vertically.
            this.textView.setGravity(16);
            this.textView.setId(R.id.text);
            RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            // The rule constants used here are 13 = CENTER_IN_PARENT and 15 = CENTER_VERTICAL.
            // With more than 4 tabs, the first and last texts are centred only vertically, so they
            // sit against the start edge.
            if (paramInt3 > 4) {
                if (paramInt2 != 0 && paramInt2 != paramInt3 - 1)
                    localLayoutParams.addRule(13);
                else
                    localLayoutParams.addRule(15);
            } else {
                localLayoutParams.addRule(13);
            }
            this.textView.setLayoutParams(localLayoutParams);
            addView(this.textView);
            this.hintImg = new ImageView(context);
            RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(hintSize, hintSize);
            localLayoutParams1.topMargin = hintTop;
            // The rule constants are 11 = ALIGN_PARENT_RIGHT and 7 = ALIGN_RIGHT. The hint on the
            // first and last tab aligns to the text's right edge rather than the tab's, whatever
            // the tab count.
            if (paramInt2 != 0 && paramInt2 != paramInt3 - 1)
                localLayoutParams1.addRule(11);
            else
                localLayoutParams1.addRule(7, R.id.text);
            this.hintImg.setLayoutParams(localLayoutParams1);
            // Hint images start visible even when no image is set. This counts as "shown" for
            // getHintImgVisible.
            this.hintImg.setVisibility(VISIBLE);
            addView(this.hintImg);
        }

        public void setText(CharSequence paramCharSequence) {
            this.textView.setText(paramCharSequence);
        }

        public String getText() {
            return this.textView.getText().toString();
        }

        public void setIcon(Drawable paramDrawable) {
            this.icon = paramDrawable;
        }

        public void setLightIcon(Drawable paramDrawable) {
            this.lightIcon = paramDrawable;
        }

        public void setHintImg(Drawable paramDrawable) {
            this.hintImg.setImageDrawable(paramDrawable);
            this.hintImg.setVisibility(View.VISIBLE);
        }

        public void setHintIconUrl(String paramString) {
            this.hintImg.setVisibility(VISIBLE);
            if (!TextUtil.isEmpty(paramString))
                Glide.with(getContext()).load(paramString).into(this.hintImg);
        }

        public void setGrayIconUrl(String paramString) {
            this.grayIconUrl = paramString;
        }

        public void setLightIconUrl(String paramString) {
            this.lightIconUrl = paramString;
        }

        public void setNetGrayDrawable(Drawable paramDrawable) {
            this.netGrayDrawable = paramDrawable;
        }

        public void setNetLightDrawable(Drawable paramDrawable) {
            this.netLightDrawable = paramDrawable;
        }

        public boolean getHintImgVisible() {
            return this.hintImg.getVisibility() == View.VISIBLE;
        }

        public void hideHintImg() {
            this.hintImg.setVisibility(View.INVISIBLE);
        }

        public void setTextColor(int paramInt) {
            this.textColor = paramInt;
            this.textView.setTextColor(paramInt);
        }

        /**
         * The network light drawable is applied after the local one, so it wins when both exist.
         * Selecting hides the hint unless keepStartUpRedDot is set.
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
         * The network gray drawable likewise overrides the local icon. The text returns to this
         * tab's own colour, not the indicator default.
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

        public void setKeepStartUpRedDot(boolean paramBoolean) {
            this.keepStartUpRedDot = paramBoolean;
        }
    }

    public static abstract interface OnTabFullScreenListener {
        public abstract void onTabFullScreen(int paramInt);

        public abstract void onTabNoFullScreen(int paramInt);
    }

    public static abstract interface OnTabItemClickInterceptListener {
        public abstract boolean onTabItemClickIntercept(int paramInt1, int paramInt2);
    }

    public static abstract interface OnTabTouchUpListener {
        public abstract void onTabTouchUp();
    }

    public static abstract interface OnTabItemSelectedListener {
        public abstract void onTabItemSelected(View paramView, int paramInt, boolean paramBoolean);
    }

    class IconLoadTask extends AsyncTask<Context, Integer, Bitmap> {
        private String imageUrl;

        public IconLoadTask(String paramString) {
            this.imageUrl = paramString;
        }

        @Override
        protected Bitmap doInBackground(Context... paramVarArgs) {
            return loadBitmap(paramVarArgs);
        }

        protected Bitmap loadBitmap(Context... paramVarArgs) {
            Bitmap localObject = null;
            // This runs on the background thread. Glide's get() blocks until the image arrives,
            // and only the first Context is used. On interruption or load failure, null is
            // returned, and the callbacks then leave the tab unchanged.
            if ((paramVarArgs[0] != null) && (!TextUtil.isEmpty(this.imageUrl))) {
                try {
                    Logger.t("tab_debug").normalLog("Glide start to get bitmap: " + this.imageUrl);
                    return Glide.with(paramVarArgs[0]).load(this.imageUrl).asBitmap().into(-1, -1).get();
                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                } catch (ExecutionException localExecutionException) {
                    localExecutionException.printStackTrace();
                }
            }
            return localObject;
        }
    }

    public static final int SECOND_TAB = 2;
    public static final int FIRST_TAB = 1;
}
