/*
 * Shows banner cards in two stacked slots and slides the whole card area up out of view or back
 * down, driven by taps, drags and swipes on the cards or handle and by the IBannerView calls.
 * Models with selected set go to the bottom slot and the rest to the top slot, and a drawer handle
 * moves between the cards and the collapsed bar as cards come and go. Card adds and removals hop
 * to the main thread; card switches, handle changes and slides are then wrapped in Tasks on one
 * serial queue, and each task must call consumeTask when it ends, either synchronously or from an
 * animation or hide callback, which starts the next. Cards that arrive mid-drag are held in
 * pendingCards and fed back one at a time when the drag ends or a shown card finishes appearing.
 */
package com.didi.onecar.component.banner.view.container;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.component.banner.singlecard.BannerView;
import com.didi.onecar.component.banner.singlecard.DiversionBannerView;
import com.didi.onecar.component.banner.singlecard.ImageBannerView;
import com.didi.onecar.component.banner.singlecard.LineUpBannerView;
import com.didi.onecar.component.banner.singlecard.NoTitleBannerView;
import com.didi.onecar.component.banner.singlecard.PickUpAirlineBannerView;
import com.didi.onecar.component.banner.singlecard.ProgressBannerView;
import com.didi.onecar.component.banner.singlecard.QueueBannerView;
import com.didi.onecar.component.banner.singlecard.RollBannerView;
import com.didi.onecar.component.banner.singlecard.SmallRoundProgressBannerView;
import com.didi.onecar.component.banner.singlecard.TextBannerView;
import com.didi.onecar.component.banner.singlecard.TextSwitcherBannerView;
import com.didi.onecar.component.banner.singlecard.TitleTextBannerView;
import com.didi.onecar.component.banner.singlecard.VideoBannerView;
import com.didi.onecar.component.banner.singlecard.WelfareBannerView;
import com.didi.onecar.component.banner.view.CardContainer;
import com.didi.onecar.component.banner.view.DrawerHandle;
import com.didi.onecar.component.banner.view.HandleBarActionDelegate;
import com.didi.onecar.component.banner.view.IBannerView;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.util.UiThreadHandler;
import com.garmetro.guarana.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Many IBannerView methods below only forward to a few core calls: addCard, removeCard,
 * refreshCard, clearCards, hideBanner, showBanner, collapseBanner and toggleNoAnim.
 */
public class BannerContainerView extends FrameLayout implements IBannerView {
	private static final String TAG = "BannerContainerView";
	/**
	 * Top slot: addCardOnUi puts models whose selected flag is false here, and isCardShown checks
	 * this slot for those models.
	 */
	CardContainer upContainer;

	/**
	 * Bottom slot for models with selected set; when a card shows here with the bar on, the drawer
	 * handle moves to it.
	 */
	CardContainer downContainer;

	/**
	 * The view moved by translationY during drags and slides; it is hidden after a slide-out and
	 * shown again before a slide-in.
	 */
	View containerView;

	/**
	 * Its height is set to 0 by collapseInstant and back to wrap content by showCardsInstant,
	 * slideInCards and a swipe.
	 */
	View rootView;

	/**
	 * True while a slide runs; canDrag and onSwipe refuse input while it is set. It is cleared
	 * when the slide-in ends, when the handle finishes showing after a slide-out, or at once when
	 * the bar is off.
	 */
	boolean animating;

	DrawerHandle drawerHandle;

	/**
	 * Holds the target state, not the settled one: the collapse and expand tasks flip it before
	 * their slide starts, so later tasks see the new value at once.
	 */
	boolean expanded = true;

    /**
     * 底部抽屉把手的显隐
     */
    boolean drawerBarVisible = true;
	/**
	 * Told after layout-affecting changes such as a card switch while expanded, a finished slide,
	 * or an instant collapse or expand; may be null.
	 */
	ContentChangeListener contentChangeListener;

	DismissListener dismissListener;

	private Context context;

	/**
	 * Replaced by a new helper at the start of each drag gesture; null before the first drag, in
	 * which case getDraggingPosition reports 0.
	 */
	private DragHelper dragHelper;

	/**
	 * Serial work queue. Index 0 is the task now running and stays there until that task calls
	 * consumeTask; only the synchronized addTask and consumeTask touch it.
	 */
	private ArrayList<Task> taskQueue = new ArrayList<Task>();

	/**
	 * Cards that arrived while a drag was in progress, in arrival order; guarded by locking on the
	 * queue itself.
	 */
	private Queue<BannerSingleCardModel> pendingCards = new LinkedBlockingQueue<BannerSingleCardModel>();

