/*
 * A seven-column GridView that shows one month of SaleCalendarItems in a fixed 42-cell layout,
 * with leading cells hidden so that day 1 falls under its weekday column. The inner adapter fills
 * each visible cell with the day or a today label, the price and the remaining inventory. Only
 * cells with a cid and positive inventory get a click handler. A click goes to the
 * GridItemClickListener, which must be set; the owner then calls changeSelected, which swaps the
 * date and inventory layers on the child views and records mLastPosition.
 */
package com.calterio.mfwapp.view.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.util.DLog;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.calendar.SaleCalendarItem;
import com.calterio.mfwapp.utility.CalendarUtil;

import java.util.List;

public class CalendarselectedGridView extends GridView {
    private Context mContext;
    /**
     * Cell position currently shown as selected in this grid, or -1. setItemSelected updates it,
     * and the owning view reads it to clear that cell when a date in another month is picked.
     */
    public int mLastPosition = -1;
    private GridItemClickListener gridItemClickListener;

    interface GridItemClickListener {
        void onItemClick(CalendarselectedGridView calendarselectedGridView, int position, Object saleCalendarItem);
    }


    public CalendarselectedGridView(Context context) {
        super(context);
        this.mContext = context;
        setGirdView();
    }

    /**
     * Fills the parent, fixes seven columns to match the adapter's week layout, and uses a
     * transparent selector so no press highlight shows over the cells.
     */
    private void setGirdView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setNumColumns(7);
        setGravity(Gravity.CENTER_VERTICAL);
        setSelector((new ColorDrawable(getResources().getColor(R.color.transparent))));

    }

    /**
     * Works on the child view at that index through its ViewHodler tag: the inventory layer is
     * hidden and the date layer shown again. mLastPosition is not changed here.
     */
    public void setItemUnselected(int LastPosition) {
        CalendarSelectedGridAdapter.ViewHodler LastViewHodler = (CalendarSelectedGridAdapter.ViewHodler) getChildAt(LastPosition).getTag();
        LastViewHodler.rl_cal_grid_item_inventory.setVisibility(View.INVISIBLE);
        LastViewHodler.rl_cal_grid_item_date.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of setItemUnselected: the inventory layer replaces the date layer, and the
     * position becomes mLastPosition.
     */
    public void setItemSelected(int position) {
        CalendarSelectedGridAdapter.ViewHodler LastViewHodler = (CalendarSelectedGridAdapter.ViewHodler) getChildAt(position).getTag();
        LastViewHodler.rl_cal_grid_item_inventory.setVisibility(View.VISIBLE);
        LastViewHodler.rl_cal_grid_item_date.setVisibility(View.INVISIBLE);
        mLastPosition = position;
    }

    /**
     * Unselects LastPosition only when it is not -1, so the first pick in a grid just selects.
     * Returns the new position.
     */
    public int changeSelected(int LastPosition, int position) {
        if (LastPosition != -1) {
            setItemUnselected(LastPosition);
        }
        setItemSelected(position);
        return position;
    }

    /**
     * Each call creates a fresh adapter, so the day offsets are recomputed from the new list.
     */
    public void initAdapterData(List<SaleCalendarItem> saleCalendarItems) {

        CalendarSelectedGridAdapter calendarSelectedGridAdapter = new CalendarSelectedGridAdapter(saleCalendarItems);
        setAdapter(calendarSelectedGridAdapter);
    }


    public class CalendarSelectedGridAdapter extends BaseAdapter {

        /**
         * pre_day counts the leading blank cells, and last_day is the first cell after the month.
         * Both stay -1 for an empty list, which hides every cell, since every position is at least
         * -1.
         */
        private int pre_day = -1;
        private int last_day = -1;
        private List<SaleCalendarItem> saleCalendarItems;

        public CalendarSelectedGridAdapter(List<SaleCalendarItem> saleCalendarItems) {
            this.saleCalendarItems = saleCalendarItems;
            if (saleCalendarItems.size() > 0) {
                // Weekday of the month's first day gives the number of leading empty cells; 7 means none
                int firstweekOfday = CalendarUtil.getWeekdays(saleCalendarItems.get(0).mon + "-01");
                if (firstweekOfday == 7) {
                    pre_day = 0;
                } else {
                    pre_day = firstweekOfday;
                }
                // Example: if the weekday value is 3 and the list has 30 days, pre_day is 3 and
                // last_day is 33. Cells 3 to 32 show days, and cells 0 to 2 and 33 to 41 are
                // hidden.
                last_day = pre_day + saleCalendarItems.size();
            }
            DLog.d("CalendarSelectedGridAdapter", "pre_day=" + pre_day + "--last_day" + last_day);
        }

        // Six weeks of seven days
        @Override
        public int getCount() {
            return 42;
        }

        @Override
        public Object getItem(int position) {
            // The item reaches the click listener through the closure in getView, not through this
            // method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHodler viewHodler;
            // Rows are recycled, so a holder is built only once per inflated view. The original
            // date and price colors are captured here so that a reused cell can be restored after
            // showing the sold-out grey.
            if (convertView == null) {
                viewHodler = new ViewHodler();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calender_selected_gridview, null);
                viewHodler.rl_cal_grid_item_date = (RelativeLayout) convertView.findViewById(R.id.rl_cal_grid_item_date);
                viewHodler.rl_cal_grid_item_inventory = (RelativeLayout) convertView.findViewById(R.id.rl_cal_grid_item_inventory);
                viewHodler.tv_cal_inventory = (TextView) convertView.findViewById(R.id.tv_cal_inventory);
                viewHodler.tv_cal_price_no_prefix = (TextView) convertView.findViewById(R.id.tv_cal_price_no_prefix);
                viewHodler.tv_cal_date = (TextView) convertView.findViewById(R.id.tv_cal_date);
                viewHodler.tv_cal_price = (TextView) convertView.findViewById(R.id.tv_cal_price);
                viewHodler.dateColors = viewHodler.tv_cal_date.getTextColors();
                viewHodler.priceColors = viewHodler.tv_cal_price.getTextColors();
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }

            // Cells outside pre_day up to last_day are GONE. Inside that range, cell 10 with
            // pre_day 3 shows list item 7.
            if (position < pre_day || position >= last_day) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                int indexOfCalendarItem = position - pre_day;
                final SaleCalendarItem saleCalendarItem = saleCalendarItems.get(indexOfCalendarItem);
                if (saleCalendarItem.isToday) {
                    viewHodler.tv_cal_date.setText("今天");
                } else {
                    viewHodler.tv_cal_date.setText("" + saleCalendarItem.date);
                }


                // An item with no cid shows no price and is not clickable.
                if (!TextUtils.isEmpty(saleCalendarItem.cid)) {
                    viewHodler.tv_cal_price.setText("￥" + saleCalendarItem.price);
                    viewHodler.tv_cal_price.setVisibility(VISIBLE);
                    viewHodler.tv_cal_price_no_prefix.setText("" + saleCalendarItem.price);
                    // Inventory above zero restores the default colors and makes the cell
                    // clickable. Zero or less greys the cell, replaces the date with a fixed label
                    // and removes the click handler, because a recycled view may still carry one.
                    if (saleCalendarItem.inventory > 0) {
                        viewHodler.tv_cal_date.setTextColor(viewHodler.dateColors);
                        viewHodler.tv_cal_price.setTextColor(viewHodler.priceColors);
                        viewHodler.tv_cal_inventory.setText("余" + saleCalendarItem.inventory);
                        viewHodler.rl_cal_grid_item_date.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (gridItemClickListener != null) {
                                    // Passes the grid cell position, not the list index, because
                                    // selection works on the child views.
                                    gridItemClickListener.onItemClick(CalendarselectedGridView.this, position, saleCalendarItem);
                                }
                            }
                        });
                    } else {
                        viewHodler.tv_cal_date.setTextColor(getResources().getColor(R.color.order_text_minor_color));
                        viewHodler.tv_cal_price.setTextColor(getResources().getColor(R.color.order_text_minor_color));
                        viewHodler.tv_cal_date.setText("售罄");
                        viewHodler.tv_cal_price.setText(saleCalendarItem.price);
                        viewHodler.rl_cal_grid_item_date.setOnClickListener(null);

                    }

                } else {
                    viewHodler.tv_cal_price.setVisibility(INVISIBLE);

                    viewHodler.rl_cal_grid_item_date.setOnClickListener(null);
                }
            }


            return convertView;
        }

        /**
         * Cached child views and default colors for one cell, stored as the cell's tag.
         * setItemSelected and setItemUnselected read it back.
         */
        public class ViewHodler {
            RelativeLayout rl_cal_grid_item_date;
            RelativeLayout rl_cal_grid_item_inventory;
            TextView tv_cal_price_no_prefix;
            TextView tv_cal_date;
            TextView tv_cal_price;
            TextView tv_cal_inventory;
            ColorStateList dateColors;
            ColorStateList priceColors;
        }

    }

    /**
     * Rejects null with an IllegalArgumentException, unlike the outer view's listener setter,
     * which ignores null.
     */
    public void setGridItemClickListener(GridItemClickListener gridItemClickListener) {
        if (gridItemClickListener == null) {
            throw new IllegalArgumentException("please add GridItemClickListener");
        } else {
            this.gridItemClickListener = gridItemClickListener;
        }
    }
}
