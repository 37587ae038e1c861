/*
 * End-to-end tests of the sign-in screen against the test server. Each test first registers a
 * customer through the app's own endpoints with a distinct number, then drives the screens by
 * setting fields and clicking. Each test checks toasts, which activity opens next, the stored
 * session and what the server recorded. Empty-field cases also count queued requests, to prove
 * that validation stops before any network call.
 */
package com.draviria.company.snap.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Sign in with number + texted code; forgot password texts a new code. */
public class SignInTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        // Starts the app the way the launcher would, from its package's launch intent.
        return start(SignInActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** A customer registered on the server (through the app's endpoints), not signed in here. */
    private static void registered(String mobile) throws Exception {
        // Registration runs the app's three sign-up endpoints in order: create the number, confirm
        // the texted code, then fill in the details. The customer id from the first reply links
        // all three calls.
        String id = post("RegisterCustomerFirstStep", null, "country_code", "970", "mobile", mobile)
                .getAsJsonObject("data").get("id").getAsString();
        post("CheckMsgCode", null, "customer_id", id, "msg_code", server.lastCode("970", mobile));
        // The FCM token is stored as "old", so later checks can tell whether sign-in sent the
        // device's real token.
        post("RegisterCustomerSecondStep", null, "customer_id", id, "full_name", "Omar Test", "email", "omar@example.com",
                "gender_id", "1", "fcm_token", "old", "invited_by_id", "1", "os", "1");
    }

    /**
     * The listener stays on the shared singleton queue and counts only requests queued after this
     * call.
     */
    private AtomicInteger requests() {
        AtomicInteger count = new AtomicInteger();
        VolleySingleton.getInstance(app).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) count.incrementAndGet();
        });
        return count;
    }

    private static void signIn(Activity signIn, String mobile, String code) {
        ((EditText) signIn.findViewById(R.id.ed_phone_num)).setText(mobile);
        ((EditText) signIn.findViewById(R.id.ed_password)).setText(code);
        // Clicking runs the activity's validation and any request at once, on the test's thread.
        signIn.findViewById(R.id.btn_sign_in).performClick();
    }

    @Test
    public void signInWithTextedCode() throws Exception {
        String mobile = "599000301";
        registered(mobile);
        Activity signIn = launch();
        // The password is the most recently texted code for this number.
        signIn(signIn, mobile, server.lastCode("970", mobile));
        waitFor(signIn::isFinishing);

        assertEquals("Welcome back Omar Test", ShadowToast.getTextOfLatestToast());
        assertTrue(next(signIn) instanceof MainActivity);
        assertEquals(mobile, Session.getInstanse().getCustomer().getMobile());
        // A successful sign-in also uploads the device's FCM token, replacing "old".
        assertEquals(FirebaseMessaging.getInstance().getToken(app), server.customer("970", mobile).fcmToken);
    }

    @Test
    public void emptyFieldsWarnAndWrongCodeSaysSo() throws Exception {
        String mobile = "599000302";
        registered(mobile);
        Activity signIn = launch();
        AtomicInteger requests = requests();
        // Two bad attempts: first the code is missing, then the number is missing.
        signIn(signIn, mobile, "");
        signIn(signIn, "", server.lastCode("970", mobile));
        // Both attempts warned, and the latest toast carries the shared validation message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("empty name or invalid email", ShadowToast.getTextOfLatestToast());
        // Running queued main-thread work first means any request the clicks posted would already
        // be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests.get());

        // The wrong code is chosen so that it always differs from the real one: 4321 if the real
        // code is 1234, otherwise 1234.
        String wrong = server.lastCode("970", mobile).equals("1234") ? "4321" : "1234";
        signIn(signIn, mobile, wrong);
        // Waits for the server's rejection to arrive and show the wrong-credentials toast.
        waitFor(() -> "خطأ في كلمة المرور أو رقم الجوال".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signIn.isFinishing());
        assertFalse(Session.getInstanse().isUserLogIn());
        // A failed sign-in leaves the stored token untouched.
        assertEquals("old", server.customer("970", mobile).fcmToken);
    }

    @Test
    public void forgotPasswordTextsNewCodeThatSignsIn() throws Exception {
        String mobile = "599000303";
        registered(mobile);
        Activity signIn = launch();
        // The forgot-password link opens the next screen.
        signIn.findViewById(R.id.tv_forget_password).performClick();
        Activity forget = next(signIn);
        assertTrue(forget instanceof ForgetPasswordActivity);

        AtomicInteger requests = requests();
        forget.findViewById(R.id.btn_done).performClick();
        // An empty number is rejected on the spot, before any request is queued.
        assertEquals("empty phone", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests.get());

        ((EditText) forget.findViewById(R.id.ed_phone_num)).setText(mobile);
        // With a number entered, the request goes out and the screen closes once the server
        // answers.
        forget.findViewById(R.id.btn_done).performClick();
        waitFor(forget::isFinishing);
        assertEquals("A new code was sent to your mobile", ShadowToast.getTextOfLatestToast());
        // The new code is read only after the reset, so it is the code that reset texted.
        String newCode = server.lastCode("970", mobile);

        Activity back = next(forget);
        assertTrue(back instanceof SignInActivity);
        // The freshly texted code signs in on the sign-in screen that opens after the reset.
        signIn(back, mobile, newCode);
        waitFor(back::isFinishing);
        assertTrue(next(back) instanceof MainActivity);
        assertEquals(mobile, Session.getInstanse().getCustomer().getMobile());
    }
}
