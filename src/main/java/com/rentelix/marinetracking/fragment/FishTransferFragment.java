/*
 * Runs a landscape screen for recording fish transfers from a device to a destination asset or to
 * a port, and lists earlier transfers for that device. When the view is built, and only if the
 * shared flag AppConst.isConnected says the device is online, three requests start: the device's
 * asset, the fish types and the transaction history. Each callback converts its reply from XML
 * with XmlToJson and fills its own lists, spinner or list view. Spinner listeners turn the chosen
 * names into IDs held in fields, and the radio buttons set the transfer type; the Save handler
 * reads those fields, checks them, builds one JSON record with a Base64 camera photo and posts it,
 * reloading the history on success. The options menu adds an SOS request with confirmation, and
 * the toolbar arrow or the back key replaces this screen with the Dashboard.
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rentelix.marinetracking.BuildConfig;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.adapter.GridTransationCustomeAdapter;
import com.rentelix.marinetracking.model.AssetItem;
import com.rentelix.marinetracking.model.FishTransation;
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
 * Acts as the click listener for the Save and Clear buttons and as the connectivity listener
 * registered in onResume; the fields below carry the form state between the spinner callbacks, the
 * camera result and the Save handler.
 */
public class FishTransferFragment extends Fragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener{
    EditText edtPort,edtqty;
    Spinner spnfishType,spnqtytype,spnasset;

    Button btnSave,btnClear;
    ImageView imgphoto;
    CoordinatorLayout coordinatelayout;
    ListView list;
    /**
     * The ID fields start null and get a value only when a spinner choice matches a loaded item,
     * which is what the Save checks test. The transfer type starts as "FishTransfer" to match the
     * asset radio button, and Save sends the port text only when it is "FishTransferPort".
     */
    String txtspnassetname,txtspnassetid,txtspnfishtype,txtspnqtytype,txtspnfishtypeid,devId,txttranstype="FishTransfer";
    TextView tvEmpty,tvimgError;
    SessionManager session;
    /**
     * Stays null until the camera returns a picture; Save refuses to send while it is null, and it
     * is set back to null after a successful save.
     */
    Bitmap bmpphoto=null;
    /**
     * Entry 0 is the placeholder that Save rejects; any other entry is sent unchanged as the UOM
     * value, for example "KG(s)".
     */
    String[] qtytype = { "Select Type","KG(s)","Box(s)"};

    /**
     * One helper instance serves every request on this screen: asset, fish types, history, save
     * and SOS.
     */
    ApiRequest apRequest=new ApiRequest();
    List<String> Assetlist,fishlist;
    List<AssetItem> Assettypelist;
    List<FishTypeItem> fishtypelist;
    List<FishTransation> fishdatalist;
    ArrayAdapter adapterfishtype,adapterqtytype,adapterasset;
    ProgressDialog pdialog;
    ProgressBar progressbar;

    private RadioButton radioToAsset,radioPortName;
    private RadioGroup  radiotypeGroup;

    /**
     * These request codes let onActivityResult tell a camera result (1) from a gallery result (2).
     */
    private int requestcamera=1,requestgallery=2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The requested orientation is set on the host activity, not on the fragment, so the
        // landscape lock applies to the whole activity window.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard from opening by itself when the screen is shown, even though the
        // form has text fields.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_fishtransfer,container,false);

        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
        // be called, so the SOS item would not appear.
        setHasOptionsMenu(true);

