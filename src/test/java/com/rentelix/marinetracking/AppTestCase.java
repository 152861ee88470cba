package com.rentelix.marinetracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.rentelix.marinetracking.utils.ApiRequest;
import com.rentelix.marinetracking.utils.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import host.Launch;
import syncservice.SyncService;

/**
 * Runs a test under Robolectric against the SyncService stand-in, which listens on a free loopback
 * port for the whole run. Seed devices: MT1001 / A7K2-93QX (with a route), MT1002 / Q4M8-51ZD,
 * MT1003 / Z9P3-66LW (one event, a fractional heading).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String DEVICE = "MT1001";
    protected static final String KEY = "A7K2-93QX";

    private static Object appQueue;
    private static boolean queueSwapped;

    @BeforeClass
    public static void startService() throws Exception {
        Launch.startService();
    }

    /** The field that holds the app's one Volley queue. */
    protected static Field queueField() throws Exception {
        Field field = ApiRequest.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        return field;
    }

    /**
     * Until the test ends, the app's requests go to a second stand-in, started on the seed with
     * these fish types in place of its own.
     */
    protected static void fishTypes(JSONArray types) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SyncService.DEFAULT_SEED)), StandardCharsets.UTF_8));
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, seed.put("fishTypes", types).toString().getBytes(StandardCharsets.UTF_8));
        String other = SyncService.start(0, file).baseUrl();
        appQueue = queueField().get(null);
        queueSwapped = true;
        queueField().set(null, Volley.newRequestQueue(RuntimeEnvironment.getApplication(),
                new HurlStack(url -> url.replace(BuildConfig.BASEURL, other))));
    }

    @After
    public void restoreQueue() throws Exception {
        if (queueSwapped) {
            queueSwapped = false;
            queueField().set(null, appQueue);
        }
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
