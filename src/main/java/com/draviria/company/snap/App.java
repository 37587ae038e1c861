package com.draviria.company.snap;

import android.app.Application;

import com.draviria.company.snap.DataBase.mSharedPreferences;
import com.google.firebase.messaging.FirebaseMessaging;

import io.realm.Realm;

/**
 * The app's start: initialises the local database that Session keeps the signed-in customer in,
 * and keeps this install's messaging token, which sign-in and registration send as fcm_token.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        new mSharedPreferences().saveTokenUserServer(this, FirebaseMessaging.getInstance().getToken(this));
    }
}
