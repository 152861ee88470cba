/*
 * Checks what MainActivity does on opening after a login. It starts MyService, asks for both
 * storage permissions with its REQUEST_CODE, and puts a visible Dashboard in the contaitner frame.
 * Once the permissions are granted, a second screen asks for nothing.
 */
package com.rentelix.marinetracking.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;

import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.fragment.Dashboard;
import com.rentelix.marinetracking.utils.MyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTestCase {

    /**
     * Both permissions are requested together and in this order, which assertArrayEquals needs to
     * match.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void createStartsMyServiceAsksForStorageAndShowsDashboard() {
        login(DEVICE, KEY);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(MyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // getLastRequestedPermission is null when nothing was requested, which the last assertion
        // relies on.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_CODE, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.contaitner);
        assertTrue(shown instanceof Dashboard);
        // isShown holds only when the fragment's view and all of its parents are visible and
        // attached.
        assertTrue(shown.getView().isShown());

        // Once both are granted nothing is asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission());
    }
}
