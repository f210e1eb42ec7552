package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the emoji library's text view: a plain TextView (the system font draws emoji).
 */
public class EmojiconTextView extends TextView {
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
