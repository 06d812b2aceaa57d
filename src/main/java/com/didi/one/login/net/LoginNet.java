/*
 * Declares RPC service interfaces whose annotated methods describe login-related HTTP calls: the
 * HTTP verb, the path, form serialization of the request, and decoding of the reply. Replies are
 * decoded with Gson, except the captcha image, which uses a bitmap deserializer. Each method takes
 * a request object or map plus a callback that receives the decoded reply, so none returns a
 * value. The interfaces name no host; the base address comes from whatever builds the service.
 * Only PassportService sets timeouts, and only some callbacks are pinned to the main thread, while
 * the rest keep the library default.
 */
package com.didi.one.login.net;

import com.didi.hotpatch.Hack;
import com.didi.one.login.io.BitmapDeserializer;
import com.didi.one.login.model.CaptchaGetParam;
import com.didi.one.login.model.CaptchaVerifyParam;
import com.didi.one.login.model.ContryListResponse;
import com.didi.one.login.model.CountryRequseParam;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetKeeperParam;
import com.didi.one.login.model.GetOttParam;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.GetServerCode4Test;
import com.didi.one.login.model.GetTokenParamV2;
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.model.LoginCheckParam;
import com.didi.one.login.model.PasswordParam;
import com.didi.one.login.model.PostChangePhoneNumber;
import com.didi.one.login.model.PostChangePhoneNumberVerify;
import com.didi.one.login.model.PostCheckChangePhoneNumber;
import com.didi.one.login.model.ResetPasswordParam;
import com.didi.one.login.model.ResponseChangePhoneNumber;
import com.didi.one.login.model.ResponseChangePhoneNumberVerify;
import com.didi.one.login.model.ResponseCheckChangePhoneNumber;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SetEmailParam;
import com.didi.one.login.model.SetPasswordParam;
import com.didi.one.login.model.SmsVerifyParam;
import com.didi.one.login.model.ThirdAccountLoginParam;
import com.didi.one.login.model.TicketRefreshParam;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.model.UserWithdrawParam;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonFormSerializer;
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
import com.didichuxing.foundation.rpc.annotation.Timeout;

import java.util.Map;

public class LoginNet {

