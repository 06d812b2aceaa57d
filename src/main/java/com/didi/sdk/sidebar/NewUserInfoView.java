/*
 * Sidebar header showing the user's avatar, display name and membership level, with a collapse
 * animation driven by a progress value. init inflates the layout and binds both the inherited
 * header fields and this class's own level and VIP views, so it must run before anything else;
 * each constructor calls it after super. initView then fills those views from a UserInfo, falling
 * back to the default head image when the info is null or has a nonzero errno.
 * setAnimationProgress records full-size margins and sizes on first use and scales them down as
 * progress rises toward 1.
 */
package com.didi.sdk.sidebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.hotpatch.Hack;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.TextUtil;

public class NewUserInfoView extends UserInfoView {
    /**
     * Views declared by this subclass and bound in init; the avatar, name, number, level icon and
     * arrow views are inherited from UserInfoView.
     */
    private RelativeLayout userRelative;
    private RelativeLayout vipLayout;
    private View headRelative;
    private TextView levelText;
    private ImageView newLevelIcon;

    float originalNameTextSize = 0.0f;
    /**
     * Progress last applied; it starts at 0, so a first call with progress 0 returns at once and
     * changes nothing.
     */
    float lastAnimationProgress;
    /**
     * Full-size values captured lazily by setAnimationProgress; 0 means not yet captured, so a
     * value read as 0 is read again on the next call.
     */
    int originalTopMargin, originalBottomMargin;
    int originalPhotoWidth, originalPhotoHeight;
    int originalNameWidth, originalNameHeight;

    public NewUserInfoView(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public NewUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public NewUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through
     * getResources().getColor.
     */
    public void setNameTvColor(int ResId) {
        mScreenName.setTextColor(getResources().getColor(ResId));
    }

    public void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.v_new_user_view, this);
        headRelative = rootView.findViewById(R.id.side_bar_head_relative);
        mPhoto = (ImageView) rootView.findViewById(R.id.user_head);
        mScreenName = (TextView)rootView.findViewById(R.id.screen_name);
        mLevelicon = (ImageView)rootView.findViewById(R.id.user_level_icon);
        mMobileNumber = (TextView)rootView.findViewById(R.id.user_name);
        mArrow = (ImageView)rootView.findViewById(R.id.user_arrow);
        // The targets wrap the image views just found, so they must be created after those
        // findViewById calls.
        avatarTarget = new AvatarTarget(mPhoto);
        levelIconTarget = new LevelIconTarget(mLevelicon);
        userRelative = (RelativeLayout)rootView.findViewById(R.id.side_bar_user_relative);
        vipLayout = (RelativeLayout)rootView.findViewById(R.id.sidebar_vip_layout);
        newLevelIcon = (ImageView) rootView.findViewById(R.id.new_user_level_icon);
        levelText = (TextView) rootView.findViewById(R.id.user_level_text);

