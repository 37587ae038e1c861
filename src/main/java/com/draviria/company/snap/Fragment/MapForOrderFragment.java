/*
 * Runs the customer's map screen. The user pans the map to choose a point, and each time the
 * camera settles the centre is sent to a server lookup whose address text fills the address label.
 * When send_order is 1 or 2 the screen is in confirmation mode. It loads payment methods and then
 * the saved favourite places, takes a promo code, creates the order and sends it to the first
 * employee, retrying every five seconds until the server accepts. While no order is running, live
 * employee markers come from the Firebase "employee_online" node. Local broadcasts STOP, TRACKING
 * and END, registered in onResume, stop the waiting ring, start tracking the assigned worker
 * through FirebaseEventListenerHelper, or mark the order as finished.
 */
package com.draviria.company.snap.Fragment;

import android.Manifest;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draviria.company.snap.Activity.ContentForFragmentActivity;
import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.Model.Employee;
import com.draviria.company.snap.Model.Locations;
import com.draviria.company.snap.Model.ModelForViewAllFavoriteLocation;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.Connectivity;
import com.draviria.company.snap.utiles.FamousFunction;
import com.draviria.company.snap.utiles.FirebaseEventListenerHelper;
import com.draviria.company.snap.utiles.FirebaseOrderListener;
import com.draviria.company.snap.utiles.GoogleMapHelper;
import com.draviria.company.snap.utiles.LatLngInterpolator;
import com.draviria.company.snap.utiles.MarkerAnimationHelper;
import com.draviria.company.snap.utiles.MessageEvent;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.arsy.maps_library.MapRipple;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.sdsmdg.tastytoast.TastyToast;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map-ready and camera callbacks so the map can report back to this fragment. It
 * also implements FirebaseOrderListener so the FirebaseEventListenerHelper created in
 * trackLocation can pass worker updates to onOrderAdded, onOrderUpdated and onOrderRemoved.
 */
public class MapForOrderFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener, FirebaseOrderListener {
    /**
     * Newest fix from mLocationCallback. It is overwritten by every location in a delivered batch,
     * so the last one in the list wins.
     */
    Location mLocation;

