/*
 * Stand-in for Google Play services' GoogleApiClient (Google sign-in is a sign-in service, not
 * rebuilt here): connects on the main looper, with the APIs it was built with, when Google Play
 * services are on the device, and fails with SERVICE_MISSING when they are not.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * connect posts a Play services availability check to the main looper; on success it sets the
 * connected flag that hasConnectedApi reads and calls each connection callback, and otherwise it
 * passes the status to each failure listener.
 */
public class GoogleApiClient {
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api, Object> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api, Object> apis = new LinkedHashMap<Api, Object>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return addApi(api, null);
        }

        public Builder addApi(Api api, Object options) {
            apis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    public void connect() {
        connect(SIGN_IN_MODE_OPTIONAL);
    }

    /**
     * Unlike the library, which ignores connect while already connected or connecting, this stub
     * reruns the check and the callbacks on every call.
     */
    public void connect(int signInMode) {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                if (status != ConnectionResult.SUCCESS) {
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(status));
                    }
                    return;
                }
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean hasConnectedApi(Api api) {
        return connected && apis.containsKey(api);
    }

    public ConnectionResult getConnectionResult(Api api) {
        return new ConnectionResult(hasConnectedApi(api) ? ConnectionResult.SUCCESS : ConnectionResult.API_UNAVAILABLE);
    }

    /** The options the client was built with for an API. */
    public Object getApiOptions(Api api) {
        return apis.get(api);
    }
}
