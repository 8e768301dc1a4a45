/*
 * RecyclerView adapter that shows a list of phone-number strings, one row per entry, each row with
 * a delete button. Deleting removes the entry from the backing list, tells the RecyclerView which
 * row went, and then emits a bare signal on dataChanged so subscribers can react.
 */
package com.draririx.basic.feature.warning.transfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draririx.shanxing.R;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class WarningSmsTransferTargetsAdapter extends RecyclerView.Adapter<WarningTransferTargetViewHolder> {
    /**
     * Backing list, replaceable from outside; deletions change whichever list is assigned here in
     * place.
     */
    public List<String> data = new ArrayList<>();
    public Subject<Object> dataChanged = PublishSubject.create();

    @NonNull
    @Override
    public WarningTransferTargetViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_sms_transfer_holder, parent, false);
        final WarningTransferTargetViewHolder holder = new WarningTransferTargetViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final WarningTransferTargetViewHolder holder, final int position) {
        holder.bind(data.get(position));
        // 删除
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int adapterPosition = holder.getAdapterPosition();
                // The position is read at click time because rows shift after earlier removals;
                // NO_POSITION means the row is no longer laid out, so the click is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                data.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                // Emits a throwaway marker object; only the event matters, not the value.
                dataChanged.onNext(new Object());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
