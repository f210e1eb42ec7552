/*
 * Defines a scroller API that callers use regardless of platform level, with create choosing the
 * implementation from Build.VERSION.SDK_INT.
 */
package app.scroll;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerCompat {

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                        int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

    public static ScrollerCompat create(Context context) {
        // Levels 1 to 8 get LegacyScroller, 9 to 13 GingerbreadScroller, and 14 and above
        // HoneycombScroller; for example, SDK_INT 11 fails the first test and passes the second.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new LegacyScroller(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new GingerbreadScroller(context);
        } else {
            return new HoneycombScroller(context);
        }
    }

}
