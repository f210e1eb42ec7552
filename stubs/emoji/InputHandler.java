/*
 * Offers only the fixed EMOJI in a focusable popup under the button, not a full emoji keyboard; a
 * choice replaces the selection, a missing cursor (-1) counting as 0.
 */
package emoji;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Stand-in for the emoji library's keyboard: the emoji button opens a row of a few emoji above
 * it, and the one chosen is put in at the edit text's cursor.
 */
public class InputHandler {
    public static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE22"};

    public final Context context;
    public final View rootView;
    public final EmojiconEditText editText;
    public final ImageView button;
    public PopupWindow popup;

    public InputHandler(Context context, View rootView, EmojiconEditText editText, ImageView button) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.button = button;
    }

    public void init() {
        button.setOnClickListener(v -> showEmoji());
    }

    public void showEmoji() {
        LinearLayout row = new LinearLayout(context);
        for (String emoji : EMOJI) {
            TextView choice = new TextView(context);
            choice.setText(emoji);
            choice.setTextSize(28);
            choice.setPadding(12, 12, 12, 12);
            choice.setOnClickListener(v -> {
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
                popup.dismiss();
            });
            row.addView(choice);
        }
        popup = new PopupWindow(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.showAsDropDown(button);
    }
}
