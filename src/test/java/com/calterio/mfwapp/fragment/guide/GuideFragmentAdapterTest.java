/*
 * Puts GuideFragmentAdapter into a ViewPager and checks that it gives three pages. Each page must
 * hold a SnowView and a FrameView, and the three page backgrounds must differ.
 */
package com.calterio.mfwapp.fragment.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.guide.FrameView;
import com.calterio.mfwapp.activity.guide.SnowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideFragmentAdapterTest {

    @Test
    public void givesItsThreeGuidePages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager needs a view id, since its fragments are added to it through the fragment
        // manager.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        // With page 0 current, a limit of 2 makes the pager also build pages 1 and 2, so all three
        // are children at once.
        pager.setOffscreenPageLimit(2);
        GuideFragmentAdapter adapter = new GuideFragmentAdapter(activity.getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Runs the pending work on the main looper, including the fragment transactions the pager
        // started.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, adapter.getCount());
        assertEquals(3, pager.getChildCount());
        Set<Integer> backgrounds = new HashSet<Integer>();
        for (int i = 0; i < 3; i++) {
            View snow = pager.getChildAt(i).findViewById(R.id.guide_snow);
            assertTrue(snow instanceof SnowView);
            // The page is the parent of the snow view; its background is a ColorDrawable whose
            // colour is collected.
            View page = (View) snow.getParent();
            assertTrue(page.findViewById(R.id.guide_frame) instanceof FrameView);
            backgrounds.add(((ColorDrawable) page.getBackground()).getColor());
        }
        // each page is built for its own index
        assertEquals(3, backgrounds.size());
    }
}
