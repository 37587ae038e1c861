/*
 * Checks which screen the app's launcher entry leads to, using AppTest's start and next helpers.
 * launch resolves the package's launch intent, asserts it targets SignInActivity and starts that
 * activity. With no session, the sign-in screen stays open, shows text and starts nothing. After
 * signing in and clearing the cached Session, it must finish and hand over to MainActivity.
 */
package com.draviria.company.snap.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.DataBase.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens sign-in, or the main screen for a session kept across restarts. */
public class StartTest extends AppTest {

    private Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the manifest's launcher entry no longer points at SignInActivity, since
        // start is given that class directly.
        assertEquals(SignInActivity.class.getName(), launcher.getComponent().getClassName());
        return start(SignInActivity.class, launcher);
    }

    @Test
    public void freshInstallStartsOnSignIn() {
        Activity activity = launch();
        assertFalse(activity.isFinishing());
        assertTrue(texts(activity.getWindow().getDecorView()).size() > 0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void keptSessionStartsOnMain() throws Exception {
        signedIn("591000001");
        // The field name must match Session's static field exactly, or getDeclaredField throws
        // NoSuchFieldException.
        java.lang.reflect.Field f = Session.class.getDeclaredField("instanse");
        f.setAccessible(true);
        f.set(null, null); // a restart: the session is read back from the app's files
        Activity activity = launch();
        assertTrue(activity.isFinishing());
        Activity main = next(activity);
        assertTrue(main instanceof MainActivity);
    }
}
