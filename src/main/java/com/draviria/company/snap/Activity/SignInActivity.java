/*
 * Signs a customer in with a phone number, a country code and a password-style code. If Session
 * already reports a logged-in user, onCreate jumps straight to MainActivity; otherwise it binds
 * the views and wires three listeners. The sign-in button posts the credentials plus the stored
 * push token through the shared Volley queue. A successful response is turned into a Customer,
 * stored with Session.loginCustomer, and followed by MainActivity. The sign-up and forgot-password
 * labels only open their screens, leaving this one on the back stack.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.Model.Customer;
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
 * Bound fields stay package-visible so the binder can assign them.
 */
public class SignInActivity extends AppCompatActivity {
    @BindView(R.id.ccp)
    CountryCodePicker ccpLoadNumber;
    @BindView(R.id.tv_sign_up)
    TextView tv_sign_up;
    @BindView(R.id.tv_forget_password)
    TextView tv_forget_password;
    @BindView(R.id.btn_sign_in)
    Button btn_sign_in;
    @BindView(R.id.ed_phone_num)
    EditText ed_phone_num;
    @BindView(R.id.ed_password)
    EditText ed_password;

    /**
     * The activity itself, captured at construction and used as the Context inside listeners.
     */
    private Context context = this;
    private Intent intent;
    private ProgressDialog dialogLoading;


    private StringRequest stringRequest;
    private HashMap<String, String> params, headers;
    private mSharedPreferences sharedPreferences = new mSharedPreferences();

    /**
     * Holds the last successfully parsed customer, which is handed to Session before navigation.
     */
    private Customer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView so a signed-in user never sees this layout. The return
        // skips binding and listener setup on an activity that is already finishing.
        if (Session.getInstanse().isUserLogIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);
        setUpActivity();
        setUpAction();

    }

    private void setUpActivity() {

        dialogLoading = new ProgressDialog(context);

    }

    private void setUpAction() {
        btn_sign_in.setOnClickListener(v -> {
            // Both fields must be non-empty. Whitespace counts as content, and no format check
            // runs before sending.
            if (!ed_phone_num.getText().toString().isEmpty() && !ed_password.getText().toString().isEmpty()) {
                showProgressDialogLoading();
                login();
            } else {
                TastyToast.makeText(this, "empty name or invalid email", TastyToast.LENGTH_LONG, TastyToast.WARNING).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        });

        tv_sign_up.setOnClickListener(v -> {
            intent = new Intent(this, SignUpActivity.class);
            startActivity(intent);
        });

        // This screen is not finished, so Back from the reset form returns here.
        tv_forget_password.setOnClickListener(v -> {
            intent = new Intent(this, ForgetPasswordActivity.class);
            startActivity(intent);
        });

    }



    private void login() {
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/ymama/public/api/login", response -> {
            try {
                // Closed first, so a parse failure caught below never leaves the dialog showing.
                dialogLoading.dismiss();
                JSONObject objRootServices = new JSONObject(response);
                // The response carries the access token, so only the message is logged
                Log.e("login", objRootServices.optString("message"));
                boolean isLoginSuccessful = objRootServices.getBoolean("state");

                // optJSONObject gives null when "data" is absent or not an object; it is only
                // dereferenced in the success branch.
                JSONObject customerObj = objRootServices.optJSONObject("data");
                if (isLoginSuccessful) {

                    // Every key here is required. A missing key, or a non-numeric value for an int
                    // field, throws JSONException and ends in the ParseError toast with no session
                    // stored.
                    customer = new Customer(customerObj.getInt("id"),
                            customerObj.getString("country_code"),
                            customerObj.getString("mobile"),
                            customerObj.getString("full_name"),
                            customerObj.getInt("wallet"),
                            customerObj.getInt("points"),
                            customerObj.getString("email"),
                            customerObj.getInt("gender"),
                            customerObj.getInt("active"),
                            customerObj.getString("accessToken"));
                    // isNull is true both for an absent key and for an explicit JSON null, so in
                    // either case these three optional fields are simply not set.
                    if (!customerObj.isNull("work")) {
                        customer.setWork(customerObj.getString("work"));
                    }

                    if (!customerObj.isNull("study")) {
                        customer.setStudy(customerObj.getString("study"));
                    }

                    if (!customerObj.isNull("img")) {
                        customer.setImg(customerObj.getString("img"));
                    }

                    // Stored before MainActivity is started; if building the Customer above threw,
                    // this line is never reached.
                    Session.getInstanse().loginCustomer(customer);


                    TastyToast.makeText(this, objRootServices.getString("message"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    intent = new Intent(context, MainActivity.class);
                    this.startActivity(intent);
                    this.finish();

                } else {
                    dialogLoading.dismiss();
                    // A false "state" shows a fixed message instead of the server's "message",
                    // unlike the success branch.
                    Toast.makeText(context, "خطأ في كلمة المرور أو رقم الجوال", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            dialogLoading.dismiss();
            // Same class-by-class mapping as the reset screen: the first matching instanceof wins,
            // and errors of other classes only close the dialog.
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
                params.put("mobile", ed_phone_num.getText().toString());
                params.put("country_code", String.valueOf(ccpLoadNumber.getSelectedCountryCodeAsInt()));
                // The password field is sent under the key "msg_code". All values are read from
                // the views when Volley builds the body, not when the button was pressed.
                params.put("msg_code", ed_password.getText().toString());
                // Push token kept in preferences, read at send time.
                params.put("fcm_token", sharedPreferences.getTokenUserServer(context));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<>();
                headers.put("language", "en");
                // The stored access token is sent even on a fresh login; a successful response
                // brings the customer's token inside "data".
                headers.put("Authorization", "Bearer " + sharedPreferences.getAccessToken(context));
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Same sequence as on the reset screen: the custom layout goes in after show(), because
     * ProgressDialog installs its own content during the first show and would overwrite an earlier
     * one.
     */
    void showProgressDialogLoading() {
        dialogLoading.setCancelable(false);
        Objects.requireNonNull(dialogLoading.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.setIndeterminate(true);
        dialogLoading.show();
        dialogLoading.setContentView(R.layout.my_progress_loading);
    }

}
