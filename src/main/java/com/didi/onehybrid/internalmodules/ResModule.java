/*
 * Exposes a loadRes call to JavaScript that fetches a resource through the shared
 * HybridResourceManager and reports the outcome through the supplied callback as a JSON reply.
 * Each request gets its own ResourceCallbackListener. On success it reads the local file and sends
 * its contents. On failure it sends the error code and message, then records a tracked event.
 */
package com.didi.onehybrid.internalmodules;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.didi.hotpatch.Hack;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.onehybrid.resource.HybridResourceManager;
import com.didi.onehybrid.resource.IGetResourceListener;
import com.didi.onehybrid.util.FileUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;

public class ResModule extends BaseHybridModule {
    private static final String TAG = "ResModule";

    private Context context;

    public ResModule(HybridableContainer container) {
        super(container);
        // The application context is taken once here and reused on every loadRes call to look up
        // the resource manager.
        context = container.getActivity().getApplicationContext();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @JsInterface("loadRes")
    public void loadRes(String url, String bundleName, CallbackFunction callbackFunction) {
        HybridResourceManager hybridResourceManager = HybridResourceManager.getsInstance(context);
        // Only an http or https URL with a null or empty bundle name is fetched by URL alone. Any
        // other case goes to the bundle-based lookup with both values: a non-http URL, or a URL
        // with a non-empty bundle name.
        if ((URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))
                && TextUtils.isEmpty(bundleName)) {
            hybridResourceManager.getResource(url, new ResourceCallbackListener(callbackFunction));
        } else {
            hybridResourceManager.getResource(bundleName, url, new ResourceCallbackListener(callbackFunction));
        }
    }

    private class ResourceCallbackListener implements IGetResourceListener {
        private CallbackFunction callbackFunction;

        public ResourceCallbackListener(CallbackFunction callbackFunction) {
            this.callbackFunction = callbackFunction;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onSuccess(File localResourceFile, int resept) {
            LoadResResponse response = new LoadResResponse();
            response.setCode(200);
            response.setVersion("2.0.0");

            // type 1 is sent base64-encoded, everything else as text
            if (resept == 1) {
                response.setMimeType("base64");
                response.setData(FileUtil.Base64File(localResourceFile));
            } else {
                response.setMimeType("text");
                response.setData(FileUtil.readTextFile(localResourceFile));
            }

            callbackFunction.onCallBack(response.toJSON());
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            LoadResResponse response = new LoadResResponse();
            response.setCode(errorCode);
            response.setVersion("2.0.0");
            response.setData(errorMessage);
            callbackFunction.onCallBack(response.toJSON());

            OmegaSDK.trackEvent("tone_p_x_fusion_cache", String.valueOf(errorCode));
        }
    }
}
