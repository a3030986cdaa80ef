/*
 * Runs the channel SDK end to end under Robolectric. A local PlatformServer holds one account with
 * balance 100, TYSDKManager.init runs with the same client key, and the card purchase screen then
 * loads cards and pay ways from that server. The run picks the second card, confirms the payment
 * dialog and prints what the server received and the toast shown. The keys must match, since
 * request bodies are encrypted with the client key.
 */
package com.sdk.tysdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.server.PlatformServer;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Start of the channel SDK: SDK start, platform server stand-in, then the card purchase screen. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkExample {

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer("demo-client-key");
        server.addAccount("demo-token", 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A temporary APK whose only entry is one META-INF file becomes the app's sourceDir, so
        // code reading the installed package sees that entry; agentid is printed to show what init
        // made of it.
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/gamechannel_demo42"));
        }
        game.getApplicationInfo().sourceDir = apk.getPath();
        TYSDKManager.init(game, "1001", "2001", "demo-client-key");
        File cache = new File(game.getCacheDir(), "ACache");
        System.out.println("config cached: " + Arrays.toString(cache.list()) + ", agentid: '" + TYAppService.agentid + "'");

        // The screen talks to the local server and starts logged in with the account's token.
        TYAppService.host = server.url();
        TYAppService.token = "demo-token";
        TYActivity screen = Robolectric.buildActivity(TYActivity.class).setup().get();
        ViewGroup cards = screen.findViewById(R.id.tysdkn_ll_gift_info);
        ViewGroup payWays = screen.findViewById(R.id.tysdkn_cb_current_user);
        // Cards and pay ways load in the background, so the main looper is pumped until the last
        // pay way row also has its icon drawable.
        Await.until(() -> payWays.getChildCount() > 0
                && ((ImageView) payWays.getChildAt(payWays.getChildCount() - 1).findViewById(R.id.tysdkn_game_pay_icon)).getDrawable() != null);
        System.out.println(((TextView) screen.findViewById(R.id.price)).getText());
        for (int i = 0; i < cards.getChildCount(); i++) {
            View row = cards.getChildAt(i);
            System.out.println("card: " + text(row, R.id.name) + " ¥" + text(row, R.id.price) + " " + text(row, R.id.discont)
                    + (row.findViewById(R.id.select).getVisibility() == View.VISIBLE ? " [selected]" : ""));
        }
        for (int i = 0; i < payWays.getChildCount(); i++) {
            View row = payWays.getChildAt(i);
            System.out.println("pay way: " + text(row, R.id.tysdkn_game_pay_name) + ", icon "
                    + ((ImageView) row.findViewById(R.id.tysdkn_game_pay_icon)).getDrawable());
        }

        // The second card is picked, then the pay button opens the confirmation dialog showing the
        // amount.
        cards.getChildAt(1).performClick();
        System.out.println("picked the second card");
        screen.findViewById(R.id.tysdkn_pb_news).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sends the order; the run waits until the server has recorded it and a toast
        // reports the outcome.
        Await.until(() -> server.lastData != null && ShadowToast.getTextOfLatestToast() != null);
        System.out.println("order sent: " + server.lastData.get("card_id") + " by " + server.lastData.get("payway")
                + " for " + server.lastData.get("amount") + "; screen says: " + ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
