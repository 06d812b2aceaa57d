/*
 * Drives the phone-number change flow and reports every outcome as a DefaultEvent dispatched from
 * this store instead of returning values, so callers learn results only through those events.
 * Requesting a code and submitting the new number both build a ChangeCellService client on
 * PASSPORT_URL and sign the Gson JSON of the request with SignatureHelper. Each reply goes to a
 * handler that parses errno and dispatches under ACTION_PHONE_CODE or ACTION_PHONE_CHANGE. A
 * resend for a code that never arrived goes through LoginStore instead and dispatches
 * ACTION_PHONE_NO_CODE. All results arrive asynchronously in RPC or listener callbacks.
 */
package com.didi.sdk.sidebar.account.store;

import android.content.Context;
import android.os.Build;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.SignatureHelper;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.sidebar.http.request.ChangePhoneSureRequest;
import com.didi.sdk.sidebar.http.response.ChangePhoneCodeNotReceiveResponse;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

/**
 * 我的账户相关Store
 */
public class ChangePhoneStore extends BaseStore {
    /**
     * Event names passed as the first argument of each DefaultEvent, letting a listener tell which
     * request an event answers.
     */
    public static final String ACTION_PHONE_CHANGE = "com.didi.passenger.ACTION_PHONE_CHANGE";
    public static final String ACTION_PHONE_CODE = "com.didi.passenger.ACTION_PHONE_CODE";
    public static final String ACTION_PHONE_NO_CODE = "com.didi.passenger.ACTION_PHONE_NO_CODE";
    public static final String ACTION_PHONE_SWITCH = "com.didi.passenger.ACTION_PHONE_SWITCH";
    /**
     * Base URL passed to RpcServiceFactory for both the code request and the number submit.
     */
    public static final String PASSPORT_URL = "https://passport.example/passport/";
    public static final String SMSGW_URL = "http://sms-gateway.example/";

    /**
     * Goes through SingletonHolder because the constructor is private, so callers share one store
     * and dispatch through it.
     */
    public static ChangePhoneStore getInstance() {
        return SingletonHolder.getInstance(ChangePhoneStore.class);
    }

    private ChangePhoneStore() {
        super("framework" + "-ChangePhoneStore");
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * [请求更换手机号码验证码]
     *
     * @param newPhone 新的手机号码
     * @param countryId 国家ID
     */
    public void getChangePhoneCode(final String newPhone, final int countryId, Context context) {
        // A new RPC client is built on every call from the caller's Context; nothing is cached
        // between requests.
        ChangeCellService rpc = new RpcServiceFactory(context).newRpcService(ChangeCellService.class, PASSPORT_URL);

        GetCodeParam param = new GetCodeParam(context, newPhone, countryId);
        // The signature covers the Gson JSON of the same param object that is sent as body field
        // q. Any change to param after this line would leave sig out of step with the body.
        String sig = SignatureHelper.getParamSig(new Gson().toJson(param));

        rpc.fetchCode(param, sig, new RpcService.Callback<ResponseInfo>(){
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleCodeResponse(responseInfo);
            }

            @Override
            public void onFailure(IOException e) {
                BaseObject baseObject = new BaseObject();
                // A transport failure sets error code 3 and dispatches with status 3. This is the
                // same status handleCodeResponse uses when errno cannot be parsed, but here no
                // errmsg is set.
                baseObject.setErrorCode(3);
                DefaultEvent event = new DefaultEvent(ACTION_PHONE_CODE, 3, baseObject);
                dispatchEvent(event);
            }
        });
    }

    /**
     * Maps the server reply to an ACTION_PHONE_CODE event. errmsg is copied as is, and errno must
     * parse as an int: for example, "0" gives errno 0 and status 1, while null or "abc" makes
     * parseInt throw, so errno keeps the BaseObject default and status becomes 3. A nonzero errno
     * still yields status 1, so listeners must read errno themselves.
     */
    private void handleCodeResponse(ResponseInfo result) {
        BaseObject baseObject = new BaseObject();
        baseObject.errmsg = result.getError();
        DefaultEvent event;
        try {
            baseObject.errno = Integer.parseInt(result.getErrno());
            event = new DefaultEvent(ACTION_PHONE_CODE, 1, baseObject);
        } catch (Exception e) {
            event = new DefaultEvent(ACTION_PHONE_CODE, 3, baseObject);
        }
        dispatchEvent(event);
    }

    // *** Rpc interface definition ***
    public interface ChangeCellService extends RpcService {
        /**
         * POSTs a form with field q, the serialized GetCodeParam, and field sig, then reads the
         * JSON reply into ResponseInfo through Gson.
         */
        @Deserialization(GsonDeserializer.class)
        @Serialization(FormSerializer.class)
        @Post
        @Path("/login/smsMtNcu")
        void fetchCode(@BodyParameter("q") GetCodeParam req,
                       @BodyParameter("sig") String sig,
                       Callback<ResponseInfo> callback);

