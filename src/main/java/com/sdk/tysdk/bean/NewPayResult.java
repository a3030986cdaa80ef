package com.sdk.tysdk.bean;

/** An order's outcome: status 1 is paid; payconfig carries the pay page to open. */
public class NewPayResult {
    private int status;
    /**
     * Null when the reply carries no payconfig, because Gson leaves absent fields unset.
     */
    private Payconfig payconfig;

    public int getStatus() { return status; }
    public Payconfig getPayconfig() { return payconfig; }

    public static class Payconfig {
        private String param;

        public String getParam() { return param; }
    }
}
