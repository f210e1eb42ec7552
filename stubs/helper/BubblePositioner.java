package helper;

import android.content.Context;

/**
 * Stand-in for the chat-heads library's configuration: where new bubbles start on screen.
 */
public class BubblePositioner {
    public final Context context;
    public final int x;
    public final int y;

    public BubblePositioner(Context context, int x, int y) {
        this.context = context;
        this.x = x;
        this.y = y;
    }
}
