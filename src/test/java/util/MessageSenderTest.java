package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.model.ConversationInfo;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    @Test
    public void sendFillsTheStoredRemoteInputAndFiresTheReplyIntent() {
        Application app = RuntimeEnvironment.getApplication();
        PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("reply"), PendingIntent.FLAG_MUTABLE);
        MessageStore.getInstance().putConversation("Ann",
                new ConversationInfo(reply, new RemoteInput[]{new RemoteInput.Builder("answer").build()}));

        assertTrue(new MessageSender(app).send("Ann", "on my way"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("reply", last.getAction());
        assertEquals("on my way", RemoteInput.getResultsFromIntent(last).getCharSequence("answer").toString());

        assertFalse(new MessageSender(app).send("Nobody", "hello"));
    }
}
