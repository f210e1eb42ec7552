package app.model;

import android.app.PendingIntent;
import android.app.RemoteInput;

/**
 * What a reply to a chat needs: the reply action's PendingIntent and the RemoteInputs it fills.
 */
public class ConversationInfo {
    public final PendingIntent replyIntent;
    public final RemoteInput[] remoteInputs;

    public ConversationInfo(PendingIntent replyIntent, RemoteInput[] remoteInputs) {
        this.replyIntent = replyIntent;
        this.remoteInputs = remoteInputs;
    }
}
