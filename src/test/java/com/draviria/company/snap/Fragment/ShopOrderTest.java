package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.draviria.company.snap.Activity.ContentForFragmentActivity;
import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A shop order, from ContentForFragmentActivity "shop" to the order map. */
public class ShopOrderTest extends AppTest {

    private final List<String> answered = new CopyOnWriteArrayList<>(); // server calls handled
    private ContentForFragmentActivity activity;

    private void openShopOrder(String mobile) throws Exception {
        signedIn(mobile);
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .addRequestEventListener((request, event) -> {
                    if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) answered.add(request.getUrl());
                });
        activity = start(ContentForFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ContentForFragmentActivity.class).putExtra("service", "shop"));
    }

    private View shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.screen).getView();
    }

    private int count(int list) {
        RecyclerView view = shown() == null ? null : shown().findViewById(list);
        return view == null ? -1 : view.getAdapter().getItemCount();
    }

    /** The row of a list on the screen shown, once laid out. */
    private View row(int list, int position) {
        View[] row = new View[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView view = shown() == null ? null : shown().findViewById(list);
            RecyclerView.ViewHolder holder = view == null ? null : view.findViewHolderForAdapterPosition(position);
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null;
        });
        return row[0];
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a shop of the list; answers the shop's screen once its tags and menu pictures came. */
    private View openShop(int position) {
        long before = answered.stream().filter(url -> url.contains("getImage")).count();
        click(row(R.id.restaurant_recycle, position));
        waitFor(() -> answered.stream().filter(url -> url.contains("getImage")).count() > before);
        return shown();
    }

    /** Done, and yes to "are you sure". */
    private static void save(View screen) {
        click(screen.findViewById(R.id.btn_done));
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.btn_yes));
    }

    /** Confirm, and yes: the basket handed on to the order map. */
    private JSONArray confirm() throws Exception {
        click(shown().findViewById(R.id.btn_confirm));
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.btn_yes));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("From_add_Restaurant", next.getStringExtra("Source"));
        assertEquals(2, next.getIntExtra("order_type", -1));
        return new JSONObject(next.getStringExtra("JSON_ITEM")).getJSONArray("data");
    }

    @Test
    public void categoryShopItemBasketAndConfirm() throws Exception {
        openShopOrder("591000101");

        // the categories, each named over its picture; the restaurants: a page of five, the next
        // one at the end of the list, then a search
        waitFor(() -> count(R.id.categories_recycle) == 7);
        assertTrue(texts(row(R.id.categories_recycle, 0)).contains("Restaurants"));
        click(row(R.id.categories_recycle, 0));
        waitFor(() -> count(R.id.restaurant_recycle) == 5);
        ((RecyclerView) shown().findViewById(R.id.restaurant_recycle)).scrollBy(0, 5000);
        waitFor(() -> count(R.id.restaurant_recycle) == 7);
        EditText search = shown().findViewById(R.id.ed_search);
        search.setText("a"); // six shops: scrolling adds the search's second page, not the list's
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(R.id.restaurant_recycle) == 5);
        ((RecyclerView) shown().findViewById(R.id.restaurant_recycle)).scrollBy(0, 5000);
        waitFor(() -> count(R.id.restaurant_recycle) == 6);
        search.setText("pizza");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(R.id.restaurant_recycle) == 1);
        assertTrue(texts(row(R.id.restaurant_recycle, 0)).contains("Pizza Inn"));

        // the shop: tag suggestions and its menu pictures; done puts the item in the basket
        View shop = openShop(0);
        MultiAutoCompleteTextView description = shop.findViewById(R.id.ed_description);
        QuickOrderTest.type(description, "Two Pi");
        waitFor(() -> description.getAdapter().getCount() == 1);
        assertEquals("Pizza", description.getAdapter().getItem(0));
        click(shop.findViewById(R.id.img_menu));
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Confirm");
        assertEquals(2, ((ViewPager) menu.requireView().findViewById(R.id.view_pager)).getAdapter().getCount());
        ImageView page = menu.requireView().findViewById(R.id.image);
        waitFor(() -> page.getDrawable() != null); // the shop's picture
        click(menu.requireView().findViewById(R.id.img_clear));
        save(shop);
        waitFor(() -> count(R.id.restaurant_recycle) >= 0);
        assertEquals("1", ((TextView) shown().findViewById(R.id.tv_basket_count)).getText().toString());
        assertTrue(texts(row(R.id.items_recycle, 0)).contains("Two Pi"));

        // back from the shop the list starts again at its first page, and scrolling adds the next
        waitFor(() -> count(R.id.restaurant_recycle) == 5);
        ((RecyclerView) shown().findViewById(R.id.restaurant_recycle)).scrollBy(0, 5000);
        waitFor(() -> count(R.id.restaurant_recycle) >= 7);
        assertEquals(7, count(R.id.restaurant_recycle));

        // confirm: on to the order map with the basket; confirmed again (back from the map), the same
        JSONArray items = confirm();
        assertEquals(1, items.length());
        assertEquals(5, items.getJSONObject(0).getInt("id"));
        assertEquals("Two Pi", items.getJSONObject(0).getString("description"));
        assertEquals(1, confirm().length());
    }

    @Test
    public void noMenuEmptyDescriptionAndDeletingFromTheBasket() throws Exception {
        openShopOrder("591000102");
        click(row(R.id.categories_recycle, 0));

        // a shop without menu pictures: no menu button; done with nothing written is flagged
        View shop = openShop(3);
        assertEquals(View.GONE, shop.findViewById(R.id.img_menu).getVisibility());
        click(shop.findViewById(R.id.btn_done));
        assertEquals(activity.getString(R.string.field_required),
                ((TextView) shop.findViewById(R.id.ed_description)).getError().toString());
        assertEquals(null, ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_yes)); // not asked
        QuickOrderTest.type(shop.findViewById(R.id.ed_description), "Falafel sandwich");
        save(shop);
        shop = openShop(0);
        QuickOrderTest.type(shop.findViewById(R.id.ed_description), "Mansaf");
        save(shop);

        // back on the categories, the basket holds both; the first is deleted
        waitFor(() -> count(R.id.restaurant_recycle) >= 0);
        click(shown().findViewById(R.id.iv_back));
        waitFor(() -> count(R.id.categories_recycle) == 7);
        row(R.id.items_recycle, 1);
        assertEquals("2", ((TextView) shown().findViewById(R.id.tv_basket_count)).getText().toString());
        click(row(R.id.items_recycle, 0).findViewById(R.id.image_delete));
        assertEquals("1", ((TextView) shown().findViewById(R.id.tv_basket_count)).getText().toString());
        assertEquals(1, count(R.id.items_recycle));
        assertTrue(texts(row(R.id.items_recycle, 0)).contains("Mansaf"));
        assertEquals(1, new mSharedPreferences().getItems(activity).get(0).getId());
        assertEquals(1, new mSharedPreferences().getItems(activity).size());
        confirm(); // to the order map and back
        assertEquals(1, confirm().length());
    }
}
