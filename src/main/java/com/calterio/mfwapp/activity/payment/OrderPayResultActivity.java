/*
 * Screen that shows the outcome of an order payment. onCreate reads trade_id, sale_id, pid and
 * extra_info from the intent, builds the views and asks the server for the payment result;
 * onRequestSuccess parses the reply into a PayResultModel and, when its status is 1,
 * adjustPayResultView sets the text, icon and buttons from it. The parsed model is kept in a field
 * so that later clicks can read its result and custom button. Order and home clicks are logged and
 * then sent as local broadcasts, and a button list from the server replaces those two buttons.
 */
package com.calterio.mfwapp.activity.payment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.payresult.PayResultModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.mfwapp.view.dialog.MfwDialog;

import java.util.HashMap;

public class OrderPayResultActivity extends BaseActivity implements
		View.OnClickListener, DataObserver.DataRequestObserver {

    public static final String TAG = "OrderPayResultActivity";
	/**
	 * Sent as the status parameter of every result request.
	 */
	private final static int PAY_SUCCESS = 1;

	private TextView mResultText;
	private TextView mResultDetailText;
	private TextView order_pay_result_honey_text;
	private String mTradeId;
	private Button mBtnToHome;
	private Button mBtnToOrder;
	private Button mBtnToH5;
	private String mSaleId;
	private LinearLayout mBtnLayout;
	private PayResultModel mPayResultModel;
	private String mPid;
	private String mExtraInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		
		// Trigger for this page, passed along with click logging and H5 redirects.
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
		
		
		MfwActivityManager.getInstance().pushToStack(this);
		// With no extras mTradeId stays null, so requestPaymentResult sends nothing and the
		// layout's default views stay on screen.
		if (getIntent().getExtras() != null) {
			mTradeId = getIntent().getExtras().getString("trade_id");
			mSaleId = getIntent().getExtras().getString("sale_id");
			mPid = getIntent().getExtras().getString("pid");
			mExtraInfo = getIntent().getExtras().getString("extra_info");
		}
		initView();
		requestPaymentResult();
	}

	private void initView() {
		((TextView) findViewById(R.id.topbar_centertext))
				.setText(R.string.sale_order_pay_result);
		order_pay_result_honey_text = (TextView) findViewById(R.id.order_pay_result_honey_text);
		mResultText = (TextView) findViewById(R.id.order_pay_result_text);
		mResultDetailText = (TextView) findViewById(R.id.order_pay_result_detail_text);
		mBtnLayout = (LinearLayout) findViewById(R.id.pay_btn_layout);
		mBtnToH5 = (Button) findViewById(R.id.pay_rest_to_h5);
		mBtnToH5.setOnClickListener(this);
		mBtnToOrder = (Button) findViewById(R.id.pay_rest_to_order);
		mBtnToOrder.setOnClickListener(this);
		mBtnToHome = (Button) findViewById(R.id.pay_rest_to_home);
		mBtnToHome.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.pay_rest_to_h5:
			// adjustPayResultView shows this button only when customBtn has a non-empty url, so
			// this runs after a successful result reply.
			LocalRedirectProtocol.getInstance().handleH5Url(this,mPayResultModel.customBtn.url,trigger);
			break;
		case R.id.pay_rest_to_order:
			intent = new Intent(
					"com.calterio.mfwapp.intent.action.fragment.toorder");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			// Result 2 is the timeout case, where this button reads as a re-buy, so the click is
			// logged with "-1" rather than "1".
			if (mPayResultModel != null && mPayResultModel.result == 2) {
				ClickEventController.sendClickPayResult(this, trigger, "重新购买", "-1", mTradeId, mSaleId);
			} else {
				ClickEventController.sendClickPayResult(this, trigger, "查看我的订单", "1", mTradeId, mSaleId);
			}
			break;
		case R.id.pay_rest_to_home:
			if (mPayResultModel != null && mPayResultModel.result == 2) {
				ClickEventController.sendClickPayResult(this, trigger, "返回首页", "-1", mTradeId, mSaleId);
			} else {
				ClickEventController.sendClickPayResult(this, trigger, "返回首页", "1", mTradeId, mSaleId);
			}
			intent = new Intent("com.calterio.mfwapp.intent.action.fragment.tohome");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	private void requestPaymentResult() {
		// Without a trade id no request is made and no progress is shown.
		if (mTradeId != null) {
			showProgress();
			HttpDataTask task = new HttpDataTask();
			task.httpMethod = 0;
			task.params = new HashMap<>();
			task.requestUrl = "https://m.travelapp.example/mfwapp2/sales/payment_result";
			task.params.put("trade_id", mTradeId);
			task.params.put("status", String.valueOf(PAY_SUCCESS));
			task.params.put("pid", mPid);
			// extra_info is sent only when the intent carried it.
			if (mExtraInfo != null) {
				task.params.put("extra_info", mExtraInfo);
			}
			task.canceler = this;
			task.identify = TAG;
			CommonAuth.auth(task);
			// The activity is registered under task.index after the task is built and before it is
			// sent, so the reply reaches onRequestSuccess or onRequestFailed.
			DataObserver.getInstance().addRequestObserver(this, task.index);
			MfwApp.Project_HttpProvider.request(task);
		}
	}

	@Override
	public void onRequestAdded(DataTask task) {
	}

	@Override
	public void onRequestStart(DataTask task) {
	}

	@Override
	public void onRequestSuccess(DataTask task) {
		// Both the success and failure callbacks hide the progress shown in requestPaymentResult.
		hideProgress();
		// Only replies tagged with this activity's TAG are parsed; others are ignored.
		if (task.identify.equals(TAG)) {
			mPayResultModel = ParseFactory.getInstance().parsePayResultModel(task);
			if (mPayResultModel != null) {
				// Status 1 means the server returned a result to display; any other status shows
				// the server's info in a dialog when it is non-empty. A null model changes
				// nothing.
				if (mPayResultModel.status == 1) {
					adjustPayResultView(mPayResultModel);
				} else {
					if(!TextUtils.isEmpty(mPayResultModel.info)){
						MfwDialog.showDialog(this,mPayResultModel.info);
					}
				}
			}
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
		hideProgress();
	}

	@Override
	public void onRequestCanceled(DataTask task) {
	}

	private void adjustPayResultView(PayResultModel model) {
		if (model.result == 2) { // result=2为支付超时，其余视为支付成功
			mResultText.setText("抱歉，支付超时！");
			Resources resource = getResources();
			Drawable btnDrawable = resource
					.getDrawable(R.drawable.order_pay_overtime);
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
			// size first or the icon would not appear.
			if (btnDrawable != null) {
				btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(),
						btnDrawable.getMinimumHeight());
			}
			mResultText.setCompoundDrawables(btnDrawable, null, null, null);
			mResultDetailText.setText("失败原因：支付超时，订单已关闭\n稍后会联系退款。");
			mBtnToOrder.setText("重新购买");
		} else {
			mResultText.setText("恭喜，支付成功！");
			Resources resource = getResources();
			Drawable btnDrawable = resource
					.getDrawable(R.drawable.order_pay_success);
			if (btnDrawable != null) {
				btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(),
						btnDrawable.getMinimumHeight());
			}
			mResultText.setCompoundDrawables(btnDrawable, null, null, null);
			mResultDetailText.setText("请注意接收订单短信和邮件");
			mBtnToOrder.setText("查看我的订单");
		}
		// resultInfo is shown in its own line only when the server sent one.
		if (!TextUtils.isEmpty(model.resultInfo)) {
			order_pay_result_honey_text.setVisibility(View.VISIBLE);
			order_pay_result_honey_text.setText(model.resultInfo);
		} else {
			order_pay_result_honey_text.setVisibility(View.GONE);
		}
		if (model.customBtn != null
				&& !TextUtils.isEmpty(model.customBtn.url)) {
			mBtnToH5.setVisibility(View.VISIBLE);
			// Colors arrive without '#'. For example, "FF6600" becomes "#FF6600". A missing or
			// malformed value leaves the button's default color.
			setBtnColors(mBtnToH5, mPayResultModel.customBtn.back_color, mPayResultModel.customBtn.text_color);
		} else {
			mBtnToH5.setVisibility(View.GONE);
		}
		// Clearing the layout first keeps a repeated call from adding a second set of server
		// buttons.
		mBtnLayout.removeAllViews();
		// A non-empty server list hides the home and order buttons and adds one button per entry,
		// in list order.
		if (model.btnList != null && model.btnList.size() > 0) {
			mBtnToHome.setVisibility(View.GONE);
			mBtnToOrder.setVisibility(View.GONE);
			for (int i = 0; i < model.btnList.size(); i++) {
				Button btn = new Button(this);
				// Copied into finals so each button's listener keeps its own url and title.
				final String url = model.btnList.get(i).url;
				
				final String title = model.btnList.get(i).title;
				setBtnColors(btn, model.btnList.get(i).back_color, model.btnList.get(i).text_color);
			
				
				btn.setLayoutParams(setBtnParams());
				btn.setText(title);
				mBtnLayout.addView(btn);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LocalRedirectProtocol.getInstance().handleH5Url(OrderPayResultActivity.this,url,trigger);

						// Server-defined buttons are always logged with "-1".
						ClickEventController.sendClickPayResult(OrderPayResultActivity.this, trigger, title, "-1", mTradeId, mSaleId);
					}
				});
			}
		} else {
			mBtnToHome.setVisibility(View.VISIBLE);
			mBtnToOrder.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sizes are plain pixels: 650 wide, 160 high, 180 above, 50 below, centered.
	 */
	private LinearLayout.LayoutParams setBtnParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(650,
				160);
		params.setMargins(0, 180, 0, 50);
		params.gravity = Gravity.CENTER;
		return params;
	}

	private void setBtnColors(Button btn, String backColor, String textColor) {
		// A missing or malformed color keeps the button's default.
		try {
			// A null color becomes "#null", which parseColor rejects, so it is caught like any
			// malformed value.
			btn.setBackgroundColor(Color.parseColor("#" + backColor));
		} catch (IllegalArgumentException e) {
		}
		try {
			btn.setTextColor(Color.parseColor("#" + textColor));
		} catch (IllegalArgumentException e) {
		}
	}

    @Override
    public String getPageName() {
        // Also used as both the page and the name of the trigger built in onCreate.
        return "支付结果";
    }
}
