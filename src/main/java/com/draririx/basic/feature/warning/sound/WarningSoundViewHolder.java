/*
 * Holds the views of one sound row and fills them with the sound's name and a pause or play icon,
 * depending on the flag the adapter passes in.
 */
package com.draririx.basic.feature.warning.sound;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draririx.networkrequest.models.res.bean.WarningSound;
import com.umeng.umlink.R;

public class WarningSoundViewHolder extends RecyclerView.ViewHolder {

    public TextView optionView;
    public View checkIcon;
    public ImageView playButton;

    public WarningSoundViewHolder(@NonNull View itemView) {
        super(itemView);
        // The text id is resolved through com.umeng.umlink.R, while the check and play ids come
        // from com.draririx.shanxing.R.
        optionView = itemView.findViewById(R.id.content);
        checkIcon = itemView.findViewById(com.draririx.shanxing.R.id.check_icon);
        playButton = itemView.findViewById(com.draririx.shanxing.R.id.play_button);
    }

    public void bind(WarningSound option, boolean isPlaying) {
        String text = option.name;
        optionView.setText(text);
        // isPlaying is true only for the row whose sound equals the adapter's playingSound.
        playButton.setImageResource(isPlaying ? com.draririx.shanxing.R.drawable.ic_pause : com.draririx.shanxing.R.drawable.ic_play);
    }
}