	/**
	 * Shared by both card slots and the drawer handle, so a tap or drag on any of them drives the
	 * same expand and collapse logic.
	 */
	private HandleBarActionDelegate.ActionListener cardActionListener = new HandleBarActionDelegate.ActionListener() {

		@Override
		public void onHandleClick() {
			onCardTap();
		}

		@Override
		public void onDrag(int y) {
			// Ignored while a slide runs, and while collapsed an upward drag (negative y) is
			// ignored too. The first accepted event of a gesture creates the helper; later events
			// only move the view.
			if (canDrag(y)) {
				if (isDragging()) {
					dragTo(y);
				}else{
					// When a pull starts from the collapsed state, the bar handle is hidden before
					// the cards are revealed.
					if(!expanded){
						hideHandleBar();
					}
					startDrag(y);
				}
			}

		}

		@Override
		public void onSwipe(boolean isLightSpeed) {
			// A swipe ends any drag and finishes the move by animation from where the drag left
			// the view: collapsing when expanded, expanding when collapsed. While a slide already
			// runs, the swipe is dropped.
			if(!animating){
				// Heights go back to wrap content so the slide measures and moves the full card
				// area.
				wrapContent(containerView);
				wrapContent(rootView);
                // Ending the drag may release one held card, whose normal task is queued ahead of
                // the slide queued just after.
                if(isDragging()){
                    endDrag();
                }
                if(expanded){
                    collapseAnimated(getDraggingPosition(),false);
                }else{
                    expandAnimated(getDraggingPosition(),false);
                }
			}
		}
	};

	/**
	 * Lets a swipe animate on from the last drag offset; 0 when no drag has happened.
	 */
	private int getDraggingPosition() {
		return dragHelper ==null? 0:dragHelper.getDragY();
	}

	/**
	 * Examples: expanded and y = -50 gives true; collapsed and y = -50 gives false; collapsed and
	 * y = 30 gives true; any y gives false while animating.
	 */
	private boolean canDrag(int y) {
		return !animating && (expanded || y >=0);
	}

	private void dragTo(int y) {
		dragHelper.drag(y,expanded);
	}

	private void startDrag(int y) {
		// containerView is the view dragged; start positions it and, when collapsed, also makes it
		// visible.
		dragHelper = new DragHelper(containerView);
		dragHelper.start(y,expanded);
	}

	private void endDrag() {
		// Once dragging is off, addCardOnUi takes direct adds again, so one held card is released
		// right away.
		dragHelper.endDrag();
		showPendingCard();
	}

    /**
     * Releases at most one held card per call; the rest come out on later calls, as each finished
     * DOWN switch calls this again.
     */
    final boolean showPendingCard() {
        Logger2.log(TAG, "check pending card");
        synchronized (pendingCards) {
            if (pendingCards.size() > 0) {
                Logger2.log(TAG, "add from pending queue.");
                // The lock on pendingCards is reentrant, so if a drag is active again, addCardOnUi
                // puts the polled card straight back at the end of the queue.
                addCardOnUi(pendingCards.poll());
                return true;
            } else {
                Logger2.log(TAG, "no more pending card.");
                return false;
            }
        }
    }

    /**
     * Holds a card only while a drag is in progress. A card already held (by equals) is not added
     * and false is returned, so the caller goes on to queue it for display.
     */
    private boolean enqueuePending(BannerSingleCardModel card) {
        synchronized (pendingCards) {
            if (isDragging() && !pendingCards.contains(card)) {
                if (pendingCards.offer(card)) {
                    Logger2.log(TAG, "enqueued a banner.");
                    return true;
                }
            }
            return false;
        }
    }

    private boolean isDragging() {
        return dragHelper != null && dragHelper.isDragging();
    }

    public BannerContainerView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public BannerContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@Override
	public void setContentChangeListener(ContentChangeListener listener) {
		contentChangeListener = listener;
	}

