package com.tygrm.sdk.bean;

/** Stand-in for the channel SDK's pay result. */
public class TYRPayBean {
    private final double money;
    private final String payID;
    private final String msg;

    public TYRPayBean(double money, String payID, String msg) {
        this.money = money;
        this.payID = payID;
        this.msg = msg;
    }

    public double getMoney() { return money; }
    public String getPayID() { return payID; }
    public String getMsg() { return msg; }
}