        /**
         * Generic over the request and reply types; the one caller here passes a
         * ChangePhoneSureRequest and a ResponseInfo callback.
         */
        @Deserialization(GsonDeserializer.class)
        @Serialization(FormSerializer.class)
        @Post
        @Path("login/changeCell")
        <T, R> Object submiteNewNumber(@BodyParameter("q") T req,
                                        @BodyParameter("sig") String sig,
                                        Callback<R> callback);
    }

    /**
     * [请求一个没有收到的验证码]
     *
     * @param newPhone
     *            新的手机号码
     */
    public void getChangePhoneCodeNotReceive(final String newPhone, Context context) {

        // Unlike the other two requests, this one goes through LoginStore, which builds its own
        // call. Only the phone number is passed, with no country id and no signature computed
        // here.
        LoginStore.getInstance().fetchServerCode(context, newPhone, new ResponseListener<ResponseInfo>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(ResponseInfo response) {
                ChangePhoneCodeNotReceiveResponse responseObject = new ChangePhoneCodeNotReceiveResponse();
                try {
                    // An errno that fails to parse is swallowed, and the event still goes out with
                    // status 1. handleCodeResponse, by contrast, switches to status 3 in that
                    // case.
                    responseObject.setErrorCode(Integer.parseInt(response.getErrno()));
                } catch (Exception e) {

                }

                responseObject.setErrorMsg(response.getError());
                // Content, target number and code are copied unchanged onto the response object
                // that the event carries.
                responseObject.setContent(response.getContent());
                responseObject.setTargetNumber(response.getTarget_number());
                responseObject.setCode(response.getCode());

                DefaultEvent event = new DefaultEvent(ACTION_PHONE_NO_CODE, 1, responseObject);
                dispatchEvent(event);
            }

            @Override
            public void onFail(Throwable error) {
                BaseObject baseObject = new BaseObject();
                // Any Throwable from LoginStore ends here, setting error code 3 and dispatching
                // with status 3 under ACTION_PHONE_NO_CODE.
                baseObject.setErrorCode(3);
                DefaultEvent event = new DefaultEvent(ACTION_PHONE_NO_CODE, 3, baseObject);
                dispatchEvent(event);
            }
        });
    }

    /**
     * [提交更改手机号码]
     *
     * @param newPhone
     *            新手机号码
     * @param code
     *            验证码
     */
    public void submiteNewNumber(final String newPhone, String code, Context context) {

        // The old phone and token are read from LoginFacade at call time, so they reflect
        // whichever session is current when submit runs.
        ChangePhoneSureRequest request = buildSureRequest(newPhone, code);
        // The JSON is trimmed before signing, while body field q is serialized separately by
        // FormSerializer from the same request object.
        String json = new Gson().toJson(request).trim();

        ChangeCellService rpc = new RpcServiceFactory(context).newRpcService(ChangeCellService.class, PASSPORT_URL);

        rpc.submiteNewNumber(request, SignatureHelper.getParamSig(json), new RpcService.Callback<ResponseInfo>(){
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleSubmitResponse(responseInfo);
            }

            @Override
            public void onFailure(IOException e) {
                BaseObject baseObject = new BaseObject();
                baseObject.setErrorCode(3);
                DefaultEvent event = new DefaultEvent(ACTION_PHONE_CHANGE, 3, baseObject);
                dispatchEvent(event);
            }
        });
    }

    /**
     * Uses the same errno-to-status mapping as handleCodeResponse, but under ACTION_PHONE_CHANGE,
     * and logs the raw reply first.
     */
    private void handleSubmitResponse(ResponseInfo result) {
        Logger.d("excutePassportAPIRequest onResponse:" + result);
        BaseObject baseObject = new BaseObject();
        baseObject.errmsg = result.getError();
        DefaultEvent event;
        try {
            baseObject.errno = Integer.parseInt(result.getErrno());
            event = new DefaultEvent(ACTION_PHONE_CHANGE, 1, baseObject);
        } catch (Exception e) {
            event = new DefaultEvent(ACTION_PHONE_CHANGE, 3, baseObject);
        }
        dispatchEvent(event);
    }

    /**
     * Fills the submit body. The new number and code come from the caller, the old number and
     * token from the logged-in session, and role and datatype are fixed at 1. Device fields (uuid,
     * IMEI, version name and code, model, channel) are read at call time.
     */
    private ChangePhoneSureRequest buildSureRequest(String newPhone, String code) {
        ChangePhoneSureRequest request = new ChangePhoneSureRequest();
        request.setCode(code);
        request.setNewPhoneNumber(newPhone);
        request.setOldPhoneNumber(LoginFacade.getPhone());
        request.setToken(LoginFacade.getToken());
        request.role = 1;
        request.datatype = 1;
        request.suuid = SecurityUtil.getUUID();
        request.imei = SystemUtil.getIMEI();
        request.appversion = SystemUtil.getVersionName();
        request.model = Build.MODEL;
        request.channel = SystemUtil.getChannelId();
        request.vcode = SystemUtil.getVersionCode();
        return request;
    }

    /**
     * Returns a new map on each call, filled by CommonParamsUtil with the shared request
     * parameters for this Context.
     */
    public HashMap<String, Object> getPassportCommnParam(Context context) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        CommonParamsUtil.addCommonParam(map, context);
        return map;
    }
}
