/*
 * Shows sale dates as a paged calendar with one page per month key of a SaleCalendarSelectedModel,
 * plus a month title, left and right arrows and a text line for the picked date. initData builds
 * one CalendarselectedGridView per month, hands them to a pager adapter and resets the selection
 * state. The arrows and swipes both move the pager, and onPageSelected keeps current_location, the
 * arrow icons and the title in step. A tap in any month's grid comes back through a shared closure
 * that clears the previous month's selection, marks the new cell, notifies the registered listener
 * and writes the date with a two-digit day.
 */
package com.calterio.mfwapp.view.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.util.DLog;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.calendar.SaleCalendarItem;
import com.calterio.mfwapp.model.calendar.SaleCalendarSelectedModel;
import com.calterio.mfwapp.view.viewpager.TouchViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CalendarSelectedView extends RelativeLayout {

    private final String TAG = "CalendarSelectedView";
    private TextView tv_cal_month;
    private ImageView iv_cal_left_arrow, iv_cal_right_arrow;
    private Context mContext;
    private TouchViewPager vp_select_date;
    /**
     * Index of the visible month page. Arrow clicks change it first, and onPageSelected then
     * overwrites it with the pager's actual page.
     */
    private int current_location = 0;
    /**
     * Month keys in the same order as the pager's pages, so index i names page i.
     */
    private List<String> monthList = new ArrayList<>();
    /**
     * Index, in initData's grid list, of the month whose grid holds the current selection, or -1
     * when nothing has been picked since the last initData.
     */
    private int mLastIndexOfGridView = -1;
    private TextView tv_selected_date;
    private OnCalenderDateItemSelectedListener onCalenderDateItemSelectedListener;

    public CalendarSelectedView(Context context) {
        super(context);
        initView(context);
    }

    public CalendarSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the click and page listeners exist before initData supplies
     * any pages.
     */
    public void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_calendar_selected, this, true);
        tv_cal_month = (TextView) findViewById(R.id.tv_cal_month);
        iv_cal_left_arrow = (ImageView) findViewById(R.id.iv_cal_left_arrow);
        iv_cal_right_arrow = (ImageView) findViewById(R.id.iv_cal_right_arrow);
        vp_select_date = (TouchViewPager) findViewById(R.id.vp_select_date);
        tv_selected_date = (TextView) findViewById(R.id.tv_selected_date);


        setListener();
    }

    /**
     * The "normal" drawable marks a direction with no further month, and "selected" marks one that
     * can still move. With three months, location 0 gives left normal and right selected, 1 gives
     * both selected, and 2 gives left selected and right normal. With zero or one month, both
     * arrows are normal.
     */
    public void setLRArrowStatus(int location) {
        if (monthList.size() > 1) {
            if (location == 0) {
                iv_cal_left_arrow.setImageResource(R.drawable.order_cal_left_normal);
                iv_cal_right_arrow.setImageResource(R.drawable.order_cal_right_selected);
            } else if (location == monthList.size() - 1) {
                iv_cal_left_arrow.setImageResource(R.drawable.order_cal_left_selected);
                iv_cal_right_arrow.setImageResource(R.drawable.order_cal_right_normal);
            } else {
                iv_cal_left_arrow.setImageResource(R.drawable.order_cal_left_selected);
                iv_cal_right_arrow.setImageResource(R.drawable.order_cal_right_selected);
            }
        } else {
            iv_cal_left_arrow.setImageResource(R.drawable.order_cal_left_normal);
            iv_cal_right_arrow.setImageResource(R.drawable.order_cal_right_normal);
        }
    }

    /**
     * The arrows only request a page change; the icons and title change later, in onPageSelected.
     */
    public void setListener() {
        iv_cal_left_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DLog.d(TAG, "left --location--" + current_location);
                // Decrement, then clamp. On page 0 the counter drops to -1 and is set back to 0
                // without moving the pager.
                current_location--;
                if (current_location >= 0) {
                    vp_select_date.setCurrentItem(current_location);
                } else {
                    current_location = 0;
                }
            }
        });
        iv_cal_right_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DLog.d(TAG, "right --location--" + current_location);
                // Same clamp at the top end: on the last of 3 pages the counter reaches 3 and is
                // set back to 2.
                current_location++;
                if (current_location < monthList.size()) {
                    vp_select_date.setCurrentItem(current_location);
                } else {
                    current_location = monthList.size() - 1;
                }
            }
        });

        vp_select_date.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes and arrow moves both arrive here, so this is the one place that syncs the
                // counter, icons and title with the page.
                current_location = i;
                setLRArrowStatus(current_location);
                tv_cal_month.setText(monthList.get(current_location));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Rebuilds all pages from the model. The selection, the picked-date text and the page counter
     * are reset before the null check, so a null model or a null itemMaps still clears them. Month
     * order follows itemMaps' iteration order, and dateViews, monthList and the pager pages all
     * share that index.
     */
    public void initData(SaleCalendarSelectedModel saleCalendarModels) {

        // Final so that each grid's click closure can look up its own index and reach the
        // previously selected grid.
        final List<CalendarselectedGridView> dateViews = new ArrayList<>();
        monthList.clear();
        tv_selected_date.setText("");
        mLastIndexOfGridView = -1;
        current_location = 0;
        if (saleCalendarModels != null && saleCalendarModels.itemMaps != null) {
            for (Map.Entry<String, List<SaleCalendarItem>> entry : saleCalendarModels.itemMaps.entrySet()) {
                String month = entry.getKey();
                monthList.add(month);
                List<SaleCalendarItem> saleCalendarItemList = entry.getValue();
                DLog.d(TAG, "month =" + month + "saleCalendarItemList" + Arrays.toString(saleCalendarItemList.toArray()));
                CalendarselectedGridView calendarGridView = new CalendarselectedGridView(mContext);
                calendarGridView.setGridItemClickListener(new CalendarselectedGridView.GridItemClickListener() {


                    @Override
                    public void onItemClick(CalendarselectedGridView calendarselectedGridView, int position, Object o) {
                        // Finds which month this grid belongs to by its identity in dateViews, so
                        // it can be compared with mLastIndexOfGridView.
                        int currentIndexOfGridview = dateViews.indexOf(calendarselectedGridView);
                        DLog.d(TAG, "mLastIndexOfGridView = " + mLastIndexOfGridView + "--currentIndexOfGridview =" + currentIndexOfGridview);
                        // Clear the selection left in another month's grid
                        if (mLastIndexOfGridView != -1 && currentIndexOfGridview != mLastIndexOfGridView) {
                            CalendarselectedGridView LastCalendarselectedGridView = dateViews.get(mLastIndexOfGridView);
                            if (LastCalendarselectedGridView != null) {
                                LastCalendarselectedGridView.setItemUnselected(LastCalendarselectedGridView.mLastPosition);
                            }
                        }
                        // Within the same grid, changeSelected unselects that grid's own
                        // mLastPosition before marking the new cell.
                        calendarselectedGridView.changeSelected(calendarselectedGridView.mLastPosition, position);
                        mLastIndexOfGridView = currentIndexOfGridview;
                        // o is the SaleCalendarItem the grid passes. Only when it is present is
                        // the caller notified and the text updated.
                        if (o != null) {
                            SaleCalendarItem saleCalendarItem = (SaleCalendarItem) o;
                            if (onCalenderDateItemSelectedListener != null) {
                                onCalenderDateItemSelectedListener.OnCalenderDateItemSelected(saleCalendarItem);
                            }
                            // Pads single-digit days: date 5 becomes "05" and date 12 stays "12".
                            // The text is mon joined to it with a hyphen.
                            String s = saleCalendarItem.date >= 10 ? String.valueOf(saleCalendarItem.date) : ("0" + String.valueOf(saleCalendarItem.date));
                            tv_selected_date.setText(saleCalendarItem.mon + "-" + s);
                        }
                    }
                });
                calendarGridView.initAdapterData(saleCalendarItemList);
                dateViews.add(calendarGridView);

            }
            DateViewPagerAdapter dateViewPagerAdapter = new DateViewPagerAdapter(dateViews);
            vp_select_date.setAdapter(dateViewPagerAdapter);
            // Page 0 may already be current, in which case the pager need not report a page
            // change, so the title and arrows are set directly below.
            vp_select_date.setCurrentItem(current_location, true);
            if (!monthList.isEmpty()) {
                tv_cal_month.setText(monthList.get(0));
            }
            setLRArrowStatus(0);
        }
    }

    /**
     * A null argument is ignored, so a listener, once set, cannot be cleared through this method.
     */
    public void setCalenderDateItemSelectedListener(OnCalenderDateItemSelectedListener onCalenderDateItemSelectedListener) {
        if (onCalenderDateItemSelectedListener != null) {
            this.onCalenderDateItemSelectedListener = onCalenderDateItemSelectedListener;
        }
    }

    public interface OnCalenderDateItemSelectedListener {
        void OnCalenderDateItemSelected(SaleCalendarItem selectedItem);
    }

    /**
     * Serves the prebuilt month grids. Pages are never created here; they are only added to and
     * removed from the pager container.
     */
    private class DateViewPagerAdapter extends PagerAdapter {

        private List<CalendarselectedGridView> mDateViews;

        public DateViewPagerAdapter(List<CalendarselectedGridView> dateViews) {
            this.mDateViews = dateViews;
        }

        @Override
        public int getCount() {
            return mDateViews != null ? mDateViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the grid view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mDateViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mDateViews.get(position), 0);
            return mDateViews.get(position);
        }
    }
}
