/*
 * A compound view that inflates the captcha layout, loads a captcha image through LoginStore for
 * the stored phone and business type, and shows it. Taps on the refresh row or on the image call
 * getCaptcha. Its callback either swaps in the new bitmap and notifies the OnRefreshListener, or
 * falls back to a bundled default image and shows an error toast. The view keeps the displayed
 * bitmap in captchaBitmap, so its owner should call recycleBitmap when the view is torn down.
 */
package com.didi.one.login.card.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.one.login.io.BitmapDeserializer;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.sdk.util.ToastHelper;

public class CardCaptchaImageView extends LinearLayout implements View.OnClickListener {
    RelativeLayout captchaLayout;
    ImageView captchaImage;
    LinearLayout refreshLayout;
    /**
     * Checked at the start of getCaptcha; both result callbacks set it back to true.
     */
    boolean canRequest = true;
    /**
     * The bitmap currently shown, either a downloaded captcha or the decoded default image; it is
     * recycled when a new captcha replaces it and in recycleBitmap.
     */
    Bitmap captchaBitmap;

    private String phone;
    /**
     * Default business type sent with each captcha request unless setBizType replaces it.
     */
    private String bizType = "v5Login";
    private OnRefreshListener refreshListener = null;

    public CardCaptchaImageView(Context context) {
        super(context);

        initViews();
    }

    public CardCaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public CardCaptchaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Inflates into this view itself and sets this as the click listener on the container, the
     * image and the refresh row; all three constructors call it, so the child fields are set once
     * construction ends.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.one_login_layout_v_card_captcha_imageview, this);

        captchaLayout = (RelativeLayout)view.findViewById(R.id.rl_captcha);
        captchaLayout.setOnClickListener(this);

        captchaImage = (ImageView)view.findViewById(R.id.image_captcha);
        captchaImage.setOnClickListener(this);

        refreshLayout = (LinearLayout)view.findViewById(R.id.ll_refresh);
        refreshLayout.setOnClickListener(this);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the refresh row and image ids start a new request; a click on the container matches
        // neither branch.
        if (id == R.id.ll_refresh) {
            getCaptcha();
        } else if (id == R.id.image_captcha) {
            getCaptcha();
        }
    }

    /**
     * phone and bizType are read when the request is made, so they must be set before calling.
     */
    public void getCaptcha() {
        if (!canRequest) {
            return;
        }

        LoginStore.getInstance().getCaptcha(getContext(), phone, null, bizType, new ResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                showCaptcha((BitmapDeserializer.BitmapWapper)obj);
            }

            @Override
            public void onFail(Throwable e) {
                canRequest = true;

                // On network failure the default image is decoded once and then reused, so
                // repeated failures do not decode it again.
                if (captchaBitmap == null) {
                    captchaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.one_login_img_captcha_default);
                }
                captchaImage.setImageBitmap(captchaBitmap);

                ToastHelper.showShortError(getContext(), R.string.one_login_str_net_work_fail);
            }

            public void showCaptcha(BitmapDeserializer.BitmapWapper wapper) {
                canRequest = true;

                // A null result, or any type other than TYPE_NORMAL, is handled like a network
                // failure but shows a captcha-failed toast instead.
                if (wapper == null || wapper.getmType() != BitmapDeserializer.BitmapWapper.TYPE_NORMAL) {
                    if (captchaBitmap == null) {
                        captchaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.one_login_img_captcha_default);
                    }
                    captchaImage.setImageBitmap(captchaBitmap);

                    ToastHelper.showShortError(getContext(), R.string.one_login_str_captcha_failed);
                } else {
                    // The previous bitmap, including a decoded default, is recycled before the
                    // field is overwritten so its pixel memory is released.
                    if (captchaBitmap != null) {
                        captchaBitmap.recycle();
                    }
                    captchaBitmap = wapper.getmBitmap();
                    captchaImage.setImageBitmap(captchaBitmap);

                    // The listener is told only after a successful image swap, never on failure.
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            }
        });
    }

    /**
     * The field still points at the recycled bitmap afterwards, so call this only when the view
     * will no longer be shown.
     */
    public void recycleBitmap() {
        if (captchaBitmap != null) {
            captchaBitmap.recycle();
        }
    }

    public void setRefreshVisible() {
        refreshLayout.setVisibility(View.VISIBLE);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
