/*
 * Runs HttpUtils' request path against a local PlatformServer and checks what reaches the server
 * and which callback answers. The covered cases are the shared request fields, each reply kind,
 * login expiry with and without a logout callback, file upload, a missing client key, and the
 * connectivity check. The recorder listener turns every callback into a short string in replies,
 * and tests wait on that list's size before asserting. The fields set in setUp are static, so
 * every test starts from the same values rather than from whatever an earlier test left.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sdk.tysdk.Await;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.BuyCardBean;
import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.onNetListener;
import com.sdk.tysdk.net.TYHttp;
import com.sdk.tysdk.server.PlatformServer;
import com.sdk.tysdk.ui.TYAppService;
import com.tygrm.sdk.core.TYRSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /**
     * Callbacks may add to this list from any thread while the test thread polls its size in
     * Await.until, so it is a copy-on-write list that needs no locking.
     */
    private final List<String> replies = new CopyOnWriteArrayList<>();
    private PlatformServer server;
    /**
     * The account that answers for token "tok"; the 50 given in setUp is the balance the first
     * test expects back.
     */
    private PlatformServer.Account account;

    /** Records which callback came, and on the main looper only. */
    private final onNetListener recorder = new onNetListener() {
        // Builds entries such as "error:<code>" or "off-thread success", so an exact-string assert
        // also checks that the callback ran on the main looper.
        private void add(String kind, OnetError error) {
            replies.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off-thread ") + kind + (error == null ? "" : ":" + error.getCode()));
        }

        @Override public void getSuccess(String jsonData) { add("success", null); }
        @Override public void getError(OnetError error) { add("error", error); }
        @Override public void parseError() { add("parseError", null); }
        @Override public void getNull() { add("null", null); }
        // Records nothing, so it never changes the reply count that the tests wait on.
        @Override public void afterParse(OnetBean tokenBean) { }
        @Override public void needLoginOverdue(OnetError error) { add("loginOverdue", error); }
        @Override public void interfaceOverdue(OnetError error) { add("interfaceOverdue", error); }
        @Override public void needBindPhone(OnetError error) { add("bindPhone", error); }
    };

    @Before
    public void setUp() throws Exception {
        // The server key matches TYAppService.clientKey below; the missing-key test clears only
        // the client side.
        server = new PlatformServer("key-1");
        account = server.addAccount("tok", 50);
        TYAppService.clientKey = "key-1";
        TYAppService.host = server.url();
        TYAppService.token = "tok";
        TYAppService.agentid = "a9";
        TYAppService.appid = "1001";
        TYAppService.dm = null;
        // Both start out null because the login-expiry test first expects no logout when they are
        // absent.
        TYSDKManager.sActivity = null;
        TYSDKManager.mNeedLogoutCallBack = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * "tok" matches the account registered in setUp, while "gone" matches none, and the tests
     * expect that to be answered as an expired login.
     */
    private Map<String, Object> tokenMap(String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        return map;
    }

    @Test
    public void requestCarriesTheSharedAndAgentFieldsAndAnswersOnTheCallersLooper() throws Exception {
        // One-element arrays let the anonymous callback store results that the test thread reads
        // after waiting.
        final BuyCardBean[] page = new BuyCardBean[1];
        final boolean[] onMain = new boolean[1];
        NetHandler.getPayPageIndex(new NewNetCallBack<BuyCardBean>() {
            @Override
            public void onSuccess(BuyCardBean bean) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                page[0] = bean;
            }

            @Override
            public void onFail(OnetError error) {
            }
        });
        Await.until(() -> page[0] != null);
        // The request finishes elsewhere, but onSuccess is expected on the main looper.
        assertTrue(onMain[0]);
        assertEquals(50, page[0].getBalance(), 0);
        assertEquals(3, page[0].getCardList().size());
        // lastData holds the JSON fields of the last request the server received, and lastForm
        // holds its form fields.
        assertEquals("a9", server.lastData.get("agent_id").getAsString());
        assertEquals("1001", server.lastData.get("game_id").getAsString());
        // A null device value is expected to arrive as the text "null", not as a missing field.
        assertEquals("null", server.lastData.get("imei").getAsString());
        assertEquals(1, server.lastData.get("is_new_sdk").getAsInt());
        assertEquals("v5.2.4", server.lastData.get("sdkver").getAsString());
        assertEquals("android", server.lastData.get("devicecode").getAsString());
        assertTrue(server.lastData.has("targetSdkVersion"));
        assertEquals("a9", server.lastForm.get("agentgame"));
        assertEquals("", server.lastForm.get("agentgame1"));
    }

    @Test
    public void eachReplyKindReachesItsCallback() throws Exception {
        // With real-name set to false, the order call is expected to come back as an error
        // carrying PlatformServer.REAL_NAME_NEEDED.
        account.realName = false;
        Map<String, Object> order = tokenMap("tok");
        order.put("amount", 1);
        order.put("payway", "ptb");
        HttpUtils.onNetAcition(server.url() + NetHandler.VIP_CARD_ORDER, order, recorder);
        // Each call is awaited before the next one, so reply index 0, 1 and 2 match call order.
        Await.until(() -> replies.size() == 1);
        // An image path returns a body that is not the expected JSON, and parseError is expected.
        HttpUtils.onNetAcition(server.url() + "/img/x.png", tokenMap("tok"), recorder);
        Await.until(() -> replies.size() == 2);
        // With the server stopped, the third call cannot connect and should report
        // TYHttp.NET_ERROR.
        server.stop();
        HttpUtils.onNetAcition(server.url() + NetHandler.PAY_PAGE_INDEX, tokenMap("tok"), recorder);
        Await.until(() -> replies.size() == 3);
        assertEquals("error:" + PlatformServer.REAL_NAME_NEEDED, replies.get(0));
        assertEquals("parseError", replies.get(1));
        assertEquals("error:" + TYHttp.NET_ERROR, replies.get(2));
    }

    @Test
    public void loginExpiryLogsOutOnlyWithALogoutCallback() throws Exception {
        // TYRSDK is a singleton whose counter carries over from other tests, so the check is
        // relative to this starting value.
        int subLogouts = TYRSDK.getInstance().getSubSDKLogouts();
        // With no logout callback and no activity, an expired login is expected to keep the token
        // and leave the sub-SDK logout count unchanged.
        HttpUtils.onNetAcition(server.url() + NetHandler.PAY_PAGE_INDEX, tokenMap("gone"), recorder);
        Await.until(() -> replies.size() == 1);
        assertEquals("tok", TYAppService.token);
        assertEquals(subLogouts, TYRSDK.getInstance().getSubSDKLogouts());

        final int[] gameLogouts = new int[1];
        // Both the game logout callback and an activity are set here, and the expiry should then
        // clear the token, call the game once and log out the sub-SDK once.
        TYSDKManager.mNeedLogoutCallBack = () -> gameLogouts[0]++;
        TYSDKManager.sActivity = Robolectric.buildActivity(Activity.class).get();
        HttpUtils.onNetAcition(server.url() + NetHandler.PAY_PAGE_INDEX, tokenMap("gone"), recorder);
        Await.until(() -> replies.size() == 2);
        assertEquals("loginOverdue:" + TYHttp.LOGIN_OVERDUE, replies.get(1));
        assertNull(TYAppService.token);
        assertEquals(1, gameLogouts[0]);
        assertEquals(subLogouts + 1, TYRSDK.getInstance().getSubSDKLogouts());
    }

    @Test
    public void uploadSendsTheFileBesideTheDataAndLeavesLoginExpiryToTheCaller() throws Exception {
        // If the upload path logged out, this callback would add an extra "logout" entry; the
        // token assert below also catches that case.
        TYSDKManager.mNeedLogoutCallBack = () -> replies.add("logout");
        // The four-argument overload sends its fourth argument as the form field "uploadfile".
        HttpUtils.onNetAcition(server.url() + NetHandler.PAY_PAGE_INDEX, tokenMap("gone"), "aGVsbG8=", recorder);
        Await.until(() -> replies.size() == 1);
        assertEquals("loginOverdue:" + TYHttp.LOGIN_OVERDUE, replies.get(0));
        assertEquals("aGVsbG8=", server.lastForm.get("uploadfile"));
        // Unlike a plain request in the first test, the upload's data is expected to lack
        // targetSdkVersion.
        assertFalse(server.lastData.has("targetSdkVersion"));
        assertEquals("tok", TYAppService.token);
    }

    @Test
    public void noClientKeySendsNothing() throws Exception {
        TYAppService.clientKey = null;
        HttpUtils.onNetAcition(server.url() + NetHandler.PAY_PAGE_INDEX, tokenMap("tok"), recorder);
        // Nothing arrives to wait on here, so the test sleeps for a fixed time and drains the main
        // looper; any callback posted there would then show up in replies.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(server.lastForm);
        assertTrue(replies.isEmpty());
    }

    @Test
    public void networkCheck() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric reports an active network by default, and clearing it should give false plus
        // the toast text checked below.
        assertTrue(HttpUtils.isNetWorkConneted(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(HttpUtils.isNetWorkConneted(context));
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }
}
