/*
 * Tests the favourites screen, opened in ContentForFragmentActivity with service "favorite", after
 * PlaceOrderTest's device setup. PlaceOrderTest.settle is called after each step that starts
 * loading. addOnMap opens the add dialog, waits for its map to centre and hands the GoogleMap back
 * through the view's tag. cells lays the grid out at a fixed size and reads each cell's texts. The
 * tests cover saving a place, a missing address, pull to refresh, an unreachable server and an
 * HTML answer.
 */
package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.draviria.company.snap.Activity.ContentForFragmentActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.R;
import com.draviria.company.snap.Widget.DialogSelectLocation;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/** The customer's favourite places: the grid, pull to refresh, adding one on the map. */
public class FavouritesTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        // JUnit runs only this class's own @Before methods, so PlaceOrderTest's device setup is
        // called directly on a new instance.
        new PlaceOrderTest().device();
    }

    private Activity openFavourites() {
        Activity screen = start(ContentForFragmentActivity.class,
                new Intent(app, ContentForFragmentActivity.class).putExtra("service", "favorite"));
        PlaceOrderTest.settle();
        return screen;
    }

    /** The add button: the map dialog, centred on the device's position. */
    private static View addOnMap(Activity screen) {
        screen.findViewById(R.id.floatingActionButton_add_location).performClick();
        PlaceOrderTest.settle();
        // The dialog is found by its "Confirm" fragment tag; addAPlaceOnTheMap expects that tag
        // gone after saving.
        DialogSelectLocation dialog = (DialogSelectLocation) ((AppCompatActivity) screen)
                .getSupportFragmentManager().findFragmentByTag("Confirm");
        View view = dialog.getView();
        // A one-element array lets the callback store the map, which a plain local variable could
        // not hold from inside a lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) view.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Waits for the camera to reach latitude 31.5203, the device's position, so later drags
        // start from a known point.
        waitFor(() -> map[0] != null && map[0].getCameraPosition().target.latitude == 31.5203);
        PlaceOrderTest.settle();
        // The map rides back in the view's tag so the method can return both through one value.
        view.setTag(map[0]);
        return view;
    }

    /** The grid's cells as shown: name and address. */
    private static List<String> cells(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.shimmer_recycler_view_favorite);
        // A measure and layout pass at an exact 800x1600 makes the RecyclerView attach its cells;
        // without it getChildCount can stay 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1600);
        List<String> cells = new ArrayList<>();
        // Each cell becomes its visible texts joined by "|". For example, name "Work" and address
        // "Al-Jalaa St 12, second floor" give "Work|Al-Jalaa St 12, second floor".
        for (int i = 0; i < grid.getChildCount(); i++) cells.add(String.join("|", texts(grid.getChildAt(i))));
        return cells;
    }

    @Test
    public void addAPlaceOnTheMap() throws Exception {
        Customer customer = signedIn("591300001");
        Activity screen = openFavourites();
        // The empty-state label shows before anything is saved.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());

        View dialog = addOnMap(screen);
        // The add button hides while the map dialog is open.
        assertEquals(View.GONE, screen.findViewById(R.id.floatingActionButton_add_location).getVisibility());
        ((GoogleMap) dialog.getTag()).dragTo(new LatLng(31.5310, 34.4560));
        PlaceOrderTest.settle();
        // The trailing space is part of the address text the dialog shows.
        assertEquals("Al-Jalaa St Sheikh Radwan Gaza ", ((TextView) dialog.findViewById(R.id.tv_address_to)).getText().toString());
        ((EditText) dialog.findViewById(R.id.ed_address)).setText("Al-Jalaa St 12, second floor");
        ((EditText) dialog.findViewById(R.id.ed_address_name)).setText("Work");
        dialog.findViewById(R.id.image_done).performClick();
        PlaceOrderTest.settle();

        List<BackendStandIn.Favourite> saved = server.favourites(customer.getId());
        assertEquals(1, saved.size());
        assertEquals("Work", saved.get(0).name);
        assertEquals("Al-Jalaa St 12, second floor", saved.get(0).address);
        assertEquals(31.5310, saved.get(0).latitude, 1e-6);
        assertEquals(34.4560, saved.get(0).longitude, 1e-6);
        // Saving removes the dialog fragment.
        assertEquals(null, ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("Confirm"));
        RecyclerView grid = screen.findViewById(R.id.shimmer_recycler_view_favorite);
        // The grid lays favourites out in two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(List.of("Work|Al-Jalaa St 12, second floor"), cells(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void emptyAddressRefreshAndFailedAnswer() throws Exception {
        Customer customer = signedIn("591300002");
        Activity screen = openFavourites();

        // done with no address: a warning, nothing saved
        View dialog = addOnMap(screen);
        dialog.findViewById(R.id.image_done).performClick();
        PlaceOrderTest.settle();
        assertEquals(screen.getString(R.string.warning_address), ShadowToast.getTextOfLatestToast());
        assertTrue(server.favourites(customer.getId()).isEmpty());
        dialog.findViewById(R.id.image_cancel).performClick();

        // a place saved elsewhere shows after a pull to refresh
        post("CreateNewFavoriteLocation", customer.getAccessToken(), "name", "Home",
                "address", "Omar Al-Mukhtar St 5", "latitude", "31.5203", "longitude", "34.442");
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container_for_favorite);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener is
        // read by reflection and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        pull.onRefresh();
        waitFor(() -> cells(screen).size() == 1);
        assertEquals("Home|Omar Al-Mukhtar St 5", cells(screen).get(0));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
        assertFalse(swipe.isRefreshing());

        // no connection: the list gives way to the empty state
        System.setProperty(VolleySingleton.SERVER_PROPERTY, "http://127.0.0.1:9");
        pull.onRefresh();
        TextView empty = screen.findViewById(R.id.tv_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.NoInternetConnection), empty.getText().toString());
        // On failure the grid is hidden and only the empty label shows.
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_recycler_view_favorite).getVisibility());
    }

    @Test
    public void aWebPageInsteadOfTheListEndsTheWait() throws Exception {
        signedIn("591300003");
        // Set before the screen opens, so its very first load gets the HTML page.
        webPageInsteadOfTheServer(); // as a network's sign-in page answers
        Activity screen = openFavourites();
        // The loading dialog closes although the answer could not be read as a list.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
    }
}
