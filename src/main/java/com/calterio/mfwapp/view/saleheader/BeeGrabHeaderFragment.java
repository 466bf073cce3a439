/*
 * Renders one sale item as a header page: image, title, price, an optional discount, an optional
 * struck-through original price, a count in the tail focus field, and a two-stage countdown. The
 * item, the click trigger, the page total and the page index all come from the fragment arguments,
 * which the caller sets before the view is created. Two CountDownUtil instances each post
 * remaining seconds through their own Handler. The start countdown records its value in
 * mSaleTimeSecs, and the end countdown draws only while that value is zero or below, so the start
 * countdown takes priority. onDestroyView stops both timers and drops their pending messages; a
 * tap opens the item's detail page and reports a click event.
 */
package com.calterio.mfwapp.view.saleheader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseNormalFragment;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.calterio.mfwapp.utility.CountDownUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BeeGrabHeaderFragment extends BaseNormalFragment implements
		View.OnClickListener {

	/**
	 * Click-source model from the arguments. It is cloned with a trigger point when the detail
	 * page opens, and sent unchanged with the click event.
	 */
	private ClickTriggerModel trigger;

	private SaleListItemModel mModel;
	private int total;
	/**
	 * Zero-based position of this page among total pages; both values are reported in the click
	 * event.
	 */
	private int index;

	private ImageView mGrabImg;
	private TextView mCurrentTitle;
	private TextView mCurrentAmount;
	private TextView mCurrentDiscount;
	private TextView mCurrentOrignalAmountPrefix;
	private TextView mCurrentOrignalAmount;
	private ImageView mCurrentOrignalAmountLine;
	private TextView mTailFocus;
	private TextView mCountDownText;
	private LinearLayout mCountDownLayout;
	private TextView mHourPre;
	private TextView mHourTail;
	private TextView mMinutePre;
	private TextView mMinuteTail;
	private TextView mSecondPre;
	private TextView mSecondTail;
	private TextView mDayPre;
	private TextView mDayTail;

	private CountDownUtil mSaleTimeCountDown;
	private CountDownUtil mEndTimeCountDown;

	private Handler mSaleTimeHandler;
	private Handler mEndTimeHandler;

	/**
	 * Latest seconds-to-start value from the start countdown. setEndTimeCountDown reads it to
	 * decide whether it may draw; it stays zero until the first start message arrives.
	 */
	private int mSaleTimeSecs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;
		view = inflater.inflate(R.layout.item_header_beegrab, null);
		view.setOnClickListener(this);

		// Arguments must be set before the view is created, because the bundle is read without a
		// null check.
		Bundle bundle = getArguments();
		// 获取全部的数据
		mModel = (SaleListItemModel) bundle.getSerializable("beeGrabModel");
		trigger = (ClickTriggerModel) bundle.getSerializable("trigger");
		total = bundle.getInt("total");
		index = bundle.getInt("index");

		// With no model, the bare inflated view is returned: no fields are bound, no timers start,
		// and onClick ignores taps.
		if (view != null && mModel != null) {

			mGrabImg = (ImageView) view.findViewById(R.id.beegrab_img);

			mCurrentTitle = (TextView) view.findViewById(R.id.beegrab_currenttitle);
			mCurrentAmount = (TextView) view.findViewById(R.id.beegrab_amount);
			// 折扣
			mCurrentDiscount = (TextView) view
					.findViewById(R.id.beegrab_discount);
			mCurrentOrignalAmountPrefix = (TextView) view
					.findViewById(R.id.beegrab_originalprice_prefix);
			mCurrentOrignalAmount = (TextView) view
					.findViewById(R.id.beegrab_originalprice);
			mCurrentOrignalAmountLine = (ImageView) view
					.findViewById(R.id.beegrab_originalprice_line);

			mTailFocus = (TextView) view.findViewById(R.id.tail_focus);
			mCountDownText = (TextView) view
					.findViewById(R.id.beegrab_countdown);
			mCountDownLayout = (LinearLayout) view.findViewById(R.id.countDownLayout);

			mDayPre = (TextView) view.findViewById(R.id.day_pre);
			mDayTail = (TextView) view.findViewById(R.id.day_tail);
			mHourPre = (TextView) view.findViewById(R.id.hour_pre);
			mHourTail = (TextView) view.findViewById(R.id.hour_tail);
			mMinutePre = (TextView) view.findViewById(R.id.minute_pre);
			mMinuteTail = (TextView) view.findViewById(R.id.minute_tail);
			mSecondPre = (TextView) view.findViewById(R.id.second_pre);
			mSecondTail = (TextView) view.findViewById(R.id.second_tail);

			// The handlers must exist before setCountDownUtils runs, because each CountDownUtil is
			// built around its handler.
			setCountDownHandlers();

			setCountDownUtils();

			ImageLoader.getInstance().displayImage(mModel.img, mGrabImg);
			mCurrentTitle.setText(mModel.top_name);

			// A whole price prints without a decimal part, so 199.0 shows as "199".
			mCurrentAmount.setText(doubleTrans(mModel.price));

			if (TextUtils.isEmpty(mModel.red_str)) {
				mCurrentDiscount.setVisibility(View.GONE);
			} else {
				mCurrentDiscount.setVisibility(View.VISIBLE);
				mCurrentDiscount.setText(mModel.red_str);
			}

			// The original price, its prefix and its strike line appear only for a positive value;
			// zero or a negative value hides all three.
			if (mModel.price_orig > 0) {
				mCurrentOrignalAmountPrefix.setVisibility(View.VISIBLE);
				mCurrentOrignalAmount.setVisibility(View.VISIBLE);
				mCurrentOrignalAmountLine.setVisibility(View.VISIBLE);
				mCurrentOrignalAmount.setText(doubleTrans(mModel.price_orig));
			} else {
				mCurrentOrignalAmountPrefix.setVisibility(View.GONE);
				mCurrentOrignalAmount.setVisibility(View.GONE);
				mCurrentOrignalAmountLine.setVisibility(View.GONE);
			}

			mTailFocus.setText(String.valueOf(mModel.uv));

		}

		return view;
	}

	// 转换类型
	public String doubleTrans(double d) {
		// Math.round(d) equals d only for whole values. So 88.0 returns "88" through the long
		// cast, while 88.5 falls through to String.valueOf and returns "88.5".
		if (Math.round(d) - d == 0) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	/**
	 * Each handler is created once and reused. Its handleMessage runs on the looper of the thread
	 * that created it and receives the remaining seconds in msg.what.
	 */
	private void setCountDownHandlers() {
		if (mSaleTimeHandler == null) {
			mSaleTimeHandler = new Handler() {
				public void handleMessage(Message msg) {
					setSaleTimeCountDown(msg.what);
				}
			};
		}
		if (mEndTimeHandler == null) {
			mEndTimeHandler = new Handler() {
				public void handleMessage(Message msg) {
					setEndTimeCountDown(msg.what);
				}
			};
		}
	}

	/**
	 * Each timer is created once, then cancelled before it is restarted, with the model's start
	 * time or end time value.
	 */
	private void setCountDownUtils() {
		if (mSaleTimeCountDown == null) {
			mSaleTimeCountDown = new CountDownUtil(mSaleTimeHandler);
		}
		mSaleTimeCountDown.cancelTimer();
		mSaleTimeCountDown.startCountDownRealtime(mModel.auto_sales_time);

		if (mEndTimeCountDown == null) {
			mEndTimeCountDown = new CountDownUtil(mEndTimeHandler);
		}
		mEndTimeCountDown.cancelTimer();
		mEndTimeCountDown.startCountDownRealtime(mModel.auto_end_time);
	}

	private void setSaleTimeCountDown(int secs) {
		// The value is stored before the sign check, so the end countdown also sees zero or
		// negative values and can take over the display.
		mSaleTimeSecs = secs;
		if (secs > 0) {
			// 距开始的剩余时间
			mCountDownText.setText("距开始");
			mCountDownLayout.setVisibility(View.VISIBLE);
			// Splits secs into two-digit day, hour, minute and second fields. For 90061 seconds,
			// allHourSecs is 25 and minuteSecs is 61. That gives days 0 and 1, hours 0 and 1,
			// minutes 61/600=0 and 61%600/60=1, and seconds 90061%60/10=0 and 90061%10=1.
			int allHourSecs = secs / 3600;
			int minuteSecs = secs % 3600;
			int days = allHourSecs / 24;
			int restHours = allHourSecs % 24;
			String day = String.format("%s", days / 10);
			String day_tail = String.format("%s", days % 10);
			String hour = String.format("%s", restHours / 10);
			String hour_tail = String.format("%s", restHours % 10);
			String minute = String.format("%s", minuteSecs / 600);
			String minute_tail = String.format("%s", minuteSecs % 600 / 60);
			String second = String.format("%s", secs % 60 / 10);
			String second_tail = String.format("%s", secs % 10);

			mDayPre.setText(day);
			mDayTail.setText(day_tail);
			mHourPre.setText(hour);
			mHourTail.setText(hour_tail);
			mMinutePre.setText(minute);
			mMinuteTail.setText(minute_tail);
			mSecondPre.setText(second);
			mSecondTail.setText(second_tail);
		} else {
			// At zero or below, only the hour, minute and second digits are reset to 0. The label
			// and the layout visibility are left for setEndTimeCountDown to change.
			mHourPre.setText("0");
			mHourTail.setText("0");
			mMinutePre.setText("0");
			mMinuteTail.setText("0");
			mSecondPre.setText("0");
			mSecondTail.setText("0");
		}
	}

	private void setEndTimeCountDown(int secs) {
		// End-time ticks are ignored while the sale has not started, so the start label and digits
		// are not overwritten. Below, the same digit split as in setSaleTimeCountDown is used.
		if (mSaleTimeSecs <= 0) {
			if (secs > 0) {
				// 距结束的剩余时间
				mCountDownText.setText("距结束");
				mCountDownLayout.setVisibility(View.VISIBLE);
				int allHourSecs = secs / 3600;
				int minuteSecs = secs % 3600;

				int days = allHourSecs / 24;
				int restHours = allHourSecs % 24;
				String day = String.format("%s", days / 10);
				String day_tail = String.format("%s", days % 10);
				String hour = String.format("%s", restHours / 10);
				String hour_tail = String.format("%s", restHours % 10);
				String minute = String.format("%s", minuteSecs / 600);
				String minute_tail = String.format("%s", minuteSecs % 600 / 60);
				String second = String.format("%s", secs % 60 / 10);
				String second_tail = String.format("%s", secs % 10);

				mDayPre.setText(day);
				mDayTail.setText(day_tail);
				mHourPre.setText(hour);
				mHourTail.setText(hour_tail);
				mMinutePre.setText(minute);
				mMinuteTail.setText(minute_tail);
				mSecondPre.setText(second);
				mSecondTail.setText(second_tail);
			} else {
				// 蜂抢已结束，隐藏倒计时
				mCountDownText.setText("蜂抢已结束");
				// Once the end time has passed, the digit layout is hidden and only the finished
				// label stays.
				mCountDownLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing until the fragment is attached and has a model. trigger is cloned here,
		// so it must have been supplied in the arguments.
		if (getActivity() != null && mModel != null) {
			Html5SaleActivity.launch(getActivity(), "产品详情", String.valueOf(mModel.id), mModel.url,
					mModel.tag_name, mModel.destination, trigger.clone().setTriggerPoint("蜂抢专区"));
			ClickEventController.sendFengQiangCLickEvent(getActivity(), trigger, index, total, mModel.url, mModel.id + "");
		}
	}

	@Override
	public void onDestroyView() {
		// Timers are cancelled first and queued messages are removed after, so no late tick
		// updates views that are being destroyed.
		if (mSaleTimeCountDown != null) {
			mSaleTimeCountDown.cancelTimer();
		}
		if (mEndTimeCountDown != null) {
			mEndTimeCountDown.cancelTimer();
		}
		if (mSaleTimeHandler != null) {
			mSaleTimeHandler.removeCallbacksAndMessages(null);
		}
		if (mEndTimeHandler != null) {
			mEndTimeHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	@Override
	public String getPageName() {

		return "蜂抢专区";
	}

}