        // The VIP block is removed from layout (GONE, not INVISIBLE) whenever MultiLocaleStore
        // says non-Chinese locales hide it.
        vipLayout.setVisibility(MultiLocaleStore.getInstance().hideForNotChinese() ? GONE : VISIBLE);
    }

    /**
     * Read by initView's fallback branch, so set it before initView or the fallback shows whatever
     * defaultHeadResId already holds.
     */
    public void setDefaultHeadResId(int resId) {
        defaultHeadResId = resId;
    }

    public void initView(Context context, UserInfo info) {
        mInfo = info;
        // Info counts as valid only when it is non-null and errno is 0; anything else takes the
        // fallback branch.
        if (mInfo != null && mInfo.getErrno() == 0) {
            loadUserAvatar(getContext());
            if (!TextUtil.isEmpty(mInfo.getNickname()) || !TextUtils.isEmpty(mInfo.getFirst_name())) {
                mScreenName.setVisibility(View.VISIBLE);
                // The nickname wins over the first name: an empty nickname with a first name set
                // shows the first name.
                String suffixName = TextUtils.isEmpty(mInfo.getNickname()) ? mInfo.getFirst_name() : mInfo.getNickname();
                mScreenName.setText(suffixName);
            } else {
                // With no name at all, the phone number takes the name's place; if the phone is
                // empty too, the name view stays visible with its previous text.
                mScreenName.setVisibility(View.VISIBLE);
                if (!TextUtil.isEmpty(mInfo.getPhone())) {
                    mScreenName.setText(mInfo.getPhone());
                }
            }
            // The separate number view stays hidden in both branches; only its text is refreshed.
            mMobileNumber.setVisibility(View.GONE);
            mMobileNumber.setText(mInfo.getPhone());
            mLevelicon.setVisibility(View.VISIBLE);

            // The level icon is loaded into newLevelIcon, not mLevelicon, and the placeholder
            // shows until the load completes.
            Glide.with(context)
                    .load(mInfo.getLevelIcon())
                    .placeholder(R.drawable.newsidebar_icon_member_youxuan)
                    .into(newLevelIcon);

            // An empty level name falls back to the default level string resource.
            if (!TextUtils.isEmpty(mInfo.getLevelName())) {
                levelText.setText(mInfo.getLevelName());
            } else {
                levelText.setText(R.string.sidebar_level_default_txt);
            }
            mArrow.setVisibility(View.GONE);
        } else {
            //当mInfo 为null时，需要显示默认头像
            mPhoto.setImageResource(defaultHeadResId);
            // Everything but the avatar is hidden, and the member string goes into the hidden
            // number view.
            mScreenName.setVisibility(View.GONE);
            mLevelicon.setVisibility(View.GONE);
            mMobileNumber.setVisibility(View.GONE);
            mMobileNumber.setText(R.string.didi_memeber_txt);
            mArrow.setVisibility(View.GONE);
        }
    }

    public void setAnimationProgress(float progress) {
        // Calls whose progress differs from the last applied value by less than 0.00001 are
        // ignored, so repeating a value costs no layout pass.
        if (Math.abs(progress - this.lastAnimationProgress) < 0.00001) {
            return;
        }
        // Worked example at progress 0.3: margins times 0.9, avatar and name scale 0.85, level
        // icon alpha 0.7, text alpha 0.4; at 0.5 or more the text alpha clamps to 0, and at 1
        // margins are two thirds and scale is 0.5.
        float avatarMarginScaleFactor = 1.0f - progress / 3;
        float avatarAndNameScaleFactor = 1.0f - progress / 2;
        float levelIconAlphaFactor = 1.0f - progress;
        float textAlphaFactor = 0f;
        if (1.0f - progress * 2 > 0)  textAlphaFactor = 1.0f - progress * 2;

        ViewGroup.MarginLayoutParams headRelativeLayoutParams = (ViewGroup.MarginLayoutParams)headRelative.getLayoutParams();
        ViewGroup.LayoutParams avatarLayoutParams = mPhoto.getLayoutParams();
        ViewGroup.LayoutParams nameLayoutParams = mScreenName.getLayoutParams();

        // These captures happen before any params are changed below, so the first capturing call
        // reads the unscaled values.
        if (this.originalNameTextSize == 0.0f) {
            this.originalNameTextSize = mScreenName.getTextSize();
        }

        if (this.originalTopMargin == 0) {
            this.originalTopMargin = headRelativeLayoutParams.topMargin;
            this.originalBottomMargin = headRelativeLayoutParams.bottomMargin;
        }

        if (this.originalPhotoWidth == 0) {
            this.originalPhotoWidth = mPhoto.getWidth();
            this.originalPhotoHeight = mPhoto.getHeight();
        }

        if (this.originalNameHeight == 0) {
            this.originalNameHeight = mScreenName.getHeight();
            this.originalNameWidth = mScreenName.getWidth();
        }

        // Progress 0 restores the captured values; this branch is also the only place the name's
        // layout height is written.
        if (progress == 0.0f) {
            headRelativeLayoutParams.topMargin = originalTopMargin;
            headRelativeLayoutParams.bottomMargin = originalBottomMargin;
            avatarLayoutParams.width = originalPhotoWidth;
            avatarLayoutParams.height = originalPhotoHeight;
            nameLayoutParams.height = originalNameHeight;
            mScreenName.setScaleX(1.0f);
            mScreenName.setScaleY(1.0f);
            mScreenName.setAlpha(1.0f);
            mLevelicon.setAlpha(1.0f);

            vipLayout.setScaleX(1.0f);
            vipLayout.setScaleY(1.0f);
            vipLayout.setAlpha(1.0f);

        } else {
            // Adding 0.5 before the int cast rounds to nearest: a top margin of 25 at factor 0.9
            // gives 22.5 + 0.5, which becomes 23.
            headRelativeLayoutParams.topMargin = (int) (originalTopMargin * avatarMarginScaleFactor + 0.5);
            headRelativeLayoutParams.bottomMargin = (int) (originalBottomMargin * avatarMarginScaleFactor + 0.5);
            avatarLayoutParams.width = (int) (originalPhotoWidth * avatarAndNameScaleFactor + 0.5);
            avatarLayoutParams.height = (int) (originalPhotoHeight * avatarAndNameScaleFactor + 0.5);

            // The VIP block and the name shrink through view scale, so their layout slots keep
            // full size, while the avatar's layout size really shrinks.
            vipLayout.setScaleX(avatarAndNameScaleFactor);
            vipLayout.setScaleY(avatarAndNameScaleFactor);
            vipLayout.setAlpha(textAlphaFactor);

            mScreenName.setScaleX(avatarAndNameScaleFactor);
            mScreenName.setScaleY(avatarAndNameScaleFactor);
            mScreenName.setAlpha(textAlphaFactor);
            mLevelicon.setAlpha(levelIconAlphaFactor);
        }
        this.lastAnimationProgress = progress;
        // The layout params were changed in place, so a layout pass is requested on this view, the
        // head container and the avatar to apply them.
        requestLayout();
        headRelative.requestLayout();
        mPhoto.requestLayout();

    }

    public void setUserListener(View.OnClickListener listener) {
        // A null listener is ignored, so this cannot clear an existing click listener.
        if (listener != null) {
            userRelative.setOnClickListener(listener);
        }
    }

    public void setUserLevelListener(View.OnClickListener listener) {
        // A null listener is ignored here too, leaving any listener already on the VIP block in
        // place.
        if (listener != null) {
            vipLayout.setOnClickListener(listener);
        }
    }
}
