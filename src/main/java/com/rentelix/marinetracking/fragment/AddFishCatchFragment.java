/*
 * Records a fish catch and shows earlier catches: fish types and past catch records are fetched
 * from the server, the user picks a type and a unit, enters a quantity, takes a photo, and Save
 * posts one transaction and then reloads the list. The two spinner listeners fill txtspnfishtypeid
 * and txtspnqtytype and the camera result fills bmpphoto, and the Save click reads these fields
 * together with the quantity, so all must be set before anything is sent. Every request goes
 * through the shared ApiRequest instance and returns through a VolleyCallback, and XML replies are
 * turned into JSON with XmlToJson before parsing. AppConst.isConnected is sampled when the view is
 * built, updated by the connectivity listener registered in onResume, and checked before each load
 * or save. The options menu leads to chat, email or an SOS message, and both the toolbar arrow and
 * the back key replace this screen with Dashboard.
 */
package com.rentelix.marinetracking.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rentelix.marinetracking.BuildConfig;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.adapter.GridCustomeAdapter;
import com.rentelix.marinetracking.model.FishItem;
import com.rentelix.marinetracking.model.FishTypeItem;
import com.rentelix.marinetracking.utils.ApiRequest;
import com.rentelix.marinetracking.utils.AppConst;
import com.rentelix.marinetracking.utils.ConnectivityReceiver;
import com.rentelix.marinetracking.utils.CountDrawable;
import com.rentelix.marinetracking.utils.MyApplication;
import com.rentelix.marinetracking.utils.SessionManager;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the Save and Clear buttons, and as a connectivity listener so
 * MyApplication can report network changes through onNetworkConnectionChanged.
 */
public class AddFishCatchFragment extends Fragment implements View.OnClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener {

    ListView list;
    /**
     * Index 0 is a placeholder. Save rejects it with a case-insensitive comparison, and each of
     * the other entries is sent unchanged as the UOM field.
     */
    String[] qtytype = {"Select Type", "KG(s)", "Box(s)"};
    Spinner spnFishType, spnQtyType;
    ArrayAdapter adapterfishtype, adapterqtytype;
    /**
     * Stays null until a camera result arrives. Save refuses to post while it is null, and a
     * successful save sets it back to null, so every record needs a fresh photo.
     */
    Bitmap bmpphoto = null;
    ImageView imgphoto;
    CoordinatorLayout coordinatelayout;
    Button btnSave, btnClear;
    ProgressBar progressbar;
    ProgressDialog pdialog;

    SessionManager session;
    /**
     * devId comes from the session in onCreateView. txtspnfishtype and txtspnfishtypeid are set by
     * the fish type spinner listener, and txtspnqtytype by the unit spinner listener.
     * txtspnfishtypeid stays null until a selected name matches a loaded type.
     */
    String devId, txtspnfishtype, txtspnqtytype, txtspnfishtypeid;
    /**
     * Holds the type names in the same order as fishtypelist. The fish type spinner adapter is
     * built from it, and the selection listener maps a name back to its ID through fishtypelist.
     */
    List<String> fishlist;

    List<FishTypeItem> fishtypelist;
    /**
     * Filled from the catch-details reply and handed to GridCustomeAdapter for the list view.
     */
    List<FishItem> fishdatalist;
    TextView tvEmpty, tvimgError;
    EditText edtQty;

    /**
     * These two request codes tell onActivityResult which intent a result belongs to.
     */
    private int requestcamera = 1;
    private int requestgallery = 2;


