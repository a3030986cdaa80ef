package com.sdk.tysdk.db;

import android.content.Context;

import com.sdk.tysdk.utils.LG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A small file cache in the app's cache folder: one file per key holding the expiry time in
 * milliseconds (0 for none) on its first line and the value after it.
 */
public class ACache {
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        // The result is ignored; a folder that could not be made shows up later as a failed write.
        mDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /** Keeps the value until it is removed. */
    public void put(String key, String value) {
        write(key, 0L, value);
    }

    /** Keeps the value for saveTime seconds. */
    public void put(String key, String value, int saveTime) {
        // saveTime is widened to long before the multiply, so large values cannot overflow int; 60
        // seconds is stored as now + 60000.
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    private void write(String key, long expiry, String value) {
        // Replaces any earlier value for the key; the key is used as the file name as it stands.
        try (FileOutputStream out = new FileOutputStream(new File(mDir, key))) {
            out.write((expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Failures are only logged, so the caller cannot tell that the value was not kept.
            LG.e("ACache", "put " + key + " failed: " + e.getMessage());
        }
    }
}
