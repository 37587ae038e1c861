/*
 * End-to-end tests of sign-up against the test server, run through the real screens. One test
 * walks the whole chain of screens: number entry with its validity icon, the texted code in the
 * PIN field, then the details form. It then checks the session, the stored access token and every
 * field the server saved. The other test shows that an empty number sends nothing, a wrong code
 * keeps the verify screen open, and an unparsable reply ends the wait with a message.
 */
package com.draviria.company.snap.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.android.volley.RequestQueue;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendStandIn;

/** Sign up with a number, verify the texted code, complete the registration. */
public class SignUpFlowTest extends AppTest {

    /**
     * The Robolectric application, used for launching, the request queue and the FCM token.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sign-up is reached the way a user reaches it: launch sign-in, then click the sign-up link.
     */
    private Activity launchSignUp() {
        Activity signIn = start(SignInActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        signIn.findViewById(R.id.tv_sign_up).performClick();
        Activity signUp = next(signIn);
        assertTrue(signUp instanceof SignUpActivity);
        return signUp;
    }

    /** Counts the requests the app puts on its queue. */
    private AtomicInteger requests() {
        // The listener stays on the shared singleton queue and counts only requests queued after
        // this call.
        AtomicInteger count = new AtomicInteger();
        VolleySingleton.getInstance(app).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) count.incrementAndGet();
        });
        return count;
    }

    private static int iconOf(Activity activity) {
        // Reads the resource id the icon's drawable was made from, so the tests can compare icons
        // by id.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_validity)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signUpVerifyAndCompleteRegistration() {
        String mobile = "599000201";
        Activity signUp = launchSignUp();
        CountryCodePicker ccp = signUp.findViewById(R.id.ccp);
        // The country picker starts on code 970, the same code the server lookups below use.
        assertEquals(970, ccp.getSelectedCountryCodeAsInt());
        EditText number = signUp.findViewById(R.id.ed_phone_num);
        number.setText("5990");
        // A four-digit number shows the "late" icon; the full nine digits switch it to "turned
        // in".
        assertEquals(R.drawable.ic_assignment_late_black_24dp, iconOf(signUp));
        number.setText(mobile);
        assertEquals(R.drawable.ic_assignment_turned_in_black_24dp, iconOf(signUp));
        signUp.findViewById(R.id.btn_continue).performClick();
        waitFor(signUp::isFinishing);

        // the server texted a code; the verify screen opens for the new customer
        BackendStandIn.Customer onServer = server.customer("970", mobile);
        // The server has recorded a code for this number, meaning the sign-up request texted one.
        assertTrue(server.lastCode("970", mobile) != null);
        Activity verify = next(signUp);
        assertTrue(verify instanceof VerifyCodeActivity);
        // The verify screen receives the server's customer id as a string extra.
        assertEquals(String.valueOf(onServer.id), verify.getIntent().getStringExtra("id"));

        // the texted code typed into the PIN entry
        ((PinEntryEditText) verify.findViewById(R.id.txt_pin_entry)).setText(server.lastCode("970", mobile));
        // Typing the full code is enough to submit it; no button is clicked.
        waitFor(verify::isFinishing);
        assertTrue(onServer.verified);
        Activity complete = next(verify);
        assertTrue(complete instanceof CompleteRegisterActivity);

        // "invited by" list from the server, the person's details, sign in
        Spinner invite = complete.findViewById(R.id.spinner_invite);
        // The spinner's adapter is set only when the server's list arrives, so the test waits for
        // it.
        waitFor(() -> invite.getAdapter() != null);
        assertEquals("A friend", invite.getAdapter().getItem(0));
        invite.setSelection(2);
        ((Spinner) complete.findViewById(R.id.spinner_gender)).setSelection(1);
        ((EditText) complete.findViewById(R.id.ed_full_name)).setText("Lina Haddad");
        ((EditText) complete.findViewById(R.id.ed_email)).setText("lina@example.com");
        // Runs pending main-thread work so the spinner selections are applied before the click
        // reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        complete.findViewById(R.id.btn_sign_in).performClick();
        waitFor(complete::isFinishing);

        assertEquals("Welcome Lina Haddad", ShadowToast.getTextOfLatestToast());
        assertTrue(next(complete) instanceof MainActivity);
        Customer customer = Session.getInstanse().getCustomer();
        assertEquals(mobile, customer.getMobile());
        assertEquals("Lina Haddad", customer.getFull_name());
        // The session's access token was also saved to shared preferences.
        assertEquals(customer.getAccessToken(), new mSharedPreferences().getAccessToken(app));
        assertEquals(1, onServer.active);
        assertEquals("lina@example.com", onServer.email);
        assertEquals(2, onServer.gender);
        // Positions map to ids one higher: invite position 2 became id 3, and gender position 1
        // became 2.
        assertEquals(3, onServer.invitedById);
        assertEquals(FirebaseMessaging.getInstance().getToken(app), onServer.fcmToken);
    }

    @Test
    public void emptyNumberWarnsAndWrongCodeKeepsVerifyScreen() throws Exception {
        Activity signUp = launchSignUp();
        AtomicInteger requests = requests();
        // Clicking with an empty number only shows a toast.
        signUp.findViewById(R.id.btn_continue).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests.get());
        assertFalse(signUp.isFinishing());
        // No request was queued and no screen opened, so validation stopped everything.
        assertNull(shadowOf(signUp).getNextStartedActivity());

        String mobile = "599000202";
        ((EditText) signUp.findViewById(R.id.ed_phone_num)).setText(mobile);
        signUp.findViewById(R.id.btn_continue).performClick();
        waitFor(signUp::isFinishing);
        Activity verify = next(signUp);
        String code = server.lastCode("970", mobile);
        // The wrong code is chosen so that it always differs from the real one: 4321 if the real
        // code is 1234, otherwise 1234.
        String wrong = code.equals("1234") ? "4321" : "1234";
        ((PinEntryEditText) verify.findViewById(R.id.txt_pin_entry)).setText(wrong);
        waitFor(() -> "The verification code is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        assertNull(shadowOf(verify).getNextStartedActivity());
        // A rejected code leaves the customer unverified on the server.
        assertFalse(server.customer("970", mobile).verified);

        // a web page answers instead of the server: the wait ends with a message
        webPageInsteadOfTheServer();
        // The field is cleared first so that typing the full code again starts a fresh submit.
        PinEntryEditText pin = verify.findViewById(R.id.txt_pin_entry);
        pin.setText("");
        pin.setText(code);
        // The reply cannot be parsed, and the error's class name is shown as the toast.
        waitFor(() -> "ParseError".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is closed even though the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
