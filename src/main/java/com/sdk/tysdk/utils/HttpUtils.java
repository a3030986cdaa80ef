/*
 * Sends the SDK's encrypted POST requests and hands each server callback back to the thread that
 * made the call; it also loads images from memory, disk or the network and checks connectivity.
 * Both request methods write device fields into the caller's map, pass it through addPara to fill
 * the shared fields, turn it into JSON with Gson, and AES-encrypt that JSON into a single data
 * form field, with the agentgame fields sent as plain form fields beside it. TYHttp.Post gets a
 * wrapper listener whose every method reposts to a Handler created at call time. The caller's map
 * is changed in place and becomes the request body.
 */
package com.sdk.tysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.OnGetBitmapCallBack;
import com.sdk.tysdk.interfaces.onNetListener;
import com.sdk.tysdk.net.TYHttp;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.wxaes.AES;
import com.sdk.tysdk.utils.wxaes.AesException;
import com.tygrm.sdk.core.TYRSDK;

import java.util.HashMap;
import java.util.Map;

public final class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();
    /**
     * REQUESTWRITE is derived as REQUESTCAMERA + 1, so the two request codes are 4545 and 4546.
     */
    private static int REQUESTCAMERA = 4545;
    private static int REQUESTWRITE = REQUESTCAMERA + 1;
    /**
     * Must be called on a thread with a Looper, because a Handler is created below with the
     * no-argument constructor. The caller's listener then runs on that Looper, whatever thread
     * TYHttp reports on.
     */
    public static void onNetAcition(String url, Map<String, Object> jsonmap, final onNetListener listener) {
        // channel2 is not reassigned in this method, so agentgame2 and addPara's second fallback
        // both receive an empty string.
        String channel = "";
        String channel2 = "";
        // The channel is read from the META-INF/gamechannel entry only when an activity is
        // registered; otherwise it stays empty.
        if (TYSDKManager.sActivity != null) {
            channel = ChannelUtil.getChannel(TYSDKManager.sActivity, "META-INF/gamechannel");
            Log.w("TYYSDK", "if  channel : " + channel);
        } else if (TYSDKManager.sActivity != null) {
            channel = ChannelUtil.getChannel(TYSDKManager.sActivity, "META-INF/gamechannel");
            Log.w("TYYSDK", "else if  channel : " + channel);
        }
        TYLog.e("请求开始->channel:" + channel + "，channel2：" + channel2);
        // For example, on API 33 with release 13 this yields "MODEL,sys ver33,sys api13,sdk ver
        // v5.2.4", with MODEL standing for the device's model string.
        String deviceinfo = android.os.Build.MODEL + ",sys ver" + android.os.Build.VERSION.SDK_INT + ",sys api" + android.os.Build.VERSION.RELEASE + ",sdk ver v5.2.4";
        // These three keys replace any caller value of the same name, whereas addPara adds most of
        // its keys only when they are absent.
        jsonmap.put("client", deviceinfo);
        jsonmap.put("devicecode", "android");
        jsonmap.put("targetSdkVersion", TYAppService.targetSdkVersion + "");
        Log.w("TYYSDK", "00000 if  channel : " + channel);
        /****************************** 加入渠道号 start**/
        // addPara must run before toJson, or the shared fields would be missing from the encrypted
        // body.
        jsonmap = addPara(jsonmap , channel ,channel2 );
        final Gson gson = new Gson();
        String jsonData = gson.toJson(jsonmap);
        //转json转String
        Map<String, String> parammap = new HashMap<>();
        try {
            // Only the JSON body is encrypted. If encryption throws, no form fields are sent and
            // no request is made.
            final String encrypt = AES.encrypt(jsonData);
            parammap.put("data", encrypt);
            parammap.put("agentgame", TYAppService.agentid + "");
            parammap.put("agentgame1", channel + "");
            parammap.put("agentgame2", channel2 + "");
            // The Handler binds to the calling thread's Looper, so each callback below is queued
            // there rather than run on TYHttp's thread.
            final Handler handler = new Handler();
            TYHttp.Post(url, parammap, new onNetListener() {

                @Override
                public void getSuccess(final String jsonData) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("TYYSDK", "返回 未加密---> " + jsonData);
                            // The raw reply is logged before it is passed on unchanged.
                            listener.getSuccess(jsonData);
                        }
                    });

                }

                @Override
                public void getError(final OnetError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getError(error);
                        }
                    });
                }

                @Override
                public void parseError() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.parseError();
                        }
                    });
                }

                @Override
                public void getNull() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getNull();
                        }
                    });
                }

                @Override
                public void afterParse(final OnetBean tokenBean) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.afterParse(tokenBean);
                        }
                    });
                }

                @Override
                public void needLoginOverdue(final OnetError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On an expired login, the SDK logs out only when a logout callback is
                            // registered. It clears the user state if an activity exists and
                            // signals TYRSDK, then notifies the caller's listener. Without a
                            // registered callback, only the listener is told.
                            if (TYSDKManager.mNeedLogoutCallBack != null) {
                                if (TYSDKManager.sActivity != null) {
                                    UserStatasUtils.logout(TYSDKManager.sActivity);
                                }
                                TYRSDK.getInstance().setSubSDKLogout();
                            }

                            listener.needLoginOverdue(error);
                        }
                    });
                }

                @Override
                public void interfaceOverdue(final OnetError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.interfaceOverdue(error);
                        }
                    });
                }

                @Override
                public void needBindPhone(final OnetError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.needBindPhone(error);
                        }
                    });
                }
            });
        } catch (AesException e) {
            // The exception is only printed, so the listener receives no callback at all for this
            // request.
            e.printStackTrace();
        }
    }
    /**
     * 网络请求
     *
     * @param url
     * @param jsonmap
     * @param listener
     */
    public static void onNetAcition(final String url, Map<String, Object> jsonmap, final String base64, final onNetListener listener) {
        LG.e_("请求 url " + url + "\n\n");

        String channel = "";
        String channel2 = "";
        if (TYSDKManager.sActivity != null) {
            channel = ChannelUtil.getChannel(TYSDKManager.sActivity, "META-INF/gamechannel");
        } else if (TYSDKManager.sActivity != null) {
            channel = ChannelUtil.getChannel(TYSDKManager.sActivity, "META-INF/gamechannel");
        }
        LG.e_("请求 ---> channel " + channel);
        LG.e_("请求 ---> channel2 " + channel2);

        String deviceinfo = android.os.Build.MODEL + ",sys ver" + android.os.Build.VERSION.SDK_INT + ",sys api" + android.os.Build.VERSION.RELEASE + ",sdk ver v5.2.4";
        jsonmap.put("client", deviceinfo);
        jsonmap.put("devicecode", "android");
        /****************************** 加入渠道号 start**/
        jsonmap = addPara(jsonmap , channel,channel2);
        final Gson gson = new Gson();
        String jsonData = gson.toJson(jsonmap);
        LG.e_("请求 未加密---> " + jsonData);
        //转json转String
        Map<String, String> parammap = new HashMap<>();
        try {
            final String encrypt = AES.encrypt(jsonData);
            parammap.put("data", encrypt);
            // uploadfile travels unencrypted next to data, so only the JSON map is covered by AES.
            parammap.put("uploadfile", base64);
            parammap.put("agentgame", TYAppService.agentid + "");
            parammap.put("agentgame1", channel + "");
            parammap.put("agentgame2", channel2 + "");
            final Handler handler = new Handler();
            TYHttp.Post(url, parammap, new onNetListener() {

                @Override
                public void getSuccess(final String jsonData) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getSuccess(jsonData);
                        }
                    });

                }

                @Override
                public void getError(final OnetError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getError(error);
                        }
                    });
                }

                @Override
                public void parseError() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.parseError();
                        }
                    });
                }

                @Override
                public void getNull() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getNull();
                        }
                    });
                }

                @Override
                public void afterParse(final OnetBean tokenBean) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.afterParse(tokenBean);
                        }
                    });
                }

                @Override
                public void needLoginOverdue(final OnetError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the variant above, an expired login is forwarded straight to
                            // the listener, and no user state is cleared.
                            listener.needLoginOverdue(error);
                        }
                    });
                }

                @Override
                public void interfaceOverdue(final OnetError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.interfaceOverdue(error);
                        }
                    });
                }

                @Override
                public void needBindPhone(final OnetError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.needBindPhone(error);
                        }
                    });
                }
            });
        } catch (AesException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加公共参数
     */
    private static Map<String, Object> addPara( Map<String, Object> jsonmap , String agent1 ,String agent2){
        // is_new_sdk and sdkver are always overwritten, while most other keys respect values the
        // caller already set.
        jsonmap.put("is_new_sdk", 1);
        // Concatenating with "" turns a null reference into the text "null". The fallback below
        // therefore runs only for an empty string. For example, agentid "", agent1 "" and agent2
        // "" leave agentid as "".
        String agentid = "" + TYAppService.agentid;
        if (TextUtils.isEmpty(agentid)) {
            if (!TextUtils.isEmpty(agent1)) {
                agentid = agent1;
                Log.w("TYYSDK", " 000000 agent1 : " + agentid);
            } else {
                LG.e_("请求--->添加参数 agent1为空" + agentid);
                if (!TextUtils.isEmpty(agent2)) {
                    agentid = agent2;
                    Log.w("TYYSDK", " 111111111 agent1 : " + agentid);

                }else {
                    LG.e_("请求--->添加参数 agent2为空" + agentid);
                    Log.w("TYYSDK", " 22222222 agent1 : " + agentid);
                }
            }
        }
        // A non-empty ChannelUtil.agentId takes precedence over every value chosen above.
        if (!TextUtils.isEmpty(ChannelUtil.agentId)) {
            agentid = ChannelUtil.agentId;
        }
        LG.e_("请求--->添加参数" + agentid);
        // Both agent_id and agentgame are added only when absent, so agent values from the caller
        // survive.
        if (!jsonmap.containsKey("agent_id")) {
            jsonmap.put("agent_id", agentid);
        }
        if (!jsonmap.containsKey("agentgame")) {
            jsonmap.put("agentgame", agentid);
        }
        if (!jsonmap.containsKey("imei")) {
            // Without device info, imei is sent as the literal text "null" rather than left out.
            if (TYAppService.dm != null) {
                jsonmap.put("imei", TYAppService.dm.imeil + "");
            } else {
                jsonmap.put("imei", "null");
            }
        }

        if (!jsonmap.containsKey("game_id")) {
            jsonmap.put("game_id", TYAppService.appid + "");
        }
        if (!jsonmap.containsKey("client_id")) {
            jsonmap.put("client_id", TYAppService.clientId + "");
        }
        if (!jsonmap.containsKey("clientKey")) {
            jsonmap.put("clientKey", TYAppService.clientKey + "");
        }
        // android_id is written unconditionally, so it replaces any caller value, with the same
        // "null" text when no device info exists.
        if (TYAppService.dm != null) {
            jsonmap.put("android_id", TYAppService.dm.android_id + "");
        } else {
            jsonmap.put("android_id", "null");
        }

        jsonmap.put("sdkver", "v5.2.4");
        return jsonmap;
    }

    /**
     * 加载图片
     *
     * @param imageview
     * @param url
     * @param ratio
     */
    public static void loadImage(final ImageView imageview, final String url, final int ratio) {
        onNetAcition(imageview, url, ratio);
    }

    /**
     * 下载图片
     *
     * @param imageview
     * @param url
     * @param ratio
     */
    public static void onNetAcition(final ImageView imageview, final String url, final int ratio) {
        // Context stays null when no ImageView is given, and that null is passed to the disk read
        // and the network fetch.
        Context context = null;
        if (imageview != null) {
            context = imageview.getContext();
        }
        //试图从内存中读取缓存
        Bitmap bitmapFromMemCache = LruCacheUtils.getInstance().getBitmapFromMemCache(url);
        if (bitmapFromMemCache != null) {
            if (imageview != null)
                imageview.setImageBitmap(bitmapFromMemCache);
            return;
        } else {
            //内存中不存在时，就试图从本地(硬盘)读取图片
            BitmapCache bitmapCache = new BitmapCache();
            Bitmap bitmapFromLocal = bitmapCache.getBitmapFromLocal(url, context);
            if (bitmapFromLocal != null) {
                imageview.setImageBitmap(bitmapFromLocal);
            }
            final Context finalContext = context;
            AppUtils.getBitmap4UrlCon(url, new OnGetBitmapCallBack() {
                @Override
                public void getBitmap(final Bitmap bitmap) {

                    // View.post runs the update on the UI thread, because the fetch callback may
                    // arrive elsewhere.
                    imageview.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                if (imageview != null) {
                                    imageview.setImageBitmap(bitmap);
                                }
                                //将图片缓存到内存
                                LruCacheUtils.getInstance().addBitmapToMemoryCache(url, bitmap);
                            }

                        }
                    });

                }
            }, finalContext, ratio);
        }
    }

    // 网络
    public static boolean isNetWorkConneted(Context ctx) {
        try {
            ConnectivityManager cmr =
                    (ConnectivityManager) ctx
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != cmr) {
                NetworkInfo networkinfo = cmr.getActiveNetworkInfo();
                if (null != networkinfo && networkinfo.isConnectedOrConnecting()) {
                    return networkinfo.isAvailable();
                }
            }
        } catch (Exception e) {
            LG.e(TAG, "网络错误200");
            return false;
        }
        AppUtils.show(ctx, "网络错误");
        LG.e(TAG, "网络错误201");
        return false;
    }

}
