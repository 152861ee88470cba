/*
 * Drives the fish catch form, reached from the Dashboard, against the sync service. Its fish types
 * fill spnFishType, and a photo returned for the camera intent fills imgFish. A save sends the
 * catch and adds a row to the reloaded history list. Save checks the quantity, the quantity type
 * and the image in that order, so each case here fails at a different step. One test serves an
 * empty fish type list through fishTypes, and AppTestCase restores the request queue after the
 * test.
 */
package com.rentelix.marinetracking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentelix.marinetracking.Activity.MainActivity;
import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.BuildConfig;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.utils.SessionManager;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class AddFishCatchFragmentTest extends AppTestCase {

    /**
     * Set by open or by the test itself, and searched by view and spinner.
     */
    private MainActivity activity;

    /** Logs in, lets the Dashboard store the asset, then opens the form from its TvFishCatch. */
    private AddFishCatchFragment open() {
        SessionManager session = login(DEVICE, KEY);
        // setup creates, starts and resumes the screen, so the Dashboard begins loading straight
        // away.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for isAssetInfo ensures the asset's position is in the session before the form
        // reads it.
        await(session::isAssetInfo);
        activity.findViewById(R.id.TvFishCatch).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contaitner) instanceof AddFishCatchFragment);
        // The form is ready only once the fish types fill the spinner and the progress bar is
        // hidden.
        await(() -> spinner(R.id.spnFishType).getAdapter() != null && !view(R.id.progressbar).isShown());
        return (AddFishCatchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contaitner);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private Spinner spinner(int id) {
        return view(id);
    }

    private int rows() {
        ListView list = view(R.id.listview);
        // A list that has no adapter yet counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks imgFish and answers the camera with a thumbnail in "data", as a camera app does. */
    private Bitmap takePhoto() {
        view(R.id.imgFish).performClick();
        // getNextStartedActivityForResult takes the camera intent off the queue, so each takePhoto
        // needs its own click.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // receiveResult answers the camera intent found above, with the request code it was
        // started with.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return photo;
    }

    @Test
    public void savedCatchShowsInTheReloadedHistoryWithItsServerImage() throws Exception {
        AddFishCatchFragment fragment = open();
        Spinner types = spinner(R.id.spnFishType);
        // The seed data holds five fish types, with Pomfret first.
        assertEquals(5, types.getCount());
        assertEquals("Pomfret", types.getItemAtPosition(0));
        // The history may already hold rows from earlier saves, so the new row is looked up at
        // index before.
        int before = rows();

        Bitmap photo = takePhoto();
        assertEquals(photo, ((BitmapDrawable) ((ImageView) view(R.id.imgFish)).getDrawable()).getBitmap());
        // Index 3 is Tuna, the type the saved row shows later.
        types.setSelection(3);
        spinner(R.id.spnQtyType).setSelection(1);
        ((EditText) view(R.id.edtQty)).setText("12.5");
        // Idling runs the spinners' posted selection callbacks, so the form sees the new types
        // before save.
        shadowOf(activity.getMainLooper()).idle();
        view(R.id.btnSave).performClick();
        await(() -> ShadowToast.showedToast("Save Success"));
        // A successful save empties edtQty.
        assertEquals("", ((EditText) view(R.id.edtQty)).getText().toString());

        // Picasso logs the address of each request only while logging is on; the finally turns it
        // off again, since Picasso.with gives the same instance to later tests.
        Picasso.with(activity).setLoggingEnabled(true);
        try {
            await(() -> rows() == before + 1);
            ListView list = view(R.id.listview);
            View row = list.getAdapter().getView(before, null, list);
            assertEquals("Tuna", cell(row, R.id.tvFishType));
            assertEquals("12.5", cell(row, R.id.tvQty));
            // The asset's position comes from the session the Dashboard filled.
            assertEquals("21.1702,72.6311", cell(row, R.id.tvLocation));
            // The image path stored for the new row, joined onto IMAGEURL, is the address Picasso
            // should have logged.
            String image = BuildConfig.IMAGEURL + fragment.fishdatalist.get(before).getFishImage();
            assertTrue(ShadowLog.getLogsForTag("Picasso").stream().anyMatch(l -> l.msg.contains(image)));
            // Fetching the address directly shows the server holds a JPEG for the saved catch.
            HttpURLConnection c = (HttpURLConnection) new URL(image).openConnection();
            assertEquals(200, c.getResponseCode());
            assertEquals("image/jpeg", c.getContentType());
        } finally {
            Picasso.with(activity).setLoggingEnabled(false);
        }
    }

    @Test
    public void withNoFishTypeLoadedSaveAsksForOne() throws Exception {
        // The request queue is swapped before the screen opens, so the fish type list comes back
        // empty.
        fishTypes(new JSONArray());
        login(DEVICE, KEY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.TvFishCatch).performClick();
        // With no types the spinner never fills, so the test waits only for the progress bar to
        // exist and be hidden.
        await(() -> view(R.id.progressbar) != null && !view(R.id.progressbar).isShown());
        view(R.id.btnSave).performClick();
        // With no fish type to pick, save stops with this toast.
        assertEquals("Select Fish Type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveChecksTheFormInOrderAndClearResetsIt() {
        open();
        EditText qty = view(R.id.edtQty);
        int before = rows();

        view(R.id.btnSave).performClick();
        // An empty quantity is caught first, as an error on the field.
        assertEquals("Quantity is required", qty.getError().toString());

        qty.setText("3");
        view(R.id.btnSave).performClick();
        // With a quantity but the quantity type still at its first entry, save asks for a valid
        // type.
        assertEquals("Select valid Type", ShadowToast.getTextOfLatestToast());

        spinner(R.id.spnQtyType).setSelection(2);
        shadowOf(activity.getMainLooper()).idle();
        view(R.id.btnSave).performClick();
        // With a type picked but no photo, tvImageError is shown.
        assertTrue(view(R.id.tvImageError).isShown());

        view(R.id.btnClear).performClick();
        assertEquals("", qty.getText().toString());
        // btnClear empties the quantity and hides the image error again.
        assertEquals(View.GONE, view(R.id.tvImageError).getVisibility());

        // A quantity the server refuses: the failure toast, and nothing new in the history.
        takePhoto();
        qty.setText("0");
        view(R.id.btnSave).performClick();
        await(() -> ShadowToast.showedToast("save failed"));
        // The refused save adds no row to the history.
        assertEquals(before, rows());
    }
}