        // Takes the current connection state once before deciding whether to load; later changes
        // reach the shared flag through onNetworkConnectionChanged after onResume registers the
        // listener.
        AppConst.isConnected = ConnectivityReceiver.isConnected();

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setTitle("Fish Transfer");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Dashboard replaces this fragment in the container without a back-stack
                // entry, so this screen and its unsaved form are dropped.
                Dashboard fragment = new Dashboard();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contaitner, fragment );
                fragmentTransaction.commit();
            }
        });

        coordinatelayout=(CoordinatorLayout)v.findViewById(R.id.coordinatelayout);
        tvEmpty=(TextView) v.findViewById(R.id.tvEmpty);
        tvimgError=(TextView)v.findViewById(R.id.tvImageError);

        edtPort=(EditText)v.findViewById(R.id.edtPort);
        edtqty=(EditText)v.findViewById(R.id.edtQty);

        spnasset=(Spinner)v.findViewById(R.id.spnAsset);
        spnfishType=(Spinner)v.findViewById(R.id.spnFishType);
        spnqtytype=(Spinner)v.findViewById(R.id.spnQtyType);

        imgphoto=(ImageView)v.findViewById(R.id.imgFish);
        list=(ListView)v.findViewById(R.id.listview) ;
        btnSave=(Button)v.findViewById(R.id.btnSave);
        btnClear=(Button)v.findViewById(R.id.btnClear);

        progressbar=(ProgressBar)v.findViewById(R.id.progressbar);

        radioToAsset=(RadioButton)v.findViewById(R.id.radioAsset);
        radioPortName=(RadioButton)v.findViewById(R.id.radioPort);
        radiotypeGroup=(RadioGroup)v.findViewById(R.id.radioType);

        // The device ID from the session is the DevID sent with the asset, history, save and SOS
        // requests.
        session=new SessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        devId = user.get("devId");

        // The unit spinner uses a fixed list and can be filled right away; the asset and fish type
        // spinners get adapters only when their replies arrive.
        adapterqtytype = new ArrayAdapter(getActivity(),R.layout.simple_spinner_item, qtytype);
        adapterqtytype.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spnqtytype.setAdapter(adapterqtytype);


        // Tapping the preview image opens the camera; the picture comes back through
        // onActivityResult under requestcamera.
        imgphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhotoFromCamera();
            }
        });
        // The three loads are only started here, and each fills its own lists in its own callback.
        // When offline, the asset and fish type spinners get no adapter, so their IDs stay null
        // and Save stops at "Select Asset".
        if (AppConst.isConnected) {
            LoadAssetData();
            loadFishType();
            loadFishTransationData();
        }else {
            showNetworkSnack();
        }


        // Each radio button writes the type only when it becomes checked, so the other button's
        // unchecked event cannot overwrite the new value.
        radioToAsset.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    txttranstype= "FishTransfer";
            }
        });
        radioPortName.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    txttranstype= "FishTransferPort";
            }
        });

        try{

            // Selection listeners are attached before the loaded adapters arrive; a spinner
            // reports its current item again once an adapter is set, which is when the ID fields
            // first get a value.
            spnasset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Maps the displayed asset name back to its ID by case-insensitive name match.
                    // If two assets share a name, the last match wins. If nothing matches,
                    // txtspnassetid keeps whatever it held before.
                    txtspnassetname = spnasset.getSelectedItem().toString().trim();
                    try{
                        for(int i=0;i<Assettypelist.size();i++){
                            AssetItem assetItem=Assettypelist.get(i);
                            if(assetItem.getAssetName().equalsIgnoreCase(txtspnassetname)){
                                txtspnassetid=assetItem.getID();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(txtspnassetname.equalsIgnoreCase("Select Type")){
                    }else if(TextUtils.isEmpty(txtspnassetname)){

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Resolves the displayed fish type name to its ID by a case-insensitive match against
            // the loaded types. The last match wins, and a name that matches nothing, such as the
            // placeholder, leaves the previous ID in place.
            spnfishType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    txtspnfishtype = spnfishType.getSelectedItem().toString().trim();

                    try{
                        for(int i=0;i<fishtypelist.size();i++){
                            FishTypeItem fishTypeItem=fishtypelist.get(i);
                            if(fishTypeItem.getTypeName().equalsIgnoreCase(txtspnfishtype)){
                                txtspnfishtypeid=fishTypeItem.getId();
                            }else if(txtspnfishtype.equalsIgnoreCase("Select Type")){

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spnqtytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // The unit text is kept as shown; Save compares it with "Select Type" to find
                    // the placeholder.
                    txtspnqtytype = spnqtytype.getSelectedItem().toString().trim();
                    if(txtspnqtytype.equalsIgnoreCase("Select Type")){

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }

        btnSave.setOnClickListener(this);
        btnClear.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view ID, because this fragment is the single listener for both buttons.
        switch (view.getId()){
            case R.id.btnClear:
                // Clear empties only the port and quantity fields and hides the photo error;
                // spinner choices, the transfer type and the captured photo stay as they are.
                clearEdittext();
                break;
            case R.id.btnSave:


                try {
                    // Position comes from the asset info kept in the session, not from a fresh
                    // location reading. A missing lat or lng becomes the text "null" through the
                    // string concatenation below.
                    HashMap<String, String> assetInfo = session.getAssetInfo();

                    String timeStamp = getCurrentTimeStamp();
                    String portname = edtPort.getText().toString().trim();
                    String qty = edtqty.getText().toString().trim();
                    String uom = txtspnqtytype;

                    // Concatenating with an empty string turns a null fish type ID into "null",
                    // but Save returns before this value is used when the ID is empty or null.
                    String fishtype = "" + txtspnfishtypeid;
                    String lat = "" + assetInfo.get("lat");
                    String lng = "" + assetInfo.get("lng");
                    // Checks run in this order: asset, fish type, quantity, unit, photo. Only the
                    // first failure is reported, and nothing is sent until all of them pass. The
                    // asset and fish type checks read the IDs that the spinners resolved, so a
                    // placeholder entry or a list that never loaded counts as no choice.
                    if (TextUtils.isEmpty(txtspnassetid)) {
                        Toast.makeText(getActivity(), "Select Asset", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(txtspnfishtypeid)) {
                        Toast.makeText(getActivity(), "Select Fish Type", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(qty)) {
                        edtqty.setError("Quantity is required");
                        edtqty.requestFocus();
                    } else if (uom.equalsIgnoreCase("Select Type")) {
                        Toast.makeText(getActivity(), "Select valid Type", Toast.LENGTH_SHORT).show();
                    } else if (bmpphoto == null){
                        tvimgError.setVisibility(View.VISIBLE);
                    }else {
                        // The request body is {"DevID": devId, "trans": [ one record ]}, and every
                        // field in the record is sent as a string, so one Save sends exactly one
                        // transfer.
                        JSONObject transobj = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jdevIdobj = new JSONObject();
                        // The photo is encoded before the JSON is built, so the Base64 text goes
                        // into the FishImage field.
                        String imagebyte=getStringImage(bmpphoto);
                         try {

                            transobj.put("TType",""+txttranstype);
                            transobj.put("TStamp",""+timeStamp);
                            transobj.put("Quantity",""+qty);
                             // For an asset transfer PortName is sent blank even if the port field
                             // holds text; for example, with "Port A" typed and the asset radio
                             // checked, the record carries "".
                             if (txttranstype.equals("FishTransfer")){
                                 transobj.put("PortName","");
                             }else {
                                 transobj.put("PortName",""+portname);
                             }

                            transobj.put("UOM",""+uom);
                            transobj.put("ToAsset",""+txtspnassetid);
                            transobj.put("FType",""+fishtype);
                            transobj.put("Latitude",""+lat);
                            transobj.put("Longitude",""+lng);
                            transobj.put("FishImage",""+imagebyte);

                            jsonArray.put(transobj);

                            jdevIdobj.put("DevID",devId);
                            jdevIdobj.put("trans",jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("----josnobject",""+jdevIdobj);
                        try {
                            // The connection flag is checked again at send time; when offline, a
                            // snackbar is shown, nothing is sent and the form keeps its values.
                            if (AppConst.isConnected) {
                                apRequest.SaveFishCatch(getActivity(), Request.Method.POST, BuildConfig.BASEURL + AppConst.SaveFishCatchUrl, jdevIdobj, new ApiRequest.VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String result) {
                                        try {

                                            // The save reply is parsed as plain JSON, not
                                            // converted from XML as the loaders do. The outcome is
                                            // read from its "d" key. Only "Success", in any case,
                                            // counts as saved; any other value, or an unparsable
                                            // reply, shows the failure toast.
                                            JSONObject jsonobj = new JSONObject(result);
                                            if(jsonobj.length()>0){
                                               String value=jsonobj.getString("d");
                                                if(value.equalsIgnoreCase("Success")){
                                                    Toast.makeText(getActivity(),"Save Success", Toast.LENGTH_SHORT).show();
                                                    clearEdittext();
                                                    // The next record needs a photo of its own.
                                                    bmpphoto = null;
                                                    // Puts the placeholder picture back so the preview
                                                    // matches the cleared bmpphoto.
                                                    imgphoto.setImageResource(R.drawable.ic_photo);
                                                    if (AppConst.isConnected) {
                                                    // Reloading the history makes the new record appear
                                                    // in the list below the form.
                                                    loadFishTransationData();
                                                    }else {
                                                       Toast.makeText(getActivity(),""+getActivity().getResources().getString(R.string.Network_check), Toast.LENGTH_SHORT).show();
                                                    }
                                                }else {
                                                    Toast.makeText(getActivity(),"save failed", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(getActivity(),"save failed", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }else{
                                showNetworkSnack();
                            }
                        }catch( Exception e){
                            e.printStackTrace();
                        }

                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void LoadAssetData() {
        // Each call makes new lists, and clear() on a new list changes nothing. The reply is read
        // as a single xAsset object, so only one asset is taken. If xAsset holds an array,
        // getJSONObject throws and the failure toast is shown.
        Assettypelist = new ArrayList<AssetItem>();
        Assettypelist.clear();

        Assetlist = new ArrayList<String>();
        Assetlist.clear();
        JSONObject jdevIdobj =new JSONObject();
        try{
            jdevIdobj.put("DevID",devId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try{
            apRequest.GetRequestByDevId(getActivity(),Request.Method.POST,BuildConfig.BASEURL + AppConst.GetAssetInfoUrl, jdevIdobj, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try {
                        // The XML reply has already been converted to JSON text; it is parsed
                        // again here so the result can be navigated by key.
                        JSONObject jsonobj = new JSONObject(""+xmlToJson);
                        if(jsonobj.length()>0){

                            JSONObject jobj=jsonobj.getJSONObject("xAsset");
                            AssetItem assetItem=new AssetItem();
                            assetItem.setID(jobj.getString("ID"));
                            assetItem.setAssetName(jobj.getString("AssetName"));
                            Assetlist.add(jobj.getString("AssetName"));
                            Assettypelist.add(assetItem);

                        }
                        // With no asset read, the spinner shows only "Select Asset". That name
                        // matches no AssetItem, so the asset ID stays unset and Save stops with
                        // "Select Asset".
                        if(Assetlist.size()==0){
                            Assetlist.add("Select Asset");
                            adapterasset = new ArrayAdapter(getActivity(),R.layout.simple_spinner_item, Assetlist);
                            adapterasset.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            spnasset.setAdapter(adapterasset);
                        }else {
                            // getActivity() is null once the fragment is detached, so the adapter,
                            // which needs a Context, is built only while the fragment is attached.
                            if (getActivity()!=null){
                                adapterasset = new ArrayAdapter(getActivity(),R.layout.simple_spinner_item, Assetlist);
                                adapterasset.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                spnasset.setAdapter(adapterasset);
                            }

                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getActivity(), "failed load asset info!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fish types are fetched with a GET that sends an empty body, because this list does not
     * depend on the device.
     */
    private void loadFishType() {

        fishtypelist = new ArrayList<FishTypeItem>();
        fishtypelist.clear();

        fishlist = new ArrayList<String>();
        fishlist.clear();

        try{
            apRequest.GetRequest(getActivity(),Request.Method.GET,BuildConfig.BASEURL + AppConst.FishTypeUrl,  "", new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try {
                        JSONObject jobj = new JSONObject(""+xmlToJson);
                        if (jobj.length()>0){
                            // Fish types are read as ArrayOfXFishType/xFishType, and each entry
                            // needs both ID and TypeName. A single type is read as a one-item array.
                            JSONObject jsonObject=jobj.getJSONObject("ArrayOfXFishType");
                            JSONArray jsonArray=ApiRequest.asArray(jsonObject,"xFishType");
                            if (jsonArray.length()>0) {
                                // Each type adds a display name to fishlist and a matching
                                // FishTypeItem at the same index, which the fish type listener
                                // searches by name.
                                for (int i=0; i<jsonArray.length(); i++) {
                                    JSONObject jsonItem=jsonArray.getJSONObject(i);
                                    FishTypeItem fishTypeItem= new FishTypeItem();
                                    fishTypeItem.setId(jsonItem.getString("ID"));
                                    fishTypeItem.setTypeName(jsonItem.getString("TypeName"));

                                    fishlist.add(jsonItem.getString("TypeName"));
                                    fishtypelist.add(fishTypeItem);
                                }
                                if (fishlist.size()==0){

                                    fishlist.add("Select FishType");
                                    adapterfishtype = new ArrayAdapter(getActivity(),R.layout.simple_spinner_item, fishlist);
                                    adapterfishtype.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                    spnfishType.setAdapter(adapterfishtype);
                                }else{
                                    if (getActivity()!=null) {
                                        adapterfishtype = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, fishlist);
                                        adapterfishtype.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                        spnfishType.setAdapter(adapterfishtype);
                                    }
                                }
                            }else{
                                // When the type list is empty, no adapter is set, so the spinner
                                // keeps whatever it showed before and no fish type ID is chosen.
                                Log.d("---jobLength","empty");
                            }
                        }else{
                            Log.d("---jobLength","empty");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * The progress bar is passed to the request helper along with the body. The reply is read as
     * ArrayOfXFishTransaction, with xFishTransaction entries below it.
     */
    private void loadFishTransationData() {
        fishdatalist=new ArrayList<FishTransation>();
        fishdatalist.clear();

        JSONObject jdevIdobj =new JSONObject();
        try{
            jdevIdobj.put("DevID",""+devId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try{
            apRequest.GetRequestByDevIdNew(getActivity(),Request.Method.POST,BuildConfig.BASEURL + AppConst.GetFishTransactionUrl, progressbar, jdevIdobj, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // A reply equal to "error", in any case, is treated as "nothing to show", and
                    // the empty label is displayed without any parsing.
                    if (result.equalsIgnoreCase("error")){
                        tvEmpty.setVisibility(View.VISIBLE);
                    }else {
                        XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                        try {

                            JSONObject jsonobj = new JSONObject(""+xmlToJson);
                            if(jsonobj.length()>0){
                                JSONObject jsonObject=jsonobj.getJSONObject("ArrayOfXFishTransaction");
                                if (jsonObject.length()>0){


                                    // A single transaction arrives as an object, several as an array
                                    Object jsonType = jsonObject.get("xFishTransaction");
                                    if (jsonType instanceof JSONObject) {
                                        JSONObject jsonObj = jsonObject.getJSONObject("xFishTransaction");
                                        FishTransation fishTransation = new FishTransation();
                                        // Every listed key must be present. A missing one throws,
                                        // and the catch below shows the empty label without
                                        // replacing the list adapter, so one bad entry stops the
                                        // whole refresh.
                                        fishTransation.setID(jsonObj.getString("ID"));
                                        fishTransation.setType(jsonObj.getString("Type"));
                                        fishTransation.setFromAssetId(jsonObj.getString("FromAssetId"));
                                        fishTransation.setToAssetId(jsonObj.getString("ToAssetId"));
                                        fishTransation.setPortName(jsonObj.getString("PortName"));
                                        fishTransation.setTransactionDate(jsonObj.getString("TransactionDate"));
                                        fishTransation.setActualQuatity(jsonObj.getString("ActualQuatity"));
                                        fishTransation.setTransQuatity(jsonObj.getString("TransQuatity"));
                                        fishTransation.setLongitude(jsonObj.getString("Longitude"));
                                        fishTransation.setLatitude(jsonObj.getString("Latitude"));
                                        fishTransation.setFishImage(jsonObj.getString("FishImage"));
                                        fishdatalist.add(fishTransation);
                                    } else if (jsonType instanceof JSONArray) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("xFishTransaction");
                                        if (jsonArray.length() > 0) {
                                            // Builds one record per array entry in reply order; an
                                            // empty array leaves the list empty, which shows the
                                            // empty label.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                                FishTransation fishTransation = new FishTransation();
                                                fishTransation.setID(jsonItem.getString("ID"));
                                                fishTransation.setType(jsonItem.getString("Type"));
                                                fishTransation.setFromAssetId(jsonItem.getString("FromAssetId"));
                                                fishTransation.setToAssetId(jsonItem.getString("ToAssetId"));
                                                fishTransation.setPortName(jsonItem.getString("PortName"));
                                                fishTransation.setTransactionDate(jsonItem.getString("TransactionDate"));
                                                fishTransation.setActualQuatity(jsonItem.getString("ActualQuatity"));
                                                fishTransation.setTransQuatity(jsonItem.getString("TransQuatity"));
                                                fishTransation.setLongitude(jsonItem.getString("Longitude"));
                                                fishTransation.setLatitude(jsonItem.getString("Latitude"));
                                                fishTransation.setFishImage(jsonItem.getString("FishImage"));

                                                fishdatalist.add(fishTransation);
                                            }
                                        }
                                    }

                                    if (fishdatalist.size()==0){
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    }else{
                                        tvEmpty.setVisibility(View.GONE);
                                        // A new adapter is built over the fresh list each time,
                                        // which replaces the rows shown before.
                                        GridTransationCustomeAdapter adapter=new GridTransationCustomeAdapter(getActivity(),fishdatalist);
                                        list.setAdapter(adapter);
                                    }
                                }else{
                                    Log.d("---fishLength","empty");
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                            }else {
                                Log.d("---fishLength","empty");
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens a chooser for any image type; the choice comes back to onActivityResult under
     * requestgallery.
     */
    public void choosePhotoFromGallary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestgallery);
    }
    private void takePhotoFromCamera() {
        // No output file is given to the camera, so the result holds only a small preview bitmap
        // in the "data" extra, and that bitmap is what gets saved.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent,requestcamera);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns before any use of data, which may be null in that
        // case.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == requestgallery) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), contentURI);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                }

            }
        }else if (requestCode == requestcamera) {

            // The camera bitmap becomes both the preview and bmpphoto, which lets Save's photo
            // check pass.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            imgphoto.setImageBitmap(bitmap);
            bmpphoto = bitmap;

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        // Inflates the dashboard menu; onPrepareOptionsMenu then hides the items that do not
        // belong on this screen.
        inflater.inflate(R.menu.menu_dashboard, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Chat and email are hidden, yet the chat item is still looked up below to set its badge;
        // both items must exist in the inflated menu, or findItem returns null.
        menu.findItem(R.id.action_chat).setVisible(false);
        menu.findItem(R.id.action_email).setVisible(false);
        super.onPrepareOptionsMenu(menu);

        String count = "4";
        setChatCount(getActivity(), menu, count);
    }
    /**
     * Draws the count text as a badge layer on the chat icon. The icon must be a LayerDrawable
     * that has a layer with ID ic_group_count, or the cast fails.
     */
    public void setChatCount(Context context, Menu menu, String count) {
        MenuItem menuItem = menu.findItem(R.id.action_chat);
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();

        Drawable badge;

        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        // An existing CountDrawable in the badge layer is reused, so calling this again for each
        // menu preparation does not stack new drawables.
        if (reuse != null && reuse instanceof CountDrawable) {
            badge = reuse;
        } else {
            badge = new CountDrawable(context);
        }

        ((CountDrawable) badge).setCount(count);
        // mutate() gives this icon its own drawable state, so the badge change does not carry over
        // to other uses of the same drawable resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // SOS asks for confirmation first; email and chat replace the container with their own
        // fragment without a back-stack entry. Every branch still falls through to the superclass
        // result.
        switch(item.getItemId()) {
            case R.id.action_sos:
                ShowSOSDialog();
                break;
            case R.id.action_email:
                SendEmailFragment fragmentemail = new SendEmailFragment();
                FragmentManager fragmentManageremail = getFragmentManager();
                FragmentTransaction fragmentTransactionemail = fragmentManageremail.beginTransaction();
                fragmentTransactionemail.replace(R.id.contaitner, fragmentemail);
                fragmentTransactionemail.commit();
                break;
            case R.id.action_chat:
                ChatFragment fragmentChat = new ChatFragment();
                FragmentManager fragmentManagerChat = getFragmentManager();
                FragmentTransaction fragmentTransactionChat = fragmentManagerChat.beginTransaction();
                fragmentTransactionChat.replace(R.id.contaitner, fragmentChat);
                fragmentTransactionChat.commit();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirmation guards against accidental SOS taps; on Send the connection flag is read at that
     * moment, and offline taps show the snackbar instead of sending.
     */
    public void ShowSOSDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle("Send SOS");
        alertDialogBuilder
                .setMessage("Are you Sure want to send SOS message?")
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (AppConst.isConnected){
                            SendSOS();
                        }else {
                            showNetworkSnack();
                        }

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

    public void SendSOS(){
        // The dialog cannot be cancelled, so it blocks the screen until the reply callback, the
        // parse-failure catch or a failure to start the request dismisses it.
        pdialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pdialog.setMessage("Please wait.....");
        pdialog.setCancelable(false);
        pdialog.show();

        JSONObject jdevIdobj =new JSONObject();
        try{
            jdevIdobj.put("DevID",""+devId);
        }catch (JSONException e){
            e.printStackTrace();
        }

        try{
            apRequest.SendSOS(getActivity(),Request.Method.POST,BuildConfig.BASEURL + AppConst.SendSOSUrl, jdevIdobj, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    pdialog.dismiss();
                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try{
                        // The XML reply becomes {"boolean": {"content": ...}}, and only a content
                        // of "true", in any case, counts as sent; any other value shows the
                        // failure dialog.
                        JSONObject jsonobj = new JSONObject(""+xmlToJson);
                        Log.d("---data","");
                        if(jsonobj.length()>0){
                            JSONObject jobj=jsonobj.getJSONObject("boolean");
                            String status=jobj.getString("content");
                            if (status.equalsIgnoreCase("true")){
                                SendSOSSuccess(true);
                            }else{
                                SendSOSSuccess(false);
                            }

                        }else{
                            // An empty converted reply shows a toast and no result dialog.
                            Toast.makeText(getActivity(),"Login failed Try again", Toast.LENGTH_SHORT).show();
                        }

                    }catch (Exception e){
                        pdialog.dismiss();
                        Toast.makeText(getActivity(),"Failed try again", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            pdialog.dismiss();
        }
    }

    /**
     * Shows the SOS outcome in a custom layout, with status choosing both the message and the
     * success or error icon.
     */
    public void SendSOSSuccess(boolean status){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogLayout = inflater.inflate(R.layout.custom_dialog, null);
        builder.setView(dialogLayout);

        TextView tvmsg=(TextView)dialogLayout.findViewById(R.id.tvMsg);
        ImageView img=(ImageView)dialogLayout.findViewById(R.id.image);
        if (status){
            tvmsg.setText("SOS Send Success");
            img.setImageResource(R.drawable.success);
        }else{
            tvmsg.setText("SOS Send Failed");
            img.setImageResource(R.drawable.error);
        }

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this fragment so connection changes keep AppConst.isConnected current while
        // the screen is showing.
        MyApplication.getInstance().setConnectivityListener(this);


        // The root view must be focusable and hold focus, or its key listener never gets the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on the key release, so one press replaces the screen once; it returns
                // true to consume the event, and other keys return false so normal handling
                // continues.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Dashboard fragment = new Dashboard();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.contaitner, fragment );
                    fragmentTransaction.commit();


                    return true;
                }


                return false;
            }
        });

    }



    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The flag is static and shared, so this update also changes what other screens read from
        // AppConst.
        AppConst.isConnected = isConnected;
    }

    /**
     * Hiding the image error here clears the message that a photo-less Save left on screen.
     */
    public void clearEdittext(){

        edtPort.setText("");
        edtqty.setText("");
        tvimgError.setVisibility(View.GONE);
    }

    /**
     * Formats the current device time on a 24-hour clock with seconds and no zone; the result is
     * null only if formatting throws.
     */
    public String getCurrentTimeStamp(){
        String currentTimeStamp=null;
        try{
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            currentTimeStamp=dateFormat.format(new Date());
        }catch(Exception e){
            e.printStackTrace();
        }
        return currentTimeStamp;

    }
    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which wraps the text with
     * line breaks; bmp must be non-null, which Save makes sure of before calling.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * The snackbar is anchored to coordinatelayout, so it can be shown only after onCreateView has
     * assigned that view; its message text is drawn in yellow.
     */
    public void showNetworkSnack() {
        Snackbar snackbar = Snackbar
                .make(coordinatelayout, "Please check your internet connection!", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

}
