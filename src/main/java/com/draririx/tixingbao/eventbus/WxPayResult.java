/*
 * A payment-result event with one success flag, which NewUserDiscountFragment receives through its
 * EventBus subscriber.
 */
package com.draririx.tixingbao.eventbus;

public class WxPayResult {
    public WxPayResult(boolean success) {
        this.success = success;
    }

    public boolean success;
}
