/*
 * Turns the general browser into a product detail page, adding a bottom bar with favourite,
 * consult, buy and a pop text, all filled from a sale-info request. onCreate fixes the url and
 * reads the product extras before super.onCreate, because the base reads the url there and calls
 * the overridden initView and sendLoadEvent. After super returns, onCreate registers a local login
 * receiver and requests the sale info. The answers arrive in the DataRequestObserver callbacks,
 * told apart by task.identify. showSaleDetail stores the model that the buy button, pop text and
 * share read later. Favourite add and cancel go through the same callbacks, and mIsFav changes
 * only when the answer reports success.
 */
package com.calterio.mfwapp.activity.html5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.model.ErrorModel;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.sale.SaleDetailModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;
import com.calterio.mfwapp.share.MfwShare;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareSaleDetail;
import com.calterio.mfwapp.utility.CollectRequestUtil;
import com.calterio.mfwapp.view.saledetail.ContactInfoView;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;

/**
 * 产品详情页：产品网页，加上sales/info给出的收藏状态、购买按钮、客服联系方式和分享内容。
 * Extras: title, id, url, share(boolean), collect(boolean), productType, destination, click_trigger_model
 */
public class Html5SaleActivity extends Html5Activity implements DataObserver.DataRequestObserver {

	/**
	 * Extra keys for this screen, in addition to the base keys this screen reuses.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_COLLECT = "collect";
	public static final String KEY_PRODUCT_TYPE = "productType";
	public static final String KEY_DESTINATION = "destination";

	/**
	 * Each request is sent with one of these tags as its identify, and the callbacks compare
	 * against them to tell the three answers apart.
	 */
	private static final String TAG_SALE_INFO = "sale_info";
	private static final String TAG_ADD_FAV = "add_sale_fav";
	private static final String TAG_CANCEL_FAV = "cancel_sale_fav";
	/**
	 * Only local broadcasts with this action reach mLoginReceiver.
	 */
	private static final String ACTION_LOGIN_SUCCESS = "action_login_success";

	private String mId;
	private boolean mCollect;
	private String mProductType;
	private String mDestination;
	/**
	 * Null until the first sale-info answer parses. The buy button, pop text and share all check
	 * for null before using it.
	 */
	private SaleDetailModel mDetailModel;
	/**
	 * Current favourite state. It is set by the sale-info answer and after a successful add or
	 * cancel.
	 */
	private boolean mIsFav;

	private View mBottomBar;
	private TextView mFavBtn;
	private TextView mConsultBtn;
	private Button mBuyBtn;
	private TextView mPopText;
	private ContactInfoView mContactView;
	private BroadcastReceiver mLoginReceiver;

	public static void launch(Context context, String title, String id, String url, String productType,
			ClickTriggerModel trigger) {
		// Passes an empty destination.
		launch(context, title, id, url, productType, "", trigger);
	}

	/**
	 * type: 入口给的产品类别（1为特卖），详情页不用它
	 */
	public static void launch(Context context, String title, String id, String url, int type) {
		launch(context, title, id, url, "", "", null);
	}

	public static void launch(Context context, String title, String id, String url, int type,
			ClickTriggerModel trigger) {
		launch(context, title, id, url, "", "", trigger);
	}

