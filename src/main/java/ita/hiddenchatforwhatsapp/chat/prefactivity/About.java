/*
 * Shows the about screen, filling the version string resource with the version name that the
 * package manager reports for this app's own package.
 */
package ita.hiddenchatforwhatsapp.chat.prefactivity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ita.hiddenchatforwhatsapp.chat.R;

/**
 * The app's name and version.
 */
public class About extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.version)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, the stack trace is printed and the version view keeps whatever
            // the layout gives it.
            e.printStackTrace();
        }
    }
}
