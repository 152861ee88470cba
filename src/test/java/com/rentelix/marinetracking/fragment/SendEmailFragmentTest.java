/*
 * Tests the e-mail form that the Dashboard's TvEmail icon opens: the order in which To, Subject
 * and Message are checked, the send that posts the mail and logs the reply, and the three ways
 * back to the Dashboard. The helpers find EditTexts by id inside the fragment's own view. shown
 * idles the main looper before reading the container so clicked navigation has taken effect.
 */
package com.rentelix.marinetracking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;

import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.Activity.MainActivity;
import com.rentelix.marinetracking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SendEmailFragmentTest extends AppTestCase {

    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contaitner);
    }

    /** Taps the Dashboard's e-mail icon and returns the screen it opens. */
    private static SendEmailFragment openEmail(MainActivity activity) {
        activity.findViewById(R.id.TvEmail).performClick();
        Fragment f = shown(activity);
        assertTrue(f instanceof SendEmailFragment);
        return (SendEmailFragment) f;
    }

    /**
     * Gives null when the field has no error set, so assertNull on it means that field was not
     * flagged.
     */
    private static String error(SendEmailFragment f, int id) {
        CharSequence e = ((EditText) f.getView().findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static void type(SendEmailFragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    @Test
    public void checksToSubjectMessageInOrderThenPostsTheMail() {
        login(DEVICE, KEY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SendEmailFragment f = openEmail(activity);

        // Blank (or spaces only) fields stop the send at the first one, in form order
        type(f, R.id.edtTo, "  ");
        f.getView().findViewById(R.id.btnSendEmail).performClick();
        assertEquals("To is required", error(f, R.id.edtTo));
        // No Subject error while To is blank shows that validation stops at the first failing
        // field.
        assertNull(error(f, R.id.edtSubject));
        type(f, R.id.edtTo, "harbour@example.com");
        f.getView().findViewById(R.id.btnSendEmail).performClick();
        assertEquals("Subject is required", error(f, R.id.edtSubject));
        assertNull(error(f, R.id.edtMessage));
        type(f, R.id.edtSubject, "Catch report");
        f.getView().findViewById(R.id.btnSendEmail).performClick();
        assertEquals("Message is required", error(f, R.id.edtMessage));

        // The stand-in answers true only once it has put the mail in its outbox; the app logs the reply
        type(f, R.id.edtMessage, "200 kg of pomfret");
        f.getView().findViewById(R.id.btnSendEmail).performClick();
        // After the first log appears, idling runs any remaining main-thread work, so a second log
        // line or a toast would show up in the checks that follow.
        await(() -> !ShadowLog.getLogsForTag("---json data").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("---json data").size());
        String reply = ShadowLog.getLogsForTag("---json data").get(0).msg;
        // The logged reply must carry "content" set to "true", the JSON form of the server's
        // answer to the send.
        assertTrue(reply, reply.contains("\"content\":\"true\""));
        assertNull(ShadowToast.getLatestToast());
        // The To field keeps its text after a successful send; the form is not cleared.
        assertEquals("harbour@example.com", ((EditText) f.getView().findViewById(R.id.edtTo)).getText().toString());
    }

    @Test
    public void cancelToolbarArrowAndBackReturnToDashboard() {
        login(DEVICE, KEY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        openEmail(activity).getView().findViewById(R.id.btnCancel).performClick();
        assertTrue(shown(activity) instanceof Dashboard);

        Toolbar toolbar = openEmail(activity).getView().findViewById(R.id.toolbar);
        // The navigation arrow has no id, so every ImageButton child of the toolbar is clicked to
        // reach it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(shown(activity) instanceof Dashboard);

        openEmail(activity);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(activity) instanceof Dashboard);
        assertTrue(shown(activity).getView().isShown());
        // After back, no entries remain on the back stack and the activity is not finishing.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
    }
}
