/*
 * An event that wraps one code string, which the constructor sets.
 */
package com.draririx.tixingbao.eventbus;

public class DrariRixCodeReceived {
    public String code;

    public DrariRixCodeReceived(String code) {
        this.code = code;
    }
}
