package com.draririx.tixingbao.receiver;

/**
 * Broadcast action strings, each built from the package name plus a suffix.
 */
public class Receivers {
    /**
     * Resolves to "com.draririx.tixingbao.widget_pined"; any sender must use this exact string.
     */
    public final static String WIDGET_PINED_RECEIVER = "com.draririx.tixingbao" + ".widget_pined";
    public final static String WIDGET_REMOVED_RECEIVER = "com.draririx.tixingbao" + ".widget_removed";
}
