package app.pie;

import android.graphics.Color;

/**
 * A letter slice: the text is drawn in white over the background colour.
 */
public class TextSlice {

    public String text;
    public int color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackgroundColor() {
        return color;
    }

    public int getTextColor() {
        return Color.WHITE;
    }
}