	public static void launch(Context context, String title, String id, String url, String productType,
			String destination, ClickTriggerModel trigger) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, Html5SaleActivity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_URL, url);
		// These launchers always set share and collect to true, so both the share button and the
		// favourite button are shown.
		intent.putExtra(KEY_SHARE, true);
		intent.putExtra(KEY_COLLECT, true);
		intent.putExtra(KEY_PRODUCT_TYPE, productType);
		intent.putExtra(KEY_DESTINATION, destination);
		start(context, intent, trigger);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate. The base reads the url extra there and calls
		// initView and sendLoadEvent, which need mCollect, mProductType, mDestination and mId.
		Intent intent = getIntent();
		mId = intent.getStringExtra(KEY_ID);
		// isNetworkUrl accepts only http and https addresses. A null, empty or relative url is
		// replaced by the info page address built from mId.
		if (!URLUtil.isNetworkUrl(intent.getStringExtra(KEY_URL))) {
			intent.putExtra(KEY_URL, String.format("http://m.travelsite.example/sales/info.php?id=%s", mId));
		}
		// Defaults to true when the extra is missing.
		mCollect = intent.getBooleanExtra(KEY_COLLECT, true);
		mProductType = intent.getStringExtra(KEY_PRODUCT_TYPE);
		mDestination = intent.getStringExtra(KEY_DESTINATION);
		super.onCreate(savedInstanceState);

		// After a login elsewhere, the sale info is fetched again so that the favourite state
		// matches the new user.
		mLoginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 登录后重新取收藏状态
				requestSaleInfo();
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(mLoginReceiver,
				new IntentFilter(ACTION_LOGIN_SUCCESS));
		// With an empty mId no request goes out, and the bottom bar stays hidden.
		requestSaleInfo();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_html5_sale;
	}

	@Override
	protected void initView() {
		// super binds the title bar and web view first. The product views start hidden until sale
		// info arrives.
		super.initView();
		mBottomBar = findViewById(R.id.sale_bottom_bar);
		mFavBtn = (TextView) findViewById(R.id.sale_collect);
		mConsultBtn = (TextView) findViewById(R.id.sale_consult);
		mBuyBtn = (Button) findViewById(R.id.sale_buy_btn);
		mPopText = (TextView) findViewById(R.id.sale_pop_text);
		mContactView = (ContactInfoView) findViewById(R.id.sale_contact_view);
		mFavBtn.setOnClickListener(this);
		mConsultBtn.setOnClickListener(this);
		mBuyBtn.setOnClickListener(this);
		mPopText.setOnClickListener(this);
		mFavBtn.setVisibility(mCollect ? View.VISIBLE : View.GONE);
		mBottomBar.setVisibility(View.GONE);
	}

	@Override
	protected void sendLoadEvent() {
		ClickEventController.sendSaleBrowserLoad(this, trigger, mProductType, mDestination, mId, mTitle);
	}

	@Override
	public String getPageName() {
		return "产品详情";
	}

	/**
	 * An empty id sends nothing. The answer is handled in onRequestSuccess under TAG_SALE_INFO.
	 */
	private void requestSaleInfo() {
		if (TextUtils.isEmpty(mId)) {
			return;
		}
		CollectRequestUtil.getInstance().httpForCheckSaleCollectStauts(this, this, TAG_SALE_INFO, mId);
	}

	@Override
	public void onClick(View v) {
		// Ids of this screen are handled here. Back, share and the navigator buttons are passed on
		// to the base.
		switch (v.getId()) {
		case R.id.sale_collect:
			doCollect();
			break;
		case R.id.sale_consult:
			mContactView.show();
			break;
		case R.id.sale_buy_btn:
			// The buy button redirects only when the sale info gave it a url. The analytics event
			// is sent only after the redirect call.
			if (mDetailModel != null && mDetailModel.btn != null && !TextUtils.isEmpty(mDetailModel.btn.url)) {
				LocalRedirectProtocol.getInstance().handleH5Url(this, mDetailModel.btn.url, trigger, mProductType,
						mDestination);
				ClickEventController.sendPartyDetailBuy(this, trigger, mProductType, mDestination, mTitle, mId);
			}
			break;
		case R.id.sale_pop_text:
			if (mDetailModel != null && !TextUtils.isEmpty(mDetailModel.popUrl)) {
				LocalRedirectProtocol.getInstance().handleH5Url(this, mDetailModel.popUrl, trigger, mProductType,
						mDestination);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * 收藏/取消收藏，没登录先去登录
	 */
	private void doCollect() {
		// A user who is not logged in is sent to log in instead. The login broadcast then
		// refreshes mIsFav, and the user has to tap again.
		if (!MfwCommon.LOGIN_USER_INFO.loadUserInfo()) {
			LoginActivity.launch(this, trigger);
			return;
		}
		// The progress shown here is hidden again in the success, failed and canceled callbacks.
		showProgress();
		// The current state decides whether the request adds or cancels. mIsFav itself flips only
		// on a successful answer.
		if (mIsFav) {
			CollectRequestUtil.getInstance().httpForCancelSaleCollect(this, this, TAG_CANCEL_FAV, mId);
		} else {
			CollectRequestUtil.getInstance().httpForAddSaleCollect(this, this, TAG_ADD_FAV, mId);
		}
	}

	@Override
	protected void doShare() {
		ShareSaleDetail shareModel = new ShareSaleDetail();
		// The title and image from the sale info are used together when its title is present.
		// Otherwise the launch title and mShareImg are used.
		if (mDetailModel != null && !TextUtils.isEmpty(mDetailModel.share_title)) {
			fillShareModel(shareModel, mDetailModel.share_title, mDetailModel.share_img);
		} else {
			fillShareModel(shareModel, mTitle, mShareImg);
		}
		// Set after fillShareModel, which does not touch sale_id.
		shareModel.sale_id = mId;
		MfwShare.doMfwOneKeyShare(shareModel);
	}

	private void showSaleDetail(SaleDetailModel model) {
		mDetailModel = model;
		mIsFav = model.isFav;
		updateFavView();
		// The bottom bar first becomes visible here, on a parsed sale-info answer.
		mBottomBar.setVisibility(View.VISIBLE);
		// Without btn the buy button is hidden, and a tap on it would do nothing anyway.
		if (model.btn != null) {
			mBuyBtn.setVisibility(View.VISIBLE);
			mBuyBtn.setText(model.btn.title);
			setColor(mBuyBtn, model.btn.back_color, true);
			setColor(mBuyBtn, model.btn.text_color, false);
		} else {
			mBuyBtn.setVisibility(View.GONE);
		}
		// The consult button appears only when the list has at least one service, and the contact
		// view is filled only then.
		if (model.serviceList != null && model.serviceList.size() > 0) {
			mConsultBtn.setVisibility(View.VISIBLE);
			mContactView.initData(model, trigger);
		} else {
			mConsultBtn.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(model.popText)) {
			mPopText.setVisibility(View.VISIBLE);
			mPopText.setText(model.popText);
		} else {
			mPopText.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty color leaves the view unchanged. A "#" is added when missing, so "ff6600" becomes
	 * "#ff6600". A value parseColor rejects, such as "#F60", throws IllegalArgumentException,
	 * which is caught and leaves the view unchanged.
	 */
	private void setColor(TextView view, String color, boolean background) {
		if (TextUtils.isEmpty(color)) {
			return;
		}
		try {
			int c = Color.parseColor(color.startsWith("#") ? color : "#" + color);
			if (background) {
				view.setBackgroundColor(c);
			} else {
				view.setTextColor(c);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private void updateFavView() {
		// The selected state and the text both follow mIsFav, so this must run after every change
		// to it.
		mFavBtn.setSelected(mIsFav);
		mFavBtn.setText(mIsFav ? R.string.web_sale_faved : R.string.web_sale_fav);
	}

	@Override
	public void onBackPressed() {
		// An open contact view takes the back press first. The web history and closing come only
		// after it is hidden.
		if (mContactView != null && mContactView.is_show) {
			mContactView.hide();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration from onCreate. The null check covers a destroy that happens
		// before registration.
		if (mLoginReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onRequestAdded(DataTask task) {
	}

	@Override
	public void onRequestStart(DataTask task) {
	}

	@Override
	public void onRequestSuccess(DataTask task) {
		// Answers that arrive after the screen has started finishing are dropped, so they do not
		// touch its views.
		if (isFinishing()) {
			return;
		}
		if (TAG_SALE_INFO.equals(task.identify)) {
			// A null model only sends an analytics event. The bottom bar stays hidden.
			SaleDetailModel model = ParseFactory.getInstance().parseSaleDetailModel(task);
			if (model != null) {
				showSaleDetail(model);
			} else {
				ClickEventController.sendSaleDetailEmpty(this, trigger, "empty sale info", mId);
			}
		} else if (TAG_ADD_FAV.equals(task.identify) || TAG_CANCEL_FAV.equals(task.identify)) {
			hideProgress();
			// Both favourite answers share this branch, and the tag tells which action was sent.
			boolean add = TAG_ADD_FAV.equals(task.identify);
			ErrorModel result = ParseFactory.getInstance().parseErrorInfo(task);
			// Only status 1 counts as success. Any other status, or an answer that fails to parse,
			// leaves mIsFav unchanged.
			if (result != null && result.status == 1) {
				mIsFav = add;
				updateFavView();
				Toast.makeText(this, add ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT).show();
				ClickEventController.sendFavoriteSale(this, trigger, add ? "add" : "remove", mProductType,
						mDestination, mTitle, mId);
			} else {
				// The server's info text is shown when present, otherwise a generic retry message.
				Toast.makeText(this, result != null && !TextUtils.isEmpty(result.info) ? result.info : "网络异常，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		hideProgress();
	}

	@Override
	public void onRequestFailed(DataTask task) {
		hideProgress();
		// A failed sale-info request shows no toast and just leaves the bottom bar hidden.
		// Favourite failures show the network error.
		if (!isFinishing() && !TAG_SALE_INFO.equals(task.identify)) {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}
}
