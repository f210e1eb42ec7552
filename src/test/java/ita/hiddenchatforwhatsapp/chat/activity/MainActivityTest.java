/*
 * Robolectric tests for the main chat list screen. Each test starts from a fresh ChatDatabase
 * holding two seeded chats, then builds and resumes MainActivity and drains the main looper.
 * AsyncTask work is forced to run inline, so loads and updates have finished by the time
 * assertions run. Tests read rows by binding fresh views from the list adapter, and drive search,
 * multi-select delete, menu items and the overlay-permission prompt. Teardown shuts the activity
 * down before closing the database.
 */
package ita.hiddenchatforwhatsapp.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.chat.adapter.ChatListAdapter;
import app.model.Chat;
import app.model.ChatMessage;
import app.storage.ChatDatabase;
import cn.pedant.SweetAlert.SweetAlertDialog;
import drawable.BubbleDrawable;
import ita.hiddenchatforwhatsapp.chat.R;
import ita.hiddenchatforwhatsapp.chat.prefactivity.About;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened anew in open() for each test and closed in close(), after the activity is gone.
     */
    ChatDatabase db;
    ActivityController<MainActivity> controller;

    /**
     * Stores a chat with one received message at the given time of 1 Feb 2026.
     */
    public static int seed(ChatDatabase db, String title, byte[] photo, int count, String time, String text) {
        // Prefixes the caller's time with one fixed day, so seeded chats differ only by time of
        // day; "3:00:00 PM" is therefore newer than "1:00:00 PM".
        String date = "01 02 2026, " + time;
        // insertTitle returns the new chat's id, which links the single message to that chat.
        int id = db.insertTitle(new Chat(0, title, photo, count, date));
        db.insertMessage(new ChatMessage(title, text, date, id, "", "in", "false"));
        return id;
    }

    /**
     * Encodes an 8x8 ARGB bitmap as PNG bytes. A chat with these bytes shows a BitmapDrawable
     * icon, while a chat without a photo shows a BubbleDrawable.
     */
    public static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Before
    public void open() {
        // Runs AsyncTask bodies on the calling thread, so database loads complete synchronously
        // inside each action.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new ChatDatabase(app);
        // Seeding happens before the activity is built, so its first load already sees both chats.
        // Ann has an unread count of 2 and a photo, while Bob has no unread messages and no photo.
        seed(db, "Ann", photo(), 2, "1:00:00 PM", "hi there");
        seed(db, "Bob", null, 0, "3:00:00 PM", "see you");
        // setup() takes the activity through create, start and resume; idling then runs anything
        // those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        db.close();
    }

    ListView list() {
        return controller.get().findViewById(R.id.main_chat_list);
    }

    /**
     * Passing a null convertView inflates and binds a new row, so each call reflects the adapter's
     * current data regardless of what the ListView has laid out.
     */
    View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsChatsNewestFirstAndReloadsOnABroadcast() throws Exception {
        // Bob at 3 PM sorts above Ann at 1 PM. The shown time drops the seconds, so "3:00:00 PM"
        // becomes "3:00 PM". A zero count hides the badge, and a count of 2 shows it as "2".
        assertEquals(2, list().getAdapter().getCount());
        View bob = row(0), ann = row(1);
        assertEquals("Bob", text(bob, R.id.Itemname));
        assertEquals("see you", text(bob, R.id.txtEmojicon));
        assertEquals("3:00 PM", text(bob, R.id.textView1));
        assertEquals(View.INVISIBLE, bob.findViewById(R.id.textView2).getVisibility());
        assertTrue(((ImageView) bob.findViewById(R.id.icon)).getDrawable() instanceof BubbleDrawable);
        assertEquals("2", text(ann, R.id.textView2));
        assertEquals(View.VISIBLE, ann.findViewById(R.id.textView2).getVisibility());
        assertTrue(((ImageView) ann.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);

        // After recreate, the replaced instance's receiver must no longer be registered, as
        // checked by ChatDetailTest.listening. Only the new instance should react to the broadcast
        // below.
        MainActivity before = controller.get();
        controller.recreate();
        assertFalse(ChatDetailTest.listening(before.broadcastReceiver));
        seed(db, "Cara", null, 1, "4:00:00 PM", "new");
        // A "Msg" broadcast from the "com.whatsapp" package triggers a reload. Cara at 4 PM then
        // tops the list, giving 3 rows.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("Msg").putExtra("package", "com.whatsapp"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("Cara", text(row(0), R.id.Itemname));
    }

    @Test
    public void searchFiltersByTitleAndClearingShowsAll() {
        // Setting the query without submitting is enough to filter. "AN" matches "Ann" regardless
        // of case and does not match "Bob".
        controller.get().searchView.setQuery("AN", false);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Ann", text(row(0), R.id.Itemname));
        controller.get().searchView.setQuery("", false);
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void deleteRemovesTheSelectedChatsFromListAndStore() throws Exception {
        // The static adapter is kept so the final check can confirm Bob is gone from its backing
        // data, not only from a filtered view.
        ChatListAdapter shown = MainActivity.chatAdapter;
        // Checking row 0, which is Bob, starts the multi-choice action mode.
        list().setItemChecked(0, true);
        // The action mode and its callback are private AbsListView fields. Reflection reaches them
        // so the delete item can be invoked as if it were tapped.
        Field modeField = AbsListView.class.getDeclaredField("mChoiceActionMode");
        Field callbackField = AbsListView.class.getDeclaredField("mMultiChoiceModeCallback");
        modeField.setAccessible(true);
        callbackField.setAccessible(true);
        ActionMode mode = (ActionMode) modeField.get(list());
        ((ActionMode.Callback) callbackField.get(list())).onActionItemClicked(mode, new RoboMenuItem(R.id.action_delete));
        // Deleting first asks for confirmation; only the positive button performs the delete.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Ann", text(row(0), R.id.Itemname));
        // getIdByTitle yields 0 for a title that is no longer stored, and the chat's messages are
        // removed along with it.
        assertEquals(0, db.getIdByTitle("Bob"));
        assertTrue(db.getMessagesByTitle("Bob").isEmpty());
        shown.filterChats("");
        assertEquals(1, shown.getCount());
    }

    @Test
    public void markAllReadShowsProgressAndClearsEveryCount() {
        shadowOf(controller.get()).clickMenuItem(R.id.action_read);
        // The progress dialog is a SweetAlertDialog. The counts are already zero before idling
        // because the AsyncTask ran inline.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(0, db.getCountByTitle("Ann"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.textView2).getVisibility());
        // Search still filters correctly on the reloaded list, and lowercase "ann" matches too.
        controller.get().searchView.setQuery("ann", false);
        assertEquals(1, list().getAdapter().getCount());
    }

    /**
     * Registers a dummy activity that resolves the given intent. With checkActivities(true),
     * starting an intent that nothing resolves fails instead of being recorded.
     */
    void handle(Intent intent) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "viewer";
        handler.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Test
    public void menuOpensSettingsAboutAndTheStoreOrItsWebPage() {
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.Settings);
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.About);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        TextView version = Robolectric.buildActivity(About.class, about).setup().get().findViewById(R.id.version);
        assertEquals("Version 1.0", version.getText().toString());

        shadowOf(app).checkActivities(true);
        // With only the web URL resolvable, Rate falls back to the http page. Once the market URI
        // also resolves, Rate uses the market scheme instead.
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName())));
        shadowOf(main).clickMenuItem(R.id.Rate);
        assertEquals("http", shadowOf(main).getNextStartedActivity().getData().getScheme());
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
        shadowOf(main).clickMenuItem(R.id.Rate);
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void withoutOverlayPermissionYesOpensItsSettings() {
        // This prompt was raised during setup in open(), without any action from this test. Its
        // positive button requests the overlay-permission settings screen for this package, for a
        // result.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_text), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
    }
}