	@Override
	public void setOnBannerDismissListener(DismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Inflates the layout into this view and wires both slots and the handle to the shared action
	 * listener; both constructors run it so the view fields used later are set.
	 */
	private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_container_layout, this, true);
        containerView = findViewById(R.id.oc_banner_container);
        rootView = findViewById(R.id.oc_banner_container_root);
        upContainer = (CardContainer) findViewById(R.id.content_up);
        downContainer = (CardContainer) findViewById(R.id.content_down);
        upContainer.setActionListener(cardActionListener);
        downContainer.setActionListener(cardActionListener);
        drawerHandle = (DrawerHandle)findViewById(R.id.handle);
        drawerHandle.setActionListener(cardActionListener);
    }

	@Override
	public void setDrawerBarVisible(boolean visible) {
		drawerBarVisible = visible;
	}

	@Override
	public void addCard(final BannerSingleCardModel card) {
		// View work happens on the main thread; from any other thread the add is posted, so the
		// card is placed some time after this returns.
		if(Looper.myLooper() == Looper.getMainLooper()){
			addCardOnUi(card);
		}else{
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					addCardOnUi(card);
				}
			});
		}
	}
	
	private void addCardOnUi(final BannerSingleCardModel model){
		if(model == null){
			return;
		}
        // During a drag, the card is held for later instead of being queued.
        if (enqueuePending(model)) {
            return;
        }
		
		// The view is built and bound now, outside the queue; only placing it in a slot waits its
		// turn.
		final BannerView card = createCard(model);
		if(card == null){
			Log.e(TAG, "card type is null");
			return;
		}

        // Queued as a normal task, so it runs after work already waiting; the switches it queues
        // are immediate and therefore run next, before any other normal task.
        addTask(new Task() {
            @Override
            public void run() {

                // Checked when the task runs, not when it is queued, so adding a model that
                // already shows in its slot does nothing.
                if (isCardShown(model)) {
                    consumeTask();
                    return;
                }
                boolean hasOldCard = false;
                boolean clearContainer = false;
                boolean clearInBottom = false;
                CardContainer container = upContainer;

                // Example with the bar on: a selected model while both slots hold cards sets
                // hasOldCard, clearContainer and clearInBottom; an unselected model while the
                // bottom slot is empty sets clearInBottom, so the top card gets the handle.
                if (model.selected) {
                    container = downContainer;
                    hasOldCard = downContainer.hasCard();
                    clearInBottom = false;
                    if(upContainer.hasCard() && drawerBarVisible){
                        clearContainer = true;//显示的时候，要清空Up中正在显示的卡片的handle
                    }
                    clearInBottom= drawerBarVisible;
                }else{
                    hasOldCard = upContainer.hasCard();
                    if(!downContainer.hasCard()&& drawerBarVisible){
                        clearInBottom = true;
                    }
                }
                Logger2.log(TAG, "before adding card, intending add " + (model.selected ? "bottom" : "top"));

                // The three queued steps are immediate, so they land in call order right after
                // this task. With queue [this, N] they become [this, hideOld, clearTop, showNew,
                // N].
                if (hasOldCard) {
                    // 隐藏同一显示位置的老卡片
                    switchCard(container, null, BannerSingleCardModel.ACTION.UP, false, true);
                }
                if (clearContainer) {
                    // 隐藏上层容器的把手
                    clearContainer(upContainer, true);
                }

                switchCard(container, card, BannerSingleCardModel.ACTION.DOWN, clearInBottom,true);
                // Called last, so the queued switches begin only after this task leaves the head.
                consumeTask();
            }
        });
	}

    /**
     * Compares by equals with the model in the slot that model.selected picks; a null model or a
     * slot holding another model gives false.
     */
    final boolean isCardShown(BannerSingleCardModel model){
        if(model!=null){
            if(model.selected){
                if (model.equals(downContainer.getCardModel())) {
                    Logger2.log(TAG, "equals");
                    return true;
                }
            }else{
                if (model.equals(upContainer.getCardModel())) {
                    Logger2.log(TAG, "equals");
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Hides a slot's handle as a queued step that finishes synchronously.
	 */
	private void clearContainer(final CardContainer container,boolean immediate){
        addTask(new Task(immediate) {
            @Override
            public void run() {
                container.hideHandle();
                consumeTask();
            }
        });
	}

	/**
	 * Queues one slot change. DOWN shows card in the slot; UP hides the slot's current card and
	 * ignores card. The task leaves the queue only when the container calls back, so the next task
	 * waits for the change to finish.
	 */
	private void switchCard(final CardContainer container, final BannerView card, final BannerSingleCardModel.ACTION action, final boolean removeHandle, final boolean immediate) {
        addTask(new Task(immediate) {
            @Override
            public void run() {
                // Hiding an empty slot is skipped here, because changeCard would then never call
                // back and the queue would not move on.
                if (action == BannerSingleCardModel.ACTION.UP && !container.hasCard()) {
                    consumeTask();
                    return;
                }
                changeCard(container, card, action, removeHandle, new CardContainer.HideCallback() {
                    @Override
                    public void onFinish() {
                        // After the bottom card is hidden with removeHandle set, the handle
                        // returns to the top card if one is still shown.
                        if (action == BannerSingleCardModel.ACTION.UP && removeHandle && drawerBarVisible) {
                            Logger2.log(TAG, "remove bottom show hanlde");
                            if (upContainer != null && upContainer.hasCard()) {
                                upContainer.showHandle();
                            }
                        }
                        // While expanded, the listener hears of the new content; while collapsed,
                        // showing a card expands the banner and hiding one leaves it collapsed.
                        if (expanded) {
                            if (contentChangeListener != null) {
                                contentChangeListener.onChange();
                            }
                        } else if (action == BannerSingleCardModel.ACTION.DOWN) {
                            toggleBanner(immediate);
                        }
                        // Each finished show releases one held card, so held cards appear one
                        // after another.
                        if (action == BannerSingleCardModel.ACTION.DOWN) {
                            Logger2.log(TAG, "card changed done");
                            showPendingCard();
                        }
                        consumeTask();
                    }
                });
            }
        });
	}

	@Override
	public void modifyCardText(BannerSingleCardModel card, String text) {
		final BannerSingleCardModel bannerModel = card;
		final String txt = text;
        // Slots are matched by identity (==), not equals, so only the very model object that is
        // shown gets the text; queued so it applies after earlier switches.
        addTask(new Task() {
            @Override
            public void run() {

                if (upContainer.hasCard() && upContainer.getCardModel() == bannerModel) {
                    upContainer.getCardView().getModifyTextView().setText(txt);
                }
                if (downContainer.hasCard() && downContainer.getCardModel() == bannerModel) {
                    downContainer.getCardView().getModifyTextView().setText(txt);
                }
                consumeTask();
            }
        });

	}

	@Override
	public void refreshCard(BannerSingleCardModel card) {
		final BannerSingleCardModel bannerModel = card;
        // Same identity matching as modifyCardText; the matching card views redraw from the given
        // model.
        addTask(new Task() {
            @Override
            public void run() {
                if (upContainer.hasCard() && upContainer.getCardModel() == bannerModel) {
                    upContainer.getCardView().refreshData(bannerModel);
                }
                if (downContainer.hasCard() && downContainer.getCardModel() == bannerModel) {
                    downContainer.getCardView().refreshData(bannerModel);
                }
                consumeTask();
            }
        });

	}

	@Override
	public void removeCard(final BannerSingleCardModel card) {
		Logger2.log(TAG,
				"a = " + upContainer.getChildCount() + "b = "
						+ downContainer.getChildCount());

		if(Looper.myLooper() == Looper.getMainLooper()){
			removeCardFromUi(card);
		}else{
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					removeCardFromUi(card);
				}
			});
		}
	}
	
	private void removeCardFromUi(final BannerSingleCardModel card){
		// Both slots are checked, so a model present in both is hidden from both; the hides are
		// normal tasks queued behind earlier work.
		if (upContainer.hasCard() && upContainer.getCardModel() == card) {
			Logger2.log(TAG, "clear up");
			switchCard(upContainer, null, BannerSingleCardModel.ACTION.UP, false,false);
		}
		if (downContainer.hasCard() && downContainer.getCardModel() == card) {
			Logger2.log(TAG, "clear bottom");
			// If a top card remains, the bottom hide passes removeHandle so the handle goes back
			// to the top card.
			if(upContainer.hasCard()){
				switchCard(downContainer, null, BannerSingleCardModel.ACTION.UP, true,false);
			}else{
				switchCard(downContainer, null, BannerSingleCardModel.ACTION.UP, false,false);
			}
		}
	}
	
	@Override
	public void hideBanner() {
        // Animated collapse starting from the resting offset 0.
        collapseAnimated(0,false);
    }

	@Override
	public void showBanner() {
        // A startY above 0 makes slideInCards start from minus the measured height, that is, from
        // fully hidden.
        expandAnimated(1,false);
    }

	@Override
	public void clearCards() {
        Logger2.log(TAG,
                "a = " + upContainer.hasCard() + "b = "
                        + downContainer.hasCard());

        // Which slots to hide is decided now, from what is shown at call time, while the hides
        // themselves run later in queue order.
        if (upContainer.hasCard()) {
            Logger2.log(TAG, "changeCard a ");
            switchCard(upContainer, null, BannerSingleCardModel.ACTION.UP, false,false);
        }
        if (downContainer.hasCard()) {
            Logger2.log(TAG, "changeCard b ");
            switchCard(downContainer, null, BannerSingleCardModel.ACTION.UP, false,false);
        }
    }

	@Override
	public void clearProgressListeners() {
		// Runs directly, not through the queue, and affects only the cards shown at this moment.
		if (upContainer.hasCard()) {
			upContainer.getCardView().setOnProgressFinishListener(null);
		}
		if (downContainer.hasCard()) {
			downContainer.getCardView().setOnProgressFinishListener(null);
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public View getContainerView() {
        return null;
	}

	@Override
	public boolean isCollapsed() {
		return !expanded;
	}

	@Override
	public void pauseCards() {
		pauseCardViews();
	}

	@Override
	public void resumeCards() {
		resumeCardViews();
	}

	@Override
	public void destroyCards() {
		destroyCardViews();
	}

	@Override
	public void setCollapsed(boolean collapsed) {
		// The XOR is false when expanded equals collapsed, i.e. when the current state is the
		// opposite of the one asked for. Example: expanded true and collapsed true toggles to
		// collapsed; expanded false and collapsed true does nothing.
		if(!(expanded ^ collapsed)) {
			toggleNoAnim();
		}
	}

	@Override
	public void setCollapsedDelayed(boolean collapsed, long delayMills) {
        // Same test as setCollapsed, but toggles through the animated, queued path a tap uses.
        if(!(expanded ^ collapsed)) {
            onCardTap();
        }
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public void showCard(BannerSingleCardModel card) {
		addCard(card);
	}

	@Override
	public void showCardWithType(BannerSingleCardModel cardModel, String type) {
		addCard(cardModel);
	}

	@Override
	public void hideCard(BannerSingleCardModel card) {
		removeCard(card);
	}

	@Override
	public void addBannerCard(BannerSingleCardModel card) {
		addCard(card);
	}

	@Override
	public void removeBannerCard(BannerSingleCardModel card) {
		removeCard(card);
	}

	@Override
	public void clear() {
		clearCards();
	}

	@Override
	public void updateCard(BannerSingleCardModel card) {
		refreshCard(card);
	}

	/**
	 * Collapses the banner at once; the dismiss listener hears of it.
	 */
	@Override
	public void dismiss() {
		collapseBanner();
	}

	/**
	 * The drawer handle shows while the banner is collapsed (and the bar is on).
	 */
	@Override
	public boolean isDrawerVisible() {
		return !expanded && drawerBarVisible;
	}

	@Override
	public void expand() {
		showBanner();
	}

	@Override
	public void collapse() {
		hideBanner();
	}

	/**
	 * Shown cards redraw their models.
	 */
	@Override
	public void refresh() {
		if (upContainer.hasCard()) {
			refreshCard(upContainer.getCardModel());
		}
		if (downContainer.hasCard()) {
			refreshCard(downContainer.getCardModel());
		}
	}

	@Override
	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setVisibleDelayed(final boolean visible, long delay) {
		// setVisible runs on the main thread after delay ms, through this view's message queue.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setVisible(visible);
			}
		}, delay);
	}

	/*
	 * =================================== Utils
	 * =================================
	 */

	protected BannerView createCard(BannerSingleCardModel card) {
		// Picks the view class by model type and writes a type label into actionUrl on the model
		// itself, so the caller's model is changed. A null or unlisted type yields null, and
		// addCardOnUi then drops the card.
		BannerView cardView = null;
		if (card.type != null) {
			switch (card.type) {
			case PROGRESS_SMALL:
				cardView = new SmallRoundProgressBannerView(context);
				card.actionUrl="wiget_count";
				break;
			case PROGRESS_BIG:
				cardView = new ProgressBannerView(context);
				card.actionUrl="big_countdown";
				break;
			case ROLL_PAGER:
				cardView = new RollBannerView(context);
				card.actionUrl = "images";
				break;
			case PICK_UP_AIRLINE:
				cardView = new PickUpAirlineBannerView(context);
				card.actionUrl = "title_subtitle_icon";
				break;
			case VIDEO:
				cardView = new VideoBannerView(context);
				card.actionUrl = "video";
				break;
			case HOME_WEL_FARE:
				cardView = new WelfareBannerView(context);
				card.actionUrl = "wiget_image_txt";
				break;
			case TEXT_NO_TITLE:
				cardView = new NoTitleBannerView(context);
				// The label depends on whether the model carries a click listener.
				if(card.cardClickListener != null){
					card.actionUrl="wiget_button";
				}else{
					card.actionUrl="wiget_txt";
				}
				break;
			case TEXT_WITH_TITLE:
				cardView = new TitleTextBannerView(context);
				card.actionUrl="title_subtitle";
				break;
			case IMAGE:
				cardView = new ImageBannerView(context);
				card.actionUrl="image";
				break;
			case DIALOG:
				cardView = new TextBannerView(context);
				card.actionUrl="dialogue";
				break;
			case QUEUE:
				cardView = new QueueBannerView(context);
				card.actionUrl="queue";
				break;
			case TEXT_SWITCHER:
				cardView = new TextSwitcherBannerView(context);
				card.actionUrl="queue";
				break;
			case LINE_UP:
				cardView = new LineUpBannerView(context);
				card.actionUrl = "line_up";
				break;
			case DIVERSION:
				cardView = new DiversionBannerView(context);
				card.actionUrl = "diversion";
				break;
			default:
				break;
			}

			// Only listeners present on the model are set, and bindData runs after them.
			if (cardView != null) {
				if(card.cardClickListener != null){
					cardView.setOnBannerClickListener(card.cardClickListener);
				}
				if(card.cardStyle != null){
					cardView.setOnBannerButtonClickListener(card.cardStyle);
				}
				if(card.cardProgress != null){
					cardView.setOnProgressFinishListener(card.cardProgress);
				}
				cardView.bindData(card);
				cardView.getView().setTag(card);
			}
		}

		return cardView;
	}

	private void onCardTap() {
       // A tap toggles through the animated path with normal, non-immediate tasks.
       toggleBanner(false);
	}

	private void toggleBanner(boolean instant){
        // instant is passed on as the immediate flag, so the queued steps jump ahead of waiting
        // normal tasks; the animation itself still plays.
        if (expanded) {
            Logger2.log(TAG, "toggle hide");
            collapseAnimated(0,instant);
        } else {
            Logger2.log(TAG, "toggle show");
            expandAnimated(1,instant);
        }
	}

	private void toggleNoAnim(){
		// Switches state at once, with no animation and outside the queue.
		if (expanded) {
			Logger2.log(TAG, "hide no anim");
			collapseBanner();
		} else {
			Logger2.log(TAG, "show no anim");
			expandBanner();
		}
	}

	/*
	 * ==================================== Animation
	 * ===================================
	 */

	private void stopCardAnimations() {
		// Calls onHide on each shown card view, before a slide-out.
		if (upContainer != null && upContainer.hasCard()&& upContainer.getCardView()!=null) {
			upContainer.getCardView().onHide();
		}

		if (downContainer != null && downContainer.hasCard()&&downContainer.getCardView()!=null) {
			downContainer.getCardView().onHide();
		}
	}

	private void startCardAnimations() {
		// Calls onStop on each shown card view; slideInCards runs this before queueing the
		// slide-in.
		if (upContainer != null && upContainer.hasCard()&& upContainer.getCardView()!=null) {
			upContainer.getCardView().onStop();
		}

		if (downContainer != null && downContainer.hasCard()&&downContainer.getCardView()!=null) {
			downContainer.getCardView().onStop();
		}
	}

	private void pauseCardViews() {
		// pause, resume and destroy calls pass to each shown card view, skipping empty slots.
		if (upContainer != null && upContainer.hasCard()&& upContainer.getCardView()!=null) {
			upContainer.getCardView().onPause();
		}

		if (downContainer != null && downContainer.hasCard()&&downContainer.getCardView()!=null) {
			downContainer.getCardView().onPause();
		}
	}

	private void resumeCardViews() {
		if (upContainer != null && upContainer.hasCard()&& upContainer.getCardView()!=null) {
			upContainer.getCardView().onResume();
		}

		if (downContainer != null && downContainer.hasCard()&&downContainer.getCardView()!=null) {
			downContainer.getCardView().onResume();
		}
	}

	private void destroyCardViews() {
		if (upContainer != null && upContainer.hasCard()&& upContainer.getCardView()!=null) {
			upContainer.getCardView().onDestroy();
		}

		if (downContainer != null && downContainer.hasCard()&&downContainer.getCardView()!=null) {
			downContainer.getCardView().onDestroy();
		}
	}

	private void collapseAnimated(final int startY, final boolean immediate) {

        // Runs before the task is queued, so card views are told to hide even if the collapse is
        // later skipped.
        stopCardAnimations();
        addTask(new Task(immediate) {
            @Override
            public void run() {
                // Decided when the task runs, so two queued collapses collapse only once.
                if (!expanded) {
                    Logger2.log(TAG, "already closed.");
                    consumeTask();
                    return;
                }
                // Cleared before the empty check, so with no cards the banner counts as collapsed
                // though nothing moves.
                expanded = false;

                if (!upContainer.hasCard() && !downContainer.hasCard()) {
                    Logger2.log(TAG, "no card to hide");
                    consumeTask();
                    return;
                }

                animating = true;
                Logger2.log(TAG, "expanded : " + expanded);
                Logger2.log(TAG, "animating : " + animating);
                Logger2.log(TAG, "----hide banner");
                // The slide is queued as its own task: with immediate set it runs right after this
                // one, otherwise after normal tasks already waiting. This task ends here, while
                // the slide's task ends only with its animation.
                slideOutCards(immediate, startY);
                consumeTask();
            }
        });
    }

    private void expandAnimated(final int startY, final boolean immediate) {
        // Flips state inside the task, hides the handle when the bar is on, then slides the cards
        // in from startY.
        addTask(new Task(immediate) {
            @Override
            public void run() {
                if (expanded) {
                    Logger2.log(TAG, "already expanded.");
                    consumeTask();
                    return;
                }
                expanded = true;

                if (!upContainer.hasCard() && !downContainer.hasCard()) {
                    Logger2.log(TAG, "no card to show");
                    consumeTask();
                    return;
                }

                animating = true;
                Logger2.log(TAG, "expanded : " + expanded);
                Logger2.log(TAG, "animating : " + animating);
                // hideHandle and slideInCards queue two tasks that keep this order, so the handle
                // is gone before the slide starts.
                if (!drawerBarVisible) {
                    Logger2.log(TAG, "no need to hide handle bar");
                } else {
                    hideHandle(immediate);
                }
                slideInCards(immediate, startY);
                consumeTask();
            }
        });
    }

    /**
     * Animates the bar handle in after a slide-out; its callback clears animating, tells both
     * listeners and only then lets the queue move on.
     */
    private void showHandle(final boolean immediate) {
        Logger2.log(TAG, "----show handle");
        addTask(new Task(immediate) {
            @Override
            public void run() {

                drawerHandle.showWithCallback(new DrawerHandle.HandleCallback() {
                    @Override
                    public void onFinish() {
                        animating = false;
                        if (contentChangeListener != null) {
                            contentChangeListener.onChange();
                        }
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                        consumeTask();
                    }
                });
            }
        });
    }

    private void hideHandle(final boolean immediate) {
        addTask(new Task(immediate) {
            @Override
            public void run() {
                // The queue moves on only when the handle's hide finishes, so the slide-in waits
                // for it.
                drawerHandle.hideWithCallback(new DrawerHandle.HandleCallback() {
                    @Override
                    public void onFinish() {
                        consumeTask();
                    }
                });
            }
        });
    }

	private void notifyExpandChanged(){
		// Instant form of the handle step: shows the handle without animation and notifies both
		// listeners.
		drawerHandle.show();
		if (contentChangeListener != null) {
			contentChangeListener.onChange();
		}
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	private void hideHandleBar(){
		drawerHandle.hide();
	}

	private void collapseBanner(){
		// Instant collapse outside the queue; here the state stays expanded when no card is shown.
		if (!expanded) {
			Logger2.log(TAG, "already closed.");
			return;
		}

        if (!upContainer.hasCard() && !downContainer.hasCard()) {
            Logger2.log(TAG, "no card to hide");
            return;
        }
		expanded = false;

		Logger2.log(TAG, "expanded : " + expanded);
		Logger2.log(TAG, "----hide banner");
		collapseInstant();
		// With the bar off only the listeners are told; with it on, notifyExpandChanged also shows
		// the handle.
		if (!drawerBarVisible) {
			Logger2.log(TAG, "no need to show handle bar");
			animating = false;
			if (contentChangeListener != null) {
				contentChangeListener.onChange();
			}
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
		} else {
			notifyExpandChanged();
		}
	}

	private void expandBanner(){
		// Instant expand outside the queue; animating is set and cleared within this call, so it
		// does not stay set.
		if (expanded) {
			Logger2.log(TAG, "already expanded.");
			return;
		}

		if (!upContainer.hasCard() && !downContainer.hasCard()) {
			Logger2.log(TAG, "no card to show");
			return;
		}
		expanded = true;
		animating = true;
		Logger2.log(TAG, "expanded : " + expanded);
		Logger2.log(TAG, "animating : " + animating);
		if (!drawerBarVisible) {
			Logger2.log(TAG, "no need to hide handle bar");
		} else {
			hideHandleBar();
		}
		showCardsInstant();
		animating = false;
	}

	private void collapseInstant() {
		// Hides the card area, parks it one measured height above its place and gives rootView
		// zero height, so the space closes at once.
		containerView.setVisibility(View.GONE);
		int height = containerView.getMeasuredHeight();
		// Uses the last measured height; e.g. 400 px gives a Y of -400.
		containerView.setY(-height);
        setViewHeight(rootView, 0);
		if (contentChangeListener != null) {
			contentChangeListener.onChange();
		}
	}

	private void slideOutCards(final boolean immediate, final int startY) {
        // Animates containerView from startY up to minus its measured height, hides it, then
        // either tells the listeners or queues the handle show.
        stopCardAnimations();
        addTask(new Task(immediate) {
            @Override
            public void run() {

                // Read when the task runs, after earlier queued switches have settled.
                int height = containerView.getMeasuredHeight();
                Logger2.log(TAG, "card total height : " + height);


                ObjectAnimator animator = ObjectAnimator.ofFloat(containerView, "translationY", startY, -height);
                animator.setInterpolator(new LinearInterpolator());

                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        containerView.setVisibility(View.GONE);

                        // With the bar on, the listeners hear of the collapse only after
                        // showHandle's animation ends.
                        if (!drawerBarVisible) {
                            Logger2.log(TAG, "no need to show handle bar");
                            animating = false;
                            if (contentChangeListener != null) {
                                contentChangeListener.onChange();
                            }
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }
                        } else {
                            showHandle(immediate);
                        }
                        // Reached after the handle task is queued, so with immediate set the
                        // handle animation runs next.
                        consumeTask();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

                // Half the absolute value of height - startY in ms, capped at 300. Examples:
                // height 400 and startY 0 give 200; height 400 and startY -100 give 250; height
                // 800 gives 300.
                animator.setDuration(Math.min(300, Math.abs(height - startY) / 2));
                animator.start();
            }
        });
    }

	private void showCardsInstant() {
		// Puts the card area back at Y 0 with wrap-content heights, shows it and notifies the
		// content listener.
		containerView.setY(0);
		wrapContent(containerView);
		wrapContent(rootView);
		containerView.setVisibility(View.VISIBLE);
		if(contentChangeListener != null){
			contentChangeListener.onChange();
		}
	}

	private void slideInCards(final boolean immediate, final int startY) {
        startCardAnimations();
        addTask(new Task(immediate) {
            @Override
            public void run() {
                float realStartY;
                // A startY of 0 or below is a drag offset used as is; e.g. after a drag to -180
                // the slide runs from -180. A positive value means start fully hidden: a measured
                // height of 400 gives -400.
                if(startY <= 0){
                    realStartY = startY;
                }else{
                    realStartY = -measureHeight(getContext(),containerView);
                }

                Logger2.log(TAG, "show card from y : " + realStartY);
                containerView.setY(realStartY);

                containerView.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(containerView, "translationY", realStartY, 0);
                animator.setInterpolator(new LinearInterpolator());

                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Heights go back to wrap content so the expanded area fits its cards;
                        // then animating clears and the queue moves on.
                        wrapContent(containerView);
                        wrapContent(rootView);
                        animating = false;
                        if (contentChangeListener != null) {
                            contentChangeListener.onChange();
                        }
                        consumeTask();
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

                // Half the start offset in ms, capped at 300: -400 gives 200, -180 gives 90, 0
                // gives 0.
                animator.setDuration((long) Math.min(300, Math.abs(realStartY) / 2));

                animator.start();
            }
        });
    }

	private void wrapContent(View view) {
		// Expects the view to already have layout params.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);
	}

	private void setViewHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) height;
        view.setLayoutParams(params);
    }

	private int dpToPx(Context context, float dp){
		// Adds 0.5 before truncating, to round: 24 dp at density 2.5 is 60, plus 0.5 gives 60.5,
		// truncated to 60.
		return (int)((dp * context.getResources().getDisplayMetrics().density) + 0.5f);

	}

	// Measures the view's height for the screen width minus 24dp by invoking its onMeasure reflectively
	private int measureHeight(Context context, View view){
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The width bound is the display width minus 24 dp; the height spec is unspecified, so the
		// view may take the height its content needs.
		final int width = wm.getDefaultDisplay().getWidth()
				- dpToPx(context, 24);

		try {
			// getDeclaredMethod finds onMeasure only when the view's own class declares it;
			// otherwise the exception is swallowed and the last measured height is returned.
			Method method = view.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
			method.setAccessible(true);
			method.invoke(view,
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		} catch (Exception e) {
		}
		return view.getMeasuredHeight();
	}

	/**
	 * Tracks one drag gesture on the card area; offsets are Y positions where 0 is fully shown and
	 * minus the start height is fully hidden.
	 */
	private class DragHelper{
        private int startHeight;
        private int dragY;

		private boolean dragging;
        private View dragView;

        public DragHelper(View dragView){
            this.dragView = dragView;
        }

        public void start(int y, boolean expanded){
			Logger2.log(TAG,"start dragging");
            dragging = true;
            // When expanded, the current measured height is used; when collapsed, the hidden view
            // is measured first, positioned, and made visible after that.
            if(expanded){
                startHeight =dragView.getMeasuredHeight();
                drag(y,expanded);
            }else{
                startHeight =measureHeight(getContext(),dragView);
                drag(y,expanded);
                dragView.setVisibility(View.VISIBLE);
            }
        }

        public void drag(int y, boolean expanded){
            // Expanded: y is the offset, clamped at 0 so the view cannot move below rest; y -120
            // gives -120, y 40 gives 0. Collapsed: y counts down from fully hidden; with start
            // height 300, y 120 gives -180 and y 350 gives 0.
            if(expanded){
                dragY =y;
				if(dragY > 0) dragY = 0;
            }else{
                dragY =-startHeight+y;
				if(y >= startHeight) dragY =0;
            }

            dragView.setY(dragY);
        }

        public boolean isDragging(){
            return dragging;
        }

        public void endDrag(){
			Logger2.log(TAG,"end dragging");
            dragging = false;
        }

        public int getDragY(){
			Logger2.log(TAG,"y : "+dragY);
            return dragY;
        }

        public boolean isFinished(){
            return false;
        }
    }

	/**
	 * Unit of queued work. Each task must call consumeTask once when done, or every later task
	 * waits; addTask places immediate ones ahead of waiting normal tasks.
	 */
	class Task implements Runnable {
		private boolean immediate;

		public Task() {

		}

		public Task(boolean immediate) {
			this.immediate = immediate;
		}

		public boolean isImmediate() {
			return immediate;
		}

		@Override
		public void run() {
		}
	}

	public synchronized void consumeTask() {
		// Removes the finished head and starts the next task inside this call, so a chain of
		// synchronous tasks runs as nested calls on one stack; with an empty queue it only logs.
		if (taskQueue.size() != 0) {
			taskQueue.remove(0);
			Logger2.log("Task", "consume task");
			if (taskQueue.size() != 0) {
				taskQueue.get(0).run();
				Logger2.log("Task", "run next task");
			}
		}else{
			Logger2.log("Task", "no task");
		}
	}

	/**
	 * Queues a task and runs it at once if the queue was empty. The head (index 0) is always the
	 * task currently running, so it is never displaced. An immediate task goes just before the
	 * first non-immediate task behind the head, or at the end if there is none. For example,
	 * [running, A, B] plus immediate X gives [running, X, A, B].
	 */
	public synchronized void addTask(Task task) {
		if (task.isImmediate()) {
			int position = -1;
			for (int i = 1; i < taskQueue.size(); i++) {
				if (!taskQueue.get(i).isImmediate()) {
					position = i;
					break;
				}
			}
			if (position == -1) {
				position = taskQueue.size();
			}

			taskQueue.add(position, task);
			Logger2.log("Task", "add immediate task");
		}else{
			taskQueue.add(task);
			Logger2.log("Task", "add normal task");
		}
		// Only the add that fills an empty queue starts a task; otherwise it waits for
		// consumeTask. The lock is reentrant, so a task that finishes at once can call consumeTask
		// from within run here.
		if (taskQueue.size() == 1) {
			taskQueue.get(0).run();
			Logger2.log("Task", "run task");
		}
	}

    /**
     * 在容器中显示或隐藏卡片
     * @param cardContainer 容器
     * @param card 要加的卡片
     * @param action 添加动作，可参考BannerSingleCardModel.ACTION
     * @param removeHandle 显示卡片前是否先显示容器的把手
     * @param callback 完成回调
     */
	public void changeCard(final CardContainer cardContainer, BannerView card, final BannerSingleCardModel.ACTION action,final boolean removeHandle,final CardContainer.HideCallback callback) {
		// DOWN needs a non-null card; with removeHandle set, the slot's handle is shown before the
		// card.
		if (action == BannerSingleCardModel.ACTION.DOWN) {

			Logger2.log("BannerContainerView", "show new card");
			if(removeHandle){
				cardContainer.showHandle();
			}
			cardContainer.showCard(card.getView(),callback);
			cardContainer.getCardView().onStop();

		} else {
			Logger2.log("BannerContainerView", "hide card");
			// UP on an empty slot does nothing and never calls the callback, which is why
			// switchCard checks first.
			if (cardContainer.hasCard()) {
				cardContainer.getCardView().onHide();
				cardContainer.hideCard(callback);
			}
		}
	}

}
