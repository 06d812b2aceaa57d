/*
 * Hosts one banner card at a time and slides it in and out under a drag handle. showCard puts the
 * card at index 0 of the inner card parent, logs an impression, measures it and animates it down
 * from above while growing the root view to match; hideCard plays the reverse and removes the card
 * afterwards. The card's BannerSingleCardModel is read from the card view's tag, so it must be set
 * before showing. Handle touches go through a HandleBarActionDelegate and are forwarded to
 * whichever ActionListener is set.
 */
package com.didi.onecar.component.banner.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.component.banner.singlecard.BannerView;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.garmetro.guarana.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * BannerView的容器
 */
public class CardContainer extends FrameLayout {
    private static final String TAG = "CardContainer";

    private View rootView;
    private View handleView;
    private ViewGroup cardParent;
    private HandleBarActionDelegate actionDelegate = new HandleBarActionDelegate();
    /**
     * Height measured by the most recent showCard; hideCard animates by this value, so it relies
     * on a prior showCard.
     */
    private int cardHeight;
    private HandleBarActionDelegate.ActionListener actionListener;

    public CardContainer(Context context) {
        super(context);
        initView(context);
    }

    public CardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.oc_banner_card_container, this);
        cardParent = (ViewGroup) findViewById(R.id.oc_card_container);
        rootView = findViewById(R.id.oc_card_container_root);
        handleView = findViewById(R.id.oc_banner_card_handle);

        // The delegate's listener is fixed at bind time, so it forwards to the actionListener
        // field; setActionListener can change the target later, and events arriving before one is
        // set are dropped.
        actionDelegate.bind(handleView, new HandleBarActionDelegate.ActionListener() {
            @Override
            public void onHandleClick() {
                if (actionListener != null) {
                    actionListener.onHandleClick();
                }
            }

            @Override
            public void onDrag(int y) {
                if (actionListener != null) {
                    actionListener.onDrag(y);
                }
            }

            @Override
            public void onSwipe(boolean up) {
                if (actionListener != null) {
                    actionListener.onSwipe(up);
                }
            }
        });
    }

    public void showHandle() {
        handleView.setVisibility(VISIBLE);
    }

    public void hideHandle() {
        handleView.setVisibility(GONE);
    }

    private void addCard(View cardView) {
        // The card always sits at index 0 and the parent keeps another child from the inflated
        // layout, so a count above 1 means a card is present and gets replaced.
        if (cardParent.getChildCount() > 1) {
            cardParent.removeViewAt(0);
        }
        cardParent.addView(cardView, 0);

        // The impression event reads the model from the tag of the view just added, so that tag
        // must already hold a BannerSingleCardModel.
        Map<String, Object> params = new HashMap<>();
        params.put("act_id", getCardModel().label);
        params.put("card_type", getCardModel().actionUrl);
        params.put("card_id", getCardModel().detail);
        EventTracker.trackEvent("noticeCard_sw", params);

        if (BannerView.class.isInstance(cardView)) {
            final BannerView bannerView = (BannerView) cardView;
            if (bannerView.getOnBannerClickListener() != null) {
                // With a click listener present, the card is made non-clickable so it does not
                // take taps itself and cardParent's listener handles them; without one, the
                // parent's listener is cleared.
                cardView.setClickable(false);
                cardView.setFocusable(false);
                cardView.setFocusableInTouchMode(false);

                cardParent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is read at tap time, so the event reports whichever card is at
                        // index 0 at that moment.
                        Map<String, Object> params = new HashMap<>();
                        params.put("act_id", getCardModel().label);
                        params.put("card_type", getCardModel().actionUrl);
                        params.put("card_id", getCardModel().detail);
                        EventTracker.trackEvent("noticeCard_view_ck", params);
                        bannerView.getOnBannerClickListener().onClick();
                    }
                });
            } else {
                cardParent.setOnClickListener(null);
            }
        }
    }

    public boolean hasCard() {
        // True only when something sits beside the layout's own child and the first child is a
        // BannerView.
        return cardParent.getChildCount() > 1 && BannerView.class.isAssignableFrom(cardParent.getChildAt(0).getClass());
    }

    public void removeCard() {
        if (cardParent.getChildCount() > 1) {
            cardParent.removeViewAt(0);
        }
    }

    public void hideCard(final HideCallback callback) {
        Logger2.log(TAG, "hide card height : " + cardHeight);
        // Moves the parent from rest to one card height up, shrinking the root by the same amount
        // each frame: with cardHeight 200, at translationY -50 the root is 150 px tall, reaching 0
        // at the end.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cardParent, "translationY", 0, -cardHeight);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (float) animation.getAnimatedValue();
                setViewHeight(rootView, (int) (y + cardHeight));
            }
        });
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once collapsed, the container is hidden, the card is told it was hidden, then
                // removed, and only then does the callback run.
                setVisibility(GONE);
                if (getCardView() != null) {
                    getCardView().onHide();
                }
                removeCard();

                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    public void showCard(View cardView, final HideCallback callback) {
        addCard(cardView);


        // Measured after addCard so the new card is part of cardParent's height.
        cardHeight = measureCardHeight(getContext(), cardParent);
        Logger2.log(TAG, "show card height : " + cardHeight);
        // cardParent is pinned to the card height and placed one card height up while the root
        // starts at zero height; the animation then brings both back to full size.
        setViewHeight(cardParent, cardHeight);
        setViewHeight(rootView, 0);
        cardParent.setY(-cardHeight);
        setVisibility(VISIBLE);

        // The root's top is captured before animating and reapplied each frame so changing its
        // height does not shift its top edge.
        final int top = rootView.getTop();
        Logger2.log(TAG, "hide card top : " + top);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cardParent, "translationY", -cardHeight, 0);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (float) animation.getAnimatedValue();
                setViewHeight(rootView, (int) (y + cardHeight));
                rootView.setTop(top);
            }
        });
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both heights go back to WRAP_CONTENT so later content changes can resize the
                // card.
                resetViewHeight(cardParent);
                resetViewHeight(rootView);

                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * 测量cardview的高度
     *
     * @return 卡片测量的高度
     */
    private int measureCardHeight(Context context, View cardContainer) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width limit is the display width less 24 dp, e.g. 1080 px at density 2 gives 1080 -
        // 48 = 1032 px; height is left unspecified.
        int viewWidth = wm.getDefaultDisplay().getWidth() - dpToPx(context, 24);
        try {
            // getDeclaredMethod finds onMeasure only if the view's exact class declares it; any
            // failure is swallowed and the view's existing measured height is returned.
            Method onMeasure = cardContainer.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
            onMeasure.setAccessible(true);
            onMeasure.invoke(cardContainer, MeasureSpec.makeMeasureSpec(viewWidth,
                    MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {

        }
        return cardContainer.getMeasuredHeight();
    }

    private int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.75 is 17.5, plus 0.5 gives 18 after
        // truncation.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public BannerView getCardView() {
        // Assumes child 0 is a BannerView, which hasCard checks.
        return (BannerView) cardParent.getChildAt(0);
    }

    public BannerSingleCardModel getCardModel() {
        // Null only when the parent has no children; otherwise it is the tag of child 0.
        return cardParent.getChildCount() == 0 ? null : (BannerSingleCardModel) cardParent.getChildAt(0).getTag();
    }

    public void setActionListener(HandleBarActionDelegate.ActionListener listener) {
        actionListener = listener;
    }

    private void resetViewHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }

    public interface HideCallback {
        void onFinish();
    }
}
