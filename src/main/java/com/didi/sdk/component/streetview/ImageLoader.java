/*
 * Fetches a street-view snapshot from a map web service in two requests. start builds a panorama
 * query from the API key and the location and sends it through the shared RPC factory;
 * handleResponse takes the panorama id, heading and pitch from the reply, builds an image URL and
 * has Glide load it into the owning Capture. The listener hears READY, then LOADING, then DONE,
 * and ERROR or UNSUPPORT stops the sequence early. The API key is read from the app's manifest
 * meta-data on the first start and kept in a static field shared by all loaders.
 */
package com.didi.sdk.component.streetview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageLoader {
	
	/**
	 * Parameters travel in the URL, so the request map passed here is empty; the callback runs on
	 * the main thread as the annotation requests.
	 */
	public interface LoadCallback extends RpcService {
		@Get
		@Serialization(GsonSerializer.class)
		@Deserialization(GsonDeserializer.class)
		public Object getPano(@BodyParameter("") HashMap<String, Object> request, @TargetThread(ThreadType.MAIN) Callback<StreetResponse> callback);
	}

    /**
     * Once set, even to the empty default when the meta-data is missing, the key is not read again
     * because it is no longer null.
     */
    private static String apiKey = null;
	private Capture capture = null;
	private Capture.StatusListener listener = null;
	private LatLng location = null;
	private Context context = null;
	
	public ImageLoader(Context context, LatLng location, Capture.StatusListener listener, Capture capture) {
		this.context = context;
		this.listener = listener;
		this.location = location;
		this.capture = capture;
	}
	
	public void start() {
		if (apiKey == null) {
			apiKey = getMetaDataOrDefault("TencentMapSDK", "");
		}
		RpcServiceFactory factory = DDRpcServiceHelper.getRpcServiceFactory();
		String url = null;
		try {
			List<Pair> params = new ArrayList<Pair>();
			params.add(new Pair("key", apiKey));
			// The location is sent as "lat,lng", e.g. 39.9 and 116.4 give "39.9,116.4", which
			// buildQuery encodes as "39.9%2C116.4".
			params.add(new Pair("location", location.latitude + "," + location.longitude));
			url = "http://apis.map.qq.com/ws/streetview/v1/getpano?" + buildQuery(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// url stays null only if UTF-8 encoding throws; the listener gets ERROR and no request is
		// sent.
		if (url == null) {
			listener.state(Capture.StatusListener.STATUS_ERROR, capture);
			return;
		}
		LoadCallback service = factory.newRpcService(LoadCallback.class, url);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// READY is reported before the request goes out, so the listener hears it even when the
		// request later fails.
		listener.state(Capture.StatusListener.STATUS_READY, capture);
		service.getPano(params, new RpcService.Callback<StreetResponse>() {
			@Override
			public void onSuccess(StreetResponse response) {
				handleResponse(response);
			}

			@Override
			public void onFailure(IOException e) {
				listener.state(Capture.StatusListener.STATUS_ERROR, capture);
			}
		});
	}
	
	private void handleResponse(StreetResponse response) {
		if (response == null) {
			listener.state(Capture.StatusListener.STATUS_ERROR, capture);
			return;
		}
        // A nonzero service status means no street view for this place, reported as UNSUPPORT
        // rather than ERROR.
        if (response.getStatus() != 0) {
            listener.state(Capture.StatusListener.STATUS_UNSUPPORT, capture);
            return;
        }
        listener.state(Capture.StatusListener.STATUS_LOADING, capture);
        StreetResponse.Result result = response.getDetail();
        String panoId = result.getId();
        // An empty or whitespace-only panorama id also counts as unsupported.
        if (TextUtils.isEmpty(panoId) || TextUtils.isEmpty(panoId.trim())) {
            listener.state(Capture.StatusListener.STATUS_UNSUPPORT, capture);
            return;
        }
		String url = null;
		try {
			List<Pair> params = new ArrayList<Pair>();
			params.add(new Pair("pano", result.getId()));
			params.add(new Pair("key", apiKey));
			// URLEncoder leaves "*" unchanged, so the size goes out as "320*240".
			params.add(new Pair("size", "320*240"));
			// buildQuery skips pairs with a null value, so a missing heading or pitch is simply
			// left out of the URL.
			params.add(new Pair("heading", result.getHeading()));
			params.add(new Pair("pitch", result.getPitch()));
			url = "http://apis.map.qq.com/ws/streetview/v1/image?" + buildQuery(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (url == null) {
			listener.state(Capture.StatusListener.STATUS_ERROR, capture);
			return;
		}

        // On success the bitmap goes into the Capture before DONE is sent, so the listener can
        // read it with getIcon; a failed load sends ERROR.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                applyBitmap(resource, glideAnimation);
            }

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				listener.state(Capture.StatusListener.STATUS_ERROR, capture);
			}

			private void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				capture.setIcon(bitmap);
				listener.state(Capture.StatusListener.STATUS_DONE, capture);
			}
        };
        Glide.with(context).load(url).asBitmap().into(target);
	}

	public void cancel() {

	}
	
	/**
	 * Joins pairs as name=value with "&" between them, both UTF-8 encoded; a pair with a null part
	 * is skipped, and since first is cleared only on an appended pair, no stray "&" results.
	 * Example: ("key","ab"), ("x",null), ("size","320*240") give "key=ab&size=320*240".
	 */
	private String buildQuery(List<Pair> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
        for (Pair pair : params) {
            if (pair.first == null || pair.second == null) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(pair.first.toString(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(pair.second.toString(), "UTF-8"));
        }
        return sb.toString();
	}
	
	/**
	 * Returns def only when the meta-data entry is absent or unreadable.
	 */
	private String getMetaDataOrDefault(String key, String def) {
		String value = getMetaData(key);
		return value == null ? def : value;
	}
	
	/**
	 * Any exception while reading application info is logged and yields null; non-string values
	 * come back through toString.
	 */
	private String getMetaData(String key) {
		Object value = null;
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				value = info.metaData.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value == null ? null : value.toString();
	}

}
