/*
 * Choices of the pay-password dialog: cancel, pay with the entered password, or forgot password.
 */
package com.sdk.tysdk.interfaces;

public interface PayPassCallBack {
    void close();

    void pay(String pass);

    void forget();
}
