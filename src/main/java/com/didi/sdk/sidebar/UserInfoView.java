/*
 * Header view for the sidebar that shows the user's avatar, nickname, phone and level icon. init
 * must run first: it inflates the layout into this view, finds the child views, and creates two
 * Glide targets that hold their ImageViews through weak references. initView then fills the views
 * from a UserInfo. It uses a logged-in layout when the info is present with errno 0, and a default
 * member layout otherwise. loadUserAvatar reads the current user from LoginFacade rather than from
 * the stored info, so it can be called on its own to refresh the photo.
 */
package com.didi.sdk.sidebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.CircleTransform;

import java.lang.ref.WeakReference;

/**
 * 用户信息
 */
public class UserInfoView extends RelativeLayout {

    protected ImageView mPhoto;
    protected TextView mScreenName;
    protected TextView mMobileNumber;
    protected ImageView mArrow;
    protected ImageView mLevelicon;
    private static final String TAG = "UserInfoView";
    private static Logger logger = LoggerFactory.getLogger(TAG);
    protected UserInfo mInfo;
    /**
     * Created in init. The avatar target receives the default head id through setDefaultHeadResId;
     * the level icon target is where initView loads the level icon.
     */
    protected SimpleTarget<Bitmap> avatarTarget;
    protected SimpleTarget<Bitmap> levelIconTarget;
    protected int defaultHeadResId;

    public UserInfoView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Stores the fallback head image. It reaches the avatar target only if init has already
     * created that target, and init builds it without an id, so call this after init for the
     * target to get it.
     */
    public void setDefaultHeadResId(int defaultHeadResId) {
        this.defaultHeadResId = defaultHeadResId;
        if (this.avatarTarget != null) {
            ((AvatarTarget) avatarTarget).setDefaultHeadResId(defaultHeadResId);
        }
    }

    public void init() {

        LayoutInflater f = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout to it, so the findViewById calls
        // search the new children.
        View parent = f.inflate(R.layout.v_user_view, this);
        mPhoto = (ImageView) parent.findViewById(R.id.user_head);
        mScreenName = (TextView) parent.findViewById(R.id.screen_name);
        mMobileNumber = (TextView) parent.findViewById(R.id.user_name);
        mLevelicon = (ImageView) parent.findViewById(R.id.user_level_icon);
        mArrow = (ImageView) parent.findViewById(R.id.user_arrow);

        avatarTarget = new AvatarTarget(mPhoto);
        levelIconTarget = new LevelIconTarget(mLevelicon);

    }

    public void initView(Context context, UserInfo info) {
        this.mInfo = info;
        // A null info or a nonzero errno falls through to the default layout below.
        if (this.mInfo != null && this.mInfo.getErrno() == 0) {
            loadUserAvatar(getContext());
            // The screen name is shown only when both the level URL and the nickname are
            // non-empty, and it then displays the nickname.
            if (TextUtil.isEmpty(this.mInfo.getUserLevelURL())) {
                mScreenName.setVisibility(View.GONE);
            } else {
                if (TextUtil.isEmpty(this.mInfo.getNickname())) {
                    mScreenName.setVisibility(View.GONE);
                } else {
                    mScreenName.setVisibility(View.VISIBLE);
                    mScreenName.setText((TextUtils.isEmpty(this.mInfo.getNickname())) ? this.mInfo.getFirst_name()
                            : this.mInfo.getNickname());
                    mScreenName.setText(mInfo.getNickname());
                }
            }

            mMobileNumber.setVisibility(View.VISIBLE);
            mMobileNumber.setText(this.mInfo.getPhone());

            mLevelicon.setVisibility(View.VISIBLE);

            // Loads the level icon as a bitmap into LevelIconTarget, which sets it only when a
            // bitmap arrives. This load uses the caller's context, while the avatar load above
            // uses this view's context.
            Glide.with(context).load(this.mInfo.getLevelIcon()).asBitmap().into(levelIconTarget);

            mArrow.setVisibility(View.VISIBLE);
        } else {
            // Default layout: the default head image and the member text in the phone slot. The
            // arrow is made INVISIBLE so it keeps its space, while the name and level icon are
            // removed from layout with GONE.
            mPhoto.setImageResource(defaultHeadResId);
            mScreenName.setVisibility(View.GONE);
            mLevelicon.setVisibility(View.GONE);
            mMobileNumber.setVisibility(View.VISIBLE);
            mMobileNumber.setText(R.string.didi_memeber_txt);
            mArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载当前登录用户的头像，未登录时显示默认头像
     */
    public void loadUserAvatar(Context context) {

        // Does nothing before init has set mPhoto.
        if (mPhoto != null) {
            UserInfo userInfo = LoginFacade.getUserInfo();
            // The default image is set first, so a previous user's photo is not left showing while
            // logged out or while the load is pending.
            mPhoto.setImageResource(defaultHeadResId);
            if (userInfo != null && LoginFacade.isLoginNow()) {
                // The application context ties the request to the app rather than to an activity.
                // The sidebar head drawable covers both the wait and a failed load, and the circle
                // transform crops the photo round.
                Glide.with(context.getApplicationContext()).load(userInfo.getHead_url())
                        .placeholder(R.drawable.sidebar_icn_head).error(R.drawable.sidebar_icn_head)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(context))
                        .into(mPhoto);
            } else {
                logger.debugEvent(TAG, "UserInfoView", "loadUserAvatar default1");
            }

        }

    }

    /**
     * Both accessors return an empty string in this class.
     */
    public String getLevelUrl() {
        return "";
    }

    public String getLevelName() {
        return "";
    }

    protected static class AvatarTarget extends SimpleTarget<Bitmap> {
        /**
         * Weak reference, so a pending load does not keep the ImageView, and with it its context,
         * in memory; once the reference is cleared the callback does nothing.
         */
        private final WeakReference<ImageView> imageRef;
        private int defaultHeadResId;

        public AvatarTarget(ImageView view) {
            this.imageRef = new WeakReference<ImageView>(view);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public void setDefaultHeadResId(int defaultHeadResId) {
            this.defaultHeadResId = defaultHeadResId;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // 尽量简化, 没有头像加载默认头像
            ImageView view = imageRef.get();
            if (view != null) {
                Glide.with(view.getContext()).load("").placeholder(R.drawable.sidebar_icn_head)
                        .error(R.drawable.sidebar_icn_head).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform(view.getContext())).into(view);
                if (resource == null) {
                    // A null bitmap shows the default head id, which stays 0 unless
                    // setDefaultHeadResId reached this target.
                    view.setImageResource(defaultHeadResId);
                } else {
                    view.setImageBitmap(resource);
                }

            }

        }
    }

    protected static class LevelIconTarget extends SimpleTarget<Bitmap> {

        private final WeakReference<ImageView> imageRef;

        public LevelIconTarget(ImageView view) {
            this.imageRef = new WeakReference<ImageView>(view);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            ImageView view = imageRef.get();
            if (view != null) {
                // A null bitmap leaves the current image in place.
                if (resource != null) {
                    view.setImageBitmap(resource);
                }

            }

        }
    }
}
