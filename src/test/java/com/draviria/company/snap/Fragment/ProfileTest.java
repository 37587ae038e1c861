package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draviria.company.snap.Activity.ContentForFragmentActivity;
import com.draviria.company.snap.Activity.UserProfileActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.R;
import com.mikelau.croperino.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;

/** The profile from the server; editing name, e-mail and gender; a new photo, cropped and uploaded. */
public class ProfileTest extends AppTest {

    @Test
    public void profileIsShownAndAnEditKeepsTheGender() throws Exception {
        signedIn("592000021"); // Sara, female
        // closed before the server answers: the answer is dropped, no picture loads for the closed screen
        synchronized (server) {
            close(start(UserProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)));
        }
        // Once the lock is released, the late answer can come in. The pause gives it time, and
        // idling the main looper runs whatever it posted, all before the second screen opens.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        Activity profile = start(UserProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class));
        TextView name = profile.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().length() > 0);
        // All texts in the window are gathered, so the check does not depend on which view holds
        // each value; the mobile shows with a 970 prefix that signedIn's number lacks.
        List<String> shown = texts(profile.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Sara Test", "970592000021",
                "sara@example.com", profile.getString(R.string.female))));
        // With no job title, the screen shows a dash.
        assertEquals("-", ((TextView) profile.findViewById(R.id.tv_job_title)).getText().toString());
        ImageView banner = profile.findViewById(R.id.profile_image_view);
        waitFor(() -> banner.getDrawable() != null); // the customer's picture from the server

        profile.findViewById(R.id.tv_edit).performClick();
        Activity edit = next(profile);
        EditText edName = edit.findViewById(R.id.ed_name);
        assertEquals("Sara Test", edName.getText().toString());
        // For this female customer the gender spinner starts at position 1.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.sp_gender)).getSelectedItemPosition());
        edName.setText("Sara Haddad");
        ((EditText) edit.findViewById(R.id.ed_email)).setText("sara.h@example.com");
        edit.findViewById(R.id.btn_save).performClick();

        // The session's customer is polled because the save completes only after the server
        // answers.
        waitFor(() -> "Sara Haddad".equals(Session.getInstanse().getCustomer().getFull_name()));
        Customer session = Session.getInstanse().getCustomer();
        assertEquals("sara.h@example.com", session.getEmail());
        // Gender stays id 2 in the session and on the server: spinner position 1 maps to id 2, and
        // the edit left it alone.
        assertEquals(2, session.getGender_id());
        BackendStandIn.Customer onServer = server.customer("970", "592000021");
        assertEquals("Sara Haddad", onServer.fullName);
        assertEquals("sara.h@example.com", onServer.email);
        assertEquals(2, onServer.gender);
    }

    /**
     * Robolectric's image decoder lacks API 35's file-descriptor form, and closing a descriptor needs
     * java.io opened to Robolectric: it reads the file as a stream and leaves the descriptor open.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder createFromAssetFileDescriptor(AssetFileDescriptor file, boolean preferAnimation,
                                                                   ImageDecoder.Source source) {
            // The descriptor is wrapped in a FileInputStream and handed to the shadow's
            // stream-based constructor with an 8192-byte read buffer.
            return nCreate(new FileInputStream(file.getFileDescriptor()), new byte[8192], preferAnimation, source);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void pickedPhotoIsCroppedShownAndUploadedWithTheSave() throws Exception {
        signedIn("592000022");
        // The storage permissions are granted up front, so choosing the gallery goes ahead without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity edit = start(ContentForFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentForFragmentActivity.class)
                        .putExtra("service", "edit_profile_user"));
        ImageView picture = edit.findViewById(R.id.image_profile);
        // The starting drawable is kept, to prove later that the picture was replaced rather than
        // just present.
        Drawable before = picture.getDrawable();

        edit.findViewById(R.id.tv_edit_image).performClick();
        // Choosing the gallery makes the screen start an activity for result, which is captured on
        // the next line.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // gallery
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The server's default picture is served as the content of this Uri. The stream stays open
        // inside the try while the result is delivered, because the app reads it then.
        try (InputStream in = new URL(server.baseUrl() + "/app/public/img/customer/default.png").openStream()) {
            shadowOf(edit.getContentResolver()).registerInputStream(photo, in);
            shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        }
        // The gallery result makes the screen request the cropper. The test builds CropImage from
        // that request, lets setup run it, and passes its result code and data back, as the system
        // would.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertNotNull(picture.getDrawable());
        assertNotSame(before, picture.getDrawable());

        edit.findViewById(R.id.btn_save).performClick();
        BackendStandIn.Customer onServer = server.customer("970", "592000022");
        // Polled until the server's image path leaves the default, which marks the upload's
        // arrival.
        waitFor(() -> !onServer.img.equals("customer/default.png"));
        try (InputStream in = new URL(server.baseUrl() + "/app/public/img/" + onServer.img).openStream()) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            // The first four bytes must begin the PNG signature, showing that the uploaded file is
            // the PNG image the app wrote.
            assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1)); // the app's PNG
        }
    }
}
