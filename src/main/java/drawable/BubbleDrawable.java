/*
 * Draws a round chat head in the square at the top left of its bounds. setContent stores either a
 * decoded photo as an ImageSlice or a TextSlice. draw() then builds a shader for a photo, hands
 * the content to SliceDrawer as a one-item list, strokes the border when its width is above zero,
 * and draws the badge over the top-right corner. setAlpha reaches all four paints, so the next
 * draw applies it to every layer.
 */
package drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Collections;

import app.pie.ImageMatrixBuilder;
import app.pie.ImageSlice;
import app.pie.SliceDrawer;
import app.pie.TextSlice;
import badge.Badge;

/**
 * A round chat head: a photo or a letter slice drawn by SliceDrawer as one circle, an optional
 * border on the rim and an optional badge at the top right.
 */
public class BubbleDrawable extends Drawable {
    public Object content;
    public Badge badge;
    public final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleDrawable() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A width of 0 means no border until setBorder gives a positive one, since draw skips the
        // stroke at 0.
        borderPaint.setStrokeWidth(0);
    }

    /**
     * The photo's bytes, shown cropped into the circle.
     */
    public void setContent(byte[] photo) {
        ImageSlice slice = new ImageSlice();
        slice.bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        content = slice;
    }

    public void setContent(TextSlice slice) {
        content = slice;
    }

    public void setBorder(int color, int width) {
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(width);
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    @Override
    public void draw(Canvas canvas) {
        float border = borderPaint.getStrokeWidth();
        RectF bounds = new RectF(getBounds());
        // The head is a square of the shorter side anchored at the top left, so 200 by 100 bounds
        // draw a 100-pixel circle at the left.
        float side = Math.min(bounds.width(), bounds.height());
        RectF circle = new RectF(bounds.left, bounds.top, bounds.left + side, bounds.top + side);
        if (content instanceof ImageSlice) {
            ImageSlice slice = (ImageSlice) content;
            // The shader is rebuilt on every draw against the current circle, so the crop follows
            // bounds changes; CENTER_CROP with centered true fills the circle and trims the
            // overflow equally on both sides.
            slice.shader = new BitmapShader(slice.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            slice.shader.setLocalMatrix(new ImageMatrixBuilder(circle, 0F, 1F)
                    .buildMatrix(ImageView.ScaleType.CENTER_CROP, slice.bitmap, SliceDrawer.ArcSize.FULL_CIRCLE, true));
        }
        // Letter text is half the side: a 100-pixel side gives 50-pixel text.
        textPaint.setTextSize(side / 2f);
        if (content != null) {
            new SliceDrawer(circle, imagePaint, textPaint, fillPaint, Collections.singletonList(content)).drawSlices(canvas);
        }
        if (border > 0) {
            // The stroke is centred on its path, so a radius of (side - border) / 2 keeps it
            // inside the square: side 100 and border 4 give radius 48, with the outer edge at 50.
            canvas.drawCircle(circle.centerX(), circle.centerY(), (side - border) / 2f, borderPaint);
        }
        if (badge instanceof Drawable) {
            Drawable mark = (Drawable) badge;
            // The badge gets a square a third of the side, flush with the square's top-right
            // corner; only a Badge that is also a Drawable, such as BadgeDrawable, is drawn.
            int size = (int) (side / 3);
            mark.setBounds((int) circle.right - size, (int) circle.top, (int) circle.right, (int) circle.top + size);
            mark.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        imagePaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        imagePaint.setColorFilter(colorFilter);
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
