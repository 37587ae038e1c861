/*
 * Shows one past order's route and bill. onCreate reads the order id and the from and to LatLng
 * points from the arguments, and reads the access token from Session when a customer is signed in.
 * onViewCreated binds the views, starts the MapView, requests the map asynchronously, shows the
 * loading dialog and posts getBillData. The map callback places a marker at each point and centres
 * on the start. The network answer fills the bill views or shows the server's message. The
 * Activity stored in onAttach is used for the toasts, the dialog and the request queue.
 */
package com.draviria.company.snap.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One past order: its from and to places on a map and its bill from getBillData.
 */
public class MyOrderDetailsFragment extends Fragment implements OnMapReadyCallback {
    Activity activity;
    /**
     * Set only from the arguments; if "id" is missing, getInt leaves 0 and the request sends "0".
     */
    private int id;
    private LatLng from, to;
    /**
     * Null when no customer is signed in; it is concatenated as is into the Authorization header.
     */
    private String token;
    ImageView iv_back;
    TextView tv_header_title;
    MapView map_view;
    TextView tv_order_num, tv_date_time, tv_trip_distance, tv_trip_time, tv_waiting_time,
            trip_price, tv_discount, tv_pay_customer_wallet, tv_previous_balance, tv_total;
    CustomDialogLoading dialogLoading;
    private StringRequest stringRequest;

    public MyOrderDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt("id");
            from = getArguments().getParcelable("from");
            to = getArguments().getParcelable("to");
        }
        if (Session.getInstanse().isUserLogIn()) {
            token = Session.getInstanse().getCustomer().getAccessToken();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_back = view.findViewById(R.id.iv_back);
        tv_header_title = view.findViewById(R.id.tv_header_title);
        map_view = view.findViewById(R.id.map_view);
        tv_order_num = view.findViewById(R.id.tv_order_num);
        tv_date_time = view.findViewById(R.id.tv_date_time);
        tv_trip_distance = view.findViewById(R.id.tv_trip_distance);
        tv_trip_time = view.findViewById(R.id.tv_trip_time);
        tv_waiting_time = view.findViewById(R.id.tv_waiting_time);
        trip_price = view.findViewById(R.id.trip_price);
        tv_discount = view.findViewById(R.id.tv_discount);
        tv_pay_customer_wallet = view.findViewById(R.id.tv_pay_customer_wallet);
        tv_previous_balance = view.findViewById(R.id.tv_previous_balance);
        tv_total = view.findViewById(R.id.tv_total);

        tv_header_title.setText(R.string.order_details);
        iv_back.setOnClickListener(v -> activity.finish());
        // MapView needs its lifecycle forwarded by hand: onCreate here with the saved state, then
        // onResume and onPause below.
        map_view.onCreate(savedInstanceState);
        // onMapReady runs later, once the map has loaded; from and to are already set by then
        // because onCreate runs before this.
        map_view.getMapAsync(this);
        dialogLoading = new CustomDialogLoading(activity);
        // The dialog is dismissed inside getBillData's callbacks.
        dialogLoading.show();
        getBillData(String.valueOf(id));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(from));
        googleMap.addMarker(new MarkerOptions().position(to));
        // Only the start point is centred, at zoom 13; the destination marker is not fitted into
        // view, so it can lie off screen.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(from, 13));
    }

    /**
     * Sends order_id as a POST form field. The reply carries a boolean "state" and, when it is
     * true, a "data" object. Its numeric fields are read with getInt or getDouble and shown
     * through String.valueOf, so a trip_cost of 12 displays as "12.0" and 12.5 as "12.5".
     */
    public void getBillData(final String order_id) {
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.19/app/public/api/getBillData", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.e("getBillData", jsonObject.toString());
                dialogLoading.dismiss();
                if (jsonObject.getBoolean("state")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    tv_order_num.setText(String.valueOf(jsonObject1.getInt("id")));
                    tv_trip_time.setText(jsonObject1.getString("trip_time"));
                    tv_trip_distance.setText(jsonObject1.getString("trip_distance"));
                    tv_waiting_time.setText(jsonObject1.getString("waiting_time"));
                    trip_price.setText(String.valueOf(jsonObject1.getDouble("trip_cost")));
                    tv_discount.setText(String.valueOf(jsonObject1.getDouble("pay_promo")));
                    tv_total.setText(String.valueOf(jsonObject1.getDouble("pay_cash")));
                    tv_date_time.setText(jsonObject1.getString("date"));
                    tv_pay_customer_wallet.setText(String.valueOf(jsonObject1.getDouble("pay_customer_wallet")));
                    tv_previous_balance.setText(String.valueOf(jsonObject1.getDouble("previous_balance")));
                } else {
                    Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A missing or wrongly typed key throws partway through, so views set before it
                // keep the new values and the rest keep their layout text.
                e.printStackTrace();
            }
        }, error -> {
            dialogLoading.dismiss();
            // Error types are tested one by one. NoConnectionError is a NetworkError, so it gets
            // the connection message; a failure matching none of these types only dismisses the
            // dialog.
            if (error instanceof NetworkError) {
                Toast.makeText(activity, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(activity, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(activity, "AuthFailureError", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(activity, "ParseError", Toast.LENGTH_SHORT).show();
            } else if (error instanceof TimeoutError) {
                Toast.makeText(activity, "TimeoutError", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley form-encodes this map as the POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("order_id", order_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                // Sends the language value stored by the settings screen's radio group.
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }
        };
        // The shared queue runs the request off the main thread and delivers both callbacks back
        // on it, which is why they touch the views directly.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        map_view.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own onPause, the reverse of the order in
        // onResume.
        map_view.onPause();
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null if the context is not an Activity; the back arrow, the dialog, the
        // toasts and the queue all use it.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }
}
