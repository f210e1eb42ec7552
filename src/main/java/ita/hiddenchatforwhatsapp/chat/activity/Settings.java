/*
 * Lets the user switch two boolean options, "Notification" and "ChatHeadsBubbles", stored in the
 * same "Preferences" file MainActivity uses, each reading as on when never set. onCreate shows the
 * stored values before attaching the listeners, so that first setChecked fires no toast and no
 * write. Each listener toasts the new state, stores it and sets its switch to the value just
 * stored.
 */
package ita.hiddenchatforwhatsapp.chat.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ita.hiddenchatforwhatsapp.chat.R;

public class Settings extends AppCompatActivity {

	public Toolbar toolbar;
	public Switch notificationSwitch, chatHeadsSwitch;
	/**
	 * Static and reassigned in each onCreate; the listeners read it without null checks.
	 */
	public static SharedPreferences preferences;

	public class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				Toast.makeText(Settings.this, "Notification is currently ON", Toast.LENGTH_LONG).show();
				preferences.edit().putBoolean("Notification", true).apply();
				// The value read back equals isChecked, so the switch is already in that state and
				// setChecked changes nothing.
				notificationSwitch.setChecked(preferences.getBoolean("Notification", true));
			} else {
				Toast.makeText(Settings.this, "Notification is currently OFF", Toast.LENGTH_LONG).show();
				preferences.edit().putBoolean("Notification", false).apply();
				notificationSwitch.setChecked(preferences.getBoolean("Notification", false));
			}
		}
	}

	public class ChatHeadsSwitchListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				Toast.makeText(Settings.this, "ChatHeads Bubbles Notification is currently ON", Toast.LENGTH_LONG).show();
				preferences.edit().putBoolean("ChatHeadsBubbles", true).apply();
				// As with the notification switch, this re-applies the value just written, which
				// matches isChecked.
				chatHeadsSwitch.setChecked(preferences.getBoolean("ChatHeadsBubbles", true));
			} else {
				Toast.makeText(Settings.this, "ChatHeads Bubbles Notification is currently OFF", Toast.LENGTH_LONG).show();
				preferences.edit().putBoolean("ChatHeadsBubbles", false).apply();
				chatHeadsSwitch.setChecked(preferences.getBoolean("ChatHeadsBubbles", false));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		preferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		notificationSwitch = findViewById(R.id.mySwitch);
		notificationSwitch.setChecked(preferences.getBoolean("Notification", true));
		notificationSwitch.setOnCheckedChangeListener(new NotificationSwitchListener());

		chatHeadsSwitch = findViewById(R.id.mySwitch2);
		chatHeadsSwitch.setChecked(preferences.getBoolean("ChatHeadsBubbles", true));
		chatHeadsSwitch.setOnCheckedChangeListener(new ChatHeadsSwitchListener());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen, returning to the activity that started it.
		if (item.getItemId() == android.R.id.home) finish();
		return super.onOptionsItemSelected(item);
	}

}
