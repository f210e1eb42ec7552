/*
 * Returned by ScrollerCompat.create from ICE_CREAM_SANDWICH onward; it reuses the parent's
 * OverScroller wrapper but ignores needsReset, so each computeScrollOffset call advances once.
 */
package app.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class HoneycombScroller extends GingerbreadScroller {

    public HoneycombScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

}
