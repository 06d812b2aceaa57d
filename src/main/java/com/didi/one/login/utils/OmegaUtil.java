/*
 * Reports analytics events through OmegaSDK.trackEvent in one of two ways: the static sendEvent
 * helpers, or an instance built with add and then sent with send. The static paths attach role and
 * sdk_version to the parameter map before tracking. The instance path sends its collected map
 * exactly as built. The string constants are the event ids and parameter keys handed to these
 * methods.
 */
package com.didi.one.login.utils;

import android.text.TextUtils;

import com.didi.one.login.store.LoginStore;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class OmegaUtil
{
    /**
     * Created by the first add call. If send is called with no add before it, this is still null
     * and trackEvent receives null.
     */
    private HashMap<String, Object> eventParams;

    private String eventId;

    // base
    public static final String KEY_ROLE        = "role";
    /**
     * appendCommonAttrs always fills this key with an empty string.
     */
    public static final String KEY_SDK_VERSION = "sdk_version";

    public static final String    KEY_FROM   = "from";
    public static final String    KEY_REASON = "reason";
    public static final String    KEY_STATUS = "status";

    /**
     * Event ids are case-sensitive strings; the value, not the constant name, is what gets
     * reported.
     */
    public static final String LOGNP_TAB_SW       = "lognp_tab_sw";
    public static final String LOGNP_KNOW_CK      = "lognp_know_ck";

    public static final String PHONE_TAB_SW       = "phone_tab_sw";
    public static final String PHONE_CHANGE_CK    = "phone_change_ck";

    public static final String CONLOGOFF_POPUP_SW = "conlogoff_popup_sw";
    public static final String CONLOGOFF_CANCEL_CK = "conlogoff_cancel_ck";
    public static final String CONLOGOFF_OK_CK    = "conlogoff_ok_ck";

    public static final String OFFMESCODE_TAB_SW  = "offmescode_tab_sw";
    public static final String OFFMESCODE_AGAIN_CK = "offmescode_again_ck";
    public static final String OFFMESCODE_GET_CK   = "offmescode_get_ck";
    public static final String OFFMESCODE_OFF_CK   = "offmescode_off_ck";

    public static final String OFFCODE_CLOSE_CK      = "offcode_close_ck";
    public static final String OFFCODE_POPUP_SW       = "offcode_popup_sw";


    // change phone
    public static final String CHPHONE_NEXT_CK       = "chphone_next_ck";
    public static final String CHPHONE_POPUP_SW     = "chphone_popup_sw";

    public static final String LOGOFF_TAB_SW = "logoff_tab_sw";
    public static final String LOGOFF_LOGOFF_CK = "logoff_logoff_ck";

    /***********************************************************************************************
     * 安全模块,注销页面
     ***********************************************************************************************/
    public static final String SAFE_LOGOFF_CK = "safe_logoff_ck";
    
    /***********************************************************************************************
     * 安全模块,换绑手机页面
     ***********************************************************************************************/
    public static final String SAFE_PHONE_CK = "safe_phone_ck";
    
    
    /***********************************************************************************************
     * 注销成功弹窗
     ***********************************************************************************************/
    public static final String LOGOFFSUC_POPUP_SW = "logoffsuc_popup_sw";
    
    public static final String LOGOFFNO_FAIL_SW = "logoffno_fail_sw";


    /***********************************************************************************************
     * 巴西注册
     ***********************************************************************************************/
    // 输入手机号
    public static final String BRAZIL_PSG_REG_PHONE_SW = "Brazil_psg_reg_phone_sw";
    /**
     * These ids keep the capital B of their prefix in the reported value.
     */
    public static final String BRAZIL_PSG_PHONE_NEXT_CK = "Brazil_psg_phone_next_ck";
    // 设置密码
    public static final String BRAZIL_PSG_SET_PASSCODE_SW = "Brazil_psg_set_passcode_sw";
    public static final String BRAZIL_PSG_PASSCODE_NEXT_CK = "Brazil_psg_passcode_next_ck";
    // 输入邮箱
    public static final String BRAZIL_PSG_ENTER_EMAIL_SW = "Brazil_psg_enter_email_sw";
    public static final String BRAZIL_PSG_EMAIL_NEXT_CK = "Brazil_psg_email_next_ck";
    // 输入邮箱与户名
    public static final String BRAZIL_PSG_ENTER_EMAIL_NAME_SW = "Brazil_psg_enter_email_name_sw";
    public static final String BRAZIL_PSG_EMAIL_NAME_NEXT_CK = "Brazil_psg_email_name_next_ck";

    /***********************************************************************************************
     * 巴西密码登录
     ***********************************************************************************************/
    // 输入密码
    public static final String BRAZIL_PSG_ENTER_PASSCODE_SW = "Brazil_psg_enter_passcode_sw";
    // 忘记密码
    public static final String BRAZIL_PSG_FORGET_PASSCODE_CK = "Brazil_psg_forget_passcode_ck";

    /***********************************************************************************************
     * 巴西通过验证码登录
     ***********************************************************************************************/
    public static final String BRAZIL_PSG_VERIFY_CODE_SW = "Brazil_psg_verify_code_sw";
    // 登录成功的提示
    public static final String BRAZIL_LOGIN_SUCCESS_INFO_SW = "Brazil_login_success_info_sw";

    public static final String BRAZIL_GRABBED_PHONE_NOUSE_CK = "Brazil_grabbed_phone_noUse_ck";
    // Facebook
    public static final String BRAZIL_LOGIN_FACEBOOK_CK = "Brazil_login_Facebook_ck";
    // Google
    public static final String BRAZIL_LOGIN_GOOGLE_CK = "Brazil_login_Google_ck";

    public static final String BRAZIL_GRABBED_EMAIL_NOTMINE_CK = "Brazil_grabbed_email_notMine_ck";

    public static final String TONE_D_X_FGTPSPT_VERIFY_CK = "tone_d_x_fgtpspt_verify_ck";

    public static final String TONE_D_X_SETPSPT_OK_CK = "tone_d_x_setpspt_ok_ck";
    public static final String TONE_D_X_SETPSPT_CLEAR_CK = "tone_d_x_setpspt_clear_ck";

    public static final String TONE_D_X_FULLLOGIN_CLEAR_CK = "tone_d_x_fulllogin_clear_ck";
    public static final String TONE_D_X_FULLLOGIN_FOGET_CK = "tone_d_x_fulllogin_foget_ck";
    /**
     * The constant name ends in OK, but the reported id ends in _ck.
     */
    public static final String TONE_D_X_FULLLOGIN_LOGIN_OK = "tone_d_x_fulllogin_login_ck";
    public static final String TONE_D_X_FULLLOGIN_CODE_SW = "tone_d_x_fulllogin_code_sw";

    public static final String TONE_D_X_PSPT_FULLLOGIN_SW = "tone_d_x_pspt_fulllogin_sw";

    public static final String TONE_D_X_FULLTEXT_BACK_CK = "tone_d_x_fulltext_back_ck";
    public static final String TONE_D_X_FULLTEXT_CALLBACK_CK =  "tone_d_x_fulltext_callback_ck";
    public static final String TONE_D_X_FULLTEXT_RESEND_CK = "tone_d_x_fulltext_resend_ck";
    public static final String TONE_D_X_FULLTEXT_NOREC_CK = "tone_d_x_fulltext_norec_ck";

    public static final String TONE_D_X_FULLCODE_BACK_CK = "tone_d_x_fullcode_back_ck";
    public static final String TONE_D_X_FULLCODE_CALLBACK_CK = "tone_d_x_fullcode_callback_ck";
    public static final String TONE_D_X_FULLCODE_REFRESH_CK = "tone_d_x_fullcode_refresh_ck";
    public static final String TONE_D_X_FULLCODE_TEXT_SW = "tone_d_x_fullcode_text_sw";

    /**
     * 发送一个不带参数的事件
     *
     * @param eventId 事件id
     */
    public static void sendEvent(String eventId)
    {
        // Passes a new mutable map so appendCommonAttrs can add to it.
        sendEvent(eventId, new HashMap<String, Object>());
    }
    
    public static void sendEvent(String eventId, String phone, String cc )
    {
        // A null or empty eventId drops the event without any error.
        if (TextUtils.isEmpty(eventId)) return;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // phone and cc are stored under the keys phone and countryid even when they are null.
        params.put("phone", phone);
        params.put("countryid", cc);
        appendCommonAttrs(params);

        OmegaSDK.trackEvent(eventId, params);
    }

    /**
     * 发送带参数的事件
     *
     * @param eventId  事件id
     * @param paramMap 参数列表
     */
    public static void sendEvent(String eventId, Map<String, Object> paramMap)
    {
        // 事件id不能为空
        if (TextUtils.isEmpty(eventId)) return;

        // 参数不能为空
        Map<String, Object> params;
        if (null == paramMap)
        {
            params = new HashMap<String, Object>(); // 兼容强制传null的情况
        }
        else
        {
            // The caller's own map is used and gains role and sdk_version, so it must be mutable,
            // or put throws UnsupportedOperationException.
            params = paramMap;
        }

        // 附上所有通用参数
        appendCommonAttrs(params);

        // 上报数据
        OmegaSDK.trackEvent(eventId, params);
    }

    public static void appendCommonAttrs(Map<String, Object> paramMap)
    {
        Map<String, Object> params;
        // For a null argument, the attributes go into a local map the caller never sees, so the
        // call has no visible effect.
        if (null == paramMap)
        {
            params = new HashMap<String, Object>(); // 兼容强制传null的情况
        }
        else
        {
            params = paramMap;
        }

        // The role is read from LoginStore at the moment of each call.
        params.put(KEY_ROLE, LoginStore.getInstance().getRole());
        params.put(KEY_SDK_VERSION, "");
    }


    /**
     * eventId is not checked here, so unlike sendEvent, send still tracks a null or empty id.
     */
    public OmegaUtil(String eventId)
    {
        this.eventId = eventId;
    }

    /**
     * Returns this for chaining, as in new OmegaUtil(id).add("from", 1).send(). An empty key or a
     * null value is skipped without error.
     */
    public OmegaUtil add(String key, Object param)
    {
        if (null == eventParams)
        {
            eventParams = new HashMap<String, Object>();
        }
        if (!TextUtils.isEmpty(key) && null != param)
        {
            eventParams.put(key, param);
        }
        return this;
    }

    /**
     * 发送事件
     */
    public void send()
    {
        // No common attributes are added on this path.
        OmegaSDK.trackEvent(eventId, eventParams);
    }



}
