/*
 * Shows one hotel's detail screen. The hotel id and stay dates arrive as intent extras, from a
 * push payload, a list item or a bare id, and a list item's fields fill the header at once.
 * requestHotelTask then fetches hotel_info, and onRequestSuccess spreads that response over the
 * booking rows, summary, distance, photos, comments and extra-info block. The share button sends a
 * second request tagged "recommend", which onRequestSuccess tells apart by that tag. shareUrl,
 * picList, lat/lng, map_url and commentCount are set by the hotel_info response and later read by
 * the share, map and comment handlers, so those actions depend on that response having arrived.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.hotel.CalendarViewActivity;
import com.calterio.mfwapp.activity.grogshop.searchgropshop.GrogShopItem;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.model.ShareModel;
import com.calterio.mfwapp.share.OnekeyShare;
import com.calterio.mfwapp.share.ShareContentCustomizeCallback;
import com.calterio.mfwapp.utility.ConfigUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with DataObserver for each task it sends, so both the hotel_info and share
 * responses come back through the callbacks below.
 */
public class GropShopDetailActivity extends MfwBaseActivity implements DataObserver.DataRequestObserver,View.OnClickListener {
	
	/**
	 * Chooses which launch overload's extras onCreate reads; when the extra is absent onCreate
	 * treats it as true and expects a serialized GrogShopItem.
	 */
	public static final String KEY_IS_LIST = "key_is_list";
	public static final String KEY_GROGSHOPITEM = "key_grogshopitem";
	public static final String KEY_CHECK_IN = "key_date";
	public static final String KEY_CHECK_OUT = "key_check_out";
	public static final String KEY_HOTEL_DATETEXT = "key_date_text";
	public static final String KEY_HOTEL_ID = "key_hotel_id";
	/**
	 * Config key of the read-hotel history that saveReadHotel builds as name:id entries joined by
	 * "|".
	 */
	public static final String KEY_HOTEL_READ = "hotel_read_key";
	private GrogShopItem grogShopItem;
	private TextView hotelName;
	private TextView hotelAddress;
	private TextView hotelDate;
	private TextView hotelIntroduce;
	private TextView hotelCommentCount;
	private String hotel_id, date, checkout;
	private String dateText;
	private HotelHeaderWidget header;
	private TextView mapText, pathText;
	private RelativeLayout topPicLayout;
	/**
	 * Photo URLs from the latest hotel_info response; they feed the header pager and the QZone
	 * share image.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	private LinearLayout hotel_list_layout, comment_list_layout, introduce_layout;
	/**
	 * Hotel coordinates, 0.0 until a response carries them; they drive both the distance text and
	 * the map link.
	 */
	private double lng, lat;
	private LinearLayout comment_dh_layout;
	private String map_url,shareUrl;
	private TextView hotelMoreText;
	private String summary;
	private String hotelDetail;
	private TextView hotelGonglueText;
	private LinearLayout hotelGonglueLayout;
	/**
	 * Compared with 20 to show the "more comments" text and allow opening the full list, and with
	 * 1 to show the comment section at all.
	 */
	private int commentCount;
	private RelativeLayout modify_layout;
	/**
	 * onActivityResult only acts on results that carry this code together with RESULT_OK.
	 */
	public static final int REQUEST_DATE_CODE = 6001;
	
	/**
	 * Opens the screen from a search-list item; only this overload passes the date text shown on
	 * the screen, and isFromList must be true for onCreate to read the item.
	 */
	public static void launch(Context activity, GrogShopItem grogShopItem,String date, String check_out_date,String datetext,boolean isFromList) {
		Intent intent = new Intent(activity, GropShopDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_GROGSHOPITEM, grogShopItem);
		bundle.putString(KEY_CHECK_IN, date);
		bundle.putString(KEY_CHECK_OUT,check_out_date);
		bundle.putString(KEY_HOTEL_DATETEXT, datetext);
		bundle.putBoolean(KEY_IS_LIST, isFromList);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Opens the screen from a bare hotel id; no date text is passed, and name, address and comment
	 * count stay empty until hotel_info returns.
	 */
	public static void launch(Context activity, String hotel_id, String date,String check_out_date, boolean isFromList) {
		Intent intent = new Intent(activity, GropShopDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_HOTEL_ID, hotel_id);
		bundle.putString(KEY_CHECK_IN, date);
		bundle.putString(KEY_CHECK_OUT, check_out_date);
		bundle.putBoolean(KEY_IS_LIST, isFromList);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gropshop_detail);

		Intent intent = getIntent();
		// A push payload takes priority: only id and check-in date are read, so checkout, dateText
		// and grogShopItem stay null on this path.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("push_hotel_id") != null) {
			hotel_id = getIntent().getExtras().getString("push_hotel_id");
			date = getIntent().getExtras().getString("push_hotel_date");
		} else {
			// Defaults to true, so an intent without KEY_IS_LIST is read as coming from a list
			// item.
			boolean isList = intent.getBooleanExtra(KEY_IS_LIST, true);
			if (isList) {
				grogShopItem = (GrogShopItem) intent.getSerializableExtra(KEY_GROGSHOPITEM);
				hotel_id = grogShopItem.mId;
			} else {
				hotel_id = intent.getStringExtra(KEY_HOTEL_ID);
			}
			date = intent.getStringExtra(KEY_CHECK_IN);
			// Check-out date is sent with hotel_info and replaced when a new range comes back from
			// the calendar.
			checkout = intent.getStringExtra(KEY_CHECK_OUT);
			dateText = intent.getStringExtra(KEY_HOTEL_DATETEXT);
		}

