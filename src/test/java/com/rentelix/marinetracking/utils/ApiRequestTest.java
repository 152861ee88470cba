/*
 * Checks that GetRequestByDevIdNew shows the progress bar while its request is pending and, when
 * the server call fails, hides the bar again and hands the string "error" to the callback.
 */
package com.rentelix.marinetracking.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.BuildConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ApiRequestTest extends AppTestCase {

    @Test
    public void failedHistoryRequestHidesTheBarAndAnswersError() throws Exception {
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication());
        // Starting from GONE means a visible bar after the call proves the method itself showed
        // it.
        bar.setVisibility(View.GONE);
        List<String> replies = new ArrayList<>();
        new ApiRequest().GetRequestByDevIdNew(RuntimeEnvironment.getApplication(), Request.Method.POST,
                BuildConfig.BASEURL + "NoSuchMethod", bar, new JSONObject().put("DevID", DEVICE), replies::add);
        // The bar is already visible on return, before any reply arrives.
        assertEquals(View.VISIBLE, bar.getVisibility());
        await(() -> !replies.isEmpty());
        assertEquals("error", replies.get(0));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
