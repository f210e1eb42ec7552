/*
 * Lists the WhatsApp voice-note files found under a fixed external-storage folder and plays the
 * one the user taps. onCreate first settles read-storage permission through dialogs, a direct
 * request (code 100) or a trip to the app's settings screen (code 101). Every path that ends with
 * permission granted calls loadAudios. loadAudios runs LoadAudioTask, which scans the folder off
 * the UI thread and then fills the ListView with at most 50 entries. Foreground state is mirrored
 * into the "audio_activity" and "setVisible" preference flags by the lifecycle callbacks.
 */
package ita.hiddenchatforwhatsapp.chat.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;

import app.chat.adapter.AudioListAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ita.hiddenchatforwhatsapp.chat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import app.model.AudioFile;

import player.AudioPlayer;

public class AudioActivity extends AppCompatActivity {

    /**
     * Both fields are static, so they are reassigned by every onCreate and shared by all instances
     * of this activity.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences permissionStatusPrefs;

    /**
     * Replaced wholesale by LoadAudioTask with the result of loadAudioFiles, so it can become null
     * when no folders exist.
     */
    public ArrayList<AudioFile> audioList = new ArrayList<>();
    public AudioListAdapter adapter;

    public ListView listView;
    public Toolbar toolbar;
    public AudioFile audioItem;
    /**
     * Stays null until the first list tap, which is why the Stop menu item checks it.
     */
    public AudioPlayer player;
    /**
     * Passed to loadAudioFiles: 0 lists only the newest subfolder, and any other value lists every
     * subfolder.
     */
    public int mode = 0;
    public String[] storagePermissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
    public boolean returningFromSettings = false;


