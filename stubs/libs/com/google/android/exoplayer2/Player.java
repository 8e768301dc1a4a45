/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2:exoplayer-core 2.x), which Maven Central does not
 * serve. Only the members the app calls; playback goes through android.media.MediaPlayer (SimpleExoPlayer).
 */
package com.google.android.exoplayer2;

/** The player's states and its listener. */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
