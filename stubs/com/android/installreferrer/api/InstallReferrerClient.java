/*
 * Stand-in for the Play Install Referrer library. No store is here: it answers as the store does
 * for an install that came from no campaign (organic referrer, no click), with the app's own
 * install time from the PackageManager.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

public class InstallReferrerClient {
    private final Context context;
    private boolean connected;

    private InstallReferrerClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(InstallReferrerStateListener listener) {
        // Connects at once and calls the listener before returning, on the calling thread; the
        // library binds to the Play Store service and answers later.
        connected = true;
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        long installTime;
        try {
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RemoteException(e.getMessage());
        }
        return new ReferrerDetails("utm_source=google-play&utm_medium=organic", 0, installTime / 1000);
    }

    public void endConnection() {
        connected = false;
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    public static class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
    }
}
