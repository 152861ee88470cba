/*
 * Checks that clicking btnRegister opens MainActivity and finishes the register screen, with no
 * wait on a server.
 */
package com.rentelix.marinetracking.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends AppTestCase {

    @Test
    public void registerOpensMainAndCloses() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        // performClick runs the click listener at once, so the started intent is queued before the
        // next line reads it.
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
