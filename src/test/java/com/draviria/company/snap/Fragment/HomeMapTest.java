/*
 * Tests the home map of MainActivity for a signed-in customer holding the location permission.
 * openHome launches through the launcher and waits for the "Sorry" address named for the map's
 * starting point. It taps my-location with no fix, then simulates a GPS fix. driverAt writes a
 * driver's position into the Firebase database, which the map shows as markers. The tests follow
 * driver markers, place naming while dragging, the my-location button, the order choice, and the
 * order button hiding outside the service area.
 */
package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draviria.company.snap.Activity.ContentForFragmentActivity;
import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.Activity.SignInActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The home map of a signed-in customer. */
public class HomeMapTest extends AppTest {

    /** A GPS fix of the device at the given point. */
    static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * A customer with the location permission, opening the app from its launcher; the device's fix
     * comes once the map named the place it first shows (0,0, outside the service area), so that
     * the two answers arrive in that order.
     */
    private static MainActivity openHome(String mobile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before launch, so the screen can ask for the position as soon as
        // it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        signedIn(mobile);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch starts on SignInActivity, which hands over to MainActivity for the signed-in
        // customer; next creates and shows that screen.
        MainActivity main = (MainActivity) next(start(SignInActivity.class, launcher));
        TextView address = main.findViewById(R.id.tv_address_to);
        // The first answer is for the map's starting point, which lies outside the service area,
        // so its address begins with "Sorry".
        waitFor(() -> address.getText().toString().startsWith("Sorry"));
        main.findViewById(R.id.btn_my_location).performClick(); // no position yet: nowhere to go
        // The fix arrives only now, so its place is named after the starting point's answer, never
        // before it.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(31.5203, 34.4420));
        return main;
    }

    private static GoogleMap mapOf(View mapView) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) mapView).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    static void driverAt(String id, String lat, String lng) {
        Map<String, Object> location = new HashMap<>();
        location.put("employee_id", id);
        location.put("latitude", lat);
        location.put("longitude", lng);
        // Writes under employee_online/<id>/Location. Writing again with the same id moves that
        // driver, and removing employee_online/<id> takes it off, as the test does with driver 9.
        FirebaseDatabase.getInstance().getReference("employee_online/" + id + "/Location").setValue(location);
    }

    @Test
    public void driversAddressMyLocationAndOrderChoice() throws Exception {
        MainActivity main = openHome("591000081");
        TextView address = main.findViewById(R.id.tv_address_to);
        GoogleMap map = mapOf(main.findViewById(R.id.map));

        // the map goes to the customer's position and names the place under its centre
        waitFor(() -> address.getText().toString().startsWith("Omar Al-Mukhtar St Al-Rimal Gaza"));
        assertEquals(31.5203, map.getCameraPosition().target.latitude, 1e-6);

        // drivers come online, move and go
        driverAt("7", "31.50", "34.46");
        driverAt("9", "31.42", "34.35");
        // Two distinct ids give two markers.
        waitFor(() -> map.getMarkers().size() == 2);
        driverAt("7", "31.52", "34.47");
        waitFor(() -> {
            // Advances the looper clock two seconds each round so delayed map updates run, until
            // some marker reaches latitude 31.52.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return map.getMarkers().stream().anyMatch(m -> Math.abs(m.getPosition().latitude - 31.52) < 1e-6);
        });
        FirebaseDatabase.getInstance().getReference("employee_online/9").removeValue();
        waitFor(() -> map.getMarkers().size() == 1);
        // The remaining marker is driver 7 at its moved position, longitude 34.47.
        Marker left = map.getMarkers().get(0);
        assertEquals(34.47, left.getPosition().longitude, 1e-6);

        // dragged away, then back to the customer's position by the my-location button
        map.dragTo(new LatLng(31.3460, 34.3060));
        waitFor(() -> address.getText().toString().startsWith("Jamal Abdel Nasser St"));
        main.findViewById(R.id.btn_my_location).performClick();
        waitFor(() -> address.getText().toString().startsWith("Omar Al-Mukhtar St"));
        // The my-location button recentred on the fix's longitude, 34.4420.
        assertEquals(34.4420, map.getCameraPosition().target.longitude, 1e-6);

        // the order button opens the choice: shop or quick order
        main.findViewById(R.id.btn_choose_order).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_choose_order).getVisibility());
        main.findViewById(R.id.linear_shop_order).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        // The shop choice opens ContentForFragmentActivity with service "shop".
        assertEquals(ContentForFragmentActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("shop", shop.getStringExtra("service"));
        main.findViewById(R.id.linear_quick_order).performClick();
        // The shop intent was already taken from the queue, so this reads the quick-order one.
        assertEquals("quick", shadowOf(main).getNextStartedActivity().getStringExtra("service"));
    }

    @Test
    public void outsideTheServiceAreaTheOrderButtonHides() throws Exception {
        MainActivity main = openHome("591000082");
        TextView address = main.findViewById(R.id.tv_address_to);
        View orderButton = main.findViewById(R.id.btn_choose_order);
        GoogleMap map = mapOf(main.findViewById(R.id.map));
        waitFor(() -> address.getText().toString().startsWith("Omar Al-Mukhtar St"));

        // The point 30.0, 31.2 lies outside the service area.
        map.dragTo(new LatLng(30.0, 31.2));
        waitFor(() -> address.getText().toString().equals("Sorry, this place is outside our service area"));
        // Outside the area the address turns card_red and the order button is gone; back inside it
        // returns to text_color and the button shows.
        assertEquals(main.getResources().getColor(R.color.card_red), address.getCurrentTextColor());
        assertEquals(View.GONE, orderButton.getVisibility());

        map.dragTo(new LatLng(31.4180, 34.3510));
        waitFor(() -> address.getText().toString().startsWith("Salah Al-Din Rd"));
        assertEquals(main.getResources().getColor(R.color.text_color), address.getCurrentTextColor());
        assertEquals(View.VISIBLE, orderButton.getVisibility());
    }
}
