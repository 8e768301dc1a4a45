/*
 * Row holder for one editable message fragment: the editor and delete button are looked up once
 * when the row is inflated, and bind copies the fragment's content into the editor.
 */
package com.draririx.basic.feature.warning.trigger;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draririx.networkrequest.models.res.bean.SmsFragment;
import com.draririx.shanxing.R;
import com.draririx.tixingbao.widgets.MyTextEditor;

public class SmsFragmentsViewHolder extends RecyclerView.ViewHolder {
    public MyTextEditor smsContent;
    public View deleteBtn;

    public SmsFragmentsViewHolder(@NonNull final View itemView) {
        super(itemView);

        smsContent = itemView.findViewById(R.id.sms_content);
        deleteBtn = itemView.findViewById(R.id.delete_btn);
    }

    /**
     * Only reads the fragment; edits travel back to it through the adapter's text watcher.
     */
    public void bind(final SmsFragment smsFragment) {
        smsContent.setText(smsFragment.content);
    }

}
