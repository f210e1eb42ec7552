/*
 * Checks the voice-note screen. With storage permission it lists the notes of the most recently
 * modified folder and leaves out the .nomedia file. Tapping a row plays that note through the
 * AudioPlayer singleton and shows the row's second text line, and the Stop menu item sets the
 * player to null. Without permission the screen requests it with code 100, and after a denial with
 * a rationale due it shows an explaining dialog. Notes are made under a relative storage folder
 * that tearDown deletes, and AsyncTask work runs inline so the list is filled before the checks.
 */
package ita.hiddenchatforwhatsapp.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import ita.hiddenchatforwhatsapp.chat.R;
import player.AudioPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

    /**
     * A relative path, so the notes are created under the test's working directory.
     */
    static final File NOTES = new File("storage/emulated/0/WhatsApp/Media/WhatsApp Voice Notes");
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask work runs inline on the calling thread, so a background load is done once the
        // looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ChatDetailTest.deleteTree(new File("storage"));
    }

    /**
     * Creates an empty file, stamps its folder's modified time, and registers a one-second media
     * entry with no preparation delay so ShadowMediaPlayer can prepare and play the file.
     */
    static File note(String folder, String name, long modified) throws IOException {
        File dir = new File(NOTES, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        dir.setLastModified(modified);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    @Test
    public void listsTheNewestFolderPlaysATappedNoteAndStops() throws IOException {
        note("202601", "old.opus", 1000);
        // The .nomedia file sits in the newest folder and must stay out of the list of three.
        note("202602", ".nomedia", 5000);
        for (int i = 1; i <= 3; i++) {
            note("202602", "PTT-" + i + ".opus", 5000);
        }
        // Creating files changes the folder's modified time, so it is set back to 5000 once every
        // file exists, keeping it newer than the other folder's 1000.
        new File(NOTES, "202602").setLastModified(5000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = audio.findViewById(R.id.list);
        // Only the three PTT notes of the newer folder are listed.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The row shows the file name without .opus, which is why the data source check below
            // adds the extension back.
            String name = ((TextView) row.findViewById(R.id.textView1)).getText().toString();
            assertTrue(name.startsWith("PTT-"));
            assertEquals(View.GONE, row.findViewById(R.id.textView2).getVisibility());

            // The second text view is checked on a freshly built row, so it reflects the adapter's
            // state after the tap.
            list.performItemClick(row, i, i);
            assertTrue(AudioPlayer.getInstance().mediaPlayer.isPlaying());
            assertEquals(DataSource.toDataSource(new File(NOTES, "202602/" + name + ".opus").getAbsolutePath()),
                    shadowOf(AudioPlayer.getInstance().mediaPlayer).getDataSource());
            assertEquals(View.VISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.textView2).getVisibility());
        }
        // Stop leaves the singleton with no media player.
        shadowOf(audio).clickMenuItem(R.id.Stop);
        assertNull(AudioPlayer.getInstance().mediaPlayer);
    }

    @Test
    public void withoutPermissionItAsksAndAfterADenialExplains() {
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
        // With no grant the screen asks for storage permission at once, with request code 100.
        assertEquals(100, shadowOf(audio).getLastRequestedPermission().requestCode);
        // The rationale flag is set before the denial arrives, so the screen takes the path that
        // explains.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        audio.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals("This app need Storage permission.", ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
    }
}
