/*
 * Shows a paged, searchable two-column grid of restaurants for one category id, loaded as JSON
 * over Volley, with a bottom sheet that lists the basket items kept in mSharedPreferences.
 * onCreate reads the arguments and access token; onCreateView binds the views, wires listeners
 * through setUpFragment and setUpAction, then requests page 1. Scrolling to the bottom appends the
 * next page while itShouldLoadMore is true and no page request is pending, while a keyboard search
 * replaces the list with page 1 of the results. Tapping a restaurant opens
 * DirectShopOrderFragment, and confirming the basket turns it into a JSON payload that is handed
 * to MainActivity.
 */
package com.draviria.company.snap.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.Adapter.ItemDetailsAdapter;
import com.draviria.company.snap.Adapter.RestaurantAdapter;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.Model.ItemDetails;
import com.draviria.company.snap.Model.Restaurant;
import com.draviria.company.snap.Model.RestaurantItemForOrder;
import com.draviria.company.snap.R;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives restaurant taps from RestaurantAdapter and basket deletions from ItemDetailsAdapter.
 */
public class ViewRestaurantsFragment extends Fragment implements RestaurantAdapter.ClickListener, ItemDetailsAdapter.ClickListener {
    /**
     * Bundle keys: param1 carries the category id, param2 the icon and param3 the header title.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    @BindView(R.id.tv_default)
    TextView tv_default;
    Dialog filterDialog;
    ImageButton ib_filtering;
    Type type;
    Gson gson;
    GsonBuilder gsonBuilder;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.image_arrow)
    ImageView image_arrow;
    @BindView(R.id.items_recycle)
    RecyclerView items_recycle;
    @BindView(R.id.tv_basket_count)
    TextView tv_basket_count;
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    @BindView(R.id.bottom_sheet)
    ConstraintLayout layoutBottomSheet;
    private mSharedPreferences sharedPreferences = new mSharedPreferences();

    private String mParam1;
    private String mParam2;

    private RecyclerView recyclerView;
    private RestaurantAdapter restaurantAdapter;
    private ItemDetailsAdapter itemDetailsAdapter;
    private GridLayoutManager gridLayoutManager;

    private ArrayList<Restaurant> restaurantArrayList;
    private List<ItemDetails> itemDetailsArrayList;

    private JSONObject jsonObject;
    private JSONArray jsonArrayForServer;
    private JSONObject jsonObjectForServer;
    private HashMap<String, String> headers;
    private  EditText ed_search;

    /**
     * Category id, sent as category_id in every request and passed on to ItemDetails when a
     * restaurant is opened.
     */
    private int id;
    private String icon, token, title;
    private Activity activity;
    private ProgressDialog dialogLoading;
    private StringRequest stringRequest;
    /**
     * Page number of the latest request, starting at 1; scrolling increments it, and a search or a
     * restaurant tap sets it back.
     */
    private int num = 1;
    /**
     * True while a next-page request is in flight; it blocks further scroll loads and makes
     * getAllRestaurants notify the existing adapter instead of replacing it.
     */
    private boolean isPeganation = false;
    /**
     * Taken from next_page_url in each response, so it stays false until the first page arrives
     * and no scroll load can start before that.
     */
    private boolean itShouldLoadMore;

