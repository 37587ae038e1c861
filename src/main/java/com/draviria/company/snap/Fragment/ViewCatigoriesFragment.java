/*
 * Shows shop categories fetched from a remote API, with a bottom-sheet basket of items kept in
 * shared preferences. onViewCreated binds the views and then calls setUpFragment, setUpAction and
 * getCategories in that order. setUpFragment builds the category list, the bottom sheet and the
 * basket, setUpAction wires the buttons, and getCategories requests categories using the token
 * read in onCreate. Tapping a category opens ViewRestaurantsFragment, and deleting a basket item
 * rewrites the saved list and count. Confirming turns the basket into a JSON object under "data"
 * and starts MainActivity with it; every step uses the activity set in onAttach as its context.
 */
package com.draviria.company.snap.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.Adapter.CategoriesAdapter;
import com.draviria.company.snap.Adapter.ItemDetailsAdapter;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.Model.Category;
import com.draviria.company.snap.Model.ItemDetails;
import com.draviria.company.snap.Model.RestaurantItemForOrder;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.CustomDialogLoading;
import com.draviria.company.snap.utiles.FamousFunction;
import com.draviria.company.snap.utiles.FragmentUtil;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ViewCatigoriesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ViewCatigoriesFragment extends Fragment implements CategoriesAdapter.ClickListener, ItemDetailsAdapter.ClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.categories_recycle)
    RecyclerView categories_recycle;
    @BindView(R.id.tv_default)
    TextView tv_default;
    @BindView(R.id.items_recycle)
    RecyclerView items_recycle;
    /**
     * Backing list for categoriesAdapter; onClickItem indexes into it, so getCategories always
     * replaces this list and the adapter together.
     */
    ArrayList<Category> categoryArrayList;
    //Logic
    CategoriesAdapter categoriesAdapter;
    ItemDetailsAdapter itemDetailsAdapter;
    /**
     * Basket items; checkBasket builds itemDetailsAdapter over this list, and onDeleteItem saves
     * it and its size after asking the adapter to remove an entry.
     */
    List<ItemDetails> itemDetailsArrayList;
    //Basket
    @BindView(R.id.tv_basket_count)
    TextView tv_basket_count;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * Holds the basket items, the basket count, the just-added flag and the order type between
     * screens.
     */
    private mSharedPreferences sharedPreferences = new mSharedPreferences();


    private String mParam1;
    private String mParam2;
    private Activity activity;
    /**
     * Set only when the host implements the interface; cleared in onDetach, so onButtonPressed
     * does nothing after detaching.
     */
    private OnFragmentInteractionListener mListener;

    //Json Item
    private JSONArray jsonArrayForServer;
    /**
     * Outer order object; saveItemsInJson puts the item array under "data" and passes its string
     * to MainActivity.
     */
    private JSONObject jsonObjectForServer;
    //Dialog
    private AlertDialog myDialog;


    //BottomSheet
    @BindView(R.id.bottom_sheet)
    ConstraintLayout layoutBottomSheet;
    @BindView(R.id.image_arrow)
    ImageView image_arrow;
    BottomSheetBehavior sheetBehavior;
    /**
     * True while the sheet is expanded; the arrow click reads it to pick the opposite state.
     */
    private boolean isCollapsed = false;

    private StringRequest stringRequest;

    private CustomDialogLoading dialogLoading;
    /**
     * Bearer token, read in onCreate only when a user is logged in; otherwise it stays null.
     */
    private String token;

    /**
     * Last parsed categories response.
     */
    private JSONObject jsonObject;

    public ViewCatigoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ViewCatigoriesFragment.
     */
    public static ViewCatigoriesFragment newInstance(String param1, String param2) {
        // Arguments travel in a Bundle so they survive the system recreating the fragment through
        // the empty constructor.
        ViewCatigoriesFragment fragment = new ViewCatigoriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is made with the empty constructor, leaving both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Taken once here, before any view exists, so getHeaders can use it.
        if (Session.getInstanse().isUserLogIn()) {
            token = Session.getInstanse().getCustomer().getAccessToken();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_view_catigories, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the setup calls, because all of them touch bound views.
        ButterKnife.bind(this, view);
        //set up fragment
        setUpFragment();
        //click button action
        setUpAction();
        //get Categories of Restaurants
        getCategories();

    }

    private void setUpFragment() {
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        sheetBehavior.setHideable(false);

        // When the saved added flag is true, the basket opens expanded and the flag is reset to
        // false, so each setting of it expands the sheet only once.
        if (sharedPreferences.getIsAdded(activity)) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            image_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_downward_black_24dp));
            isCollapsed = true;
            sharedPreferences.setIsAdded(activity,false);
        }


        // Starts empty so the list shows before the network reply; getCategories later swaps in a
        // new list and adapter.
        categoryArrayList = new ArrayList<>();
        categoriesAdapter = new CategoriesAdapter(activity, categoryArrayList);
        categories_recycle.setAdapter(categoriesAdapter);
        categoriesAdapter.setClickListener(this);
        categories_recycle.setLayoutManager(new LinearLayoutManager(activity));


        // Created here because getCategories shows it straight away.
        dialogLoading = new CustomDialogLoading(activity);
        //Json For Basket
        jsonArrayForServer = new JSONArray();
        jsonObjectForServer = new JSONObject();

        tv_header_title.setText(R.string.shop_order);
        // Keeps the listener the adapter holds now (this fragment, set just above) so that
        // collapsing the sheet can restore it after expanding cleared it.
        CategoriesAdapter.ClickListener clickListener = categoriesAdapter.getListener();

        //Check basket
        checkBasket();
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // Other states such as dragging or settling are ignored, so the arrow and
                // clickability change only when the sheet comes to rest.
                switch (i) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // Categories are not clickable while the basket covers them
                        image_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_downward_black_24dp));
                        isCollapsed = true;
                        categoriesAdapter.setClickListener(null);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        image_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_upward_black_24dp));
                        isCollapsed = false;
                        categoriesAdapter.setClickListener(clickListener);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

    }


    private void setUpAction() {
        btn_confirm.setOnClickListener(v -> {
            //show dialog
            showWarningDialog(getString(R.string.are_you_sure_save));

        });

        iv_back.setOnClickListener(v -> {
            activity.finish();
        });

        image_arrow.setOnClickListener(v -> {
            if (isCollapsed) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }


    //Check basket is it empty or not
    private void checkBasket() {
        // A non-empty saved basket is shown in the list; an empty one shows tv_default and gives
        // the adapter a fresh empty list.
        if (sharedPreferences.getItems(activity).size() != 0) {
            itemDetailsArrayList = sharedPreferences.getItems(activity);
            items_recycle.setVisibility(View.VISIBLE);
            tv_default.setVisibility(View.GONE);

        } else {
            itemDetailsArrayList = new ArrayList<>();
            tv_default.setVisibility(View.VISIBLE);
            items_recycle.setVisibility(View.GONE);

        }
        // A stored count of -1 hides the badge; any other value, including 0, is shown as text.
        if (sharedPreferences.getCountForBasket(activity) != -1) {
            tv_basket_count.setText(String.valueOf(sharedPreferences.getCountForBasket(activity)));
        } else {
            tv_basket_count.setVisibility(View.GONE);
        }
        // A new adapter is built on each call, with this fragment as the target for delete
        // callbacks.
        itemDetailsAdapter = new ItemDetailsAdapter(activity, itemDetailsArrayList, this);
        itemDetailsAdapter.notifyDataSetChanged();
        items_recycle.setAdapter(itemDetailsAdapter);
        items_recycle.setLayoutManager(new LinearLayoutManager(activity));
    }


    private void getCategories() {
        // Dismissed on every path: success, false state, JSON error and Volley error.
        dialogLoading.show();

        stringRequest = new StringRequest(Request.Method.GET, "https://203.0.113.10/app/public/api/getCategory",
                response -> {
                    try {
                        jsonObject = new JSONObject(response);
                        Log.e("getCategories", jsonObject.toString());
                        // The reply must be an object with a boolean "state"; a missing key throws
                        // JSONException, which is handled below as a parse error.
                        boolean state = jsonObject.getBoolean("state");
                        dialogLoading.dismiss();
                        if (state){
                            Gson gson = new GsonBuilder().create();
                            Type listType = new TypeToken<ArrayList<Category>>() {}.getType();
                            // The old list is cleared and then replaced by Gson's new list from
                            // "data"; a new adapter is built over that list so onClickItem and the
                            // adapter index the same data.
                            categoryArrayList.clear();
                            categoryArrayList = gson.fromJson(jsonObject.getJSONArray("data").toString(), listType);
                            categoriesAdapter = new CategoriesAdapter(activity, categoryArrayList);
                            categoriesAdapter.notifyDataSetChanged();
                            // The sheet callback reaches the adapter through the field, so from
                            // now on it toggles this new adapter's listener.
                            categoriesAdapter.setClickListener(this);
                            categories_recycle.setAdapter(categoriesAdapter);

                        }else {
                            dialogLoading.dismiss();
                            // The server's own "message" is shown when state is false.
                            Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialogLoading.dismiss();
                        Toast.makeText(activity, "ParseError", Toast.LENGTH_SHORT).show();
                    }



                }, error -> {
            dialogLoading.dismiss();
            // Only these five Volley error types raise a toast; any other error just closes the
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
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the bearer token and the language saved in preferences.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                params.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return params;
            }
        };
        // Runs asynchronously on the shared queue; the listeners above run later, when the reply
        // arrives.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);

    }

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

        // Kept as the context for every view, dialog, toast and request in this fragment.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClickItem(int position) {
        //open Restaurants
        Log.e("onClickItem: ", "" + position);
        // Passes the tapped category's id, icon and name to ViewRestaurantsFragment, shown through
        // FragmentUtil in the R.id.screen container.
        FragmentUtil.replaceFragmentWithBackStack(activity, ViewRestaurantsFragment.newInstance(categoryArrayList.get(position).getId(), categoryArrayList.get(position).getIcon(), categoryArrayList.get(position).getName()), R.id.screen, "");
    }


    //Save Items into Array Json to send it to server
    public void showWarningDialog(String message) {
        // Built from a custom layout and kept in myDialog so both button handlers can dismiss it;
        // setCancelable(false) means only those two buttons close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View v = layoutInflater.inflate(R.layout.dialog_warning, null);
        TextView tv_title;
        Button btn_yes, btn_no;
        tv_title = v.findViewById(R.id.tv_title);
        btn_yes = v.findViewById(R.id.btn_yes);
        btn_no = v.findViewById(R.id.btn_no);
        tv_title.setText(message);
        btn_yes.setOnClickListener(v1 -> {
            // Yes builds and sends the order, then closes the dialog; No only closes it.
            saveItemsInJson();
            myDialog.dismiss();
        });
        btn_no.setOnClickListener(v12 -> myDialog.dismiss());

        builder.setView(v);
        myDialog = builder.create();
        myDialog.setCancelable(false);
        myDialog.show();

    }


    private void saveItemsInJson() {
        // Each basket item becomes a RestaurantItemForOrder of its id and description, which Gson
        // serialises and JSONObject re-parses so it can join the org.json array; two items give a
        // two-element array, and an empty basket gives an empty one but still starts MainActivity.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < itemDetailsArrayList.size(); i++) {
                RestaurantItemForOrder restaurantItemForOrder = new RestaurantItemForOrder(itemDetailsArrayList.get(i).getId(), itemDetailsArrayList.get(i).getDescription());
                Gson gson = new Gson();
                String itemsJsonObject = gson.toJson(restaurantItemForOrder);
                jsonArray.put(new JSONObject(itemsJsonObject));
            }
            // put overwrites any earlier "data", so confirming twice sends only the current
            // basket.
            jsonObjectForServer.put("data", jsonArray);
            Log.e("saveItemsInJson: ", jsonObjectForServer.toString());
            // MainActivity gets the source tag, a send flag of 1, order type 2 and the order JSON
            // string.
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("Source", "From_add_Restaurant");
            intent.putExtra("send_order", 1);
            intent.putExtra("order_type", 2);
            // Order type 2 is also saved, not only passed as an extra.
            sharedPreferences.saveOrderType(activity, 2);
            intent.putExtra("JSON_ITEM", jsonObjectForServer.toString());

            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteItem(int position) {
        // The item is removed first, then the list is saved and its new size is written to both
        // the badge and the stored count.
        itemDetailsAdapter.removeItem(position);
        sharedPreferences.saveItems(activity, itemDetailsArrayList);
        tv_basket_count.setText(String.valueOf(itemDetailsArrayList.size()));
        sharedPreferences.setCountForBasket(activity, itemDetailsArrayList.size());


    }

    /**
     * Lets the host activity receive interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from onButtonPressed with the given Uri.
         */
        void onFragmentInteraction(Uri uri);
    }
}
