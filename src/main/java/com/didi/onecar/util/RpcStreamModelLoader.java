/*
 * Glide stream loader that fetches GlideUrl models through an HTTPS RPC client. The constructor
 * builds one client that every fetcher shares. Each fetcher sends the URL and its headers, blocks
 * for the response, and returns the body wrapped with its declared length. Glide calls loadData
 * and then cleanup, which closes the stream and the entity.
 */
package com.didi.onecar.util;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class RpcStreamModelLoader implements StreamModelLoader {

	private HttpRpcClient rpcClient;

	/**
	 * Captured once when the class loads, from HttpsURLConnection's default at that moment.
	 */
	private static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * A TLS context with null key managers, so no client certificate is sent. If the context can't
	 * be created, the trace is printed and null is returned.
	 */
	private SSLSocketFactory createSslSocketFactory() {
		SSLSocketFactory ssfFactory = null;

		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// null trust managers keep the platform's default certificate checks
			sc.init(null, null, new SecureRandom());
			ssfFactory = sc.getSocketFactory();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return ssfFactory;
	}

	public RpcStreamModelLoader(Context context) {
		initClient(context);
	}

	private void initClient(Context context) {
		RpcServiceFactory factory = new RpcServiceFactory(context);
		rpcClient = (HttpRpcClient) factory.getRpcClient("https");
		// The https client is rebuilt with the custom socket factory and hostname verifier, and
		// the rebuilt client replaces the first.
		rpcClient = rpcClient.newBuilder().setSSLSocketFactory(createSslSocketFactory()).setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER).build();
	}

	@Override
	public DataFetcher getResourceFetcher(Object model, int width, int height) {
		// The model must be a GlideUrl, or the cast throws ClassCastException; width and height
		// are ignored.
		return createFetcher((GlideUrl) model, width, height);
	}

	public DataFetcher<InputStream> createFetcher(GlideUrl glideUrl, int width, int height) {
		return new RpcDataFetcher(rpcClient, glideUrl);
	}

	static class RpcDataFetcher implements DataFetcher {
		private final HttpRpcClient client;
		private final GlideUrl url;
		private HttpEntity entity;
		private InputStream stream;

		@Override
		public String getId() {
			return url.getCacheKey();
		}

		@Override
		public Object loadData(Priority priority) throws Exception {
			return fetchStream(priority);
		}

		RpcDataFetcher(HttpRpcClient client, GlideUrl url) {
			this.client = client;
			this.url = url;
		}

		public InputStream fetchStream(Priority priority) throws Exception {
			HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder();
			builder.setUrl(url.toStringUrl());
			for (Map.Entry<String, String> entry : url.getHeaders().entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
			HttpRpcRequest request = builder.build();
			HttpRpcResponse response = client.newRpc(request).execute();
			// The entity is stored before the success check so cleanup can close it even when the
			// request fails.
			entity = response.getEntity();
			if (response.isSuccessful()) {
				long contentLength = entity.getContentLength();
				// The body is wrapped with its declared length, so Glide can tell a truncated body
				// from a complete one.
				stream = ContentLengthInputStream.obtain(entity.getContent(),
						contentLength);
			} else {
				throw new IOException("Request failed with code: " + response.getStatus());
			}
			return stream;
		}

		@Override
		public void cleanup() {
			// Closes the stream and then the entity. Each is null-checked because loadData may
			// fail before assigning it, and IOExceptions are swallowed so cleanup never throws.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			if (entity != null) {
				try {
					entity.close();
				} catch (IOException e) {
				}
			}
		}

		@Override
		public void cancel() {
			// do nothing
		}
	}
}
