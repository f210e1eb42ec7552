/*
 * Shows one stored conversation, chosen by the "title" and "id" entries in the "Preferences"
 * shared preferences, as a RecyclerView fed from ChatDatabase. onCreate loads every message for
 * the title into allMessages and shows a tail window from loadOffset (normally the last 30
 * messages, more when there are more unread ones). A swipe runs LoadOlderMessagesTask to widen the
 * window by 30, and a local "Msg" broadcast runs LoadMessagesTask to reread the database. The send
 * button goes through MessageSender and then records the outgoing message. The options menu picks
 * or clears a background image, opens a grid of recent image files, or opens the audio screen. The
 * inner tasks and listeners each hold the activity and read or replace its shared fields
 * (allMessages, visibleMessages, loadOffset, messageAdapter, scrolledToBottom), and preference
 * flags record which screen is in front.
 */
package ita.hiddenchatforwhatsapp.chat.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import app.drawable.AvatarDrawableFactory;
import app.resources.ColorGenerator;
import app.chat.adapter.MessageListAdapter;
import emoji.InputHandler;
import app.model.ChatMessage;
import app.model.Chat;
import app.model.ConversationInfo;
import util.MessageSender;
import util.RecyclerTouchListener;
import util.MessageStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import picker.ImagePickerBuilder;
import app.storage.ChatDatabase;
import theme.ThemeColor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ita.hiddenchatforwhatsapp.chat.MyApplication;
import ita.hiddenchatforwhatsapp.chat.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * Activity for a single conversation; its inner classes reach its state through the activity
 * reference they are given or through the static accessors at the end.
 */
public class ChatDetail extends AppCompatActivity {


    /**
     * Full message list for the current title as read from the database; visibleMessages is built
     * from it.
     */
    public ArrayList<ChatMessage> allMessages;
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView messageList;
    /**
     * Messages handed to the adapter: either the same list as allMessages (30 or fewer) or a copy
     * of its tail starting at loadOffset.
     */
    public ArrayList<ChatMessage> visibleMessages;

    public NonScrollingLayoutManager layoutManager;
    public SharedPreferences preferences;
    public SharedPreferences permissionPreferences;
    /**
     * Set by MessageScrollListener on every scroll; LoadMessagesTask reads it to decide whether to
     * jump to the newest message after a reload.
     */
    public boolean scrolledToBottom;
    public BroadcastReceiver messageReceiver;
    /**
     * Unread count read from the database in onCreate; it sets how many messages the first window
     * shows and where the list first scrolls to, and it is copied into the Chat saved by
     * addOutgoingMessage.
     */
    public int unreadCount;

    public String receivedTitle, receivedIsGroup, receivedFormat, currentTime;
    public ChatMessage lastMessage;
    public MessageListAdapter messageAdapter;
    public MessageStore messageStore;
    public EmojiconEditText messageInput;
    public ImageView emojiButton;
    public Toolbar toolbar;
    public TextView titleView;                     /* toolbar title */
    public String chatTitle;
    /**
     * Passed as the photo when addOutgoingMessage builds the Chat used to update the
     * conversation's date.
     */
    public byte[] photoBytes;
    public Chat lastConversation;
    public InputHandler inputHandler;

    public ImageView backgroundImage;

    /**
     * Index in allMessages of the first shown message. With 100 messages and 5 unread it starts at
     * 70; with 40 unread it starts at 60. Each swipe lowers it by 30, down to 0.
     */
    public int loadOffset;
    /**
     * Set to true just before the app details settings screen is opened with request code 101.
     */
    public boolean returningFromSettings;

    /**
     * Uri of the last picked background image; its string form is also stored under "Background".
     */
    public Uri backgroundUri;

