/*
 * Shows three fixed style codes in the order 3, 4, 1, with a check on the one equal to
 * selectedOption. Tapping a row stores its code, redraws every row and emits the code on
 * dataChanged.
 */
package com.draririx.basic.feature.warning.style;

import android.annotation.SuppressLint;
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

public class WarningStyleAdapter extends RecyclerView.Adapter<WarningStyleViewHolder> {

    private List<Integer> data = new ArrayList<>();
    /**
     * The constructor always overwrites this value, and a code not in the list leaves every row
     * unchecked.
     */
    private int selectedOption = -1;
    public Subject<Integer> dataChanged = PublishSubject.create();

    public WarningStyleAdapter(int selectedOption) {
        this.selectedOption = selectedOption;
        // Per the holder's mapping, the rows read: vibrate with sound, sound only, vibrate only.
        data.add(3);
        data.add(4);
        data.add(1);
    }

    @SuppressLint("NotifyDataSetChanged")
    @NonNull
    @Override
    public WarningStyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WarningStyleViewHolder holder = new WarningStyleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_warning_option_holder, parent, false));
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time because holders are rebound to other rows.
            selectedOption = data.get(holder.getAdapterPosition());
            notifyDataSetChanged();
            dataChanged.onNext(selectedOption);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull WarningStyleViewHolder holder, int position) {
        holder.bind(data.get(position));
        // The Integer from the list is unboxed against the int selectedOption, so values are
        // compared, not references.
        holder.checkIcon.setVisibility(data.get(position) == selectedOption ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
