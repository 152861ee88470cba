/*
 * Hosts the main landscape screen. On creation it starts MyService and, on API 23 and above, asks
 * for external storage read and write permission if either is missing. It then puts a Dashboard
 * fragment in the container. Pressing back stops MyServiceBC, which LoginActivity starts, before
 * the default back handling runs. Permission results are only logged, so the screen loads the same
 * way whether they are granted or denied.
 */
package com.rentelix.marinetracking.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;

import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.fragment.Dashboard;
import com.rentelix.marinetracking.utils.CustomTypefaceSpan;
import com.rentelix.marinetracking.utils.MyService;
import com.rentelix.marinetracking.utils.MyServiceBC;

public class MainActivity extends AppCompatActivity {

    /**
     * Links requestPermission to the matching case in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE=23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.app_bar_main);

        Intent intent = new Intent(MainActivity.this, MyService.class);
        startService(intent);

        // Runtime permission requests exist only from API 23 (M); earlier versions grant
        // permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkPermission()) {
                Log.d("--- Permission","All Permissions Granted Successfully");
            } else {
                requestPermission();
            }
        }

        // Runs on every onCreate, so a recreated activity also gets a new Dashboard.
        replaceFagment(new Dashboard());

    }

    /**
     * Swaps whatever fragment is in the container for fr. The transaction is not added to the back
     * stack, so back leaves the activity rather than restoring the previous fragment.
     */
    public void replaceFagment(Fragment fr) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contaitner, fr);
        ft.commit();
    }

    /**
     * Rebuilds the item title as a span over its full length that uses the bundled font.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Fabrica.otf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainActivity.this, MyServiceBC.class);
        stopService(intent);
        super.onBackPressed();
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // True only when both are granted; if either is missing, both are requested together.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0) {

                    // Results follow the order of the requested array: index 0 is read and index 1
                    // is write.
                    boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (readPermission && writePermission) {
                        Log.d("--- permission"," Permission Granted");
                    } else {
                        Log.d("--- permission"," Permission Denied");
                    }
                }
                break;
        }
    }
}
