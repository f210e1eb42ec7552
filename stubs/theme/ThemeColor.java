package theme;

import android.graphics.Color;

/**
 * Stand-in for the image picker library's theme colours.
 */
public final class ThemeColor {
    public static final int WHITE = Color.WHITE;
}
