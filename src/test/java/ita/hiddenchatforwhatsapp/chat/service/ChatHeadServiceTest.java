/*
 * Robolectric tests for the floating chat-head service. Notifications from "com.whatsapp" are fed
 * to a NotifyListener, which stores each message and shows or updates a bubble keyed by the chat's
 * database id. The chat-head ServiceController comes from the Notifications helper. Tests read the
 * service's static bubbleManager, messageList and chatAdapter directly. Selecting a bubble and
 * idling the main looper expands that chat's message list, which loads in pages of 30. AsyncTask
 * work runs inline, so database effects are visible as soon as each call returns.
 */
package ita.hiddenchatforwhatsapp.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.model.Chat;
import app.model.ChatMessage;
import app.pie.TextSlice;
import app.storage.ChatDatabase;
import bubble.Bubble;
import drawable.BubbleDrawable;
import ita.hiddenchatforwhatsapp.chat.Notifications;
import ita.hiddenchatforwhatsapp.chat.R;
import ita.hiddenchatforwhatsapp.chat.activity.AudioActivity;
import ita.hiddenchatforwhatsapp.chat.activity.ChatDetail;
import ita.hiddenchatforwhatsapp.chat.activity.ChatDetailTest;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadServiceTest {

    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<ChatHeadService> heads;
    ServiceController<NotifyListener> listener;
    ChatDatabase db;

    @Before
    public void start() {
        // Runs AsyncTask bodies synchronously, so message loads finish before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        heads = Notifications.chatHeads(app);
        listener = Robolectric.buildService(NotifyListener.class).create();
        db = new ChatDatabase(app);
    }

    @After
    public void stop() {
        listener.destroy();
        db.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Delivers one message notification to the listener, then idles so the bubble and list updates
     * it posts actually run.
     */
    void post(String title, String text) {
        listener.get().onNotificationPosted(Notifications.message(app, "com.whatsapp", title, text));
        idle();
    }

    /**
     * Bubbles are keyed by the chat id as a string, e.g. id 3 becomes key "3".
     */
    Bubble<String> bubble(String title) {
        return ChatHeadService.bubbleManager.findBubbleByKey(String.valueOf(db.getIdByTitle(title)));
    }

    @Test
    public void aNewMessageShowsABubbleWithPhotoBadgeAndBorderAndTheForegroundNotice() {
        post("Ann", "hi");
        post("Ann", "there");
        // Two messages for the same title reuse one bubble instead of adding a second.
        assertEquals(1, ChatHeadService.bubbleManager.getBubbles().size());
        // A collapsed bubble's window is not focusable.
        assertTrue((((WindowManager.LayoutParams) bubble("Ann").getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        BubbleDrawable drawable = (BubbleDrawable) bubble("Ann").getDrawable();
        assertNotNull(drawable.badge);
        assertEquals(0xFFFFFFFF, drawable.borderPaint.getColor());
        assertEquals(3f, drawable.borderPaint.getStrokeWidth(), 0f);
        // This chat's content is not a letter slice, unlike the photo-less chat below. The service
        // keeps its foreground notice under id 111.
        assertFalse(drawable.content instanceof TextSlice);
        assertEquals(111, shadowOf(heads.get()).getLastForegroundNotificationId());
        Notification notice = shadowOf(heads.get()).getLastForegroundNotification();
        assertEquals("You have new messages", notice.extras.getString(Notification.EXTRA_TITLE));

        db.insertTitle(new Chat(0, "Zed", null, 0, "01 02 2026, 1:00:00 PM"));
        // A chat with no photo and a zero count gets a bubble showing its first letter, "Z", and
        // no badge.
        heads.get().openChat("Zed");
        BubbleDrawable letter = (BubbleDrawable) bubble("Zed").getDrawable();
        assertEquals("Z", ((TextSlice) letter.content).getText());
        assertNull(letter.badge);

        // The key is captured before the delete, because afterwards the title no longer resolves
        // to an id. A drawable requested for a key whose chat is gone shows an empty letter.
        String zed = String.valueOf(db.getIdByTitle("Zed"));
        db.deleteTitle(db.getIdByTitle("Zed"));
        assertEquals("", ((TextSlice) ((BubbleDrawable) ChatHeadService.bubbleManager.viewAdapter.getBubbleDrawable(zed)).content).getText());
    }

    /**
     * Stores a chat with the given unread count and message count, then opens its bubble directly
     * without a notification.
     */
    int chat(String title, int count, int messages) {
        int id = db.insertTitle(new Chat(0, title, null, count, "01 02 2026, 1:00:00 PM"));
        for (int i = 0; i < messages; i++) db.insertMessage(new ChatMessage(title, "m" + i, "01 02 2026, 1:00:00 PM", id, "", "in", "false"));
        heads.get().openChat(title);
        return id;
    }

    @Test
    public void aLongChatOpensAtItsFirstUnreadMessageOrElseAtTheNewest() {
        // Of 40 messages, only the newest page of 30 loads, m10 through m39. With 20 unread, the
        // first unread is m20, which sits at position 20 - 10 = 10. With none unread, the list
        // rests on the newest message, position 29.
        chat("Unread", 20, 40);
        assertEquals(10, ((LinearLayoutManager) expand("Unread").getLayoutManager()).findFirstVisibleItemPosition());
        chat("Read", 0, 40);
        assertEquals(29, ((LinearLayoutManager) expand("Read").getLayoutManager()).findLastVisibleItemPosition());
    }

    /**
     * Selecting a bubble expands it, idling lets the expansion finish, and the static messageList
     * then holds the expanded chat's list.
     */
    RecyclerView expand(String title) {
        ChatHeadService.bubbleManager.selectBubble(String.valueOf(db.getIdByTitle(title)));
        idle();
        return ChatHeadService.messageList;
    }

    @Test
    public void selectingExpandsTheChatPagesBackAndCopiesOnLongPress() throws Exception {
        int id = db.insertTitle(new Chat(0, "Long", null, 0, "01 02 2026, 1:00:00 PM"));
        for (int i = 0; i < 64; i++) db.insertMessage(new ChatMessage("Long", "Bob: m" + i, "01 02 2026, 1:00:00 PM", id, "", "in", "true"));
        post("Long", "Bob: m64");
        RecyclerView list = expand("Long");
        // 64 stored messages plus the posted one make 65, but only the first page of 30 loads.
        assertEquals(30, list.getAdapter().getItemCount());

        // Triggering the swipe refresh loads one more page, giving 60.
        ChatDetailTest.refresh(heads.get().refreshLayout);
        idle();
        list = ChatHeadService.messageList;
        assertEquals(60, list.getAdapter().getItemCount());

        ChatDetailTest.longPress(list, list.getChildAdapterPosition(list.getChildAt(0)));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text starts with "m", so the "Bob: " sender prefix is not copied.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim().startsWith("m"));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendRepliesFromTheChatHeadOrSaysItCannot() {
        post("Ann", "hi");
        RecyclerView list = expand("Ann");
        // The expanded holder window has the not-focusable flag cleared, so the message field can
        // take input.
        assertEquals(0, ((WindowManager.LayoutParams) ChatHeadService.bubbleManager.holder.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        View chat = heads.get().chatHeadView;
        ((TextView) chat.findViewById(R.id.et_message)).setText("on my way");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        // The reply goes out as the most recent broadcast, carrying a RemoteInput result under
        // "answer". It is stored with direction "out", so the list shows the original message plus
        // the reply.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("on my way", RemoteInput.getResultsFromIntent(sent.get(sent.size() - 1)).getCharSequence("answer").toString());
        ChatMessage stored = db.getLastMessageByTitle("Ann").get(0);
        assertEquals("out", stored.direction);
        assertEquals(2, list.getAdapter().getItemCount());

        // "Quiet" never received a notification, so there is nothing to reply through. Sending
        // shows a toast and stores no message.
        db.insertTitle(new Chat(0, "Quiet", null, 0, "01 02 2026, 1:00:00 PM"));
        heads.get().openChat("Quiet");
        expand("Quiet");
        ((TextView) heads.get().chatHeadView.findViewById(R.id.et_message)).setText("hello?");
        heads.get().chatHeadView.findViewById(R.id.btn_send).performClick();
        assertEquals("Unable To Send, Try Again Later", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getMessagesByTitle("Quiet").isEmpty());
    }

    @Test
    public void goToAppAndAudioOpenTheScreensAndMinimize() {
        post("Ann", "hi");
        expand("Ann");
        ViewGroup holder = ChatHeadService.bubbleManager.holder;
        // Going to the app starts ChatDetail and saves the chat id under "id" in "Preferences". It
        // also collapses the bubble and empties the holder.
        heads.get().chatHeadView.findViewById(R.id.go_to_app).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(db.getIdByTitle("Ann"), app.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getInt("id", 0));
        assertNull(ChatHeadService.bubbleManager.expanded);
        assertEquals(0, holder.getChildCount());
        // Even while collapsed, a new message for this chat reloads messageList, taking it to 2
        // items.
        post("Ann", "later");
        assertEquals(2, ChatHeadService.messageList.getAdapter().getItemCount());

        expand("Ann");
        heads.get().chatHeadView.findViewById(R.id.go_to_audio).performClick();
        assertEquals(AudioActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(ChatHeadService.bubbleManager.expanded);
    }

    @Test
    public void aNewMessageForTheOpenChatReloadsItsList() {
        post("Ann", "hi");
        RecyclerView list = expand("Ann");
        assertEquals(1, list.getAdapter().getItemCount());
        post("Ann", "more");
        assertEquals(2, ChatHeadService.messageList.getAdapter().getItemCount());

        // Expanding "Long" and then switching back checks that the reload follows the chat that is
        // currently open. Ann then holds hi, more and 28 added messages, so "last" is the 31st
        // message, beyond a single 30-message page. It must still appear as the final item.
        chat("Long", 0, 70);
        expand("Long");
        for (int i = 0; i < 28; i++) db.insertMessage(new ChatMessage("Ann", "a" + i, "01 02 2026, 1:00:00 PM", db.getIdByTitle("Ann"), "", "in", "false"));
        expand("Ann");
        post("Ann", "last");
        assertEquals("last", ChatHeadService.chatAdapter.getMessageText(ChatHeadService.chatAdapter.getItemCount() - 1));
    }

    @Test
    public void removingTheLastBubbleEndsTheNoticeAndTheNextMessageBringsItBack() {
        post("Ann", "hi");
        // A long click removes the bubble. With no bubbles left, the service leaves the foreground
        // and notification 111 is cancelled.
        bubble("Ann").performLongClick();
        assertTrue(ChatHeadService.bubbleManager.getBubbles().isEmpty());
        assertTrue(shadowOf(heads.get()).isForegroundStopped());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(111));
        // The next message recreates the bubble and puts the service back in the foreground.
        post("Ann", "again");
        assertNotNull(bubble("Ann"));
        assertFalse(shadowOf(heads.get()).isForegroundStopped());
    }
}
