/*
 * Runs the cart footer on the payment page: it shows a sliding cart panel with an item list, a
 * count, a total price, and submit, add-to-cart and bargain buttons. initView inflates the layout
 * and parks the panel off-screen after the first layout pass. initData must supply the
 * TrolleyModel before addTrolleyModel, setTrolleyFooterBtVisibility with a nonzero count, or any
 * row deletion from the adapter. Additions and deletions change the model, send an analytics event
 * with the trigger, refresh the count and price, and report through TrolleyViewFooterListner. The
 * open and close animations update isTrolleyContentShow only when they end or are cancelled.
 */
package com.calterio.mfwapp.view.payment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.util.DLog;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.TrolleyListAdapter;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.model.order.OrderBookingStatus;
import com.calterio.mfwapp.model.order.TrolleyItemModel;
import com.calterio.mfwapp.model.order.TrolleyModel;
import com.calterio.mfwapp.utility.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrolleyView extends RelativeLayout implements View.OnClickListener {
	private Button bt_post_order;// 提交订单
	private Button bt_add_to_trolley;
	/**
	 * True while the panel is open. It is set by the animation listeners and set directly when the
	 * cart becomes empty; showOrHideTrolleyContent reads it to pick the direction.
	 */
	public boolean isTrolleyContentShow = false;

	private Button bt_bargain;// 申请折扣
	private View vw_trolley_footer_line;
	private RelativeLayout rl_trolley_itemnums;
	private LinearLayout ll_trolley_header;
	private ImageView iv_trolley_icon;
	private TextView tv_trolley_itemnums_lable;
	private ListView lv_trolley_items;// 购物车内容
	private TextView tv_trolley_itemnums;// 购物车子项数量
	private TextView need_pay_price;// 购物车中的商品价格;

	private final String TAG = "TrolleyView";
	private TrolleyViewFooterListner trolleyViewFooterListner;
	private TrolleyListAdapter trolleyListAdapter;
	private TrolleyModel trolleyModel;
	private List<TrolleyItemModel> trolleyItemModels;
	/**
	 * Only passed through to ClickEventController for add and delete events.
	 */
	private ClickTriggerModel trigger;

	public TrolleyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TrolleyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TrolleyView(Context context) {
		super(context);
		initView(context);
	}

	public void setTrolleyViewFooterListener(TrolleyViewFooterListner trolleyViewFooterListner) {
		this.trolleyViewFooterListner = trolleyViewFooterListner;
	}

	/**
	 * A null model is ignored and the previous data is kept. The adapter gets whatever list the
	 * model returns, and addTrolleyModel sizes the panel from that same reference.
	 */
	public void initData(TrolleyModel trolleyModel, ClickTriggerModel trigger) {
		if (trolleyModel != null) {
			this.trolleyModel = trolleyModel;
			this.trigger = trigger;
			trolleyItemModels = trolleyModel.getTrolleyItemModelList();
			trolleyListAdapter.setmList(trolleyItemModels);
		}
	}

	/**
	 * Runs four 200 ms animations together. The header slides to translationY 0, the count block's
	 * left margin grows from -15dp to 0, the cart icon fades out, and the label fades in.
	 */
	public void openTrolleyAnimation() {
		AnimatorSet animatorSet = new AnimatorSet();
		// Converted to pixels at call time, so the offset scales with screen density.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(DensityUtil.dip2px(getContext(), -15), 0);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_trolley_itemnums.getLayoutParams();
				Float currentValue = (Float) animation.getAnimatedValue();
				layoutParams.leftMargin = currentValue.intValue();
				rl_trolley_itemnums.setLayoutParams(layoutParams);
			}

		});
		// ofInt on "alpha" drives ImageView's int setAlpha, which uses the 0 to 255 range; the
		// close animation returns it to 255.
		ObjectAnimator trolley_icon_alphaAnimater = ObjectAnimator.ofInt(iv_trolley_icon, "alpha", (int) iv_trolley_icon.getAlpha(), 0);
		ObjectAnimator trolley_itemnums_alphaAnimater = ObjectAnimator.ofFloat(tv_trolley_itemnums_lable, "alpha", tv_trolley_itemnums_lable.getAlpha(), 1f);
		ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(ll_trolley_header, "translationY", ll_trolley_header.getTranslationY(), 0);

		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				vw_trolley_footer_line.setVisibility(View.VISIBLE);
				isTrolleyContentShow = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isTrolleyContentShow = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animatorSet.setDuration(200);
		animatorSet.playTogether(translationAnimation, valueAnimator, trolley_icon_alphaAnimater, trolley_itemnums_alphaAnimater);
		animatorSet.start();
	}

	public void closeTrolleyAnimation() {
		AnimatorSet animatorSet = new AnimatorSet();
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, DensityUtil.dip2px(getContext(), -15));

		// Stops at the header's height minus 65dp instead of the full hidden offset used in
		// initView. For a 300px header at density 2 that is 170px, which leaves the top 130px
		// showing.
		ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(ll_trolley_header, "translationY", ll_trolley_header.getTranslationY(), ll_trolley_header.getHeight() - DensityUtil.dip2px(getContext(), 65));
		ObjectAnimator trolley_icon_alphaAnimater = ObjectAnimator.ofInt(iv_trolley_icon, "alpha", (int) iv_trolley_icon.getAlpha(), 255);
		ObjectAnimator trolley_itemnums_alphaAnimater = ObjectAnimator.ofFloat(tv_trolley_itemnums_lable, "alpha", tv_trolley_itemnums_lable.getAlpha(), 0f);

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_trolley_itemnums.getLayoutParams();
				Float currentValue = (Float) animation.getAnimatedValue();
				layoutParams.leftMargin = currentValue.intValue();
				rl_trolley_itemnums.setLayoutParams(layoutParams);
			}
		});
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				vw_trolley_footer_line.setVisibility(View.GONE);
				isTrolleyContentShow = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled close leaves the flag meaning open, so the next toggle tries to
				// close again.
				isTrolleyContentShow = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animatorSet.setDuration(200);
		animatorSet.playTogether(translationAnimation, valueAnimator, trolley_icon_alphaAnimater, trolley_itemnums_alphaAnimater);
		animatorSet.start();
	}

	/**
	 * A count of 0 hides both buttons. Otherwise the bargain flag wins over the trolley-show flag.
	 * If neither flag is set, the buttons keep their current visibility.
	 */
	public void setTrolleyFooterBtVisibility(int trolleycount) {
		if (trolleycount == 0) {// 购物车里没有商品，两个按钮都隐藏起来
			bt_add_to_trolley.setVisibility(View.INVISIBLE);
			bt_bargain.setVisibility(View.INVISIBLE);
		} else {
			if (trolleyModel.is_bargain()) { // 帮忙砍价是打开就显示砍价按钮
				bt_add_to_trolley.setVisibility(View.INVISIBLE);
				bt_bargain.setVisibility(View.VISIBLE);
			} else if (trolleyModel.getIstrolleyshow()) {
				bt_bargain.setVisibility(View.INVISIBLE);
				bt_add_to_trolley.setVisibility(View.VISIBLE);// 其他类型，打开就显示加入购物车的按钮
			}
		}
	}

	/**
	 * Exposes the price text so callers can change it; setNeedPayView overwrites it after each add
	 * or delete.
	 */
	public TextView geteed_pay_priceNTv() {
		return need_pay_price;
	}

	@Override
	public void onClick(View v) {
		// Every branch except the count block calls the footer listener without a null check, so
		// setTrolleyViewFooterListener must run before these buttons can be tapped.
		switch (v.getId()) {
			case R.id.rl_trolley_itemnums:
				showOrHideTrolleyContent();
				break;
			case R.id.submit_sale_order_btn:
				trolleyViewFooterListner.onSubmitClick();
				break;
			case R.id.bt_add_to_trolley:
				trolleyViewFooterListner.onAddClick();
				break;
			case R.id.bt_bargain:
				trolleyViewFooterListner.onBargainClick();
				break;
		}
	}

	/**
	 * 为trolley添加条目
	 *
	 * @param trolleyItemModel
	 */
	public void addTrolleyModel(TrolleyItemModel trolleyItemModel) {
		// The list height is chosen from the item count before addItem runs. With three or more
		// existing items, the ListView is fixed at 195dp plus 3px and scrolls; with fewer, it
		// wraps its content.
		if (trolleyItemModel != null) {
			OrderBookingStatus orderBookingStatus;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv_trolley_items.getLayoutParams();
			if (trolleyItemModels.size() >= 3) {
				layoutParams.height = DensityUtil.dip2px(getContext(), 195) + 3;
			}else{
				layoutParams.height =  LinearLayout.LayoutParams.WRAP_CONTENT;
			}
			lv_trolley_items.setLayoutParams(layoutParams);
			orderBookingStatus = trolleyModel.addItem(trolleyItemModel);
			// A status of 0 counts as a successful add: the panel opens if closed and an analytics
			// event is sent with "1" as its first flag. For any other status, a toast shows inf if
			// it is non-empty. The count and price are refreshed either way.
			if (orderBookingStatus.status == 0) {
				if (!isTrolleyContentShow) {
					openTrolleyAnimation();
				}
				ClickEventController.sendAddShoppingCartClick(getContext(), trigger, "1", "1", getTimeToSpare(trolleyItemModel.data),trolleyModel.sale_id,trolleyItemModel.c_id,String.valueOf(trolleyModel.getNeed_pay_price()));
			} else if (!TextUtils.isEmpty(orderBookingStatus.inf)) {
				Toast.makeText(getContext(), orderBookingStatus.inf, Toast.LENGTH_SHORT).show();
			}

			tv_trolley_itemnums.setText("(" + String.valueOf(trolleyItemModels.size()) + ")");
			setNeedPayView(trolleyModel.getNeed_pay_price());
			trolleyListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the number of days left until a yyyy-MM-dd date as a string, or a single space when
	 * the input is null or exactly one space. An unparseable date is logged and gives "0".
	 */
	public String getTimeToSpare(String endTime) {
		String spareTime=" ";
		if (endTime!=null&&!endTime.equals(" ")) {
			long  days = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				long currentTime = System.currentTimeMillis();
				Date endDate = sdf.parse(endTime);
				// Integer division truncates, and 1 is added. Taking the current time as 14:00 and
				// the end date's midnight as 34 hours ahead, 34/24 is 1, so days is 2.
				days = (endDate.getTime() - currentTime) / (1000 * 60 * 60 * 24)+1 ;
				Date d=new Date(currentTime + (1000 * 60 * 60 * 24)*days);
				// Moves days forward from now and compares weekdays in the local time zone, adding
				// one more day when they differ. In the example above, now plus 2 days lands on
				// the end date's weekday, so the result stays 2.
				if(d.getDay()!=endDate.getDay()){
					days+=1;
				}
				DLog.d(TAG, "剩余时间 days" + days);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			spareTime=String.valueOf(days);
		}
		return spareTime;
	}

	/**
	 * Whole amounts show with no decimals and others with two places: 12.0 becomes "12" and 12.5
	 * becomes "12.50".
	 */
	private void setNeedPayView(float price) {
		if (Math.round(price) - price == 0) {
			need_pay_price.setText(String.valueOf((long) price));
		} else {
			need_pay_price.setText(String.format("%.2f", price));
		}
	}

	/**
	 * The flag changes only when an animation ends, so this picks the direction from the last
	 * finished state.
	 */
	public void showOrHideTrolleyContent() {
		if (!isTrolleyContentShow) {
			openTrolleyAnimation();
		} else {
			closeTrolleyAnimation();
		}
	}

	private void initView(Context context) {
		// Inflated without a parent and then added as this layout's only child, so the root's XML
		// layout attributes do not apply.
		View mview = LayoutInflater.from(context).inflate(R.layout.payment_trolley_view, null, false);

		bt_add_to_trolley = (Button) mview.findViewById(R.id.bt_add_to_trolley);
		bt_post_order = (Button) mview.findViewById(R.id.submit_sale_order_btn);
		bt_add_to_trolley.setOnClickListener(this);
		bt_add_to_trolley.setVisibility(View.INVISIBLE);
		bt_post_order.setOnClickListener(this);
		bt_bargain = (Button) mview.findViewById(R.id.bt_bargain);
		bt_bargain.setOnClickListener(this);

		ll_trolley_header = (LinearLayout) mview.findViewById(R.id.ll_trolley_header);
		rl_trolley_itemnums = (RelativeLayout) mview.findViewById(R.id.rl_trolley_itemnums);

		tv_trolley_itemnums_lable = (TextView) mview.findViewById(R.id.tv_trolley_itemnums_lable);
		tv_trolley_itemnums = (TextView) mview.findViewById(R.id.tv_trolley_itemnums);
		iv_trolley_icon = (ImageView) mview.findViewById(R.id.iv_trolley_icon);
		need_pay_price = (TextView) mview.findViewById(R.id.need_pay_price);
		lv_trolley_items = (ListView) mview.findViewById(R.id.lv_trolley_items);
		vw_trolley_footer_line = mview.findViewById(R.id.vw_trolley_footer_line);
		rl_trolley_itemnums.setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 9) {
			lv_trolley_items.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		addView(mview);
		// The header's height is known only after the first layout. The listener removes itself so
		// the hiding offset is applied once: it pushes the header down by its full height plus
		// 65dp, clears the icon, and shows the label.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);

				ll_trolley_header.setTranslationY(ll_trolley_header.getHeight() + DensityUtil.dip2px(getContext(), 65));
				iv_trolley_icon.setAlpha(0);
				tv_trolley_itemnums_lable.setAlpha(1f);
			}
		});
		trolleyListAdapter = new TrolleyListAdapter(context);
		lv_trolley_items.setAdapter(trolleyListAdapter);
		// Called by the adapter when the user removes a row; position is the removed row's index
		// in the model.
		trolleyListAdapter.setTrolleyListChangeListener(new TrolleyListAdapter.OnTrolleyListChangeListener() {
			@Override
			public void onTrolleyListChange(int position) {
				TrolleyItemModel trolleyItemModel = trolleyModel.removeItem(position);
				// Same analytics event as an add, but with "0" as the first flag. The price sent
				// is read after the removal.
				ClickEventController.sendAddShoppingCartClick(getContext(), trigger, "0", "1", getTimeToSpare(trolleyItemModel.data),trolleyModel.sale_id,trolleyItemModel.c_id,String.valueOf(trolleyModel.getNeed_pay_price()));
				trolleyViewFooterListner.onDeleteClick(position);
				// When the last item goes, the header slides fully out with a bare animation, so
				// the flag is cleared here instead of by an animation listener. The price text is
				// not updated in this branch.
				if (trolleyItemModels.size() == 0) {
					trolleyViewFooterListner.onTrolleyClear();
					ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(ll_trolley_header, "translationY", ll_trolley_header.getTranslationY(), ll_trolley_header.getHeight() + DensityUtil.dip2px(getContext(), 65));
					translationAnimation.setDuration(200);
					translationAnimation.start();
					isTrolleyContentShow = false;
				} else {
					// Dropping below three items lets the list wrap its content again instead of
					// keeping the fixed scroll height.
					if (trolleyItemModels.size() < 3) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv_trolley_items.getLayoutParams();
						layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
						lv_trolley_items.setLayoutParams(layoutParams);
					}
					setNeedPayView(trolleyModel.getNeed_pay_price());
				}
				tv_trolley_itemnums.setText("(" + String.valueOf(trolleyItemModels.size()) + ")");
			}
		});
	}

	public interface TrolleyViewFooterListner {
		void onSubmitClick();

		void onAddClick();

		void onBargainClick();

		/**
		 * Receives the removed row's position from the adapter callback, not a size.
		 */
		void onDeleteClick(int trolleyModelSize);

		void onTrolleyClear();
	}

}
