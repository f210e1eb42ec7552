package util;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.model.ConversationInfo;

/**
 * Answers a chat through the reply action its last notification carried.
 */
public class MessageSender {
    private final Context context;

    public MessageSender(Context context) {
        this.context = context;
    }

    /**
     * False when no reply action is stored for the title or the action can no longer be sent.
     */
    public boolean send(String title, String text) {
        ConversationInfo conversation = MessageStore.getInstance().getConversation(title);
        if (conversation == null) {
            return false;
        }
        Bundle results = new Bundle();
        for (RemoteInput input : conversation.remoteInputs) {
            results.putCharSequence(input.getResultKey(), text);
        }
        Intent fill = new Intent();
        RemoteInput.addResultsToIntent(conversation.remoteInputs, fill, results);
        try {
            conversation.replyIntent.send(context, 0, fill);
            return true;
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            return false;
        }
    }
}
