// Stand-in for Croperino's CroperinoFileUtil (com.mikelau.croperino; not served here): the photo's
// temp file and the storage permissions.
package com.mikelau.croperino;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class CroperinoFileUtil {

    // Request code of the storage permission request.
    private static final int REQUEST_STORAGE = 1;

    private static File tempFile;

    // Makes the folder of CroperinoConfig's directory below the app's external files folder; the
    // temp file is CroperinoConfig's image name in it.
    public static void setupDirectory(Context context) {
        File folder = new File(context.getExternalFilesDir(null), CroperinoConfig.directory);
        folder.mkdirs();
        tempFile = new File(folder, CroperinoConfig.imageName);
    }

    // True when reading and writing storage are granted; otherwise asks for them (request code 1).
    public static boolean verifyStoragePermissions(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE);
                return false;
            }
        }
        return true;
    }

    public static File getTempFile() {
        return tempFile;
    }

    // Copies the image picked in the gallery (the result's content Uri) into the temp file.
    public static void newGalleryFile(Intent data, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
