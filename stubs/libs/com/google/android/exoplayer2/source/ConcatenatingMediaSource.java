/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2:exoplayer-core 2.x), which Maven Central does not
 * serve. Only the members the app calls; playback goes through android.media.MediaPlayer (SimpleExoPlayer).
 */
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

/** Sources played one after the other. */
public final class ConcatenatingMediaSource implements MediaSource {
    public final List<MediaSource> sources = new ArrayList<>();

    public ConcatenatingMediaSource(MediaSource... sources) {
        for (MediaSource s : sources) addMediaSource(s);
    }

    /**
     * Sources added after prepare are not played, unlike ExoPlayer, whose list updates live.
     */
    public void addMediaSource(MediaSource source) {
        sources.add(source);
    }
}
