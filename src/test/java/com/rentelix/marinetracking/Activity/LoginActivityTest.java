package com.rentelix.marinetracking.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.utils.MyServiceBC;
import com.rentelix.marinetracking.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestCase {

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
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyServiceBC.class.getName(), service.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void knownDeviceLogsInAndOpensMain() {
        LoginActivity activity = submit(DEVICE, KEY);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SessionManager session = new SessionManager(activity);
        assertTrue(session.isLoggedIn());
        assertEquals(DEVICE, session.getUserDetails().get("devId"));
    }

    @Test
    public void wrongPairShowsTheMessage() {
        LoginActivity activity = submit(DEVICE, "WRONG");
        TextView tv1 = activity.findViewById(R.id.tv1);
        await(() -> tv1.getText().toString().equals("Invaild Device Id or Activation Key"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
