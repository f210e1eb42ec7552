package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the emoji library's edit text: a plain EditText (the system font draws emoji).
 */
public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
