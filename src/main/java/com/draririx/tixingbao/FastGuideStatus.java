package com.draririx.tixingbao;

/**
 * State of a setup guide's fast (one-tap) mode.
 */
public enum FastGuideStatus {
    /**
     * A guide holds exactly one of these three states at a time.
     */
    IDLE, GUIDING, FINISH
}
