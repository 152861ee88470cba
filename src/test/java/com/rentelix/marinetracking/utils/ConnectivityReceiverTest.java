/*
 * Checks that while a MyServiceBC instance exists, connectivity broadcasts update
 * AppConst.isConnected through the listener that LoginActivity registers, and that once the
 * service is destroyed they no longer do. network sets the active NetworkInfo on the
 * ConnectivityManager shadow, broadcasts CONNECTIVITY_ACTION and idles the main looper so the
 * receiver has run before the asserts. The @After method sets the static flag back to true for
 * later tests.
 */
package com.rentelix.marinetracking.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.rentelix.marinetracking.Activity.LoginActivity;
import com.rentelix.marinetracking.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ConnectivityReceiverTest extends AppTestCase {

    @After
    public void reconnect() {
        AppConst.isConnected = true;
    }

    /** Sets the network state and broadcasts the change, as the system does. */
    private static void network(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Idling after the broadcast delivers it to the receivers on the main looper before
        // network returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesReachTheListenerOnlyWhileMyServiceBCRuns() {
        // The service stays created until the destroy call below, which splits the test into its
        // listening and non-listening halves.
        ServiceController<MyServiceBC> service = Robolectric.buildService(MyServiceBC.class).create();
        // The login screen sets itself as the listener in onResume
        Robolectric.setupActivity(LoginActivity.class);
        assertTrue(AppConst.isConnected);
        network(false);
        assertFalse(AppConst.isConnected);
        network(true);
        assertTrue(AppConst.isConnected);

        service.destroy();
        network(false);
        // The flag stays true after the disconnect broadcast, because with the service destroyed
        // the change does not reach the listener.
        assertTrue(AppConst.isConnected);
    }
}
