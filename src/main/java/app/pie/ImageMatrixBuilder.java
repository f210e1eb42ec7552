package app.pie;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Builds the matrix that places a bitmap into the part of the bounds that an arc fills: the whole
 * bounds, the left (index 1) or right half, or a quarter numbered as SliceDrawer numbers them.
 */
public class ImageMatrixBuilder {

    public final RectF bounds;
    public final float inset;
    public final float scale;

    public ImageMatrixBuilder(RectF bounds, float inset, float scale) {
        this.bounds = bounds;
        this.inset = inset;
        this.scale = scale;
    }

    /**
     * CENTER_CROP scales the bitmap to cover the whole part, so it may reach past the part's
     * edges; any other type fits the bitmap inside it. A centered bitmap sits in the middle of the
     * part, otherwise at its top left. The result is then scaled by scale about the part's centre.
     */
    public Matrix buildMatrix(ImageView.ScaleType scaleType, Bitmap bitmap, SliceDrawer.ArcSize arcSize, boolean centered) {
        RectF part = partOf(arcSize);
        part.inset(inset, inset);
        float sx = part.width() / bitmap.getWidth();
        float sy = part.height() / bitmap.getHeight();
        float factor = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        float dx = centered ? (part.width() - bitmap.getWidth() * factor) / 2f : 0f;
        float dy = centered ? (part.height() - bitmap.getHeight() * factor) / 2f : 0f;
        Matrix matrix = new Matrix();
        matrix.setScale(factor, factor);
        matrix.postTranslate(part.left + dx, part.top + dy);
        matrix.postScale(scale, scale, part.centerX(), part.centerY());
        return matrix;
    }

    public RectF partOf(SliceDrawer.ArcSize arcSize) {
        float cx = bounds.centerX(), cy = bounds.centerY();
        switch (arcSize) {
            case HALF_CIRCLE:
                return arcSize.getIndex() == 1 ? new RectF(bounds.left, bounds.top, cx, bounds.bottom)
                        : new RectF(cx, bounds.top, bounds.right, bounds.bottom);
            case QUARTER_CIRCLE:
                switch (arcSize.getIndex()) {
                    case 1: return new RectF(bounds.left, bounds.top, cx, cy);
                    case 2: return new RectF(bounds.left, cy, cx, bounds.bottom);
                    case 3: return new RectF(cx, bounds.top, bounds.right, cy);
                    default: return new RectF(cx, cy, bounds.right, bounds.bottom);
                }
            default:
                return new RectF(bounds);
        }
    }
}
