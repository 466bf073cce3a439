/*
 * Shows nearby places on a map around the user's position, with a swipeable card pager and a list
 * below it. onCreate takes the stored position from MfwApp or, when none is stored, asks
 * LocationManager first; either path ends in doHttpTask, whose response arrives in
 * onRequestSuccess and is parsed into mAllList. mAllList is filtered by the ticked check boxes
 * into mAvalidList, which feeds the map markers, the pager, the list and the count badge through
 * refreshData. Marker taps and page changes keep the selected marker enlarged, and onClickTips
 * moves the bottom panel between the hidden, pager and list states held in mStatus.
 */
package com.calterio.mfwapp.activity.triping;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.grogshop.detail.GropShopDetailActivity;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.mdddetail.MddDetailActivity;
import com.calterio.mfwapp.adapter.TripingListViewAdapter;
import com.calterio.mfwapp.adapter.TripingViewPagerAdapter;
import com.calterio.mfwapp.model.ExperienceModel;
import com.calterio.mfwapp.common.BaseFragmentActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.listener.OnCollectClickListener;
import com.calterio.mfwapp.service.location.LocationManager;
import com.calterio.mfwapp.service.location.LocationUpdateListener;
import com.calterio.mfwapp.utility.Utils;
import com.calterio.widget.map.callback.OnGAMarkerClickListener;
import com.calterio.widget.map.model.BaseMarker;
import com.calterio.widget.map.view.GAMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripingActivity extends BaseFragmentActivity implements View.OnClickListener, DataObserver.DataRequestObserver, OnGAMarkerClickListener, CompoundButton.OnCheckedChangeListener, OnCollectClickListener{
	public static final String TAG = "TripingActivity";
	/**
	 * Category tags set on each parsed place: index 0 for scenic, 1 hotel, 2 food, 3 shopping and
	 * 4 entertainment entries of the response, in the same order as the check boxes cb_jd to
	 * cb_yl; index 5 marks only the own-position marker, which no check box can select.
	 */
	public static final String[] BTY_TYPE = {"TYPE_JD", "TYPE_ZS","TYPE_MS", "TYPE_GW", "TYPE_YL", "TYPE_ME"};
	/**
	 * Position used for the request and the own-position marker; it starts from MfwApp and is
	 * replaced when a location lookup succeeds.
	 */
	private double mLat;
	private double mLng;
	
	private int mStatus = 0; //0 为默认状态 1为左右滑动状态 2为listview状态
	/**
	 * Read only in status 2 by onClickTips: true sends the panel back to the pager (status 1),
	 * false collapses it (status 0).
	 */
	private boolean mViewPagerVisibled = false;
	
	private ImageView mTripingToMdd;
	private ImageView mCurrentLocation;
	private RelativeLayout mMask;
	private RelativeLayout mTips;
	private TextView mListViewCount;
	private ViewPager mViewPager;
	private TripingViewPagerAdapter mExperienceAdapter;
	private ListView mListView;
	private TripingListViewAdapter mListAdapter;
	private FinalBitmap mFb;
	/**
	 * Marker currently drawn with the big icon; refreshData resets it because map.clear() drops
	 * that marker.
	 */
	private ExperienceModel mLastModel;
	private GAMapView map;
	/**
	 * Handle whose bottom margin onClickTips sets to 15 dp when collapsed, 125 dp with the pager
	 * and 365 dp with the list, where it is also hidden.
	 */
	private RelativeLayout mTipsRel;
	private CheckBox mJdCb;
	private CheckBox mZsCb;
	private CheckBox mMsCb;
	private CheckBox mGwCb;
	private CheckBox mYlCb;
	// 根据选择条件过滤
	private List<String> mFilter;
	// 有效
	private List<ExperienceModel> mAvalidList;
	// 从网络请求获得的列表
	private List<ExperienceModel> mAllList;
	private Animation mAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_triping);
		mLat = MfwApp.getInstance().getCurrentLat();
		mLng = MfwApp.getInstance().getCurrentLng();
		getViews(savedInstanceState);
		
		// -1 for both values (MfwApp's default) means no position has been stored yet, so a
		// location lookup runs before the request.
		if (mLat == -1 && mLng == -1) {
			getLocation();
		} else {
			doHttpTask(mLat, mLng);
		}
	}

	/**
	 * Binds views and listeners and builds mFilter and mAvalidList; onCreate calls it before any
	 * request because onRequestSuccess and the page listener use those lists.
	 */
	public void getViews(Bundle savedInstanceState) {
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
		mAnimation.setDuration(500);
		mMask = (RelativeLayout) findViewById(R.id.triping_mask);
		mMask.setOnClickListener(this);
		
		mCurrentLocation = (ImageView) findViewById(R.id.triping_current_location);
		mCurrentLocation.setOnClickListener(this);
		
		mListViewCount = (TextView) findViewById(R.id.listview_lxd_count);
		mTips = (RelativeLayout)findViewById(R.id.listview_tips);
		mTips.setOnClickListener(this);
		mTipsRel = (RelativeLayout)findViewById(R.id.listview_img);
		
		// Seeded by hand with the first two categories to match cb_jd and cb_zs, which are ticked
		// below before their listener is attached, so onCheckedChanged does not run for them.
		mFilter = new ArrayList<String>();
		mFilter.add(BTY_TYPE[0]);
		mFilter.add(BTY_TYPE[1]);
		
		mAvalidList = new ArrayList<ExperienceModel>();
		mFb = FinalBitmap.create(this);
		
		map = (GAMapView) findViewById(R.id.triping_map);
		// The map view gets the saved state here and every later lifecycle call from the overrides
		// below.
		map.onCreate(savedInstanceState);
		map.setOnGAMarkerClickListener(this);
		map.setOnClickListener(this);
		map.zoomTo(10.5f);
		
		mListView = (ListView) findViewById(R.id.triping_list_view);
		mListAdapter = new TripingListViewAdapter(this, this);
		mListView.setAdapter(mListAdapter);
		
		mViewPager = (ViewPager) findViewById(R.id.bty_viewpager);
		mExperienceAdapter = new TripingViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mExperienceAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				Log.d(TAG, "--onPageSelected i=" + i);
				// Guards page events that arrive while the filtered list is empty; the page index
				// matches mAvalidList because the pager adapter is refreshed with that same list.
				if (mAvalidList != null && mAvalidList.size() > 0) {
					ExperienceModel model = mAvalidList.get(i);
					onViewPagerChanged(model);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		mJdCb = (CheckBox) findViewById(R.id.cb_jd);
		mZsCb = (CheckBox) findViewById(R.id.cb_zs);
		mMsCb = (CheckBox) findViewById(R.id.cb_ms);
		mGwCb = (CheckBox) findViewById(R.id.cb_gw);
		mYlCb = (CheckBox) findViewById(R.id.cb_yl);
		mJdCb.setChecked(true);
		mZsCb.setChecked(true);
		mJdCb.setOnCheckedChangeListener(this);
		mZsCb.setOnCheckedChangeListener(this);
		mMsCb.setOnCheckedChangeListener(this);
		mGwCb.setOnCheckedChangeListener(this);
		mYlCb.setOnCheckedChangeListener(this);
		
		mTripingToMdd = (ImageView) findViewById(R.id.triping_to_mdd);
		mTripingToMdd.setOnClickListener(this);
	}

	/**
	 * Posts the nearby-places request with the position as strings, e.g. 31.23 becomes "31.23".
	 * The progress shown here is hidden by the success, failure and cancel callbacks; identify is
	 * set to TAG so onRequestSuccess can pick out this response, and the observer is registered
	 * under the task index before the request goes out.
	 */
	public void doHttpTask(double lat, double lng) {
		showProgress();
		Log.d(TAG, "--doHttpTask lat=" + lat + "   lng=" + lng);
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "http://m.travel.example/mfwapp2/poi/all";
		task.params = new HashMap<String, String>();
		task.params.put("lat", lat + "");
		task.params.put("lng", lng + "");
		task.canceler = this;
		task.identify = TAG;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	/**
	 * Each lifecycle override forwards to the map view after the base class has run.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		map.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		map.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map.onPause();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		map.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}

	/**
	 * Back closes the screen with a slide-out animation and returns true to consume the key; every
	 * other key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			default:
				bRet = super.onKeyDown(keyCode, event);
				break;
		}
		
		return bRet;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dimmed mask over the map goes through onClickTips, which in list state (2)
		// leaves it.
		case R.id.triping_mask:
			Log.d(TAG, "--mask is click");
			onClickTips();
			break;
		case R.id.triping_to_mdd:
			// Every parsed place carries the same mdd_id from the response, so the first entry of
			// the unfiltered list stands for the destination even when the filter hides it.
			if (mAllList != null && mAllList.size() > 0) {
				int mddId = mAllList.get(0).getMddId();
				if (mddId != -1) {
					Intent intent = new Intent();
					intent.putExtra("MDD_ID", mddId);
					intent.setClass(this, MddDetailActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.triping_current_location:
			if (map != null) {
				// Recentres on the stored position while keeping the current zoom.
				map.moveCamera(mLat, mLng, map.getCurrentZoom());
			}
			break;
		case R.id.listview_tips:
			// The tips strip opens the panel only once there is something to show.
			if (mAvalidList != null && mAvalidList.size() > 0){
				onClickTips();
			}
			break;
		}
	}
	
	/**
	 * Steps the bottom panel through mStatus. From 0 or 1 it opens the list, hides the handle and
	 * shows the mask, giving 2. From 2 it returns to the pager (1) when mViewPagerVisibled is set,
	 * otherwise collapses both views (0). Callers force a path by presetting mStatus to 2 and
	 * mViewPagerVisibled, as refreshViewPager and the invalidate methods do.
	 */
	public void onClickTips() {
		if (mStatus == 0) { // 显示listview
			showListView();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTipsRel.getLayoutParams();
			params.bottomMargin = Utils.dip2px(this, 365);
			mTipsRel.setLayoutParams(params);
			mTipsRel.setVisibility(View.GONE);
			mMask.setVisibility(View.VISIBLE);
			mStatus = 2;
		} else if (mStatus == 1) {
			showListView();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTipsRel.getLayoutParams();
			params.bottomMargin = Utils.dip2px(this, 365);
			mTipsRel.setLayoutParams(params);
			mTipsRel.setVisibility(View.GONE);
			mMask.setVisibility(View.VISIBLE);
			mStatus = 2;
		} else if (mStatus == 2) {
			if (mViewPagerVisibled) {
				showViewPager();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTipsRel.getLayoutParams();
				params.bottomMargin = Utils.dip2px(this, 125);
				mTipsRel.setLayoutParams(params);
				mViewPagerVisibled = true;
				mTipsRel.setVisibility(View.VISIBLE);
				mMask.setVisibility(View.GONE);
				mStatus = 1;
			} else {
				hideListViewAndViewPager();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTipsRel.getLayoutParams();
				params.bottomMargin = Utils.dip2px(this, 15);
				mTipsRel.setLayoutParams(params);
				mTipsRel.setVisibility(View.VISIBLE);
				mMask.setVisibility(View.GONE);
				mStatus = 0;
			}
			
		}
	}

	@Override
	public void onRequestAdded(DataTask task) {
		
	}

	@Override
	public void onRequestStart(DataTask task) {
	}

	/**
	 * The progress is hidden for any task, but only responses tagged with TAG are parsed. When
	 * parsing gives null (bad JSON, missing or non-positive status), mAllList becomes null and the
	 * previous markers and lists stay on screen.
	 */
	@Override
	public void onRequestSuccess(DataTask task) {
		hideProgress();
		if (task.identify.equals(TAG)) {
			HttpDataTask mTask = (HttpDataTask) task;
			String response = new String(mTask.data);
			if (response != null) {
				mAllList = parseHttpData(response);
				if (mAllList != null) {
					filterAdapterData(mAllList, mFilter);
					refreshData();
				}
			}
		}
	}

	/**
	 * Shows the same toast as a failed location lookup and hides the progress.
	 */
	@Override
	public void onRequestFailed(DataTask task) {
		Toast.makeText(this, "获取当前位置信息错误!", Toast.LENGTH_SHORT).show();
		hideProgress();
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		hideProgress();
	}
	
	/**
	 * Rebuilds mAvalidList in place, keeping the order of allList; the break adds each model at
	 * most once even if its type is listed twice in the filter. An empty filter gives an empty
	 * result. The returned value is mAvalidList itself, not a copy.
	 */
	public List<ExperienceModel> filterAdapterData(List<ExperienceModel> allList, List<String> filter) {
		mAvalidList.clear();
		for (ExperienceModel model : allList) {
			for(String str : filter) {
				if (model.getType().equals(str)) {
					mAvalidList.add(model);
					break;
				}
			}
		}
		return mAvalidList;
	}
	
	/**
	 * Redraws everything from mAvalidList: it clears the map, gives each place its normal icon
	 * (middle size when recommended), adds all markers, then updates the pager, list and count
	 * badge and puts back the own-position marker, which map.clear() removed. With an empty list
	 * the two invalidate calls collapse the panel to status 0.
	 */
	public void refreshData() {
		if (map != null) {
			map.clear();
		}
		mLastModel = null;
		if (mAvalidList != null) {
			for (ExperienceModel model : mAvalidList) {
				Bitmap bmp = getBitmapByType(model, false);
				model.setIcon(bmp);
			}
			if (map != null) {
				Log.d(TAG, "--refreshData mAvalidList.size=" + mAvalidList.size());
				map.addMarkers(mAvalidList, null, false, 10);
				invalidateViewPager();
				invalidataListView();
				setTips();
				addCurrentLocationMarker();
			}
		}
	}
	
	/**
	 * Builds a separate model of type index 5 so getBitmapByType returns the position icon; it is
	 * not in mAvalidList, so it never reaches the pager or list.
	 */
	private void addCurrentLocationMarker() {
		ExperienceModel meModel = new ExperienceModel();
		meModel.setType(BTY_TYPE[5]);
		Bitmap bmp = getBitmapByType(meModel, false);
		meModel.setIcon(bmp);
		meModel.setLatitude(mLat);
		meModel.setLongitude(mLng);
		Log.d(TAG, "--addCurrentLocationMarker map.getCurrentZoom()=" + map.getCurrentZoom());
		map.addMarker(meModel, null, map.getCurrentZoom());
	}
	
	/**
	 * Adds one marker at the current zoom; onViewPagerChanged calls it after removing a marker so
	 * the icon swap shows up.
	 */
	public void refreshSingleMarker(ExperienceModel model) {
		if (map != null) {
			Log.d(TAG, "--refreshSingleMarker map.getCurrentZoom()=" + map.getCurrentZoom());
			map.addMarker(model, null, map.getCurrentZoom());
		}
	}
	
	/**
	 * Returns null unless the body is non-empty JSON with a positive status; otherwise it returns
	 * a list, possibly empty, of places from data.list in the order food, entertainment, scenic,
	 * hotel, shopping. For example, status 1 with two food entries and one hotel entry gives three
	 * models typed 2, 2, 1, all sharing data.mdd_id. Any exception, such as a missing data or list
	 * object, is caught and the list built so far is returned.
	 */
	public List<ExperienceModel> parseHttpData(String response) {
		List<ExperienceModel> list = null;
		if (!(response == null || response.equals(""))) {
			try {
				JSONObject allJson = new JSONObject(response);
				if (allJson.has("status")) {
					int status = allJson.optInt("status");
					if (status > 0) {
						list = new ArrayList<ExperienceModel>();
						JSONObject jsonObj = allJson.optJSONObject("data");
						int mddId = jsonObj.optInt("mdd_id");
						JSONObject json = jsonObj.optJSONObject("list");
						// 美食
						if (json.has("food")) {
							JSONArray jsonArray = json.optJSONArray("food");
							for (int i = 0; i < jsonArray.length(); i++) {
								ExperienceModel model = parseCommon(jsonArray.optJSONObject(i), false);
								if (model != null) {
									model.setType(BTY_TYPE[2]);
									// This small icon is replaced in refreshData by
									// getBitmapByType for every place that passes the filter.
									Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_ms_small);
									model.setIcon(bmp);
									model.setMddId(mddId);
									list.add(model);
								}
							}
						}
						// 娱乐
						if (json.has("entertainment")) {
							JSONArray jsonArray = json.optJSONArray("entertainment");
							for (int i = 0; i < jsonArray.length(); i++) {
								ExperienceModel model = parseCommon(jsonArray.optJSONObject(i), false);
								if (model != null) {
									model.setType(BTY_TYPE[4]);
									Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_yl_small);
									model.setIcon(bmp);
									model.setMddId(mddId);
									list.add(model);
								}
							}
						}
						// 景点
						if (json.has("scenic")) {
							JSONArray jsonArray = json.optJSONArray("scenic");
							for (int i = 0; i < jsonArray.length(); i++) {
								ExperienceModel model = parseCommon(jsonArray.optJSONObject(i), false);
								if (model != null) {
									model.setType(BTY_TYPE[0]);
									Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_jd_small);
									model.setIcon(bmp);
									model.setMddId(mddId);
									list.add(model);
								}
							}
						}
						// 住宿
						if (json.has("hotel")) {
							JSONArray jsonArray = json.optJSONArray("hotel");
							for (int i = 0; i < jsonArray.length(); i++) {
								// Hotels pass true so their extra fields are read from ext_hotel
								// instead of ext_exclude_hotel.
								ExperienceModel model = parseCommon(jsonArray.optJSONObject(i), true);
								if (model != null) {
									model.setType(BTY_TYPE[1]);
									Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_small);
									model.setIcon(bmp);
									model.setMddId(mddId);
									list.add(model);
								}
							}
						}
						// 购物
						if (json.has("shopping")) {
							JSONArray jsonArray = json.optJSONArray("shopping");
							for (int i = 0; i < jsonArray.length(); i++) {
								ExperienceModel model = parseCommon(jsonArray.optJSONObject(i), false);
								if (model != null) {
									model.setType(BTY_TYPE[3]);
									Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_gw_small);
									model.setIcon(bmp);
									model.setMddId(mddId);
									list.add(model);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Returns null only for a null entry. Missing keys fall back to the optX defaults: 0, NaN for
	 * lat and lng, and empty strings. If the ext_ object is absent, the caught exception leaves a
	 * model with only the common fields, which is still returned and added.
	 */
	public ExperienceModel parseCommon(JSONObject obj, boolean isHotel) {
		ExperienceModel model = null;
		if (obj == null) {
			return null;
		}
		try {
			model = new ExperienceModel();
			model.setPoiId(obj.optInt("id"));
			model.setName(obj.optString("name"));
			model.setContent(obj.optString("summary"));
			model.setPicUrl(obj.optString("image"));
			model.setLatitude(obj.optDouble("lat"));
			model.setLongitude(obj.optDouble("lng"));
			model.setCommentCount(obj.optInt("comment_amount") + "");
			// is_recommend becomes the priority that selects the middle-size icon in
			// getBitmapByType.
			model.setPriority(obj.optInt("is_recommend"));
			model.setJumpUrl(obj.optString("url"));
			if (isHotel) {
				JSONObject hotelObj = obj.optJSONObject("ext_hotel");
				model.setUserId(hotelObj.optString("last_post_user_id"));
				model.setPrice(hotelObj.optInt("price") + "");
				model.setIsHot(hotelObj.optInt("is_best_seller"));
				model.setTripCount(hotelObj.optInt("posts_num"));
				model.setUserName(hotelObj.optString("last_post_user_name"));
				model.setUserIcon(hotelObj.optString("last_post_user_avatar"));
				model.setCommentContent(hotelObj.optString("last_post_content"));
			} else {
				JSONObject moreInfoObj = obj.optJSONObject("ext_exclude_hotel");
				model.setStarCount(moreInfoObj.optInt("star"));
				model.setIsHot(moreInfoObj.optInt("is_essential"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Finds the tapped place in mAvalidList by name and opens the pager on it; a marker whose name
	 * matches nothing changes nothing. It returns false to the map listener.
	 */
	@Override
	public boolean onMarkerClick(BaseMarker marker) {
		ExperienceModel mModel = (ExperienceModel) marker;
		int position = getSelectPosition(mModel);
		if (position != -1) {
			refreshViewPager(position);
		}
		
		return false;
	}
	
	/**
	 * Moves the enlarged icon to the selected place. The previously selected marker is removed and
	 * re-added with its normal icon, then the new one is removed and re-added with the big icon
	 * and kept in mLastModel. Selecting the same place twice shrinks it and then regrows it, so it
	 * ends big.
	 */
	public void onViewPagerChanged(BaseMarker marker) {
		ExperienceModel mModel = (ExperienceModel) marker;
		Bitmap bmp = getBitmapByType(mModel, true);
		mModel.setIcon(bmp);
		if (mLastModel != null) {
			mLastModel.remove();
			mLastModel.setIcon(getBitmapByType(mLastModel, false));
			refreshSingleMarker(mLastModel);
		}
		marker.remove();
		Bitmap nBmp = getBitmapByType(mModel, true);
		mModel.setIcon(nBmp);
		refreshSingleMarker(mModel);
		mLastModel = mModel;
	}
	
	/**
	 * Decodes a fresh bitmap on each call. The big icon marks the selected place; otherwise a
	 * priority above 0 gives the middle size and 0 or less the small one, e.g. a scenic place with
	 * is_recommend 1 gets map_jd_middle. Index 5 always gets the position icon, and an unknown
	 * type gives null.
	 */
	public Bitmap getBitmapByType(ExperienceModel mModel, boolean bigImg) {
		Bitmap bmp = null;
		if (bigImg) {
			if (mModel.getType().equals(BTY_TYPE[0])) {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_jd_big);
			} else if (mModel.getType().equals(BTY_TYPE[1])) {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_big);
			} else if (mModel.getType().equals(BTY_TYPE[2])) {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_ms_big);
			} else if (mModel.getType().equals(BTY_TYPE[3])) {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_gw_big);
			} else if (mModel.getType().equals(BTY_TYPE[4])) {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_yl_big);
			} else if (mModel.getType().equals(BTY_TYPE[5])) {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_position_me);
			}
			
		} else {
			if (mModel.getType().equals(BTY_TYPE[0])) {
				if (mModel.getPriority() > 0) {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_jd_middle);
				} else {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_jd_small);
				}
			} else if (mModel.getType().equals(BTY_TYPE[1])) {
				if (mModel.getPriority() > 0) {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_middle);
				} else {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_small);
				}
			} else if (mModel.getType().equals(BTY_TYPE[2])) {
				if (mModel.getPriority() > 0) {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_ms_middle);
				} else {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_ms_small);
				}
			} else if (mModel.getType().equals(BTY_TYPE[3])) {
				if (mModel.getPriority() > 0) {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_gw_middle);
				} else {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_gw_small);
				}
			} else if (mModel.getType().equals(BTY_TYPE[4])) {
				if (mModel.getPriority() > 0) {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_yl_middle);
				} else {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_yl_small);
				}
			} else if (mModel.getType().equals(BTY_TYPE[5])) {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_position_me);
			}
		}
		return bmp;
	}
	
	/**
	 * Matches by name, not by object, and returns the first index, so two places with the same
	 * name both select the first one; it returns -1 for a null model, a null name or no match.
	 */
	public int getSelectPosition(ExperienceModel model) {
		int position = -1;
		if (mAvalidList != null && mAvalidList.size() > 0) {
			for (int i = 0; i < mAvalidList.size(); i++) {
				if (model != null && model.getName() != null && model.getName().equals(mAvalidList.get(i).getName())) {
					position = i;
					break;
				}
			}
		}
		return position;
	}
	
	/**
	 * For a valid position it loads the pager, jumps to the page and forces onClickTips into its
	 * pager branch by presetting status 2 and mViewPagerVisibled, which leaves status 1. When the
	 * page differs, setCurrentItem also fires onPageSelected, which enlarges the marker.
	 */
	public void refreshViewPager(int position) {
		if (position >= 0) {
			if (mAvalidList != null && mAvalidList.size() > 0) {
				mExperienceAdapter.refreshData(mAvalidList);
				mViewPager.setCurrentItem(position);
				mStatus = 2;
				mViewPagerVisibled = true;
				onClickTips();
			}
		} else {
			mViewPager.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Swaps to the list only when it is not already visible, hiding the pager at the same time.
	 */
	public void showListView() {
		if (mListView.getVisibility() != View.VISIBLE) {
			mListView.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
		}
	}
	
	public void showViewPager() {
		if (mViewPager.getVisibility() != View.VISIBLE) {
			mListView.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideListViewAndViewPager() {
		mListView.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
	}
	
	/**
	 * Hands the filtered list to the list adapter; when it is empty it hides the list and presets
	 * status 2 with no pager, so onClickTips collapses the panel to status 0.
	 */
	public void invalidataListView() {
		if (mAvalidList != null) {
				mListAdapter.refreshData(mAvalidList);
			if (mAvalidList.size() == 0) {
				mListView.setVisibility(View.GONE);
				mStatus = 2;
				mViewPagerVisibled = false;
				onClickTips();
			}
		}
	}
	
	public void invalidateViewPager() {
		if (mAvalidList != null) {
			mExperienceAdapter.refreshData(mAvalidList);
			if (mAvalidList.size() == 0) {
				mViewPager.setVisibility(View.GONE);
				mStatus = 2;
				mViewPagerVisibled = false;
				onClickTips();
			}
		}
	}
	
	/**
	 * Shows the number of filtered places, e.g. "7", and hides the badge when there are none.
	 */
	public void setTips() {
		if (mAvalidList != null) {
			if (mAvalidList.size() > 0) {
				mListViewCount.setVisibility(View.VISIBLE);
				mListViewCount.setText("" + mAvalidList.size());
			} else {
				mListViewCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds mFilter from all five boxes in index order, so it always mirrors the ticks
	 * whichever box changed, then re-filters and redraws. Before the first response, mAllList is
	 * null and only the filter is updated, ready to be applied when the data arrives.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()) {
		case R.id.cb_jd:
		case R.id.cb_zs:
		case R.id.cb_ms:
		case R.id.cb_gw:
		case R.id.cb_yl:
			mFilter.clear();
			if (mJdCb.isChecked()) {
				mFilter.add(BTY_TYPE[0]);
			} else {
				mFilter.remove(BTY_TYPE[0]);
			}
			if (mZsCb.isChecked()) {
				mFilter.add(BTY_TYPE[1]);
			} else {
				mFilter.remove(BTY_TYPE[1]);
			}
			if (mMsCb.isChecked()) {
				mFilter.add(BTY_TYPE[2]);
			} else {
				mFilter.remove(BTY_TYPE[2]);
			}
			if (mGwCb.isChecked()) {
				mFilter.add(BTY_TYPE[3]);
			} else {
				mFilter.remove(BTY_TYPE[3]);
			}
			if (mYlCb.isChecked()) {
				mFilter.add(BTY_TYPE[4]);
			} else {
				mFilter.remove(BTY_TYPE[4]);
			}
			
			if (mAllList != null) {
				filterAdapterData(mAllList, mFilter);
				refreshData();
			}
			break;
		}
	}
	
	/**
	 * On success the position is stored in MfwApp, so a later onCreate reads it instead of -1, and
	 * the request runs. On failure only a toast shows and no request is made.
	 */
	private void getLocation() {
		LocationManager.getInstance().getLocation(new LocationUpdateListener() {

			@Override
			public void OnLocationUpdateSuccess(double latitude, double longitude) {
				MfwApp.getInstance().setCurrentLat(latitude);
				MfwApp.getInstance().setCurrentLng(longitude);
				mLat = latitude;
				mLng = longitude;
				doHttpTask(mLat, mLng);
			}
			
			@Override
			public void OnLocationFailedWithError(String errorDescribe) {
				Toast.makeText(TripingActivity.this, "获取当前位置信息错误!", Toast.LENGTH_SHORT).show();
			}});
	}

	/** The shared card and list row: no favourites on this screen. */
	@Override
	public void onCollectClick(int position) {
	}

	/** A card or row opens the hotel's detail, any other place its page. */
	@Override
	public void onPoiOrHotelClick(int position) {
		// position indexes mAvalidList, the list both adapters were last refreshed with.
		ExperienceModel model = mAvalidList.get(position);
		// Index 1 is the type given to hotel entries; the id is passed as a string, e.g. 1024
		// becomes "1024".
		if (model.getType().equals(BTY_TYPE[1])) {
			GropShopDetailActivity.launch(this, "" + model.getPoiId(), "", "", false);
		} else {
			Html5Activity.launch(this, model.getName(), model.getJumpUrl());
		}
	}
}
