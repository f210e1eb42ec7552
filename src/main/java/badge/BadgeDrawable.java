/*
 * Draws a count mark as a filled circle sized to its bounds, with the text centred in it. The
 * Badge setters only store text, size and colours, and draw() reads them each time it runs. size
 * is reported as both intrinsic width and height, while drawing uses whatever bounds the holder
 * sets.
 */
package badge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled circle with the text in its middle, drawn in its bounds; size is its intrinsic size.
 */
public class BadgeDrawable extends Drawable implements Badge {
    public String text = "";
    public int size;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeDrawable() {
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void setColors(int textColor, int backgroundColor) {
        textPaint.setColor(textColor);
        fillPaint.setColor(backgroundColor);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // In non-square bounds the circle takes the shorter side; text size equals the radius, so
        // 30-pixel bounds give radius 15 and 15-pixel text.
        float radius = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, fillPaint);
        textPaint.setTextSize(radius);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs sit centred on the circle's centre.
        canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
