/*
 * Turns a FrameLayout into a bottom panel: a header view sits near the bottom edge, the content
 * view is laid out below it off-screen, and the group's own scrollY pulls the content up over the
 * screen. dispatchTouchEvent sorts each gesture into one of three cases. A tap on empty space
 * collapses the panel. Any other touch is a tap or drag that moves the group with scrollBy and, on
 * release, settles, animates or flings it through a Scroller that computeScroll advances frame by
 * frame, passing leftover velocity to the inner list when the group is already at its limit. Every
 * scrollTo records scrollPosition, tells the ScrollListener, fades the background and down button
 * in or out, and re-checks which cards are visible for exposure events. State changes among
 * collapsed, settling and expanded go through transitionState, which sends analytics events
 * through an OmegaHelper and calls the OpenCloseCallback.
 */
package com.didi.onecar.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.didi.onecar.component.card.MisCardConfig;
import com.didi.onecar.component.scrollcard.model.ScrollCardItem;
import com.didi.onecar.component.scrollcard.view.ScrollCardView;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.RemoteConfig;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScrollCardGroup extends FrameLayout {

    /**
     * Lets the header veto a touch that lands inside its bounds: x and y are given relative to the
     * header's hit rect, and a false return means the touch is not treated as a header touch.
     */
    public interface TouchConsumer {
        boolean consumeTouch(int x, int y, Rect rect);
    }

    /**
     * Marks that no pointer is being tracked; checked before any pointer index is looked up from
     * activePointerId.
     */
    private static final int INVALID_POINTER_ID = -1;
    private final float revealRatio = 0.25f;
    /**
     * Tag string kept on the instance; the log calls in this class use their own literal tag
     * instead.
     */
    private final String logTag = "ScrollableLayout";
    /**
     * view容器的最小滚动位置
     */
    private int minScrollY = 0;
    /**
     * Upper bound enforced by scrollTo; onMeasure sets it to the measured height minus
     * bottomSpace, or to 0 while the content is hidden.
     */
    private int maxScrollY = 0;
    /**
     * 底部弹出 view容器的最大滚动位置
     */
    private int snapPointY = 0;
    /**
     * view容器是否正在自动滚动动画状态中
     */
    private boolean isAnimating = false;

    /**
     * Scroll states, held in scrollState: 0 collapsed, 1 settling (partly open), 2 expanded.
     * transitionState compares the old value with the new one to decide which event to report.
     */
    private final int STATE_COLLAPSED = 0;
    private final int STATE_EXPANDED = 2;
    private final int STATE_SETTLING = 1;
    /**
     * Last state passed to transitionState; it starts as collapsed, so the first opening counts as
     * a change away from collapsed.
     */
    private int scrollState = 0;

    /**
     * Resource id from the scroll_content attribute; the three-argument constructor throws if it
     * is 0, and onFinishInflate resolves it to contentView.
     */
    private int contentViewId;
    /**
     * Height from the last onMeasure spec; reportVisibleCards uses it as the height of the visible
     * window when deciding whether a card is on screen.
     */
    private int viewportHeight;
    /**
     * 底部间距
     */
    private int bottomSpace;
    private int topSpace;
    /**
     * 正在拖动
     */
    private boolean isDragging = false;
    /**
     * 滑动到头部会出现回弹空间.
     */
    private int overScrollRange = 100;
    /**
     * 最新手指触点
     */
    private float lastTouchY;
    /**
     * TOUCH 事件按下时的触点
     */
    private float downX;
    /**
     * Down position in view coordinates; touch-slop checks measure movement from here to tell a
     * tap from a drag.
     */
    private float downY;
    /**
     * 当前手势是否仍视为点击
     */
    private boolean isTapCandidate;
    /**
     * 当前手势是否已进入滑动状态
     */
    private boolean wasFlinging;
    /**
     * 是否拦截onTouch事件
     */
    private boolean interceptTouch;

    /**
     * Pointer id whose Y drives dragging; it changes when another finger goes down on the content
     * or the tracked finger is lifted.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private int maxMoveY;
    /**
     * 顶部View的测量高度
     */
    private int topViewHeight;
    /**
     * 为true时不处理MOVE事件
     */
    private boolean disallowIntercept;
    /**
     * 是否为闭合状态
     */
    private boolean isFolded = true;
    /**
     * 子View个数，用来决定是否需要显示间距等
     */
    private int itemsCount = 0;
    /**
     * 头部
     */
    private View topView;
    /**
     * 底部
     */
    private View contentView;
    /**
     * 点击事件命中区域
     */
    private Rect hitRect = new Rect();
    /**
     * 结果区域
     */
    private final int HIT_INSIDE = 2;
    /**
     * Bit flags combined with OR by hitTestGroup, so one result can carry both HIT_INSIDE and
     * HIT_CONSUMED.
     */
    private final int HIT_OUTSIDE = 4;
    private final int HIT_CONSUMED = 8;

    /**
     * 手指按下后，滚动过程中需要进行一次状态更新
     */
    private boolean pendingStateCheck = false;
    /**
     * 底部浮动按钮
     */
    private View downButton;
    /**
     * 底部浮动布局，父容器
     */
    private View footerView;
    /**
     * 向下的浮动按钮显示
     */
    private ValueAnimator alphaAnimator;
    /**
     * Current fade progress from 0 to 1, shared by fadeIn and fadeOut so a reversed fade starts
     * from where the other one stopped and its duration scales with the distance left.
     */
    private float animationFraction = 0.f;
    /**
     * Direction of the last fade started; fadeIn and fadeOut return early when it already matches,
     * and touches on empty space are only handled while it is true.
     */
    private boolean isFadedIn = false;
    /**
     * Background alpha at full fade-in, out of 255.
     */
    private final int MAX_ALPHA = 205;
    /**
     * Receives both the raw scroll distance from updateScrollProgress and the fade fraction on
     * every alpha animation frame.
     */
    private ScrollCardView.ScrollListener updateListener;
    /**
     * 缩放基数
     */
    private final float baseScale = 1f;
    /**
     * 每300ms滚动的像素长度
     */
    private float perLengthPx;
    /**
     * Cards already reported as visible. A card is reported again only after it leaves the window,
     * turns GONE, is removed through onCardRemoved, or collapseInstant clears the list.
     */
    private ArrayList<View> reportedCards = new ArrayList<View>();

    /**
     * UP means scrollY is growing, so the content moves up the screen; DOWN means it is shrinking.
     */
    enum DIRECTION {UP, DOWN}

    /**
     * First child of the ScrollView content, whose children are the cards; it is only assigned
     * when the content is a ScrollView.
     */
    private LinearLayout cardContainer;

    /**
     * Reads no attributes, so contentViewId, bottomSpace, perLengthPx and overScrollRange keep
     * their field defaults.
     */
    public ScrollCardGroup(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Reads the content id, top space and bottom space from XML attributes and loads the per-300ms
     * scroll length and the over-scroll range from dimension resources.
     */
    @TargetApi(11)
    public ScrollCardGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScrollCardGroup);
        contentViewId = array.getResourceId(R.styleable.ScrollCardGroup_scroll_content, 0);
        if (contentViewId == 0) {
            throw new RuntimeException("ScrollableLayout:You have't content id.");
        }
        topSpace = array.getDimensionPixelSize(R.styleable.ScrollCardGroup_top_space, 0);
        // A remote value that differs from the default passed here replaces the XML bottom_space.
        // It is clamped to 0..120, halved with integer division and converted with the screen
        // density. Example: 81 gives 40, and at density 3 that is 40 * 3 + 0.5 = 120 px.
        bottomSpace = RemoteConfig.getInt("Xpanel_reveal_height", "reveal_height", -19999999);
        if (bottomSpace != -19999999) {
            if (bottomSpace < 0) {
                bottomSpace = 0;
            } else if (bottomSpace > 120) {
                bottomSpace = 120;
            }
            bottomSpace = (int) (bottomSpace / 2 * context.getResources().getDisplayMetrics().density + 0.5F);
        } else {
            bottomSpace = array.getDimensionPixelSize(R.styleable.ScrollCardGroup_bottom_space, 0);
        }
        perLengthPx = context.getResources().getDimensionPixelSize(R.dimen.oc_form_scene_per_length);
        overScrollRange = context.getResources().getDimensionPixelSize(R.dimen.oc_scroll_card_over_scroll_max);
        // The TypedArray is recycled once every attribute has been read; initialize then sets up
        // the scroller and touch constants.
        array.recycle();
        initialize(context);
    }

    public ScrollCardGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Shifts the header down by this many pixels in onLayout without moving the content; no layout
     * is requested here, so the value takes effect on the next layout pass.
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    /**
     * Sets up the Scroller and reads touch slop and fling velocity limits from ViewConfiguration.
     * Motion-event splitting is turned off, so extra fingers arrive as POINTER_DOWN and POINTER_UP
     * in the same stream that dispatchTouchEvent tracks.
     */
    private void initialize(Context context) {
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setMotionEventSplittingEnabled(false);
    }

    public void setUpdate(ScrollCardView.ScrollListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Compares scrollPosition, which only scrollTo writes, with maxScrollY.
     */
    public boolean isAtMaxScroll() {
        return scrollPosition == maxScrollY;
    }

    /**
     * The threshold is the smaller of maxScrollY and snapPointY. Example: max 1680 and snap 1380
     * gives 1380, so any scrollPosition of 1380 or more counts.
     */
    public boolean isPastSnapPoint() {
        int thresholdY = (maxScrollY < snapPointY) ? maxScrollY : snapPointY;
        return scrollPosition >= thresholdY;
    }

    /**
     * Uses the view's real scrollY rather than scrollPosition.
     */
    public boolean isAtTop() {
        return (getScrollY() == 0);
    }

    public int getMaxY() {
        return maxScrollY;
    }

    public boolean isAtMinScroll() {
        return (scrollPosition == minScrollY);
    }

    /**
     * True only when the current gesture has become a drag, the group is at minScrollY, and the
     * inner content is scrolled to its top.
     */
    public boolean canDragDown() {
        return wasFlinging && (scrollPosition == minScrollY) && isContentAtTop();
    }

    /**
     * Forwards the request to the parent chain and also sets the flag that makes ACTION_MOVE skip
     * handleTouchMove; the next ACTION_DOWN on the drag path clears the flag again.
     */
    public void setDisallowInterceptTouch(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * Jumps to scrollY 0 with no animation, hides the content and clears the exposure list. No
     * transitionState call is made, so scrollState is unchanged and no events are reported.
     * Returns whether the panel was unfolded before.
     */
    public boolean collapseInstant() {
        boolean wasOpen = !isFolded;
        scroller.forceFinished(true);
        setScrollY(0);
        // Clears the background alpha directly instead of going through fadeOut.
        getBackground().setAlpha(0);
        isFolded = true;
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        reportedCards.clear();
        return wasOpen;
    }

    public void setDownBtn(View downButton) {
        this.downButton = downButton;
    }

    /**
     * Unfolds without animation. The content becomes visible only when there are cards, and the
     * method returns true only when the panel was folded before and now shows cards.
     */
    public boolean expandInstant() {
        boolean result = false;
        boolean wasFolded = isFolded;
        isFolded = false;
        setScrollY(0);
        scroller.forceFinished(true);
        getBackground().setAlpha(0);
        if (hasItems()) {
            contentView.setVisibility(View.VISIBLE);
            result = wasFolded;
        } else {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
        return result;
    }

    /**
     * 若存在卡片数据，则认为需要出现一些提示信息等
     */
    boolean hasItems() {
        // A negative count also counts as having no items.
        return itemsCount > 0;
    }

    /**
     * 触点是否处于top区域内
     */
    private boolean isTouchOnTopView(float x, float y) {
        // getHitRect is in this group's unscrolled layout space, so the touch Y is shifted by
        // getScrollY to match. On a hit, touchedTopView is set and touchedContent is cleared as a
        // side effect.
        topView.getHitRect(hitRect);
        if (hitRect.contains((int) x, (int) y + getScrollY())) {
            touchedTopView = true;
            touchedContent = false;
        } else {
            touchedTopView = false;
        }
        // A header that implements TouchConsumer gets the final say; it receives coordinates
        // relative to the header's own top-left corner.
        if (touchedTopView && topView instanceof TouchConsumer) {
            //获取在顶部区域的坐标
            touchedTopView = ((TouchConsumer) topView).consumeTouch((int) x - hitRect.left,
                    (int) y + getScrollY() - hitRect.top, hitRect);
        }
        return touchedTopView;
    }

    /**
     * Recursive hit test over a view tree. It returns HIT_OUTSIDE when the point misses the group
     * and HIT_INSIDE when it hits. HIT_CONSUMED is added when a visible leaf child, or an enabled
     * and clickable child group, contains the point.
     */
    private int hitTestGroup(ViewGroup viewGroup, float x, float y) {
        int result = HIT_OUTSIDE;
        viewGroup.getHitRect(hitRect);
        //相对于父控件的坐标
        int left = hitRect.left;
        int top = hitRect.top;
        if (hitRect.contains((int) x, (int) y)) {
            int childCount = viewGroup.getChildCount();
            result = HIT_INSIDE;
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (child instanceof ViewGroup) {
                    //子控件已消费
                    if (child.isEnabled() && child.isClickable()) {
                        if (isPointInView(child, x, y)) {
                            return HIT_INSIDE | HIT_CONSUMED;
                        } else {
                            continue;
                        }
                    }
                    // Nested groups are tested in their own coordinate space, so this group's
                    // offset is subtracted from the point.
                    int hitResult = hitTestGroup((ViewGroup) child, x - left, y
                            - top);
                    if ((hitResult & HIT_INSIDE) == HIT_INSIDE) {
                        return result | hitResult;
                    }
                } else {
                    if (isPointInView(child, x, y)) {
                        return result | HIT_CONSUMED;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Overwrites the shared hitRect field.
     */
    private boolean isPointInView(View v, float x, float y) {
        v.getHitRect(hitRect);
        return hitRect.contains((int) x, (int) y);
    }

    /**
     * Like the header test, the touch Y is shifted by getScrollY into the unscrolled layout space
     * where the content's hit rect lives.
     */
    private boolean isTouchOnContent(float x, float y) {
        contentView.getHitRect(hitRect);
        if (hitRect.contains((int) x, (int) y + getScrollY())) {
            return true;
        }
        return false;
    }

    /**
     * 表示点击是否处于内容区域
     */
    private boolean touchedContent;
    /**
     * 表示touch是否处于顶部区域
     */
    private boolean touchedTopView;

    /**
     * Handles each gesture in one of three ways. With the content hidden, events pass through,
     * except that a drag already under way keeps swallowing them. A touch that went down outside
     * both header and content is handled only while faded in, and a tap there collapses the panel.
     * Every other touch takes the drag path, which scrolls the group and decides on release
     * whether to tap, settle or fling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;

        // 若内容区域不可见，则由顶部模块自行处理
        if (isContentHidden()) {
            //是否拖动
            if (isDragging) {
                int actionMasked = ev.getAction();
                switch (actionMasked) {
                    //强切事件
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        recycleVelocityTracker();
                        scroller.forceFinished(true);
                        isDragging = false;
                        interceptTouch = false;
                        break;
                    default:
                        break;
                }
                //启用拽拉后,拦截一切拖动事件,否则会出现底层拖动的情况
                consumed = true;
            } else {
                consumed = super.dispatchTouchEvent(ev);
            }

            return consumed;
        }
        // Despite the names, these are view-local coordinates from getY and getX.
        final float downYInScreen = ev.getY();
        final float downXInScreen = ev.getX();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A finished scroller means a fresh touch that may still be a tap. A touch that stops
            // a running animation or fling starts out as a drag instead (wasFlinging true, no
            // tap).
            if (scroller.isFinished()) {//滑动完成,可以接受点击事件
                isTapCandidate = true;
                wasFlinging = false;
                interceptTouch = false;
                pendingStateCheck = true;
                downX = downXInScreen;
                downY = downYInScreen;
                // A header hit leaves interceptTouch false and touchedContent cleared. A touch in
                // neither region sets interceptTouch, which sends the gesture to the empty-space
                // branch below.
                if (!isTouchOnTopView(downX, downY)) {
                    if (isTouchOnContent(downX, downY)) {
                        touchedContent = true;
                    } else {
                        touchedContent = false;
                        interceptTouch = true;
                    }
                }
            } else {//滑动未完成,按下时停止滚动
                isTapCandidate = false;
                wasFlinging = true;
                interceptTouch = false;
                pendingStateCheck = true;
            }
            // Every down stops any running scroll so the finger takes over from the current
            // position.
            scroller.forceFinished(true);
        }
        int actionMasked = ev.getActionMasked();
        if (interceptTouch) {
            // When not faded in, dispatch returns false. The parent then gives this gesture to the
            // views behind the panel, and no further events of the gesture arrive here.
            if (isFadedIn) {
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN: {
                        activePointerId = ev.getPointerId(0);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        // Movement past touch slop on either axis ends tap candidacy, so lifting
                        // the finger no longer collapses the panel.
                        if (activePointerId == INVALID_POINTER_ID || !isTapCandidate) {
                            break;
                        }
                        try {
                            final int xDiff = (int) Math.abs(ev.getX(activePointerId) - downX);
                            final int yDiff = (int) Math.abs(ev.getY(activePointerId) - downY);
                            if (xDiff > touchSlop && xDiff > yDiff) {
                                isTapCandidate = false;
                                break;
                            }
                            if (yDiff > touchSlop
                                    && yDiff > xDiff) {
                                isTapCandidate = false;
                                break;
                            }
                        } catch (Exception e) {
                            isTapCandidate = false;
                            break;
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        if (isTapCandidate) {
                            // Reason 3 collapses the panel and also scrolls the inner list back to
                            // its top.
                            scrollToState(3);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        final int newPointerIndex = ev.getActionIndex();
                        activePointerId = ev.getPointerId(newPointerIndex);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        handlePointerUp(ev);
                        break;
                    default:
                        break;
                }
                consumed = true;
            } else {
                consumed = false;
            }
        } else {
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    // isDragging keeps the hidden-content branch swallowing events if the content
                    // disappears during the gesture.
                    isDragging = true;
                    scroller.forceFinished(true);
                    // The disallow flag applies to one gesture only, so it is reset on every new
                    // down.
                    disallowIntercept = false;
                    downX = downXInScreen;
                    downY = downYInScreen;
                    lastTouchY = downYInScreen;
                    activePointerId = ev.getPointerId(0);
                    // A new velocity sample set is started for each gesture.
                    resetVelocityTracker();
                    velocityTracker.addMovement(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!disallowIntercept) {
                        handleTouchMove(ev);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A second finger always turns the gesture into a drag. If the gesture began
                    // outside the content and the new finger lands on it, tracking moves to the
                    // new finger.
                    isTapCandidate = false;
                    wasFlinging = true;

                    final int actionIndex = ev.getActionIndex();
                    if (!touchedContent && isTouchOnContent(ev.getX(actionIndex), ev.getY(actionIndex))) {
                        int origY = (int) ev.getY(actionIndex);

                        lastTouchY = origY;
                        activePointerId = ev.getPointerId(actionIndex);
                        velocityTracker.addMovement(ev);
                        resetVelocityTracker();
                    }
                }
                // Returns without dispatching, so children never see the extra pointer going down.
                return true;
                case MotionEvent.ACTION_POINTER_UP: {
                    // handlePointerUp may switch the active pointer; lastTouchY is then re-read
                    // from that pointer so the next move delta does not jump.
                    handlePointerUp(ev);

                    if (activePointerId != INVALID_POINTER_ID) {

                        final int newPointerIndex = ev.findPointerIndex(activePointerId);
                        int lastY = (int) ev.getY(newPointerIndex);
                        lastTouchY = lastY;
                    }

                    // Children get a CANCEL for this event so they stop any press or scroll. The
                    // original action is restored afterwards so the caller's event is unchanged.
                    int origAction = ev.getAction();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                    ev.setAction(origAction);
                }
                return true;
                case MotionEvent.ACTION_UP:
                    isDragging = false;
                    // In a tap on the content while the group is at scrollY 0, the panel expands
                    // with reason 1. Children then get a CANCEL so the same tap does not also
                    // click a card; any other tap is dispatched normally.
                    if (isTapCandidate) {
                        boolean contentChanged = false;
                        if (touchedContent) {
                            if (getScrollY() == 0) {
                                expandToContent(1);
                                contentChanged = true;
                            }
                        }

                        if (contentChanged) {
                            int tmp = ev.getAction();
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            consumed = super.dispatchTouchEvent(ev);
                            ev.setAction(tmp);
                            return consumed;
                        }

                        return super.dispatchTouchEvent(ev);
                    }
                    activePointerId = INVALID_POINTER_ID;
                    // A drag release: children are cancelled, and the velocity is computed in
                    // pixels per second, capped at the maximum fling velocity, and negated so that
                    // a positive value means scrollY should grow.
                    if (wasFlinging) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        isAnimating = false;
                        final float velocityY = -velocityTracker.getYVelocity();
                        recycleVelocityTracker();
                        // Fast releases fling; slow ones go to settleScroll, which picks the state
                        // from the current position.
                        if (Math.abs(velocityY) > minFlingVelocity) {
                            scrollDirection = (velocityY > 0) ? DIRECTION.UP : DIRECTION.DOWN;
                            if (scrollDirection == DIRECTION.UP) {
                                // An upward fling already past snapPointY just animates to the
                                // snap point. A downward fling while scrolled below 0 collapses
                                // the panel.
                                if (getScrollY() > snapPointY) {
                                    expandToContent(2);
                                    return true;
                                }
                            } else {
                                if (scrollDirection == DIRECTION.DOWN) {
                                    if (getScrollY() < 0) {
                                        scrollToState(2);
                                        return true;
                                    }
                                }
                            }

                            // Y bounds are effectively unlimited, so getFinalY predicts where the
                            // momentum alone would stop. Example: scrollY 400 with velocity 3000
                            // lands well above 400, and that value is then compared with 0 and
                            // snapPointY.
                            scroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                            lastScrollY = getScrollY();
                            if (scrollDirection == DIRECTION.UP) {
                                // An upward fling from a negative scrollY that would still end
                                // below 0 is replaced by an animation to 0, and the state becomes
                                // collapsed with reason 2.
                                if (scroller.getFinalY() < 0) {
                                    startScrollTo(0);
                                    transitionState(STATE_COLLAPSED, 2);
                                    return true;
                                }
                            } else if (isAtMaxScroll()) {
                                flingContent((int) velocityY, scroller.getFinalY() - scroller.getCurrY(),
                                        getDelta(scroller.getDuration(), scroller.timePassed()));
                                setScrollState(STATE_EXPANDED);
                                scroller.computeScrollOffset();
                            } else if (!isAtMaxScroll() && scroller.getFinalY() > snapPointY) {
                                expandToContent(2);
                                return true;
                            }
                            // Starts the frame loop in which computeScroll follows the fling.
                            invalidate();
                        } else {
                            settleScroll(true);
                        }
                    } else {
                        settleScroll(false);
                    }
                    break;
                default:
                    break;
            }
            // Events on the drag path that did not return early are also dispatched to children,
            // so cards can still scroll and click; the gesture is always reported as consumed.
            super.dispatchTouchEvent(ev);
            consumed = true;
        }
        return consumed;
    }

    /**
     * 设置当前卡片数量
     *
     * @param itemCount 卡片数量
     */
    public void setItemsCount(int itemCount) {
        // While folded the content stays GONE whatever the count. Otherwise visibility follows the
        // count and a layout is requested, while a negative count leaves visibility unchanged.
        this.itemsCount = itemCount;
        if (isFolded) {
            contentView.setVisibility(View.GONE);
        } else {
            if (itemsCount == 0) {
                contentView.setVisibility(View.GONE);
            } else {
                if (itemsCount > 0) {
                    contentView.setVisibility(View.VISIBLE);
                }
            }
            requestLayout();
        }
    }

    /**
     * 卡片被移除
     */
    public void onCardRemoved(View card) {
        // Removing the view lets it be reported again if it is shown later.
        reportedCards.remove(card);
    }

    /**
     * Reports with reason 1.
     */
    private void setScrollState(int newState) {
        transitionState(newState, 1);
    }

    /**
     * Events depend on the old and new state. Collapsed to collapsed reports a half-card click.
     * Expanded to collapsed reports a card close and a close, settling to collapsed reports only a
     * close, and leaving collapsed reports a function click. scrollState is written last so the
     * checks see the previous value.
     */
    private void transitionState(int newState, int reason) {
        if (newState == STATE_COLLAPSED) {
            if (scrollState == STATE_COLLAPSED) {
                reportHalfCardClick();
            } else {
                if (scrollState == STATE_EXPANDED) {
                    reportCardClose(reason);
                }
                reportClose(reason);
            }
        } else {
            if (scrollState == STATE_COLLAPSED) {
                //向上展开
                reportFunctionClick(reason);
            }
        }
        scrollState = newState;
    }

    /**
     * Uses the first card only; without a helper or a first card nothing is sent.
     */
    private void reportHalfCardClick() {
        if (omegaHelper == null) {
            return;
        }
        ScrollCardItem card = omegaHelper.getCard(0);
        if (card == null) {
            return;
        }
        final Map<String, Object> params = new HashMap<String, Object>();
        //卡片类型
        params.put("card_type", omegaHelper.getCardType(card));
        //卡片名称
        params.put("card_id", omegaHelper.getCardId(card));
        Object data = card.data;
        if (data instanceof MisCardConfig) {
            String activityId = ((MisCardConfig) data).activityId;
            if (!TextUtils.isEmpty(activityId)) {
                params.put("activity_id", activityId);
            }
        }
        EventTracker.trackEvent("requireDig_fcdhalf_ck", params);
        Log.i("xpanel.report", "requireDig_fcdhalf_ck:" +params.toString());
    }

    /**
     * Same card fields as the half-card click, plus the close reason under "type".
     */
    private void reportCardClose(int reason) {
        if (omegaHelper == null) {
            return;
        }
        ScrollCardItem card = omegaHelper.getCard(0);
        if (card == null) {
            return;
        }
        final Map<String, Object> params = new HashMap<String, Object>();
        //卡片类型
        params.put("card_type", omegaHelper.getCardType(card));
        //卡片名称
        params.put("card_id", omegaHelper.getCardId(card));
        Object data = card.data;
        if (data instanceof MisCardConfig) {
            String activityId = ((MisCardConfig) data).activityId;
            if (!TextUtils.isEmpty(activityId)) {
                params.put("activity_id", activityId);
            }
        }
        //收起卡片原因
        params.put("type", reason);
        EventTracker.trackEvent("function_card_close", params);
        Log.i("xpanel.report", "function_card_close:" +params.toString());
    }

    /**
     * Adds the open reason and the helper's total card count to the usual card fields.
     */
    private void reportFunctionClick(int reason) {

        if (omegaHelper == null) {
            return;
        }
        ScrollCardItem card = omegaHelper.getCard(0);
        if (card == null) {
            return;
        }
        final Map<String, Object> params = new HashMap<String, Object>();
        //卡片类型
        params.put("card_type", omegaHelper.getCardType(card));
        //卡片名称
        params.put("card_id", omegaHelper.getCardId(card));
        Object data = card.data;
        if (data instanceof MisCardConfig) {
            String activityId = ((MisCardConfig) data).activityId;
            if (!TextUtils.isEmpty(activityId)) {
                params.put("activity_id", activityId);
            }
        }
        //展开卡片原因
        params.put("type", reason);
        params.put("total", omegaHelper.getTotalCount());
        EventTracker.trackEvent("newXpanel_functioncd_ck", params);
        Log.i("xpanel.report", "newXpanel_functioncd_ck:" +params.toString());
    }

    /**
     * Interception is decided in dispatchTouchEvent, so both hooks defer to FrameLayout unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 收起卡片
     */
    public void collapseContent() {
        // Collapses with reason 2.
        scrollToState(2);
    }

    /**
     * 滚动到收起位置
     */
    public void scrollToState(int reason) {
        // A duration of -1 makes the animation length follow the scroll distance.
        scrollToStateWithOffset(reason, -1);
    }

    /**
     * @param reason
     * @param duration 若不大于0，则根据滚动距离与perLengthPx确定时长
     */
    public void scrollToStateWithOffset(int reason, int duration) {
        // The collapse events fire when the animation starts, not when it ends. Reasons 1 and 3
        // also reset the inner list to its top.
        startAnimatedScroll(0, duration);
        if (reason == 3 || reason == 1) {//滚动到最顶端
            scrollListToTop();
        }
        transitionState(STATE_COLLAPSED, reason);
    }

    /**
     * 动画滚动到指定位置
     */
    private void startScrollTo(int y) {
        startAnimatedScroll(y, -1);
    }

    /**
     * Animates scrollY from its current value to y. The default duration is the distance times 300
     * ms divided by perLengthPx; example: dy -600 and perLengthPx 200 gives 900 ms. isAnimating
     * makes computeScroll follow the scroller exactly instead of applying fling rules.
     */
    private void startAnimatedScroll(int y, int duration) {
        scroller.forceFinished(true);
        int dy = y - getScrollY();
        scrollDirection = (dy > 0) ? DIRECTION.UP : DIRECTION.DOWN;
        scroller.startScroll(0, getScrollY(), 0, dy, duration
                > 0 ? duration : (int) (Math.abs(dy) * 300 / perLengthPx));
        // lastScrollY is taken now so computeScroll's first delta is measured from the starting
        // position.
        scroller.computeScrollOffset();
        lastScrollY = getScrollY();
        isAnimating = true;
        invalidate();
    }

    /**
     * Without a helper, every analytics report is skipped, but the open and close callbacks still
     * run.
     */
    public void setOmegaHelper(OmegaHelper omegaHelper) {
        this.omegaHelper = omegaHelper;
    }

    /**
     * 内容区域滚动到顶部
     */
    public void scrollListToTop() {
        // ScrollView content scrolls smoothly; list, RecyclerView and WebView content jumps at
        // once, and other view types are left alone.
        View contentView = this.contentView;
        if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).setSelection(0);
        } else if (contentView instanceof ScrollView) {
            ((ScrollView) contentView).smoothScrollTo(0, 0);
        } else if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).scrollToPosition(0);
        } else if (contentView instanceof WebView) {
            ((WebView) contentView).scrollTo(0, 0);
        }
    }

    /**
     * Called by reportOpen and reportClose even when no analytics event could be built.
     */
    public interface OpenCloseCallback {
        void onOpened();

        void onClosed();
    }

    private OpenCloseCallback openCloseCallback;

    public void setOpenCloseCallback(OpenCloseCallback openCloseCallback) {
        this.openCloseCallback = openCloseCallback;
    }

    /**
     * 上报组件收起事件
     */
    private void reportClose(int reason) {

        // The event needs both a helper and a first card, but the callback below runs in every
        // case.
        if (omegaHelper != null) {
            ScrollCardItem card = omegaHelper.getCard(0);
            if (card != null) {
                final Map<String, Object> params = new HashMap<String, Object>();
                params.put("type", reason);
                params.put("card_type", omegaHelper.getCardType(card));
                params.put("card_id", omegaHelper.getCardId(card));
                Object data = card.data;
                if (data instanceof MisCardConfig) {
                    String activityId = ((MisCardConfig) data).activityId;
                    if (!TextUtils.isEmpty(activityId)) {
                        params.put("activity_id", activityId);
                    }
                }
                EventTracker.trackEvent("newXpanel_functioncd_close", params);
                Log.i("xpanel.report", "newXpanel_functioncd_close:" +params.toString());
            }
        }

        if (openCloseCallback != null) {
            openCloseCallback.onClosed();
        }
    }

    /**
     * 上报组件展开事件
     */
    private void reportOpen(int reason) {

        // Same rule as reportClose: the event is optional, the onOpened callback always runs.
        if (omegaHelper != null) {
            ScrollCardItem card = omegaHelper.getCard(0);
            if (card != null) {
                final Map<String, Object> params = new HashMap<String, Object>();
                params.put("type", reason);
                params.put("card_type", omegaHelper.getCardType(card));
                params.put("card_id", omegaHelper.getCardId(card));
                params.put("total", omegaHelper.getTotalCount());
                Object data = card.data;
                if (data instanceof MisCardConfig) {
                    String activityId = ((MisCardConfig) data).activityId;
                    if (!TextUtils.isEmpty(activityId)) {
                        params.put("activity_id", activityId);
                    }
                }
                EventTracker.trackEvent("newXpanel_functioncd_open", params);
                Log.i("xpanel.report", "newXpanel_functioncd_open:" +params.toString());
            }
        }
        if (openCloseCallback != null) {
            openCloseCallback.onOpened();
        }
    }

    /**
     * 完整卡片展开(上滑)
     *
     * @param reason 类型:1 为点击展开，类型: 2 代表滑动展开
     */
    private void expandToContent(int reason) {
        // Always animates to snapPointY. A ScrollView already at its bottom is treated as fully
        // open (settling, plus an open report); otherwise the state becomes expanded with no open
        // report.
        startScrollTo(snapPointY);
        if (isContentAtBottom()) {
            //如果内容区域已经到底
            transitionState(STATE_SETTLING, reason);
            reportOpen(reason);
        } else {
            transitionState(STATE_EXPANDED, reason);
            //在内容未滑动到底时认为展开,不做上报处理
        }
    }

    /**
     * Set by startAnimatedScroll and by fling releases; computeScroll reads it when not animating
     * to pick the fling rules.
     */
    private DIRECTION scrollDirection;

    /**
     * 移动的最大距离
     */
    private int getMaxMoveY() {
        // Smaller of maxScrollY and the content's measured height minus bottomSpace. Example:
        // maxScrollY 1680, content 1500 and bottomSpace 120 gives 1380.
        int maxMoveDimen = contentView.getMeasuredHeight() - bottomSpace;
        int collapseHeight = maxScrollY < maxMoveDimen ? maxScrollY : maxMoveDimen;
        return collapseHeight;
    }

    /**
     * Chooses the resting state from the current scrollY. Between 0 and snapPointY the state
     * becomes settling, or collapsed when scrollPosition is 0. Below 0 the panel collapses with
     * animation, and above snapPointY it expands back to the snap point.
     */
    private void settleScroll(boolean cancelFling) {
        int cardViewHeight = getScrollY();
        if (cardViewHeight >= 0 && cardViewHeight <= snapPointY) {//平滑滚动结束
            if (scrollPosition != 0) {
                transitionState(STATE_SETTLING, 2);
            } else {
                transitionState(STATE_COLLAPSED, 2);
            }
        } else if (cardViewHeight < 0) {
            collapseContent();
        } else {
            if (cardViewHeight > snapPointY) {
                expandToContent(2);
            } else {
                //当滑到顶部区域时
                if (scrollPosition == snapPointY) {
                    if (contentView.getScrollY() == getContentMaxScroll() - contentView.getMeasuredHeight()) {
                        reportOpen(2);
                    }
                    setScrollState(snapPointY == maxScrollY ? STATE_EXPANDED : STATE_SETTLING);
                } else if (scrollPosition != 0) {
                    setScrollState(STATE_SETTLING);
                } else {
                    setScrollState(STATE_COLLAPSED);
                }
            }

        }
    }

    /**
     * 单次滑动处理
     */
    private void handleTouchMove(MotionEvent ev) {
        // Moves with no tracked pointer, or whose pointer is no longer in the event, are ignored.
        if (activePointerId == INVALID_POINTER_ID) {
            return;
        }
        final int activePointerIndex = ev.findPointerIndex(activePointerId);
        if (activePointerIndex == -1) {
            return;
        }
        final int y = (int) ev.getY(activePointerIndex);
        // The tracker may have been recycled earlier in the gesture, so one is created on demand.
        ensureVelocityTracker();
        velocityTracker.addMovement(ev);
        //上一次手指触点 - 此次触点
        float currDelta = (lastTouchY - y);
        // Passing touch slop turns a tap into a drag here as well, which also allows the group to
        // scroll.
        if (isTapCandidate) {
            int xDiff = (int) Math.abs(ev.getX(activePointerIndex) - downX);
            int yDiff = (int) Math.abs(ev.getY(activePointerIndex) - downY);
            if (xDiff > touchSlop && xDiff > yDiff) {
                isTapCandidate = false;
                wasFlinging = true;
            } else if (yDiff > touchSlop && yDiff > xDiff) {
                isTapCandidate = false;
                wasFlinging = true;
            }
        }
        /*内容区域未到顶部时,仅在点中顶部时允许滚动*/
        if (wasFlinging && (!isAtMaxScroll() || isContentAtTop() || touchedTopView)) {
            // Rounds the delta to the nearest pixel for positive values.
            int scrollToY = (int) (currDelta + 0.5);
            int currScrollY = getScrollY() + scrollToY;
            //超出最大可展示范围,滚动距离进行衰减
            if (scrollToY > 0 && currScrollY > snapPointY) {
                float pastY = currScrollY - snapPointY;
                float overScrollRangePer = 1 - pastY / overScrollRange;
                if (!(overScrollRangePer >= 0.f)) {
                    overScrollRangePer = 0.f;
                }
                scrollToY = (int) (overScrollRangePer * scrollToY);

            }
            // scrollBy goes through the overridden scrollTo, which caps the result at maxScrollY.
            scrollBy(0, scrollToY);
        }
        // Updated on every move, scrolled or not, so each delta only covers the latest step.
        lastTouchY = y;
    }

    /**
     * If the lifted finger was the tracked one, tracking moves to the other of the first two
     * pointers and velocity samples are cleared so the switch does not look like a fling.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            final int newPointerY = (int) ev.getY(newPointerIndex);
            int mLastY = newPointerY;
            lastTouchY = mLastY;
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * 关闭卡片
     */
    public void close() {
        // Collapses with reason 2 through collapseContent.
        setOpen(false);
    }

    /**
     * 根据条件 展开卡片
     */
    public void setOpen(boolean isOpen) {
        // Opening resets the inner list first, then expands with reason 1.
        if (isOpen) {
            scrollListToTop();
            expandToContent(1);
        } else {
            collapseContent();
        }
    }

    /**
     * Passes a release velocity to whichever scrolling type the content is. distance and duration
     * are used only for list views on older platforms, which scroll by the remaining distance
     * instead of flinging.
     */
    @SuppressLint("NewApi")
    public void flingContent(int velocity, int distance, int duration) {
        View contentView = this.contentView;
        if (this.contentView != null) {
            if (contentView instanceof AbsListView) {
                AbsListView listView = (AbsListView) contentView;
                // SDK 21 起可直接fling，低版本按剩余距离平滑滚动
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    listView.fling(velocity);
                } else {
                    listView.smoothScrollBy(distance, duration);
                }
            } else if (contentView instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) contentView;
                scrollView.fling(velocity);
            } else if (contentView instanceof RecyclerView) {
                RecyclerView mRecyclerView = (RecyclerView) contentView;
                mRecyclerView.fling(0, velocity);
            } else if (contentView instanceof WebView) {
                WebView mWebView = (WebView) contentView;
                mWebView.flingScroll(0, velocity);
            }
        }
    }

    /**
     * Scroller Y from the previous frame; the downward branch of computeScroll moves the group by
     * the difference from it.
     */
    private int lastScrollY;

    /**
     * On API 14 and up this is the scroller's current velocity. Below that it is the average speed
     * over what remains: remaining distance divided by remaining time.
     */
    @TargetApi(14)
    private int getFlingVelocity(int finalY, int timePassed) {
        if (this.scroller == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) (scroller.getCurrVelocity());
        }
        //剩余距离/剩余时间=平均速度.
        return finalY / timePassed;
    }

    /**
     * Runs each frame while the scroller is active. Timed animations set scrollY directly. Upward
     * flings that reach the snap point stop there and pass the rest to the content. Downward
     * flings move the group only while the content is at its top, stopping at 0.
     */
    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            int currScrollY = this.scroller.getCurrY();
            if (isAnimating) {
                //当前y值,是否已经到达目标位置
                if (currScrollY == getScrollY()) {
                    // When the position has not changed, a redraw is still posted so frames
                    // continue until the scroller finishes.
                    postInvalidate();
                } else {
                    scrollTo(0, currScrollY);
                }
            } else if (scrollDirection == DIRECTION.UP) {
                if (currScrollY >= snapPointY) {
                    // A ScrollView already at its bottom cannot take the extra motion, so the
                    // group is pinned at the snap point. The state becomes settling when snap is
                    // below max and expanded otherwise, and the panel counts as fully open.
                    if (isContentAtBottom()) {
                        scroller.forceFinished(true);
                        scrollTo(0, snapPointY);
                        if (snapPointY < maxScrollY) {
                            setScrollState(STATE_SETTLING);
                        } else {
                            setScrollState(STATE_EXPANDED);
                        }
                        //认为全部展开
                        reportOpen(2);
                    } else {
                        setScrollState(STATE_EXPANDED);
                        scroller.forceFinished(true);
                        // Remaining distance and remaining time of the group's fling, turned into
                        // a velocity for the content.
                        int mCurrY = scroller.getFinalY() - currScrollY;
                        int mDuration = getDelta(scroller.getDuration(), scroller.timePassed());
                        int velocity = getFlingVelocity(mCurrY, mDuration);
                        flingContent(velocity, mCurrY, mDuration);
                        // Only ScrollView content has a known limit; for other types dest is
                        // Integer.MAX_VALUE, so no open report is sent.
                        int dest = (contentView instanceof ScrollView) ? getContentMaxScroll() - getMeasuredHeight() : Integer.MAX_VALUE;
                        //认为全部展开
                        if (mCurrY >= dest) {
                            reportOpen(2);
                        }
                        scrollTo(0, snapPointY);
                    }
                } else {
                    // Once per down, the first frame after the touch updates the state. It becomes
                    // expanded when the fling would reach maxScrollY and the snap point is at max,
                    // and settling otherwise.
                    if (pendingStateCheck) {
                        pendingStateCheck = false;
                        if (scroller.getFinalY() >= maxScrollY && snapPointY >= maxScrollY) {
                            setScrollState(STATE_EXPANDED);
                        } else {
                            setScrollState(STATE_SETTLING);
                        }
                    }

                    if (currScrollY == getScrollY()) {
                        postInvalidate();
                    } else {
                        scrollTo(0, currScrollY);
                    }
                }
            } else if (isContentAtTop()) {
                if (pendingStateCheck) {
                    pendingStateCheck = false;
                    // The group's predicted final position is its current scrollY plus what the
                    // scroller still has to travel.
                    int finalY = scroller.getFinalY() - currScrollY + getScrollY();
                    if (finalY <= 0) {
                        setScrollState(STATE_COLLAPSED);
                    } else {
                        setScrollState(STATE_SETTLING);
                    }
                }

                // The scroller's frame delta is applied to the group's own scrollY. Example:
                // scroller 900 to 860 with scrollY 500 gives 460. Reaching 0 or below pins the
                // group at 0 and ends the fling.
                int scrollToY = currScrollY - lastScrollY + getScrollY();
                if (scrollToY > 0) {
                    if (scrollToY == getScrollY()) {
                        postInvalidate();
                    } else {
                        scrollTo(0, scrollToY);
                    }
                } else {
                    scrollTo(0, 0);
                    scroller.forceFinished(true);
                }

            }
            // Recorded after every active frame so the next delta is one frame long.
            lastScrollY = currScrollY;
        }
    }

    private Scroller scroller;

    private VelocityTracker velocityTracker;

    /**
     * Movement in pixels beyond which a touch stops being a tap.
     */
    private int touchSlop;

    /**
     * 与手指速度相关
     */
    private int minFlingVelocity;
    /**
     * Cap passed to computeCurrentVelocity on release.
     */
    private int maxFlingVelocity;

    /**
     * Only ScrollView content is checked; for any other content type this is false.
     */
    private boolean isContentAtBottom() {
        boolean listViewAtBottom = false;
        if (contentView instanceof ScrollView) {
            listViewAtBottom = !((ScrollView) contentView).canScrollVertically(1);
        }
        return listViewAtBottom;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only the upper bound is enforced, so drags and flings can take scrollY below 0;
        // settleScroll and the fling code bring it back to 0.
        if (y >= maxScrollY) {
            y = maxScrollY;
        } else if (y <= minScrollY) {
        }
        this.scrollPosition = y;
        // The progress update runs before the real scroll, and the exposure check after it, so
        // reportVisibleCards sees the new scrollY.
        updateScrollProgress(this.scrollPosition);
        super.scrollTo(x, y);
        reportVisibleCards();
    }

    /**
     * Progress is (bottomSpace + distance) / (maxScrollY + bottomSpace). Example: bottomSpace 120
     * and max 1680 give 570/1800, about 0.32, at distance 450, so the panel fades in. At distance
     * 400 it is 520/1800, about 0.29, so it fades out. It also always fades out at distance 0 or
     * when snapPointY is 0.
     */
    public void updateScrollProgress(int currMoveDistance) {
        float updateArg =
                (float) (bottomSpace + currMoveDistance) / (maxScrollY + bottomSpace);//滑动百分比
        if (updateListener != null) {
            updateListener.scrollIng(currMoveDistance);/*Y 轴滚动距离*/
        }


        if (snapPointY != 0 && currMoveDistance != 0 && updateArg >= 0.3f) {
            fadeIn();
        } else {
            fadeOut();
        }

    }

    /**
     * 背景与底部按钮渐显动画
     */
    private void fadeIn() {
        // Animates from the current fraction to 1 over the unused share of 200 ms; example:
        // fraction 0.4 gives 120 ms. A running fade is cancelled first so two animators never
        // write alpha at once.
        if (isFadedIn) {
            return;
        } else {
            isFadedIn = true;
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ObjectAnimator.ofFloat(animationFraction, 1f);
        int duration = (int) (200.0 * (1.0 - animationFraction));
        alphaAnimator.setDuration(duration);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationFraction = (float) animation.getAnimatedValue();
                // Each frame scales the background alpha, sets the down button's opacity, and
                // tells the listener the fraction.
                getBackground().setAlpha((int) (MAX_ALPHA * animationFraction));
                if (downButton != null) {
                    downButton.setAlpha(animationFraction);
                    // The down button and footer are hidden only at exactly 0 and shown at any
                    // other value.
                    if (animationFraction == 0) {
                        downButton.setVisibility(View.GONE);
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        downButton.setVisibility(View.VISIBLE);
                        if (footerView != null) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (updateListener != null) {
                    updateListener.update(animationFraction);
                }
            }
        });
        alphaAnimator.start();
    }

    /**
     * 背景与底部按钮渐隐动画
     */
    private void fadeOut() {
        if (!isFadedIn) {
            return;
        } else {
            isFadedIn = false;
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // Mirror of fadeIn: the duration is the current fraction times 200 ms; example: 0.4 gives
        // 80 ms.
        alphaAnimator = ObjectAnimator.ofFloat(animationFraction, 0f);
        float animationArg = animationFraction - 0f;
        int duration = (int) (animationArg * 200);
        alphaAnimator.setDuration(duration);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationFraction = (float) animation.getAnimatedValue();
                getBackground().setAlpha((int) (MAX_ALPHA * animationFraction));
                if (downButton != null) {
                    downButton.setAlpha(animationFraction);
                    if (animationFraction == 0) {
                        downButton.setVisibility(View.GONE);
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        downButton.setVisibility(View.VISIBLE);
                        if (footerView != null) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (updateListener != null) {
                    updateListener.update(animationFraction);//比例
                }
            }
        });
        alphaAnimator.start();
    }

    //滚动状态
    private int scrollPosition;

    /**
     * Creates a tracker only if none exists, keeping samples already recorded.
     */
    private void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Gives the gesture an empty tracker, reusing the existing one when possible.
     */
    private void resetVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        } else {
            this.velocityTracker.clear();
        }
    }

    /**
     * Returns the tracker to the system pool; later use must obtain a new one.
     */
    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Callers pass (duration, time passed), giving the milliseconds left in the scroller.
     */
    private int getDelta(int endY, int startY) {
        return endY - startY;
    }

    /**
     * Extra downward offset for the header only, set through setPaddingBottom.
     */
    private int paddingBottom;

    /**
     * Rejects UNSPECIFIED parent specs. The header is measured with an UNSPECIFIED height so it
     * takes its natural height, and visible content is measured at exactly the full height.
     * maxScrollY and snapPointY are then derived from those sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //维度模式
        int modeX = View.MeasureSpec.getMode(widthMeasureSpec);
        //维度尺寸
        int sizeX = View.MeasureSpec.getSize(widthMeasureSpec);
        //维度模式
        int modeY = View.MeasureSpec.getMode(heightMeasureSpec);
        //维度尺寸
        int sizeY = View.MeasureSpec.getSize(heightMeasureSpec);
        // Kept as the visible window height for exposure checks.
        viewportHeight = sizeY;
        if ((modeX == View.MeasureSpec.UNSPECIFIED)
                || (modeY == View.MeasureSpec.UNSPECIFIED)) {
            throw new RuntimeException(
                    "ScrollableLayout:params cannot have UNSPECIFIED dimensions");
        }
        View topView = this.topView;
        View contentView = this.contentView;
        if (topView != null) {
            int widthSpec = widthMeasureSpec;
            int heightSpec = View.MeasureSpec.makeMeasureSpec(sizeY, View.MeasureSpec.UNSPECIFIED);
            measureChild(topView, widthSpec, heightSpec);
            this.topViewHeight = this.topView.getMeasuredHeight();
        }
        if (!isContentHidden()) {
            int widthSpec = widthMeasureSpec;
            int heightSpec = View.MeasureSpec.makeMeasureSpec(sizeY, View.MeasureSpec.EXACTLY);
            measureChild(contentView, widthSpec, heightSpec);
            maxScrollY = getMeasuredHeight() - bottomSpace;
            snapPointY = getMaxMoveY();
        } else {
            maxScrollY = 0;
        }
        setMeasuredDimension(sizeX, sizeY);
    }

    private OmegaHelper omegaHelper;

    /**
     * Gives this view the card data used in analytics events. In this class only getTotalCount,
     * getCardType, getCard and getCardId are called.
     */
    public interface OmegaHelper {

        /**
         * 获取内容区域中卡片的总数
         */
        int getTotalCount();

        /**
         * 获取卡片类型，1: 服务卡片，2:第三方业务卡片
         */
        int getCardType(ScrollCardItem card);

        /**
         * 获取index处的卡片
         */
        ScrollCardItem getCard(int index);

        /**
         * 添加公共参数
         */
        void appendCommonParams(Map<String, Object> param);

        /**
         * Numeric card id placed under "card_id" in the reports.
         */
        int getCardId(ScrollCardItem card);

        String getCardSource();

        /**
         * 追加额外参数
         */
        void appendExtraParams(Map<String, Object> param);
    }

    /**
     * Starts at 0; onLayout uses the first change from 0 to a positive content height to send the
     * first exposure check.
     */
    private int lastContentHeight = 0;

    /**
     * Scrolling the inner ScrollView re-runs the exposure check, since cards can enter or leave
     * the window without the group moving.
     */
    private ObservableScrollView.ScrollViewListener scrollViewListener = new ObservableScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged2(ObservableScrollView scrollView,
                                     int x, int y, int oldx, int oldy) {
            reportVisibleCards();
        }
    };

    /**
     * Number of card views in the container, used by isContentHidden.
     */
    private int getViewCounts() {
        return cardContainer.getChildCount();
    }

    /**
     * 上报展示事件
     */
    public void reportVisibleCards() {
        // The window runs from the group's scrollY plus the content's scrollY to that plus
        // viewportHeight. A card counts as visible when the point 25% down its height, shifted by
        // the content's top, falls inside. Example: content top 1680 and a 400 px card at top 0
        // give 1780; with the group at 200 the window is 200..2000, so it is visible.
        int childCount = cardContainer.getChildCount();
        int currentScrollY = this.getScrollY() + contentView.getScrollY();
        int bottomY = currentScrollY + viewportHeight;
        int contentTop = contentView.getTop();
        // Before onLayout positions the content, its top is 0, so nothing is reported.
        if (contentTop == 0) {
            return;
        }
        int top;
        for (int i = 0; i < childCount; i++) {
            View view = cardContainer.getChildAt(i);
            // Hidden cards and the footer placeholder are never reported and lose any earlier
            // report.
            if (view.getVisibility() == View.GONE) {
                reportedCards.remove(view);
                continue;
            }
            if (view == footerView) {//底部占位
                reportedCards.remove(view);
                continue;
            }
            //卡片25%高度处作为可见判断位置
            top = (int) (view.getTop() + view.getMeasuredHeight() * 0.25f);
            // A card at top 0 shorter than 4 px computes to 0 here and is skipped without changing
            // its state.
            if (top == 0) {
                continue;
            }
            top += contentTop;
            /*在可视区域*/
            if (top >= currentScrollY && top <= bottomY) {
                // A newly visible card is added, told it was shown, reported once, and then
                // subscribes to events. Cards are matched to helper data by their child index.
                if (!reportedCards.contains(view)) {
                    reportedCards.add(view);
                    if (view instanceof ScrollCardView.ScrollCardActions) {
                        ((ScrollCardView.ScrollCardActions) view).onTransferToConfirm();
                    }

                    if (omegaHelper != null) {
                        ScrollCardItem card = omegaHelper.getCard(i);
                        // A missing card returns from the whole method, so later cards are not
                        // checked in this pass.
                        if (card == null) {
                            return;
                        }
                        Object data = card.data;
                        if (data != null) {
                            final HashMap<String, Object> params = new HashMap<String, Object>();
                            // Activity cards report type 2, take card_id from the config's
                            // maxButtons and copy every logData entry. String cards report type 1
                            // with a fixed id for each known key, and an unknown key gets no
                            // card_id.
                            if (data instanceof MisCardConfig) {
                                params.put("card_type", 2);
                                MisCardConfig card1 = (MisCardConfig) data;
                                String activityId = card1.activityId;
                                if (!TextUtils.isEmpty(activityId)) {
                                    params.put("activity_id", activityId);
                                }
                                //卡片名称
                                params.put("card_id", card1.maxButtons);
                                if (card1.logData != null && card1.logData.size() > 0) {
                                    for (String key : card1.logData.keySet()) {
                                        params.put(key, card1.logData.get(key));
                                    }
                                }
                            } else if (data instanceof String) {
                                //服务卡片,卡片类型: 服务卡片 1，第三方 2
                                params.put("card_type", 1);
                                if ("vip_card".equals(data)) {
                                    params.put("card_id", 4);
                                } else if ("carpool_card".equals(data)) {
                                    params.put("card_id", 1);
                                } else if ("operation".equals(data)) {
                                    params.put("card_id", 2);
                                } else if ("vip_share".equals(data)) {
                                    params.put("card_id", 6);
                                }
                            }
                            EventTracker.trackEvent("newXpanel_fcload_sw", params);
                            Log.i("xpanel.report", "newXpanel_fcload_sw:" +params.toString());
                        }
                    }
                    if (view instanceof ScrollCardView.ScrollCardActions) {
                        ((ScrollCardView.ScrollCardActions) view).subscribeEvents();
                    }
                }
            } else {
                // A card leaving the window loses its report, so it is reported again when it
                // comes back, and it gets the isScrollTop callback.
                if (reportedCards.contains(view)) {
                    reportedCards.remove(view);
                    if (view instanceof ScrollCardView.ScrollCardActions) {
                        ((ScrollCardView.ScrollCardActions) view).isScrollTop();
                    }
                }
            }
        }
    }

    /**
     * Starts with a transparent background and hidden content. A ScrollView content is cast to
     * ObservableScrollView to listen for its scrolling, and its first child is taken as the
     * LinearLayout card container.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int backgrountAlpha = 0;
        getBackground().setAlpha(backgrountAlpha);
        contentView = findViewById(contentViewId);
        if (contentView == null) {
            throw new RuntimeException("ScrollableLayout:Can't find content view.");
        }
        if (contentView instanceof ScrollView) {
            ((ObservableScrollView) contentView).setScrollViewListener(scrollViewListener);
            cardContainer = (LinearLayout) ((ScrollView) contentView).getChildAt(0);
        }
        contentView.setVisibility(View.GONE);//内容暂不显示
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call adds the view as a new child, full width with its natural height.
     */
    public void setHeaderView(View headerView) {
        this.topView = headerView;
        addView(topView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only the header and content are positioned; FrameLayout's own layout is not called. With the
     * content hidden, the header is centred and bottom-aligned and scrollY returns to 0. Otherwise
     * the header sits just above the content, which starts at height - bottomSpace and extends
     * below the screen.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (topView != null) {
            if (isContentHidden()) {
                scroller.forceFinished(true);
                View topView = this.topView;
                int topViewWidth = topView.getMeasuredWidth();
                int topViewHeight = topView.getMeasuredHeight();
                int top_left = (r - l - topViewWidth) / 2;
                int top_top = b - t - topViewHeight;
                topView.layout(top_left, top_top, top_left + topViewWidth, top_top + topViewHeight);
                if (getScrollY() != 0) {
                    setScrollY(0);
                }
            } else {
                int width = r - l;
                int height = b - t;
                View v = topView;
                int topViewWidth = v.getMeasuredWidth();
                int topViewHeight = v.getMeasuredHeight();
                View v2 = contentView;
                //底部容器,可滚动的最大坐标
                snapPointY = getMaxMoveY();
                // Example: height 1800, bottomSpace 120, header 200 and paddingBottom 0 place the
                // header at 1480..1680 and the content at 1680 downwards.
                v.layout(0, height - topViewHeight - bottomSpace + paddingBottom, topViewWidth, height - bottomSpace + paddingBottom);
                int contentHeight = v2.getMeasuredHeight();
                //底层垂直位置为(0,height-bottomSpace)
                v2.layout(0, height - bottomSpace, v2.getMeasuredWidth(), height - bottomSpace + contentHeight);
                if (lastContentHeight == 0 && contentHeight > 0) {//首次得到内容高度
                    reportVisibleCards();
                }
                lastContentHeight = contentHeight;
            }
        }
    }

    /**
     * Animates back when the group sits past the snap point, for example after the content
     * shrinks.
     */
    public void clampToSnapPoint() {
        if (getScrollY() > snapPointY) {
            startScrollTo(snapPointY);
        }
    }

    /**
     * 内容区域是否需要被隐藏
     */
    private boolean isContentHidden() {
        // Hidden if folded, with no item count, with the content GONE, or with an empty card
        // container; any one of these is enough.
        return isFolded || (itemsCount == 0) ||
                contentView.getVisibility() == View.GONE || getViewCounts() == 0;
    }

    /**
     * Null content and content types not listed here count as already at the top, which lets the
     * group take the drag.
     */
    public boolean isContentAtTop() {
        boolean isTop = true;
        if (contentView == null) {
            return isTop;
        }
        if (contentView instanceof AdapterView) {
            AdapterView<?> contentAdapterView = (AdapterView<?>) contentView;
            isTop = isAdapterViewAtTop(contentAdapterView);
        } else if (contentView instanceof ScrollView) {
            ScrollView contentScrollView = (ScrollView) contentView;
            isTop = isScrollViewAtTop(contentScrollView);
        } else if (contentView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) contentView;
            isTop = isRecyclerViewAtTop(recyclerView);
        } else if (contentView instanceof WebView) {
            WebView mWebView = (WebView) contentView;
            isTop = isWebViewAtTop(mWebView);
        }

        return isTop;
    }

    /**
     * Same test as isContentAtTop.
     */
    public boolean isScrollableAtTop() {
        boolean isTop = true;
        if (contentView == null) {
            return isTop;
        }
        if (contentView instanceof AdapterView) {
            AdapterView<?> contentAdapterView = (AdapterView<?>) contentView;
            isTop = isAdapterViewAtTop(contentAdapterView);
        } else if (contentView instanceof ScrollView) {
            ScrollView contentScrollView = (ScrollView) contentView;
            isTop = isScrollViewAtTop(contentScrollView);
        } else if (contentView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) contentView;
            isTop = isRecyclerViewAtTop(recyclerView);
        } else if (contentView instanceof WebView) {
            WebView mWebView = (WebView) contentView;
            isTop = isWebViewAtTop(mWebView);
        }

        return isTop;
    }

    /**
     * 整体容器是否为闭合状态
     */
    public boolean isCollapsed() {
        return isFolded;
    }

    /**
     * 判断 RecyclerView 是否为顶部
     */
    private static boolean isRecyclerViewAtTop(RecyclerView view) {
        // Only LinearLayoutManager layouts can be at the top; other managers give false. An empty
        // list counts as at the top, and otherwise the first visible item must be item 0 with its
        // top at 0.
        if (view != null) {
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View topView = view.getChildAt(0);
                if (topView == null) {
                    return true;
                }
                return ((firstCompletelyVisibleItemPosition == 0) && (topView.getTop() == 0));
            }
        }
        return false;
    }

    /**
     * 判断 AdapterView 是否为顶部
     */
    private static boolean isAdapterViewAtTop(AdapterView<?> adapterView) {
        // An empty adapter view counts as at the top; otherwise the first visible item must be
        // item 0 with its top edge at 0.
        boolean isTop = false;
        if (adapterView != null) {
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            View topView = adapterView.getChildAt(0);
            if (topView == null) {
                return true;
            }
            isTop = ((firstVisiblePosition == 0) && (topView.getTop() == 0));
        }
        return isTop;
    }

    /**
     * True only when the last item is visible and its child's bottom lies within the view's
     * height.
     */
    private static boolean isAdapterViewAtBottom(AdapterView<?> adapterView) {
        boolean result = false;
        if (null == adapterView || adapterView.getLastVisiblePosition() != adapterView.getCount() - 1) {
            return result;
        }


        int lastVisiblePosition = adapterView.getLastVisiblePosition();

        View bottomView = adapterView.getChildAt(lastVisiblePosition - adapterView.getFirstVisiblePosition());

        if (adapterView.getHeight() >= bottomView.getBottom()) {
            result = true;
        }

        return result;
    }

    /**
     * 判断 ScrollView 是否为顶部
     */
    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        // Any scroll offset of 0 or less counts as the top.
        return null != scrollView && scrollView.getScrollY() <= 0;
    }

    /**
     * 判断 WebView 是否为顶部
     */
    private static boolean isWebViewAtTop(WebView webView) {
        return null != webView && webView.getScrollY() <= 0;
    }

    /**
     * Height of the ScrollView's single child minus bottomSpace; the cast requires the content to
     * be a ScrollView.
     */
    private int getContentMaxScroll() {
        return ((ScrollView) contentView).getChildAt(0).getMeasuredHeight() - bottomSpace;/*Y轴*/
    }

    /**
     * Reports no bottom space while folded or empty, so callers reserve none.
     */
    public int getBottomSpace() {
        if (isFolded || !hasItems()) {
            return 0;
        } else {
            return bottomSpace;
        }
    }
}
