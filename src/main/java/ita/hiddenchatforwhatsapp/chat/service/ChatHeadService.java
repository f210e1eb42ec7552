/*
 * Keeps floating chat bubbles on screen, one per chat, each keyed by the chat's database id as a
 * string, and shows a chat panel when a bubble is expanded. openChat turns a title into an id and
 * calls showBubble, which builds the bubble manager only when needed and puts the service in the
 * foreground. It then either adds a bubble or selects the existing one, reloading messages if that
 * chat's panel is attached. BubbleAdapter inflates and caches one panel per chat id and wires its
 * buttons, refresh, copy and scroll handling, while detach and remove evict the cache and record
 * state in shared preferences. Messages live in static lists shared with a static adapter and
 * RecyclerView, and both background tasks post their work to the main thread through mainHandler.
 */
package ita.hiddenchatforwhatsapp.chat.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import ita.hiddenchatforwhatsapp.chat.R;
import ita.hiddenchatforwhatsapp.chat.activity.AudioActivity;
import ita.hiddenchatforwhatsapp.chat.activity.ChatDetail;
import ita.hiddenchatforwhatsapp.chat.activity.MainActivity;

import app.chat.adapter.MessageListAdapter;
import app.storage.ChatDatabase;
import drawable.BubbleDrawable;
import app.pie.TextSlice;

