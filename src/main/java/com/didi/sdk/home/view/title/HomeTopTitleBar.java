/*
 * A RelativeLayout that inflates the home title bar and switches its centre between a
 * logo-and-city block and a text title with subtitle; the last successful setter decides which one
 * shows. Every constructor runs init(), which binds the child views and styles them from protected
 * getters, so a subclass changes the colour, logo, menu icon, message icon and left-button icon by
 * overriding those getters. The public setters ignore empty input (null, blank text, resource id
 * 0, or a visibility other than VISIBLE/INVISIBLE/GONE), and they change visibility only when it
 * differs.
 */
package com.didi.sdk.home.view.title;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.beatles.im.access.exportUI.MessageEnterView;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.DIDIApplicationDelegate;
import com.didi.sdk.ordernotify.OrderNotifyView;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.publicservice.resourcecontrol.view.AssetRedRingView;

public class HomeTopTitleBar extends RelativeLayout {

    private ImageView titleImage;
    protected TextView mTitleName;
    private TextView subTitleTV;
    protected ImageButton mLeftBtn;
    private AssetRedRingView rightBtn;
    protected TextView mCityTV;
    private RelativeLayout logCityLayout;

    private OrderNotifyView orderNotifyView;
    private MessageEnterView messageEnterView;

    protected ImageView leftRedDot;
    protected int leftRedPointShow = View.GONE;

    public HomeTopTitleBar() {
        // Uses the context from DIDIApplicationDelegate.getAppContext() instead of one supplied by
        // the caller.
        super(DIDIApplicationDelegate.getAppContext());
        init();
    }

    public HomeTopTitleBar(Context context) {
        super(context);
        init();
    }

    public HomeTopTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeTopTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // The layout is inflated with attachToRoot set to true, so its views become children of
        // this layout. That is why the findViewById calls below can find them on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.v_home_title_bar, this, true);
        logCityLayout = (RelativeLayout) findViewById(R.id.log_and_city_rl);
        titleImage = (ImageView) findViewById(R.id.title_bar_img_title);
        mCityTV = (TextView) findViewById(R.id.home_title_bar_city_tv);

        mTitleName = (TextView) findViewById(R.id.title_bar_txt_title);
        subTitleTV = (TextView) findViewById(R.id.title_bar_txt_sub_title);
        mLeftBtn = (ImageButton) findViewById(R.id.title_bar_img_btn_left);
        rightBtn = (AssetRedRingView) findViewById(R.id.title_bar_img_btn_right);

        orderNotifyView = (OrderNotifyView) findViewById(R.id.title_bar_order_notify_tip);
        leftRedDot = (ImageView) findViewById(R.id.s_iv_message_red_image);

