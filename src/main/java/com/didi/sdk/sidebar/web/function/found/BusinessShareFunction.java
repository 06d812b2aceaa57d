/*
 * Turns a share request from the page into a dialog of share targets. handle parses the "share"
 * array into WebViewToolModel entries, keeping only known types whose "data" object yields a share
 * model, and shows WebViewToolDialog with them. When the user picks one, showShareView opens the
 * share UI through ShareApi. It calls the page's named callback twice: once after a 2-second
 * delay, and again when sharing completes.
 */
package com.didi.sdk.sidebar.web.function.found;

import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.QQ;
import com.didi.onekeyshare.util.QZone;
import com.didi.onekeyshare.util.Wechat;
import com.didi.onekeyshare.util.WechatMoments;
import com.didi.passenger.sdk.R;
import com.didi.sdk.log.Logger;
import com.didi.sdk.sidebar.web.function.BaseFunction;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.tool.WebToolCallBack;
import com.didi.sdk.webview.tool.WebViewToolDialog;
import com.didi.sdk.webview.tool.WebViewToolModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessShareFunction extends BaseFunction {

    /**
     * qq
     */
    public static final String SHARE_TYPE_QQ = "share_qq_appmsg";
    /**
     * qzone
     */
    public static final String SHARE_TYPE_QZONE = "share_qzone";
    /**
     * sinaweibo
     */
    public static final String SHARE_TYPE_SINAWEIBO = "share_sina_weibo";

    /**
     * wchat
     */
    public static final String SHARE_TYPE_WCHAT = "share_weixin_appmsg";

    /**
     * wchatMoment
     */
    public static final String SHARE_TYPE_WCHATMOMENT = "share_weixin_timeline";

    public BusinessShareFunction(WebActivity activity, JavascriptBridge jsBridge) {
        super(activity, jsBridge);
    }

    @Override
    public JSONObject handle(JSONObject jsonObject) {
        Logger.d("--------->excute goBusinessEventsShare jsonObject:" + jsonObject);
        if (jsonObject != null) {
            // The callback name defaults to empty, which turns off every later call back into the
            // page.
            final String callback = jsonObject.optString("callback", "");
            JSONArray shareArray = jsonObject.optJSONArray("share");
            // Holds only entries that end up with a share model. It stays empty when "share" is
            // missing or has no usable entry.
            List<WebViewToolModel> shareList = new ArrayList<WebViewToolModel>();
            if (shareArray != null) {
                for (int i = 0; i < shareArray.length(); i++) {
                    WebViewToolModel tmpModel = new WebViewToolModel();
                    // Array elements that are not objects give null here and are skipped.
                    JSONObject subObject = shareArray.optJSONObject(i);
                    if (subObject != null) {
                        tmpModel.type = subObject.optString("type", "");
                        // Unknown types are dropped before any other field is read.
                        if (SHARE_TYPE_WCHATMOMENT.equals(tmpModel.type)
                                || SHARE_TYPE_WCHAT.equals(tmpModel.type)
                                || SHARE_TYPE_SINAWEIBO.equals(tmpModel.type)
                                || SHARE_TYPE_QQ.equals(tmpModel.type)
                                || SHARE_TYPE_QZONE.equals(tmpModel.type)) {
                            tmpModel.name = subObject.optString("name", "");
                            tmpModel.icon = subObject.optString("icon", "");
                            tmpModel.redirect_url = subObject.optString("redirect_url", "");
                            // Without a "data" object no share model is built, so the entry is
                            // dropped at the check below.
                            JSONObject dataObject = subObject.optJSONObject("data");
                            if (dataObject != null) {
                                String url = dataObject.optString("share_url", "");
                                String share_icon_url = dataObject.optString("share_icon_url", "");
                                String share_img_url = dataObject.optString("share_img_url", "");
                                String share_title = dataObject.optString("share_title", "");
                                String share_content = dataObject.optString("share_content", "");
                                // Example: type share_weixin_timeline picks WechatMoments and its
                                // drawable, while share_sina_weibo matches none of these branches,
                                // so its model stays null and the entry is left out.
                                OneKeyShareModel oneKeyShareModel = null;
                                if (SHARE_TYPE_WCHATMOMENT.equals(tmpModel.type)) {
                                    oneKeyShareModel = new OneKeyShareModel(WechatMoments.NAME);
                                    tmpModel.resId = R.drawable.share_btn_weixincircle_normal;
                                } else if (SHARE_TYPE_WCHAT.equals(tmpModel.type)) {
                                    oneKeyShareModel = new OneKeyShareModel(Wechat.NAME);
                                    tmpModel.resId = R.drawable.share_btn_weixin_normal;
                                } else if (SHARE_TYPE_QQ.equals(tmpModel.type)) {
                                    oneKeyShareModel = new OneKeyShareModel(QQ.NAME);
                                    tmpModel.resId = R.drawable.share_btn_qq_normal;
                                } else if (SHARE_TYPE_QZONE.equals(tmpModel.type)) {
                                    oneKeyShareModel = new OneKeyShareModel(QZone.NAME);
                                    tmpModel.resId = R.drawable.share_btn_qzone_normal;
                                }
                                if (oneKeyShareModel != null) {
                                    oneKeyShareModel.url = url;
                                    // Uses share_icon_url unless it is empty, then falls back to
                                    // share_img_url; for example, icon "" and img "x.png" gives
                                    // "x.png".
                                    oneKeyShareModel.imgUrl = TextUtil.isEmpty(share_icon_url) ? share_img_url : share_icon_url;
                                    oneKeyShareModel.title = share_title;
                                    oneKeyShareModel.content = share_content;
                                    tmpModel.onkKeyShareModel = oneKeyShareModel;
                                }
                            }
                            if (tmpModel.onkKeyShareModel != null) {
                                shareList.add(tmpModel);
                            }
                        }
                    }
                }
            }
            // The dialog is shown only when at least one entry survived; with none, handle returns
            // null and nothing appears.
            WebViewToolDialog toolDialog = new WebViewToolDialog();
            if (shareList != null && shareList.size() > 0) {
                // Only showShareView does work here; refresh, webRedirect and close are empty, so
                // those dialog actions trigger nothing in this handler.
                toolDialog.show(mActivity, shareList, new WebToolCallBack() {
                    @Override
                    public void showShareView(OneKeyShareModel oneKeyShareModel) {

                        Logger.d("------>showShareView");
                        if (mJsBridge != null && !TextUtils.isEmpty(callback)) {
                            // Handler() binds to the calling thread's Looper, so this must run on
                            // a thread that has one. The page callback fires 2000 ms later whether
                            // or not sharing has finished.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mJsBridge.callH5Method(callback, null);
                                }
                            }, 2000);
                        }

                        // On completion the same callback is called again, so the page can receive
                        // it twice; errors and cancels are only logged.
                        ShareApi.show(mActivity, oneKeyShareModel, new ICallback.IPlatformShareCallback() {
                            @Override
                            public void onComplete(SharePlatform platform) {
                                if (mJsBridge != null && !TextUtils.isEmpty(callback)) {
                                    mJsBridge.callH5Method(callback, null);
                                }
                            }

                            @Override
                            public void onError(SharePlatform platform) {
                                Logger.d("------>onError platform:" + platform.platformName());
                            }

                            @Override
                            public void onCancel(SharePlatform platform) {
                                Logger.d("------>onCancel platform:" + platform.platformName());
                            }
                        });
                    }

                    @Override
                    public void refresh() {

                    }

                    @Override
                    public void webRedirect(WebViewToolModel webViewToolModel) {

                    }

                    @Override
                    public void close() {

                    }
                });
            }
            // Always null, because results reach the page only through callH5Method, not through
            // the return value.
            return null;
        }
        return null;
    }
}
