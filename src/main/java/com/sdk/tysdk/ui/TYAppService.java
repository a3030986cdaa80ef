package com.sdk.tysdk.ui;

/** The SDK's shared state. */
public class TYAppService {
    /** The platform server's base address, a setting the game points at its server. */
    public static String host;
    /**
     * Static, so these values last for the process and every screen sees the same ones.
     */
    public static String token;
    public static int hassetpaypassword;
    public static int pay_pwd_free;
    /**
     * Starts empty rather than null.
     */
    public static String agentid = "";
    public static String appid;
    public static String clientId;
    public static String clientKey;
    public static String version;
    public static int targetSdkVersion;
    public static DeviceMsg dm;

    public static class DeviceMsg {
        public String imeil;
        public String android_id;
    }
}