        //初始化色值 和 夹图片资源
        findViewById(R.id.home_title_bar).setBackgroundColor(getResources().getColor(getTitleBarBackgorundColorResId()));
        // These getters are called from the superclass constructor, before any subclass field
        // initializers run, so an override must not depend on instance fields of the subclass.
        titleImage.setImageResource(getTitleBarTitleImageResource());
        mLeftBtn.setImageResource(getTitleBarTitleLeftImageResource());
    }

    public View getView() {
        return this;
    }

    /**
     * 设置未消息的资源
     */
    public void setMessageEnterViewResId(MessageEnterView messageEnterView) {
        // The reference is kept even when no icon is swapped. With the default id of 0 the icon is
        // left alone; a non-zero override needs a non-null view that contains R.id.message_icon.
        this.messageEnterView = messageEnterView;
        if (getTittleIMMsgResId() != 0) {
            ImageView imageView = (ImageView) this.messageEnterView.findViewById(R.id.message_icon);
            imageView.setImageResource(getTittleIMMsgResId());
        }
    }

    protected int getTittleIMMsgResId() {
        return 0;
    }

    protected int getTitleBarBackgorundColorResId() {
        return R.color.white;
    }

    protected int getTitleBarTitleImageResource() {
        return R.drawable.title_bar_ic_title;
    }

    protected int getTitleBarTitleLeftImageResource() {
        return R.drawable.s_home_title_bar_menu_btn;
    }

    public ImageView getLeftIv() {
        return mLeftBtn;
    }

    /**
     * 设置logo，并隐藏文字标题
     */
    public void setTitleImage(Drawable titleImage) {
        // A null drawable is a complete no-op, and the text views keep their visibility. Otherwise
        // the logo block is shown and both the title and the subtitle are hidden.
        if (null != titleImage) {
            this.titleImage.setImageDrawable(titleImage);
            this.showView(this.logCityLayout);
            this.hideView(this.mTitleName);
            this.hideView(this.subTitleTV);
        }
    }

    /**
     * 设置logo，并隐藏文字标题
     */
    public void setTitleImage(int resId) {
        // Id 0 is ignored, just as a null drawable is in the other overload.
        if (0 != resId) {
            this.titleImage.setImageResource(resId);
            this.showView(this.logCityLayout);
            this.hideView(this.mTitleName);
            this.hideView(this.subTitleTV);
        }
    }


    /**
     * When an override returns false, both setTitleName overloads do nothing, so the logo block
     * stays as it is.
     */
    public boolean canShowTitleName() {
        return true;
    }

    /**
     * 设置文字标题，并隐藏logo
     */
    public void setTitleName(String title) {
        // Null or empty text is ignored. The subtitle is left unchanged; only the logo block is
        // hidden.
        if (!TextUtil.isEmpty(title) && canShowTitleName()) {
            this.setViewText(this.mTitleName, title);
            this.showView(this.mTitleName);
            this.hideView(this.logCityLayout);
        }
    }

    /**
     * 设置文字标题，并隐藏logo
     */
    public void setTitleName(int titleResId) {
        if (0 != titleResId && canShowTitleName()) {
            this.setViewTextRes(this.mTitleName, titleResId);
            this.showView(this.mTitleName);
            this.hideView(this.logCityLayout);
        }
    }

    /**
     * 设置副标题，并隐藏logo
     */
    public void setSubTitleName(String subTitle) {
        // Shows the subtitle without showing the main title, so the title can stay hidden after
        // setTitleImage.
        if (!TextUtil.isEmpty(subTitle)) {
            this.setViewText(this.subTitleTV, subTitle);
            this.showView(this.subTitleTV);
            this.hideView(this.logCityLayout);
        }
    }

    /**
     * 设置副标题，并隐藏logo
     */
    public void setSubTitleName(int subTitleResId) {
        if (0 != subTitleResId) {
            this.setViewTextRes(this.subTitleTV, subTitleResId);
            this.showView(this.subTitleTV);
            this.hideView(this.logCityLayout);
        }
    }

    /**
     * 设置左按钮
     */
    public void setLeftBtn(Drawable drawable, View.OnClickListener listener) {
        // A null listener keeps whatever click listener was set before.
        if (null != listener) {
            this.mLeftBtn.setOnClickListener(listener);
        }

        // An override of getLeftButtonResId wins over the drawable. Example: a non-null drawable
        // with override 0 shows the drawable, while any drawable with an override returning icon X
        // shows X. A null drawable with override 0 passes 0 to setImageResource.
        if (drawable != null && getLeftButtonResId() == 0) {
            this.mLeftBtn.setImageDrawable(drawable);
        } else {
            this.mLeftBtn.setImageResource(getLeftButtonResId());
        }
        // The button is made visible on every call, even when the icon was not changed.
        this.showView(this.mLeftBtn);
    }

    public int getLeftButtonResId(){
        return 0;
    }

    /**
     * 设置左按钮
     */
    public void setLeftBtn(int resId, View.OnClickListener listener) {
        if (null != listener) {
            this.mLeftBtn.setOnClickListener(listener);
        }
        // Trace: with override 0 the resId is used as given. With a non-zero override, a negative
        // resId selects the override icon, and a resId of 0 or more falls back to
        // getTitleBarTitleLeftImageResource(). So a caller passes a negative value to ask for the
        // subclass icon.
        if(getLeftButtonResId() == 0){
            this.mLeftBtn.setImageResource(resId);
        } else {
            if(resId < 0){
                this.mLeftBtn.setImageResource(getLeftButtonResId());
            }else {
                this.mLeftBtn.setImageResource(getTitleBarTitleLeftImageResource());
            }
        }

        this.showView(this.mLeftBtn);
    }

    public void setLeftBtnContentDes(int stringId) {
        // An invalid string id makes getString throw Resources.NotFoundException.
        String stringTips = getResources().getString(stringId);
        mLeftBtn.setContentDescription(stringTips);
    }

    /**
     * 设置右按钮是否可见
     */
    public void setRightBtnVisibility(int visibility) {
        // Only VISIBLE, INVISIBLE and GONE are accepted; any other int is dropped silently.
        // setRightBtnVisible below behaves the same way.
        if (this.isVisibilityValid(visibility)) {
            this.rightBtn.setVisibility(visibility);
        }
    }

    /**
     * 设置左按钮是否可见
     */
    public void setLeftBtnVisible(int visibility) {
        if (this.isVisibilityValid(visibility)) {
            this.mLeftBtn.setVisibility(visibility);
        }
    }

    public void setTitleImgVisible(int visable) {
        if (this.isVisibilityValid(visable)) {
            // This toggles the whole logo-and-city block, not only the image.
            this.logCityLayout.setVisibility(visable);
        }
    }

    public void setTitleNameVisible(int visable) {
        if (this.isVisibilityValid(visable)) {
            this.mTitleName.setVisibility(visable);
        }
    }

    public void setSubTitleNameVisible(int visable) {
        if (this.isVisibilityValid(visable)) {
            this.subTitleTV.setVisibility(visable);
        }
    }

    public void setRightBtnVisible(int visable) {
        if (this.isVisibilityValid(visable)) {
            this.rightBtn.setVisibility(visable);

        }
    }

    private void setViewText(TextView view, String txt) {
        view.setText(txt);
    }

    private void setViewTextRes(TextView view, int resId) {
        view.setText(resId);
    }

    /**
     * 显示view
     */
    private void showView(View view) {
        // Skips the call when the view is already visible.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏view
     */
    private void hideView(View view) {
        // Acts only on a VISIBLE view, so a view that is INVISIBLE stays INVISIBLE rather than
        // becoming GONE.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    private boolean isVisibilityValid(int visibility) {
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }

    /**
     * The body is empty, so calling this has no effect in this class.
     */
    public void setNotice(boolean isNew) {
    }

    public TextView getCityTV() {
        return mCityTV;
    }

    /**
     * 显示订单通知
     */
    public void showOrderNotify() {
        // The view is null when the inflated layout lacks that id, so each order-notify method
        // checks for null first.
        if (null != orderNotifyView) {
            orderNotifyView.showMyself();
        }
    }

    /**
     * 隐藏订单通知
     */
    public void hideOrderNotify() {
        if (null != orderNotifyView) {
            orderNotifyView.hideMyself();
        }
    }

    /**
     * 设置订单通知的点击事件
     */
    public void setOrderNotifyClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so this method cannot clear an existing listener.
        if (null != listener && null != orderNotifyView) {
            orderNotifyView.setOnClickListener(listener);
        }
    }
}
