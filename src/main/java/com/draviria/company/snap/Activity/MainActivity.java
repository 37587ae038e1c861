/*
 * Runs the customer's main screen: a four-tab bottom bar that swaps fragments into R.id.screen,
 * and a bottom sheet that follows one active order. An order is picked up in one of two ways.
 * Either an EventBus MessageEvent carries its id and starts a Realtime Database listener on
 * orders/<id>, or the interrupted-order request made on a plain launch returns it. Once a worker
 * accepts, getEmployeeData loads the worker card over Volley, fetch or fetchRestaurantData binds
 * the order's items, and listenOrderState waits for end, cancel or bill. The bill dialog gets its
 * figures from getBillData, and rateOrder closes the order, after which endOrder relaunches this
 * activity.
 */
package com.draviria.company.snap.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.Fragment.ContactWithUsFragment;
import com.draviria.company.snap.Fragment.MapForOrderFragment;
import com.draviria.company.snap.Fragment.MyOrdersFragment;
import com.draviria.company.snap.Fragment.SettingUserFragment;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.Model.Model;
import com.draviria.company.snap.Model.RestaurantRequestModel;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.CustomDialogLoading;
import com.draviria.company.snap.utiles.FamousFunction;
import com.draviria.company.snap.utiles.MessageEvent;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * The four tab fragments are created once with the activity and reused on every tab switch.
     * Arguments set on fragment1 in onCreate therefore stay with that instance when the home tab
     * is shown again.
     */
    final Fragment fragment1 = new MapForOrderFragment();
    final Fragment fragment2 = new MyOrdersFragment();
    final Fragment fragment3 = new ContactWithUsFragment();
    final Fragment fragment4 = new SettingUserFragment();

    @BindView(R.id.meowBottomNavigation)
    MeowBottomNavigation meowBottomNavigation;

    @BindView(R.id.bottom_sheet)
    RelativeLayout layoutBottomSheet;

    /**
     * Constants for fragmentMode, naming which tab is showing; onBackPressed applies
     * double-back-to-exit only when the value is MODE_HOME.
     */
    public  @interface FragmentMode{
        int MODE_HOME = 1001 ;
        int MODE_MY_ORDER = 1002;
        int MODE_CONTACT_US = 1003;
        int MODE_SETTING = 1004;
    }
    private static final String TAG = "MainActivity";

    /**
     * getSupportFragmentManager is called during field initialisation, before onCreate, and every
     * transaction in the class goes through this one manager.
     */
    final FragmentManager fm = getSupportFragmentManager();
    Fragment active = fragment1;
    private Intent intent,intent1;
    private Context context = this;
    /**
     * The orders/<id> reference watched by listenOrderState; it is kept so that onDestroy can
     * detach the listener from it.
     */
    private Query listenOrderState;
    boolean isFirst = false;
    /**
     * Holds whichever listener was created last, by fetchOrderState or by listenOrderState;
     * creating the second replaces the first in this field.
     */
    private ValueEventListener valueEventListener;
    private mSharedPreferences sharedPreferences;
    private DatabaseReference mDatabase;
    private CustomDialogLoading dialogLoading;
    private Bundle bundle;
    private Button btn_done;
    private TextView tv_waiting_time, tv_trip_distance, trip_price, tv_total,tv_previous_balance;
    private TextView tv_discount, tv_order_num, tv_trip_time, tv_date_time, tv_pay_customer_wallet;
    private MaterialRatingBar order_rate;
    /**
     * The bill dialog built by showOrderBill; rateOrder dismisses it after a successful rating.
     */
    private AlertDialog billDialog;
    HashMap<String, String> params;
    HashMap<String, String> headers;
    /**
     * The orders/<id> reference watched by fetchOrderState until the order is accepted or
     * cancelled.
     */
    Query query;
    /**
     * Records the tab currently shown; it is set in setUpActivity and by the tab listener, and
     * read only by onBackPressed.
     */
    @FragmentMode
    private int fragmentMode;

    /**
     * A fragment in R.id.screen may implement this to take the back press; returning true stops
     * the activity's own handling.
     */
    public interface IOnBackPressed {
        boolean onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The customer and access token are read before any request is made. If no user is logged
        // in, token stays null and each Authorization header is built as the string "Bearer null".
        if (Session.getInstanse().isUserLogIn()) {
            customer = Session.getInstanse().getCustomer();
            token = customer.getAccessToken();
        }
        setContentView(R.layout.activity_main);
        // The bind must follow setContentView so the bound views exist, and setUpActivity below
        // relies on them.
        ButterKnife.bind(this);

        // setUpActivity always commits fragment1 without arguments first. A matching Source extra
        // then replaces it with the same fragment carrying the order arguments.
        setUpActivity();
        if(getIntent() != null){

                   // Source From_add_item passes the full order extras, including address and
                   // coordinates. Missing ints and doubles default to -1 and isFromFav to false.
                   // The bottom bar is hidden so the user cannot switch tabs while placing the
                   // order.
                   if (getIntent().getStringExtra("Source") != null && getIntent().getStringExtra("Source").equals("From_add_item")) {
                       bundle = new Bundle();
                       bundle.putInt("send_order", getIntent().getIntExtra("send_order",-1));
                       bundle.putInt("order_type", getIntent().getIntExtra("order_type",-1));
                       bundle.putString("JSON_ITEM", getIntent().getStringExtra("JSON_ITEM"));
                       bundle.putString("address", getIntent().getStringExtra("address"));
                       bundle.putDouble("lat", getIntent().getDoubleExtra("lat", -1));
                       bundle.putDouble("lng", getIntent().getDoubleExtra("lng", -1));
                       bundle.putBoolean("isFromFav", getIntent().getBooleanExtra("isFromFav", false));
                       meowBottomNavigation.setVisibility(View.GONE);
                       fragment1.setArguments(bundle);
                       fm.beginTransaction().replace(R.id.screen, fragment1, "1").commit();

                   }
                   else if (getIntent().getStringExtra("Source") != null && getIntent().getStringExtra("Source").equals("From_add_Restaurant")) {
                       // From_add_Restaurant sends only send_order, order_type and the items JSON,
                       // without address, coordinates or isFromFav.
                       bundle = new Bundle();
                       bundle.putInt("send_order", getIntent().getIntExtra("send_order",-1));
                       bundle.putInt("order_type", getIntent().getIntExtra("order_type",-1));
                       bundle.putString("JSON_ITEM", getIntent().getStringExtra("JSON_ITEM"));
                       meowBottomNavigation.setVisibility(View.GONE);
                       fragment1.setArguments(bundle);
                       fm.beginTransaction().replace(R.id.screen, fragment1, "1").commit();

                   }
                   else if (getIntent().getStringExtra("Source") != null && getIntent().getStringExtra("Source").equals("From_Quick_Shop")) {
                       // From_Quick_Shop builds the same three-key bundle as the restaurant branch
                       // above.
                       bundle = new Bundle();
                       bundle.putInt("send_order", getIntent().getIntExtra("send_order",-1));
                       bundle.putInt("order_type", getIntent().getIntExtra("order_type",-1));
                       bundle.putString("JSON_ITEM", getIntent().getStringExtra("JSON_ITEM"));
                       meowBottomNavigation.setVisibility(View.GONE);
                       fragment1.setArguments(bundle);
                       fm.beginTransaction().replace(R.id.screen, fragment1, "1").commit();

                   }

        }
        // The interrupted-order lookup runs only on a plain launch. It is skipped when a Source
        // extra is present, and skipped on the relaunch that endOrder starts with END_ORDER.
        if(getIntent().getStringExtra("Source") == null && getIntent().getStringExtra("END_ORDER") == null){
            getInterruptedOrder();
        }

    }

    private void setUpActivity() {

        // The ids 1 to 4 are the cases of the tab switch below: home, my orders, contact us and
        // settings.
        meowBottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.ic_home));
        meowBottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.ic_my_orders));
        meowBottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.ic_contact_us));
        meowBottomNavigation.add(new MeowBottomNavigation.Model(4, R.drawable.ic_settings));

        meowBottomNavigation.show(1, true);
        // fragmentMode is set here directly because the initial home fragment is committed at the
        // end of this method, not through the tab listener.
        fragmentMode = FragmentMode.MODE_HOME;

        // Each tab id replaces the screen container with its fragment and records the mode for
        // onBackPressed. commitAllowingStateLoss lets the switch proceed even after the activity
        // state has been saved, though such a transaction is not kept in that saved state.
        meowBottomNavigation.setOnShowListener(new Function1<MeowBottomNavigation.Model, Unit>() {
            @Override
            public Unit invoke(MeowBottomNavigation.Model item) {

                switch (item.getId()) {
                    case 1:
                        fragmentMode = FragmentMode.MODE_HOME;
                        fm.beginTransaction().replace(R.id.screen,fragment1).commitAllowingStateLoss();
                        break;
                    case 2:
                        fragmentMode = FragmentMode.MODE_MY_ORDER;
                      fm.beginTransaction().replace(R.id.screen,fragment2).commitAllowingStateLoss();
                        break;
                    case 3:
                        fragmentMode = FragmentMode.MODE_CONTACT_US;
                        fm.beginTransaction().replace(R.id.screen,fragment3).commitAllowingStateLoss();
                        break;
                    case 4:
                        fragmentMode = FragmentMode.MODE_SETTING;
                        fm.beginTransaction().replace(R.id.screen,fragment4).commitAllowingStateLoss();
                        break;
                }

                return Unit.INSTANCE;

            }

        });
        isFirst = true;
        // The sheet cannot be swiped away. Instead, getEmployeeData, endOrder and showOrderBill
        // toggle its visibility directly.
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        sheetBehavior.setHideable(false);
        // The preferences helper is created here, so onDestroy, listenOrderState and
        // getEmployeeData all depend on setUpActivity having run.
        sharedPreferences = new mSharedPreferences();
        Log.e(TAG, "setUpActivity: "+sharedPreferences.getLanguage(context) );
        // The loading dialog must exist before getInterruptedOrder is queued, because that
        // request's callbacks dismiss it.
        dialogLoading = new CustomDialogLoading(this);
        fm.beginTransaction().replace(R.id.screen, fragment1).commitAllowingStateLoss();


        // Both callbacks are empty; the sheet's slide and state changes trigger nothing.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * EventBus registration lasts only while the activity is started, so a non-sticky MessageEvent
     * posted while it is stopped does not reach onMessageEvent. An item adapter that already
     * exists resumes listening here, pairing with stopListening in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (adapter != null)
            adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null)
            adapter.stopListening();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks the session as interrupted in preferences and detaches the order listeners. Both
     * removals pass the single valueEventListener field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sharedPreferences.setIsInterrupt(context, true);
        if (listenOrderState != null)
            listenOrderState.removeEventListener(valueEventListener);
        if (query != null)
            query.removeEventListener(valueEventListener);
    }

    /**
     * Delivered on the main thread. event.message carries an order id, which is shown in a toast
     * and then watched until a worker takes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show();
        fetchOrderState(event.message);

    }

    /**
     * Watches orders/<order_id> until its status is settled. Status 1 means accepted: the order is
     * flagged as running, this listener detaches, and getEmployeeData runs with flag 1. Status 4
     * or 9 deletes the order node and ends the order. Any other status, including a missing one,
     * is ignored and the listener stays attached.
     */
    private void fetchOrderState(String order_id) {
        mDatabase = FirebaseDatabase.getInstance().getReference("orders");

        query = mDatabase.child(order_id);
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // getValue(Long.class) returns null when status is absent, and String.valueOf
                // turns that into "null", which matches no branch. A stored 1 becomes "1" and
                // takes this branch.
                if (String.valueOf(dataSnapshot.child("status").getValue(Long.class)).equals("1")) {
                    FamousFunction.sharedPrefrences.setOrderIsRun(context, true);
                    // Detaching first means later status changes of this order are handled only by
                    // the listenOrderState listener that getEmployeeData sets up.
                    query.removeEventListener(this);
                    Log.e(TAG, "onDataChange");
                    // The employee id goes through the same String.valueOf, so an absent
                    // employee_id would be sent as the text "null".
                    getEmployeeData(String.valueOf(dataSnapshot.child("employee").child("employee_id").getValue(Long.class)), order_id, 1);
                } else if (String.valueOf(dataSnapshot.child("status").getValue(Long.class)).equals("4")
                        || String.valueOf(dataSnapshot.child("status").getValue(Long.class)).equals("9")

                ) {

                    query.removeEventListener(this);
                    // removeValue deletes the whole order node, items included, before the
                    // activity is relaunched.
                    mDatabase.child(order_id).removeValue();
                    Toasty.success(context, "Order Canceled", Toasty.LENGTH_SHORT).show();
                    endOrder();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                Log.e(TAG, "onCancelled", databaseError.toException());

            }
        };
        query.addValueEventListener(valueEventListener);


    }

    /**
     * Binds orders/<order_id>/items to items_recycle through a FirebaseRecyclerAdapter of Model
     * rows. Each row shows its description with a waiting icon while is_done is 0 and a check icon
     * for any other value. After binding, it starts the status listener and broadcasts a local
     * TRACKING intent with the order id.
     */
    private void fetch(String order_id) {
        Log.e("fetchfetchfetchf", "" + order_id);
        mDatabase = FirebaseDatabase.getInstance().getReference("orders");
        DatabaseReference items_query = mDatabase.child(order_id).child("items");
        FirebaseRecyclerOptions<Model> options = new FirebaseRecyclerOptions.Builder<Model>()
                .setQuery(items_query, Model.class)
                .build();
        adapter = new FirebaseRecyclerAdapter<Model, ViewHolder>(options) {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.requested_items, parent, false);

                return new ViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Model model) {
                holder.setTxtTitle(model.getDescription());
                Log.e(TAG, "onCreateViewHolder: " + model.getDescription() + model.getIs_done());
                if (model.getIs_done() == 0) {
                    holder.tv_request.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_waiting, 0, 0, 0);

                } else {
                    holder.tv_request.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);

                }

            }
        };
        // Listening starts here because onStart only resumes an adapter that already exists; from
        // now on onStart and onStop manage it through the adapter field.
        adapter.startListening();
        items_recycle.setAdapter(adapter);
        items_recycle.setLayoutManager(new LinearLayoutManager(this));
        listenOrderState(order_id);
        // The intent field is shared and is overwritten later by endOrder's END broadcast.
        intent = new Intent("TRACKING");
        intent.putExtra("order_id", order_id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


    }
    /**
     * Same flow as fetch, but it reads orders/<order_id>/shopItems as RestaurantRequestModel rows.
     * Each row shows the restaurant, item name and category, and the done icon sits on the item
     * name.
     */
    private void fetchRestaurantData(String order_id) {
        Log.e("fetchRestaurantData", "" + order_id);
        mDatabase = FirebaseDatabase.getInstance().getReference("orders");
        DatabaseReference items_query = mDatabase.child(order_id).child("shopItems");
        FirebaseRecyclerOptions<RestaurantRequestModel> options = new FirebaseRecyclerOptions.Builder<RestaurantRequestModel>()
                .setQuery(items_query, RestaurantRequestModel.class)
                .build();
        adapter = new FirebaseRecyclerAdapter<RestaurantRequestModel, ViewHolderRest>(options) {
            @NonNull
            @Override
            public ViewHolderRest onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.restaurant_request_item, parent, false);

                return new ViewHolderRest(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull ViewHolderRest holder, int position, @NonNull RestaurantRequestModel model) {
                holder.tv_cat_name.setText(model.getResturant());
                holder.tv_item_name.setText(model.getName());
                holder.tv_type.setText(model.getCategory());
                if (model.getIs_done() == 0) {
                    holder.tv_item_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_waiting, 0, 0, 0);

                } else {
                    holder.tv_item_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);

                }




            }
        };
        // Replacing the adapter field here means onStart and onStop control this shop-item adapter
        // instead of any earlier one.
        adapter.startListening();
        items_recycle.setAdapter(adapter);
        items_recycle.setLayoutManager(new LinearLayoutManager(this));
        listenOrderState(order_id);
        intent = new Intent("TRACKING");
        intent.putExtra("order_id", order_id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);


    }

    /**
     * Watches orders/<order_id> for the rest of the order. Status 2 only records the order as
     * ended in preferences and keeps listening. Status 3 ends the order without deleting its node,
     * 4 or 9 deletes the node first, and 5 opens the bill dialog. Each final branch detaches
     * before acting, so no later change of the node reruns it.
     */
    private void listenOrderState(final String order_id) {
        // This local reference shadows the mDatabase field and is the one the 4 or 9 branch uses
        // to delete the order.
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("orders");
        listenOrderState = mDatabase.child(order_id);
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // As in fetchOrderState, a missing status reads as "null" and falls through every
                // branch.
                if (String.valueOf(dataSnapshot.child("status").getValue(Long.class)).equals("2")) {
                    Toasty.success(context, "Order End", Toasty.LENGTH_SHORT).show();
                    sharedPreferences.setIsOrderEnd(context, true);

                } else if (String.valueOf(dataSnapshot.child("status").getValue(Long.class)).equals("3")) {
                    listenOrderState.removeEventListener(this);
                    Toasty.success(context, "Order Canceled", Toasty.LENGTH_SHORT).show();
                    endOrder();

                } else if (String.valueOf(dataSnapshot.child("status").getValue(Long.class)).equals("4") || String.valueOf(dataSnapshot.child("status").getValue(Long.class)).equals("9")) {
                    listenOrderState.removeEventListener(this);
                    mDatabase.child(order_id).removeValue();
                    Toasty.success(context, "Order Canceled", Toasty.LENGTH_SHORT).show();
                    endOrder();

                } else if (String.valueOf(dataSnapshot.child("status").getValue(Long.class)).equals("5")) {
                    listenOrderState.removeEventListener(this);
                    Log.e(TAG, "onDataChange");
                    showOrderBill(order_id);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                Log.e(TAG, "onCancelled", databaseError.toException());

            }
        };

        listenOrderState.addValueEventListener(valueEventListener);

    }

    /**
     * Set in onCreate only when a user is logged in; otherwise it stays null.
     */
    Customer customer;

    /**
     * Sent as the bearer token in the Authorization header of every request below.
     */
    private String token;

    /**
     * Shared by all four requests; each method overwrites it just before queueing, so it holds
     * only the most recent request.
     */
    private StringRequest stringRequest;

    /**
     * Shared by every response handler and overwritten by each parse.
     */
    private JSONObject jsonObject;
    /**
     * Declared raw so it can hold either the Model adapter from fetch or the
     * RestaurantRequestModel adapter from fetchRestaurantData.
     */
    private FirebaseRecyclerAdapter adapter;

    @BindView(R.id.btn_call)
    Button btn_call;

    @BindView(R.id.items_recycle)
    RecyclerView items_recycle;

    @BindView(R.id.worker_image)
    ImageView worker_image;
    @BindView(R.id.worker_rating)
    MaterialRatingBar worker_rating;

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_mobile)
    TextView tv_mobile;

    @BindView(R.id.tv_vehicle_num)
    TextView tv_vehicle_num;

    @BindView(R.id.tv_vehicle_type)
    TextView tv_vehicle_type;

    @BindView(R.id.tv_vehicle_color)
    TextView tv_vehicle_color;
    /**
     * Built in setUpActivity from layoutBottomSheet.
     */
    BottomSheetBehavior sheetBehavior;

    /**
     * Shows the bottom sheet and broadcasts a local STOP intent with flag: 1 from the live
     * acceptance listener, 2 from getInterruptedOrder. It then POSTs employee_id with bearer token
     * and language headers. When state is true it fills the worker card, wires the call button and
     * loads the order items. A false state or a JSON error leaves the sheet showing whatever it
     * held before.
     */
    public void getEmployeeData(final String employee_id, final String order_id, final int flag) {

        Log.e("getEmployeeData", employee_id);
        layoutBottomSheet.setVisibility(View.VISIBLE);
        Intent intent = new Intent("STOP");
        intent.putExtra("flag", flag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.19/app/public/api/getEmployeeData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    jsonObject = new JSONObject(response);
                    Log.e("getEmployeeData", jsonObject.toString());
                    // getBoolean throws JSONException when state is missing or not a boolean,
                    // which goes straight to the catch below.
                    boolean state = jsonObject.getBoolean("state");
                  if (state) {
                        TastyToast.makeText(context, "تم قبول الطلب من المندوب الرجاء الانتظار", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                        tv_name.setText(jsonObject.getJSONObject("data").getString("full_name"));
                        // The number shown and dialled is country_code and mobile joined with
                        // nothing between, so "+1" and "5550100" give "+15550100".
                        tv_mobile.setText(jsonObject.getJSONObject("data").getString("country_code") + jsonObject.getJSONObject("data").getString("mobile"));
                        // optDouble returns 0 when rating is missing or not numeric, so the bar
                        // shows zero stars instead of throwing.
                        worker_rating.setRating((float) jsonObject.getJSONObject("data").optDouble("rating", 0));
                        // This only sets the call button's click handler; nothing is dialled until
                        // the button is pressed.
                        makeCall(jsonObject.getJSONObject("data").getString("country_code") + jsonObject.getJSONObject("data").getString("mobile") );
                        // Picasso loads the image asynchronously and scales it to 100 by 100
                        // pixels before placing it in the view.
                        Picasso.get().load(jsonObject.getJSONObject("data").getString("img")).resize(100,100).into(worker_image);
                        // isNull is true both for an absent key and for a JSON null, and either
                        // hides the field. The same rule applies to colour and number below.
                        if (jsonObject.getJSONObject("data").isNull("vehicle_type")) {
                            tv_vehicle_type.setVisibility(View.GONE);
                        } else {
                            tv_vehicle_type.setVisibility(View.VISIBLE);
                            tv_vehicle_type.setText(jsonObject.getJSONObject("data").getString("vehicle_type"));
                        }
                        if (jsonObject.getJSONObject("data").isNull("vehicle_color")) {
                            tv_vehicle_color.setVisibility(View.GONE);
                        } else {
                            tv_vehicle_color.setVisibility(View.VISIBLE);
                            tv_vehicle_color.setText(jsonObject.getJSONObject("data").getString("vehicle_color"));
                        }
                        if (jsonObject.getJSONObject("data").isNull("vehicle_number")) {
                            tv_vehicle_num.setVisibility(View.GONE);
                        } else {
                            tv_vehicle_num.setVisibility(View.VISIBLE);
                            tv_vehicle_num.setText(jsonObject.getJSONObject("data").getString("vehicle_number"));
                        }

                        // order type 1 lists the requested items, anything else the shop items
                        if (sharedPreferences.getOrderType(context) == 1) {
                            fetch(order_id);
                        } else {
                            Log.e("getEmployeeData: ", "" + sharedPreferences.getOrderType(context));

                            fetchRestaurantData(order_id);
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }


            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Each Volley error type gets its own toast. A VolleyError of any other
                        // subclass falls through the chain and shows nothing.
                        if (error instanceof NetworkError) {
                            Toast.makeText(context, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, "" + "AuthFailureError", Toast.LENGTH_SHORT)
                                    .show();


                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, "" + "ParseError", Toast.LENGTH_SHORT)
                                    .show();


                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, "" + "TimeoutError", Toast.LENGTH_SHORT)
                                    .show();


                        }
                    }
                }) {
            // Volley calls this for the POST body and sends the map form-encoded.
            protected Map<String, String> getParams() {
                params = new HashMap<>();
                params.put("employee_id", employee_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(context));


                return headers;
            }


        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);


    }

    /**
     * POSTs order_id and, when state is true, fills the bill text views that showOrderBill looked
     * up. It must therefore run only after showOrderBill has assigned those fields. The loading
     * dialog is dismissed on every outcome: success, false state, parse failure and network error.
     */
    public void getBillData(final String order_id) {
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.19/app/public/api/getBillData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    jsonObject = new JSONObject(response);
                    Log.e("getBillData", jsonObject.toString());
                    boolean state = jsonObject.getBoolean("state");
                    dialogLoading.dismiss();
                    if (state) {

                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // The amounts are read as doubles, so a trip_cost of 12 is shown as
                        // "12.0"; the order id is read as an int and shows without a decimal.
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
                        dialogLoading.dismiss();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    dialogLoading.dismiss();
                    Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();

                }


            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogLoading.dismiss();
                        if (error instanceof NetworkError) {
                            Toast.makeText(context, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, "" + "AuthFailureError", Toast.LENGTH_SHORT)
                                    .show();


                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, "" + "ParseError", Toast.LENGTH_SHORT)
                                    .show();


                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, "" + "TimeoutError", Toast.LENGTH_SHORT)
                                    .show();


                        }
                    }
                }) {
            protected Map<String, String> getParams() {
                params = new HashMap<>();
                params.put("order_id", order_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(context));


                return headers;
            }


        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);


    }
    /**
     * GETs the customer's unfinished order, sending only the auth and language headers. Statuses
     * 1, 2 and 7 resume tracking through getEmployeeData with flag 2. Status 5 broadcasts STOP
     * with flag 2 and opens the bill. Any other status, or a false state, leaves the home screen
     * as it is, with the bottom bar visible.
     */
    public void getInterruptedOrder() {
        stringRequest = new StringRequest(Request.Method.GET, "https://203.0.113.19/app/public/api/customer/getInterruptedOrder", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    jsonObject = new JSONObject(response);
                    Log.e("getInterruptedOrder", jsonObject.toString());
                    boolean state = jsonObject.getBoolean("state");
                    dialogLoading.dismiss();
                    if (state) {

                        switch (jsonObject.getInt("status")) {

                            // Cases 1, 2 and 7 do the same thing, taking employee_id and order_id
                            // from data and marking the order as running.
                            case 1:
                                meowBottomNavigation.setVisibility(View.GONE);
                                FamousFunction.sharedPrefrences.setOrderIsRun(context, true);
                                getEmployeeData(String.valueOf(jsonObject.getJSONObject("data").getInt("employee_id")), String.valueOf(jsonObject.getJSONObject("data").getInt("order_id")), 2);

                                break;
                            case 2:
                                meowBottomNavigation.setVisibility(View.GONE);
                                FamousFunction.sharedPrefrences.setOrderIsRun(context, true);
                                getEmployeeData(String.valueOf(jsonObject.getJSONObject("data").getInt("employee_id")), String.valueOf(jsonObject.getJSONObject("data").getInt("order_id")), 2);

                                break;
                            case 5:
                                meowBottomNavigation.setVisibility(View.GONE);
                                Intent intent = new Intent("STOP");
                                intent.putExtra("flag", 2);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                // The bill path reads the order id from data.id, not from
                                // data.order_id as the other cases do.
                                showOrderBill(String.valueOf(jsonObject.getJSONObject("data").getInt("id")));

                                break;

                            case 7:
                                meowBottomNavigation.setVisibility(View.GONE);
                                FamousFunction.sharedPrefrences.setOrderIsRun(context, true);
                                getEmployeeData(String.valueOf(jsonObject.getJSONObject("data").getInt("employee_id")), String.valueOf(jsonObject.getJSONObject("data").getInt("order_id")), 2);
                                break;

                        }

                    } else {
                        dialogLoading.dismiss();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }


            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogLoading.dismiss();
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        if (error instanceof NetworkError) {
                            Toast.makeText(context, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, "" + "AuthFailureError", Toast.LENGTH_SHORT)
                                    .show();


                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, "" + "ParseError", Toast.LENGTH_SHORT)
                                    .show();


                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, "" + "TimeoutError", Toast.LENGTH_SHORT)
                                    .show();


                        }
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(context));


                return headers;
            }


        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);


    }

    /**
     * Called from the bill dialog's done button. It POSTs order_id; when state is true it closes
     * the bill, deletes orders/<order_id> from the database and ends the order. On any failure
     * only the loading dialog is closed, and the non-cancelable bill stays open so done can be
     * pressed again.
     */
    public void rateOrder(final String order_id) {
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.19/app/public/api/customer/rateOrder", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    jsonObject = new JSONObject(response);
                    Log.e("rateOrder", jsonObject.toString());
                    boolean state = jsonObject.getBoolean("state");
                    dialogLoading.dismiss();
                    if (state) {
                        billDialog.dismiss();
                        Toasty.success(MainActivity.this, "Success", Toasty.LENGTH_SHORT).show();
                        // The order node is deleted only after the server accepts the rating, so a
                        // failed attempt leaves it for the next launch's lookup.
                        FirebaseDatabase.getInstance().getReference().child("orders").child(order_id).removeValue();
                        endOrder();
                    } else {
                        dialogLoading.dismiss();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    dialogLoading.dismiss();
                    Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();

                }


            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogLoading.dismiss();
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        if (error instanceof NetworkError) {
                            Toast.makeText(context, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, "" + "AuthFailureError", Toast.LENGTH_SHORT)
                                    .show();


                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, "" + "ParseError", Toast.LENGTH_SHORT)
                                    .show();


                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(context, "" + "TimeoutError", Toast.LENGTH_SHORT)
                                    .show();


                        }
                    }
                }) {

            protected Map<String, String> getParams() {
                params = new HashMap<>();
                params.put("order_id", order_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(context));


                return headers;
            }


        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);


    }

    /**
     * Broadcasts a local END intent, hides the sheet, then starts a new MainActivity and finishes
     * this one. The END_ORDER extra matters only by being present: it stops the new instance's
     * onCreate from calling getInterruptedOrder. Finishing leads to this instance's onDestroy,
     * which marks the session interrupted and detaches its listeners.
     */
    private void endOrder() {

        intent = new Intent("END");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        layoutBottomSheet.setVisibility(View.GONE);
        intent1 =new Intent(MainActivity.this,MainActivity.class);
        intent1.putExtra("END_ORDER","svs");
        startActivity(intent1);
        finish();

    }

    /**
     * Hides the sheet and builds a non-cancelable dialog from dialog_order_bill, keeping its text
     * views in fields for getBillData's response. The fields are assigned before the request is
     * queued, and Volley delivers the response on the main thread after this method returns. The
     * dialog therefore appears with empty values until the figures arrive.
     */
    private void showOrderBill(final String order_id) {
        layoutBottomSheet.setVisibility(View.GONE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_order_bill, null);
        tv_waiting_time = (TextView) dialogView.findViewById(R.id.tv_waiting_time);
        tv_trip_distance = (TextView) dialogView.findViewById(R.id.tv_trip_distance);
        trip_price = (TextView) dialogView.findViewById(R.id.trip_price);
        tv_discount = (TextView) dialogView.findViewById(R.id.tv_discount);
        tv_total = (TextView) dialogView.findViewById(R.id.tv_total);
        btn_done = (Button) dialogView.findViewById(R.id.btn_done);
        tv_order_num = (TextView) dialogView.findViewById(R.id.tv_order_num);
        tv_trip_time = (TextView) dialogView.findViewById(R.id.tv_trip_time);
        tv_date_time = (TextView) dialogView.findViewById(R.id.tv_date_time);
        tv_pay_customer_wallet = (TextView) dialogView.findViewById(R.id.tv_pay_customer_wallet);
        tv_previous_balance = (TextView) dialogView.findViewById(R.id.tv_previous_balance);


        // The loading dialog shown here is dismissed by getBillData's callbacks.
        dialogLoading.show();
        getBillData(order_id);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown again for the rating request, and rateOrder's
                // callbacks dismiss it.
                dialogLoading.show();
                rateOrder(order_id);
            }
        });

        builder.setView(dialogView);
        billDialog = builder.create();
        // With setCancelable(false) neither back nor an outside tap closes the bill; only a
        // successful rateOrder dismisses it.
        billDialog.setCancelable(false);

        billDialog.show();


    }


    /**
     * Only attaches the click handler to btn_call. The number is sent as a tel: URI with
     * ACTION_CALL, which places the call directly and needs CALL_PHONE granted at runtime from API
     * 23.
     */
    private void makeCall(final String mobile) {
        btn_call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + mobile));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // without the CALL_PHONE permission no call is placed
                    } else {
                        startActivity(intent);

                    }

                } else {
                    //permission is automatically granted on sdk<23 upon installation
                    startActivity(intent);

                }

            }
        });

    }

    /**
     * Row holder for requested_items. Its one text view shows the description and also carries the
     * waiting or done icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_request;

        public ViewHolder(View view) {
            super(view);

            tv_request = (TextView) view.findViewById(R.id.tv_request);
        }

        public void setTxtTitle(String title) {
            tv_request.setText(title);
        }
    }
    /**
     * Row holder for restaurant_request_item, with separate views for restaurant, item name and
     * category.
     */
    public class ViewHolderRest extends RecyclerView.ViewHolder {
        public TextView tv_item_name;
        public TextView tv_type;
        public TextView tv_cat_name;

        public ViewHolderRest(View view) {
            super(view);
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_cat_name = (TextView) view.findViewById(R.id.tv_cat_name);

        }


    }

    /**
     * The fragment currently in R.id.screen gets the first chance to handle back. If it does not,
     * the home tab needs two presses to exit: the first sets the flag and shows a hint, and a
     * second press while the flag is still set runs the default back handling. On any other tab,
     * back does nothing.
     */
    @Override
    public void onBackPressed()
    {


        Fragment getFragment = getSupportFragmentManager().findFragmentById(R.id.screen);

        if(getFragment instanceof IOnBackPressed){
            if((((IOnBackPressed) getFragment).onBackPressed()))
                return;
        }

        if (fragmentMode == FragmentMode.MODE_HOME)
        {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            doubleBackToExitPressedOnce = true;
            Toasty.info(this, getResources().getString(R.string.PleaseClickBackAgainToExit),Toasty.LENGTH_SHORT).show();

            // A Handler made with no arguments posts to the main thread here and clears the flag
            // after 2000 ms. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms need a third.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    /**
     * Read and set only by onBackPressed; it starts false on each new activity instance.
     */
    boolean doubleBackToExitPressedOnce = false;



}
