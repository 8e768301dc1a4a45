/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2:exoplayer-core 2.x), which Maven Central does not
 * serve. Only the members the app calls; playback goes through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a prepared source's files one after the other with MediaPlayer. A LoopingMediaSource starts the
 * list over when it ends; inside a list a looping part plays once. A file that can't be played is
 * skipped; a pass in which no file played ends the playback.
 */
public class SimpleExoPlayer implements Player {
    private static final String TAG = "SimpleExoPlayer";

    private final Context context;
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private android.media.AudioAttributes attributes;
    private final List<Uri> playlist = new ArrayList<>();
    private boolean loop;
    private boolean playWhenReady;
    private int index;
    private boolean playedThisPass;
    private MediaPlayer current;
    private boolean released;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Legacy stream type (AudioManager.STREAM_*). */
    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamType) {
        attributes = new android.media.AudioAttributes.Builder().setLegacyStreamType(streamType).build();
    }

    public void setAudioAttributes(AudioAttributes attr) {
        attributes = new android.media.AudioAttributes.Builder()
                .setContentType(attr.contentType).setUsage(attr.usage).build();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        stopCurrent();
        playlist.clear();
        loop = source instanceof LoopingMediaSource;
        flatten(source, playlist);
        index = 0;
        playedThisPass = false;
        notifyState(STATE_BUFFERING);
        if (playWhenReady) playNext();
    }

    public void setPlayWhenReady(boolean play) {
        // Changing playWhenReady notifies no listener in this stub, while ExoPlayer reports the
        // change through onPlayerStateChanged.
        boolean start = play && !playWhenReady && current == null && !playlist.isEmpty() && !released;
        playWhenReady = play;
        if (start) {
            playNext();
        } else if (current != null) {
            if (play) current.start();
            else current.pause();
        }
    }

    public void release() {
        released = true;
        stopCurrent();
        playlist.clear();
        listeners.clear();
    }

    private static void flatten(MediaSource source, List<Uri> out) {
        if (source instanceof ExtractorMediaSource) {
            out.add(((ExtractorMediaSource) source).uri);
        } else if (source instanceof ConcatenatingMediaSource) {
            for (MediaSource s : ((ConcatenatingMediaSource) source).sources) flatten(s, out);
        } else if (source instanceof LoopingMediaSource) {
            flatten(((LoopingMediaSource) source).child, out);
        }
    }

    private void playNext() {
        while (!released) {
            if (index >= playlist.size()) {
                if (loop && playedThisPass) {
                    index = 0;
                    playedThisPass = false;
                } else {
                    notifyState(STATE_ENDED);
                    return;
                }
            }
            Uri uri = playlist.get(index++);
            if (uri == null) continue;
            MediaPlayer mp = new MediaPlayer();
            try {
                if (attributes != null) mp.setAudioAttributes(attributes);
                mp.setDataSource(context, toPlayable(uri));
                mp.setOnCompletionListener(m -> {
                    if (m == current) {
                        stopCurrent();
                        playNext();
                    }
                });
                mp.prepare();
                current = mp;
                playedThisPass = true;
                // READY is reported again for each file of a list here; ExoPlayer stays READY
                // across the items of a concatenation with no new state event.
                notifyState(STATE_READY);
                mp.start();
                return;
            } catch (Exception e) {
                // The error reaches no listener in this stub; ExoPlayer stops and reports a failed
                // source through onPlayerError.
                Log.w(TAG, "cannot play " + uri + ": " + e);
                mp.release();
            }
        }
    }

    private Uri toPlayable(Uri uri) {
        if (RawResourceDataSource.RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + uri.getLastPathSegment());
        }
        return uri;
    }

    private void stopCurrent() {
        if (current != null) {
            MediaPlayer mp = current;
            current = null;
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
    }

    private void notifyState(int state) {
        for (Player.EventListener l : new ArrayList<>(listeners)) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
