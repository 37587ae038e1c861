package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import backend.BackendStandIn;

/** The my-orders tab lists the customer's orders; a row opens its details, map and bill. */
public class MyOrdersTest extends AppTest {

    @Test
    public void finishedOrderIsListedAndOpensItsBill() throws Exception {
        Customer c = signedIn("592000041");
        MainActivity main = MainScreenTest.launchMain();
        TextView empty = MainScreenTest.tab(main, 2).getView().findViewById(R.id.tv_empty);
        // Polled rather than read at once, so the check holds however late the tab fills in; the
        // text must then equal the my_orders_empty resource.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.my_orders_empty), empty.getText().toString());

        int id = MainScreenTest.acceptedOrder(c);
        server.finishOrder(id, 31.531, 34.456);
        // The finished order is read back from the server for its cost, distance and cash amount;
        // get() throws if no order has this id.
        BackendStandIn.Order order = server.orders().stream().filter(o -> o.id == id).findFirst().get();
        // Going to tab 3 and back to tab 2 is the route by which the finished order is expected to
        // show up in the list.
        MainScreenTest.tab(main, 3);
        RecyclerView rows = MainScreenTest.tab(main, 2).getView().findViewById(R.id.recycler_my_orders);
        waitFor(() -> rows.getChildCount() == 1);
        List<String> row = texts(rows);
        // Cost and distance use Locale.US so the decimal mark is a dot on any device locale: a
        // cost of 12.5 must appear as "12.50" and a distance of 3.456 as "3.46KM". The row's
        // strings are the failure message.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Mahmoud Saleh",
                String.format(Locale.US, "%.2f", order.cost), String.format(Locale.US, "%.2fKM", order.distanceKm))));

        rows.getChildAt(0).performClick();
        Activity details = next(main);
        TextView total = details.findViewById(R.id.tv_total);
        waitFor(() -> total.getText().length() > 0);
        assertEquals(String.valueOf(order.payCash), total.getText().toString());
        assertEquals(String.valueOf(id), ((TextView) details.findViewById(R.id.tv_order_num)).getText().toString());
        // A one-slot array holds the map because the async callback can only write into an
        // effectively final holder.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) details.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        List<Marker> markers = map[0].getMarkers();
        // Markers are checked by list position: the first must be at 31.5203, 34.442 and the
        // second at the point finishOrder was given.
        assertEquals(new LatLng(31.5203, 34.442), markers.get(0).getPosition());
        assertEquals(new LatLng(31.531, 34.456), markers.get(1).getPosition());
    }
}
