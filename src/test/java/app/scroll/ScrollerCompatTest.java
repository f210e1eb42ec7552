/*
 * Drives a ScrollerCompat fling by moving Robolectric's main-looper clock forward. The test checks
 * that the position grows until the fling ends, and that forceFinished stops the scroller at the
 * position it had reached.
 */
package app.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrollerCompatTest {

    private final ScrollerCompat scroller = ScrollerCompat.create(RuntimeEnvironment.getApplication());

    private void advance(long millis) {
        // Idling the paused main looper for a duration also advances the clock the scroller reads,
        // which is how computeScrollOffset sees time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void flingRunsUntilFinishedAndForceFinishStopsWhereItIs() {
        assertTrue(scroller instanceof HoneycombScroller);
        scroller.fling(0, 0, 3000, 2000, 0, 100000, 0, 100000, 0, 0);
        advance(50);
        assertTrue(scroller.computeScrollOffset());
        int x = scroller.getCurrX(), y = scroller.getCurrY();
        assertTrue(x > 0 && y > 0);
        int steps = 0;
        // The step count caps the loop at 1000 frames of 16 ms, so a fling that never ends fails
        // the isFinished check instead of hanging.
        while (scroller.computeScrollOffset() && steps++ < 1000) {
            advance(16);
        }
        assertTrue(scroller.isFinished());
        assertTrue(scroller.getCurrX() > x && scroller.getCurrY() > y);

        // A horizontal fling only, since the y range is 0 to 0.
        scroller.fling(0, 0, 3000, 0, 0, 100000, 0, 0, 0, 0);
        advance(50);
        scroller.computeScrollOffset();
        int stoppedAt = scroller.getCurrX();
        // After forceFinished(true), 500 more milliseconds pass with computeScrollOffset returning
        // false and x left where it stopped.
        scroller.forceFinished(true);
        advance(500);
        assertFalse(scroller.computeScrollOffset());
        assertEquals(stoppedAt, scroller.getCurrX());
    }
}
