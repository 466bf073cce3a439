/*
 * Shows a confirmation screen for a bargain order built from a BargainModel passed in the
 * launching intent, lets the user apply honey credit, a coupon and a privilege discount, and
 * submits the order to start a shared bargain. setOrderDetailView fills the views once, and the
 * coupon and discount pickers report back through onActivityResult. Each path rewrites the shared
 * price fields (honeyPrice, couponPrice, mDiscountValue, mDiscountType), after which
 * refreshTotalFee recomputes the payable amount. The share button posts the order over HTTP, and
 * onRequestSuccess parses the reply into mShareBargainModel, then opens the share panel or shows
 * the server message and logs a click event. Back navigation, the logo and a cancelled share all
 * end in goBack, which either broadcasts the new trade id or closes the screen after a short
 * delay.
 */
package com.calterio.mfwapp.activity.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.themes.classic.PlatformPage;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.coupon.CouponValidActivity;
import com.calterio.mfwapp.activity.discount.DiscountActivity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.bargain.BargainModel;
import com.calterio.mfwapp.model.bargain.ShareBargainModel;
import com.calterio.mfwapp.model.coupon.CouponModel;
import com.calterio.mfwapp.model.coupon.CouponModelItem;
import com.calterio.mfwapp.model.order.OrderInfoGoodModel;
import com.calterio.mfwapp.share.MfwShare;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 提交砍价订单页面
 */
public class BargainOrderSubmitActivity extends BaseActivity implements View.OnClickListener, DataObserver.DataRequestObserver, PlatformPage.OnShareButtonClickListener, PlatformPage.OnShareCanceledListener {

    /**
     * Request codes that onActivityResult uses to tell a discount picker result from a coupon
     * picker result.
     */
    private static final int REQUEST_CODE_DISCOUNT = 100;
    private static final int REQUEST_CODE_COUPON = 101;

    public static final String TAG = "BargainOrderSubmitActivity";
	/**
	 * Identify tag set on the submit request and checked in onRequestSuccess to recognise its
	 * reply.
	 */
	public static final String TAG_SUBMIT_BARGAIN_ORDER_INFO = "submit_bargain_order_info";
	private TextView mTitleText, mReminderText, mTotalPayText, mDiscountText;
	private TextView mCouponPrice;
	private LinearLayout mOrderTitleLinearLayout;

    private RelativeLayout mCouponCell;

    /**
     * Coupon code sent with the order; set to an empty string when no coupon applies, and
     * sendEvent reports coupon use from whether it is empty.
     */
    private String mCouponCode;
	/**
	 * Base order amount parsed from the model's total_fee; every recalculation in refreshTotalFee
	 * starts from it.
	 */
	private double mTotalfee;
    /**
     * Amount deducted for honey; kept at zero whenever honey is unchecked or not offered.
     */
    private double honeyPrice;
    private double app_special_price;
	/**
	 * Its meaning depends on mDiscountType: for type 1 it is a fixed amount subtracted, for types
	 * 2 and 3 a multiplier such as 0.8.
	 */
	private double mDiscountValue = 1.0;

	private ImageView mOrderIcon;
	private RelativeLayout mDiscount_layout;
    private RelativeLayout order_confirm_honey,order_confirm_appspecial;
    private TextView tv_honey_inf;
    private CheckBox cb_use_honey;
	private TextView tv_bargain_rule_title,tv_bargain_rule_content;
    private TextView tv_share_bargain_order;
    private TextView tv_app_special;


    private BargainModel bargainModel;
    private ShareBargainModel mShareBargainModel;

