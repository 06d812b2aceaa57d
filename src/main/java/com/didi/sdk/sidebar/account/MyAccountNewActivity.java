/*
 * Shows the signed-in user's profile page: avatar over a blurred backdrop, name, gender icon, a
 * one-line summary of age, trade, company and job, a signature, and three identity rows for
 * membership, real-name checks and car checks. Each refresh reads the current UserInfo from
 * LoginFacade and passes it to updateUserInfo, which rebinds every view and click handler.
 * Refreshes come from the first load in onCreate, every onResume, the login user-info listener and
 * AccountStore events. When any of these finds no user, the activity finishes instead of drawing.
 */
package com.didi.sdk.sidebar.account;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.LoginListeners;
import com.didi.passenger.sdk.R;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.sidebar.account.manager.AccountH5UrlProvider;
import com.didi.sdk.sidebar.account.mode.IdentityInfo;
import com.didi.sdk.sidebar.account.store.AccountStore;
import com.didi.sdk.sidebar.account.widget.BlurView;
import com.didi.sdk.sidebar.account.widget.IdentityItemView;
import com.didi.sdk.sidebar.account.widget.PtrLayout;
import com.didi.sdk.sidebar.web.BtsCarCertifactionWebPlugin;
import com.didi.sdk.sidebar.web.BtsUserCertificationWebPlugin;
import com.didi.sdk.view.CircleTransform;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * The view fields are filled only in onCreate's non-null branch, so updateUserInfo depends on
 * onCreate having found a user first.
 */
public class MyAccountNewActivity extends FragmentActivity {

    private View backButton = null;
    private View editMessageView = null;

    private BlurView blurView = null;

    private PtrLayout refreshLayout = null;
    private ImageView userImage = null;
    private TextView nameText = null;
    private ImageView sexImage = null;
    private TextView infoText = null;
    private TextView signatureText = null;

    private IdentityItemView memberItem = null;
    private IdentityItemView realNameItem = null;
    private IdentityItemView carItem = null;

