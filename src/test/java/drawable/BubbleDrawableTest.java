/*
 * Draws BubbleDrawable instances into a 150 by 150 bitmap and checks single pixels, with native
 * graphics mode drawing real pixels. A bubble showing a text slice shows the slice colour, some
 * white within 10 pixels of the centre, a border ring at the left edge and the badge's red at the
 * top right. A bubble built from PNG bytes fills its circle with the decoded picture. In both
 * cases the corner outside the circle stays transparent.
 */
package drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import app.pie.TextSlice;
import badge.Badge;
import badge.BadgeDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubbleDrawableTest {

    static Bitmap draw(BubbleDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The drawable sizes what it paints from its bounds, so they are set before draw.
        drawable.setBounds(0, 0, 150, 150);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void letterPhotoBorderAndBadgeLandWhereTheyBelong() {
        TextSlice slice = new TextSlice();
        slice.setText("A");
        slice.setColor(Color.BLUE);
        BubbleDrawable letter = new BubbleDrawable();
        letter.setContent(slice);
        // Green border 6 pixels wide, so (2,75) on the left edge falls inside the ring.
        letter.setBorder(Color.GREEN, 6);
        Badge badge = new BadgeDrawable();
        badge.setText("3");
        badge.setSize(135);
        badge.setColors(Color.WHITE, Color.RED);
        letter.setBadge(badge);
        Bitmap drawn = draw(letter);
        assertEquals(Color.BLUE, drawn.getPixel(30, 75));
        assertEquals(Color.WHITE, pixelNear(drawn, 75, 75, Color.WHITE));
        assertEquals(Color.GREEN, drawn.getPixel(2, 75));
        // (145,25) lies in the top-right area, where the badge's red background is expected.
        assertEquals(Color.RED, drawn.getPixel(145, 25));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(3, 3));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The picture is 20 by 10 yet (75,5) near the top is yellow: fitting it would scale by
        // 150/20 = 7.5 to 75 pixels high and leave the top empty, so it is scaled to cover the
        // whole circle.
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        BubbleDrawable pictured = new BubbleDrawable();
        pictured.setContent(out.toByteArray());
        Bitmap shown = draw(pictured);
        assertEquals(Color.YELLOW, shown.getPixel(75, 75));
        assertEquals(Color.YELLOW, shown.getPixel(75, 5));
        assertEquals(Color.TRANSPARENT, shown.getPixel(3, 3));
    }

    /**
     * Returns the colour if any pixel in the 21 by 21 square around (x,y) has it, otherwise the
     * centre pixel, so a failed assertion shows the real colour; the square must lie inside the
     * bitmap.
     */
    static int pixelNear(Bitmap bitmap, int x, int y, int color) {
        for (int dx = -10; dx <= 10; dx++)
            for (int dy = -10; dy <= 10; dy++)
                if (bitmap.getPixel(x + dx, y + dy) == color) return color;
        return bitmap.getPixel(x, y);
    }
}
