/*
 * Ties push delivery to login state. initPush configures the push component, starts it only for a
 * logged-in user, and registers listeners for payment pushes, message-center pushes, login and
 * logout broadcasts and connection codes. Connection callbacks do not touch the UI directly: they
 * post a code to mHandler, which logs the user out and then opens MainActivity with an extra
 * giving the reason. The context saved by setContext is read by both the handler path and the
 * message-center listener, so initPush saves it before registering anything.
 */
package com.didi.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.pay.IPaymentComponent;
import com.didi.sdk.push.http.UploadPushId;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.message.MsgCenterNotificationReq;
import com.didi.sdk.push.protobuffer.PushMessageType;
import com.didi.sdk.push.tencent.TPushAuthentication;
import com.didi.sdk.push.tencent.handle.PushConnectionHandle;
import com.didi.sdk.util.SystemUtil;
import com.didi.share.spi.TheOneComponentManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseDPushHelper {
    private static final String ONE_ACCOUN_KICK_OFF_BY_PUSH = "one_accoun_kick_off_by_push";

    /**
     * Codes posted to mHandler: onLogoutAndNotifyMainaAtivty turns 1 into the logout_key extra and
     * 2 into auth_failed_key.
     */
    private static final int LOGOUT_NUM = 1;
    private static final int AUTH_FAILED_NUM = 2;

    /**
     * Counts reauthentication attempts after connection code -17. Nothing in this class resets it,
     * so the three-attempt limit covers the helper's whole life.
     */
    private int mLoginOutNUm = 0;

    private static final String TAG = "tpush-debug";

    private Context mContext;
    private static Logger logger = LoggerFactory.getLogger("DPushHelper");

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * helper. Connection callbacks post here so that the logout and the activity launch happen on
     * that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            LoginFacade.loginOut();
            onLogoutAndNotifyMainaAtivty(msg);
        }
    };

    protected BaseDPushHelper() {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Any code other than 1 or 2 starts MainActivity with no extra. Nothing happens while no
     * context is set.
     */
    protected void onLogoutAndNotifyMainaAtivty(Message msg) {
        if (mContext != null) {
            try {
                Intent intent = new Intent(mContext, MainActivity.class);
                if (msg.what == LOGOUT_NUM) {
                    intent.putExtra("logout_key", true);
                } else if (msg.what == AUTH_FAILED_NUM) {
                    intent.putExtra("auth_failed_key", true);
                }
                // mContext may be an application context, and starting an activity from a
                // non-Activity context needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (SecurityException e) {
            }
        }
    }

    /**
     * Handles pay_info_topic pushes of type GEITUI_PUSH. The payload must be JSON with a url
     * field, which is parsed into a Uri and given to the payment component. Pushes that arrive
     * while nobody is logged in are dropped.
     */
    protected void registerPayLisenter(final Context activity) {
        final IPushComponent pushComponent = TheOneComponentManager.getInstance().getComponent(IPushComponent.class);
        pushComponent.registerPush(new DPushLisenter() {
            @Override
            public DPushType pushType() {
                return DPushType.GEITUI_PUSH;
            }

            @Override
            public void pushBody(DPushBody body) {
                try {
                    boolean isLogin = LoginFacade.isLoginNow();
                    if (!isLogin) {
                        return;
                    }

                    // Any failure from here on is caught and only logged, and the push is dropped.
                    // This covers non-JSON data, a missing url key, and a context that is not an
                    // Activity for the cast below.
                    String byte2String = new String(body.getData());
                    JSONObject object = new JSONObject(byte2String);
                    String urlString = object.getString("url");
                    Uri uri = Uri.parse(urlString);

                    IPaymentComponent componentImpl = ComponentLoadUtil.getComponent(IPaymentComponent.class);
                    if (componentImpl != null) {
                        componentImpl.handleSignSchemeReceiver((Activity) activity, uri);
                    }
                } catch (Exception e) {
                    com.didi.sdk.log.Logger.e(e.toString());
                }

                byte[] data = body.getData();
            }

            @Override
            public String topic() {
                return "pay_info_topic";
            }
        });
    }

    protected void registerLoginLisenter(final Context activity) {
        // The receiver keeps the given context and passes it to loginSuccessNotify on every
        // login-success broadcast.
        LoginReceiver.registerLoginSuccessReceiver(activity, new LoginReceiver() {
            @Override
            public void onNotify(Bundle bundle) {
                loginSuccessNotify(activity);
            }
        });
    }

    /**
     * After each login, push authentication runs again with no callback and the push id is
     * uploaded again.
     */
    protected void loginSuccessNotify(Context context) {
        TPushAuthentication.connPushAuth(context, null);

        UploadPushId.upload(context);
    }

    protected void loginOutNotify(Context context) {
    }

    /**
     * The push component is configured before it is started, and the context is saved before any
     * listener that reads mContext is registered.
     */
    public void initPush(Context context) {
        IPushComponent pushComponent = TheOneComponentManager.getInstance().getComponent(IPushComponent.class);
        pushComponent.initPushConfig(context);
        if (LoginFacade.isLoginNow()) {
            pushComponent.startPush();
        }

        setContext(context);
        registerPayLisenter(context);
        registerLoginLisenter(context);

        UploadPushId.upload(context);

        registerMessagePush();

        registerLogout();
        registerLoginOutListener(context);
    }

    /**
     * Code -21 sends an event and, if the user is still logged in, posts LOGOUT_NUM. Code -17
     * while logged in retries authentication, then posts AUTH_FAILED_NUM. Other codes are ignored,
     * and both codes do nothing when no user is logged in.
     */
    public void registerLogout() {
        PushConnectionHandle.registReconnectionListener(new PushConnectionHandle.ConnectionCodeListener() {
            @Override
            public void onPushReConnection(int code) {
                if (code == -21) {
                    //被踢下线
                    Map<String, Object> params = new HashMap<>();
                    params.put("imei", SystemUtil.getIMEI());
                    params.put("token", LoginFacade.getToken());
                    OmegaUtil.sendEvent(ONE_ACCOUN_KICK_OFF_BY_PUSH);
                    boolean isLogin = LoginFacade.isLoginNow();
                    if (isLogin) {
                        mHandler.sendEmptyMessage(LOGOUT_NUM);

                    }
                } else if (code == -17) {
                    boolean isLogin = LoginFacade.isLoginNow();
                    if (isLogin) {
                        // The post-increment compares the old value. With the counter at 0, 1 and
                        // 2 a retry is made, leaving it at 3. On the fourth -17 the test is 3 < 3,
                        // which is false, so the failure is posted at once.
                        if (mLoginOutNUm++ < 3) {
                            // Needs mContext to be set already. A failed retry is reported through
                            // the handler, the same way as reaching the limit.
                            TPushAuthentication.connPushAuth(mContext.getApplicationContext(), new TPushAuthentication.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure() {
                                    mHandler.sendEmptyMessage(AUTH_FAILED_NUM);
                                }
                            });
                        } else {
                            mHandler.sendEmptyMessage(AUTH_FAILED_NUM);

                        }
                    }
                }
            }
        });
    }


    /**
     * Each payload is decoded with Wire into MsgCenterNotificationReq. Data that cannot be decoded
     * is logged and dropped.
     */
    protected void registerMessagePush() {
        // 腾讯自定义透传消息推送
        DPushLisenter dPushLisenter = new DPushLisenter() {
            @Override
            public DPushType pushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public void pushBody(DPushBody body) {
                logger.infoEvent(TAG, TAG, "pushBody()-------------" + new String(body.getData()));
                Wire wire = new Wire();
                MsgCenterNotificationReq parseFrom;
                try {
                    parseFrom = wire.parseFrom(body.getData(), MsgCenterNotificationReq.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    logger.infoEvent(TAG, TAG, "error------------");
                    return;
                }
                if (mContext != null) {
                    DIDILocation location = LocationPerformer.getInstance().getLastKnownLocation(mContext);
                    double latitude = 0;
                    double longitude = 0;
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }

                    logger.infoEvent(TAG, TAG, "pushBody() called with: body = [" + parseFrom.type + parseFrom.msg + "]" + parseFrom.toString());
                }
            }

            @Override
            public String topic() {
                // Concatenating with an empty string turns the enum's numeric value into the topic
                // string.
                return "" + PushMessageType.kPushMessageTypeMsgCenterNotificationReq.getValue();
            }
        };

        TheOneComponentManager.getInstance().getComponent(IPushComponent.class).registerPush(dPushLisenter);
    }

    protected void registerLoginOutListener(final Context context) {
        // Each logout broadcast is logged and passed to loginOutNotify with the context given
        // here.
        LoginReceiver.registerLoginOutReceiver(context, new LoginReceiver() {
            @Override
            public void onNotify(Bundle bundle) {
                logger.infoEvent(TAG, TAG, "loginOut");
                loginOutNotify(context);
            }
        });
    }

    private void track(String eventId, Map<String, Object> params) {
        logger.infoEvent(TAG, TAG, "track: " + eventId);
        OmegaSDK.trackEvent(eventId, "", params);
    }
}
