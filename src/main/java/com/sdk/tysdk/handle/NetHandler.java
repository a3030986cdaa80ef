/*
 * Wraps the platform's pay page, VIP order and real-name calls. Each builds a form map with a
 * token and sends it to TYAppService.host plus a path through HttpUtils. The reply's data JSON is
 * parsed into the requested bean with Gson, and every kind of failure is folded into one OnetError
 * for the caller.
 */
package com.sdk.tysdk.handle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sdk.tysdk.bean.BuyCardBean;
import com.sdk.tysdk.bean.NewPayResult;
import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.onNetListener;
import com.sdk.tysdk.net.TYHttp;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/** The platform server's requests; each ends in exactly one onSuccess or onFail. */
public final class NetHandler {
    public static final String PAY_PAGE_INDEX = "/vip/index";
    public static final String VIP_CARD_ORDER = "/vip/order";
    public static final String REAL_NAME = "/user/realname";

    private NetHandler() {
    }

    /**
     * Uses the stored session token, so call it only after TYAppService.token is set.
     */
    public static void getPayPageIndex(NewNetCallBack<BuyCardBean> callBack) {
        send(PAY_PAGE_INDEX, tokenMap(TYAppService.token), BuyCardBean.class, callBack);
    }

    public static void createVipCardOrder(int cardId, String payWay, double amount, String paypwd, NewNetCallBack<NewPayResult> callBack) {
        Map<String, Object> map = tokenMap(TYAppService.token);
        map.put("card_id", cardId);
        map.put("payway", payWay);
        map.put("amount", amount);
        map.put("paypwd", paypwd);
        send(VIP_CARD_ORDER, map, NewPayResult.class, callBack);
    }

    /**
     * Unlike the other two calls, this one uses the token passed in, not TYAppService.token.
     */
    public static void submitRealName(String token, String realName, String idCard, NewNetCallBack<Object> callBack) {
        Map<String, Object> map = tokenMap(token);
        map.put("realname", realName);
        map.put("idcard", idCard);
        send(REAL_NAME, map, Object.class, callBack);
    }

    private static Map<String, Object> tokenMap(String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        return map;
    }

    /**
     * The path is appended to TYAppService.host, for example host + "/vip/index"; a null host
     * gives a URL that starts with the text "null".
     */
    private static <T> void send(String path, Map<String, Object> map, final Class<T> type, final NewNetCallBack<T> callBack) {
        HttpUtils.onNetAcition(TYAppService.host + path, map, new onNetListener() {
            @Override
            public void getSuccess(String jsonData) {
                T bean;
                try {
                    // A reply of the JSON literal null parses to null, which then reaches
                    // onSuccess as the bean.
                    bean = new Gson().fromJson(jsonData, type);
                } catch (JsonParseException e) {
                    // Malformed data is reported the same way as an unparsable reply.
                    parseError();
                    return;
                }
                callBack.onSuccess(bean);
            }

            @Override
            public void getError(OnetError error) {
                callBack.onFail(error);
            }

            @Override
            public void parseError() {
                callBack.onFail(new OnetError(TYHttp.NET_ERROR, "数据解析错误"));
            }

            @Override
            public void getNull() {
                callBack.onFail(new OnetError(TYHttp.NET_ERROR, "服务器无返回"));
            }

            // Nothing to do here; the bean is built from the data in getSuccess.
            @Override
            public void afterParse(OnetBean tokenBean) {
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                // Session, interface and phone-binding replies are passed on unchanged, so callers
                // tell them apart by the error's code.
                callBack.onFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {
                callBack.onFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {
                callBack.onFail(error);
            }
        });
    }
}