    private AlertDialog myDialog;
    BottomSheetBehavior sheetBehavior;
    /**
     * True while the sheet is expanded, despite the name; the arrow click and the sheet callback
     * both rely on this meaning.
     */
    private boolean isCollapsed = false;
    public ViewRestaurantsFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go into a Bundle so they survive the fragment being recreated by the system.
     */
    public static ViewRestaurantsFragment newInstance(int id, String icon, String title) {
        ViewRestaurantsFragment fragment = new ViewRestaurantsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, id);
        args.putString(ARG_PARAM2, icon);
        args.putString(ARG_PARAM3, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_PARAM1);
            icon = getArguments().getString(ARG_PARAM2);
            title = getArguments().getString(ARG_PARAM3);

        }
        // The token is read once here and is used later by getHeaders in both requests.
        if (Session.getInstanse().isUserLogIn()) {
            token = Session.getInstanse().getCustomer().getAccessToken();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_restaurants, container, false);
        // Binding must happen before setUpFragment, which uses bound fields such as
        // layoutBottomSheet and image_arrow.
        ButterKnife.bind(this, view);
        setUpFragment(view);
        // The first load uses an empty search key and num, which is still 1 at this point.
        getAllRestaurants("https://203.0.113.10/app/public/api/getsubCategory?category_id=", id, num, "");
        return view;
    }

    private void setUpFragment(View view) {
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        sheetBehavior.setHideable(false);
        // A stored "added" flag opens the sheet expanded once; the flag is cleared straight away,
        // so later visits start collapsed.
        if (sharedPreferences.getIsAdded(activity)) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            image_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_downward_black_24dp));
            isCollapsed = true;
            sharedPreferences.setIsAdded(activity, false);
        }
        recyclerView = view.findViewById(R.id.restaurant_recycle);
        ib_filtering = view.findViewById(R.id.ib_filtering);
        ed_search =view.findViewById(R.id.ed_search);
        // activity is assigned in onAttach, which runs before onCreateView, so it is available
        // here for the dialog and adapters.
        dialogLoading = new ProgressDialog(activity);
        restaurantArrayList = new ArrayList<>();
        restaurantAdapter = new RestaurantAdapter(activity, restaurantArrayList);
        gridLayoutManager = new GridLayoutManager(activity, 2);
        restaurantAdapter.setClickListener(this);
        recyclerView.setAdapter(restaurantAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        jsonArrayForServer = new JSONArray();
        jsonObjectForServer = new JSONObject();
        tv_header_title.setText(title);
        // Because the listener was set to this fragment just above, the captured listener is this
        // fragment; the collapse branch uses it to turn clicks back on.
        RestaurantAdapter.ClickListener listener = restaurantAdapter.getListener();
        checkBasket();
        setUpAction();
        // Keeps the arrow icon, isCollapsed and the restaurant click listener in step with the
        // sheet's actual state, including drags by the user.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // Restaurant clicks are disabled while the basket sheet is open
                        image_arrow.setImageDrawable(getResources().
                                getDrawable(R.drawable.ic_arrow_downward_black_24dp));
                        restaurantAdapter.setClickListener(null);

                        isCollapsed = true;
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        image_arrow.setImageDrawable(getResources().
                                getDrawable(R.drawable.ic_arrow_upward_black_24dp));
                        restaurantAdapter.setClickListener(listener);

                        isCollapsed = false;
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Wires the confirm button, back arrow, infinite scroll, sheet toggle and keyboard search.
     */
    void setUpAction() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDialog(getString(R.string.are_you_sure_save));

            }
        });
        iv_back.setOnClickListener(v -> getFragmentManager().popBackStack());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires only on a downward scroll once the list cannot scroll further down, e.g.
                // page 1 has next_page_url set, the user reaches the bottom, isPeganation turns
                // true and page 2 is requested with the current search text.
                if (dy > 0 && !recyclerView.canScrollVertically(130) && itShouldLoadMore && !isPeganation) {
                    isPeganation = true;
                    num++;
                    getAllRestaurants("https://203.0.113.10/app/public/api/getsubCategory?category_id=", id, num, ed_search.getText().toString().trim());

                }
            }
        });
        // isCollapsed is true while the sheet is expanded, so this toggles the sheet
        image_arrow.setOnClickListener(v -> {
            if (isCollapsed) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });
        // The search key sends page 1 with the trimmed text; returning true consumes the action,
        // and any other action is left to the default handling.
        ed_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                dialogLoading.show();
                getSearchedRestaurants("https://203.0.113.10/app/public/api/getsubCategory?category_id=", id, 1, ed_search.getText().toString().trim());
                return true;
            }
            return false;
        });
    }


    /**
     * Loads the basket from preferences: an empty list shows the default text instead of the list,
     * and a stored count of -1 hides the badge.
     */
    private void checkBasket() {
        if (sharedPreferences.getItems(activity).size() != 0) {
            itemDetailsArrayList = sharedPreferences.getItems(activity);
            items_recycle.setVisibility(View.VISIBLE);
            tv_default.setVisibility(View.GONE);
        } else {
            itemDetailsArrayList = new ArrayList<>();
            tv_default.setVisibility(View.VISIBLE);
            items_recycle.setVisibility(View.GONE);
        }
        if (sharedPreferences.getCountForBasket(activity) != -1) {
            tv_basket_count.setText(String.valueOf(sharedPreferences.getCountForBasket(activity)));
        } else {
            tv_basket_count.setVisibility(View.GONE);
        }
        // The basket adapter gets this fragment as its listener so that deletions reach
        // onDeleteItem.
        itemDetailsAdapter = new ItemDetailsAdapter(activity, itemDetailsArrayList, this);
        itemDetailsAdapter.notifyDataSetChanged();
        items_recycle.setAdapter(itemDetailsAdapter);
        items_recycle.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Builds the URL by appending the id, the URI-encoded search key and the page, e.g. id 5, page
     * 2, name "pizza hut" gives ...category_id=5&search_key=pizza%20hut&page=2; results are
     * appended to restaurantArrayList.
     */
    public void getAllRestaurants(String url, int id, int pageNum, CharSequence name) {
        dialogLoading.show();
        stringRequest = new StringRequest(Request.Method.GET, url + id + "&search_key=" + Uri.encode(String.valueOf(name)) + "&page=" + pageNum,
                response -> {
                    try {
                        jsonObject = new JSONObject(response);

                        Log.e("getAllRestaurants", jsonObject.toString());

                        // A missing "state" key throws JSONException and ends in the ParseError
                        // toast.
                        boolean state = jsonObject.getBoolean("state");

                        dialogLoading.dismiss();
                        if (state) {

                            // The paginated response nests the list under data.data.
                            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                restaurantArrayList.add(new Restaurant(
                                        array.getJSONObject(i).getInt("id"),
                                        array.getJSONObject(i).getString("name"),
                                        array.getJSONObject(i).getString("address"),
                                        array.getJSONObject(i).getString("logo")));
                            }
                            // On a fresh load a new adapter is attached; on a page append the
                            // current adapter is only notified, which keeps the scroll position.
                            if (!isPeganation) {
                                restaurantAdapter = new RestaurantAdapter(activity, restaurantArrayList);
                                recyclerView.setAdapter(restaurantAdapter);
                            }
                            restaurantAdapter.notifyDataSetChanged();
                            // Registers this fragment on the adapter that is now current, which
                            // matters when a new adapter was just created.
                            restaurantAdapter.setClickListener(this);
                            isPeganation = false;
                            // org.json returns the text "null" for a JSON null, so the last page
                            // gives false and stops further scroll loads.
                            itShouldLoadMore = !jsonObject.getJSONObject("data").getString("next_page_url").equals
                                    ("null");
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
            // Clearing the flag lets a later scroll start another request; error types not listed
            // below show no toast.
            isPeganation = false;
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
                headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }
        };
        // Volley delivers both callbacks on the main thread, so they can touch the views directly.
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Same endpoint as getAllRestaurants, but the result replaces the list rather than extending
     * it; the caller shows the loading dialog first.
     */
    public void getSearchedRestaurants(String url, int id, int pageNum, CharSequence name) {
        stringRequest = new StringRequest(Request.Method.GET, url + id + "&search_key=" + Uri.encode(String.valueOf(name)) + "&page=" + pageNum,
                response -> {
                    try {
                        jsonObject = new JSONObject(response);

                        Log.e("CreateNewOrder", jsonObject.toString());

                        boolean state = jsonObject.getBoolean("state");

                        dialogLoading.dismiss();
                        if (state) {
                            gsonBuilder = new GsonBuilder();
                            gson = gsonBuilder.create();
                            // Gson maps each element of data.data onto Restaurant by its field
                            // names, unlike the manual four-field parsing in getAllRestaurants.
                            type = new TypeToken<ArrayList<Restaurant>>() {
                            }.getType();
                            restaurantArrayList.clear();

                            // Gson returns a new list, so the field now points elsewhere and a new
                            // adapter has to be built over it below.
                            restaurantArrayList = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("data").toString(), type);

                            restaurantAdapter = new RestaurantAdapter(activity, restaurantArrayList);
                            recyclerView.setAdapter(restaurantAdapter);
                            restaurantAdapter.notifyDataSetChanged();
                            restaurantAdapter.setClickListener(this);
                            isPeganation = false;
                            // num matches the page just shown, so the next scroll load asks for
                            // page 2 using the text still in ed_search.
                            num = pageNum;
                            itShouldLoadMore = !jsonObject.getJSONObject("data").getString("next_page_url").equals("null");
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
     * The dialog cannot be cancelled, so it closes only through its two buttons; yes submits the
     * basket before closing.
     */
    public void showWarningDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_warning, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        Button yes = (Button) view.findViewById(R.id.btn_yes);
        Button no = (Button) view.findViewById(R.id.btn_no);

        textView.setText(msg);
        yes.setOnClickListener(v -> {
            saveItemsInJson();
            myDialog.dismiss();
        });
        no.setOnClickListener(v -> {
            myDialog.dismiss();
        });

        builder.setView(view);

        // myDialog is assigned before show because the button lambdas read it only when they are
        // clicked.
        myDialog = builder.create();
        myDialog.setCancelable(false);
        myDialog.show();
    }

    /**
     * Each basket item becomes a RestaurantItemForOrder of id and description, is serialised by
     * Gson and parsed back into a JSONObject; e.g. two items give {"data":[{…},{…}]}, and an empty
     * basket gives "data":[].
     */
    private void saveItemsInJson() {
        JSONArray itemArray = new JSONArray();
        try {
            for (int i = 0; i < itemDetailsArrayList.size(); i++) {
                String shopItemsJSON = new Gson().toJson
                        (new RestaurantItemForOrder(itemDetailsArrayList.get(i).getId(), itemDetailsArrayList.get(i).getDescription()));
                itemArray.put(new JSONObject(shopItemsJSON));


            }
            // jsonObjectForServer is kept between calls, so put replaces the previous "data" array
            // instead of adding a second one.
            jsonObjectForServer.put("data", itemArray);
            Log.e("saveItemsInJson: ", jsonObjectForServer.toString());
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("Source", "From_add_Restaurant");
            intent.putExtra("send_order", 1);
            intent.putExtra("order_type", 2);
            // Order type 2 is both stored in preferences and sent as an extra, next to send_order
            // 1 and the JSON string.
            sharedPreferences.saveOrderType(activity, 2);
            intent.putExtra("JSON_ITEM", jsonObjectForServer.toString());
            startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the host Activity, which serves as the Context for the dialogs, adapters, preferences
     * and requests.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onClickItem(int position) {
        // Resets paging so that the list shows from page 1 again after the user comes back.
        num = 1;
        ed_search.setText(""); // back from the shop the whole list shows again
        Restaurant restaurantItem = restaurantArrayList.get(position);
        // The basket entry starts from the restaurant's id and name plus this fragment's category
        // id and icon, with an empty description.
        ItemDetails itemDetails = new ItemDetails(restaurantItem.getId(), "", restaurantItem.getName(), id, icon);
        // Adding the replacement to the back stack lets iv_back or the system back return to this
        // list.
        FragmentUtil.replaceFragmentWithBackStack(activity, DirectShopOrderFragment.newInstance
                (itemDetails, restaurantItem.getId()), R.id.screen, "");
    }

    /**
     * Shows the filter dialog at the top-end corner, offset by x and by y plus 150; only its done
     * button closes it.
     */
    private void showDialogFiltering(int x, int y) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_for_resturant_filtering, null);
        Button btn_done = view.findViewById(R.id.btn_done);
        btn_done.setOnClickListener(v -> {
            filterDialog.dismiss();

        });

        builder.setView(view);

        filterDialog = builder.create();
        Objects.requireNonNull(filterDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterDialog.setCancelable(false);

        WindowManager.LayoutParams attributes = filterDialog.getWindow().getAttributes();
        attributes.gravity = Gravity.TOP | Gravity.END;
        attributes.x = x;
        attributes.y = y + 150;
        filterDialog.show();
    }


    /**
     * ProgressDialog builds its own layout when it is first shown, so the custom layout is applied
     * after show() to replace it.
     */
    void showProgressDialogLoading() {
        dialogLoading.setCancelable(false);
        Objects.requireNonNull(dialogLoading.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLoading.setIndeterminate(true);

        dialogLoading.show();
        dialogLoading.setContentView(R.layout.my_progress_loading);

    }

    /**
     * Saves itemDetailsArrayList, the list handed to the basket adapter in checkBasket, and writes
     * its size to both the badge and preferences so checkBasket shows the same count next time.
     */
    @Override
    public void onDeleteItem(int position) {
        itemDetailsAdapter.removeItem(position);
        sharedPreferences.saveItems(activity, itemDetailsArrayList);
        tv_basket_count.setText(String.valueOf(itemDetailsArrayList.size()));
        sharedPreferences.setCountForBasket(activity, itemDetailsArrayList.size());
    }
}
