/*
 * Receives every posted notification and keeps only chat notices from the package in PACKAGE. For
 * each one, onNotificationPosted finds or creates the chat row by title and stores the message as
 * incoming. It then raises the unread count and records the first reply action in MessageStore.
 * Last it broadcasts "Msg" locally and, as preferences allow, posts its own notice and opens the
 * chat head. onCreate sets up the handler, database, preferences and ChatHeadService binding, and
 * onDestroy undoes the binding; chatHeadService stays null until the connection arrives.
 */
package ita.hiddenchatforwhatsapp.chat.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.model.Chat;
import app.model.ChatMessage;
import app.model.ConversationInfo;
import app.storage.ChatDatabase;
import ita.hiddenchatforwhatsapp.chat.R;
import ita.hiddenchatforwhatsapp.chat.activity.MainActivity;
import util.MessageStore;

/**
 * Reads the messaging app's chat notifications: stores the chat and the message, counts it
 * unread, keeps the reply action, tells the open screens ("Msg"), posts the app's own notice and
 * opens the chat head.
 */
public class NotifyListener extends NotificationListenerService {
    public static final String PACKAGE = "com.whatsapp";
    public static final String IMAGES = "storage/emulated/0/WhatsApp/Media/WhatsApp Images";

    public Handler handler;
    public ChatHeadService chatHeadService;
    public ChatDatabase database;
    public SharedPreferences preferences;
    /**
     * Fills chatHeadService when the bound service connects and clears it on disconnect, so code
     * reading the field must allow for null.
     */
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            chatHeadService = ((ChatHeadService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            chatHeadService = null;
        }
    };

    /**
     * Static accessors for the handler and the bound service, for code that holds only the
     * listener.
     */
    public static Handler getHandler(NotifyListener listener) {
        return listener.handler;
    }

    public static ChatHeadService getChatHeadService(NotifyListener listener) {
        return listener.chatHeadService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        database = new ChatDatabase(this);
        preferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        // BIND_AUTO_CREATE starts ChatHeadService if it is not running and keeps it alive while
        // this binding lasts.
        bindService(new Intent(this, ChatHeadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(connection);
        database.close();
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        String title = extras.getString(Notification.EXTRA_TITLE);
        CharSequence content = extras.getCharSequence(Notification.EXTRA_TEXT);
        // Group summary notices are dropped, leaving only the per-chat ones; a notice with no
        // title or text also ends handling here.
        if (!PACKAGE.equals(sbn.getPackageName()) || (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0
                || title == null || content == null) {
            return;
        }
        String text = content.toString();
        // Either extra marks a group chat, whose text reads "Sender: text"; the flag is stored and
        // broadcast as the string "true" or "false".
        boolean group = extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION) || extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE) != null;
        // The post time, not the current time, dates the message, in the same text form
        // ChatDatabase stores.
        String date = new SimpleDateFormat("dd MM yyyy, h:mm:ss a").format(new Date(sbn.getPostTime()));
        // Any text containing "Photo" counts as a photo message and is linked to the newest file
        // in IMAGES at this moment; other text gets "" as its photo.
        String photo = text.contains("Photo") ? newestImage() : "";

        // 0 means no chat has this title yet, so a new one is created with the notice's large
        // icon; otherwise only the chat's date moves forward.
        int id = database.getIdByTitle(title);
        if (id == 0) {
            id = database.insertTitle(new Chat(0, title, largeIcon(notification), 0, date));
        } else {
            database.updateDate(new Chat(id, title, null, 0, date));
        }
        // The message is stored after the chat exists, so its chat_id is the id just found or
        // created.
        database.insertMessage(new ChatMessage(title, text, date, id, photo, "in", String.valueOf(group)));
        if (preferences.getBoolean("setCount", true)) {
            // The stored count plus one, so 2 becomes 3; with setCount off the count is left
            // unchanged.
            database.updateCount(id, database.getCountByTitle(title) + 1);
        }
        if (notification.actions != null) {
            for (Notification.Action action : notification.actions) {
                if (action.getRemoteInputs() != null) {
                    // Only the first action that takes remote input is kept, replacing any earlier
                    // entry for this title, so a later reply uses the latest intent.
                    MessageStore.getInstance().putConversation(title, new ConversationInfo(action.actionIntent, action.getRemoteInputs()));
                    break;
                }
            }
        }
        // The "format" extra is "image" exactly when a photo path was found, and "text" otherwise.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("Msg").putExtra("package", sbn.getPackageName())
                .putExtra("title", title).putExtra("isgroup", String.valueOf(group)).putExtra("format", photo.isEmpty() ? "text" : "image"));

        if (preferences.getBoolean("Notification", true)) {
            // Request code 0 and a bare intent give every notice the same PendingIntent to
            // MainActivity; the chat id doubles as the notification id, so a new message replaces
            // that chat's earlier notice.
            PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, new NotificationCompat.Builder(this, "invisible_chat")
                    .setSmallIcon(R.drawable.invisiblechaticon).setContentTitle(title).setContentText(text)
                    .setContentIntent(open).setAutoCancel(true).build());
        }
        // The chat head opens only when ChatHeadsBubbles is on and setVisible is off; posting to
        // the handler runs the opening on the handler's thread after this callback returns.
        if (preferences.getBoolean("ChatHeadsBubbles", true) && !preferences.getBoolean("setVisible", false)) {
            handler.post(new ChatOpenRunnable(this, title));
        }
    }

    /**
     * The chat's photo as PNG bytes, or null when the notification has none.
     */
    public byte[] largeIcon(Notification notification) {
        // Only a bitmap-backed icon is encoded; no icon or any other drawable gives null, which
        // the chat row stores as no photo.
        Icon icon = notification.getLargeIcon();
        Drawable drawable = icon == null ? null : icon.loadDrawable(this);
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The path of the newest file in the images folder, or "" when there is none.
     */
    public static String newestImage() {
        File[] files = new File(IMAGES).listFiles();
        File newest = null;
        // listFiles gives null when the folder is missing or unreadable, and the result is then
        // "".
        if (files != null) {
            for (File file : files) {
                // Directories are skipped; with equal times the file listed first wins, since only
                // a strictly later time replaces it.
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest == null ? "" : newest.getPath();
    }
}
