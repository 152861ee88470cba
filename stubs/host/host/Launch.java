// Stand-in for the phone: starts the SyncService stand-in on a free loopback port, points the app's
// two URL settings at it, then has Robolectric (the host here) launch the activity that the
// manifest names as the launcher, as a phone would, and prints the texts that screen shows.
package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syncservice.SyncService;

public class Launch {

    /** Starts the SyncService stand-in once per JVM and points BuildConfig's settings at it. */
    public static void startService() throws Exception {
        if (System.getProperty("marinetracking.baseurl") == null) {
            SyncService service = SyncService.start(0);
            System.setProperty("marinetracking.baseurl", service.baseUrl());
            System.setProperty("marinetracking.imageurl", service.imageUrl());
        }
    }

    public static void main(String[] args) throws Exception {
        startService();
        System.out.println("SyncService stand-in: " + System.getProperty("marinetracking.baseurl"));
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        @Test
        public void launch() throws Exception {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.rentelix.marinetracking");
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
                System.out.println(view.getClass().getSimpleName() + " " + id + ": " + text.getText()
                        + (text.getHint() != null ? " (hint: " + text.getHint() + ")" : ""));
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
