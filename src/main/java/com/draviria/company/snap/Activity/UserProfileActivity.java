/*
 * Shows the logged-in customer's profile. On creation it reads the access token from Session,
 * shows a loading dialog and sends one authorized GET request, and the JSON reply fills the text
 * and image views. setUpActivity must run before dialogLoading.show() and getProfileData, because
 * it creates the dialog and sets the token that the header reads. The returned image name is also
 * written back into Session. actionSetUp handles the layout's back and edit clicks.
 */
package com.draviria.company.snap.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.CustomDialogLoading;
import com.draviria.company.snap.utiles.FamousFunction;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {

    @BindView(R.id.profile_image_view)
    ImageView profile_image_view;
    @BindView(R.id.image_profile)
    RoundedImageView image_profile;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_points)
    TextView tv_points;
    @BindView(R.id.tv_ratings_count)
    TextView tv_ratings_count;
    @BindView(R.id.tv_date_registration)
    TextView tv_date_registration;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.tv_job_title)
    TextView tv_job_title;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.tv_mobile_number)
    TextView tv_mobile_number;

    /**
     * Set only when Session reports a logged-in user. Otherwise it stays null and the header
     * becomes "Bearer null".
     */
    String token;

    Date date;
    SimpleDateFormat sf;

    private CustomDialogLoading dialogLoading;

    private Context context = this;

    private StringRequest stringRequest;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ButterKnife.bind(this);

        setUpActivity();

        // The response handler and the error handler each dismiss this dialog.
        dialogLoading.show();
        getProfileData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the queued request keeps its callbacks from touching views after the activity
        // is destroyed.
        stringRequest.cancel();
        super.onDestroy();
    }

    private void setUpActivity() {
        dialogLoading = new CustomDialogLoading(context);

        if (Session.getInstanse().isUserLogIn()) {
            token = Session.getInstanse().getCustomer().getAccessToken();

        }

    }

    /**
     * Sends the token as a Bearer Authorization header. The language header carries the stored
     * preference as it is, without the ar/en mapping used on the sign-up screens.
     */
    public void getProfileData() {
        stringRequest = new StringRequest(Request.Method.GET, "https://203.0.113.10/app/public/api/getProfileData",
                response -> {

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        Log.e("getProfileData", jsonObject.toString());

                        boolean status = jsonObject.getBoolean("state");

                        dialogLoading.dismiss();

                        if (status) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                            // The two values are joined with no separator or plus sign. For
                            // example, "20" and "1001234567" give "201001234567".
                            tv_mobile_number.setText(jsonObject1.getString("country_code") + jsonObject1.getString("mobile"));
                            tv_name.setText(jsonObject1.getString("full_name"));
                            // The wallet value is shown in the ratings-count view. A JSON null or
                            // non-numeric value makes getInt throw, and the catch then shows
                            // "ParseError".
                            tv_ratings_count.setText(String.valueOf(jsonObject1.getInt("wallet")));
                            tv_points.setText(String.valueOf(jsonObject1.getInt("points")));

                            // Android's JSONObject.getString returns the text "null" for a JSON
                            // null, so this check treats both "" and null as missing and shows
                            // "-".
                            if (!jsonObject1.getString("study").isEmpty() && !jsonObject1.getString("study").equalsIgnoreCase("null")) {
                                tv_city.setText(jsonObject1.getString("study"));
                            } else {
                                tv_city.setText("-");
                            }
                            tv_email.setText(jsonObject1.getString("email"));
                            if (!jsonObject1.getString("work").isEmpty() && !jsonObject1.getString("work").equalsIgnoreCase("null")) {
                                tv_job_title.setText(jsonObject1.getString("work"));
                            } else {
                                tv_job_title.setText("-");
                            }


                            // Saved in Session before the image loads, so the session holds the
                            // latest image name.
                            Session.getInstanse().editImageCustomerProfile(jsonObject1.getString("img"));

                            // The same URL is loaded into both image views. Glide ties each load
                            // to this context's lifecycle.
                            Glide.with(context).load("https://203.0.113.10/app/public/img/" + jsonObject1.getString("img")).into(image_profile);
                            Glide.with(context).load("https://203.0.113.10/app/public/img/" + jsonObject1.getString("img")).into(profile_image_view);

                            // Only the value 1 shows male. Any other integer, including 0, shows
                            // female.
                            if (jsonObject1.getInt("gender") == 1) {
                                tv_gender.setText(getString(R.string.male));
                            } else {
                                tv_gender.setText(getString(R.string.female));
                            }
                        } else {
                            dialogLoading.dismiss();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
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
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(context));

                return headers;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);


    }

    /**
     * Public with a View parameter so the layout can call it by name as a click handler. The
     * intent is built on every click but used only for tv_edit, and ids not listed do nothing.
     */
    public void actionSetUp(View view) {
        intent = new Intent(this, ContentForFragmentActivity.class);
        switch (view.getId()) {
            case R.id.view_back:
                finish();
                break;
            case R.id.tv_edit:
                intent.putExtra("service", "edit_profile_user");
                startActivity(intent);
                break;
        }
    }
}
