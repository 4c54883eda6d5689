/*
 * Stand-in for the hybrid-app engine: its utility class, with the app's folder on external storage.
 */
package com.uzmap.pkg.uzkit;

import android.os.Environment;

import java.io.File;

public class UZUtility {

    /** A writable folder on external storage, ending in "/". */
    public static String getExternaStoragePath() {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
