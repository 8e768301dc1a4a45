/*
 * Lists every WarningSound value in declaration order, shows a check on the selected one and lets
 * each row preview its sound. Tapping a row records it as selected and emits it on dataChanged.
 * Tapping a row's play button toggles a looping MediaPlayer, and the adapter keeps at most one
 * player plus its sound in mediaPlayer and playingSound. onDetach stops and releases that player.
 */
package com.draririx.basic.feature.warning.sound;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draririx.networkrequest.models.res.bean.WarningSound;
import com.draririx.shanxing.R;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WarningSoundAdapter extends RecyclerView.Adapter<WarningSoundViewHolder> {

    /**
     * The order matches WarningSound.values(), which the activity relies on when it computes its
     * scroll index.
     */
    private List<WarningSound> data = new ArrayList<>();
    private WarningSound selectedOption = null;
    /**
     * As a PublishSubject, it delivers a selection only to subscribers attached at the time of the
     * tap.
     */
    public Subject<WarningSound> dataChanged = PublishSubject.create();
    public WarningSound playingSound = null;
    public MediaPlayer mediaPlayer = null;

    public WarningSoundAdapter(WarningSound selectedOption) {
        this.selectedOption = selectedOption;
        data.addAll(Arrays.asList(WarningSound.values()));
    }

    @SuppressLint("NotifyDataSetChanged")
    @NonNull
    @Override
    public WarningSoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WarningSoundViewHolder holder = new WarningSoundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_warning_sound_holder, parent, false));
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time rather than at creation, because holders are
            // reused for different rows.
            selectedOption = data.get(holder.getAdapterPosition());
            notifyDataSetChanged();
            dataChanged.onNext(selectedOption);
        });
        holder.playButton.setOnClickListener(view -> {
            WarningSound currentSound = data.get(holder.getAdapterPosition());
            // Whatever is currently playing is stopped and released first, whichever row was
            // tapped.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            // Tapping the sound that is already playing acts as stop: both fields are cleared and
            // the icons are redrawn. Any other tap starts a new looping player for the tapped
            // sound.
            if (mediaPlayer != null && playingSound == currentSound) {
                mediaPlayer = null;
                playingSound = null;
                notifyDataSetChanged();
                return;
            }
            playingSound = currentSound;
            mediaPlayer = MediaPlayer.create(parent.getContext(), currentSound.id);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            notifyDataSetChanged();
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull WarningSoundViewHolder holder, int position) {
        // Enum constants are singletons, so == is enough to tell whether this row is the one
        // playing.
        holder.bind(data.get(position), data.get(position) == playingSound);
        holder.checkIcon.setVisibility(data.get(position).equals(selectedOption) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Once this returns, mediaPlayer is null, so the next play tap starts fresh without touching a
     * released player.
     */
    public void onDetach() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
