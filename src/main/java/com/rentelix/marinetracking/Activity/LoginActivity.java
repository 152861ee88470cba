/*
 * Shows a full-screen landscape login form that takes a device id and activation key, posts them
 * as JSON to the login endpoint, and opens MainActivity when the server's XML reply reports
 * success. If a session is already stored, the form is skipped and MainActivity opens at once. The
 * static AppConst.isConnected flag is set in onCreate and kept current by
 * onNetworkConnectionChanged once onResume registers this activity as the connectivity listener.
 * onClick reads that flag to choose between sending the request and showing the network snackbar.
 * devId and actKey are captured on click and read again inside the response callback to create the
 * session.
 */
package com.rentelix.marinetracking.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rentelix.marinetracking.BuildConfig;
import com.rentelix.marinetracking.R;
import com.rentelix.marinetracking.utils.ApiRequest;
import com.rentelix.marinetracking.utils.AppConst;
import com.rentelix.marinetracking.utils.ConnectivityReceiver;
import com.rentelix.marinetracking.utils.MyApplication;
import com.rentelix.marinetracking.utils.MyServiceBC;
import com.rentelix.marinetracking.utils.SessionManager;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {

    Context mContext;

    TextView tvError, tv1, tv2,tv3;
    EditText edtDeviceid, edtKey;
    Button btnLogin;

    /**
     * One request helper, kept for the life of the activity and used for each login attempt.
     */
    ApiRequest apRequest = new ApiRequest();
    CoordinatorLayout coordinatelayout;
    String devId, actKey;

    SessionManager session;
    /**
     * Key of the root object that XmlToJson builds from the server reply; the code expects the
     * status text under that object's content key.
     */
    static final String KEY_ROOT = "string";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are set before setContentView, since a window
        // feature cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_login);

        mContext = LoginActivity.this;
        session = new SessionManager(mContext);
        // Sets the shared flag now, because onNetworkConnectionChanged only starts firing after
        // onResume registers the listener.
        AppConst.isConnected = ConnectivityReceiver.isConnected();
        // Starts MyServiceBC each time this screen is created; MainActivity stops it when back is
        // pressed there.
        Intent intent = new Intent(LoginActivity.this, MyServiceBC.class);
        startService(intent);

        coordinatelayout = (CoordinatorLayout) findViewById(R.id.coordinatelayout);

        tvError = (TextView) findViewById(R.id.tverror);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);

        edtDeviceid = (EditText) findViewById(R.id.edtDeviceid);
        edtKey = (EditText) findViewById(R.id.edtKey);

        btnLogin = (Button) findViewById(R.id.btnLogin);

        setFontStyle();

        // finish() does not return from onCreate, so the footer and click setup below still run
        // before the activity closes.
        if (session.isLoggedIn()) {
            Intent intent1 = new Intent(mContext, MainActivity.class);
            startActivity(intent1);
            finish();
        }

        try {
            // Html.fromHtml takes a flags argument only from API 24 (N); older devices use the
            // one-argument form. LinkMovementMethod makes links in the footer text tappable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv3.setText(Html.fromHtml("" + mContext.getResources().getString(R.string.PowerBy), Html.FROM_HTML_MODE_COMPACT));
                tv3.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tv3.setText(Html.fromHtml("" + mContext.getResources().getString(R.string.PowerBy)));
                tv3.setMovementMethod(LinkMovementMethod.getInstance());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        btnLogin.setOnClickListener(this);
    }

    /**
     * Applies the bundled font to each label, field and button. If loading the asset throws, the
     * error is swallowed and every view keeps its default typeface.
     */
    private void setFontStyle() {
        try {
            Typeface font2 = Typeface.createFromAsset(mContext.getAssets(), "fonts/Fabrica.otf");
            if (font2 != null) {
                tv1.setTypeface(font2);
                tv2.setTypeface(font2);
                tv3.setTypeface(font2);

                tvError.setTypeface(font2);
                edtDeviceid.setTypeface(font2);
                edtKey.setTypeface(font2);
                btnLogin.setTypeface(font2);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            // Both inputs are trimmed, so a value made only of spaces counts as empty and is
            // rejected below.
            devId = edtDeviceid.getText().toString().trim();
            actKey = edtKey.getText().toString().trim();
            // The device id is checked first, so at most one field shows an error per click.
            if (TextUtils.isEmpty(devId)) {
                edtDeviceid.setError("Device Id is required");
                edtDeviceid.requestFocus();
            } else if (TextUtils.isEmpty(actKey)) {
                edtKey.setError("Activation key is required");
                edtKey.requestFocus();
            } else {
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("DevID", devId);
                    jsonBody.put("ActivationCode", actKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Uses the cached connection flag rather than checking connectivity at click
                    // time.
                    if (AppConst.isConnected) {
                        apRequest.LoginRequest(mContext, Request.Method.POST, BuildConfig.BASEURL + AppConst.LoginUrl, jsonBody, new ApiRequest.VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {

                                // The server answers in XML; convert it to JSON before reading the status
                                XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                                try {
                                    // The converted reply is turned into text and parsed again as
                                    // a JSONObject; an object with no keys goes to the "Login
                                    // failed" toast.
                                    JSONObject responseObj = new JSONObject(xmlToJson + "");
                                    if (responseObj.length() > 0) {
                                        JSONObject jobj = responseObj.getJSONObject(KEY_ROOT);
                                        Log.d("---status", "" + jobj.getString("content"));
                                        // The match ignores case, so "SUCCESS" and "success" both
                                        // log in. Any other content shows the invalid-credentials
                                        // text, and a reply without the root key throws and ends
                                        // in the catch toast.
                                        if (jobj.getString("content").equalsIgnoreCase("Success")) {
                                            session.createLoginSession(devId, actKey);
                                            Intent intent1 = new Intent(mContext, MainActivity.class);
                                            startActivity(intent1);
                                            finish();
                                        } else {
                                            // The failure message replaces the tv1 label; tvError
                                            // is left unchanged.
                                            tv1.setText("Invaild Device Id or Activation Key");
                                        }
                                    } else {
                                        Toast.makeText(mContext, "Login failed Try again", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(mContext, "Login failed Try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        showNetworkSnack();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mContext, "Something went wrong try again after some time", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Long snackbar in the coordinator layout. Its message text is found through the support
     * library's snackbar_text id so it can be recolored.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for connectivity changes each time it resumes.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Updates the shared flag that onClick reads before sending a request.
        AppConst.isConnected = isConnected;
    }
}
