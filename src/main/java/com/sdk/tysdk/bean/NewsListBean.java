package com.sdk.tysdk.bean;

/**
 * Only a holder for DatalistBean; it has no fields of its own.
 */
public class NewsListBean {
    /** One entry of a news list. */
    public static class DatalistBean {
    }
}
