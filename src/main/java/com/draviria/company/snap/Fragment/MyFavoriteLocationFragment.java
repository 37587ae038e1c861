/*
 * Shows the logged-in customer's saved favourite locations in a two-column grid. It loads them
 * with a GET request that carries a bearer token and goes through the shared Volley queue. The
 * user can add a location through DialogSelectLocation or, in choosing mode, tap one to send it to
 * MainActivity. onCreate reads the arguments written by newInstance, onViewCreated binds the
 * views, then setUpFragment builds the list and starts the first load, and setUpAction wires the
 * buttons. The activity field from onAttach supplies every context, the dialog's fragment manager
 * and the back action. Pull-to-refresh and a map result both reload through
 * getAllCurrentReservation, while cancel only restores the views.
 */
package com.draviria.company.snap.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.Adapter.ViewAllFavoriteEatAdapter;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.Model.ModelForViewAllFavoriteLocation;
import com.draviria.company.snap.R;
import com.draviria.company.snap.Widget.DialogSelectLocation;
import com.draviria.company.snap.utiles.CustomDialogLoading;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteLocationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener , ViewAllFavoriteEatAdapter.ClickListener, DialogSelectLocation.ClickListener {


    /**
     * Argument keys: newInstance writes these and onCreate reads the same keys, so the two must
     * stay in step.
     */
    private static final String ARG_PARAM1 = "favorite_address";
    private static final String ARG_PARAM2 = "flag";
    private static final String ARG_PARAM3 = "choose_favourite";
    private static final String ARG_PARAM4 = "Json_item";

    String fragment;
    private String favorite_address;
    private int flag;
    Unbinder unbinder;
    String message, token, Json_item;
    Gson gson;
    GsonBuilder gsonBuilder;
    Type type;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    List<ModelForViewAllFavoriteLocation> modelForTheReservationList;
    ViewAllFavoriteEatAdapter viewAllFavoriteEatAdapter;
    @BindView(R.id.shimmer_recycler_view_favorite)
    RecyclerView shimmer_recycler_view_favorite;
    LinearLayoutManager LayoutManager;
    @BindView(R.id.swipe_container_for_favorite)
    SwipeRefreshLayout swipe_container_for_favorite;
    JSONObject jsonObject;
    StringRequest sendInformation;
    CustomDialogLoading customDialogLoading;
    boolean choose_favourite;
    @BindView(R.id.floatingActionButton_add_location)
    FloatingActionButton floatingActionButton_add_location;
    int count;
    @BindView(R.id.frame_layout)
    FrameLayout frame_layout;
    Activity activity;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;



    public MyFavoriteLocationFragment() {
        // Required empty public constructor
    }
    /**
     * param1 is passed on to the location dialog. param2 is the flag, and 8 with param3 false
     * opens the dialog at once. param3 decides whether tapping an item returns to MainActivity.
     * param4 is forwarded unchanged as the JSON_ITEM extra.
     */
    public static MyFavoriteLocationFragment newInstance(String param1, int param2 , boolean param3 , String param4) {
        MyFavoriteLocationFragment fragment = new MyFavoriteLocationFragment();
        Bundle args = new Bundle();


        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        args.putBoolean(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null strings, flag 0 and
        // choose_favourite false. So no dialog opens at start and item taps do nothing.
        if (getArguments() != null) {
            favorite_address = getArguments().getString(ARG_PARAM1);
            flag = getArguments().getInt(ARG_PARAM2);
            choose_favourite = getArguments().getBoolean(ARG_PARAM3);
            Json_item = getArguments().getString(ARG_PARAM4);

        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_favority_location, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first because setUpFragment and setUpAction both use the @BindView
        // fields.
        unbinder = ButterKnife.bind(this, view);
        setUpFragment();
        setUpAction();

    }


    private void setUpFragment() {

        // When nobody is logged in, token stays null and getHeaders still adds the Authorization
        // header with it.
        if (Session.getInstanse().isUserLogIn())
            token = Session.getInstanse().getCustomer().getAccessToken();

        // For flag 8 outside choosing mode, the grid and frame are hidden and the add dialog opens
        // immediately. The rest of the setup still runs, so the list loads behind the dialog.
        if (flag == 8 && !choose_favourite){
            shimmer_recycler_view_favorite.setVisibility(View.GONE);
            frame_layout.setVisibility(View.GONE);
            DialogSelectLocation();
        }
        tv_header_title.setText(R.string.favorite);

        modelForTheReservationList = new ArrayList<>();
        // Uses activity, which onAttach sets before the view exists in the fragment lifecycle.
        customDialogLoading = new CustomDialogLoading(activity);
        viewAllFavoriteEatAdapter = new ViewAllFavoriteEatAdapter(activity, modelForTheReservationList,this);
        // A GridLayoutManager with 2 spans is stored in the LinearLayoutManager field, which is
        // its supertype. Five locations give three rows, the last holding one item.
        LayoutManager = new GridLayoutManager(activity, 2);
        swipe_container_for_favorite.setOnRefreshListener(this);
        swipe_container_for_favorite.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        shimmer_recycler_view_favorite.setHasFixedSize(true);
        shimmer_recycler_view_favorite.setItemAnimator(new DefaultItemAnimator());
        shimmer_recycler_view_favorite.setLayoutManager(LayoutManager);

        // The loading dialog is dismissed by the error listener, or once the response comes.
        customDialogLoading.show();
        getAllCurrentReservation(1);


    }

    private void setUpAction() {
        // The button opens the same dialog as the flag 8 start-up path.
        floatingActionButton_add_location.setOnClickListener(view -> {
            DialogSelectLocation();
        });
        iv_back.setOnClickListener(view -> {
            // Back finishes the whole host activity instead of popping this fragment.
            activity.finish();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            // activity is set only when the attached context is an Activity.
            activity =(Activity) context;
        }
    }

    /**
     * Stops the swipe spinner immediately rather than waiting for the reply. On "state" true the
     * list is replaced; on false, on a Volley error or on an answer that is not JSON, tv_empty is
     * shown instead.
     */
    private void getAllCurrentReservation(int count) {
        this.count = count;
        swipe_container_for_favorite.setRefreshing(false);
        sendInformation = new StringRequest

                (Request.Method.GET, "https://203.0.113.10/app/public/api/customerFavoriteLocation", response -> {
                    try {
                        Log.d("getAllCuentReservation", "getAllCuentReservation: " + response);
                        jsonObject = new JSONObject(response);

                        // The dialog is dismissed only after the reply parses as JSON. The catch
                        // block below covers a reply that does not parse.
                        customDialogLoading.dismiss();

                        if (jsonObject.getBoolean("state")){

                            gsonBuilder = new GsonBuilder();
                            gson = gsonBuilder.create();
                            type = new TypeToken<ArrayList<ModelForViewAllFavoriteLocation>>() {
                            }.getType();
                            // The old list is cleared and then the field is replaced by a new list
                            // parsed from "data". The existing adapter still holds the old list
                            // object, so a new adapter must be built and attached. For example,
                            // {"state":true,"data":[{…},{…}]} yields two items shown side by side
                            // in one row.
                            modelForTheReservationList.clear();
                            modelForTheReservationList = gson.fromJson(jsonObject.getJSONArray("data").toString(), type);
                            viewAllFavoriteEatAdapter = new ViewAllFavoriteEatAdapter(activity, modelForTheReservationList , this);
                            shimmer_recycler_view_favorite.setAdapter(viewAllFavoriteEatAdapter);
                            viewAllFavoriteEatAdapter.notifyDataSetChanged();
                            shimmer_recycler_view_favorite.setVisibility(View.VISIBLE);
                            tv_empty.setVisibility(View.GONE);

                        }
                        else {
                            shimmer_recycler_view_favorite.setVisibility(View.GONE);
                            tv_empty.setVisibility(View.VISIBLE);
                            tv_empty.setText("state false");
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        customDialogLoading.dismiss();
                        shimmer_recycler_view_favorite.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                }, error -> {
            customDialogLoading.dismiss();
            shimmer_recycler_view_favorite.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            // Only a NetworkError changes the tv_empty text. Other error kinds leave the text
            // unchanged and only set message, which is then logged.
            if (error instanceof NetworkError) {
                tv_empty.setText(activity.getResources().getString(R.string.NoInternetConnection));
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";

            } else if (error instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";

            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";

            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";

            }

            Log.d("getAllTheBestSalon", "getAllTheBestSalon: " + message);

        }) {
            /**
             * Passing some request headers *
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

        };

        // The request joins the single app-wide queue that VolleySingleton keeps.
        VolleySingleton.getInstance(activity).addToRequestQueue(sendInformation);
    }

    @Override
    public void onItemClick(ModelForViewAllFavoriteLocation item) {
        Log.e("onItemClick: ",item.getLatitude()+" "+item.getLongitude());
        // Only in choosing mode does a tap leave this screen. Otherwise the tap is only logged.
        if (choose_favourite){
            Intent intent = new Intent(activity, MainActivity.class);

            // MainActivity gets a fixed source tag and send_order 1, plus the JSON_ITEM passed in
            // as an argument. The extras below add the chosen address and coordinates, and
            // isFromFav marks the choice as coming from favourites.
            intent.putExtra("Source", "From_add_item");
            intent.putExtra("send_order", 1);
            intent.putExtra("JSON_ITEM", Json_item);

            intent.putExtra("address", item.getAddress());
            intent.putExtra("lat", item.getLatitude());
            intent.putExtra("lng", item.getLongitude());
            intent.putExtra("isFromFav", true);

            startActivity(intent);
        }
    }
    @Override
    public void onRefresh() {
        // A zero delay still posts the load to the view's message queue, so it runs after the
        // refresh callback returns rather than inside it.
        shimmer_recycler_view_favorite.postDelayed(() -> getAllCurrentReservation(1), 0);
    }

    /**
     * Opens DialogSelectLocation with flag 4 and the current favorite_address, and registers this
     * fragment as its ClickListener. setCancelable(false) stops a back press or outside touch from
     * dismissing it. resultFromMap and cancel undo the view changes made here.
     */
    @SuppressLint("RestrictedApi")
    public void DialogSelectLocation() {
        Log.e("DialogSelectLocation: ","DialogSelectLocation");

        // The cast requires the host to be an AppCompatActivity and throws ClassCastException
        // otherwise. requireNonNull throws if the manager is null.
        FragmentManager fm = Objects.requireNonNull(((AppCompatActivity) activity).getSupportFragmentManager());
        DialogSelectLocation dialogSelectLocation = new DialogSelectLocation(this);
        dialogSelectLocation.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 4);
        bundle.putString("favorite_address", favorite_address);
        dialogSelectLocation.setArguments(bundle);

        // While the dialog is open, the grid and the add button are hidden and the frame turns
        // plain white.
        shimmer_recycler_view_favorite.setVisibility(View.GONE);
        frame_layout.setBackgroundColor(Color.WHITE);
        floatingActionButton_add_location.setVisibility(View.GONE);
        dialogSelectLocation.show(fm, "Confirm");


    }

    @Override
    @SuppressLint("RestrictedApi")
    public void resultFromMap(Location result, String address, int fromMap_List) {

        Log.e("resultFromMap: ","resultFromMap");
        frame_layout.setVisibility(View.VISIBLE);
        shimmer_recycler_view_favorite.setVisibility(View.VISIBLE);
        frame_layout.setBackground(getResources().getDrawable(R.drawable.background_main));
        floatingActionButton_add_location.setVisibility(View.VISIBLE);
        getAllCurrentReservation(1);

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void cancel() {
        // Restores the same views as resultFromMap but does not reload, so the grid keeps its last
        // contents.
        frame_layout.setVisibility(View.VISIBLE);
        shimmer_recycler_view_favorite.setVisibility(View.VISIBLE);
        frame_layout.setBackground(getResources().getDrawable(R.drawable.background_main));
        floatingActionButton_add_location.setVisibility(View.VISIBLE);


    }
}
