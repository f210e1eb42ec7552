/*
 * Drives ChatDetail the way a user reaches it and checks its list, paging, sending, long-press
 * actions, background choice, storage permission flow, image picker, unread reset and emoji popup.
 * Each test writes rows straight into ChatDatabase, then opens MainActivity, clicks the chat's row
 * and builds ChatDetail from the intent that click started, so the screen reads what the test
 * wrote. Every activity controller is kept and torn down afterwards; then the database is closed
 * and the relative storage folder is deleted. AsyncTask work runs inline, so loads finish by the
 * next main-looper idle.
 */
package ita.hiddenchatforwhatsapp.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.chat.adapter.MessageListAdapter;
import app.model.Chat;
import app.resources.ColorGenerator;
import app.model.ChatMessage;
import app.model.ConversationInfo;
import app.storage.ChatDatabase;
import ita.hiddenchatforwhatsapp.chat.R;
import ita.hiddenchatforwhatsapp.chat.service.NotifyListener;
import util.MessageStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ChatDetailTest {

    /**
     * A fixed time in the same format now() produces, for messages that must not count as today.
     */
    static final String YESTERDAY = "01 02 2026, 1:00:00 PM";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built is kept here so tearDown can pause, stop and destroy it.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();
    ChatDatabase db;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new ChatDatabase(app);
    }

    @After
    public void tearDown() {
        // Activities are taken down first, then the database is closed and the files the test made
        // are deleted.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        db.close();
        deleteTree(new File("storage"));
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        // Depth first, because File.delete fails on a folder that still has entries; listFiles
        // gives null for plain files and missing paths, which ends the recursion.
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    static String now() {
        // Same pattern as YESTERDAY, so rows stamped with it read as today on screen.
        return new SimpleDateFormat("dd MM yyyy, h:mm:ss a").format(new Date());
    }

    /**
     * Inserts a chat with the given unread count, then each text as an incoming non-group message
     * at YESTERDAY, and returns the chat's id for further messages.
     */
    int chat(String title, int count, String... texts) {
        int id = db.insertTitle(new Chat(0, title, null, count, YESTERDAY));
        for (String text : texts) message(id, title, text, YESTERDAY, "", "in", "false");
        return id;
    }

    void message(int id, String title, String text, String date, String photo, String direction, String group) {
        db.insertMessage(new ChatMessage(title, text, date, id, photo, direction, group));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the chat from the chat list, as a user does.
     */
    ChatDetail open(String title) {
        // A new MainActivity each time, so its list holds every chat written so far.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        ListView list = main.get().findViewById(R.id.main_chat_list);
        // The row is found by its index in the static chatList, which the test takes to match the
        // ListView's positions.
        for (int i = 0; i < MainActivity.chatList.size(); i++) {
            if (MainActivity.chatList.get(i).Title.equals(title)) list.performItemClick(null, i, i);
        }
        // The row click started ChatDetail; that intent builds the screen below.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is paused as it would be once the detail screen covers it.
        main.pause();
        ActivityController<ChatDetail> detail = Robolectric.buildActivity(ChatDetail.class, intent).setup();
        controllers.add(detail);
        // Idling lets the inline message load post its result to the list.
        idle();
        return detail.get();
    }

    /**
     * A message comes in as NotifyListener hands it on: stored, then broadcast.
     */
    void arrives(int id, String title, String text) {
        // The row is stored before the broadcast, whose extras name the package and the chat
        // title, so the screen's reload finds it.
        message(id, title, text, now(), "", "in", "false");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("Msg").putExtra("package", "com.whatsapp").putExtra("title", title));
        idle();
    }

    /**
     * Only for rows holding received messages; rows not laid out give null.
     */
    static MessageListAdapter.ReceivedViewHolder received(RecyclerView list, int position) {
        return (MessageListAdapter.ReceivedViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void messagesShowSentAndReceivedGroupSenderUnreadDividerTodayAndPhoto() throws IOException {
        // A real 20 by 20 PNG written under NotifyListener.IMAGES, so the photo row has something
        // to decode.
        File images = new File(NotifyListener.IMAGES);
        images.mkdirs();
        File picture = new File(images, "IMG-1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An unread count of 3 over four messages marks the last three as unread, so the divider
        // sits on position 1, the first of them.
        int id = chat("Team", 3);
        message(id, "Team", "ok", YESTERDAY, "", "out", "");
        message(id, "Team", "Bob: hello", now(), "", "in", "true");
        message(id, "Team", "Photo", now(), picture.getPath(), "in", "true");
        // This path was never written; the check below only requires its row to be bound.
        message(id, "Team", "Photo", now(), new File(images, "IMG-gone.png").getPath(), "out", "");

        ChatDetail detail = open("Team");
        assertEquals("Team", ((TextView) detail.findViewById(R.id.action_bar_title_1)).getText().toString());
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(list.findViewHolderForAdapterPosition(3));
        MessageListAdapter.SentViewHolder sent = (MessageListAdapter.SentViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("ok", sent.message.getText().toString());
        // A message from another day keeps its stored date but shows no seconds.
        assertEquals("01 02 2026, 1:00 PM", sent.time.getText().toString());

        MessageListAdapter.ReceivedViewHolder group = received(list, 1);
        // For a group message the text before the colon becomes the sender line, coloured by
        // ColorGenerator.DEFAULT for that name, and the rest becomes the body.
        assertEquals("Bob", group.title.getText().toString());
        assertEquals(ColorGenerator.DEFAULT.getColor("Bob"), group.title.getCurrentTextColor());
        assertEquals("hello", group.message.getText().toString());
        // A message stamped today shows "Today, " in place of the date.
        assertTrue(group.time.getText().toString().startsWith("Today, "));
        assertEquals(View.VISIBLE, group.unreadLine.getVisibility());
        assertEquals("3 UNREAD MESSAGES", group.unreadText.getText().toString());

        MessageListAdapter.ReceivedViewHolder photo = received(list, 2);
        assertEquals(View.VISIBLE, photo.image.getVisibility());
        // The decoded 20 pixel picture comes back as a 600 pixel wide bitmap.
        assertEquals(600, ((BitmapDrawable) photo.image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, photo.message.getVisibility());
        // Only the first unread row carries the divider.
        assertEquals(View.GONE, photo.unreadLine.getVisibility());
    }

    @Test
    public void newest30ShowASwipeLoads30OlderAndABroadcastReloads() throws Exception {
        // 65 messages, m0 to m64, in a chat with nothing unread.
        String[] texts = new String[65];
        for (int i = 0; i < texts.length; i++) texts[i] = "m" + i;
        int id = chat("Long", 0, texts);
        ChatDetail detail = open("Long");
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Only the newest 30 load at first: m35 to m64.
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals("m35", detail.visibleMessages.get(0).Text);

        // A pull loads 30 older ones: m5 to m64, 60 rows.
        refresh(detail.findViewById(R.id.swipeRefreshLayout));
        idle();
        assertEquals(60, list.getAdapter().getItemCount());
        assertEquals("m5", detail.visibleMessages.get(0).Text);

        // A broadcast while 60 rows are shown keeps them all and appends the new message as row
        // 60.
        arrives(id, "Long", "fresh");
        assertEquals(61, list.getAdapter().getItemCount());
        assertEquals("fresh", detail.visibleMessages.get(60).Text);

        // The second pull adds the last five older ones, m0 to m4, giving all 66.
        refresh(detail.findViewById(R.id.swipeRefreshLayout));
        idle();
        assertEquals(66, list.getAdapter().getItemCount());
        // Now there are 67 messages and the list drops back to the newest 30: m37 to m64 plus the
        // two new ones.
        arrives(id, "Long", "fresher");
        assertEquals(30, list.getAdapter().getItemCount());
        // The top visible row depends on where the list is scrolled, so its expected text is
        // worked out from its position: position 0 holds m37.
        int top = list.getChildAdapterPosition(list.getChildAt(0));
        assertEquals("m" + (37 + top), received(list, top).message.getText().toString());

        ActivityController<?> screen = controllers.get(controllers.size() - 1);
        // A trip through Home and back; the reload must still happen after restart and resume.
        screen.userLeaving().pause().stop().restart().resume();
        arrives(id, "Long", "after home");
        assertEquals("after home", detail.visibleMessages.get(detail.visibleMessages.size() - 1).Text);
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void aLongChatOpensAtItsFirstUnreadMessageOrElseAtTheNewest() {
        // 40 messages on a 600dp screen, so not every row fits.
        String[] texts = new String[40];
        for (int i = 0; i < texts.length; i++) texts[i] = "m" + i;
        chat("Unread", 20, texts);
        chat("Read", 0, texts);
        LinearLayoutManager unread = (LinearLayoutManager) ((RecyclerView) open("Unread").findViewById(R.id.recyclerView)).getLayoutManager();
        // Only the newest 30 of 40 load, m10 to m39; with 20 unread the first unread is m20, at
        // list position 20 - 10 = 10.
        assertEquals(10, unread.findFirstVisibleItemPosition());
        LinearLayoutManager read = (LinearLayoutManager) ((RecyclerView) open("Read").findViewById(R.id.recyclerView)).getLayoutManager();
        // With nothing unread the list opens at its end, position 29 of 30.
        assertEquals(29, read.findLastVisibleItemPosition());
    }

    @Test
    public void sendRepliesThroughTheStoredActionOrSaysItCannot() {
        chat("Ann", 1, "hi");
        chat("Nobody", 0, "yo");
        // Sending this PendingIntent records a broadcast with the shadow application, which the
        // check below reads back.
        PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("reply"), PendingIntent.FLAG_MUTABLE);
        // Only this chat gets a stored reply action; the second chat has none.
        MessageStore.getInstance().putConversation("Ann", new ConversationInfo(reply, new RemoteInput[]{new RemoteInput.Builder("answer").build()}));

        ChatDetail detail = open("Ann");
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        TextView input = detail.findViewById(R.id.et_message);
        input.setText("on my way");
        detail.findViewById(R.id.btn_send).performClick();
        idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The typed text arrives under the RemoteInput key "answer" in the last broadcast sent.
        assertEquals("on my way", RemoteInput.getResultsFromIntent(sent.get(sent.size() - 1)).getCharSequence("answer").toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // The sent text is appended as a row of view type 0, stored as an outgoing message, and
        // the box is cleared.
        assertEquals(0, list.getAdapter().getItemViewType(1));
        ChatMessage stored = db.getLastMessageByTitle("Ann").get(0);
        assertEquals("on my way", stored.Text);
        assertEquals("out", stored.direction);
        assertEquals("", input.getText().toString());

        // An empty box sends nothing, so the chat still holds 2 messages.
        input.setText("");
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals(2, db.getMessagesByTitle("Ann").size());

        // A chat without a stored reply action gets a toast and stores nothing.
        ChatDetail other = open("Nobody");
        ((TextView) other.findViewById(R.id.et_message)).setText("hello?");
        other.findViewById(R.id.btn_send).performClick();
        assertEquals("Unable To Send, Try Again Later", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getMessagesByTitle("Nobody").size());
    }

    /**
     * Pulls the list down as a user does: calls the listener the screen gave the layout.
     */
    public static void refresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // The screen's listener is kept in a private field of SwipeRefreshLayout; calling it
        // directly skips the gesture and the spinner animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Whether the receiver is still registered with the app's LocalBroadcastManager.
     */
    public static boolean listening(BroadcastReceiver receiver) throws ReflectiveOperationException {
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        // mReceivers is keyed by registered receiver, so containing it means it is still
        // registered.
        return ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).containsKey(receiver);
    }

    public static void longPress(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // 10 pixels in from the row's left edge at its vertical middle, so the touch lands inside
        // the row.
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down and up share one down time, and the looper idles past the long-press timeout
        // between them so the detector's delayed long press fires before the up.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void longPressDeletesOrCopiesAMessage() {
        int id = chat("Crew", 0);
        message(id, "Crew", "Bob: hello", YESTERDAY, "", "in", "true");
        message(id, "Crew", "second", YESTERDAY, "", "in", "false");
        ChatDetail detail = open("Crew");
        RecyclerView list = detail.findViewById(R.id.recyclerView);

        longPress(list, 0);
        // Item 1 copies, and the group message's sender prefix is left out of the copied text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());

        longPress(list, 1);
        // Item 0 deletes the second message from both the list and the database.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db.getMessagesByTitle("Crew").size());
        assertEquals("Bob: hello", db.getMessagesByTitle("Crew").get(0).Text);
    }

    @Test
    public void changedBackgroundIsKeptAndAppliedAgainAndClearBringsThePlainColour() {
        chat("Pic", 0, "hi");
        // With the grant in place, Change goes straight to the picture chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri image = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver serves a 40 by 40 PNG for that URI, so the chosen picture can be
        // decoded.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png.toByteArray()));

        ChatDetail detail = open("Pic");
        shadowOf(detail).clickMenuItem(R.id.action_change);
        Intent chooser = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Change opens a chooser started for a result; the result carries the URI with read
        // permission.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(detail).receiveResult(chooser, ChatDetail.RESULT_OK,
                new Intent().setData(image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertTrue(detail.rootView.getBackground() instanceof BitmapDrawable);

        // Opening the chat again shows the picture, so the choice outlives the activity.
        ChatDetail again = open("Pic");
        assertTrue(again.rootView.getBackground() instanceof BitmapDrawable);
        shadowOf(again).clickMenuItem(R.id.action_clear);
        // Clear puts back a plain colour, and a later opening keeps it.
        assertEquals(0xFF96BFD2, ((ColorDrawable) again.rootView.getBackground()).getColor());
        assertTrue(open("Pic").rootView.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void withoutStoragePermissionItAsksThenExplainsThenSendsToSettings() {
        chat("Ask", 0, "hi");
        ChatDetail detail = open("Ask");
        shadowOf(detail).clickMenuItem(R.id.action_change);
        // Without a grant, Change asks for storage permission with code 100.
        assertEquals(100, shadowOf(detail).getLastRequestedPermission().requestCode);

        // With a rationale due, Gallery shows an explaining dialog instead of asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(detail).clickMenuItem(R.id.action_gallery);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertNotNull(rationale.findViewById(android.R.id.message));
        assertEquals("This app needs Storage permission.", ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.dismiss();

        // With no rationale due, Change shows a dialog whose positive button starts the app's
        // details page in settings for a result.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        shadowOf(detail).clickMenuItem(R.id.action_change);
        androidx.appcompat.app.AlertDialog settings = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This app needs Storage permissions.", ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent opened = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
    }

    /**
     * Depth-first search for the first GridView under a view, or null when there is none.
     */
    static GridView grid(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void galleryShowsThe20NewestImages() throws IOException {
        chat("Gal", 0, "hi");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/");
        folder.mkdirs();
        // 25 files whose modified times rise with the index, so IMG-24 is the newest.
        for (int i = 0; i < 25; i++) {
            File image = new File(folder, "IMG-" + i + ".jpg");
            image.createNewFile();
            image.setLastModified(100000L * (i + 1));
        }
        ChatDetail detail = open("Gal");
        shadowOf(detail).clickMenuItem(R.id.action_gallery);
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = grid(picker.getWindow().getDecorView());
        assertEquals(3, grid.getNumColumns());
        // The grid holds the 20 newest paths, newest first: IMG-24 down to IMG-5.
        assertEquals(20, grid.getAdapter().getCount());
        assertTrue(((String) grid.getAdapter().getItem(0)).endsWith("IMG-24.jpg"));
        assertTrue(((String) grid.getAdapter().getItem(19)).endsWith("IMG-5.jpg"));
    }

    @Test
    public void backAndToolbarResetTheUnreadCountAndAudioOpensVoiceNotes() throws Exception {
        int id = chat("Back", 3, "a", "b", "c");
        ChatDetail detail = open("Back");
        shadowOf(detail).clickMenuItem(R.id.action_audio);
        // The Audio item starts AudioActivity.
        assertEquals(AudioActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Back zeroes the chat's unread count and finishes the screen.
        detail.onBackPressed();
        assertEquals(0, db.getCountByTitle("Back"));
        assertTrue(detail.isFinishing());
        // The controller is taken off the list so tearDown does not destroy it twice; destroying
        // it must unregister the message receiver.
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        assertFalse(listening(detail.messageReceiver));

        // A fresh count, so the toolbar path is seen resetting it too.
        db.updateCount(id, 2);
        ChatDetail again = open("Back");
        again.findViewById(R.id.toolbar_chats).performClick();
        assertEquals(0, db.getCountByTitle("Back"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void theEmojiButtonPutsTheChosenEmojiInTheMessageBox() {
        chat("Emo", 0, "hi");
        ChatDetail detail = open("Emo");
        TextView input = detail.findViewById(R.id.et_message);
        input.setText("hi ");
        detail.findViewById(R.id.emoji_btn).performClick();
        // The emoji button opens a popup whose content view holds the choices as text views;
        // tapping the first adds it to the box.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup choices = (ViewGroup) popup.getContentView();
        String emoji = ((TextView) choices.getChildAt(0)).getText().toString();
        choices.getChildAt(0).performClick();
        assertTrue(input.getText().toString().contains(emoji));
    }
}
