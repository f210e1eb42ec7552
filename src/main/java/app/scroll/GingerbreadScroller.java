/*
 * Adapts android.widget.OverScroller to the ScrollerCompat API, forwarding flings, position reads
 * and finish control unchanged, overscroll distances included. The one addition is needsReset:
 * when it is set, computeScrollOffset advances the scroller once, discards that result and clears
 * the flag before the step whose result it returns.
 */
package app.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerbreadScroller extends ScrollerCompat {

    public final OverScroller scroller;
    // When set, one offset computation is discarded before the real one.
    public boolean needsReset = false;

    public GingerbreadScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // Clearing the flag inside the branch limits the extra step to a single call; until
        // something sets needsReset again, each call advances the scroller once.
        if (needsReset) {
            scroller.computeScrollOffset();
            needsReset = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
               int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);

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
