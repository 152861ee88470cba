/*
 * Drives the login screen under Robolectric against the sync service that AppTestCase starts, and
 * checks each outcome of a submit. A known pair stores the session and opens MainActivity, and a
 * wrong pair shows the server's refusal in tv1. Blank fields or no network stop the login before
 * any request goes out. A stored session skips the form altogether. Replies come back on other
 * threads, so the tests that need the server loop through await until the screen shows the answer.
 */
package com.rentelix.marinetracking.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.utils.AppConst;
import com.rentelix.marinetracking.utils.MyServiceBC;
import com.rentelix.marinetracking.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestCase {

    /**
     * Opens a fresh login screen, types both fields and clicks login, then returns at once; a
     * caller that needs the server's reply must wait for it with await.
     */
    private LoginActivity submit(String devId, String key) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.edtDeviceid)).setText(devId);
        ((EditText) activity.findViewById(R.id.edtKey)).setText(key);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void startShowsTheFormAndStartsTheConnectivityService() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(activity.findViewById(R.id.btnLogin).isShown());
        // getNextStartedService takes the intent off the queue, so the first service started on
        // opening must be MyServiceBC.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyServiceBC.class.getName(), service.getComponent().getClassName());
        // Opening the screen without a stored session starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void knownDeviceLogsInAndOpensMain() {
        LoginActivity activity = submit(DEVICE, KEY);
        // peekNextStartedActivity leaves the intent queued, so the assertion below can still take
        // it with getNextStartedActivity.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A new SessionManager reads the same preference file, so it sees what the login screen
        // committed.
        SessionManager session = new SessionManager(activity);
        assertTrue(session.isLoggedIn());
        assertEquals(DEVICE, session.getUserDetails().get("devId"));
    }

    @Test
    public void wrongPairShowsTheMessage() {
        LoginActivity activity = submit(DEVICE, "WRONG");
        TextView tv1 = activity.findViewById(R.id.tv1);
        // The wait ends only once the refusal is on screen, so the null check below sees the state
        // after the reply, not before it.
        await(() -> tv1.getText().toString().equals("Invaild Device Id or Activation Key"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedSessionGoesStraightOnToMain() {
        // The session is stored before the screen opens, as an earlier login would leave it.
        login(DEVICE, KEY);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent names LoginActivity, so this is the screen the app starts on.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // With a stored session, setup alone starts MainActivity and finishes the login screen,
        // with no wait on the server.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldOrOfflineShowsItsMessageAndSendsNothing() {
        // The noId form has a blank device id and an empty key, yet only edtDeviceid carries an
        // error, as the asserts below check; a single space counts as blank.
        LoginActivity noId = submit(" ", "");
        LoginActivity noKey = submit(DEVICE, " ");
        // Offline when the screen opens: onCreate reads the state into AppConst.isConnected
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the next screen find no connection when it is created;
        // the saved network is put back right after, so later submits reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity offline = submit(DEVICE, KEY);
        shadowOf(cm).setActiveNetworkInfo(network);
        // A wrong pair sent after them is answered; had they been sent, their replies would be in too
        LoginActivity control = submit(DEVICE, "WRONG");
        await(() -> ((TextView) control.findViewById(R.id.tv1)).getText().toString().startsWith("Invaild"));
        // AppConst.isConnected is shared, so the control screen's onCreate has set it back to
        // true.
        assertTrue(AppConst.isConnected);

        assertEquals("Device Id is required", ((EditText) noId.findViewById(R.id.edtDeviceid)).getError().toString());
        assertNull(((EditText) noId.findViewById(R.id.edtKey)).getError());
        assertEquals("Activation key is required", ((EditText) noKey.findViewById(R.id.edtKey)).getError().toString());
        // The offline screen reports through a Snackbar, found by the design library's
        // snackbar_text id.
        assertEquals("Please check your internet connection!",
                ((TextView) offline.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // Neither blank form shows the server's refusal in tv1, so neither was sent.
        for (LoginActivity activity : new LoginActivity[]{noId, noKey}) {
            assertFalse(((TextView) activity.findViewById(R.id.tv1)).getText().toString().startsWith("Invaild"));
        }
        // The offline screen neither opened MainActivity nor stored a login.
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertFalse(new SessionManager(offline).isLoggedIn());
    }
}
