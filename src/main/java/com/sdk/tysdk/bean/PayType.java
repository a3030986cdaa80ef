package com.sdk.tysdk.bean;

/** A pay way of the pay page. */
public class PayType {
    /**
     * Filled by Gson from the pay page reply; absent fields stay null.
     */
    private String key;
    private String name;
    private String image;

    public String getKey() { return key; }
    public String getName() { return name; }
    public String getImage() { return image; }
}
