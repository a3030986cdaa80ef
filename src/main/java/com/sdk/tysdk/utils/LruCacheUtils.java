/*
 * One process-wide bitmap cache, created when the class loads and shared through getInstance; once
 * stored bytes pass the limit, least recently used entries are evicted.
 */
package com.sdk.tysdk.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Bitmaps by URL in memory, up to an eighth of the heap. */
public final class LruCacheUtils {
    private static final LruCacheUtils INSTANCE = new LruCacheUtils();
    private final LruCache<String, Bitmap> mCache;

    private LruCacheUtils() {
        // The limit is in bytes because sizeOf returns byte counts: a 256 MB maxMemory gives
        // 33,554,432 bytes, room for eight 1024x1024 ARGB_8888 bitmaps.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static LruCacheUtils getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmapFromMemCache(String url) {
        return mCache.get(url);
    }

    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
