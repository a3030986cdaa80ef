/*
 * Small helpers for SDK screens: toasts, orientation and installed-app checks, a full-screen web
 * pay page, a pay failure toast, and the app's version name. It also has an image download that
 * decodes on a worker thread and fills BitmapCache.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sdk.tysdk.interfaces.OnGetBitmapCallBack;
import com.sdk.tysdk.net.TYHttp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AppUtils {
    private AppUtils() {
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isLand(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isWeixinAvailible(Context context) {
        try {
            // Looks up the package by name; getPackageInfo throws NameNotFoundException when the
            // package is absent, which gives false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the pay page full screen in a web view. */
    public static void openWebView(Activity activity, String url) {
        WebView webView = new WebView(activity);
        // JavaScript is on for the pay page, and a plain WebViewClient keeps link navigation
        // inside this view instead of an external browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }

    public static void onPayReqFail(Activity activity, String msg, double amount) {
        // The amount prints as a double, so 6 shows as 6.0; a null or empty msg adds nothing after
        // it.
        show(activity, "支付请求失败（" + amount + "元）" + (TextUtils.isEmpty(msg) ? "" : msg));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty string rather than an exception.
            return "";
        }
    }

    /**
     * Downloads the image on a worker thread, decodes it at 1/ratio size, saves it to the disk
     * cache and calls back with it, or with null on any failure.
     */
    public static void getBitmap4UrlCon(final String url, final OnGetBitmapCallBack callBack, final Context context, final int ratio) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    byte[] data;
                    try (InputStream in = conn.getInputStream()) {
                        data = TYHttp.readAll(in);
                    } finally {
                        // Disconnects even when reading fails.
                        conn.disconnect();
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // ratio shrinks each side; for example, 2 decodes a 400×300 image as 200×150.
                    // The decoder rounds to a power of 2, and values of 1 or less decode at full
                    // size.
                    options.inSampleSize = ratio;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    if (bitmap != null) {
                        // The raw downloaded bytes are cached, not the scaled bitmap, and only
                        // when they decode.
                        BitmapCache.saveBitmap(url, data, context);
                    }
                } catch (IOException e) {
                    LG.e("AppUtils", "image download failed: " + e.getMessage());
                }
                // Called on the worker thread, with null after a download error or undecodable
                // data.
                callBack.getBitmap(bitmap);
            }
        }).start();
    }
}
