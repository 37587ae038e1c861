/*
 * Resets a password from a phone number. The done button checks that the number field is
 * non-empty, shows a blocking loading dialog and posts the number and the picker's country code
 * through the shared Volley queue. The response listener dismisses the dialog and reads the JSON
 * "state" flag. It then either opens SignInActivity and closes this screen, or toasts the server's
 * "message". Transport failures are mapped to fixed toasts by error class. ButterKnife.bind must
 * run in onCreate before any click, because the request reads the bound fields.
 */
package com.draviria.company.snap.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.hbb20.CountryCodePicker;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bound view fields are package-visible rather than private so the binder class can assign
 * them directly.
 */
public class ForgetPasswordActivity extends AppCompatActivity {

    @BindView(R.id.ed_phone_num)
    EditText ed_phone_num;
    @BindView(R.id.ccp)
    CountryCodePicker ccpLoadNumber;
    @BindView(R.id.btn_done)
    ImageButton btn_done;

    /**
     * The activity itself, captured when the object is constructed and used wherever the listeners
     * need a Context.
     */
    private Context context = ForgetPasswordActivity.this;
    private Intent intent;
    private ProgressDialog dialogLoading;


    private StringRequest stringRequest;
    /**
     * Rebuilt each time Volley asks the request for its body or headers, so they only ever hold
     * the last values sent.
     */
    private HashMap<String, String> params, headers;
    private mSharedPreferences sharedPreferences = new mSharedPreferences();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);

        // Created once here and reused by showProgressDialogLoading on every attempt; both Volley
        // listeners dismiss it.
        dialogLoading = new ProgressDialog(this);


        btn_done.setOnClickListener(v -> {
            // Only a truly empty field is rejected; any other text, including spaces, goes to the
            // server as typed.
            if (ed_phone_num.getText().toString().isEmpty()) {
                TastyToast.makeText(context, "empty phone", TastyToast.LENGTH_LONG, TastyToast.WARNING).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                showProgressDialogLoading();
                resetPassword();
            }

        });

    }

    private void resetPassword() {
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/ymama/public/api/reset_password", response -> {
            try {
                // Dismissed before parsing, so the dialog also closes when the body is not valid
                // JSON and the catch branch runs.
                dialogLoading.dismiss();
                JSONObject objRootServices = new JSONObject(response);
                Log.e("login", objRootServices.toString());
                // getBoolean throws JSONException if "state" is missing or not boolean-like, which
                // ends in the ParseError toast below.
                boolean isResetSuccessful = objRootServices.getBoolean("state");

                if (isResetSuccessful) {
                    TastyToast.makeText(this, objRootServices.getString("message"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    intent = new Intent(context, SignInActivity.class);
                    this.startActivity(intent);
                    // Finishing removes this screen, so Back from sign-in does not return to the
                    // reset form.
                    this.finish();

                } else {
                    dialogLoading.dismiss();
                    Toast.makeText(context, objRootServices.getString("message") , Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            // Each branch tests one Volley error class, and a subclass matches its parent's
            // branch. An error of any other class closes the dialog without a toast.
            dialogLoading.dismiss();
            if (error instanceof NetworkError) {
                Toast.makeText(context, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(context, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(context, "AuthFailureError", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();
            } else if (error instanceof TimeoutError) {
                Toast.makeText(context, "TimeoutError", Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it encodes the POST body, so the text is read from the
                // views at send time, not at click time. The country code is sent as bare digits,
                // e.g. 44 rather than "+44".
                params = new HashMap<>();
                params.put("mobile", ed_phone_num.getText().toString());
                params.put("country_code", String.valueOf(ccpLoadNumber.getSelectedCountryCodeAsInt()));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<>();
                headers.put("language", "en");
                // Sends the stored access token as a bearer credential alongside the fixed
                // language header.
                headers.put("Authorization", "Bearer " + sharedPreferences.getAccessToken(context));
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * The order matters. ProgressDialog installs its own layout during show(), so the custom
     * layout is set afterwards to replace it. The transparent window background lets only that
     * layout appear, and setCancelable(false) stops Back from closing it mid-request.
     */
    void showProgressDialogLoading() {
        dialogLoading.setCancelable(false);
        Objects.requireNonNull(dialogLoading.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.setIndeterminate(true);
        dialogLoading.show();
        dialogLoading.setContentView(R.layout.my_progress_loading);
    }

}