import app.resources.ColorGenerator;
import emoji.InputHandler;
import app.model.Chat;
import app.model.ChatMessage;
import app.model.ConversationInfo;
import util.MessageStore;
import helper.BubblePositioner;
import util.RecyclerTouchListener;
import util.MessageSender;
import bubble.Bubble;
import bubble.BubbleImageProvider;
import bubble.BubbleListener;
import bubble.BubbleState;
import bubble.FloatingBubble;
import manager.BubbleLoader;
import manager.BubbleManager;
import badge.Badge;
import badge.BadgeDrawable;
import androidx.core.app.NotificationCompat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ChatHeadService extends Service {
    /**
     * Created in onCreate. runOnMainThread and postToMainThread post to it, so neither may be
     * called before the service has been created.
     */
    public static Handler mainHandler;
    public final IBinder binder = new LocalBinder(this);
    /**
     * Static so the static LoadChatsTask can reach it. It is set in onCreate and used by every
     * lookup in this class.
     */
    public static ChatDatabase chatDatabase;
    /**
     * The "Preferences" file. Its "title" entry names the chat the panel and the send button act
     * on, and "setCount" is false while a panel is attached and true after it leaves.
     */
    public static SharedPreferences preferences;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Maps a chat id to its inflated panel. createView inflates and loads only when the id is
     * absent here. detachView and removeView take the entry out, so the next attach rebuilds the
     * panel from the database.
     */
    public Map<String, View> viewCache = new HashMap<>();
    public TextView titleView;
    public ViewGroup rootView;
    public SimpleDateFormat dateFormat;
    public ImageView emojiButton;
    public MessageStore messageStore;
    @SuppressLint("StaticFieldLeak")
    public static BubbleManager<String> bubbleManager;
    /**
     * Set by openChat from the title lookup. It is the key, as a string, of the bubble that
     * openChat adds or selects.
     */
    public static int currentChatId;
    public InputHandler inputHandler;
    public ChatMessage lastMessage;
    public String lastTimestamp;
    public SharedPreferences attachPreferences;
    public SharedPreferences settingsPreferences;
    /**
     * Index in allMessages of the first message shown, so visibleMessages holds allMessages from
     * loadOffset to the end. For example, with 100 messages and loadOffset 70, the last 30 are
     * shown.
     */
    public static int loadOffset;
    @SuppressLint("StaticFieldLeak")
    public static RecyclerView messageList;
    public String contactName;
    public int unreadCount;
    /**
     * The whole loaded chat. The constructor, createView and LoadChatsTask replace it.
     */
    public static ArrayList<ChatMessage> allMessages;
    /**
     * The shown tail of allMessages. It is a copy when the chat has more than 30 messages and the
     * same list object otherwise.
     */
    public static ArrayList<ChatMessage> visibleMessages;
    @SuppressLint("StaticFieldLeak")
    public static MessageListAdapter chatAdapter;
    public Chat lastConversation;
    public LockedLayoutManager layoutManager;
    /**
     * Written by ScrollListener. LoadChatsTask jumps to the newest message only while this is
     * true.
     */
    public static boolean atBottom;
    /**
     * True after onCreate and after the last bubble is removed. showBubble builds a new manager
     * only while it is set and clears it once setup finishes.
     */
    public boolean bubblesPending;
    public EmojiconEditText messageInput;
    public ImageView goToAudioButton;
    public ImageView sendButton;
    public ImageView goToAppButton;
    public View chatHeadView;
    /**
     * Starts null. appendMessage passes it into the Chat record used to update the chat's date.
     */
    public byte[] avatarBytes = null;

    /**
     * Resets the static list, so a new service instance does not begin with messages left from an
     * earlier one.
     */
    public ChatHeadService() {
        allMessages = new ArrayList<>();
    }

    /**
     * Layout manager whose supportsPredictiveItemAnimations() always returns false.
     */
    public static class LockedLayoutManager extends LinearLayoutManager {

        public LockedLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

    }

    /**
     * Runs when the user swipes to refresh, widening the window by up to 30 earlier messages.
     * offset keeps the loadOffset from before the step, so onPostExecute can place the view near
     * the message that was first before the load.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadMoreTask extends AsyncTask<Void, Void, Void> {
        public int offset;

        public LoadMoreTask() {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... voids) {
            // The list and adapter work touches views, so doInBackground only posts it to the main
            // thread through mainHandler.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Example: loadOffset 70 gives offset 70 and a new loadOffset of 40.
                    // loadOffset 10 drops to -20 and is clamped to 0, which shows the whole chat.
                    offset = loadOffset;
                    loadOffset = loadOffset - 30;
                    try {
                        if (loadOffset < 0) {
                            loadOffset = 0;
                        }
                        // subList throws IllegalArgumentException only when loadOffset is past the
                        // list's end. In that case the error is logged and visibleMessages keeps
                        // its previous list.
                        visibleMessages = new ArrayList<>(allMessages
                                .subList(loadOffset, allMessages.size()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // A new adapter replaces the static one rather than updating it in place. This
                    // resets the scroll position, which onPostExecute then sets again.
                    chatAdapter = new MessageListAdapter(ChatHeadService.this, visibleMessages, contactName);
                    messageList.setAdapter(chatAdapter);
                }
            });
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // Example: 100 messages, offset 70, new loadOffset 40, so 60 are visible, and 60 -
                // (100 - 70 + 1) = 29. Visible index 29 is message 69, the one just above the
                // previous top.
                messageList.scrollToPosition(visibleMessages.size() - (allMessages.size() - offset + 1));
                refreshLayout.setRefreshing(false);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Reloads the chat named by the "title" preference into the static lists. openChat runs it
     * when that chat's panel is attached. A nonzero loadOffset is kept, so a window the user has
     * paged back through stays as it is.
     */
    public static class LoadChatsTask extends AsyncTask<String, Void, ChatMessage> {

        public LoadChatsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public ChatMessage doInBackground(String... chatTitle) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        allMessages = new ArrayList<>();
                        // "1.0" is the lookup title when no title is stored.
                        allMessages = chatDatabase.getMessagesByTitle(preferences.getString("title", "1.0"));
                        // Example: 50 messages with loadOffset 0 give loadOffset 20, a window of
                        // messages 20 to 49. A chat of 30 or fewer shows the full list object
                        // itself.
                        if (allMessages.size() > 30) {
                            if (loadOffset == 0) {
                                loadOffset = (allMessages.size() - 30);
                            }

                            visibleMessages = new ArrayList<>(allMessages
                                    .subList(loadOffset, allMessages.size()));

                        } else {
                            visibleMessages = allMessages;
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            });
            return null;
        }

        @Override
        public void onPostExecute(ChatMessage chatMessage) {
            super.onPostExecute(chatMessage);
            // Drops the recycled row views before the new list is set, so rows are built again for
            // the reloaded messages.
            messageList.getRecycledViewPool().clear();
            // Only a user who was already at the bottom is moved to the newest message. Otherwise
            // the current position is left alone.
            if (atBottom) {
                chatAdapter.setMessages(visibleMessages);
                messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
            } else {
                chatAdapter.setMessages(visibleMessages);
            }

        }
    }

    /**
     * Returned from onBind, so a client in the same process gets this service object directly and
     * can call methods such as openChat.
     */
    public class LocalBinder extends Binder {
        public final ChatHeadService service;

        public LocalBinder(ChatHeadService service) {
            this.service = service;
        }

        public ChatHeadService getService() {
            return service;
        }
    }

    /**
     * Raw-typed static accessor. It returns null until showBubble has built the manager.
     */
    public static BubbleManager getBubbleManager() {
        return bubbleManager;
    }

    /**
     * Gives the bubble manager what it needs for each chat-id key: a panel when the bubble
     * expands, cleanup when it collapses or is removed, and the icon drawable.
     */
    public class BubbleAdapter implements BubbleImageProvider<String> {

        public final ChatHeadService service;

        public BubbleAdapter(ChatHeadService service) {
            this.service = service;
        }

        @Override
        public View onAttach(final String chatId, Bubble bubble, ViewGroup holder) {
            return createView(chatId, bubble, holder);

        }

        @Override
        public void onDetach(final String chatId, Bubble bubble, ViewGroup holder) {

            detachView(chatId, bubble, holder);

        }

        @Override
        public Drawable getBubbleDrawable(String chatId) {
            return loadDrawable(chatId);
        }

        @Override
        public void onRemove(String chatId, Bubble bubble, ViewGroup holder) {
            removeView(chatId, bubble, holder);
        }

        public Drawable loadDrawable(String chatId) {
            return getAvatarDrawable(ChatHeadService.this, chatId);
        }

        /**
         * Marks this chat as current through "title" and sets "attached" to 1. On a cache miss it
         * inflates the panel, binds its views, loads the unread count and messages, picks the
         * window, sets the adapter, scrolls, and caches the panel. On a cache hit it goes straight
         * to the input handler and adds the cached view.
         */
        public View createView(final String chatId, Bubble<? extends Serializable> bubble, ViewGroup holder) {
            messageStore = MessageStore.getInstance();
            contactName = chatDatabase.getTitle(Integer.valueOf(chatId));
            // "setCount" stays false while a panel is attached. detachView and removeView set it
            // back to true.
            preferences.edit().putBoolean("setCount", false).apply();
            preferences.edit().putString("title", contactName).apply();
            attachPreferences.edit().putInt("attached", 1).apply();
            View chatView = viewCache.get(chatId);
            final LayoutInflater layoutInflater;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (chatView == null) {
                if (layoutInflater != null) {
                    chatHeadView = layoutInflater.inflate(R.layout.chat_head_layout, holder, false);
                }
                // These instance fields, and the static messageList and chatAdapter, are
                // overwritten with this panel's views. appendMessage and both tasks then act on
                // the panel inflated last.
                messageInput = chatHeadView.findViewById(R.id.et_message);
                messageList = chatHeadView.findViewById(R.id.recyclerView);
                sendButton = chatHeadView.findViewById(R.id.btn_send);
                goToAppButton = chatHeadView.findViewById(R.id.go_to_app);
                goToAudioButton = chatHeadView.findViewById(R.id.go_to_audio);
                refreshLayout = chatHeadView.findViewById(R.id.swipeRefreshLayout);
                emojiButton = chatHeadView.findViewById(R.id.emoji_btn);
                rootView = chatHeadView.findViewById(R.id.root_view2);
                titleView = chatHeadView.findViewById(R.id.centerTitle);
                titleView.setText(contactName);
                refreshLayout.setOnRefreshListener(new RefreshListener());
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String messageText = messageInput.getText().toString();
                        if (!TextUtils.isEmpty(messageText)) {
                            // Sending needs both a known contact for the stored title and a
                            // successful MessageSender.send. The input is cleared whether or not
                            // the send succeeded.
                            ConversationInfo contact = getMessageStore(service).getConversation(preferences.getString("title", ""));
                            MessageSender messageSender = new MessageSender(service);
                            if (contact != null && messageSender.send(preferences.getString("title", ""), messageText)) {
                                // The chat's unread count is set to 0 in the database before the
                                // message is stored and shown.
                                chatDatabase.updateCount(Integer.valueOf(chatId), 0);
                                getBubbleManager().selectBubble(chatId);
                                sendMessage(service, messageText, chatId);
                            } else {
                                Toast.makeText(getBaseContext(), "Unable To Send, Try Again Later", Toast.LENGTH_SHORT).show();
                            }
                            messageInput.setText("");
                        }
                    }
                });
                goToAudioButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(getBaseContext(), AudioActivity.class);
                        // Starting an activity from a Service context needs
                        // FLAG_ACTIVITY_NEW_TASK. After the launch the bubbles are minimized.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getBubbleManager().minimize(true);
                    }
                });

                goToAppButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        // Stores the chat's title and numeric id in "Preferences" before
                        // ChatDetail starts.
                        preferences.edit().putString("title", contactName).apply();
                        preferences.edit().putInt("id", Integer.valueOf(chatId)).apply();
                        final Intent intent = new Intent(getBaseContext(), ChatDetail.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getBubbleManager().minimize(true);
                    }
                });
                try {
                    // If either lookup throws, the error is logged and allMessages keeps whatever
                    // list it held before.
                    unreadCount = chatDatabase.getCountByTitle(contactName);
                    allMessages = chatDatabase.getMessagesByTitle(contactName);
                }catch (Exception error){
                    error.printStackTrace();
                }
                // Predictive item animations are turned off for this list.
                layoutManager = new LockedLayoutManager(ChatHeadService.this);
                messageList.setLayoutManager(layoutManager);
                messageList.setHasFixedSize(true);
                try {

                    // Long chats show all unread messages when there are more than 30 of them, and
                    // otherwise the last 30. Example: 100 messages with 45 unread gives loadOffset
                    // 55 and 45 rows. With 10 unread it gives loadOffset 70 and 30 rows.
                    if (allMessages.size() > 30) {
                        if (unreadCount > 30) {
                            loadOffset = (allMessages.size() - unreadCount);
                        } else {
                            loadOffset = (allMessages.size() - 30);
                        }
                        visibleMessages = new ArrayList<>(allMessages
                                .subList(loadOffset, allMessages.size()));
                        chatAdapter = new MessageListAdapter(service, visibleMessages, contactName);
                        messageList.setAdapter(chatAdapter);
                        messageList.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), messageList,
                                new ItemClickListener()));
                        messageList.addOnScrollListener(new ScrollListener());
                        // With no unread messages the view goes to the newest one. Otherwise it
                        // goes to count minus unread. For 30 rows and 10 unread that is row 20,
                        // the start of the last ten.
                        if (unreadCount == 0) {
                            messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
                        } else {
                            messageList.scrollToPosition(chatAdapter.getItemCount() - unreadCount);
                        }
                        chatView = chatHeadView;
                        // Once cached, later attaches for this chat id reuse the panel and skip
                        // the database load.
                        getViewCache(service).put(chatId, chatHeadView);
                    } else {
                        // A chat of at most 30 messages is shown whole, so the offset goes back to
                        // 0 and visibleMessages is the loaded list itself.
                        loadOffset = 0;
                        visibleMessages = allMessages;
                        chatAdapter = new MessageListAdapter(service, visibleMessages, contactName);
                        messageList.setAdapter(chatAdapter);
                        messageList.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), messageList,
                                new ItemClickListener()));
                        messageList.addOnScrollListener(new ScrollListener());
                        if (unreadCount != 0) {
                            messageList.scrollToPosition(chatAdapter.getItemCount() - unreadCount);
                        } else {
                            messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                        chatView = chatHeadView;
                        getViewCache(service).put(chatId, chatHeadView);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Built on every attach, including cache hits. It uses the rootView, messageInput and
            // emojiButton fields from the panel inflated last.
            inputHandler = new InputHandler(ChatHeadService.this, rootView, messageInput, emojiButton);
            inputHandler.init();
            // The panel goes into the holder supplied by the bubble manager, and the same view is
            // returned to it.
            holder.addView(chatView);
            return chatView;
        }


        /**
         * Collapsing a bubble keeps the chat but marks it read. Its view leaves the cache, so the
         * next attach shows the chat as it is then. "attached" 2 tells openChat that no view is
         * showing, so it skips reloading.
         */
        public void detachView(String chatId, Bubble<? extends Serializable> bubble, ViewGroup holder) {
            View chatView = getViewCache(service).remove(chatId);
            if (chatView != null) {
                holder.removeView(chatView);
            }
            chatDatabase.updateCount(Integer.valueOf(chatId), 0);
            // The bubble is selected again only while the manager has an active arrangement.
            if (getBubbleManager().getActiveArrangement() != null) {
                getBubbleManager().selectBubble(chatId);
            }
            attachPreferences.edit().putInt("attached", 2).apply();
            preferences.edit().putBoolean("setCount", true).apply();


        }

        /**
         * Like detachView, this evicts the chat's cached view, but leaves its unread count alone.
         */
        public void removeView(String chatId, Bubble<? extends Serializable> bubble, ViewGroup holder) {
            View chatView = getViewCache(service).remove(chatId);
            if (chatView != null) {
                holder.removeView(chatView);
            }
            // Sets the same "attached" and "setCount" values as detachView, so openChat and the
            // panel code see no panel showing.
            attachPreferences.edit().putInt("attached", 2).apply();
            preferences.edit().putBoolean("setCount", true).apply();
        }

        public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

            @Override
            public void onRefresh() {
                // Each swipe starts a new LoadMoreTask, which steps the window back by up to 30
                // messages.
                new LoadMoreTask().execute();
            }
        }

        public class ItemClickListener implements MessageListAdapter.ItemClickListener {

            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Copies the text after the first ": ". Because only one character past the index
                // is skipped, the leading space stays, so "Me: hello" copies " hello". Text
                // without ": " gives index -1 + 1 = 0, and the whole text is copied.
                ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", chatAdapter.getMessageText(position).substring
                        (chatAdapter.getMessageText(position).indexOf(": ") + 1, chatAdapter.getMessageText(position).length()));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                // The "Copied" toast shows even when no clipboard service was returned.
                Toast.makeText(service, "Copied",
                        Toast.LENGTH_SHORT).show();
            }
        }

        public class ScrollListener extends RecyclerView.OnScrollListener {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // True when the last item is on screen. Example: 60 items, first visible index 52
                // and 8 children on screen give 52 + 8 = 60 ≥ 60, so atBottom is true.
                atBottom = (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount());

            }
        }
    }

    /**
     * Handles bubble events. It ends the foreground state when the last bubble goes and remembers
     * the vertical position after a drag animation.
     */
    public class BubbleCallbacks implements BubbleListener {
        public final ChatHeadService owner;


        public BubbleCallbacks(ChatHeadService owner) {
            this.owner = owner;
        }

        @Override
        public void onBubbleRemoved(Object key, boolean byUser) {
            // When no bubbles are left, the flag is set so the next showBubble builds a new
            // manager. The service then leaves the foreground without removing the notice and
            // cancels notification 111, the id showForegroundNotice uses.
            if (getBubbleManager().getBubbles().isEmpty()) {
                bubblesPending = true;
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                stopForeground(false);
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(111);
                }
            }
        }

        @Override
        public void onBubbleAnimateEnd(Bubble bubble) {
            if (bubble.getVerticalSpring() != null) {
                // Saves the vertical position where the animation stopped. showBubble restores it
                // when "key_bubble_position" is on.
                preferences.edit().putInt("vertical", (int) bubble.getVerticalSpring().getCurrentValue()).apply();
            }
        }

        @Override
        public void onStateChanged(BubbleState oldState, BubbleState newState) {

        }

        @Override
        public void onBubbleAnimateStart(Bubble bubble) {

        }

        @Override
        public void onBubbleAdded(Object key) {

        }
    }

    /**
     * Builds the manager only while bubblesPending is set. It applies the saved or the default
     * vertical start, installs the adapter and listener, chooses the FloatingBubble arrangement,
     * and starts the foreground notice. If anything throws before the flag is cleared, the flag
     * stays set and the next call tries again.
     */
    public void showBubble() {
        try {
            if (bubblesPending) {
                bubbleManager = new BubbleManager<>(this, new BubbleLoader(this));
                // 200 is the fallback when no position has been saved, and it is also the fixed
                // start when the setting is off.
                int vert = ChatHeadService.preferences.getInt("vertical", 200);
                if (settingsPreferences.getBoolean("key_bubble_position", false)) {
                    bubbleManager.setConfig(new BubblePositioner(this, 0, vert));
                } else {
                    bubbleManager.setConfig(new BubblePositioner(this, 0, 200));
                }

                bubbleManager.setViewAdapter(new BubbleAdapter(this));
                bubbleManager.setListener(new BubbleCallbacks(this));
                bubbleManager.setArrangement(FloatingBubble.class, null);
                bubblesPending = false;
                showForegroundNotice();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {

        // Every bind gets the same LocalBinder, which holds this instance.
        return binder;
    }

    /**
     * Sets up the static database and preferences and the handler. openChat, both tasks and the
     * post helpers depend on these, so they need the service to have been created first.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        chatDatabase = new ChatDatabase(this);
        preferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        attachPreferences = getSharedPreferences("SavedCL", Context.MODE_PRIVATE);
        settingsPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        messageStore = MessageStore.getInstance();
        bubblesPending = true;
        // The no-argument Handler binds to the Looper of the thread running onCreate.
        mainHandler = new Handler();
    }

    /**
     * A new chat id gets a new bubble. For an existing bubble, a null messageList means no panel
     * has been inflated, so "attached" is forced to 2. Messages are reloaded only when the stored
     * title matches and a panel is attached. Then the bubble is selected.
     */
    public void openChat(String chatTitle) {
        currentChatId = chatDatabase.getIdByTitle(chatTitle);
        showBubble();
        final Bubble<String> bubble = bubbleManager.findBubbleByKey(String.valueOf(currentChatId));
        if (bubble == null) {
            bubbleManager.addBubble(String.valueOf(currentChatId), false, true);
        } else {
            if (messageList == null) {
                attachPreferences.edit().putInt("attached", 2).apply();
            }
            if (preferences.getString("title", "1.0").equals(chatTitle) &&
                    attachPreferences.getInt("attached", 2) == 1) {
                new ChatHeadService.LoadChatsTask().execute();
            }
            bubbleManager.selectBubble(String.valueOf(currentChatId));
        }
    }

    /**
     * Only delegates to postToMainThread. The runnable runs later on mainHandler's thread, not
     * inline.
     */
    public static void runOnMainThread(Runnable runnable) {
        postToMainThread(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Builds a chat's bubble icon. It uses the stored photo if there is one, otherwise the first
     * letter of the trimmed title on a colour chosen from the chat id. A red badge shows the
     * unread count when it is not zero, and the border colour and width come from settings.
     */
    public final Drawable buildBubbleDrawable(String chatId) {
        int color = ColorGenerator.DEFAULT.getColor(chatId);
        final BubbleDrawable bubbleDrawable = new BubbleDrawable();
        String chatTitle = chatDatabase.getTitle(Integer.valueOf(chatId));
        byte[] photo = null;
        TextSlice letterSlice = null;
        if (chatTitle != null) {
            try {
                photo = chatDatabase.getPhotoByTitle(chatTitle);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        if (chatTitle != null) {
            int unreadCountBubble = 0;
            try {
                unreadCountBubble = chatDatabase.getCountByTitle(chatTitle);
            } catch (Exception error) {
                error.printStackTrace();
            }
            if (photo != null) {
                bubbleDrawable.setContent(photo);
            } else {
                // A title shorter than two characters gets neither a photo nor a letter. A title
                // of " Al" passes the length check and, once trimmed, shows "A".
                if (chatTitle != null && chatTitle.length() >= 2) {
                    letterSlice = new TextSlice();
                    letterSlice.setText(chatTitle.trim().substring(0, 1));
                    letterSlice.setColor(color);
                    bubbleDrawable.setContent(letterSlice);
                }
            }
            if (unreadCountBubble != 0) {
                Badge badge = new BadgeDrawable();
                badge.setText(String.valueOf(unreadCountBubble));
                badge.setSize(135);
                badge.setColors(Color.WHITE, Color.RED);
                bubbleDrawable.setBadge(badge);
            }
            // The stored colour string goes through Color.parseColor. The defaults are white
            // ("#ffffff") and width 3.
            bubbleDrawable.setBorder(Color.parseColor(settingsPreferences.getString("colorType", "#ffffff")),
                    settingsPreferences.getInt("bubbles_width_border", 3));
        } else {
            if (photo == null) {
                // No title (the chat was deleted while its bubble shows): no letter.
                letterSlice = new TextSlice();
                letterSlice.setText("");
                letterSlice.setColor(color);
                bubbleDrawable.setContent(letterSlice);
            } else {
                bubbleDrawable.setContent(photo);
            }
            bubbleDrawable.setBorder(Color.parseColor(settingsPreferences.getString("colorType", "#ffffff")),
                    settingsPreferences.getInt("bubbles_width_border", 3));
        }
        return bubbleDrawable;
    }

    /**
     * Static helpers that take the service explicitly, so the inner classes can reach its members
     * through them.
     */
    public static Drawable getAvatarDrawable(ChatHeadService owner, String chatId) {
        return owner.buildBubbleDrawable(chatId);
    }

    public static MessageStore getMessageStore(ChatHeadService owner) {
        return owner.messageStore;
    }

    public static MessageStore setMessageStore(ChatHeadService owner, MessageStore messageStore) {
        owner.messageStore = messageStore;
        return messageStore;
    }

    public static Map<String, View> getViewCache(ChatHeadService owner) {
        return owner.viewCache;
    }

    /**
     * Only forwards to appendMessage on the given service.
     */
    public static void sendMessage(ChatHeadService owner, String message, String chatId) {
        owner.appendMessage(message, chatId);
    }

    @SuppressLint("SimpleDateFormat")
    public final void appendMessage(String message, String chatId) {
        contactName = chatDatabase.getTitle(Integer.valueOf(chatId));
        dateFormat = new SimpleDateFormat("dd MM yyyy, h:mm:ss a");
        dateFormat.setTimeZone(TimeZone.getDefault());
        lastTimestamp = dateFormat.format(new Date());
        // The direction is marked "out". The other three fields of the message are empty strings.
        lastMessage = new ChatMessage(contactName, message,
                lastTimestamp,
                ChatHeadService.chatDatabase.getIdByTitle(contactName),
                "", "out", "");
        chatDatabase.insertMessage(lastMessage);

        lastConversation = new Chat(chatDatabase.getIdByTitle(contactName),
                contactName, avatarBytes, unreadCount,
                lastTimestamp);
        chatDatabase.updateDate(lastConversation);
        chatAdapter.addMessage(lastMessage);
        messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    @SuppressLint("WrongConstant")
    public final void showForegroundNotice() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Tapping the notice opens MainActivity. FLAG_CANCEL_CURRENT cancels any earlier matching
        // PendingIntent before creating a new one.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "invisible_chat");
        mBuilder.setContentIntent(mainPendingIntent);
        mBuilder.setColor(Color.WHITE);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.invisiblechaticon);
        mBuilder.setContentTitle("You have new messages");
        mBuilder.setContentText("Read it Silently");
        // Uses id 111, which onBubbleRemoved cancels once the last bubble is gone.
        startForeground(111, mBuilder.build());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
