/*
 * Keeps chats and their messages in two SQLite tables linked by the message's chat_id, with chats
 * found by their unique title. Chat lookups go through chats(), which reads whole rows into Chat
 * objects and takes the first match. Message lists go through messages(), which selects by the
 * title copied into each message row rather than by chat_id. Writers fill ContentValues with the
 * column names from onCreate, so a column renamed there must be renamed in every put and query.
 * Each call opens the helper's database on demand.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import app.model.Chat;
import app.model.ChatMessage;

/**
 * The app's store: the chats (one row a title, with photo, unread count and last date) and their
 * messages. Dates are stored as text in the form "dd MM yyyy, h:mm:ss a".
 */
public class ChatDatabase extends SQLiteOpenHelper {

    /**
     * File name of the database; with version 1 passed to the helper, onCreate runs only when this
     * file does not exist yet.
     */
    public static final String NAME = "chats.db";

    public ChatDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE title makes a second chat with the same title fail to insert; count is 0 when
        // a row is added without one.
        db.execSQL("CREATE TABLE chats (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE, photo BLOB, count INTEGER DEFAULT 0, date TEXT)");
        // chat_id and title both point back at the chat: deletes go by chat_id, reads by title.
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id INTEGER, title TEXT, text TEXT, date TEXT, photo TEXT, direction TEXT, isgroup TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a chat and gives its id.
     */
    public int insertTitle(Chat chat) {
        ContentValues values = new ContentValues();
        values.put("title", chat.Title);
        values.put("photo", chat.Photo);
        values.put("count", chat.Count);
        values.put("date", chat.date);
        // insert gives the new row id, or -1 when the insert fails, for instance on a title
        // already present, so the returned id is then -1.
        return (int) getWritableDatabase().insert("chats", null, values);
    }

    public ArrayList<Chat> getAllTitles() {
        return chats(null, null);
    }

    /**
     * 0 when no chat has this title.
     */
    public int getIdByTitle(String title) {
        // Titles are unique, so at most one row matches; AUTOINCREMENT ids start at 1, which
        // leaves 0 free as the not-found mark.
        ArrayList<Chat> found = chats("title = ?", new String[]{title});
        return found.isEmpty() ? 0 : found.get(0).ID;
    }

    public String getTitle(int id) {
        ArrayList<Chat> found = chats("id = ?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0).Title;
    }

    /**
     * Null when the chat has no photo.
     */
    public Bitmap getPhoto(int id) {
        ArrayList<Chat> found = chats("id = ?", new String[]{String.valueOf(id)});
        byte[] photo = found.isEmpty() ? null : found.get(0).Photo;
        // The blob holds encoded image bytes, such as the PNG the listener stores; decodeByteArray
        // gives null when it cannot decode them.
        return photo == null ? null : BitmapFactory.decodeByteArray(photo, 0, photo.length);
    }

    public byte[] getPhotoByTitle(String title) {
        ArrayList<Chat> found = chats("title = ?", new String[]{title});
        return found.isEmpty() ? null : found.get(0).Photo;
    }

    public int getCountByTitle(String title) {
        ArrayList<Chat> found = chats("title = ?", new String[]{title});
        return found.isEmpty() ? 0 : found.get(0).Count;
    }

    public void updateCount(int id, int count) {
        ContentValues values = new ContentValues();
        values.put("count", count);
        // Sets the count outright; a caller that adds one reads the old value first, as
        // getCountByTitle(title) + 1.
        getWritableDatabase().update("chats", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void resetCounts() {
        ContentValues values = new ContentValues();
        values.put("count", 0);
        // No where clause, so every chat's count goes to 0.
        getWritableDatabase().update("chats", values, null, null);
    }

    public void updateDate(Chat chat) {
        ContentValues values = new ContentValues();
        values.put("date", chat.date);
        getWritableDatabase().update("chats", values, "id = ?", new String[]{String.valueOf(chat.ID)});
    }

    public void insertMessage(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("chat_id", message.TitleId);
        values.put("title", message.Title);
        values.put("text", message.Text);
        values.put("date", message.date);
        values.put("photo", message.Photo);
        values.put("direction", message.direction);
        values.put("isgroup", message.isGroup);
        // The generated id is written back into the passed message, so the caller can delete it by
        // id later.
        message.ID = (int) getWritableDatabase().insert("messages", null, values);
    }

    /**
     * Oldest first.
     */
    public ArrayList<ChatMessage> getMessagesByTitle(String title) {
        // Ordering by id follows the order of insertion; the stored date text in this day-first
        // form would not sort by time.
        return messages(title, "id ASC", null);
    }

    /**
     * The newest message of the chat, alone in the list, or an empty list.
     */
    public ArrayList<ChatMessage> getLastMessageByTitle(String title) {
        // Limit "1" with id DESC leaves only the row inserted last.
        return messages(title, "id DESC", "1");
    }

    public void deleteMessage(int id) {
        getWritableDatabase().delete("messages", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteTitle(int id) {
        // Removes only the chat row; its messages stay until deleteMessagesByTitleId runs with the
        // same id.
        getWritableDatabase().delete("chats", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteMessagesByTitleId(int id) {
        getWritableDatabase().delete("messages", "chat_id = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<Chat> chats(String selection, String[] args) {
        ArrayList<Chat> list = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws; the column order here
        // fixes the indexes 0 to 4 read below.
        try (Cursor c = getReadableDatabase().query("chats", new String[]{"id", "title", "photo", "count", "date"},
                selection, args, null, null, "id ASC")) {
            while (c.moveToNext()) {
                list.add(new Chat(c.getInt(0), c.getString(1), c.getBlob(2), c.getInt(3), c.getString(4)));
            }
        }
        return list;
    }

    private ArrayList<ChatMessage> messages(String title, String order, String limit) {
        ArrayList<ChatMessage> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("messages", new String[]{"id", "title", "text", "date", "chat_id", "photo", "direction", "isgroup"},
                "title = ?", new String[]{title}, null, null, order, limit)) {
            while (c.moveToNext()) {
                // Indexes follow the column array above: 4 is chat_id, passed as the title id, and
                // 1 is the title.
                ChatMessage message = new ChatMessage(c.getString(1), c.getString(2), c.getString(3), c.getInt(4),
                        c.getString(5), c.getString(6), c.getString(7));
                // The constructor takes no id, so it is set from column 0 afterwards.
                message.ID = c.getInt(0);
                list.add(message);
            }
        }
        return list;
    }
}
