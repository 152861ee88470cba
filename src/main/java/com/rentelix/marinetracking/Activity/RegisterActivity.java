/*
 * Shows a full-screen landscape form with the same fields, font and footer as the login screen,
 * but its button opens MainActivity directly. The entered device id and key are never read here,
 * and no request is sent and no session is created. All setup happens in onCreate: the window is
 * configured, views are bound, the font and footer are applied, and then the click listener is
 * attached.
 */
package com.rentelix.marinetracking.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentelix.marinetracking.R;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    Context mContext;

    TextView tvError, tv1, tv2,tv3;
    EditText edtDeviceid, edtKey;
    Button btnRegister;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_register);

        mContext = RegisterActivity.this;

        tvError = (TextView) findViewById(R.id.tverror);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);

        edtDeviceid = (EditText) findViewById(R.id.edtDeviceid);
        edtKey = (EditText) findViewById(R.id.edtKey);

        btnRegister = (Button) findViewById(R.id.btnRegister);

        setFontStyle();
        try {
            // Html.fromHtml takes a flags argument only from API 24 (N); older devices use the
            // one-argument form, and LinkMovementMethod makes the footer links tappable.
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
        btnRegister.setOnClickListener(this);
    }

    /**
     * Applies the bundled font to each label, field and button; if loading the asset throws, the
     * error is swallowed and the views keep their default typeface.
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
                btnRegister.setTypeface(font2);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // finish() removes this screen, so pressing back in MainActivity does not return to the
        // form.
        if (v.getId() == R.id.btnRegister) {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
