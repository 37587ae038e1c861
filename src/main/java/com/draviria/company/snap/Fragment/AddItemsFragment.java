/*
 * Lets a signed-in user type a free-text quick order, optionally pick a location from a map
 * dialog, and hand the order to MainActivity as a JSON string inside an Intent. onAttach stores
 * the host Activity, which the other methods use. onCreate reads the session token and forces the
 * keyboard open. onViewCreated binds the views, prepares state, wires the listeners, then fetches
 * tag suggestions for the description's autocomplete over Volley. Confirming in the warning dialog
 * runs saveItemsInJson, which combines the typed text with the latest map result; the map dialog
 * reports back through the ClickListener callbacks.
 */
package com.draviria.company.snap.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.Model.QuickRequestItem;
import com.draviria.company.snap.Model.SpaceTokenizer;
import com.draviria.company.snap.R;
import com.draviria.company.snap.Widget.DialogSelectLocation;
import com.draviria.company.snap.utiles.CustomDialogLoading;
import com.draviria.company.snap.utiles.FamousFunction;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.airbnb.lottie.LottieAnimationView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogSelectLocation.ClickListener so the map dialog, created with this instance, can
 * return the picked location or a cancel.
 */
public class AddItemsFragment extends Fragment implements DialogSelectLocation.ClickListener {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Assigned in onAttach, which runs before onCreate, so every later lifecycle method and
     * listener can use it for context, toasts and dialogs.
     */
    private Activity activity;
    private Unbinder unbinder;
    private List<QuickRequestItem> quickRequestItemArrayList;
    /**
     * Payload wrapper {"data": [...]} that is filled in saveItemsInJson and replaced with an empty
     * one after each send.
     */
    private JSONObject jsonObjectForServer;
    private JSONArray jsonArrayForServer;
    /**
     * Both stay 0.0 until resultFromMap runs, and saveItemsInJson sends whatever they hold.
     */
    private double lat, lng;
    /**
     * Null until a map result arrives; saveItemsInJson sends "" in that case.
     */
    private String addressToServer;
    /**
     * Set only when the session reports a logged-in user, then sent as the Bearer value in the
     * request headers.
     */
    private String token;
    private mSharedPreferences sharedPreferences = new mSharedPreferences();
    private Gson gson;
    ArrayAdapter adapter;
    /**
     * Replaced, not refilled, by the parsed tag list in getTags, which is why the adapter is
     * rebuilt there.
     */
    private ArrayList<String> tagsList;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ed_description)
    MultiAutoCompleteTextView ed_description;
    @BindView(R.id.btn_done)
    FloatingActionButton btn_done;
    @BindView(R.id.image_location)
    ImageView image_location;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.frame_layout)
    RelativeLayout frame_layout;
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    /**
     * Kept in a field so the yes and no listeners, created before the dialog exists, can dismiss
     * it once they fire.
     */
    private AlertDialog myDialog;
    private CustomDialogLoading dialogLoading;
    private LottieAnimationView lottieAnimationView;

    private String mParam1;
    private String mParam2;

    /**
     * Non-null only while attached to a host that implements OnFragmentInteractionListener.
     */
    private OnFragmentInteractionListener mListener;

    public AddItemsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddItemsFragment.
     */
    public static AddItemsFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle rather than fields so the framework restores them when it
        // recreates the fragment with the empty constructor.
        AddItemsFragment fragment = new AddItemsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor rather than
        // newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // token stays null when nobody is logged in.
        if (Session.getInstanse().isUserLogIn()) {
            token = Session.getInstanse().getCustomer().getAccessToken();
        }

        // Needs activity, which onAttach has already set; SHOW_FORCED toggles the soft keyboard so
        // it is up when setUpFragment focuses the description.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_items, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setUpFragment and setUpAction, because both touch the bound
        // views.
        unbinder = ButterKnife.bind(AddItemsFragment.this, view);
        setUpFragment();
        setUpAction();

       // Runs last because its callbacks use dialogLoading, tagsList and ed_description, which are
       // set up above.
       getTags();

    }


    private void setUpFragment() {
        ed_description.requestFocus();

        dialogLoading = new CustomDialogLoading(activity);
        quickRequestItemArrayList = new ArrayList<>();
        tagsList = new ArrayList<>();

        // Fresh containers that saveItemsInJson appends to.
        jsonArrayForServer = new JSONArray();
        jsonObjectForServer = new JSONObject();

        lottieAnimationView = new LottieAnimationView(activity);
        lottieAnimationView.setAnimation("location.json");

        tv_header_title.setText(R.string.quick_order);

        // With this tokenizer the MultiAutoCompleteTextView completes each token separately
        // instead of the whole text, so several tags can be picked in one description.
        SpaceTokenizer splitTokenizer = new SpaceTokenizer();
        ed_description.setTokenizer(splitTokenizer);

        int selectedStartIndex = ed_description.getSelectionStart();
        CharSequence text = ed_description.getText().toString();
        text.subSequence(selectedStartIndex, text.length());

        Log.e("setUpFragment: ", selectedStartIndex + "");
    }

    private void setUpAction() {
        // An empty description only gets an error mark. Otherwise the confirmation dialog opens,
        // and saving happens only from its yes button.
        btn_done.setOnClickListener(view -> {
            if (ed_description.getText().toString().isEmpty() || ed_description.getText().toString().equals("")) {
                ed_description.setError(getString(R.string.field_required));
            } else {

                showWarningDialog(getString(R.string.are_you_sure_save));
            }

        });

        // Hides the keyboard first, then finishes the host activity, which closes the whole screen
        // rather than just this fragment.
        iv_back.setOnClickListener((View v) -> {
            Log.e("setUpAction: ", "iv_back");
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ed_description.getWindowToken(), 0);

            activity.finish();

        });

        image_location.setOnClickListener(view -> {
            DialogSelectLocation();
        });

        // All three callbacks apply the same rule: the done button is hidden while the text is
        // empty. beforeTextChanged sees the old text, so the later callbacks decide the final
        // state. For example, deleting the last character gives length 1 before the edit
        // (VISIBLE), then 0 in onTextChanged and afterTextChanged (GONE).
        ed_description.addTextChangedListener(new TextWatcher() {
            @SuppressLint("RestrictedApi")
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    btn_done.setVisibility(View.GONE);
                } else {
                    btn_done.setVisibility(View.VISIBLE);
                }

            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0) {
                    btn_done.setVisibility(View.GONE);
                } else {
                    btn_done.setVisibility(View.VISIBLE);
                }
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void afterTextChanged(final Editable s) {

                if (s.length() == 0) {
                    btn_done.setVisibility(View.GONE);
                } else {
                    btn_done.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    private StringRequest stringRequest;
    private JSONObject jsonObject;

    /**
     * GETs the tag list. The expected response is {"state": bool, "data": [strings], "message":
     * string}. When state is true, data is parsed into strings and fed to the description's
     * dropdown. When state is false, message is toasted. A JSONException is only printed.
     */
    public void getTags() {
        stringRequest = new StringRequest(Request.Method.GET, "https://203.0.113.10/app/public/api/getAllTages", response -> {

            try {
                jsonObject = new JSONObject(response);
                Log.e("getTags", jsonObject.toString());
                boolean state = jsonObject.getBoolean("state");
                dialogLoading.dismiss();
                if (state) {
                    Gson gson = new GsonBuilder()
                            .create();


                    // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
                    // builds an ArrayList<String> rather than a raw list.
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    tagsList.clear();
                    // tagsList now points to a new list object, so the old adapter could not see
                    // it; a new adapter is made below.
                    tagsList = gson.fromJson(jsonObject.getJSONArray("data").toString(), type);

                    adapter = new ArrayAdapter<String>(activity, R.layout.drop_down_text, tagsList);
                    // A threshold of 1 shows suggestions as soon as one character of a token is
                    // typed.
                    ed_description.setThreshold(1);
                    ed_description.setAdapter(adapter);
                    ed_description.setDropDownBackgroundResource(R.color.colorWhite);

                } else {
                    dialogLoading.dismiss();
                    Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {

            dialogLoading.dismiss();
            // Only these five Volley error types show a toast; any other error just dismisses the
            // loading dialog.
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

        }

        ) {

            @Override
            public Map<String, String> getHeaders() {
                // The shared headers field is rebuilt on each call, so the current token and
                // language are used.
                headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }

        };
        // Queued on the app-wide queue; Volley delivers the callbacks above on the main thread,
        // where they can touch the views.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);

    }


    private HashMap<String, String> headers;


    /**
     * Forwards the uri to the host only when the host implements the listener interface.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds a QuickRequestItem from the description, lat, lng and address. Gson gives it JSON
     * keys from its fields, and it is appended to the data array. MainActivity then starts with
     * the payload string and order flags. For example, with no location picked, the item carries
     * 0.0, 0.0 and "" as its location values.
     */
    private void saveItemsInJson() {
        QuickRequestItem requestItem;
        if (addressToServer == null) {
            requestItem = new QuickRequestItem(ed_description.getText().toString(), lat, lng, "");
        } else {
            requestItem = new QuickRequestItem(ed_description.getText().toString(), lat, lng, addressToServer);
        }

        try {
            // The Gson-to-string-to-JSONObject round trip turns the model into an org.json object
            // that JSONArray.put can hold.
            gson = new Gson();
            String json = gson.toJson(requestItem);
            JSONObject itemJson = new JSONObject(json);
            jsonArrayForServer.put(itemJson);
            jsonObjectForServer.put("data", jsonArrayForServer);
            Log.e("saveItemsInJson: ", jsonObjectForServer.toString());
            // Hides the keyboard before leaving this screen.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ed_description.getWindowToken(), 0);
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("Source", "From_add_item");
            intent.putExtra("send_order", 1);
            intent.putExtra("order_type", 1);
            // The order type is also saved in shared preferences, so it outlives this Intent.
            sharedPreferences.saveOrderType(activity,1);
            intent.putExtra("JSON_ITEM", jsonObjectForServer.toString());
            // The payload is reset only after its string has gone into the extra, so the Intent
            // keeps its data while the next confirm starts from an empty array.
            jsonObjectForServer = new JSONObject();
            jsonArrayForServer = new JSONArray();
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a non-cancelable yes/no dialog with the given title. Yes saves and navigates via
     * saveItemsInJson before dismissing; no only dismisses.
     */
    public void showWarningDialog(String title) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        final View alert_view = LayoutInflater.from(activity).inflate(R.layout.dialog_warning, null);

        TextView tv_title = alert_view.findViewById(R.id.tv_title);

        Button btn_yes = alert_view.findViewById(R.id.btn_yes);
        Button btn_no = alert_view.findViewById(R.id.btn_no);

        tv_title.setText(title);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveItemsInJson();

                myDialog.dismiss();

            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();

            }
        });

        dialogBuilder.setView(alert_view);
        myDialog = dialogBuilder.create();
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons can.
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Hides the keyboard and opens the map dialog with this fragment as its listener. frame_layout
     * is hidden 500 ms later on the main thread; resultFromMap or cancel makes it visible again.
     */
    public void DialogSelectLocation() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_description.getWindowToken(), 0);

        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        FragmentManager fm = Objects.requireNonNull(((AppCompatActivity) activity).getSupportFragmentManager());
        DialogSelectLocation mapDialog = new DialogSelectLocation(this);
        mapDialog.setCancelable(false);
        Bundle mBundle = new Bundle();
        mBundle.putInt("flag", 3);
        mapDialog.setArguments(mBundle);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frame_layout.setVisibility(View.GONE);

            }
        }, 500);

        mapDialog.show(fm, "Confirm");

    }

    /**
     * Shows the chosen address and stores the coordinates and address for the next saveItemsInJson
     * call. typeLocation is ignored here.
     */
    @Override
    public void resultFromMap(Location location, String addressToServer, int typeLocation) {
        frame_layout.setVisibility(View.VISIBLE);
        tv_address.setText(addressToServer);
        lat = location.getLatitude();
        lng = location.getLongitude();
        this.addressToServer = addressToServer;
    }

    @Override
    public void cancel() {
        frame_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Implemented by host activities that want to receive interaction
     * callbacks from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from onButtonPressed with the uri it receives.
         */
        void onFragmentInteraction(Uri uri);
    }
}
