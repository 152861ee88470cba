/*
 * Tests the fish-transfer form on MT1002. stock posts a catch straight through ApiRequest, so the
 * quantity available to transfer is known. open logs in and waits for the asset in the session
 * before opening the form. It then waits for the asset and fish-type spinners to get adapters and
 * the progress bar to hide. save fills the form, answers the camera request with a 16×16 bitmap,
 * saves and returns the new history row from the list adapter. The view and spinner helpers look
 * ids up in the whole activity, which holds the fragment's views.
 */
package com.rentelix.marinetracking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentelix.marinetracking.Activity.MainActivity;
import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.BuildConfig;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.utils.ApiRequest;
import com.rentelix.marinetracking.utils.AppConst;
import com.rentelix.marinetracking.utils.SessionManager;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on MT1002, whose stock only these tests change: each test catches one fish type of its own
 * first, so the stock before its transfer is known.
 */
public class FishTransferFragmentTest extends AppTestCase {

    /**
     * Set by open or by the test itself, and read by every helper.
     */
    private MainActivity activity;

    /** Saves a catch of one fish type for MT1002, as the catch form does. */
    private static void stock(String typeId, String qty) throws Exception {
        JSONObject c = new JSONObject().put("TType", "FishCatch").put("FType", typeId).put("Quantity", qty)
                .put("UOM", "KG(s)").put("Latitude", "20.812").put("Longitude", "72.553").put("FishImage", "AQID");
        JSONObject params = new JSONObject().put("DevID", "MT1002").put("trans", new JSONArray().put(c));
        // A one-element array lets the callback lambda store the reply, and await polls until it
        // is set.
        String[] reply = new String[1];
        new ApiRequest().SaveFishCatch(RuntimeEnvironment.getApplication(), 1,
                BuildConfig.BASEURL + AppConst.SaveFishCatchUrl, params, r -> reply[0] = r);
        await(() -> reply[0] != null);
        // The reply is the failure message, so a rejected save shows what the server answered.
        assertTrue(reply[0], reply[0].contains("Success"));
    }