	/**
	 * gotoCouponValidActivity opens the coupon picker only while this is true.
	 */
	private boolean hasSelectedCoupon  = true;
    /**
     * Sent to the server as the string use_honey parameter and reported by sendEvent.
     */
    private int use_honey = 0;//是否使用蜂蜜抵用（0：不使用，1：使用）
    /**
     * Chooses the branch taken in refreshTotalFee; replaced by the model's discount type or by the
     * discount picker's result.
     */
    private int mDiscountType = 3;
    /**
     * Position passed to and returned by DiscountActivity; set to -1 when the model's discount is
     * incomplete.
     */
    private int discountIndex = 0;
    /**
     * Sent as discount_id; sendEvent treats an empty or null value as no privilege used.
     */
    private String mDiscountId;
    /**
     * Last coupon chosen in the picker; its code takes precedence over the model's default when
     * the picker is reopened.
     */
    private CouponModelItem mCouponModelItem;
    /**
     * Coupon amount deducted from the total in refreshTotalFee.
     */
    private double couponPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_bargin_order);
        // The trigger is built first so that analytics events and the coupon picker can use or
        // clone it.
        trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
        // Registering on the activity stack lets popSingle close this screen later.
        MfwActivityManager.getInstance().pushToStack(this);
        if (getIntent().getExtras() != null) {
            // Read under the key barginModel, which differs from the bargainModel key used when
            // launching the coupon picker.
            bargainModel = (BargainModel) getIntent().getSerializableExtra("barginModel");
            if (bargainModel == null) {
                // Without a model the screen is removed and view setup is skipped.
                MfwActivityManager.getInstance().popSingle(this);
                return;
            }
        }
        // Views must be bound before setOrderDetailView writes into them.
        initView();
        setOrderDetailView(bargainModel);
    }



    private void initView() {
		TextView centertText = (TextView)findViewById(R.id.topbar_centertext);
		centertText.setText("去砍价");
		ImageView leftBtn = (ImageView)findViewById(R.id.topbar_leftbutton_image);
		leftBtn.setImageResource(R.drawable.btn_back_selector);
		leftBtn.setOnClickListener(this);

		mTitleText = (TextView) findViewById(R.id.order_confirm_title);
		mReminderText = (TextView) findViewById(R.id.order_confirm_reminder);
		mOrderTitleLinearLayout = (LinearLayout) findViewById(R.id.order_confirm_category);

		mCouponCell = (RelativeLayout) findViewById(R.id.order_confirm_coupon_cell);
		mCouponCell.setOnClickListener(this);
		mCouponPrice = (TextView) findViewById(R.id.order_confirm_coupon_price);
		mDiscountText = (TextView) findViewById(R.id.order_confirm_discount_text);

		mDiscount_layout = (RelativeLayout) findViewById(R.id.order_confirm_discount);
		mDiscount_layout.setOnClickListener(this);

		mOrderIcon = (ImageView) findViewById(R.id.order_confirm_icon);
		tv_bargain_rule_title = (TextView) findViewById(R.id.tv_bargain_rule_title);
		tv_bargain_rule_content = (TextView) findViewById(R.id.tv_bargain_rule_content);
		tv_share_bargain_order = (TextView) findViewById(R.id.tv_share_bargain_order);
        tv_share_bargain_order.setOnClickListener(this);

		mTotalPayText = (TextView) findViewById(R.id.order_confirm_total_pay_text);
        order_confirm_honey = (RelativeLayout) findViewById(R.id.order_confirm_honey);
        tv_honey_inf = (TextView) findViewById(R.id.tv_honey_inf);
        cb_use_honey = (CheckBox) findViewById(R.id.cb_use_honey);
        // Checking restores honeyPrice from bargainModel.exchange_honey.honey_price, which
        // adjustHoneyView keeps current after a coupon change; unchecking zeroes it, and either
        // way the total is recomputed with the current discount type.
        cb_use_honey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    use_honey = 1;
                    honeyPrice = Double.parseDouble(bargainModel.exchange_honey.honey_price);
                }else{
                    use_honey = 0;
                    honeyPrice = 0;
                }
                refreshTotalFee(mDiscountType);
            }
        });

        order_confirm_appspecial = (RelativeLayout) findViewById(R.id.order_confirm_appspecial);
        tv_app_special = (TextView) findViewById(R.id.tv_appspecial_price);
	}

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void submitBargainOrderInfo() {
		// This progress dialog can't be dismissed by the user; onRequestSuccess or onRequestFailed
		// hides it.
		showUnCancleProgress();
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 1;
        task.params = new HashMap<>();
        task.requestUrl = "https://m.travelapp.example/app2/fit/submitbargainorder";
        // Booker fields, the honey flag, discount id, coupon code and item list all come from
        // state gathered on this screen; mDiscountId may still be null when no discount was set.
        task.params.put("sales_id", bargainModel.sale_id);
        task.params.put("booker_name", bargainModel.orderBooker.booker_name);
        task.params.put("booker_tel", bargainModel.orderBooker.booker_tel);
        task.params.put("booker_email", bargainModel.orderBooker.booker_email);
        task.params.put("booker_wechat", bargainModel.orderBooker.booker_wechat);
        task.params.put("use_honey",String.valueOf(use_honey));
        task.params.put("discount_id",mDiscountId);
        task.params.put("coupon_code",mCouponCode);
        task.params.put("list",bargainModel.list);
        // The canceler and identify tag route the reply back here and let onRequestSuccess
        // recognise it.
        task.canceler = this;
        task.identify = TAG_SUBMIT_BARGAIN_ORDER_INFO;
        CommonAuth.auth(task);
        // The observer is registered under the task's index before the request is issued, so the
        // callbacks reach this activity.
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.Project_HttpProvider.request(task);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_confirm_coupon_cell:
			gotoCouponValidActivity();
			break;

		case R.id.order_confirm_discount:
			gotoDiscountActivity();
			break;

        // The share panel is opened only after the server answers, in onRequestSuccess.
        case R.id.tv_share_bargain_order:
            submitBargainOrderInfo();
            break;
		case R.id.topbar_leftbutton_image:
			goBack();
			break;
		default:
			break;
		}

	}

    /**
     * Runs 300 ms later by posting on a view. If the order produced a trade id, a local broadcast
     * carrying tradeId is sent instead of closing this screen; otherwise the activity is popped
     * from the stack.
     */
    private void goBack() {
        mCouponCell.postDelayed( new Runnable() {
            @Override
            public void run() {
                if (mShareBargainModel != null && !TextUtils.isEmpty(mShareBargainModel.trade_id)) {
                    Intent toOrderDetail = new Intent("com.calterio.mfwapp.intent.action.fragment.toorderdetail");
                    toOrderDetail.putExtra("tradeId", mShareBargainModel.trade_id);
                    LocalBroadcastManager.getInstance(BargainOrderSubmitActivity.this).sendBroadcast(toOrderDetail);
                } else {
                    MfwActivityManager.getInstance().popSingle(BargainOrderSubmitActivity.this);
                }
            }
        }, 300 );

    }

    /**
     * The current discountIndex is passed so the picker can preselect it; it is -1 when no valid
     * privilege was set.
     */
    private void gotoDiscountActivity(){
        Intent intent = new Intent(this, DiscountActivity.class);
        intent.putExtra("discountIndex", discountIndex);
        startActivityForResult(intent, REQUEST_CODE_DISCOUNT);
    }

	private void gotoCouponValidActivity(){
		// Nothing opens when the model has no coupon section.
		if (bargainModel == null || bargainModel.coupon == null) {
			return ;
		}
		Intent toCouponValidActivity = new Intent(this,CouponValidActivity.class);
		toCouponValidActivity.putExtra("click_trigger_model", trigger.clone());
		toCouponValidActivity.putExtra("bargainModel", bargainModel);
        // A coupon picked earlier wins over the model's default code; with neither, no code is
        // passed.
        if(mCouponModelItem!=null && !TextUtils.isEmpty(mCouponModelItem.coupon_code)){
            toCouponValidActivity.putExtra("coupon_code", mCouponModelItem.coupon_code);
        }else{
            if(!TextUtils.isEmpty(bargainModel.coupon.coupon_code)){
                toCouponValidActivity.putExtra("coupon_code", bargainModel.coupon.coupon_code);
            }
        }

		if (hasSelectedCoupon) {
			startActivityForResult(toCouponValidActivity, REQUEST_CODE_COUPON);
		}
	}

    /**
     * Status 1 with share data opens the share panel, but only if the url, the channel list and
     * the trade id are all present; otherwise nothing is shown. Any other status, or status 1
     * without share data, shows an uncancelable dialog with the server's info, and its button 1
     * closes the screen. The event is logged in both cases, while an unparsable reply only shows a
     * toast.
     */
    @Override
    public void onRequestSuccess(DataTask task) {
        hideProgress();
        if (task.identify.equals(TAG_SUBMIT_BARGAIN_ORDER_INFO)) {
            mShareBargainModel = ParseFactory.getInstance().parseShareBargainModel(task);
			if (mShareBargainModel != null ) {
				if (mShareBargainModel.status == 1 &&
						mShareBargainModel.share != null) {
					ShareBargainModel.Share sharebargainmodel = mShareBargainModel.share;
					if (!TextUtils.isEmpty(sharebargainmodel.url) && sharebargainmodel.channels != null
							&& sharebargainmodel.channels.size() > 0 && !TextUtils.isEmpty(mShareBargainModel.trade_id)) {
						MfwShare.doShareBargain(this, sharebargainmodel, trigger, mShareBargainModel.trade_id);
					}
				}else{
                    MfwDialog dialog = new MfwDialog(this);
                    dialog.showUnCancelable("温馨提示", mShareBargainModel.info, "确定", new DialogTools.DialogOnClickListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                            switch (whichButton) {
                                case 1:
                                    MfwActivityManager.getInstance().popSingle(BargainOrderSubmitActivity.this);
                                    break;
                                default:
                                    break;
                            }

                        }
                    });


				}

                sendEvent(mShareBargainModel);
			}else{
                Toast.makeText(getApplicationContext(), "获取分享信息失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Coupon and privilege use are reported as "1" or "0" from whether mCouponCode and mDiscountId
     * are non-empty; the server info is attached only when status is not 1.
     */
    public void sendEvent(ShareBargainModel shareBargainModel) {
        String use_cunpon = TextUtils.isEmpty(mCouponCode) ? "0" : "1";
        String use_privilege = TextUtils.isEmpty(mDiscountId) ? "0" : "1";
        String s = shareBargainModel.status == 1 ? "" : shareBargainModel.info;
         ClickEventController.sendShareBargainClick(this,trigger,bargainModel.sale_id, use_cunpon,String.valueOf(use_honey),use_privilege,String.valueOf(shareBargainModel.status),s);
    }

    /**
     * Only the progress dialog is hidden; the user gets no message on failure.
     */
    @Override
    public void onRequestFailed(DataTask task) {
        hideProgress();
    }

    @Override
    public void onRequestCanceled(DataTask task) {

    }


	/**
	 * The steps fill the header, honey, coupon, discount, app special and rule sections, and
	 * refreshTotalFee runs last because it reads every price field set here.
	 */
	private void setOrderDetailView(BargainModel mBargainModel) {
		mTitleText.setText(mBargainModel.product_title);
		mReminderText.setText(mBargainModel.product_bargainfo);

        setCategoryView(mBargainModel);
		ImageLoader.getInstance().displayImage(mBargainModel.product_icon, mOrderIcon);

		if(!TextUtils.isEmpty(mBargainModel.total_fee)){
			mTotalfee = Double.parseDouble(mBargainModel.total_fee);
		}
        // The honey row is set up only when the price string is non-empty, the count is above zero
        // and the parsed price is positive; otherwise honeyPrice stays 0.
        if(mBargainModel.exchange_honey!=null && !TextUtils.isEmpty(mBargainModel.exchange_honey.honey_price) && mBargainModel.exchange_honey.honey_count >0){
           if (Double.parseDouble(mBargainModel.exchange_honey.honey_price) > 0){
               use_honey = 1;
                order_confirm_honey.setVisibility(View.VISIBLE);
                honeyPrice = Double.parseDouble(mBargainModel.exchange_honey.honey_price);
                cb_use_honey.setClickable(true);
                cb_use_honey.setChecked(true);
                tv_honey_inf.setText("可用" + mBargainModel.exchange_honey.honey_count + "蜂蜜抵用" + mBargainModel.exchange_honey.honey_price + "元");
            }

        }

        // The model's default coupon is applied up front; without a coupon price the code becomes
        // an empty string and the deduction 0.
        if(mBargainModel.coupon!=null && !TextUtils.isEmpty(mBargainModel.coupon.coupon_price)){
               mCouponPrice.setText("-" + mBargainModel.coupon.coupon_price);
               mCouponPrice.setTextColor(getResources().getColor(R.color.order_detail_shallow_black));
               couponPrice = Double.parseDouble(mBargainModel.coupon.coupon_price);
                mCouponCode = mBargainModel.coupon.coupon_code;
        }else {
                mCouponCode = "";
                couponPrice = 0;
                mCouponPrice.setText("无");
                mCouponPrice.setTextColor(getResources().getColor(R.color.order_detail_shallow_black));
        }
        // A value that fails to parse becomes 0, which, like a missing id or name, shows the
        // placeholder text and sets discountIndex to -1. For example, type 2 with value "0.8"
        // shows the name followed by " 8.0折", and type 1 with "30" shows the name followed by "
        // ￥30.0".
        if (mBargainModel.discount!=null){
            BargainModel.Discount discountModel= mBargainModel.discount;
            mDiscountType = discountModel.type;
            mDiscountId = discountModel.id;
            try {
                mDiscountValue = Double.parseDouble(discountModel.value);
            } catch(NumberFormatException ne){
                mDiscountValue = 0 ;
            }finally {
                if(TextUtils.isEmpty(mDiscountId) || TextUtils.isEmpty(discountModel.name) || !(mDiscountValue > 0)) {
                    mDiscountText.setText("未选择特权");
                    discountIndex = -1;
                } else {
                    if (mDiscountType == 1) {
                        mDiscountText.setText(discountModel.name + " ￥" + mDiscountValue);
                    } else if (mDiscountType == 2 || mDiscountType == 3) {
                        mDiscountText.setText(discountModel.name + " " + (mDiscountValue * 10) + "折");
                    } else {
                        mDiscountText.setText(discountModel.name);
                    }
                }
                // An already used discount locks the row and drops its arrow; otherwise the row
                // stays clickable and shows the arrow.
                if (discountModel.used == 1) {
                    mDiscount_layout.setClickable(false);
                    mDiscountText.setCompoundDrawables(null, null, null, null);
                }else{
                    mDiscount_layout.setClickable(true);
                    Drawable drawable = getResources().getDrawable(R.drawable.right_arrow);
                    if (drawable != null) {
                        // setCompoundDrawables draws nothing for a drawable without bounds, so
                        // they are set to its minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    }
                    mDiscountText.setCompoundDrawables(null, null, drawable, null);

                }
            }
        }

        // A non-positive special price hides its row and stores 0; a positive one is shown with a
        // leading minus.
        if (!TextUtils.isEmpty(mBargainModel.app_special_price)){
            app_special_price = Double.parseDouble(mBargainModel.app_special_price);
            if (app_special_price <=0){
                app_special_price = 0;
                order_confirm_appspecial.setVisibility(View.GONE);
            }else{
                order_confirm_appspecial.setVisibility(View.VISIBLE);
                tv_app_special.setText("-" + mBargainModel.app_special_price);
                app_special_price = Double.parseDouble(mBargainModel.app_special_price);

            }
        }else{
            order_confirm_appspecial.setVisibility(View.GONE);
            app_special_price = 0;
        }

		if (mBargainModel.rule!= null
				&& !TextUtils.isEmpty(mBargainModel.rule.title)
                && !TextUtils.isEmpty(mBargainModel.rule.content)
                ) {
			tv_bargain_rule_title.setText(mBargainModel.rule.title);
			// The rule content is rendered as HTML markup, not plain text.
			tv_bargain_rule_content.setText(Html.fromHtml(mBargainModel.rule.content));
		}

        refreshTotalFee(mDiscountType);


	}

	/**
	 * Rebuilds one row per good, with the first category as the first label and the rest joined
	 * with trailing spaces. For example, ["A","B","C"] gives "A" and "B C ", and the second line
	 * is shown only when there is more than one category. The room line appears only when
	 * room_amount is above zero, with the balance text only when room_balance is above zero.
	 */
	private void setCategoryView(BargainModel model) {
		mOrderTitleLinearLayout.removeAllViews();
		if(model.goods!=null && model.goods.size()>0){
			for (int i = 0; i < model.goods.size(); i++) {
				OrderInfoGoodModel good = model.goods.get(i);
				View view = LayoutInflater.from(this).inflate(R.layout.item_order_confirm_type_price_count, null);

				LinearLayout pricelayout = (LinearLayout)view.findViewById(R.id.order_price_layout);
				if (good.category != null) {
					List<String> category = good.category;
					String orderTypeStr1 = null;
					String orderTypeStr2 = null;
					StringBuilder sb = new StringBuilder();
					if (category.size() > 0) {
						for(int j=0; j<category.size(); j++)
					    {
							if (j != 0) {
								sb.append(category.get(j)).append(" ");
							}
					    }
						orderTypeStr1 = category.get(0);
						orderTypeStr2 = sb.toString();
					}

					((TextView)view.findViewById(R.id.order_type1)).setText(orderTypeStr1);
					((TextView)view.findViewById(R.id.order_count_price1)).setText("￥" + doubleTrans(good.price));
					if (category.size() > 1) {
						view.findViewById(R.id.typeCountPrice2).setVisibility(View.VISIBLE);
						((TextView)view.findViewById(R.id.order_type2)).setText(orderTypeStr2);
					}
					else {
						view.findViewById(R.id.typeCountPrice2).setVisibility(View.GONE);
					}
					if (good.room_amount>0){
						view.findViewById(R.id.typeCountPrice3).setVisibility(View.VISIBLE);
						String balance_room = String.valueOf(good.room_amount);
						if (good.room_balance>0 ){
                            ((TextView)view.findViewById(R.id.order_count_price2)).setText("+￥"+doubleTrans(good.room_balance)+"元单房差");
                        }
						((TextView)view.findViewById(R.id.order_room_count)).setText("房间数: " + balance_room );
					}
					else {
						view.findViewById(R.id.typeCountPrice3).setVisibility(View.GONE);
					}

					if (good.price_list != null && good.price_list.size() > 0 ) {
						// The price layout's existing children are replaced by one row per
						// price_list entry.
						pricelayout.removeAllViews();

						for(int j=0; j<good.price_list.size(); j++)
					    {
							View priceView = LayoutInflater.from(this).inflate(R.layout.item_order_detail_product_price, null);
							TextView nameText = (TextView)priceView.findViewById(R.id.order_room_product_name);
							TextView priceText = (TextView)priceView.findViewById(R.id.order_room_product_price);
							nameText.setText(good.price_list.get(j).name);
							priceText.setText(good.price_list.get(j).price);
							pricelayout.addView(priceView);
					    }

					}

				}
				// Adding at index i keeps rows in the same order as model.goods.
				mOrderTitleLinearLayout.addView(view, i);
			}

		}
	}
    /**
     * Honey and coupon are deducted first, then the discount is applied by type. With a total of
     * 500, honey 10 and coupon 20: type 1 with value 50 gives 420, clamped to 0 when the value is
     * not below the remainder. Type 2 with 0.8 applies the rate before the deductions
     * (500*0.8-30=370), while type 3 applies it after ((500-30)*0.8=376). For types 2 and 3 a
     * non-positive rate leaves only the deductions, other types ignore the discount, and any
     * non-positive result or a missing model shows "0".
     */
    public void refreshTotalFee(int type){
        if(bargainModel!=null){
            double total_fee = mTotalfee;
            total_fee = total_fee - honeyPrice - couponPrice;
            if (type == 1) {
                if (total_fee - mDiscountValue > 0) {
                    total_fee = total_fee - mDiscountValue;
                } else {
                    total_fee = 0;
                }
            } else if (type == 2) {
                if (mDiscountValue > 0) {
                    total_fee = mTotalfee * mDiscountValue - honeyPrice - couponPrice;
                }
            } else if (type == 3) {
                if (mDiscountValue > 0) {
                    total_fee = total_fee * mDiscountValue;
                }
            } else {
                total_fee = mTotalfee - honeyPrice - couponPrice;
            }
            if (total_fee<= 0) {
                mTotalPayText.setText("0");
            }else{
                mTotalPayText.setText(doubleTrans(total_fee));
            }
        }else{
            mTotalPayText.setText("0");
        }
    }

    /**
     * A whole number prints without decimals (12.0 gives "12"); anything else prints with two
     * decimals (12.5 gives "12.50").
     */
    public String doubleTrans(double d) {
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
    return  String.format("%.2f", d);
    }

	/**
	 * The back key goes through goBack and is reported as handled, so the default finish is
	 * skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
	}

    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves every price field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE_DISCOUNT){
                Bundle bundle = data.getExtras();
                discountIndex = bundle.getInt("discountIndex");
                mDiscountType = bundle.getInt("discount_type");
                String value = bundle.getString("discount_value");
                String name = bundle.getString("discount_name");
                mDiscountId = bundle.getString("discount_id");
                // The value "-1" shows the placeholder text and is not parsed; a value that fails
                // to parse shows only the name.
                if ("-1".equals(value)) {
                    mDiscountText.setText("未选择折扣");
                } else {
                    try {
                        mDiscountValue = Double.parseDouble(value);//折扣率
                        if (mDiscountType == 1) {//满减标识
                            mDiscountText.setText(name + " ￥" + value);

                        } else if (mDiscountType == 2 || mDiscountType == 3) {//折扣券标识
                            mDiscountText.setText(name + " " + (mDiscountValue * 10) + "折");
                        } else {
                            mDiscountText.setText(name);
                        }
                    }catch (Exception e){
                        mDiscountText.setText(name);
                    }
                }
                refreshTotalFee(mDiscountType);
            }else if (requestCode == REQUEST_CODE_COUPON) {
                    // A coupon counts as chosen only with both an amount and a code; its amount
                    // becomes the deduction and its honey price and amount reset the honey row.
                    // Otherwise the coupon is cleared and the picker's couponModel defaults, when
                    // present, drive the honey row.
                    mCouponModelItem = (CouponModelItem)data.getSerializableExtra("couponModelItem");
                if (mCouponModelItem!= null && !TextUtils.isEmpty(mCouponModelItem.amount) && !TextUtils.isEmpty(mCouponModelItem.coupon_code)) {
                    hasSelectedCoupon = true;
                    mCouponPrice.setText("-" + mCouponModelItem.amount);
                    mCouponPrice.setTextColor(getResources().getColor(R.color.sale_order_orange));
                    TextPaint mCouponPricePaint = mCouponPrice.getPaint();
                    mCouponPricePaint.setFakeBoldText(true);
                    mCouponCode = mCouponModelItem.coupon_code;
                    couponPrice = Double.parseDouble(mCouponModelItem.amount);
                    adjustHoneyView(mCouponModelItem.honey_price, mCouponModelItem.honey_amount);
                }else {
                    hasSelectedCoupon = true;
                    mCouponPrice.setText("无");
                    mCouponPrice.setTextColor(getResources().getColor(R.color.C99));
                    mCouponPrice.getPaint().setFakeBoldText(false);
                    mCouponCode = "";
                    couponPrice = 0;
                    CouponModel couponModel = (CouponModel)data.getSerializableExtra("couponModel");
                    if(couponModel!= null) {
                        adjustHoneyView(couponModel.default_honey_price, couponModel.default_honey_amount);
                    }
                }
            }
            // The total is recomputed for both picker results before the result is passed to the
            // superclass.
            refreshTotalFee(mDiscountType);
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The honey price is written back into the model, creating exchange_honey when absent, so the
     * checkbox listener later reads the same value. The row is shown and checked only when both
     * the parsed price and the count are positive; otherwise honey is switched off and the row
     * hidden.
     */
    public void adjustHoneyView(String honey_price,int honey_count){
        if (bargainModel.exchange_honey == null) {
            bargainModel.exchange_honey = new BargainModel.ExchangeHoney();
        }
        bargainModel.exchange_honey.honey_price = honey_price;
        if(!TextUtils.isEmpty(honey_price)){
            honeyPrice = Double.parseDouble(honey_price);
        }else{
            honeyPrice = 0;
        }
        if(honeyPrice>0 && honey_count > 0){
            order_confirm_honey.setVisibility(View.VISIBLE);
            use_honey = 1;
            cb_use_honey.setVisibility(View.VISIBLE);
            cb_use_honey.setClickable(true);
            cb_use_honey.setChecked(true);
            tv_honey_inf.setText("可用" + honey_count + "蜂蜜抵用" + doubleTrans(honeyPrice) + "元");

        }else{
            use_honey = 0;
            honeyPrice = 0;
            order_confirm_honey.setVisibility(View.GONE);
        }
    }


	/**
	 * This page name also labels the click trigger built in onCreate.
	 */
	@Override
	public String getPageName() {
		return "砍价中";
	}

    @Override
    public void onClickLogo() {
        goBack();
    }

    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {

    }

    /**
     * Cancelling the share panel leaves the screen the same way as the back button.
     */
    @Override
    public void onShareCanceled() {
        goBack();
    }
}
