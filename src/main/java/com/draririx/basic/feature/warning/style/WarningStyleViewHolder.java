/*
 * Holds the text and check views of one style row and turns a style code into its label string.
 */
package com.draririx.basic.feature.warning.style;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.umlink.R;

public class WarningStyleViewHolder extends RecyclerView.ViewHolder {

    public TextView optionView;
    public View checkIcon;

    public WarningStyleViewHolder(@NonNull View itemView) {
        super(itemView);
        optionView = itemView.findViewById(R.id.content);
        checkIcon = itemView.findViewById(com.draririx.shanxing.R.id.check_icon);
    }

    public void bind(int option) {
        // 1: vibrate only, 3: vibrate with sound, 4: sound only
        String text = "";
        // Any code other than 1, 3 or 4 leaves the label empty.
        if (option == 1) {
            text = itemView.getResources().getString(com.draririx.shanxing.R.string.warning_format_vibrate_only);
        } else if (option == 3) {
            text = itemView.getResources().getString(com.draririx.shanxing.R.string.warning_format_vibrate_with_sound);
        } else if (option == 4) {
            text = itemView.getResources().getString(com.draririx.shanxing.R.string.warning_format_sound_only);
        }
        optionView.setText(text);
    }
}