    /**
     * One instance serves the fish type, catch list, save and SOS requests.
     */
    ApiRequest apRequest =new ApiRequest();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment instance, with fields such as bmpphoto and the loaded lists, survives
        // configuration changes while its view is rebuilt through onCreateView.
        setRetainInstance(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the quantity field is
        // present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_addfishcatch, container, false);
        setHasOptionsMenu(true);
        // Samples connectivity once, before the view decides below whether to start the initial
        // loads.
        AppConst.isConnected=ConnectivityReceiver.isConnected();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("Fish Catch");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // Replaces the container with a new Dashboard. No back stack entry is added here, so this
        // transaction cannot be popped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dashboard newFragment = new Dashboard();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.contaitner, newFragment);
                transaction.commit();
            }
        });
        coordinatelayout = (CoordinatorLayout)rootView.findViewById(R.id.coordinatelayout);
        tvEmpty =(TextView)rootView.findViewById(R.id.tvEmpty);
        tvimgError=(TextView)rootView.findViewById(R.id.tvImageError);
        spnFishType = (Spinner) rootView.findViewById(R.id.spnFishType);
        imgphoto = (ImageView)rootView.findViewById(R.id.imgFish);
        edtQty = (EditText) rootView.findViewById(R.id.edtQty);
        spnQtyType = (Spinner) rootView.findViewById(R.id.spnQtyType);
        btnSave = (Button)rootView.findViewById(R.id.btnSave);
        btnClear = (Button)rootView.findViewById(R.id.btnClear);
        progressbar =(ProgressBar)rootView.findViewById(R.id.progressbar);

        session = new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        // If the session has no devId, later string concatenations such as "" + devId send the
        // literal text "null".
        devId = user.get("devId");

        // The unit spinner uses the fixed qtytype array, so it works offline. The fish type
        // spinner only gets an adapter once loadFishType receives a reply.
        adapterqtytype = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, qtytype);
        adapterqtytype.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spnQtyType.setAdapter(adapterqtytype);

        list = (ListView) rootView.findViewById(R.id.listview);

        // Tapping the preview image is the only trigger for a photo in this view, and it opens the
        // camera.
        imgphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoFromCamera();
            }
        });

        // Both loads start only when online. Offline, only the snackbar appears, and the fish type
        // spinner and the list stay empty until the screen is rebuilt.
        if (AppConst.isConnected) {
            loadFishType();
            loadFishCatchData();

        } else {
            showNetworkSnack();
        }
        spnFishType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // The spinner reports its initial selection as well once an adapter is set, so
                // this runs with the first name before the user touches it.
                txtspnfishtype = spnFishType.getSelectedItem().toString().trim();
                try {
                    // Any exception here, such as a type item with a null name, is only printed,
                    // and the ID keeps whatever value it had.
                    for (int j = 0; j < fishtypelist.size(); j++) {
                        FishTypeItem item = fishtypelist.get(j);
                        // Names are compared ignoring case. If several types share a name, the
                        // last one wins. If none match, txtspnfishtypeid keeps its earlier value.
                        if (item.getTypeName().equalsIgnoreCase(txtspnfishtype)) {
                            txtspnfishtypeid = item.getId();
                        } else {
                            if (txtspnfishtype.equalsIgnoreCase("Select Type")) {
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        spnQtyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Also fires for the initial "Select Type" entry, which Save then rejects.
                txtspnqtytype = spnQtyType.getSelectedItem().toString().trim();

                if (txtspnqtytype.equalsIgnoreCase("Select Type")) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        btnSave.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClear:
                // Only the quantity and the image error label are reset. The photo and both
                // spinner selections are kept.
                clearEdittext();
                break;

            case R.id.btnSave:
                try {
                    // The asset name and position sent with the catch come from the session, not
                    // from this screen.
                    HashMap<String, String> asset = session.getAssetInfo();
                    String time = getCurrentTimeStamp();
                    String qty = edtQty.getText().toString().trim();
                    String spnqtytype = txtspnqtytype;
                    // Concatenating with "" turns a missing map entry into the text "null". For
                    // example, with no lat stored the payload carries "Latitude":"null".
                    String assetname = "" + asset.get("assetname");
                    String fishtypeid = "" + txtspnfishtypeid;
                    String lat = "" + asset.get("lat");
                    String lng = "" + asset.get("lng");
                    String typefish = "FishCatch";

                    // The checks run in a fixed order (type ID, quantity, unit, photo), and the
                    // first one that fails stops the save. For example, with an empty quantity and
                    // no photo, only the quantity error is shown.
                    if (TextUtils.isEmpty(txtspnfishtypeid)) {
                        Toast.makeText(getActivity(), "Select Fish Type", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(qty)) {
                        edtQty.setError("Quantity is required");
                        edtQty.requestFocus();
                    } else if (spnqtytype.equalsIgnoreCase("Select Type")) {
                        Toast.makeText(getActivity(), "Select valid Type", Toast.LENGTH_SHORT).show();
                    } else if (bmpphoto == null) {
                        // The label stays visible until clearEdittext hides it, either from the
                        // Clear button or after a successful save.
                        tvimgError.setVisibility(View.VISIBLE);
                    } else {
                        // The payload has the shape {"DevID": devId, "trans": [transobj]}, which
                        // is an array holding a single catch transaction.
                        JSONObject transobj = new JSONObject();
                        JSONArray array = new JSONArray();
                        JSONObject params = new JSONObject();
                        try {
                            // The photo goes inline in the JSON as Base64 JPEG text (see
                            // getStringImage), which makes up most of the request size.
                            String img = getStringImage(bmpphoto);
                            transobj.put("TType", "" + typefish);
                            transobj.put("TStamp", "" + time);
                            transobj.put("Quantity", "" + qty);
                            // Catch records always send an empty port name.
                            transobj.put("PortName", "");
                            transobj.put("UOM", "" + spnqtytype);
                            transobj.put("ToAsset", "" + assetname);
                            transobj.put("FType", "" + fishtypeid);
                            transobj.put("Latitude", "" + lat);
                            transobj.put("Longitude", "" + lng);
                            transobj.put("FishImage", "" + img);

                            array.put(transobj);

                            params.put("DevID", devId);
                            params.put("trans", array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (AppConst.isConnected) {
                                // Only onSuccessResponse is handled here. That reply is parsed as
                                // JSON whose "d" field holds the outcome.
                                apRequest.SaveFishCatch(getActivity(),Request.Method.POST, BuildConfig.BASEURL + AppConst.SaveFishCatchUrl
                                        , params,  new ApiRequest.VolleyCallback() {

                                    @Override
                                    public void onSuccessResponse(String result) {
                                        try{
                                            // Success needs "d" to equal "Success" in any case.
                                            // For example, {"d":"SUCCESS"} counts as saved,
                                            // {"d":"Error"} shows "save failed", and an empty
                                            // object {} shows nothing.
                                            JSONObject json = new JSONObject(result);
                                            if (json.length()>0){
                                                String resp=json.getString("d");
                                                if (resp.equalsIgnoreCase("Success")){
                                                    Toast.makeText(getActivity(), "Save Success", Toast.LENGTH_SHORT).show();
                                                    // The form and its photo are cleared and the list
                                                    // reloaded, so the new record shows up from the server.
                                                    clearEdittext();
                                                    bmpphoto = null;
                                                    // The preview goes back to the placeholder icon so
                                                    // that it matches the now-null bmpphoto.
                                                    imgphoto.setImageResource(R.drawable.ic_photo);
                                                    // Checks the flag again because the connection may
                                                    // have changed while the save was in flight.
                                                    if (AppConst.isConnected) {
                                                        loadFishCatchData();
                                                    } else {
                                                        showNetworkSnack();
                                                    }

                                                } else {
                                                    Toast.makeText(getActivity(), "save failed", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                            // A reply that is not JSON or has no "d" field ends
                                            // here and is reported to the user as a failed save.
                                            Toast.makeText(getActivity(), "save failed", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                            } else {
                                showNetworkSnack();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }

    }

    private void loadFishType() {
        // Fresh lists replace earlier ones before the request starts, and the callback below
        // appends to them. A reload therefore starts from empty lists instead of adding to the old
        // entries.
        fishtypelist = new ArrayList<FishTypeItem>();
        fishtypelist.clear();
        fishlist = new ArrayList<String>();
        fishlist.clear();
        try {
            // A plain GET with an empty body. The reply is XML, which the callback converts to
            // JSON.
            apRequest.GetRequest(getActivity(), Request.Method.GET, BuildConfig.BASEURL+AppConst.FishTypeUrl,"", new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try{
                        // The root element is expected to be ArrayOfXFishType. A reply without it
                        // throws, the exception is printed, and the spinner keeps its previous
                        // adapter.
                        JSONObject json =new JSONObject(""+xmlToJson);
                        if (json.length()>0){
                            JSONObject jsonObject = json.getJSONObject("ArrayOfXFishType");
                            // xFishType is read as an array, a single type as a one-item array. A
                            // response without xFishType throws, is only logged, and leaves the
                            // spinner with its previous adapter.
                            JSONArray jobj=ApiRequest.asArray(jsonObject,"xFishType");
                            int jobjLength=jobj.length();
                            if (jobjLength>0) {
                                for (int i = 0; i < jobj.length(); i++) {
                                    JSONObject jsonItem = jobj.getJSONObject(i);
                                    FishTypeItem item = new FishTypeItem();
                                    // Each entry must carry ID and TypeName. A missing field
                                    // throws part-way through, leaving partly filled lists and no
                                    // new adapter.
                                    item.setId(jsonItem.getString("ID"));
                                    item.setTypeName(jsonItem.getString("TypeName"));
                                    // Names go into fishlist in the same order as items go into
                                    // fishtypelist, which the selection listener depends on.
                                    fishlist.add(jsonItem.getString("TypeName"));
                                    fishtypelist.add(item);
                                }
                                if (fishlist.size() == 0) {
                                    fishlist.add("Select FishType");
                                    adapterfishtype = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, fishlist);
                                    adapterfishtype.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                    spnFishType.setAdapter(adapterfishtype);

                                } else {
                                    // The reply can arrive after the fragment has been detached,
                                    // when getActivity() returns null and no adapter can be built.
                                    if (getActivity() != null) {
                                        adapterfishtype = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, fishlist);
                                        adapterfishtype.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                        spnFishType.setAdapter(adapterfishtype);
                                    }
                                }
                            } else {
                                // An empty type array is only logged, and the spinner is left
                                // unchanged.
                                Log.d("---jobLength","empty");
                            }

                        }else {
                            Log.d("---jobLength","empty");
                        }

                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the device ID and shows the catches returned for it. The progress bar is passed to
     * ApiRequest, and every failure path below ends by showing the empty-list label.
     */
    private void loadFishCatchData() {
        fishdatalist = new ArrayList<FishItem>();
        fishdatalist.clear();
        JSONObject params = new JSONObject();
        try {
            // With a null devId this sends "DevID":"null", because of the string concatenation.
            params.put("DevID", "" + devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.GetRequestByDevIdNew(getActivity(),Request.Method.POST, BuildConfig.BASEURL+AppConst.GetCatchDetailsUrl,progressbar,params, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String response) {
                    // A reply whose whole text is "error", in any case, skips parsing and only
                    // shows the empty label.
                    if (response.equalsIgnoreCase("error")) {
                        tvEmpty.setVisibility(View.VISIBLE);

                    } else {
                        XmlToJson xmlToJson = new XmlToJson.Builder(response).build();
                        try{
                            JSONObject json =new JSONObject(""+xmlToJson);
                            if (json.length()>0){
                                // The root element is expected to be ArrayOfXFish. Its length
                                // counts keys, so an object with no keys is treated as an empty
                                // result.
                                JSONObject jsonObject = json.getJSONObject("ArrayOfXFish");
                                int fishLength=jsonObject.length();
                                if (fishLength>0){
                                    // xFish is handled in two shapes: a single JSONObject is read
                                    // as one catch, and a JSONArray as several. Any other value
                                    // adds nothing, so the empty label is shown.
                                    Object content = jsonObject.get("xFish");
                                    if (content instanceof JSONObject){
                                        JSONObject jobj=jsonObject.getJSONObject("xFish");

                                        FishItem item = new FishItem();
                                        // Every listed field is read with getString, so a record
                                        // without one of them throws. The catch block below then
                                        // shows the empty label and the previous adapter stays in
                                        // place.
                                        item.setID(jobj.getString("ID"));
                                        item.setTypeID(jobj.getString("TypeID"));
                                        item.setTypeName(jobj.getString("TypeName"));
                                        item.setQuantity(jobj.getString("Quantity"));
                                        item.setUOM(jobj.getString("UOM"));
                                        item.setTStamp(jobj.getString("TStamp"));
                                        item.setLatitude(jobj.getString("Latitude"));
                                        item.setLongitude(jobj.getString("Longitude"));
                                        item.setFishImage(jobj.getString("FishImage"));
                                        fishdatalist.add(item);
                                    }

                                    else if (content instanceof JSONArray){
                                        JSONArray jobj=jsonObject.getJSONArray("xFish");
                                        int jobjLength=jobj.length();
                                        if (jobjLength>0) {
                                            for (int i = 0; i < jobj.length(); i++) {
                                                JSONObject jsonItem = jobj.getJSONObject(i);
                                                FishItem item = new FishItem();
                                                item.setID(jsonItem.getString("ID"));
                                                item.setTypeID(jsonItem.getString("TypeID"));
                                                item.setTypeName(jsonItem.getString("TypeName"));
                                                item.setQuantity(jsonItem.getString("Quantity"));
                                                item.setUOM(jsonItem.getString("UOM"));
                                                item.setTStamp(jsonItem.getString("TStamp"));
                                                item.setLatitude(jsonItem.getString("Latitude"));
                                                item.setLongitude(jsonItem.getString("Longitude"));
                                                item.setFishImage(jsonItem.getString("FishImage"));
                                                fishdatalist.add(item);
                                            }
                                        }
                                    }

                                    // When no records are parsed, only the label is shown. The
                                    // list view keeps any adapter set by an earlier load.
                                    if (fishdatalist.size() == 0) {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        tvEmpty.setVisibility(View.GONE);
                                        // A new adapter is built on every successful load and
                                        // holds the fresh fishdatalist.
                                        GridCustomeAdapter adapter = new GridCustomeAdapter(getActivity(), fishdatalist);
                                        list.setAdapter(adapter);
                                    }
                                }
                                else {
                                    Log.d("---fishLength","empty");
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }

                            }else {
                                Log.d("---fishLength","empty");
                                tvEmpty.setVisibility(View.VISIBLE);
                            }

                        }
                        catch(Exception e){
                            e.printStackTrace();
                            tvEmpty.setVisibility(View.VISIBLE);
                        }


                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when starting the request throws, not when the server answers.
            tvEmpty.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Opens a chooser for any image content, and its result comes back under requestgallery.
     */
    public void choosePhotoFromGallary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                requestgallery);

    }

    private void takePhotoFromCamera() {

        // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail Bitmap in the
        // result extras under "data".
        Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Start the image capture intent to take photo
        startActivityForResult(callCameraApplicationIntent, requestcamera);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick returns here and keeps the current photo and preview.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == requestgallery) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                            contentURI);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == requestcamera) {
            // Reads the thumbnail returned by ACTION_IMAGE_CAPTURE. It becomes both the preview
            // and the image that Save encodes.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            imgphoto.setImageBitmap(bitmap);
            bmpphoto = bitmap;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Reuses the dashboard menu. onPrepareOptionsMenu then hides the entries this screen does
        // not show.
        menuInflater.inflate(R.menu.menu_dashboard, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_chat).setVisible(false);
        menu.findItem(R.id.action_email).setVisible(false);
        super.onPrepareOptionsMenu(menu);
        // Puts the fixed count "4" on the chat icon badge, even though the chat item has just been
        // hidden.
        setChatCount(getActivity(),menu, "4");
    }
    public void setChatCount(Context context, Menu menu,String count){
        MenuItem item = menu.findItem(R.id.action_chat);
        // The icon must be a LayerDrawable that contains the ic_group_count layer, or this cast or
        // the layer lookup fails.
        LayerDrawable icon = (LayerDrawable) item.getIcon();
        // Update the count on the badge drawable
        Drawable badge;

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        // Reusing the existing CountDrawable avoids creating a new badge each time the menu is
        // prepared.
        if (reuse != null && reuse instanceof CountDrawable) {
            badge = reuse;
        } else {
            badge = new CountDrawable(context);
        }

        ((CountDrawable) badge).setCount(count);
        // Mutating first keeps the badge change from affecting other users of the same drawable
        // resource, which share drawable state by default.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Chat and email each replace the container with their own fragment, with no back stack
        // entry. SOS only opens a confirmation dialog.
        switch (item.getItemId()) {
            case R.id.action_chat:
                ChatFragment chatnewFragment = new ChatFragment();
                FragmentTransaction fragmenttransaction = getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.contaitner, chatnewFragment);
                fragmenttransaction.commit();
                break;

            case R.id.action_email:
                SendEmailFragment newFragment = new SendEmailFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // Replace whatever is in the fragment_container view with this fragment
                transaction.replace(R.id.contaitner, newFragment);

                // Commit the transaction
                transaction.commit();
                break;

            case R.id.action_sos:
                ShowSOSDialog();
                break;
        }

        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation first. Only the "Send" button reaches SendSOS, and Cancel or a tap
     * outside the dialog sends nothing.
     */
    public void ShowSOSDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle("Send SOS");

        alertDialogBuilder
                .setMessage("Are you Sure want to send SOS message?")
                .setCancelable(true)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SendSOS();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    public void SendSOS() {

        // A non-cancelable dialog blocks the screen until the reply arrives or the request fails
        // to start. Both paths dismiss it.
        pdialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pdialog.setMessage("Please wait.....");
        pdialog.setCancelable(false);
        pdialog.show();

        JSONObject params = new JSONObject();
        try {
            params.put("DevID", "" + devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The reply is XML. After conversion, the SOS result is read from the "content" field
            // of the "boolean" object.
            apRequest.SendSOS(getActivity(),Request.Method.POST, BuildConfig.BASEURL+ AppConst.SendSOSUrl,params, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String response) {
                    pdialog.dismiss();
                    XmlToJson xmlToJson = new XmlToJson.Builder(response).build();
                    try {
                        JSONObject json = new JSONObject("" + xmlToJson);
                        Log.d("---data","");
                        if (json.length() > 0) {
                            JSONObject jsonObject = json.getJSONObject("boolean");
                            String data = jsonObject.getString("content");
                            // "true" in any case counts as sent, and any other value shows the
                            // failure dialog. A reply without these fields lands in the catch
                            // block and shows "Failed try again".
                            if (data.equalsIgnoreCase("true")) {
                                SendSOSSuccess(true);
                            } else {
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
     * Builds a dialog from the custom_dialog layout, and status picks its message and icon. The OK
     * button only closes it.
     */
    public void SendSOSSuccess(boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_dialog, null);
        builder.setView(dialoglayout);
        TextView tvmsg = (TextView) dialoglayout.findViewById(R.id.tvMsg);
        ImageView img = (ImageView) dialoglayout.findViewById(R.id.image);

        if (status == true) {
            tvmsg.setText("SOS Send Success");
            img.setImageResource(R.drawable.success);
        } else {
            tvmsg.setText("SOS Send Failed");
            img.setImageResource(R.drawable.error);
        }

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        AlertDialog alertdialog1 = builder.create();
        alertdialog1.show();
    }
    /**
     * Resets only the quantity and the photo error label. Callers that also need the photo
     * cleared, such as the save success path, do that themselves.
     */
    public void clearEdittext(){
        edtQty.setText("");
        tvimgError.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume, so network changes reported by MyApplication update
        // AppConst.isConnected through onNetworkConnectionChanged.
        MyApplication.getInstance().setConnectivityListener(this);

        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Acting only on ACTION_UP replaces the screen once per press. Returning true
                // consumes the key, so the activity's own back handling does not also run.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
                {
                    Dashboard newFragment = new Dashboard();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.contaitner, newFragment);
                    transaction.commit();
                    return true;
                }

                return false;
            }
        });

    }



    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only the flag is updated. Nothing is reloaded here when the connection comes back.
        AppConst.isConnected=isConnected;
    }

    public void showNetworkSnack() {
        Snackbar snackbar = Snackbar
                .make(coordinatelayout, "Please check your internet connection!", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);

        View sbView = snackbar.getView();
        // The text view is looked up by the design library's snackbar_text ID so that its color
        // can be changed to yellow.
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public String getCurrentTimeStamp() {

        // The pattern gives 24-hour local time to the second, with no time zone in the text, and
        // the result is sent as TStamp.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTimeStamp = dateFormat.format(new Date());

        return currentTimeStamp;
    }

    public String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most JPEG detail. Base64.DEFAULT also inserts line breaks into the
        // encoded text, and that text is placed as is in the FishImage field.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String temp = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        return temp;
    }
    /**
     * Wraps the two loaders with the progress bar: it is shown on the main thread before
     * doInBackground and hidden after it returns.
     */
    private class LoadData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            // Checks the shared connectivity flag, so nothing is requested while offline, and the
            // bar is still shown and then hidden.
            if (AppConst.isConnected) {
                loadFishType();
                loadFishCatchData();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            progressbar.setVisibility(View.GONE);

        }
    }
}
