/*
 * Shows an edit screen for the logged-in user's profile, with rows for avatar, nickname, gender,
 * age, trade, company, job and signature, and hands the edits to AccountStore.modifyAll. onCreate
 * reads the user from LoginFacade, builds the rows in two containers and registers this activity
 * with AccountStore. Pickers and the avatar flow write into the shared UserSettingInfo as soon as
 * a choice is made, while text fields are copied into it only when the finish button is tapped.
 * Replies come back as events to onReceive, which hands each one to a receiver chosen by event
 * type. Photo capture and cropping run through ProcessPictureManager, whose file paths are kept in
 * the saved-state bundle across recreation.
 */
package com.didi.sdk.sidebar.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.sidebar.account.manager.ProcessPictureManager;
import com.didi.sdk.sidebar.account.mode.Age;
import com.didi.sdk.sidebar.account.mode.Trade;
import com.didi.sdk.sidebar.account.store.AccountStore;
import com.didi.sdk.sidebar.account.view.SelectTradeFragment;
import com.didi.sdk.sidebar.account.widget.AccountItemContainerView;
import com.didi.sdk.sidebar.account.widget.AccountItemInfoImageView;
import com.didi.sdk.sidebar.account.widget.AccountItemInfoView;
import com.didi.sdk.sidebar.compatible.MsgAndEventUtil;
import com.didi.sdk.sidebar.compatible.SideBarAdapterReceiver;
import com.didi.sdk.sidebar.http.response.AgeListResponse;
import com.didi.sdk.sidebar.http.response.UploadAvatarResponse;
import com.didi.sdk.util.ImageUtil;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.view.SimpleWheelPopup;
import com.didi.sdk.view.actionsheet.ActionSheet;
import com.didi.sdk.view.actionsheet.ActionSheetNew;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>页面介绍</p>
 * <p>基本资料</p>
 */
