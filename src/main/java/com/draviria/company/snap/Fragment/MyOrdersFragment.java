/*
 * Lists the signed-in customer's orders. onCreate takes the token and customer id from Session.
 * onViewCreated binds the views, and setUpFragment builds an empty list shared with
 * MapLocationAdapter. getMyOrders then posts the customer id, refills that same list in place and
 * notifies the adapter. tv_empty shows for an empty result, a server refusal or a failure. A tap
 * starts ContentForFragmentActivity with service "OrderDetails" and the id, from and to extras,
 * the keys MyOrderDetailsFragment reads from its arguments.
 */
package com.draviria.company.snap.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draviria.company.snap.Activity.ContentForFragmentActivity;
import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.Adapter.MapLocationAdapter;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.Model.MapLocation;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.CustomDialogLoading;
import com.draviria.company.snap.utiles.FamousFunction;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's orders, each row with its from/to map; a tap opens the order's details.
 */
public class MyOrdersFragment extends Fragment implements MapLocationAdapter.ClickListener {
    Activity activity;
    /**
     * Both stay null when no customer is signed in; customer_id then goes into the params map as
     * null.
     */
    String token, customer_id;
    ImageView iv_back;
    TextView tv_header_title, tv_empty;
    RecyclerView recycler_my_orders;
    MapLocationAdapter mapLocationAdapter;
    ArrayList<MapLocation> mapLocationList;
    CustomDialogLoading dialogLoading;
    private StringRequest stringRequest;

    public MyOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Session.getInstanse().isUserLogIn()) {
            token = Session.getInstanse().getCustomer().getAccessToken();
            customer_id = String.valueOf(Session.getInstanse().getCustomer().getId());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_orders, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_back = view.findViewById(R.id.iv_back);
        tv_header_title = view.findViewById(R.id.tv_header_title);
        tv_empty = view.findViewById(R.id.tv_empty);
        recycler_my_orders = view.findViewById(R.id.recycler_my_orders);
        setUpFragment();
        // setUpFragment must run first, because it creates dialogLoading, the list and the adapter
        // that show() and the response callback use.
        dialogLoading.show();
        getMyOrders();
    }

    private void setUpFragment() {
        tv_header_title.setText(R.string.my_orders_title);
        // On the main screen this is a tab: there is nothing to go back to.
        if (activity instanceof MainActivity)
            ((View) iv_back.getParent()).setVisibility(View.GONE);
        iv_back.setOnClickListener(v -> activity.finish());
        dialogLoading = new CustomDialogLoading(activity);
        mapLocationList = new ArrayList<>();
        mapLocationAdapter = new MapLocationAdapter();
        // The adapter gets this same list object, so the clear and the adds in getMyOrders change
        // what it shows once it is notified; this fragment receives its clicks.
        mapLocationAdapter.setMapLocations(mapLocationList, this);
        recycler_my_orders.setLayoutManager(new LinearLayoutManager(activity));
        recycler_my_orders.setAdapter(mapLocationAdapter);
    }

    public void getMyOrders() {
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/customer/getMyOrders", response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.e("getMyOrders", jsonObject.toString());
                dialogLoading.dismiss();
                if (jsonObject.getBoolean("state")) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    // Cleared before refilling, so a repeated call replaces the rows instead of
                    // appending to them.
                    mapLocationList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject order = array.getJSONObject(i);
                        // The four coordinate fields become two points; for example, from_lat 30.1
                        // with from_lng 31.2 becomes LatLng(30.1, 31.2) as the from point.
                        mapLocationList.add(new MapLocation(order.getInt("id"),
                                order.getString("employee_name"),
                                order.getString("price"),
                                order.getString("trip_distance"),
                                order.getString("trip_time"),
                                order.getString("time"),
                                order.getString("date"),
                                new LatLng(order.getDouble("from_lat"), order.getDouble("from_lng")),
                                new LatLng(order.getDouble("to_lat"), order.getDouble("to_lng"))));
                    }
                    mapLocationAdapter.notifyDataSetChanged();
                    // The text is reset to the empty message because an earlier refusal or failure
                    // may have left other text here; it shows only when no orders came back.
                    tv_empty.setText(R.string.my_orders_empty);
                    tv_empty.setVisibility(mapLocationList.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // On a refusal the earlier rows stay listed, since the list is cleared only on
                    // success.
                    tv_empty.setText(jsonObject.getString("message"));
                    tv_empty.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            dialogLoading.dismiss();
            Log.e("getMyOrders: ", String.valueOf(error.getMessage()));
            tv_empty.setVisibility(View.VISIBLE);
            // NetworkError also covers NoConnectionError; every other failure shares one message.
            tv_empty.setText(error instanceof NetworkError ? R.string.NoInternetConnection : R.string.my_orders_load_failed);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("customer_id", customer_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClickItem(int position) {
        // The position comes from the adapter, which indexes this same list, so it maps to the
        // tapped order.
        MapLocation mapLocation = mapLocationList.get(position);
        Intent intent = new Intent(activity, ContentForFragmentActivity.class);
        intent.putExtra("service", "OrderDetails");
        intent.putExtra("id", mapLocation.id);
        // LatLng is Parcelable, which lets MyOrderDetailsFragment read it back with getParcelable.
        intent.putExtra("from", mapLocation.from_place);
        intent.putExtra("to", mapLocation.to_place);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }
}
