/*
 * An account editing screen that puts avatar, first-name and last-name rows in a top container and
 * phone, email, password and delete rows in a bottom container, then keeps those rows in step with
 * the account store. Name edits go out through saveNames when either name row loses focus or when
 * the screen pauses. Avatar changes flow from an action sheet through the picture manager and
 * activity results to onCropFinish, which shows a preview and starts an upload. onCreate registers
 * the fragment with AccountStore and onDestroy unregisters it. Store events reach onReceive, which
 * routes them to two inner receivers that update the rows and the cached login user.
 */
package com.didi.sdk.sidebar.setup.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.sidebar.account.MyAccountEditActivity;
import com.didi.sdk.sidebar.account.manager.ProcessPictureManager;
import com.didi.sdk.sidebar.account.store.AccountStore;
import com.didi.sdk.sidebar.account.widget.AccountItemContainerView;
import com.didi.sdk.sidebar.account.widget.AccountItemInfoImageView;
import com.didi.sdk.sidebar.account.widget.AccountItemInfoView;
import com.didi.sdk.sidebar.compatible.MsgAndEventUtil;
import com.didi.sdk.sidebar.compatible.SideBarAdapterReceiver;
import com.didi.sdk.sidebar.http.response.UploadAvatarResponse;
import com.didi.sdk.sidebar.setup.AccountSecurityFragment;
import com.didi.sdk.util.ImageUtil;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.view.actionsheet.ActionSheet;
import com.didi.sdk.view.actionsheet.ActionSheetNew;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

import java.io.File;

