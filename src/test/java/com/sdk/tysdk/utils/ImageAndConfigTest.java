/*
 * Checks HttpUtils.loadImage across the memory cache (LruCacheUtils), the disk cache (BitmapCache)
 * and a download from PlatformServer, all through the ImageView set as the activity's content. It
 * also checks SdkInfoUtil.requestPermissions_configAndSavaeData. With storage permission granted,
 * that call is expected to write the app keys as "first line, newline, value" files under
 * cacheDir/ACache and to take the agent from a META-INF/gamechannel_ entry in the APK or from the
 * saved "agent.sp" preference. Without permission, it is expected to ask for permission and write
 * nothing.
 */
package com.sdk.tysdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sdk.tysdk.Await;
import com.sdk.tysdk.net.TYHttp;
import com.sdk.tysdk.server.PlatformServer;
import com.sdk.tysdk.ui.TYAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageAndConfigTest {
    private PlatformServer server;
    private Activity activity;
    private ImageView image;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer("key-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        image = new ImageView(activity);
        activity.setContentView(image);
        TYAppService.appid = "1001";
        TYAppService.clientId = "2001";
        TYAppService.clientKey = "key-1";
        // The agent starts empty so that only the call under test can set it.
        TYAppService.agentid = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null while nothing is shown; the cast assumes loadImage always sets a
     * BitmapDrawable.
     */
    private Bitmap shown() {
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void memoryHitIsShownWithoutDownload() throws Exception {
        String url = server.url() + "/img/memory.png";
        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        LruCacheUtils.getInstance().addBitmapToMemoryCache(url, cached);
        HttpUtils.loadImage(image, url, 1);
        // The sleep plus a main-looper drain gives any download result time to be posted and shown
        // before the asserts run.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertSame(cached, shown());
        // A memory hit is expected to show the same bitmap instance and to write nothing to disk.
        assertNull(new BitmapCache().getBitmapFromLocal(url, activity));
    }

    @Test
    public void diskHitIsShownThenReplacedByTheDownloadWhichIsCached() throws Exception {
        String url = server.url() + "/img/disk.png";
        byte[] png;
        // Reads a PNG resource stored beside PlatformServer so the disk cache holds a real
        // decodable image.
        try (InputStream in = PlatformServer.class.getResourceAsStream("payway.png")) {
            png = TYHttp.readAll(in);
        }
        BitmapCache.saveBitmap(url, png, activity);
        HttpUtils.loadImage(image, url, 1);
        // Read without waiting, so the disk copy must be shown synchronously inside loadImage.
        Bitmap fromDisk = shown();
        assertTrue(fromDisk != null);
        // The download is done once its bitmap lands in the memory cache, and that same instance
        // should then replace the disk copy on screen.
        Await.until(() -> LruCacheUtils.getInstance().getBitmapFromMemCache(url) != null);
        assertSame(LruCacheUtils.getInstance().getBitmapFromMemCache(url), shown());
        assertNotSame(fromDisk, shown());
    }

    @Test
    public void failedDownloadLeavesTheImageAndCachesNothing() throws Exception {
        // A path the test expects the server to fail on, so nothing may be shown or cached
        // afterward.
        String url = server.url() + "/missing/fail.png";
        HttpUtils.loadImage(image, url, 1);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(image.getDrawable());
        assertNull(LruCacheUtils.getInstance().getBitmapFromMemCache(url));
        assertNull(new BitmapCache().getBitmapFromLocal(url, activity));
    }

    /**
     * Writes a temporary zip holding classes.dex and, unless the channel is null, an empty entry
     * named after the channel. For example, "c77" gives "META-INF/gamechannel_c77". The app's
     * sourceDir is then pointed at that zip.
     */
    private void apkWithChannel(String channel) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            if (channel != null) {
                zip.putNextEntry(new ZipEntry("META-INF/gamechannel_" + channel));
            }
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
    }

    /**
     * Reads cacheDir/ACache/<key> as UTF-8; the asserts split it on a newline and treat the second
     * part as the value.
     */
    private String cached(String key) throws Exception {
        return new String(Files.readAllBytes(new File(activity.getCacheDir(), "ACache/" + key).toPath()), StandardCharsets.UTF_8);
    }

    private SharedPreferences agentSp() {
        return activity.getSharedPreferences("agent.sp", Context.MODE_PRIVATE);
    }

    @Test
    public void withPermissionTheKeysAreCachedForADayAndTheApkChannelSettlesTheAgent() throws Exception {
        // Granting both storage permissions makes the call save the data instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        apkWithChannel("c77");
        // Taken before the call so the first line of the appid file can be checked as at least
        // 86,400,000 ms, which is one day, later.
        long before = System.currentTimeMillis();
        SdkInfoUtil.requestPermissions_configAndSavaeData(activity, 7);
        String[] appid = cached("appid").split("\n");
        assertEquals("1001", appid[1]);
        assertTrue(Long.parseLong(appid[0]) >= before + 86400_000L);
        assertEquals("2001", cached("clientId").split("\n")[1]);
        assertEquals("key-1", cached("clientKey").split("\n")[1]);
        assertEquals("c77", TYAppService.agentid);
        // The agent entry is expected with 0 as its first line rather than a time.
        assertEquals("0\nc77", cached("agentid"));
        assertEquals("c77", agentSp().getString("agent", ""));
    }

    @Test
    public void withoutAChannelTheSavedAgentIsUsedAndZeroOrDefaultDoNotCount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saved first so that each loop pass can show the saved agent being kept.
        agentSp().edit().putString("agent", "saved1").commit();
        // The three cases are no channel entry, a channel named "0" and one named "default"; each
        // is expected to fall back to "saved1". String.valueOf gives the failure message, which is
        // "null" for the first case.
        for (String channel : Arrays.asList(null, "0", "default")) {
            // Cleared on every pass so that a value left by the previous pass cannot satisfy the
            // assert.
            TYAppService.agentid = "";
            apkWithChannel(channel);
            SdkInfoUtil.requestPermissions_configAndSavaeData(activity, 7);
            assertEquals(String.valueOf(channel), "saved1", TYAppService.agentid);
            assertEquals("saved1", agentSp().getString("agent", ""));
        }
    }

    @Test
    public void withoutPermissionItIsAskedForAndNothingIsSaved() {
        // No permission is granted here, so a request with code 7 for both storage permissions is
        // expected, and the ACache folder should be missing or empty.
        SdkInfoUtil.requestPermissions_configAndSavaeData(activity, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        String[] files = new File(activity.getCacheDir(), "ACache").list();
        assertTrue(files == null || files.length == 0);
    }
}