    private static final String TAG = "MapForOrderFragment";
    @BindView(R.id.btn_add_fav)
    ImageButton btn_add_fav;
    @BindView(R.id.linear_shop_order)
    LinearLayout linear_shop_order;
    @BindView(R.id.linear_quick_order)
    LinearLayout linear_quick_order;
    @BindView(R.id.linear_choose_order)
    LinearLayout linear_choose_order;
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.markerStop)
    ImageView markerStop;
    @BindView(R.id.btn_my_location)
    ImageButton btn_my_location;
    @BindView(R.id.tv_address_to)
    TextView tv_address_to;
    @BindView(R.id.tv_address_order)
    TextView tv_address_order;
    /**
     * Emptied by each employee-listener callback once isOrderStarted is true.
     */
    private ArrayList<Locations> latlngs;
    /**
     * Kept as a field so that onResume and onPause can add and remove the same listener instance
     * on ref2.
     */
    ChildEventListener childEventListener;
    @BindView(R.id.constraint_choose_order)
    ConstraintLayout constraint_choose_order;
    @BindView(R.id.img_back)
    ImageButton img_back;
    @BindView(R.id.image_shop)
    ImageButton image_shop;
    @BindView(R.id.image_quick)
    ImageButton image_quick;
    @BindView(R.id.btn_cancel_order)
    Button btn_cancel_order;
    @BindView(R.id.btn_choose_order)
    ImageButton btn_choose_order;
    /**
     * The request, params, headers and parsed-response fields are replaced by every request method
     * and response handler, so they only ever hold the values of the most recent one.
     */
    private StringRequest stringRequest;
    private HashMap<String, String> params;
    private HashMap<String, String> headers;
    private JSONObject jsonObject;
    private Unbinder unbinder;
    private android.app.AlertDialog myDialog;
    private ProgressDialog dialogLoading;
    // argument keys
    private static final String ARG_PARAM1 = "send_order";
    private static final String ARG_PARAM2 = "JSON_ITEM";
    private static final String ARG_PARAM3 = "order_type";
    private static final String ARG_PARAM4 = "address";
    private static final String ARG_PARAM5 = "lat";
    private static final String ARG_PARAM6 = "lng";
    private static final String ARG_PARAM7 = "isFromFav";

    /**
     * A value of 1 or 2 selects confirmation mode. Any other value keeps the service-chooser
     * layout and writes addresses into tv_address_to.
     */
    private int send_order;
    /**
     * The order's item list as a JSON string. createNewOrder passes it unchanged as the
     * order_items form field.
     */
    private String JSON_ITEM;
    /**
     * Sent only with the EventBus MessageEvent. createNewOrder reads its order_type from shared
     * preferences, not from this field.
     */
    private int order_type;

    AlertDialog.Builder dBuilder;
    /**
     * When true, onMapReady centres the camera on latF/lngF and copies the address argument into
     * ed_address.
     */
    private boolean isFromFav = false;
    Activity activity;
    private Intent intent;

    LocalBroadcastManager localBroadcastManager;
    private MarkerOptions options;
    @BindView(R.id.constraint_marker_stop)
    ConstraintLayout constraint_marker_stop;
    /**
     * Map view state. It is read from savedInstanceState under MAP_VIEW_BUNDLE_KEY and passed to
     * MapView.onCreate, and it is null on a first creation.
     */
    Bundle mBundle;
    // google map object
    private GoogleMap mMap;
    /**
     * Filled in onCreate only when the session has a logged-in customer. Otherwise it stays null,
     * and string concatenation makes every Authorization header read "Bearer null".
     */
    String token;
    /**
     * Customer id from the session. createNewOrder sends it as customer_id.
     */
    private int id;

    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKeyWorker";
    /**
     * Favourite coordinates taken from the arguments. onMapReady uses them only when isFromFav is
     * true.
     */
    private double latF;
    private double lngF;
    Iterator<String> keys;
    /**
     * The yellow ring drawn when Go is pressed. Its radius follows vAnimator, and a STOP broadcast
     * with flag 1 removes it.
     */
    Circle circle;
    private mSharedPreferences sharedPreferences;
    /**
     * Set to true when an END broadcast arrives.
     */
    private boolean isTrack;

    // map helper object
    private GoogleMapHelper googleMapHelper = new GoogleMapHelper();
    // Firebase database reference  object
    DatabaseReference mDatabase;
    // FirebaseEventListenerHelper object
    private FirebaseEventListenerHelper firebaseEventListenerHelper;
    // Google map marker  for worker current location
    private Marker workerPositionMarker;
    /**
     * Parsed favourite places. Each favourite marker's tag is its index in this list, so the list
     * and markerFavList must be rebuilt together.
     */
    private ArrayList<ModelForViewAllFavoriteLocation> modelForTheFavoritesList;
    private Animation marker_anim_show;
    double lat;
    double lng;
    /**
     * Becomes true once sendToFirstEmployee succeeds. Every employee-listener callback then
     * detaches itself, and END resets it to false.
     */
    private boolean isOrderStarted;
    CameraPosition position;
    private ArrayAdapter arrayAdapter;
    @BindView(R.id.spinner_payment_method)
    Spinner spinner_payment_method;
    @BindView(R.id.btn_Go)
    Button btn_Go;
    /**
     * Spinner labels and a name-to-id map, filled side by side from the payment-method response.
     * If two methods share a name, both labels are shown but the map keeps the later id for both.
     */
    private ArrayList<String> spinnerModelArrayList;
    private HashMap<String, Integer> hashMapPayment;
    /**
     * Server id of the chosen payment method. It stays 0 until the spinner reports a selection.
     */
    private int payment_methode_id;
    @BindView(R.id.ed_Promo)
    TextView ed_Promo;
    @BindView(R.id.ed_address)
    EditText ed_address;
    @BindView(R.id.ed_enter_promo)
    EditText ed_enter_promo;
    @BindView(R.id.image_promo_cancel)
    ImageView image_promo_cancel;
    @BindView(R.id.constraint_Promo_note)
    ConstraintLayout constraint_Promo_note;
    @BindView(R.id.promo_relative)
    RelativeLayout promo_relative;
    @BindView(R.id.markerMove)
    ImageView markerMove;
    private Animation fade_in;
    private Animation fade_out;
    private ValueEventListener valueEventListener;
    ValueAnimator vAnimator;
    DatabaseReference ref2;
    private Query query;
    /**
     * Employee id to marker. The listener checks it so each employee gets at most one marker, and
     * later updates move that marker instead of adding another.
     */
    private Map<String, Marker> mMarkerMap;
    private ValueEventListener valueEventListenerForEmp;

    @BindView(R.id.relativeLayoutError)
    RelativeLayout relativeLayoutError;
    /**
     * Static, so it is shared by every instance of this fragment. onStop stops its ripple
     * animation if it is running.
     */
    public static MapRipple mapRipple;
    /**
     * Favourite markers currently on the map, removed and rebuilt each time the favourites load.
     */
    List<Marker> markerFavList;

    /**
     * Packs the seven values under the ARG_PARAM keys, and onCreate reads them back with the same
     * keys. For example newInstance(1, items, 2, "x", 30.0, 31.0, true) opens confirmation mode
     * centred on 30.0, 31.0 with "x" in the address field.
     */
    public static MapForOrderFragment newInstance(int param1, String param2,
                                                  int param3, String param4, double param5, double param6, boolean param7) {
        MapForOrderFragment fragment = new MapForOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putInt(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putDouble(ARG_PARAM5, param5);
        args.putDouble(ARG_PARAM6, param6);
        args.putBoolean(ARG_PARAM7, param7);
        fragment.setArguments(args);
        return fragment;
    }

    public MapForOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Restores the arguments and then reads the token and id from the session. Both stay at their
     * defaults when no user is logged in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            send_order = getArguments().getInt(ARG_PARAM1);
            JSON_ITEM = getArguments().getString(ARG_PARAM2);
            order_type = getArguments().getInt(ARG_PARAM3);
            address = getArguments().getString(ARG_PARAM4);
            latF = getArguments().getDouble(ARG_PARAM5);
            lngF = getArguments().getDouble(ARG_PARAM6);
            isFromFav = getArguments().getBoolean(ARG_PARAM7);
        }
        if (Session.getInstanse().isUserLogIn()) {
            Customer customer = Session.getInstanse().getCustomer();
            token = customer.getAccessToken();
            id = customer.getId();

        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_map_for_order, container, false);
    }

    /**
     * The order matters. Views must be bound before MapView.onCreate, and setUpFragment must run
     * before the isOrderRun check because it creates sharedPreferences. getMapAsync defers
     * onMapReady until the map is ready, so mMap is still null when these methods return.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // On a first creation there is no saved state, so mBundle stays null and MapView starts
        // fresh.
        if (savedInstanceState != null) mBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        mMapView.onCreate(mBundle);
        mMapView.getMapAsync(this);
        setUpFragment();
        setUpAction();
        // Employee markers are only loaded while no order is running. A running order is shown
        // through the tracking broadcasts instead.
        if (!sharedPreferences.getIsOrderRun(activity)) {
            getAllOnlineEmployees();
        }
    }

    /**
     * Creates the helpers, lists and animations that later callbacks rely on. It then switches the
     * layout into confirmation mode when send_order asks for it.
     */
    void setUpFragment() {
        sharedPreferences = new mSharedPreferences();
        marker_anim_show = AnimationUtils.loadAnimation(activity, R.anim.marker_animation);
        fade_in = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        fade_out = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        spinnerModelArrayList = new ArrayList<String>();
        modelForTheFavoritesList = new ArrayList<>();
        hashMapPayment = new HashMap<>();
        dialogLoading = new ProgressDialog(activity);
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        options = new MarkerOptions();
        latlngs = new ArrayList<>();
        mMarkerMap = new HashMap<>();
        // The animator counts 0 to 100 over 5000 ms and restarts forever. The Go handler reads its
        // animated fraction as the ring radius, so at fraction 0.5 the circle has a radius of 50
        // metres. It only starts in sendToFirstEmployee's response.
        vAnimator = new ValueAnimator();
        vAnimator.setRepeatCount(ValueAnimator.INFINITE);
        vAnimator.setRepeatMode(ValueAnimator.RESTART);
        vAnimator.setIntValues(0, 100);
        vAnimator.setDuration(5000);
        vAnimator.setEvaluator(new IntEvaluator());
        vAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        markerFavList= new ArrayList<Marker>();


        // Confirmation mode hides the service chooser and shows the promo and payment panel and
        // the back and favourite buttons. It shows a blocking loader that getPaymentMethods or
        // getAllFavoriteLocations dismisses.
        if (send_order == 1 || send_order == 2) {
            constraint_choose_order.setVisibility(View.GONE);
            constraint_Promo_note.setVisibility(View.VISIBLE);
            tv_address_to.setVisibility(View.GONE);
            img_back.setVisibility(View.VISIBLE);
            btn_add_fav.setVisibility(View.VISIBLE);

            // Moves the my-location button by editing margins on its existing layout params. The
            // values are in pixels, not dp.
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) btn_my_location.getLayoutParams();
            marginLayoutParams.leftMargin = 100;
            marginLayoutParams.bottomMargin = 1200;
            showProgressDialogLoading();
            getPaymentMethods();
        }


    }

    /**
     * Only wires listeners. Nothing here runs until the user interacts.
     */
    @SuppressLint("ClickableViewAccessibility")
    void setUpAction() {
        spinner_payment_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the shown label back to its server id through hashMapPayment, which
                // getPaymentMethods fills together with the spinner's list.
                payment_methode_id = hashMapPayment.get(parent.getItemAtPosition(position).toString());
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Draws the ring and sends the order. The update listener ties the ring's radius to the
        // animation fraction, and the ring only pulses once sendToFirstEmployee calls
        // vAnimator.start().
        btn_Go.setOnClickListener(v -> {
            vAnimator.addUpdateListener(valueAnimator -> {
                float value = valueAnimator.getAnimatedFraction();
                circle.setRadius(value * 100);
            });
            dialogLoading.show();
            // With no device fix yet, the ring is centred on the coordinates that
            // mLocationCallback saved as strings in shared preferences.
            if (customerLocation == null) {
                LatLng targetLatLng = new LatLng(
                        Double.parseDouble(sharedPreferences.getLatitude(activity)),
                        Double.parseDouble(sharedPreferences.getLongitude(activity)));
                circle = mMap.addCircle(new CircleOptions()
                        .center(targetLatLng)
                        .strokeColor(Color.rgb(255, 203, 5))
                        .radius(100));
            } else {
                circle = mMap.addCircle(new CircleOptions()
                        .center(customerLocation)
                        .strokeColor(Color.rgb(255, 203, 5))
                        .radius(100));
            }
            // The order uses the lat/lng fields, not the ring centre. Those fields hold the last
            // camera centre or location fix, whichever came later.
            createNewOrder();
        });
        btn_cancel_order.setOnClickListener(v -> {
            // Showing the loader before calling cancelOrder also blocks a second tap while a
            // cancel is in flight.
            if (dialogLoading != null && !dialogLoading.isShowing()) {
                dialogLoading.show();
                cancelOrder();
            }
        });
        // Opens the promo entry field, forces the soft keyboard up and brings the panel to the
        // front so it sits above the map overlays.
        ed_Promo.setOnClickListener(v -> {
            promo_relative.setVisibility(View.VISIBLE);
            ed_enter_promo.setVisibility(View.VISIBLE);
            ed_enter_promo.requestFocus();
            ((InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            promo_relative.bringToFront();

        });

        ed_enter_promo.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of Enter sends the code. Returning true consumes it, so the field
            // does not insert a line break.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                //make http request promo
                checkPromo();
                return true;
            }
            return false;
        });
        // Hides and clears the entry field. A code already accepted into ed_Promo is kept and
        // still goes with the order.
        image_promo_cancel.setOnClickListener(v -> {
            ed_enter_promo.setVisibility(View.GONE);
            promo_relative.setVisibility(View.GONE);
            ed_enter_promo.setText("");

        });
        // Toggles the service chooser between visible and gone.
        btn_choose_order.setOnClickListener(v -> {
            if (linear_choose_order.getVisibility() == View.VISIBLE) {
                linear_choose_order.setVisibility(View.GONE);
            } else
                linear_choose_order.setVisibility(View.VISIBLE);
        });
        linear_shop_order.setOnClickListener(v -> {
            intent = new Intent("aaa");

            // Opens the shop flow in ContentForFragmentActivity. The string extra "service"
            // selects which flow it shows.
            intent = new Intent(activity, ContentForFragmentActivity.class);
            intent.putExtra("service", "shop");
            startActivity(intent);
        });
        linear_quick_order.setOnClickListener(v -> {

            intent = new Intent(activity, ContentForFragmentActivity.class);
            intent.putExtra("service", "quick");

            startActivity(intent);
        });
        btn_my_location.setOnClickListener(v -> {
            // Does nothing until mLocationCallback has delivered a fix.
            if (customerLocation != null) {
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(customerLocation, 15);
                mMap.animateCamera(center);
            }
        });
        image_quick.setOnClickListener(v -> {
            intent = new Intent(activity, ContentForFragmentActivity.class);
            intent.putExtra("service", "quick");
            startActivity(intent);
        });
        image_shop.setOnClickListener(v -> {
            intent = new Intent(activity, ContentForFragmentActivity.class);
            intent.putExtra("service", "shop");
            startActivity(intent);
        });
        img_back.setOnClickListener(v -> {
            // Closes the host activity, not just this fragment.
            activity.finish();
        });

        btn_add_fav.setOnClickListener(v -> showAddFavDialog());

    }

    /**
     * The first call creates the worker marker. Later calls slide it to the new position using
     * spherical interpolation, so the same marker object is reused for the whole tracking session.
     */
    private void showOrAnimateMarker(Location location) {
        if (workerPositionMarker == null) {
            // create and show the worker marker to google map
            workerPositionMarker = mMap.addMarker(googleMapHelper.getDriverMarkerOptions(location));
        } else {
            // animate old marker position to new one
            MarkerAnimationHelper.animateMarkerToGB(workerPositionMarker,
                    new LatLng(location.getLatitude(),
                            location.getLongitude()),
                    new LatLngInterpolator.Spherical());
        }

    }

    /**
     * Moves the camera to the given location using the update that googleMapHelper builds.
     */
    private void animateCamera(Location location) {
        CameraUpdate cameraUpdate = googleMapHelper
                .buildCameraUpdate(new LatLng(location.getLatitude(),
                        location.getLongitude()));
        mMap.animateCamera(cameraUpdate);
    }

    /**
     * Subscribes to every child of "employee_online". Each child with a "Location" sub-node
     * becomes a marker keyed by employee id. Changes move that marker and removals delete it. Each
     * callback first detaches the listener once isOrderStarted is set.
     */
    private void getAllOnlineEmployees() {
        ref2 = FirebaseDatabase.getInstance().getReference().child("employee_online");
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                // Detaching here does not stop the rest of this callback, so the event that
                // triggers the detach is still drawn.
                if (isOrderStarted) {
                    ref2.removeEventListener(this);
                    latlngs.clear();
                }

                if (snapshot.child("Location").exists()) {
                    Locations locations = snapshot.child("Location").getValue(Locations.class);

                    Log.e("MapForOrderFragment", "onChildAdded:onChildAdded");

                    // Adds a marker only for an employee not yet in mMarkerMap, so a repeated add
                    // event does not duplicate markers.
                    if (!mMarkerMap.containsKey(locations.getEmployee_id())) {
                        Marker mMarker = mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(locations.getLatitude()),
                                        Double.parseDouble(locations.getLongitude())))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.employee_marker)));
                        mMarkerMap.put(locations.getEmployee_id(), mMarker);
                    }
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                if (isOrderStarted) {
                    ref2.removeEventListener(this);
                    latlngs.clear();
                }
                if (snapshot.child("Location").exists()) {
                    Locations locations = snapshot.child("Location").getValue(Locations.class);

                    // A change for an employee with no marker is ignored rather than added.
                    // Putting the same marker back under its id leaves the map unchanged.
                    if (mMarkerMap.containsKey(locations.getEmployee_id())) {
                        LatLng latLng = new LatLng(Double.parseDouble(locations.getLatitude()),
                                Double.parseDouble(locations.getLongitude()));
                        Marker marker = mMarkerMap.get(locations.getEmployee_id());
                        MarkerAnimationHelper.animateMarkerToGB(marker, latLng,
                                new LatLngInterpolator.Spherical());
                        mMarkerMap.put(locations.getEmployee_id(), marker);

                    }

                }


            }


            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                if (isOrderStarted) {
                    ref2.removeEventListener(this);
                    latlngs.clear();
                }
                if (snapshot.child("Location").exists()) {
                    Locations locations = snapshot.child("Location").getValue(Locations.class);
                    // Removes the marker from the map first and then drops its entry, so
                    // mMarkerMap never points at a marker still visible after removal.
                    if (mMarkerMap.containsKey(locations.getEmployee_id())) {
                        mMarkerMap.get(locations.getEmployee_id()).remove();
                        mMarkerMap.remove(locations.getEmployee_id());

                    }

                }


            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                if (isOrderStarted) {
                    ref2.removeEventListener(this);
                    latlngs.clear();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                if (isOrderStarted) {
                    ref2.removeEventListener(this);
                    latlngs.clear();
                }
            }
        };
        ref2.addChildEventListener(childEventListener);
    }

    /**
     * Moves an existing employee marker or adds a new one with the yellow icon. This differs from
     * the listener's employee_marker icon.
     */
    private void addEmployeeMarkers(Locations locations,DataSnapshot dataSnapshot) {
        if (mMarkerMap.containsKey(locations.getEmployee_id())) {
            LatLng latLng = new LatLng(Double.parseDouble(locations.getLatitude()),
                    Double.parseDouble(locations.getLongitude()));
            Marker mMarker = mMarkerMap.get(locations.getEmployee_id());
            MarkerAnimationHelper.animateMarkerToGB(mMarker, latLng,
                    new LatLngInterpolator.Spherical());
            mMarkerMap.put(locations.getEmployee_id(), mMarker);

        } else {
            Marker mMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(locations.getLatitude()),
                            Double.parseDouble(locations.getLongitude()))).
                            icon(BitmapDescriptorFactory.
                                    fromResource(R.drawable.yellow_marker)));
            mMarkerMap.put(locations.getEmployee_id(), mMarker);
        }
    }

    /**
     * Handles the order-status broadcasts registered in onResume. An ACCEPT broadcast also reaches
     * this receiver but matches none of the branches, so it is ignored.
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STOP")) {
                // A missing flag reads as -1, which takes the else branch and only hides the
                // service chooser. Flag 1 stops the pulsing ring and removes it. Both paths hide
                // the cancel button.
                int flag = intent.getIntExtra("flag", -1);
                if (flag == 1) {
                    vAnimator.cancel();
                    circle.remove();
                    btn_cancel_order.setVisibility(View.GONE);
                } else {
                    constraint_choose_order.setVisibility(View.GONE);
                }
                btn_cancel_order.setVisibility(View.GONE);
                Log.e(TAG, "stop");
            } else if (intent.getAction().equals("TRACKING")) {
                // Clears every marker and shape, including employee and favourite markers, before
                // tracking the assigned worker's order node.
                mMap.clear();
                String orderId = intent.getStringExtra("order_id");
                trackLocation(orderId);
            } else if (intent.getAction().equals("END")) {
                // Ends the order locally. Clearing the order-running preference lets onCameraIdle
                // show the pick marker again.
                isOrderStarted=false;
                isTrack = true;
                FamousFunction.sharedPrefrences.setOrderIsRun(activity, false);


            }
        }
    };

    /**
     * Each call creates a new helper listening on orders/<orderId>, with this fragment as its
     * FirebaseOrderListener. The reference and helper are kept so onOrderRemoved and onDestroy can
     * detach them.
     */
    private void trackLocation(String orderId) {
        firebaseEventListenerHelper = new FirebaseEventListenerHelper(
                this,activity);
        mDatabase = FirebaseDatabase.getInstance()
                .getReference("orders").child(orderId);
        mDatabase.addChildEventListener(firebaseEventListenerHelper);
    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraMoveStarted(int i) {

    }

    /**
     * Stores the camera centre as lat/lng, which later orders and favourites send, and asks the
     * server for its address. While no order runs it shows the pick marker when mobile or Wi-Fi is
     * connected, or the no-connection banner otherwise.
     */
    @Override
    public void onCameraIdle() {
        position = mMap.getCameraPosition();
        lat = position.target.latitude;
        lng = position.target.longitude;
        getLocation(position.target.latitude, position.target.longitude);
        markerMove.setVisibility(View.GONE);
        if (!FamousFunction.sharedPrefrences.getIsOrderRun(activity)) {
            if (Connectivity.isConnectedMobile(activity) || Connectivity.isConnectedWifi(activity)) {
                relativeLayoutError.setVisibility(View.GONE);
                markerStop.setVisibility(View.VISIBLE);
                constraint_marker_stop.startAnimation(marker_anim_show);
                constraint_marker_stop.setVisibility(View.VISIBLE);
            } else {
                relativeLayoutError.startAnimation(marker_anim_show);
                markerStop.setVisibility(View.GONE);
                relativeLayoutError.setVisibility(View.VISIBLE);
                tv_address_to.setText(activity.getResources().getString(R.string.NoInternetConnection));
            }
        }
    }

    /**
     * Device position from the first location fix. It stays null until then, and the Go and
     * my-location handlers check for that.
     */
    LatLng customerLocation;

    /**
     * Styles the map and hides its built-in controls. It starts the location permission flow and
     * registers the camera callbacks. The callbacks are registered before the favourite move, so
     * that move ends in onCameraIdle and loads the favourite's address.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(activity, R.raw.canny_map_style));
        // setting map configuration like map zoom and toolbar
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // The blue-dot layer is enabled here only if permission is already held. The permission
        // flow enables it later otherwise.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        // check for dynamic location permission
        requestLocationPermission();
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraMoveListener(this);
        googleMap.setOnCameraIdleListener(this);
        if (isFromFav) {
            Log.e("onMapReady: ", latF + " " + lngF);
            LatLng latLng = new LatLng(latF, lngF);
            ed_address.setText(address);
            // The first location fix can later animate the camera away from the favourite to the
            // device position.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
        }
    }

    /**
     * Text of the last favourites-request error. Error types not listed leave the previous text in
     * place.
     */
    private String message;

    /**
     * Reverse-lookup for a map point. The point and language go in the query string and the token
     * in the Authorization header. On success, up to three values from the "location" object are
     * joined with spaces. In confirmation mode they go into tv_address_order, otherwise into
     * tv_address_to.
     */
    private void getLocation(double lat, double lng) {
        String url = "https://203.0.113.10/app/public/api/" + "getLocation?" + "latitude=" + lat + "&longitude=" + lng + "&language=" + FamousFunction.sharedPrefrences.getLanguage(activity);
        stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                jsonObject = new JSONObject(response);

                if (jsonObject.getBoolean("state")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("location");
                    keys = jsonObject1.keys();
                    StringBuilder address = new StringBuilder();
                    // only the first three address parts are shown
                    for (int i = 0; keys.hasNext() && i != 3; i++) {
                        address.append(jsonObject1.getString(keys.next())).append(" ");
                    }
                    if (send_order == 1 || send_order == 2) {
                        // A valid address brings back the Go button, which an earlier failed
                        // lookup may have hidden.
                        if (btn_Go.getVisibility() == View.GONE) {
                            btn_Go.setVisibility(View.VISIBLE);
                        }
                        tv_address_order.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                        tv_address_order.setText(address.toString());
                    } else {
                        tv_address_to.setTextColor(activity.getResources().getColor(R.color.text_color));
                        tv_address_to.setText(address.toString());
                    }
                    if (btn_choose_order.getVisibility() == View.GONE) {
                        btn_choose_order.setVisibility(View.VISIBLE);
                    }
                } else  {
                    // A failed lookup hides Go in confirmation mode, so an order cannot be sent
                    // for that point, and shows the server's message in red. The chooser button is
                    // hidden in every mode.
                    if (send_order == 1 || send_order == 2) {
                        btn_Go.setVisibility(View.GONE);
                        tv_address_order.setTextColor(activity.getResources().getColor(R.color.card_red));
                        tv_address_order.setText(jsonObject.getString("message"));

                    }
                    tv_address_to.setTextColor(activity.getResources().getColor(R.color.card_red));
                    this.tv_address_to.setText(jsonObject.getString("message"));
                    btn_choose_order.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            // Only these five Volley error types show a toast. Any other error is silent.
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
            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every later call uses this reference as its Context. It stays null if the host is not an
        // Activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Reuses or creates the nested bundle under MAP_VIEW_BUNDLE_KEY, then lets MapView write its
     * state into it. onViewCreated reads the bundle back from the same key.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        mBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mBundle == null) {
            mBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mBundle);
        }
        mMapView.onSaveInstanceState(mBundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        // Four filters register the same receiver, so the single unregister call in onPause
        // removes all of them.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mNotificationReceiver,
                new IntentFilter("STOP"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(mNotificationReceiver,
                new IntentFilter("TRACKING"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(mNotificationReceiver,
                new IntentFilter("END"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(mNotificationReceiver,
                new IntentFilter("ACCEPT"));
        // ref2 exists only after getAllOnlineEmployees ran. The listener is re-attached here,
        // paired with its removal in onPause.
        if (ref2!=null){
            ref2.addChildEventListener(childEventListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Unregistering while paused means broadcasts sent while the fragment is in the background
        // are not received.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mNotificationReceiver);
        if (ref2!=null){
            ref2.removeEventListener(childEventListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();
        if (mapRipple != null && mapRipple.isAnimationRunning()) {
            mapRipple.stopRippleMapAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // query is checked for null first because only a running order query would have set it.
        if (query!=null){
        query.removeEventListener(valueEventListener);
        }
        if (mDatabase != null) {
            mDatabase.removeEventListener(firebaseEventListenerHelper);
        }
        mMapView.onDestroy();
        // Cancelling the animator stops the ring's update callbacks after the map view has been
        // destroyed.
        vAnimator.cancel();
    }

    /**
     * Handles a location fix. It stores the newest position as lat/lng and customerLocation, saves
     * it to shared preferences as strings and zooms the camera to it at level 16.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            //The last location in the list is the newest
            for (Location location : locationResult.getLocations()) {
                mLocation = location;

            }
            // These values overwrite the camera-centre coordinates. The camera animation that
            // follows ends in onCameraIdle, which sets lat/lng to the new centre.
            lat = mLocation.getLatitude();
            lng = mLocation.getLongitude();
            customerLocation = new LatLng(lat, lng);
            sharedPreferences.setLatitude(activity, String.valueOf(lat));
            sharedPreferences.setLongitude(activity, String.valueOf(lng));
            Log.e("onLocationResult: ", customerLocation.latitude + "aaaaaaaaaaa" + customerLocation.longitude);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(customerLocation, 16));
            // Removing updates after the first result makes this a one-shot fix. The my-location
            // button keeps returning to this same point.
            if (mFusedLocationClient != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        }
    };

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;

    /**
     * Uses Dexter to ask for fine location. When it is granted, one high-accuracy update request
     * is made on the calling thread's looper, and only if location services are switched on. A
     * denial opens the settings dialog.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // permission is granted, start location updates

                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            return;
                        } else {
                            if (!mMap.isMyLocationEnabled()) {
                                mMap.setMyLocationEnabled(true);
                            }

                            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
                            mLocationRequest = LocationRequest.create();
                            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                            // With location services switched off, no updates are requested and
                            // customerLocation stays null.
                            if (Connectivity.isLocationServiceEnabled(activity)) {
                                // Below Android M permissions are granted at install, so updates
                                // are requested without a runtime check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(activity,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                                                Looper.myLooper());
                                    }
                                } else {
                                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                                }
                            }


                        }

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        //permission is denied permenantly, navigate user to app settings

                        showSettingsDialog();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                        // Continues straight to the system prompt without showing a custom
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Offers to open the app's system settings page. Cancel just closes the dialog and leaves
     * location disabled.
     */
    private void showSettingsDialog() {
        dBuilder = new AlertDialog.Builder(activity);
        dBuilder.setTitle(activity.getResources().getString(R.string.NeedPermissions));
        dBuilder.setMessage(activity.getResources().getString(R.string.PermissionsDes));

        dBuilder.setPositiveButton(activity.getResources().getString(R.string.GOTOSETTINGS), (dialog, which) -> {
            dialog.cancel();
            openSettings();

        });
        dBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        dBuilder.show();
    }

    // navigating user to app settings
    private void openSettings() {

        // Opens this app's details page in system settings, which is identified by a "package" URI
        // built from the package name.
        Intent intent2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent2.setData(uri);
        startActivityForResult(intent2, 101);
    }

    /**
     * Fetches the payment methods with the token and language headers. On success it appends each
     * entry's name to the spinner list and maps the name to its id, then chains
     * getAllFavoriteLocations. A second call would append the names again.
     */
    public void getPaymentMethods() {

        stringRequest = new StringRequest(Request.Method.GET, "https://203.0.113.10/app/public/api/" + "PaymentMethod",
                response -> {
                    try {
                        // The loader is dismissed as soon as any response arrives. The favourites
                        // request that follows does not show it again.
                        dialogLoading.dismiss();
                        jsonObject = new JSONObject(response);

                        Log.e("getPaymentMethods", jsonObject.toString());
                        if (jsonObject.getBoolean("state")) {
                            for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {

                                spinnerModelArrayList.add(jsonObject.getJSONArray("data").getJSONObject(i).getString("name"));
                                hashMapPayment.put(jsonObject.getJSONArray("data").getJSONObject(i).getString("name"), jsonObject.getJSONArray("data").getJSONObject(i).getInt("id"));
                            }
                            arrayAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_black, spinnerModelArrayList);
                            spinner_payment_method.setAdapter(arrayAdapter);

                            // Favourites load only after the payment methods succeed. A
                            // payment-method failure leaves the favourite markers off the map.
                            getAllFavoriteLocations();

                        } else {
                            dialogLoading.dismiss();
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            dialogLoading.dismiss();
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
            @Override
            protected Map<String, String> getParams() {
                params = new HashMap<>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Address passed in the arguments. onMapReady puts it into ed_address when opened from a
     * favourite.
     */
    private String address;

    /**
     * Posts the new order as form fields. On success it stores the returned order id in shared
     * preferences, calls deleteSharedPreferencesItem, hides the favourite button and hands the id
     * to sendToFirstEmployee. The loader stays up until that request answers.
     */
    public void createNewOrder() {

        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/" + "CreateNewOrder",
                response -> {
                    try {
                        jsonObject = new JSONObject(response);
                        Log.e("CreateNewOrder", jsonObject.toString());
                        if (jsonObject.getBoolean("state")) {
                            // cancelOrder later reads this stored id, so the cancel button works
                            // even though no field here keeps the id.
                            sharedPreferences.setOrder_id(activity, jsonObject.getJSONObject("data").getInt("id"));
                            FamousFunction.sharedPrefrences.deleteSharedPreferencesItem();
                            btn_add_fav.setVisibility(View.GONE);
                            sendToFirstEmployee(jsonObject.getJSONObject("data").getInt("id"));

                        } else {
                            dialogLoading.dismiss();
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialogLoading.dismiss();
                        Toast.makeText(activity, "ParseError", Toast.LENGTH_SHORT).show();
                    }

                }, error -> {
            dialogLoading.dismiss();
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
            @Override
            protected Map<String, String> getParams() {
                params = new HashMap<>();
                Log.d(TAG, "getParams: aaaa");
                params.put("customer_id", String.valueOf(id));
                // order_type is read from shared preferences, not from the order_type argument.
                params.put("order_type", String.valueOf(sharedPreferences.getOrderType(activity)));
                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lng));
                // Sends the text in ed_Promo, which a successful checkPromo fills with the
                // accepted code. If no code was checked, whatever ed_Promo currently shows is
                // sent.
                params.put("promo_code", String.valueOf(ed_Promo.getText().toString()));
                params.put("payment_methode_id", String.valueOf(payment_methode_id));
                params.put("order_items", JSON_ITEM);
                params.put("address", ed_address.getText().toString());
                Log.e(TAG, "customer_id: " + id);
                Log.e(TAG, "order_type: " + sharedPreferences.getOrderType(activity));
                Log.e(TAG, "latitude: " + lat);
                Log.e(TAG, "longitude: " + lng);
                Log.e(TAG, "payment_methode_id: " + payment_methode_id);
                Log.e(TAG, "order_items: " + JSON_ITEM);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Asks the server to offer the order to an employee. Every parsed response hides the address
     * label and back button and starts the ring animation. On acceptance the cancel button
     * appears, the order id and type go out on EventBus, isOrderStarted is set, favourite markers
     * are removed and marker clicks are disabled. On refusal the request repeats.
     */
    public void sendToFirstEmployee(int order_id) {

        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/" + "sendToFirstEmployee",
                response -> {
                    try {
                        dialogLoading.dismiss();
                        tv_address_to.setVisibility(View.GONE);
                        img_back.setVisibility(View.GONE);
                        vAnimator.start();
                        jsonObject = new JSONObject(response);
                        Log.e("sendToFirstEmployee", jsonObject.toString() + order_id);
                        if (jsonObject.getBoolean("state")) {
                            constraint_Promo_note.setVisibility(View.GONE);
                            TastyToast.makeText(activity, "\u062c\u0627\u0631\u064a \u0627\u0631\u0633\u0627\u0644 \u0637\u0644\u0628\u0643 .. \u064a\u0631\u062c\u0649 \u0627\u0644\u0627\u0646\u062a\u0638\u0627\u0631", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                            btn_cancel_order.setVisibility(View.VISIBLE);
                            // The order id goes out as a string together with the order_type
                            // argument.
                            EventBus.getDefault().post(new MessageEvent(String.valueOf(order_id), order_type));
                            isOrderStarted = true;
                            for (int i=0;i<markerFavList.size();i++){
                                markerFavList.get(i).remove();
                            }
                            // Returning true consumes every marker click, so the favourite handler
                            // no longer fills the address and no info window opens.
                            mMap.setOnMarkerClickListener(marker -> true);


                        } else {
                            // Retries every five seconds for as long as the fragment is still
                            // added. Three refusals followed by an acceptance make four requests
                            // over about fifteen seconds.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                if (isAdded()) sendToFirstEmployee(order_id);
                            }, 5000);
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            // Transport errors are not retried. They only dismiss the loader and toast Volley's
            // message.
            dialogLoading.dismiss();
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                params = new HashMap<>();
                params.put("order_id", String.valueOf(order_id));


                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the order id stored by createNewOrder. On success it finishes the host activity and
     * starts MainActivity. On refusal it dismisses the loader and shows the server's message.
     */
    public void cancelOrder() {

        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/" + "cancelOrder",
                response -> {
                    try {
                        jsonObject = new JSONObject(response);
                        Log.e("cancelOrder", jsonObject.toString());
                        if (jsonObject.getBoolean("state")) {
                            activity.finish();
                            startActivity(new Intent(activity, MainActivity.class));
                            TastyToast.makeText(activity, "order canceled successfully", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();

                        } else {
                            dialogLoading.dismiss();
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            dialogLoading.dismiss();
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
            @Override
            protected Map<String, String> getParams() {
                params = new HashMap<>();
                params.put("order_id", String.valueOf(sharedPreferences.getOrder_id(activity)));


                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Checks the code typed in ed_enter_promo. If the server accepts it, the code is copied into
     * ed_Promo, where createNewOrder reads it, and the panel closes. If it is refused, an error is
     * shown on the entry field and nothing is copied.
     */
    public void checkPromo() {

        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/" + "customer/checkPromo",
                response -> {
                    try {
                        jsonObject = new JSONObject(response);
                        Log.e("checkPromo", jsonObject.toString());
                        if (jsonObject.getBoolean("state")) {
                            Toasty.success(activity, getString(R.string.true_promp), Toast.LENGTH_SHORT).show();
                            ed_Promo.setText(ed_enter_promo.getText().toString());
                            promo_relative.setVisibility(View.GONE);

                        } else {
                            ed_enter_promo.setError(getString(R.string.error_promo));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            dialogLoading.dismiss();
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
            @Override
            protected Map<String, String> getParams() {
                params = new HashMap<>();
                params.put("promo", ed_enter_promo.getText().toString());


                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Posts customerLocation's latitude and longitude. Only a true state produces feedback, and a
     * false state is silent.
     */
    public void getArea() {

        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/" + "getArea",
                response -> {
                    try {
                        jsonObject = new JSONObject(response);
                        Log.e("checkPromo", jsonObject.toString());
                        if (jsonObject.getBoolean("state")) {
                            Toasty.success(activity, getString(R.string.true_promp), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            dialogLoading.dismiss();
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
            @Override
            protected Map<String, String> getParams() {
                params = new HashMap<>();
                params.put("lat", String.valueOf(customerLocation.latitude));
                params.put("lng", String.valueOf(customerLocation.longitude));


                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
    /**
     * Anchoring at 0.5, 0.5 puts the icon's centre on the point. The title is shown in the
     * marker's info window.
     */
    private Marker createMarker(double latitude, double longitude, String title) {

        return mMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .anchor(0.5f, 0.5f)
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_fav_marker)));
    }
    /**
     * Fetches the saved places. On success it removes the old favourite markers, parses the "data"
     * array with Gson and adds one marker per place, tagged with its index. The click listener
     * then fills both address fields from the tagged entry.
     */
    private void getAllFavoriteLocations() {

        stringRequest = new StringRequest(Request.Method.GET, "https://203.0.113.10/app/public/api/" + "customerFavoriteLocation",
                response -> {
                    try {
                        Log.d("getAllFavoriteLocations", "getAllFavoriteLocations: " + response);
                        jsonObject = new JSONObject(response);
                        dialogLoading.dismiss();
                        if (jsonObject.getBoolean("state")) {
                            // Old markers are removed before the list is rebuilt, so reloading
                            // after adding a favourite does not stack duplicate markers.
                            for (Marker old : markerFavList) {
                                old.remove();
                            }
                            markerFavList.clear();
                            Gson gson = new GsonBuilder().create();
                            Type listType = new TypeToken<ArrayList<ModelForViewAllFavoriteLocation>>() {
                            }.getType();
                            modelForTheFavoritesList.clear();
                            // Gson replaces the list object. The click listener reads the field at
                            // click time, so it always sees the latest list.
                            modelForTheFavoritesList = gson.fromJson(jsonObject.getJSONArray("data").toString(), listType);
                          for (int i=0;i<modelForTheFavoritesList.size();i++) {
                             Marker marker= createMarker(modelForTheFavoritesList.get(i).getLatitude(), modelForTheFavoritesList.get(i).getLongitude(), modelForTheFavoritesList.get(i).getName());
                             // the tag holds the marker's index in the favorites list
                             marker.setTag(i);
                             markerFavList.add(marker);
                            }
                            mMap.setOnMarkerClickListener(marker ->
                            {
                             // Markers without an Integer tag, such as employee or worker markers,
                             // give -1 and leave the address untouched. Returning false keeps the
                             // default camera move and info window.
                             int pos = marker.getTag() instanceof Integer ? (int) marker.getTag() : -1;
                             if (pos>= 0 && pos < modelForTheFavoritesList.size()) {
                                 tv_address_order.setText(modelForTheFavoritesList.get(pos).getAddress());
                                 ed_address.setText(modelForTheFavoritesList.get(pos).getAddress());

                                 }
                                return false;
                            });

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            dialogLoading.dismiss();

            if (error instanceof NetworkError) {
                // The text is only logged, so a favourites failure gives the user no message.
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

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Saves the current lat/lng, which usually holds the camera centre, under the given name and
     * address. On success it switches the heart icon to filled and reloads the favourites so the
     * new marker appears.
     */
    private void createNewFavoriteLocation(String name, String address) {

        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/" + "CreateNewFavoriteLocation",
                response -> {
                    try {
                        jsonObject = new JSONObject(response);
                        Log.e("createNewFavorite", jsonObject.toString());
                        if (jsonObject.getBoolean("state")) {
                            dialogLoading.dismiss();
                            TastyToast.makeText(activity, jsonObject.getString("message"), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                            btn_add_fav.setImageResource(R.drawable.ic_favorite);
                            getAllFavoriteLocations();


                        } else {
                            dialogLoading.dismiss();
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            dialogLoading.dismiss();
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
            @Override
            protected Map<String, String> getParams() {
                params = new HashMap<>();
                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lng));
                params.put("address", address);
                params.put("name", name);


                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Builds the add-favourite dialog with the address pre-filled from tv_address_order. An empty
     * name shows a field error and keeps the dialog open. Otherwise the favourite is created and
     * the dialog closes.
     */
    public void showAddFavDialog() {
        android.app.AlertDialog.Builder dialogBilder = new android.app.AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_add_fav, null);
        EditText ed_name = dialogView.findViewById(R.id.ed_name);
        // This local variable is the dialog's address field and shadows the fragment's ed_address
        // within this method.
        EditText ed_address = dialogView.findViewById(R.id.ed_address);
        ImageView img_cancel = dialogView.findViewById(R.id.image_cancel);
        Button btn_ok = dialogView.findViewById(R.id.btn_add);
        ed_address.setText(tv_address_order.getText().toString());
        btn_ok.setOnClickListener(v -> {


            if (ed_name.getText().toString().isEmpty()) {
                ed_name.setError(getResources().getString(R.string.field_required));
            } else {
                createNewFavoriteLocation(ed_name.getText().toString(), ed_address.getText().toString());
                // myDialog is assigned before show(), so this lambda, which reads the field when
                // clicked, always sees the dialog it belongs to.
                myDialog.dismiss();
            }

        });
        img_cancel.setOnClickListener(v -> {
            myDialog.dismiss();

        });

        dialogBilder.setView(dialogView);

        myDialog = dialogBilder.create();
        // Not cancelable, so only the add and cancel controls close it.
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Configures and shows the blocking loader. The custom layout is set after show() because
     * ProgressDialog installs its own layout when first shown, which would replace one set
     * earlier.
     */
    void showProgressDialogLoading() {

        dialogLoading.setCancelable(false);
        Objects.requireNonNull(dialogLoading.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogLoading.setIndeterminate(true);
        dialogLoading.show();
        dialogLoading.setContentView(R.layout.my_progress_loading);
    }

    @Override
    public void onOrderAdded(Employee employee) {
        // The first snapshot is handled like an update, so it creates the worker marker through
        // showOrAnimateMarker.
        onOrderUpdated(employee);
    }

    @Override
    public void onOrderRemoved(Employee employee) {
        // Stops tracking the order node. The worker marker stays at its last position.
        mDatabase.removeEventListener(firebaseEventListenerHelper);
    }

    @Override
    public void onOrderUpdated(Employee employee) {
        // A null employee is ignored. Otherwise the string coordinates are parsed into a Location
        // that creates or moves the worker marker.
        if (employee != null) {
            Log.e("onOrderUpdated" , "onOrderUpdated: ");
            Location location = new Location("");
            location.setLatitude(Double.parseDouble(employee.getLatitude()));
            location.setLongitude(Double.parseDouble(employee.getLongitude()));
            showOrAnimateMarker(location);
        }
    }
}
