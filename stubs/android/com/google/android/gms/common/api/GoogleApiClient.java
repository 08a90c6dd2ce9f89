/*
 * Stand-in for Play services' GoogleApiClient (com.google.android.gms:play-services-base): under
 * Robolectric the real one never connects. This one needs no Play services, so connect() connects
 * at once and calls onConnected; it never fails, so the failure listeners are not called.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Context context, List<Api> apis, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.apis = apis;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }

    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        // Here onConnected runs on the calling thread before connect() returns. The library's
        // connect() returns at once and delivers onConnected later on the main thread.
        for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
            callback.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis, callbacks);
        }
    }
}
