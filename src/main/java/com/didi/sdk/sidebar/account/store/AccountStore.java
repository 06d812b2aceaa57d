/*
 * Builds the passenger's profile requests, sends them through an RPC service made for each call,
 * and turns every reply into an event dispatched by the store. Each public method fills a
 * parameter map, adds the shared user and system parameters, and hands the map to AccountService
 * with an Answer. The Answer holds the action, an optional dialog to dismiss, and whether a
 * nonzero errno becomes what 2. modifyAll may start an avatar upload before the profile request;
 * nothing here orders their two answers, and each comes back under its own action.
 */
package com.didi.sdk.sidebar.account.store;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.passenger.sdk.R;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.account.MyAccountEditActivity;
import com.didi.sdk.sidebar.http.response.AgeListResponse;
import com.didi.sdk.sidebar.http.response.UploadAvatarResponse;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The passenger's profile on the common API: the age ranges to pick from, saving the edited
 * profile and uploading a new avatar. Each answer is dispatched as a DefaultEvent of its action:
 * what 1 with the answer, 2 with an answer whose errno is not 0, 3 when the request failed.
 */
public class AccountStore extends BaseStore {
    /**
     * Answer dispatches its events under these action strings, and listeners tell the three
     * requests apart by them.
     */
    public static final String ACTION_MODIFY_USERAVATAR = "com.didi.passenger.ACTION_MODIFY_USERAVATAR";
    public static final String ACTION_AGE_LIST = "com.didi.passenger.ACTION_AGE_LIST";
    public static final String ACTION_MODIFY_ALL_INFO = "com.didi.passenger.ACTION_MODIFY_ALL_INFO";
    /** the config list of age ranges (trades are list type 1) */
    static final String LIST_TYPE_AGE = "2";

    /**
     * The constructor is private, so callers reach the store only through this.
     */
    public static AccountStore getInstance() {
        return SingletonHolder.getInstance(AccountStore.class);
    }

    private AccountStore() {
        super("framework-AccountStore");
    }

    public void getAgeList(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("list_type", LIST_TYPE_AGE);
        CommonAPIPublicParamCombiner.combineUserInfo(params);
        CommonAPIPublicParamCombiner.combineSystemInfo(params, context);
        // No dialog, and errorAsTwo is true, so a reply carrying an errno arrives as what 2.
        service(context).getAgeList(params, new Answer<AgeListResponse>(ACTION_AGE_LIST, null, true));
    }

    /**
     * Saves the edited profile. A picture picked on the page (loaclImageUrl) is uploaded first,
     * its answer dispatched as ACTION_MODIFY_USERAVATAR. With showProgress, a progress dialog
     * covers the activity until the profile's answer.
     */
    public void modifyAll(Context context, MyAccountEditActivity.UserSettingInfo settings, boolean showProgress) {
        // This may be null when the context is not a FragmentActivity or the dialog could not be
        // shown; Answer then has nothing to dismiss.
        ProgressDialogFragment progress = showProgress ? showProgress(context) : null;
        // The upload runs only for a non-empty path whose file exists, so a stale path skips it
        // while the profile is still sent. The upload's Answer has no dialog and errorAsTwo false,
        // so an errno reply still arrives as what 1.
        if (!TextUtils.isEmpty(settings.loaclImageUrl) && new File(settings.loaclImageUrl).exists()) {
            uploadAvatar(context, new File(settings.loaclImageUrl), null);
        }
        Map<String, String> params = new HashMap<String, String>();
        // put leaves out null values, so unset fields are absent from the form; empty strings are
        // still sent.
        put(params, "nick", settings.nick);
        put(params, "gender", settings.sex);
        // Age and trade are sent as their list ids, not their names.
        put(params, "age", settings.age == null ? null : settings.age.getListId());
        put(params, "trade", settings.trade == null ? null : settings.trade.tradeId);
        put(params, "corp", settings.company);
        put(params, "employ", settings.job);
        put(params, "sign", settings.sign);
        put(params, "lang", settings.lang);
        put(params, "first_name", settings.firstName);
        put(params, "last_name", settings.lastName);
        CommonAPIPublicParamCombiner.combineUserInfo(params);
        CommonAPIPublicParamCombiner.combineSystemInfo(params, context);
        // The progress dialog, if shown, is dismissed when this profile request answers, not when
        // the avatar upload does.
        service(context).updateProfile(params, new Answer<BaseObject>(ACTION_MODIFY_ALL_INFO, progress, true));
    }

