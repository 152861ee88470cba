/*
 * Covers the event bottom sheet and sending SOS from three screens. main logs in and builds
 * MainActivity, and awaitEvents waits until the Dashboard holds events and one colour per
 * priority. serverEvents fetches the GetEvents reply over HTTP from the base URL in the
 * marinetracking.baseurl system property, and count counts matches in it. The tests therefore
 * compare the UI with the server's own data rather than with fixed numbers. confirmSos checks and
 * accepts the confirmation dialog, then waits for the reply dialog and returns its text.
 */
package com.rentelix.marinetracking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentelix.marinetracking.Activity.MainActivity;
import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.utils.AppConst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class EventsAndSosTest extends AppTestCase {

    // The seed's GetColors, indexed by priority
    private static final int[] PRIORITY_COLOR = {Color.rgb(220, 20, 20), Color.rgb(240, 120, 0),
            Color.rgb(200, 170, 0), Color.rgb(0, 140, 60), Color.rgb(30, 90, 190)};

    private static MainActivity main(String devId, String key) {
        login(devId, key);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for the Dashboard's events and colours. */
    private static void awaitEvents(MainActivity activity) {
        Dashboard dashboard = (Dashboard) activity.getSupportFragmentManager().findFragmentById(R.id.contaitner);
        await(() -> !dashboard.eventlist.isEmpty() && dashboard.colorlist.size() == PRIORITY_COLOR.length);
    }

    /** The device's events as the stand-in answers GetEvents. */
    static String serverEvents(String devId) throws Exception {
        URL url = new URL(System.getProperty("marinetracking.baseurl") + "GetEvents?DevID=" + devId + "&ID=0&OnlyIncidents=false");
        try (InputStream in = url.openStream()) {
            // The whole reply is read and decoded as UTF-8; try-with-resources closes the stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static int count(String text, String part) {
        // split with limit −1 keeps trailing empty pieces, so pieces minus one is the match count:
        // "aXbX" split on "X" gives ["a","b",""], a count of 2. The part is a regular expression,
        // and the tags passed here have no special characters.
        return text.split(part, -1).length - 1;
    }

    /** Confirms the SOS dialog and returns the reply dialog's message. */
    static String confirmSos() {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you Sure want to send SOS message?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest dialog becomes the reply once the SOS request returns, which is when tvMsg
        // can be found.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString();
    }

    @Test
    public void eventSheetListsTheDeviceEventsInTheirPriorityColours() throws Exception {
        MainActivity activity = main(DEVICE, KEY);
        awaitEvents(activity);
        activity.findViewById(R.id.TvEvent).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        ListView list = sheet.findViewById(R.id.listviewEvent);
        // The sheet must show one row per xEvents element in the server's reply.
        assertEquals(count(serverEvents(DEVICE), "<xEvents>"), list.getAdapter().getCount());
        boolean overspeed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView priority = row.findViewById(R.id.tvPriority);
            TextView type = row.findViewById(R.id.tvEventType);
            // The priority text is used as an index, so a priority outside 0 to 4 would throw
            // here.
            int colour = PRIORITY_COLOR[Integer.parseInt(priority.getText().toString())];
            assertEquals(colour, priority.getCurrentTextColor());
            assertEquals(colour, type.getCurrentTextColor());
            // At least one Overspeed event with priority 2 must be listed.
            overspeed |= type.getText().toString().equals("Overspeed") && priority.getText().toString().equals("2");
        }
        assertTrue(overspeed);
    }

    @Test
    public void offlineTheEventButtonShowsTheSnackbarButTheMapIconStillOpensTheSheet() {
        MainActivity activity = main(DEVICE, KEY);
        awaitEvents(activity);
        Dialog before = ShadowDialog.getLatestDialog();
        // isConnected is a shared static, put back in finally so later tests run connected.
        AppConst.isConnected = false;
        try {
            activity.findViewById(R.id.TvEvent).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Please check your internet connection!", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
            // The same dialog reference is still latest, so the offline click opened no sheet.
            assertTrue(ShadowDialog.getLatestDialog() == before);

            activity.findViewById(R.id.imgEvent).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        } finally {
            AppConst.isConnected = true;
        }
    }

    @Test
    public void sosFromTheDashboardMenuReachesTheServer() throws Exception {
        MainActivity activity = main(DEVICE, KEY);
        // The count is taken before the send, so the check holds however many SOS events earlier
        // tests added.
        int before = count(serverEvents(DEVICE), "<EventType>SOS</EventType>");

        shadowOf(activity).clickMenuItem(R.id.action_sos);
        assertEquals("SOS Send Success", confirmSos());
        assertEquals(before + 1, count(serverEvents(DEVICE), "<EventType>SOS</EventType>"));
    }

    @Test
    public void sosFromTheEmailScreenIsSent() throws Exception {
        MainActivity activity = main(DEVICE, KEY);
        activity.findViewById(R.id.TvEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contaitner) instanceof SendEmailFragment);
        int before = count(serverEvents(DEVICE), "<EventType>SOS</EventType>");

        shadowOf(activity).clickMenuItem(R.id.action_sos);
        assertEquals("SOS Send Success", confirmSos());
        assertEquals(before + 1, count(serverEvents(DEVICE), "<EventType>SOS</EventType>"));
    }

    @Test
    public void sosForAnUnknownDeviceShowsTheFailure() throws Exception {
        MainActivity activity = main("MT9999", "NONE");
        // This moves to MonitorMapViewFragment, so the SOS menu is used from a third screen.
        activity.findViewById(R.id.imgZoomInMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contaitner) instanceof MonitorMapViewFragment);

        shadowOf(activity).clickMenuItem(R.id.action_sos);
        // MT9999 is not a known device, so the reply dialog reports failure.
        assertEquals("SOS Send Failed", confirmSos());
    }
}
