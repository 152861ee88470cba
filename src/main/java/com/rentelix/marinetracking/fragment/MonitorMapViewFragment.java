/*
 * Shows a map screen for one device. On view creation it reads the device id from the session. If
 * AppConst.isConnected is set, it sends six POST requests whose XML replies are turned into JSON
 * and parsed into fields and lists: asset position, geofences, events, colours, POIs and one
 * route. The asset reply places a marker and centres the map, while the other replies only fill
 * lists that the toolbar icons read later. The geofence, POI and route icons each flip a Boolean
 * flag and draw or remove their overlay; hiding a geofence or route clears every overlay and
 * redraws the asset plus any layer whose flag is still set. An events icon opens a bottom-sheet
 * list, the menu leads to chat, e-mail or an SOS request, and the zoom-out icon and the Back key
 * both swap in the dashboard fragment.
 */
package com.rentelix.marinetracking.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rentelix.marinetracking.BuildConfig;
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
import com.rentelix.marinetracking.utils.CountDrawable;
import com.rentelix.marinetracking.utils.SessionManager;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * Acts as its own click listener for the geofence, POI and route icons, while the zoom-out and
 * event icons get anonymous listeners. Every network callback writes back into the fields below,
 * so most state is filled after onCreateView has returned.
 */
public class MonitorMapViewFragment extends Fragment implements View.OnClickListener {
    private MapView mapView;
    private MapController mapController;
    /**
     * One progress dialog slot shared by LoadAssetInfo and SendSOS. Each call replaces it with a
     * new dialog, and the callbacks dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog pdialog;
    ApiRequest apRequest;

    /**
     * The POI overlay currently on the map. ShowPoi and reRenderPOI build a new one each time, and
     * hiding POIs removes only the instance stored here.
     */
    MyItemizedOverlay myItemizedOverlay = null;
    MyLocationNewOverlay myLocationOverlay = null;

    /**
     * The geofence, POI and route icons also show their on/off state, switching between white and
     * red drawables in onClick.
     */
    ImageView imgGeofencis, imgPoi, imgRoute,imgEvent,imgZoomOutMap;

    /**
     * Whether each layer should be visible. Only onClick changes these flags. The hide branches of
     * ShowGeofencis and ShowRoute read them to decide which layers to redraw after clearing the
     * map, and reRendergeofencis reads geofencis.
     */
    Boolean geofencis = false;
    Boolean poi = false;
    Boolean route = false;
    /**
     * assetLocation is set from the asset-info reply, and it is where ShowAsset places its marker
     * and centres the map.
     */
    GeoPoint currentLocation, currentLocation2, currentLocation3, assetLocation;
    SessionManager session;
    /**
     * Filled from the xAsset reply. ShowAsset puts txtasset, txtassettype, txtspeed, txtheading,
     * txtodometer, txtmsign and txtcallsign into the marker title.
     */
    String txtassetid, txtasset, txtassettype, txtgroundspeed, txtspeed, txtstatus, txtcustomer, txtincident, txtheading, txtodometer, txtcallsign, txtmsign, txtlat, txtlng;


    /**
     * Stays null until LoadEvents runs, which happens only when the app was connected at view
     * creation.
     */
    List<EventItem> eventlist;
    /**
     * The Load methods replace these with fresh lists, and their callbacks add to whatever list
     * the field holds when the reply is parsed.
     */
    List<GeofencisItem> geofencisData = new ArrayList<>();
    List<PoiItem> POIData = new ArrayList<>();
    List<RouteItem> RouteData = new ArrayList<>();



    ListView listviewevent;
    BottomSheetDialog bottomSheetDialog;
    EventsListAdapter eventadapter;
    ArrayAdapter list_adapter;
    /**
     * geofencisinfo is rewritten for every geofence row, so after parsing it holds only the last
     * row's text. devId comes from the session and goes into the asset, route, event and SOS
     * requests.
     */
    String geofencisinfo, geoPoiinfo, boatinfo,devId;

    /**
     * Values of the geofence row being parsed; after the loop they hold the last row's values.
     */
    String gName,gType,gSpeedlimit,gAlarmonenter,gAlarmonexit;

    /**
     * Colour rows from LoadColors, handed to EventsListAdapter together with the events.
     */
    List<ColorItem> colorlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One ApiRequest serves every request this fragment sends.
        apRequest = new ApiRequest();
        // Locks the host activity to landscape as soon as this fragment is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard hidden when this window gains focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fullmapview, container, false);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        getActivity().setTitle("");
        getActivity().setTitle("Monitor");



        imgGeofencis = (ImageView) view.findViewById(R.id.imgGeofencis);
        imgPoi = (ImageView) view.findViewById(R.id.imgPoi);
        imgRoute = (ImageView) view.findViewById(R.id.imgRoute);
        imgZoomOutMap=(ImageView)view.findViewById(R.id.imgZoomOutMap);
        imgEvent=(ImageView)view.findViewById(R.id.imgEvent);

        mapView = (MapView) view.findViewById(R.id.mapview);

