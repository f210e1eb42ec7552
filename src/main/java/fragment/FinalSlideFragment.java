/*
 * Shows the last intro slide and sends its grant_access button to the system screen where the user
 * turns on notification access for listeners such as NotifyListener.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ita.hiddenchatforwhatsapp.chat.R;

/**
 * The last intro slide: nothing is captured until the app has notification access, which its
 * button opens.
 */
public class FinalSlideFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_final, container, false);
        view.findViewById(R.id.grant_access).setOnClickListener(new GrantAccessClickListener());
        return view;
    }

    public class GrantAccessClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This settings intent opens the list of notification listeners; the user chooses
            // there, and nothing here checks the result.
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }
}
