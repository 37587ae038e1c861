/*
 * Collects a phone number and country code and, when the continue button is pressed, posts both to
 * the first registration endpoint. onCreate binds the views and links the country picker to the
 * number field before it attaches the click listener. A tap with non-empty text shows a loading
 * dialog that the user cannot cancel, then queues the request, and the response handlers close
 * that dialog. When the server reports success, the activity opens VerifyCodeActivity with the
 * returned country code and id and finishes itself.
 */
package com.draviria.company.snap.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class SignUpActivity extends AppCompatActivity {

    @BindView(R.id.btn_continue)
    ImageButton btn_continue;
    @BindView(R.id.ed_phone_num)
    EditText ed_phone_num;
    @BindView(R.id.ccp)
    CountryCodePicker ccpLoadNumber;
    @BindView(R.id.img_validity)
    ImageView img_validity;

    /**
     * Read for the stored language code. Only the exact value "ar" selects Arabic, and any other
     * value falls back to English, both in the picker and in the request header.
     */
    mSharedPreferences sharedPreferences = new mSharedPreferences();
    /**
     * Lets the anonymous StringRequest subclass reach the activity, because `this` inside
     * getHeaders refers to the request and not to the activity.
     */
    private Context context = this;
    StringRequest stringRequest;
    private HashMap<String, String> params;
    private HashMap<String, String> headers;
    private ProgressDialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);

        // Created once here and reused, so the click handler and both request callbacks show and
        // dismiss the same dialog.
        dialogLoading = new ProgressDialog(this);


        // Runs before setUpAction, so the picker is already checking the number field before the
        // user can submit.
        registerCarrierEditText();

        setUpAction();

    }

    /**
     * Sends mobile and country_code as form fields. It expects JSON with a boolean state, a
     * message and, on success, a data object holding country_code and id. Volley calls getParams
     * and getHeaders when it builds the request, so the field values are read then and not when
     * this method runs.
     */
    private void registerFirstStep() {
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/RegisterCustomerFirstStep",
                response -> {

                    try {

                        // Dismissed first so the dialog closes whether the parse below succeeds or
                        // throws.
                        dialogLoading.dismiss();

                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("registerFirstStep", jsonObject.toString());

                        // A missing state key throws JSONException and ends in the catch, which
                        // shows "ParseError".
                        if (jsonObject.getBoolean("state")) {
                            TastyToast.makeText(this, jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                            Intent intent = new Intent(this, VerifyCodeActivity.class);
                            // Both extras come from the response's data object, not from the input
                            // fields. VerifyCodeActivity later sends this id back as customer_id.
                            intent.putExtra("country_code", jsonObject.getJSONObject("data").getString("country_code"));
                            intent.putExtra("id", jsonObject.getJSONObject("data").getString("id"));
                            startActivity(intent);
                            // Finishing removes the sign-up screen from the back stack once the
                            // first step succeeds.
                            finish();
                        } else {
                            dialogLoading.dismiss();

                            TastyToast.makeText(context, jsonObject.getString("message"), TastyToast.LENGTH_SHORT, TastyToast.WARNING).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {

            // Every error closes the dialog. Error types other than the five checked below show no
            // message.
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


                params.put("mobile", ed_phone_num.getText().toString().trim());
                // The picker returns the dialing code as an int, so it is sent without a plus
                // sign, for example 966 rather than +966.
                params.put("country_code", String.valueOf(ccpLoadNumber.getSelectedCountryCodeAsInt()));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<>();

                // Only "ar" is sent as ar. Every other stored value is sent as en.
                if (sharedPreferences.getLanguage(context).equals("ar")) {
                    headers.put("language", "ar");
                } else {
                    headers.put("language", "en");
                }
                return headers;
            }
        };
        // Queued on the shared queue. The reply arrives later through the lambdas above, which
        // Volley runs on the main thread.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Links the picker to the number field so the picker checks the entered digits against the
     * selected country. It then sets the picker's language and its validity callback.
     */
    private void registerCarrierEditText() {

        ccpLoadNumber.registerCarrierNumberEditText(ed_phone_num);
        if (sharedPreferences.getLanguage(context).equals("ar")) {
            ccpLoadNumber.changeDefaultLanguage(CountryCodePicker.Language.ARABIC);
        } else {
            ccpLoadNumber.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
        }
        // The callback only swaps the icon and does not block submission.
        ccpLoadNumber.setPhoneNumberValidityChangeListener(isValidNumber -> {
            if (isValidNumber) {
                img_validity.setImageDrawable(getResources().getDrawable(R.drawable.ic_assignment_turned_in_black_24dp));
            } else {
                img_validity.setImageDrawable(getResources().getDrawable(R.drawable.ic_assignment_late_black_24dp));
            }
        });
    }


    private void setUpAction() {
        btn_continue.setOnClickListener(v -> {
            // Only an empty string is rejected here. Input of only spaces, such as "   ", passes
            // this check and becomes "" after trim in getParams.
            if (ed_phone_num.getText().toString().isEmpty()) {
                TastyToast.makeText(this, "Empty", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            } else {
                showProgressDialogLoading();

                registerFirstStep();
            }
        });
    }

    /**
     * setCancelable(false) means only the request callbacks close the dialog. setContentView is
     * called after show so the custom layout replaces the default progress layout that the dialog
     * builds while it is shown.
     */
    void showProgressDialogLoading() {
        dialogLoading.setCancelable(false);
        // requireNonNull throws if the dialog has no window. The transparent background leaves
        // only the custom layout visible.
        Objects.requireNonNull(dialogLoading.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogLoading.setIndeterminate(true);
        dialogLoading.show();
        dialogLoading.setContentView(R.layout.my_progress_loading);
    }
}
