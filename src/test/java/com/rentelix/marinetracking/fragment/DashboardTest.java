/*
 * Exercises the Dashboard that MainActivity shows first: the asset panel, map layers, compass and
 * chat badge. Each test logs in and builds the activity through a controller kept in a field, so
 * the compass tests can pause and resume it. It waits until the asset name and the geofence, POI
 * and route lists have loaded, then reads views, map overlays, session fields and shown dialogs.
 * AppConst.sensor is a static shared across tests. It is saved before each test and put back
 * after, so a test that changes it does not affect later ones.
 */
package com.rentelix.marinetracking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelix.marinetracking.AppTestCase;
import com.rentelix.marinetracking.Activity.MainActivity;
import com.rentelix.marinetracking.PointerSpeedView.PointerSpeedometer;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.osmmapItem.MyItemizedOverlay;
import com.rentelix.marinetracking.utils.AppConst;
import com.rentelix.marinetracking.utils.CountDrawable;
import com.rentelix.marinetracking.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DashboardTest extends AppTestCase {

    /**
     * Value of AppConst.sensor before the test, written back by restoreSensorAlert.
     */
    private int sensorAlert;
    /**
     * Set by open; the compass tests pause and resume the activity through it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void keepSensorAlert() {
        sensorAlert = AppConst.sensor;
    }

    @After
    public void restoreSensorAlert() {
        AppConst.sensor = sensorAlert;
    }

    /** Shows MainActivity for a logged-in device and waits until the Dashboard's lists have loaded. */
    private Dashboard open(String dev, String key) {
        login(dev, key);
        // setup takes the activity through create, start and resume, so the Dashboard is attached
        // by the time it is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dashboard d = (Dashboard) controller.get().getSupportFragmentManager().findFragmentById(R.id.contaitner);
        // All four conditions must hold: the asset text alone could arrive before the layer data
        // that later clicks redraw from.
        await(() -> ((TextView) d.getView().findViewById(R.id.tvboat)).getText().length() > 0
                && d.geofencisData.size() > 0 && d.POIData.size() > 0 && d.RouteData.size() > 0);
        // Lets the speedometer animation and the map's delayed zoom run out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return d;
    }

    private static String text(Dashboard d, int id) {
        return ((TextView) d.getView().findViewById(id)).getText().toString();
    }

    private static <T> List<T> overlays(Dashboard d, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Overlays are scanned in the map's current order; isInstance also matches subclasses of
        // the requested type.
        for (Object o : ((MapView) d.getView().findViewById(R.id.mapview)).getOverlays()) {
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
        }
        return found;
    }

    /** Clicks a layer button and returns the resource id of the icon it then shows. */
    private static int click(Dashboard d, int id) {
        ImageView view = d.getView().findViewById(id);
        view.performClick();
        // getCreatedFromResId gives the resource the icon was loaded from, which tells the red
        // icon of a shown layer from the white one of a hidden layer.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static SensorManager sensors() {
        // The shadow SensorManager has only the sensors a test adds, so each compass test adds
        // exactly the ones it needs.
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The support-library alert dialogs shown so far (the progress dialog is not one). */
    private static List<Dialog> alerts() {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only support AlertDialogs are kept, so other shown dialogs such as the progress
            // dialog are not counted.
            if (dialog instanceof AlertDialog) {
                found.add(dialog);
            }
        }
        return found;
    }

    @Test
    public void assetPanelShowsTheServersAsset() {
        Dashboard d = open(DEVICE, KEY);
        assertEquals("Sea Falcon", text(d, R.id.tvboat));
        assertEquals("MT1001", text(d, R.id.tvDevid));
        // Latitude and longitude are joined by a comma with no space.
        assertEquals("21.1702,72.6311", text(d, R.id.tvLocation));
        assertEquals("12.5 Km/hr", text(d, R.id.tvspeed));
        assertEquals("245", text(d, R.id.tvheading));
        assertEquals(12.5f, ((PointerSpeedometer) d.getView().findViewById(R.id.pointerSpeedometer)).getCurrentSpeed(), 0.01f);

        List<Marker> markers = overlays(d, Marker.class);
        assertEquals(1, markers.size());
        assertEquals(new GeoPoint(21.1702, 72.6311), markers.get(0).getPosition());
        // "Km\\hr" in Java source is a single backslash in the marker title.
        assertEquals("Asset :Sea Falcon\nAssetType :Fishing Trawler\nGroundSpeed :12.5Km\\hr\nHeading :245\n"
                + "Odometer :15320 KM\nMSISign :419000123\nCallSign :AUFC7\n", markers.get(0).getTitle());

        d.getView().findViewById(R.id.imgInfo).performClick();
        // The info icon's click opens a popup, and getLatestPopupWindow returns it.
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals("Asset Info\nSea Falcon\nMT1001\nLocation\n21.1702,72.6311\nSpeed\n12.5 Km/hr\nHeading\n245",
                ((TextView) ((LinearLayout) tooltip.getContentView()).getChildAt(0)).getText().toString());

        // A new SessionManager on the same activity reads back the asset fields stored from the
        // server's reply.
        SessionManager session = new SessionManager(d.getActivity());
        assertTrue(session.isAssetInfo());
        assertEquals("Sea Falcon", session.getAssetInfo().get("assetname"));
        assertEquals("MT1001", session.getAssetInfo().get("assetid"));
        assertEquals("Fishing Trawler", session.getAssetInfo().get("assettype"));
        assertEquals("21.1702", session.getAssetInfo().get("lat"));
        assertEquals("72.6311", session.getAssetInfo().get("lng"));
    }

    @Test
    public void assetIsStoredInTheSessionOnlyOnce() {
        open(DEVICE, KEY);
        // The second login shows Blue Marlin on screen, yet the session still names Sea Falcon:
        // asset info is written only while none is stored.
        Dashboard other = open("MT1002", "Q4M8-51ZD");
        assertEquals("Blue Marlin", text(other, R.id.tvboat));
        assertEquals("Sea Falcon", new SessionManager(other.getActivity()).getAssetInfo().get("assetname"));
    }

    @Test
    public void layerButtonsToggleTheirOverlaysAndRedrawTheOthersFromTheLoadedData() {
        Dashboard d = open(DEVICE, KEY);
        // The route's two points, expected as the polyline's points in this order.
        List<GeoPoint> route = List.of(new GeoPoint(21.0940, 72.6400), new GeoPoint(20.9000, 70.3600));
        assertEquals(R.drawable.ic_geofencis_red, click(d, R.id.imgGeofencis));
        Polygon zone = overlays(d, Polygon.class).get(0);
        // The polygon's first point lies 5000 m, within 50 m, from (21.15, 72.65), so the circular
        // geofence is drawn as points on its rim.
        assertEquals(5000, new GeoPoint(21.15, 72.65).distanceTo(zone.getPoints().get(0)), 50);
        assertEquals(R.drawable.ic_poi_red, click(d, R.id.imgPoi));
        MyItemizedOverlay pois = overlays(d, MyItemizedOverlay.class).get(0);
        // Both seeded POIs go into one itemized overlay, in the seed's order.
        assertEquals(2, pois.size());
        assertEquals("Hazira Port", pois.getItem(0).getTitle());
        assertEquals(new GeoPoint(21.0940, 72.6400), pois.getItem(0).getPoint());
        assertEquals("Veraval Fish Market", pois.getItem(1).getTitle());
        assertEquals(R.drawable.ic_route_red, click(d, R.id.imgRoute));
        assertEquals(route, overlays(d, Polyline.class).get(0).getPoints());

        // Hiding the geofence clears the map and redraws the route, POI and asset still on
        assertEquals(R.drawable.ic_geofencis_white, click(d, R.id.imgGeofencis));
        assertTrue(overlays(d, Polygon.class).isEmpty());
        assertEquals(route, overlays(d, Polyline.class).get(0).getPoints());
        assertEquals(1, overlays(d, MyItemizedOverlay.class).size());
        assertEquals(1, overlays(d, Marker.class).size());

        // Hiding the POI removes only its layer
        assertEquals(R.drawable.ic_poi_white, click(d, R.id.imgPoi));
        assertTrue(overlays(d, MyItemizedOverlay.class).isEmpty());
        assertEquals(1, overlays(d, Polyline.class).size());

        // Hiding the route redraws the geofence that is on again
        click(d, R.id.imgGeofencis);
        assertEquals(R.drawable.ic_route_white, click(d, R.id.imgRoute));
        assertTrue(overlays(d, Polyline.class).isEmpty());
        assertEquals(1, overlays(d, Polygon.class).size());
        assertEquals(1, overlays(d, Marker.class).size());
    }

    @Test
    public void polygonGeofenceIsDrawnFromItsCornersAndRedrawnSo() {
        Dashboard d = open(DEVICE, KEY);
        // The seed's second geofence is a polygon, a row a corner; without the circle first, it is the one drawn
        assertEquals(5, d.geofencisData.size());
        // Dropping the circle at index 0 makes the polygon the first geofence in the list.
        d.geofencisData.remove(0);
        List<GeoPoint> corners = List.of(new GeoPoint(20.95, 70.30), new GeoPoint(20.95, 70.45),
                new GeoPoint(20.85, 70.45), new GeoPoint(20.85, 70.30));
        click(d, R.id.imgGeofencis);
        // Only the first four points are compared, so any point the Polygon holds after the
        // corners is left out of the check.
        assertEquals(corners, overlays(d, Polygon.class).get(0).getPoints().subList(0, 4));
        assertTrue(overlays(d, Polygon.class).get(0).getHoles().isEmpty());
        // Hiding the route redraws the polygon the same way
        click(d, R.id.imgRoute);
        click(d, R.id.imgRoute);
        assertEquals(corners, overlays(d, Polygon.class).get(0).getPoints().subList(0, 4));
        assertTrue(overlays(d, Polygon.class).get(0).getHoles().isEmpty());
    }

    @Test
    public void fractionalHeadingStillShowsTheAssetAndASingleEventIsLoaded() {
        Dashboard d = open("MT1003", "Z9P3-66LW");
        // The fractional heading is shown as the server sent it.
        assertEquals("187.5", text(d, R.id.tvheading));
        assertEquals(new GeoPoint(20.905, 70.372), overlays(d, Marker.class).get(0).getPosition());
        // Events load separately from what open waits for, so this waits until exactly one event
        // is held.
        await(() -> d.eventlist.size() == 1);
    }

    @Test
    public void deviceWithoutRouteShowsNoRouteFound() {
        Dashboard d = open("MT1002", "Q4M8-51ZD");
        // With no route for this device the icon stays white, a toast reports it and no polyline
        // is added.
        assertEquals(R.drawable.ic_route_white, click(d, R.id.imgRoute));
        assertEquals("No Route Found", ShadowToast.getTextOfLatestToast());
        assertTrue(overlays(d, Polyline.class).isEmpty());
    }

    @Test
    public void compassTurnsWithTheRotationVector() {
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors()).addSensor(rotation);
        Dashboard d = open(DEVICE, KEY);
        // A turn of 84.5 degrees about the z axis is a heading of 275.5 degrees, shown whole
        float z = (float) Math.sin(Math.toRadians(84.5 / 2));
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[]{0, 0, z}).build());
        assertEquals("275\u00b0 W", text(d, R.id.tvheading));
        // The compass image is turned by the negative of the whole heading, here −275.
        assertEquals(-275f, d.getView().findViewById(R.id.imgCompass).getRotation(), 0.01f);
    }

    @Test
    public void compassFallsBackToAccelerometerAndMagnetometer() {
        // This test sets the shared flag to 0 before opening; the @After method puts the earlier
        // value back.
        AppConst.sensor = 0;
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors()).addSensor(accelerometer);
        shadowOf(sensors()).addSensor(magnetometer);
        Dashboard d = open(DEVICE, KEY);
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        // Until both readings have come the last azimuth, set from the asset's reply, is kept
        assertEquals("180\u00b0 S", text(d, R.id.tvheading));
        // Lying flat with north towards the device's left: its top points east
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{-30, 0, -40}).build());
        assertEquals("90\u00b0 E", text(d, R.id.tvheading));
        // Both sensors are present, so no compass alert is shown.
        assertEquals(0, alerts().size());
        // Pausing lets both sensors go, and resuming takes them again
        controller.pause();
        // hasListener checks this Dashboard as the listener, one sensor at a time.
        assertTrue(!shadowOf(sensors()).hasListener(d, accelerometer) && !shadowOf(sensors()).hasListener(d, magnetometer));
        controller.resume();
        assertTrue(shadowOf(sensors()).hasListener(d, accelerometer) && shadowOf(sensors()).hasListener(d, magnetometer));
    }

    @Test
    public void withoutCompassSensorsTheAlertShowsOnce() {
        // The shared flag is zeroed here as in the fallback test and restored after.
        AppConst.sensor = 0;
        // An accelerometer alone is not enough
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open(DEVICE, KEY);
        List<Dialog> shown = alerts();
        assertEquals(1, shown.size());
        assertEquals("Your device doesn't support the Compass.",
                ((TextView) shown.get(0).findViewById(android.R.id.message)).getText().toString());
        shown.get(0).dismiss();
        // getShownDialogs keeps dismissed dialogs too, so a count still at 1 after pause and
        // resume means no second alert appeared.
        controller.pause().resume();
        assertEquals(1, alerts().size());
    }

    @Test
    public void chatMenuIconCarriesTheCount() {
        Dashboard d = open(DEVICE, KEY);
        Drawable icon = shadowOf(d.getActivity()).getOptionsMenu().findItem(R.id.action_chat).getIcon();
        // The chat icon is a LayerDrawable, and its ic_group_count layer draws the count.
        Drawable badge = ((LayerDrawable) icon).findDrawableByLayerId(R.id.ic_group_count);
        assertTrue(badge instanceof CountDrawable);
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        // The bounds must be set before drawing, or the layers have no area to paint into.
        icon.setBounds(0, 0, 48, 48);
        icon.draw(canvas);
        // Exactly one text is drawn, the count "4".
        assertEquals(1, shadowOf(canvas).getTextHistoryCount());
        assertEquals("4", shadowOf(canvas).getDrawnTextEvent(0).text);
    }
}
