/*
 * Shows a full-screen map dialog in which the user picks a place by panning, so the camera centre
 * is the chosen point. Each time the camera settles, the centre is stored in latc/lngc and the
 * server is asked for an address, which fills tv_address_to. Once the map is ready, the location
 * permission is checked and a single fused-location fix centres the camera on the device. The Done
 * button's work depends on the "flag" argument: it either hands the point straight to the
 * ClickListener or first saves it as a favourite on the server. Cancel and Back report cancel().
 * The MapView only works because every fragment lifecycle call is forwarded to it.
 */
package com.draviria.company.snap.Widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.Connectivity;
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
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as the map-ready callback and for three camera events, but only camera-idle does any
 * work.
 */
public class DialogSelectLocation extends DialogFragment implements OnMapReadyCallback,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraIdleListener {

    @BindView(R.id.ed_address)
    EditText ed_address;
    @BindView(R.id.ed_address_name)
    EditText ed_address_name;
    @BindView(R.id.image_done)
    Button image_done;
    @BindView(R.id.image_cancel)
    TextView image_cancel;
    String fragment;
    @BindView(R.id.tv_search)
    EditText tv_search;
    @BindView(R.id.btn_my_location)
    ImageButton btn_my_location;

    /**
     * Iterator over the keys of the last "location" object returned by getLocation.
     */
    Iterator<String> keys;
    @BindView(R.id.tv_address_to)
    TextView tv_address_to;

    private Animation marker_anim_show;
    /**
     * customerLocation stays null until the first location fix arrives, so the my-location button
     * does nothing before then.
     */
    LatLng customerLocation, salonLocation;
    private Unbinder unbinder;
    @BindView(R.id.map)
    MapView mMapView;
    GoogleMap mMap;

    /**
     * lat/lng hold the device fix, while latc/lngc hold the camera centre at the last idle event.
     * Both pairs start at 0 until set.
     */
    double lng, lat, lngc, latc;
    /**
     * Key under which the MapView's own state is nested inside the fragment's saved state.
     */
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKeyWorker";
    /**
     * Bearer token for both server requests; it stays null when no user is logged in.
     */
    private String token;
    String favorite_address;
    Activity activity;
    AlertDialog.Builder dBuilder;
    Dialog dialog;
    StringRequest stringRequest;
    HashMap<String, String> header, params;
    JSONObject jsonObject;
    /**
     * Null when the no-argument constructor is used, so every call on it is null-checked.
     */
    private ClickListener listener;

    /**
     * Set to true only by a successful createNewFavoriteLocation call whose flag is 1.
     */
    boolean isFav = false;
    /**
     * Picks the Done behaviour: 3 returns the point with position, 4 saves a favourite first, and
     * any other value (including the default 0) returns the point with flag.
     */
    int flag;
    int position;
    CustomDialogLoading dialogLoading;
    View rootView;


    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    DisplayMetrics displayMetrics;
    Bitmap bitmap;
    Canvas canvas;
    /**
     * Last device fix, and the Location object that is handed to the listener.
     */
    Location mLocation;
    /**
     * Nested MapView state, filled from the saved state in onViewCreated and written in
     * onSaveInstanceState.
     */
    Bundle mBundle;

    /**
     * Acts as a one-shot fix: keeps the last location of the batch, moves the camera to it at zoom
     * 16, then removes itself so no further updates arrive.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                mLocation = location;
            }
            lat = mLocation.getLatitude();
            lng = mLocation.getLongitude();

            customerLocation = new LatLng(lat, lng);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(customerLocation, 16));
            if (mFusedLocationClient != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }

        }
    };

    /**
     * Public no-argument constructor that the framework uses to recreate the fragment; the
     * listener is then null.
     */
    public DialogSelectLocation() {
    }

