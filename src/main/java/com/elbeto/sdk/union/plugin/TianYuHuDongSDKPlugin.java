/*
 * Adapts a channel SDK, reached through TYRSDK, to the AbsSDKPlugin contract. Activity lifecycle
 * calls are forwarded one-to-one. Login first runs a lazy channel init. Payment and role reporting
 * translate the game's PayInfo and RoleInfo into channel beans. Results come back through the
 * single TYRSDKListener passed to TYRInit: its login and switch-account callbacks hand the channel
 * user id and token to a background thread, which verifies them with tokenVerify before the game
 * is notified. Role data from onReportRoleInfo is cached and fills any empty role or server field
 * in pay, so reporting a role before paying changes what pay sends.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class TianYuHuDongSDKPlugin extends AbsSDKPlugin {

    /**
     * Tracks the channel init lifecycle: UN_INIT until the first login, INIT_ING while TYRInit is
     * pending, then INIT_SUCCESS or INIT_FAIL as set by onInitChange. A failed state lets the next
     * login start init again.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    /**
     * Continuation of the most recent login, run by onInitChange with the init outcome. Each login
     * overwrites it, and nothing here sets it back to null, so any later init callback also
     * reaches the last login's chain.
     */
    private OnEventChainListener mOnLoginEventChainListener;
    /** 缓存角色ID */
    private String mCacheRoleId;
    /** 缓存角色名称 */
    private String mCacheRoleName;
    /** 缓存角色等级 */
    private String mCacheRoleLevel;
    /** 缓存服id */
    private String mCacheServerId;
    /** 缓存服名称 */
    private String mCacheServerName;
    /** 各 Activity 注册的配置变化回调，onDestroy 时注销 */
    private final Map<Activity, ComponentCallbacks> mComponentCallbacks = new HashMap<>();

    public TianYuHuDongSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Only logs. The channel SDK is initialized on the first login, not at application start.
        debug("onApplicationCreate");
    }

    @Override
    public void onUSDKInit() {
        // Only logs. Channel init is deferred to login through initChannelSDK.
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(final Activity activity) {
        debug("onCreate");
        // Forwarded before the null check below, so the channel SDK receives the call even when
        // activity is null.
        TYRSDK.getInstance().onCreate(activity);
        // Forwards configuration changes to the channel SDK for this activity until its onDestroy.
        // A repeated onCreate for the same activity replaces its earlier callback.
        if (activity != null) {
            ComponentCallbacks callbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    TYRSDK.getInstance().onConfigurationChanged(newConfig, activity);
                }

                @Override
                public void onLowMemory() {

                }
            };
            // The new callback is registered before it replaces the map entry, so the map holds
            // the registered one. The displaced callback is then unregistered so the activity does
            // not deliver each change twice.
            activity.registerComponentCallbacks(callbacks);
            ComponentCallbacks old = mComponentCallbacks.put(activity, callbacks);
            if (old != null) {
                activity.unregisterComponentCallbacks(old);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        debug("onStart");
        TYRSDK.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
        TYRSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
        TYRSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
        TYRSDK.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
        TYRSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
        TYRSDK.getInstance().onDestroy(activity);
        // Removing by activity drops this map's reference to the destroyed activity. An activity
        // that never went through onCreate finds no entry and nothing is unregistered.
        ComponentCallbacks callbacks = mComponentCallbacks.remove(activity);
        if (callbacks != null) {
            activity.unregisterComponentCallbacks(callbacks);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onNewIntent");
        // The channel API takes the intent before the activity, the reverse of this callback's
        // order.
        TYRSDK.getInstance().onNewIntent(intent, activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
        // Arguments are reordered so the activity comes last, as in the other forwarded calls.
        TYRSDK.getInstance().onActivityResult(requestCode, resultCode, data, activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        debug("onRequestPermissionsResult");
        TYRSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        debug("onBackPressed");
        // Plain back presses are forwarded here; exit instead sends a synthetic back key through
        // onKeyDown.
        TYRSDK.getInstance().onBackPressed(activity);
    }

    /** 用户登录 */
    @Override
    public void login(final Activity activity) {
        debug("login");
        // Login waits for channel init. If init already succeeded the chain runs at once;
        // otherwise onInitChange runs it later. The login result itself arrives in onLoginChange,
        // not here.
        initChannelSDK(activity, new AbsSDKPlugin.OnEventChainListener() {
            @Override
            public void onExecute(boolean isSuccess, String errorMsg) {
                if (isSuccess) { // 初始化成功
                    TYRSDK.getInstance().login();
                } else { // 初始化失败
                    // Init failure ends this login attempt. mSDKInitState stays INIT_FAIL, so the
                    // next login call runs TYRInit again.
                    notifyLoginFailed(errorMsg);
                }
            }
        });
    }

    /** 用户登出 */
    @Override
    public void logout(Activity activity) {
        debug("logout");
        // No logout result is reported from this method itself.
        TYRSDK.getInstance().setSubSDKLogout();
    }

    /** 用户支付 */
    @Override
    public void pay(Activity activity, final PayInfo payInfo) {
        debug("pay");
        // Order fields come from this server-issued JSON string, for example
        // {"amount":6,"buyNum":1,"cpOrder":"A1"}; PayInfo supplies only role, server and product
        // fields.
        String servicePayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(servicePayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }
        try {
            JSONObject jo = new JSONObject(servicePayData);
            // optDouble yields NaN for a missing amount, and optString yields an empty string for
            // a missing coinNum, cpOrder or attach, so partial JSON still builds an order. Only
            // malformed JSON throws and reaches the catch.
            double amount = jo.optDouble("amount");
            int buyNum = jo.optInt("buyNum", 1); // 数量
            String coinNum = jo.optString("coinNum");
            String cpOrder = jo.optString("cpOrder");
            String attach = jo.optString("attach");
            String roleId, roleName, roleLevel, serverId, serverName;
            // Each of the five role and server fields follows one rule. An empty PayInfo value is
            // replaced by the cached value when that cache is non-empty. Otherwise the PayInfo
            // value is used as is, with null becoming "". Example: roleId "" with cache "1001"
            // sends "1001"; roleId "" with no cache sends "".
            if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
                debug("CP支付传的角色id为空，用缓存的角色id代替");
                roleId = mCacheRoleId;
            } else if (payInfo.getRoleId() != null) {
                roleId = payInfo.getRoleId();
            } else {
                roleId = "";
            }
            if (TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
                debug("CP支付传的角色名为空，用缓存的角色名代替");
                roleName = mCacheRoleName;
            } else if (payInfo.getRoleName() != null) {
                roleName = payInfo.getRoleName();
            } else {
                roleName = "";
            }
            if (TextUtils.isEmpty(payInfo.getRoleLevel()) && !TextUtils.isEmpty(mCacheRoleLevel)) {
                debug("CP支付传的角色等级为空，用缓存的角色等级代替");
                roleLevel = mCacheRoleLevel;
            } else if (payInfo.getRoleLevel() != null) {
                roleLevel = payInfo.getRoleLevel();
            } else {
                roleLevel = "";
            }
            if (TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
                debug("CP支付传的区服id为空，用缓存的区服id代替");
                serverId = mCacheServerId;
            } else if (payInfo.getServerId() != null) {
                serverId = payInfo.getServerId();
            } else {
                serverId = "";
            }
            if (TextUtils.isEmpty(payInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
                debug("CP支付传的区服名为空，用缓存的区服名代替");
                serverName = mCacheServerName;
            } else if (payInfo.getServerName() != null) {
                serverName = payInfo.getServerName();
            } else {
                serverName = "";
            }

            String proName = !TextUtils.isEmpty(payInfo.getProductName()) ? payInfo.getProductName() : "游戏充值";
            // The description reuses the product name, so both fields fall back to the same
            // default when the name is empty.
            String proDesc = !TextUtils.isEmpty(payInfo.getProductName()) ? payInfo.getProductName() : "游戏充值";
            String proId = payInfo.getProductId() != null ? payInfo.getProductId() : "";

            TYRPayGameParams pay = new TYRPayGameParams();
            pay.setRoleid(roleId); // 角色id
            pay.setCporder_sn(cpOrder); // CP订单号
            pay.setAmount(amount); // 订单金额
            pay.setProduct_name(proName); // 商品名
            pay.setBuyNum(buyNum); // 购买数量，默认1
            pay.setCoinNum(coinNum); // 游戏币发放数量
            pay.setProduct_id(proId); // 商品id
            pay.setProduct_des(proDesc); // 商品介绍
            pay.setRoleLevel(roleLevel); // 角色等级
            pay.setRolename(roleName); // 角色名称
            pay.setServerId(serverId); // 区服id
            pay.setServerName(serverName); // 区服名称
            pay.setVip(""); // vip等级
            pay.setAttach(attach); // cp订单透传字段

            // The result is not returned here; success, failure or cancel arrive in onPayResult.
            TYRSDK.getInstance().pay(pay);

        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            // The exception message becomes the failure reason, with a default text when that
            // message is empty.
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败.");
        }
    }

    /** 上报角色信息 */
    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            debug("TianYuHuDongSDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            // Every field is overwritten, even with null or empty values. pay only substitutes a
            // cached value when it is non-empty, so an empty report disables substitution for that
            // field.
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();
            mCacheRoleLevel = roleInfo.getRoleLevel();
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            debug("缓存角色信息->cacheRoleId=" + mCacheRoleId
                    + ",cacheRoleName=" + mCacheRoleName
                    + ",cacheRoleLevel=" + mCacheRoleLevel
                    + ",cacheServerId=" + mCacheServerId
                    + ",cacheServerName=" + mCacheServerName);
        } else {
            debug("TianYuHuDongSDKPlugin.onReportRoleInfo->null");
        }
        // Called even for null; reportRoleInfo returns early in that case.
        reportRoleInfo(roleInfo);
    }

    /** 退出 */
    @Override
    public void exit(final Activity activity, final RoleInfo roleInfo, final OnExitListener listener) {
        debug("退出");
        // A synthetic back-key down event lets the channel SDK choose between its own exit flow
        // and handing exit back to the game.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        TYRSDK.getInstance().onKeyDown(activity, keyEvent.getKeyCode(), keyEvent, new ITYRBackCallBack() {
            @Override
            public void onChannelExcit() {
                // The channel handled exit: the game is told through onSdkExit, then
                // finishAllActivity and killProcess are called.
                if (listener != null) {
                    listener.onSdkExit();
                }
                finishAllActivity();
                killProcess();
            }

            @Override
            public void onGameExcit() {
                // The channel defers exit to the game, so the base class's exit runs with the
                // original arguments.
                TianYuHuDongSDKPlugin.super.exit(activity, roleInfo, listener);
            }
        });
    }



    /**
     * Token 服务端验证
     * @param uid 用户id
     * @param token token
     */
    private void tokenCheck(final String uid, final String token) {
        // tokenVerify returns its response directly, so verification runs on a new thread rather
        // than the caller's. Every outcome, including a null response or an exception, ends in a
        // login success or failure notification.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    // Hashtable rejects null values, so a null uid or token throws here and is
                    // reported as a failed login.
                    params.put("release_user_id", uid); // 用户id（必要参数）
                    params.put("release_token",  token); // 用户token（必要参数）
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), uid, params);
                    if (resp != null) { // 不为空
                        if (resp.isSuccess()) {
                            // The user built from the verified response becomes the current user
                            // before the game is notified.
                            UserInfo currentUser = createUsdkUserInfo(resp);
                            setCurrentUser(currentUser);
                            notifyLoginSuccess(currentUser);
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    /**
     * 切换账号后 Token 服务端验证
     * @param uid 用户id
     * @param token token
     */
    private void tokenCheckAfterSwitch(final String uid, final String token) {
        // Same verification as tokenCheck, but for an in-game account switch. Success replaces the
        // current user and passes its id and token to the game's switch listener instead of
        // sending a login notification. Any failure falls back to a full logout through
        // JzUnionSDK.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("release_user_id", uid); // 用户id（必要参数）
                    params.put("release_token",  token); // 用户token（必要参数）
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), uid, params);
                    if (resp != null) { // 不为空
                        if (resp.isSuccess()) {
                            UserInfo currentUser = createUsdkUserInfo(resp);
                            setCurrentUser(currentUser);
                            debug("切换账号token验证成功->userId:" + currentUser.getUserId()
                                    + ",token:" + currentUser.getToken());
                            Bundle bundle = new Bundle();
                            bundle.putString("key_user_id", currentUser.getUserId());
                            bundle.putString("key_token", currentUser.getToken());
                            debug("通知cp触发游戏内切换小号");
                            // Runs on this worker thread, not the UI thread. The listener was
                            // non-null when onSwitchAccount started this check.
                            getOnTrumpetSwitchListener().onTrumpetSwitch(bundle);
                        } else {
                            // Logout is posted to the UI thread because this code runs on the
                            // worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    debug("切换账号token验证失败->" + resp.getRespMsg() + "->调用聚合logout");
                                    JzUnionSDK.logout(getCurrentActivity());
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                debug("切换账号token验证失败->调用聚合logout");
                                JzUnionSDK.logout(getCurrentActivity());
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            debug("切换账号token验证失败->catch->" + e.getMessage() + "->调用聚合logout");
                            JzUnionSDK.logout(getCurrentActivity());
                        }
                    });
                }
            }
        }).start();
    }

    private void reportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }
        TYRUploadInfo tyrUploadInfo = new TYRUploadInfo();
        // Null fields are sent as empty strings. Balance, vip and attach are always empty, and the
        // guild is a fixed placeholder.
        tyrUploadInfo.setRoleid(roleInfo.getRoleId() != null ? roleInfo.getRoleId() : ""); // 角色ID
        tyrUploadInfo.setRolename(roleInfo.getRoleName() != null ? roleInfo.getRoleName() : ""); // 角色名称
        tyrUploadInfo.setRolelevel(roleInfo.getRoleLevel() != null ? roleInfo.getRoleLevel() : ""); // 角色等级
        tyrUploadInfo.setZoneid(roleInfo.getServerId() != null ? roleInfo.getServerId() : ""); // 区服ID
        tyrUploadInfo.setZonename(roleInfo.getServerName() != null ? roleInfo.getServerName() : ""); // 区服名称
        tyrUploadInfo.setBalance(""); // 游戏币数量
        tyrUploadInfo.setVip(""); // vip等级
        tyrUploadInfo.setPartyname("无帮派"); // 帮派
        tyrUploadInfo.setAttach(""); // 拓展字段
        // 角色行为 创建角色,进入服务器,等级提升,退出游戏
        UserUploadType userUploadType;
        int type = roleInfo.getType();
        // Maps the game's numeric role event to the channel enum: 1 create, 2 enter server, 3
        // level up, 5 exit. Any other value, 4 included, is reported as OTHER.
        if (type == 1) {
            userUploadType = UserUploadType.CREATE_ROLE;
        }  else if (type == 2) {
            userUploadType = UserUploadType.JOIN_SERVER;
        }  else if (type == 3) {
            userUploadType = UserUploadType.UPGRADE;
        }  else if (type == 5) {
            userUploadType = UserUploadType.EXIT;
        } else {
            userUploadType = UserUploadType.OTHER;
        }
        tyrUploadInfo.setType(userUploadType); // 角色信息上报操作
        TYRSDK.getInstance().reportedRoleInfo(tyrUploadInfo);
    }





    //SDK 回调-----------------------------------------------------------------------------------------------------------

    private final TYRSDKListener mTYRSDKListener = new TYRSDKListener() {

        /**
         * 切换账号
         */
        @Override
        public void onSwitchAccount(TYRLoginBean data) {
            debug("TYRSDKListener.onSwitchAccount->data:" + (data != null ? data.toString() : "null"));
            // A null bean is handled as a logout and goes to the game's logout listener. A
            // non-null bean carries the account switched to.
            if (data == null) {
                if (getOnSdkLogoutListener() != null) {
                    debug("通知游戏登出成功");
                    getOnSdkLogoutListener().onLogout(null);
                } else {
                    debug("通知游戏登出失败->getOnSdkLogoutListener() is null");
                }
            } else {
                // 触发游戏内切换小号
                if (getOnTrumpetSwitchListener() != null) {
                    debug("游戏设置了应用内切换小号监听，开始token验证");
                    // The switch is confirmed to the game only after the new id and token pass
                    // tokenCheckAfterSwitch.
                    tokenCheckAfterSwitch(data.getsID(), data.getToken());
                } else {
                    debug("游戏未设置应用内切换小号监听，调用聚合logout");
                    // With no in-game switch listener, the switch falls back to a full aggregate
                    // logout.
                    JzUnionSDK.logout(getCurrentActivity());
                }

            }
        }

        /**
         * SDK初始化回调
         */
        @Override
        public void onInitChange(int code, String msg) {
            debug("TYRSDKListener.onInitChange->code:" + code +",msg:" + msg);
            // Only codes 0 and 1 change state. Any other code is only logged and leaves
            // mSDKInitState at INIT_ING, so later logins just log and wait for a callback.
            switch (code){
                case 0: // 初始化失败
                    mSDKInitState = SDKInitState.INIT_FAIL;
                    if (mOnLoginEventChainListener != null) {
                        mOnLoginEventChainListener.onExecute(false, "渠道SDK初始化失败");
                    }
                    break;
                case 1: // 初始化成功
                    mSDKInitState = SDKInitState.INIT_SUCCESS;
                    if (mOnLoginEventChainListener != null) {
                        mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功");
                    }
                    break;
            }
        }

        /**
         * 登录回调
         */
        @Override
        public void onLoginChange(int code, TYRLoginBean data) {
            debug("TYRSDKListener.onLoginChange->code:" + code + ",data:" + (data != null ? data.toString() : "null"));
            // Codes other than 2 and 3 are only logged, and no login result is sent for them.
            switch (code) {
                case 2: // 登录成功
                    if (data != null) {
                        // Channel login success is not final: the game hears of it only after
                        // tokenCheck verifies the id and token.
                        tokenCheck(data.getsID(), data.getToken());
                    } else {
                        notifyLoginFailed("登录失败（TYRLoginBean is null）");
                    }
                    break;
                case 3: // 登录失败
                    notifyLoginFailed("登录失败（msg：" + (data != null ? data.getMsg() : "") + "）");
                    break;
            }
        }

        /**
         * 支付结果回调
         */
        @Override
        public void onPayResult(int code, TYRPayBean data) {
            String money, payID, msg;
            // Placeholder strings keep the log line and failure messages readable when the bean is
            // null. They do not affect which notification is sent.
            if (data != null) {
                money = String.valueOf(data.getMoney());
                payID = data.getPayID(); // 渠道订单号
                msg = data.getMsg();
            } else {
                money = "TYRPayBean is null";
                payID = "TYRPayBean is null";
                msg = "TYRPayBean is null";
            }
            debug("TYRSDKListener.onPayResult->code:" + code + ",money:" + money + ",payID:" + payID + ",msg:" + msg);
            // Codes outside 4 to 7 produce no pay notification, so the game gets no result for
            // them.
            switch (code) {
                case 4: // 支付成功
                    notifyPaySuccess();
                    break;
                case 5: // 支付失败
                    notifyPayFailed("支付失败（" + msg + "）");
                    break;
                case 6: // 支付取消
                    notifyPayCancel();
                    break;
                case 7: // 未知错误
                    notifyPayFailed("未知错误（" + msg + "）");
                    break;
            }
        }

        /**
         * 登出回调
         */
        @Override
        public void onLogout() {
        }
    };

    /**
     * INIT_ING stops a second TYRInit while one is pending. UN_INIT and INIT_FAIL both make
     * initChannelSDK start init.
     */
    public enum SDKInitState {
        UN_INIT,
        INIT_ING,
        INIT_SUCCESS,
        INIT_FAIL
    }

    private void initChannelSDK(Activity activity, OnEventChainListener listener) {
        // Stored before the state check, so a pending init reports to the most recent caller
        // rather than an earlier one.
        mOnLoginEventChainListener = listener;
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (listener != null) {
                listener.onExecute(true, "渠道SDK已初始化成功");
            }
        } else if (mSDKInitState == SDKInitState.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
        } else {
            // Reached for UN_INIT and INIT_FAIL, so a failed init is retried on the next call.
            initChannelSDK(activity);
        }
    }

    private void initChannelSDK(Activity activity) {
        // Set before TYRInit so a login arriving before the init callback waits instead of calling
        // TYRInit again. If the channel reports inside TYRInit, the state set by onInitChange
        // overwrites this one.
        mSDKInitState = SDKInitState.INIT_ING;
        TYRSDK.getInstance().TYRInit(activity, mTYRSDKListener);
    }
}
