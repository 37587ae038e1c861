/*
 * Drives the main screen's settings tab. Each test signs in its own mobile number, opens
 * MainActivity through MainScreenTest.launchMain, and clicks views inside the tab fragment's view.
 * Results are read from three places: the activity shadow's queue of started intents, the app's
 * shared preferences, and a listener on Volley's request queue. The sign-out test also reads the
 * Session singleton. getNextStartedActivity takes one intent off that queue per call, so every
 * click that starts a screen must be followed by exactly one read.
 */
package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.draviria.company.snap.Activity.ContentForFragmentActivity;
import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.Activity.SignInActivity;
import com.draviria.company.snap.Activity.UserProfileActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.VolleySingleton;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The settings tab's rows, the language sent to the server, sign out; the terms. */
public class SettingsTest extends AppTest {

    /**
     * The settings tab is the fragment at index 4 of MainScreenTest.tab, and the helper returns
     * that fragment's view.
     */
    private static View settings(MainActivity main) {
        return MainScreenTest.tab(main, 4).getView();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        signedIn("592000031");
        MainActivity main = MainScreenTest.launchMain();
        View settings = settings(main);
        settings.findViewById(R.id.tv_profile).performClick();
        // Only the profile row opens its own activity; the other rows go through
        // ContentForFragmentActivity.
        assertEquals(UserProfileActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        int[] rows = {R.id.tv_favorite, R.id.tv_my_orders, R.id.tv_terms, R.id.tv_contact_us};
        String[] services = {"favorite", "myOrders", "Terms", "contactUs"};
        // rows[i] is paired with services[i], so both arrays must keep the same length and order.
        // If a row starts nothing, opened is null and the getComponent call throws.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(ContentForFragmentActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(services[i], opened.getStringExtra("service"));
        }
    }

    @Test
    public void termsAreShownUnderTheHeaderAndBackCloses() throws Exception {
        signedIn("592000032");
        MainActivity main = MainScreenTest.launchMain();
        settings(main).findViewById(R.id.tv_terms).performClick();
        Activity terms = next(main);
        // The check uses contains, so only the presence of the two texts is tested, not their
        // order or where they sit on the screen.
        List<String> shown = texts(terms.getWindow().getDecorView());
        assertTrue(shown.contains(terms.getString(R.string.terms_title)));
        assertTrue(shown.contains(terms.getString(R.string.terms_of_use)));
        terms.findViewById(R.id.iv_back).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void chosenLanguageIsSentWithTheRequests() throws Exception {
        signedIn("592000033");
        MainActivity main = MainScreenTest.launchMain();
        // The listener may be called on a thread other than the test's, so the list must allow
        // adds while the test reads it.
        List<String> sent = new CopyOnWriteArrayList<>();
        VolleySingleton.getInstance(main).getRequestQueue().addRequestEventListener((request, event) -> {
            // Volley reports several events for each request; counting only REQUEST_QUEUED records
            // each request once.
            if (event != RequestQueue.RequestEvent.REQUEST_QUEUED) return;
            try {
                // getHeaders is declared to throw AuthFailureError, which this lambda cannot
                // throw, so it is rethrown unchecked.
                if (request.getUrl().endsWith("getMyOrders")) sent.add(request.getHeaders().get("language"));
            } catch (AuthFailureError e) {
                throw new RuntimeException(e);
            }
        });
        ((RadioButton) settings(main).findViewById(R.id.rb_arabic)).performClick();
        // The language is saved as soon as the radio button is clicked.
        assertEquals("ar", new mSharedPreferences().getLanguage(main));
        MainScreenTest.tab(main, 2); // my orders asks the server
        // Exactly one getMyOrders request must have been queued, and it must carry "ar". A
        // repeated request, or one sent without the header, fails here.
        assertEquals(Arrays.asList("ar"), sent);
        // After visiting another tab, the settings view still shows Arabic as chosen.
        assertTrue(((RadioButton) settings(main).findViewById(R.id.rb_arabic)).isChecked());
    }

    @Test
    public void signOutGoesToSignInAndTheNextLaunchStaysThere() throws Exception {
        signedIn("592000034");
        MainActivity main = MainScreenTest.launchMain();
        settings(main).findViewById(R.id.tv_sign_out).performClick();
        assertFalse(Session.getInstanse().isUserLogIn());
        assertTrue(main.isFinishing());
        assertTrue(next(main) instanceof SignInActivity);

        // Setting the private static field to null makes the next Session.getInstanse() build a
        // new Session.
        java.lang.reflect.Field f = Session.class.getDeclaredField("instanse");
        f.setAccessible(true);
        f.set(null, null); // a restart: the session is read back from the app's files
        Activity launched = MainScreenTest.launch();
        assertFalse(launched.isFinishing()); // it stays: no session to go on to the main screen with
    }
}
