package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.Activity.SignInActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** The driver accepts, the driver card and items follow Firebase, the order ends with its bill. */
public class TrackOrderTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        // The PlaceOrderTest instance is thrown away, so only whatever its setup leaves outside
        // that instance carries over to this test.
        new PlaceOrderTest().device();
    }

    /**
     * Arguments alternate key and value: map("status", 1) gives {status=1}. An odd count throws on
     * kv[i + 1], and a key that is not a String throws a ClassCastException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static DatabaseReference firebase(int orderId) {
        return FirebaseDatabase.getInstance().getReference("orders/" + orderId);
    }

    /** The rows of a list as shown: each row's texts and the icon left of its first text. */
    private static List<String> rows(RecyclerView list) {
        // Forces a layout pass at a fixed 800x1600, so the rows exist as children. Only rows that
        // fit in that height are listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row that is itself a TextView is used as it is; otherwise its tv_item_name is
            // used.
            TextView first = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tv_item_name);
            // Index 0 of the compound drawables is the left one; getCreatedFromResId gives the
            // resource it was loaded from.
            int icon = shadowOf(first.getCompoundDrawables()[0]).getCreatedFromResId();
            // For example, the texts "Two shawarma", "Shawarma Al Sheikh" and "Restaurants" with
            // an ic_waiting icon give "Two shawarma|Shawarma Al Sheikh|Restaurants waiting". Any
            // other icon adds no suffix.
            rows.add(String.join("|", texts(row)) + (icon == R.drawable.ic_check ? " done" : icon == R.drawable.ic_waiting ? " waiting" : ""));
        }
        return rows;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The driver card of driver 1. */
    private static void assertDriverCard(Activity main) {
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals("Mahmoud Saleh", text(main, R.id.tv_name));
        assertEquals("970599111222", text(main, R.id.tv_mobile));
        assertEquals(4.5f, ((MaterialRatingBar) main.findViewById(R.id.worker_rating)).getRating(), 0.01);
        assertEquals("Car", text(main, R.id.tv_vehicle_type));
        assertEquals("White", text(main, R.id.tv_vehicle_color));
        assertEquals("3-4512-95", text(main, R.id.tv_vehicle_num));
    }

    /** The bill dialog shows the server's bill; Done rates the order and ends it. */
    private static void finishWithBill(Activity main, Dialog bill, int id) {
        TextView total = bill.findViewById(R.id.tv_total);
        // The total stays empty until the bill has come back from the server.
        waitFor(() -> total.getText().length() > 0);
        BackendStandIn.Order billed = server.orders().get(id - 1);
        assertEquals(String.valueOf(id), ((TextView) bill.findViewById(R.id.tv_order_num)).getText().toString());
        // The screen must show the total as the cash share and the trip price as the cost, each as
        // String.valueOf of the server's double; 12.0, for instance, is expected as "12.0".
        assertEquals(String.valueOf(billed.payCash), total.getText().toString());
        assertEquals(String.valueOf(billed.cost), ((TextView) bill.findViewById(R.id.trip_price)).getText().toString());
        bill.findViewById(R.id.btn_done).performClick();
        waitFor(main::isFinishing);
        assertTrue(server.orders().get(id - 1).rated);
        assertFalse(bill.isShowing());
        assertEquals("svs", shadowOf(main).getNextStartedActivity().getStringExtra("END_ORDER"));
    }

    @Test
    public void driverAcceptsIsTrackedAndTheOrderEndsWithItsBill() throws Exception {
        signedIn("591200001");
        Activity main = PlaceOrderTest.openOrderMap("From_add_item", 1, PlaceOrderTest.QUICK_ITEMS);
        GoogleMap map = PlaceOrderTest.map(main);
        BackendStandIn.Order order = PlaceOrderTest.go(main);

        // driver 1 accepts: the server knows it, Firebase says so
        server.acceptOrder(order.id, 1);
        // setValue replaces the whole node: status 1, driver 1's position, and one item under key
        // "0" that is not yet done.
        firebase(order.id).setValue(map("status", 1,
                "employee", map("employee_id", 1, "latitude", "31.515", "longitude", "34.445"),
                "items", map("0", map("description", "Two bags of bread", "is_done", 0))));
        // A filled-in driver name is the sign that the driver's data has arrived.
        waitFor(() -> text(main, R.id.tv_name).length() > 0);
        assertDriverCard(main);
        assertEquals(View.GONE, main.findViewById(R.id.btn_cancel_order).getVisibility());
        waitFor(() -> map.getMarkers().size() == 1); // the driver, where Firebase has the driver
        // LatLng equality compares the exact doubles parsed from the Firebase strings.
        assertEquals(new LatLng(31.515, 34.445), map.getMarkers().get(0).getPosition());
        ImageView picture = main.findViewById(R.id.worker_image);
        waitFor(() -> { // Picasso hands its pictures over in batches, 200 ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Waiting ends only once the picture is no longer the ic_person placeholder.
            return picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_person;
        });
        RecyclerView items = main.findViewById(R.id.items_recycle);
        waitFor(() -> rows(items).size() == 1);
        assertEquals("Two bags of bread waiting", rows(items).get(0));

        // the item is done, live
        firebase(order.id).child("items/0/is_done").setValue(1);
        waitFor(() -> rows(items).get(0).endsWith("done"));

        // the driver moves: the marker follows
        firebase(order.id).child("employee").setValue(map("employee_id", 1, "latitude", "31.525", "longitude", "34.450"));
        // After two seconds there must still be exactly one marker, now at the new position: it
        // was moved, not added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, map.getMarkers().size());
        assertEquals(31.525, map.getMarkers().get(0).getPosition().latitude, 1e-6);

        // call the driver
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:970599111222", call.getDataString());

        // delivered (2), then finished and billed (5): Done rates and ends the order
        firebase(order.id).child("status").setValue(2);
        // Status 2 must show the "Order End" toast and save the order-end flag.
        waitFor(() -> "Order End".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new mSharedPreferences().getIsOrderEnd(app));
        // The bill must be on the server before status 5 is written to Firebase.
        server.finishOrder(order.id, 31.5203, 34.4420);
        firebase(order.id).child("status").setValue(5);
        // Waits for a dialog that has btn_done, so that an earlier dialog is not taken for the
        // bill.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_done) != null);
        finishWithBill(main, ShadowDialog.getLatestDialog(), order.id);
    }

    @Test
    public void cancelledByTheOtherSide() throws Exception {
        signedIn("591200002");
        // not yet accepted (9: no driver took it): the order is dropped from Firebase
        Activity main = PlaceOrderTest.openOrderMap("From_add_item", 1, PlaceOrderTest.QUICK_ITEMS);
        BackendStandIn.Order first = PlaceOrderTest.go(main);
        // Status 9 with no driver; the whole node is replaced.
        firebase(first.id).setValue(map("status", 9));
        waitFor(main::isFinishing);
        assertEquals("Order Canceled", ShadowToast.getTextOfLatestToast());
        // The next screen is a fresh MainActivity marked with END_ORDER "svs".
        Intent fresh = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), fresh.getComponent().getClassName());
        assertEquals("svs", fresh.getStringExtra("END_ORDER"));
        close(main);

        // accepted, then cancelled by the driver (3)
        Activity shop = PlaceOrderTest.openOrderMap("From_add_Restaurant", 2, "{\"data\":[{\"id\":3,\"description\":\"Two shawarma\"}]}");
        BackendStandIn.Order second = PlaceOrderTest.go(shop);
        server.acceptOrder(second.id, 4); // a new driver: no rating and no vehicle yet
        firebase(second.id).setValue(map("status", 1, "employee", map("employee_id", 4,
                "latitude", "31.515", "longitude", "34.445")));
        waitFor(() -> text(shop, R.id.tv_name).length() > 0);
        // Driver 4 is seeded with a null rating and null vehicle fields, so the card shows a
        // rating of 0 and hides the vehicle type.
        assertEquals(0f, ((MaterialRatingBar) shop.findViewById(R.id.worker_rating)).getRating(), 0.01);
        assertEquals(View.GONE, shop.findViewById(R.id.tv_vehicle_type).getVisibility());
        // Status 3 on the server first, then in Firebase.
        server.setOrderStatus(second.id, 3);
        firebase(second.id).child("status").setValue(3);
        waitFor(shop::isFinishing);
        assertEquals("Order Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals("svs", shadowOf(shop).getNextStartedActivity().getStringExtra("END_ORDER"));
    }

    @Test
    public void aRunningOrderResumesOnTheNextStart() throws Exception {
        Customer customer = signedIn("591200003");
        String token = customer.getAccessToken();
        // a shop order placed and accepted before the app was closed
        int id = post("CreateNewOrder", token, "customer_id", String.valueOf(customer.getId()), "order_type", "2",
                "latitude", "31.5203", "longitude", "34.4420", "promo_code", "", "payment_methode_id", "1",
                "order_items", "{\"data\":[{\"id\":3,\"description\":\"Two shawarma\"}]}", "address", "Omar Al-Mukhtar St")
                .getAsJsonObject("data").get("id").getAsInt();
        // The order is created through the HTTP helper, not the screens, and accepted straight
        // away, so it starts with zero waiting minutes.
        server.acceptOrder(id, 1);
        // Order type 2 is saved as if the app had placed this order; it matches the shopItems node
        // written next.
        new mSharedPreferences().saveOrderType(app, 2);
        firebase(id).setValue(map("status", 1, "employee", map("employee_id", 1, "latitude", "31.515", "longitude", "34.445"),
                "shopItems", map("0", map("resturant", "Shawarma Al Sheikh", "name", "Two shawarma",
                        "category", "Restaurants", "is_done", 0))));

        Activity main = launch();
        waitFor(() -> text(main, R.id.tv_name).length() > 0);
        assertDriverCard(main);
        // The bottom navigation stays hidden while an order is being tracked.
        assertEquals(View.GONE, main.findViewById(R.id.meowBottomNavigation).getVisibility());
        RecyclerView items = main.findViewById(R.id.items_recycle);
        waitFor(() -> rows(items).size() == 1);
        assertEquals("Two shawarma|Shawarma Al Sheikh|Restaurants waiting", rows(items).get(0));

        // finished while the app was closed: the next start shows the bill
        server.finishOrder(id, 31.5310, 34.4560);
        close(main);
        Activity later = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_done) != null);
        finishWithBill(later, ShadowDialog.getLatestDialog(), id);
    }

    /** The app from its launcher: a signed-in customer goes on to the main screen. */
    private Activity launch() {
        // The second start uses the intent the sign-in screen started, so it fails if the
        // signed-in customer is not sent on to MainActivity.
        Activity signIn = start(SignInActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return start(MainActivity.class, shadowOf(signIn).getNextStartedActivity());
    }
}
