/*
 * Builds the web page's menu of tool buttons from a bridge payload and hands it to the Callback,
 * together with the entrance icon string used as a title. Each button entry becomes a
 * WebViewToolModel; entries whose type is not in WebViewToolModel.getWebViewModels() are skipped.
 * A type's position in that list picks the share platform and icon. Share fields are read with
 * share_-prefixed keys first and plain keys as fallback, and an image-type payload overrides the
 * image fields. The reply is an empty JSON object, and the callback runs only when params are
 * non-null.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

import com.didi.onekeyshare.util.QQ;
import com.didi.onekeyshare.util.QZone;
import com.didi.onekeyshare.util.Wechat;
import com.didi.onekeyshare.util.WechatMoments;
import com.didi.passenger.sdk.R;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.webview.tool.WebViewToolModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncInitEntrance extends FusionBridgeModule.Function {
    public static final String TAG = "FuncInitEntrance";

    private Callback callback;

    public interface Callback {
        void setWebViewToolData(List<WebViewToolModel> data,String title);
    }

    public FuncInitEntrance(Callback callback) {
        this.callback = callback;
    }

    @Override
    public JSONObject execute(JSONObject paramsJSON) {
        if (paramsJSON != null) {
            JSONObject entrance = paramsJSON.optJSONObject("entrance");
            // title stays empty when there is no entrance object; otherwise it takes the
            // entrance's icon value, not a name.
            String title = "";
            if (entrance != null) {
                title = entrance.optString("icon", "");
            }
            JSONArray buttons = paramsJSON.optJSONArray("buttons");
            // The callback still gets this list when buttons is missing, in which case it is
            // empty.
            List<WebViewToolModel> dataList = new ArrayList<>();
            if (buttons != null) {
                List<String> supportMenus = WebViewToolModel.getWebViewModels();
                for (int i = 0; i < buttons.length(); ++i) {
                    // A model is created for each entry but kept only when the entry is a JSON
                    // object with a supported type; non-object entries are dropped.
                    WebViewToolModel menuModel = new WebViewToolModel();
                    JSONObject btnObj = buttons.optJSONObject(i);
                    if (btnObj != null) {
                        menuModel.type = btnObj.optString("type", "");
                        if (!supportMenus.contains(menuModel.type)) {
                            continue; // 不支持的类型忽略
                        }
                        menuModel.name = btnObj.optString("name", "");
                        menuModel.icon = btnObj.optString("icon", "");
                        menuModel.redirect_url = btnObj.optString("redirect_url", "");
                        JSONObject data = btnObj.optJSONObject("data");

                        OneKeyShareModel onekeyShareModel = null;
                        // The supported list is read in pairs: the index divided by two picks the
                        // case. Indices 0 and 1 both map to case 0, and index 3 maps to case 1. A
                        // type landing on a value with no case keeps no share model and whatever
                        // resId the model already had.
                        switch (supportMenus.indexOf(menuModel.type) / 2) {
                            case 0: // 微信朋友圈
                                onekeyShareModel = new OneKeyShareModel(WechatMoments.NAME);
                                menuModel.resId = R.drawable.share_btn_weixincircle_normal;
                                break;
                            case 1: // 微信好友
                                onekeyShareModel = new OneKeyShareModel(Wechat.NAME);
                                menuModel.resId = R.drawable.share_btn_weixin_normal;
                                break;
                            case 2: // QQ 好友
                                onekeyShareModel = new OneKeyShareModel(QQ.NAME);
                                menuModel.resId = R.drawable.share_btn_qq_normal;
                                break;
                            case 3: // QQ 空间
                                onekeyShareModel = new OneKeyShareModel(QZone.NAME);
                                menuModel.resId = R.drawable.share_btn_qzone_normal;
                                break;
                            // Both Alipay targets get a share model keyed by a literal platform
                            // string and no drawable here.
                            case 4:// Ali 好友
                                onekeyShareModel = new OneKeyShareModel("ALIPAY_FRIENDS");
                                break;
                            case 5:// Ali 生活
                                onekeyShareModel = new OneKeyShareModel("ALIPAY_TIMELINE");
                                break;
                            // Refresh gets only an icon; with no share model, its data block is
                            // read but not stored.
                            case 6: // 刷新
                                menuModel.resId = R.drawable.icon_webview_refresh;
                                break;
                            case 8: // 短信消息
                                // The message icon is set only while resId still holds -1, so a
                                // value already on the model is kept.
                                if (menuModel.resId == -1) {
                                    menuModel.resId = R.drawable.share_btn_message;
                                }
                                break;
                        }

                        // Each field prefers its share_ key and falls back to the plain key when
                        // the share_ value is empty, e.g. share_url "" with url "a" gives "a".
                        if (data != null) {
                            String url = TextUtils.isEmpty(data.optString("share_url", "")) ? data.optString("url", "")
                                    : data.optString("share_url", "");
                            String imageUrl = TextUtils.isEmpty(data.optString("share_icon_url", "")) ? data.optString("icon", "")
                                    : data.optString("share_icon_url", "");
                            String thumbnail = TextUtils.isEmpty(data.optString("share_img_url", "")) ? data.optString("img", "")
                                    : data.optString("share_img_url", "");
                            String shareText = TextUtils.isEmpty(data.optString("share_title", "")) ? data.optString("title", "")
                                    : data.optString("share_title", "");
                            String shareContent = TextUtils.isEmpty(data.optString("share_content", "")) ? data.optString("content", "")
                                    : data.optString("share_content", "");
                            String type = "";
                            String iamgeStr = "";
                            // getString throws on a missing key. If type is absent, image is never
                            // read and both stay empty. If only image is absent, type is kept and
                            // an image payload then overwrites the image fields with an empty
                            // string.
                            try {
                                type = data.getString("type");
                                iamgeStr = data.getString("image");
                            } catch (JSONException e) {
                                // 字段缺失时保留已读取的值
                            }
                            if (!TextUtils.isEmpty(type)) {
                                // For an image payload the image value replaces the thumbnail and
                                // image URL; for the two Alipay platforms it also replaces the
                                // link URL.
                                if ("image".equals(type)) {
                                    if (onekeyShareModel != null && ("ALIPAY_FRIENDS".equals(onekeyShareModel.getPlatform())||"ALIPAY_TIMELINE".equals(onekeyShareModel.getPlatform()))) {
                                        thumbnail = iamgeStr;
                                        imageUrl = iamgeStr;
                                        url = iamgeStr;
                                    } else {
                                        thumbnail = iamgeStr;
                                        imageUrl = iamgeStr;

                                    }

                                }
                            }

                            if (onekeyShareModel != null) {
                                // 根据后台接口把不同的字段存进去
                                onekeyShareModel.url = url;
                                // The image URL wins, with the thumbnail used when it is empty.
                                onekeyShareModel.imgUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl : thumbnail;
                                onekeyShareModel.title = shareText;
                                onekeyShareModel.content = shareContent;
                                menuModel.onkKeyShareModel = onekeyShareModel;
                            }
                        }

                        // Models are added even without a data object or share model, and they
                        // keep the buttons' order.
                        dataList.add(menuModel);
                    }
                }
            }
            if (this.callback != null) {
                this.callback.setWebViewToolData(dataList,title);
            }
        }

        return new JSONObject();
    }
}
