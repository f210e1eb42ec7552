/*
 * chatHeads creates a ChatHeadService and registers its binder with the shadow application, so any
 * bindService call for that component connects to this instance. message builds a
 * StatusBarNotification for a given package with a title, text, an 8 by 8 large icon and a Reply
 * action holding one RemoteInput keyed "answer". These are the parts NotifyListener reads from a
 * posted notification.
 */
package ita.hiddenchatforwhatsapp.chat;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ComponentName;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import ita.hiddenchatforwhatsapp.chat.service.ChatHeadService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Builds the messaging app's notifications as the system hands them to NotifyListener, and the
 * ChatHeadService that NotifyListener binds.
 */
public final class Notifications {

    public static ServiceController<ChatHeadService> chatHeads(Application app) {
        ServiceController<ChatHeadService> heads = Robolectric.buildService(ChatHeadService.class).create();
        // onBind(null) yields the binder now; any later bind to the ChatHeadService component
        // receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatHeadService.class), heads.get().onBind(null));
        return heads;
    }

    public static StatusBarNotification message(Context context, String pkg, String title, String text) {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        // FLAG_MUTABLE is required because sending a reply fills RemoteInput results into this
        // intent.
        PendingIntent reply = PendingIntent.getBroadcast(context, 0, new Intent("reply"), PendingIntent.FLAG_MUTABLE);
        Notification notification = new Notification.Builder(context, "invisible_chat")
                .setSmallIcon(R.drawable.invisiblechaticon).setContentTitle(title).setContentText(text).setLargeIcon(photo)
                .addAction(new Notification.Action.Builder(null, "Reply", reply)
                        .addRemoteInput(new RemoteInput.Builder("answer").build()).build())
                .build();
        // The tag is the chat title, the notification id is 1, the owner is the test's own process
        // and user, and the post time is now.
        return new StatusBarNotification(pkg, pkg, 1, title, Process.myUid(), 0, notification, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }
}