    /**
     * Returns null when the voice-notes folder is missing or has no entries, and an empty list
     * when the newest subfolder is empty. Subfolders are sorted oldest to newest by lastModified,
     * so the last index is the newest. For example, folders with times 1, 3 and 2 sort to 1, 2, 3,
     * and mode 0 reads the one stamped 3.
     */
    public ArrayList<AudioFile> loadAudioFiles(int mode) {
        ArrayList<AudioFile> list = new ArrayList<>();
        File folder = new File("storage/emulated/0/WhatsApp/Media/WhatsApp Voice Notes");
        File[] directories = folder.listFiles();
        if (directories == null || directories.length == 0) {
            //There is no audio on your phone
            return null;
        }
        // Must happen before either branch, because both branches rely on the ascending time
        // order.
        Arrays.sort(directories, new FileTimeComparator(this));
        //check mode and fill list
        if (mode == 0) {
            //only the files of the newest folder
            if (directories[directories.length - 1].listFiles() == null || directories[directories.length - 1].listFiles().length == 0) {
                // In mode 0 an empty newest folder yields an empty list, not null, so the caller
                // hides the ListView instead of showing an adapter.
                return list;
            }
            // Walks the newest folder's entries from last to first in the order listFiles returns
            // them; each listFiles call re-reads the directory.
            for (int i = directories[directories.length - 1].listFiles().length - 1; i >= 0; i--) {
                AudioFile item = new AudioFile();
                item.setPath(directories[directories.length - 1].listFiles()[i].getAbsolutePath());
                list.add(item);
            }
        } else {
            //show sub folders files
            for (int i = directories.length - 1; i >= 0; i--) {
                if (directories[i].listFiles() == null || directories[i].listFiles().length == 0)
                    continue;
                // Subfolders whose name contains "nomedia" are skipped whole.
                if (directories[i].getName().contains("nomedia")) {
                    continue;
                }
                Arrays.sort(directories[i].listFiles(), new SubFileTimeComparator(this));
                for (int j = directories[i].listFiles().length - 1; j >= 0; j--) {
                    audioItem.setPath(directories[i].listFiles()[j].getAbsolutePath());
                    list.add(audioItem);
                }
            }
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code that OpenSettingsListener uses to open the app-details settings
        // screen. On return, the audio loads only if permission is now granted.
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(this,
                    storagePermissions[0])
                    == PackageManager.PERMISSION_GRANTED) {
                //load all audio files
                loadAudios();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_activity_layout);

        permissionStatusPrefs = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        preferences = getSharedPreferences("Preferences", MODE_PRIVATE);
        // Marks the screen as open; onPause, onResume and onDestroy keep this flag in step with
        // the lifecycle.
        preferences.edit().putBoolean("audio_activity", true).apply();

        listView = findViewById(R.id.list);
        // Taps are ignored until LoadAudioTask sets an adapter; until then ItemClickListener's
        // call on the null adapter throws and is caught.
        listView.setOnItemClickListener(new ItemClickListener(this));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //add for android M, ask for storage permission
        if (ContextCompat.checkSelfPermission(this,
                storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            //request permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermissions[0])) {
                // The system reports that a rationale is due, so the user is told why before the
                // request with code 100 is sent.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs Storage permission.");
                builder.setPositiveButton("Grant", new GrantPermissionListener(this));
                builder.setNegativeButton("Cancel", new CancelListener(this));
                builder.show();
            } else if (permissionStatusPrefs.getBoolean(storagePermissions[0], false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this);
                // The stored flag means permission was asked before and no rationale is due now,
                // so the user is sent to the settings screen instead.
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs Storage permission.");
                builder.setPositiveButton("Grant", new OpenSettingsListener(this));
                builder.setNegativeButton("Cancel", new CancelPermissionListener(this));
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, storagePermissions, 100);
            }

            // Recorded after whichever branch ran, so the next launch without permission and
            // without a rationale takes the settings route.
            SharedPreferences.Editor editor = permissionStatusPrefs.edit();
            editor.putBoolean(storagePermissions[0], true);
            editor.apply();
        } else {
            //You already have permission
            loadAudios();
            //载入音频
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.audio_menu, menu);
        // The Stop item inflated here is handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        preferences.edit().putBoolean("audio_activity", false).apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.Stop:
                // Nothing has been played yet in this activity, so there is nothing to stop; the
                // event is still reported as consumed.
                if (player == null) {
                    return true;
                }
                player.stop();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause, not only on destroy, so the flags read false whenever the screen
        // is in the background.
        preferences.edit().putBoolean("audio_activity", false).apply();
        preferences.edit().putBoolean("setVisible", false).apply();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Set by OpenSettingsListener and not cleared here, so every later resume with permission
        // granted runs loadAudios again.
        if (returningFromSettings) {
            //just check for permission
            if (ContextCompat.checkSelfPermission(this,
                    storagePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                //At this point user has granted permisisons/came back to app after visiting settings and granting permisison
                loadAudios();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 is handled here. It comes from onCreate and from the Grant listeners; the
        // code-1 request made by loadAudios is not handled.
        if (requestCode == 100) {
            //this function will return result of granting or denying permission.
            //in some devices it may simplely return a empty result.
            boolean gotAllPermissions = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    gotAllPermissions = false;
                    break;
                }
            }

            if (gotAllPermissions) {
                loadAudios();
            } else {

                // A rationale is due after a plain denial, so the request is explained and offered
                // again; otherwise the denial is final and only a toast is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermissions[0])) {
                    //explain the usage of the permission and ask again
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(this);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app need Storage permission.");
                    builder.setPositiveButton("Grant", new GrantRationaleListener(this));
                    builder.setNegativeButton("Cancel", new CancelRationaleListener(this));
                    builder.show();

                } else {
                    //permission was denied with "never ask again"
                    Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        preferences.edit().putBoolean("audio_activity", true).apply();
        preferences.edit().putBoolean("setVisible", true).apply();
    }

    /**
     * Sorts files by lastModified in ascending order; Long.compareTo avoids the overflow that
     * subtracting two timestamps could cause.
     */
    public class FileTimeComparator implements Comparator<File> {
        public final AudioActivity activity;

        public FileTimeComparator(AudioActivity activity) {
            this.activity = activity;
        }

        @Override
        public int compare(File f1, File f2) {
            return compareByModified(f1, f2);
        }

        public int compareByModified(File f1, File f2) {
            return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
        }
    }

    /**
     * Same ascending lastModified ordering as FileTimeComparator, passed to the per-subfolder sort
     * in loadAudioFiles.
     */
    public class SubFileTimeComparator implements Comparator<File> {
        public final AudioActivity activity;

        public SubFileTimeComparator(AudioActivity activity) {
            this.activity = activity;
        }

        @Override
        public int compare(File f1, File f2) {
            return compareByModified(f1, f2);
        }

        public int compareByModified(File f1, File f2) {
            return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
        }
    }

    /**
     * The inner task holds the activity and writes its audioList, adapter and listView, so results
     * go to that activity instance.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadAudioTask extends AsyncTask<String, Void, Boolean> {
        public final AudioActivity activity;
        public SweetAlertDialog progressDialog;

        public LoadAudioTask(AudioActivity activity) {
            this.activity = activity;
            // This plain dialog is replaced in onPreExecute by the progress dialog that is
            // actually shown.
            progressDialog = new SweetAlertDialog(activity);
        }

        @Override
        public Boolean doInBackground(String... strings) {
            return loadFilesInBackground(strings);
        }

        /**
         * Runs on the background thread and always reports true; the outcome is carried by
         * activity.audioList, which may be null, empty or filled.
         */
        public Boolean loadFilesInBackground(String... strings) {
            activity.audioList = activity.loadAudioFiles(activity.mode);
            return true;
        }

        /**
         * Runs on the UI thread after the scan. It dismisses the progress dialog, then either
         * hides the list when it is empty or shows up to the first 50 entries. Entries whose
         * string form contains ".nomedia" are dropped, so fewer than 50 can appear.
         */
        public void showResults(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            try {
                // The null check keeps a null list out of this branch; it reaches the next block,
                // where isEmpty throws, the exception is caught, and an empty adapter is shown.
                if (activity.audioList != null && activity.audioList.size() == 0) {
                    activity.listView.setVisibility(View.GONE);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<AudioFile> list = new ArrayList<>();
            try {
                if (!activity.audioList.isEmpty()) {
                    // With 120 files, only indices 0 to 49 are examined; with 30 files, all 30
                    // are.
                    if (activity.audioList.size() >= 50) {
                        for (int i = 0; i < 50; i++) {
                            if (!activity.audioList.get(i).toString().contains(".nomedia"))
                                list.add(activity.audioList.get(i));
                        }
                    } else {
                        for (int i = 0; i < activity.audioList.size(); i++) {
                            if (!activity.audioList.get(i).toString().contains(".nomedia"))
                                list.add(activity.audioList.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter receives the filtered copy, so list positions match adapter.audioFiles
            // and not activity.audioList.
            activity.adapter = new AudioListAdapter(activity, list);
            activity.listView.setAdapter(activity.adapter);
            activity.listView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Boolean result) {
            showResults(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the dialog stays up until showResults dismisses it.
            progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Starts the background load right away without waiting for the code-1 permission request it
     * sends.
     */
    public final void loadAudios() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        //load the voice notes in the background
        new LoadAudioTask(this).execute();
    }

    /**
     * Like CancelPermissionListener and CancelRationaleListener, it only dismisses the dialog; the
     * activity then stays on screen with no list loaded.
     */
    public class CancelListener implements DialogInterface.OnClickListener {
        public final AudioActivity activity;

        public CancelListener(AudioActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    public class CancelPermissionListener implements DialogInterface.OnClickListener {
        public final AudioActivity activity;

        public CancelPermissionListener(AudioActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    public class CancelRationaleListener implements DialogInterface.OnClickListener {
        public final AudioActivity activity;

        public CancelRationaleListener(AudioActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Re-sends the request with code 100, so the answer returns to onRequestPermissionsResult.
     */
    public class GrantPermissionListener implements DialogInterface.OnClickListener {
        public final AudioActivity activity;

        public GrantPermissionListener(AudioActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            //If permission not granted request for permission
            ActivityCompat.requestPermissions(activity, activity.storagePermissions, 100);
        }
    }

    /**
     * Same action as GrantPermissionListener, used by the dialog shown after a denial that still
     * allows a rationale.
     */
    public class GrantRationaleListener implements DialogInterface.OnClickListener {
        public final AudioActivity activity;

        public GrantRationaleListener(AudioActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            //If permission not granted request for permission
            ActivityCompat.requestPermissions(activity, activity.storagePermissions, 100);
        }
    }

    /**
     * Opens this app's system details screen, where the user can grant the permission by hand.
     */
    public class OpenSettingsListener implements DialogInterface.OnClickListener {
        public final AudioActivity activity;

        public OpenSettingsListener(AudioActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            //Previously Permission Request was cancelled with 'Dont Ask Again',
            // Redirect to Settings after showing Information about why you need the permission
            activity.returningFromSettings = true;
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // Code 101 routes the return to onActivityResult, which also rechecks permission.
            activity.startActivityForResult(intent, 101);
        }
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {
        public final AudioActivity activity;

        public ItemClickListener(AudioActivity activity) {
            this.activity = activity;
        }

        /**
         * Flags the tapped entry as playing and redraws the list. It then plays the file through
         * the shared AudioPlayer instance and keeps a reference in activity.player for the Stop
         * menu item. Any exception, such as a tap before an adapter exists, is logged and ignored.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                activity.adapter.audioFiles.get(position).setPlaying(true);
                activity.adapter.notifyDataSetChanged();
                activity.player = AudioPlayer.getInstance();
                activity.player.play(activity.adapter.audioFiles.get(position).getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
