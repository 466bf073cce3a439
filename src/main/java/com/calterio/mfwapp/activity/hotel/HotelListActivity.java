/*
 * Shows one city's hotels in a paged, filterable list loaded from a web API. onCreate reads the
 * city and dates from the launching intent and requests the first page. Every list request goes
 * through requestHotelListTask, which picks the URL and tag, resets or keeps mOffset and registers
 * the activity as observer; replies are then handled in onRequestSuccess by the task's identify.
 * The price range bar, sort popup, date picker result and pull-down refresh each reload the first
 * page with the filters held in fields, while pull-up appends the next page from mOffset. The
 * adapter, the item click handler and the collect callbacks all read rows from dataList by index.
 */
package com.calterio.mfwapp.activity.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.adapter.HotelListAdapter;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.hotel.AreaModel;
import com.calterio.mfwapp.model.hotel.HotelDetailModel;
import com.calterio.mfwapp.model.hotel.HotelListItemModel;
import com.calterio.mfwapp.model.hotel.MddModel;
import com.calterio.mfwapp.utility.CollectRequestUtil;
import com.calterio.mfwapp.utility.DensityUtil;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;
import com.calterio.mfwapp.view.rangebar.RangeBar;
import com.calterio.mfwapp.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelListActivity extends BaseActivity implements DataObserver.DataRequestObserver, HotelListAdapter.SetOnColListenr, XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Tags passed as the type argument of requestHotelListTask; the first two also serve as the
	 * identify values that onRequestStart and onRequestSuccess switch on.
	 */
	private static final String HTTP_TAG_INITE = "inite_tag";
	private static final String HTTP_TAG_LOAD_MORE = "load_more_tag";
	private static final String HTTP_TAG_LOAD_TYPE = "load_type";

	/**
	 * Sort keys sent as the "order" parameter; onCreate starts with COMMENT_ORDER and the sort
	 * popup switches mOrder between the two.
	 */
	private static final String COMMENT_ORDER = "comment_d";
	private static final String ORDER_ORDER = "order_d";
	/**
	 * Request code for the date picker opened from onClick; onActivityResult acts on a reply only
	 * when it is RESULT_OK and carries this code.
	 */
	private static final int REQUEST_DATE_HOTELLIST_CODE = 6002;
	private static final int PAGE_SIZE = 20;
	private XListView mListView;
	private String mGuideUrl;
	private String mOrder;
	private String mMixPrice, mMaxPrice;
	private String mAreaId;
	private TextView mTopMapText, mBriefText, mHotelNumText, mModifyDateText, mOrderText;
    private View mHeader, mHeaderLine;
    private LinearLayout mTopLayout, mTopPriceLayout;
	private TextView mOrderTv;
	private PopupWindow mPopupWindow;
	private RelativeLayout mModifyLayout;
	private RangeBar mRangebar;
	/**
	 * Count of rows already loaded, sent as the "offset" parameter; it is reset to 0 when a
	 * first-page request is built and advanced by the number of rows parsed from each reply.
	 */
	private int mOffset = 0;
	private int mOrderNum = 1;
	private String mCheckinDate, mCheckoutDate;
	private String mCityid, mCityName, mMapUrl;
	private String mDate;
	private MddModel mMddModel = new MddModel();
	private int mCount;
	private AreaModel mAreaModel = new AreaModel();
	/**
	 * Holds the server's has_more flag (1 means true) from the latest list reply and decides
	 * whether pull-up loading is enabled.
	 */
	private boolean isHarMore = true;
	private List<HotelListItemModel> dataList;
	private HotelListAdapter adapter;
	/**
	 * Guards addHeaderView so the header goes into the list once, on the first setData call,
	 * instead of adding another copy on each reply.
	 */
	private boolean isHasHeader = false;
	/**
	 * Index into dataList set by colOK and cancleColOk and read when the matching collect reply
	 * arrives, so it names the most recent tap.
	 */
	private int mColPostion;

	/**
	 * @param context
	 * @Description启动方法
	 */
	public static void launch(Context context, String city_id, String city_name, String date_text, String checkin_date, String checkout_date) {
		// Puts the city and date extras under the same keys onCreate reads back;
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
		Intent intent = new Intent(context, HotelListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("city_id", city_id);
		bundle.putString("city_name", city_name);
		bundle.putString("date_text", date_text);
		bundle.putString("check_in_date", checkin_date);
		bundle.putString("check_out_date", checkout_date);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotellist);
		mTopMapText = (TextView) findViewById(R.id.topbar_rightbutton_text);
		mTopMapText.setText("地图");

		final ImageView backImg = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		backImg.setImageResource(R.drawable.btn_back_selector);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.topbar_centertext)).setText("预订酒店");
		// The header is inflated here but attached to the list only in setData, after the first
		// page arrives.
		mHeader = LayoutInflater.from(this).inflate(R.layout.header_hotel_list, null);
		mTopLayout = (LinearLayout) mHeader.findViewById(R.id.top_brief_layout);
		mTopPriceLayout = (LinearLayout) mHeader.findViewById(R.id.top_address_layout);
		mHeaderLine = mHeader.findViewById(R.id.hotel_line);
		mBriefText = (TextView) mHeader.findViewById(R.id.hotel_brief);
		mHotelNumText = (TextView) mHeader.findViewById(R.id.hotel_num_text);
		mOrderText = (TextView) mHeader.findViewById(R.id.search_order);
		mListView = (XListView) findViewById(R.id.hotel_list);
		mModifyDateText = (TextView) findViewById(R.id.hotel_checkin_date);
		mModifyLayout = (RelativeLayout) findViewById(R.id.hotel_btm_layout);
		mRangebar = (RangeBar) mHeader.findViewById(R.id.price_seekbar);
		// Five ticks, index 0 to 4, which the range bar listener maps to price bounds.
		mRangebar.setStrTick(new String[] { "￥0", "￥150", "￥300", "￥500", "不限" });
		initPopuptWindow();
		dataList = new ArrayList<HotelListItemModel>();
		// Pull-up loading stays off until a reply reports has_more.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		Intent intent = getIntent();
		if (intent != null) {
			mCityid = intent.getStringExtra("city_id");
			mCityName = intent.getStringExtra("city_name");
			mDate = intent.getStringExtra("date_text");
			mCheckinDate = intent.getStringExtra("check_in_date");
			mCheckoutDate = intent.getStringExtra("check_out_date");
			// With no date text from the caller, the bottom bar shows the calendar's default date
			// string followed by a one-day label.
			if (TextUtils.isEmpty(mDate)) {
				mModifyDateText.setText(CalendarViewActivity.getDateString() + "1天");
			} else {
				mModifyDateText.setText(mDate);
			}
			mOrder = COMMENT_ORDER;
			// The first load sorts by comments; the area and price fields are still null when they
			// are put into the parameter map.
			requestHotelListTask(mCityid, mAreaId, mCheckinDate, mCheckoutDate, mMixPrice, mMaxPrice, mOrder, HTTP_TAG_INITE);
		} else {
			Toast.makeText(this, "参数错误，请重新选择城市", Toast.LENGTH_SHORT).show();
		}
		setOnListener();
	}

	/**
	 * listview监听,xlistview的上下拉刷新监听
	 *
	 */
	private void setOnListener() {
		mListView.setXListViewListener(this);
		mBriefText.setOnClickListener(this);
		mModifyLayout.setOnClickListener(this);
		mModifyDateText.setOnClickListener(this);
		mOrderText.setOnClickListener(this);
		mTopMapText.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 come before the data rows, so list position 2 maps to dataList
				// index 0; for example, position 5 opens dataList.get(3).
				if (position > 1) {
					int size = position - 2;
					// A position past the data, such as the footer row, is ignored.
					if (size >= dataList.size()) {
						return;
					}
					HotelListItemModel em = dataList.get(position - 2);
					// Only id, name and price are copied into the detail model, which is passed on
					// with the current dates.
					HotelDetailModel em1 = new HotelDetailModel();
					em1.mId = em.getId();
					em1.mName = em.getName();
					em1.mPrice = em.getPrice();
					HotelDetailActivity.launch(HotelListActivity.this, em1, mCheckinDate, mCheckoutDate, mDate, true);
				}
			}
		});
		mRangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				// Ticks are 150 apart, then the top two are overridden: left 1 and right 3 give
				// min "150" and max "500" (3 * 150 would be 450), and index 4 on either side gives
				// an empty string, matching the "不限" tick.
				mMixPrice = leftThumbIndex * 150 + "";
				mMaxPrice = rightThumbIndex * 150 + "";
				if (leftThumbIndex == 4) {
					mMixPrice = "";
				}
				if (leftThumbIndex == 3) {
					mMixPrice = "500";
				}
				if (rightThumbIndex == 3) {
					mMaxPrice = "500";
				}
				if (rightThumbIndex == 4) {
					mMaxPrice = "";
				}
				// Any change to the range reloads from offset 0 with the current sort and dates.
				requestHotelListTask(mCityid, mAreaId, mCheckinDate, mCheckoutDate, mMixPrice, mMaxPrice, mOrder, HTTP_TAG_LOAD_TYPE);
			}
		});
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed because other results and a cancelled picker also arrive here.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DATE_HOTELLIST_CODE) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String dateText = bundle.getString("key_date_text");
				mCheckinDate = bundle.getString("key_day_start");
				mCheckoutDate = bundle.getString("key_day_end");
				mOrderNum = bundle.getInt("key_day_count");
				mModifyDateText.setText(dateText);
				mDate = dateText;
				// Reloads the first page for the new dates, then saves the date text and the
				// check-in date to shared preferences.
				requestHotelListTask(mCityid, mAreaId, mCheckinDate, mCheckoutDate, mMixPrice, mMaxPrice, mOrder, HTTP_TAG_LOAD_TYPE);
				SharedPreferencesUtil.getInstance(this).putString("date_text", dateText);
				SharedPreferencesUtil.getInstance(this).putString("date_value", mCheckinDate);
			}
		}
	}

	private void requestHotelListTask(String cityId, String area_id, String check_in_date, String check_out_date, String min_price, String max_price,
			String order, String type) {

		// 从云端同步
		HttpDataTask requestHotelListTask = new HttpDataTask();
		// INITE and LOAD_TYPE use the same page endpoint, reset mOffset and both tag the task
		// HTTP_TAG_INITE, so their replies replace the list and rebuild the header; LOAD_MORE uses
		// the list endpoint and keeps mOffset.
		if (HTTP_TAG_INITE.equals(type)) {
			requestHotelListTask.requestUrl = "https://m.hotelguide.example/api2/hotel/list_page";
			requestHotelListTask.identify = HTTP_TAG_INITE;
			// The reset happens before the offset parameter is put below, so a first-page request
			// asks for offset 0.
			mOffset = 0;
		} else if (HTTP_TAG_LOAD_MORE.equals(type)) {
			requestHotelListTask.requestUrl = "https://m.hotelguide.example/api2/hotel/list";
			requestHotelListTask.identify = HTTP_TAG_LOAD_MORE;
		} else if (HTTP_TAG_LOAD_TYPE.equals(type)) {
			requestHotelListTask.requestUrl = "https://m.hotelguide.example/api2/hotel/list_page";
			requestHotelListTask.identify = HTTP_TAG_INITE;
			mOffset = 0;
		}
		requestHotelListTask.httpMethod = 0;
		requestHotelListTask.canceler = this;
		requestHotelListTask.params = new HashMap<String, String>();
		requestHotelListTask.params.put("city_id", cityId);
		requestHotelListTask.params.put("area_id", area_id);
		requestHotelListTask.params.put("check_in_date", check_in_date);
		requestHotelListTask.params.put("check_out_date", check_out_date);
		requestHotelListTask.params.put("min_price", min_price);
		requestHotelListTask.params.put("max_price", max_price);
		requestHotelListTask.params.put("order", order);
		// Example: after a 20-row first page mOffset is 20, so a load-more request sends offset 20
		// with size 20.
		requestHotelListTask.params.put("offset", mOffset + "");
		requestHotelListTask.params.put("size", "20");
		// The task is authorized before it is registered and sent.
		CommonAuth.auth(requestHotelListTask);
		// Registers this activity as the observer for the task's index, which is how the onRequest
		// callbacks below receive its outcome.
		DataObserver.getInstance().addRequestObserver(this, requestHotelListTask.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(requestHotelListTask);
	}

	/**
	 * Fills the header from mMddModel and hands dataList to the adapter; it runs after each
	 * first-page reply.
	 */
	private void setData() {
		// Without a summary, the brief row, its divider and the map button are hidden; the price
		// layout stays visible in both branches.
		if (TextUtils.isEmpty(mMddModel.getSummary())) {
			mTopLayout.setVisibility(View.GONE);
			mHeaderLine.setVisibility(View.GONE);
			mTopMapText.setVisibility(View.GONE);
			mTopPriceLayout.setVisibility(View.VISIBLE);
		} else {
			mBriefText.setText(mMddModel.getSummary());
			mHeaderLine.setVisibility(View.VISIBLE);
			mTopMapText.setVisibility(View.VISIBLE);
			mTopPriceLayout.setVisibility(View.VISIBLE);
		}

		// A count of zero or below still shows the line, with 0 in the highlighted font.
		if (mMddModel.getHotel_num() > 0) {
			mHotelNumText.setVisibility(View.VISIBLE);
			String str = mCityName + "有<font color=#f29406>" + mMddModel.getHotel_num() + "</font>家酒店";
			mHotelNumText.setText(Html.fromHtml(str));
		} else {
			mHotelNumText.setVisibility(View.VISIBLE);
			String str = mCityName + "有<font color=#f29406>0</font>家酒店";
			mHotelNumText.setText(Html.fromHtml(str));
		}
		// The header is added before the adapter is first set, an order that ListView on older
		// Android versions requires.
		if (!isHasHeader) {
			isHasHeader = true;
			mListView.addHeaderView(mHeader);
		}

		// The adapter is created once and reused; later calls only push the current list into it.
		if (adapter == null) {
			adapter = new HotelListAdapter(this);
			adapter.setOnColLister(this);
			mListView.setAdapter(adapter);
		}
		adapter.cleanAndRefreshData(dataList);
	}

	@Override
	public void onRequestAdded(DataTask dataTask) {

	}

	@Override
	public void onRequestStart(DataTask dataTask) {
		// The progress indicator is shown for tasks tagged INITE or LOAD_TYPE; load-more and
		// collect tasks show none here.
		if (dataTask.identify.equals(HTTP_TAG_INITE)) {
			showProgress();
		} else if (dataTask.identify.equals(HTTP_TAG_LOAD_TYPE)) {
			showProgress();
		}
	}

	@Override
	public void onRequestSuccess(DataTask dataTask) {
		hideProgress();
		HttpDataTask httpDataTask = (HttpDataTask) dataTask;
		// The reply bytes are decoded with the platform default charset before JSON parsing.
		String json_data = new String(httpDataTask.data);
		try {
			JSONObject json = new JSONObject(json_data);
			String status = json.optString("status");
			// A status of "-1" shows the reply's info text, stops the list's spinners and leaves
			// the data untouched.
			if (status.equals("-1")) {
				Toast.makeText(this, json.optString("info"), Toast.LENGTH_SHORT).show();
				onLoadComplete();
				return;
			}
			// The first-page reply nests rows as data.list.list with the flag in
			// data.list.has_more, while the load-more reply holds data.has_more and data.list
			// directly.
			if (dataTask.identify.equals(HTTP_TAG_INITE)) {
				if (json.has("data")) {
					JSONObject obj = json.optJSONObject("data");
					if (obj == null) {
						return;
					}
					if (obj.has("mdd")) {
						JSONObject mdd = obj.optJSONObject("mdd");
						mMddModel.parseJson(mdd);
					}
					if (obj.has("areas")) {
						JSONObject areas = obj.optJSONObject("areas");
						mAreaModel.parseJson(areas);
					}
					if (obj.has("list")) {
						JSONObject list = obj.optJSONObject("list");
						isHarMore = list.optInt("has_more") == 1;
						if (isHarMore) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
						JSONArray array = list.optJSONArray("list");
						int length = array.length();
						// The list is cleared before refilling, so a refresh or a new filter
						// replaces rows instead of appending them.
						dataList.clear();
						for (int i = 0; i < length; i++) {
							HotelListItemModel model = new HotelListItemModel();
							JSONObject arrayObj = array.getJSONObject(i);
							if (arrayObj != null) {
								model.parseJson(arrayObj);
							}
							dataList.add(model);
						}
					}
					if (obj.has("map_url")) {
						mMapUrl = obj.optString("map_url");
					}
					if (obj.has("guide_url")) {
						mGuideUrl = obj.optString("guide_url");
					}
					// mOffset was reset to 0 when this request was built, so after a 20-row page
					// it becomes 20.
					mCount = dataList.size();
					mOffset += mCount;
					setData();
				}
			} else if (dataTask.identify.equals(HTTP_TAG_LOAD_MORE)) {
				if (json.has("data")) {
					JSONObject obj = json.optJSONObject("data");
					isHarMore = obj.optInt("has_more") == 1;
					if (isHarMore) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					List<HotelListItemModel> addList = new ArrayList<HotelListItemModel>();
					JSONArray array = obj.optJSONArray("list");
					int length = array.length();
					for (int i = 0; i < length; i++) {
						HotelListItemModel model = new HotelListItemModel();
						JSONObject arrayObj = array.getJSONObject(i);
						if (arrayObj != null) {
							model.parseJson(arrayObj);
						}
						addList.add(model);
					}
					// New rows are appended and the whole list is pushed to the adapter; for
					// example, 20 rows plus a 15-row page gives 35 rows and mOffset 35.
					dataList.addAll(addList);
					mCount = dataList.size();
					mOffset += addList.size();
					adapter.cleanAndRefreshData(dataList);
				}
			} else if (dataTask.identify.equals(HTTP_TAG_LOAD_TYPE)) {
				if (json.has("data")) {
					dataList.clear();
					JSONObject obj = json.optJSONObject("data");
					isHarMore = obj.optInt("has_more") == 1;
					if (isHarMore) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					JSONArray array = obj.optJSONArray("list");
					int length = array.length();
					for (int i = 0; i < length; i++) {
						HotelListItemModel model = new HotelListItemModel();
						JSONObject arrayObj = array.getJSONObject(i);
						if (arrayObj != null) {
							model.parseJson(arrayObj);
						}
						dataList.add(model);
					}
					mCount = dataList.size();
					// In this branch the offset is set to the new row count rather than added to
					// it.
					mOffset = mCount;
					adapter.cleanAndRefreshData(dataList);
				}
			} else if (dataTask.identify.equals("add_collect")) {
				// Collect replies are judged by an integer status, 1 meaning success, and mark the
				// row named by mColPostion before the list redraws.
				if (json_data != null && json.has("status")) {
					int st = json.optInt("status");
					if (st == 1) {
						Toast.makeText(this, "收藏成功!", Toast.LENGTH_SHORT).show();
						dataList.get(mColPostion).setCol(true);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, "收藏失败!", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (dataTask.identify.equals("delete_collect")) {
				// Same shape as the add reply, but a status of 1 clears the row's collected flag.
				if (json.has("status")) {
					int st = json.optInt("status");
					if (st == 1) {
						Toast.makeText(this, "取消收藏成功!", Toast.LENGTH_SHORT).show();
						dataList.get(mColPostion).setCol(false);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, "取消收藏失败!", Toast.LENGTH_SHORT).show();
					}
				}
			}

		} catch (Exception e) {
			// Any parse failure, including a JSONException from getJSONObject, is printed and
			// falls through to onLoadComplete below.
			e.printStackTrace();
		}
		// Stops the refresh header and the load-more footer after each handled reply.
		onLoadComplete();

	}

	@Override
	public void onRequestFailed(DataTask dataTask) {
		// Failure and cancel both clear the progress indicator and stop the list's refresh and
		// load-more states.
		hideProgress();
		onLoadComplete();
	}

	@Override
	public void onRequestCanceled(DataTask dataTask) {
		hideProgress();
		onLoadComplete();
	}

	@Override
	public void onRefresh() {
		// Pull-down reloads the first page from offset 0 with the current area, price, sort and
		// dates.
		requestHotelListTask(mCityid, mAreaId, mCheckinDate, mCheckoutDate, mMixPrice, mMaxPrice, mOrder, HTTP_TAG_INITE);
	}

	@Override
	public void onLoadMore() {
		// Pull-up asks for the next page at the current mOffset with the same filters.
		requestHotelListTask(mCityid, mAreaId, mCheckinDate, mCheckoutDate, mMixPrice, mMaxPrice, mOrder, HTTP_TAG_LOAD_MORE);
	}

	/**
	 * 设置刷新和更新时间
	 *
	 */
	private void onLoadComplete() {
		// Both indicators are stopped because every request type ends here.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The bottom bar and the date text both open the calendar, whose result is handled in
		// onActivityResult.
		case R.id.hotel_btm_layout:
		case R.id.hotel_checkin_date:
			CalendarViewActivity.launch(this, REQUEST_DATE_HOTELLIST_CODE);
			break;
		case R.id.hotel_brief:
			// The guide page address is built from the city id.
			Html5Activity.launch(HotelListActivity.this, "酒店攻略", "http://m.hotelguide.example/hotel/gl.php?mddid=" + mCityid, null);
			break;
		case R.id.search_order:

			// Tapping the sort label toggles the popup: it is shown below the label when hidden
			// and dismissed when showing.
			if (mPopupWindow != null && !mPopupWindow.isShowing()) {
				mPopupWindow.showAsDropDown(mOrderText);
			} else if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.topbar_rightbutton_text:
			// The top-right button opens the area screen and needs a city name from the launching
			// intent.
			if (TextUtils.isEmpty(mCityName)) {
				Toast.makeText(this, "获取城市信息错误", Toast.LENGTH_SHORT).show();
				return;
			}
			HotelAreaActivity.launch(HotelListActivity.this, mCityid, mCityName);
			break;
		default:
			break;
		}
	}

	@Override
	public void colOK(int position) {
		// The position is a dataList index from the adapter and is kept for the reply; the
		// "add_collect" tag matches the branch in onRequestSuccess.
		mColPostion = position;
		CollectRequestUtil.getInstance().httpForAddCollect(this, this, "add_collect", dataList.get(position).getId());
		
	}

	@Override
	public void cancleColOk(int position) {
		mColPostion = position;
		// Same as colOK, but for removal, with the "delete_collect" tag.
		CollectRequestUtil.getInstance().httpForDeleteCollect(this, this, "delete_collect", dataList.get(position).getId());
	}

	private void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(HotelListActivity.this).inflate(R.layout.pop_hotel_list, null);
		mOrderTv = (TextView) popupWindow.findViewById(R.id.order_booking);

		// The popup is 71 by 70 dp, converted to pixels for this screen.
		mPopupWindow = new PopupWindow(popupWindow, DensityUtil.dip2px(HotelListActivity.this, 71), DensityUtil.dip2px(HotelListActivity.this, 70));
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mOrderTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup's single option shows the sort not in use; a tap sets mOrder to match
				// the text it showed, swaps the two labels, reloads from offset 0 and closes the
				// popup. For example, while it reads "评论最多", a tap sets COMMENT_ORDER and the
				// option then reads "订单最多".
				if (mOrderTv.getText().toString().equals("评论最多")) {
					mOrder = COMMENT_ORDER;
					mOrderTv.setText("订单最多");
					mOrderText.setText("评论最多");
					requestHotelListTask(mCityid, mAreaId, mCheckinDate, mCheckoutDate, mMixPrice, mMaxPrice, mOrder, HTTP_TAG_LOAD_TYPE);
					mPopupWindow.dismiss();
				} else {
					mOrder = ORDER_ORDER;
					mOrderText.setText("订单最多");
					mOrderTv.setText("评论最多");
					requestHotelListTask(mCityid, mAreaId, mCheckinDate, mCheckoutDate, mMixPrice, mMaxPrice, mOrder, HTTP_TAG_LOAD_TYPE);
					mPopupWindow.dismiss();
				}
			}
		});
	}
}
