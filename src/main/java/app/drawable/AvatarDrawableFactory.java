package app.drawable;

import android.graphics.drawable.Drawable;

import app.pie.TextSlice;
import drawable.BubbleDrawable;

/**
 * Makes letter avatars: a round drawable with the letter on the given colour.
 */
public class AvatarDrawableFactory {

    public static AvatarDrawableFactory builder() {
        return new AvatarDrawableFactory();
    }

    public Drawable build(String text, int color) {
        TextSlice slice = new TextSlice();
        slice.setText(text);
        slice.setColor(color);
        BubbleDrawable drawable = new BubbleDrawable();
        drawable.setContent(slice);
        return drawable;
    }
}
