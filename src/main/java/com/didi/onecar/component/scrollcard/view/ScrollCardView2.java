/*
 * Shows a vertical RecyclerView of cards, with the ScrollCardContainer mTopHandel always held as
 * item 0 of cards and every real card after it. The adapter reads cards directly, so every add,
 * remove, hide or replace mutates that list and then calls notifyDataSetChanged. Scrolling drives
 * two paths: onScrolled computes how far mTopHandel has moved to fade the background and downView
 * in or out, and the scroll-state callbacks record scrollState and lastScrollTop so that the idle
 * state can send one tracking event for the gesture. When cards holds only mTopHandel, the
 * container and list are locked to the top; adding the first real card unlocks them through
 * showFirstCard.
 */
package com.didi.onecar.component.scrollcard.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.beatles.im.utils.UiThreadHandler;
import com.didi.onecar.base.IComponent;
import com.didi.onecar.component.card.MisCardConfig;
import com.didi.onecar.component.scrollcard.misc.MisScrollCardView;
import com.didi.onecar.component.scrollcard.model.ScrollCardItem;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.widgets.ScrollCardContainer;
import com.didi.onecar.widgets.XpanelRecyclerView;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScrollCardView2 extends FrameLayout implements ScrollCardView, XpanelRecyclerView.StateChangeListener {
    private XpanelRecyclerView recyclerView;
    private CardAdapter adapter;
    private View downView;
    private LinearLayoutManager layoutManager;
    private View moreView;
    protected ScrollCardContainer mTopHandel;
    private ScrollCardComponentFactory viewHelper;
    private ScrollListener updateListener;
    private OmegaListener scrollCardOmega;
    private ChangeShowListener firstShowListener;
    private String pageId;
    private int bottomSpace;
    private int itemMargin;
    /**
     * Index of mTopHandel in cards; real cards start at initialIndex + 1, which every report
     * method and getFirstCardItem read.
     */
    private final int initialIndex = 0;
    private int contentMargin;
    private int shaderSpaceTop = 0;
    private int shaderSpaceBottom = 0;
    /**
     * Cards taken out by hideCardsExceptFirst, kept in their original order so that they can be
     * appended again.
     */
    private List<ScrollCardItem> hiddenCards = new ArrayList<ScrollCardItem>();

    /**
     * Height from the last measure pass, used as the denominator of the expand ratio in
     * dispatchScrollProgress; it stays 0 until the first onMeasure.
     */
    private int viewHeight = 0;
    private ValueAnimator expandAnimator;
    /**
     * Backing list for the adapter; index 0 is the placeholder item for mTopHandel, and the rest
     * follow ascending id order as kept by findInsertIndex.
     */
    private ArrayList<ScrollCardItem> cards = new ArrayList<ScrollCardItem>();
    /**
     * Prebuilt card views keyed by ScrollCardItem.hashCode(); getItemViewType returns that same
     * hash, so onCreateViewHolder can fetch the view by its view type.
     */
    private LinkedHashMap<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    /**
     * Set only by clear(); while true, addData, addCard and showFirstCard do nothing.
     */
    private boolean locked = false;

    /**
     * Set while the list is pinned to the top; it stops showFirstCard from being called on add and
     * makes isNormal report true.
     */
    private boolean scrollLocked = false;

    /**
     * Current value of the expand animation, from 0 to 1; it is the start point of the next
     * animator so that a reversed animation continues from where the last one stopped.
     */
    private float expandProgress;

    private List<ScrollCardItem> visibleCards = new ArrayList<ScrollCardItem>();
    private boolean expanded = false;
    /**
     * Background alpha at full expansion (205 of 255); at expandProgress 0.5 the background alpha
     * is (int)(205 * 0.5) = 102.
     */
    private final int maxAlpha = 0xCD;
    private List<ScrollCardItem> removedCards = new ArrayList<ScrollCardItem>();

    public ScrollCardView2(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container is told the parent height spec before children measure, so its own
        // measurement can depend on the space available.
        mTopHandel.setHeightMeasureSpec(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored after super.onMeasure so that dispatchScrollProgress divides by the size this
        // pass was given.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Gesture kind for the current scroll, -1 when idle; set to 1 on drag, 2 on settle, or by
     * changeState/showNormal, and reset on idle.
     */
    private int scrollState = -1;

    /**
     * mTopHandel's top when the current gesture started; the idle handler compares it with the new
     * top to choose which event to report.
     */
    private int lastScrollTop = 0;

    private void dispatchScrollProgress() {
        if (updateListener == null) {
            return;
        }
        // The ratio is (bottomSpace - top) / viewHeight; for example, with viewHeight 1000,
        // bottomSpace 100 and top -250, offset is 350 and position 0.35, so expand() runs, while
        // top -150 gives 0.25 and collapse() runs.
        int maxValue = mTopHandel.getTop();
        int offset = -maxValue + bottomSpace;
        float position = viewHeight != 0 ? (float) offset / viewHeight : 0;
        if (updateListener != null) {
            // scrollIng is only forwarded while mTopHandel's height differs from the measured view
            // height.
            if (mTopHandel.getMeasuredHeight() != viewHeight) {
                updateListener.scrollIng(maxValue);
            }
        }

        // Called on every onScrolled; the expanded flag inside expand/collapse keeps repeated
        // calls from restarting the animation.
        if (position >= 0.3f) {
            expand();
        } else {
            collapse();
        }
    }

    private static final int NO_POSITION = -1;

    /**
     * Tracks which cards are on screen so that each one is reported once per appearance: a card is
     * reported when it enters the visible range, dropped when it leaves, and reported again if it
     * comes back.
     */
    private void updateVisibleCards() {
        int top = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        // Before the first layout, or with no children, the layout manager returns -1 and nothing
        // is tracked.
        if (top == NO_POSITION || end == NO_POSITION) {
            return;
        }
        try {
            synchronized (cards) {
                final int length = cards.size();
                for (int i = 0; i < length; i++) {
                    ScrollCardItem item = cards.get(i);
                    // Positions in the layout manager match indexes in cards because the adapter
                    // serves cards directly; mTopHandel at index 0 has null data, so
                    // reportCardShow ignores it.
                    if (i >= top && i <= end) {
                        if (!visibleCards.contains(item)) {
                            visibleCards.add(item);
                            reportCardShow(item);
                        }
                    } else {
                        visibleCards.remove(item);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Notifies the adapter before reading the visible range, so that newly added cards visible
     * right away get their show event.
     */
    private void refreshCards() {
        adapter.notifyDataSetChanged();
        updateVisibleCards();
    }

    private void expand() {
        if (expanded)
            return;
        expanded = true;
        // Tells the list to keep its expanded state while the panel is open; collapse turns this
        // back off.
        recyclerView.setKeepState(true);
        // A running collapse is cancelled so that two animators never write expandProgress at the
        // same time.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        expandAnimator = ObjectAnimator.ofFloat(expandProgress, 1f);
            // Duration scales with the distance left: starting from progress 0.4, the animation to
            // 1 lasts (int)(200 * 0.6) = 120 ms.
            expandAnimator.setDuration((int) (200 * (1-expandProgress)));
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                expandProgress = (float) animation.getAnimatedValue();
                getBackground().setAlpha((int) (maxAlpha * expandProgress));
                if (null != downView) {
                    downView.setAlpha(expandProgress);
                    if (expandProgress == 0f) {
                        downView.setVisibility(View.GONE);
                    }
                    else {
                        // mTopHandel becomes clickable as soon as any expansion is visible and
                        // stays so until a collapse reaches exactly 0.
                        mTopHandel.setClickable(true);
                        downView.setVisibility(View.VISIBLE);
                    }
                }
                if (updateListener != null) {
                    updateListener.update(expandProgress);
                }
            }
        });
        expandAnimator.start();
    }

    private ScrollCardStateCallback scrollStateCallBack;

    private void collapse() {
        if (!expanded)
            return;
        recyclerView.setKeepState(false);
        expanded = false;
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        expandAnimator = ObjectAnimator.ofFloat(expandProgress, 0f);
        // Duration scales with the distance back to 0: from progress 0.4 it is 80 ms, and from 0
        // it is 0 ms.
        expandAnimator.setDuration((int) (200 * (expandProgress - 0f)));
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                expandProgress = (float) animation.getAnimatedValue();
                getBackground().setAlpha((int) (maxAlpha * expandProgress));
                downView.setAlpha(expandProgress);
                if (null != downView) {
                    downView.setAlpha(expandProgress);
                    if (expandProgress == 0f)
                    {
                        // At 0 the overlay is fully hidden, so mTopHandel stops taking clicks and
                        // downView is removed from layout.
                        mTopHandel.setClickable(false);
                        downView.setVisibility(View.GONE);
                    }
                    else
                        downView.setVisibility(View.VISIBLE);
                }
                if (updateListener != null) {
                    updateListener.update(expandProgress);
                }
            }
        });
        expandAnimator.start();
    }




    /**
     * Called by XpanelRecyclerView when it changes state itself; the state and current top become
     * the baseline that the idle handler compares against.
     */
    @Override
    public void changeState(int newState) {
        scrollState = newState;
        lastScrollTop = mTopHandel.getTop();
    }

    /**
     * Sends one show event for a card: card_type 2 with maxButtons as card_id for a MisCardConfig,
     * or card_type 1 for a String page id, with card_id from the fixed name table (for example
     * "vip_card" gives 4). Other strings get no card_id, and items with null data send nothing.
     */
    private void reportCardShow(ScrollCardItem cardItem) {
        if (null == cardItem) {
            return;
        }
        Object object = cardItem.data;
        if (null == object)
        {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        if (object instanceof MisCardConfig) {
            map.put("card_type", 2);
            MisCardConfig config = (MisCardConfig) object;
            String activityId = config.activityId;
            if (!TextUtils.isEmpty(activityId)) {
                map.put("activity_id", activityId);
            }
            map.put("card_id", config.maxButtons);
            // logData entries are copied after the fixed keys, so a logData key named card_id or
            // activity_id overrides the value set above.
            if (null != config.logData && config.logData.size() > 0) {
                Set<String> keys = config.logData.keySet();
                for (String s : keys) {
                    map.put(s, config.logData.get(s));
                }
            }
        } else if (object instanceof String) {
            map.put("card_type", 1);
            if ("vip_card".equals(object)) {
                map.put("card_id", 4);
            } else if ("carpool_card".equals(object)) {
                map.put("card_id", 1);
            } else if ("operation".equals(object)) {
                map.put("card_id", 2);
            } else if ("vip_share".equals(object)) {
                map.put("card_id", 6);
            }
        }
        EventTracker.trackEvent("newXpanel_fcload_sw", map);
    }

    /**
     * The report methods below all describe the first real card (index 1), not the card that was
     * touched; they send nothing while cards holds only mTopHandel.
     */
    private void reportCardClose(int type) {

        ScrollCardItem item = getItemByIndex(initialIndex + 1);
        if (null == item)
        {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("card_type", getCardTypeByItem(item));
        map.put("card_id", getCardIdByItem(item));
        if (item.data instanceof MisCardConfig)
        {
            String activityId =((MisCardConfig) item.data).activityId;
            if (!TextUtils.isEmpty(activityId))
            {
                map.put("activity_id", activityId);
            }
        }
        map.put("type", type);
        EventTracker.trackEvent("function_card_close", map);
    }

    private void reportCardCollapse(int type)
    {
        ScrollCardItem item = getItemByIndex(initialIndex + 1);
        if (null == item) return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("card_type", getCardTypeByItem(item));
        map.put("card_id", getCardIdByItem(item));
        if (item.data instanceof MisCardConfig)
        {
            String activityId= ((MisCardConfig) item.data).activityId;
            if (!TextUtils.isEmpty(activityId))
            {
                map.put("activity_id", activityId);
            }
        }
        EventTracker.trackEvent("newXpanel_functioncd_close", map);
    }

    private void reportCardExpand(int type) {
        ScrollCardItem item = getItemByIndex(initialIndex + 1);
        if (null == item)
        {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("card_type", getCardTypeByItem(item));
        map.put("card_id", getCardIdByItem(item));
        // total is the size of cards, which includes the mTopHandel placeholder, so two real cards
        // report 3.
        map.put("total", getCount());
        if (item.data instanceof MisCardConfig)
        {
            String activityId =((MisCardConfig) item.data).activityId;
            if (!TextUtils.isEmpty(activityId))
            {
                map.put("activity_id", activityId);
            }
        }
        EventTracker.trackEvent("newXpanel_functioncd_open", map);
    }

    private void reportCardClick(int type) {
        ScrollCardItem item = getItemByIndex(initialIndex + 1);
        if (null == item) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("card_type", getCardTypeByItem(item));
        map.put("card_id", getCardIdByItem(item));
        if (item.data instanceof MisCardConfig) {
            MisCardConfig config = (MisCardConfig) item.data;
            String activityId = config.activityId;
            if (!TextUtils.isEmpty(activityId)) {
                map.put("activity_id", activityId);
            }
        }
        map.put("type", type);
        map.put("total", getCount());

        EventTracker.trackEvent("newXpanel_functioncd_ck", map);
    }

    private void reportHalfCardClick()
    {
        ScrollCardItem item = getItemByIndex(initialIndex + 1);
        if (null == item)
        {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("card_type", getCardTypeByItem(item));
        map.put("card_id", getCardIdByItem(item));
        if (item.data instanceof MisCardConfig)
        {
            MisCardConfig config = (MisCardConfig) item.data;
            String activityId = config.activityId;
            if (!TextUtils.isEmpty(activityId))
            {
                map.put("activity_id", activityId);
            }
        }
        EventTracker.trackEvent("requireDig_fcdhalf_ck", map);
    }

    private void initView(Context context) {
        // The background starts fully transparent and is faded only by the expand/collapse
        // animators, up to maxAlpha.
        setBackgroundResource(R.color.oc_color_25262D);

        getBackground().setAlpha(0);
        bottomSpace = getResources().getDimensionPixelSize(R.dimen.oc_scroll_card_bottom_space);
        // Horizontal margin for card views and handle views: 10 dp converted to pixels, minus 8
        // pixels.
        itemMargin = DisplayUtil.dip2px(getContext(), 10) - 8;

        View view = LayoutInflater.from(context).inflate(R.layout.oc_scroll_card_view, this);
        downView = view.findViewById(R.id.oc_scroll_card_down);
        recyclerView = (XpanelRecyclerView) view.findViewById(R.id.oc_scroll_card_list);
        // CardLayoutManager refuses child rectangle requests, so focus changes inside a card do
        // not scroll the list.
        layoutManager = new CardLayoutManager(context);
        moreView = findViewById(R.id.oc_scroll_card_more);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setListenerScrollState(this);
        adapter = new CardAdapter();
        recyclerView.setAdapter(adapter);
        layoutManager.setRecycleChildrenOnDetach(true);

        mTopHandel = new ScrollCardContainer(context);
        mTopHandel.setBottomSpace(bottomSpace);
        mTopHandel.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // Locked from the start because cards holds only mTopHandel until a real card arrives and
        // showFirstCard unlocks it.
        mTopHandel.lock();

        // attachPanel is given the same container that is placed at adapter position 0 below.
        recyclerView.attachPanel(mTopHandel);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int top = mTopHandel.getTop();
                    // Reports are skipped while scrollState is 888 or only mTopHandel is present.
                    // The type sent is scrollState itself when it is 3 or 4; otherwise a drag (1)
                    // becomes 2 and anything else becomes 1.
                    if (scrollState != 888 && cards.size() > 1) {
                        // Top 0 both before and after means the panel did not move; moving away
                        // from 0 is reported as a card click, and returning to 0 as a collapse.
                        if (lastScrollTop == 0 && top == 0) {
                            reportHalfCardClick();
                        } else if (lastScrollTop == 0 && top != 0) {
                            if (scrollState != 3 && scrollState != 4) {
                                reportCardClick(scrollState == 1 ? 2 : 1);
                            } else {
                                reportCardClick(scrollState);
                            }
                        } else if (lastScrollTop != 0 && top == 0) {
                            if (scrollState != 3 && scrollState != 4) {
                                reportCardCollapse(scrollState == 1 ? 2 : 1);
                            } else {
                                reportCardCollapse(scrollState);
                            }
                        }
                        // When the list cannot scroll further down, the panel is fully open, and
                        // an expand event is sent in addition to any event above.
                        if (!recyclerView.canScrollVertically(1)) {
                            if (scrollState != 3 && scrollState != 4) {
                                reportCardExpand(scrollState == 1 ? 2 : 1);
                            } else {
                                reportCardExpand(scrollState);
                            }
                        }
                    }
                    // The gesture is complete, so the next drag or settle starts from -1 and
                    // captures a new baseline.
                    scrollState = -1;
                    lastScrollTop = mTopHandel.getTop();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Only the first state of a gesture is recorded, so a drag that turns into a
                    // settle stays 1, and a value set earlier by changeState or showNormal is
                    // kept.
                    if (scrollState == -1) {
                        scrollState = 1;
                        lastScrollTop = mTopHandel.getTop();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (scrollState == -1) {
                        scrollState = 2;
                        lastScrollTop = mTopHandel.getTop();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With mTopHandel at its rest position the overscroll glow is turned off; it
                // returns once the panel has moved.
                recyclerView.setOverScrollMode(mTopHandel.getTop() == 0 ? RecyclerView.OVER_SCROLL_NEVER : RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS);
                dispatchScrollProgress();
                updateVisibleCards();
            }
        });

        // Placeholder for mTopHandel with null data and id 0: getItemViewType maps it to type 0,
        // and getCardTypeByItem returns 0 for it.
        ScrollCardItem cardItem = new ScrollCardItem(null, mTopHandel, 0);
        cards.add(cardItem);




        downView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping downView scrolls back to mTopHandel, which then collapses the overlay
                // through dispatchScrollProgress.
                recyclerView.smoothScrollToPosition(initialIndex);
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setScrollCardOmega(OmegaListener omegaListener) {
        this.scrollCardOmega = omegaListener;
    }

    @Override
    public void setFistShowCard(ChangeShowListener firstShowListener) {
        this.firstShowListener = firstShowListener;
    }

    @Override
    public void setHandleView(String pageId) {
        // Needs setIScrollCardViewHelper to have been called first, since viewHelper is used
        // without a null check; an empty pageId adds nothing.
        if (!TextUtils.isEmpty(pageId)) {
            IComponent component = viewHelper.createComponent(pageId, null, false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            // Views are gravity BOTTOM inside mTopHandel, so they sit on its lower edge above the
            // cards.
            mTopHandel.addView(component.getView().getView(), layoutParams);
        }
    }

    @Override
    public void setIScrollCardViewHelper(ScrollCardComponentFactory viewHelper) {
        this.viewHelper = viewHelper;
    }

    @Override
    public void setUpdateListener(ScrollListener listener) {
        this.updateListener = listener;
    }

    @Override
    public void setHandleView(View handleView) {
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The same itemMargin is applied to card views in applyMargins, so the handle view lines
        // up with the cards below it.
        layoutParams.setMargins(itemMargin, 0, itemMargin, 0);
        layoutParams.gravity = Gravity.BOTTOM;
        mTopHandel.addView(handleView, layoutParams);
    }

    @Override
    public void removeHandleView() {
        mTopHandel.removeAllViews();
    }

    @Override
    public void showNormal() {
        // Set before scrolling so that the idle handler reports this programmatic return with type
        // 4 rather than as a settle.
        scrollState = 4;
        recyclerView.smoothScrollToPosition(initialIndex);
    }

    @Override
    public void showExpand() {
        // Scrolls by the full height of mTopHandel, which moves it out of view and, through
        // onScrolled, runs the expand logic.
        recyclerView.scrollBy(0, mTopHandel.getMeasuredHeight());
    }

    @Override
    public boolean isNormal() {
        // Returns true while pinned by lockScrollCard, whatever the actual scroll position is.
        return scrollLocked || mTopHandel.getTop() == 0;
    }

    private void notifyLocked() {
        if (locked) {
        }
    }

    @Override
    public int getScrollCardBottomSpace() {
        return bottomSpace;
    }

    private class CardLayoutManager extends LinearLayoutManager {

        public CardLayoutManager(Context context) {
            super(context);
        }

        public CardLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CardLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
            return false;
        }
    }

    @Override
    public synchronized void addData(List<ScrollCardItem> items) {
        // Empty input is a no-op, and after clear() every add is ignored because locked stays
        // true.
        if (items == null || items.size() == 0 || locked) {
            return;
        }
        int lastCount = cards.size();
        for (ScrollCardItem cardItem : items) {
            addCard(cardItem, false);
        }
        // lastCount 1 means only mTopHandel was present, so this batch brought the first real card
        // and the panel is unlocked once, not once per item.
        if (lastCount == 1 && cards.size() > 1 && !scrollLocked) {
            showFirstCard();
        }
        refreshCards();
    }

    private void addCard(ScrollCardItem cardItem, boolean refresh) {
        // Items without data are rejected; this is why the mTopHandel placeholder can only be
        // added directly in initView.
        if (cardItem == null || cardItem.data == null) {
            return;
        }
        // Duplicates are detected with List.contains, which uses ScrollCardItem.equals.
        if (locked || cards.contains(cardItem)) {
            return;
        }
        int lastCount = cards.size();
        int position = findInsertIndex(cardItem);
        // findInsertIndex returns at most cards.size(); the clamp keeps add(position, ...) in
        // range.
        if (position > cards.size()) {
            position = cards.size();
        }
        if (cardItem.data instanceof String) {
            // String data is a page id; its view is built now through viewHelper, and the card is
            // dropped if no view can be made.
            View view = createCardView((String) cardItem.data);
            if (view == null) {
                return;
            }
            view.setBackgroundResource(R.drawable.oc_form_content_bg);
            viewCache.put(cardItem.hashCode(), view);
            cards.add(position, cardItem);
        } else if (cardItem.selected) {
            final View view = cardItem.view;
            if (view == null) {
                return;
            }

            view.setBackgroundResource(R.drawable.oc_form_content_bg);
            viewCache.put(cardItem.hashCode(), view);

            cards.add(position, cardItem);
        } else if (cardItem.data instanceof MisCardConfig) {
            cards.add(position, cardItem);
        }
        if (refresh) {
            if (lastCount == 1 && cards.size() > 1 && !scrollLocked) {
                showFirstCard();
            }
            refreshCards();
        }
    }



    void onCardsChanged(List<ScrollCardItem> newCards) {

    }

    @Override
    public void addData(ScrollCardItem cardItem) {
        // Single adds refresh immediately and may unlock the panel, unlike the batch overload,
        // which refreshes once at the end.
        addCard(cardItem, true);
    }

    @Override
    public boolean lockScrollCard() {
        scrollLocked = true;
        // Pins the list at mTopHandel and keeps it there until unLockScrollCard or a later
        // showFirstCard.
        mTopHandel.lock();
        recyclerView.lockToTop();
        refreshCards();
        return true;
    }

    /**
     * Posted to the UI thread; it walks from the last card down to index 1 and inserts each at the
     * front of hiddenCards, so cards [H, A, B, C] leave hiddenCards as [A, B, C] in the same
     * order.
     */
    private void hideCardsExceptFirst() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollLocked = true;
                int length = cards.size();
                for (int i = length -1; i >= 1; i--) {
                    ScrollCardItem item = cards.get(i);
                    cards.remove(item);
                    hiddenCards.add(0, item);
                }
                updateCardsLayout(length);
            }
        });
    }

    private void showHiddenCards() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                int lastCount = cards.size();
                scrollLocked = false;
                int hiddenCount = hiddenCards.size();
                for (int i = 0; i < hiddenCount; i++) {
                    ScrollCardItem item = hiddenCards.get(i);
                    hiddenCards.remove(item);
                    cards.add(item);
                }
                updateCardsLayout(lastCount);
            }
        });
    }

    /**
     * Locks mTopHandel when only the placeholder remains and unlocks it otherwise, then rebinds
     * the whole list.
     */
    private void updateCardsLayout(final int lastCount) {
        if (cards.size() > 1) {
            mTopHandel.unlock();
        }
        else {
            mTopHandel.lock();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean unLockScrollCard() {
        boolean result = true;
        scrollLocked = false;

        // Fails, and leaves the list pinned, when there is no real card to show.
        if (cards.size() > 1) {
            showFirstCard();
            refreshCards();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int getCurrentScrollY() {
        return 0;
    }

    /**
     * Runs when the list goes from only mTopHandel to having real cards: it notifies
     * firstShowListener, sends the two show events for the card at index 1, then lets the panel
     * scroll. It does nothing after clear().
     */
    private void showFirstCard() {
        if (!locked) {
            if (null != firstShowListener) {
                firstShowListener.changeShow();
            }
            ScrollCardItem item = getFirstCardItem();
            if (null == item) {
                return;
            }
            final int cardType = getCardTypeByItem(item);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("cardtp", cardType);
            EventTracker.trackEvent("requireDig_functioncd_sw", map);

            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("card_id", getCardIdByItem(item));
            map2.put("card_type", cardType);
            Object data = item.data;
            if (data instanceof MisCardConfig) {
                MisCardConfig config = (MisCardConfig) data;
                String activityId = config.activityId;
                if (!TextUtils.isEmpty(activityId)) {
                    map2.put("activity_id", activityId);
                }
            }
            EventTracker.trackEvent("newXpanel_functioncd_sw", map2);
            mTopHandel.unlock();
            recyclerView.unlockFromTop();
        }
    }

    @Override
    public void setShaderSpace(int shaderTop, int shaderBottom) {
        this.shaderSpaceTop = shaderTop;
        this.shaderSpaceBottom = shaderBottom;
    }

    @Override
    public void setXpanelHandlePaddingBottom(int bottom) {
        mTopHandel.setPaddingBottom(bottom);
    }

    @Override
    public void setContentMargin(int margin) {
        contentMargin = margin;
        // The gap is the margin minus both shader spaces, so setShaderSpace must be called first;
        // margin 30 with shader spaces 6 and 4 gives a 20 px gap. Each call adds another
        // decoration, so calling it twice adds the offsets together.
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin - shaderSpaceTop - shaderSpaceBottom));
    }

    @Override
    public void setScrollCardStateCallBack(ScrollCardStateCallback callBack) {
        this.scrollStateCallBack = callBack;
    }

    /**
     * Returns null when no helper is set, or when the helper yields no component or component
     * view; addCard then drops the card.
     */
    private View createCardView(String pageId) {
        if (viewHelper == null) {
            return null;
        }
        IComponent component = viewHelper.createComponent(pageId, null, true);
        if (component == null || component.getView() == null) {
            return null;
        }
        return component.getView().getView();
    }

    // Cards after the handle (index 0) stay ordered by id; returns the slot after the last card with id <= the new one.
    private int findInsertIndex(ScrollCardItem cardItem) {
        // Worked case: with ids [handle, 3, 5, 9], a new id 6 stops at i = 2 (6 >= 5) and returns
        // 3; id 1 never matches and returns 1 at i = 1. With only the placeholder present, the
        // loop does not run and 1 is returned.
        int position = 1;
        int id = cardItem.id;
        for (int i=cards.size() - 1; i >=1; i--) {
            int it = cards.get(i).id;
            if (id >= it) {
                position = i + 1;
                break;
            }
            if (i == 1) {
                position = 1;
                break;
            }
        }
        return position;
    }

    @Override
    public void removeData(List<ScrollCardItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // Refresh and relocking happen once for the batch, and only if at least one item was
        // actually in cards.
        boolean needRefresh = false;
        for (ScrollCardItem cardItem : items) {
            boolean b = removeCard(cardItem, false);
            if (!needRefresh) {
                needRefresh = b;
            }
        }
        if (needRefresh) {
            if (cards.size() <= 1) {
                mTopHandel.lock();
                recyclerView.lockToTop();
            }
            refreshCards();
        }
    }

    @Override
    public void replaceData(List<ScrollCardItem> removes, List<ScrollCardItem> add) {
        // Count before any changes; if it was 1, this replacement brought the first real card, so
        // showFirstCard runs instead of a plain unlock.
        int lastCount = cards.size();
        if (removes != null) {
            for (ScrollCardItem item : removes) {
                removeCard(item, false);
            }
        }
        if (add != null) {
            for (ScrollCardItem item : add) {
                addCard(item, false);
            }
        }
        // The lock decision is made once after all removals and additions, so a replacement that
        // removes and adds in one call does not briefly lock the panel.
        if (cards.size() == 1 || scrollLocked) {
            mTopHandel.lock();
            recyclerView.lockToTop();
        }
        else {
            if (lastCount == 1) {
                showFirstCard();
            }
            else {
                mTopHandel.unlock();
                recyclerView.unlockFromTop();
            }
        }
        refreshCards();
    }

    /**
     * Returns whether the item was in cards; the view-side cleanup below runs even when it was
     * not.
     */
    private boolean removeCard(ScrollCardItem cardItem, boolean refresh) {
        boolean successfull;
        synchronized (cards) {
            successfull = cards.remove(cardItem);
            if (cardItem.data != null) {
                View view = viewCache.get(cardItem.data.hashCode());
                if (view != null) {
                    if (view instanceof ScrollCardActions) {
                        ((ScrollCardActions) view).unsubscribeEvents();
                    }
                    viewCache.remove(cardItem.data.hashCode());
                }
            }
            synchronized (visibleCards) {
                visibleCards.remove(cardItem);
            }
            // String cards own a component created by viewHelper in createCardView, which is
            // destroyed here with the same page id.
            if (cardItem.data instanceof String) {
                viewHelper.destroyComponent((String) cardItem.data);
            }
            removedCards.remove(cardItem);
        }
        if (successfull && refresh) {
            if (cards.size() <= 1) {
                mTopHandel.lock();
                recyclerView.lockToTop();
            }
            refreshCards();
        }
        return successfull;
    }

    @Override
    public void clear() {
        // locked is never reset in this class, so after clear() this view accepts no more cards;
        // the placeholder at index 0 is also removed.
        locked = true;
        cards.clear();
        viewCache.clear();
        removedCards.clear();
        visibleCards.clear();
        // Old holders in the recycled view pool are dropped so that views from removed cards
        // cannot be reused for new view types.
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeData(ScrollCardItem item) {
        removeCard(item, true);
    }

    @Override
    public void destory() {

    }

    @Override
    public ScrollCardItem getFirstCardItem() {
        // Index 0 is mTopHandel, so the first real card is at index 1 and null is returned while
        // only the placeholder is present.
        if (cards != null && cards.size() > 1) {
            return cards.get(initialIndex + 1);
        }
        return null;
    }

    @Override
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void onResume() {

    }


    private class CardAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Three kinds of holder: type 0 wraps mTopHandel, ScrollCardItem.idBase creates a
            // MisScrollCardView that can be reused across unselected config cards, and any other
            // type is an item hash whose prebuilt view comes from viewCache.
            if (viewType == 0) {
                return new HeaderViewHolder(mTopHandel);
            }
            else if (viewType == ScrollCardItem.idBase) {
                View view = new MisScrollCardView(getContext());
                view.setBackgroundResource(R.drawable.oc_form_content_bg);
                view.setClickable(true);
                CardItemViewHolder holder = new CardItemViewHolder(view);
                applyMargins(view);
                return holder;
            }
            else {
                View view = viewCache.get(viewType);
                HeaderViewHolder headerViewHolder= new HeaderViewHolder(view);
                view.setClickable(true);
                applyMargins(view);
                return headerViewHolder;
            }
        }

        /**
         * Only views without RecyclerView layout params get new ones, so params that a view
         * already has are kept as they are.
         */
        private void applyMargins(View view) {
            if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(itemMargin, 0, itemMargin, 0);
                view.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ScrollCardItem item = cards.get(position);
            // Only shared MisScrollCardView holders need binding; String and selected cards arrive
            // with their content already built.
            if (item.data instanceof MisCardConfig && !item.selected) {
                ((CardItemViewHolder)holder).bind((MisCardConfig)item.data);
            }
        }

        @Override
        public int getItemViewType(int position) {
            ScrollCardItem scrollCardItem = cards.get(position);
            // Must return the same key addCard used for viewCache (the item hash), or
            // onCreateViewHolder would not find the view.
            if (scrollCardItem.data instanceof String)
            {
                return scrollCardItem.hashCode();
            }
            else if (scrollCardItem.data instanceof MisCardConfig)
            {
                return scrollCardItem.selected?scrollCardItem.hashCode():ScrollCardItem.idBase;
            }
            else {
                return 0;
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        class CardItemViewHolder extends RecyclerView.ViewHolder {

            public CardItemViewHolder(View itemView) {
                super(itemView);
            }

            public void bind(MisCardConfig card) {
                ((MisScrollCardView)itemView).setCard(card);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    @Override
    public void replace(List<ScrollCardItem> items) {

    }

    public int getCardTypeByItem(ScrollCardItem item) {
        // id 0 marks the mTopHandel placeholder. Unselected config cards are type 2 and page-id
        // cards type 1; selected cards and other data use the item hash, the same value as their
        // view type.
        if (null == item || item.id == 0) return 0;
        Object object = item.data;
        if (object instanceof MisCardConfig) {
            return item.selected ? item.hashCode() : 2;
        } else if (object instanceof String) {
            return 1;
        } else {
            return item.hashCode();
        }
    }

    /**
     * Mirrors the card_id mapping in reportCardShow, but returns 0 for unknown strings, null items
     * and other data instead of leaving card_id out.
     */
    public int getCardIdByItem(ScrollCardItem item) {
        if (null == item)
        {
            return 0;
        }
        else {
            Object object = item.data;
            if (object instanceof MisCardConfig) {
                MisCardConfig config = (MisCardConfig) object;
                return config.maxButtons;
            } else if (object instanceof String) {
                if ("vip_card".equals(object)) {
                    return 4;
                } else if ("carpool_card".equals(object)) {
                    return 1;
                } else if ("operation".equals(object)) {
                    return 2;
                } else if ("vip_share".equals(object)) {
                    return 6;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * The count includes the mTopHandel placeholder.
     */
    public int getCount() {
        return null == cards ? 0 : cards.size();
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * Returns null past the end, which lets the report methods stop when no real card exists.
     */
    public ScrollCardItem getItemByIndex(int index) {
        if (index < cards.size()) {
            return cards.get(index);
        }
        return null;
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, mTopHandel included, gets the same bottom gap and no other offset.
            outRect.set(0, 0, 0, space);
        }
    }

}
