package com.draviria.company.snap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.google.firebase.database.FirebaseDatabase;
import com.karumi.dexter.Dexter;
import com.squareup.picasso.PicassoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * What every test shares: a fresh backend stand-in with the server setting pointed at it, the
 * app's and its libraries' process-wide instances made afresh for each test (as in a new process),
 * the activities a test opened closed after it, and waiting for answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendStandIn server;

    /**
     * Set only by webPageInsteadOfTheServer; closeAll stops it and nulls it so the next test
     * starts without it.
     */
    private static HttpServer webPage;

    /**
     * Filled by start and emptied by close; static because the helpers using it are static.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is why the URL is read back from baseUrl
        // rather than built.
        server = BackendStandIn.start(0);
        System.setProperty(VolleySingleton.SERVER_PROPERTY, server.baseUrl());
        // Each reset nulls a cached singleton so it is built afresh, as in a new process. The
        // field names must match the classes' private fields, or getDeclaredField throws and every
        // test fails in setup.
        reset(Session.class, "instanse");
        reset(VolleySingleton.class, "instance");
        reset(Dexter.class, "instance");
        reset(EventBus.class, "defaultInstance");
        reset(LocalBroadcastManager.class, "mInstance");
        FirebaseDatabase.getInstance().clear();
        // the manifest's Picasso provider, which the host (Robolectric) does not create itself
        Robolectric.setupContentProvider(PicassoProvider.class, "com.draviria.company.snap.com.squareup.picasso");
    }

    @After
    public void closeAll() {
        close(null);
        Glide.tearDown();
        server.stop();
        if (webPage != null) webPage.stop(0);
        webPage = null;
    }

    /** Closes the given activity, or every one the test opened, as the device would. */
    protected static void close(Activity activity) {
        // Iterates over a copy because matching controllers are removed from opened inside the
        // loop; removing from the list being iterated would throw ConcurrentModificationException.
        for (ActivityController<?> controller : new ArrayList<>(opened)) {
            if (activity == null || controller.get() == activity) {
                // Steps through the lifecycle in the device's order so the activity's pause, stop
                // and destroy callbacks all run.
                controller.pause().stop().destroy();
                opened.remove(controller);
            }
        }
    }

    /**
     * Only works on static fields: set(null, null) on an instance field throws
     * NullPointerException.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        // The ten-second limit is counted from the first call. Idling before each check runs any
        // callbacks that answers have posted to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Once the deadline passes the test fails here instead of looping forever.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The short pause lets work on other threads, such as network calls, progress
                // before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible in one call.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Runs anything the activity posted while starting, before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity the given one started last, created and shown. */
    protected static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every text shown in the view tree, for reading a screen as a person would. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden or gone view ends the walk for its whole subtree, so texts under a hidden
        // parent are never listed; empty TextViews add nothing.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Points the app at a web page answering every call, as a network's sign-in page does. */
    protected static void webPageInsteadOfTheServer() throws Exception {
        // Port 0 picks a free loopback port; it is read back through getAddress().getPort() below.
        webPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same 200 HTML page, so each app call receives a body that is not
        // JSON.
        webPage.createContext("/", ex -> {
            byte[] page = "<html><body>Sign in to use this network</body></html>".getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 page, as sendResponseHeaders
            // requires.
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        webPage.start();
        System.setProperty(VolleySingleton.SERVER_PROPERTY, "http://127.0.0.1:" + webPage.getAddress().getPort());
    }

    /** A POST to the backend stand-in, as the app makes it; answers the JSON. */
    protected static JsonObject post(String path, String token, String... keyValues) throws Exception {
        // Callers pass only the endpoint name, such as "CheckMsgCode", which is appended under the
        // fixed API prefix.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/ymama/public/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        StringBuilder body = new StringBuilder();
        // keyValues is read in pairs, key then value; values are URL-encoded and keys are not. For
        // example ("name", "Work", "address", "St 12") gives name=Work&address=St+12.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes next() return the whole body as one token. getInputStream
        // throws IOException on an HTTP error status, so only successful answers reach the JSON
        // parse.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new Gson().fromJson(s.next(), JsonObject.class);
        }
    }

    /** Registers a customer on the server and signs them in as the app does after registration. */
    protected static Customer signedIn(String mobile) throws Exception {
        JsonObject first = post("RegisterCustomerFirstStep", null, "country_code", "970", "mobile", mobile);
        String id = first.getAsJsonObject("data").get("id").getAsString();
        post("CheckMsgCode", null, "customer_id", id, "msg_code", server.lastCode("970", mobile));
        JsonObject d = post("RegisterCustomerSecondStep", null, "customer_id", id, "full_name", "Sara Test",
                "email", "sara@example.com", "gender_id", "2", "fcm_token", "t", "invited_by_id", "1", "os", "1")
                .getAsJsonObject("data");
        // The Customer is built from the data object of the final step's answer, including the
        // access token later calls send as a bearer token.
        Customer customer = new Customer(d.get("id").getAsInt(), d.get("country_code").getAsString(),
                d.get("mobile").getAsString(), d.get("full_name").getAsString(), d.get("wallet").getAsInt(),
                d.get("points").getAsInt(), d.get("email").getAsString(), d.get("gender").getAsInt(),
                d.get("active").getAsInt(), d.get("accessToken").getAsString());
        // Signs the customer into the in-memory Session and saves the access token through the
        // app's preferences helper.
        Session.getInstanse().loginCustomer(customer);
        new com.draviria.company.snap.DataBase.mSharedPreferences()
                .saveAccessToken(RuntimeEnvironment.getApplication(), customer.getAccessToken());
        return customer;
    }
}
