/*
 * Renders one week row of a sale calendar: seven cells, each with a day number, a price and an
 * inventory label inside a clickable layout. init inflates the row and collects the cells into
 * four parallel lists in order 0 to 6, so index i in every list is the same cell. setData fills
 * the cells from calendar items by position, and setOnDayClick tags each cell layout with its
 * index and attaches one shared listener, which can read the tag to tell cells apart.
 */
package com.calterio.mfwapp.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.calendar.SaleCalendarItem;

import java.util.ArrayList;
import java.util.List;

public class CalendarItemView extends LinearLayout{
    private Context mContext;
    /**
     * Parallel lists of seven entries each, filled in cell order by init.
     */
    private List<TextView> mDayList;
    private List<TextView> mPriceList;
    private List<TextView> mInventoryList;
    private List<LinearLayout> mLayoutList;

    public CalendarItemView(Context context) {
        super(context);
        mContext=context;
        init();
    }
    public CalendarItemView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public void init(){
        LayoutInflater.from(mContext).inflate(R.layout.item_salecalendar_type_day, this,
                true);
        mDayList=new ArrayList<TextView>();
        mPriceList=new ArrayList<TextView>();
        mInventoryList=new ArrayList<TextView>();
        mLayoutList=new ArrayList<LinearLayout>();

        mDayList.add((TextView) findViewById(R.id.sale_calendar_day0));
        mDayList.add((TextView) findViewById(R.id.sale_calendar_day1));
        mDayList.add((TextView) findViewById(R.id.sale_calendar_day2));
        mDayList.add((TextView) findViewById(R.id.sale_calendar_day3));
        mDayList.add((TextView) findViewById(R.id.sale_calendar_day4));
        mDayList.add((TextView) findViewById(R.id.sale_calendar_day5));
        mDayList.add((TextView) findViewById(R.id.sale_calendar_day6));

        mPriceList.add((TextView) findViewById(R.id.sale_calendar_price0));
        mPriceList.add((TextView) findViewById(R.id.sale_calendar_price1));
        mPriceList.add((TextView) findViewById(R.id.sale_calendar_price2));
        mPriceList.add((TextView) findViewById(R.id.sale_calendar_price3));
        mPriceList.add((TextView) findViewById(R.id.sale_calendar_price4));
        mPriceList.add((TextView) findViewById(R.id.sale_calendar_price5));
        mPriceList.add((TextView) findViewById(R.id.sale_calendar_price6));

        mInventoryList.add((TextView) findViewById(R.id.sale_calendar_inventory0));
        mInventoryList.add((TextView) findViewById(R.id.sale_calendar_inventory1));
        mInventoryList.add((TextView) findViewById(R.id.sale_calendar_inventory2));
        mInventoryList.add((TextView) findViewById(R.id.sale_calendar_inventory3));
        mInventoryList.add((TextView) findViewById(R.id.sale_calendar_inventory4));
        mInventoryList.add((TextView) findViewById(R.id.sale_calendar_inventory5));
        mInventoryList.add((TextView) findViewById(R.id.sale_calendar_inventory6));

        mLayoutList.add((LinearLayout) findViewById(R.id.grid_layout0));
        mLayoutList.add((LinearLayout) findViewById(R.id.grid_layout1));
        mLayoutList.add((LinearLayout) findViewById(R.id.grid_layout2));
        mLayoutList.add((LinearLayout) findViewById(R.id.grid_layout3));
        mLayoutList.add((LinearLayout) findViewById(R.id.grid_layout4));
        mLayoutList.add((LinearLayout) findViewById(R.id.grid_layout5));
        mLayoutList.add((LinearLayout) findViewById(R.id.grid_layout6));


    }

    /**
     * Item i fills cell i, so the list may hold at most seven items, or get(i) runs past the end
     * of the lists. Cells beyond the list size keep their previous content.
     */
    public void setData(String floorPrice,List<SaleCalendarItem> list){
        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
               SaleCalendarItem item=list.get(i);
                // Fake items pad the week: no price or inventory and not clickable; date -1 leaves
                // the cell blank, any other date shows in the not-floor-price color.
                if(item.isFakeData){
                    mPriceList.get(i).setText("");
                    mInventoryList.get(i).setText("");
                    if(item.date==-1){
                        mDayList.get(i).setText("");
                    }else{
                        mDayList.get(i).setText(""+item.date);
                        mDayList.get(i).setTextColor(mContext.getResources().getColor(R.color.calendar_not_floorprice));
                    }
                    mLayoutList.get(i).setClickable(false);
                    mLayoutList.get(i).setBackgroundResource(R.drawable.sale_calendar_normal);

                }else {

                    // For real items the background follows the selection, and the colors set
                    // below reset whatever an earlier fake or sold-out item left in the same cell.
                    if (item.isSelected) {
                        mLayoutList.get(i).setBackgroundResource(R.drawable.sale_calendar_press);
                    } else {
                        mLayoutList.get(i).setBackgroundResource(R.drawable.sale_calendar_normal);
                    }
                    mDayList.get(i).setText("" + item.date);
                    mPriceList.get(i).setTextColor(mContext.getResources().getColor(R.color.calendar_floorprice));
                    // For example, a price of 128 shows as ￥128, and inventory 5 shows 余5.
                    mPriceList.get(i).setText("￥" + item.price);
                    mDayList.get(i).setTextColor(mContext.getResources().getColor(R.color.calendar_date_color));

                    // Zero inventory greys the price, shows the sold-out label and makes the cell
                    // unclickable, even when it is selected.
                    if (item.inventory == 0) {
                        mPriceList.get(i).setTextColor(mContext.getResources().getColor(R.color.calendar_not_floorprice));
                        mInventoryList.get(i).setText("售罄");
                        mLayoutList.get(i).setClickable(false);

                    } else {
                        mInventoryList.get(i).setText("余" + item.inventory);
                        mLayoutList.get(i).setClickable(true);
                    }
                }
            }
        }
    }
    /**
     * Call order matters: setOnClickListener makes every cell clickable, so called after setData
     * this makes fake and sold-out cells clickable again, while setData run afterwards turns them
     * off once more. The tag is the cell index 0 to 6, the same index as the item passed to
     * setData.
     */
    public void setOnDayClick(OnClickListener listener){
        if(mLayoutList!=null&&mLayoutList.size()>0){
            for(int i=0;i<mLayoutList.size();i++){
                mLayoutList.get(i).setTag(i);
                mLayoutList.get(i).setOnClickListener(listener);
            }
        }
    }

}
