/*
 * Tests the card purchase screen of TYActivity against a local PlatformServer: default selections
 * and prices, the first-buy discount, the balance check, the pay password dialog, other pay ways,
 * real-name and recharge-limit errors, and refusal without WeChat or network. setUp resets the
 * shared static TYAppService fields and gives server and client the same key, and each test opens
 * a fresh screen. The server's account fields decide each outcome, and lastData holds the last
 * request it received.
 */
package com.sdk.tysdk.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.Await;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.server.PlatformServer;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.Dialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardFragmentTest {
    private PlatformServer server;
    private PlatformServer.Account account;
    private TYActivity screen;
    private ViewGroup cards;
    private ViewGroup payWays;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer("key-1");
        account = server.addAccount("tok", 100);
        // Must match the server's key, since request bodies are encrypted with it.
        TYAppService.clientKey = "key-1";
        TYAppService.host = server.url();
        TYAppService.token = "tok";
        // With both at zero, paying from the balance shows the plain amount dialog; one test sets
        // a password instead.
        TYAppService.hassetpaypassword = 0;
        TYAppService.pay_pwd_free = 0;
        TYSDKManager.sActivity = null;
    }

    @After
    public void tearDown() {
        // Closes dialogs a test left open before the next test runs.
        Dialogs.cleanDialog();
        server.stop();
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(TYActivity.class).setup().get();
        cards = screen.findViewById(R.id.tysdkn_ll_gift_info);
        payWays = screen.findViewById(R.id.tysdkn_cb_current_user);
        // The three pay ways arrive from the server, so the screen counts as loaded only once all
        // three rows exist.
        Await.until(() -> payWays.getChildCount() == 3);
    }

    /**
     * Selects a card row and a pay way row by index, then presses the pay button.
     */
    private void buy(int card, int payWay) {
        cards.getChildAt(card).performClick();
        payWays.getChildAt(payWay).performClick();
        screen.findViewById(R.id.tysdkn_pb_news).performClick();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs work the click posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static void awaitToast(String text) throws Exception {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /**
     * A payway field in the last request means an order reached the server.
     */
    private boolean ordered() {
        return server.lastData.has("payway");
    }

    @Test
    public void listsThePayPageWithFirstRowsSelectedAndOrdersFromTheConfirmDialog() throws Exception {
        open();
        assertEquals("我的余额: 100.0", ((TextView) screen.findViewById(R.id.price)).getText().toString());
        assertEquals(3, cards.getChildCount());
        assertEquals(View.VISIBLE, visibility(cards.getChildAt(0), R.id.select));
        assertEquals(View.GONE, visibility(cards.getChildAt(1), R.id.select));
        assertEquals(View.VISIBLE, visibility(payWays.getChildAt(0), R.id.tysdkn_game_pay_select));
        assertEquals(View.INVISIBLE, visibility(payWays.getChildAt(1), R.id.tysdkn_game_pay_select));
        // Only the first card carries the first-buy label; the others hide theirs.
        assertEquals("首开8折", ((TextView) cards.getChildAt(0).findViewById(R.id.discont)).getText().toString());
        assertEquals(View.INVISIBLE, visibility(cards.getChildAt(1), R.id.discont));

        // Choosing the third card and second pay way moves both selection marks.
        buy(2, 1);
        assertEquals(View.GONE, visibility(cards.getChildAt(0), R.id.select));
        assertEquals(View.VISIBLE, visibility(cards.getChildAt(2), R.id.select));
        assertEquals(View.INVISIBLE, visibility(payWays.getChildAt(0), R.id.tysdkn_game_pay_select));
        assertEquals(View.VISIBLE, visibility(payWays.getChildAt(1), R.id.tysdkn_game_pay_select));

        buy(1, 0);
        // The second card costs 68.0 and is sent as card_id 2 with payway ptb for the first pay
        // way; the server does not pay by default, so the toast reports failure.
        assertEquals("支付金额: 68.0", shadowOf(dialog()).getMessage().toString());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        awaitToast("支付失败");
        assertEquals(2, server.lastData.get("card_id").getAsInt());
        assertEquals("ptb", server.lastData.get("payway").getAsString());
    }

    @Test
    public void firstBuyDiscountAppliesOnlyOnAFirstPurchase() throws Exception {
        open();
        buy(0, 0);
        // First card: 20.0 on a first purchase, 25.0 once firstBuy is off, so the discount is 0.8
        // of the price.
        assertEquals("支付金额: 20.0", shadowOf(dialog()).getMessage().toString());
        account.firstBuy = false;
        open();
        assertEquals(View.GONE, visibility(cards.getChildAt(0), R.id.discont));
        buy(0, 0);
        assertEquals("支付金额: 25.0", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void balanceMustCoverThePriceAndAnExactBalancePays() throws Exception {
        // 19.99 is below the 20.0 price, so payment stops with a toast and no dialog; a balance of
        // exactly 20 is enough.
        account.balance = 19.99;
        open();
        buy(0, 0);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        account.balance = 20;
        server.setPays(true);
        open();
        buy(0, 0);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        awaitToast("支付成功");
    }

    @Test
    public void payPasswordDialogSendsThePasswordAndForgetOpensPasswordManagement() throws Exception {
        TYAppService.hassetpaypassword = 1;
        account.payPassword = "123456";
        open();
        buy(0, 0);
        ((EditText) shadowOf(dialog()).getView()).setText("000000");
        // The typed password is sent as paypwd; a wrong one brings the server's error toast.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        awaitToast("支付密码错误");
        assertEquals("000000", server.lastData.get("paypwd").getAsString());

        buy(0, 0);
        // The neutral button opens password management, and back returns to the card screen
        // without finishing the activity.
        click(dialog(), DialogInterface.BUTTON_NEUTRAL);
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.tysdkn_content) instanceof PasswordManageFragment);
        screen.findViewById(R.id.tysdk_back_ll).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.tysdkn_content) instanceof CardFragment);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void otherPayWaysOpenThePayPageOrCloseTheScreenWhenPaid() throws Exception {
        open();
        // When the server does not pay, the second pay way shows a WebView dialog loading its /pay
        // page; when it does, a success toast shows and the screen finishes.
        buy(0, 1);
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog web = ShadowDialog.getLatestDialog();
        String url = shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/pay"));
        assertFalse(screen.isFinishing());

        server.setPays(true);
        buy(0, 1);
        awaitToast("支付成功");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void realNameAndRechargeLimitErrorsShowTheirTips() throws Exception {
        account.realName = false;
        open();
        buy(0, 1);
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        // Confirming the real-name prompt opens a form with name and ID number fields; a
        // successful submit marks the account verified and closes the form.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        LinearLayout fields = (LinearLayout) shadowOf(dialog()).getView();
        ((EditText) fields.getChildAt(0)).setText("张三");
        ((EditText) fields.getChildAt(1)).setText("110101199001011234");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        awaitToast("实名认证成功");
        assertTrue(account.realName);
        assertFalse(dialog().isShowing());

        // With a recharge limit of 10 on the account, the next order attempt shows the limit
        // message dialog.
        account.rechargeLimit = 10;
        buy(0, 1);
        Await.until(() -> dialog().isShowing());
        assertEquals("已达到充值限额，暂时无法充值", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void missingWeChatOrNetworkIsRefusedBeforeAnyOrder() throws Exception {
        open();
        // The third pay way needs WeChat, absent here, so it is refused with a toast.
        buy(0, 2);
        assertEquals("微信没有安装", ShadowToast.getTextOfLatestToast());
        // With no active network the second pay way is refused before any request.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        buy(0, 1);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        // The pause gives any stray request time to arrive before checking that no order reached
        // the server.
        Thread.sleep(200);
        assertFalse(ordered());
    }

    @Test
    public void backControlLeavesTheScreen() throws Exception {
        open();
        // On the card screen itself, back finishes the activity.
        screen.findViewById(R.id.tysdk_back_ll).performClick();
        assertTrue(screen.isFinishing());
    }
}
