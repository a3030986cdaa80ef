/*
 * Runs one pass through the plugin as a game would: lifecycle, login, role report, payment and
 * exit, printing each game event and what the channel SDK singleton recorded. Only event names are
 * collected. Login is the one step awaited, since its result arrives later.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.sdk.tysdk.Await;
import com.tygrm.sdk.core.TYRSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Start of the plug-in: plays the union host and a game, and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    @Test
    public void run() throws Exception {
        final List<String> results = new ArrayList<>();
        // UserInfo results print user id and token; any other detail prints as its string form.
        JzUnionSDK.setOnResultListener((event, detail) -> {
            String text = detail instanceof UserInfo
                    ? "user " + ((UserInfo) detail).getUserId() + ", token " + ((UserInfo) detail).getToken() : String.valueOf(detail);
            System.out.println("game got " + event + ": " + text);
            results.add(event);
        });
        TianYuHuDongSDKPlugin plugin = new TianYuHuDongSDKPlugin(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(game);
        plugin.onResume(game);

        // The account is signed in at the channel before login; otherwise the plugin reports
        // loginFailed.
        TYRSDK.getInstance().signIn("10001", "channel-token");
        plugin.login(game);
        // Await pumps the main looper until the listener has recorded the login result.
        Await.until(() -> !results.isEmpty());

        plugin.onReportRoleInfo(new RoleInfo(2, "r-1", "Hero", "12", "s-1", "Server 1"));
        System.out.println("channel got role: " + TYRSDK.getInstance().getLastRole());

        // Order fields come from this server pay data JSON; the role comes from the report just
        // made.
        plugin.pay(game, new PayInfo("{\"amount\":6,\"buyNum\":1,\"coinNum\":\"60\",\"cpOrder\":\"cp-1\",\"attach\":\"a\"}", "p-60", "60 coins"));
        System.out.println("channel got pay: " + TYRSDK.getInstance().getLastPay());

        plugin.exit(game, null, () -> System.out.println("game got onSdkExit"));
        System.out.println("game activity finishing: " + game.isFinishing());
        System.out.println("channel SDK calls: " + TYRSDK.getInstance().getCalls());
    }
}
