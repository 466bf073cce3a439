/*
 * Renders each order as a list row with a provider header, status, up to two goods lines, a bar to
 * reveal the remaining goods, totals and an action button. getView reuses row views through
 * ViewHolder, so each binding step resets the visibility, text and listeners that an earlier order
 * may have left on the row. addOrderItemLayout inflates goods lines into the holder's container:
 * indices 0 and 1 while binding, and index 2 onward when OnOrderMoreClickListener fires. Taps open
 * the order detail screen, the provider page or the button's link, each carrying the shared
 * trigger, and long presses go to OnOrderLongClickListener.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.fragment.order.OnPayButtonClickListener;
import com.calterio.mfwapp.model.order.OrderListGoodModel;
import com.calterio.mfwapp.model.order.OrderModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;
import com.calterio.mfwapp.utility.Utils;

import java.util.List;

public class OrderAdapter extends MfwBaseAdapter<OrderModel> {
	private OnPayButtonClickListener mOnPayButtonClickListener; 
	private OnOrderLongClickListener orderLongClickListener;
	/**
	 * Click-tracking model passed along with every screen or link this adapter opens.
	 */
	private ClickTriggerModel trigger;
	public OrderAdapter(Context context,ClickTriggerModel trigger) {
		super(context);
		this.trigger=trigger;
	}

	public void setOrderLongClickListener(OnOrderLongClickListener orderLongClickListener) {
		this.orderLongClickListener = orderLongClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_order, null);
			holder.mOrderLinear = (LinearLayout) convertView
					.findViewById(R.id.order_linear);

			holder.mOrderItemTitle = (RelativeLayout) convertView
					.findViewById(R.id.order_item_title);

			holder.mOrderCorp = (TextView) convertView
					.findViewById(R.id.order_corp);

			holder.mOrderStatus = (TextView) convertView
					.findViewById(R.id.order_status);

			holder.mOrderCount = (TextView) convertView
					.findViewById(R.id.order_count);
			holder.mOrderPrice = (TextView) convertView
					.findViewById(R.id.order_price);

			holder.mOrderBtn = (Button) convertView
					.findViewById(R.id.order_btn);

			holder.mTypePriceCountLinear = (LinearLayout) convertView
					.findViewById(R.id.order_type_price);
			holder.mOrderMore =  (LinearLayout) convertView.findViewById(R.id.order_more);
			holder.mOrderMoreNum =  (TextView) convertView.findViewById(R.id.order_more_num);
			holder.iv_order_corp_arrow=(ImageView) convertView.findViewById(R.id.iv_order_corp_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderModel orderModel = mList.get(position);

		// There are three cases. With both id and name the header is clickable and shows the
		// arrow. With only a name the text shows, and the arrow is hidden but keeps its space.
		// With no name the text is cleared. The listener is set to null in the last two cases
		// because a recycled row may still hold the previous order's provider click.
		if (!TextUtils.isEmpty(orderModel.provider_id) && !TextUtils.isEmpty(orderModel.provider_name)) {
			holder.mOrderCorp.setVisibility(View.VISIBLE);
			holder.iv_order_corp_arrow.setVisibility(View.VISIBLE);
			holder.mOrderCorp.setText(orderModel.provider_name);
			holder.mOrderItemTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goProviderDetail(orderModel);
				}
			});
		}else if(TextUtils.isEmpty(orderModel.provider_id) && !TextUtils.isEmpty(orderModel.provider_name)){
			holder.mOrderCorp.setVisibility(View.VISIBLE);
			holder.mOrderCorp.setText(orderModel.provider_name);
			holder.iv_order_corp_arrow.setVisibility(View.INVISIBLE);
			holder.mOrderItemTitle.setOnClickListener(null);
		} else {
			holder.mOrderCorp.setVisibility(View.INVISIBLE);
			holder.iv_order_corp_arrow.setVisibility(View.INVISIBLE);
			holder.mOrderCorp.setText("");
			holder.mOrderItemTitle.setOnClickListener(null);
		}
		if (!TextUtils.isEmpty(orderModel.order_status_color)) {
			// The server value has no leading '#', so "FF6600" becomes "#FF6600". Color.parseColor
			// throws IllegalArgumentException on a malformed value.
			holder.mOrderStatus.setTextColor(Color.parseColor("#" +orderModel.order_status_color));
		} else {
			holder.mOrderStatus.setTextColor(mContext.getResources().getColor(
					R.color.orange_bg));
		}
		holder.mOrderStatus.setText(orderModel.order_status_des);

		// Goods lines from the order previously bound to this row are removed, and the more bar is
		// hidden, before this order's lines are added.
		holder.mTypePriceCountLinear.removeAllViews();
		holder.mOrderMore.setVisibility(View.GONE);
		if (orderModel.goods != null) {
			List<OrderListGoodModel> goods =  orderModel.goods;
			// Only indices 0 to 2 do anything. Indices 0 and 1 add lines, and index 2 shows the
			// more bar with the remaining count. For example, 5 goods give two lines and a count
			// of 3. Indices above 2 fall through to default and are added only when the bar is
			// tapped.
			for (int j = 0; j < goods.size(); j++) {
				switch (j) {
				case 0:
				case 1:
					holder.mOrderMore.setVisibility(View.GONE);
					addOrderItemLayout(holder, j,orderModel);
					break;
				case 2:
					holder.mOrderMore.setVisibility(View.VISIBLE);
					holder.mOrderMoreNum.setText("显示其余"+ (goods.size() - 2) +"条");
					OnOrderMoreClickListener orderMoreClickListener = new OnOrderMoreClickListener(holder,orderModel);
					holder.mOrderMore.setOnClickListener(orderMoreClickListener);
					break;
				default:
					break;
				}
			}
		}
		holder.mOrderCount.setText("数量 :" + orderModel.amount);
		// Html.fromHtml renders the font tag, so only the amount after the label is drawn in gray.
		String strPrice = "价格 : <font color=#696969>￥" + orderModel.total_fee + "</font>";
		holder.mOrderPrice.setText(Html.fromHtml(strPrice));
		holder.mOrderBtn.setText(orderModel.btn_title);
		// btn_style 1 selects the orange background with white text; any other value selects the
		// gray style.
		if (orderModel.btn_style == 1) {
			holder.mOrderBtn.setBackgroundResource(R.drawable.btn_orange_selector);
			holder.mOrderBtn.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			holder.mOrderBtn.setBackgroundResource(R.drawable.btn_grag_crop_bg_selector);
			holder.mOrderBtn.setTextColor(mContext.getResources().getColor(
					R.color.order_info_title));
		}
		holder.mOrderLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOrderDetail(orderModel);
			}
		});
		// Returning true consumes the long press, so the row's click listener does not also fire.
		// setOrderLongClickListener must be called before a row is long-pressed, because the
		// listener is invoked directly.
		holder.mOrderLinear.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				orderLongClickListener.orderLongClicked(orderModel);
				return true;
			}
		});

		holder.mOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's link is handled by LocalRedirectProtocol together with the
				// adapter's trigger.
				LocalRedirectProtocol.getInstance().handleH5Url(mContext, orderModel.btn_link,trigger);
			}
		});
		return convertView;
	}

	/**
	 * Starts the detail screen with trade_id under the key "tradeId". FLAG_ACTIVITY_NEW_TASK
	 * allows mContext to be a non-Activity context.
	 */
	public void goOrderDetail(OrderModel model) {
		Intent intent = new Intent();
		intent.setClass(mContext, OrderDetailActivity.class);
		// Passes the result of clone() rather than the shared trigger object itself.
		intent.putExtra("click_trigger_model", (ClickTriggerModel) trigger.clone());
		intent.putExtra("tradeId", model.trade_id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the provider's page in Html5Activity, titled with provider_name, using an address
	 * built by appending provider_id as the id query parameter.
	 */
	public void goProviderDetail(OrderModel orderModel) {
		String url = "http://m.travelsite.example/sales/ota.php?id=" + orderModel.provider_id;
		Html5Activity.launch(mContext, orderModel.provider_name, url, true, null,trigger);
	}

	/**
	 * Cached child views of one row, kept as the row view's tag.
	 */
	class ViewHolder {
		LinearLayout mOrderLinear;
		RelativeLayout mOrderItemTitle;
		TextView mOrderCorp;
		TextView mOrderStatus;
		TextView mOrderCount;
		TextView mOrderPrice;
		Button mOrderBtn;
		LinearLayout mTypePriceCountLinear;
		LinearLayout mOrderMore;
		TextView mOrderMoreNum;
		ImageView iv_order_corp_arrow;
	}

	/**
	 * 展开第三条及之后的商品
	 */
	public class OnOrderMoreClickListener implements View.OnClickListener{
		private ViewHolder holder;

		private OrderModel orderModel;
		
		public OnOrderMoreClickListener(ViewHolder holder,OrderModel orderModel) {
			this.holder = holder;
			this.orderModel = orderModel;
		}

		@Override
		public void onClick(View v) {
			for (int i = 2; i < orderModel.goods.size(); i++) {
				addOrderItemLayout(holder, i,orderModel);
			}
			holder.mOrderMore.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Inflates one goods line for goods.get(i): type, the order title shared by every line,
	 * quantity as "X" plus the amount, and price. The room-balance text shows only when the
	 * balance is positive and is GONE otherwise.
	 */
	public void addOrderItemLayout(ViewHolder holder, int i, OrderModel orderModel ) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_type_price, null);
		TextView mOrderType = (TextView) view.findViewById(R.id.order_type);
		mOrderType.setText(orderModel.goods.get(i).type_desc);
		TextView mOrderTitle = (TextView) view.findViewById(R.id.order_title);
		mOrderTitle.setText(Utils.stringFilter(orderModel.title));
		TextView mOrderCount = (TextView) view.findViewById(R.id.order_count);
		mOrderCount.setText("X" + orderModel.goods.get(i).amount);
		TextView mOrderPrice = (TextView) view.findViewById(R.id.order_price);
		mOrderPrice.setText("￥" + Utils.doubleTrans(orderModel.goods.get(i).price));
		if (orderModel.goods.get(i).room_balance > 0d) {
			TextView mOrderRoomBalance = (TextView) view.findViewById(R.id.order_room_balance);
			mOrderRoomBalance.setText("+" + Utils.doubleTrans(orderModel.goods.get(i).room_balance) + "(单房差)");
		} else {
			view.findViewById(R.id.order_room_balance).setVisibility(View.GONE);
		}

		// The view is inserted at index i, which must not exceed the container's current child
		// count, so lines have to be added in ascending order starting from 0.
		holder.mTypePriceCountLinear.addView(view, i);
	}

	public OnPayButtonClickListener getmOnPayButtonClickListener() {
		return mOnPayButtonClickListener;
	}

	public void setmOnPayButtonClickListener(
			OnPayButtonClickListener mOnPayButtonClickListener) {
		this.mOnPayButtonClickListener = mOnPayButtonClickListener;
	}
	public interface OnOrderLongClickListener{
		void orderLongClicked(OrderModel orderModel);
	}
}
