/*
 * Stand-in for Play services' GoogleApiClient (com.google.android.gms.common.api; the Play
 * services SDK is not on Maven Central, and sign-in is not rebuilt): a client that keeps the
 * context and the APIs it was built with and never connects to a service.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final Context context;
    private final Map<Api<?>, Object> apis;
    private FragmentActivity autoManaged;

    GoogleApiClient(Context context, Map<Api<?>, Object> apis, FragmentActivity autoManaged) {
        this.context = context;
        this.apis = apis;
        this.autoManaged = autoManaged;
    }

    /** Stand-in only: the context the client was built with. */
    public Context getContext() {
        return context;
    }

    public void disconnect() {
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (autoManaged != activity) {
            throw new IllegalStateException("Not managed by this activity");
        }
        autoManaged = null;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private FragmentActivity autoManaged;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity,
                OnConnectionFailedListener listener) {
            autoManaged = activity;
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalArgumentException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(context, apis, autoManaged);
        }
    }
}
