/*
 * Checks SnowView's flake motion under Robolectric's clock. Once laid out at 300 by 400, the
 * view's mSnows list, read by reflection, holds 16 Snow objects. Each one starts above the top
 * edge with x inside the width. Advancing the main looper 200 ms must move every flake down. After
 * pause(), another 200 ms must leave every height exactly unchanged. After resume(), the flakes
 * must fall again below the heights recorded at pause.
 */
package com.calterio.mfwapp.activity.guide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

// SnowView times its frames with System.currentTimeMillis, which Robolectric moves with its
// clock only in instrumented classes.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.calterio.mfwapp.activity.guide")
public class SnowViewTest {

    /**
     * Snapshots the y values, since the Snow objects themselves change as frames run and a later
     * comparison needs fixed numbers.
     */
    private static float[] heights(List<Snow> snows) {
        float[] y = new float[snows.size()];
        for (int i = 0; i < y.length; i++) {
            y[i] = snows.get(i).y;
        }
        return y;
    }

    private static void assertAllFell(float[] before, List<Snow> snows) {
        for (int i = 0; i < before.length; i++) {
            // The comparison is strict, so a flake that stays put fails, and the message names its
            // index.
            assertTrue("flake " + i, snows.get(i).y > before[i]);
        }
    }

    @Test
    public void createsAndMovesItsFlakesForItsSizeAndPausesAndResumes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnowView view = new SnowView(activity);
        // Robolectric plays an endlessly repeating animator for two rounds (600 ms) only, so
        // each step below stays within that.
        view.layout(0, 0, 300, 400);

        // The field's own list is kept and reread after each idle; later height reads depend on it
        // showing the flakes' current positions.
        List<Snow> snows = ReflectionHelpers.getField(view, "mSnows");
        assertEquals(16, snows.size());
        for (Snow snow : snows) {
            assertTrue(snow.x >= 0 && snow.x < 300);
            assertTrue(snow.y < 0);
        }
        float[] before = heights(snows);
        // idleFor advances the main looper's clock by 200 ms and runs the animation frames that
        // fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertAllFell(before, snows);

        view.pause();
        before = heights(snows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A delta of 0 makes even the slightest movement while paused fail.
        assertArrayEquals(before, heights(snows), 0f);

        view.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // before still holds the heights from the pause. Since nothing moved while paused, these
        // are also the heights at the moment of resume.
        assertAllFell(before, snows);
    }
}
