/*
 * Loads one unpaid order, lets the user lower its price, and asks the server for payment
 * parameters. onCreate reads the trade id and calls requestOrderInfo. Each request goes through
 * request() with a tag, and onRequestSuccess and onRequestFailed route the answer by
 * task.identify. setOrderView copies the order into the pricing fields (mTotalFee, mCouponPrice,
 * mHoneyPrice, the discount fields and mMCodeDiscount), and the honey checkbox, onActivityResult
 * and the m-code check then change those same fields. Every such change ends in refreshTotalFee,
 * which only displays the amount; the server is sent the chosen codes, not this figure. mModel
 * must be set before setOrderView runs, because adjustHoneyView writes into it and most actions
 * return early while it is null.
 */
package com.calterio.mfwapp.activity.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.coupon.CouponValidActivity;
import com.calterio.mfwapp.activity.discount.DiscountActivity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.api.MfwApi;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.llpay.LCPayActivity;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.coupon.CouponModel;
import com.calterio.mfwapp.model.coupon.CouponModelItem;
import com.calterio.mfwapp.model.mcode.MCode;
import com.calterio.mfwapp.model.order.AliPaymentParamsModel;
import com.calterio.mfwapp.model.order.OrderInfoGoodModel;
import com.calterio.mfwapp.model.order.WxPaymentParamsModel;
import com.calterio.mfwapp.model.orderdetail.OrderDetailModel;
import com.calterio.mfwapp.utility.CountDownUtil;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.mfwapp.utility.Utils;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Confirm an unpaid order and pay it. Started with the extras trade_id (required), sale_id and
 * click_trigger_model: after an order is submitted, and from the order list and detail buttons
 * (mfwapp://page/product/pay?id=).
 * <p>
 * It loads the order (sales/orderinfo, page=orderconfirm) and shows its goods, the payment lock
 * countdown and the choices that lower the price: a coupon (CouponValidActivity), a privilege
 * (DiscountActivity), honey, and an m-code checked with fit/checkmcode. The amount to pay is
 * worked out as on the bargain screen from the order's total_fee t, honey h, coupon c and
 * privilege value v (type 1: max(t-h-c-v, 0); type 2: t*v-h-c; type 3: (t-h-c)*v; other: t-h-c),
 * then times the m-code's discount; below zero it shows 0. The app special price and the bargain
 * are shown as the order states them; they are in total_fee already.
 * <p>
 * Each pay button (hidden by hide_alipay / hide_wechatpay / hide_llpay) asks the server for the
 * payment parameters, sending the order and the choices made here (trade_id, coupon_code,
 * use_honey, discount_id, mcode), and hands them to Alipay, WeChat or the LL web cashier. A
 * finished Alipay payment opens the payment result screen, which asks the server whether the order
 * is paid.
 */
public class OrderConfirmPayActivity extends BaseActivity implements View.OnClickListener,
		DataObserver.DataRequestObserver {

	/**
	 * The tags are set as task.identify, which is how onRequestSuccess and onRequestFailed tell
	 * the five request kinds apart.
	 */
	public static final String TAG = "OrderConfirmPayActivity";
	private static final String TAG_ORDER_INFO = "order_confirm_info";
	private static final String TAG_CHECK_MCODE = "order_confirm_check_mcode";
	private static final String TAG_ALIPAY_PARAMS = "order_confirm_alipay_params";
	private static final String TAG_WXPAY_PARAMS = "order_confirm_wxpay_params";
	private static final String TAG_LLPAY_PARAMS = "order_confirm_llpay_params";

	/**
	 * These codes tell onActivityResult whether a privilege or a coupon was picked.
	 */
	private static final int REQUEST_CODE_DISCOUNT = 100;
	private static final int REQUEST_CODE_COUPON = 101;

	/** pay_method of the pay event; WXPayEntryActivity reports WeChat as "1". */
	private static final String PAY_METHOD_ALIPAY = "0";
	private static final String PAY_METHOD_WECHAT = "1";
	private static final String PAY_METHOD_LLPAY = "2";

	private String mTradeId;
	/**
	 * The sale id comes from the extras, or from the order's sales_id when the extras have none.
	 * It is passed on to the pay events and the result screen.
	 */
	private String mSaleId;
	/**
	 * The payment id returned with the Alipay or WeChat parameters, handed to the result screen.
	 */
	private String mPid;
	/**
	 * Stays null until an order with status 1 has loaded, and many actions do nothing while it is
	 * null.
	 */
	private OrderDetailModel mModel;

	private View mContentView;
	private View mRetryLayout;
	private TextView mTitleText, mReminderText, mLockTimeText, mTotalPayText;
	private ImageView mOrderIcon;
	private LinearLayout mGoodsLayout;
	private RelativeLayout mCouponCell, mDiscountLayout, mHoneyLayout, mAppSpecialLayout;
	private RelativeLayout mBargainLayout, mPartPayLayout;
	private TextView mCouponPriceText, mDiscountText, mHoneyText, mAppSpecialText;
	private TextView mBargainText, mPartPayText, mMCodeDesText;
	private CheckBox mUseHoneyBox;
	private EditText mMCodeEdit;
	private View mAliPayBtn, mWxPayBtn, mLLPayBtn;

	private double mTotalFee;
	private double mHoneyPrice;
	private double mCouponPrice;
	private String mCouponCode;
	/**
	 * 1 when honey is counted and sent as use_honey=1, 0 otherwise.
	 */
	private int mUseHoney;
	/** Honey the order has used already: it stays ticked. */
	private boolean mHoneyLocked;
	private int mDiscountType;
	private double mDiscountValue;
	private String mDiscountId;
	/**
	 * This is the list position last picked in DiscountActivity, and -1 means none. It is sent
	 * back when that screen is opened again.
	 */
	private int mDiscountIndex = -1;
	private String mMCode;
	/**
	 * A multiplier on the final amount, so 1.0 leaves the amount unchanged. A valid code with
	 * discount 0.9 turns 100 into 90.
	 */
	private double mMCodeDiscount = 1.0;

	/** True while a payment-parameter request is out, so a second tap starts no second payment. */
	private boolean mRequestingPayment;
	private CountDownUtil mCountDown;

	public static void launch(Context context, String tradeId, ClickTriggerModel trigger) {
		if (context != null) {
			Intent intent = new Intent(context, OrderConfirmPayActivity.class);
			// The NEW_TASK flag lets a non-Activity context start this screen.
			intent.putExtra("click_trigger_model", trigger.clone());
			Bundle bundle = new Bundle();
			bundle.putString("trade_id", tradeId);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm_pay);
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
		// The screen is pushed onto the app's stack so that popSingle closes it wherever it is
		// left from.
		MfwActivityManager.getInstance().pushToStack(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mTradeId = extras.getString("trade_id");
			mSaleId = extras.getString("sale_id");
		}
		// The views are bound before the trade id check, so the screen is complete even when it
		// closes straight away.
		initView();
		if (TextUtils.isEmpty(mTradeId)) {
			Toast.makeText(this, "订单信息有误，请重试", Toast.LENGTH_SHORT).show();
			MfwActivityManager.getInstance().popSingle(this);
			return;
		}
		requestOrderInfo();
	}

	private void initView() {
		TextView centerText = (TextView) findViewById(R.id.topbar_centertext);
		centerText.setText("确认支付");
		ImageView leftBtn = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		leftBtn.setImageResource(R.drawable.btn_back_selector);
		leftBtn.setOnClickListener(this);

		mContentView = findViewById(R.id.order_confirm_content);
		mRetryLayout = findViewById(R.id.order_confirm_retry_layout);
		findViewById(R.id.order_confirm_retry).setOnClickListener(this);

		mTitleText = (TextView) findViewById(R.id.order_confirm_title);
		mOrderIcon = (ImageView) findViewById(R.id.order_confirm_icon);
		mReminderText = (TextView) findViewById(R.id.order_confirm_reminder);
		mLockTimeText = (TextView) findViewById(R.id.order_confirm_lock_time);
		mGoodsLayout = (LinearLayout) findViewById(R.id.order_confirm_category);

		mBargainLayout = (RelativeLayout) findViewById(R.id.order_confirm_bargain);
		mBargainText = (TextView) findViewById(R.id.order_confirm_bargain_text);
		mPartPayLayout = (RelativeLayout) findViewById(R.id.order_confirm_partpay);
		mPartPayText = (TextView) findViewById(R.id.order_confirm_partpay_text);
		mAppSpecialLayout = (RelativeLayout) findViewById(R.id.order_confirm_appspecial);
		mAppSpecialText = (TextView) findViewById(R.id.tv_appspecial_price);

		mCouponCell = (RelativeLayout) findViewById(R.id.order_confirm_coupon_cell);
		mCouponCell.setOnClickListener(this);
		mCouponPriceText = (TextView) findViewById(R.id.order_confirm_coupon_price);

		mDiscountLayout = (RelativeLayout) findViewById(R.id.order_confirm_discount);
		mDiscountLayout.setOnClickListener(this);
		mDiscountText = (TextView) findViewById(R.id.order_confirm_discount_text);

		mHoneyLayout = (RelativeLayout) findViewById(R.id.order_confirm_honey);
		mHoneyText = (TextView) findViewById(R.id.tv_honey_inf);
		mUseHoneyBox = (CheckBox) findViewById(R.id.cb_use_honey);
		// Ticking the box counts the order's honey_price and unticking it counts nothing. A tick
		// before the order has loaded counts as unticked.
		mUseHoneyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && mModel != null) {
					mUseHoney = 1;
					mHoneyPrice = toDouble(mModel.exchangeHoney.honey_price);
				} else {
					mUseHoney = 0;
					mHoneyPrice = 0;
				}
				refreshTotalFee();
			}
		});

		mMCodeEdit = (EditText) findViewById(R.id.order_confirm_mcode_edit);
		mMCodeDesText = (TextView) findViewById(R.id.order_confirm_mcode_des);
		findViewById(R.id.order_confirm_mcode_btn).setOnClickListener(this);

		mTotalPayText = (TextView) findViewById(R.id.order_confirm_total_pay_text);
		mAliPayBtn = findViewById(R.id.order_pay_alipay);
		mAliPayBtn.setOnClickListener(this);
		mWxPayBtn = findViewById(R.id.order_pay_wechat);
		mWxPayBtn.setOnClickListener(this);
		mLLPayBtn = findViewById(R.id.order_pay_llpay);
		mLLPayBtn.setOnClickListener(this);
	}

	private void requestOrderInfo() {
		showProgress();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("trade_id", mTradeId);
		params.put("page", "orderconfirm");
		request(MfwApi.MFW_ORDER_DETAIL, params, TAG_ORDER_INFO);
	}

	private void requestCheckMCode(String code) {
		showProgress();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("trade_id", mTradeId);
		params.put("mcode", code);
		request(MfwApi.MFW_ADD_VALIDE_MCODE, params, TAG_CHECK_MCODE);
	}

	/**
	 * Asks for the payment parameters of one pay method (Alipay and WeChat through their helpers),
	 * with the choices made on this screen.
	 */
	private void requestPaymentParams(String tag) {
		// A tap is ignored until the order has loaded, and while another payment request is still
		// out. Every response, failure and cancel clears the flag again.
		if (mModel == null || mRequestingPayment) {
			return;
		}
		mRequestingPayment = true;
		showUnCancleProgress();
		HashMap<String, String> params = new HashMap<String, String>();
		// Unset choices are sent as empty strings, so every key is always present.
		params.put("coupon_code", mCouponCode == null ? "" : mCouponCode);
		params.put("use_honey", String.valueOf(mUseHoney));
		params.put("discount_id", mDiscountId == null ? "" : mDiscountId);
		params.put("mcode", mMCode == null ? "" : mMCode);
		if (TAG_ALIPAY_PARAMS.equals(tag)) {
			AliPayUtil.getInstance().requestPaymentParams(mTradeId, params, tag, this);
		} else if (TAG_WXPAY_PARAMS.equals(tag)) {
			WxPayUtil.getInstance().requestPaymentParams(mTradeId, params, tag, this);
		} else {
			// Only the LL request adds trade_id to the parameters here; the Alipay and WeChat
			// helpers are given the trade id separately.
			params.put("trade_id", mTradeId);
			request(MfwApi.SALE_ORDER_REQUEST_LLPAYMENT_PARAMS_URL, params, tag);
		}
	}

	private void request(String url, HashMap<String, String> params, String tag) {
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 0;
		task.params = params;
		task.requestUrl = url;
		task.canceler = this;
		task.identify = tag;
		// The task is authorised first, and the observer is registered under the task's index
		// before sending, so the answer reaches this activity's callbacks.
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbutton_image:
			MfwActivityManager.getInstance().popSingle(this);
			break;
		case R.id.order_confirm_retry:
			mRetryLayout.setVisibility(View.GONE);
			requestOrderInfo();
			break;
		case R.id.order_confirm_coupon_cell:
			gotoCouponValidActivity();
			break;
		case R.id.order_confirm_discount:
			gotoDiscountActivity();
			break;
		case R.id.order_confirm_mcode_btn:
			// Surrounding spaces are dropped, and an empty code shows a prompt instead of a
			// request.
			String code = mMCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				requestCheckMCode(code);
			}
			break;
		case R.id.order_pay_alipay:
			requestPaymentParams(TAG_ALIPAY_PARAMS);
			break;
		case R.id.order_pay_wechat:
			requestPaymentParams(TAG_WXPAY_PARAMS);
			break;
		case R.id.order_pay_llpay:
			requestPaymentParams(TAG_LLPAY_PARAMS);
			break;
		default:
			break;
		}
	}

	private void gotoCouponValidActivity() {
		if (mModel == null) {
			return;
		}
		Intent intent = new Intent(this, CouponValidActivity.class);
		intent.putExtra("click_trigger_model", trigger.clone());
		intent.putExtra("trade_id", mTradeId);
		// The current coupon code is sent along only when one is chosen.
		if (!TextUtils.isEmpty(mCouponCode)) {
			intent.putExtra("coupon_code", mCouponCode);
		}
		startActivityForResult(intent, REQUEST_CODE_COUPON);
	}

	private void gotoDiscountActivity() {
		if (mModel == null) {
			return;
		}
		Intent intent = new Intent(this, DiscountActivity.class);
		intent.putExtra("click_trigger_model", trigger.clone());
		intent.putExtra("discountIndex", mDiscountIndex);
		startActivityForResult(intent, REQUEST_CODE_DISCOUNT);
	}

	@Override
	public void onRequestAdded(DataTask task) {
	}

	@Override
	public void onRequestStart(DataTask task) {
	}

	@Override
	public void onRequestSuccess(DataTask task) {
		// Every answer, whatever its tag, ends the progress shown when its request started.
		hideProgress();
		if (TAG_ORDER_INFO.equals(task.identify)) {
			OrderDetailModel model = ParseFactory.getInstance().parseOrderDetailModel(task);
			if (model == null) {
				// An answer that can't be parsed offers the retry view instead of the content.
				showRetry();
			} else if (model.status != 1) {
				// The order can't be paid here (for example it is paid or closed): say why and leave.
				showClosingDialog(TextUtils.isEmpty(model.info) ? "订单信息获取失败" : model.info);
			} else {
				mModel = model;
				mRetryLayout.setVisibility(View.GONE);
				mContentView.setVisibility(View.VISIBLE);
				setOrderView(model);
			}
		} else if (TAG_CHECK_MCODE.equals(task.identify)) {
			MCode mCode = ParseFactory.getInstance().parseMCodeModel(task);
			// A code counts only with status 1 and a non-empty code. A discount of zero or below
			// is treated as 1.0, so it leaves the amount unchanged.
			if (mCode != null && mCode.status == 1 && !TextUtils.isEmpty(mCode.code)) {
				mMCode = mCode.code;
				mMCodeDiscount = mCode.discount > 0 ? mCode.discount : 1.0;
				mMCodeEdit.setText(mCode.code);
				mMCodeDesText.setVisibility(View.VISIBLE);
				mMCodeDesText.setText(TextUtils.isEmpty(mCode.des) ? "验证码可用" : mCode.des);
			} else {
				// A rejected code clears any earlier accepted one, so its discount stops counting.
				mMCode = null;
				mMCodeDiscount = 1.0;
				mMCodeDesText.setVisibility(View.GONE);
				String info = mCode == null ? null : mCode.info;
				Toast.makeText(this, TextUtils.isEmpty(info) ? "验证码无效" : info, Toast.LENGTH_SHORT).show();
			}
			// The amount is recomputed whether the code was accepted or rejected.
			refreshTotalFee();
		} else if (TAG_ALIPAY_PARAMS.equals(task.identify)) {
			// The flag is cleared before the answer is checked, so a failed answer allows another
			// tap.
			mRequestingPayment = false;
			AliPaymentParamsModel params = ParseFactory.getInstance().parseAliPaymentParamsModel(task);
			if (params != null && params.status == 1 && !TextUtils.isEmpty(params.prestr)
					&& !TextUtils.isEmpty(params.sign)) {
				mPid = params.pid;
				String orderInfo = AliPayUtil.getInstance().composeOpenAliPayInfo(params);
				AliPayUtil.getInstance().startAliPayThread(this, mAliPayHandler, orderInfo);
			} else {
				onPaymentParamsFailed(params == null ? null : params.info);
			}
		} else if (TAG_WXPAY_PARAMS.equals(task.identify)) {
			mRequestingPayment = false;
			WxPaymentParamsModel params = ParseFactory.getInstance().parseWxPaymentParamsModel(task);
			if (params != null && params.status == 1 && !TextUtils.isEmpty(params.prepayId)) {
				mPid = params.pid;
				// The WeChat result arrives outside this activity, so the sale id, payment id,
				// trigger and coupon flag it reports are left in WxPayConstants before the pay
				// thread starts.
				WxPayConstants.setSaleID(mSaleId);
				WxPayConstants.setPid(params.pid);
				WxPayConstants.setWxPayTrigger(trigger);
				WxPayConstants.setWxPayCoupon(useCoupon());
				WxPayUtil.getInstance().startWxPayThread(this, params);
				// WxPayUtil keeps the prepay id under the trade id's name; the result screen that
				// WXPayEntryActivity opens needs this order's trade id.
				WxPayConstants.setTradeID(mTradeId);
			} else {
				onPaymentParamsFailed(params == null ? null : params.info);
			}
		} else if (TAG_LLPAY_PARAMS.equals(task.identify)) {
			mRequestingPayment = false;
			onLLPaymentParams((HttpDataTask) task);
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
		hideProgress();
		if (TAG_ORDER_INFO.equals(task.identify)) {
			showRetry();
		} else if (TAG_CHECK_MCODE.equals(task.identify)) {
			Toast.makeText(this, "验证失败，请重试", Toast.LENGTH_SHORT).show();
		} else {
			// Every tag except the order and m-code ones is a payment-parameter request, so the
			// flag is cleared and the failure is reported.
			mRequestingPayment = false;
			onPaymentParamsFailed(null);
		}
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		hideProgress();
		// A cancel clears the payment flag whatever its tag, so the pay buttons work again.
		mRequestingPayment = false;
	}

	/**
	 * The LL cashier takes the form string the server gives in data.pay_post_inform.
	 */
	private void onLLPaymentParams(HttpDataTask task) {
		String postInform = null;
		String info = null;
		// Success needs status 1, a data object and a non-empty pay_post_inform. info is read even
		// on success, so a failed answer can still show the server's message. A JSON error leaves
		// postInform null and takes the failure path.
		if (task.data != null) {
			try {
				JSONObject jo = new JSONObject(new String(task.data));
				info = jo.optString("info");
				JSONObject data = jo.optJSONObject("data");
				if (jo.optInt("status") == 1 && data != null) {
					postInform = data.optString("pay_post_inform");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(postInform)) {
			onPaymentParamsFailed(info);
			return;
		}
		Intent intent = new Intent(this, LCPayActivity.class);
		intent.putExtra("click_trigger_model", trigger.clone());
		intent.putExtra(LCPayActivity.PAY_POST_INFORM, postInform);
		startActivity(intent);
	}

	private void onPaymentParamsFailed(String info) {
		// The failure is logged as an empty-pay-info event with the server message, or an empty
		// string. The message is then shown in a dialog, or a generic toast is shown when there is
		// no message.
		ClickEventController.sendEmptyPayInfo(this, trigger, info == null ? "" : info, mTradeId);
		if (!TextUtils.isEmpty(info)) {
			MfwDialog.showDialog(this, info);
		} else {
			Toast.makeText(this, "获取支付信息失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/** Alipay's answer, from AliPayUtil's pay thread (what = the result status). */
	private final Handler mAliPayHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AliPayConstants.ALIPAY_SUCCESS:
			// A payment still processing takes the same path as a success and opens the result
			// screen. Its status is recorded as the event's error code, while a success sends an
			// empty code.
			case AliPayConstants.ALIPAY_PROCESSING:
				// The result screen asks the server whether the order is paid.
				sendPayEvent(PAY_METHOD_ALIPAY, "1", "", "",
						msg.what == AliPayConstants.ALIPAY_SUCCESS ? "" : String.valueOf(msg.what));
				gotoPayResult((String) msg.obj);
				break;
			case AliPayConstants.ALIPAY_CANCELED:
				Toast.makeText(OrderConfirmPayActivity.this, "你已取消订单支付", Toast.LENGTH_SHORT).show();
				sendPayEvent(PAY_METHOD_ALIPAY, "0", "alipay", "", String.valueOf(msg.what));
				break;
			default:
				// sResultStatus maps the status code, as a string, to a reason. A code not in the
				// map gets the generic failure text.
				String reason = AliPayConstants.sResultStatus.get(String.valueOf(msg.what));
				Toast.makeText(OrderConfirmPayActivity.this,
						reason == null ? "订单支付失败" : "订单支付失败：" + reason, Toast.LENGTH_SHORT).show();
				sendPayEvent(PAY_METHOD_ALIPAY, "-1", "alipay", reason == null ? "" : reason,
						String.valueOf(msg.what));
				break;
			}
		}
	};

	private void sendPayEvent(String method, String status, String errorStep, String error, String errorCode) {
		ClickEventController.sendPayEvent(this, trigger, method, status, errorStep, useCoupon(), error,
				mSaleId, mTradeId, errorCode);
	}

	private void gotoPayResult(String extraInfo) {
		Intent intent = new Intent(this, OrderPayResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("trade_id", mTradeId);
		bundle.putString("sale_id", mSaleId);
		bundle.putString("pid", mPid);
		bundle.putString("extra_info", extraInfo);
		intent.putExtras(bundle);
		intent.putExtra("click_trigger_model", trigger.clone());
		startActivity(intent);
		// The screen closes after opening the result, so going back from the result does not
		// return to payment.
		MfwActivityManager.getInstance().popSingle(this);
	}

	private String useCoupon() {
		// Sends "1" when a coupon code is set. The empty code that setCouponView and
		// onActivityResult use for no coupon sends "0".
		return TextUtils.isEmpty(mCouponCode) ? "0" : "1";
	}

	private void showRetry() {
		mContentView.setVisibility(View.GONE);
		mRetryLayout.setVisibility(View.VISIBLE);
	}

	private void showClosingDialog(String info) {
		MfwDialog dialog = new MfwDialog(this);
		dialog.showUnCancelable("温馨提示", info, "确定", new DialogTools.DialogOnClickListener() {
			@Override
			public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
				dialog.dismiss();
				MfwActivityManager.getInstance().popSingle(OrderConfirmPayActivity.this);
			}
		});
	}

	private void setOrderView(OrderDetailModel model) {
		// The order supplies the sale id only when the extras gave none.
		if (TextUtils.isEmpty(mSaleId) && model.sales_id > 0) {
			mSaleId = String.valueOf(model.sales_id);
		}
		mTitleText.setText(model.title);
		ImageLoader.getInstance().displayImage(model.product_icon, mOrderIcon);
		setTextOrHide(mReminderText, model.extra_info);
		setGoodsView(model.goods);
		startLockCountDown(model.lock_time);

		if (model.bargainModel != null && !TextUtils.isEmpty(model.bargainModel.price)) {
			mBargainLayout.setVisibility(View.VISIBLE);
			mBargainText.setText("已砍" + model.bargainModel.times + "/" + model.bargainModel.totalTimes
					+ "次，共砍掉￥" + model.bargainModel.price);
		} else {
			mBargainLayout.setVisibility(View.GONE);
		}
		if (model.partPay != null) {
			mPartPayLayout.setVisibility(View.VISIBLE);
			mPartPayText.setText("定金￥" + Utils.doubleTrans(model.partPay.deposit) + "（" + model.partPay.deposit_time
					+ "前支付），尾款￥" + Utils.doubleTrans(model.partPay.rest_payment) + "（" + model.partPay.rest_time
					+ "前支付）");
		} else {
			mPartPayLayout.setVisibility(View.GONE);
		}
		// A missing or unparsable price is read as 0, which hides the row.
		double appSpecialPrice = toDouble(model.appSpecialPrice.tolal_app_price);
		if (appSpecialPrice > 0) {
			mAppSpecialLayout.setVisibility(View.VISIBLE);
			mAppSpecialText.setText("-" + model.appSpecialPrice.tolal_app_price);
		} else {
			mAppSpecialLayout.setVisibility(View.GONE);
		}

		// total_fee is the base that every reduction in refreshTotalFee starts from.
		mTotalFee = model.total_fee;
		setCouponView(model.coupon);
		setDiscountView(model.discountModel);
		// The lock must be known before adjustHoneyView, which uses it to enable or disable the
		// checkbox.
		mHoneyLocked = model.exchangeHoney.used_honey == 1;
		adjustHoneyView(model.exchangeHoney.honey_price, model.exchangeHoney.honey_count);

		if (model.mCode != null && !TextUtils.isEmpty(model.mCode.code)) {
			// A code already given for this order is checked again for its discount.
			mMCodeEdit.setText(model.mCode.code);
			setTextOrHide(mMCodeDesText, model.mCode.des);
			// The check runs as a separate request; the amount shown below leaves out the code's
			// discount until that answer sets mMCodeDiscount.
			requestCheckMCode(model.mCode.code);
		}

		// Each pay button is hidden only when its flag is exactly 1.
		mAliPayBtn.setVisibility(model.hide_alipay == 1 ? View.GONE : View.VISIBLE);
		mWxPayBtn.setVisibility(model.hide_wechatpay == 1 ? View.GONE : View.VISIBLE);
		mLLPayBtn.setVisibility(model.hide_llpay == 1 ? View.GONE : View.VISIBLE);
		// The total is refreshed last, once the coupon, discount and honey fields are all set.
		refreshTotalFee();
	}

	/** The order's coupon; one already used for it is fixed (the row no longer opens the list). */
	private void setCouponView(OrderDetailModel.Coupon coupon) {
		// A coupon counts only when it has a price. Otherwise the code is "" and the price 0, so
		// useCoupon reports "0".
		if (coupon != null && !TextUtils.isEmpty(coupon.coupon_price)) {
			mCouponCode = coupon.coupon_code;
			mCouponPrice = toDouble(coupon.coupon_price);
			mCouponPriceText.setText("-" + coupon.coupon_price);
			mCouponPriceText.setTextColor(getResources().getColor(R.color.sale_order_orange));
		} else {
			mCouponCode = "";
			mCouponPrice = 0;
			mCouponPriceText.setText("无");
			mCouponPriceText.setTextColor(getResources().getColor(R.color.C99));
		}
		// A coupon already used on the order locks the row.
		setRowLocked(mCouponCell, mCouponPriceText, coupon != null && coupon.used_coupon == 1);
	}

	private void setDiscountView(OrderDetailModel.DiscountModel discount) {
		// All discount fields are reset first, so a reload cannot keep an earlier choice.
		mDiscountType = 0;
		mDiscountValue = 0;
		mDiscountId = null;
		mDiscountIndex = -1;
		if (discount != null) {
			mDiscountValue = toDouble(discount.value);
			// A privilege needs an id, a name and a positive value. Otherwise the type stays 0 and
			// refreshTotalFee ignores it.
			if (!TextUtils.isEmpty(discount.id) && !TextUtils.isEmpty(discount.name) && mDiscountValue > 0) {
				mDiscountType = discount.type;
				mDiscountId = discount.id;
				mDiscountText.setText(discountLabel(discount.name, discount.type, mDiscountValue));
			} else {
				mDiscountValue = 0;
				mDiscountText.setText("未选择特权");
			}
		} else {
			mDiscountText.setText("未选择特权");
		}
		setRowLocked(mDiscountLayout, mDiscountText, discount != null && discount.used == 1);
	}

	private static String discountLabel(String name, int type, double value) {
		// Type 1 is an amount taken off, and other unknown types show only the name.
		if (type == 1) {
			return name + " ￥" + Utils.doubleTrans(value);
		} else if (type == 2 || type == 3) {
			// A rate: 0.85 shows as 8.5折.
			return name + " " + Utils.doubleTrans(value * 10) + "折";
		}
		return name;
	}

	/** A fixed row takes no taps and loses its arrow. */
	private void setRowLocked(View row, TextView text, boolean locked) {
		row.setClickable(!locked);
		Drawable arrow = null;
		if (!locked) {
			// setCompoundDrawables draws nothing without bounds, so the arrow is given its own
			// minimum size. A null drawable removes the arrow from a locked row.
			arrow = getResources().getDrawable(R.drawable.right_arrow);
			if (arrow != null) {
				arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
			}
		}
		text.setCompoundDrawables(null, null, arrow, null);
	}

	/**
	 * Honey shows when there is some to use; it is then used unless the user unticks it. Honey
	 * already used for the order stays ticked.
	 */
	private void adjustHoneyView(String honeyPrice, int honeyCount) {
		// The price is written into the model first because the checkbox listener reads
		// honey_price from there when setChecked changes the box.
		mModel.exchangeHoney.honey_price = honeyPrice;
		double price = toDouble(honeyPrice);
		if (price > 0 && honeyCount > 0) {
			mHoneyLayout.setVisibility(View.VISIBLE);
			mHoneyText.setText("可用" + honeyCount + "蜂蜜抵用" + Utils.doubleTrans(price) + "元");
			// Locked honey can't be unticked.
			mUseHoneyBox.setEnabled(!mHoneyLocked);
			// The fields are set directly because setChecked fires the listener only when the
			// state changes, and the box may already be ticked.
			mUseHoney = 1;
			mHoneyPrice = price;
			mUseHoneyBox.setChecked(true);
		} else {
			// When no honey is usable the row is hidden and honey stops counting, but the checkbox
			// keeps its old state.
			mHoneyLayout.setVisibility(View.GONE);
			mUseHoney = 0;
			mHoneyPrice = 0;
		}
	}

	private void setGoodsView(List<OrderInfoGoodModel> goods) {
		// The old rows are cleared so that a reload does not list the goods twice.
		mGoodsLayout.removeAllViews();
		if (goods == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < goods.size(); i++) {
			OrderInfoGoodModel good = goods.get(i);
			View view = inflater.inflate(R.layout.item_order_confirm_type_price_count, null);
			List<String> category = good.category;
			if (category != null && category.size() > 0) {
				((TextView) view.findViewById(R.id.order_type1)).setText(category.get(0));
			}
			((TextView) view.findViewById(R.id.order_count_price1)).setText("￥" + Utils.doubleTrans(good.price));
			if (category != null && category.size() > 1) {
				StringBuilder sb = new StringBuilder();
				// The categories after the first are joined with spaces on the second line. ["A",
				// "B", "C"] shows A, then "B C".
				for (int j = 1; j < category.size(); j++) {
					sb.append(category.get(j)).append(" ");
				}
				view.findViewById(R.id.typeCountPrice2).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.order_type2)).setText(sb.toString().trim());
			} else {
				view.findViewById(R.id.typeCountPrice2).setVisibility(View.GONE);
			}
			if (good.room_amount > 0) {
				view.findViewById(R.id.typeCountPrice3).setVisibility(View.VISIBLE);
				// The single-room supplement shows only when positive. The room count shows
				// whenever room_amount is above 0.
				if (good.room_balance > 0) {
					((TextView) view.findViewById(R.id.order_count_price2))
							.setText("+￥" + Utils.doubleTrans(good.room_balance) + "元单房差");
				}
				((TextView) view.findViewById(R.id.order_room_count)).setText("房间数: " + good.room_amount);
			} else {
				view.findViewById(R.id.typeCountPrice3).setVisibility(View.GONE);
			}
			LinearLayout priceLayout = (LinearLayout) view.findViewById(R.id.order_price_layout);
			if (good.price_list != null && good.price_list.size() > 0) {
				// A non-empty price list replaces the layout's default children with one row per
				// item.
				priceLayout.removeAllViews();
				for (OrderInfoGoodModel.PriceItem item : good.price_list) {
					View priceView = inflater.inflate(R.layout.item_order_detail_product_price, null);
					((TextView) priceView.findViewById(R.id.order_room_product_name)).setText(item.name);
					((TextView) priceView.findViewById(R.id.order_room_product_price)).setText(item.price);
					priceLayout.addView(priceView);
				}
			}
			mGoodsLayout.addView(view);
		}
	}

	/** The order holds its stock for lock_time seconds; the countdown only tells the user. */
	private void startLockCountDown(int seconds) {
		// A running countdown is stopped first, so a reload never leaves two timers writing the
		// text.
		if (mCountDown != null) {
			mCountDown.cancelTimer();
			mCountDown = null;
		}
		// A lock time of zero or less hides the line and starts no timer.
		if (seconds <= 0) {
			mLockTimeText.setVisibility(View.GONE);
			return;
		}
		mLockTimeText.setVisibility(View.VISIBLE);
		showLockTime(seconds);
		mCountDown = new CountDownUtil(mCountDownHandler);
		mCountDown.startCountDownRealtime(seconds);
	}

	private final Handler mCountDownHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The countdown posts the seconds left as msg.what.
			showLockTime(msg.what);
		}
	};

	private void showLockTime(int seconds) {
		if (seconds > 0) {
			// Minutes and seconds are padded to two digits, so 125 seconds shows as 02:05.
			mLockTimeText.setText(String.format("请在%02d:%02d内完成支付，超时订单将自动取消", seconds / 60, seconds % 60));
		} else {
			mLockTimeText.setText("支付时间已到，订单可能已被取消");
		}
	}

	/** The amount to pay, from the order total and the choices made here (see the class comment). */
	private void refreshTotalFee() {
		// Before the order loads there is nothing to count, so 0 is shown.
		if (mModel == null) {
			mTotalPayText.setText("0");
			return;
		}
		// Worked with total_fee t=100, honey h=5 and coupon c=10, the starting figure is 85.
		double fee = mTotalFee - mHoneyPrice - mCouponPrice;
		if (mDiscountType == 1) {
			// With privilege type 1 and v=20 the amount is 85-20=65. With v=90 it would fall below
			// zero, so it is 0.
			fee = fee - mDiscountValue > 0 ? fee - mDiscountValue : 0;
		} else if (mDiscountType == 2) {
			if (mDiscountValue > 0) {
				// Type 2 applies the rate to the total before honey and coupon: 100*0.85-5-10=70.
				fee = mTotalFee * mDiscountValue - mHoneyPrice - mCouponPrice;
			}
		} else if (mDiscountType == 3) {
			if (mDiscountValue > 0) {
				// Type 3 applies the rate after them: 85*0.85=72.25.
				fee = fee * mDiscountValue;
			}
		}
		// The m-code multiplier comes last, so 65 with a 0.9 code becomes 58.5.
		fee = fee * mMCodeDiscount;
		// Any amount of zero or below is shown as 0.
		mTotalPayText.setText(fee <= 0 ? "0" : Utils.doubleTrans(fee));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a missing result, or a result before the order loads changes nothing.
		if (resultCode != RESULT_OK || data == null || mModel == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_DISCOUNT) {
			mDiscountIndex = data.getIntExtra("discountIndex", -1);
			String value = data.getStringExtra("discount_value");
			// A value that is missing or "-1" means the privilege was deselected.
			if (value == null || "-1".equals(value)) {
				mDiscountType = 0;
				mDiscountValue = 0;
				mDiscountId = null;
				mDiscountText.setText("未选择特权");
			} else {
				mDiscountType = data.getIntExtra("discount_type", 0);
				mDiscountId = data.getStringExtra("discount_id");
				mDiscountValue = toDouble(value);
				String name = data.getStringExtra("discount_name");
				mDiscountText.setText(discountLabel(name == null ? "" : name, mDiscountType, mDiscountValue));
			}
		} else if (requestCode == REQUEST_CODE_COUPON) {
			CouponModelItem item = (CouponModelItem) data.getSerializableExtra("couponModelItem");
			// A coupon needs both an amount and a code. The honey allowed with it then replaces
			// the current honey figures.
			if (item != null && !TextUtils.isEmpty(item.amount) && !TextUtils.isEmpty(item.coupon_code)) {
				mCouponCode = item.coupon_code;
				mCouponPrice = toDouble(item.amount);
				mCouponPriceText.setText("-" + item.amount);
				mCouponPriceText.setTextColor(getResources().getColor(R.color.sale_order_orange));
				// A coupon can change how much honey may be used with it.
				adjustHoneyView(item.honey_price, item.honey_amount);
			} else {
				mCouponCode = "";
				mCouponPrice = 0;
				mCouponPriceText.setText("无");
				mCouponPriceText.setTextColor(getResources().getColor(R.color.C99));
				// With no coupon, the list's default honey allowance is applied when the list
				// supplies one.
				CouponModel couponModel = (CouponModel) data.getSerializableExtra("couponModel");
				if (couponModel != null) {
					adjustHoneyView(couponModel.default_honey_price, couponModel.default_honey_amount);
				}
			}
		}
		refreshTotalFee();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves through the activity stack, the same way the top-bar button does.
			MfwActivityManager.getInstance().popSingle(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped and pending messages are dropped, so no handler touches views after
		// the activity is destroyed.
		if (mCountDown != null) {
			mCountDown.cancelTimer();
			mCountDown = null;
		}
		mAliPayHandler.removeCallbacksAndMessages(null);
		mCountDownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private static void setTextOrHide(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	/**
	 * Empty or unparsable text counts as 0, so a bad value from the server takes nothing off the
	 * price.
	 */
	private static double toDouble(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String getPageName() {
		// The page name is used to build this screen's click trigger in onCreate.
		return "确认支付";
	}
}