    /**
     * Request code used when opening the edit screen with startActivityForResult.
     */
    private static final int REQUEST_CODE_EDIT = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_account_new);
        // Without a signed-in user there is nothing to show, so the screen closes before any view
        // is looked up or any listener is registered.
        final UserInfo userInfo = LoginFacade.getUserInfo();
        if (userInfo == null) {
            finish();
        } else {
            backButton = findViewById(R.id.image_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            editMessageView =  findViewById(R.id.text_edit_message);
            editMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs a click event to the Omega analytics SDK, then opens the edit screen
                    // with a slide-down entry animation.
                    OmegaSDK.trackEvent("tone_p_x_newpp_editprofile_ck");
                    Intent intent = new Intent();
                    intent.setClass(MyAccountNewActivity.this, MyAccountEditActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                    overridePendingTransition(R.anim.down_slide_in, 0);
                }
            });

            blurView = (BlurView)findViewById(R.id.blurview_background);
            refreshLayout = (PtrLayout)findViewById(R.id.rprtframe_account);
            // An empty header view means the pull gesture shows no refresh indicator; the pull is
            // only used to drive the blur.
            refreshLayout.setHeaderView(new View(this));
            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    // Completes at once, so a pull never waits for data; the layout simply springs
                    // back.
                    ptrFrameLayout.refreshComplete();
                }
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
            refreshLayout.setOnPositionChangeListener(new PtrLayout.OnPositionChangeListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onPositionChange(float percent, float position) {
                    // The blur strength is the inverse of the pull fraction. For example, percent
                    // 0.25 passes 0.75, and a full pull of 1.0 passes 0.
                    blurView.changeBlur(1.0f - percent, position);
                }
            });
            userImage = (ImageView)findViewById(R.id.image_user);
            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OmegaSDK.trackEvent("tone_p_x_newpp_viewphoto_ck");
                    Intent intent = new Intent();
                    // The avatar URL may be null when the user has neither an avatar nor a head
                    // URL. The image's top and width are sent as floats, so the header image
                    // screen can start its animation from where the avatar sits.
                    intent.putExtra("headerUrl", getAvatarUrl(userInfo));
                    intent.putExtra("pivotY", (float)userImage.getTop());
                    intent.putExtra("currentWidth", (float)userImage.getWidth());
                    intent.setClass(MyAccountNewActivity.this, MyAccountHeaderImageActivity.class);
                    intent.setPackage(getPackageName());
                    startActivity(intent);
                    // Passing 0 for both animations suppresses the default activity transition,
                    // leaving any motion to the opened screen.
                    overridePendingTransition(0, 0);
                }
            });
            nameText = (TextView)findViewById(R.id.text_user);
            // A LengthFilter on a TextView also applies to setText, so nicknames longer than 10
            // characters are cut to their first 10.
            nameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            sexImage = (ImageView)findViewById(R.id.image_user_sex);
            infoText = (TextView)findViewById(R.id.text_userinfo);
            signatureText = (TextView)findViewById(R.id.text_user_signature);

            memberItem = (IdentityItemView)findViewById(R.id.idview_member);
            realNameItem = (IdentityItemView)findViewById(R.id.idview_realname);
            carItem = (IdentityItemView)findViewById(R.id.idview_realcar);

            // Registration happens only once the views exist, because both callbacks end in
            // updateUserInfo, which writes to them.
            LoginFacade.addUserInfoListener(userInfoListener);
            AccountStore.getInstance().register(this);
            updateUserInfo(userInfo);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including the early ones in onCreate and the listeners, uses the
        // right-slide-out animation.
        overridePendingTransition(0, R.anim.right_slide_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the two registrations in onCreate, so neither the login layer nor AccountStore
        // keeps calling into a destroyed activity.
        LoginFacade.removeUserInfoListener(userInfoListener);
        AccountStore.getInstance().unregister(this);
    }

    /**
     * Delivered through AccountStore's registration. The event's contents are ignored: any
     * non-null event just triggers a full re-read of the current user.
     */
    @EventReceiver
    public void onReceive(DefaultEvent event) {
        if(event != null){
            UserInfo userInfo = LoginFacade.getUserInfo();
            if (userInfo == null) {
                finish();
            } else {
                updateUserInfo(userInfo);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is set when the object is built, before onCreate, so this re-read runs on
        // every resume, including on return from the edit and web screens.
        if (userInfoListener != null) {
            userInfoListener.onUserInfoChanged();
        }
    }

    /**
     * Both callbacks share one path: a fresh UserInfo redraws the page, and a missing user closes
     * it.
     */
    private LoginListeners.UserInfoListener userInfoListener = new LoginListeners.UserInfoListener() {
        @Override
        public void onGetInfo() {
            onUserInfoChanged();
        }

        @Override
        public void onUserInfoChanged() {
            UserInfo userInfo = LoginFacade.getUserInfo();
            if (userInfo == null) {
                finish();
            } else {
                updateUserInfo(userInfo);
            }
        }
    };

    /**
     * Called again on every refresh. Each call replaces the three identity-row click listeners, so
     * their closures use the UserInfo from the latest call.
     */
    private void updateUserInfo(final UserInfo userInfo) {
        if (userInfo == null)
            return;
        // The same avatar URL feeds both the blurred backdrop and the round avatar. Glide falls
        // back to the default head icon while loading and on error.
        blurView.setImageUrl(getAvatarUrl(userInfo));
        Glide.with(getApplicationContext())
                .load(getAvatarUrl(userInfo))
                .placeholder(R.drawable.sidebar_icn_head)
                .error(R.drawable.sidebar_icn_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(this))
                .into(userImage);
        // The nickname is trimmed first, so a name of only spaces shows the default name.
        String nickName = userInfo.getNickname();
        if (nickName != null) {
            nickName = nickName.trim();
        }
        if (TextUtils.isEmpty(nickName)) {
            nameText.setText(getString(R.string.account_didi_default_name));
        } else {
            nameText.setText(nickName);
        }
        String gender = userInfo.getGender();
        // Gender "1" and "2" pick their icons. Any other value, including null, hides the icon.
        if ("1".equals(gender)) {
            sexImage.setImageResource(R.drawable.profile_icon_man);
            sexImage.setVisibility(View.VISIBLE);
        } else if ("2".equals(gender)) {
            sexImage.setImageResource(R.drawable.profile_icon_woman);
            sexImage.setVisibility(View.VISIBLE);
        } else {
            sexImage.setVisibility(View.GONE);
        }

        String info = buildInfoText(userInfo);
        infoText.setText(info);
        // buildInfoText returns null only for an empty string, and TextUtils.isEmpty treats null
        // as empty, so either case hides the line.
        infoText.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        String signature = userInfo.getSign();
        if (signature != null) {
            signature = signature.trim();
        }
        if (!TextUtils.isEmpty(signature)) {
            signatureText.setText(signature);
        } else {
            signatureText.setText(getString(R.string.account_didi_default_sign));
        }

        // member info
        IdentityInfo identityInfo = new IdentityInfo();
        // Each of level name, icon and description falls back on its own. A missing icon URL
        // switches to a local drawable through titleImageId instead of titleImage.
        if (!TextUtils.isEmpty(userInfo.getLevelName())) {
            identityInfo.titleText = userInfo.getLevelName();
        } else {
            identityInfo.titleText = getString(R.string.account_didi_rating_default);
        }
        if (!TextUtils.isEmpty(userInfo.getLevelIcon())) {
            identityInfo.titleImage = userInfo.getLevelIcon();
        } else {
            identityInfo.titleImageId = R.drawable.newsidebar_icon_member_youxuan;
        }
        if (!TextUtils.isEmpty(userInfo.getLevelDes())) {
            identityInfo.contentText = userInfo.getLevelDes();
        } else {
            identityInfo.contentText = getResources().getString(R.string.userinfo_go_to_vip_page);
        }
        memberItem.setIdentityInfo(identityInfo);
        memberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaSDK.trackEvent("tone_p_x_newpp_member_ck");
                WebViewModel webViewModel = new WebViewModel();
                String leveUrl = AccountH5UrlProvider.getUserLevelUrl(MyAccountNewActivity.this);
                // Without a level URL the click does nothing, though the analytics event above has
                // already been logged.
                if (TextUtils.isEmpty(leveUrl)) {
                    return;
                }
                webViewModel.url = leveUrl;
                webViewModel.title = userInfo.getLevelName();
                Intent intent = new Intent(MyAccountNewActivity.this, WebActivity.class);
                intent.putExtra("web_view_model", webViewModel);
                MyAccountNewActivity.this.startActivity(intent);
            }
        });

        // real name auth
        identityInfo = new IdentityInfo();
        identityInfo.titleText = getString(R.string.certification);
        identityInfo.titleImageId = R.drawable.profile_icon_shiming;
        String realNameState = userInfo.getAuth_state();
        // Auth state "3" sets only the warning text. A state outside "0" to "3" leaves both
        // content fields unset, so the row shows just its title.
        if ("0".equals(realNameState)) {
            identityInfo.contentText = getString(R.string.userinfo_user_not_attestation);
            identityInfo.contentImageId = R.drawable.profile_icon_not;
        } else if ("1".equals(realNameState)) {
            identityInfo.contentText = getString(R.string.userinfo_user_attestation_ing);
        } else if ("2".equals(realNameState)) {
            identityInfo.contentText = getString(R.string.userinfo_user_attestation_success);
            identityInfo.contentImageId = R.drawable.profile_icon_right;
        } else if ("3".equals(realNameState)) {
            identityInfo.contentWaringText = getString(R.string.userinfo_user_attestation_failure);
        }
        realNameItem.setIdentityInfo(identityInfo);
        realNameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaSDK.trackEvent("tone_p_x_newpp_realname_ck");
                WebViewModel webViewModel = new WebViewModel();
                webViewModel.url = AccountH5UrlProvider.getUserAuthUrl(MyAccountNewActivity.this);
                webViewModel.title = getResources().getString(R.string.certification);
                // The plugin is registered under its fully qualified class name, given both as a
                // literal and via getName().
                webViewModel.injectWebPlugin("com.didi.sdk.sidebar.web.BtsUserCertificationWebPlugin",
                        BtsUserCertificationWebPlugin.class.getName());
                Intent intent = new Intent(MyAccountNewActivity.this, WebActivity.class);
                intent.putExtra("web_view_model", webViewModel);
                MyAccountNewActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in, 0);
            }
        });

        // car auth
        identityInfo = new IdentityInfo();
        // The car codes differ from the real-name codes: here "1" means not certified and "4"
        // means in progress. Unknown values leave the content empty.
        String carState = userInfo.getDriver_auth_state();
        if ("1".equals(carState)) {
            identityInfo.contentText = getString(R.string.userinfo_user_not_attestation);
            identityInfo.contentImageId = R.drawable.profile_icon_not;
        } else if ("2".equals(carState)) {
            identityInfo.contentText = getString(R.string.userinfo_user_attestation_success);
            identityInfo.contentImageId = R.drawable.profile_icon_right;
        } else if ("3".equals(carState)) {
            identityInfo.contentWaringText = getString(R.string.userinfo_user_attestation_failure);
        } else if ("4".equals(carState)) {
            identityInfo.contentText = getString(R.string.userinfo_user_attestation_ing);
        }
        identityInfo.titleText = getString(R.string.car_certify);
        identityInfo.titleImageId = R.drawable.profile_icon_chezhu;
        carItem.setIdentityInfo(identityInfo);
        carItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaSDK.trackEvent("tone_p_x_editprofile_carowner_ck");
                WebViewModel webViewModel = new WebViewModel();
                webViewModel.url = AccountH5UrlProvider.getCarAuthUrl(MyAccountNewActivity.this);
                webViewModel.title = getResources().getString(R.string.car_info);
                webViewModel.injectWebPlugin("com.didi.sdk.sidebar.web.BtsCarCertifactionWebPlugin",
                        BtsCarCertifactionWebPlugin.class.getName());
                Intent intent = new Intent(MyAccountNewActivity.this, WebActivity.class);
                intent.putExtra("web_view_model", webViewModel);
                MyAccountNewActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in, 0);
            }
        });
    }

    /**
     * Prefers the avatar field over head_url, and returns null when both are empty. Example:
     * avatar "" and head_url "u" gives "u".
     */
    private String getAvatarUrl(final UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            return userInfo.getAvatar();
        } else if (!TextUtils.isEmpty(userInfo.getHead_url())) {
            return userInfo.getHead_url();
        } else {
            return null;
        }
    }

    /**
     * Joins the fields with "·", and age is the only part left out when blank. Trade, company and
     * job fall back to string resources. For "a|25", "", "Company1234", "Dev" the result is "25·"
     * plus the trade title, then "·Compan·Dev".
     */
    private String buildInfoText(final UserInfo userInfo) {
        StringBuilder sb = new StringBuilder();
        String age = userInfo.getAge();
        if (age != null) {
            age = age.trim();
        }
        if (!TextUtils.isEmpty(age)) {
            // Keeps the part after the first "|". For "a|25", split gives ["a","25"] and "25" is
            // used. For "abc|", split drops the trailing empty piece, so the length is 1 and
            // "abc|" is kept as is.
            if (age.contains("|") && age.split("\\|").length > 1 ) {
                age = age.split("\\|")[1];
            }
            sb.append(age + "·");
        }
        String trade = userInfo.getTrade();
        if (trade != null) {
            trade = trade.trim();
        }
        if (!TextUtils.isEmpty(trade)) {
            if (trade.contains("|") && trade.split("\\|").length > 1) {
                trade = trade.split("\\|")[1];
            }
            sb.append(trade + "·");
        } else {
            sb.append(getString(R.string.account_txt_trade_title) + "·");
        }
        String corp = userInfo.getCorp();
        if (corp != null) {
            corp = corp.trim();
        }
        if (!TextUtils.isEmpty(corp)) {
            // Company names over 6 characters keep their first 6, so "Company1234" becomes
            // "Compan". Shorter names are used whole.
            if (corp.length() > 6) {
                corp = corp.substring(0, 6) + "·";
                sb.append(corp);
            } else {
                corp += "·";
                sb.append(corp);
            }
        } else {
            sb.append(getString(R.string.addr_company_company) + "·");
        }
        String employ = userInfo.getEmploy();
        if (employ != null) {
            employ = employ.trim();
        }
        if (!TextUtils.isEmpty(employ)) {
            // Job titles get the same 6-character cut as company names.
            if (employ.length() > 6) {
                employ = employ.substring(0, 6)+"·";
                sb.append(employ);
            } else {
                employ += "·";
                sb.append(employ);
            }
        } else {
            sb.append(getString(R.string.job_title)+"·");
        }
        String s = sb.toString();
        int len = s.length();
        // Each appended part ends with "·", so deleting the last character removes only the
        // trailing separator.
        if(len > 0){
            sb.delete(len-1, len);
            s = sb.toString();
        } else {
            s = null;
        }
        return s;
    }
}
