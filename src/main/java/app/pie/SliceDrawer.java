/*
 * Paints up to four items as segments of one circle onto a Canvas. drawSlices walks the list, asks
 * segmentAt which shape each position gets, and passes the item to the matching half, quarter or
 * full-circle draw method. Each of those branches on the item's runtime type. An ImageSlice fills
 * with its shader. A TextSlice fills its background and draws up to two characters. A BitmapSlice
 * fills its color and then draws its bitmap through a matrix from ImageMatrixBuilder. The three
 * shared Paints are changed per item, so each draw overwrites the settings left by the previous
 * one.
 */
package app.pie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import java.util.List;

public class SliceDrawer {

    /**
     * The paints are shared by all items. imagePaint takes each ImageSlice's shader, fillPaint
     * each background or bitmap color, and textPaint each text color plus a temporary size.
     */
    public Paint imagePaint;
    public Paint textPaint;
    public Paint fillPaint;
    /**
     * Items are drawn in list order, and only their count decides the layout. Elements that are
     * not ImageSlice, TextSlice or BitmapSlice draw nothing.
     */
    public List<Object> slices;
    public RectF bounds;

    /**
     * Keeps the given references, so later changes to the list or paints show up on the next
     * drawSlices call.
     */
    public SliceDrawer(RectF bounds, Paint imagePaint, Paint textPaint, Paint fillPaint, List<Object> slices) {
        this.bounds = bounds;
        this.imagePaint = imagePaint;
        this.textPaint = textPaint;
        this.fillPaint = fillPaint;
        this.slices = slices;
    }

