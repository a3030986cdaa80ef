package com.sdk.tysdk.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelUtil {
    /** Where set, this agent id wins over every other source. */
    public static String agentId;

    private ChannelUtil() {
    }

    /**
     * The channel written into the APK as an empty entry named prefix + "_" + channel, or "" when
     * there is none or the APK can't be read.
     */
    public static String getChannel(Context context, String prefix) {
        // Reads the zip entries of the installed APK file itself.
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry wins: with prefix "ch", "ch_2001" gives "2001"; entries
                // inside folders carry a path and never match.
                if (name.startsWith(prefix + "_")) {
                    return name.substring(prefix.length() + 1);
                }
            }
        } catch (IOException e) {
            LG.e("ChannelUtil", "read apk failed: " + e.getMessage());
        }
        return "";
    }
}
