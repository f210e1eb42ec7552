/*
 * Robolectric tests that feed notifications straight into a created NotifyListener and check what
 * follows: rows in ChatDatabase, the "Msg" local broadcasts caught by the receiver registered in
 * start(), the app's own notification and the chat-head bubbles of ChatHeadService. Every post
 * goes through post(StatusBarNotification), which idles the main looper so queued work ends before
 * the asserts. The second test flips preference switches and sets up image files to show group
 * detection, photo picking, suppressed count, notification and heads, and that other packages are
 * ignored.
 */
package ita.hiddenchatforwhatsapp.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.ChatMessage;
import app.storage.ChatDatabase;
import ita.hiddenchatforwhatsapp.chat.Notifications;
import ita.hiddenchatforwhatsapp.chat.activity.ChatDetailTest;
import ita.hiddenchatforwhatsapp.chat.activity.MainActivity;
import util.MessageStore;

@RunWith(RobolectricTestRunner.class)
public class NotifyListenerTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Broadcasts are kept in arrival order, so the tests index them by post: get(1) is the second
     * notification posted.
     */
    final List<Intent> broadcasts = new ArrayList<>();
    /**
     * The tests write switches into this preferences file before posting.
     */
    final SharedPreferences preferences = app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    ServiceController<ChatHeadService> heads;
    ServiceController<NotifyListener> controller;
    ChatDatabase db;

    @Before
    public void start() {
        // Kept so the tests can read the chat-head service's foreground notification and bubbles.
        heads = Notifications.chatHeads(app);
        controller = Robolectric.buildService(NotifyListener.class).create();
        db = new ChatDatabase(app);
        // LocalBroadcastManager.sendBroadcast delivers through a main-looper handler, which is why
        // post() must idle the looper before broadcasts holds anything.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("Msg"));
    }

    @After
    public void stop() {
        // Runs after every test, so each test starts with a newly created listener.
        db.close();
        controller.destroy();
    }

    void post(String pkg, String title, String text) {
        post(Notifications.message(app, pkg, title, text));
    }

    void post(StatusBarNotification sbn) {
        // Called directly, as the system would call a NotificationListenerService.
        controller.get().onNotificationPosted(sbn);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessageIsStoredCountedKeptForReplyAnnouncedNotifiedAndOpensTheChatHead() {
        post("com.whatsapp", "Ann", "Heads up: booked 8pm");
        // A result of 0 means no row, as the test for another app's package relies on.
        int id = db.getIdByTitle("Ann");
        assertTrue(id > 0);
        assertNotNull(db.getPhotoByTitle("Ann"));
        ChatMessage message = db.getMessagesByTitle("Ann").get(0);
        assertEquals("Heads up: booked 8pm", message.Text);
        assertEquals("in", message.direction);
        assertEquals("false", message.isGroup);
        assertEquals(1, db.getCountByTitle("Ann"));
        assertNotNull(MessageStore.getInstance().getConversation("Ann"));

        Intent broadcast = broadcasts.get(0);
        assertEquals("com.whatsapp", broadcast.getStringExtra("package"));
        assertEquals("Ann", broadcast.getStringExtra("title"));
        assertEquals("false", broadcast.getStringExtra("isgroup"));
        assertEquals("text", broadcast.getStringExtra("format"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's notification is posted under the chat's database id; the shadowed
        // PendingIntent gives back the intent it would start.
        Intent opens = shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        assertNotNull(shadowOf(heads.get()).getLastForegroundNotification());
        // Bubbles are keyed by the chat id as a string.
        assertNotNull(ChatHeadService.bubbleManager.findBubbleByKey(String.valueOf(id)));
    }

    @Test
    public void groupsPhotosSettingsAndOtherAppsFollowTheirRules() throws Exception {
        File images = new File(NotifyListener.IMAGES);
        images.mkdirs();
        try {
            File old = new File(images, "old.jpg"), recent = new File(images, "new.jpg");
            old.createNewFile();
            recent.createNewFile();
            // With 1000 ms against 5000 ms, new.jpg is the newest file, and the "Photo" message
            // below is expected to take its path.
            old.setLastModified(1000);
            recent.setLastModified(5000);

            // Both switches off: after the posts neither a notification nor a foreground chat-head
            // notification may exist.
            preferences.edit().putBoolean("Notification", false).putBoolean("ChatHeadsBubbles", false).apply();
            StatusBarNotification group = Notifications.message(app, "com.whatsapp", "Team", "Bob: hello");
            // Setting the conversation title is what marks this message as a group, and isGroup is
            // then expected to be "true".
            group.getNotification().extras.putCharSequence(Notification.EXTRA_CONVERSATION_TITLE, "Team");
            post(group);
            post("com.whatsapp", "Team", "Photo");
            ArrayList<ChatMessage> team = db.getMessagesByTitle("Team");
            assertEquals("true", team.get(0).isGroup);
            // A text message gets an empty Photo; only the "Photo" post takes a file path.
            assertEquals("", team.get(0).Photo);
            assertEquals(recent.getPath(), team.get(1).Photo);
            assertEquals("image", broadcasts.get(1).getStringExtra("format"));
            assertEquals(2, db.getCountByTitle("Team"));

            // With counting off, the third post leaves the count at 2.
            preferences.edit().putBoolean("setCount", false).apply();
            post("com.whatsapp", "Team", "again");
            assertEquals(2, db.getCountByTitle("Team"));

            // A package other than com.whatsapp gets no row and no broadcast: broadcasts stays at
            // the three Team posts.
            post("com.other.app", "Eve", "hi");
            assertEquals(0, db.getIdByTitle("Eve"));
            assertEquals(3, broadcasts.size());
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
            assertNull(shadowOf(heads.get()).getLastForegroundNotification());
        } finally {
            // Runs even when an assertion fails, so files made here do not reach later tests.
            ChatDetailTest.deleteTree(new File("storage"));
        }
    }
}
