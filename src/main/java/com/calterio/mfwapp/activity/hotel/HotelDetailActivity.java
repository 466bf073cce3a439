/*
 * Shows one hotel's detail screen. It requests the hotel's info for an id and a check-in/check-out
 * range, fills the texts, picture header, booking rows and comment rows from the JSON reply, and
 * lets the user change dates, open the map or a route, share, and add or remove a favourite. One
 * of three launch overloads packs either a serialized HotelDetailModel or a hotel id into the
 * intent; onCreate reads it, fills what the model already holds, and always starts the info
 * request. Every network task registers this activity as its observer, and onRequestSuccess
 * dispatches each reply on the task's identify. mHotelModel is the shared state the favourite
 * button and the share and feedback paths depend on.
 */
package com.calterio.mfwapp.activity.hotel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.util.StringUtils;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.hotel.HotelDetailModel;
import com.calterio.mfwapp.model.hotel.HotelViewModel;
import com.calterio.mfwapp.share.MfwShare;
import com.calterio.mfwapp.share.mfwsharesdk.sharemodel.ShareHotelDetail;
import com.calterio.mfwapp.utility.CollectRequestUtil;
import com.calterio.mfwapp.utility.ConfigUtility;
import com.calterio.mfwapp.view.hotelcommentview.CommentModel;
import com.calterio.mfwapp.view.hotelcommentview.CommentView;
import com.calterio.mfwapp.view.hotelheader.HotelHeaderWidget;
import com.calterio.mfwapp.view.hotelview.HotelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailActivity extends BaseActivity implements
		DataObserver.DataRequestObserver, View.OnClickListener {

	/**
	 * ConfigUtility key under which saveReadHotel keeps every viewed hotel as "name:id" entries
	 * joined by "|".
	 */
	public static final String KEY_HOTEL_READ = "hotel_read_key";
	private HotelHeaderWidget mHeader;
	/**
	 * Check-out date sent as check_out_date; mDate is the check-in date. Both start from the
	 * intent and are replaced by the calendar result.
	 */
	private String mCheckout;
	private String mSummary;
	/**
	 * Taken from "url" in the hotel-info reply, then appended to the share request and copied into
	 * the share model.
	 */
	private String mShareUrl;
	/**
	 * Raw text of the "ext_info" object, handed unchanged to HotelMoreDetailActivity when the
	 * brief text is tapped.
	 */
	private String mHotelDetail;

	private TextView mHotelNameText;
	private TextView mHotelAddressText;
	private TextView mHotelIntroduceText;
	private TextView mHotelDateText;
	private TextView mHotelCommentCountText;
	private TextView mHotelMoreText;
	private TextView mMapText;
	private TextView mPathText;
	private TextView mGonglueText;

	private LinearLayout mIntroduceLayout;
	private LinearLayout mHotellistLayout;
	private LinearLayout mCommentlistLayout;
	private LinearLayout mCommentDhlayout;
	private RelativeLayout mTopPicLayout;
	private LinearLayout mGonglueLayout;
	private RelativeLayout mModifylayout;

	/**
	 * Intent extra keys written by the launch overloads and read in onCreate; KEY_HOTEL_DATETEXT
	 * is also read back from the calendar result.
	 */
	public static final String KEY_hotelModel = "key_hotelModel";
	public static final String KEY_CHECK_IN = "key_date";
	public static final String KEY_IS_LIST = "key_is_list";
	public static final String KEY_CHECK_OUT = "key_check_out";
	public static final String KEY_HOTEL_ID = "key_hotel_id";
	public static final String KEY_HOTEL_DATETEXT = "key_date_text";
	public static final String KEY_CURRENTPOSITION = "currentPosition";
	public static final String KEY_NEED_FEEDBACK = "isNeedFeedBack";

	/**
	 * Identify set on the share request so onRequestSuccess can tell its reply from the favourite
	 * and hotel-info replies.
	 */
	public static final String TAG_REQUEST_TAG = "recommend";

	/**
	 * 酒店图片列表
	 */
	private ArrayList<String> picList = new ArrayList<String>();

	private HotelDetailModel mHotelModel;

	/**
	 * Coordinates from the latest info reply. They stay 0.0 until one parses, and both the
	 * distance text and mapPath use them.
	 */
	private double lat;
	private double lng;
	/**
	 * Map page URL from the info reply; while it is empty, tapping the map text does nothing.
	 */
	private String mMapUrl;
	private String mDate;
	private String mDateStr;
	/**
	 * Request code for the calendar screen; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	public static final int REQUEST_DATE_CODE = 6001;
	/**
	 * Comment total, first from the model and then from "judge_num". The full comment list opens
	 * only at 20 or more.
	 */
	private int mCommentCount;

	/**
	 * 被改变时position
	 */
	private int mCurrentPosition = -1;
	/**
	 * 是否接受反馈
	 */
	private boolean isNeedFeedBack = false;
	/**
	 * Id sent in the info request and in favourite requests. In the model branch it is taken from
	 * mHotelModel.mId.
	 */
	private String mHotelId;

	/**
	 * Kept parallel to modelList, so index i of each list is the same booking row;
	 * onActivityResult relies on this pairing.
	 */
	private List<HotelView> hotelList = new ArrayList<HotelView>();
	private List<HotelViewModel> modelList = new ArrayList<HotelViewModel>();

	/**
	 * Opens the screen from a model already loaded in a list. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-Activity context start it.
	 */
	public static void launch(Context context, HotelDetailModel hotelModel,
			String date, String check_out_date, String datetext, boolean isList) {
		Intent intent = new Intent(context, HotelDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_hotelModel, hotelModel);
		bundle.putString(KEY_CHECK_IN, date);
		bundle.putString(KEY_CHECK_OUT, check_out_date);
		bundle.putString(KEY_HOTEL_DATETEXT, datetext);
		bundle.putBoolean(KEY_IS_LIST, isList);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the screen by hotel id alone; the name, favourite state and the rest arrive with the
	 * info reply.
	 */
	public static void launch(Context context, String hotel_id, String date,
			String check_out_date, boolean isList) {
		Intent intent = new Intent(context, HotelDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_HOTEL_ID, hotel_id);
		bundle.putString(KEY_CHECK_IN, date);
		bundle.putString(KEY_CHECK_OUT, check_out_date);
		bundle.putBoolean(KEY_IS_LIST, isList);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens by id for a result. Only this overload sets the feedback flag and position, which come
	 * back with result code 2001 after a favourite change.
	 */
	public static void launch(Activity context, String hotel_id, String date,
			String check_out_date, boolean isList, boolean isNeedFeedBack,
			int position, int request_Code) {
		Intent intent = new Intent(context, HotelDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_HOTEL_ID, hotel_id);
		bundle.putString(KEY_CHECK_IN, date);
		bundle.putString(KEY_CHECK_OUT, check_out_date);
		bundle.putBoolean(KEY_IS_LIST, isList);
		bundle.putInt(KEY_CURRENTPOSITION, position);
		bundle.putBoolean(KEY_NEED_FEEDBACK, isNeedFeedBack);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, request_Code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_detail);
		Intent intent = getIntent();
		// A missing KEY_IS_LIST counts as true, so the serialized model is expected; otherwise
		// only the id is read.
		if (intent.getBooleanExtra(KEY_IS_LIST, true)) {
			mHotelModel = (HotelDetailModel) intent
					.getSerializableExtra(KEY_hotelModel);
			mHotelId = mHotelModel.mId;
		} else {
			mHotelId = intent.getStringExtra(KEY_HOTEL_ID);
		}
		// These may be null if the launcher did not put them; they are sent as request params
		// either way.
		mDate = intent.getStringExtra(KEY_CHECK_IN);
		mCheckout = intent.getStringExtra(KEY_CHECK_OUT);
		mDateStr = intent.getStringExtra(KEY_HOTEL_DATETEXT);
		isNeedFeedBack = intent.getBooleanExtra(KEY_NEED_FEEDBACK, false);
		// Defaults to -1 when the caller gave no list position.
		mCurrentPosition = intent.getIntExtra(KEY_CURRENTPOSITION, -1);

		ImageView backImg = ((ImageView) findViewById(R.id.topbar_leftbutton_image));
		backImg.setImageResource(R.drawable.btn_back_selector);
		backImg.setOnClickListener(this);

		TextView titleText = (TextView) findViewById(R.id.topbar_centertext);
		titleText.setText("酒店详情");

		ImageView share = (ImageView) findViewById(R.id.topbar_rightbutton_image);
		share.setImageResource(R.drawable.share_img);
		share.setOnClickListener(this);

		ImageView collect = (ImageView) findViewById(R.id.topbar_rightsecondbutton_image);
		collect.setImageResource(R.drawable.collect_deny);
		collect.setOnClickListener(this);
		// The collect button is shown only to logged-in users. Its click handler does nothing
		// until mHotelModel exists.
		if (MfwCommon.LOGIN_USER_INFO.loadUserInfo()) {
			collect.setVisibility(View.VISIBLE);
		} else {
			collect.setVisibility(View.GONE);
		}

		mHeader = (HotelHeaderWidget) findViewById(R.id.pic_page);

		mHotelNameText = (TextView) findViewById(R.id.gropshop_name);
		mHotelAddressText = (TextView) findViewById(R.id.gropshop_address);
		mHotelIntroduceText = (TextView) findViewById(R.id.hotel_introduce);
		mHotelDateText = (TextView) findViewById(R.id.hotel_order_date);
		mHotelCommentCountText = (TextView) findViewById(R.id.hotel_comment_count);
		mMapText = (TextView) findViewById(R.id.map_text);
		mPathText = (TextView) findViewById(R.id.map_distance_text);
		mTopPicLayout = (RelativeLayout) findViewById(R.id.top_pic_layout);
		mIntroduceLayout = (LinearLayout) findViewById(R.id.introduce_layout);
		mHotellistLayout = (LinearLayout) findViewById(R.id.hotel_list_layout);
		mCommentlistLayout = (LinearLayout) findViewById(R.id.comment_list_layout);
		mCommentDhlayout = (LinearLayout) findViewById(R.id.comment_dh_layout);
		mHotelMoreText = (TextView) findViewById(R.id.hotel_more_text);
		mGonglueText = (TextView) findViewById(R.id.hotel_gonglue_text);
		mGonglueLayout = (LinearLayout) findViewById(R.id.gonglue_layout);
		mModifylayout = (RelativeLayout) findViewById(R.id.hoteldetail_btm_layout);
		setListener();

		// With a model from the list, the name, area and comment count show at once, before the
		// info request returns.
		if (mHotelModel != null) {
			mHotelNameText.setText(mHotelModel.mName);
			mHotelAddressText.setText(mHotelModel.mArea);
			mHotelCommentCountText.setText("(" + "共" + mHotelModel.mJudgeNum
					+ "条)");
			mCommentCount = mHotelModel.mJudgeNum;
			// With no date text passed, the calendar screen's default date string is shown.
			if (TextUtils.isEmpty(mDateStr)) {
				mHotelDateText.setText(CalendarViewActivity.getDateString());
			} else {
				mHotelDateText.setText(mDateStr);
			}
			// This click only opens the calendar in the model branch; the bottom layout opens it
			// in both branches.
			mHotelDateText.setOnClickListener(this);
			saveReadHotel(mHotelModel.mName, mHotelModel.mId);
			setCollectButtonStatus();
		}
		// Runs in both branches; the reply overwrites any values pre-filled from the model.
		requestHotelTask();
	}

	/**
	 * The map, route, brief, picture, comment-header and bottom-layout views all route to onClick
	 * here.
	 */
	private void setListener() {
		mMapText.setOnClickListener(this);
		mPathText.setOnClickListener(this);
		mGonglueText.setOnClickListener(this);
		mTopPicLayout.setOnClickListener(this);
		mCommentDhlayout.setOnClickListener(this);
		mModifylayout.setOnClickListener(this);
	}

	/** 缓存酒店已读 */
	private void saveReadHotel(String name, String id) {
		// Example: stored "A:1" and a new "B:2" give "A:1|B:2". Viewing "A:1" again adds nothing
		// because the contains check finds it.
		String readStr = ConfigUtility.getString(KEY_HOTEL_READ);
		String hotelStr = name + ":" + id;
		if (TextUtils.isEmpty(readStr)) {
			readStr = hotelStr;
		} else {
			if (!readStr.contains(hotelStr)) {
				readStr = readStr + "|" + hotelStr;
			}
		}
		ConfigUtility.putString(KEY_HOTEL_READ, readStr);
	}

	@Override
	public void onClick(View v) {
		// Each case is chosen by view id, and several targets need data that only the info reply
		// supplies.
		switch (v.getId()) {
		// Both ids open the calendar; the picked dates come back through onActivityResult under
		// REQUEST_DATE_CODE.
		case R.id.hoteldetail_btm_layout:
		case R.id.hotel_order_date:
			CalendarViewActivity.launch(HotelDetailActivity.this,
					REQUEST_DATE_CODE);
			break;
		case R.id.map_text:
			if (!TextUtils.isEmpty(mMapUrl)) {
				Html5Activity.launch(HotelDetailActivity.this, "酒店地图", mMapUrl,
						null);
			}
			break;
		case R.id.map_distance_text:
			mapPath();
			break;
		case R.id.hotel_gonglue_text:
			HotelMoreDetailActivity.launch(HotelDetailActivity.this,
					mHotelDetail);
			break;
		case R.id.comment_dh_layout:
			// The same 20 threshold hides the "more" text in the reply handler, so fewer comments
			// open no list.
			if (mCommentCount >= 20) {
				if (mHotelModel == null) {
					HotelCommentListActivity.launch(this, mHotelId);
				} else {
					HotelCommentListActivity.launch(this, mHotelModel.mId);
				}
			}

			break;

		case R.id.topbar_leftbutton_image:
			finish();
			break;
		case R.id.topbar_rightbutton_image:
			doShareHttpTask();
			break;
		case R.id.topbar_rightsecondbutton_image:
			// Without a model the favourite state is unknown, so the click is ignored. The model
			// is created by the info reply at the latest.
			if (mHotelModel == null) {
				break;
			}
			// The current favourite state picks the request. The identify passed here is what
			// onRequestSuccess matches on.
			if (mHotelModel.mIsFav) {
				CollectRequestUtil.getInstance().httpForDeleteCollect(this,
						this, "delete_collect", mHotelId);
			} else {
				CollectRequestUtil.getInstance().httpForAddCollect(this, this,
						"add_collect", mHotelId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the hotel-info GET task with the id and both dates. Its reply goes to the last branch
	 * of onRequestSuccess, since it sets no identify.
	 */
	private void requestHotelTask() {
		HttpDataTask dataTask = new HttpDataTask();
		dataTask.requestUrl = "http://m.travelapp.example/mfwapp2/hotel/hotel_info";
		dataTask.httpMethod = 0;
		dataTask.canceler = this;
		dataTask.params = new HashMap<String, String>();
		dataTask.params.put("hotel_id", mHotelId);
		dataTask.params.put("check_in_date", mDate);
		dataTask.params.put("check_out_date", mCheckout);
		// The task is passed through CommonAuth.auth before it is sent, so any fields it adds are
		// in place for the request.
		CommonAuth.auth(dataTask);
		// Registers this activity for the task's index before the request starts, so the added,
		// success, failed and canceled callbacks reach it.
		DataObserver.getInstance().addRequestObserver(this, dataTask.index);
		MfwApp.getApp().Project_HttpProvider.request(dataTask);
	}

	/**
	 * Opens a map view with a query of lat,lng. Before the info reply both are 0.0.
	 */
	private void mapPath() {
		Uri uri = Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
				+ lat + "," + lng);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		i.addFlags(0);
		startActivity(i);
	}

	/**
	 * Asks the server for share titles and pictures for mShareUrl. The reply under TAG_REQUEST_TAG
	 * fills the share model.
	 */
	private void doShareHttpTask() {
		String url = "http://m.travelapp.example/connect.php?url=" + mShareUrl;
		HttpDataTask dataTask = new HttpDataTask();
		dataTask.requestUrl = url;
		dataTask.canceler = this;
		dataTask.identify = TAG_REQUEST_TAG;
		DataObserver.getInstance().addRequestObserver(this, dataTask.index);
		MfwApp.getApp().Project_HttpProvider.request(dataTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows progress for every added task; the success, failed and canceled callbacks each hide
	 * it.
	 */
	@Override
	public void onRequestAdded(DataTask task) {
		showProgress();
	}

	@Override
	public void onRequestStart(DataTask task) {
	}

	@SuppressLint("ShowToast")
	@Override
	public void onRequestSuccess(DataTask task) {
		hideProgress();
		HttpDataTask dataTask = (HttpDataTask) task;
		// Decodes the reply bytes with the platform default charset before any JSON parsing.
		String data = new String(dataTask.data);
		// Dispatch on identify: favourite add, favourite delete, share text, and anything else
		// treated as the hotel-info reply.
		if (task.identify.equals("add_collect")) {
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("status")) {
						int status = jsonObject.optInt("status");
						// Status 1 means the change succeeded; any other value shows the failure
						// toast, and a reply without "status" shows nothing.
						if (status == 1) {
							Toast.makeText(HotelDetailActivity.this, "收藏成功!", 0)
									.show();
							// mHotelModel is non-null here because these requests are only sent
							// once it exists.
							mHotelModel.mIsFav = true;
							setCollectButtonStatus();
							// Only the result-launch overload sets isNeedFeedBack. The caller then
							// gets 2001 with the new state and its list position.
							if (isNeedFeedBack) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("collect", true);
								bundle.putInt("position", mCurrentPosition);
								intent.putExtras(bundle);
								setResult(2001, intent);
							}
						} else {
							Toast.makeText(HotelDetailActivity.this,
									"收藏失败!", 0).show();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else if (task.identify.equals("delete_collect")) {
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("status")) {
						int status = jsonObject.optInt("status");
						if (status == 1) {
							Toast.makeText(HotelDetailActivity.this, "取消收藏成功!",
									0).show();
							mHotelModel.mIsFav = false;
							setCollectButtonStatus();
							if (isNeedFeedBack) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("collect", false);
								bundle.putInt("position", mCurrentPosition);
								intent.putExtras(bundle);
								setResult(2001, intent);
							}
						} else {
							Toast.makeText(HotelDetailActivity.this,
									"取消收藏失败!", 0).show();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (task.identify.equals(TAG_REQUEST_TAG)) {
				try {
					JSONObject obj = new JSONObject(data);
					// A reply without "qq_title" counts as unshareable and only shows a toast.
					if (obj.has("qq_title")) {
						ShareHotelDetail model = new ShareHotelDetail();
						model.qq_title = obj.optString("qq_title");
						model.qq_content = obj.optString("qq_content");
						model.qq_pic = obj.optString("qq_pic");
						model.weibo_title = obj.optString("weibo_title");
						model.weibo_pic = obj.optString("weibo_pic");
						model.weibo_url = obj.optString("weibo_url");
						model.share_url = mShareUrl;
						model.context = HotelDetailActivity.this;
						model.trigger = trigger;
						MfwShare.doMfwOneKeyShare(model);
					} else {
						Toast.makeText(HotelDetailActivity.this, "暂时无法分享！", 0)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject obj = new JSONObject(data);
					String status = obj.optString("status");
					// Status "-1" shows the server's "info" text and skips all parsing.
					if (status.equals("-1")) {
						Toast.makeText(HotelDetailActivity.this,
								obj.optString("info"), 0).show();
					} else {
						if (obj.has("data")) {
							JSONObject childobj = obj.optJSONObject("data");
							if (childobj != null) {
								if (childobj.has("booking")) {
									JSONArray array = childobj
											.optJSONArray("booking");
									if (array != null && array.length() > 0) {
										int size = array.length();
										// Old booking rows are cleared only when more than one
										// child is present before new rows are added.
										if (mHotellistLayout.getChildCount() > 1) {
											mHotellistLayout.removeAllViews();
										}
										for (int i = 0; i < size; i++) {
											JSONObject childobjj = array
													.getJSONObject(i);
											HotelViewModel hotelmodel = new HotelViewModel();
											hotelmodel.parseJson(childobjj);
											HotelView hotelView = new HotelView(
													this, hotelmodel.link);
											hotelList.add(hotelView);
											modelList.add(hotelmodel);
											hotelView.setDate(hotelmodel);
											mHotellistLayout.addView(hotelView);
											// The last row hides its divider line; the comment
											// list below does the same.
											if (i == size - 1) {
												hotelView.setLineGone();
											}
										}
									}
								}
								mSummary = childobj.optString("summary");
								// A missing or empty "summary" hides the introduction block.
								if (TextUtils.isEmpty(mSummary)) {
									mIntroduceLayout.setVisibility(View.GONE);
								} else {
									mIntroduceLayout
											.setVisibility(View.VISIBLE);
									mHotelIntroduceText.setText(mSummary);
								}
								// parseDouble throws NumberFormatException if "lat" or "lng" is
								// missing or not a number. That exception is caught here, and the
								// previous coordinates are kept.
								try {
									lat = Double.parseDouble(childobj
											.optString("lat"));
									lng = Double.parseDouble(childobj
											.optString("lng"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								// The distance from here to the hotel, in km (getDistatce gives km).
								double path = getDistatce(MfwApp.getInstance().getCurrentLat(), lat,
										MfwApp.getInstance().getCurrentLng(), lng);
								// Example: a distance of 111.194 becomes the text "111.19Km"
								// through "%.2f".
								mPathText.setText(String.format("%.2f", path) + "Km");
								mMapUrl = childobj.optString("map_url");
								mHotelNameText.setText(childobj
										.optString("name"));
								mHotelAddressText.setText(childobj
										.optString("address"));
								mHotelCommentCountText.setText("("
										+ "共"
										+ childobj.optString("judge_num") + "条"
										+ ")");
								mCommentCount = childobj.optInt("judge_num");
								// Below 20 comments the "more" text is hidden; with none the
								// whole comment header is.
								if (mCommentCount < 20) {
									mHotelMoreText.setVisibility(View.GONE);
								}
								if (mCommentCount < 1) {
									mCommentDhlayout.setVisibility(View.GONE);
								}
								// In the id-only launch there is no model yet. Creating it here
								// lets the collect button and setCollectButtonStatus work from now
								// on.
								if (mHotelModel == null) {
									mHotelModel = new HotelDetailModel();
									mHotelModel.mId = mHotelId;
								}
								mHotelModel.mName = childobj.optString("name");
								mShareUrl = childobj.optString("url");
								// The favourite icon is refreshed only when the reply carries
								// "is_fav"; 1 means favourited.
								if (childobj.has("is_fav")) {
									mHotelModel.mIsFav = childobj
											.optInt("is_fav") == 1;
									setCollectButtonStatus();
								}
								// Both launch paths record the hotel as read; the id-only path
								// does so only here.
								saveReadHotel(childobj.optString("name"),
										mHotelId);
								// Each "url" is appended to picList, and the header is initialised
								// only when at least one picture exists.
								if (childobj.has("image")) {
									JSONArray array = childobj
											.optJSONArray("image");
									if (array != null) {
										int size = array.length();
										for (int i = 0; i < size; i++) {
											JSONObject pic = array
													.getJSONObject(i);
											String url = pic.getString("url");
											picList.add(url);
										}
										if (picList.size() > 0) {
											mHeader.init(picList, true);
										}
									}
								}
								// A "judge_list" that is not an object, or that has an empty
								// "list", leaves the comment rows unchanged.
								if (childobj.has("judge_list")) {
									JSONObject judgeobj = childobj
											.optJSONObject("judge_list");
									JSONArray array = judgeobj == null ? null : judgeobj
											.optJSONArray("list");
									if (array != null && array.length() > 0) {
										int size = array.length();
										if (mCommentlistLayout.getChildCount() > 1) {
											mCommentlistLayout.removeAllViews();
										}
										for (int i = 0; i < size; i++) {
											JSONObject childobjj = array
													.getJSONObject(i);
											CommentModel commentModel = new CommentModel();
											commentModel.parseJson(childobjj);
											CommentView comment = new CommentView(
													this);
											comment.setDate(commentModel);
											mCommentlistLayout.addView(comment);
											if (i == size - 1) {
												comment.setLineGone();
											}
										}
									}
								}
								// The brief block is shown or hidden only when "ext_info" has a
								// "brief" key; otherwise it keeps its layout state.
								if (childobj.has("ext_info")) {
									mHotelDetail = childobj.optString("ext_info");
									JSONObject gonglueObj = childobj
											.optJSONObject("ext_info");
									if (gonglueObj.has("brief")) {
										if (TextUtils
												.isEmpty(gonglueObj
														.optString("brief"))) {
											mGonglueLayout
													.setVisibility(View.GONE);
										} else {
											mGonglueLayout
													.setVisibility(View.VISIBLE);
											mGonglueText.setText(gonglueObj
													.optString("brief"));
										}
									}
								}
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Failure and cancel both hide the progress shown in onRequestAdded and show a toast, with no
	 * retry.
	 */
	@Override
	public void onRequestFailed(DataTask task) {
		hideProgress();
		Toast.makeText(HotelDetailActivity.this, "请求失败，请重试", 0).show();
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		hideProgress();
		Toast.makeText(HotelDetailActivity.this, "请求已取消", 0).show();
	}

	/**
	 * Applies the dates picked in the calendar. It stores the new check-in and check-out for later
	 * requests and rewrites each booking row's link.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_DATE_CODE) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String dt = bundle.getString(KEY_HOTEL_DATETEXT);
				mDate = bundle.getString("key_day_start");
				mCheckout = bundle.getString("key_day_end");
				mHotelDateText.setText(dt);
				if (hotelList.size() > 0) {
					for (int i = 0; i < hotelList.size(); i++) {
						if (modelList.get(i) != null) {
							// Keeps the link up to and including its first "?", swaps checkin_date
							// and checkout_date in the parsed params, and re-encodes them with
							// StringUtils.encodeUrl.
							String oldUrl = modelList.get(i).link;
							String newUrl = oldUrl.substring(0,
									oldUrl.indexOf("?") + 1);
							HashMap<String, String> hashMap = StringUtils
									.parseUrl(oldUrl);
							hashMap.remove("checkin_date");
							hashMap.remove("checkout_date");
							hashMap.put("checkin_date", mDate);
							hashMap.put("checkout_date", mCheckout);
							String params = StringUtils.encodeUrl(hashMap);
							String url = newUrl + params;
							// Each row is updated in place, with no new info request. Rows whose
							// model is null keep their old link.
							hotelList.get(i).reSetLink(url, mDate, mCheckout);
						}
					}
				}
			}
		}
	}

	/**
	 * Great-circle distance in km on a sphere of radius 6371, using the haversine formula.
	 * Example: lat 0 to 0, lon 0 to 1 gives a ≈ 7.615e-5, so 2·atan2 ≈ 0.017453, times 6371 ≈
	 * 111.19 km.
	 */
	private double getDistatce(double lat1, double lat2, double lon1,
			double lon2) {

		// 地球平均半径
		final double EARTH_RADIUS = 6371;
		double dLat = (lat2 - lat1) * Math.PI / 180.0;
		double dLon = (lon2 - lon1) * Math.PI / 180.0;

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.PI * lat1 / 180.0)
				* Math.cos(Math.PI * lat2 / 180.0) * Math.sin(dLon / 2)
				* Math.sin(dLon / 2);

		return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * EARTH_RADIUS;
	}

	/**
	 * Sets the collect icon from mHotelModel.mIsFav. Callers invoke it only after mHotelModel is
	 * set, since it reads the model directly.
	 */
	public void setCollectButtonStatus() {
		ImageView collect = (ImageView) findViewById(R.id.topbar_rightsecondbutton_image);
		if (mHotelModel.mIsFav) {
			collect.setImageResource(R.drawable.collect_done);
		} else {
			collect.setImageResource(R.drawable.collect_deny);
		}

	}

}
