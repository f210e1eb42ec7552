/*
 * Renders pie slices with SliceDrawer into a 200 by 200 bitmap and reads colours at fixed sample
 * points to learn which slice covers which part of the circle. Each text, bitmap or image slice is
 * built to paint one solid colour, so the samples show the layout. One slice fills the circle and
 * two split it into left and right halves. Three put the first slice on the whole left half and
 * the other two on the top-right and bottom-right quarters, and four make quarters in the order
 * top-left, bottom-left, top-right, bottom-right. Native graphics mode makes Robolectric draw real
 * pixels.
 */
package app.pie;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SliceDrawerTest {

    // top-left, bottom-left, top-right, bottom-right, left, right, centre of a 200x200 circle
    static final int[][] POINTS = {{40, 40}, {40, 160}, {160, 40}, {160, 160}, {25, 100}, {175, 100}, {100, 100}};

    /**
     * Returns the seven POINTS colours in order, then the pixel at (2,2), which lies outside the
     * circle and shows whether anything is painted past it.
     */
    static int[] draw(Object... slices) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new SliceDrawer(new RectF(0, 0, 200, 200), new Paint(), new Paint(), new Paint(), Arrays.asList(slices))
                .drawSlices(new Canvas(bitmap));
        // One extra slot for the corner sample, so index 7 is the corner and index 6 the centre.
        int[] colors = new int[POINTS.length + 1];
        for (int i = 0; i < POINTS.length; i++) colors[i] = bitmap.getPixel(POINTS[i][0], POINTS[i][1]);
        colors[POINTS.length] = bitmap.getPixel(2, 2);
        return colors;
    }

    static TextSlice text(int color) {
        TextSlice slice = new TextSlice();
        // The text assertions compare only the first six samples and never the centre.
        slice.setText("Ab");
        slice.setColor(color);
        return slice;
    }

    static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static BitmapSlice bitmap(int color) {
        BitmapSlice slice = new BitmapSlice();
        // Black matches none of the expected colours, so a sample in the bitmap's colour can only
        // come from the bitmap.
        slice.color = Color.BLACK;
        slice.bitmap = solid(color);
        slice.scale = 1f;
        return slice;
    }

    static ImageSlice image(int color) {
        ImageSlice slice = new ImageSlice();
        // REPEAT tiling lets a 10 by 10 bitmap cover a slice of any size through the shader.
        slice.shader = new BitmapShader(solid(color), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return slice;
    }

    @Test
    public void textSlicesFillCircleHalvesAndQuarters() {
        int r = Color.RED, g = Color.GREEN, b = Color.BLUE, y = Color.YELLOW, none = Color.TRANSPARENT;
        // One slice: all six off-centre samples take its colour, and the corner outside the circle
        // stays transparent.
        int[] one = draw(text(r));
        assertEquals(Arrays.toString(new int[]{r, r, r, r, r, r}), Arrays.toString(Arrays.copyOf(one, 6)));
        assertEquals(none, one[7]);
        int[] two = draw(text(r), text(b));
        // Two slices: the left, top-left and bottom-left samples take the first colour, and the
        // right-side samples take the second.
        assertEquals(Arrays.toString(new int[]{r, r, b, b, r, b}), Arrays.toString(Arrays.copyOf(two, 6)));
        int[] three = draw(text(r), text(g), text(b));
        // Three slices: the left half is red, top-right green and bottom-right blue; the
        // right-edge sample at (175,100) sits where the two right quarters meet, so only five
        // samples are compared.
        assertEquals(Arrays.toString(new int[]{r, r, g, b, r}), Arrays.toString(Arrays.copyOf(three, 5)));
        int[] four = draw(text(r), text(g), text(b), text(y));
        assertEquals(Arrays.toString(new int[]{r, g, b, y}), Arrays.toString(Arrays.copyOf(four, 4)));
    }

    @Test
    public void bitmapAndImageSlicesLandInTheirArcs() {
        int r = Color.RED, g = Color.GREEN, b = Color.BLUE, y = Color.YELLOW;
        // A single bitmap slice is checked only at the centre, index 6.
        assertEquals(g, draw(bitmap(g))[6]);
        int[] two = draw(bitmap(r), bitmap(b));
        assertEquals(Arrays.toString(new int[]{r, r, b, b, r, b}), Arrays.toString(Arrays.copyOf(two, 6)));
        int[] four = draw(bitmap(r), bitmap(g), bitmap(b), bitmap(y));
        assertEquals(Arrays.toString(new int[]{r, g, b, y}), Arrays.toString(Arrays.copyOf(four, 4)));

        // A single image slice fills the centre, and the corner outside the circle stays clear.
        int[] full = draw(image(g));
        assertEquals(g, full[6]);
        assertEquals(Color.TRANSPARENT, full[7]);
        int[] three = draw(image(r), image(g), image(b));
        assertEquals(Arrays.toString(new int[]{r, r, g, b, r}), Arrays.toString(Arrays.copyOf(three, 5)));
    }
}
