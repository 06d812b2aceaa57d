/*
 * Compound view that shows a captcha image fetched through LoginStore for the stored phone and
 * email. Taps on the image or the refresh row call getCaptcha. A normal bitmap result replaces the
 * shown bitmap, recycling the previous one, and notifies the refresh listener. An unusable result
 * or a network failure keeps the current bitmap, or loads the bundled default when there is none,
 * and shows an error toast.
 */
package com.didi.one.login.view;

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

/**
 * 
 * 显示验证码图片，刷新完成后可以设置刷新完成回调接口
 * 
 */
public class CaptchaImageView extends LinearLayout implements View.OnClickListener {

	private String phone;

	private String email;

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Checked before each request and set to true again in both callbacks.
	 */
	boolean canRefresh = true;

	/**
	 * The bitmap currently shown. This view owns it and recycles it when replacing it or in
	 * recycleBitmap.
	 */
	Bitmap bitmap;

	private OnRefreshListener refreshListener = null;

	ImageView imageView;

	RelativeLayout container;

	LinearLayout refreshLayout;

	public CaptchaImageView(Context context) {
		super(context);
		initView();
	}

	public CaptchaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CaptchaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.one_login_layout_v_captcha_imageview, this);
		container = (RelativeLayout) view.findViewById(R.id.rl_captcha);
		container.setOnClickListener(this);
		imageView = (ImageView) view.findViewById(R.id.image_captcha);
		imageView.setOnClickListener(this);
		refreshLayout = (LinearLayout) view.findViewById(R.id.ll_refresh);
		refreshLayout.setOnClickListener(this);
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the refresh row and the image trigger a reload; clicks on the container also arrive
		// here but match neither id, so they do nothing.
		if (id == R.id.ll_refresh) {
			getCaptcha();
		} else if (id == R.id.image_captcha) {
			getCaptcha();
		}
	}

	public void getCaptcha() {
		if (canRefresh) {
			// The business type string is fixed here, so phone and email must be set before the
			// first call for the request to carry them.
			LoginStore.getInstance().getCaptcha(getContext(), phone, email, "v5Login", new ResponseListener() {
				@Override
				public void onSuccess(Object obj) {
					handleCaptchaResult((BitmapDeserializer.BitmapWapper) obj);
				}

				public void handleCaptchaResult(BitmapDeserializer.BitmapWapper wapper) {
					canRefresh = true;
					if (wapper != null && wapper.getmType() == BitmapDeserializer.BitmapWapper.TYPE_NORMAL) {
						// The old bitmap is recycled before the new one is assigned, so no one
						// outside this view should keep a reference to a bitmap it displayed.
						if (bitmap != null) {
							bitmap.recycle();
						}
						bitmap = wapper.getmBitmap();
						imageView.setImageBitmap(bitmap);
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
					} else {
						// Keeps whatever bitmap is already shown and decodes the default only when
						// nothing has been shown yet.
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.one_login_img_captcha_default);
						}
						imageView.setImageBitmap(bitmap);
						ToastHelper.showShortError(getContext(), R.string.one_login_str_captcha_failed);
					}
				}

				@Override
				public void onFail(Throwable e) {
					canRefresh = true;
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.one_login_img_captcha_default);
					}
					imageView.setImageBitmap(bitmap);
					ToastHelper.showShortError(getContext(), R.string.one_login_str_net_work_fail);
				}
			});
		}

	}

	/**
	 * The field still points at the recycled bitmap afterwards, so call this only when the view is
	 * finished with.
	 */
	public void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	public void setRefreshVisible() {
		refreshLayout.setVisibility(VISIBLE);
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
