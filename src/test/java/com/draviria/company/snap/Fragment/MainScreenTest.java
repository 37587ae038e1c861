package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.Activity.SignInActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen's bottom bar, the interrupted-order check on start, back twice to exit. */
public class MainScreenTest extends AppTest {

    /** The app started from its launcher. */
    static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(SignInActivity.class, launcher);
    }

    /** The main screen a signed-in customer's launch goes on to. */
    static MainActivity launchMain() {
        return (MainActivity) next(launch());
    }

    /** Taps the bottom bar's tab (1-4) and answers the screen it shows. */
    static Fragment tab(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.meowBottomNavigation)).getChildAt(tab - 1).performClick();
        // tab is 1-based, so tab 3 clicks child index 2; idling runs the fragment change the click
        // posted, so findFragmentById sees the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.screen);
    }

    /** An order as the order map creates it, taken by the nearest driver. */
    static int acceptedOrder(Customer c) throws Exception {
        // Sent with the fields the app's order map sends; the order id is read from data.id in the
        // answer.
        int id = post("CreateNewOrder", c.getAccessToken(), "customer_id", String.valueOf(c.getId()),
                "order_type", "1", "latitude", "31.5203", "longitude", "34.442", "promo_code", "",
                "payment_methode_id", "1", "order_items", "[{\"description\":\"Milk\",\"is_done\":0}]",
                "address", "Omar Al-Mukhtar St").getAsJsonObject("data").get("id").getAsInt();
        server.acceptOrder(id, 1);
        return id;
    }

    @Test
    public void tabsSwitchScreensAndBackTwiceOnHomeExits() throws Exception {
        signedIn("592000001");
        MainActivity main = launchMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.screen) instanceof MapForOrderFragment);
        assertTrue(tab(main, 2) instanceof MyOrdersFragment);
        assertTrue(tab(main, 3) instanceof ContactWithUsFragment);
        Fragment settings = tab(main, 4);
        assertTrue(settings instanceof SettingUserFragment);
        assertTrue(texts(settings.getView()).contains(main.getString(R.string.settings_profile)));
        main.onBackPressed(); // only the home tab leaves on back
        assertFalse(main.isFinishing());

        assertTrue(tab(main, 1) instanceof MapForOrderFragment);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.PleaseClickBackAgainToExit), ShadowToast.getTextOfLatestToast());
        // Three seconds of looper time pass, so the first press expires. The next press counts as
        // a first press again, and only the one after it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // too late for a second press
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startAsksForAnInterruptedOrder() throws Exception {
        Customer c = signedIn("592000002");
        acceptedOrder(c);
        MainActivity main = launchMain();
        View bar = main.findViewById(R.id.meowBottomNavigation);
        TextView driver = main.findViewById(R.id.tv_name);
        // The driver's name showing marks that the interrupted-order check has answered.
        waitFor(() -> "Mahmoud Saleh".equals(driver.getText().toString()));
        // While the interrupted order is shown, the bottom bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());
    }
}
