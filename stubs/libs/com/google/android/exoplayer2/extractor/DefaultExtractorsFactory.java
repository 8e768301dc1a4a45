/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2:exoplayer-core 2.x), which Maven Central does not
 * serve. Only the members the app calls; playback goes through android.media.MediaPlayer (SimpleExoPlayer).
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
