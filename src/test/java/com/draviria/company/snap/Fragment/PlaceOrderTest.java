package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/** Job 11: the order map after a quick confirm: payment, favourite places, promo, Go, cancel. */
public class PlaceOrderTest extends AppTest {

    static final String QUICK_ITEMS = "{\"data\":[{\"description\":\"Two bags of bread\",\"latitude\":31.531,"
            + "\"longitude\":34.456,\"address\":\"Al-Jalaa St\"}]}";

    /** Every activity a test opened; all are closed after it, as the device would close them. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static void close(Activity activity) {
        for (ActivityController<?> controller : new ArrayList<>(opened)) {
            if (activity == null || controller.get() == activity) {
                controller.pause().stop().destroy();
                opened.remove(controller);
            }
        }
    }

    @After
    public void closeAll() {
        close(null);
    }

    /** The device's position and permission, then MainActivity as a confirm starts it. */
    static Activity openOrderMap(String source, int orderType, String items) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5203);
        here.setLongitude(34.4420);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        new mSharedPreferences().saveOrderType(app, orderType);
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("Source", source).putExtra("send_order", 1)
                .putExtra("order_type", orderType).putExtra("JSON_ITEM", items);
        Activity main = open(MainActivity.class, intent);
        Spinner payment = main.findViewById(R.id.spinner_payment_method);
        waitFor(() -> payment.getAdapter() != null && payment.getAdapter().getCount() == 2);
        return main;
    }

    static GoogleMap map(Activity main) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    /** Go, and the order is on the server and offered to a driver. */
    static BackendStandIn.Order go(Activity main) {
        main.findViewById(R.id.btn_Go).performClick();
        waitFor(() -> main.findViewById(R.id.btn_cancel_order).getVisibility() == View.VISIBLE);
        BackendStandIn.Order order = server.orders().get(server.orders().size() - 1);
        assertTrue(order.offeredTo > 0);
        return order;
    }

    private static void enterPromo(Activity main, String code) {
        main.findViewById(R.id.ed_Promo).performClick();
        EditText field = main.findViewById(R.id.ed_enter_promo);
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static AlertDialog heart(Activity main, String name) {
        main.findViewById(R.id.btn_add_fav).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.ed_name)).setText(name);
        dialog.findViewById(R.id.btn_add).performClick();
        return dialog;
    }

    @Test
    public void placeQuickOrderThenCancel() throws Exception {
        Customer customer = signedIn("591100001");
        post("CreateNewFavoriteLocation", customer.getAccessToken(), "name", "Home",
                "address", "Al-Jalaa St 12", "latitude", "31.531", "longitude", "34.456");
        Activity main = openOrderMap("From_add_item", 1, QUICK_ITEMS);
        assertEquals(View.GONE, main.findViewById(R.id.meowBottomNavigation).getVisibility());
        Spinner payment = main.findViewById(R.id.spinner_payment_method);
        assertEquals("Cash", payment.getAdapter().getItem(0));
        assertEquals("Wallet", payment.getAdapter().getItem(1));

        // the favourite place on the map; a tap fills the address
        GoogleMap map = map(main);
        waitFor(() -> marker(map, "Home") != null);
        TextView address = main.findViewById(R.id.ed_address);
        map.clickMarker(marker(map, "Home"));
        assertEquals("Al-Jalaa St 12", address.getText().toString());
        TextView under = main.findViewById(R.id.tv_address_order);
        waitFor(() -> under.getText().toString().startsWith("Al-Jalaa St"));

        // a valid promo code
        enterPromo(main, "WELCOME10");
        TextView promo = main.findViewById(R.id.ed_Promo);
        waitFor(() -> "WELCOME10".equals(promo.getText().toString()));
        assertEquals(main.getString(R.string.true_promp), ShadowToast.getTextOfLatestToast());

        // the heart keeps the spot under the centre as a favourite, shown on the map
        heart(main, "Work");
        waitFor(() -> server.favourites(customer.getId()).size() == 2 && marker(map, "Work") != null);
        BackendStandIn.Favourite work = server.favourites(customer.getId()).get(1);
        assertEquals(31.531, work.latitude, 1e-6);
        assertEquals(under.getText().toString(), work.address);
        map.clickMarker(marker(map, "Work"));
        assertEquals(work.address, address.getText().toString());

        // Go: the order goes to the server and to a driver; the screen waits with a cancel button
        BackendStandIn.Order order = go(main);
        assertEquals(customer.getId(), order.customerId);
        assertEquals(1, order.orderType);
        assertEquals(1, order.paymentMethodId);
        assertEquals("WELCOME10", order.promoCode);
        assertEquals(QUICK_ITEMS, order.items);
        assertEquals(work.address, order.address);
        assertEquals(31.531, order.lat, 1e-6);
        assertEquals(View.GONE, main.findViewById(R.id.constraint_Promo_note).getVisibility());
        assertEquals(String.valueOf(order.id), ShadowToast.getTextOfLatestToast());

        // cancel: the server cancels it and a fresh main screen opens
        main.findViewById(R.id.btn_cancel_order).performClick();
        waitFor(main::isFinishing);
        assertEquals(3, server.orders().get(order.id - 1).status);
        Activity fresh = open(MainActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(fresh instanceof MainActivity);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.meowBottomNavigation).getVisibility());
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.constraint_choose_order).getVisibility());
    }

    @Test
    public void wrongPromoAndNamelessFavourite() throws Exception {
        Customer customer = signedIn("591100002");
        Activity main = openOrderMap("From_add_item", 1, QUICK_ITEMS);

        AlertDialog dialog = heart(main, "");
        assertEquals(main.getString(R.string.field_required),
                ((EditText) dialog.findViewById(R.id.ed_name)).getError().toString());

        enterPromo(main, "NOPE99");
        EditText field = main.findViewById(R.id.ed_enter_promo);
        waitFor(() -> field.getError() != null);
        assertEquals(main.getString(R.string.error_promo), field.getError().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.ed_Promo)).getText().toString());

        assertTrue(server.favourites(customer.getId()).isEmpty());
    }
}
