package com.draviria.company.snap;

import android.app.Activity;
import android.content.Intent;

import com.draviria.company.snap.Activity.SignInActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): the backend stand-in up, the app started
 * from its launcher under Robolectric, and the screen it shows printed.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(SignInActivity.class, launcher);
        System.out.println("backend stand-in: " + server.baseUrl());
        System.out.println("screen: " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
