/*
 * Drives the chat screen under Robolectric. It logs in as MT1002, opens MainActivity, clicks the
 * chat entry and reads the bubbles through the ListView's adapter. Two helpers build a row on
 * demand and read either its horizontal gravity or its message text, so the checks don't depend on
 * rows being laid out on screen. The test then checks the seeded messages, the blank-input error
 * and a send-and-reload round trip, in that order. The send step compares the row count with the
 * one left by the earlier steps.
 */
package com.rentelix.marinetracking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.Activity.MainActivity;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.model.EventItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChatFragmentTest extends AppTestCase {

    /** The side a row's bubble sits on: Gravity.START (left_chat_item) or Gravity.END (right_chat_item). */
    private static int side(ListView list, int position) {
        // getView with a null convertView inflates a fresh row on each call, so the check never
        // sees a row recycled from another position.
        LinearLayout row = (LinearLayout) list.getAdapter().getView(position, null, list);
        // The mask drops the vertical bits and keeps START or END rather than LEFT or RIGHT, so a
        // row with START|CENTER_VERTICAL reduces to START.
        return row.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    private static String text(ListView list, int position) {
        // Left and right rows are both read through tvRightMsg, so that id must exist in each
        // bubble layout.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvRightMsg)).getText().toString();
    }

    @Test
    public void tvChatShowsTheMessagesInBubblesAndSendsATypedOne() {
        login("MT1002", "Q4M8-51ZD");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.TvChat).performClick();
        // Idling the main looper runs the pending fragment transaction, so the container holds the
        // chat fragment when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.contaitner);
        assertTrue(f instanceof ChatFragment);
        ListView list = f.getView().findViewById(R.id.listviewChat);
        ListAdapter adapter = list.getAdapter();
        // The list fills asynchronously; two rows cover the two seeded shore messages checked
        // next.
        await(() -> adapter.getCount() >= 2);

        // The seed's messages from shore, in their order, on the left
        assertEquals("Fuel subsidy forms are ready at the office", text(list, 0));
        assertEquals("Keep the tracker powered while at sea", text(list, 1));
        assertEquals("2024-05-01 16:00:00",
                ((TextView) adapter.getView(0, null, list).findViewById(R.id.tvDateTime)).getText().toString());
        assertTrue(((EventItem) adapter.getItem(0)).isMsgLeft());
        assertEquals(Gravity.START, side(list, 0));

        // An empty message gets its field error and is not sent
        EditText edt = f.getView().findViewById(R.id.edtMessage);
        // The input holds only spaces, and the assertion expects the same error as for an empty
        // field, so blank input counts as empty.
        edt.setText("   ");
        f.getView().findViewById(R.id.btnSend).performClick();
        assertEquals("Message is required", edt.getError().toString());

        // A typed message is sent, the list reloads and it shows on the right
        int before = adapter.getCount();
        // The nanoTime suffix makes this run's text unique, so matching the last row proves it
        // came from this send.
        String message = "Returning to port " + System.nanoTime();
        edt.setText(message);
        f.getView().findViewById(R.id.btnSend).performClick();
        // This waits for the reload after sending, and the next line then requires exactly one new
        // row.
        await(() -> adapter.getCount() > before);
        int last = adapter.getCount() - 1;
        assertEquals(before + 1, adapter.getCount());
        assertEquals(message, text(list, last));
        assertFalse(((EventItem) adapter.getItem(last)).isMsgLeft());
        assertEquals(Gravity.END, side(list, last));
        // The input must be cleared after a successful send, and no toast may have been shown.
        assertEquals("", edt.getText().toString());
        assertNull(ShadowToast.getLatestToast());
    }
}
