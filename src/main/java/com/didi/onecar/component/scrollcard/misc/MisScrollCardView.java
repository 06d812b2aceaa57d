/*
 * Renders one configurable card (a MisCardConfig) as a vertical layout with a title row, a banner
 * image, a notice section, an action text and up to three buttons. setCard stores the config,
 * binds texts, visibility and click handlers at once, then turns each image URL into a deferred
 * Runnable and runs them all through onTransferToConfirm. Image callbacks compare the config they
 * captured with the current card field and drop results for a replaced card. A failed title,
 * notice or button image load re-arms its Runnable for the next onTransferToConfirm. Clicks send
 * tracking events through EventTracker and then call a listener from the config or open a link in
 * WebActivity.
 */
package com.didi.onecar.component.scrollcard.misc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.onecar.component.card.MisCardConfig;
import com.didi.onecar.component.scrollcard.view.ScrollCardActionListener;
import com.didi.onecar.component.scrollcard.view.ScrollCardView;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.garmetro.guarana.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The ScrollCardActions callbacks work as follows: onFormShow and onTransferToConfirm start
 * pending image loads, isScrollTop and subscribeEvents forward to the visual-change listener, and
 * unsubscribeEvents drops pending loads.
 */
public class MisScrollCardView extends LinearLayout implements ScrollCardView.ScrollCardActions {
    // Deferred image loads, run by onTransferToConfirm()
    public Runnable bannerRunnable;

    /**
     * Pending load of the card icon. scheduleTitleImage rebuilds it after a failed load while the
     * same card is still bound.
     */
    public Runnable titleImageRunnable;

    /**
     * Pending load of the notice image, rebuilt by scheduleMiddleImage after a failed load for the
     * same card.
     */
    public Runnable middleImageRunnable;

    /**
     * One pending icon load per button config. Each entry removes itself when it runs, and a
     * failed load puts a new entry back. onTransferToConfirm runs only entries whose key appears
     * in the current card's button list.
     */
    public Map<MisCardConfig.ButtonConfig, Runnable> buttonRunnables = new HashMap();

    /**
     * May be null. isScrollTop forwards to its onCollapse and subscribeEvents forwards to its
     * onExpand.
     */
    private ScrollCardActionListener visualChangeListener;

    private View titleLayout;

    private ImageView mainImage;
    private TextView assistText;
    private ImageView titleImage;
    private TextView titleText;
    private TextView otherText;

    private View buttonsLayout;
    private View button1Layout;
    private View button2Layout;
    private View button3Layout;
    private ImageView button1Image;
    private ImageView button2Image;
    private ImageView button3Image;
    private TextView button1Text;
    private TextView button2Text;
    private TextView button3Text;

    private View divider;
    private View middleLayout;
    private ImageView middleImage;
    private TextView middleText;

    /**
     * The currently bound config. Async image callbacks compare their captured config with this
     * field by reference. After reset it is null, so every comparison fails.
     */
    private MisCardConfig card;