    public LoginNet() {
        // Boolean.FALSE unboxes to false, so the block never runs; it only leaves a reference to
        // Hack in the constructor.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Profile lookup sent as a GET, so its parameters come from the map as query parameters rather
     * than a form body.
     */
    public static abstract interface CommonService extends RpcService {

        @Get
        @Path("/passenger/getprofile")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void fetchUserInfo(
                @QueryParameter("") Map<String, String> params,
                Callback<UserInfo> callback
        );
    }

    /**
     * The only other GET in this file besides fetchUserInfo; it also takes its query from a map
     * and decodes a generic ResponseInfo.
     */
    public static abstract interface XJService extends RpcService {

        @Get
        @Path("/getloginsms")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void fetchServerCode(@QueryParameter("") Map<String, String> params, Callback<ResponseInfo> callback);



    }


    /**
     * Posts a CountryRequseParam as form field q and delivers the country list to the callback on
     * the main thread, so the callback may update UI directly.
     */
    public static abstract interface CountrySrevice extends RpcService {
        @Post
        @Path("/login/getCountryList")
        @Deserialization({GsonDeserializer.class})
        @Serialization(GsonFormSerializer.class)
        public abstract void getCountries(
                @BodyParameter("q") CountryRequseParam param,
                @TargetThread(ThreadType.MAIN) Callback<ContryListResponse> callback
        );
    }




    /**
     * Connect, read and write limits are five seconds each, in milliseconds, and apply to every
     * call in this interface; the other interfaces set no timeouts here.
     */
    @Timeout(
            connectTimeout = 5000L,
            readTimeout = 5000L,
            writeTimeout = 5000L
    )
    public static abstract interface PassportService extends RpcService {

        /**
         * Every PassportService call posts its request object as form field q; only fetchCode and
         * fetchCodeNcu add a second field, sig, passed as a plain string.
         */
        @Post
        @Path("/login/v2/userWithdraw")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void userWithdraw(
                @BodyParameter("q") UserWithdrawParam params,
                Callback<ResponseInfo> callback);


        @Post
        @Path("/login/v2/smsVerify")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void smsVerify(@BodyParameter("q") SmsVerifyParam param, Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/smsMt")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void fetchCode(
                @BodyParameter("q") GetCodeParam param,
                @BodyParameter("sig") String sig,
                Callback<ResponseInfo> callback
        );

        /**
         * Same request type, extra sig field and reply as fetchCode, but posted to the smsMtNcu
         * path.
         */
        @Post
        @Path("/login/v2/smsMtNcu")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void fetchCodeNcu(
                @BodyParameter("q") GetCodeParam param,
                @BodyParameter("sig") String sig,
                Callback<ResponseInfo> callback
        );


        /**
         * Posts to the same smsMtNcu path as fetchCodeNcu, but sends a PostChangePhoneNumber
         * without sig and decodes a ResponseChangePhoneNumber on the main thread.
         */
        @Post
        @Path("/login/v2/smsMtNcu")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void changePhoneNumber(
                @BodyParameter("q") PostChangePhoneNumber param,
                @TargetThread(ThreadType.MAIN) Callback<ResponseChangePhoneNumber> callback
        );

        /**
         * Posts to changeCell and decodes its own reply type instead of ResponseInfo, delivered on
         * the main thread.
         */
        @Post
        @Path("/login/v2/changeCell")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void changePhoneNumberVerify(
                @BodyParameter("q") PostChangePhoneNumberVerify param,
                @TargetThread(ThreadType.MAIN) Callback<ResponseChangePhoneNumberVerify> callback
        );

        /**
         * Posts to changeCellCheck; like the two calls above, it has a dedicated reply class and a
         * main-thread callback.
         */
        @Post
        @Path("/login/v2/changeCellCheck")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void checkChangePhoneNumber(
                @BodyParameter("q") PostCheckChangePhoneNumber param,
                @TargetThread(ThreadType.MAIN) Callback<ResponseCheckChangePhoneNumber> callback
        );

        /**
         * Posts a GetKeeperParam to the gatekeeper path; the reply comes back as the generic
         * ResponseInfo, like most calls here.
         */
        @Post
        @Path("/login/v2/gatekeeper")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void fetchLoginWay(@BodyParameter("q") GetKeeperParam param, Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/getpublickey")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void fetchPublicKey(@BodyParameter("q") GetPublicKeyParam param, Callback<ResponseInfo> callback);

        /**
         * Posts GetTokenParamV2 to the v2 sms path, not the smsMt paths used by fetchCode and
         * fetchCodeNcu.
         */
        @Post
        @Path("/login/v2/sms")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void fetchTokenV2(@BodyParameter("q") GetTokenParamV2 param, Callback<ResponseInfo> callback);

        /**
         * The only call decoded by BitmapDeserializer, so the callback gets a BitmapWapper instead
         * of a Gson-parsed object, on the main thread.
         */
        @Post
        @Path("/login/captchaget")
        @Deserialization({BitmapDeserializer.class})
        @Serialization(GsonFormSerializer.class)
        public abstract void getCaptcha(
                @BodyParameter("q") CaptchaGetParam param,
                @TargetThread(ThreadType.MAIN) Callback<BitmapDeserializer.BitmapWapper> callback
        );

        /**
         * Uses the unversioned /login prefix, as do getCaptcha, getServerCode4Test, loginOut and
         * ticketRefresh; all other PassportService paths start with /login/v2.
         */
        @Post
        @Path("/login/ott")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void getOtt(@BodyParameter("q") GetOttParam param, Callback<ResponseInfo> callback);


        @Post
        @Path("/login/smsgetmo")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void getServerCode4Test(
                @BodyParameter("q") GetServerCode4Test param,
                Callback<ResponseInfo> callback
        );

        /**
         * globalLogin and loginCheck both decode ResponseInfo and deliver it on the main thread.
         */
        @Post
        @Path("/login/v2/login")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void globalLogin(
                @BodyParameter("q") GlobalLoginParam param,
                @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback
        );

        @Post
        @Path("/login/v2/loginCheck")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void loginCheck(
                @BodyParameter("q") LoginCheckParam param,
                @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback
        );

        @Post
        @Path("/login/v2/password")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void loginByPassword(@BodyParameter("q") PasswordParam parma, Callback<ResponseInfo> callback);

        /**
         * Unlike the other PassportService calls, the q field here is built from a plain string
         * map rather than a parameter class.
         */
        @Post
        @Path("/login/logout")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void loginOut(@BodyParameter("q") Map<String, String> params, Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/resetpassword")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void resetpassword(
                @BodyParameter("q") ResetPasswordParam param,
                @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback
        );

        @Post
        @Path("/login/v2/setemail")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void setEmail(
                @BodyParameter("q") SetEmailParam param,
                @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback
        );

        @Post
        @Path("/login/v2/setpassword")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void setPassword(@BodyParameter("q") SetPasswordParam param, Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/thirdaccountLogin")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void thirdLogin(
                @BodyParameter("q") ThirdAccountLoginParam param,
                @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback
        );

        /**
         * Reuses LoginCheckParam, the same request type as loginCheck, but posts to the
         * thirdaccountLogout path.
         */
        @Post
        @Path("/login/v2/thirdaccountLogout")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void thirdaccountLogout(
                @BodyParameter("q") LoginCheckParam param,
                @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback
        );

        @Post
        @Path("/login/refreshTicket")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void ticketRefresh(@BodyParameter("q") TicketRefreshParam param, Callback<ResponseInfo> callback);

        /**
         * Posts to the v2 captchaverify path, while getCaptcha uses the unversioned captchaget
         * path; this reply is a Gson-decoded ResponseInfo on the default thread.
         */
        @Post
        @Path("/login/v2/captchaverify")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonFormSerializer.class)
        public abstract void verifyCaptcha(@BodyParameter("q") CaptchaVerifyParam param, Callback<ResponseInfo> callback);
    }
}
