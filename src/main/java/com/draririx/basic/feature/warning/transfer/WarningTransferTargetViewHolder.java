/*
 * Row holder for one transfer target: it finds the number text view and delete button once when
 * the row is created, and bind only writes the given string into the text view.
 */
package com.draririx.basic.feature.warning.transfer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draririx.shanxing.R;

public class WarningTransferTargetViewHolder extends RecyclerView.ViewHolder {
    public TextView targetPhoneNo;
    public View deleteBtn;

    public WarningTransferTargetViewHolder(@NonNull final View itemView) {
        super(itemView);
        targetPhoneNo = itemView.findViewById(R.id.sms_transfer_target);
        deleteBtn = itemView.findViewById(R.id.delete_btn);
    }

    /**
     * Runs on every bind, including reused rows, so the previous number is always overwritten.
     */
    public void bind(final String s) {
        targetPhoneNo.setText(s);
    }
}
