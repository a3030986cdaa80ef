/*
 * Maps each URL to a file under the cache folder's images directory, named by the URL's MD5 in
 * hex. It writes downloaded bytes there and decodes them back at full size.
 */
package com.sdk.tysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Downloaded images on disk, one file per URL in the app's cache folder. */
public class BitmapCache {

    public Bitmap getBitmapFromLocal(String url, Context context) {
        File file = fileFor(url, context);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    static void saveBitmap(String url, byte[] data, Context context) {
        File file = fileFor(url, context);
        // Creates the images folder on the first save; an existing file for the same URL is
        // overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            LG.e("BitmapCache", "save failed: " + e.getMessage());
        }
    }

    private static File fileFor(String url, Context context) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // toString(16) drops leading zeros, so a name can be shorter than 32 characters, yet
            // the same URL always maps to the same name.
            return new File(new File(context.getCacheDir(), "images"), new BigInteger(1, md5).toString(16));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
