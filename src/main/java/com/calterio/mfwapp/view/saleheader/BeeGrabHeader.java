/*
 * A header view that shows two sale items side by side: list entry 0 on the left with a countdown,
 * price, discount and original price, and entry 1 on the right with a label, image, title and
 * price. setData stores the list, creates two Handlers and two CountDownUtil timers, and restarts
 * the timers with entry 0's start and end times. Each handler passes msg.what as a number of
 * seconds to a method that redraws one shared set of digit views. The start countdown records its
 * seconds in mSaleTimeSecs, and the end countdown draws only while that value is zero or less, so
 * the two timers never fight over the digits. Clicking either half opens Html5SaleActivity for
 * that item.
 */
package com.calterio.mfwapp.view.saleheader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.calterio.mfwapp.utility.CountDownUtil;

import java.util.List;

public class BeeGrabHeader extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "BeeGrabHeader";
    /**
     * Kept for inflating the layout, reading colours and launching the detail activity from
     * onClick.
     */
    private Context mContext;
    private RelativeLayout mGrabToday, mGrabTomorrow;
    private TextView mLeftTopText, mCurrentTitle, mCurrentAmount, mCurrentDiscount, mCurrentOrignalAmountPrefix, mCurrentOrignalAmount, mRightTopText, mNextTitle, mNextAmount;
    private ImageView mCurrentImg, mNextImg, mCurrentOrignalAmountLine;
    private TextView mHourHundred,mHourPre, mHourTail, mMinutePre, mMinuteTail, mSecondPre, mSecondTail,mHourMinSeperator,mMinSecSeperator;
    /**
     * One options object shared by both image loads: memory and disc caching, EXIF orientation,
     * exact scaling and the lighter RGB_565 bitmap format.
     */
    protected DisplayImageOptions mImgOptions;
    /**
     * Holds the list from the most recent setData; setCountDownUtils and onClick read entries 0
     * and 1 from it later.
     */
    private List<SaleListItemModel> mBeeGrabModels;

    /**
     * Created lazily and kept across setData calls, so every CountDownUtil built once keeps
     * pointing at the same handler.
     */
    private Handler mSaleTimeHandler, mEndTimeHandler;
    private CountDownUtil mSaleTimeCountDown, mEndTimeCountDown;

    /**
     * Last seconds value given to the start countdown; it begins at 0, so the end countdown may
     * draw until the first start tick arrives.
     */
    private int mSaleTimeSecs;

    public BeeGrabHeader(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public BeeGrabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }


    /**
     * Called from both constructors, so the child views exist before any setData call.
     */
    public void initView(){
        mImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // the findViewById calls below search this view.
        LayoutInflater.from(mContext).inflate(R.layout.view_header_beegrab, this, true);

        mLeftTopText = (TextView)findViewById(R.id.beegrab_countdown);

        mCurrentTitle = (TextView)findViewById(R.id.beegrab_currenttitle);

        mCurrentAmount = (TextView)findViewById(R.id.beegrab_amount);

        mCurrentDiscount = (TextView)findViewById(R.id.beegrab_discount);

        mCurrentOrignalAmountPrefix = (TextView)findViewById(R.id.beegrab_originalprice_prefix);
        mCurrentOrignalAmount = (TextView)findViewById(R.id.beegrab_originalprice);
        mCurrentOrignalAmountLine = (ImageView)findViewById(R.id.beegrab_originalprice_line);

        mRightTopText = (TextView)findViewById(R.id.beegrab_righttheme);
        mNextTitle = (TextView)findViewById(R.id.beegrab_righttitle);
        mNextAmount = (TextView)findViewById(R.id.beegrab_rightamount);

        mCurrentImg = (ImageView)findViewById(R.id.beegrab_leftimg);
        mNextImg = (ImageView)findViewById(R.id.beegrab_rightimg);

        // Both halves send clicks to this class's onClick, which tells them apart by view id.
        mGrabToday = (RelativeLayout)findViewById(R.id.beegrab_today);
        mGrabToday.setOnClickListener(this);
        mGrabTomorrow = (RelativeLayout)findViewById(R.id.beegrab_tomorrow);
        mGrabTomorrow.setOnClickListener(this);

        // Each of these views shows a single decimal digit or separator of the countdown; the
        // hundreds-of-hours digit appears only above 100 hours.
        mHourHundred = (TextView) findViewById(R.id.hour_hundred);
        mHourPre = (TextView)findViewById(R.id.hour_pre);
        mHourTail = (TextView)findViewById(R.id.hour_tail);
        mMinutePre = (TextView)findViewById(R.id.minute_pre);
        mMinuteTail = (TextView)findViewById(R.id.minute_tail);
        mSecondPre = (TextView)findViewById(R.id.second_pre);
        mSecondTail = (TextView)findViewById(R.id.second_tail);
        mHourMinSeperator = (TextView)findViewById(R.id.hour_min_seperator);
        mMinSecSeperator = (TextView)findViewById(R.id.min_sec_seperator);

    }

    /**
     * Needs a list with at least two entries: entry 0 fills the left half and drives both
     * countdowns, entry 1 fills the right half.
     */
    public void setData(List<SaleListItemModel> beeGrabModels){

        mBeeGrabModels = beeGrabModels;

        // Handlers must exist first, because setCountDownUtils passes them to the CountDownUtil
        // constructors.
        setCountDownHandlers();
        setCountDownUtils();

        ImageLoader.getInstance().displayImage(beeGrabModels.get(0).img, mCurrentImg, mImgOptions);
        String destination = beeGrabModels.get(0).destination;
        // TextUtils.isEmpty also treats null as empty; an empty destination becomes "" so the
        // orange span below has length zero.
        if(!TextUtils.isEmpty(destination)){
            destination = "[" + beeGrabModels.get(0).destination + "]";
        } else {
            destination = "";
        }
        // Example: destination "Rome" and top_name "Tour" give "[Rome]Tour", coloured orange over
        // 0 to 6 and title colour over 6 to 10.
        String allTopTitle = destination + beeGrabModels.get(0).top_name;
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(allTopTitle);
        spanBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.sale_list_orange))
                , 0, destination.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The title-colour span runs from the end of the destination to the end of the title.
        if(allTopTitle.length() > 0){
            spanBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.sale_main_title))
                    , destination.length(), allTopTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mCurrentTitle.setText(spanBuilder);
        // doubleTrans drops the trailing ".0" for whole prices, so 199.0 shows as "199".
        mCurrentAmount.setText(doubleTrans( beeGrabModels.get(0).price));
        // The discount label is hidden entirely when red_str is null or empty rather than left
        // blank.
        if (TextUtils.isEmpty(beeGrabModels.get(0).red_str)) {
            mCurrentDiscount.setVisibility(GONE);
        } else {
            mCurrentDiscount.setVisibility(VISIBLE);
            mCurrentDiscount.setText(beeGrabModels.get(0).red_str);
        }
        // Prefix, amount and strike-through line are shown or hidden together, and only for an
        // original price above zero.
        if (beeGrabModels.get(0).price_orig > 0) {
            mCurrentOrignalAmountPrefix.setVisibility(VISIBLE);
            mCurrentOrignalAmount.setVisibility(VISIBLE);
            mCurrentOrignalAmountLine.setVisibility(VISIBLE);
            mCurrentOrignalAmount.setText(doubleTrans(beeGrabModels.get(0).price_orig));
        } else {
            mCurrentOrignalAmountPrefix.setVisibility(GONE);
            mCurrentOrignalAmount.setVisibility(GONE);
            mCurrentOrignalAmountLine.setVisibility(GONE);
        }

        // The right half shows only label, image, title and price; it has no discount or original
        // price.
        mRightTopText.setText(beeGrabModels.get(1).title);
        ImageLoader.getInstance().displayImage(beeGrabModels.get(1).img, mNextImg, mImgOptions);
        // Same bracketed destination and two-colour title as the left half, built from entry 1.
        destination = beeGrabModels.get(1).destination;
        if(!TextUtils.isEmpty(destination)){
            destination = "[" + beeGrabModels.get(1).destination + "]";
        } else {
            destination = "";
        }
        allTopTitle = destination + beeGrabModels.get(1).top_name;
        spanBuilder = new SpannableStringBuilder(allTopTitle);
        spanBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.sale_list_orange))
                , 0, destination.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(allTopTitle.length() > 0){
            spanBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.sale_main_title))
                    , destination.length(), allTopTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mNextTitle.setText(spanBuilder);
        mNextAmount.setText(doubleTrans(beeGrabModels.get(1).price));
    }

    /**
     * Whole values print as a long without decimals, others as String.valueOf(double); 5.0 gives
     * "5", 5.5 gives "5.5".
     */
    public String doubleTrans(double d){
        if(Math.round(d)-d==0) {
            return String.valueOf((long)d);
        }
        return String.valueOf(d);
    }

    /**
     * Splits secs into hour, minute and second digits. Example 3725: hours 1 shows "01", remainder
     * 125 gives minutes 2 as "02", 3725 % 60 gives seconds 5 as "05", so 01:02:05.
     */
    private void setSaleTimeCountDown(int secs){
        // Stored before drawing so setEndTimeCountDown can see whether the start countdown is
        // still running.
        mSaleTimeSecs = secs;
        if(secs > 0){
            mLeftTopText.setText("距蜂抢开始");
            // Above 360000 seconds (100 hours) the hundreds digit shows (secs / 360000) % 10; e.g.
            // 400000 seconds shows hundreds digit 1 and hour digits 1 and 1 for 111 hours.
            if(secs > 100*60*60){
                mHourHundred.setVisibility(View.VISIBLE);
                mHourHundred.setText(String.valueOf((secs/100/60/60)%10));
            }else{
                mHourHundred.setVisibility(View.GONE);
            }
            mHourPre.setVisibility(View.VISIBLE);
            mHourTail.setVisibility(View.VISIBLE);
            mMinutePre.setVisibility(View.VISIBLE);
            mMinuteTail.setVisibility(View.VISIBLE);
            mSecondPre.setVisibility(View.VISIBLE);
            mSecondTail.setVisibility(View.VISIBLE);
            mHourMinSeperator.setVisibility(View.VISIBLE);
            mMinSecSeperator.setVisibility(View.VISIBLE);
            // The int argument widens to double, and doubleTrans prints it without a decimal
            // point.
            mHourPre.setText(doubleTrans((secs / 3600/10)%10));
            mHourTail.setText(String.valueOf((secs / 3600)%10));
            mMinutePre.setText(doubleTrans(((secs - secs / 3600 * 3600) / 60/10)%10));
            mMinuteTail.setText(String.valueOf(((secs - secs / 3600 * 3600) / 60)%10));
            mSecondPre.setText(doubleTrans((secs % 60/10)));
            mSecondTail.setText(String.valueOf((secs % 60)%10));
        }else{
            mHourPre.setText("0");
            mHourTail.setText("0");
            mMinutePre.setText("0");
            mMinuteTail.setText("0");
            mSecondPre.setText("0");
            mSecondTail.setText("0");
        }
    }

    // The end countdown only takes over once the start countdown has run out
    private void setEndTimeCountDown(int secs){
        // Ticks from the end timer are ignored while the start countdown still has time left.
        if(mSaleTimeSecs <= 0) {
            if(secs > 0){
                mLeftTopText.setText("距蜂抢结束");
                // Digit layout matches setSaleTimeCountDown, with the same 100-hour threshold for
                // the hundreds digit.
                if(secs > 100*60*60){
                    mHourHundred.setVisibility(View.VISIBLE);
                    mHourHundred.setText(String.valueOf((secs/100/60/60)%10));
                }else{
                    mHourHundred.setVisibility(View.GONE);
                }
                mHourPre.setVisibility(View.VISIBLE);
                mHourTail.setVisibility(View.VISIBLE);
                mMinutePre.setVisibility(View.VISIBLE);
                mMinuteTail.setVisibility(View.VISIBLE);
                mSecondPre.setVisibility(View.VISIBLE);
                mSecondTail.setVisibility(View.VISIBLE);
                mHourMinSeperator.setVisibility(View.VISIBLE);
                mMinSecSeperator.setVisibility(View.VISIBLE);
                mHourPre.setText(doubleTrans((secs / 3600/10)%10));
                mHourTail.setText(String.valueOf((secs / 3600)%10));
                mMinutePre.setText(doubleTrans(((secs - secs / 3600 * 3600) / 60/10)%10));
                mMinuteTail.setText(String.valueOf(((secs - secs / 3600 * 3600) / 60)%10));
                mSecondPre.setText(doubleTrans((secs % 60/10)));
                mSecondTail.setText(String.valueOf((secs % 60)%10));
            }else{
                // Once the end time passes, the label switches to the finished text and every
                // digit and separator is hidden.
                mLeftTopText.setText("蜂抢已结束");
                mHourHundred.setVisibility(View.GONE);
                mHourPre.setVisibility(View.GONE);
                mHourTail.setVisibility(View.GONE);
                mMinutePre.setVisibility(View.GONE);
                mMinuteTail.setVisibility(View.GONE);
                mSecondPre.setVisibility(View.GONE);
                mSecondTail.setVisibility(View.GONE);
                mHourMinSeperator.setVisibility(View.GONE);
                mMinSecSeperator.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread running setData, so
     * the redraws run on that thread.
     */
    private void setCountDownHandlers(){
        if(mSaleTimeHandler==null){
            mSaleTimeHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // msg.what carries the remaining seconds for the start countdown.
                    setSaleTimeCountDown(msg.what);
                }
            };
        }

        if(mEndTimeHandler==null){
            mEndTimeHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    setEndTimeCountDown(msg.what);
                }
            };
        }
    }

    /**
     * Timers are built once; each call cancels the running timer before restarting, so a repeated
     * setData does not leave an old countdown ticking.
     */
    private void setCountDownUtils(){
        if(mSaleTimeCountDown == null){
            mSaleTimeCountDown = new CountDownUtil(mSaleTimeHandler);
        }
        mSaleTimeCountDown.cancelTimer();
        // Both timers use entry 0's times; entry 1's times are never counted down.
        mSaleTimeCountDown.startCountDownRealtime(mBeeGrabModels.get(0).auto_sales_time);

        if(mEndTimeCountDown == null){
            mEndTimeCountDown = new CountDownUtil(mEndTimeHandler);
        }
        mEndTimeCountDown.cancelTimer();
        mEndTimeCountDown.startCountDownRealtime(mBeeGrabModels.get(0).auto_end_time);
    }

    @Override
    public void onClick(View v) {
        // The clicked half picks the list entry: today opens entry 0, tomorrow opens entry 1, each
        // with its id as a string, its url and the fixed argument 1.
        if(v.getId() == R.id.beegrab_today){
            Html5SaleActivity.launch(mContext, "特价详情", String.valueOf(mBeeGrabModels.get(0).id), mBeeGrabModels.get(0).url, 1);
        }else if(v.getId() == R.id.beegrab_tomorrow){
            Html5SaleActivity.launch(mContext, "特价详情", String.valueOf(mBeeGrabModels.get(1).id), mBeeGrabModels.get(1).url, 1);
        }
    }

}
