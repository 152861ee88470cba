/*
 * Shows one vessel's dashboard in a fixed-landscape fragment: an osmdroid map with the asset
 * marker, a speed gauge, a sensor-driven compass, and icons that open other screens. When the view
 * is built and the network flag is set, six POST requests fetch asset info, geofences, events,
 * event colors, points of interest and the route, and their callbacks fill shared lists and fields
 * that later taps read. The geofence, POI and route icons flip boolean flags and draw or remove
 * overlays. Hiding a geofence or route clears every overlay and redraws the layers whose flags are
 * still set plus the asset marker, while hiding POIs removes only their overlay. Sensor listeners
 * are registered in onResume and removed in onPause.
 */
package com.rentelix.marinetracking.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rentelix.marinetracking.BuildConfig;
import com.rentelix.marinetracking.PointerSpeedView.PointerSpeedometer;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.adapter.EventsListAdapter;
import com.rentelix.marinetracking.model.ColorItem;
import com.rentelix.marinetracking.model.EventItem;
import com.rentelix.marinetracking.model.GeofencisItem;
import com.rentelix.marinetracking.model.PoiItem;
import com.rentelix.marinetracking.model.RouteItem;
import com.rentelix.marinetracking.osmmapItem.MyItemizedOverlay;
import com.rentelix.marinetracking.utils.ApiRequest;
import com.rentelix.marinetracking.utils.AppConst;
import com.rentelix.marinetracking.utils.ConnectivityReceiver;
import com.rentelix.marinetracking.utils.CountDrawable;
import com.rentelix.marinetracking.utils.MyApplication;
import com.rentelix.marinetracking.utils.MyService;
import com.rentelix.marinetracking.utils.SessionManager;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.MinimapOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * The fragment is its own click handler for the bottom icons and map toggles, its own sensor
 * listener for the compass, and the connectivity listener that onResume registers.
 */
public class Dashboard extends Fragment implements View.OnClickListener, SensorEventListener, ConnectivityReceiver.ConnectivityReceiverListener {
    TextView tvboat,tvHeading,tvLocation,tvSpeed,tvDevId;
    /**
     * Of these, imgZoomMap, imgInfo and imgEvent get their own anonymous listeners in
     * onCreateView; the rest send their taps to onClick, which switches on the view id.
     */
    ImageView imgGeofencis,imgPoi,imgRoute,imgZoomMap,imgInfo,TvFishTransfer,TvFishCatch,TvEmail,TvChat,TvEvent;
    /**
     * Opens the event sheet on tap, like TvEvent, except that TvEvent first checks
     * AppConst.isConnected.
     */
    public ImageView imgEvent;
    private MapView mapView;
    private MapController mapController;
    /**
     * Whether geofences are drawn; flipped by the imgGeofencis tap and read when another layer is
     * hidden and the map is redrawn.
     */
    Boolean geofencis = false;
    /**
     * Whether POIs are drawn; read by the geofence and route hide paths to decide whether to
     * redraw them.
     */
    Boolean poi = false;
    /**
     * Whether the route line is drawn; read by the geofence hide path to decide whether to redraw
     * it.
     */
    Boolean route = false;
    /**
     * The numbered points are fixed coordinates assigned in onCreateView; assetLocation comes from
     * the asset-info response and is where ShowAsset puts the marker and pans.
     */
    GeoPoint currentLocation,currentLocation2,currentLocation3,currentLocation4,currentLocation5,currentLocation6,assetLocation;
    /**
     * The POI overlay currently held; ShowPoi and reRenderPOI replace it, and a ShowPoi hide
     * removes whichever overlay this field holds at that moment.
     */
    MyItemizedOverlay myItemizedOverlay = null;
    Context mContext;
    SessionManager session;
    /**
     * Asset values copied from the asset-info response; ShowAsset builds the marker title from
     * them and boatinfo is the tooltip text shown by imgInfo.
     */
    String boatinfo,txtasset,txtassettype,txtodometer,txtspeed,txtgroundspeed,txtcallsign,txtcustomer,txtheading,txtincident,txtstatus,txtmsign,txtassetid;
    /**
     * devId is read from the session in onCreateView and is the DevID sent by the asset, route,
     * event and SOS requests.
     */
    String txtlat,txtlng,devId;
    MyLocationNewOverlay myLocationOverlay = null;
    ArrayList<OverlayItem> anotherOverlayItemArray;
    ItemizedOverlayWithFocus<OverlayItem> anotherItemizedIconOverlay;
    BottomSheetDialog bottomSheetDialog;
    CoordinatorLayout coordinatelayout;
    ListView listviewevent;
    /**
     * Filled by the load callbacks. The toggle taps test these lists for emptiness, so a tap made
     * before a response arrives reports that nothing was found.
     */
    List<GeofencisItem> geofencisData = new ArrayList<GeofencisItem>();
    /**
     * Null until LoadEvents runs; eventcallback assigns a new list whenever the server's event
     * count changes.
     */
    List<EventItem> eventlist;
    List<RouteItem> RouteData = new ArrayList<RouteItem>();
    List<PoiItem> POIData = new ArrayList<PoiItem>();
    /**
     * Event colors handed to EventsListAdapter together with the events.
     */
    List<ColorItem> colorlist;
    ArrayAdapter list_adapter;
    EventsListAdapter eventadapter;
    Dashboard ds;
    FragmentActivity listener;
    ApiRequest apRequest = new ApiRequest();
    MyService myservice = new MyService();
    /**
     * Shared by LoadAssetInfo and SendSOS; each creates a new dialog, so the field holds whichever
     * was started last.
     */
    ProgressDialog pdialog;
    /**
     * Asset speed parsed from the response and passed to the speed gauge.
     */
    float boatspeed = 0.0f;
    /**
     * Compared with landscape before the text labels are filled; its default 0 does not equal
     * Configuration.ORIENTATION_LANDSCAPE.
     */
    int currentOrientation;
    //compass
    ImageView compass_img;
    /**
     * 3x3 rotation matrix in row-major order, reused by every sensor event.
     */
    float[] rMat = new float[9];
    /**
     * Heading in whole degrees; the sensor path keeps it between 0 and 359 and uses it for the
     * compass image and heading text.
     */
    int mAzimuth;
    PointerSpeedometer pointerSpeedometer;
    private SensorManager mSensorManager;
    private Sensor mRotationV, mAccelerometer, mMagnetometer;
    boolean haveSensor = false, haveSensor2 = false;
    /**
     * Receives azimuth, pitch and roll in radians from SensorManager.getOrientation.
     */
    float[] orientation = new float[3];
    /**
     * Latest accelerometer and magnetometer readings; both set flags must be true before the two
     * are combined into a rotation matrix.
     */
    private float[] mLastAccelerometer = new float[3];
    private float[] mLastMagnetometer = new float[3];
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;

