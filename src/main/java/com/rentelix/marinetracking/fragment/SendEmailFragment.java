/*
 * Screen for sending an email through the server and for raising an SOS from the toolbar menu.
 * onCreateView inflates the form, wires the back arrow and both buttons, and reads the device id
 * from SessionManager into devId. onClick checks the three fields in order, then posts them as
 * JSON to BuildConfig.BASEURL plus AppConst.SendEmailUrl. The SOS path runs ShowSOSDialog, then
 * SendSOS, then SendSOSSuccess; SendSOS and its callback share devId and pdialog. Replies arrive
 * as XML and are converted with XmlToJson before being read, and Cancel, the back arrow and the
 * back key all replace this fragment with Dashboard in R.id.contaitner.
 */
package com.rentelix.marinetracking.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rentelix.marinetracking.BuildConfig;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.utils.ApiRequest;
import com.rentelix.marinetracking.utils.AppConst;
import com.rentelix.marinetracking.utils.SessionManager;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class SendEmailFragment extends Fragment implements View.OnClickListener {
    EditText edtTo,edtSubject,edtMessage;
    Button btnCancel,btnSend;
    /**
     * One ApiRequest instance serves both the email call and the SOS call.
     */
    ApiRequest apRequest = new ApiRequest();
    /**
     * Set by SendSOS and dismissed from its callback, so it always points to the most recent SOS
     * wait dialog.
     */
    ProgressDialog pdialog;
    SessionManager session;
    /**
     * Trimmed copies of the three inputs, taken on each Send tap before validation.
     */
    String txtto,txtsubject,txtmessage;
    /**
     * Read once in onCreateView from the session map's "devId" entry; it is null if the map has no
     * such key.
     */
    String devId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the host activity to landscape each time this fragment is created; the setting
        // belongs to the activity, not to the fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, so it does not cover the form
        // before the user taps a field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sendemail, container, false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment, and the SOS item would not appear.
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("Send Email");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);


        // Uses replace with no back-stack entry, so the email screen is dropped rather than kept
        // under Dashboard.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dashboard dashfragment = new Dashboard();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contaitner, dashfragment);
                fragmentTransaction.commit();
            }
        });

        session = new SessionManager(getActivity());
        edtTo=(EditText)view.findViewById(R.id.edtTo);
        edtSubject=(EditText)view.findViewById(R.id.edtSubject);
        edtMessage=(EditText)view.findViewById(R.id.edtMessage);

        btnCancel=(Button)view.findViewById(R.id.btnCancel);
        btnSend=(Button)view.findViewById(R.id.btnSendEmail);

        // devId is read here, before the click listeners are attached, so it is set before any
        // button can be tapped.
        HashMap<String, String> user = session.getUserDetails();
        devId= user.get("devId");

        btnCancel.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, and the view id picks the action.
        switch (view.getId()){

            case R.id.btnCancel:
                Dashboard dashfragment = new Dashboard();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contaitner, dashfragment);
                fragmentTransaction.commit();

                break;

            case R.id.btnSendEmail:
                txtto=edtTo.getText().toString().trim();
                txtsubject=edtSubject.getText().toString().trim();
                txtmessage=edtMessage.getText().toString().trim();

                if (TextUtils.isEmpty(txtto)){
                    edtTo.setError("To is required");
                    edtTo.requestFocus();
                }else if (TextUtils.isEmpty(txtsubject)){
                    edtSubject.setError("Subject is required");
                    edtSubject.requestFocus();
                }else if (TextUtils.isEmpty(txtmessage)){
                    edtMessage.setError("Message is required");
                    edtMessage.requestFocus();
                }else{
                    // The server receives the keys DevID, ToEmail, Subject and Body, in that
                    // spelling.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("DevID",devId);
                        params.put("ToEmail",txtto);
                        params.put("Subject",txtsubject);
                        params.put("Body",txtmessage);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    try {
                        // No progress dialog is shown for the email. Any exception thrown by the
                        // request call is caught below and dropped, so the user gets no message in
                        // that case.
                        apRequest.SendEmailRequest(getActivity(), Request.Method.POST, BuildConfig.BASEURL+AppConst.SendEmailUrl, params, new ApiRequest.VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                // Turns the XML reply into a JSON structure; string concatenation
                                // then calls its toString, and the resulting JSON text is parsed
                                // into a JSONObject.
                                XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                                try{
                                    final JSONObject jsonObject= new JSONObject(""+xmlToJson);
                                    // The parsed reply is only logged; a parse failure shows the
                                    // "Failed Try again" toast.
                                    Log.d("---json data", ""+jsonObject);
                                }catch (Exception e){
                                    Toast.makeText(getActivity(),"Failed Try again",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }catch (Exception E){

                    }
                }
                break;

        }
    }

    /**
     * Blanks all three inputs so the form can take a new message.
     */
    public void clearEditext(){
        edtTo.setText("");
        edtSubject.setText("");
        edtMessage.setText("");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // menu_sos provides the action_sos item that onOptionsItemSelected looks for.
        inflater.inflate(R.menu.menu_sos, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_sos) {
            ShowSOSDialog();
        }

        // Returns the superclass result even after starting the SOS dialog, so the item is not
        // reported as handled here.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Asks for confirmation first: only "Send" calls SendSOS, and "Cancel" just closes the dialog.
     */
    public void ShowSOSDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Send SOS");
        alertDialogBuilder.setMessage("Are you Sure want to send SOS message?");
        alertDialogBuilder.setPositiveButton("Send",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                SendSOS();
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    public void SendSOS(){
        // The dialog cannot be cancelled, so the user waits for the reply. It is dismissed in the
        // success callback, or in the catch block if the request call throws.
        pdialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pdialog.setMessage("Please wait.....");
        pdialog.setCancelable(false);
        pdialog.show();

        JSONObject params = new JSONObject();
        try {
            // Concatenating with "" turns a null devId into the text "null" instead of leaving the
            // value null.
            params.put("DevID", ""+devId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            apRequest.SendSOS(getActivity(), Request.Method.POST, BuildConfig.BASEURL+AppConst.SendSOSUrl, params, new ApiRequest.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    pdialog.dismiss();
                    XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                    try{
                        JSONObject jsonObject= new JSONObject(""+xmlToJson);
                        // An empty conversion result leads to the failure toast. A missing
                        // "boolean" or "content" key throws and reaches the catch, which shows the
                        // same toast.
                        if (jsonObject.length() > 0) {
                            // The reply's text sits under "content" of the root "boolean"; only
                            // "true" counts as success.
                            String content=jsonObject.getJSONObject("boolean").getString("content");
                            // The comparison ignores case: "TRUE" or "true" opens the success
                            // dialog, and "false" or any other text opens the failure dialog.
                            SendSOSSuccess(content.equalsIgnoreCase("true"));
                        }else{
                            Toast.makeText(getActivity(),"Failed try again",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(getActivity(),"Failed try again",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            pdialog.dismiss();
        }
    }

    public void SendSOSSuccess(boolean result){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The custom_dialog layout is inflated with no parent, because the AlertDialog becomes its
        // container through setView.
        View dialoglayout = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog, null);
        builder.setView(dialoglayout);
        TextView tvMsg = (TextView) dialoglayout.findViewById(R.id.tvMsg);
        ImageView imgview = (ImageView) dialoglayout.findViewById(R.id.image);
        // Chooses the message text and icon from the result flag, and both branches reuse the same
        // layout.
        if(result){
            tvMsg.setText("SOS Send Success");
            imgview.setImageResource(R.drawable.success);
        }else{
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
    @Override
    public void onResume() {
        super.onResume();

        // Key events reach only the focused view, so the root view is made focusable in touch mode
        // and given focus. This runs in onResume so that it is set up again each time the screen
        // returns.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled, so one back press causes exactly one replace.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){

                    Dashboard dashfragment = new Dashboard();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.contaitner, dashfragment);
                    fragmentTransaction.commit();

                    // Returning true consumes the back key, so the activity does not handle it as
                    // well.
                    return true;
                }

                // Other keys, and the ACTION_DOWN of back, pass on unhandled.
                return false;
            }
        });
    }



}
