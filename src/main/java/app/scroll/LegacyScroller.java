/*
 * Adapts android.widget.Scroller to ScrollerCompat for levels below GINGERBREAD, the branch
 * ScrollerCompat.create takes there; each method forwards to the one final Scroller.
 */
package app.scroll;

import android.content.Context;
import android.widget.Scroller;

public class LegacyScroller extends ScrollerCompat {

    public final Scroller scroller;

    public LegacyScroller(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // With no needsReset flag, each call advances the scroller once and returns whether its
        // animation is still running.
        return scroller.computeScrollOffset();
    }

    // Scroller has no overscroll support, so overX and overY are ignored.
    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
               int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);

    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }
}
