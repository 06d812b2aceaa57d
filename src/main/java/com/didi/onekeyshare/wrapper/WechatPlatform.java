/*
 * Shares text, web pages or images to WeChat chat or Moments through the WeChat SDK. share()
 * resolves the app id, creates and registers the IWXAPI once, checks that WeChat is installed and
 * supports the API, and picks the scene. It then builds a WXMediaMessage as a web page with a
 * thumbnail, as plain text, or as an image. With a remote imageUrl, ImageDownloadTask saves the
 * image to a cache file on a new thread and posts the result to ShareResultHandler, which
 * completes the message and calls sendToWeChat. The fields hold the state of the latest share()
 * call.
 */
package com.didi.onekeyshare.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.AppKeyManager;
import cn.sharesdk.onekeyshare.R;

import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.callback.ShareCallbackBridge;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.ShareUtil;
import com.didi.onekeyshare.util.WeChatUtil;
import com.didi.sdk.wxapi.WXEntryActivity;
import com.didi.share.ErrorCode;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@ServiceProvider(IPlatform.class)
public class WechatPlatform implements IPlatform {
    /**
     * Created on the first share and reused; later calls only re-register the app id, so a
     * different id from AppKeyManager does not recreate it.
     */
    private IWXAPI api;
    private Context context;
    /**
     * Set from info.platform in share(); for any other platform it keeps the value from an earlier
     * call, and sendToWeChat reads it at send time, including after an asynchronous download.
     */
    private int scene;
    private SharePlatform platform;
    private ShareResultHandler resultHandler;
    /**
     * Passed as req.scene: 0 for a chat session and 1 for Moments.
     */
    private static final int CHAT_SCENE = 0;
    private static final int MOMENTS_SCENE = 1;
    /**
     * Fallback app id, used when AppKeyManager returns an empty key.
     */
    public static String APP_KEY = "YOUR_WECHAT_APP_ID";
    @Override
    public void share(Context context, OneKeyShareInfo info, ICallback.IPlatformShareCallback callback) {
        this.platform = info.platform;
        this.context = context;
        // The key is looked up for WXCHAT_PLATFORM even when sharing to Moments.
        String APP_ID = AppKeyManager.getManager().getKey(context, SharePlatform.WXCHAT_PLATFORM);
        if (TextUtils.isEmpty(APP_ID)) {
            APP_ID = APP_KEY;
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        }

        // 将应用的appId注册到微信
        api.registerApp(APP_ID);

        // Each failure path first calls the plain onError(platform), then calls the coded overload
        // only for an IPlatformShareCallback2.
        if (!isAppInstalled()) {
            callback.onError(platform);
            if (callback instanceof ICallback.IPlatformShareCallback2) {
                ((ICallback.IPlatformShareCallback2) callback).onError(platform, ErrorCode.ERR_UNINSTALL);
            }
            return;
        }

        if (!isWXAppSupportAPI()) {
            callback.onError(platform);
            if (callback instanceof ICallback.IPlatformShareCallback2) {
                ((ICallback.IPlatformShareCallback2) callback).onError(platform, ErrorCode.ERR_UNSUPPORT);
            }
            return;
        }

        if (info.platform == SharePlatform.WXCHAT_PLATFORM) {
            scene = CHAT_SCENE;
        }
        else if(info.platform == SharePlatform.WXMOMENTS_PLATFORM) {
            scene = MOMENTS_SCENE;
        }
        WXEntryActivity.setPlatform(platform);
        WXMediaMessage msg = new WXMediaMessage();
        // A non-empty url makes a web page share, whose thumbnail comes from imageUrl (downloaded
        // asynchronously), else imagePath, else imageData, else the bundled launcher icon.
        if (!TextUtils.isEmpty(info.url)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = info.url;
            msg.title = info.title;
            msg.description = info.content;
            msg.mediaObject = webpage;
            if (!TextUtils.isEmpty(info.imageUrl)) {
                shareWithImageUrl(msg, info.imageUrl, callback);
            }
            else if (TextUtils.isEmpty(info.imagePath) && info.imageData == null) {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.tone_share_ic_product_launcher);
                // Thumbnails are scaled to 250 by 250 with CENTER scaling before setThumbImage.
                Bitmap thumbBmp = ShareUtil.scale(bmp, 250.0F, 250.0F, ImageView.ScaleType.CENTER, true);
                msg.setThumbImage(thumbBmp);
                msg.mediaObject = webpage;
                sendToWeChat(msg, callback);
            } else {
                if (!TextUtils.isEmpty(info.imagePath)) {
                    Bitmap bmp = BitmapFactory.decodeFile(info.imagePath);
                    Bitmap thumbBmp = ShareUtil.scale(bmp, 250.0F, 250.0F, ImageView.ScaleType.CENTER, true);
                    msg.setThumbImage(thumbBmp);
                }
                else if (info.imageData != null) {
                    msg.setThumbImage(info.imageData);
                }
                msg.mediaObject = webpage;
                sendToWeChat(msg, callback);
            }
        } else if (TextUtils.isEmpty(info.imageUrl) && TextUtils.isEmpty(info.imagePath) && info.imageData == null) {
            if (!TextUtils.isEmpty(info.content)) {
                WXTextObject text = new WXTextObject();
                text.text = info.content;
                msg.description = info.content;
                msg.mediaObject = text;
                sendToWeChat(msg, callback);
            }
            else if (callback != null) {
                callback.onError(platform);
            }
        } else {
            // Image share: imageUrl takes precedence over imagePath, which takes precedence over
            // imageData; a bitmap is converted to bytes by WeChatUtil.bmpToByteArray.
            WXImageObject image = new WXImageObject();
            msg.mediaObject = image;
            if (!TextUtils.isEmpty(info.imageUrl)) {
                msg.title = info.title;
                msg.description = info.content;
                shareWithImageUrl(msg, info.imageUrl, callback);
            } else if (!TextUtils.isEmpty(info.imagePath) || info.imageData != null) {
                if (!TextUtils.isEmpty(info.imagePath)) {
                    image.imagePath = info.imagePath;
                } else if (info.imageData != null) {
                    image.imageData = WeChatUtil.bmpToByteArray(info.imageData, true);
                }
                msg.title = info.title;
                msg.description = info.content;
                sendToWeChat(msg, callback);
            }
        }
    }

    /**
     * A null name yields false, because equals is called on the constant names.
     */
    @Override
    public boolean matchPlatform(String platformName) {
        return SharePlatform.WXCHAT_PLATFORM.platformName().equals(platformName)
                || SharePlatform.WXMOMENTS_PLATFORM.platformName().equals(platformName);
    }

    /**
     * The Handler is created on the calling thread, so handleMessage and the later sendToWeChat
     * run on that thread's Looper; each call starts a new download thread.
     */
    private void shareWithImageUrl(WXMediaMessage msg, String imageUrl, ICallback.IPlatformShareCallback callback) {
        resultHandler = new ShareResultHandler(msg, callback);
        new Thread(new ImageDownloadTask(imageUrl)).start();
    }

    private class ImageDownloadTask implements Runnable {
        private String imageUrl;
        ImageDownloadTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void run() {
            // With an empty url no message is posted, so neither sendToWeChat nor the callback
            // runs.
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            Message message = Message.obtain();
            InputStream is = null;
            FileOutputStream outputStream = null;
            try {
                URL url = new URL(imageUrl);
                is = url.openStream();
                File cacheDir = null;
                // Uses the external cache directory when storage is mounted or not removable, and
                // falls back to the internal cache directory when that returns null.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        || !Environment.isExternalStorageRemovable()) {
                    cacheDir = context.getExternalCacheDir();
                }
                if (cacheDir == null) {// 如果获取SD卡上的应用缓存目录失败,改用应用的缓存目录
                    cacheDir = context.getCacheDir();
                }
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // Named after the current millis with a .jpg suffix whatever the downloaded
                // format, and left in the cache after sharing.
                File cacheFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
                outputStream = new FileOutputStream(cacheFile);
                // Copies in 204800-byte chunks; any read may return fewer bytes than the buffer
                // holds.
                byte[] buffer = new byte[200 * 1024];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                message.obj = cacheFile.getAbsolutePath();
                message.what = 0;
            } catch (IOException e) {
                message.what = 1;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Posted in finally so the handler runs for both outcomes; a failure while closing
                // streams leaves what unchanged.
                resultHandler.sendMessage(message);
            }
        }
    }

    private class ShareResultHandler extends Handler {
        private WXMediaMessage message;
        private ICallback.IPlatformShareCallback callback;

        private ShareResultHandler(WXMediaMessage message, ICallback.IPlatformShareCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // what 0 carries the cache file path: image shares use it as imagePath, and web page
            // shares decode it into a thumbnail; any other media type is sent unchanged.
            if (msg.what == 0) {
                String cachePath = (String) msg.obj;
                WXImageObject image;
                if (message.mediaObject instanceof WXImageObject) {
                    image = (WXImageObject) message.mediaObject;
                    image.imagePath = cachePath;
                }
                else if (message.mediaObject instanceof WXWebpageObject) {
                    Bitmap bmp = BitmapFactory.decodeFile(cachePath);
                    Bitmap thumbBmp = ShareUtil.scale(bmp, 250.0F, 250.0F, ImageView.ScaleType.CENTER, true);
                    message.setThumbImage(thumbBmp);
                }
                sendToWeChat(message, callback);
            } else if (msg.what == 1) {
                if (callback != null) {
                    callback.onError(platform);
                }
            }
        }
    }

    private void sendToWeChat(WXMediaMessage msg, ICallback.IPlatformShareCallback callback) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is prefixed "webpage" for every share type, including text and image
        // shares.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
        // The callback is handed to the ShareCallbackBridge singleton only after sendReq returns.
        ShareCallbackBridge.getInstance().setPlatformListener(callback);
    }

    protected static String buildTransaction(final String type) {
        // For example, type "webpage" at millis 1234 gives "webpage1234", and a null type gives
        // "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Requires api to have been created by share().
     */
    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    protected boolean isWXAppSupportAPI() {
        return api.isWXAppSupportAPI();
    }

}
