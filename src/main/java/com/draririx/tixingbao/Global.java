package com.draririx.tixingbao;

/**
 * Process-wide state shared by the widget and the warning worker.
 */
public class Global {
    /**
     * A plain static that starts false in every new process; nothing persists it.
     */
    public static boolean WarningSoundIsPlaying = false;
}
