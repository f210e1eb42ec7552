/*
 * Walks the launcher, the intro pages, the chat list and a chat head through Robolectric
 * controllers, checking visible text and which activity is started next at each step. started
 * takes the next recorded start from the shadow activity, so each call uses up one start, and the
 * calls must follow the order in which the app starts activities. The last launch runs after the
 * intro has been finished once, and expects IntroActivity to finish at once and hand over to
 * MainActivity.
 */
package ita.hiddenchatforwhatsapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ita.hiddenchatforwhatsapp.chat.activities.LauncherActivity;
import ita.hiddenchatforwhatsapp.chat.activity.IntroActivity;
import ita.hiddenchatforwhatsapp.chat.activity.MainActivity;
import ita.hiddenchatforwhatsapp.chat.service.ChatHeadService;
import ita.hiddenchatforwhatsapp.chat.service.NotifyListener;

/**
 * The start: launches the app as a device would, follows each activity it starts, opens the chat
 * head of a message that arrives while the app is in the background, and writes a PNG of each
 * screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Captures the whole window, decor included.
     */
    public static void screen(Activity activity, String name) throws IOException {
        screen(activity.getWindow().getDecorView(), name);
    }

    static void screen(View view, String name) throws IOException {
        // Pending main-looper work runs first, so layout and posted updates are in the picture.
        shadowOf(Looper.getMainLooper()).idle();
        // The view must already have a size; createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A relative folder under the working directory; mkdirs does nothing when it already
        // exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, in which case the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static boolean findText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitive substrings, and only views actually shown
        // count, so text on a hidden pager page is ignored.
        for (View v : found) if (v.isShown()) return true;
        return false;
    }

    @Test
    public void startGoesThroughTheIntroToTheChatListAndLaterStraightThere() throws IOException {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher finishes itself once it has started the intro.
        assertTrue(launcher.isFinishing());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started(launcher, IntroActivity.class)).setup().get();
        assertTrue(findText(intro.pager, intro.getString(R.string.intro_title)));
        screen(intro, "1-intro");

        // The first click turns the page; idling lets the pager settle before the button label is
        // read.
        intro.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Done", intro.nextButton.getText().toString());
        assertTrue(findText(intro.pager, intro.getString(R.string.grant_access)));
        screen(intro, "2-notification-access");

        // On the last page the same button finishes the intro and starts MainActivity.
        intro.nextButton.performClick();
        assertTrue(intro.isFinishing());
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, started(intro, MainActivity.class)).setup();
        MainActivity main = shown.get();
        TextView empty = main.findViewById(R.id.empty_list);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(findText(empty.getRootView(), main.getString(R.string.no_chats)));
        screen(main, "3-chat-list");
        assertTrue(empty.getHeight() > 0);

        // Pausing the list puts the app in the background before the message arrives.
        shown.pause();
        // AsyncTask work runs inline on the calling thread, so the notification is fully handled
        // by the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The binder must be registered before NotifyListener runs, since NotifyListener binds
        // ChatHeadService.
        Notifications.chatHeads(main.getApplication());
        NotifyListener listener = Robolectric.buildService(NotifyListener.class).create().get();
        listener.onNotificationPosted(Notifications.message(main, "com.whatsapp", "Ann", "hi"));
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the first bubble opens its chat in the holder before the capture.
        ChatHeadService.bubbleManager.selectBubble(ChatHeadService.bubbleManager.getBubbles().get(0).getKey());
        screen(ChatHeadService.bubbleManager.holder, "4-chat-head");
        assertTrue(findText(ChatHeadService.bubbleManager.holder, "hi"));

        // A second launch, with the intro already finished once.
        Activity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        IntroActivity skipped = Robolectric.buildActivity(IntroActivity.class, started(again, IntroActivity.class)).setup().get();
        assertTrue(skipped.isFinishing());
        started(skipped, MainActivity.class);
    }
}