    /**
     * Overlays created by compassoverlay().
     */
    RotationGestureOverlay mRotationGestureOverlay;
    MyLocationNewOverlay mLocationOverlay;
    ScaleBarOverlay mScaleBarOverlay;
    CompassOverlay mCompassOverlay;
    MinimapOverlay mMinimapOverlay;

    /**
     * Tap handler for an itemized overlay. A single tap shows the item title and its coordinates
     * in microdegrees, so a latitude of 21.1702 shows as 21170200.
     */
    ItemizedIconOverlay.OnItemGestureListener<OverlayItem> myOnItemGestureListener = new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
        @Override
        public boolean onItemSingleTapUp(int index, OverlayItem item) {
            Toast.makeText(getActivity(),
                    "\n" + item.getTitle() + "\n" + item.getPoint().getLatitudeE6() + " : "
                            + item.getPoint().getLongitudeE6(), Toast.LENGTH_LONG).show();
            // Returning true marks the tap as handled, so no other handler gets it.
            return true;
        }

        @Override
        public boolean onItemLongPress(int index, OverlayItem item) {
            // A long press is not handled here and is left to other handlers.
            return false;
        }
    };

    /**
     * setRetainInstance keeps this fragment object across activity re-creation, so the flags and
     * lists survive a configuration change while the view is rebuilt through onCreateView. The
     * activity is locked to landscape here, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//Lanscape
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    /**
     * Inflates the layout, binds the views and listeners, sets up the map, and starts all six
     * loads when the connectivity flag is set. Results arrive later in callbacks, so nothing in
     * this method may read the lists or asset fields. Offline, only a snackbar is shown and the
     * lists stay empty until the view is created again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);
        mContext=getActivity();
        // A snapshot of connectivity at creation; onNetworkConnectionChanged updates the same
        // global later.
        AppConst.isConnected = ConnectivityReceiver.isConnected();
        ds = new Dashboard();
        //coordinatelayout
        coordinatelayout = (CoordinatorLayout) view.findViewById(R.id.coordinatelayout);
        //bottom icon
        TvFishTransfer=(ImageView)view.findViewById(R.id.TvFishTransfer);
        TvFishCatch=(ImageView)view.findViewById(R.id.TvFishCatch);
        TvEmail=(ImageView)view.findViewById(R.id.TvEmail);
        TvChat=(ImageView)view.findViewById(R.id.TvChat);
        TvEvent=(ImageView)view.findViewById(R.id.TvEvent);
        //textview
        tvboat=(TextView)view.findViewById(R.id.tvboat);
        tvDevId=(TextView)view.findViewById(R.id.tvDevid);
        tvLocation=(TextView)view.findViewById(R.id.tvLocation);
        tvSpeed=(TextView)view.findViewById(R.id.tvspeed);
        tvHeading=(TextView)view.findViewById(R.id.tvheading);
        imgGeofencis =(ImageView)view.findViewById(R.id.imgGeofencis);
        imgPoi=(ImageView)view.findViewById(R.id.imgPoi);
        imgRoute=(ImageView)view.findViewById(R.id.imgRoute);
        imgZoomMap=(ImageView)view.findViewById(R.id.imgZoomInMap);
        imgInfo =(ImageView)view.findViewById(R.id.imgInfo);
        imgEvent=(ImageView)view.findViewById(R.id.imgEvent);
        mapView = (MapView) view.findViewById(R.id.mapview);
        session= new SessionManager(mContext);
        // devId must be read before the loads below, because each DevID request body is built from
        // it.
        devId = session.getUserDetails().get("devId");
        // Mapnik tiles with the built-in zoom buttons; multi-touch stays off until
        // compassoverlay() turns it on.
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(false);
        mapController = (MapController) mapView.getController();
        mapView.setMinZoomLevel(0);
        // Zoom 2 shows a wide area until ShowAsset zooms to 10 on the asset.
        mapController.setZoom(2);

        imgZoomMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the whole container to MonitorMapViewFragment; the transaction adds no
                // back-stack entry.
                android.support.v4.app.Fragment maponeFragment = new MonitorMapViewFragment();
                android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.contaitner, maponeFragment);
                transaction.commit();
            }
        });

        imgEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sheet with whatever eventlist and colorlist hold now, without the
                // connectivity check that TvEvent applies.
                ShowEventList(eventlist,colorlist);
            }
        });
        currentLocation = new GeoPoint(21.1702, 72.8311);
        currentLocation2 = new GeoPoint(22.3072, 73.1812);
        currentLocation3 = new GeoPoint(22.2072, 72.2812);
        currentLocation4 = new GeoPoint(22.2032, 71.2412);
        currentLocation5 = new GeoPoint(20.2062, 75.2212);
        currentLocation6 = new GeoPoint(21.2072, 73.2612);


        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows boatinfo above the info icon. Before the asset response arrives boatinfo
                // is null, and the concatenation shows the text "null".
                new SimpleTooltip.Builder(getActivity())
                        .anchorView(imgInfo)
                        .text(""+boatinfo)
                        .textColor(Color.WHITE)
                        .arrowColor(Color.parseColor("#99000000"))
                        .backgroundColor(Color.parseColor("#99000000"))
                        .gravity(Gravity.TOP)
                        .animated(false)
                        .transparentOverlay(true)
                        .build()
                        .show();
            }
        });

        // Each load sends its own request and its callback may finish in any order, so a toggle
        // tap sees only data whose response has already come in.
        if (AppConst.isConnected) {
            LoadAssetInfo();
            LoadGeofencis();
            LoadEvents();
            LoadColors();
            LoadPOI();
            LoadRoute();
        } else {
            showNetworkSnack();
        }

        TvFishTransfer.setOnClickListener(this);
        TvFishCatch.setOnClickListener(this);
        TvEmail.setOnClickListener(this);
        TvChat.setOnClickListener(this);
        TvEvent.setOnClickListener(this);
        imgGeofencis.setOnClickListener(this);
        imgPoi.setOnClickListener(this);
        imgRoute.setOnClickListener(this);

        // The gauge is moved once per asset response through speedTo.
        pointerSpeedometer = (PointerSpeedometer)view.findViewById(R.id.pointerSpeedometer);

        // start() in onResume needs this manager; onResume runs after onCreateView, so the field
        // is set by then.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        compass_img = (ImageView) view.findViewById(R.id.imgCompass);
        return view;
    }
    /**
     * Centres the map on a fixed point, then adds a location overlay, a compass, a scale bar and
     * rotation gestures and turns multi-touch on. Each call adds a fresh set of four overlays.
     */
    public void compassoverlay(){
        GeoPoint startPoint = new GeoPoint(72.8311, 21.1702);
        mapView.getController().setCenter(startPoint);
        mLocationOverlay = new MyLocationNewOverlay(mapView);
        mCompassOverlay = new CompassOverlay(getActivity(), new InternalCompassOrientationProvider(getActivity()),mapView);
        // Starts the orientation provider so the compass overlay follows the device.
        mCompassOverlay.enableCompass();
        mScaleBarOverlay = new ScaleBarOverlay(mapView);
        mRotationGestureOverlay = new RotationGestureOverlay(getActivity(), mapView);
        mapView.setMultiTouchControls(true);
        mRotationGestureOverlay.setEnabled(true);
        mapView.getOverlays().add(mLocationOverlay);
        mapView.getOverlays().add(mCompassOverlay);
        mapView.getOverlays().add(mScaleBarOverlay);
        mapView.getOverlays().add(mRotationGestureOverlay);
    }
      //event callback function
    public void eventcallback(final Context mContext, final String deviceId, final MediaPlayer mp, final SessionManager session){
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DevID", deviceId);
            // ID 0 and OnlyIncidents false are the same body LoadEvents sends.
            jsonBody.put("ID", "0");
            jsonBody.put("OnlyIncidents", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.GetEvents(mContext, Request.Method.POST, BuildConfig.BASEURL + AppConst.GetEventsUrl, jsonBody,
                    new ApiRequest.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            // The server replies in XML; XmlToJson turns it into JSON text, which
                            // is parsed again as a JSONObject.
                            XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                            try{
                                JSONObject jsonObject = new JSONObject("" + xmlToJson);
                                if (jsonObject.length() > 0) {
                                    // A single event is read as a one-item array. With no events
                                    // asArray throws, and the catch leaves eventlist as it was.
                                    JSONArray eventlistjobj = ApiRequest.asArray(jsonObject.getJSONObject("ArrayOfXEvents"), "xEvents");
                                    Log.d("eventlength",""+eventlistjobj.length());
                                    // Example: with a saved count of 5, a response with 6 events
                                    // rebuilds eventlist with 6 items; a response with 5 leaves
                                    // everything unchanged.
                                    if(session.getEventLength()!=eventlistjobj.length()){
                                        // A new list object is assigned, so an adapter built
                                        // earlier keeps the old list.
                                        eventlist = new ArrayList<EventItem>();
                                        eventlist.clear();
                                        for(int i=0; i < eventlistjobj.length(); i++) {
                                            JSONObject obj = eventlistjobj.getJSONObject(i);
                                            EventItem eventitems = new EventItem();
                                            eventitems.setID(obj.getString("ID"));
                                            eventitems.setEventType(obj.getString("EventType"));
                                            eventitems.setEventDescription(obj.getString("EventDescription"));
                                            eventitems.setEventTime(obj.getString("EventTime"));
                                            eventitems.setMessageFlag(obj.getString("MessageFlag"));
                                            eventitems.setPriorityOfEvent(obj.getString("PriorityOfEvent"));
                                            eventlist.add(eventitems);
                                        }
                                        // While AppConst.firsttime is 0, a changed count only
                                        // plays the sound, without showing the list. Either way
                                        // the count is stored and firsttime set, so the next call
                                        // rings only for a new change, and that one also shows
                                        // the list.
                                        if(AppConst.firsttime == 0){
                                            AppConst.firsttime = 1;
                                            session.createEventLength(eventlistjobj.length());
                                            mp.start();
                                        }
                                        else{
                                            ShowEventList(eventlist,colorlist);
                                            AppConst.firsttime = 1;
                                            session.createEventLength(eventlistjobj.length());
                                            mp.start();
                                        }
                                    }
                                }
                                else{
                                    Log.d("eventlistjobj","empty");
                                }
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //get asset info by device id
    private void LoadAssetInfo() {
        pdialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pdialog.setMessage("Please wait.....");
        pdialog.setCancelable(false);
        pdialog.show();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DevID",devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.GetRequestByDevId(mContext, Request.Method.POST, BuildConfig.BASEURL + AppConst.GetAssetInfoUrl, jsonBody,
                    new ApiRequest.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            pdialog.dismiss();
                            Log.d("---response",""+result);
                            XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                            try{
                                JSONObject jsonObject = new JSONObject("" + xmlToJson);
                                if (jsonObject.length() > 0) {
                                    // Formats with at most four fraction digits: 21.170234 becomes
                                    // "21.1702" and 72.83 stays "72.83".
                                    DecimalFormat df = new DecimalFormat(".####");
                                    // The reply is read as one xAsset object; a missing field
                                    // makes getString throw, and the catch below skips the rest.
                                    JSONObject assetObj = jsonObject.getJSONObject("xAsset");
                                    double latitude = Double.parseDouble(assetObj.getString("PositionLat"));
                                    double longitude = Double.parseDouble(assetObj.getString("PositionLong"));
                                    assetLocation = new GeoPoint(latitude,longitude);
                                    txtasset=assetObj.getString("AssetName");
                                    txtassettype=assetObj.getString("AssetCategory");
                                    txtassetid =assetObj.getString("DevID");
                                    txtstatus=assetObj.getString("AssetName");
                                    txtcustomer=assetObj.getString("AssetName");
                                    txtincident=assetObj.getString("AssetName");
                                    txtgroundspeed = assetObj.getString("Speed");
                                    txtspeed = assetObj.getString("Speed");
                                    txtheading=assetObj.getString("Heading");
                                    txtodometer=assetObj.getString("Odometer");
                                    txtmsign=assetObj.getString("MSI");
                                    txtcallsign=assetObj.getString("CallSign");
                                    txtlat=assetObj.getString("PositionLat");
                                    txtlng=assetObj.getString("PositionLong");
                                    // A non-numeric Speed throws NumberFormatException, which is
                                    // caught below, so no marker is drawn.
                                    boatspeed = Float.parseFloat(assetObj.getString("Speed"));
                                    // A fractional heading such as "12.5" is cut to its whole
                                    // degrees.
                                    int heading = (int) Double.parseDouble(assetObj.getString("Heading"));
                                    mAzimuth = Math.round(-heading/360 +180);
                                    boatinfo = "Asset Info"+"\n"+txtasset+"\n"+txtassetid+"\n"+
                                    "Location"+"\n"+txtlat+","+txtlng+"\n"+
                                    "Speed"+"\n"+txtgroundspeed+" Km/hr"+"\n"+
                                    "Heading"+"\n"+txtheading;
                                    // speedTo moves the gauge pointer to the reported speed.
                                    pointerSpeedometer.speedTo(boatspeed);
                                    // The labels are filled unless currentOrientation holds
                                    // landscape.
                                    if(currentOrientation != Configuration.ORIENTATION_LANDSCAPE){
                                        tvboat.setText(""+assetObj.getString("AssetName"));
                                        tvDevId.setText(""+assetObj.getString("DevID"));
                                        tvLocation.setText(df.format(latitude)+","+df.format(longitude));
                                        tvSpeed.setText(assetObj.getString("Speed")+" Km/hr");
                                        // tvHeading gets the asset's heading here, but
                                        // onSensorChanged overwrites it with the device's own
                                        // heading on every sensor event.
                                        tvHeading.setText(""+assetObj.getString("Heading"));
                                    }
                                    // Only the first asset info is saved; later responses update
                                    // the screen but not the stored session values.
                                    if(!session.isAssetInfo()) {
                                        session.createAssetInfoSession(txtasset, txtassetid, txtassettype, txtlat, txtlng);
                                    }
                                    // ShowAsset needs assetLocation, which is set above, so it
                                    // must run after parsing.
                                    ShowAsset();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                pdialog.dismiss();
                            }
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
            pdialog.dismiss();
        }
    }
     //get geofencis by customer id
    private void LoadGeofencis(){
        geofencisData = new ArrayList<GeofencisItem>();
        geofencisData.clear();
        JSONObject jsonBody = new JSONObject();
        try {
            // The customer id sent is the fixed string "1", not a session value.
            jsonBody.put("CustID","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.GetGeofencisRequest(mContext, Request.Method.POST, BuildConfig.BASEURL + AppConst.GetGeofenceByCustomerIdUrl, jsonBody,
                    new ApiRequest.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                            try{
                                JSONObject jsonObject = new JSONObject("" + xmlToJson);
                                if (jsonObject.length() > 0) {
                                    // Every xGeofence row is read, one item a row.
                                    JSONArray geolist = ApiRequest.asArray(jsonObject.getJSONObject("ArrayOfXGeofence"), "xGeofence");
                                    for (int i = 0; i < geolist.length(); i++) {
                                        JSONObject geoobj = geolist.getJSONObject(i);
                                        GeofencisItem geoitems = new GeofencisItem();
                                        geoitems.setGeofencePolyId(geoobj.getString("GeofencePolyId"));
                                        geoitems.setGeofenceId(geoobj.getString("GeofenceId"));
                                        geoitems.setLat(geoobj.getString("Lat"));
                                        geoitems.setLng(geoobj.getString("Lng"));
                                        // ZoneName is filled from the row's ID field.
                                        geoitems.setZoneName(geoobj.getString("ID"));
                                        geoitems.setIsSystem(geoobj.getString("isSystem"));
                                        geoitems.setAgentID(geoobj.getString("AgentID"));
                                        geoitems.setCustomerID(geoobj.getString("CustomerID"));
                                        geoitems.setZoneType(geoobj.getString("ZoneType"));
                                        geoitems.setIsPoly(geoobj.getString("isPoly"));
                                        geoitems.setRadius(geoobj.getString("Radius"));
                                        geoitems.setCenterLat(geoobj.getString("CenterLat"));
                                        geoitems.setCenterLong(geoobj.getString("CenterLong"));
                                        geoitems.setIsActive(geoobj.getString("isActive"));
                                        geoitems.setRaiseAlarmOnEnter(geoobj.getString("RaiseAlarmOnEnter"));
                                        geoitems.setRaiseAlarmOnExit(geoobj.getString("RaiseAlarmOnExit"));
                                        geoitems.setRaiseAlarmIfInsideforMins(geoobj.getString("RaiseAlarmIfInsideforMins"));
                                        geoitems.setRaiseAlarmIfOutsideForMins(geoobj.getString("RaiseAlarmIfOutsideForMins"));
                                        geoitems.setUpdateTime(geoobj.getString("UpdateTime"));
                                        geoitems.setSpeed(geoobj.getString("Speed"));
                                        geofencisData.add(geoitems);
                                    }
                                    }
                                    // Logs the size even when the reply held no rows.
                                    Log.d("---geosize",""+geofencisData.size());
                                } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //get POI by customer id
    private void LoadPOI() {
        POIData = new ArrayList<PoiItem>();
        POIData.clear();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CustID","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.GetGeofencisRequest(mContext, Request.Method.POST, BuildConfig.BASEURL + AppConst.GetPOIByCustomerIddUrl, jsonBody,
                    new ApiRequest.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                            try{
                                JSONObject jsonObject = new JSONObject("" + xmlToJson);
                                if (jsonObject.length() > 0) {
                                    // Every xPOI is read, one item each.
                                    JSONArray poiList = ApiRequest.asArray(jsonObject.getJSONObject("ArrayOfXPOI"), "xPOI");
                                    for (int i = 0; i < poiList.length(); i++) {
                                        JSONObject poiObj = poiList.getJSONObject(i);
                                        PoiItem poiitems = new PoiItem();
                                        poiitems.setID(poiObj.getString("ID"));
                                        poiitems.setPOIName(poiObj.getString("POIName"));
                                        poiitems.setPLat(poiObj.getString("PLat"));
                                        poiitems.setPLong(poiObj.getString("PLong"));
                                        poiitems.setPIconName(poiObj.getString("PIconName"));
                                        poiitems.setAgentID(poiObj.getString("AgentID"));
                                        poiitems.setCustomerID(poiObj.getString("CustomerID"));
                                        POIData.add(poiitems);
                                    }

                                }
                                Log.d("---poisize",""+POIData.size());
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //get route by device id
    private void LoadRoute() {
        RouteData = new ArrayList<RouteItem>();
        RouteData.clear();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DevID",devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.GetRequestByDevId(mContext, Request.Method.POST, BuildConfig.BASEURL + AppConst.GetRouteUrl, jsonBody,
                    new ApiRequest.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                            try{
                                JSONObject jsonObject = new JSONObject("" + xmlToJson );
                                if (jsonObject.length() > 0) {
                                    // getJSONObject expects a single xRoster object; an array in
                                    // that place throws.
                                    JSONObject routeobj = jsonObject.getJSONObject("xRoster");
                                    if(routeobj.length()>=0){
                                        RouteItem routeitem = new RouteItem();
                                    routeitem.setID(routeobj.getString("ID"));
                                    routeitem.setAssetID(routeobj.getString("AssetID"));
                                    routeitem.setRosterName(routeobj.getString("RosterName"));
                                    routeitem.setStartOn(routeobj.getString("StartOn"));
                                    routeitem.setEndOn(routeobj.getString("EndOn"));
                                    routeitem.setFromLat(routeobj.getString("FromLat"));
                                    routeitem.setFromLong(routeobj.getString("FromLong"));
                                    routeitem.setToLat(routeobj.getString("ToLat"));
                                    routeitem.setToLong(routeobj.getString("ToLong"));
                                    routeitem.setFromLocation(routeobj.getString("FromLocation"));
                                    routeitem.setToLocation(routeobj.getString("ToLocation"));
                                    routeitem.setNotifyCrewBeforeDays(routeobj.getString("NotifyCrewBeforeDays"));
                                    routeitem.setIsActive(routeobj.getString("isActive"));
                                    routeitem.setCreatedOn(routeobj.getString("CreatedOn"));
                                    routeitem.setCreatedBy(routeobj.getString("CreatedBy"));
                                    routeitem.setAgentID(routeobj.getString("AgentID"));
                                    routeitem.setCustomerID(routeobj.getString("CustomerID"));
                                    RouteData.add(routeitem);
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //get eventlist by deviceid
    private void LoadEvents(){
        eventlist = new ArrayList<>();
        eventlist.clear();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DevID", devId);
            jsonBody.put("ID", "0");
            jsonBody.put("OnlyIncidents", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.GetEvents(mContext, Request.Method.POST, BuildConfig.BASEURL + AppConst.GetEventsUrl, jsonBody,
                    new ApiRequest.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                            try{
                                JSONObject jsonObject = new JSONObject("" + xmlToJson);
                                if (jsonObject.length() > 0) {
                                    JSONArray eventlistjobj = ApiRequest.asArray(jsonObject.getJSONObject("ArrayOfXEvents"), "xEvents");
                                    if(eventlistjobj.length() > 0) {
                                        // The count is saved before parsing, so a failure partway
                                        // through the loop still leaves the new count stored.
                                        session.createEventLength(eventlistjobj.length());
                                        for (int i = 0; i < eventlistjobj.length(); i++) {
                                            JSONObject obj = eventlistjobj.getJSONObject(i);
                                            EventItem eventitems = new EventItem();
                                            eventitems.setID(obj.getString("ID"));
                                            eventitems.setEventType(obj.getString("EventType"));
                                            eventitems.setEventDescription(obj.getString("EventDescription"));
                                            eventitems.setEventTime(obj.getString("EventTime"));
                                            eventitems.setMessageFlag(obj.getString("MessageFlag"));
                                            eventitems.setPriorityOfEvent(obj.getString("PriorityOfEvent"));
                                            eventlist.add(eventitems);
                                        }
                                    }
                                    else{
                                        Log.d("eventlist","empty");
                                    }
                                } else {
                                    Log.d("eventlistjobj","empty");
                                }
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //get eventcolor list
    private void LoadColors(){
        colorlist = new ArrayList<>();
        colorlist.clear();
        try {
            apRequest.GetRequest(mContext, Request.Method.POST, BuildConfig.BASEURL + AppConst.GetColorUrl, "" ,
                    new ApiRequest.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                            try{
                                JSONObject jsonObject = new JSONObject("" + xmlToJson);
                                if (jsonObject.length() > 0) {
                                    // xColors is read with getJSONArray, so the reply must hold it
                                    // as an array; a single object there throws and colorlist
                                    // stays empty.
                                    JSONArray colorlistjobj = jsonObject.getJSONObject("ArrayOfXColors").getJSONArray("xColors");
                                    if(colorlistjobj.length() > 0) {
                                        for(int i=0; i < colorlistjobj.length(); i++) {
                                            JSONObject obj = colorlistjobj.getJSONObject(i);
                                            ColorItem colorrecord = new ColorItem();
                                            colorrecord.setID(obj.getString("ID"));
                                            colorrecord.setCr(obj.getString("cr"));
                                            colorrecord.setCg(obj.getString("cg"));
                                            colorrecord.setCb(obj.getString("cb"));
                                            colorlist.add(colorrecord);

                                        }

                                    }
                                    else{
                                        Log.d("colorlist","empty");
                                    }
                                } else {
                                    Log.d("colorlistjobj","empty");
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TvFishTransfer:
                FishTransferFragment fishtransferFragment = new FishTransferFragment();
               replaceFagment(fishtransferFragment);
                break;
            case R.id.TvFishCatch:
                AddFishCatchFragment fishCatchFragment = new AddFishCatchFragment();
               replaceFagment(fishCatchFragment);
                break;
            case R.id.TvEmail:
                SendEmailFragment sendemailFragment = new SendEmailFragment();
               replaceFagment(sendemailFragment);
                break;
            case R.id.TvChat:
                ChatFragment allchatFragment = new ChatFragment();
               replaceFagment(allchatFragment);
                break;
            case R.id.TvEvent:
                // Reads the flag that onNetworkConnectionChanged keeps current.
                if (AppConst.isConnected) {
                    ShowEventList(eventlist,colorlist);
                } else {
                    showNetworkSnack();
                }
                break;
            case R.id.imgGeofencis:
                try{
                    Log.d("----geofenslenth",""+geofencisData.size());
                    // If the load never ran (offline at view creation), the list is still empty,
                    // so the tap reports that nothing was found. The same applies to the POI and
                    // route taps.
                    if(geofencisData.size()==0){
                        Toast.makeText(getActivity(), "No Geofencis Found", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Example: the first tap with data sets geofencis to true, shows the red
                        // icon and draws the zone; a second tap sets it to false and clears the
                        // map.
                        if (geofencis) {
                            geofencis = false;
                            imgGeofencis.setImageResource(R.drawable.ic_geofencis_white);
                            ShowGeofencis(geofencis, geofencisData);
                        } else {
                            geofencis = true;
                            imgGeofencis.setImageResource(R.drawable.ic_geofencis_red);
                            ShowGeofencis(geofencis, geofencisData);
                        }
                    }
                }catch(Exception e){

                }
                break;
            case R.id.imgPoi:
                try{
                    if(POIData.size()==0){
                        Toast.makeText(getActivity(), "No POI Found", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Hiding POIs removes only their overlay, so geofences and the route stay
                        // drawn.
                        if (poi) {
                            poi= false;
                            imgPoi.setImageResource(R.drawable.ic_poi_white);
                            ShowPoi(poi,POIData);
                        } else {
                            poi = true;
                            imgPoi.setImageResource(R.drawable.ic_poi_red);
                            ShowPoi(poi,POIData);
                        }
                    }
                }catch(Exception e){

                }
                break;
            case R.id.imgRoute:
                try{
                    if(RouteData.size()==0){
                        Toast.makeText(getActivity(), "No Route Found", Toast.LENGTH_SHORT).show();
                    }else if(RouteData.get(0).getAssetID().equals("0")){
                        Toast.makeText(getActivity(), "No Route Found", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if (route) {
                            route= false;
                            imgRoute.setImageResource(R.drawable.ic_route_white);
                            ShowRoute(route,RouteData);
                        } else {
                            route= true;
                            imgRoute.setImageResource(R.drawable.ic_route_red);
                            ShowRoute(route,RouteData);
                        }
                    }
                }catch(Exception e){

                }
                break;
        }
    }
    //show asset info
    public void ShowAsset() {
        try{
            // Example title line: "GroundSpeed :12Km\hr"; the escaped backslash prints as one
            // backslash.
            String maker="Asset :"+ txtasset +"\nAssetType :"+txtassettype+"\nGroundSpeed :"+ txtspeed +"Km\\hr\n"+"Heading :"+ txtheading +"\nOdometer :"+ txtodometer +" KM\nMSISign :"+ txtmsign +"\nCallSign :"+ txtcallsign +"\n";
            Log.d("---GroundSpeed",""+ txtspeed +"Km\\hr");
            Log.d("---heading",""+ txtheading);
            Marker startMarker = new Marker(mapView);
            startMarker.setPosition(assetLocation);
            startMarker.setIcon(getResources().getDrawable(R.drawable.ic_asset));
            startMarker.setTitle(""+maker);
            // Anchoring at the bottom centre puts the pin's tip on the coordinate.
            startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            startMarker.setInfoWindow(new MarkerInfoWindow(R.layout.bonuspack_bubble, mapView));
            mapView.getOverlays().add(startMarker);

            // The zoom and pan run 100 ms later on this thread's looper, after the marker has been
            // added.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapController.setZoom(10);
                    mapView.getController().animateTo(assetLocation);
                }
            }, 100);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //show geofencis
    public void ShowGeofencis(final Boolean show, final List<GeofencisItem> geofenceList) {
        try{
            //check whether the first item is a circle (isPoly is 0) or a polygon
            GeofencisItem testitem = geofenceList.get(0);
            if(testitem.getIsPoly().equalsIgnoreCase("0")){
                Polygon polygon = new Polygon(getActivity());
                if (show) {
                    final  GeoPoint geolocation = new GeoPoint(Double.parseDouble(testitem.getCenterLat()), Double.parseDouble(testitem.getCenterLong()));
                    // pointsAsCircle builds a closed ring around the centre; only the first item's
                    // radius is used, parsed as meters.
                    polygon.setPoints(Polygon.pointsAsCircle(geolocation, Double.parseDouble(testitem.getRadius())));
                    polygon.setFillColor(Color.parseColor("#9981C784"));
                    polygon.setStrokeColor(Color.parseColor("#4CAF50"));
                    polygon.setStrokeWidth(1);
                    mapView.getOverlays().add(polygon);
                    mapView.invalidate();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapController.setZoom(13);
                            mapView.getController().animateTo(geolocation);
                        }
                    }, 100);
                } else {
                    // clear() drops every overlay, including the asset marker and any other layer,
                    // which is why the visible layers are drawn again below.
                    mapView.getOverlayManager().clear();
                    mapView.invalidate();
                    //check if poi is already visible
                    if(poi){
                        reRenderPOI(POIData);
                    }
                    if(route){
                        reRenderRoute(RouteData);
                    }
                    //render asset only
                    ShowAsset();
                }
            }
            else{
                if (show) {

                    final List<GeoPoint> geoPoints = GeofencisItem.corners(geofenceList);
                    Polygon polygon = new Polygon();
                    polygon.setFillColor(Color.parseColor("#9981C784"));
                    polygon.setStrokeColor(Color.parseColor("#4CAF50"));
                    polygon.setStrokeWidth(1);
                    polygon.setPoints(geoPoints);
                    // An empty hole list gives a solid polygon.
                    List<List<GeoPoint>> holes = new ArrayList<>();
                    polygon.setHoles(holes);
                    mapView.getOverlayManager().add(polygon);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapController.setZoom(13);
                            // Pans to the first point returned by corners.
                            mapView.getController().animateTo(geoPoints.get(0));
                        }
                    }, 100);
                } else {
                    mapView.getOverlayManager().clear();
                    mapView.invalidate();
                    //check if poi is already visible
                    if(poi){
                        reRenderPOI(POIData);
                    }
                    if(route){
                        reRenderRoute(RouteData);
                    }
                    //render asset only
                    ShowAsset();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    //show poi
    public void ShowPoi(Boolean show,List<PoiItem>poiList){
        try{
            if(show){
                Drawable marker2 = getResources().getDrawable(R.drawable.ic_location_on_blue_grey_800_24dp);
                int markerWidth = marker2.getIntrinsicWidth();
                int markerHeight = marker2.getIntrinsicHeight();
                marker2.setBounds(0, markerHeight, markerWidth, 0);
                myItemizedOverlay = new MyItemizedOverlay(marker2);

                // Add POI
                GeoPoint mygeopoint = null ;
                for (int i=0;i<poiList.size();i++){
                    PoiItem poiRecord = poiList.get(i);
                    // mygeopoint is taken from the first POI on every pass, so the pan target is
                    // poiList.get(0).
                    double poilat = Double.parseDouble(poiList.get(0).getPLat());
                    double poilong = Double.parseDouble(poiList.get(0).getPLong());
                    mygeopoint = new GeoPoint(poilat,poilong);
                    double poilat1 = Double.parseDouble(poiRecord.getPLat());
                    double poilong1 = Double.parseDouble(poiRecord.getPLong());
                    String poiname = poiRecord.getPOIName();
                    GeoPoint mypoint = new GeoPoint(poilat1,poilong1);
                    myItemizedOverlay.addItem(mypoint,poiname,poiname);
                }
                mapView.getOverlays().add(myItemizedOverlay);
                // Zoom 2 first, then zoom 5 after 100 ms together with the pan.
                mapController.setZoom(2);
                mapView.invalidate();
                final GeoPoint finalMygeopoint = mygeopoint;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapController.setZoom(5);
                        mapView.getController().animateTo(finalMygeopoint);
                    }
                }, 100);


            }
            else{
                // If reRenderPOI has replaced the field since this layer was shown, this removes
                // that newer overlay.
                mapView.getOverlays().remove(myItemizedOverlay);
                mapView.invalidate();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //show route
    public void ShowRoute(Boolean show,List<RouteItem>routeList){
        final RouteItem routeItem = routeList.get(0);
        try{
            // The Polyline is built even when hiding; only the show path uses it.
            Polyline line = new Polyline(getActivity());
            if(show){
                List<GeoPoint> geoPoints = new ArrayList<>();
                final  GeoPoint geofrom = new GeoPoint(Double.parseDouble(routeItem.getFromLat()), Double.parseDouble(routeItem.getFromLong()));
                final  GeoPoint geoTo = new GeoPoint(Double.parseDouble(routeItem.getToLat()), Double.parseDouble(routeItem.getToLong()));
                geoPoints.add(geofrom);
                geoPoints.add(geoTo);
                line.setPoints(geoPoints);
                line.setWidth(2);
                line.setColor(Color.RED);
                mapView.getOverlayManager().add(line);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Zoom 7, then pan to the route's start point.
                        mapController.setZoom(7);
                        mapView.getController().animateTo(geofrom);
                    }
                }, 100);
            }
            else{
                mapView.getOverlayManager().clear();
                mapView.invalidate();
                if(geofencis){
                    reRendergeofencis(geofencisData);
                }
                if(poi){
                    reRenderPOI(POIData);
                }
                ShowAsset();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    //reRender feature if both the features are visible
    public void reRendergeofencis(List<GeofencisItem> geofenceList){
        try{
            //check whether the first item is a circle (isPoly is 0) or a polygon
            GeofencisItem testitem = geofenceList.get(0);
            if(testitem.getIsPoly().equalsIgnoreCase("0")){
                Polygon polygon = new Polygon(getActivity());
                if (geofencis) {
                    final  GeoPoint geolocation = new GeoPoint(Double.parseDouble(testitem.getCenterLat()), Double.parseDouble(testitem.getCenterLong()));
                    polygon.setPoints(Polygon.pointsAsCircle(geolocation, Double.parseDouble(testitem.getRadius())));
                    polygon.setFillColor(Color.parseColor("#9981C784"));
                    polygon.setStrokeColor(Color.parseColor("#4CAF50"));
                    polygon.setStrokeWidth(1);
                    mapView.getOverlays().add(polygon);
                    mapView.invalidate();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapController.setZoom(13);
                            mapView.getController().animateTo(geolocation);
                        }
                    }, 100);
                }
            }
            else{
                if (geofencis) {
                    final List<GeoPoint> geoPoints = GeofencisItem.corners(geofenceList);
                    Polygon polygon = new Polygon();
                    polygon.setFillColor(Color.parseColor("#9981C784"));
                    polygon.setStrokeColor(Color.parseColor("#4CAF50"));
                    polygon.setStrokeWidth(1);
                    polygon.setPoints(geoPoints);
                    List<List<GeoPoint>> holes = new ArrayList<>();
                    polygon.setHoles(holes);
                    mapView.getOverlayManager().add(polygon);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapController.setZoom(13);
                            mapView.getController().animateTo(geoPoints.get(0));
                        }
                    }, 100);

                }
               }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the POI overlay from POIData after a clear and stores it in myItemizedOverlay, so
     * the next ShowPoi hide removes this overlay rather than the one already cleared. It does not
     * pan.
     */
    public void reRenderPOI(List<PoiItem> poiList){
        Drawable marker2 = getResources().getDrawable(R.drawable.ic_location_on_blue_grey_800_24dp);
        int markerWidth = marker2.getIntrinsicWidth();
        int markerHeight = marker2.getIntrinsicHeight();
        marker2.setBounds(0, markerHeight, markerWidth, 0);
        myItemizedOverlay = new MyItemizedOverlay(marker2);

        // Add POI
        for (int i=0;i<POIData.size();i++){
            PoiItem poiRecord = POIData.get(i);
            double poilat1 = Double.parseDouble(poiRecord.getPLat());
            double poilong1 = Double.parseDouble(poiRecord.getPLong());
            String poiname = poiRecord.getPOIName();
            GeoPoint mypoint = new GeoPoint(poilat1,poilong1);
            myItemizedOverlay.addItem(mypoint,poiname,poiname);
        }
        mapView.getOverlays().add(myItemizedOverlay);
    }
    /**
     * Redraws the first route as a red two-point line after a clear, without panning. An empty
     * routeList throws; callers run it only while the route flag is set, and that flag can only be
     * set when the list is non-empty.
     */
    public void reRenderRoute(List<RouteItem> routeList){
        Polyline line = new Polyline(getActivity());
        List<GeoPoint> geoPoints = new ArrayList<>();
        final RouteItem routeItem = routeList.get(0);
        final  GeoPoint geofrom = new GeoPoint(Double.parseDouble(routeItem.getFromLat()), Double.parseDouble(routeItem.getFromLong()));
        final  GeoPoint geoTo = new GeoPoint(Double.parseDouble(routeItem.getToLat()), Double.parseDouble(routeItem.getToLong()));
        geoPoints.add(geofrom);
        geoPoints.add(geoTo);
        line.setPoints(geoPoints);
        line.setWidth(2);
        line.setColor(Color.RED);
        mapView.getOverlayManager().add(line);
    }


    //show dialog with all asset events
    private void ShowEventList(List<EventItem> eventlist1,List<ColorItem> colorlist1){
        try{
            View view = getLayoutInflater().inflate(R.layout.layout_bottomsheet, null);
            listviewevent = (ListView)view.findViewById(R.id.listviewEvent);

            listviewevent.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // While the list is scrolled down, its touch listener stops the parent from
                    // intercepting touches, so the sheet does not drag while the list scrolls.
                    // Back at the top, the listener is removed and a downward drag moves the sheet
                    // again.
                    if(listIsAtTop(listviewevent))
                        listviewevent.setOnTouchListener(null);
                    else
                        listviewevent.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, final MotionEvent event) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                }
            });
            if(eventlist.size()!=0){
                eventadapter = new EventsListAdapter(getActivity(), eventlist1,colorlist1);
                listviewevent.setAdapter(eventadapter);
            }
            bottomSheetDialog = new BottomSheetDialog(getActivity());
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * True when the list has no child views or the first visible child's top edge is at 0. Only
     * the first visible child is checked, not its adapter position, so a list scrolled to a row
     * that starts exactly at 0 also counts as at the top; a first row starting at -12 pixels
     * returns false.
     */
    public static boolean listIsAtTop(ListView Listview) {
        if(Listview.getChildCount() == 0) return true;
        return Listview.getChildAt(0).getTop() == 0;
    }

    //create options menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds menu_dashboard's items to the activity's menu.
        inflater.inflate(R.menu.menu_dashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    //prepare existing menu
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itememail = menu.findItem(R.id.action_email);
        itememail.setVisible(false);

        super.onPrepareOptionsMenu(menu);
         setChatCount(getActivity(), menu, "4");
    }

    /**
     * Finds the badge layer in the chat icon's LayerDrawable, reuses it if it is already a
     * CountDrawable and otherwise makes a new one, then sets the count text. The chat icon must be
     * a LayerDrawable for the cast to succeed.
     */
    public void setChatCount(Context context, Menu menu,String count){

        LayerDrawable icon = (LayerDrawable)menu.findItem(R.id.action_chat).getIcon();

        Drawable badge = icon.findDrawableByLayerId(R.id.ic_group_count);
        CountDrawable badgecount;
        if (badge != null && badge instanceof CountDrawable) {
            badgecount = (CountDrawable) badge;
        } else {
            badgecount = new CountDrawable(context);
        }

        badgecount.setCount(count);

        // mutate() gives this icon its own drawable state, so the badge change does not show on
        // other uses of the same icon resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badgecount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_sos:
                ShowSOSDialog();
                break;
            case R.id.action_email:
                SendEmailFragment sendemailFragment = new SendEmailFragment();
                android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.contaitner, sendemailFragment);
                transaction.commit();
                break;
            case R.id.action_chat:
                ChatFragment chatFragment = new ChatFragment();
                android.support.v4.app.FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                transaction2.replace(R.id.contaitner, chatFragment);
                transaction2.commit();
                break;

        }

        return super.onOptionsItemSelected(item);
    }
    //show sos confirmation dialog
    public void ShowSOSDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Send SOS");
        builder.setMessage("Are you Sure want to send SOS message?");
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SendSOS();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }


    //call send sos api
    public void SendSOS() {
        pdialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pdialog.setMessage("Please wait.....");
        pdialog.setCancelable(false);
        pdialog.show();

        JSONObject jsonBody = new JSONObject();
        try {
            // Concatenating with "" turns a null devId into the text "null" instead of leaving
            // DevID out.
            jsonBody.put("DevID", ""+devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.SendSOS(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.SendSOSUrl, jsonBody,
                    new ApiRequest.VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            pdialog.dismiss();
                            XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                            try {
                                JSONObject jsonObject = new JSONObject("" + xmlToJson);
                                Log.d("---data", "");
                                if (jsonObject.length() > 0) {
                                    JSONObject rootobj=jsonObject.getJSONObject("boolean");
                                    String content=rootobj.getString("content");
                                    // "true" in any letter case counts as success.
                                    if(content.equalsIgnoreCase("true")){
                                       SendSOSSuccess(true);
                                    }
                                    else{
                                        SendSOSSuccess(false);
                                    }


                                } else {
                                    Toast.makeText(getActivity(), "Login failed Try again", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                pdialog.dismiss();
                                Toast.makeText(getActivity(), "Failed try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            pdialog.dismiss();
        }

    }

    /**
     * Shows the result in the custom dialog layout with a success or error image; OK only
     * dismisses it.
     */
    public void SendSOSSuccess(boolean result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_dialog, null);
        builder.setView(dialoglayout);
        TextView tvMsg = (TextView) dialoglayout.findViewById(R.id.tvMsg);
        ImageView imgview = (ImageView) dialoglayout.findViewById(R.id.image);
        if(result==true){
            tvMsg.setText("SOS Send Success");
            imgview.setImageResource(R.drawable.success);
        }
        else{
            tvMsg.setText("SOS Send Failed");
            imgview.setImageResource(R.drawable.error);
        }
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Uses the activity's support fragment manager rather than getFragmentManager(), but targets
     * the same container; no back-stack entry is added.
     */
    public void replaceFagment(android.support.v4.app.Fragment fragment){
        android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction trans = fm.beginTransaction();
        trans.replace(R.id.contaitner, fragment);
        trans.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }
    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
        start();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only the shared flag changes here; no load is started.
        AppConst.isConnected = isConnected;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the sensor listeners so no readings arrive while the fragment is paused.
        stop();

    }

    /**
     * Prefers the rotation-vector sensor. Without it, both an accelerometer and a magnetometer are
     * needed, and if either is missing the no-compass alert is shown. Listeners use
     * SENSOR_DELAY_UI, and every reading arrives in onSensorChanged.
     */
    public void start() {
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null) {
            if ((mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
                    || (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null)) {
                noSensorsAlert();
            } else {
                mAccelerometer = mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                mMagnetometer = mSensorManager
                        .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

                haveSensor = mSensorManager.registerListener(this,
                        mAccelerometer, SensorManager.SENSOR_DELAY_UI);
                haveSensor2 = mSensorManager.registerListener(this,
                        mMagnetometer, SensorManager.SENSOR_DELAY_UI);
            }
        } else {
            mRotationV = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            haveSensor = mSensorManager.registerListener(this, mRotationV,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void noSensorsAlert() {
        // AppConst.sensor works as a shown-once flag: the first call sets it to 1 and shows the
        // alert, and later calls do nothing while it stays 1.
        if(AppConst.sensor == 0){
            AppConst.sensor=1;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage("Your device doesn't support the Compass.")
                    .setCancelable(false)
                    .setNegativeButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    dialog.dismiss();
                                }
                            });
            alertDialog.show();
        }
    }

    public void stop() {
        // start() sets haveSensor for the accelerometer too, so the rotation sensor itself tells
        // which listeners were registered.
        if (mRotationV != null) {
            mSensorManager.unregisterListener(this, mRotationV);
        } else {
            mSensorManager.unregisterListener(this, mAccelerometer);
            mSensorManager.unregisterListener(this, mMagnetometer);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rMat, event.values);
            // The first value from getOrientation is the azimuth in radians from -π to π, which is
            // -180 to 180 in degrees; adding 360 and taking the remainder maps it to 0 to 359.
            // Example: -90° becomes 270.
            mAzimuth = (int) (Math.toDegrees(SensorManager.getOrientation(rMat,
                    orientation)[0]) + 360) % 360;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, mLastAccelerometer, 0,
                    event.values.length);
            mLastAccelerometerSet = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mLastMagnetometer, 0,
                    event.values.length);
            mLastMagnetometerSet = true;
        }
        if (mLastAccelerometerSet && mLastMagnetometerSet) {
            // The inclination matrix is not needed, so null is passed.
            SensorManager.getRotationMatrix(rMat, null, mLastAccelerometer,
                    mLastMagnetometer);
            SensorManager.getOrientation(rMat, orientation);
            mAzimuth = (int) (Math.toDegrees(SensorManager.getOrientation(rMat,
                    orientation)[0]) + 360) % 360;
        }
        mAzimuth = Math.round(mAzimuth);
        // The image turns opposite to the heading, so its north mark keeps pointing north as the
        // device turns.
        compass_img.setRotation(-mAzimuth);
        // Sector edges: 350 to 10 is N, 11 to 80 NE, 81 to 100 E, 101 to 170 SE, 171 to 190 S, 191
        // to 260 SW, 261 to 280 W and 281 to 349 NW. The ranges do not overlap, so each heading
        // gets exactly one label; 270 falls in W and reads "270° W".
        String where = "NW";
        if (mAzimuth >= 350 || mAzimuth <= 10)where = "N";
        if (mAzimuth < 350 && mAzimuth > 280)where = "NW";
        if (mAzimuth <= 280 && mAzimuth > 260)where = "W";
        if (mAzimuth <= 260 && mAzimuth > 190)where = "SW";
        if (mAzimuth <= 190 && mAzimuth > 170)where = "S";
        if (mAzimuth <= 170 && mAzimuth > 100)where = "SE";
        if (mAzimuth <= 100 && mAzimuth > 80)where = "E";
        if (mAzimuth <= 80 && mAzimuth > 10)where = "NE";
        tvHeading.setText(mAzimuth + "°" +" "+ where);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {


    }

    /**
     * Applies the Fabrica font from assets to the five info labels; a missing font file throws,
     * the exception is ignored, and the labels keep their default typeface.
     */
    private void setFontStyle(){
        try{
            Typeface tf2 = Typeface.createFromAsset(mContext.getAssets(), "fonts/Fabrica.otf");
            if(tf2!=null) {
                tvHeading.setTypeface(tf2);
                tvSpeed.setTypeface(tf2);
                tvLocation.setTypeface(tf2);
                tvDevId.setTypeface(tf2);
                tvboat.setTypeface(tf2);
            }
        }catch (Exception e){

        }

    }
    /**
     * Shows a long snackbar on coordinatelayout and recolours its message yellow through the
     * design library's snackbar_text view.
     */
    public void showNetworkSnack() {
        Snackbar snackbar = Snackbar
                .make(coordinatelayout, "Please check your internet connection!", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }
}
