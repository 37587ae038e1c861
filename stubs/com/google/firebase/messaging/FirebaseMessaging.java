// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase.messaging; its token
// service is a host that cannot be reached here): gives this install's push token. The token is made
// once (random, UUID-based), kept in the app's SharedPreferences and given again on later calls.
// Unlike the real getToken(), which returns a Task and finds the app through FirebaseApp, this one
// takes the Context and returns the token at once.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS_NAME = "com.google.firebase.messaging";
    private static final String TOKEN = "token";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN, token).apply();
        }
        return token;
    }
}
