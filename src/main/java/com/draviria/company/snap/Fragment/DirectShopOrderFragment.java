/*
 * Lets the user describe one item and add it to a basket kept in shared preferences. After the
 * view is created, the views are bound, listeners are attached and a tags request is sent for the
 * sub-category. A successful tags response fills the autocomplete suggestions, shows or hides the
 * image button, and then starts the images request that feeds the pager and the slideshow dialog.
 * The done button opens a confirmation dialog whose yes button appends the described item to the
 * stored list, updates the basket count and pops the back stack. The activity captured in onAttach
 * is used by every dialog, request and preference call.
 */
package com.draviria.company.snap.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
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

import com.draviria.company.snap.Adapter.MyPager;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.Model.CustomViewPager;
import com.draviria.company.snap.Model.ItemDetails;
import com.draviria.company.snap.Model.SpaceTokenizer;
import com.draviria.company.snap.R;
import com.draviria.company.snap.Widget.SlideshowDialogFragment;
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

public class DirectShopOrderFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate: param1 holds the ItemDetails
     * and param2 the sub-category id.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private JSONArray jsonArrayForServer;
    private JSONObject jsonObjectForServer;
    private String token;
    /**
     * Kept in a field because the yes/no listeners are created before create() runs, and they
     * dismiss the dialog through this reference.
     */
    private AlertDialog myDialog;
    ArrayList<String> tagsList;
    private MyPager myPager;
    CustomViewPager customViewPager;
    ArrayAdapter<String> stringArrayAdapter;
    MyPager adapter;
    private Unbinder unbinder;
    @BindView(R.id.btn_done)
    FloatingActionButton btn_done;
    @BindView(R.id.ed_description)
    MultiAutoCompleteTextView ed_description;
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.img_menu)
    Button img_menu;
    /**
     * Basket contents loaded in setUpFragment; saveItemsInJson appends to this list and writes the
     * whole list back.
     */
    private List<ItemDetails> itemDetailsArrayList;
    private ItemDetails itemDetails;
    private OnFragmentInteractionListener mListener;
    private CustomDialogLoading dialogLoading;
    private HashMap<String, String> headers;
    private mSharedPreferences sharedPreferences = new mSharedPreferences();
    private StringRequest stringRequest;
    private JSONObject jsonObject;
    /**
     * Sent as the sub_category_id query parameter of both the tags request and the images request.
     */
    private int subCatId;
    private double lat;
    private double lng;
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can already use it to reach the
     * input method service.
     */
    private Activity activity;
    private Gson gson;
    /**
     * Image URLs for the slideshow. getImage replaces the reference, so DialogSelectImage passes
     * whichever list is current when the button is tapped.
     */
    ArrayList<String> imagesList;

    public DirectShopOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DirectShopOrderFragment.
     */
    public static DirectShopOrderFragment newInstance(ItemDetails param1, int param2) {
        // Values go through the arguments Bundle so that a fragment recreated by the system gets
        // the same item and sub-category. putSerializable only compiles because ItemDetails is
        // Serializable.
        DirectShopOrderFragment fragment = new DirectShopOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, itemDetails stays null and subCatId stays 0.
        if (getArguments() != null) {
            itemDetails = (ItemDetails) getArguments().getSerializable(ARG_PARAM1);
            subCatId = getArguments().getInt(ARG_PARAM2);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can start typing the description at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // When no user is logged in, token stays null, and the string concatenation in getHeaders
        // turns it into the text "null".
        if (Session.getInstanse().isUserLogIn())
            token = Session.getInstanse().getCustomer().getAccessToken();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_direct_shop_order, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because setUpFragment and setUpAction use the bound views.
        // getTags runs last because its callbacks use dialogLoading and tagsList, which
        // setUpFragment creates.
        unbinder = ButterKnife.bind(this, view);
        setUpFragment();
        setUpAction();
        getTags();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only set when the host implements the interface; otherwise
        // onButtonPressed does nothing.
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
        // Only the listener is cleared; the activity reference stays as it is.
        mListener = null;
    }

    private void setUpFragment() {
        ed_description.requestFocus();
        jsonArrayForServer = new JSONArray();
        jsonObjectForServer = new JSONObject();
        tv_header_title.setText(getString(R.string.order_details));
        imagesList = new ArrayList<>();
        tagsList = new ArrayList<>();
        adapter = new MyPager(activity, imagesList);
        dialogLoading = new CustomDialogLoading(activity);
        // The tokenizer tells the MultiAutoCompleteTextView where each word to be completed starts
        // and ends, so that suggestions apply per word and not to the whole text.
        SpaceTokenizer tokenizer = new SpaceTokenizer();
        ed_description.setTokenizer(tokenizer);

        customViewPager = new CustomViewPager(activity);

        // If the stored list is empty, a fresh list is used instead. Either way, saveItemsInJson
        // later appends to it.
        if (sharedPreferences.getItems(activity).size() != 0)
            itemDetailsArrayList = sharedPreferences.getItems(activity);
        else
            itemDetailsArrayList = new ArrayList<>();

    }
    private void setUpAction() {
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty description puts an error on the field and opens no dialog; any other
                // text leads to the confirmation dialog.
                if (ed_description.getText().toString().isEmpty() || ed_description.getText().toString().equals("")) {
                    ed_description.setError(getString(R.string.field_required));
                } else {
                    showWarningDialog(getString(R.string.are_you_sure_save));
                }
            }
        });
        // Hides the keyboard before popping the back stack so it does not stay open over the
        // previous screen.
        iv_back.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ed_description.getWindowToken(), 0);
            getFragmentManager().popBackStack();
        });
        // All three callbacks apply the same rule: the done button is hidden while the text is
        // empty. beforeTextChanged sees the old text, so the later callbacks decide the final
        // state. For example, when the last character is deleted, beforeTextChanged sees length 1
        // and shows the button, then onTextChanged sees length 0 and hides it.
        ed_description.addTextChangedListener(new TextWatcher() {
            // Lint flags setVisibility on FloatingActionButton as a restricted API, and this
            // annotation silences that warning.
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
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    btn_done.setVisibility(View.GONE);
                } else {
                    btn_done.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens the slideshow of imagesList. Whether this button is visible at all is set from
        // is_image in the getTags response.
        img_menu.setOnClickListener(v -> DialogSelectImage());

    }

    /**
     * Builds a non-cancelable dialog, so only the yes or no button closes it. Yes saves the item
     * and pops this fragment before dismissing the dialog.
     */
    public void showWarningDialog(String title) {
        AlertDialog.Builder myAlertdialog = new AlertDialog.Builder(activity);
        // The layout is inflated with a null root because the dialog supplies its own parent once
        // setView is called.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_warning, null, false);
        TextView tv_title = view.findViewById(R.id.tv_title);
        Button btn_yes = view.findViewById(R.id.btn_yes);
        Button btn_no = view.findViewById(R.id.btn_no);

        tv_title.setText(title);
        btn_yes.setOnClickListener(view12 -> {
            saveItemsInJson();
            myDialog.dismiss();
        });
        btn_no.setOnClickListener(view1 -> myDialog.dismiss());

        myAlertdialog.setView(view);
        myDialog = myAlertdialog.create();
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Hides the keyboard and shows a full-screen dialog. Closing it puts focus back on the
     * description and forces the keyboard open again.
     */
    public void showMenuDialog() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_description.getWindowToken(), 0);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_menu);

        ImageButton mClose = dialog.findViewById(R.id.img_clear);

        mClose.setOnClickListener(v -> {
            dialog.dismiss();
            ed_description.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        });
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Sent only from the success branch of getTags. The response must hold a boolean "state". When
     * it is true, the "data" array of strings becomes the new imagesList and a new MyPager for it
     * is set on customViewPager; when it is false, the server's "message" is shown. JSON errors
     * and Volley errors both dismiss the loading dialog and show a toast; a Volley error of any
     * type outside the five checked shows nothing.
     */
    public void getImage() {
        String url = "https://203.0.113.10/ymama/public/api/getImage?sub_category_id=" + subCatId;
        stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                jsonObject = new JSONObject(response);
                Log.e("getImage", jsonObject.toString());
                boolean state = jsonObject.getBoolean("state");
                dialogLoading.dismiss();
                if (state) {
                    Gson gson = new GsonBuilder().create();
                    Type listType = new TypeToken<ArrayList<String>>(){}.getType();
                    // clear() empties the old list before Gson's new list replaces the reference,
                    // so anything still holding the old list, such as the adapter built in
                    // setUpFragment, now sees it empty.
                    imagesList.clear();
                    imagesList = gson.fromJson(jsonObject.getJSONArray("data").toString(), listType);
                    adapter = new MyPager(activity, imagesList);
                    myPager = new MyPager(activity, imagesList);
                    customViewPager.setAdapter(myPager);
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
                Toast.makeText(activity, "Cannot connect to Internet...Please check your connection!",
                        Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(activity, "The server could not be found. Please try again after some time!!",
                        Toast.LENGTH_SHORT).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(activity, "AuthFailureError", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(activity, "ParseError", Toast.LENGTH_SHORT).show();
            } else if (error instanceof TimeoutError) {
                Toast.makeText(activity, "TimeoutError", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Volley calls this while building the request. It sends the bearer token and the
            // language stored in preferences.
            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }

        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the tag suggestions for the sub-category. An is_image of 0 hides the image button,
     * and any other value shows it. The images request is chained from here, so it is only sent
     * after the tags succeed.
     */
    public void getTags() {
        String url = "https://203.0.113.10/ymama/public/api/getTages?sub_category_id=" + subCatId;
        stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                jsonObject = new JSONObject(response);
                Log.e("getTags", jsonObject.toString());
                boolean state = jsonObject.getBoolean("state");
                dialogLoading.dismiss();
                if (state) {
                    if (jsonObject.getInt("is_image") == 0)
                        img_menu.setVisibility(View.GONE);
                    else
                        img_menu.setVisibility(View.VISIBLE);

                    Gson gson = new GsonBuilder().create();
                    Type listType = new TypeToken<ArrayList<String>>(){}.getType();
                    tagsList.clear();
                    // Gson maps the data array, for example ["red","blue"], to an ArrayList of two
                    // strings. That new list replaces tagsList, which was cleared just before.
                    tagsList = gson.fromJson(jsonObject.getJSONArray("data").toString(), listType);
                    stringArrayAdapter = new ArrayAdapter<String>(activity, R.layout.drop_down_text, tagsList);
                    // A threshold of 1 makes suggestions appear as soon as the user types one
                    // character of a token.
                    ed_description.setThreshold(1);
                    ed_description.setAdapter(stringArrayAdapter);
                    ed_description.setDropDownBackgroundResource(R.color.white);
                    getImage();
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
                Toast.makeText(activity, "Cannot connect to Internet...Please check your connection!",
                        Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(activity, "The server could not be found. Please try again after some time!!",
                        Toast.LENGTH_SHORT).show();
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
                headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }

        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Copies the typed text into the item passed to newInstance and appends it, so saving the same
     * item again stores a second entry. The whole list is then written back, and the basket count
     * is set to its size: two stored items plus this one gives 3. The added flag is set, the
     * keyboard is hidden, and this fragment leaves the back stack.
     */
    private void saveItemsInJson() {

        itemDetails.setDescription(ed_description.getText().toString());
        itemDetailsArrayList.add(itemDetails);

        sharedPreferences.saveItems(activity, itemDetailsArrayList);
        sharedPreferences.setCountForBasket(activity, itemDetailsArrayList.size());
        sharedPreferences.setIsAdded(activity, true);

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_description.getWindowToken(), 0);
        getFragmentManager().popBackStack();


    }

    /**
     * Casts the activity to AppCompatActivity, so the host must be one, or a ClassCastException
     * follows. The slideshow cannot be dismissed by back or an outside touch, and it is shown
     * under the tag "Confirm".
     */
    public void DialogSelectImage() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_description.getWindowToken(), 0);

        FragmentManager fm = Objects.requireNonNull(((AppCompatActivity) activity).getSupportFragmentManager());
        SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance(imagesList);
        newFragment.setCancelable(false);
        newFragment.show(fm, "Confirm");
    }

    /**
     * A host activity that implements this interface receives the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