    /** Logs in as MT1002, lets the Dashboard store the asset, then opens the form from TvFishTransfer. */
    private void open() {
        SessionManager session = login("MT1002", "Q4M8-51ZD");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Dashboard stores the asset in the session after its reply, so this waits for that
        // before opening the form.
        await(session::isAssetInfo);
        activity.findViewById(R.id.TvFishTransfer).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contaitner) instanceof FishTransferFragment);
        // A hidden progress bar together with both adapters marks the end of the form's loading.
        await(() -> spinner(R.id.spnAsset).getAdapter() != null && spinner(R.id.spnFishType).getAdapter() != null
                && !view(R.id.progressbar).isShown());
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private Spinner spinner(int id) {
        return view(id);
    }

    private int rows() {
        ListView list = view(R.id.listview);
        // Before the history loads the adapter is null, which counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Fills the form, answers the camera with a thumbnail and saves; returns the new history row. */
    private View save(int fishType, String qty) {
        int before = rows();
        view(R.id.imgFish).performClick();
        // The image click starts an activity for a result; its intent is taken and answered with a
        // "data" bitmap as the result.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        spinner(R.id.spnFishType).setSelection(fishType);
        // Position 0 of spnQtyType is rejected with "Select valid Type" in the validation test, so
        // position 1 is picked.
        spinner(R.id.spnQtyType).setSelection(1);
        ((EditText) view(R.id.edtQty)).setText(qty);
        // Idling delivers the selection callbacks before Save is clicked.
        shadowOf(activity.getMainLooper()).idle();
        view(R.id.btnSave).performClick();
        await(() -> ShadowToast.showedToast("Save Success"));
        assertEquals("", ((EditText) view(R.id.edtQty)).getText().toString());
        // The reloaded history gains one row, and that new row is at index before.
        await(() -> rows() == before + 1);
        ListView list = view(R.id.listview);
        return list.getAdapter().getView(before, null, list);
    }

    private String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void transferToAssetShowsInTheReloadedHistory() throws Exception {
        stock("5", "5");
        open();
        assertEquals(1, spinner(R.id.spnAsset).getCount());
        assertEquals("Blue Marlin", spinner(R.id.spnAsset).getItemAtPosition(0));
        assertEquals(5, spinner(R.id.spnFishType).getCount());
        assertTrue(((RadioButton) view(R.id.radioAsset)).isChecked());

        // Picasso.with returns a shared instance, so logging is switched on only for this check
        // and off again in finally.
        Picasso.with(activity).setLoggingEnabled(true);
        try {
            View row = save(4, "2");
            assertEquals("FishTransfer", cell(row, R.id.tvType));
            // A transfer to an asset carries no port, so the port cell is empty.
            assertEquals("", cell(row, R.id.tvPort));
            // AQty is the 5 stocked at the start, and TQty is the 2 just transferred.
            assertEquals("5", cell(row, R.id.tvAQty));
            assertEquals("2", cell(row, R.id.tvTQty));
            // The Picasso log must show a load from IMAGEURL with a name starting "transfer_".
            assertTrue(ShadowLog.getLogsForTag("Picasso").stream().anyMatch(l -> l.msg.contains(BuildConfig.IMAGEURL + "transfer_")));
        } finally {
            Picasso.with(activity).setLoggingEnabled(false);
        }
    }

    @Test
    public void aSingleFishTypeIsOffered() throws Exception {
        // A list of one type is set before opening, and the spinner must offer that type alone.
        fishTypes(new JSONArray().put(new JSONObject().put("ID", "1").put("TypeName", "Pomfret")));
        open();
        assertEquals(1, spinner(R.id.spnFishType).getCount());
        assertEquals("Pomfret", spinner(R.id.spnFishType).getItemAtPosition(0));
    }

    @Test
    public void withNoFishTypeLoadedSaveAsksForOne() throws Exception {
        fishTypes(new JSONArray());
        login("MT1002", "Q4M8-51ZD");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.TvFishTransfer).performClick();
        // open is not used here because it also waits for a fish-type adapter.
        await(() -> view(R.id.spnAsset) != null && spinner(R.id.spnAsset).getAdapter() != null);
        shadowOf(activity.getMainLooper()).idle();
        view(R.id.btnSave).performClick();
        assertEquals("Select Fish Type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveChecksTheFormClearResetsItAndToPortSendsThePort() throws Exception {
        stock("3", "4");
        open();
        EditText qty = view(R.id.edtQty);
        EditText port = view(R.id.edtPort);

        // The checks fire in order: empty quantity, then an unselected quantity type, then a
        // missing image.
        view(R.id.btnSave).performClick();
        assertEquals("Quantity is required", qty.getError().toString());
        qty.setText("1");
        view(R.id.btnSave).performClick();
        assertEquals("Select valid Type", ShadowToast.getTextOfLatestToast());
        spinner(R.id.spnQtyType).setSelection(2);
        shadowOf(activity.getMainLooper()).idle();
        view(R.id.btnSave).performClick();
        assertTrue(view(R.id.tvImageError).isShown());

        port.setText("Hazira");
        // Clear empties both fields and hides the image error.
        view(R.id.btnClear).performClick();
        assertEquals("", qty.getText().toString());
        assertEquals("", port.getText().toString());
        assertEquals(View.GONE, view(R.id.tvImageError).getVisibility());

        // Choosing the port option makes the save a FishTransferPort that carries the port text.
        view(R.id.radioPort).performClick();
        port.setText("Veraval");
        View row = save(2, "1");
        assertEquals("FishTransferPort", cell(row, R.id.tvType));
        assertEquals("Veraval", cell(row, R.id.tvPort));
        // AQty is the 4 stocked at the start of this test.
        assertEquals("4", cell(row, R.id.tvAQty));
        assertEquals("1", cell(row, R.id.tvTQty));
    }
}
