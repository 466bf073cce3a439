/*
 * Drives a sale list with two row types, separator headers (type 0) and sale items (type 1), where
 * each sale item can show a countdown to its start or end. The auto_sales_time and auto_end_time
 * strings hold remaining seconds; refreshData replaces the list and getCountDownModel collects the
 * rows that need ticking into countDownMap, keyed by list position, then starts a one-second task.
 * Each run of the task reposts itself and sends a message; the handler calls subCountDownModel,
 * which decrements both counts in the shared model objects and redraws only on-screen rows through
 * their ViewHolder1, without notifyDataSetChanged. getView reads the same decremented strings, so
 * rows that scroll into view show the current time. Once the map empties, the task is removed from
 * the handler and ticking stops.
 */
package com.calterio.mfwapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.util.DLog;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.sale.FitSaleListItemModel;
import com.calterio.mfwapp.view.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 特卖列表，带开始/结束倒计时
 */
public class FitSaleListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Used by the tick to reach the on-screen row views directly.
     */
    private XListView mListView;
    private List<FitSaleListItemModel> mList;

    /**
     * Built once and reused for every image load: a default sale drawable while loading or for an
     * empty URI, memory and disk caching, exact scaling and RGB_565 bitmaps.
     */
    private DisplayImageOptions mImgOptions;

    private LayoutInflater mInflater;

    public final static String TAG = "FitSaleListAdapter";

    /**
     * The list view passed in may be null; the tick then only updates the models.
     */
    public FitSaleListAdapter(Context context,XListView listView){
        mContext = context;
        this.mListView = listView;
        mList = new ArrayList<FitSaleListItemModel>();
        mInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mImgOptions =  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_sale_default)
                .showImageForEmptyUri(R.drawable.bg_sale_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * A null or empty list is ignored, keeping the old rows and any running countdown. The map is
     * cleared before it is rebuilt because its keys are positions in the previous list.
     */
    public void refreshData(List<FitSaleListItemModel> list){
        if(list != null && list.size() > 0){
            synchronized (mList){
                mList.clear();
                mList.addAll(list);
                this.notifyDataSetChanged();
                countDownMap.clear();
                getCountDownModel();
            }
        }
    }

    /**
     * These match the model's type field: a type of 0 gives a separator row, and every other value
     * is drawn as a sale item.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    /**计时器**/
    private final Handler handler = new Handler() {
        // The message content is never read; each message received causes exactly one tick.
        @Override
        public void handleMessage(Message msg) {
            subCountDownModel();
        }
    };

    /**
     * Reposts itself before signalling, so it ticks every 1000 ms until removed from the handler
     * or until the screen is closed.
     */
    private final Runnable task = new Runnable() {
        public void run() {
            // When the hosting Activity is finishing, the task returns without reposting, so the
            // one-second chain ends there.
            if(mContext instanceof Activity && ((Activity) mContext).isFinishing()){
                return;
            }
            handler.postDelayed(this, 1000); // 每隔1s执行
            // An empty message is enough, since the handler only counts it as a tick.
            Message message = new Message();
            handler.sendMessage(message);
        }
    };

    /**
     * Keyed by list position; LinkedHashMap keeps insertion order, which is ascending position.
     * Values are the same model objects held in mList.
     */
    private Map<Integer,FitSaleListItemModel> countDownMap = new LinkedHashMap<Integer,FitSaleListItemModel>();

    /**
     * Rows with an empty start or end string count as 0 and are skipped, as are rows whose end
     * count is zero or negative. Example: start "-30", end "3600" is added (started, ends in an
     * hour); start "120", end "0" is skipped. Integer.parseInt throws NumberFormatException on
     * text that is not a whole number.
     */
    public void getCountDownModel()
    {
        if(mList != null && mList.size()>0)
        {
            for(int i=0; i<mList.size(); i++){
                int beginTime = 0;
                int overTime = 0;
                if (!TextUtils.isEmpty(mList.get(i).auto_sales_time)) {
                    beginTime = Integer.parseInt(mList.get(i).auto_sales_time);
                }
                if (!TextUtils.isEmpty(mList.get(i).auto_end_time)) {
                    overTime = Integer.parseInt(mList.get(i).auto_end_time);
                }

                if(beginTime == 0 || overTime == 0){
                    continue;
                }

                if(overTime > 0){
                    // An entry already present for this position is kept.
                    if(!countDownMap.containsKey(i)){
                        countDownMap.put(i,mList.get(i));
                    }
                }
            }
        }

        DLog.e(TAG,"--countDownMap.size="+countDownMap.size());

        if(countDownMap != null && countDownMap.size() > 0){
            // Removing any pending run first keeps a single chain; posting again without it would
            // start a second chain and make the countdown run twice as fast.
            handler.removeCallbacks(task);
            handler.postDelayed(task,1000);
        }
    }

    /**
     * Called once per second from the handler. Each entry loses one second from both counts, and
     * the new values are written back as strings so getView sees them too.
     */
    public void subCountDownModel()
    {
        if(countDownMap != null && countDownMap.size() > 0){
            Iterator<Integer> iter = countDownMap.keySet().iterator();
            while (iter.hasNext()) {
                int key = iter.next();
                FitSaleListItemModel itemModel = countDownMap.get(key);
                // These strings parsed successfully when the entry was added, and afterwards they
                // are only rewritten as plain integers.
                int beginTime =  Integer.parseInt(itemModel.auto_sales_time);
                int overTime =  Integer.parseInt(itemModel.auto_end_time);

                beginTime -- ;
                overTime -- ;

                itemModel.auto_sales_time = "" +beginTime;
                itemModel.auto_end_time = "" +overTime;
                mList.get(key).auto_sales_time = "" +beginTime;
                mList.get(key).auto_end_time = "" +overTime;

                // A row leaves the map as soon as its end time runs out, visible or not.
                boolean ended = overTime <= 0;
                if(ended){
                    // Removal goes through the iterator, which is the only way to drop entries
                    // while looping over the key set without a ConcurrentModificationException.
                    iter.remove();
                }

                if(mListView != null){
                    int firstVisiblePosition = mListView.getFirstVisiblePosition();
                    // Adapter position is converted to a child index of the list view. Example:
                    // key 5 with first visible position 4 gives child 3. Rows off screen give null
                    // and are not drawn; getView draws them from the model when they return.
                    View view = mListView.getChildAt(key+2-firstVisiblePosition);
                    if(view!=null){
                        ViewHolder1 viewHolder1 = (ViewHolder1) view.getTag();
                        if(viewHolder1 != null ){
                            // Trace: start 1, end 100 ticks to 0 and 99 and goes to
                            // setSaleTimeCountDown, which hides the layout at zero; the next tick
                            // gives -1 and 98 and shows the end countdown of 98 seconds.
                            if(ended){
                                setActivityEnd(viewHolder1);
                            }
                            else if(beginTime >= 0){
                                setSaleTimeCountDown(viewHolder1,beginTime);
                            }else{
                                setEndTimeCountDown(viewHolder1,beginTime,overTime);
                            }
                        }
                    }
                }
            }
        }else{
            // The task has already reposted itself before sending this message, so removing it
            // here cancels that pending run and ends the ticking.
            handler.removeCallbacks(task);
        }

    }



    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the ListView recycles views only
        // between rows of the same type.
        return 2;// 返回不同item的个数
    }

    @Override
    public int getItemViewType(int position) {
        FitSaleListItemModel currentVO = mList.get(position);
        if (currentVO.type == TYPE_0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() :0 ;
    }

    @Override
    public Object getItem(int i) {
        return mList != null ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder0 holder0 = null;
        ViewHolder1 holder1 = null;

        int type = getItemViewType(position);
        // Because recycling is per view type, a recycled convertView already carries the holder
        // class matching this type.
        if (convertView == null) {
            switch (type) {
                case TYPE_0:
                {
                    holder0 = new ViewHolder0();
                    convertView = mInflater.inflate(R.layout.item_fitsale_seperator, null);
                    holder0.timeText = (TextView)convertView.findViewById(R.id.cate_time);
                    holder0.titleText = (TextView)convertView.findViewById(R.id.cate_name);

                    convertView.setTag(holder0);
                }
                    break;
                case TYPE_1:{
                    holder1 = new ViewHolder1();
                    convertView =  mInflater.inflate(R.layout.item_fitsale,null);
                    holder1.desLayout = (LinearLayout)convertView.findViewById(R.id.destination_layout);
                    holder1.saleImg = (ImageView)convertView.findViewById(R.id.image);
                    holder1.destinationText = (TextView)convertView.findViewById(R.id.destination);
                    holder1.typeText = (TextView)convertView.findViewById(R.id.type);
                    holder1.titleText = (TextView)convertView.findViewById(R.id.title);
                    holder1.originPriceText = (TextView)convertView.findViewById(R.id.origin_price);
                    holder1.discountPriceText = (TextView)convertView.findViewById(R.id.discount_price);
                    holder1.mCountDownText = (TextView) convertView.findViewById(R.id.beegrab_countdown);

                    holder1.mCountDownLayout = (RelativeLayout)convertView.findViewById(R.id.countDownLayout);

                    holder1.mDateLayout = (LinearLayout)convertView.findViewById(R.id.date_layout);
                    holder1.mDayPre = (TextView) convertView.findViewById(R.id.day_pre);
                    holder1.mDayTail = (TextView) convertView.findViewById(R.id.day_tail);
                    holder1.mHourPre = (TextView) convertView.findViewById(R.id.hour_pre);
                    holder1.mHourTail = (TextView) convertView.findViewById(R.id.hour_tail);
                    holder1.mMinutePre = (TextView) convertView.findViewById(R.id.minute_pre);
                    holder1.mMinuteTail = (TextView) convertView.findViewById(R.id.minute_tail);
                    holder1.mSecondPre = (TextView) convertView.findViewById(R.id.second_pre);
                    holder1.mSecondTail = (TextView) convertView.findViewById(R.id.second_tail);

                    convertView.setTag(holder1);
                }
                    break;
            }
        }else{

            switch (type) {
                case TYPE_0:
                {
                    holder0 = (ViewHolder0) convertView.getTag();
                }
                break;
                case TYPE_1:{
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                break;
            }

        }

        // A null model leaves the row unbound and returns the view as inflated or recycled.
        FitSaleListItemModel saleItemModel = mList.get(position);
        if(saleItemModel != null)
        {
            switch (type){
                case TYPE_0:
                {
                    holder0.titleText.setText(saleItemModel.top_name);
                    holder0.timeText.setText(saleItemModel.tag_name);
                }
                break;
                case TYPE_1:
                {
                    // tag_color is expected without a leading '#'; Color.parseColor throws
                    // IllegalArgumentException for a string it cannot read.
                    holder1.desLayout.setBackgroundColor(Color.parseColor("#"+saleItemModel.tag_color));
                    ImageLoader.getInstance().displayImage(
                            saleItemModel.img, holder1.saleImg, mImgOptions);
                    holder1.typeText.setText(saleItemModel.tag_name);
                    holder1.typeText.setTextColor(Color.parseColor("#"+saleItemModel.tag_color));
                    if (!TextUtils.isEmpty(saleItemModel.price_orig)){
                        holder1.originPriceText.setText("￥"+saleItemModel.price_orig);
                        // Paint.setFlags replaces all paint flags with strike-through only; for an
                        // empty original price the text is cleared instead.
                        holder1.originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }else{
                        holder1.originPriceText.setText("");
                    }
                    holder1.destinationText.setText(saleItemModel.destination);
                    holder1.titleText.setText(saleItemModel.top_name);
                    holder1.discountPriceText.setText("￥" + saleItemModel.price);

                    // Counts are parsed as in getCountDownModel, with empty strings read as 0.
                    int beginTime = 0;
                    int overTime = 0;
                    if (!TextUtils.isEmpty(saleItemModel.auto_sales_time)) {
                        beginTime = Integer.parseInt(saleItemModel.auto_sales_time);
                    }
                    if (!TextUtils.isEmpty(saleItemModel.auto_end_time)) {
                        overTime = Integer.parseInt(saleItemModel.auto_end_time);
                    }

                    // Order of checks: both zero hides the countdown; both at or below zero shows
                    // the ended text; otherwise a non-negative start count goes to the start
                    // countdown, and a negative one to the end countdown. Example: start 0, end
                    // 500 calls setSaleTimeCountDown with 0, which hides the layout until a tick
                    // makes the start negative.
                    if (beginTime == 0 && overTime == 0) {
                        holder1.mCountDownLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        if (beginTime <= 0 && overTime <= 0) {
                            setActivityEnd(holder1);
                        }
                        else {
                            if(beginTime >= 0){
                                setSaleTimeCountDown(holder1,beginTime);
                            }
                            else if(overTime >= 0){
                                setEndTimeCountDown(holder1,beginTime,overTime);
                            }
                        }

                    }
                }
                break;
            }
        }


        return convertView;
    }

    /**
     * Shows the countdown area with the digit boxes hidden and only the ended text.
     */
    private void setActivityEnd(ViewHolder1 viewHolder1) {
        viewHolder1.mCountDownLayout.setVisibility(View.VISIBLE);
        viewHolder1.mDateLayout.setVisibility(View.GONE);
        viewHolder1.mCountDownText.setText("已结束");
    }


    /**设置活动开始倒计时*/
    private void setSaleTimeCountDown(ViewHolder1 viewHolder1,int beg_time)
    {
        //活动开始时间倒计时
        if (beg_time > 0) {
            // Only a positive count is drawn; a start count of exactly 0 hides the whole countdown
            // area.
            viewHolder1.mCountDownText.setText("距开始");
            viewHolder1.mDateLayout.setVisibility(View.VISIBLE);
            viewHolder1.mCountDownLayout.setVisibility(View.VISIBLE);
            caculateTime(viewHolder1,beg_time);
        } else {
            viewHolder1.mCountDownLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Draws only when the row's own start countdown has reached zero or below.
     */
    private void setEndTimeCountDown(ViewHolder1 viewHolder1,int beginTime,int overTime){
        if (beginTime <= 0) {
            if (overTime > 0) {
                viewHolder1.mCountDownText.setText("距结束");
                viewHolder1.mDateLayout.setVisibility(View.VISIBLE);
                viewHolder1.mCountDownLayout.setVisibility(View.VISIBLE);
                caculateTime(viewHolder1,overTime);
            } else {
                // With no time left the countdown area is hidden, so the text set here is not seen
                // until the layout is shown again.
                viewHolder1.mCountDownLayout.setVisibility(View.GONE);
                viewHolder1.mCountDownText.setText("蜂抢已结束");
                viewHolder1.mCountDownLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the two text views of a separator row.
     */
    class ViewHolder0{
        public TextView timeText;
        public TextView titleText;
    }

    /**
     * Holds the views of a sale row; the eight digit views show days, hours, minutes and seconds
     * as two digits each.
     */
    class ViewHolder1 {
        public LinearLayout desLayout;
        public ImageView saleImg;
        public TextView destinationText;
        public TextView typeText;
        public TextView titleText;
        public TextView originPriceText;
        public TextView discountPriceText;
        public TextView mCountDownText; //抢倒计时时间提示
        public RelativeLayout mCountDownLayout; //可以抢的时间倒计时
        public LinearLayout mDateLayout;
        public TextView mDayPre;
        public TextView mDayTail;
        public TextView mHourPre;
        public TextView mHourTail;
        public TextView mMinutePre;
        public TextView mMinuteTail;
        public TextView mSecondPre;
        public TextView mSecondTail;
    }

    /**
     * Splits a count of seconds into days, hours, minutes and seconds and writes each as a tens
     * digit and a ones digit. Example: 93784 gives day 1, hour 2, minute 3, second 4, shown as 01
     * 02 03 04. A day count of 100 or more puts more than one digit in the tens box, such as 123
     * showing as 12 and 3.
     */
    public void caculateTime(ViewHolder1 viewHolder1, int overTime) {
        int day = overTime / (24 * 3600);
        int hour = overTime % (24 * 3600) / 3600;
        DLog.e("TAG", "--hour=" + hour);
        int minute = overTime % 3600 / 60;
        int second = overTime % 60;

        viewHolder1.mDayPre.setText(String.format("%s", day / 10));
        viewHolder1.mDayTail.setText(String.format("%s", day % 10));
        viewHolder1.mHourPre.setText(String.format("%s", hour / 10));
        viewHolder1.mHourTail.setText(String.format("%s", hour % 10));
        viewHolder1.mMinutePre.setText(String.format("%s", minute / 10));
        viewHolder1.mMinuteTail.setText(String.format("%s", minute % 10));
        viewHolder1.mSecondPre.setText(String.format("%s", second / 10));
        viewHolder1.mSecondTail.setText(String.format("%s", second % 10));
    }


}
