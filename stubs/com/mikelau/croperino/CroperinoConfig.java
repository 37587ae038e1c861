// Stand-in for Croperino's CroperinoConfig (com.mikelau.croperino; not served here): the name of the
// photo file and its folder, and the request codes the results come back with.
package com.mikelau.croperino;

public class CroperinoConfig {

    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK_FILE = 2;
    public static final int REQUEST_CROP_PHOTO = 3;

    static String imageName;
    static String directory;

    // directory is taken below the app's own external files folder; rawDirectory, an absolute path on
    // shared storage ("/sdcard/..."), is not used: an app may not write there.
    public CroperinoConfig(String imageName, String directory, String rawDirectory) {
        CroperinoConfig.imageName = imageName;
        CroperinoConfig.directory = directory;
    }
}
