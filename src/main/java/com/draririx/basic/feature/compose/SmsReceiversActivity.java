/*
 * Shows the recipients of one conversation. It injects its fields, reads a thread id from the
 * launching intent and loads that conversation from the repository. It then shows how many
 * recipients there are and gives the recipients to the injected adapter that backs the list view.
 * The inject call has to come before the repository and adapter fields are read.
 */
package com.draririx.basic.feature.compose;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.draririx.basic.common.widget.XRecyclerView;
import com.draririx.basic.model.Conversation;
import com.draririx.basic.repository.ConversationRepository;
import com.draririx.shanxing.R;
import com.draririx.tixingbao.activities.BaseActivity;

import dagger.android.AndroidInjection;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * 发短信界面的收件人列表Activity
 */
public class SmsReceiversActivity extends BaseActivity {

    @Inject
    ReceiversListAdapter receiversListAdapter;
    @Inject
    ConversationRepository conversationRepository;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidInjection.inject(this);
        setContentView(R.layout.activity_receivers);

        long threadId = getIntent().getLongExtra("threadId", -1);

        TextView recipientsCountTextView = findViewById(R.id.recipients_count);

        // When the intent has no "threadId" extra, the default of -1 ends the method here, so the
        // layout shows without a count or a list.
        if (threadId < 0)
            return;

        Conversation conversation = conversationRepository.getConversation(threadId);
        // If the repository returns no conversation for the id, this throws NullPointerException
        // before the views are filled.
        Objects.requireNonNull(conversation);
        List baseRecipients = conversation.getRecipients();
        recipientsCountTextView.setText(baseRecipients.size() + "人");
        receiversListAdapter.setData(baseRecipients);
        XRecyclerView receiversListView = findViewById(R.id.recipients);
        receiversListView.setAdapter(receiversListAdapter);
    }

}