public class AccountSecurityFragmentImpl extends AccountSecurityFragment implements
        ProcessPictureManager.OnFinishPictureCallBack, ActionSheet.ActionSheetCallback {

    private static final byte MODE_LOW = 0x01;
    private static final byte MODE_HIGH = 0x10;


    private AccountItemInfoImageView avatarItem;
    private AccountItemInfoView firstNameItem;
    private AccountItemInfoView lastNameItem;
    protected AccountItemInfoView modifyEmailItem;
    private UserInfo userInfo;
    /**
     * Shared state: saveNames fills it before sending, and ModifyAllInfoReceiver reads it back on
     * success. It starts non-null, so the null check in saveNames only matters if the field is
     * cleared elsewhere.
     */
    private MyAccountEditActivity.UserSettingInfo settingInfo = new MyAccountEditActivity.UserSettingInfo();

    /**
     * Created in onCreate. onActivityResult and the avatar receiver call it without a null check,
     * so they depend on onCreate having run first.
     */
    private ProcessPictureManager pictureManager;

    public AccountSecurityFragmentImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager gets this fragment so it can start camera, gallery and crop screens whose
        // results return through onActivityResult, and it reports the finished crop back through
        // onCropFinish.
        pictureManager = new ProcessPictureManager(this);
        pictureManager.setOnFinishPictureCallBack(this);
        // Registering here is what lets the @EventReceiver method onReceive get the store's
        // events. The matching unregister is in onDestroy.
        AccountStore.getInstance().registerReceiver(this);
    }

    @Override
    protected void initAdapterData(UserInfo userInfo) {
        super.initAdapterData(userInfo);
        // Runs after the parent's handling so the email row shows the mask for this userInfo. If
        // modifyEmailItem has not been built yet, showMaskedEmail does nothing.
        showMaskedEmail(modifyEmailItem, userInfo);
    }

    @Override
    protected void fillTopContainer(AccountItemContainerView topContainer, UserInfo userInfo) {
        topContainer.setBackgroundColor(getResources().getColor(com.didi.passenger.sdk.R.color.black));
        // The field must be set before createAvatarItem and createFirstNameItem run, because they
        // read this field rather than take a parameter.
        this.userInfo = userInfo;
        avatarItem = createAvatarItem();
        if (avatarItem != null) {
            topContainer.appendView(avatarItem);
        }

        // Each row is appended only when its factory returns non-null, so the order in the
        // container is avatar, first name, last name.
        firstNameItem = createFirstNameItem();
        if (firstNameItem != null) {
            topContainer.appendView(firstNameItem);
        }

        lastNameItem = createLastNameItem(userInfo);
        if (lastNameItem != null) {
            topContainer.appendView(lastNameItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountStore.getInstance().unregister(this);
    }

    @Override
    protected void fillBottomContainer(AccountItemContainerView bottomContainer) {
        // modifyPhoneItem, setPasswordItem and deleteAccountItem are inherited fields that are
        // filled by the parent's factory methods. Only the email row is built in this class, and
        // it sits second in the container.
        modifyPhoneItem = getPhoneItem();
        if (modifyPhoneItem != null) {
            bottomContainer.appendView(modifyPhoneItem);
        }

        modifyEmailItem = createEmailItem();
        if (modifyEmailItem != null) {
            bottomContainer.appendView(modifyEmailItem);
        }

        setPasswordItem = getSetPasswordItem();
        if (setPasswordItem != null) {
            bottomContainer.appendView(setPasswordItem);
        }

        deleteAccountItem = getDeleteAccountItem();
        if (deleteAccountItem != null) {
            bottomContainer.appendView(deleteAccountItem);
        }
    }

    /**
     * Prefers getAvatar over getHead_url. When both are empty, or when userInfo is still null, the
     * guarana_default_head drawable stays. A tap opens the avatar action sheet.
     */
    private AccountItemInfoImageView createAvatarItem() {
        AccountItemInfoImageView item = new AccountItemInfoImageViewImpl(getContext());
        item.setDefaultImag(com.didi.passenger.sdk.R.drawable.guarana_default_head);
        item.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                showAvatarMenu();
            }
        });

        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                item.loadImage(userInfo.getAvatar());
            } else if (!TextUtils.isEmpty(userInfo.getHead_url())) {
                item.loadImage(userInfo.getHead_url());
            }
        }
        return item;
    }

    /**
     * Builds the family-name row, with a 50-character limit and prefilled from the stored first
     * name. Losing focus triggers saveNames, so the user never has to confirm the edit separately.
     */
    private AccountItemInfoView createFirstNameItem() {
        final AccountItemInfoView item = new AccountItemInfoViewImpl(getContext());
        item.setDescription(getResources().getString(com.didi.passenger.sdk.R.string.account_seurity_family_name));
        item.setMaxLength(50);
        item.setHint(com.didi.passenger.sdk.R.string.account_seurity_first_name_hint);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getFirst_name())) {
            item.setContent(userInfo.getFirst_name());
        }

        item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveNames();
                }
            }
        });

        return item;
    }

    /**
     * Sends the names only while a user is logged in. It requires firstNameItem and lastNameItem
     * to have been built already by fillTopContainer. If both rows are empty, nothing is sent. If
     * only one row is empty, that name is refilled from the stored user, and the request is
     * skipped when the other name equals the stored value. For example, with a stored first name
     * "Ana" and last name "Lima", rows reading "" and "Lima" send nothing, while rows reading ""
     * and "Silva" send "Ana" and "Silva". When both rows are non-empty, the names are sent even if
     * they are unchanged.
     */
    private void saveNames() {
        if (LoginFacade.isLoginNow()) {
            if (settingInfo == null) {
                settingInfo = new MyAccountEditActivity.UserSettingInfo();
            }

            settingInfo.firstName = firstNameItem.getContent();
            settingInfo.lastName = lastNameItem.getContent();

            if (TextUtils.isEmpty(settingInfo.firstName) && TextUtils.isEmpty(settingInfo.lastName)) {
                return;
            } else if (userInfo != null && TextUtils.isEmpty(settingInfo.firstName)) {
                // Only the last name was typed. If it matches the stored one, there is nothing new
                // to send.
                if (settingInfo.lastName.equals(userInfo.getLast_name())) {
                    return;
                }
                settingInfo.firstName = userInfo.getFirst_name();
            } else if (userInfo != null && TextUtils.isEmpty(settingInfo.lastName)) {
                // This is the mirror case: only the first name was typed, and it is compared with
                // the stored first name.
                if (settingInfo.firstName.equals(userInfo.getFirst_name())) {
                    return;
                }

                settingInfo.lastName = userInfo.getLast_name();
            }

            // settingInfo keeps these values afterwards, and ModifyAllInfoReceiver relies on them
            // to update the rows and the cached user when a success message arrives.
            AccountStore.getInstance().modifyAll(getActivity(), settingInfo, false);
        }
    }

    /**
     * Builds the given-name row in the same way as the family-name row, but it reads the passed
     * userInfo instead of the field. Both point to the same object when called from
     * fillTopContainer.
     */
    private AccountItemInfoView createLastNameItem(UserInfo userInfo) {
        final AccountItemInfoView item = new AccountItemInfoViewImpl(getContext());
        item.setDescription(getResources().getString(com.didi.passenger.sdk.R.string.account_seurity_given_name));
        item.setMaxLength(50);
        item.setHint(com.didi.passenger.sdk.R.string.account_seurity_given_name_hint);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getLast_name())) {
            item.setContent(userInfo.getLast_name());
        }

        item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    saveNames();
                }
            }
        });

        return item;
    }

    /**
     * The email row is not edited in place. Its content is hidden and an arrow is shown, any
     * masked address appears as info, and a tap hands off to the login module's change-email flow.
     */
    private AccountItemInfoView createEmailItem() {
        AccountItemInfoView item = new AccountItemInfoViewImpl(getContext());
        item.setDescription(getResources().getString(com.didi.passenger.sdk.R.string.account_seurity_change_email));
        item.setMaxLength(10);
        item.showArrow();
        item.hideContent();
        showMaskedEmail(item, userInfo);

        item.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                LoginFacade.go2ChangeEmail(getContext());
            }
        });
        return item;
    }

    private void showMaskedEmail(AccountItemInfoView v, UserInfo u){
        if (u != null && v != null) {
            String userEmail = u.getEmail();
            if (!TextUtils.isEmpty(userEmail)) {
                String maskedEmail = userEmail.charAt(0) + "*@*" + userEmail.charAt(userEmail.length() - 1);
                v.showInfo();
                v.setInfo(maskedEmail);
            }
        }
    }

    /**
     * The menu entries come from the avatar_menu array under the list-item key, and the fragment
     * itself is the callback, so the chosen entry returns through onItemSelected.
     */
    private void showAvatarMenu() {
        ActionSheetNew asn = new ActionSheetNew();
        Bundle bundle = new Bundle();
        bundle.putStringArray("com.didi.sdk.action.KEY_LIST_ITEM_ARRAY", ResourcesHelper.getStringArray(getContext(), com.didi.passenger.sdk.R.array.avatar_menu));
        asn.setArguments(bundle);
        asn.setActionSheetCallback(this);
        showFragment(asn, bundle);
    }

    /**
     * Adds the fragment with its class name as the tag and no container. commitAllowingStateLoss
     * lets the commit go through even after the activity has saved its state, but then the change
     * may not survive a restore. getActivity must be non-null here.
     */
    private void showFragment(Fragment fragment, Bundle bundle) {
        if (fragment != null) {
            FragmentTransaction fragTransaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            fragTransaction.add(fragment, fragment.getClass().getName());
            fragTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * The index follows the order of the avatar_menu array: 0 is the camera and 1 is the gallery.
     * Any other index is ignored.
     */
    @Override
    public void onItemSelected(int index, String item) {
        if (pictureManager != null) {
            if (index == 0) {// 相机
                pictureManager.takePhotoByCamera();
            } else if (index == 1) { // 相册
                pictureManager.selectPhotoFromGallery();
            }
        }
    }

    /**
     * Only RESULT_OK results are processed, so a cancelled camera, gallery or crop screen leaves
     * the avatar untouched. Code 1005 processes a gallery pick, 1006 a camera photo and 1007 a
     * crop result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("MainActivity", "gac resultCode : " + resultCode);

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
    public void onCropFinish(File file) {
        if (file != null) {
            loadAvatarFromPath(file.getAbsolutePath());
        }
    }

    /**
     * First shows a local preview scaled to the avatar's image size. If decoding fails, the old
     * image stays, but the upload still starts. The progress dialog is shown and then handed to
     * modifyAvatarWithoutDialog together with the file.
     */
    private void loadAvatarFromPath(String path) {
        Bitmap bitmap = ImageUtil.createBitmap(path, avatarItem.getImageViewSize());
        if (bitmap != null) {
            avatarItem.loadImage(bitmap);
        }

        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setContent(getActivity().getApplicationContext().getString(com.didi.passenger.sdk.R.string.userinfo_update), false);
        progressDialogFragment.show(getActivity().getSupportFragmentManager(), "loading");
        AccountStore.getInstance().modifyAvatarWithoutDialog(getActivity(), new File(path), progressDialogFragment);
    }

    /**
     * Events that arrive after the fragment is detached are dropped, because the receivers use
     * getContext and the row views. Unknown event types are ignored, and the known ones are
     * converted to a Message by MsgAndEventUtil.
     */
    @EventReceiver
    public void onReceive(DefaultEvent event) {
        if (event == null || !isAdded()) {
            return;
        }

        SideBarAdapterReceiver receiver = null;
        switch (event.getType()) {
            case "com.didi.passenger.ACTION_MODIFY_USERAVATAR":
                receiver = new ModifyUserAvatarReceiver();
                break;
            case "com.didi.passenger.ACTION_MODIFY_ALL_INFO":
                receiver = new ModifyAllInfoReceiver();
                break;
        }

        if (receiver != null) {
            receiver.onReceive(MsgAndEventUtil.EventToMsg(event));
        }
    }

    public class ModifyUserAvatarReceiver implements SideBarAdapterReceiver {

        public ModifyUserAvatarReceiver() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onReceive(Message msg) {

            // When what is 1, the temporary picture file is deleted whatever the error code. With
            // errorCode 0 and a non-empty URL, the URL is stored as head_url on the cached login
            // user. An empty URL or a nonzero code shows the failure toast, and so do what values
            // 2 and 3.
            switch (msg.what) {
                case 1:
                    UploadAvatarResponse response = (UploadAvatarResponse) msg.obj;
                    pictureManager.deleteFile();
                    if (response.getErrorCode() == 0) {
                        String url = response.getAvatarUrl();
                        if (TextUtil.isEmpty(url)) {
                            ToastUtil.show(getContext(), com.didi.passenger.sdk.R.string.send_faild);
                        } else {
                            UserInfo userInfo = LoginFacade.getUserInfo();
                            if (userInfo != null) {
                                userInfo.setHead_url(url);
                                LoginFacade.setUserInfo(userInfo);
                            }
                        }
                    } else {
                        ToastUtil.show(getContext(), com.didi.passenger.sdk.R.string.send_faild);
                    }
                    break;
                case 2:
                case 3:
                    ToastUtil.show(getContext(), com.didi.passenger.sdk.R.string.send_faild);
                    break;
            }
        }
    }

    private class ModifyAllInfoReceiver implements SideBarAdapterReceiver {
        private ModifyAllInfoReceiver() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onReceive(Message msg) {
            // When no user is cached, the message is ignored entirely, and neither the rows nor
            // the cached data change.
            UserInfo userInfo = LoginFacade.getUserInfo();

            if (userInfo != null) {
                switch (msg.what) {
                    case 1:
                        // When what is 1, only non-empty names overwrite the rows. The cached
                        // user, however, takes both values exactly as they were last sent by
                        // saveNames.
                        if (!TextUtils.isEmpty(settingInfo.firstName)) {
                            firstNameItem.setContent(settingInfo.firstName);
                        }
                        if (!TextUtils.isEmpty(settingInfo.lastName)) {
                            lastNameItem.setContent(settingInfo.lastName);
                        }
                        userInfo.setFirst_name(settingInfo.firstName);
                        userInfo.setLast_name(settingInfo.lastName);
                        LoginFacade.setUserInfo(userInfo);
                        break;
                    case 2:
                    case 3:
                        // When what is 2 or 3, the rows are rolled back to the cached user's names
                        // so that the screen matches the stored account again.
                        ToastUtil.show(getContext(), com.didi.passenger.sdk.R.string.send_faild);
                        firstNameItem.setContent(userInfo == null ? "" : userInfo.getFirst_name());
                        lastNameItem.setContent(userInfo == null ? "" : userInfo.getLast_name());
                        break;
                }
            }

        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token. If no view has focus, or the
     * fragment is detached, nothing happens.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Clearing the focus listeners stops focus loss during teardown from calling saveNames. The
     * names are still saved once through onPause.
     */
    @Override
    protected void popPage() {
        hideKeyboard();
        firstNameItem.setOnFocusChangeListener(null);
        lastNameItem.setOnFocusChangeListener(null);
        super.popPage();
    }

    /**
     * Saves the names even when a row still has focus, so an edit that never lost focus is still
     * sent when the screen is left or backgrounded.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveNames();
    }
}
