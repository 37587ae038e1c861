/*
 * Tests the quick order screen, ContentForFragmentActivity opened with service "quick". It covers
 * describing an item with help from the server's tag suggestions, and choosing the place in the
 * map dialog by the device's position or a place-name search. It ends by confirming into
 * MainActivity's order map. The whole class runs with PlaceSearch replacing Geocoder's name
 * lookup, so a single known name resolves to a fixed point. openQuickOrder grants location and
 * sets a fix before signing in and opening the screen; the second test skips it to run with no
 * position.
 */
package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.draviria.company.snap.Activity.ContentForFragmentActivity;
import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.R;
import com.google.android.gms.maps.GoogleMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A quick order, from ContentForFragmentActivity "quick" to the order map. */
@Config(shadows = QuickOrderTest.PlaceSearch.class)
public class QuickOrderTest extends AppTest {

    /**
     * The device's place search (Robolectric's ShadowGeocoder answers only the asynchronous calls,
     * and only on an instance the test holds; the app makes its own Geocoder and asks synchronously).
     */
    @Implements(Geocoder.class)
    public static class PlaceSearch {
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (name.equals("Khan Younis Gaza")) {
                Address place = new Address(Locale.US);
                place.setLatitude(31.3460);
                place.setLongitude(34.3060);
                found.add(place);
            }
            return found;
        }
    }

    private ContentForFragmentActivity openQuickOrder(String mobile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix is the same position the order map is later expected to centre on, 31.5203,
        // 34.4420.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(HomeMapTest.fix(31.5203, 34.4420));
        signedIn(mobile);
        return start(ContentForFragmentActivity.class,
                new Intent(app, ContentForFragmentActivity.class).putExtra("service", "quick"));
    }

    private static View openMapDialog(ContentForFragmentActivity screen) {
        screen.findViewById(R.id.image_location).performClick();
        // The map dialog is a DialogFragment tagged "Confirm". It is polled because the fragment
        // manager adds it later, and requireView throws if the fragment has no view yet.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Confirm") != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Confirm")).requireView();
    }

    /** Typed at the cursor, as the keyboard does. */
    static void type(EditText field, String text) {
        // Inserting at the cursor, unlike setText, lets the tokenizer see only the last word:
        // after "Keys and Ga" the word being typed is "Ga", which matches "Gas cylinder".
        field.getText().insert(field.getSelectionEnd(), text);
    }

    private static void enter(View view) { // the keyboard's Enter
        // Only the key-down half of Enter is sent, which is what submits the search.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void describePickAPlaceAndConfirm() throws Exception {
        ContentForFragmentActivity screen = openQuickOrder("591000091");
        MultiAutoCompleteTextView description = screen.findViewById(R.id.ed_description);

        // the server's tags are suggested for the word being typed
        waitFor(() -> description.getAdapter() != null);
        type(description, "Keys and Ga");
        // Exactly one suggestion is expected, because the tags are matched against "Ga" rather
        // than the whole text.
        waitFor(() -> description.getAdapter().getCount() == 1);
        assertEquals("Gas cylinder", description.getAdapter().getItem(0));

        // the place: the map opens on the customer's position, a place name moves it
        View dialog = openMapDialog(screen);
        TextView centre = dialog.findViewById(R.id.tv_address_to);
        // The centre's address fills in asynchronously, so it is polled; at the device's fix it
        // must start with this street.
        waitFor(() -> centre.getText().toString().startsWith("Omar Al-Mukhtar St"));
        EditText search = dialog.findViewById(R.id.tv_search);
        search.setText("Khan Younis");
        enter(search);
        // The search moves the centre to the point PlaceSearch returns, and the address under it
        // changes to match.
        waitFor(() -> centre.getText().toString().startsWith("Jamal Abdel Nasser St"));
        ((EditText) dialog.findViewById(R.id.ed_address)).setText("Next to the big mosque");
        dialog.findViewById(R.id.image_done).performClick();
        TextView address = screen.findViewById(R.id.tv_address);
        // The screen's address shows what was typed into the dialog's address field, not the
        // centre's text.
        waitFor(() -> address.getText().toString().equals("Next to the big mosque"));

        // confirm: on to the order map with the item
        screen.findViewById(R.id.btn_done).performClick();
        // Confirming first asks for certainty; only its yes button starts the order map.
        AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        sure.findViewById(R.id.btn_yes).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("From_add_item", next.getStringExtra("Source"));
        assertEquals(1, next.getIntExtra("order_type", -1));
        JSONObject item = new JSONObject(next.getStringExtra("JSON_ITEM")).getJSONArray("data").getJSONObject(0);
        // The description is the typed text as it stands, not a picked suggestion.
        assertEquals("Keys and Ga", item.getString("description"));
        assertEquals("Next to the big mosque", item.getString("address"));
        assertEquals(31.3460, item.getDouble("latitude"), 1e-6); // the place found, not the device's
        assertEquals(34.3060, item.getDouble("longitude"), 1e-6);

        // the order map opens on the device, which the chosen place has not moved
        GoogleMap map = PlaceOrderTest.map(start(MainActivity.class, next));
        // The order map opens on the device's fix even though the item carries the searched place.
        waitFor(() -> map.getCameraPosition().target.latitude == 31.5203);
    }

    @Test
    public void withoutTheLocationThePlaceIsChosenOnTheMap() throws Exception {
        signedIn("591000093"); // the location permission not granted (yet): no position
        ContentForFragmentActivity screen = start(ContentForFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentForFragmentActivity.class).putExtra("service", "quick"));
        View dialog = openMapDialog(screen);
        // With no position, the my-location button must leave the dialog usable for the search
        // below.
        dialog.findViewById(R.id.btn_my_location).performClick(); // nowhere to go
        EditText search = dialog.findViewById(R.id.tv_search);
        search.setText("Khan Younis");
        enter(search);
        TextView centre = dialog.findViewById(R.id.tv_address_to);
        waitFor(() -> centre.getText().toString().startsWith("Jamal Abdel Nasser St"));
        ((EditText) dialog.findViewById(R.id.ed_address)).setText("Next to the big mosque");
        dialog.findViewById(R.id.image_done).performClick();
        TextView address = screen.findViewById(R.id.tv_address);
        waitFor(() -> address.getText().toString().equals("Next to the big mosque"));
    }

    @Test
    public void emptyDescriptionAndEmptyAddressAreFlagged() throws Exception {
        ContentForFragmentActivity screen = openQuickOrder("591000092");
        MultiAutoCompleteTextView description = screen.findViewById(R.id.ed_description);
        View done = screen.findViewById(R.id.btn_done);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        // The description is checked first: an empty one gets the field_required error, and no
        // confirm dialog opens.
        assertEquals(screen.getString(R.string.field_required), description.getError().toString());
        assertNull(ShadowAlertDialog.getLatestDialog());

        View dialog = openMapDialog(screen);
        TextView centre = dialog.findViewById(R.id.tv_address_to);
        // Waiting for any centre text makes sure the dialog has loaded before done is tapped with
        // the address field still empty.
        waitFor(() -> centre.getText().length() > 0);
        dialog.findViewById(R.id.image_done).performClick();
        // Idling runs the posted work, so the latest toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.warning_address), ShadowToast.getTextOfLatestToast());
        // An empty address keeps the dialog added, leaves the screen's address empty and starts no
        // activity.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("Confirm").isAdded());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
