package player;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio file at a time.
 */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public MediaPlayer mediaPlayer;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Stops what plays, then plays the file at path.
     */
    public void play(String path) throws IOException {
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
