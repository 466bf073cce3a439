/*
 * Puts 30 category models with long names into a CategoryView tagged 1, then lays it out. Only two
 * lines of buttons may show, and the 30th button must be zero wide. The view must report exactly
 * once, with tag 1, and the more text must be visible. A click on more must hide that text and lay
 * out every button over more than two lines, without a second report. distinctTops counts lines as
 * the distinct top edges of buttons with a width above zero.
 */
package com.calterio.mfwapp.view.bookcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.order.OrderCategoryDetailModel;
import com.calterio.mfwapp.view.flowLayout.FlowLayout;
import com.calterio.mfwapp.view.flowLayout.OnMeasureCompleteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The booking screen's category rows: a long row shows two lines, reports that more exist (with
 * the row's tag, which the screen uses to find it), and shows every button after "more".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryViewTest {

    @Test
    public void longRowShowsTwoLinesUntilMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CategoryView row = new CategoryView(activity);
        row.setFlowLayoutTag(1);
        final List<Integer> reportedTags = new ArrayList<Integer>();
        // The listener records each report's tag and calls showMore, after which the test expects
        // the more text to be visible.
        row.getFlowLayout().setmCompleteListener(new OnMeasureCompleteListener() {
            @Override
            public void onFlowLayoutMeasureComplete(boolean hasMore, Integer tag) {
                reportedTags.add(tag);
                row.showMore();
            }
        });
        List<OrderCategoryDetailModel> list = new ArrayList<OrderCategoryDetailModel>();
        for (int i = 0; i < 30; i++) {
            OrderCategoryDetailModel model = new OrderCategoryDetailModel();
            model.name = "出发日期" + i;
            model.inventory = 3;
            list.add(model);
        }
        row.setCategoryFlows(list, null);
        activity.setContentView(row);
        // Idling the main looper runs layout and the measure-complete report, before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        FlowLayout flow = row.getFlowLayout();
        int lines = distinctTops(flow);
        assertEquals(2, lines);
        // Child 29 is the last of the 30 buttons; a width of 0 means it was left out of the two
        // shown lines.
        assertEquals(0, flow.getChildAt(29).getWidth());
        assertEquals(1, reportedTags.size());
        assertEquals(Integer.valueOf(1), reportedTags.get(0));
        assertTrue(row.isMoreTextVisiable());

        row.findViewById(R.id.category_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(row.isMoreTextVisiable());
        assertTrue(flow.getChildAt(29).getWidth() > 0);
        assertTrue(distinctTops(flow) > 2);
        // Still one recorded tag: expanding the row must not fire the measure-complete report
        // again.
        assertEquals(1, reportedTags.size());
    }

    private static int distinctTops(FlowLayout flow) {
        List<Integer> tops = new ArrayList<Integer>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            View child = flow.getChildAt(i);
            // Zero-width buttons are skipped, so hidden buttons never add a line to the count.
            if (child.getWidth() > 0 && !tops.contains(child.getTop())) {
                tops.add(child.getTop());
            }
        }
        return tops.size();
    }
}