		TextView title = (TextView) findViewById(R.id.topbar_centertext);
		title.setText("酒店详情");
		
		TextView rightButton = (TextView) findViewById(R.id.topbar_rightbutton_text);
		rightButton.setText("分享");
		// Sharing needs a server round trip first; the dialog opens only from onRequestSuccess.
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doShareHttpTask();
			}
		});
		
		header = (HotelHeaderWidget) findViewById(R.id.pic_page);
		hotelName = (TextView) findViewById(R.id.gropshop_name);
		hotelAddress = (TextView) findViewById(R.id.gropshop_address);
		hotelIntroduce = (TextView) findViewById(R.id.hotel_introduce);
		hotelDate = (TextView) findViewById(R.id.hotel_order_date);
		hotelCommentCount = (TextView) findViewById(R.id.hotel_comment_count);
		mapText = (TextView) findViewById(R.id.map_text);
		pathText = (TextView) findViewById(R.id.map_distance_text);
		topPicLayout = (RelativeLayout) findViewById(R.id.top_pic_layout);

		introduce_layout = (LinearLayout) findViewById(R.id.introduce_layout);
		hotel_list_layout = (LinearLayout) findViewById(R.id.hotel_list_layout);
		comment_list_layout = (LinearLayout) findViewById(R.id.comment_list_layout);
		comment_dh_layout = (LinearLayout) findViewById(R.id.comment_dh_layout);

		hotelMoreText = (TextView) findViewById(R.id.hotel_more_text);
		hotelGonglueText = (TextView) findViewById(R.id.hotel_gonglue_text);
		hotelGonglueLayout = (LinearLayout) findViewById(R.id.gonglue_layout);

		modify_layout = (RelativeLayout) findViewById(R.id.hoteldetail_btm_layout);
		
		mapText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// map_url is filled only by the hotel_info response, so the map opens whatever
				// value the last response gave.
				Html5Activity.launch(GropShopDetailActivity.this, "酒店地图",
						map_url);
			}
		});
		pathText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mapPath();
			}
		});
		hotelGonglueText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// hotelDetail holds the raw ext_info text; HotelDetailActivity parses it again on
				// its own.
				HotelDetailActivity.launch(GropShopDetailActivity.this,hotelDetail);
			}
		});
		topPicLayout.setOnClickListener(this);
		comment_dh_layout.setOnClickListener(this);
		modify_layout.setOnClickListener(this);
		
		// Only the list-item path fills these fields before the request; the date text also gets
		// its click listener only here.
		if (grogShopItem != null) {
			hotelName.setText(grogShopItem.mName);
			hotelAddress.setText(grogShopItem.mArea);
			hotelCommentCount.setText("(共" + grogShopItem.mJudgeNum + "条)");
			commentCount = grogShopItem.mJudgeNum;
			// With no date text from the caller, the text comes from
			// CalendarViewActivity.getDateString().
			if (TextUtils.isEmpty(dateText)) {
				hotelDate.setText(CalendarViewActivity.getDateString());
			} else {
				hotelDate.setText(dateText);
			}

			hotelDate.setOnClickListener(this);
			// The response later calls saveReadHotel again with the server's name, so a differing
			// name adds a second entry.
			saveReadHotel(grogShopItem.mName, grogShopItem.mId);
		}
		// Runs on every path, including when no list item was passed.
		requestHotelTask();
	}
	
	/**
	 * Appends name:id to the stored history unless already present; for example stored "A:1" plus
	 * value "B:2" gives "A:1|B:2", and saving "A:1" again leaves it unchanged.
	 */
	private void saveReadHotel(String name, String id) {
		String idString = ConfigUtility.getString(KEY_HOTEL_READ);
		String value = name + ":" + id;
		if (TextUtils.isEmpty(idString)) {
			idString = value;
		} else {
			// A substring check, so a value that already appears inside a longer stored entry
			// counts as present.
			if (!idString.contains(value)) {
				idString += "|" + value;
			}
		}
		ConfigUtility.putString(KEY_HOTEL_READ, idString);
	}

	/**
	 * Fetches hotel_info for the current hotel_id, date and checkout; it is called again after
	 * each date change.
	 */
	private void requestHotelTask() {
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.hotelguide.example/mfwapp2/hotel/hotel_info";
		task.httpMethod = 0;
		task.canceler = this;
		task.params = new HashMap<String, String>();
		task.params.put("hotel_id", hotel_id);
		task.params.put("check_in_date", date);
		task.params.put("check_out_date",checkout);
		CommonAuth.auth(task);
		// The observer is keyed by task.index and registered before the request is sent, so the
		// callbacks reach this activity.
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	/**
	 * Opens a map view for the hotel via ACTION_VIEW with the query "lat,lng" built from the last
	 * response's coordinates.
	 */
	private void mapPath() {
		String uriBegin = "http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
				+ lat + "," + lng;
		Uri uri = Uri.parse(uriBegin);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(0);
		startActivity(it);
	}

	/**
	 * Asks the server for share texts for shareUrl; shareUrl comes from the hotel_info response's
	 * "url".
	 */
	private void doShareHttpTask(){
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.hotelguide.example/connect.php?url=" + shareUrl;
		task.canceler = this;
		// This tag is how onRequestSuccess tells the share response from the hotel_info response;
		// any other task is handled as hotel_info.
		task.identify = "recommend";
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp(); 
		MfwApp.Project_HttpProvider.request(task);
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

	@Override
	public void onRequestAdded(DataTask task) {
		// Each added task shows the progress indicator; success, failure and cancel each hide it.
		showProgress();
	}

	@Override
	public void onRequestStart(DataTask task) {

	}

	@Override
	public void onRequestSuccess(DataTask task) {
		hideProgress();
		HttpDataTask httpDataTask = (HttpDataTask) task;
		// The raw bytes are decoded with the platform default charset before JSON parsing.
		final String response = new String(httpDataTask.data);
		if(task.identify.equals("recommend")){
			try {
				JSONObject json = new JSONObject(response);
				// The presence of qq_title decides whether sharing is possible; without it only a
				// toast is shown.
				if(json.has("qq_title")){
					final ShareModel shareModel = new ShareModel();
					shareModel.qq_title = json.optString("qq_title");
					shareModel.qq_content = json.optString("qq_content");
					shareModel.qq_pic = json.optString("qq_pic");
					shareModel.weibo_title = json.optString("weibo_title");
					shareModel.weibo_pic = json.optString("weibo_pic");
					shareModel.weibo_url = json.optString("weibo_url");
					if (shareModel != null) {
						OnekeyShare sp = new OnekeyShare();
						sp.setSilent(true);
						sp.setNotification(R.drawable.launcher_ico, hotelName.getText().toString());
						// Runs for the platform the user picks and fills that platform's
						// parameters from shareModel, the hotel name, shareUrl or picList.
						sp.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
							
							@Override
							public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
								// Both WeChat branches reuse the qq_* texts and image with
								// shareUrl as the link.
								if (platform.getName().equals(Wechat.NAME)){
									Wechat.ShareParams sp = (Wechat.ShareParams) paramsToShare;
									sp.shareType = 4;
									sp.text = shareModel.qq_content;
									sp.title = shareModel.qq_title;
									sp.url = shareUrl;
									sp.imageUrl = shareModel.qq_pic;
								}
								else if(platform.getName().equals(WechatMoments.NAME)){
									WechatMoments.ShareParams sp = (WechatMoments.ShareParams) paramsToShare;
									sp.shareType = 4;
									sp.text = shareModel.qq_content;
									sp.title = shareModel.qq_title;
									sp.url = shareUrl;
									sp.imageUrl = shareModel.qq_pic;
								}
								else if (platform.getName().equals(SinaWeibo.NAME)) {
									SinaWeibo.ShareParams sp = (SinaWeibo.ShareParams) paramsToShare;
									// Title and link are joined with a space, for example "Title"
									// and "u" give "Title u".
									sp.text = shareModel.weibo_title + " " + shareModel.weibo_url;
									sp.imageUrl = shareModel.weibo_pic;
								}
								else if (platform.getName().equals(Renren.NAME)) {
									Renren.ShareParams sp = (Renren.ShareParams) paramsToShare;
									// This branch and QZone use the on-screen hotel name instead
									// of the server's share texts.
									sp.title = hotelName.getText().toString();
									sp.text = hotelName.getText().toString();
									sp.titleUrl = shareUrl;
									sp.comment = hotelName.getText().toString();
								}
								else if (platform.getName().equals(QQ.NAME)) {
									QQ.ShareParams sp = (QQ.ShareParams) paramsToShare;
									sp.text = shareModel.qq_content;
									sp.title = shareModel.qq_title;
									sp.titleUrl = shareUrl;
									sp.imageUrl = shareModel.qq_pic;
								}
								else if (platform.getName().equals(QZone.NAME)) {
									QZone.ShareParams sp = (QZone.ShareParams) paramsToShare;
									sp.title = hotelName.getText().toString();
									sp.titleUrl = shareUrl;
									sp.text = hotelName.getText().toString();
									// Takes the first photo when hotel_info returned at least
									// one image.
									if (!picList.isEmpty()) {
										sp.imageUrl = picList.get(0);
									}
								}
							}
						});
						sp.show(GropShopDetailActivity.this);
					}
				}
				else{
					// Shown when the share response lacks qq_title.
					Toast.makeText(this, "暂时无法分享！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any parse or share error is only printed; no dialog or message appears.
				e.printStackTrace();
			}
		}
		else{
			try {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.optString("status");
				// A status of "-1" means the server's info text is shown and the rest of the
				// response is skipped.
				if(status.equals("-1")){
					Toast.makeText(this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();					
				}
				else if (jsonObject.has("data")) {
					JSONObject data = jsonObject.optJSONObject("data");
					if (data != null) {
						if (data.has("booking")) {
							JSONArray hotelListArray = data.optJSONArray("booking");		
							if (hotelListArray != null && hotelListArray.length() > 0){
								int count = hotelListArray.length();								
								// Only clears when more than one child exists; with 0 or 1
								// children the new rows are appended to what is there.
								if(hotel_list_layout.getChildCount() > 1){
									hotel_list_layout.removeAllViews();
								}
								for(int i = 0; i < count; i++){
									JSONObject object = hotelListArray.getJSONObject(i);
									HotelListModelItem modelItem = new HotelListModelItem();
									modelItem.parseJson(object);
									HotelView hView = new HotelView(
											GropShopDetailActivity.this, modelItem.link);
									hView.setDate(modelItem);
									hotel_list_layout.addView(hView);
									
									// The last row hides its separator line.
									if (i == count - 1) {
										hView.setLineGone();
									}
								}
								
							}
						}
						summary = data.optString("summary");
						// An empty or missing summary hides the whole introduction block.
						if (TextUtils.isEmpty(summary)) {
							introduce_layout.setVisibility(View.GONE);
						} else {
							introduce_layout.setVisibility(View.VISIBLE);
							hotelIntroduce.setText(summary);
						}
						
						// When lat or lng is missing or not a number, the previous value is kept.
						lat = data.optDouble("lat", lat);
						lng = data.optDouble("lng", lng);
						// The distance from here to the hotel, in km (getDistatce gives km).
						double distance = getDistatce(
								MfwApp.getInstance().getCurrentLat(), lat,
								MfwApp.getInstance().getCurrentLng(), lng);
						// Two decimals plus "Km", for example 111.1949 becomes "111.19Km".
						pathText.setText(String.format("%.2f", distance) + "Km");
						map_url = data.optString("map_url");
						hotelName.setText(data.optString("name"));
						hotelAddress.setText(data.optString("address"));
						hotelCommentCount.setText("(共"
								+ data.optString("judge_num") + "条)");
						commentCount = data.optInt("judge_num");
						// For example 15 comments hides the "more" text, and a tap on the section
						// then opens nothing.
						if(commentCount < 20){
							hotelMoreText.setVisibility(View.GONE);
						}
						// Zero comments hides the comment section itself.
						if (commentCount < 1) {
							comment_dh_layout.setVisibility(View.GONE);
						}
						// Later used by the share request and the share callback as the hotel
						// link.
						shareUrl = data.optString("url");
						saveReadHotel(data.optString("name"), hotel_id);

						// picList is cleared only when a new image array arrives; otherwise the
						// previous photos stay.
						if (data.has("image")) {
							JSONArray picArray = data.optJSONArray("image");
							if(picArray != null){
								// the hotel may be requested again after a date change
								picList.clear();
								int count_pic = picArray.length();
								for (int i = 0; i < count_pic; i++) {
									JSONObject ob = picArray.getJSONObject(i);
									String url = ob.getString("url");
									picList.add(url);
								}
								// The header pager is set up only when at least one URL was read.
								if (picList.size() > 0) {
									header.init(picList, true);
								}
							}
						}
						
						if(data.has("judge_list")){
							JSONObject judgeObject = data.optJSONObject("judge_list");
							// judge_list is expected to be an object; if it is not, judgeObject is
							// null and no list is read.
							JSONArray judgeArray = judgeObject != null ? judgeObject.optJSONArray("list") : null;
							if(judgeArray != null && judgeArray.length() > 0){
								int count_judge = judgeArray.length();
								// Same rule as the booking list: cleared only with more than one
								// existing child.
								if(comment_list_layout.getChildCount() > 1){
									comment_list_layout.removeAllViews();
								}
								for(int i = 0; i < count_judge; i++){
									JSONObject object = judgeArray.getJSONObject(i);
									CommentlListModel.CommentListModelItem item = new CommentlListModel.CommentListModelItem();
									item.parseJson(object);
									
									CommentView cView = new CommentView(GropShopDetailActivity.this);
									cView.setDate(item);
									comment_list_layout.addView(cView);
									
									if (i == count_judge - 1) {
										cView.setLineGone();
									}
								}
							}
					
						}
						
						if (data.has("ext_info")) {
							// Stores the raw text for the extra-details screen, then reads the
							// same block as an object to get brief.
							hotelDetail = data.optString("ext_info");
							JSONObject extObject = data.optJSONObject("ext_info");
							// Without a brief key the gonglue block's visibility is left as it
							// was; an empty brief hides it.
							if(extObject.has("brief")){
								if(TextUtils.isEmpty(extObject.optString("brief"))){
									hotelGonglueLayout.setVisibility(View.GONE);
								}
								else{
									hotelGonglueLayout.setVisibility(View.VISIBLE);
									hotelGonglueText.setText(extObject.optString("brief"));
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

	@Override
	public void onRequestFailed(DataTask task) {
		// Failure and cancel only hide progress; the screen keeps what it already shows.
		hideProgress();
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		hideProgress();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == REQUEST_DATE_CODE) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String date_text = bundle.getString("key_date_text");
				// The calendar result uses its own keys for the range; the text goes straight to
				// the date field.
				date = bundle.getString("key_day_start");
				checkout = bundle.getString("key_day_end");
				hotelDate.setText(date_text);
				// Both lists are emptied before the new request, so the response rebuilds them
				// from zero children.
				hotel_list_layout.removeAllViews();
				comment_list_layout.removeAllViews();
				requestHotelTask();
			}
		}
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// All three date targets open the same calendar, whose result comes back with
		// REQUEST_DATE_CODE.
		case R.id.hoteldetail_btm_layout:
		case R.id.hotel_order_date:
		case R.id.hotel_order_num:
			// 选择日期
			CalendarViewActivity.launch(this, REQUEST_DATE_CODE);
			break;
		case R.id.comment_dh_layout:
			// 查看更多评论
			if (commentCount >= 20 ){
				// When a list item exists its mId is the value onCreate copied into hotel_id, so
				// both branches pass the same id.
				if(grogShopItem == null){
					CommentListActivity.launch(this, hotel_id);	
				}
				else{
					CommentListActivity.launch(this, grogShopItem.mId);		
				}
			}
			
			break;
		}
	}
	
	/**
	 * Great-circle distance in km by the haversine formula; latitudes come first, then longitudes,
	 * matching the call above. Two points one degree of latitude apart on one meridian give dLat
	 * 0.017453, c 0.017453 and about 111.19 km.
	 */
	private double getDistatce(double lat1, double lat2, double lon1,
			double lon2) {
		// Mean Earth radius in kilometres, so the result is in kilometres.
		double R = 6371; // km
		double dLat = (lat2 - lat1) * Math.PI / 180;
		double dLon = (lon2 - lon1) * Math.PI / 180;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1 * Math.PI / 180) * Math.cos(lat2 * Math.PI / 180) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// c is the central angle in radians; multiplying by R turns it into arc length.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return R * c;
	}
}
