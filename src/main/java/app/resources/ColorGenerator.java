package app.resources;

/**
 * Picks a colour for a key from a fixed palette, so the same key always gets the same colour.
 */
public class ColorGenerator {
    public static final ColorGenerator DEFAULT = new ColorGenerator(new int[]{
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6, 0xFF4FC3F7,
            0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65, 0xFFD4E157, 0xFFFFD54F,
            0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE});

    private final int[] palette;

    public ColorGenerator(int[] palette) {
        this.palette = palette;
    }

    public int getColor(Object key) {
        return palette[Math.floorMod(key.hashCode(), palette.length)];
    }
}
