package com.rentelix.marinetracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentelix.marinetracking.utils.SessionManager;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import host.Launch;

/**
 * Runs a test under Robolectric against the SyncService stand-in, which listens on a free loopback
 * port for the whole run. Seed devices: MT1001 / A7K2-93QX (with a route), MT1002 / Q4M8-51ZD.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String DEVICE = "MT1001";
    protected static final String KEY = "A7K2-93QX";

    @BeforeClass
    public static void startService() throws Exception {
        Launch.startService();
    }

    /** Runs the main looper until done holds, as replies from the service arrive on other threads. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static SessionManager login(String devId, String key) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession(devId, key);
        return session;
    }
}
