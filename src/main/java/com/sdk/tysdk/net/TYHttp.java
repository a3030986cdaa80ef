/*
 * Sends a URL-encoded form to a URL on a new thread, parses the reply as an OnetBean, and reports
 * through onNetListener. Network failures, empty replies and unparsable replies each have their
 * own callback, and a parsed reply is routed by its code. Every listener call runs on that worker
 * thread.
 */
package com.sdk.tysdk.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.onNetListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Posts forms to the platform server and sorts its replies by code. */
public final class TYHttp {
    /** Reply codes of the platform server. */
    public static final int SUCCESS = 200;
    /**
     * Any code other than these three and SUCCESS goes to getError, with the server's code and
     * message.
     */
    public static final int LOGIN_OVERDUE = 401;
    public static final int INTERFACE_OVERDUE = 402;
    public static final int BIND_PHONE = 403;
    /** Local code for a request that got no usable reply. */
    public static final int NET_ERROR = -1;

    private TYHttp() {
    }

    /**
     * Returns at once; the listener later gets one outcome call, preceded by afterParse only when
     * the reply parsed.
     */
    public static void Post(final String url, final Map<String, String> form, final onNetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    reply = post(url, form);
                } catch (IOException e) {
                    // Connection failures, timeouts and HTTP error statuses all land here as
                    // NET_ERROR, since getInputStream throws for statuses of 400 and above.
                    listener.getError(new OnetError(NET_ERROR, "网络错误: " + e.getMessage()));
                    return;
                }
                if (TextUtils.isEmpty(reply)) {
                    listener.getNull();
                    return;
                }
                OnetBean bean;
                try {
                    bean = new Gson().fromJson(reply, OnetBean.class);
                } catch (JsonParseException e) {
                    // Gson also returns null for whitespace-only text, so both cases end in
                    // parseError below.
                    bean = null;
                }
                if (bean == null) {
                    listener.parseError();
                    return;
                }
                listener.afterParse(bean);
                OnetError error = new OnetError(bean.getCode(), bean.getMsg());
                switch (bean.getCode()) {
                    case SUCCESS:
                        // The data element is passed on as JSON text; a reply without data yields
                        // the text "null".
                        listener.getSuccess(String.valueOf(bean.getData()));
                        break;
                    case LOGIN_OVERDUE:
                        listener.needLoginOverdue(error);
                        break;
                    case INTERFACE_OVERDUE:
                        listener.interfaceOverdue(error);
                        break;
                    case BIND_PHONE:
                        listener.needBindPhone(error);
                        break;
                    default:
                        listener.getError(error);
                }
            }
        }).start();
    }

    private static String post(String url, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Each key and value is UTF-8 URL-encoded, with spaces becoming '+'. For example, a:
            // "x y" and b: "1" give a=x+y&b=1, in the map's iteration order, and a null value is
            // sent as the text null.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // The connection and the read each time out after 15 seconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads the stream to its end into one array; AppUtils also uses it for image downloads.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
