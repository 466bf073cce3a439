package com.calterio.mfwapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * Test host only: under Robolectric the clock stands still while the main looper runs a task, so a
 * scroll that re-posts itself until its Scroller finishes (the home banner's Gallery) would never
 * finish. Each step of a Scroller lets one frame (16 ms) pass, as on a device.
 */
@Implements(Scroller.class)
public class FrameScrollerShadow {

    /**
     * The Scroller this shadow acts for, injected by Robolectric.
     */
    @RealObject
    private Scroller realScroller;

    @Implementation
    protected boolean computeScrollOffset() {
        // The clock moves first, so the real step sees one more frame elapsed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // @Direct reaches the real Scroller method; calling computeScrollOffset plainly would come
        // back into this shadow.
        return reflector(ScrollerReflector.class, realScroller).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
