/*
 * Holds a fill color, a bitmap and a scale that SliceDrawer uses to paint one slice.
 */
package app.pie;

import android.graphics.Bitmap;

public class BitmapSlice {
    public int color;

    public Bitmap bitmap;

    public float scale;

    public int getColor() {
        return color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    public float getScale() {
        return scale;
    }

}
