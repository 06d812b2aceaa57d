package com.didi.one.accmigrate;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.one.accmigrate.model.MigrateMsg;
import com.didi.one.accmigrate.taxis99.UserInfo;
import com.didi.one.accmigrate.taxis99.UserRepository;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.BaseParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.store.LoginStore;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonFormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;

/**
 * Signs in an account carried over from the older apps: the older 99 app's account, found in the
 * store it left on the device (its user database and installation file), or a 99POP account by
 * the ticket that app handed over. The passport server trades either for a ticket of this app;
 * the login is then kept as any other, and the listener gets the server's text for the dialog.
 */
public class MigrateAPi {

    /** No account of the older 99 app on this device, or no 99POP ticket. */
    public static final int ERRNO_NO_ACCOUNT = -1;
    /** The server could not be reached. */
    public static final int ERRNO_NETWORK = -2;
    /** The server answered without a usable login. */
    public static final int ERRNO_SERVER = -3;

    static final String FROM_99 = "99";
    static final String FROM_POP = "pop";

    public interface MigrateService extends RpcService {
        @Post
        @Path("/login/v2/accountMigrate")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        void migrateLogin(@BodyParameter("q") MigrateParam param,
                          @TargetThread(ThreadType.MAIN) Callback<MigrateResponse> callback);
    }

    /**
     * The common login fields and what identifies the old account.
     */
    static class MigrateParam extends BaseParam {
        String migrate_from;
        String old_uid;
        String old_uuid;
        String pop_ticket;

        MigrateParam(Context context) {
            buildCommonParam(context);
        }
    }

    /**
     * A login answer with the title and button text of the dialog shown after the migration (its
     * text is the answer's content).
     */
    static class MigrateResponse extends ResponseInfo {
        String title;
        String button_title;
    }

    /**
     * True when the older 99 app left an account on this device.
     */
    public static boolean isOld99User(Context context) {
        return new UserRepository(context).getUserInfo() != null;
    }

    public static void LoginBy99(FragmentActivity activity, MigrateListener listener) {
        UserInfo oldUser = new UserRepository(activity).getUserInfo();
        if (oldUser == null) {
            listener.onFailed(ERRNO_NO_ACCOUNT);
            return;
        }
        MigrateParam param = new MigrateParam(activity);
        param.migrate_from = FROM_99;
        param.old_uid = String.valueOf(oldUser.id);
        param.old_uuid = oldUser.uuid;
        migrate(activity, param, listener);
    }

    public static void LoginByPop(FragmentActivity activity, String popLoginToken, MigrateListener listener) {
        if (TextUtils.isEmpty(popLoginToken)) {
            listener.onFailed(ERRNO_NO_ACCOUNT);
            return;
        }
        MigrateParam param = new MigrateParam(activity);
        param.migrate_from = FROM_POP;
        param.pop_ticket = popLoginToken;
        migrate(activity, param, listener);
    }

    private static void migrate(Context context, MigrateParam param, final MigrateListener listener) {
        String host = LoginAPI.isTestNow() ? LoginAPI.TEST_PASSPORT_URL : LoginAPI.getPassportURL();
        MigrateService service = new RpcServiceFactory(context).newRpcService(MigrateService.class, host);
        service.migrateLogin(param, new RpcService.Callback<MigrateResponse>() {
            @Override
            public void onSuccess(MigrateResponse response) {
                if (response == null || !"0".equals(response.getErrno()) || TextUtils.isEmpty(response.getTicket())) {
                    listener.onFailed(errno(response));
                    return;
                }
                if (!TextUtils.isEmpty(response.getCell())) {
                    LoginStore.setPhone(response.getCell());
                }
                LoginFacade.loginSuccess(response);
                listener.onSuccess(new MigrateMsg(response.title, response.getContent(), response.button_title));
            }

            @Override
            public void onFailure(IOException e) {
                listener.onFailed(ERRNO_NETWORK);
            }
        });
    }

    private static int errno(ResponseInfo response) {
        if (response == null) {
            return ERRNO_SERVER;
        }
        try {
            int errno = Integer.parseInt(response.getErrno());
            return errno == 0 ? ERRNO_SERVER : errno;
        } catch (NumberFormatException e) {
            return ERRNO_SERVER;
        }
    }
}
