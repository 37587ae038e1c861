/*
 * Finishes a customer's sign-up. On start it shows a blocking progress dialog and fetches the
 * invite-source list into a spinner. On button press it posts the entered name, email, gender code
 * and invite id together with the customer id from the launching intent. The two Volley requests
 * share the stringRequest, jsonObject, params and headers fields and the single dialogLoading,
 * which each of their response and error paths dismisses. A successful second-step reply stores
 * the returned token, builds a Customer, logs it into Session and replaces this screen with
 * MainActivity.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteRegisterActivity extends AppCompatActivity {

    /**
     * Gender code sent as gender_id. Only the gender spinner listener sets it: "1" for position 0
     * and "2" for position 1.
     */
    private String genderType;
    /**
     * Id of the chosen invite source, looked up by its shown name in hashMapInvited; stays 0 until
     * the invite spinner reports a selection.
     */
    private int invited_by_id;
    /**
     * Read from the launching intent's customer_id extra and sent back unchanged in the
     * second-step request.
     */
    private String customer_id;
    private mSharedPreferences sharedPreferences;
    private Context context;
    private Customer customer;
    private Intent intent;
    private StringRequest stringRequest;
    private JSONObject jsonObject;
    private ProgressDialog dialogLoading;
    /**
     * Both maps are rebuilt on every getParams or getHeaders call of whichever request is running,
     * so neither carries values between requests.
     */
    private HashMap<String,String>params;
    private HashMap<String,String>headers;

    private String work_address;
    private double work_lat;
    private double work_lng;
    private String home_address;
    private double home_lat;
    private double home_lng;
    @BindView(R.id.ed_full_name)
    EditText ed_full_name;
    @BindView(R.id.ed_email)
    EditText ed_email;

    @BindView(R.id.spinner_gender)
    Spinner spinner_gender;
    ArrayAdapter   genderAdapter;
    @BindView(R.id.spinner_invite)
    Spinner spinner_invite;
    ArrayAdapter   inviteAdapter;
    /**
     * Invite names in the order the server returned them, backing the invite spinner; each name is
     * also a key in hashMapInvited.
     */
    private ArrayList<String> spinnerModelArrayList;
    /**
     * Maps an invite name to its server id. With duplicate names the later id overwrites the
     * earlier one, so both spinner rows resolve to the same id.
     */
    private HashMap<String,Integer>hashMapInvited;




    @BindView(R.id.btn_sign_in)
    Button btn_sign_in;



    /**
     * Runs before onCreate; context is the activity itself and is used later by the listeners and
     * request callbacks.
     */
    public CompleteRegisterActivity() {
        sharedPreferences =new mSharedPreferences();
        context = this;
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_register);
        ButterKnife.bind(this);
        // setUpActivity queues the invite request, but its response arrives asynchronously after
        // onCreate returns, so the spinner listeners set here are already attached when the
        // spinner is filled.
        setUpActivity();
        setUpAction();
    }




    private void setUpActivity(){
        // Must exist before showProgressDialogLoading below and before either request's callbacks
        // dismiss it.
        dialogLoading =new ProgressDialog(this);
        genderAdapter = new ArrayAdapter(context, R.layout.spinner_item, getResources().getStringArray(R.array.gender));
        spinner_gender.setAdapter(genderAdapter);
        spinnerModelArrayList=new ArrayList<>();
        customer_id=getIntent().getStringExtra("customer_id");
        hashMapInvited=new HashMap<>();
        // The dialog stays up until getInviteBy's response or error arrives.
        showProgressDialogLoading();
        getInviteBy();
    }




    private void setUpAction(){
        spinner_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: picking the first gender entry gives position 0 and code "1"; positions
                // other than 0 and 1 leave the previous code in place.
                switch (i) {
                    case 0:
                        genderType = "1";
                        break;
                    case 1:
                        genderType = "2";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_invite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                 // Maps the shown name back to its server id; once getInviteBy sets the adapter
                 // the spinner selects position 0, so the first entry's id is taken without a user
                 // tap.
                 invited_by_id = hashMapInvited.get(adapterView.getItemAtPosition(position).toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Each tap shows the dialog again and sends a fresh request built from the current field
        // values.
        btn_sign_in.setOnClickListener(item -> {
            showProgressDialogLoading();
            registerCustomerSecondStep();
        });
    }


    private void registerCustomerSecondStep() {
        // Posts the form fields built by getParams below; the reply is a JSON object whose boolean
        // state picks the success or message branch.
        stringRequest=new StringRequest(Request.Method.POST, "https://203.0.113.10/ymama/public/api/RegisterCustomerSecondStep", s -> {

            try {
                // Dismissed first, so a JSONException from any later getter still leaves the
                // dialog closed.
                dialogLoading.dismiss();

                jsonObject=new JSONObject(s);

                Log.e("RegisterCustomerSecond", jsonObject.toString());

                if(jsonObject.getBoolean("state")){

                    final JSONObject data =jsonObject.getJSONObject("data");

                    // The token is stored before the Customer is built, so it is kept even if a
                    // later getInt throws.
                    sharedPreferences.saveAccessToken(context,data.getString("accessToken"));

                    customer = new Customer(
                            data.getInt("id"), data.getString("country_code"),
                            data.getString("mobile"), data.getString("full_name"),
                            data.getInt("wallet"), data.getInt("points"),
                            data.getString("email"),
                            data.getInt("gender"),
                            data.getInt("active"),
                            data.getString("accessToken")
                    );



                    // isNull is true for both a missing key and a JSON null, so work, study and
                    // img are set only when present with a value.
                    if (!data.isNull("work")) {
                        customer.setWork(data.getString("work"));
                    }
                    if (!data.isNull("study")) {
                        customer.setStudy(data.getString("study"));
                    }
                    if (!data.isNull("img")) {
                        customer.setImg(data.getString("img"));
                    }

                    Session.getInstanse().loginCustomer(customer);
                    TastyToast.makeText(CompleteRegisterActivity.this, jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // finish() removes this screen so Back from MainActivity does not return to
                    // the form.
                    intent = new Intent(context,MainActivity.class);
                    startActivity(intent);
                    finish();

                }
                else {
                    dialogLoading.dismiss();
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();
            }


        },volleyError -> {
           dialogLoading.dismiss();
            // Five Volley error types map to their own messages; any other error type only
            // dismisses the dialog.
            if( volleyError instanceof NetworkError ) {
                Toast.makeText(context,"Cannot connect to Internet...Please check your connection!" , Toast.LENGTH_SHORT).show();
            } else if( volleyError instanceof ServerError ) {
                Toast.makeText(context,"The server could not be found. Please try again after some time!!"  , Toast.LENGTH_SHORT).show();
            } else if( volleyError instanceof AuthFailureError ) {
                Toast.makeText(context,"AuthFailureError" , Toast.LENGTH_SHORT).show();
            } else if( volleyError instanceof ParseError ) {
                Toast.makeText(context,"ParseError" , Toast.LENGTH_SHORT).show();
            } else if( volleyError instanceof com.android.volley.TimeoutError) {
                Toast.makeText(context,"TimeoutError" , Toast.LENGTH_SHORT).show();
            }

        }){
            @Override
            protected Map<String, String> getParams() {
                params =new HashMap<>();
                // If the intent had no customer_id extra, String.valueOf sends the text "null".
                params.put("customer_id",String.valueOf(customer_id));
                params.put("full_name",ed_full_name.getText().toString());
                params.put("email",ed_email.getText().toString());
                // Null until the gender listener has run once.
                params.put("gender_id",genderType);
                params.put("fcm_token",sharedPreferences.getTokenUserServer(context));
                // Sends "0" when no invite selection has been reported.
                params.put("invited_by_id",String.valueOf(invited_by_id));
                params.put("os", "1");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers =new HashMap<>();

                // Only an exact "ar" preference sends ar; every other value falls back to en.
                if (sharedPreferences.getLanguage(context).equals("ar")) {
                    headers.put("language", "ar");
                } else {
                    headers.put("language", "en");
                }
                return headers;
            }



        };

        // Queues the request; the listeners above run when it completes.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }






    /**
     * Fetches invite sources. Each data element's name fills the spinner list and its name-to-id
     * pair fills hashMapInvited. Example: data [{id:3,name:"A"},{id:7,name:"B"}] gives rows A, B
     * and map A→3, B→7.
     */
    public void getInviteBy() {
        stringRequest=new StringRequest(Request.Method.GET, "https://203.0.113.10/ymama/public/api/invite_by", s -> {

            try {
                dialogLoading.dismiss();

                jsonObject=new JSONObject(s);

                Log.e("getInviteBy", jsonObject.toString());

                if(jsonObject.getBoolean("state")){

                    for(int i=0;i<jsonObject.getJSONArray("data").length();i++) {
                        spinnerModelArrayList.add(jsonObject.getJSONArray("data").getJSONObject(i).getString("name"));
                        hashMapInvited.put(jsonObject.getJSONArray("data").getJSONObject(i).getString("name"), jsonObject.getJSONArray("data").getJSONObject(i).getInt("id"));
                    }

                    // The adapter is created after the loop, so the spinner is filled once with
                    // the full list; an empty data array leaves it with no rows and invited_by_id
                    // at 0.
                    inviteAdapter = new ArrayAdapter( context, R.layout.spinner_item, spinnerModelArrayList);
                    spinner_invite.setAdapter(inviteAdapter);
              }
                else {
                    dialogLoading.dismiss();
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();
            }


        },volleyError -> {
            dialogLoading.dismiss();
            if( volleyError instanceof NetworkError ) {
                Toast.makeText(context,"Cannot connect to Internet...Please check your connection!" , Toast.LENGTH_SHORT).show();
            } else if( volleyError instanceof ServerError ) {
                Toast.makeText(context,"The server could not be found. Please try again after some time!!"  , Toast.LENGTH_SHORT).show();
            } else if( volleyError instanceof AuthFailureError ) {
                Toast.makeText(context,"AuthFailureError" , Toast.LENGTH_SHORT).show();
            } else if( volleyError instanceof ParseError ) {
                Toast.makeText(context,"ParseError" , Toast.LENGTH_SHORT).show();
            } else if( volleyError instanceof com.android.volley.TimeoutError) {
                Toast.makeText(context,"TimeoutError" , Toast.LENGTH_SHORT).show();
            }

        }){
            @Override
            protected Map<String, String> getParams() {
                // The GET request carries no parameters.
                params =new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers =new HashMap<>();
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


    void showProgressDialogLoading() {
        // Not cancelable, so Back or an outside tap cannot close it; only the request callbacks
        // dismiss it.
        dialogLoading.setCancelable(false);
        // A transparent window background lets the custom layout show without the default dialog
        // frame; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialogLoading.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.setIndeterminate(true);
        dialogLoading.show();
        // Runs after show() because the dialog builds its own content when first shown, and a
        // layout set earlier would be replaced.
        dialogLoading.setContentView(R.layout.my_progress_loading);
    }

}
