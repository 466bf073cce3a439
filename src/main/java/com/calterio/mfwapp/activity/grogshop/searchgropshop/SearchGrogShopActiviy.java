/*
 * Shows a paged hotel search list for a city, keyword, check-in date and night count. The user can
 * narrow it with a price range bar, switch between two descending sort orders, open a hotel's
 * detail page or see the results on a map. Launch extras, which push extras can replace, build a
 * GrogShopListModel. DefaultListViewWrapper binds that model to the ListView and loads it with
 * requestData(0), and every filter or order change updates the model and calls requestData(0)
 * again. Before the map opens, the loaded items are copied into the static marker list, which
 * onDestroy clears.
 */
package com.calterio.mfwapp.activity.grogshop.searchgropshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.grogshop.GrogShopMapAcitvity;
import com.calterio.mfwapp.activity.grogshop.detail.GropShopDetailActivity;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.view.rangebar.RangeBar;
import com.calterio.widget.map.Utility;

import java.util.ArrayList;

/**
 * 搜索酒店
 */
public class SearchGrogShopActiviy extends MfwBaseActivity implements ListViewWrapper.LVWDataRequestObserver, ListItemViewListener, View.OnClickListener, GrogShopListModel.OnToHtml5PageListener{
	private DefaultListViewWrapper mGrogShopWapper;
	private ListView mListView;
	/**
	 * Static and filled by structMarker right before GrogShopMapAcitvity is launched. It is null
	 * if the list was empty at that moment, and it is reset to null in onDestroy.
	 */
	public static ArrayList<GrogShopMarkerItem> mGrogShopMarkerList = null;
	private TextView mOrderView;
	private TextView mOrderComment;
	private TextView mOrderBooking;
	private View mOrderSelectView;
	/**
	 * Set from getLayoutInflater in onCreate and set back to null in onDestroy, so reading it
	 * outside that span gives null.
	 */
	public static LayoutInflater mLayoutInflater;
	private GrogShopListModel mListModel;
	private RangeBar mRangBar;
	/** 入住时间 **/
	private String mStartTime;
	/** 入住天数 **/
	private int mTimeNum;
	
