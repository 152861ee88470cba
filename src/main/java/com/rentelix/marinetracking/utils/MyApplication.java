package com.rentelix.marinetracking.utils;

import android.app.Application;

/**
 * The manifest's application class. It keeps itself as a singleton so screens can set the
 * connectivity listener through it.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Replaces the one listener that ConnectivityReceiver tells about network changes.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
