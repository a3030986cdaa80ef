/*
 * Saves the SDK's app configuration into an ACache and settles which channel id
 * TYAppService.agentid holds for this install. requestPermissions_configAndSavaeData runs that
 * setup only when storage read and write are already allowed; otherwise it requests the permission
 * with the caller's code and saves nothing. configAndSavaeData prefers the channel from the
 * META-INF/gamechannel entry and records a usable one in the agent.sp preferences. Without one, it
 * falls back to the agent saved there earlier.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.db.AgentDbBean;
import com.sdk.tysdk.ui.TYAppService;

public final class SdkInfoUtil {

    private static final String TAG = SdkInfoUtil.class.getSimpleName();
    /**
     * REQUESTWRITE is REQUESTCAMERA + 1, so the two request codes are 4545 and 4546.
     */
    private static int REQUESTCAMERA = 4545;
    private static int REQUESTWRITE = REQUESTCAMERA + 1;
    /**
     * 判断存储读写权限，有权限时保存配置数据，否则申请权限
     *
     * @param activity
     */
    public static void requestPermissions_configAndSavaeData(Activity activity, int requestCode) {


        boolean canWrite = PermissionUtil.canREAD_WRITE(activity);
        if (canWrite) {
            configAndSavaeData(activity);
        } else {
            PermissionUtil.requestPermissions_EXTERNAL_STORAGE(activity, requestCode);
        }
    }


    public static void configAndSavaeData(Activity context) {
        ACache cache = ACache.get(context);
        // Each of the three ids is stored with a save time of 60 * 60 * 24 = 86400. The agentid
        // stored below from the channel entry gets no save time.
        cache.put("appid", TYAppService.appid, 60 * 60 * 24);
        cache.put("clientId", TYAppService.clientId, 60 * 60 * 24);
        cache.put("clientKey", TYAppService.clientKey, 60 * 60 * 24);
        TYAppService.version = AppUtils.getVersionName(context);

        Log.e(TAG, "tysdk_app_ver: " + TYAppService.version + "");


        // A non-empty channel overwrites TYAppService.agentid before the checks below run, so the
        // packaged channel wins over any saved agent.
        String channel = ChannelUtil.getChannel(context, "META-INF/gamechannel");
        if (!TextUtils.isEmpty(channel)) {
            TYAppService.agentid = channel;
            cache.put("agentid", TYAppService.agentid);
            Log.e(TAG, "configAndSavaeData: channel is not null");
        } else {
            Log.e(TAG, "configAndSavaeData: channel is null");
        }
        LG.d(TAG, "agentid:" + TYAppService.agentid);
        Log.w(TAG, "agentid  00000000:" + TYAppService.agentid);
        // 获取 sp 中保存的安装码和渠道号
        SharedPreferences sp = context.getSharedPreferences("agent.sp", Context.MODE_PRIVATE);
        int localInstallCode = sp.getInt("installCode", 0);
        String localAgent = sp.getString("agent", "");
        // 当前应用安装实例的渠道标识
        if (!TextUtils.isEmpty(TYAppService.agentid) && !"0".equals(TYAppService.agentid) && !"default".equals(TYAppService.agentid)) {
            // 渠道号不为空
            Log.e(TAG, "log8 ");
            // The usable channel becomes the saved agent, and the install code is written back
            // unchanged.
            sp.edit().putString("agent", TYAppService.agentid).putInt("installCode", localInstallCode).apply();
        } else {
            Log.e(TAG, "log1 ");
            AgentDbBean agentDbBean = null;
            boolean canWrite = PermissionUtil.canREAD_WRITE(context);
            if (canWrite) {
                Log.e(TAG, "configAndSavaeData: canWrite");
            }
            // A stored record is used only when its agent is non-empty and not "0". Otherwise the
            // agent saved in agent.sp is the fallback.
            if (agentDbBean != null && agentDbBean.getAgent() != null && !TextUtils.isEmpty(agentDbBean.getAgent()) && !"0".equals(agentDbBean.getAgent())) {
                Log.e(TAG, "log2 ");
                // The record wins only with a strictly higher install code. For example, 3 over a
                // saved 2 takes the record's agent and saves both values, while an equal 2 falls
                // back to the saved agent.
                if (agentDbBean.getInstallCode() > localInstallCode) {
                    Log.w(TAG, "agentid  getAgent:" + agentDbBean.getAgent());
                    TYAppService.agentid = agentDbBean.getAgent();
                    sp.edit().putInt("installCode", agentDbBean.getInstallCode()).putString("agent", agentDbBean.getAgent()).apply();
                    Log.e(TAG, "log3 ");
                } else {
                    Log.e(TAG, "log4 ");
                    if (!TextUtils.isEmpty(localAgent)) {
                        Log.e(TAG, "log5 ");
                        TYAppService.agentid = localAgent;
                        cache.put("agentid", TYAppService.agentid, 60 * 60 * 24);
                    }
                }

            } else {
                Log.w(TAG, "agentid  localAgent:" + localAgent);
                Log.e(TAG, "log6 ");
                // When no agent was saved, TYAppService.agentid keeps its current value, which is
                // empty, "0" or "default".
                if (!TextUtils.isEmpty(localAgent)) {
                    TYAppService.agentid = localAgent;
                    cache.put("agentid", TYAppService.agentid, 60 * 60 * 24);
                    Log.e(TAG, "log7 ");
                }
            }
            Log.w(TAG, "agentid  1111111111:" + TYAppService.agentid);

        }
        Log.w(TAG, "agentid  222222222:" + TYAppService.agentid);
    }

}
