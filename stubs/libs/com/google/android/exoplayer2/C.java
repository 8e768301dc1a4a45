/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2:exoplayer-core 2.x), which Maven Central does not
 * serve. Only the members the app calls; playback goes through android.media.MediaPlayer (SimpleExoPlayer).
 */
package com.google.android.exoplayer2;

/** Constants (the values of android.media.AudioAttributes). */
public final class C {
    public static final int CONTENT_TYPE_MUSIC = android.media.AudioAttributes.CONTENT_TYPE_MUSIC;
    public static final int USAGE_MEDIA = android.media.AudioAttributes.USAGE_MEDIA;
    public static final int USAGE_NOTIFICATION_RINGTONE = android.media.AudioAttributes.USAGE_NOTIFICATION_RINGTONE;

    private C() {
    }
}