    public void drawSlices(Canvas canvas) {
        int segmentCount = slices.size();
        for (int i = 0; i < segmentCount; i++) {
            Object item = slices.get(i);
            // segmentAt returns a shared enum constant whose index is overwritten on every call,
            // so the index is read right here before the next iteration changes it.
            ArcSize arcSize = segmentAt(i, segmentCount);
            switch (arcSize) {
                case QUARTER_CIRCLE:
                    drawQuarterCircle(canvas, arcSize.getIndex(), item);
                    break;
                case HALF_CIRCLE:
                    drawHalfCircle(canvas,arcSize.getIndex(), item);
                    break;
                case FULL_CIRCLE:
                    drawFullCircle(canvas, item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the whole circle centered on bounds, with radius equal to half the bounds width. This
     * shape is used when the list holds one item or more than four, and then each later item
     * covers the earlier ones.
     */
    public void drawFullCircle(Canvas canvas, Object item) {
        if (item instanceof ImageSlice) {
            ImageSlice imageSlice = (ImageSlice) item;
            imagePaint.setShader(imageSlice.shader);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, imagePaint);
        } else if (item instanceof TextSlice) {
            TextSlice textSlice = (TextSlice) item;
            String label = textSlice.getText();
            fillPaint.setColor(textSlice.getBackgroundColor());
            textPaint.setColor(textSlice.getTextColor());
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, fillPaint);
            // Draws at most the first two characters. Subtracting (descent + ascent) / 2 moves the
            // baseline so the glyphs sit vertically centered: with ascent -30 and descent 8, the
            // baseline lands 11 px below center.
            canvas.drawText(label,0, label.length() > 2 ? 2 : label.length(), bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        } else if (item instanceof BitmapSlice) {
            BitmapSlice bitmapSlice = (BitmapSlice) item;
            fillPaint.setColor(bitmapSlice.getColor());
            // The color fill goes first so the bitmap, drawn with no paint through the builder's
            // matrix, sits on top of it.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, fillPaint);

            Matrix matrix = new ImageMatrixBuilder(bounds, 0F, bitmapSlice.getScale())
                    .buildMatrix(ImageView.ScaleType.CENTER_CROP, bitmapSlice.getBitmap(), ArcSize.FULL_CIRCLE,true);
            canvas.drawBitmap(bitmapSlice.getBitmap(), matrix, null);
        }
    }

    /**
     * Index 1 is the left half, an arc sweeping from 90° to 270° clockwise from 3 o'clock; any
     * other index is the right half. A 180° sweep's chord is the diameter, so useCenter false
     * still fills a half disc.
     */
    public void drawHalfCircle(Canvas canvas, int index, Object item) {
        if (item instanceof ImageSlice) {
            ImageSlice imageSlice = (ImageSlice) item;
            imagePaint.setShader(imageSlice.shader);
            if (index == 1){
                canvas.drawArc(bounds, 90,180,false, imagePaint);
            }
            else {
                canvas.drawArc(bounds, 270,180,false, imagePaint);
            }
        } else if (item instanceof TextSlice) {
            TextSlice textSlice = (TextSlice) item;
            String label = textSlice.getText();
            fillPaint.setColor(textSlice.getBackgroundColor());
            textPaint.setColor(textSlice.getTextColor());
            float textSize = textPaint.getTextSize();
            // Shrinks the shared text paint to 70% for the narrower half (40 becomes 28) and
            // restores it after drawing, so later items start from the original size.
            textPaint.setTextSize(textSize * 0.7F);
            if (index == 1){
                canvas.drawArc(bounds, 90,180,false, fillPaint);
                // Puts the label half a radius left of center, where the radius is centerX minus
                // left; the right half mirrors this to the right.
                canvas.drawText(label,0, label.length() > 2 ? 2 : label.length(), bounds.centerX() - (bounds.centerX() - bounds.left) / 2f, bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            } else{
                canvas.drawArc(bounds, 270,180,false, fillPaint);
                canvas.drawText(label,0, label.length() > 2 ? 2 : label.length(), bounds.centerX() + (bounds.centerX() - bounds.left)/ 2f, bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            }
            textPaint.setTextSize(textSize);

        } else if (item instanceof BitmapSlice) {
            BitmapSlice bitmapSlice = (BitmapSlice) item;
            fillPaint.setColor(bitmapSlice.getColor());
            if (index == 1){
                canvas.drawArc(bounds, 90,180,false, fillPaint);
                Matrix matrix = new ImageMatrixBuilder(bounds, 0F, bitmapSlice.getScale())
                        .buildMatrix(ImageView.ScaleType.CENTER_CROP, bitmapSlice.getBitmap(), ArcSize.HALF_CIRCLE.setIndex(1),true);
                canvas.drawBitmap(bitmapSlice.getBitmap(), matrix, null);
            } else {
                canvas.drawArc(bounds, 270,180,false, fillPaint);
                Matrix matrix = new ImageMatrixBuilder(bounds, 0F, bitmapSlice.getScale())
                        .buildMatrix(ImageView.ScaleType.CENTER_CROP, bitmapSlice.getBitmap(), ArcSize.HALF_CIRCLE.setIndex(0),true);
                canvas.drawBitmap(bitmapSlice.getBitmap(), matrix, null);
            }
        }
    }

    /**
     * Indices 1 to 4 map to the top-left, bottom-left, top-right and bottom-right wedges.
     * useCenter true closes each 90° arc through the center to form a pie wedge. Other indices
     * draw nothing, though the paints are still changed.
     */
    public final void drawQuarterCircle(Canvas canvas, int index, Object item) {
        if (item instanceof ImageSlice) {
            ImageSlice imageSlice = (ImageSlice) item;
            imagePaint.setShader(imageSlice.shader);
            switch (index) {
                case 1:
                    canvas.drawArc(bounds, 180, 90,true, imagePaint);
                    break;
                case 2:
                    canvas.drawArc(bounds, 90, 90,true, imagePaint);
                    break;
                case 3:
                    canvas.drawArc(bounds, 270, 90,true, imagePaint);
                    break;
                case 4:
                    canvas.drawArc(bounds, 0, 90, true, imagePaint);
                    break;
            }
        } else if (item instanceof TextSlice) {
            TextSlice  textSlice = (TextSlice) item;
            String label = textSlice.getText();
            fillPaint.setColor(textSlice.getBackgroundColor());
            textPaint.setColor(textSlice.getTextColor());
            float textSize = textPaint.getTextSize();
            // Quarter wedges get 45% of the text size (40 becomes 18); the size is restored after
            // the switch.
            textPaint.setTextSize(textSize * 0.45F);
            switch (index) {
                case 1:
                    canvas.drawArc(bounds, 180, 90,true, fillPaint);
                    // Places the label 0.4 radius left of and 0.36 radius above center; the lower
                    // quarters use 0.35 below, with the same vertical centering term.
                    canvas.drawText(label,0, label.length() > 2 ? 2 : label.length(), bounds.centerX() - (bounds.centerX() - bounds.left) * 0.4F, bounds.centerY() - (bounds.centerY() - bounds.top) * 0.36F - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);

                    break;
                case 2:
                    canvas.drawArc(bounds, 90, 90,true, fillPaint);
                    canvas.drawText(label,0, label.length() > 2 ? 2 : label.length(), bounds.centerX() - (bounds.centerX() - bounds.left) * 0.4F, bounds.centerY() + (bounds.centerY() - bounds.top) * 0.35F - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
                    break;
                case 3:
                    canvas.drawArc(bounds, 270, 90,true, fillPaint);
                    canvas.drawText(label,0, label.length() > 2 ? 2 : label.length(), bounds.centerX() + (bounds.centerX() - bounds.left) * 0.4F, bounds.centerY() - (bounds.centerY() - bounds.top) * 0.36F - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
                    break;
                case 4:
                    canvas.drawArc(bounds, 0, 90, true, fillPaint);
                    canvas.drawText(label,0, label.length() > 2 ? 2 : label.length(), bounds.centerX() + (bounds.centerX() - bounds.left) * 0.4F, bounds.centerY() + (bounds.centerY() - bounds.top) * 0.35F - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);

                    break;
            }
            textPaint.setTextSize(textSize);
        } else if (item instanceof BitmapSlice) {
            BitmapSlice bitmapSlice = (BitmapSlice) item;
            fillPaint.setColor(bitmapSlice.getColor());
                    // Each case draws the color wedge, then the bitmap through a matrix built for
                    // that same quarter index.
                    switch (index) {
                        case 1:
                            canvas.drawArc(bounds, 180, 90, true, fillPaint);
                            Matrix matrix = new ImageMatrixBuilder(bounds, 0F, bitmapSlice.getScale())
                                    .buildMatrix(ImageView.ScaleType.CENTER_CROP, bitmapSlice.getBitmap(), ArcSize.QUARTER_CIRCLE.setIndex(index),true);
                            canvas.drawBitmap(bitmapSlice.getBitmap(), matrix, null);
                            break;
                        case 2:
                            canvas.drawArc(bounds, 90, 90, true, fillPaint);
                            Matrix matrix2 = new ImageMatrixBuilder(bounds, 0F, bitmapSlice.getScale())
                                    .buildMatrix(ImageView.ScaleType.CENTER_CROP, bitmapSlice.getBitmap(), ArcSize.QUARTER_CIRCLE.setIndex(index),true);
                            canvas.drawBitmap(bitmapSlice.getBitmap(), matrix2, null);
                            break;
                        case 3:
                            canvas.drawArc(bounds, 270, 90, true, fillPaint);
                            Matrix matrix3 = new ImageMatrixBuilder(bounds, 0F, bitmapSlice.getScale())
                                    .buildMatrix(ImageView.ScaleType.CENTER_CROP, bitmapSlice.getBitmap(), ArcSize.QUARTER_CIRCLE.setIndex(index),true);
                            canvas.drawBitmap(bitmapSlice.getBitmap(), matrix3, null);
                            break;
                        case 4:
                            canvas.drawArc(bounds, 0, 90, true, fillPaint);
                            Matrix matrix4 = new ImageMatrixBuilder(bounds, 0F, bitmapSlice.getScale())
                                    .buildMatrix(ImageView.ScaleType.CENTER_CROP, bitmapSlice.getBitmap(), ArcSize.QUARTER_CIRCLE.setIndex(index),true);
                            canvas.drawBitmap(bitmapSlice.getBitmap(), matrix4, null);
                            break;
                    }
        }
    }

    // Picks the slice shape for the item at index among total items; the stored index tells which half or quarter it fills.
    public ArcSize segmentAt(int index, int total) {
        // Two items take halves 1 and 2. With three items, item 0 gets the left half and items 1
        // and 2 get quarters 3 and 4 (top-right and bottom-right). Four items take quarters 1 to
        // 4.
        switch (total) {
            case 2:  return ArcSize.HALF_CIRCLE.setIndex(index + 1);
            case 3:
                if (index == 0) return ArcSize.HALF_CIRCLE.setIndex(index + 1);
                else   return ArcSize.QUARTER_CIRCLE.setIndex(index + 2);
            case 4: return ArcSize.QUARTER_CIRCLE.setIndex(index + 1);
        }
        // Any other total, including one or more than four, gets a full circle for every item.
        return ArcSize.FULL_CIRCLE.setIndex(index + 1);
    }

    /**
     * Each constant has one mutable index shared by all callers, so it holds only the last value
     * set, and callers must read it before the next setIndex.
     */
    public enum ArcSize {
        QUARTER_CIRCLE,
        HALF_CIRCLE,
        FULL_CIRCLE;
        public int index;
        public int getIndex() {
            return index;
        }

        public ArcSize setIndex(int index) {
            this.index = index;
            return this;
        }
    }
}
