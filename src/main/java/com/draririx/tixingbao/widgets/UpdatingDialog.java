package com.draririx.tixingbao.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draririx.tixingbao.R;

/**
 * The update offer: the new version's notes with "update now" (and "later" unless the update is
 * forced); once confirmed it turns into the download's progress.
 */
public class UpdatingDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final TextView confirm;
    private final TextView cancelButton;
    private final View close;
    private final View progressContainer;
    private final ProgressBar progress;
    private final TextView progressText;

    /**
     * @param normalUpdate false for a forced update (its title says the old version no longer works)
     * @param titleText    the title, or null for the default one of the update kind
     */
    public UpdatingDialog(@NonNull Activity activity, boolean normalUpdate, @Nullable String titleText) {
        super(activity, R.style.TransparentDialogTheme);
        setContentView(R.layout.dialog_updating);
        title = findViewById(R.id.title);
        message = findViewById(R.id.message);
        confirm = findViewById(R.id.ok_button);
        cancelButton = findViewById(R.id.cancel_button);
        close = findViewById(R.id.close);
        progressContainer = findViewById(R.id.progress_container);
        progress = findViewById(R.id.progress);
        progressText = findViewById(R.id.progress_text);
        title.setText(titleText != null ? titleText :
                activity.getString(normalUpdate ? R.string.update_title_normal : R.string.update_title_force));
        // Both "later" and the close mark cancel the dialog, so a cancel listener hears either
        // one. Confirm does nothing until setOnConfirmListener.
        cancelButton.setOnClickListener(v -> cancel());
        close.setOnClickListener(v -> cancel());
        // Starts in the offer state, with buttons shown and progress hidden.
        switchMode(false);
    }

    public void showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showClose(boolean show) {
        close.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    /** downloading: the progress replaces the buttons. */
    public void switchMode(boolean downloading) {
        // Switching back with false shows confirm again but not "later"; call showCancelButton for
        // that. The close view keeps whatever showClose last set.
        progressContainer.setVisibility(downloading ? View.VISIBLE : View.GONE);
        confirm.setVisibility(downloading ? View.GONE : View.VISIBLE);
        if (downloading) {
            cancelButton.setVisibility(View.GONE);
            // Progress restarts at 0% on every switch into downloading.
            updateProgress(0);
        }
    }

    public void updateProgress(int percent) {
        // The text shows percent as given, while the bar keeps its own value within its range.
        progress.setProgress(percent);
        progressText.setText(getContext().getString(R.string.update_progress, percent));
    }
}