    /**
     * The layout is inflated into this LinearLayout, so the orientation set here applies to the
     * inflated children.
     */
    public MisScrollCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initViews(context);
    }

    /**
     * inflate with this as the root attaches the children to this view and returns it, so every
     * lookup below searches this view's own tree.
     */
    private View initViews(Context context) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.oc_scroll_card_mis_item_view, this);

        mainImage = (ImageView) layout.findViewById(R.id.oc_scroll_card_mis_img);
        assistText = (TextView) layout.findViewById(R.id.oc_scroll_card_mis_assist_txt);
        titleText = (TextView) layout.findViewById(R.id.oc_scroll_card_mis_txt);
        titleImage = (ImageView) layout.findViewById(R.id.oc_scroll_card_mis_title_img);
        titleLayout = layout.findViewById(R.id.oc_scroll_card_title_layout);
        otherText = (TextView) layout.findViewById(R.id.oc_scroll_card_other);

        divider = layout.findViewById(R.id.oc_scroll_card_mis_line);
        buttonsLayout = layout.findViewById(R.id.oc_scroll_card_mis_buttons);
        button1Layout = layout.findViewById(R.id.oc_scroll_card_mis_button_1);
        button2Layout = layout.findViewById(R.id.oc_scroll_card_mis_button_2);
        button3Layout = layout.findViewById(R.id.oc_scroll_card_mis_button_3);

        button1Image = (ImageView) layout.findViewById(R.id.oc_scroll_card_mis_button_1_img);
        button2Image = (ImageView) layout.findViewById(R.id.oc_scroll_card_mis_button_2_img);
        button3Image = (ImageView) layout.findViewById(R.id.oc_scroll_card_mis_button_3_img);

        button1Text = (TextView) layout.findViewById(R.id.oc_scroll_card_mis_button_1_txt);
        button2Text = (TextView) layout.findViewById(R.id.oc_scroll_card_mis_button_2_txt);
        button3Text = (TextView) layout.findViewById(R.id.oc_scroll_card_mis_button_3_txt);

        middleLayout = layout.findViewById(R.id.oc_scroll_card_mis_middle_layout);
        middleImage = (ImageView) layout.findViewById(R.id.oc_scroll_card_mis_middle_img);
        middleText = (TextView) layout.findViewById(R.id.oc_scroll_card_mis_middle_txt);
        return layout;
    }

    /**
     * The field must be assigned before binding, because bindCardViews and the schedule methods
     * read this.card. Calling onTransferToConfirm straight away starts every scheduled image load
     * on each setCard.
     */
    public void setCard(MisCardConfig card) {
        this.card = card;
        bindCardViews();
        onTransferToConfirm();
    }

    /**
     * Clearing card makes in-flight image callbacks ignore their results. The views keep their
     * last content and listeners. The title, image, notice and action handlers check card and do
     * nothing afterwards. Button handlers still run their own listener or link.
     */
    public void reset() {
        card = null;
        bannerRunnable = null;
        titleImageRunnable = null;
        buttonRunnables.clear();
        middleImageRunnable = null;
    }

    /**
     * Starts only the banner load. Title, notice and button images wait for onTransferToConfirm.
     */
    @Override
    public void onFormShow() {
        if (bannerRunnable != null) {
            bannerRunnable.run();
        }
    }

    public void setVisualChange(ScrollCardActionListener executor) {
        visualChangeListener = executor;
    }

    /**
     * Each Runnable clears its own slot before loading, so a repeated call reloads nothing unless
     * a failure re-armed it.
     */
    @Override
    public void onTransferToConfirm() {
        if (bannerRunnable != null) {
            bannerRunnable.run();
        }
        if (titleImageRunnable != null) {
            titleImageRunnable.run();
        }
        if (middleImageRunnable != null) {
            middleImageRunnable.run();
        }

        if (card != null && card.buttons != null && card.buttons.size() > 0) {
            if (buttonRunnables.size() > 0) {
                // The loop iterates card.buttons and not the map, so each button Runnable can
                // remove its own map entry without a ConcurrentModificationException.
                for (MisCardConfig.ButtonConfig button : card.buttons) {
                    Runnable run = buttonRunnables.get(button);
                    if (run != null) {
                        run.run();
                    }
                }
            }
        }

    }

    @Override
    public void onTransferToEntrance() {

    }

    /**
     * Forwards to the listener's onCollapse when a listener is set, and otherwise does nothing.
     */
    @Override
    public void isScrollTop() {
        if (visualChangeListener != null) {
            visualChangeListener.onCollapse();
        }
    }

    /**
     * Forwards to the listener's onExpand when a listener is set.
     */
    @Override
    public void subscribeEvents() {
        if (visualChangeListener != null) {
            visualChangeListener.onExpand();
        }
    }

    /**
     * Null or empty text hides the whole title layout. Otherwise it sets the text and shows the
     * layout. It returns this so calls can be chained.
     */
    public MisScrollCardView setTitle(String string) {
        if (TextUtils.isEmpty(string)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(string);
            titleLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Null or empty text hides only the assist TextView. It returns this for chaining.
     */
    public MisScrollCardView setAssistText(String assistStr) {
        if (TextUtils.isEmpty(assistStr)) {
            assistText.setVisibility(View.GONE);
        } else {
            assistText.setText(assistStr);
            assistText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Replaces the main image directly without touching its visibility. A later banner load for
     * the bound card overwrites it.
     */
    public void setResultImg(int resId) {
        mainImage.setImageResource(resId);
    }

    public void setResultImg(Bitmap bitmap) {
        mainImage.setImageBitmap(bitmap);
    }

    /**
     * Listeners are cleared first so a reused view keeps no handler from an earlier card. The
     * title row's click handler is assigned up to three times and the last one wins. For example,
     * a card with both textContent and tag makes a title tap open card.tag.
     */
    private void bindCardViews() {
        if (card != null) {
            titleLayout.setOnClickListener(null);
            mainImage.setOnClickListener(null);
            middleLayout.setOnClickListener(null);

            // The load event is sent once per bind, and only when the card has an activity id.
            if (!TextUtils.isEmpty(card.activityId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("act_id", card.activityId);
                EventTracker.trackEvent("res_activity_toload", map);
            }

            // Shared by the main image and the title row. It reports the card click, then tracks
            // the operation click, then prefers card.clickListener over card.link.
            final View.OnClickListener mainClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (card != null) {
                        reportCardClick();

                        Map<String, Object> map = new HashMap<>();
                        map.put("activity_id", card.activityId);
                        // logData entries are copied after activity_id, so a logData key named
                        // activity_id replaces it in the tracked map.
                        if (card.logData != null && card.logData.size() > 0) {
                            for (String key : card.logData.keySet()) {
                                map.put(key, card.logData.get(key));
                            }
                        }
                        EventTracker.trackEvent("newXpanel_operatecd_ck", map);

                        if (card.clickListener != null) {
                            card.clickListener.onClick(v);
                        } else if (!TextUtils.isEmpty(card.link)) {
                            openUrl(card.link);
                        }
                    }
                }
            };
            mainImage.setOnClickListener(mainClickListener);
            titleLayout.setOnClickListener(mainClickListener);
            // The notice section is shown only when it has text. Its notice image is loaded
            // separately in updateContent.
            if (!TextUtils.isEmpty(card.textContent)) {
                middleLayout.setVisibility(View.VISIBLE);
                middleText.setVisibility(View.VISIBLE);
                middleText.setText(card.textContent);
                // Same tracking as the main listener, but it prefers noticeClickListener over
                // noticeLink.
                final View.OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (card != null) {
                            reportCardClick();

                            Map<String, Object> map = new HashMap<>();
                            map.put("activity_id", card.activityId);
                            if (card.logData != null && card.logData.size() > 0) {
                                for (String key : card.logData.keySet()) {
                                    map.put(key, card.logData.get(key));
                                }
                            }
                            EventTracker.trackEvent("newXpanel_operatecd_ck", map);

                            if (card.noticeClickListener != null) {
                                card.noticeClickListener.onClick(v);
                            } else if (!TextUtils.isEmpty(card.noticeLink)) {
                                openUrl(card.noticeLink);
                            }
                        }
                    }
                };
                middleLayout.setOnClickListener(listener);
                // This replaces the main listener on the title row, so a title tap acts as a
                // notice tap whenever notice text exists.
                titleLayout.setOnClickListener(listener);
            } else {
                middleLayout.setVisibility(View.GONE);
            }

            // The tag is opened as a URL. This handler reports the card click but does not send
            // the operation-click event.
            if (!TextUtils.isEmpty(card.tag)) {
                titleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (card != null) {
                            reportCardClick();
                            String url = card.tag;
                            openUrl(url);
                        }
                    }
                });
            }

            // The action text appears only when both the text and its listener are present.
            if (!TextUtils.isEmpty(card.actionText) && card.actionListener != null) {
                otherText.setText(card.actionText);
                otherText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (card != null) {
                            reportCardClick();
                            if (card.actionListener != null) {
                                card.actionListener.onClick(v);
                            }
                        }
                    }
                });
                otherText.setVisibility(VISIBLE);
            } else {
                otherText.setVisibility(GONE);
                // The listener is removed as well, so the hidden view keeps no handler from a
                // previous card.
                otherText.setOnClickListener(null);
            }

            // With an empty title the title layout is hidden, so the listeners set on it above
            // cannot be reached.
            setTitle(card.title);
            setAssistText(card.subTitle);

            updateContent();
        }
    }

    /**
     * An empty or null URL is ignored. Otherwise it starts WebActivity with a WebViewModel that
     * asks for common parameters to be added.
     */
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.url = url;
            webViewModel.isAddCommonParam = true;
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("web_view_model", webViewModel);
            getContext().startActivity(intent);
        }
    }

    /**
     * The placeholder drawable depends on card.closable. The placeholder is sized in onLoadStarted
     * and the real bitmap in onBitmapReady, and both use the same width-scaling formula.
     */
    public void loadMainImage(final MisCardConfig card) {
        if (card != null) {
            Glide.with(getContext()).load(card.image).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).placeholder(card.closable ? R.drawable.gua_xpanel_poster_default_img : R.drawable.gua_xpanel_banner_default_img).into(new SimpleTarget() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);

                    // The instanceof test already rejects null. Only bitmap placeholders have
                    // their size read.
                    if (placeholder != null && placeholder instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) placeholder;
                        int width = 0;
                        int height = 0;

                        // This path has no stale-card check, so the placeholder is applied even if
                        // the card was replaced.
                        if (bitmapDrawable.getBitmap() != null) {
                            width = bitmapDrawable.getBitmap().getWidth();
                            height = bitmapDrawable.getBitmap().getHeight();
                        }

                        // A zero dimension would divide by zero or give a zero height, so the
                        // placeholder is skipped.
                        if (width != 0 && height != 0) {
                            int scrollWidth = getMeasuredWidth();
                            if (scrollWidth == 0) {
                                // Not measured yet: screen width minus both side margins
                                scrollWidth = ScreenUtil.getScreenWidth(MisScrollCardView.this.getContext());
                                scrollWidth -= 2 * getContext().getResources().getDimensionPixelSize(R.dimen._10dip);
                            }
                            ViewGroup.LayoutParams layoutParams = mainImage.getLayoutParams();
                            if (scrollWidth > 0) {
                                // The height keeps the drawable's aspect ratio at the available
                                // width. For example, width 1080 and a 750x300 bitmap give 1080 /
                                // 750 * 300 = 432.
                                layoutParams.height = (int) ((float) scrollWidth / width * height);
                            } else {
                                // When the fallback width is not positive, the image falls back to
                                // wrapping its content.
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            mainImage.setLayoutParams(layoutParams);
                            mainImage.setImageDrawable(bitmapDrawable);
                            mainImage.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    // The cast holds because the request was built with asBitmap().
                    onBitmapReady((Bitmap) resource, glideAnimation);
                }

                // Only the default handling runs here. Unlike the other images, the banner is not
                // re-armed, so the placeholder stays in place.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }

                public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The parameter shadows the field. Results for a config that is no longer
                    // bound are dropped.
                    if (card != MisScrollCardView.this.card) {
                        return;
                    }
                    int width = 0;
                    int height = 0;

                    // A null or recycled bitmap leaves both sizes at zero, so nothing is shown.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }


                    if (width != 0 && height != 0) {
                        int scrollWidth = getMeasuredWidth();
                        if (scrollWidth == 0) {
                            // Not measured yet: screen width minus both side margins
                            scrollWidth = ScreenUtil.getScreenWidth(MisScrollCardView.this.getContext());
                            scrollWidth -= 2 * getContext().getResources().getDimensionPixelSize(R.dimen._10dip);
                        }
                        ViewGroup.LayoutParams layoutParams = mainImage.getLayoutParams();
                        if (scrollWidth > 0) {
                            // Same scaling as the placeholder. For example, 1080 wide and a
                            // 540x270 bitmap give 1080 / 540 * 270 = 540.
                            layoutParams.height = (int) ((float) scrollWidth / width * height);
                        } else {
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        mainImage.setLayoutParams(layoutParams);
                        mainImage.setImageBitmap(bitmap);
                        mainImage.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * The local copy is captured by the banner Runnable, so it loads the config that was bound at
     * scheduling time.
     */
    private void updateContent() {
        if (card != null) {
            final MisCardConfig card = this.card;

            if (!TextUtils.isEmpty(card.image)) {
                bannerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        bannerRunnable = null;
                        loadMainImage(card);
                    }
                };
            } else {
                mainImage.setVisibility(GONE);
            }


            // The notice image is hidden when empty. Otherwise its visibility is left as is until
            // a successful load shows it.
            if (!TextUtils.isEmpty(card.noticeImage)) {
                scheduleMiddleImage(card);
            } else {
                middleImage.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(card.icon)) {
                scheduleTitleImage(card);
            } else {
                titleImage.setVisibility(GONE);
            }

            // The loop always visits three slots, and slots past count receive null and are
            // hidden. For example, two buttons fill slots one and two and hide slot three. Buttons
            // past the third are never shown.
            int count = this.card.buttons == null ? 0 : this.card.buttons.size();
            for (int i = 0; i < 3; i++) {
                MisCardConfig.ButtonConfig button = i >= count ? null : card.buttons.get(i);
                if (i == 0) {
                    bindButton(button1Text, button1Image, button1Layout, card, button);
                } else if (i == 1) {
                    bindButton(button2Text, button2Image, button2Layout, card, button);
                } else if (i == 2) {
                    bindButton(button3Text, button3Image, button3Layout, card, button);
                }
            }
            // The buttons row and its divider are shown or hidden together.
            if (count > 0) {
                buttonsLayout.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
            } else {
                buttonsLayout.setVisibility(GONE);
                divider.setVisibility(GONE);
            }

        }
    }

    /**
     * The Runnable is armed only while the given config is still the bound card, so a failure
     * callback for a replaced card cannot install one.
     */
    private void scheduleMiddleImage(final MisCardConfig card) {
        if (card != null && card == this.card) {
            middleImageRunnable = new Runnable() {
                @Override
                public void run() {
                    middleImageRunnable = null;
                    loadMiddleImage(card);
                }
            };
        }
    }

    /**
     * The URL is read from the card field, while the result is applied only if the parameter still
     * equals that field.
     */
    private void loadMiddleImage(final MisCardConfig card) {
        Glide.with(getContext()).load(this.card.noticeImage)
                .asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        onBitmapReady((Bitmap) resource, glideAnimation);
                    }

                    // Each failure re-arms the Runnable, so each later onTransferToConfirm makes
                    // one more attempt.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);

                        if (MisScrollCardView.this.card == card) {
                            scheduleMiddleImage(card);
                        }

                    }

                    public void onBitmapReady(Bitmap bitmap,
                                              GlideAnimation<? super Bitmap> glideAnimation) {
                        // The notice image becomes visible only after a successful load for the
                        // still-bound card.
                        if (MisScrollCardView.this.card == card) {
                            middleImage.setImageBitmap(bitmap);
                            middleImage.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Same rule as the notice image: it is armed only for the card that is currently bound.
     */
    private void scheduleTitleImage(final MisCardConfig card) {
        if (card != null && card == this.card) {
            titleImageRunnable = new Runnable() {
                @Override
                public void run() {
                    titleImageRunnable = null;
                    loadTitleImage(card);
                }
            };
        }
    }

    /**
     * The icon URL is read from the card field, and the result applies only while the parameter
     * still matches it.
     */
    private void loadTitleImage(final MisCardConfig card) {
        Glide.with(getContext()).load(this.card.icon)
                .asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        onBitmapReady((Bitmap) resource, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);

                        // A failed icon load is retried on the next onTransferToConfirm while the
                        // card stays bound.
                        if (MisScrollCardView.this.card == card) {
                            scheduleTitleImage(card);
                        }

                    }

                    public void onBitmapReady(Bitmap bitmap,
                                              GlideAnimation<? super Bitmap> glideAnimation) {
                        if (MisScrollCardView.this.card == card) {
                            titleImage.setImageBitmap(bitmap);
                            titleImage.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * A null button hides its slot and removes the listener. Here link is the icon URL and extra
     * is the URL opened on a tap.
     */
    private void bindButton(TextView text, final ImageView image, View buttonLayout, final MisCardConfig card, final MisCardConfig.ButtonConfig button) {
        if (button == null) {
            buttonLayout.setVisibility(GONE);
            buttonLayout.setOnClickListener(null);
            return;
        }
        text.setText(button.text);

        if (!TextUtils.isEmpty(button.link)) {
            scheduleButtonImage(card, button, image);
        }
        // This handler does not check card, so it runs the button's listener or link even after
        // reset.
        buttonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCardClick();
                if (button.clickListener != null) {
                    button.clickListener.onClick(v);
                } else if (!TextUtils.isEmpty(button.extra)) {
                    openUrl(button.extra);
                }
            }
        });
        buttonLayout.setVisibility(VISIBLE);

    }

    /**
     * put replaces any earlier Runnable for the same button key. Unlike the title and notice
     * schedules, no bound-card check is made here.
     */
    private void scheduleButtonImage(final MisCardConfig card, final MisCardConfig.ButtonConfig button, final ImageView image) {
        if (buttonRunnables != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    buttonRunnables.remove(button);
                    loadButtonImage(card, button, image);
                }
            };
            buttonRunnables.put(button, run);
        }
    }

    /**
     * Loads the button's icon into the ImageView of the slot that was passed in by bindButton.
     */
    private void loadButtonImage(final MisCardConfig card, final MisCardConfig.ButtonConfig button, final ImageView image) {
        Glide.with(getContext())
                .load(button.link)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        onBitmapReady((Bitmap) resource, glideAnimation);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failed load re-arms the icon Runnable only while the same card is
                        // still bound.
                        if (MisScrollCardView.this.card == card) {
                            scheduleButtonImage(card, button, image);
                        }
                    }

                    public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (MisScrollCardView.this.card == card) {
                            image.setVisibility(View.VISIBLE);
                            image.setImageBitmap(bitmap);
                        }
                    }
                });
    }


    /**
     * Drops all pending image loads but keeps card. Loads already in flight still apply their
     * results and may re-arm on failure.
     */
    @Override
    public void unsubscribeEvents() {
        buttonRunnables.clear();
        middleImageRunnable = null;
        titleImageRunnable = null;
        bannerRunnable = null;
    }

    /**
     * Sends a fixed card_type of 2, with card.maxButtons as card_id. Nothing is sent when no card
     * is bound.
     */
    private void reportCardClick() {
        if (card != null) {
            final MisCardConfig card = this.card;
            final Map<String, Object> map = new HashMap<>();
            map.put("card_type", 2);
            map.put("card_id", card.maxButtons);
            EventTracker.trackEvent("newXpanel_fcload_ck", map);
        }
    }

}
