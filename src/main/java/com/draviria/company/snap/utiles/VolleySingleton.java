package com.draviria.company.snap.utiles;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.regex.Matcher;

/**
 * The app's one Volley request queue, used by every server call and every image load.
 *
 * Server setting: when the Java system property "snap.server" is set (for example
 * http://127.0.0.1:8089), each request URL's scheme and host (and port) are replaced by it, keeping
 * the path and query. Unset, URLs go where the code says.
 */
public class VolleySingleton {

    public static final String SERVER_PROPERTY = "snap.server";

    private static VolleySingleton instance;

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(VolleySingleton::rewrite));
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    /**
     * The URL as sent: with "snap.server" set, its scheme://authority becomes that base.
     */
    public static String rewrite(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