    /**
     * Uploads the avatar picture; the dialog the caller shows is dismissed at the answer.
     */
    public void modifyAvatarWithoutDialog(Context context, File avatar, DialogFragment dialog) {
        // No dialog is shown here. The caller's dialog, which may be null, is dismissed at the
        // answer, and because errorAsTwo is false an errno reply is never reported as what 2.
        uploadAvatar(context, avatar, dialog);
    }

    private void uploadAvatar(Context context, File avatar, DialogFragment dialog) {
        Map<String, String> user = new HashMap<String, String>();
        CommonAPIPublicParamCombiner.combineUserInfo(user);
        CommonAPIPublicParamCombiner.combineSystemInfo(user, context);
        // The multipart map takes Object values because it carries a File next to the string
        // parameters.
        Map<String, Object> parts = new HashMap<String, Object>(user);
        String name = avatar.getName();
        // The extension is the text after the last dot: "me.png" gives "png", "a.b.jpeg" gives
        // "jpeg", "photo." gives an empty text, and "avatar", which has no dot, gives "jpg".
        parts.put("ext", name.lastIndexOf('.') < 0 ? "jpg" : name.substring(name.lastIndexOf('.') + 1));
        parts.put("head_file", avatar);
        service(context).uploadAvatar(parts, new Answer<UploadAvatarResponse>(ACTION_MODIFY_USERAVATAR, dialog, false));
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private static ProgressDialogFragment showProgress(Context context) {
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        ProgressDialogFragment progress = new ProgressDialogFragment();
        progress.setContent(context.getString(R.string.userinfo_update), false);
        try {
            // show throws IllegalStateException once the activity has saved its state; the profile
            // is then sent without a progress dialog.
            progress.show(((FragmentActivity) context).getSupportFragmentManager(), "account_progress");
        } catch (IllegalStateException stateSaved) {
            return null;
        }
        return progress;
    }

    private static AccountService service(Context context) {
        // The base URL comes from the environment on each call, so every request builds a new
        // service.
        return DDRpcServiceHelper.getRpcServiceFactory()
                .newRpcService(AccountService.class, Consts.getCommonApiByEnviroment(context));
    }

    /**
     * Dispatches an answer as the action's event (what 1, or 2 for an errno when errorAsTwo) and
     * dismisses the dialog shown for it.
     */
    private class Answer<T extends BaseObject> implements RpcService.Callback<T> {
        private final String action;
        private final DialogFragment dialog;
        private final boolean errorAsTwo;

        Answer(String action, DialogFragment dialog, boolean errorAsTwo) {
            this.action = action;
            this.dialog = dialog;
            this.errorAsTwo = errorAsTwo;
        }

        @Override
        public void onSuccess(T response) {
            dismiss();
            // For example, errno 5 with errorAsTwo true gives what 2, while errno 5 with
            // errorAsTwo false gives what 1.
            int what = errorAsTwo && response.getErrorCode() != 0 ? 2 : 1;
            dispatchEvent(new DefaultEvent(action, what, response));
        }

        @Override
        public void onFailure(IOException e) {
            dismiss();
            // A failed request dispatches what 3 with no response object.
            dispatchEvent(new DefaultEvent(action, 3));
        }

        private void dismiss() {
            // Dismissing happens only when the dialog is still added, and an IllegalStateException
            // is ignored, so a dialog already gone does not stop the event dispatch that follows.
            if (dialog != null && dialog.isAdded()) {
                try {
                    dialog.dismissAllowingStateLoss();
                } catch (IllegalStateException notShown) {
                }
            }
        }
    }

    /**
     * Every callback is marked for the main thread, so Answer dismisses dialogs and dispatches
     * events there. The age list is a GET with query parameters, the profile is a form POST, and
     * the avatar is a multipart POST.
     */
    public interface AccountService extends RpcService {
        @Get
        @Path("/comm/api/getcfglist")
        @Deserialization(GsonDeserializer.class)
        void getAgeList(@QueryParameter("") Map<String, String> params,
                        @TargetThread(ThreadType.MAIN) Callback<AgeListResponse> callback);

        @Post
        @Path("/passenger/updateprofile")
        @Serialization(FormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void updateProfile(@BodyParameter("") Map<String, String> params,
                           @TargetThread(ThreadType.MAIN) Callback<BaseObject> callback);

        @Post(contentType = "multipart/form-data")
        @Path("/comm/api/updateprofile")
        @Deserialization(GsonDeserializer.class)
        void uploadAvatar(@BodyParameter("") Map<String, Object> parts,
                          @TargetThread(ThreadType.MAIN) Callback<UploadAvatarResponse> callback);
    }
}
