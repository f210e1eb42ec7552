package app.model;

/**
 * A voice-note file and whether it is the one playing.
 */
public class AudioFile {
    public String path;
    public boolean playing;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public String toString() {
        return path;
    }
}