    /**
     * Single permission used for every check, rationale test and request in this activity.
     */
    public String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public ChatDatabase dbHelper;
    public SimpleDateFormat dateFormat;
    /**
     * Queries the MediaStore DATA column for the uri and returns the first row's value, or null
     * when the cursor has no row. The cursor is closed before returning, and onActivityResult
     * discards the result.
     */
    public String getPathFromUri(Uri contentUri) {
        String result;
        Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(columnIndex);
        } else {
            result = null;
        }
        cursor.close();
        return result;
    }

    /**
     * Requests read storage access with request code 1 and starts ImageGalleryTask in the same
     * call; the task lists image files in the background and opens the picker grid when it
     * finishes.
     */
    public final void showPhotoGallery() {
        ActivityCompat.requestPermissions(ChatDetail.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
        ImageGalleryTask task  = new ImageGalleryTask(ChatDetail.this);
        task.execute();
    }

    /**
     * Records a message the user has just sent. It timestamps it with day, month and year followed
     * by 12-hour time with seconds and an AM/PM marker, saves it to the database, moves the
     * conversation's date forward, and appends it to the adapter.
     */
    @SuppressLint("SimpleDateFormat")
    public final void addOutgoingMessage(String text){
        /*outgoing*/
        dateFormat = new SimpleDateFormat("dd MM yyyy, h:mm:ss a");
        // The device's default time zone makes the stored time match the clock the user sees.
        dateFormat.setTimeZone(TimeZone.getDefault());
        currentTime = dateFormat.format(new Date());

        // The chat id is looked up by title, and "out" in the sixth position marks the message as
        // outgoing, as the comment above notes.
        lastMessage = new ChatMessage(preferences.getString("title", ""),
                text,
                currentTime,
                dbHelper.getIdByTitle(preferences.getString("title", "")),"","out","");
        // The message is written to the database before it is shown, so a later LoadMessagesTask
        // reload, which reads only the database, still contains it.
        dbHelper.insertMessage(lastMessage);

        /* update Message (date) */
        lastConversation = new Chat(preferences.getInt("id", 0),
                preferences.getString("title",""),
                photoBytes,
                unreadCount,
                currentTime);
        // updateDate stores currentTime as the conversation's latest activity.
        dbHelper.updateDate(lastConversation);

        messageAdapter.addMessage(lastMessage);
        // Scrolls to the last item, which is the message just added.
        messageList.scrollToPosition(messageAdapter.getItemCount()-1);

    }
    /**
     * Asks for read access and opens a system picker for one or more images. The result returns to
     * onActivityResult with request code 1.
     */
    public final void pickBackgroundImage(){
        ActivityCompat.requestPermissions(ChatDetail.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
        Intent pickerIntent;
        // From KitKat on, ACTION_OPEN_DOCUMENT with the persistable-grant flag lets
        // onActivityResult keep read access to the uri, so onCreate can open it again on later
        // launches. Older versions fall back to ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            pickerIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else {
            pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        // Restricts the picker to content on the device.
        pickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        pickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pickerIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(pickerIntent, "Select Picture"), 1);
    }

    /**
     * Handles two request codes: 1 applies and stores a picked background only when the result is
     * RESULT_OK, and 101 rechecks the storage permission on return from settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        if (resultCode == RESULT_OK) {
            // Request code 1 comes from pickBackgroundImage.
            if(requestCode == 1){
                try {

                    //Get Uri image
                    backgroundUri = intent.getData() != null ? intent.getData() : intent.getClipData().getItemAt(0).getUri();
                    //noinspection WrongConstant
                    getBaseContext().getContentResolver().takePersistableUriPermission(backgroundUri, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getPathFromUri(backgroundUri);
                    try{
                        //Get Bitmap
                        InputStream stream = getContentResolver().openInputStream(backgroundUri);
                        // The whole image is decoded at full size, then stretched to a fixed
                        // 480x800 without filtering and without keeping the aspect ratio. A
                        // 1080x1920 photo, for example, becomes 480x800.
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        stream.close();

                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 480, 800, false);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), scaled);
                        rootView.setBackground(drawable);
                    }catch(OutOfMemoryError e){
                        e.printStackTrace();
                    }
                    // Stores the uri and clears DefaultColor; onCreate applies a stored image only
                    // while DefaultColor is false. An exception earlier in this block skips both
                    // writes.
                    preferences.edit().putString("Background", backgroundUri.toString()).apply();
                    preferences.edit().putBoolean("DefaultColor",false).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Code 101 comes from the app settings screen opened by the permission dialogs, which
        // returns no result, so it is checked whatever the result code.
        if (requestCode == 101) {
            // Returning from settings with the permission now granted continues straight to the
            // photo grid.
            if (ContextCompat.checkSelfPermission(ChatDetail.this, storagePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                showPhotoGallery();

            }
        }
    }
    /* handle back click */
    @Override
    public void onBackPressed() {

        // Resets the conversation's unread count to 0. A failure is only printed, so the flag
        // write and finish below still run.
        try {
            dbHelper.updateCount(preferences.getInt("id",0), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        // "setCount" becomes true whenever this screen is left by back, by the toolbar or through
        // onUserLeaveHint; onCreate sets it back to false.
        preferences.edit().putBoolean("setCount",true).apply();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Sets up the screen in order: preferences and flags, views and listeners, title and
        // avatar, stored background, then the message window with its receiver.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_detail_layout);

        // The banner helper is given the fb_banner view before any other setup.
        MyApplication.showFacebookBanner(ChatDetail.this,findViewById(R.id.fb_banner));
        dbHelper = new ChatDatabase(this);

        // "permissionStatus" records whether storage access has been asked for before;
        // "Preferences" holds the selected chat, the background choice and the screen flags.
        permissionPreferences = getSharedPreferences("permissionStatus",MODE_PRIVATE);
        preferences = getSharedPreferences("Preferences",MODE_PRIVATE);
        preferences.edit().putBoolean("setCount",false).apply();
        // detail_chat_container set to true is what lets MessageReceiver reload messages; the
        // flags for the other screens are cleared.
        preferences.edit().putBoolean("detail_chat_container",true).apply();
        preferences.edit().putBoolean("main_chat_container",false).apply();
        preferences.edit().putBoolean("audio_activity",false).apply();
        // VersionId is written here and read a few lines below. Because apply updates the
        // in-memory values at once, the toolbar branch runs.
        preferences.edit().putString("VersionId","1.2").apply();

        messageList = findViewById(R.id.recyclerView);
        messageInput = findViewById(R.id.et_message);

        emojiButton = findViewById(R.id.emoji_btn);
        rootView = findViewById(R.id.root_view2222);
        ImageView sendButton = findViewById(R.id.btn_send);
        allMessages = new ArrayList<>();

        messageReceiver = new MessageReceiver(ChatDetail.this);
        messageStore = MessageStore.getInstance();

        if(preferences.getString("VersionId","").equals("1.2")){
            toolbar = findViewById(R.id.toolbar_chats);
        }
        // Making the toolbar the action bar is what shows the options menu; tapping the toolbar
        // behaves like back.
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(new BackClickListener(ChatDetail.this));

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        // Each swipe gesture loads up to 30 older messages.
        swipeRefresh.setOnRefreshListener(new RefreshListener(ChatDetail.this));

        titleView = findViewById(R.id.action_bar_title_1);
        chatTitle  = preferences.getString("title","");
        try{
            // When this lookup fails, unreadCount keeps its default of 0, which later means
            // "scroll to the last message".
            unreadCount = dbHelper.getCountByTitle(chatTitle);

        }catch (Exception e){
            e.printStackTrace();
        }
        // The title view keeps its layout text when no title is stored.
        if(!chatTitle.equals("")) {
            titleView.setText(chatTitle);
        }

        // Uses the stored contact photo for the chat id when there is one; otherwise it draws an
        // avatar from the title's first character, coloured by ColorGenerator for that character.
        if(dbHelper.getPhoto(preferences.getInt("id",0))!=null){
            ((ImageView) findViewById(R.id.conversation_contact_photo)).setImageBitmap(dbHelper.getPhoto(preferences.getInt("id",0)));
        }else {
            ImageView contactImage = findViewById(R.id.conversation_contact_photo);
            ColorGenerator generator = ColorGenerator.DEFAULT;
            String name = chatTitle.substring(0,1);
            int color = generator.getColor(name);
            contactImage.setImageDrawable(AvatarDrawableFactory.builder().build(name, color));
        }

        try {
            // This early load is replaced by the windowed list built further down.
            visibleMessages = dbHelper.getMessagesByTitle(preferences.getString("title",""));
        }catch (Exception e){
            e.printStackTrace();
        }

        // The default background colour is used when no background has been stored.
        if(preferences.getString("Background","null").equals("null")){
            rootView.setBackgroundColor(Color.parseColor("#96BFD2"));
        }else{
            // A stored image is applied only while DefaultColor is false. When it is true, as
            // after action_clear, nothing is set here and the layout's own background stays.
            if(!preferences.getBoolean("DefaultColor", true)){
                Uri background = Uri.parse(preferences.getString("Background","null"));
                Resources resources = getResources();
                Bitmap bitmap = null;

                try {
                    // inSampleSize 2 halves each dimension while decoding (a 2000x3000 image
                    // decodes as 1000x1500); inJustDecodeBounds ends up false so pixels are
                    // decoded; a 16 KB buffer is used as temporary decode storage.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inSampleSize = 2;
                    options.inJustDecodeBounds = false;
                    options.inTempStorage = new byte[16 * 1024];
                    // Only a uri with an authority is opened; any other leaves bitmap null, so the
                    // background is not changed.
                    if(background.getAuthority()!=null){
                        InputStream inputStream = null;
                        try {
                            // Retakes the persisted read grant before opening. Any failure is
                            // printed and leaves bitmap null.
                            getContentResolver().takePersistableUriPermission(background, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            inputStream = getContentResolver().openInputStream(background);
                            bitmap  = BitmapFactory.decodeStream(inputStream, null, options);
                        } catch (OutOfMemoryError  outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if(bitmap !=null) {
                        // Uses the same fixed 480x800 scale as onActivityResult, so a stored image
                        // looks the same after a restart.
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 480, 800, false);
                        BitmapDrawable drawable = new BitmapDrawable(resources, scaled);
                        rootView.setBackground(drawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // InputHandler is bound to the root view, input field and emoji button, and init must
        // follow construction.
        inputHandler = new InputHandler(getApplication(),rootView,messageInput,emojiButton);
        inputHandler.init();

        backgroundImage = findViewById(R.id.iv_image);

        // This same layout manager is what MessageScrollListener reads positions from.
        layoutManager = new NonScrollingLayoutManager(ChatDetail.this);
        messageList.setLayoutManager(layoutManager);
        messageList.setHasFixedSize(true);
        try {
            allMessages = dbHelper.getMessagesByTitle(preferences.getString("title","1.0"));
            // More than 30 messages: the window holds the unread messages when there are over 30
            // of them, otherwise the last 30. With 100 messages and 5 unread the offset is 70, 30
            // items are shown, and the list scrolls to 30 - 5 = 25, the first unread one.
            if (allMessages.size() > 30) {
                if(unreadCount>30){
                    loadOffset = allMessages.size() - unreadCount;
                } else{
                    loadOffset = allMessages.size() - 30;
                }

                // A copy of the tail, so later changes to visibleMessages do not go through to
                // allMessages.
                visibleMessages = new ArrayList<>(allMessages.subList(loadOffset, allMessages.size()));
                messageAdapter = new MessageListAdapter(ChatDetail.this, visibleMessages, chatTitle);
                messageList.setAdapter(messageAdapter);
                messageList.addOnItemTouchListener(new RecyclerTouchListener(ChatDetail.this, messageList, new MessageActionListener(ChatDetail.this)));
                // With no unread messages it jumps to the newest; otherwise it jumps to the first
                // unread item.
                if(unreadCount==0){
                    messageList.scrollToPosition(messageAdapter.getItemCount()-1);
                }else{
                    messageList.scrollToPosition(messageAdapter.getItemCount() - unreadCount);
                }


                // The send button, scroll listener and "Msg" receiver are registered only after
                // the adapter is in place; an exception while loading skips all three.
                sendButton.setOnClickListener(new SendClickListener(ChatDetail.this));
                messageList.addOnScrollListener(new MessageScrollListener(ChatDetail.this));
                // Listens for local broadcasts with action "Msg"; onDestroy unregisters this
                // receiver.
                LocalBroadcastManager.getInstance(ChatDetail.this).registerReceiver(messageReceiver, new IntentFilter("Msg"));

            } else {
                // With 30 or fewer messages the whole list is shown, visibleMessages is the same
                // object as allMessages, and loadOffset stays 0. With 12 messages and 3 unread,
                // the list scrolls to 9.
                visibleMessages = allMessages;
                messageAdapter = new MessageListAdapter(ChatDetail.this, visibleMessages,chatTitle);
                messageList.setAdapter(messageAdapter);
                messageList.addOnItemTouchListener(new RecyclerTouchListener(ChatDetail.this, messageList, new MessageActionListener(ChatDetail.this)));
                if(unreadCount!=0){
                    messageList.scrollToPosition(messageAdapter.getItemCount()-unreadCount);
                }else{
                    messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
                }


                sendButton.setOnClickListener(new SendClickListener(ChatDetail.this));
                messageList.addOnScrollListener(new MessageScrollListener(ChatDetail.this));
                LocalBroadcastManager.getInstance(ChatDetail.this).registerReceiver(messageReceiver, new IntentFilter("Msg"));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_chat_detail, which holds the four actions handled in
        // onOptionsItemSelected.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_chat_detail,menu);
        return super.onCreateOptionsMenu(menu);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.action_change:
                // Without permission there are three cases. When a rationale should be shown, a
                // dialog explains and then requests. When access was asked before and no rationale
                // is due, a dialog offers the settings screen. On a first attempt the permission
                // is requested directly with code 100.
                if (ContextCompat.checkSelfPermission(ChatDetail.this, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    if ( ActivityCompat.shouldShowRequestPermissionRationale(ChatDetail.this, storagePermissions[0])) {

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs Storage permission.");
                        builder.setPositiveButton("Grant", new GrantPermissionListener(ChatDetail.this));
                        builder.setNegativeButton("Cancel", new CancelDialogListener(ChatDetail.this));
                        builder.show();

                    } else if (permissionPreferences.getBoolean(storagePermissions[0], false)) {

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs Storage permissions.");
                        builder.setPositiveButton("Grant", new OpenSettingsListener(ChatDetail.this));
                        builder.setNegativeButton("Cancel", new DismissDialogListener(ChatDetail.this));
                        builder.show();

                    } else {
                        ActivityCompat.requestPermissions(ChatDetail.this, storagePermissions, 100);
                    }
                    // The asked-before flag is written after any of the three branches, so a later
                    // denied attempt without a rationale leads to the settings dialog.
                    SharedPreferences.Editor editor = permissionPreferences.edit();
                    editor.putBoolean(storagePermissions[0],true);
                    editor.apply();
                } else {
                    //You already have the permission, just go ahead.
                    pickBackgroundImage();
                }
                return true;
            case R.id.action_clear:
                // Restores the fixed default colour and sets DefaultColor so that onCreate skips
                // the stored image; the stored uri itself stays in place.
                rootView.setBackgroundColor(Color.parseColor("#96BFD2"));
                preferences.edit().putBoolean("DefaultColor",true).apply();

                return true;

            case R.id.action_gallery:
                // Same permission flow as action_change, with inline listeners; once access is
                // held it goes to showPhotoGallery.
                if (ContextCompat.checkSelfPermission(ChatDetail.this, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    if ( ActivityCompat.shouldShowRequestPermissionRationale(ChatDetail.this, storagePermissions[0])) {

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs Storage permission.");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(ChatDetail.this, storagePermissions, 100);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();

                    } else if (permissionPreferences.getBoolean(storagePermissions[0], false)) {

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs Storage permissions.");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Inline equivalent of OpenSettingsListener; onActivityResult
                                // picks up code 101 when the user comes back.
                                returningFromSettings = true;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 101);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();

                    } else {
                        ActivityCompat.requestPermissions(ChatDetail.this, storagePermissions, 100);
                    }

                    // As above, this marks the permission as asked before whichever branch ran.
                    SharedPreferences.Editor editor = permissionPreferences.edit();
                    editor.putBoolean(storagePermissions[0],true);
                    editor.apply();
                } else {
                    //You already have the permission, just go ahead.
                    showPhotoGallery();
                }
                return true;
            case R.id.action_audio:
                // Opens AudioActivity with FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(ChatDetail.this, AudioActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // "setVisible" is true only between onResume and onPause.
        preferences.edit().putBoolean("setVisible", false).apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        preferences.edit().putBoolean("setVisible", true).apply();
        // Restores the flag that onUserLeaveHint clears, so broadcasts reload messages again once
        // the screen is back in front.
        preferences.edit().putBoolean("detail_chat_container",true).apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the "Msg" receiver registered at the end of onCreate's loading step.
        LocalBroadcastManager.getInstance(ChatDetail.this).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onUserLeaveHint() {
        // Runs when the user leaves by their own action, such as going home. It resets the unread
        // count, sets "setCount" and clears all three screen flags, so MessageReceiver stops
        // reloading until onResume.
        super.onUserLeaveHint();
        try {
            dbHelper.updateCount(preferences.getInt("id",0), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        preferences.edit().putBoolean("setCount",true).apply();
        preferences.edit().putBoolean("main_chat_container",false).apply();
        preferences.edit().putBoolean("detail_chat_container",false).apply();
        preferences.edit().putBoolean("audio_activity",false).apply();
    }

    /**
     * Widens the visible window by up to 30 older messages when the user swipes. doInBackground
     * only posts ReloadMessagesRunnable to the main thread, so the list and adapter changes happen
     * on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadOlderMessagesTask extends AsyncTask<Void, Void, Void> {

        public final ChatDetail activity;
        /**
         * Window start before this step, which onPostExecute uses to keep the reader near the
         * messages they were looking at.
         */
        public int previousOffset;

        public LoadOlderMessagesTask(ChatDetail activity) {
            this.activity = activity;
        }

        @Override
        public void onPreExecute() {}

        @Override
        public Void doInBackground(Void... params) {
            // All the work is handed to the UI thread because it replaces the RecyclerView's
            // adapter.
            activity.runOnUiThread(new ReloadMessagesRunnable(LoadOlderMessagesTask.this));
            return null;
        }
        public class ReloadMessagesRunnable implements  Runnable{

            public final LoadOlderMessagesTask task;
            public ReloadMessagesRunnable(LoadOlderMessagesTask task){
                this.task = task;
            }
            @Override
            public void run() {
                // Moves the window start back by 30 and clamps it at 0. An offset of 70 becomes 40
                // (60 items shown), and an offset of 10 becomes 0.
                previousOffset = activity.loadOffset;
                activity.loadOffset = activity.loadOffset - 30;
                if(activity.loadOffset<0) {
                    activity.loadOffset = 0;
                }
                activity.visibleMessages = new ArrayList<>(activity.allMessages.subList(activity.loadOffset, activity.allMessages.size()));
                // A new adapter is built and installed, and the field is replaced so
                // getMessageAdapter returns the new one.
                activity.messageAdapter = new MessageListAdapter(activity, activity.visibleMessages,activity.chatTitle);
                getMessageList(activity).setAdapter(getMessageAdapter(activity));
            }
        }
        @Override
        public void onPostExecute(Void result) {
            try {
                // Worked example: with 100 messages, previousOffset 70 and a new offset of 40,
                // there are 60 items, so it scrolls to 60 - (100 - 70 + 1) = 29. That is
                // allMessages index 69, just above the message that was previously at the top.
                getMessageList(activity).scrollToPosition(activity.visibleMessages.size() - (activity.allMessages.size() - previousOffset + 1));
                // The refresh spinner is stopped only when the scroll call does not throw.
                activity.swipeRefresh.setRefreshing(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Rereads the whole conversation after a "Msg" broadcast. doInBackground replaces allMessages
     * and visibleMessages on the worker thread, and onPostExecute hands the new list to the
     * existing adapter.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadMessagesTask extends AsyncTask<String, Void, ChatMessage> {

        public final ChatDetail activity;

        public LoadMessagesTask(ChatDetail activity) {
            this.activity = activity;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public ChatMessage doInBackground(String... strings) {

            try {
                // The first assignment is overwritten at once by the database result.
                activity.allMessages = new ArrayList<>();
                activity.allMessages = activity.dbHelper.getMessagesByTitle(activity.preferences.getString("title", ""));
                if (activity.allMessages.size() > 30) {
                    // A nonzero offset is kept, so older pages already loaded stay shown and new
                    // messages add to the end. An offset of 0, whether from the start or reached
                    // by paging back, becomes the last 30: 35 messages give an offset of 5.
                    if (activity.loadOffset == 0) {
                        activity.loadOffset = activity.allMessages.size() - 30;
                    }
                    activity.visibleMessages = new ArrayList<>(activity.allMessages.subList(activity.loadOffset, activity.allMessages.size()));
                }else {
                    // With 30 or fewer messages the full list is shown as the same object.
                    activity.visibleMessages = activity.allMessages;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(ChatMessage chatMessage) {
            super.onPostExecute(chatMessage);
            // Discards cached item views before the new list is applied.
            getMessageList(activity).getRecycledViewPool().clear();
            // Jumps to the newest message only when the user was already at the bottom, so reading
            // older messages is not interrupted.
            if (activity.scrolledToBottom) {
                getMessageAdapter(activity).setMessages(activity.visibleMessages);
                getMessageList(activity).scrollToPosition(getMessageAdapter(activity).getItemCount() - 1);

            } else {
                getMessageAdapter(activity).setMessages(activity.visibleMessages);
            }


        }
    }

    /**
     * Lists files in a fixed folder under external storage on a worker thread, newest first, and
     * opens ImagePickerBuilder with the first 20 paths.
     */
    @SuppressLint("StaticFieldLeak")
    public class ImageGalleryTask extends AsyncTask<Void, Void, Void> {
        public ArrayList<String> imagePaths;
        public final ChatDetail activity;

        public ImageGalleryTask(ChatDetail activity) {
            this.activity = activity;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {
            imagePaths = new ArrayList<>();
            // listFiles returns null when the folder is missing or cannot be read; the list then
            // stays empty.
            File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/");
            File[] files = folder.listFiles();

            if (files != null) {

                // oldest first; the list is reversed afterwards
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File object1, File object2) {
                        // Long.compare orders by modification time without the overflow that
                        // subtracting two long timestamps could cause.
                        return Long.compare(object1.lastModified(), object2.lastModified());
                    }

                });
                for (File inFile : files) {
                    // Subfolders are skipped; only plain files go into the list.
                    if (!inFile.isDirectory()) {
                        imagePaths.add(inFile.getAbsolutePath());
                    }
                }
            }

            // Reversing the oldest-first order puts the newest file first.
            Collections.reverse(imagePaths);
            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {

            try {
                ArrayList<String> temp = new ArrayList<>();
                // Caps the grid at 20 paths; 50 files give the 20 newest.
                if (imagePaths.size() <= 20) {
                    temp.addAll(imagePaths);
                } else {
                    for (int index = 0; index < 20; index++) {
                        temp.add(imagePaths.get(index));
                    }
                }

                // Builds the picker with a 3-column grid and the primary colour for the toolbar
                // and for selections.
                final ImagePickerBuilder builder = ImagePickerBuilder.create(ChatDetail.this, temp);
                builder.setToolbarColor(R.color.colorPrimary);
                builder.setTitle("Photo Gallery");
                builder.setTitleColor(ThemeColor.WHITE);
                builder.setSpanCount(3);
                builder.setSelectedColor(R.color.colorPrimary);
                builder.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A LinearLayoutManager whose supportsPredictiveItemAnimations override always returns false.
     */
    public static class NonScrollingLayoutManager extends LinearLayoutManager {
        public NonScrollingLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }
    /**
     * Negative button of the settings dialog; it only closes the dialog.
     */
    public class DismissDialogListener implements DialogInterface.OnClickListener {
        public final ChatDetail activity;

        public DismissDialogListener(ChatDetail activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Positive button of the settings dialog. It opens this app's details page in system settings
     * with request code 101, which onActivityResult checks on return.
     */
    public class OpenSettingsListener implements DialogInterface.OnClickListener {
        public final ChatDetail activity;

        public OpenSettingsListener(ChatDetail activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            activity.returningFromSettings = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, 101);
        }
    }

    /**
     * Negative button of the rationale dialog; it only closes the dialog.
     */
    public class CancelDialogListener implements DialogInterface.OnClickListener {
        public final ChatDetail activity;

        public CancelDialogListener(ChatDetail activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Positive button of the rationale dialog; it closes the dialog and requests the storage
     * permission with code 100.
     */
    public class GrantPermissionListener implements DialogInterface.OnClickListener {
        public final ChatDetail activity;

        public GrantPermissionListener(ChatDetail activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            ActivityCompat.requestPermissions(activity, activity.storagePermissions, 100);
        }
    }

    /**
     * Keeps activity.scrolledToBottom up to date as the list moves.
     */
    public class MessageScrollListener extends RecyclerView.OnScrollListener {
        public final ChatDetail activity;

        public MessageScrollListener(ChatDetail activity) {
            this.activity = activity;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = activity.layoutManager.getChildCount();
            int firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
            int totalItemCount = activity.layoutManager.getItemCount();

            // Child count includes partly visible rows. With 30 items, the first visible at 22 and
            // 8 children, 22 + 8 >= 30 marks the list as at the bottom.
            if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                //Handle ListView touched the end
                activity.scrolledToBottom = true;
            } else {
                activity.scrolledToBottom = false;
            }
        }
    }

    /**
     * Long-pressing a message offers Delete or Copy; a plain tap does nothing.
     */
    public class MessageActionListener implements MessageListAdapter.ItemClickListener {
        public final ChatDetail activity;

        public MessageActionListener(ChatDetail activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View v, int position) {

        }

        @Override
        public void onItemLongClick(View view, final int position) {

            // Takes the text after the first ": " starting at the space, so "Me: hi" gives " hi".
            // Without ": ", indexOf returns -1 and the whole text is kept.
            final String text = getMessageAdapter(activity).getMessageText(position).substring(getMessageAdapter(activity).getMessageText(position).indexOf(": ")+1, getMessageAdapter(activity).getMessageText(position).length());
            final CharSequence options[] = new CharSequence[]{"Delete", "Copy"};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (options[which].equals("Delete")) {
                        try {
                            int messageId = getMessageAdapter(activity).getMessageId(position);
                            // An id of -1 means the message has no database row, so nothing is
                            // deleted and the list is unchanged.
                            if (messageId != -1) {
                                // The row is deleted before the adapter item, and the adapter item
                                // is removed by its position.
                                activity.dbHelper.deleteMessage(messageId);
                                getMessageAdapter(activity).removeMessage(position);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", text);
                        // The text is copied only when the clipboard service is available.
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                    }
                }
            });
            AlertDialog dialog = builder.create();
            // Tapping outside closes the dialog without any action.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        }
    }

    /**
     * Receives the "Msg" local broadcast, keeps its title, isgroup and format extras on the
     * activity, and may start a reload.
     */
    public class MessageReceiver extends BroadcastReceiver {

        public final ChatDetail activity;

        public MessageReceiver(ChatDetail activity) {
            this.activity = activity;

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra("package");
            activity.receivedTitle = intent.getStringExtra("title");
            activity.receivedIsGroup = intent.getStringExtra("isgroup");
            activity.receivedFormat = intent.getStringExtra("format");

            // Reloads happen only while this screen holds the "detail_chat_container" flag.
            // onCreate and onResume set it and onUserLeaveHint clears it.
            if(activity.preferences.getBoolean("detail_chat_container",false)){
                // Only a fixed package value triggers a reload. The reload is for the title stored
                // in preferences, whichever title the broadcast carried.
                if (packageName.equals("com.whatsapp")) {
                    new LoadMessagesTask(activity).execute();
                }
            }
        }
    }


    /**
     * Toolbar tap: same steps as onBackPressed, resetting the unread count, setting "setCount" and
     * finishing.
     */
    public class BackClickListener implements View.OnClickListener {
        public final ChatDetail activity;

        public BackClickListener(ChatDetail activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                activity.dbHelper.updateCount(activity.preferences.getInt("id",0), 0);
            }catch (Exception e){
                e.printStackTrace();
            }
            activity.preferences.edit().putBoolean("setCount",true).apply();
            activity.finish();
        }
    }

    /**
     * Connects the swipe gesture to LoadOlderMessagesTask; the task turns the spinner off when it
     * finishes.
     */
    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        public final ChatDetail activity;

        public RefreshListener(ChatDetail activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            new LoadOlderMessagesTask(activity).execute();
        }
    }

    /**
     * Sends the typed text. An empty field does nothing and is not cleared.
     */
    public class SendClickListener implements View.OnClickListener {
        public final ChatDetail activity;

        public SendClickListener(ChatDetail activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String messageText =  getMessageInput(activity).getText().toString();
            if (!TextUtils.isEmpty(messageText)) {
                // Sending needs a conversation for the title in MessageStore and a true result
                // from MessageSender.send; otherwise a toast reports the failure.
                ConversationInfo conversation = getMessageStore(activity).getConversation(activity.preferences.getString("title", ""));
                MessageSender messageSender = new MessageSender(activity);
                if(null != conversation && messageSender.send(activity.preferences.getString("title", ""), messageText) ){
                    // After a successful send the unread count is reset and the message is
                    // recorded and shown through addOutgoingMessage.
                    activity.dbHelper.updateCount(activity.preferences.getInt("id", 0), 0);
                    appendMessage(activity, messageText);
                }
                else {
                    Toast.makeText(activity, "Unable To Send, Try Again Later", Toast.LENGTH_SHORT).show();
                }
                // The field is cleared whether or not sending succeeded.
                getMessageInput(activity).setText("");
            }
        }
    }

    /*Access */
    public static MessageListAdapter getMessageAdapter(ChatDetail instance){
        return instance.messageAdapter;
    }
    /**
     * Replaces the activity's adapter field and returns the adapter just set.
     */
    public static MessageListAdapter setMessageAdapter(ChatDetail instance, MessageListAdapter messageListAdapter){
        instance.messageAdapter = messageListAdapter;
        return instance.messageAdapter;
    }
    public static RecyclerView getMessageList(ChatDetail instance){
        return instance.messageList;

    }
    public static MessageStore getMessageStore(ChatDetail instance){
        return instance.messageStore;
    }

    public static EmojiconEditText getMessageInput(ChatDetail instance){
        return instance.messageInput;
    }

    /**
     * Lets inner classes record an outgoing message through addOutgoingMessage.
     */
    public static void appendMessage(ChatDetail instance, String text){
        instance.addOutgoingMessage(text);
    }
}
