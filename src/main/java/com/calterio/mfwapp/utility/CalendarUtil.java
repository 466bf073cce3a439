/*
 * Builds the day cells of a month calendar grid for SaleCalendarItem lists. Callers get the day
 * items from getMonthItem, pad them with makeFakeItem so weeks start on Sunday and end full, then
 * cut them into seven-cell rows with getSaleCalendarList. Months are "yyyy-MM" strings, and an
 * unparsable input falls back to today's date.
 */
package com.calterio.mfwapp.utility;

import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.model.calendar.SaleCalendarItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtil {

    public static int getActualDays(String month) {
        Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM");
        try {
            // If parsing fails, the Calendar keeps the current time, so the result is the length
            // of the current month.
            rightNow.setTime(simpleDate.parse(month));
        }catch(ParseException e){
            e.printStackTrace();
        }
        // The count follows the calendar for that month, so a leap-year February gives 29.
        int maxDays =rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);
        return maxDays;
    }

    public static int getWeekdays(String pTime) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        int dayForWeek = 0;
        try {
            c.setTime(format.parse(pTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Converts Calendar's Sunday=1 to Saturday=7 into Monday=1 to Sunday=7. For example,
        // Sunday 1 becomes 7 and Wednesday 4 becomes 3.
        if(c.get(Calendar.DAY_OF_WEEK) == 1){
            dayForWeek = 7;
        }else{
            dayForWeek = c.get(Calendar.DAY_OF_WEEK)-1;
        }
        return dayForWeek;
    }

    /**
     * 获得某个月每一天
     * @param month
     * @return
     */
    public static ArrayList<SaleCalendarItem> getMonthItem(String month){
        // currentDate and operateMonth are only written to the debug log.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(dt);
        String[] currentDate = date.split("-");
        String[] operateMonth = month.split("-");
        for(String str: currentDate){
            if(foConst.DEBUG){
                DLog.d("calendar", "--str="+str);
            }
        }
        for(String mon: operateMonth){
            if(foConst.DEBUG){
                DLog.d("calendar", "--mon="+mon);
            }
        }
        int days = getActualDays(month);

        ArrayList<SaleCalendarItem> list = new ArrayList<SaleCalendarItem>();
        // Creates one item per day numbered 1 to days, each tagged with the month string.
        for(int i=0;i<days;i++){
            SaleCalendarItem item = new SaleCalendarItem();
            item.date = i+1;
            item.mon = month;
            list.add(item);
        }
        return list;
    }

    /**
     * 如果是正好7的倍数无需添加
     * 如果是每一个月1号是周日不用添加
     * 添加空数据
     * @param month
     * @param list
     * @return
     */
	public static ArrayList<SaleCalendarItem> makeFakeItem(String month,
			ArrayList<SaleCalendarItem> list) {
		// Changes the passed list in place and returns the same list.
		String date = month + "-01";
		int weekday = getWeekdays(date);
		int j = weekday;
		// A month starting on Sunday (7) needs no padding. Otherwise the weekday number equals the
		// count of blank cells put in front, so Monday gives 1 and Saturday gives 6.
		if(j != 7){
			for(int i=0;i<j;i++){
				SaleCalendarItem item = new SaleCalendarItem();
		    	item.date = -1;
		    	item.isFakeData = true;
		    	list.add(0,item);
		    }
		}
		
		// m is always between 1 and 7, and 7 means the rows are already full. For example, a
		// 31-day month starting on Wednesday has 3 blanks plus 31 days, which is 34 cells; 34 % 7
		// is 6, so m = 1, giving 35 cells in 5 rows.
		int m = 7 - list.size() % 7;

		if(m == 0 || m == 7){

		}else{
			if(foConst.DEBUG){
		    	DLog.d("CalendarUtil", "--m="+m+"  list.size="+list.size());
		    }
			for(int i=0;i<m;i++){
				SaleCalendarItem item = new SaleCalendarItem();
		    	item.date = -1;
		    	item.isFakeData = true;
		    	list.add(item);
		    }
		}
    	
		return list;
	}

	public static List<List<SaleCalendarItem>> getSaleCalendarList(
			ArrayList<SaleCalendarItem> souceList) {
		List<List<SaleCalendarItem>> list = new ArrayList<List<SaleCalendarItem>>();
    	// Splits the list into rows of seven, dropping any leftover cells. Each row is a copy, so
    	// the rows can travel in an Intent as Serializable.
    	for(int i=0;i<souceList.size()/7;i++){
    		list.add(new ArrayList<SaleCalendarItem>(souceList.subList(i*7, (i+1)*7)));
    	}
		return list;
	}

    public static List<SaleCalendarItem> getTitleList(String month){
        SaleCalendarItem item = new SaleCalendarItem();
        // Returns a one-item list whose item holds only itemType 0 and the month string.
        item.itemType = 0;
        item.mon = month;
        ArrayList<SaleCalendarItem> monlist = new ArrayList<SaleCalendarItem>();
        monlist.add(item);
        return monlist;
    }

}
