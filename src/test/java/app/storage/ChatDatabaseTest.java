/*
 * Runs ChatDatabase against Robolectric's SQLite with two chats and their messages. It reads them
 * back by title and by id, and checks the stored photo bytes, unread counts, a date update and
 * deletions. Each message carries the id that insertTitle returned for its chat, and the chat row
 * and its messages are removed by separate calls. The database is closed after each test.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.model.Chat;
import app.model.ChatMessage;

@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {

    private final ChatDatabase db = new ChatDatabase(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        db.close();
    }

    /**
     * A real 4 by 4 PNG, so getPhoto can decode it and report width 4.
     */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void storesChatsAndMessagesInOrderAndUpdatesThem() {
        String title = "Ann's group";
        byte[] photo = png();
        // The id passed to Chat is 0; the id used from then on is the one insertTitle returns.
        int id = db.insertTitle(new Chat(0, title, photo, 0, "01 02 2026, 1:00:00 PM"));
        int other = db.insertTitle(new Chat(0, "Bob", null, 2, "01 02 2026, 1:00:00 PM"));
        // ChatMessage takes title, text, date, chat id, photo path (empty for none), direction and
        // a group flag, the last two as strings.
        db.insertMessage(new ChatMessage(title, "Ann: hi", "01 02 2026, 1:00:00 PM", id, "", "in", "true"));
        db.insertMessage(new ChatMessage(title, "Photo", "01 02 2026, 1:01:00 PM", id, "storage/x.jpg", "in", "true"));
        db.insertMessage(new ChatMessage(title, "ok", "01 02 2026, 1:02:00 PM", id, "", "out", ""));
        db.insertMessage(new ChatMessage("Bob", "yo", "01 02 2026, 1:03:00 PM", other, "", "in", "false"));

        assertEquals(id, db.getIdByTitle(title));
        assertEquals(title, db.getTitle(id));
        // Three messages for this title, in insertion order; the other chat's message is not
        // included.
        ArrayList<ChatMessage> messages = db.getMessagesByTitle(title);
        assertEquals(3, messages.size());
        assertEquals("Ann: hi", messages.get(0).Text);
        assertEquals("true", messages.get(0).isGroup);
        assertEquals("storage/x.jpg", messages.get(1).Photo);
        assertEquals("out", messages.get(2).direction);
        // getLastMessageByTitle gives a one-element list holding the newest message.
        assertEquals("ok", db.getLastMessageByTitle(title).get(0).Text);
        assertEquals(1, db.getLastMessageByTitle(title).size());

        assertArrayEquals(photo, db.getPhotoByTitle(title));
        assertEquals(4, db.getPhoto(id).getWidth());
        // A chat stored with a null photo gives a null bitmap.
        assertNull(db.getPhoto(other));

        db.updateCount(id, 3);
        assertEquals(3, db.getCountByTitle(title));
        // resetCounts zeroes every chat, so the two counts add up to 0.
        db.resetCounts();
        assertEquals(0, db.getCountByTitle(title) + db.getCountByTitle("Bob"));
        db.updateDate(new Chat(id, title, null, 0, "02 02 2026, 9:00:00 AM"));
        assertEquals("02 02 2026, 9:00:00 AM", db.getAllTitles().get(0).date);

        // The IDs filled in on read let this call delete just the photo message, leaving 2.
        db.deleteMessage(messages.get(1).ID);
        assertEquals(2, db.getMessagesByTitle(title).size());
        // The chat row and its messages go by separate calls; afterwards only the other chat and
        // its one message remain.
        db.deleteTitle(id);
        db.deleteMessagesByTitleId(id);
        assertEquals(1, db.getAllTitles().size());
        assertTrue(db.getMessagesByTitle(title).isEmpty());
        assertEquals(1, db.getMessagesByTitle("Bob").size());
    }
}
