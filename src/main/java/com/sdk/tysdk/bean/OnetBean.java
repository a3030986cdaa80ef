package com.sdk.tysdk.bean;

import com.google.gson.JsonElement;

/** A platform server reply: its code, message and data. */
public class OnetBean {
    private int code;
    private String msg;
    /**
     * Kept as raw JSON; TYHttp passes it on as text, and each request parses that text into its
     * own type.
     */
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
