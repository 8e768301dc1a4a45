/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2:exoplayer-core 2.x), which Maven Central does not
 * serve. Only the members the app calls; playback goes through android.media.MediaPlayer (SimpleExoPlayer).
 */
package com.google.android.exoplayer2.audio;

/** Content type and usage of the played audio. */
public final class AudioAttributes {
    public final int contentType;
    public final int usage;

    private AudioAttributes(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    public static final class Builder {
        private int contentType = android.media.AudioAttributes.CONTENT_TYPE_UNKNOWN;
        private int usage = android.media.AudioAttributes.USAGE_MEDIA;

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType, usage);
        }
    }
}
