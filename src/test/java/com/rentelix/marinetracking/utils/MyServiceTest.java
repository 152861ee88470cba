/*
 * Tests the event poll: MyService's repeated GetEvents poll and Dashboard.eventcallback compare
 * the server's event count with the count stored in SessionManager, play the notification sound on
 * a change and store the new count. Before each test the shadow media player is given a 500 ms
 * sound for the default notification URI, so players created for it can play and complete.
 * AppConst.firsttime is saved before and restored after each test, since both tests set it.
 * counter is attached to the app's Volley queue only while one poll is being counted.
 */
package com.rentelix.marinetracking.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.fragment.Dashboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

public class MyServiceTest extends AppTestCase {

    private static final String DEV = "MT1002";
    private final AtomicInteger answered = new AtomicInteger();
    // Counts the answered polls of DEV
    private final RequestQueue.RequestFinishedListener<Object> counter = request -> {
        try {
            if (request.getUrl().endsWith("GetEvents") && new String(request.getBody(), StandardCharsets.UTF_8).contains("DevID=" + DEV)) {
                answered.incrementAndGet();
            }
        } catch (AuthFailureError e) {
            throw new AssertionError(e);
        }
    };
    private int firsttime;

    @Before
    public void notificationSound() {
        firsttime = AppConst.firsttime;
        Context app = RuntimeEnvironment.getApplication();
        // The host's media player plays the default notification sound for half a second
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void restore() {
        AppConst.firsttime = firsttime;
    }

    /** The app's one Volley queue, to tell when a poll has been answered. */
    private static RequestQueue queue() throws Exception {
        // The field is static, so it is read with a null receiver.
        return (RequestQueue) queueField().get(null);
    }

    private static int serverEventCount() throws Exception {
        // Reads the server directly and counts "<xEvents>" by splitting with limit -1, which keeps
        // trailing empty pieces: "a<xEvents>b<xEvents>" splits into 3 pieces, giving 2.
        URL url = new URL(System.getProperty("marinetracking.baseurl") + "GetEvents?DevID=" + DEV + "&ID=0&OnlyIncidents=false");
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("<xEvents>", -1).length - 1;
        }
    }

    private static ShadowMediaPlayer.State state(MediaPlayer mp) {
        return shadowOf(mp).getState();
    }

    @Test
    public void pollRingsOnAChangedCountAndStoresItButNotAgainWhenUnchanged() throws Exception {
        AppConst.firsttime = 1;
        SessionManager session = login(DEV, "Q4M8-51ZD");
        // A stored count of 0 makes any positive server count a change.
        session.createEventLength(0);
        MyService service = Robolectric.buildService(MyService.class).create().get();
        int count = serverEventCount();
        assertTrue(count > 0);

        // Advancing the main looper clock by 30 seconds runs the delayed work posted within that
        // span, including the service's poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> session.getEventLength() == count);
        assertTrue(service.mp.isPlaying());

        // The listener is added only after the first poll has been stored, so only the next poll
        // is counted.
        queue().addRequestFinishedListener(counter);
        // The sound ends; the next poll finds the same count
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Thirty seconds far exceeds the 500 ms sound, so playback has completed.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, state(service.mp));
        await(() -> answered.get() == 1);
        queue().removeRequestFinishedListener(counter);
        // The player is still completed after the second poll was answered, so the unchanged count
        // did not start the sound again.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, state(service.mp));
        assertEquals(count, session.getEventLength());
    }

    @Test
    public void theFirstChangedCountRingsAndIsStoredEvenForOneEvent() {
        // firsttime starts at 0 here; the callback sets it to 1, as the last assert checks.
        AppConst.firsttime = 0;
        // MT1003 has a single event
        SessionManager session = login("MT1003", "Z9P3-66LW");
        session.createEventLength(0);
        Context app = RuntimeEnvironment.getApplication();
        MediaPlayer mp = MediaPlayer.create(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The callback is called directly with a player made for the notification URI, so no
        // service or timer is involved.
        new Dashboard().eventcallback(app, "MT1003", mp, session);
        await(mp::isPlaying);
        assertEquals(1, session.getEventLength());
        assertEquals(1, AppConst.firsttime);
    }
}
