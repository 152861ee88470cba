/*
 * Robolectric tests for the full-screen map fragment that the Dashboard's zoom icon opens. Each
 * test logs in, builds MainActivity, opens the map with fullMap and clicks the layer icons. It
 * then reads the MapView's overlay list through find, or reads the fragment's loaded lists
 * directly. shown idles the main looper before asking the container for its fragment, so a
 * transaction committed by a click has already run. One test flips the shared AppConst.isConnected
 * flag and puts it back in a finally block so later tests see it set again.
 */
package com.rentelix.marinetracking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.rentelix.marinetracking.Activity.MainActivity;
import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.osmmapItem.MyItemizedOverlay;
import com.rentelix.marinetracking.utils.AppConst;

import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MonitorMapViewFragmentTest extends AppTestCase {

    /**
     * Idling first runs pending main-thread work such as a queued fragment transaction; without it
     * findFragmentById could still return the fragment that was shown before the click.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contaitner);
    }

    /** Opens the full map from the Dashboard's zoom icon. */
    private static MonitorMapViewFragment fullMap(MainActivity activity) {
        activity.findViewById(R.id.imgZoomInMap).performClick();
        // The cast throws ClassCastException if the zoom icon opened any other fragment, which
        // fails the test at this point.
        return (MonitorMapViewFragment) shown(activity);
    }

    /**
     * Returns the first overlay of the given type in the map's overlay order, or null when there
     * is none, so with several overlays of one type only the first is ever checked.
     */
    private static <T extends Overlay> T find(MapView map, Class<T> type) {
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) {
                return type.cast(overlay);
            }
        }
        return null;
    }

    @Test
    public void fullMapShowsTheAssetLayersAndEventsAndZoomsOutToTheDashboard() throws Exception {
        login(DEVICE, KEY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MonitorMapViewFragment map = fullMap(activity);
        // The condition covers every list the later clicks draw from, so the toggles act on loaded
        // data rather than finding empty lists.
        await(() -> map.assetLocation != null && !map.geofencisData.isEmpty() && !map.POIData.isEmpty()
                && !map.RouteData.isEmpty() && !map.eventlist.isEmpty() && map.colorlist.size() == 5);
        MapView mapView = map.getView().findViewById(R.id.mapview);
        // The marker title starts with the asset's name followed by a newline; anything after it
        // is not checked.
        assertTrue(find(mapView, Marker.class).getTitle().startsWith("Asset :Sea Falcon\n"));

        // Each layer icon is clicked once here to show its layer; the second click on the geofence
        // icon below hides it again.
        activity.findViewById(R.id.imgGeofencis).performClick();
        assertNotNull(find(mapView, Polygon.class));
        activity.findViewById(R.id.imgPoi).performClick();
        assertEquals(2, find(mapView, MyItemizedOverlay.class).size());
        activity.findViewById(R.id.imgRoute).performClick();
        assertNotNull(find(mapView, Polyline.class));

        // Hiding the geofence clears the map and redraws the others from the loaded data
        activity.findViewById(R.id.imgGeofencis).performClick();
        assertNull(find(mapView, Polygon.class));
        assertEquals(2, find(mapView, MyItemizedOverlay.class).size());
        assertNotNull(find(mapView, Marker.class));
        // The route's first two points are compared by exact GeoPoint equality, so they must match
        // the loaded route data to the given decimals.
        List<GeoPoint> line = find(mapView, Polyline.class).getPoints();
        assertEquals(new GeoPoint(21.0940, 72.6400), line.get(0));
        assertEquals(new GeoPoint(20.9000, 70.3600), line.get(1));

        activity.findViewById(R.id.imgEvent).performClick();
        // The event icon's click opens a dialog, and the latest dialog is the one searched for the
        // list.
        ListView events = ShadowDialog.getLatestDialog().findViewById(R.id.listviewEvent);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertEquals(map.eventlist.size(), events.getAdapter().getCount());
        // The event list size must equal EventsAndSosTest's count of "<xEvents>" in the server's
        // events for the same device, so every event in the reply is listed.
        assertEquals(EventsAndSosTest.count(EventsAndSosTest.serverEvents(DEVICE), "<xEvents>"), map.eventlist.size());

        activity.findViewById(R.id.imgZoomOutMap).performClick();
        assertTrue(shown(activity) instanceof Dashboard);
    }

    @Test
    public void aSingleEventIsListed() {
        login("MT1003", "Z9P3-66LW");
        MonitorMapViewFragment map = fullMap(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The MT1003 login is used because its server data yields exactly one event.
        await(() -> map.eventlist.size() == 1);
    }

    @Test
    public void polygonGeofenceIsDrawnFromItsCornersAndRedrawnSo() {
        login(DEVICE, KEY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MonitorMapViewFragment map = fullMap(activity);
        // The wait asks for all five geofences, so the removal below acts on the complete list.
        await(() -> map.geofencisData.size() == 5 && !map.RouteData.isEmpty() && map.assetLocation != null);
        // Without the circle before it, the seed's polygon is the geofence drawn
        map.geofencisData.remove(0);
        List<GeoPoint> corners = List.of(new GeoPoint(20.95, 70.30), new GeoPoint(20.95, 70.45),
                new GeoPoint(20.85, 70.45), new GeoPoint(20.85, 70.30));
        MapView mapView = map.getView().findViewById(R.id.mapview);
        activity.findViewById(R.id.imgGeofencis).performClick();
        // Only the first four points are compared, so any points the polygon holds after them are
        // ignored.
        assertEquals(corners, find(mapView, Polygon.class).getPoints().subList(0, 4));
        assertTrue(find(mapView, Polygon.class).getHoles().isEmpty());
        // Hiding the route redraws the polygon the same way
        activity.findViewById(R.id.imgRoute).performClick();
        activity.findViewById(R.id.imgRoute).performClick();
        assertEquals(corners, find(mapView, Polygon.class).getPoints().subList(0, 4));
        assertTrue(find(mapView, Polygon.class).getHoles().isEmpty());
    }

    @Test
    public void layerTogglesOfAMapOpenedOfflineFindNothing() {
        login(DEVICE, KEY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag goes false after the activity is set up but before the map opens, so the map
        // loads nothing; finally restores it whatever the asserts do.
        AppConst.isConnected = false;
        try {
            fullMap(activity);
            activity.findViewById(R.id.imgGeofencis).performClick();
            assertEquals("No Geofencis Found", ShadowToast.getTextOfLatestToast());
            activity.findViewById(R.id.imgPoi).performClick();
            assertEquals("No POI Found", ShadowToast.getTextOfLatestToast());
            activity.findViewById(R.id.imgRoute).performClick();
            assertEquals("No Route Found", ShadowToast.getTextOfLatestToast());
        } finally {
            AppConst.isConnected = true;
        }
    }

    @Test
    public void backReturnsToTheDashboard() {
        login(DEVICE, KEY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fullMap(activity);
        // A back press needs both the down and the up event to reach the activity's back handling.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(activity) instanceof Dashboard);
        // Back only pops to the Dashboard; the activity itself must keep running.
        assertTrue(!activity.isFinishing());
    }
}