	/**
	 * Puts its arguments into extras under the keys onCreate reads back. No coordinates are
	 * passed, so the location comes only from the "nearby" city-name case.
	 */
	public static void launch(Context context, String cityId, String keyWord, String date, int nightNum,String cityName) {
		Intent intent = new Intent(context, SearchGrogShopActiviy.class);
		Bundle bundle = new Bundle();
		bundle.putString("cityId", cityId);
		bundle.putString("keyWord", keyWord);
		bundle.putString("date", date);
		bundle.putInt("nightNum", nightNum);
		bundle.putString("cityName", cityName);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Adds mLng and mLat extras. onCreate applies them only when both are non-empty, and they then
	 * replace any current-location values.
	 */
	public static void launch(Context context, String cityId, String keyWord, String lng, String lat, String date, int nightNum,String cityName){
		Intent intent = new Intent(context, SearchGrogShopActiviy.class);
		Bundle bundle = new Bundle();
		bundle.putString("cityId", cityId);
		bundle.putString("keyWord", keyWord);
		bundle.putString("date", date);
		bundle.putInt("nightNum", nightNum);
		bundle.putString("mLng", lng);
		bundle.putString("mLat", lat);
		bundle.putString("cityName", cityName);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchgropshop);
		TextView tvTextBtn = (TextView) findViewById(R.id.topbar_rightbutton_text);
		tvTextBtn.setText("地图");
		tvTextBtn.setOnClickListener(this);
		mLayoutInflater = getLayoutInflater();
		TextView tvTitle = (TextView) findViewById(R.id.topbar_centertext);
		tvTitle.setText("酒店搜索");
		Bundle bundle = getIntent().getExtras();
		// Without extras the method returns before any list views are wired or bound, so nothing
		// is ever requested.
		if(bundle == null){
			return;
		}
		String cityId = bundle.getString("cityId");
		String keyWord = bundle.getString("keyWord");
		String lng = bundle.getString("mLng");
		String lat = bundle.getString("mLat");
		String cityName = bundle.getString("cityName");
		mStartTime = bundle.getString("date");
		mTimeNum = bundle.getInt("nightNum");
		//如果带有推送的酒店城市id 用推送参数重新赋值
		if((getIntent().getExtras() != null) && (getIntent().getExtras().getString("push_hotel_city_id") != null)) {
			cityName = getIntent().getExtras().getString("push_hotel_city_name");
			cityId = getIntent().getExtras().getString("push_hotel_city_id");
			keyWord = getIntent().getExtras().getString("push_hotel_key_value");
			mStartTime = getIntent().getExtras().getString("push_hotel_date");
			if (getIntent().getExtras().getString("push_hotel_night") != null) {
				mTimeNum = Integer.valueOf(getIntent().getExtras().getString("push_hotel_night"));
			}
		}
		mOrderSelectView = findViewById(R.id.grogshop_order_select);
		mOrderView = (TextView) findViewById(R.id.searchgropshop_order);
		mOrderComment = (TextView) findViewById(R.id.order_comment);
		mOrderBooking = (TextView) findViewById(R.id.order_booking);
		mRangBar=(RangeBar)findViewById(R.id.price_seekbar);
		// Five ticks, so the thumb indexes 0 to 4 are turned into prices by setPriceValue. Index 4
		// ("不限") gives 0.
		mRangBar.setStrTick(new String[]{"￥0","￥150","￥300","￥500","不限"});
		mRangBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener(){
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				int leftPriceValue = leftThumbIndex;
				int rightPriceValue = rightThumbIndex;
				// Orders the thumbs so the lower index is always passed first. For example, left 3
				// and right 1 become 1 and 3, which gives setPrice(150, 500).
				if(leftThumbIndex > rightThumbIndex) {
					leftPriceValue = rightThumbIndex;
				}
				if(rightThumbIndex <= leftThumbIndex) {
					rightPriceValue = leftThumbIndex;
				}
				//设置价格范围
				mListModel.setPrice(setPriceValue(leftPriceValue), setPriceValue(rightPriceValue));
				// Reloads with the new price range. The listener refers to mListModel and
				// mGrogShopWapper, which are assigned later in this method.
				mGrogShopWapper.requestData(0);
			}
			
		});
		mOrderView.setOnClickListener(this);
		mOrderSelectView.setOnClickListener(this);
		mOrderBooking.setOnClickListener(this);
		mOrderComment.setOnClickListener(this);
		mListModel = new GrogShopListModel(cityId,keyWord,mStartTime,mTimeNum,cityName);
		// The special city name switches the search to the device's current location, passed as
		// lat then lng.
		if("附近的酒店".equals(cityName)){
			mListModel.setLocal(MfwApp.getInstance().getCurrentLat()+"",MfwApp.getInstance().getCurrentLng()+"");
		}
		mListModel.setOnToHtml5PageListener(this);
		// Runs after the "nearby" case, so explicit coordinates win when both apply.
		if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			mListModel.setLocal(lat, lng);
		}
		// Seeds the price range from the bar's starting thumb positions, so the first request
		// matches what the bar shows.
		mListModel.setPrice(setPriceValue(mRangBar.getLeftIndex()), setPriceValue(mRangBar.getRightIndex()));
		//首先排序为：好评最多
		mListModel.setOrder(GrogShopListModel.ORDER_BY_JUDGER,GrogShopListModel.ORDER_TYPE_DESC);
		mGrogShopWapper = (DefaultListViewWrapper) findViewById(R.id.grogshop_wrapper);
		mListView = (ListView) findViewById(R.id.grogshop_list);
		// The model must be bound before requestData is called. The item holder is passed by class
		// name.
		mGrogShopWapper.bind(mListModel, mListView, GropshopListItemHolder.class.getName(), this, this, false, true);
		mGrogShopWapper.requestData(0);

		// Any change in scroll state hides the sort dropdown.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mOrderSelectView.setVisibility(View.GONE);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {	
			}
		});
	}

	@Override
	public void onLVWRequestAdded(HttpDataTask task) {

	}

	@Override
	public void onLVWRequestStart(HttpDataTask task) {
		  showProgress();
	}

	@Override
	public void onLVWRequestSuccess(HttpDataTask task) {
		hideProgress();
		// An empty result shows the "no results" background on the list.
		if(mListModel.modelItemList.size() <= 0) {
			mListView.setBackgroundResource(R.drawable.search_null_bg);
		}
	}

	@Override
	public void onLVWRequestFailed(HttpDataTask task) {
		hideProgress();
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask task) {
		hideProgress();
	}
	@Override
	public void onClickListItem(ModelItem item) {
		GrogShopItem grogShopItem = (GrogShopItem) item;
		// Items without an id are ignored. The if statement covers only the launch call below it.
		if(!TextUtils.isEmpty(grogShopItem.mId))
		GropShopDetailActivity.launch(this, grogShopItem, mStartTime, "", "",true);
	}
	@Override
	public void onClick(View viewID) {
		if (viewID.getId() == R.id.topbar_rightbutton_text){
			// Markers are built before the map is launched so the static list already holds the
			// current results.
			mGrogShopMarkerList = structMarker();
				GrogShopMapAcitvity.launch(this,mStartTime,mTimeNum);
		}
		if (viewID.getId() == R.id.searchgropshop_order){
			// Toggles the sort dropdown and swaps the button's top icon, orange while open and
			// black while closed.
			if (mOrderSelectView.getVisibility() == View.GONE) {
				mOrderSelectView.setVisibility(View.VISIBLE);
				Drawable drawable = getResources().getDrawable(R.drawable.order_btn_orange);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mOrderView.setCompoundDrawables(null, drawable, null, null);
			} else if (mOrderSelectView.getVisibility() == View.VISIBLE) {
					mOrderSelectView.setVisibility(View.GONE);
					Drawable drawable = getResources().getDrawable(R.drawable.order_btn_black);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mOrderView.setCompoundDrawables(null, drawable, null, null);
			}
		}
		// The two sort options highlight each other in opposite ways, close the dropdown and
		// reload sorted by reviews, descending.
		if (viewID.getId() == R.id.order_comment){
			mOrderComment.setBackgroundColor(getResources().getColor(R.color.grog_order_bg));
			mOrderComment.setTextColor(getResources().getColor(R.color.white));
			mOrderBooking.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			mOrderBooking.setTextColor(getResources().getColor(R.color.black));
			mOrderSelectView.setVisibility(View.GONE);
			mListModel.setOrder(GrogShopListModel.ORDER_BY_JUDGER,GrogShopListModel.ORDER_TYPE_DESC);
			mGrogShopWapper.requestData(0);
		}
		// Same steps as the review option, but sorts by bookings.
		if (viewID.getId() == R.id.order_booking){
			mOrderBooking.setBackgroundColor(getResources().getColor(R.color.grog_order_bg));
			mOrderBooking.setTextColor(getResources().getColor(R.color.white));
			mOrderComment.setBackgroundColor(getResources().getColor(R.color.gray_bg));
			mOrderComment.setTextColor(getResources().getColor(R.color.black));
			mOrderSelectView.setVisibility(View.GONE);
			mListModel.setOrder(GrogShopListModel.ORDER_BY_ORDER,GrogShopListModel.ORDER_TYPE_DESC);
			mGrogShopWapper.requestData(0);
		}
	}

	/**
	 * Returns null rather than an empty list when nothing is loaded. Each item's lat and lng
	 * strings are parsed with Double.valueOf, which throws if one is null or not numeric. The
	 * booleans are stored as 1 or 0.
	 */
	private ArrayList<GrogShopMarkerItem> structMarker(){
		ArrayList<GrogShopMarkerItem> markerList = null;
		if (mListModel.modelItemList.size() == 0)
			return markerList;
		markerList = new ArrayList<GrogShopMarkerItem>();
		for (ModelItem modelItem : mListModel.modelItemList) {
			GrogShopItem grogShopItem = (GrogShopItem) modelItem;
			GrogShopMarkerItem markerItem = new GrogShopMarkerItem(Double.valueOf(grogShopItem.mLat),Double.valueOf(grogShopItem.mLng));
			markerItem.mPrice = grogShopItem.mPrice;
			markerItem.mIsFull = grogShopItem.mIsFull ? 1 : 0;
			markerItem.mJudgeNum = grogShopItem.mJudgeNum;
			markerItem.mId = grogShopItem.mId;
			markerItem.mArea=grogShopItem.mArea;
			markerItem.mHasWifi = grogShopItem.mHasWifi ? 1 : 0;
			markerItem.mName = grogShopItem.mName;
			markerItem.mLevelDesc = grogShopItem.mLevelDesc;
			markerItem.mOrderNum = grogShopItem.mOrderNum;
			// Each marker icon is drawn by inflating a price label, white for full hotels and blue
			// otherwise, and turning it into a bitmap.
			View markerView = getLayoutInflater().inflate(R.layout.grogshop_map_item, null);
			TextView textView = (TextView) markerView.findViewById(R.id.grogshop_map_item_text);
			if(grogShopItem.mIsFull) {
				textView.setBackgroundResource(R.drawable.price_white_bg);
			}else {
				textView.setBackgroundResource(R.drawable.price_blue_bg);
			}
			textView.setText(" "+grogShopItem.mPrice+" ");
			markerItem.setIcon(Utility.getViewBitmap(markerView));
			markerList.add(markerItem);
		}
		return markerList;
	}
	
	/**
	 * Maps tick index to price: 0 gives 0, 1 gives 150, 2 gives 300, 3 gives 500, and any other
	 * index gives 0. So 0 stands for both "no lower bound" and, at index 4, "no limit".
	 */
	private int setPriceValue(int index){
		int price = 0;
		switch (index) {
		case 0:
			break;
		case 1:
			price=150;
			break;
		case 2:
			price=300;
			break;
		case 3:
			price=500;
			break;
		default:
			break;
		}
		return price;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static references before the activity goes away.
		mGrogShopMarkerList = null;
		mLayoutInflater = null;
		super.onDestroy();
		
	}

	/**
	 * Opens the booking web page with the model's info and closes this search screen.
	 */
	@Override
	public void onToHtml5Page(String info) {
		Html5Activity.launch(this, "酒店预订", info);
		finish();
	}

}