        // Replaces the container's contents with a new Dashboard without adding to the back stack,
        // the same as the Back key handling in onResume.
        imgZoomOutMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dashboard fragment1 = new Dashboard();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.contaitner, fragment1);
                fragmentTransaction.commit();
            }
        });
        // devId must be read before the loads below because the asset, route and event requests
        // put it in their bodies. If the session has no devId, JSONObject.put with a null value
        // leaves DevID out of those bodies, whereas SendSOS sends the text "null".
        session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        devId = user.get("devId");

        // OpenStreetMap Mapnik tiles, with the built-in zoom buttons and pinch zoom both enabled.
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);



        mapController = (MapController) mapView.getController();

        mapView.setMinZoomLevel(0);

        // Starts at zoom 2, a near whole-world view. ShowAsset later zooms in to 10 around the
        // asset once its reply arrives.
        mapController.setZoom(2);
        currentLocation = new GeoPoint(21.1702,72.8311);
        currentLocation2 = new GeoPoint(22.3072, 73.1812);

        currentLocation3 = new GeoPoint(22.2072, 72.2812);


        // The six loads are sent only when connected, and each answers through its own callback.
        // The lists therefore fill in whatever order the replies arrive, and an icon tapped before
        // its reply is parsed reports that nothing was found. Only LoadAssetInfo shows a blocking
        // progress dialog.
        if (AppConst.isConnected) {
            LoadAssetInfo();
            LoadGeofencis();
            LoadEvents();
            LoadColors();
            LoadPOI();
            LoadRoute();
        }
        // Opens the event list; ShowEventList shows no sheet while eventlist is still null.
        imgEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowEventList();
            }
        });
        imgGeofencis.setOnClickListener(this);
        imgPoi.setOnClickListener(this);
        imgRoute.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgGeofencis:
                // geofencisData is filled only by LoadGeofencis, which runs only if
                // AppConst.isConnected was true when the view was created. The list is filled
                // asynchronously, so it stays empty until the response has been parsed.
                if (geofencisData.size() == 0) {
                    Toast.makeText(getActivity(), "No Geofencis Found", Toast.LENGTH_SHORT).show();
                } else {
                    // The flag is flipped before ShowGeofencis, so the call gets the new state:
                    // true draws the geofence, false clears the map and redraws the rest.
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

                break;
            case R.id.imgPoi:
                // Same toggle as the geofence icon, but hiding POIs removes only their overlay.
                if (POIData.size() == 0) {
                    Toast.makeText(getActivity(), "No POI Found", Toast.LENGTH_SHORT).show();
                } else {
                    if (poi) {
                        poi = false;
                        imgPoi.setImageResource(R.drawable.ic_poi_white);
                        ShowPoi(poi, POIData);
                    } else {
                        poi = true;
                        imgPoi.setImageResource(R.drawable.ic_poi_red);
                        ShowPoi(poi, POIData);
                    }
                }

                break;
            case R.id.imgRoute:
                if (RouteData.size() == 0) {
                    Toast.makeText(getActivity(), "No Route Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first route row is checked. An AssetID of "0" counts as no route,
                    // so the flag and icon stay unchanged and only a toast is shown.
                    RouteItem routeItem = RouteData.get(0);
                    if (routeItem.getAssetID().equals("0")) {
                        Toast.makeText(getActivity(), "No Route Found", Toast.LENGTH_SHORT).show();
                    } else {

                        if (route) {
                            route = false;
                            imgRoute.setImageResource(R.drawable.ic_route_white);
                            ShowRoute(route, RouteData);
                        } else {
                            route = true;
                            imgRoute.setImageResource(R.drawable.ic_route_red);
                            ShowRoute(route, RouteData);
                        }
                    }

                }
                break;
        }

    }

    private void LoadAssetInfo() {
        // Not cancelable, so the user waits for the asset reply. Every path through the success
        // callback dismisses it, including a parse failure.
        pdialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pdialog.setMessage("Please wait.....");
        pdialog.setCancelable(false);
        pdialog.show();

        JSONObject jsonStatsObj = new JSONObject();
        try {
            jsonStatsObj.put("DevID", devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The reply is XML. It is converted with XmlToJson and then re-parsed from its string
            // form into a plain JSONObject.
            apRequest.GetRequestByDevId(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.GetAssetInfoUrl, jsonStatsObj, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    pdialog.dismiss();
                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try {
                        JSONObject jsonObj = new JSONObject("" + xmlToJson);
                        // An empty object means nothing was converted: the dialog is dismissed and
                        // no marker is drawn.
                        if (jsonObj.length() > 0) {
                            DecimalFormat decimalFormat = new DecimalFormat(".####");
                            JSONObject xAsset = jsonObj.getJSONObject("xAsset");
                            // The position is parsed from text. A non-numeric value throws
                            // NumberFormatException, which the catch turns into a dismissed dialog
                            // with no marker and assetLocation not set.
                            double lat = Double.parseDouble(xAsset.getString("PositionLat"));
                            double lng = Double.parseDouble(xAsset.getString("PositionLong"));

                            assetLocation = new GeoPoint(lat, lng);
                            txtasset = xAsset.getString("AssetName");
                            txtassettype = xAsset.getString("AssetCategory");
                            txtassetid = xAsset.getString("DevID");
                            txtstatus = xAsset.getString("AssetName");
                            txtcustomer = xAsset.getString("AssetName");
                            txtincident = xAsset.getString("AssetName");
                            txtgroundspeed = xAsset.getString("Speed");
                            txtspeed = xAsset.getString("Speed");
                            txtheading = xAsset.getString("Heading");
                            txtodometer = xAsset.getString("Odometer");
                            txtmsign = xAsset.getString("MSI");
                            txtcallsign = xAsset.getString("CallSign");
                            txtlat = xAsset.getString("PositionLat");
                            txtlng = xAsset.getString("PositionLong");

                            // The session keeps the first asset info stored. Later replies update
                            // these fields but not the session.
                            if(!session.isAssetInfo()){
                                session.createAssetInfoSession(txtasset, txtassetid, txtassettype, txtlat, txtlng);
                            }

                            // The marker is drawn only after every field above is set, because
                            // ShowAsset reads them.
                            ShowAsset();
                        } else {
                            pdialog.dismiss();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        pdialog.dismiss();

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pdialog.dismiss();

        }

    }

    private void LoadGeofencis() {
        // A new list goes into the field before sending, so the reply appends to an empty list,
        // and an icon tapped meanwhile sees size 0.
        geofencisData = new ArrayList<>();
        geofencisData.clear();
        JSONObject jsonStatsObj = new JSONObject();
        try {
            // Geofences are requested for CustID "1", not for the device.
            jsonStatsObj.put("CustID", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {


            apRequest.GetGeofencisRequest(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.GetGeofenceByCustomerIdUrl, jsonStatsObj, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try {
                        JSONObject jsonObj = new JSONObject("" + xmlToJson);
                        if (jsonObj.length() > 0) {
                            // Every xGeofence row is read, one item a row. If there is none, the
                            // exception is caught and the list stays empty.
                            JSONObject jobj = jsonObj.getJSONObject("ArrayOfXGeofence");
                            JSONArray xGeofenceArr = ApiRequest.asArray(jobj, "xGeofence");
                            for (int i = 0; i < xGeofenceArr.length(); i++) {
                                JSONObject xGeofence = xGeofenceArr.getJSONObject(i);


                                GeofencisItem geofencisItem = new GeofencisItem();
                                // getString throws when a key is missing, so one incomplete row
                                // ends the loop, and rows parsed before it stay in the list.
                                geofencisItem.setGeofencePolyId(xGeofence.getString("GeofencePolyId"));
                                geofencisItem.setGeofenceId(xGeofence.getString("GeofenceId"));
                                geofencisItem.setLat(xGeofence.getString("Lat"));
                                geofencisItem.setLng(xGeofence.getString("Lng"));
                                geofencisItem.setID(xGeofence.getString("ID"));
                                geofencisItem.setZoneName(xGeofence.getString("ZoneName"));
                                geofencisItem.setIsSystem(xGeofence.getString("isSystem"));
                                geofencisItem.setAgentID(xGeofence.getString("AgentID"));
                                geofencisItem.setCustomerID(xGeofence.getString("CustomerID"));
                                geofencisItem.setZoneType(xGeofence.getString("ZoneType"));
                                geofencisItem.setIsPoly(xGeofence.getString("isPoly"));
                                geofencisItem.setRadius(xGeofence.getString("Radius"));
                                geofencisItem.setCenterLat(xGeofence.getString("CenterLat"));
                                geofencisItem.setCenterLong(xGeofence.getString("CenterLong"));
                                geofencisItem.setIsActive(xGeofence.getString("isActive"));
                                geofencisItem.setRaiseAlarmOnEnter(xGeofence.getString("RaiseAlarmOnEnter"));
                                geofencisItem.setRaiseAlarmOnExit(xGeofence.getString("RaiseAlarmOnExit"));
                                geofencisItem.setRaiseAlarmIfInsideforMins(xGeofence.getString("RaiseAlarmIfInsideforMins"));
                                geofencisItem.setRaiseAlarmIfOutsideForMins(xGeofence.getString("RaiseAlarmIfOutsideForMins"));
                                geofencisItem.setUpdateTime(xGeofence.getString("UpdateTime"));
                                geofencisItem.setSpeed(xGeofence.getString("Speed"));

                                 gName = xGeofence.getString("ZoneName");
                                 gType= xGeofence.getString("ZoneType");
                                 gSpeedlimit= xGeofence.getString("Speed");
                                 gAlarmonenter =  xGeofence.getString("RaiseAlarmOnEnter");
                                 gAlarmonexit  = xGeofence.getString("RaiseAlarmOnExit");
                                // Alarm flags become display text: "1" gives Yes, any other
                                // non-empty value gives No, and an empty value gives a dash. For
                                // example, RaiseAlarmOnEnter "0" with RaiseAlarmOnExit "" gives
                                // "Alarm On Enter :No" and "Alarm On Exit :-".
                                String enter="-";
                                String exit="-";

                                if(TextUtils.isEmpty(gAlarmonenter)){
                                    enter="-";
                                }else{
                                    if(gAlarmonenter.equals("1")){
                                        enter="Yes";
                                    }else{
                                        enter="No";
                                    }
                                }
                                if(TextUtils.isEmpty(gAlarmonexit)){
                                    exit="-";
                                }else{
                                    if(gAlarmonexit.equals("1")){
                                        exit="Yes";
                                    }else{
                                        exit="No";
                                    }
                                }
                                 // Built for each row but kept in one field, so only the last
                                 // row's text remains after the loop.
                                 geofencisinfo=  "Name :"+gName+"\n"+
                                        "ZoneType :"+gType+"\n"+
                                        "Speed Limit :"+gSpeedlimit+"\n"+
                                        "Alarm On Enter :"+enter+"\n"+
                                        "Alarm On Exit :"+exit;
                                // Added only after every field is read, so a row that throws
                                // part-way is never half added.
                                geofencisData.add(geofencisItem);
                            }

                        }
                        Log.d("---geosize", "" + geofencisData.size());

                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void LoadPOI() {
        // Same reset as the geofence load. POIs are also requested for CustID "1", and each xPOI
        // row needs all seven keys or the loop stops there.
        POIData = new ArrayList<>();
        POIData.clear();
        JSONObject jsonStatsObj = new JSONObject();
        try {
            jsonStatsObj.put("CustID", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {


            apRequest.GetGeofencisRequest(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.GetPOIByCustomerIddUrl, jsonStatsObj, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try {
                        JSONObject jsonObj = new JSONObject("" + xmlToJson);
                        if (jsonObj.length() > 0) {
                            JSONObject jobj = jsonObj.getJSONObject("ArrayOfXPOI");


                            // Like the geofence load, every xPOI is read, one item each.
                            JSONArray xPOIArr = ApiRequest.asArray(jobj, "xPOI");
                            for (int i = 0; i < xPOIArr.length(); i++) {
                                JSONObject xPOI = xPOIArr.getJSONObject(i);

                                PoiItem poiItem = new PoiItem();
                                poiItem.setID(xPOI.getString("ID"));
                                poiItem.setPOIName(xPOI.getString("POIName"));
                                poiItem.setPLat(xPOI.getString("PLat"));
                                poiItem.setPLong(xPOI.getString("PLong"));
                                poiItem.setPIconName(xPOI.getString("PIconName"));
                                poiItem.setAgentID(xPOI.getString("AgentID"));
                                poiItem.setCustomerID(xPOI.getString("CustomerID"));
                                POIData.add(poiItem);
                            }
                        }
                        Log.d("---poisize", "" + POIData.size());

                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void LoadRoute() {
        // The route is requested per device, and the reply holds one xRoster object that is read
        // as a single RouteItem.
        RouteData = new ArrayList<>();
        RouteData.clear();
        JSONObject jsonStatsObj = new JSONObject();
        try {
            jsonStatsObj.put("DevID", devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {


            apRequest.GetRequestByDevId(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.GetRouteUrl, jsonStatsObj, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try {
                        JSONObject jsonObj = new JSONObject("" + xmlToJson);
                        if (jsonObj.length() > 0) {

                            JSONObject xRoster = jsonObj.getJSONObject("xRoster");

                            // length() is never negative, so the item is added whenever xRoster
                            // exists and all keys are present. A missing key or a non-object
                            // xRoster throws, and RouteData stays empty.
                            if (xRoster.length() >= 0) {
                                RouteItem routeItem = new RouteItem();
                                routeItem.setID(xRoster.getString("ID"));
                                routeItem.setAssetID(xRoster.getString("AssetID"));
                                routeItem.setRosterName(xRoster.getString("RosterName"));
                                routeItem.setStartOn(xRoster.getString("StartOn"));
                                routeItem.setEndOn(xRoster.getString("EndOn"));
                                routeItem.setFromLat(xRoster.getString("FromLat"));
                                routeItem.setFromLong(xRoster.getString("FromLong"));
                                routeItem.setToLat(xRoster.getString("ToLat"));
                                routeItem.setToLong(xRoster.getString("ToLong"));
                                routeItem.setFromLocation(xRoster.getString("FromLocation"));
                                routeItem.setToLocation(xRoster.getString("ToLocation"));
                                routeItem.setNotifyCrewBeforeDays(xRoster.getString("NotifyCrewBeforeDays"));
                                routeItem.setIsActive(xRoster.getString("isActive"));
                                routeItem.setCreatedOn(xRoster.getString("CreatedOn"));
                                routeItem.setCreatedBy(xRoster.getString("CreatedBy"));
                                routeItem.setAgentID(xRoster.getString("AgentID"));
                                routeItem.setCustomerID(xRoster.getString("CustomerID"));
                                RouteData.add(routeItem);
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void LoadEvents() {
        // eventlist becomes non-null here, before the request is sent, so ShowEventList can open
        // its sheet even if the reply never fills the list.
        eventlist = new ArrayList<>();
        eventlist.clear();

        JSONObject jsonStatsObj = new JSONObject();
        try {
            // ID "0" and OnlyIncidents "false" are sent as strings alongside DevID.
            jsonStatsObj.put("DevID", devId);
            jsonStatsObj.put("ID", "0");
            jsonStatsObj.put("OnlyIncidents", "false");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {


            apRequest.GetEvents(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.GetEventsUrl, jsonStatsObj, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {

                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try {
                        JSONObject jsonObj = new JSONObject("" + xmlToJson);
                        if (jsonObj.length() > 0) {
                            JSONObject xEvents = jsonObj.getJSONObject("ArrayOfXEvents");
                            // Events are read as an array under ArrayOfXEvents, a single one as
                            // a one-item array. With no events asArray throws, the catch swallows
                            // it, and eventlist stays empty.
                            JSONArray xEventsArr = ApiRequest.asArray(xEvents, "xEvents");
                            if (xEventsArr.length() > 0) {
                                for (int i = 0; i < xEventsArr.length(); i++) {
                                    JSONObject obj = xEventsArr.getJSONObject(i);
                                    EventItem eventItem = new EventItem();
                                    // Each event needs all six keys; a missing one ends the loop,
                                    // and earlier events are kept.
                                    eventItem.setID(obj.getString("ID"));
                                    eventItem.setEventType(obj.getString("EventType"));
                                    eventItem.setEventDescription(obj.getString("EventDescription"));
                                    eventItem.setEventTime(obj.getString("EventTime"));
                                    eventItem.setMessageFlag(obj.getString("MessageFlag"));
                                    eventItem.setPriorityOfEvent(obj.getString("PriorityOfEvent"));

                                    eventlist.add(eventItem);
                                }

                            } else {
                                Log.d("eventlist", "empty");
                            }

                        } else {
                            Log.d("eventlistjobj", "empty");

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void LoadColors() {


        // colorlist is reset before the request and filled only from the reply.
        colorlist = new ArrayList<>();
        colorlist.clear();


        try {


            // This request sends an empty string as its body rather than a JSON object.
            apRequest.GetRequest(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.GetColorUrl, "", new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try {
                        JSONObject jsonObj = new JSONObject("" + xmlToJson);
                        if (jsonObj.length() > 0) {
                            JSONObject array = jsonObj.getJSONObject("ArrayOfXColors");
                            // This uses getJSONArray directly, not ApiRequest.asArray. If xColors
                            // converts to an object rather than an array, getJSONArray throws and
                            // colorlist stays empty.
                            JSONArray arryColor = array.getJSONArray("xColors");
                            if (arryColor.length() > 0) {
                                for (int i = 0; i < arryColor.length(); i++) {
                                    JSONObject obj = arryColor.getJSONObject(i);
                                    ColorItem colorItem = new ColorItem();
                                    colorItem.setID(obj.getString("ID"));
                                    colorItem.setCr(obj.getString("cr"));
                                    colorItem.setCg(obj.getString("cg"));
                                    colorItem.setCb(obj.getString("cb"));
                                    colorlist.add(colorItem);
                                }

                            } else {
                                Log.d("colorlist", "empty");
                            }

                        } else {
                            Log.d("colorlistjobj", "empty");

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void ShowAsset() {


        try {
            // Builds the bubble text from the asset fields. For example, Speed "12" gives the line
            // "GroundSpeed :12Km\hr", because the source writes the backslash as \\.
            String boatInfo = "Asset :" + txtasset + "\n" +
                    "AssetType :" + txtassettype + "\n" +
                    "GroundSpeed :" + txtspeed + "Km\\hr" + "\n" +
                    "Heading :" + txtheading + "\n" +
                    "Odometer :" + txtodometer + " KM" + "\n" +
                    "MSISign :" + txtmsign + "\n" +
                    "CallSign :" + txtcallsign + "\n";


            // A new marker is added on every call. The hide branches clear the overlays before
            // calling this again, so one asset marker remains after a hide.
            Marker startMarker = new Marker(mapView);
            startMarker.setPosition(assetLocation);
            startMarker.setIcon(getResources().getDrawable(R.drawable.ic_asset));
            startMarker.setTitle("" + boatInfo);
            // Anchored at the horizontal centre and bottom edge, so the icon's bottom tip sits on
            // the position.
            startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            // Tapping the marker opens a bubble showing the title text built above.
            startMarker.setInfoWindow(new MarkerInfoWindow(R.layout.bonuspack_bubble, mapView));
            mapView.getOverlays().add(startMarker);

            // The zoom to 10 and the centring on the asset are posted 100 ms later on a Handler
            // bound to the calling thread's looper, instead of running at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapController.setZoom(10);
                    mapView.getController().animateTo(assetLocation);
                }
            }, 100L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public void ShowGeofencis(Boolean geofencis, List<GeofencisItem> geofencisData) {
        try {
            // Only the first geofence row decides the shape and supplies the circle data. An empty
            // list throws IndexOutOfBoundsException, which the catch logs; onClick avoids that by
            // checking the size first.
            GeofencisItem item =geofencisData.get(0);
            // An isPoly value of "0", in any case, means a circle built from CenterLat/CenterLong
            // and Radius. Any other value takes the branch that reads the Lat/Lng corners.
            if(item.getIsPoly().equalsIgnoreCase("0")){
                Polygon polygon = new Polygon(getActivity());
                if (geofencis) {
                    GeoPoint geopoints = new GeoPoint(Double.parseDouble(item.getCenterLat()), Double.parseDouble(item.getCenterLong()));
                    // pointsAsCircle builds a ring around the centre at the given radius, which
                    // osmdroid takes as metres. The fill #9981C784 has alpha 0x99, about 60%
                    // opaque, so the map shows through.
                    polygon.setPoints(Polygon.pointsAsCircle(geopoints, Double.parseDouble(item.getRadius())));
                    polygon.setFillColor(Color.parseColor("#9981C784"));
                    polygon.setStrokeColor(Color.parseColor("#4CAF50"));
                    polygon.setStrokeWidth(1.0f);
                    mapView.getOverlays().add(polygon);
                    mapView.invalidate();
                    // The zoom to 13 and the move to the circle's centre run 100 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapController.setZoom(13);
                            mapView.getController().animateTo(geopoints);
                        }
                    }, 100L);
                } else {

                    // Hiding has no handle on the drawn polygon, so every overlay is cleared. The
                    // POI and route layers whose flags are still set, and the asset marker, are
                    // then drawn again.
                    mapView.getOverlayManager().clear();
                    mapView.invalidate();
                    if (poi) {
                        reRenderPOI(POIData);
                    }
                    if (route) {
                        reRenderRoute(RouteData);
                    }
                    ShowAsset();

                }
            }else{
                if (geofencis) {
                    List<GeoPoint> geoPoints = GeofencisItem.corners(geofencisData);
                    // The delayed centring below targets the first corner.
                    Polygon polygon = new Polygon();
                    polygon.setFillColor(Color.parseColor("#9981C784"));
                    polygon .setStrokeColor(Color.parseColor("#4CAF50"));
                    polygon.setStrokeWidth(1.0f);
                    polygon.setPoints(geoPoints);
                    // An empty hole list gives a solid polygon.
                    List<List<GeoPoint>> holes = new ArrayList<>();
                    polygon.setHoles(holes);
                    mapView.getOverlayManager().add(polygon);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapController.setZoom(13);
                            mapView.getController().animateTo(geoPoints.get(0));
                        }
                    }, 100L);


                } else {

                    mapView.getOverlayManager().clear();
                    mapView.invalidate();
                    if (poi) {
                        reRenderPOI(POIData);
                    }
                    if (route) {
                        reRenderRoute(RouteData);
                    }
                    ShowAsset();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void ShowPoi(Boolean poi, List<PoiItem> POIData2) {
        try {
            // mygeopoint is set to the first POI's position on every pass, so the later centring
            // always targets the first POI.
            GeoPoint mygeopoint = null;
            if (poi) {

                Drawable marker = getResources().getDrawable(R.drawable.ic_location_on_blue_grey_800_24dp);
                int markerWidth = marker.getIntrinsicWidth();
                int markerHeight = marker.getIntrinsicHeight();
                marker.setBounds(0, markerHeight, markerWidth, 0);

                // A new overlay replaces the stored reference each time POIs are shown, and the
                // earlier instance is no longer tracked.
                myItemizedOverlay = new MyItemizedOverlay(marker);

                for (int i = 0; i < POIData2.size(); i++) {
                    PoiItem poiItem = POIData2.get(i);
                    double lat = Double.parseDouble(POIData2.get(0).getPLat());
                    double lng = Double.parseDouble(POIData2.get(0).getPLong());


                    mygeopoint = new GeoPoint(lat, lng);


                    double lat1 = Double.parseDouble(poiItem.getPLat());
                    double lng1 = Double.parseDouble(poiItem.getPLong());
                    String name1 = poiItem.getPOIName();

                    // Both the title and the snippet are the POI name.
                    myItemizedOverlay.addItem(new GeoPoint(lat1, lng1), name1, name1);
                }
                mapView.getOverlays().add(myItemizedOverlay);
                // Zoom drops to 2 at once, then 100 ms later goes to 5 while centring on the first
                // POI.
                mapController.setZoom(2);
                mapView.invalidate();
                final GeoPoint finalMygeopoint = mygeopoint;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapController.setZoom(5);
                        mapView.getController().animateTo(finalMygeopoint);
                    }
                }, 100L);

            } else {
                // Only the stored overlay is removed; unlike hiding geofences or routes, the
                // geofence, route and asset layers stay.
                mapView.getOverlays().remove(myItemizedOverlay);
                mapView.invalidate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void ShowRoute(Boolean route, List<RouteItem> routedata) {

        // Read before the try, so an empty list would throw out of this method; onClick calls it
        // only after checking that RouteData is non-empty.
        RouteItem routeItem = routedata.get(0);
        try {

            Polyline polyline = new Polyline(this.getActivity());

            if (route) {
                List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();

                // A straight two-point line from the From coordinates to the To coordinates, red
                // with width 2. The map then centres on the start point at zoom 7.
                final GeoPoint fPoint = new GeoPoint(Double.parseDouble(routeItem.getFromLat()), Double.parseDouble(routeItem.getFromLong()));
                GeoPoint tPoint = new GeoPoint(Double.parseDouble(routeItem.getToLat()), Double.parseDouble(routeItem.getToLong()));
                geoPoints.add(fPoint);
                geoPoints.add(tPoint);
                polyline.setPoints(geoPoints);
                polyline.setWidth(2);
                polyline.setColor(Color.RED);
                mapView.getOverlayManager().add(polyline);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapController.setZoom(7);
                        mapView.getController().animateTo(fPoint);
                    }
                }, 100L);


            } else {

                // Clears everything, then redraws the geofence and POI layers whose flags are set,
                // and the asset marker.
                mapView.getOverlayManager().clear();
                mapView.invalidate();
                if (geofencis) {
                    reRendergeofencis(geofencisData);
                }
                if (poi) {
                    reRenderPOI(POIData);
                }
                ShowAsset();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Redraws the geofence layer without touching the others, and only while the geofencis field
     * is true. Unlike reRenderPOI, it still posts the zoom to 13 and the centring move.
     */
    public void reRendergeofencis(List<GeofencisItem> geofencisData2) {
        try {
            GeofencisItem item =geofencisData2.get(0);
            if(item.getIsPoly().equalsIgnoreCase("0")){
                Polygon polygon = new Polygon(getActivity());
                if (this.geofencis) {
                    GeoPoint geopoints = new GeoPoint(Double.parseDouble(item.getCenterLat()), Double.parseDouble(item.getCenterLong()));
                    polygon.setPoints(Polygon.pointsAsCircle(geopoints, Double.parseDouble(item.getRadius())));
                    polygon.setFillColor(Color.parseColor("#9981C784"));
                    polygon.setStrokeColor(Color.parseColor("#4CAF50"));
                    polygon.setStrokeWidth(1.0f);
                    mapView.getOverlays().add(polygon);
                    mapView.invalidate();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapController.setZoom(13);
                            mapView.getController().animateTo(geopoints);
                        }
                    }, 100L);
                }
            }else{
                if (this.geofencis) {
                    List<GeoPoint> geoPoints = GeofencisItem.corners(geofencisData2);
                    Polygon polygon = new Polygon();
                    polygon.setFillColor(Color.parseColor("#9981C784"));
                    polygon .setStrokeColor(Color.parseColor("#4CAF50"));
                    polygon.setStrokeWidth(1.0f);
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
                    }, 100L);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a new POI overlay from the POIData field, which is the same list its callers pass in.
     * It neither zooms nor centres the map.
     */
    public void reRenderPOI(List<PoiItem> poiData2) {

        Drawable marker = getResources().getDrawable(R.drawable.ic_location_on_blue_grey_800_24dp);
        int markerWidth = marker.getIntrinsicWidth();
        int markerHeight = marker.getIntrinsicHeight();
        marker.setBounds(0, markerHeight, markerWidth, 0);

        // Replaces myItemizedOverlay, so a later hide in ShowPoi removes this instance.
        myItemizedOverlay = new MyItemizedOverlay(marker);

        for (int i = 0; i < POIData.size(); i++) {
            PoiItem poiItem = POIData.get(i);
            double lat1 = Double.parseDouble(poiItem.getPLat());
            double lng1 = Double.parseDouble(poiItem.getPLong());
            String name1 = poiItem.getPOIName();

            myItemizedOverlay.addItem(new GeoPoint(lat1, lng1), name1, name1);
        }
        mapView.getOverlays().add(myItemizedOverlay);

    }

    /**
     * This draws the first route item's line in the same red, 2-pixel style as ShowRoute, without
     * the zoom or centring.
     */
    public void reRenderRoute(List<RouteItem> routeData2) {

        final Polyline polyline = new Polyline(this.getActivity());
        List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
        // Only the first row is drawn. Callers reach here only while route is true, and onClick
        // sets route only after finding RouteData non-empty.
        RouteItem routeItem = routeData2.get(0);
        GeoPoint fPoint = new GeoPoint(Double.parseDouble(routeItem.getFromLat()), Double.parseDouble(routeItem.getFromLong()));
        GeoPoint tPoint = new GeoPoint(Double.parseDouble(routeItem.getToLat()), Double.parseDouble(routeItem.getToLong()));
        geoPoints.add(fPoint);
        geoPoints.add(tPoint);


        polyline.setPoints(geoPoints);
        polyline.setWidth(2);
        polyline.setColor(Color.RED);
        mapView.getOverlayManager().add(polyline);


    }

    private void ShowEventList() {

        try {

            // A fresh sheet and list view are built on every tap.
            View bottomsheetview = getLayoutInflater().inflate(R.layout.layout_bottomsheet, null);
            listviewevent = (ListView) bottomsheetview.findViewById(R.id.listviewEvent);
            // While the list is scrolled away from the top, each touch asks the parent not to
            // intercept, so a drag scrolls the list instead of the sheet. At the top the listener
            // is removed and the sheet can take the drag.
            listviewevent.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (listIsAtTop(listviewevent)) { // check if the first item of the list is visible
                        listviewevent.setOnTouchListener(null);
                        // enable sliding at the top of the list
                    } else {
                        listviewevent.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                        // disable at all other scroll positions
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            // eventlist is null when LoadEvents never ran; size() then throws, the catch logs it
            // and no sheet appears. An empty list shows the sheet with no adapter set.
            if (eventlist.size() != 0) {
                eventadapter = new EventsListAdapter(getActivity(), eventlist, colorlist);
                listviewevent.setAdapter(eventadapter);
            }
            bottomSheetDialog = new BottomSheetDialog(getActivity());
            bottomSheetDialog.setContentView(bottomsheetview);
            bottomSheetDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True when the list has no child views or its first child's top edge is at 0. A first child
     * with top -40 is partly scrolled out of view, so the result is false.
     */
    public static boolean listIsAtTop(ListView listView) {
        if(listView.getChildCount() == 0) return true;
        return listView.getChildAt(0).getTop() == 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The e-mail item is hidden on this screen, although onOptionsItemSelected still handles
        // it.
        menu.findItem(R.id.action_email).setVisible(false);
        super.onPrepareOptionsMenu(menu);
        // The chat badge is set to the fixed text "4" every time the menu is prepared.
        setChatCount(getActivity(), menu, "4");
    }

    public void setChatCount(Context context, Menu menu, String count) {
        MenuItem menuItem = menu.findItem(R.id.action_chat);
        // The chat icon must be a LayerDrawable with an ic_group_count layer, or the cast or
        // lookup fails.
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        CountDrawable badge;

        // An existing CountDrawable in that layer is updated rather than replaced.
        if (reuse != null && reuse instanceof CountDrawable) {
            badge = (CountDrawable) reuse;
        } else {
            badge = new CountDrawable(context);
        }

        badge.setCount(count);
        // mutate gives this icon its own drawable state, so changing its layer does not alter
        // other drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Chat and e-mail replace the container without adding to the back stack, and SOS asks for
        // confirmation first. Every case still falls through to the superclass call.
        switch (item.getItemId()) {
            case R.id.action_chat:
                ChatFragment fragment = new ChatFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.contaitner, fragment);
                fragmentTransaction.commit();
                break;
            case R.id.action_email:
                SendEmailFragment fragment1 = new SendEmailFragment();
                FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.contaitner, fragment1);
                fragmentTransaction1.commit();
                break;
            case R.id.action_sos:
                ShowSOSDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void ShowSOSDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("Send SOS");

        // Setting Dialog Message
        alertDialog.setMessage("Are you Sure want to send SOS message?");

        // Setting Positive "Send" Btn
        alertDialog.setPositiveButton("Send",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the Send button sends the SOS request; Cancel just closes the
                        // dialog.
                        SendSOS();
                    }
                });
        // Setting Negative "Cancel" Btn
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Dialog
        alertDialog.show();
    }

    public void SendSOS() {


        // Uses the same shared pdialog as LoadAssetInfo, also not cancelable until a reply
        // arrives.
        pdialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pdialog.setMessage("Please wait.....");
        pdialog.setCancelable(false);
        pdialog.show();
        JSONObject jsonStatsObj = new JSONObject();
        try {
            // devId is joined to an empty string, so a null id is sent as the text "null".
            jsonStatsObj.put("DevID", "" + devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {


            apRequest.SendSOS(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.SendSOSUrl, jsonStatsObj, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    pdialog.dismiss();


                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try {
                        JSONObject jsonObj = new JSONObject("" + xmlToJson);
                        Log.d("---data", "");
                        if (jsonObj.length() > 0) {
                            // Success means a boolean element whose content equals "true",
                            // ignoring case. For example, "TRUE" shows the success dialog and
                            // "false" shows the failure dialog.
                            JSONObject boolean1 = jsonObj.getJSONObject("boolean");
                            String content = boolean1.getString("content");
                            if (content.equalsIgnoreCase("true")) {
                                SendSOSSuccess(true);
                            } else {
                                SendSOSSuccess(false);
                            }
                        } else {
                            // An empty converted reply shows a toast and no result dialog.
                            Toast.makeText(getActivity(), "Login failed Try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        // A reply without the boolean element throws here and shows a retry toast.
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
    public void SendSOSSuccess(boolean Value) {
        // Builds a one-button dialog from custom_dialog that shows the success or error image and
        // text for Value.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_dialog, null);
        builder.setView(dialogLayout);

        TextView tvMsg = (TextView) dialogLayout.findViewById(R.id.tvMsg);
        ImageView imgdialog = (ImageView) dialogLayout.findViewById(R.id.image);
        if (Value) {
            tvMsg.setText("SOS Send Success");
            imgdialog.setImageResource(R.drawable.success);
        } else {
            tvMsg.setText("SOS Send Failed");
            imgdialog.setImageResource(R.drawable.error);
        }

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus to receive key events, including Back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one Back press navigate once, because the
                // key-down is passed on. Back swaps in a new Dashboard instead of popping the back
                // stack and returns true so nothing else handles it; all other keys return false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Dashboard fragment1 = new Dashboard();
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.contaitner, fragment1);
                        fragmentTransaction.commit();
                        return true;

                    }

                }
                return false;
            }

        });
    }
}