public class MyAccountEditActivity extends FragmentActivity implements ProcessPictureManager.OnFinishPictureCallBack,
        SelectTradeFragment.SelectTradeListener, ActionSheet.ActionSheetCallback {
    /**
     * Row views created in addBasicItems and addTradeItems; they exist only when onCreate found a
     * logged-in user.
     */
    private AccountItemInfoImageView avatarView;
    private AccountItemInfoView nicknameView;
    private AccountItemInfoView genderView;
    private AccountItemInfoView ageView;
    private AccountItemInfoView tradeView;
    private AccountItemInfoView companyView;
    private AccountItemInfoView jobView;
    private AccountItemInfoView signView;

    /**
     * Created together with the age row and kept for the activity's life, so an age list fetched
     * once is reused by later clicks.
     */
    private AgeListReceiver ageReceiver;

    /**
     * User snapshot taken in onCreate; the trade click falls back to its trade string when nothing
     * was picked in this session.
     */
    private UserInfo userInfo;

    /**
     * Pending edits: the rows seed it with current values, pickers and the avatar crop write into
     * it at once, the save click copies the text fields in, and ModifyInfoReceiver reads it back
     * after a successful save.
     */
    private UserSettingInfo settings = new UserSettingInfo();

    private ProcessPictureManager pictureManager;
    private static final int requestCode = 100;
    /**
     * Bundle keys under which onSaveInstanceState keeps the picture manager's file paths, read
     * back in initPictureManager.
     */
    private static final String cropPathKey = "KEY_PICTURE_CROP_PATH";
    private static final String avatarPathKey = "KEY_PICTURE_AVATAR_PATH";

    private ProgressDialogFragment progressDialog;

    /**
     * Nickname when the screen opened; save refuses an empty nickname only if this one was
     * nonempty, so a user with no nickname can still save with the field blank.
     */
    private String originalNickname;

    /**
     * Set in onSaveInstanceState and cleared in onResume. Showing a dialog fragment after state is
     * saved throws IllegalStateException, so showAgePicker and the age list reply skip the wheel
     * while this is true; a reply skipped this way shows it in onResume.
     */
    private boolean paused;
    private boolean showAgeOnResume;

    /**
     * Builds the screen only when a logged-in user exists; otherwise the activity closes at once
     * and no rows are created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!loadUserInfo()) {
            finish();
        } else {
            setContentView(R.layout.a_account_edit);
            originalNickname = userInfo.getNickname();
            bindViews(userInfo);
            initPictureManager(savedInstanceState);
            // From here on onReceive gets AccountStore events; onDestroy removes the registration.
            AccountStore.getInstance().registerReceiver(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存图片路径
        outState.putString(avatarPathKey, pictureManager.getAvatarOriginFile());
        // Together with the avatar path above, this lets a recreated activity give
        // initPictureManager the same files, so a camera, gallery or crop result returning after
        // recreation can still be processed.
        outState.putString(cropPathKey, pictureManager.getCropFile());

        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
        // An age list that arrived while paused is shown now, from the list and row stored in the
        // receiver; the flag is cleared first so the wheel appears only once.
        if (showAgeOnResume) {
            showAgeOnResume = false;
            showAgeWheel(ageReceiver.ageList, ageReceiver.ageView);
        }
    }

    /**
     * Wires the cancel and save buttons, then builds the top and bottom rows from the user info.
     */
    private void bindViews(UserInfo userInfo) {
        findViewById(R.id.account_edit_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OmegaSDK.trackEvent("tone_p_x_editprofile_cancel_ck");

                finish();
            }
        });

        findViewById(R.id.account_edit_finish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OmegaSDK.trackEvent("tone_p_x_editprofile_save_ck");

                // 如果nickname不为空，而nickname修改后为空
                if (!TextUtils.isEmpty(originalNickname) && TextUtils.isEmpty(nicknameView.getContent().trim())) {
                    // Reached when a nickname existed before but the trimmed field is empty, so a
                    // name of only spaces also counts as empty. Example: original "Amy" and field
                    // "  " show this alert and nothing is saved; original empty and field empty go
                    // on to save.
                    new AlertDialogFragment.Builder(MyAccountEditActivity.this)
                            .setIcon(R.drawable.common_dialog_icon_info)
                            .setMessage(MyAccountEditActivity.this.getString(R.string.account_edit_nick_not_null))
                            .setPositiveButton(getString(R.string.confirm_illegal_address_dialong_button_txt), new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment dialog, View clickedView) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }).create().show(MyAccountEditActivity.this.getSupportFragmentManager(), "alertDialog");
                } else {
                    // The text fields are read only here and untrimmed; the outcome arrives later
                    // as an ACTION_MODIFY_ALL_INFO event handled by ModifyInfoReceiver, which
                    // closes the screen on success.
                    settings.nick = nicknameView.getContent();
                    settings.company = companyView.getContent();
                    settings.job = jobView.getContent();
                    settings.sign = signView.getContent();

                    AccountStore.getInstance().modifyAll(MyAccountEditActivity.this, settings, true);
                }
            }
        });

        addBasicItems(userInfo);
        addTradeItems(userInfo);
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish so the closing slides down; every close path, cancel and
        // successful save included, goes through this override.
        overridePendingTransition(0, R.anim.up_to_down_slide_out);
    }

    /**
     * Fills top_container with avatar, nickname, gender and age rows, seeds settings.nick, and
     * creates the age receiver bound to the age row. A null user adds nothing.
     */
    private void addBasicItems(final UserInfo userInfo) {
        if (userInfo != null) {
            AccountItemContainerView container = (AccountItemContainerView) findViewById(R.id.top_container);

            // Avatar
            avatarView = new AccountItemInfoImageView(this);
            // The avatar URL wins over the head URL; with neither set the view keeps whatever
            // image it starts with.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                avatarView.loadImage(userInfo.getAvatar());
            } else if (!TextUtils.isEmpty(userInfo.getHead_url())) {
                avatarView.loadImage(userInfo.getHead_url());
            }
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OmegaSDK.trackEvent("tone_p_x_editprofile_changephoto_ck");

                    showAvatarMenu();
                }
            });
            container.appendView(avatarView);

            // Nickname
            nicknameView = new AccountItemInfoView(this);
            nicknameView.setHint(R.string.account_edit_name_hint);
            nicknameView.setDescription(R.string.nickname);
            nicknameView.setContent(userInfo.getNickname());
            // The view gets a limit of 10 here; company and job get 6 and the signature 20.
            nicknameView.setMaxLength(10);
            nicknameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        OmegaSDK.trackEvent("tone_p_x_editprofile_nickname_ck");
                    }
                }
            });
            settings.nick = userInfo.getNickname();
            container.appendView(nicknameView);

            // Gender
            genderView = new AccountItemInfoView(this);
            genderView.setHint(R.string.account_edit_sex_hint);
            genderView.setDescription(R.string.sex);
            genderView.setContent(genderText(userInfo.getGender()));
            // Gender, age and trade rows are filled only through their pickers, which open on
            // click.
            genderView.disableEdit();
            genderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OmegaSDK.trackEvent("tone_p_x_editprofile_gender_ck");

                    showSexPicker(genderView);
                }
            });
            container.appendView(genderView);

            // Age
            ageView = new AccountItemInfoView(this);
            ageView.setHint(R.string.account_edit_age_hint);
            ageView.setDescription(R.string.age);
            // Age text goes through parseTradeDesc, so a stored "id|name" value shows only the
            // name part and a value without a bar is shown as it is.
            ageView.setContent(parseTradeDesc(userInfo.getAge()));
            ageView.disableEdit();
            ageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OmegaSDK.trackEvent("tone_p_x_editprofile_age_ck");

                    showAgePicker(ageView);
                }
            });
            container.appendView(ageView);

            // Must exist before any age click, since showAgePicker reads its cached list directly.
            ageReceiver = new AgeListReceiver(ageView);
        }
    }

    /**
     * Fills bottom_container with trade, company, job and signature rows and seeds the matching
     * settings fields. A null user adds nothing.
     */
    private void addTradeItems(final UserInfo userInfo) {
        if (userInfo != null) {
            AccountItemContainerView container = (AccountItemContainerView) findViewById(R.id.bottom_container);

            // Trade
            tradeView = new AccountItemInfoView(this);
            tradeView.setHint(R.string.account_edit_trade_hint);
            tradeView.setDescription(R.string.business_field);

            // parseTradeName shows an empty row unless the stored trade has exactly two
            // bar-separated parts.
            tradeView.setContent(parseTradeName(userInfo.getTrade()));
            tradeView.showArrow();
            tradeView.disableEdit();
            tradeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OmegaSDK.trackEvent("tone_p_x_editprofile_industry_ck");

                    // A trade picked in this session wins over the stored one and is rebuilt in
                    // the same "id|desc" form, so showTradePicker can pull the id out either way.
                    String trade = userInfo.getTrade();
                    if (null != settings && null != settings.trade) {
                        trade = settings.trade.tradeId + "|" + settings.trade.tradeDesc;
                    }
                    showTradePicker(trade);
                }
            });
            container.appendView(tradeView);

            // Company name
            companyView = new AccountItemInfoView(this);
            companyView.setHint(R.string.account_edit_company_hint);
            companyView.setDescription(R.string.company);
            companyView.setContent(userInfo.getCorp());
            companyView.setMaxLength(6);
            companyView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        OmegaSDK.trackEvent("tone_p_x_editprofile_company_ck");
                    }
                }
            });
            settings.company = userInfo.getCorp();
            container.appendView(companyView);

            // Job title
            jobView = new AccountItemInfoView(this);
            jobView.setHint(R.string.account_edit_job_hint);
            jobView.setDescription(R.string.job_title);
            jobView.setContent(userInfo.getEmploy());
            jobView.setMaxLength(6);
            jobView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        OmegaSDK.trackEvent("tone_p_x_editprofile_major_ck");
                    }
                }
            });
            settings.job = userInfo.getEmploy();
            container.appendView(jobView);

            // Short desc
            signView = new AccountItemInfoView(this);
            signView.setDescription(R.string.account_edit_sign);
            signView.setHint(R.string.account_edit_desc_hint);
            signView.setContent(userInfo.getSign());
            signView.setMaxLength(20);
            signView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        OmegaSDK.trackEvent("tone_p_x_editprofile_signature_ck");
                    }
                }
            });
            settings.sign = userInfo.getSign();
            container.appendView(signView);
        }
    }

    /**
     * Creates the picture manager with this activity as its crop callback, then, when recreating,
     * restores the file paths saved in onSaveInstanceState.
     */
    private void initPictureManager(Bundle savedInstanceState) {
        pictureManager = new ProcessPictureManager(this);
        pictureManager.setOnFinishPictureCallBack(this);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(avatarPathKey)) {
                pictureManager.setAvatarOriginFile(savedInstanceState.getString(avatarPathKey));
            }
            if (savedInstanceState.containsKey(avatarPathKey)) {
                pictureManager.setCropFile(savedInstanceState.getString(cropPathKey));
            }
        }
    }

    /**
     * Preselection reads the gender from LoginFacade, not from settings, so reopening after an
     * unsaved pick starts at the stored value. Empty or "1" preselects index 0; any other nonempty
     * value preselects index 1.
     */
    private void showSexPicker(final AccountItemInfoView genderView) {
        int selected = 0;
        String gender = LoginFacade.getUserInfo().getGender();
        if (!TextUtils.isEmpty(gender) && !"1".equals(gender)) {
            selected = 1;
        }

        final SimpleWheelPopup popup = new SimpleWheelPopup();
        popup.setWheelData(Arrays.asList(ResourcesHelper.getStringArray(this, R.array.sex)));
        popup.setLastSelected(selected);
        popup.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int which = popup.getSelectedIndex();
                String sex = "";

                // Index 0 maps to "1" and index 1 to "2", matching genderText; any other index
                // leaves sex empty, which ModifyInfoReceiver skips when saving.
                switch (which) {
                    case 0:
                        sex = "1";
                        break;
                    case 1:
                        sex = "2";
                        break;
                }

                genderView.setContent(genderText(sex));
                settings.sex = sex;
            }
        });
        popup.show(getSupportFragmentManager(), "sex_choose");
    }

    /**
     * Opens an action sheet with the avatar_menu entries; the choice returns through
     * onItemSelected, where position 0 starts the camera and 1 the gallery.
     */
    private void showAvatarMenu() {
        ActionSheetNew actionSheetNew = new ActionSheetNew();
        Bundle mActionSheetArgs = new Bundle();
        mActionSheetArgs.putStringArray("com.didi.sdk.action.KEY_LIST_ITEM_ARRAY", ResourcesHelper.getStringArray(this, R.array.avatar_menu));
        actionSheetNew.setArguments(mActionSheetArgs);

        addFragment(actionSheetNew, mActionSheetArgs);
    }

    /**
     * Opens the trade picker, passing the id of the current trade so it can be marked; the choice
     * returns through onSelectTrade.
     */
    private void showTradePicker(String oldTradeId) {
        SelectTradeFragment selectTradeFragment = new SelectTradeFragment();
        selectTradeFragment.setListener(this);
        getFragmentManager();

        //选择行业界面获取旧的行业表示
        Bundle bundle = new Bundle();

        // Only a value with exactly two bar-separated parts passes an id: "12|Finance" sends "12",
        // while "12" alone or "a|b|c" send no old id.
        if (!TextUtils.isEmpty(oldTradeId) && oldTradeId.split("\\|").length == 2) {
            bundle.putString("key_modify_trade_old", oldTradeId.split("\\|")[0]);
        }

        addFragment(selectTradeFragment, bundle);
    }

    /**
     * With a cached list the wheel opens at once, but a click while paused shows nothing and sets
     * no flag. Without a list a progress dialog shows and the list is requested; AgeListReceiver
     * hides the progress and opens the wheel when the reply comes.
     */
    private void showAgePicker(final AccountItemInfoView ageView) {
        if (ageReceiver.ageList != null && !ageReceiver.ageList.isEmpty()) {
            if (!paused) {
                showAgeWheel(ageReceiver.ageList, ageView);
            }
        } else {
            showProgress();

            AccountStore.getInstance().getAgeList(MyAccountEditActivity.this);
        }
    }

    private void showAgeWheel(List<Age> ages, final AccountItemInfoView ageView) {
        final List<Age> ageList = ages;
        // Labels are built in list order, each placed at its element's position, so label i names
        // ageList element i.
        final String[] ageNames = new String[ageList.size()];
        for (Age age : ageList) {
            ageNames[ageList.indexOf(age)] = age.getName();
        }

        int selected = 0;
        // The stored age may be "id|name" or a bare name; only the name part is compared with the
        // labels. Example: "2|30" compares "30"; with no match the first entry stays selected.
        String age = LoginFacade.getUserInfo().getAge();
        if (!TextUtils.isEmpty(age)) {
            if (age.contains("|")) {
                age = age.split("\\|")[1];
            }
            for (int i = 0; i < ageNames.length; ++i) {
                if (age.equals(ageNames[i])) {
                    selected = i;
                    break;
                }
            }
        }

        final SimpleWheelPopup popup = new SimpleWheelPopup();
        popup.setWheelData(Arrays.asList(ageNames));
        popup.setLastSelected(selected);
        popup.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int which = popup.getSelectedIndex();

                // The selected index maps straight into ageList, because the labels were built in
                // the same order.
                Age selectedAge = ageList.get(which);
                ageView.setContent(selectedAge.getName());
                settings.age = selectedAge;
            }
        });
        popup.show(getSupportFragmentManager(), "age_choose");
    }

    /**
     * Returns the text after the first bar when the split yields at least two parts, otherwise the
     * input unchanged. Examples: "a|b" gives "b", "a|b|c" gives "b", "a|" splits into one part and
     * comes back as "a|", and null or empty is returned as is.
     */
    private String parseTradeDesc(String tradeString) {
        if (TextUtils.isEmpty(tradeString)) {
            return tradeString;
        }

        String tradeName;
        if (tradeString.contains("|")) {
            String[] ss = tradeString.split("\\|");
            if (ss.length > 1) {
                tradeName = ss[1];
                return tradeName;
            }
        }
        return tradeString;
    }

    /**
     * "1" gives the male text and "2" the female text; anything else, null included, gives an
     * empty string, leaving the row to show its hint.
     */
    private String genderText(String gender) {
        if ("1".equals(gender)) {
            return getString(R.string.male);
        } else if ("2".equals(gender)) {
            return getString(R.string.female);
        }
        return "";
    }

    /**
     * Unlike parseTradeDesc this needs exactly two parts: "a|b" gives "b", while "a|b|c", "a" or
     * null give an empty string.
     */
    private String parseTradeName(String tradeString) {
        String name = "";
        if (!TextUtils.isEmpty(tradeString) && tradeString.split("\\|").length == 2) {
            name = tradeString.split("\\|")[1];
        }
        return name;
    }

    /**
     * Decodes the file at the avatar view's size; if decoding fails the old image stays, but the
     * path is still stored in settings for the next save.
     */
    private void showLocalAvatar(String localImagePath) {
        Bitmap bitmap = ImageUtil.createBitmap(localImagePath, avatarView.getImageViewSize());
        if (bitmap != null) {
            avatarView.loadImage(bitmap);
        }

        settings.loaclImageUrl = localImagePath;
    }

    /**
     * Called by ProcessPictureManager when cropping is done; a null file leaves the avatar and
     * settings unchanged.
     */
    @Override
    public void onCropFinish(File resultFile) {
        if (resultFile != null) {
            showLocalAvatar(resultFile.getAbsolutePath());
        }
    }

    /**
     * Reuses one dialog instance; isAdded keeps it from being shown twice, and any exception from
     * show, such as showing after state was saved, is caught and ignored.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
        }
        progressDialog.setContent("", false);
        if (!progressDialog.isAdded()) {
            try {
                progressDialog.show(getSupportFragmentManager(), null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called on every age reply, whatever its outcome; a dismiss on a dialog that is not showing,
     * or that throws, is ignored.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds the fragment with no container view, tagged with its class name, and commits allowing
     * state loss so it does not throw after onSaveInstanceState. A null fragment is ignored; a
     * non-null bundle replaces its arguments.
     */
    private void addFragment(Fragment fragment, Bundle bundle) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            ft.add(fragment, fragment.getClass().getName());
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Stores the current user in userInfo and reports whether one is logged in.
     */
    private boolean loadUserInfo() {
        userInfo = LoginFacade.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches AccountStore events by type. Age replies reuse the long-lived age receiver so its
     * cached list persists, while avatar and save replies get a fresh receiver each time. The
     * event is turned into a Message whose what and obj the receivers read; null events and other
     * types are ignored.
     */
    @EventReceiver
    public void onReceive(DefaultEvent event) {
        if (event != null) {
            SideBarAdapterReceiver receiver = null;
            switch (event.getType()) {
                case "com.didi.passenger.ACTION_MODIFY_USERAVATAR":
                    receiver = new AvatarUploadReceiver();
                    break;
                case "com.didi.passenger.ACTION_AGE_LIST":
                    receiver = ageReceiver;
                    break;
                case "com.didi.passenger.ACTION_MODIFY_ALL_INFO":
                    receiver = new ModifyInfoReceiver();
                    break;
                default:
                    break;
            }

            if (receiver != null) {
                receiver.onReceive(MsgAndEventUtil.EventToMsg(event));
            }
        }
    }

    /**
     * Updates the trade row and settings only; nothing is sent until the finish button is tapped.
     */
    @Override
    public void onSelectTrade(String tradeId, String tradeName) {
        tradeView.setContent(tradeName);
        settings.trade = new Trade(tradeId, tradeName);
    }

    /**
     * Position 0 starts the camera and 1 the gallery; any other position does nothing.
     */
    @Override
    public void onItemSelected(int position, String itemValue) {
        if (pictureManager != null) {
            if (position == 0) {
                pictureManager.takePhotoByCamera();
            } else if (position == 1) {
                pictureManager.selectPhotoFromGallery();
            }
        }
    }

    /**
     * Results other than RESULT_OK are dropped. Codes 1005, 1006 and 1007 hand the result to the
     * gallery, camera and crop steps of the picture manager; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1005:
                    pictureManager.processPhotoFromGallery(data);
                    break;
                case 1006:
                    pictureManager.processPhotoFromCamera();
                    break;
                case 1007:
                    pictureManager.processCropPhoto();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops AccountStore from delivering events to this destroyed activity.
        AccountStore.getInstance().removeReceiver(this);
    }

    /**
     * Serializable holder of pending edits handed to modifyAll; sex holds "1" or "2" as genderText
     * reads them, while age and trade keep the whole picked objects.
     */
    public static class UserSettingInfo implements Serializable {
        public String loaclImageUrl;
        public String nick;
        public String sex = null;  //1:男，2：女
        public Age age;
        public Trade trade;
        public String company;
        public String job;
        public String sign;
        public String lang;
        public String firstName;
        public String lastName;

        @Override
        public String toString() {
            return "UserSettingInfo{" +
                    "loaclImageUrl='" + loaclImageUrl + '\'' +
                    ", nick='" + nick + '\'' +
                    ", sex='" + sex + '\'' +
                    ", age=" + age +
                    ", trade=" + trade +
                    ", company='" + company + '\'' +
                    ", job='" + job + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    /**
     * what 1 carries an UploadAvatarResponse; the picture files are deleted whatever the error
     * code, and a zero code with a nonempty URL is stored as the user's avatar through
     * LoginFacade. A zero code with an empty URL, a nonzero code, and what 2 or 3 all show the
     * same failure toast.
     */
    private class AvatarUploadReceiver implements SideBarAdapterReceiver {

        @Override
        public void onReceive(Message m) {
            switch (m.what) {
                case 1: {
                    UploadAvatarResponse response = (UploadAvatarResponse) m.obj;
                    pictureManager.deleteFile();
                    if (response.getErrorCode() == 0) {
                        String url = response.getAvatarUrl();
                        if (!TextUtil.isEmpty(url)) {
                            UserInfo mUserInfo = LoginFacade.getUserInfo();
                            if (mUserInfo != null) {
                                mUserInfo.setAvatar(url);
                                LoginFacade.setUserInfo(mUserInfo);
                            }
                        } else {
                            ToastUtil.show(MyAccountEditActivity.this, R.string.send_faild);
                        }
                    } else {
                        ToastUtil.show(MyAccountEditActivity.this, R.string.send_faild);
                    }
                }
                break;
                case 2:
                case 3:
                    ToastUtil.show(MyAccountEditActivity.this, R.string.send_faild);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the age list and row across requests. The list is reversed once when it arrives, so
     * both the wheel and later clicks use it in the reverse of the order it was received in.
     */
    private class AgeListReceiver implements SideBarAdapterReceiver {

        private AccountItemInfoView ageView;
        private List<Age> ageList;

        public AgeListReceiver(AccountItemInfoView ageView) {
            this.ageView = ageView;
        }

        /**
         * Progress hides first, so every outcome, unknown what values included, closes the dialog
         * opened by showAgePicker.
         */
        @Override
        public void onReceive(Message m) {
            hideProgress();

            switch (m.what) {
                case 1:
                    AgeListResponse ageListResponse = (AgeListResponse) m.obj;
                    ageList = ageListResponse.getList_info();
                    // A null or empty list shows nothing and leaves ageList null or empty, so the
                    // next click asks again.
                    if (ageList != null && !ageList.isEmpty()) {
                        Collections.reverse(ageList);
                        if (!paused) {
                            showAgeWheel(ageList, ageView);
                        } else {
                            showAgeOnResume = true;
                        }
                    }
                    break;
                case 3:
                    ToastUtil.show(MyAccountEditActivity.this, R.string.send_faild);
                    break;
                // what 2 shows the response's own error message, while what 3 uses a fixed failure
                // text.
                case 2:
                    AgeListResponse response = (AgeListResponse) m.obj;
                    ToastUtil.show(MyAccountEditActivity.this, response.getErrorMsg());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On what 1 copies settings into the stored user: nick, sex, age and trade only when set, so a
     * blank value keeps the old one, while company, job and signature always overwrite, even with
     * null or empty. Trade is stored as "id|desc" and age as its name alone; the screen then
     * closes. On what 2 or 3 a toast shows and the screen stays. With no logged-in user the reply
     * is ignored.
     */
    private class ModifyInfoReceiver implements SideBarAdapterReceiver {

        @Override
        public void onReceive(Message m) {
            UserInfo mUserInfo = LoginFacade.getUserInfo();
            if (mUserInfo != null) {
                switch (m.what) {
                    case 1:
                        if (!TextUtils.isEmpty(settings.nick)) {
                            mUserInfo.setNick(settings.nick);
                            // Both nick and nickname get the same value, so either getter reads
                            // the new name.
                            mUserInfo.setNickname(settings.nick);
                        }
                        if (!TextUtils.isEmpty(settings.sex)) {
                            mUserInfo.setGender(settings.sex);
                        }
                        if (settings.age != null) {
                            mUserInfo.setAge(settings.age.getName());
                        }
                        if (settings.trade != null) {
                            mUserInfo.setTrade(settings.trade.tradeId + "|" + settings.trade.tradeDesc);
                        }
                        mUserInfo.setCorp(settings.company);
                        mUserInfo.setEmploy(settings.job);
                        mUserInfo.setSign(settings.sign);

                        LoginFacade.setUserInfo(mUserInfo);
                        finish();
                        break;
                    case 3:
                    case 2:
                        ToastUtil.show(MyAccountEditActivity.this, R.string.send_faild);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
