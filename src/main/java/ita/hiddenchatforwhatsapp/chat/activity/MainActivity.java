/*
 * Shows the list of stored chats, newest first, and keeps it in step with the chat database.
 * onCreate starts NotifyListener, sets up ads, opens ChatDatabase and publishes the list view,
 * adapter, context and preferences through static fields that the nested listeners and tasks
 * share. onResume reloads, sorts and binds the list and restores the scroll place that onPause
 * saved. Local "Msg" broadcasts reload the list in the background only while the
 * "main_chat_container" flag is true, which is set on create and resume and cleared on pause and
 * destroy. Long-press selection deletes chats, and the menu opens settings, about or the store
 * page, or resets the database counts.
 */
package ita.hiddenchatforwhatsapp.chat.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.chat.adapter.ChatListAdapter;
import app.storage.ChatDatabase;
import cn.pedant.SweetAlert.SweetAlertDialog;
import app.model.Chat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.MenuItemCompat;
import ita.hiddenchatforwhatsapp.chat.MyApplication;
import ita.hiddenchatforwhatsapp.chat.R;
import ita.hiddenchatforwhatsapp.chat.activities.LauncherActivity;
import ita.hiddenchatforwhatsapp.chat.prefactivity.About;
import ita.hiddenchatforwhatsapp.chat.service.NotifyListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

	/**
	 * Index of the first visible row and its pixel offset below the list's top padding, captured
	 * in onPause and passed to setSelectionFromTop in onResume so that rebinding the adapter keeps
	 * the scroll place.
	 */
	public int listPosition = 0, listOffset = 0;

	/**
	 * Static so the static LoadChatsTask and the inner listeners reach the same views, list,
	 * adapter and database; they read these without null checks, so they rely on onCreate having
	 * assigned them.
	 */
	public static ListView chatListView;
	public static ArrayList <Chat> chatList;
	public static Context context;
	public SearchView searchView;
	public InterstitialAd interstitialAd;
	public static ChatListAdapter chatAdapter;
	public static ChatDatabase chatDatabase;
	public static TextView emptyView;
	public static SharedPreferences preferences;
	/**
	 * Status bar color saved when the selection action mode opens and put back when it closes.
	 */
	public int statusBarColor;
	public BroadcastReceiver broadcastReceiver;

	/**
	 * The ad unit id comes from LauncherActivity.adConfig, which must already hold a config when
	 * this runs. Closing an ad requests the next one at once, so a later showInterstitialAd has
	 * one ready.
	 */
	public final void initInterstitialAd(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}
		});
	}

	/**
	 * Requests an ad only when none is loaded, so the calls from onCreate and onAdClosed never
	 * replace an ad that is ready.
	 */
	public final void loadInterstitialAd() {
		if (interstitialAd != null && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Does nothing if no ad has finished loading; callers carry on with their navigation either
	 * way.
	 */
	public final void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		startService(new Intent(this, NotifyListener.class));

		initInterstitialAd(this);
		loadInterstitialAd();
		MyApplication.showAdMobBanner(this, findViewById(R.id.adMobView));

		context = this;
		chatDatabase = new ChatDatabase(context);
		// Same "Preferences" file that Settings uses. main_chat_container gates
		// ChatRefreshReceiver; detail_chat_container and audio_activity are cleared in the
		// lifecycle callbacks here.
		preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("main_chat_container", true).apply();
		preferences.edit().putBoolean("detail_chat_container", false).apply();
		preferences.edit().putBoolean("audio_activity", false).apply();
		preferences.edit().putBoolean("setCount", true).apply();

		broadcastReceiver = new ChatRefreshReceiver();

		Toolbar toolbar = findViewById(R.id.MainChatToolbar);
		setSupportActionBar(toolbar);

		emptyView = findViewById(R.id.empty_list);
		chatListView = findViewById(R.id.main_chat_list);
		chatListView.setOnItemClickListener(new ChatItemClickListener());
		chatListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		chatListView.setMultiChoiceModeListener(new ChatActionModeListener());
		chatListView.setTextFilterEnabled(true);

		// Only visibility is settled here; onResume, which follows onCreate, loads the list again
		// and builds the adapter.
		chatList = chatDatabase.getAllTitles();
		if (chatList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			chatListView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			chatListView.setVisibility(View.VISIBLE);
		}

		// Setup chat refresh receiver
		LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("Msg"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.action_search);
		// The search action view drives filtering through ChatSearchListener; the focus and expand
		// listeners only accept their events.
		searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
		searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener());
		searchView.setOnQueryTextListener(new ChatSearchListener());
		MenuItemCompat.setOnActionExpandListener(menuItem, new SearchCollapseListener());
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate and clears the screen flags, so no later
		// broadcast starts LoadChatsTask for this screen.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		preferences.edit().putBoolean("main_chat_container", false).apply();
		preferences.edit().putBoolean("detail_chat_container", false).apply();
		preferences.edit().putBoolean("audio_activity", false).apply();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.Settings:
				startActivity(new Intent(context, Settings.class));
				showInterstitialAd();
				return true;
			case R.id.Rate:
				// Tries the store app's market scheme first; if no app handles it,
				// ActivityNotFoundException falls back to the store's web page.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
				try {
					startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
					return true;
				}
				return true;
			case R.id.About:
				startActivity(new Intent(context, About.class));
				return true;
			case R.id.action_read:
				try {
					// ReadChatsTask resets the database counts off the main thread and then
					// rebuilds the list; a failure to start it is only logged.
					new ReadChatsTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The offset is the first child's top minus the list padding, so a row partly scrolled off
		// gives a negative number; with no children it falls back to 0.
		listPosition = chatListView.getFirstVisiblePosition();
		View v = chatListView.getChildAt(0);
		listOffset = (v == null) ? 0 : v.getTop() - chatListView.getPaddingTop();
		preferences.edit().putBoolean("main_chat_container", false).apply();
		preferences.edit().putBoolean("detail_chat_container", false).apply();
		preferences.edit().putBoolean("audio_activity", false).apply();
		// setVisible is true only between onResume and onPause.
		preferences.edit().putBoolean("setVisible", false).apply();
	}

	@Override
	public void onResume() {
		super.onResume();
		preferences.edit().putBoolean("setVisible", true).apply();
		preferences.edit().putBoolean("main_chat_container", true).apply();
		preferences.edit().putBoolean("detail_chat_container", false).apply();
		preferences.edit().putBoolean("setCount", true).apply();
		// Counts "sets" down by one per resume and wraps from 0 back to 7: unset it reads 7 and
		// stores 6, then 5 and so on, and the resume that finds 0 stores 7, a cycle of eight
		// resumes.
		if (preferences.getInt("sets", 7) == 0) {
			preferences.edit().putInt("sets", 7).apply();
		} else
			preferences.edit().putInt("sets", preferences.getInt("sets", 7) - 1).apply();
		chatList = chatDatabase.getAllTitles();
		if (chatList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			chatListView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			chatListView.setVisibility(View.VISIBLE);
		}
		// The adapter is only created when there is at least one chat, so chatAdapter can stay
		// null after an empty first load; ChatSearchListener checks for that.
		if (chatList.size() > 0) {
			SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy, h:mm:ss a");
			// Sorting ascending by parsed date and then reversing puts the most recent chat at
			// position 0.
			Collections.sort(chatList, new DateSortComparator(format));
			Collections.reverse(chatList);
			chatAdapter = new ChatListAdapter(context, R.layout.main_chat_adaptor, chatList);
			chatListView.setAdapter(chatAdapter);
			chatListView.setVisibility(View.VISIBLE);
		}
		// Restores the place saved in onPause; both values are 0 on the first resume.
		chatListView.setSelectionFromTop(listPosition, listOffset);
		// From API level M, drawing over other apps needs a runtime grant; while it is missing,
		// this non-cancelable dialog appears on every resume.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!android.provider.Settings.canDrawOverlays(this)) {
				DialogInterface.OnClickListener onClickListener = new OverlayPermissionListener();
				new AlertDialog.Builder(this).setMessage(getString(R.string.alert_text)).setCancelable(false)
						.setPositiveButton("Yes", onClickListener)
						.setNegativeButton("No", onClickListener)
						.show();
			}
		}
	}

	// Orders chats by their stored date text
	public class DateSortComparator implements Comparator<Chat> {
		public final SimpleDateFormat dateFormat;

		public DateSortComparator(SimpleDateFormat dateFormat) {
			this.dateFormat = dateFormat;
		}

		@Override
		public int compare(Chat chat1, Chat chat2) {
			int result = 0;
			try {
				Date date1 = dateFormat.parse(chat1.date);
				Date date2 = dateFormat.parse(chat2.date);
				result = date1.compareTo(date2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	public class ChatSearchListener implements SearchView.OnQueryTextListener {
		@Override
		public boolean onQueryTextChange(String newText) {
			// chatAdapter is null until a non-empty list has been bound, so typing before then
			// does nothing; the text is trimmed, so leading or trailing spaces do not change the
			// filter.
			if (newText != null && chatAdapter != null) {
				chatAdapter.filterChats(newText.trim());
				chatListView.invalidate();
			}
			return true;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			// Returning false leaves submit to the SearchView's default handling; filtering
			// already happened as the text changed.
			return false;
		}
	}

	public class SearchFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) { }
	}

	public class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {
		@Override
		public boolean onMenuItemActionCollapse(MenuItem item) {
			return true;
		}

		@Override
		public boolean onMenuItemActionExpand(MenuItem item) {
			return true;
		}
	}

	/**
	 * Static, so it keeps no reference to an activity instance and works only through the static
	 * fields; the database read and sort run on a worker thread, and only the adapter binding and
	 * visibility switch run on the main thread in onPostExecute.
	 */
	public static class LoadChatsTask extends AsyncTask<String,Void,Boolean> {
		@Override
		public Boolean doInBackground(String... row) {
			SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy, h:mm:ss a");
			chatList = chatDatabase.getAllTitles();
			Collections.sort(chatList, new LoadChatsComparator(format));
			Collections.reverse(chatList);
			chatAdapter = new ChatListAdapter(context, R.layout.main_chat_adaptor, chatList);
			return true;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			chatListView.setAdapter(chatAdapter);
			if (chatList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				chatListView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				chatListView.setVisibility(View.VISIBLE);
			}
		}

		public class LoadChatsComparator implements Comparator<Chat> {
			public final SimpleDateFormat dateFormat;

			public LoadChatsComparator(SimpleDateFormat dateFormat) { this.dateFormat = dateFormat; }

			@Override
			public int compare(Chat chat1, Chat chat2) {
				int result = 0;
				try {
					Date date1 = dateFormat.parse(chat1.date);
					Date date2 = dateFormat.parse(chat2.date);
					result = date1.compareTo(date2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return result;
			}
		}
	}

	public class ChatItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				preferences.edit().putString("title", chatList.get(position).Title).apply();
				preferences.edit().putInt("id", chatList.get(position).ID).apply();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				return;
			}
			startActivity(new Intent(context, ChatDetail.class));
		}
	}

	public class ChatActionModeListener implements AbsListView.MultiChoiceModeListener {
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
				case R.id.action_delete:
					// Deletion waits for confirmation; choosing No leaves the selection and the
					// action mode open.
					new AlertDialog.Builder(context).setMessage("Delete chat selected").setCancelable(false)
							.setPositiveButton("Delete", new DeleteChatsListener(mode))
							.setNegativeButton("No", new CancelDeleteListener())
							.show();
					return true;
			}
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Saves the current status bar color before tinting it grey, for
				// onDestroyActionMode to restore.
				statusBarColor = getWindow().getStatusBarColor();
				getWindow().setStatusBarColor(0xFF555555);
			}
			mode.getMenuInflater().inflate(R.menu.long_press_menu, menu);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(statusBarColor);
			// Clears the adapter's own selection record, which is kept apart from the ListView's
			// checked state.
			chatAdapter.clearSelection();
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			// The title counts the ListView's checked items, while toggleSelection flips the same
			// position in the adapter's record that DeleteChatsListener later reads.
			mode.setTitle(MainActivity.chatListView.getCheckedItemCount() + " Selected");
			MainActivity.chatAdapter.toggleSelection(position);
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public class CancelDeleteListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) { }
		}

		public class DeleteChatsListener implements DialogInterface.OnClickListener {
			public final ActionMode actionMode;

			public DeleteChatsListener(ActionMode mode) {
				this.actionMode = mode;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SparseBooleanArray selected = chatAdapter.getSelectedItems();
				// Walks the selected keys from highest position to lowest, so each getChatAt
				// lookup happens before any removal at a lower position; entries whose value is
				// false are skipped.
				for (int i = (selected.size() - 1); i >= 0; i--) {
					if (selected.valueAt(i)) {
						Chat selectedItem = chatAdapter.getChatAt(selected.keyAt(i));
						chatAdapter.removeChat(selectedItem);
					}
				}
				// Finishing the action mode runs onDestroyActionMode, which restores the status
				// bar and clears the selection; the list is then reloaded from the database,
				// sorted newest first and bound to a new adapter.
				actionMode.finish();
				chatList = chatDatabase.getAllTitles();
				if (chatList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					chatListView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					chatListView.setVisibility(View.VISIBLE);
				}
				SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy, h:mm:ss a");
				Collections.sort(chatList, new DeleteChatsComparator(format));
				Collections.reverse(chatList);
				chatAdapter = new ChatListAdapter(context, R.layout.main_chat_adaptor, chatList);
				chatListView.setAdapter(chatAdapter);
			}

			public class DeleteChatsComparator implements Comparator<Chat> {
				public final SimpleDateFormat dateFormat;

				public DeleteChatsComparator(SimpleDateFormat dateFormat) {
					this.dateFormat = dateFormat;
				}

				@Override
				public int compare(Chat chat1, Chat chat2) {
					int finalCompare = 0;
					try {
						Date date1 = dateFormat.parse(chat1.date);
						Date date2 = dateFormat.parse(chat2.date);
						finalCompare = date1.compareTo(date2);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return finalCompare;
				}
			}
		}
	}

	public class ChatRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only while this screen is flagged as in front; otherwise the broadcast is
			// ignored and the next onResume reloads instead.
			if (preferences.getBoolean("main_chat_container", false)) new LoadChatsTask().execute();
		}
	}

	public class OverlayPermissionListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					// Opens the system overlay permission page for this app, naming it with a
					// package: URI.
					startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 2084);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	public class ReadChatsTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Replaced in onPreExecute by a progress-style dialog, which onPostExecute dismisses.
		 */
		public SweetAlertDialog progressDialog = new SweetAlertDialog(context);

		@Override
		public Boolean doInBackground(String... row) {
			// Errors from resetCounts are logged and swallowed, so the task always reports true
			// and the list is rebuilt regardless.
			try {
				chatDatabase.resetCounts();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText("Loading");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy, h:mm:ss a");
			chatList = chatDatabase.getAllTitles();
			Collections.sort(chatList, new ReadChatsComparator(format));
			Collections.reverse(chatList);
			chatAdapter = new ChatListAdapter(context, R.layout.main_chat_adaptor, chatList);
			chatListView.setAdapter(chatAdapter);
		}

		public class ReadChatsComparator implements Comparator<Chat> {
			public final SimpleDateFormat dateFormat;

			public ReadChatsComparator(SimpleDateFormat dateFormat) {
				this.dateFormat = dateFormat;
			}

			@Override
			public int compare(Chat chat1, Chat chat2) {
				int result = 0;
				try {
					Date date1 = dateFormat.parse(chat1.date);
					Date date2 = dateFormat.parse(chat2.date);
					result = date1.compareTo(date2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return result;
			}
		}
	}

}
