/*
 * Tests the order map that MainActivity shows after a quick item is confirmed. It covers tapping a
 * favourite place, keeping a new one with the heart button, checking promo codes, choosing
 * payment, sending the order with Go and cancelling it. The @Before method grants the location
 * permission, fixes the device's position and counts the app's Volley requests in flight. settle
 * waits on that count, so a test can let the app's server traffic end before it checks the screen.
 * openOrderMap, map, marker and go are static helpers built on that setup; QuickOrderTest reuses
 * map.
 */
package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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
import com.draviria.company.snap.utiles.VolleySingleton;
import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendStandIn;

/** The order map after a quick confirm: payment, favourite places, promo, Go, cancel. */
public class PlaceOrderTest extends AppTest {

    /**
     * Sent as JSON_ITEM and later asserted character for character as the stored order's items, so
     * the string must reach the server unchanged.
     */
    static final String QUICK_ITEMS = "{\"data\":[{\"description\":\"Two bags of bread\",\"latitude\":31.531,"
            + "\"longitude\":34.456,\"address\":\"Al-Jalaa St\"}]}";

    /**
     * The device: location allowed and a fix in Gaza.
     */
    @Before
    public void device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5203);
        here.setLongitude(34.4420);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        // A new counter is made for each test and published in the static field for settle. The
        // listener below captures this local, so its events count toward this test's counter.
        AtomicInteger count = inFlight = new AtomicInteger();
        // Queued events raise the count and finished events lower it; requests made before this
        // listener was added are not counted.
        VolleySingleton.getInstance(app).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) count.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) count.decrementAndGet();
        });
    }

    /** The app's server calls not yet answered. */
    static AtomicInteger inFlight;

    /** Waits until every call the app made has its answer. */
    static void settle() {
        // Returns at once when nothing is queued, so it only waits for calls already sent and
        // cannot see requests the app has yet to make.
        waitFor(() -> inFlight.get() == 0);
    }

    /** MainActivity as a quick or shop confirm starts it. */
    static Activity openOrderMap(String source, int orderType, String items) {
        Application app = RuntimeEnvironment.getApplication();
        // The order type is saved to the shared preferences before the activity starts, and the
        // same value goes in the intent, so both sources agree when MainActivity reads them.
        new mSharedPreferences().saveOrderType(app, orderType);
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("Source", source).putExtra("send_order", 1)
                .putExtra("order_type", orderType).putExtra("JSON_ITEM", items);
        Activity main = start(MainActivity.class, intent);
        Spinner payment = main.findViewById(R.id.spinner_payment_method);
        // The payment spinner holding two entries is taken as the sign that the screen has loaded
        // its payment methods.
        waitFor(() -> payment.getAdapter() != null && payment.getAdapter().getCount() == 2);
        // the map goes to the device's position
        GoogleMap map = map(main);
        // An exact double comparison works here because the camera is expected to target the very
        // fix that device() simulated.
        waitFor(() -> map.getCameraPosition().target.latitude == 31.5203);
        // Settling afterwards means callers start with no request of the app still pending.
        settle();
        return main;
    }

    static GoogleMap map(Activity main) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    static Marker marker(GoogleMap map, String title) {
        // Returns the first marker whose title equals the given one, or null when none does; the
        // title argument must not be null, and untitled markers never match.
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    /** Go, and the order is on the server and offered to a driver. */
    static BackendStandIn.Order go(Activity main) {
        // The cancel button turning visible is the signal that the order went through. The newest
        // order is then taken as the last in the server's list, and offeredTo above 0 shows a
        // driver was offered it.
        main.findViewById(R.id.btn_Go).performClick();
        waitFor(() -> main.findViewById(R.id.btn_cancel_order).getVisibility() == View.VISIBLE);
        BackendStandIn.Order order = server.orders().get(server.orders().size() - 1);
        assertTrue(order.offeredTo > 0);
        return order;
    }

    private static void enterPromo(Activity main, String code) {
        // The promo view is clicked first so that the entry field is shown; only a key-down Enter
        // is sent to submit the code.
        main.findViewById(R.id.ed_Promo).performClick();
        EditText field = main.findViewById(R.id.ed_enter_promo);
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The heart: a dialog with the address under the centre, which the person may change. */
    private static AlertDialog heart(Activity main, String name, String address) {
        // Before overwriting name and address, this checks that the dialog opens prefilled with
        // the address under the map centre. The dialog is returned so callers can see whether Add
        // closed it: it closes once the favourite is saved and stays open with an error when the
        // name is empty.
        main.findViewById(R.id.btn_add_fav).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText place = dialog.findViewById(R.id.ed_address);
        assertEquals(((TextView) main.findViewById(R.id.tv_address_order)).getText().toString(), place.getText().toString());
        ((EditText) dialog.findViewById(R.id.ed_name)).setText(name);
        place.setText(address);
        dialog.findViewById(R.id.btn_add).performClick();
        return dialog;
    }

    @Test
    public void placeQuickOrderThenCancel() throws Exception {
        Customer customer = signedIn("591100001");
        // Home is created through the API before the screen opens, so it already exists when the
        // map loads its markers.
        post("CreateNewFavoriteLocation", customer.getAccessToken(), "name", "Home",
                "address", "Al-Jalaa St 12", "latitude", "31.531", "longitude", "34.456");
        // One online driver is placed; its marker is the untitled one among the three counted
        // later.
        HomeMapTest.driverAt("7", "31.50", "34.46");
        Activity main = openOrderMap("From_add_item", 1, QUICK_ITEMS);
        assertEquals(View.GONE, main.findViewById(R.id.meowBottomNavigation).getVisibility());

        // the favourite place on the map; a tap fills the address
        GoogleMap map = map(main);
        waitFor(() -> marker(map, "Home") != null);
        TextView address = main.findViewById(R.id.ed_address);
        map.clickMarker(marker(map, "Home"));
        // Tapping a favourite's marker copies its stored address into the address field at once,
        // with no wait needed.
        assertEquals("Al-Jalaa St 12", address.getText().toString());
        settle(); // the map centres on the place and shows the address under it
        TextView under = main.findViewById(R.id.tv_address_order);
        // The text under the centre arrives from the server after the map moves, hence the settle
        // above; the expected value keeps its trailing space.
        assertEquals("Al-Jalaa St Sheikh Radwan Gaza ", under.getText().toString());

        // a valid promo code
        enterPromo(main, "WELCOME10");
        TextView promo = main.findViewById(R.id.ed_Promo);
        waitFor(() -> "WELCOME10".equals(promo.getText().toString()));
        // Success shows twice: the promo view takes the code, and the latest toast is the
        // true_promp text.
        assertEquals(main.getString(R.string.true_promp), ShadowToast.getTextOfLatestToast());

        // the heart keeps the spot under the centre as a favourite, shown on the map
        assertFalse(heart(main, "Work", "Al-Jalaa St 12, second floor").isShowing());
        // The server's list, now Home and Work, and the new Work marker are awaited together.
        waitFor(() -> server.favourites(customer.getId()).size() == 2 && marker(map, "Work") != null);
        assertEquals(3, map.getMarkers().size()); // the two places and the driver online, each once
        // findFirst().get() throws if every marker has a title, so the driver's marker must be
        // untitled; the test goes on only if tapping it does not fail.
        map.clickMarker(map.getMarkers().stream().filter(m -> m.getTitle() == null).findFirst().get());
        // Favourites are read in creation order, so index 1 is Work. Its latitude is Home's,
        // 31.531, because the map was centred on Home when the heart saved the spot under the
        // centre.
        BackendStandIn.Favourite work = server.favourites(customer.getId()).get(1);
        assertEquals(31.531, work.latitude, 1e-6);
        assertEquals("Al-Jalaa St 12, second floor", work.address);
        map.clickMarker(marker(map, "Work"));
        assertEquals(work.address, address.getText().toString());
        settle();

        // Go, paying from the wallet: the order goes to the server and to a driver; the screen
        // waits with a cancel button
        ((Spinner) main.findViewById(R.id.spinner_payment_method)).setSelection(1);
        BackendStandIn.Order order = go(main);
        assertEquals(customer.getId(), order.customerId);
        assertEquals(1, order.orderType);
        assertEquals(2, order.paymentMethodId);
        assertEquals("WELCOME10", order.promoCode);
        assertEquals(QUICK_ITEMS, order.items);
        // The order carries the address last put in the address field, Work's, and the latitude of
        // the map centre.
        assertEquals(work.address, order.address);
        assertEquals(31.531, order.lat, 1e-6);

        // cancel: the server cancels it and a fresh main screen opens
        main.findViewById(R.id.btn_cancel_order).performClick();
        waitFor(main::isFinishing);
        // Indexing by order.id - 1 assumes the server's ids start at 1 and follow list positions;
        // after the customer's cancel the status must be 3.
        assertEquals(3, server.orders().get(order.id - 1).status);
        // The fresh main screen is built from the intent the finishing activity started, to check
        // that it comes back in the normal layout.
        Activity fresh = start(MainActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.meowBottomNavigation).getVisibility());
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.constraint_choose_order).getVisibility());
    }

    @Test
    public void wrongPromoAndNamelessFavourite() throws Exception {
        Customer customer = signedIn("591100002");
        Activity main = openOrderMap("From_add_item", 1, QUICK_ITEMS);

        // An empty name must keep the dialog open and put field_required on the name field.
        AlertDialog dialog = heart(main, "", "Omar Al-Mukhtar St");
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.field_required),
                ((EditText) dialog.findViewById(R.id.ed_name)).getError().toString());

        enterPromo(main, "NOPE99");
        EditText field = main.findViewById(R.id.ed_enter_promo);
        waitFor(() -> field.getError() != null);
        assertEquals(main.getString(R.string.error_promo), field.getError().toString());
        // A rejected code leaves the promo view empty, so no code would travel with the order.
        assertEquals("", ((TextView) main.findViewById(R.id.ed_Promo)).getText().toString());

        // The nameless favourite never reached the server.
        assertTrue(server.favourites(customer.getId()).isEmpty());

        // cancelled by the driver a moment before the customer's cancel: the server's answer shows
        BackendStandIn.Order order = go(main);
        // The server's order is moved to status 3 before the customer taps cancel, so the cancel
        // request meets an order already in that state. The toast must then carry the server's own
        // message.
        server.setOrderStatus(order.id, 3);
        main.findViewById(R.id.btn_cancel_order).performClick();
        waitFor(() -> "This order can no longer be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // Whatever dialog the cancel opened must be closed once the answer has been shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
