/*
 * Takes the code the user types into a PIN field and posts it together with the customer id passed
 * in by SignUpActivity. onCreate reads the country_code and id extras, then installs a listener
 * that fires once the PIN is complete. That listener shows a loading dialog the user cannot cancel
 * and sends the check. When state is true the activity opens CompleteRegisterActivity with the
 * same id as customer_id and finishes. Otherwise it shows the server's message and stays open, so
 * the user can enter another code.
 */
package com.draviria.company.snap.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeActivity extends AppCompatActivity {

    @BindView(R.id.txt_pin_entry)
    PinEntryEditText pinEntry;

    private ProgressDialog dialogLoading;
    private Context context = this;
    private StringRequest stringRequest;
    private mSharedPreferences sharedPreferences = new mSharedPreferences();
    private HashMap<String, String> headers;
    private HashMap<String, String> params;

    /**
     * Set from the intent extras. It stays null when the extra is missing.
     */
    private String id;
    private String country_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        ButterKnife.bind(this);

        dialogLoading = new ProgressDialog(this);

        // Both extras are read only when an intent exists.
        if (getIntent() != null) {

            country_code = getIntent().getStringExtra("country_code");
            id = getIntent().getStringExtra("id");

        }

        setUpAction();

    }

    private void setUpAction() {
        if (pinEntry != null) {
            // Each completed PIN entry shows the dialog and sends a new request with the entered
            // text.
            pinEntry.setOnPinEnteredListener(str -> {
               showProgressDialogLoading();
                checkMsgCode(str);
            });
        }

    }


    /**
     * Posts customer_id and msg_code as form fields. The response is expected to be JSON with a
     * boolean state and a message.
     */
    private void checkMsgCode(CharSequence msgCode) {
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/CheckMsgCode",
                response -> {

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        Log.e("CheckMsgCode", jsonObject.toString());

                        boolean status = jsonObject.getBoolean("state");

                   // Dismissed before the branch so both outcomes close the dialog.
                   dialogLoading.dismiss();

                        if (status) {
                            TastyToast.makeText(this, jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                            // Only the id is forwarded as customer_id. The country code read in
                            // onCreate is not passed on.
                            Intent intent = new Intent(context,CompleteRegisterActivity.class);
                            intent.putExtra("customer_id",id);
                            startActivity(intent);
                            finish();
                        } else {
                            TastyToast.makeText(this, jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.ERROR).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                           dialogLoading.dismiss();

                        }


                    } catch (JSONException e) {
                        // A malformed reply or a missing key lands here. The dialog is closed so
                        // the user can enter the code again.
                        e.printStackTrace();
                        dialogLoading.dismiss();
                        Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    // Every Volley error closes the dialog first. Error types other than the five
                    // checked show no message.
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
                params = new HashMap<>();

                params.put("customer_id", id);
                // msgCode is captured by this anonymous request and turned into a String only when
                // Volley builds the body.
                params.put("msg_code", msgCode.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<>();

                // Only the stored value "ar" is sent as ar. Every other value is sent as en.
                if (sharedPreferences.getLanguage(context).equals("ar")) {
                    headers.put("language", "ar");
                } else {
                    headers.put("language", "en");
                }
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * setContentView follows show so the custom layout replaces the default progress content.
     * setCancelable(false) leaves closing the dialog to the request callbacks.
     */
    void showProgressDialogLoading() {
        dialogLoading.setCancelable(false);
        Objects.requireNonNull(dialogLoading.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogLoading.setIndeterminate(true);
        dialogLoading.show();
        dialogLoading.setContentView(R.layout.my_progress_loading);
    }
}
