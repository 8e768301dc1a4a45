/*
 * An event that carries one failed SMS transfer: the exception message, the SMS length, the total
 * length and the isSub flag.
 */
package com.draririx.tixingbao.event;

public class SmsTransferFailure {
    public String exceptionMsg;
    public int smsLen;
    public int totalLen;
    public boolean isSub;

    public SmsTransferFailure(String e, int smsLen, int totalLen, boolean isSub) {
        this.exceptionMsg = e;
        this.smsLen = smsLen;
        this.totalLen = totalLen;
        this.isSub = isSub;
    }
}
