// Stand-in for Croperino (com.mikelau.croperino; not served here): takes a photo from the gallery or
// the camera through the platform's intents, then crops it in CropImage. Results come back to the
// activity's onActivityResult: 2 for a gallery pick (data = content Uri), 1 for a camera photo
// (written to the temp file), 3 for the cropped photo (written back to the temp file).
package com.mikelau.croperino;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

public class Croperino {

    // Request code of the camera permission request.
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    // A dialog titled message (on the color) offering the gallery or the camera. Without the camera
    // permission, choosing the camera asks for it (request code 2) instead.
    public static void prepareChooser(Activity activity, String message, int color) {
        TextView title = new TextView(activity);
        title.setText(message);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(color);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setItems(new CharSequence[]{"Gallery", "Camera"}, (dialog, which) -> {
                    if (which == 0) {
                        prepareGallery(activity);
                    } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        prepareCamera(activity);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION);
                    }
                })
                .show();
    }

    private static void prepareGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, CroperinoConfig.REQUEST_PICK_FILE);
    }

    // The camera app writes the photo into the temp file.
    public static void prepareCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CroperinoFileUtil.getTempFile()));
        activity.startActivityForResult(intent, CroperinoConfig.REQUEST_TAKE_PHOTO);
    }

    // Starts CropImage on the file. aspectX and aspectY give the crop's aspect (0, 0: the whole
    // image). scale, color and bgColor set the real library's crop screen, which CropImage does not
    // show.
    public static void runCropImage(File file, Activity activity, boolean scale, int aspectX, int aspectY,
                                    int color, int bgColor) {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, file.getPath());
        intent.putExtra(CropImage.ASPECT_X, aspectX);
        intent.putExtra(CropImage.ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, CroperinoConfig.REQUEST_CROP_PHOTO);
    }
}
