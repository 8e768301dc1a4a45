/*
 * RecyclerView adapter that edits a list of SmsFragment objects, each shown as an editable text
 * row with a delete button. Typing writes the new text straight into the fragment at the row's
 * current position, and deleting removes that fragment; both then emit a bare signal on
 * dataChanged. A caller can mark one position with requestFocusForItem so its editor takes focus
 * the next time that row is bound.
 */
package com.draririx.basic.feature.warning.trigger;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draririx.networkrequest.models.res.bean.SmsFragment;
import com.draririx.shanxing.R;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class WarningSmsFragmentsAdapter extends RecyclerView.Adapter<SmsFragmentsViewHolder> {
    public List<SmsFragment> data = new ArrayList<>();
    /**
     * -1 means no pending focus request; a request is cleared after one use.
     */
    private int requestFocusPosition = -1;
    public Subject<Object> dataChanged = PublishSubject.create();

    @NonNull
    @Override
    public SmsFragmentsViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_sms_fragment_holder, parent, false);
        final SmsFragmentsViewHolder holder = new SmsFragmentsViewHolder(inflate);
        // Attached once per holder rather than per bind, so reused rows do not stack watchers; for
        // that reason the position is looked up when each event arrives.
        holder.smsContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // 更新数据集
                final int pos = holder.getAdapterPosition();
                // Writes into the fragment object itself, so anyone holding the same list sees the
                // edit.
                data.get(pos).content = s.toString();
                dataChanged.onNext(new Object());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final SmsFragmentsViewHolder holder, final int position) {
        holder.bind(data.get(position));
        // 删除
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Read at click time because earlier removals shift positions; NO_POSITION means
                // the row is gone from the layout.
                final int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                data.remove(pos);
                notifyItemRemoved(pos);
                dataChanged.onNext(new Object());
            }
        });

        // Applies once: requestFocusForItem(3) followed by binding row 3 focuses that editor and
        // resets the mark to -1.
        if (requestFocusPosition == position) {
            holder.smsContent.requestFocus();
            requestFocusPosition = -1;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Nothing is redrawn here; the focus is applied only when onBindViewHolder next runs for that
     * position.
     */
    public void requestFocusForItem(final int position) {
        requestFocusPosition = position;
    }

}