    /**
     * The listener given here is not part of saved state, so it is lost if the framework recreates
     * the fragment.
     */
    @SuppressLint("ValidFragment")
    public DialogSelectLocation(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses the nested bundle if one is already there, otherwise creates and attaches it, then
     * lets the MapView write its state into it.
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


    /**
     * Stores the host Activity, which is the Context for dialogs, toasts, geocoding and requests.
     * It stays null if the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;

        }

    }

    /**
     * Reads the arguments; missing keys leave the ints at 0 and the strings at null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragment = getArguments().getString("fragment");
            flag = getArguments().getInt("flag");
            position = getArguments().getInt("position");
            favorite_address = getArguments().getString("favorite_address");
        }
        if (Session.getInstanse().isUserLogIn())
            token = Session.getInstanse().getCustomer().getAccessToken();

    }

    /**
     * Keeps a reference to the dialog the superclass builds.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map_bottom_sheet_dialog, container, false);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        return rootView;
    }

    /**
     * ButterKnife must bind before setUpFragment, which uses the bound views. The saved map bundle
     * must be read before MapView.onCreate uses it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        if (savedInstanceState != null) mBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        setUpFragment();
        setUpAction();
    }

    @SuppressLint("RestrictedApi")
    void setUpFragment() {
        marker_anim_show = AnimationUtils.loadAnimation(activity, R.anim.marker_animation);
        dialogLoading = new CustomDialogLoading(activity);

        mMapView.onCreate(mBundle);
        mMapView.getMapAsync(this);
        if (flag == 4) {
            if (favorite_address != null) {
                ed_address.setText(favorite_address);
            }
            ed_address_name.setVisibility(View.VISIBLE);
        }
        setUpAction();

    }

    @SuppressLint("ClickableViewAccessibility")
    void setUpAction() {

        // Done never hands back a null Location, because a fresh one is created when no fix
        // exists. An empty address only shows a warning.
        image_done.setOnClickListener(v -> {
            if (mLocation == null) {
                mLocation = new Location(""); // no fix yet: the place chosen on the map is handed back
            }
            if (ed_address.getText().toString().isEmpty()) {
                TastyToast.makeText(activity, getString(R.string.warning_address), TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            } else if (flag == 3) {

                mLocation.setLatitude(latc);
                mLocation.setLongitude(lngc);
                Log.d("onCameraIdle", "onCameraIdle: " + latc + "  " + lngc);
                if (listener != null)
                    listener.resultFromMap(mLocation, ed_address.getText().toString(), position);
                dismiss();
            } else if (flag == 4) {
                if (ed_address.getText().toString().isEmpty()) {
                    TastyToast.makeText(activity, "من فضلك املأ الخانات الفارغة", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                } else {
                    dialogLoading.show();
                    createNewFavoriteLocation(latc, lngc, 2);
                }
            } else {
                mLocation.setLatitude(latc);
                mLocation.setLongitude(lngc);
                Log.d("onCameraIdle", "onCameraIdle: " + latc + "  " + lngc);
                if (listener != null)
                    listener.resultFromMap(mLocation, ed_address.getText().toString(), flag);
                dismiss();
            }

        });
        // Cancel reports cancel() to the listener before closing.
        image_cancel.setOnClickListener(v -> {
            if (listener != null)
                listener.cancel();
            dismiss();
        });
        // The root view needs focus to receive key events. Reacting only on ACTION_UP handles each
        // Back press once.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                Log.e("setOnKeyListener", "setOnKeyListener");

                if (listener != null)
                    listener.cancel();

                dismiss();

                return true;
            }
            return false;
        });

        // On Enter, the search text is geocoded and the camera jumps to the result at zoom 15.
        // When nothing is found the result is (0,0). The move then triggers onCameraIdle, which
        // updates latc/lngc and the address.
        tv_search.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                LatLng s = getLatLongLocation(activity, tv_search.getText().toString());
                Log.e("setUpAction: ", s.latitude + " " + s.longitude);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(s, 15f));

                return true;
            }
            return false;
        });
        // Returns the camera to the last device fix, if there is one.
        btn_my_location.setOnClickListener(v -> {
            if (customerLocation != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(customerLocation, 15));
            }
        });

    }


    @SuppressLint("InflateParams")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnCameraIdleListener(DialogSelectLocation.this);
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.canny_map_style));
        requestLocationPermission();
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);


        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraIdleListener(this);

    }

    /**
     * Uses Dexter to check fine location. When granted, it enables the blue dot and makes a
     * high-accuracy request. Updates start only if the device's location service is on, and the
     * callback stops them after the first result. Denial leads to the settings dialog, and the
     * rationale case simply continues the request.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Even inside the granted callback, this re-checks the platform state for
                        // both fine and coarse location and asks again only if neither is held.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

                        } else {
                            if (!mMap.isMyLocationEnabled()) {
                                mMap.setMyLocationEnabled(true);
                            }
                            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
                            mLocationRequest = LocationRequest.create();
                            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                            if (Connectivity.isLocationServiceEnabled(activity)) {
                                // Below API 23 permissions are granted at install time, so no
                                // runtime check is needed there.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                                    }
                                } else {
                                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                                }
                            }
                        }

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        showSettingsDialog();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Explains that the permission is needed and offers to open the app's settings page.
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

    /**
     * Opens the system details screen for this package, using request code 101.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    private Bitmap createDrawableFromView(View view) {
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * POSTs the point and the entered text as a new favourite, with the bearer token. A true
     * "state" shows the server message. With flag 1 the dialog only marks isFav and stays open;
     * any other flag returns mLocation, the address and position, then closes. Every path
     * dismisses the loading dialog. The error handler shows a toast for five Volley error types
     * only.
     */
    private void createNewFavoriteLocation(double lat, double lng, int flag) {
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/CreateNewFavoriteLocation", s -> {
            try {
                jsonObject = new JSONObject(s);
                Log.e("CreateNewOrder", jsonObject.toString());
                boolean success = jsonObject.getBoolean("state");
                dialogLoading.dismiss();
                if (success) {
                    TastyToast.makeText(activity, jsonObject.getString("message"), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();

                    if (flag == 1)
                        isFav = true;
                    else {
                        if (listener != null)
                            listener.resultFromMap(mLocation, ed_address.getText().toString(), position);
                        dismiss();
                    }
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
            // Volley calls this when it builds the form body.
            @Override
            protected Map<String, String> getParams() {
                params = new HashMap<>();
                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lng));
                if (flag == 1) {
                    params.put("address", tv_address_to.getText().toString());
                    params.put("name", ed_address.getText().toString());
                }
                // A later put replaces an earlier value for the same key, so these two entries are
                // the ones sent for every flag.
                params.put("address", ed_address.getText().toString());
                params.put("name", ed_address_name.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                header = new HashMap<>();
                header.put("Authorization", "Bearer " + token);
                return header;
            }


        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }


    /**
     * Geocodes the name with the R.string.gaza string appended, asking for at most one match. The
     * Geocoder call is synchronous. An IOException counts as no match, and no match returns (0,0).
     * Being static, it works with any Context.
     */
    public static LatLng getLatLongLocation(Context context, String name) {
        Geocoder selected_place_geocoder = new Geocoder(context);
        LatLng latLng = new LatLng(0, 0);

        List<Address> address;


        try {
            address = selected_place_geocoder.getFromLocationName(name + " " + context.getString(R.string.gaza), 1);
            Log.e("geoLocate", "geoLocate: IOException: " + address);

        } catch (IOException e) {
            address = new ArrayList<>();

            Log.e("geoLocate", "geoLocate: IOException: " + e.getMessage());

        }
        if (address.size() > 0) {
            Address place = address.get(0);
            Log.d("geoLocateA", "geoLocate: found a location: " + place.toString());
            latLng = new LatLng(place.getLatitude(), place.getLongitude());

        }

        return latLng;
    }

    /**
     * Supplies the full-screen dialog theme from the app's styles.
     */
    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    /**
     * Every lifecycle method below forwards to the MapView; without that it does not draw or
     * release its resources.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    /**
     * Stopping also removes location updates. They are not requested again on start, because only
     * the permission flow from onMapReady requests them.
     */
    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Removing updates again is harmless, since removeLocationUpdates on a callback with no active
     * request does nothing.
     */
    @Override
    public void onDestroyView() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroyView();

    }

    /**
     * Updates are removed before the MapView is destroyed, so the callback cannot reach a dead
     * map.
     */
    @Override
    public void onDestroy() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * resultFromMap receives the point, the address text and either position or flag, depending on
     * the path. cancel() is sent on Cancel or Back.
     */
    public interface ClickListener {
        void resultFromMap(Location location, String address, int position);

        void cancel();
    }

    /**
     * GETs the address for a point, passing the app language as a query parameter. When "state" is
     * true, up to three values of "location" are joined, each followed by a space, in the order
     * keys() yields them. For example {"street":"A","city":"B","country":"C","zip":"D"} gives "A B
     * C ". A false state leaves the text unchanged, and parse errors are only logged.
     */
    private void getLocation(double mLatitude, double mLongitude) {
        stringRequest = new StringRequest(Request.Method.GET, "https://203.0.113.10/app/public/api/getLocation?latitude=" + mLatitude + "&longitude=" + mLongitude + "&language=" + FamousFunction.sharedPrefrences.getLanguage(activity),
                response -> {


                    try {
                        jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("state");

                        if (success) {
                            JSONObject jsonLocation = jsonObject.getJSONObject("location");
                            keys = jsonLocation.keys();
                            StringBuilder sb = new StringBuilder();
                            int partCount = 0;
                            // Only the first three parts of the address are shown
                            while (keys.hasNext() && partCount != 3) {
                                sb.append(jsonLocation.getString(keys.next())).append(" ");
                                partCount += 1;

                            }
                            tv_address_to.setText(sb.toString());
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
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
                header = new HashMap<>();

                header.put("Authorization", "Bearer " + token);
                return header;

            }

        };

        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);


    }

    /**
     * Registered with the map but does nothing.
     */
    @Override
    public void onCameraMoveStarted(int reason) {

    }

    /**
     * Registered with the map but does nothing.
     */
    @Override
    public void onCameraMove() {

    }

    /**
     * Runs after every camera stop, whether from a drag, a location fix or a search. It records
     * the centre as the chosen point and fetches its address.
     */
    @Override
    public void onCameraIdle() {
        CameraPosition location = mMap.getCameraPosition();
        latc = location.target.latitude;
        lngc = location.target.longitude;
        Log.e("onCameraIdle: ", "" + latc + lngc);

        getLocation(location.target.latitude, location.target.longitude);
    }


}
