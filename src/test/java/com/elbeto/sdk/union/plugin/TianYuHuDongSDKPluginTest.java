/*
 * Tests the union plugin against the TYRSDK channel singleton under Robolectric: lifecycle
 * forwarding, login with a one-time channel init, logout, payment mapping and result codes, role
 * reports, exit and account switches. Game events are kept as 'event:detail' strings through the
 * JzUnionSDK listeners, and the channel side is read from its call log and its last pay and role
 * maps. TYRSDK keeps state across tests, so setUp resets it, and later results are waited for with
 * Await.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.sdk.tysdk.Await;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TianYuHuDongSDKPluginTest {
    /**
     * Thread-safe because events may be added off the test thread while Await polls the size.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final TYRSDK channel = TYRSDK.getInstance();
    private TianYuHuDongSDKPlugin plugin;
    private Activity activity;

    @Before
    public void setUp() {
        // A login success reads as loginSuccess:u1/t1; other details use their string form.
        JzUnionSDK.setOnResultListener((event, detail) -> results.add(event + ":"
                + (detail instanceof UserInfo ? ((UserInfo) detail).getUserId() + "/" + ((UserInfo) detail).getToken() : detail)));
        JzUnionSDK.setOnSdkLogoutListener(extra -> results.add("gameLogout"));
        // Cleared so a switch listener set in one test does not change how account switches behave
        // in another.
        JzUnionSDK.setOnTrumpetSwitchListener(null);
        channel.getCalls().clear();
        channel.signIn(null, null);
        channel.setPays(false);
        channel.setChannelExit(false);
        // Exit tests check whether the process was killed, so old kill records are dropped.
        ShadowProcess.clearKilledProcesses();
        plugin = new TianYuHuDongSDKPlugin(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void awaitResults(int count) throws InterruptedException {
        Await.until(() -> results.size() >= count);
    }

    private long calls(String name) {
        return channel.getCalls().stream().filter(name::equals).count();
    }

    @Test
    public void everyLifecycleCallbackAndConfigurationChangesUntilDestroyReachTheChannel() {
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        plugin.onCreate(activity);
        plugin.onCreate(activity);
        // Configuration changes reach the channel through the activity, not through a plugin
        // method.
        activity.onConfigurationChanged(configuration);
        plugin.onStart(activity);
        plugin.onRestart(activity);
        plugin.onResume(activity);
        plugin.onPause(activity);
        plugin.onStop(activity);
        plugin.onNewIntent(activity, new Intent());
        plugin.onActivityResult(activity, 1, 2, null);
        plugin.onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
        plugin.onBackPressed(activity);
        plugin.onDestroy(activity);
        // After onDestroy this change is no longer forwarded, so the expected list ends at
        // onDestroy; the second onCreate above is forwarded again.
        activity.onConfigurationChanged(configuration);
        assertEquals(Arrays.asList("onCreate", "onCreate", "onConfigurationChanged", "onStart", "onRestart", "onResume", "onPause",
                "onStop", "onNewIntent", "onActivityResult", "onRequestPermissionsResult", "onBackPressed", "onDestroy"), channel.getCalls());
    }

    @Test
    public void loginInitsOnceThenVerifiesTheChannelToken() throws Exception {
        channel.signIn("u1", "t1");
        plugin.login(activity);
        awaitResults(1);
        // The second login reuses the finished init: TYRInit stays at one while both logins
        // succeed.
        plugin.login(activity);
        awaitResults(2);
        assertEquals(Arrays.asList("loginSuccess:u1/t1", "loginSuccess:u1/t1"), results);
        assertEquals(1, calls("TYRInit"));
    }

    @Test
    public void loginFailures() throws Exception {
        plugin.login(activity);
        awaitResults(1);
        // A login change with no bean is the second failure.
        channel.getListener().onLoginChange(2, null);
        // Signed in with an empty token, the third login fails verification.
        channel.signIn("u1", "");
        plugin.login(activity);
        awaitResults(3);
        assertEquals(Arrays.asList("loginFailed:登录失败（msg：no account signed in）",
                "loginFailed:登录失败（TYRLoginBean is null）", "loginFailed:token verify failed"), results);
    }

    @Test
    public void loginWaitsForARunningInitAndInitFailureFailsItThenReInits() throws Exception {
        channel.signIn("u1", "t1");
        plugin.login(activity);
        // While init is still running, neither login reaches the channel's login call.
        plugin.login(activity);
        assertEquals(0, calls("login"));
        // The init failure yields exactly one loginFailed event.
        channel.getListener().onInitChange(0, "down");
        assertEquals(Collections.singletonList("loginFailed:渠道SDK初始化失败"), results);
        // A later login starts init again, so TYRInit is counted twice.
        plugin.login(activity);
        assertEquals(2, calls("TYRInit"));
        ShadowLooper.idleMainLooper();
        awaitResults(2);
        assertEquals("loginSuccess:u1/t1", results.get(1));
    }

    @Test
    public void logoutTellsTheChannelOnly() {
        // Logout only notifies the channel; the game gets no event.
        plugin.logout(activity);
        assertEquals(1, calls("setSubSDKLogout"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void payTakesOrderDataFromServerPayDataAndRoleFromTheLastReport() {
        plugin.onReportRoleInfo(new RoleInfo(2, "r1", "Hero", "9", "s1", "S1"));
        // Worked case: amount 6.5 and coinNum 65 come from the JSON and buyNum defaults to 1.
        // setRole overrides only non-empty values, so roleLevel 10 and serverName S2 apply while
        // the empty roleid and null rolename keep r1 and Hero. The empty product name becomes the
        // default name.
        plugin.pay(activity, new PayInfo("{\"amount\":6.5,\"coinNum\":\"65\",\"cpOrder\":\"cp1\",\"attach\":\"x\"}", "p1", "")
                .setRole("", null, "10", null, "S2"));
        Object[] expected = {6.5, 1, "65", "cp1", "x", "r1", "Hero", "10", "s1", "S2", "游戏充值", "p1"};
        String[] names = {"amount", "buyNum", "coinNum", "cporder_sn", "attach", "roleid", "rolename", "roleLevel",
                "serverId", "serverName", "product_name", "product_id"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], expected[i], channel.getLastPay().get(names[i]));
        }
        // The channel was set not to pay, so the result is payFailed.
        assertEquals(Collections.singletonList("payFailed:支付失败（unpaid）"), results);
    }

    @Test
    public void payWithoutCachedRoleSendsEmptyFields() {
        plugin.pay(activity, new PayInfo("{\"amount\":1}", null, null));
        // With no role ever reported, role fields are empty strings, not null.
        assertEquals("", channel.getLastPay().get("roleid"));
        assertEquals("", channel.getLastPay().get("serverName"));
    }

    @Test
    public void payRefusesMissingOrMalformedData() {
        plugin.pay(activity, new PayInfo("", "p1", "Gem"));
        plugin.pay(activity, new PayInfo("{amount", "p1", "Gem"));
        assertEquals(0, calls("pay"));
        assertEquals("payFailed:server pay data is null", results.get(0));
        assertTrue(results.get(1).startsWith("payFailed:"));
    }

    @Test
    public void eachChannelPayResultCodeReachesTheGame() {
        plugin.login(activity);
        // Codes 4, 5, 6 and 7 give success, failure for a missing bean, cancel, and failure with
        // the bean's message; code 9 adds nothing, so five calls give four events.
        channel.getListener().onPayResult(4, null);
        channel.getListener().onPayResult(5, null);
        channel.getListener().onPayResult(6, null);
        channel.getListener().onPayResult(7, new TYRPayBean(1, "o1", "boom"));
        channel.getListener().onPayResult(9, null);
        assertEquals(Arrays.asList("paySuccess:null", "payFailed:支付失败（TYRPayBean is null）", "payCancel:null",
                "payFailed:未知错误（boom）"), results);
    }

    @Test
    public void roleReportMapsEachTypeAndSkipsANullRole() {
        // Types 1 to 6 in order; 4 and 6 both map to OTHER.
        UserUploadType[] expected = {UserUploadType.CREATE_ROLE, UserUploadType.JOIN_SERVER, UserUploadType.UPGRADE,
                UserUploadType.OTHER, UserUploadType.EXIT, UserUploadType.OTHER};
        for (int type = 1; type <= 6; type++) {
            plugin.onReportRoleInfo(new RoleInfo(type, "r1", null, "1", "s1", "S1"));
            assertEquals(expected[type - 1], channel.getLastRole().get("type"));
        }
        // A null role name is sent as an empty string.
        assertEquals("", channel.getLastRole().get("rolename"));
        // A null role is skipped, leaving the report count at six.
        plugin.onReportRoleInfo(null);
        assertEquals(6, calls("reportedRoleInfo"));
    }

    @Test
    public void exitByTheGameRunsTheUnionFlowAndByTheChannelEndsTheProcess() {
        // With channel exit off, exit runs the callback and finishes the activity but leaves the
        // process alive.
        plugin.exit(activity, null, () -> results.add("sdkExit"));
        assertEquals(Collections.singletonList("sdkExit"), results);
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // With channel exit on, the same call still runs the callback and finishes the activity,
        // and also kills the process.
        channel.setChannelExit(true);
        plugin.exit(second, null, () -> results.add("sdkExit"));
        assertEquals(2, results.size());
        assertTrue(second.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Each exit sends the channel key code 4, the Android back key.
        assertEquals(2, calls("onKeyDown:4"));
    }

    @Test
    public void accountSwitchBranches() throws Exception {
        channel.signIn("u1", "t1");
        plugin.login(activity);
        awaitResults(1);
        results.clear();

        // A switch with no bean logs the game out.
        channel.getListener().onSwitchAccount(null);
        assertEquals(Collections.singletonList("gameLogout"), results);

        // Without a switch listener, a new account logs out of the channel and sends the game one
        // event.
        channel.getListener().onSwitchAccount(new TYRLoginBean("u2", "t2", null));
        assertEquals(1, calls("setSubSDKLogout"));
        assertEquals(2, results.size());

        final Bundle[] switched = new Bundle[1];
        JzUnionSDK.setOnTrumpetSwitchListener(bundle -> switched[0] = bundle);
        // With a switch listener set, the new user id and token arrive in a Bundle instead.
        channel.getListener().onSwitchAccount(new TYRLoginBean("u3", "t3", null));
        Await.until(() -> switched[0] != null);
        assertEquals("u3", switched[0].getString("key_user_id"));
        assertEquals("t3", switched[0].getString("key_token"));

        // Even with the listener set, an empty token leads to another channel logout and one more
        // game event.
        channel.getListener().onSwitchAccount(new TYRLoginBean("u4", "", null));
        Await.until(() -> calls("setSubSDKLogout") == 2);
        assertEquals(3, results.size());
    }
}
