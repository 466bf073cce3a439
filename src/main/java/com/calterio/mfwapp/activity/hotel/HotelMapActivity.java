/*
 * Shows hotels and other points of interest on a map with a bottom card pager and a list, for
 * either the area around given coordinates or a destination area. launch packs the arguments,
 * onCreate reads them and builds the type filter, and doHttpTask sends one request whose reply
 * onRequestSuccess parses into mAllList and then filters into mAvalidList. mAvalidList is the
 * shared list behind the map markers, the ViewPager and the ListView, so positions from any of
 * them index it directly. mStatus drives a small layout state machine in onClickTips. Favourite
 * add and delete replies and detail-screen results both update an item's collect flag and then
 * redraw its marker.
 */
package com.calterio.mfwapp.activity.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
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
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.TripingListViewAdapter;
import com.calterio.mfwapp.adapter.TripingViewPagerAdapter;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.listener.OnCollectClickListener;
import com.calterio.mfwapp.model.ExperienceModel;
import com.calterio.mfwapp.utility.CollectRequestUtil;
import com.calterio.mfwapp.utility.Utils;
import com.calterio.widget.map.callback.OnGAMarkerClickListener;
import com.calterio.widget.map.model.BaseMarker;
import com.calterio.widget.map.view.GAMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelMapActivity extends BaseActivity implements View.OnClickListener,DataObserver.DataRequestObserver,OnGAMarkerClickListener,CompoundButton.OnCheckedChangeListener,OnCollectClickListener
{
	public static final String TAG = "HotelMapActivity";
	
	/**
	 * Tags set on each parsed model by parseHttpData and matched by mFilter and getBitmapByType;
	 * index 5 is only used for the current-location marker.
	 */
	public static final String BTY_TYPE[] = {"TYPE_JD","TYPE_ZS","TYPE_MS","TYPE_GW","TYPE_YL","TYPE_ME"};
	
	private GAMapView map;
	
	private String mddId;
	private String areaId;
	private String mAreaName;
	
	/**
	 * Layout state read by onClickTips: 0 is collapsed (tips bar 15dp from bottom, no list or
	 * pager), 1 is the card pager (tips bar at 125dp), 2 is the list under the mask (tips bar
	 * hidden at 365dp).
	 */
	private int mStatus = 0;
	
	private RelativeLayout mTipsRel;//底部tips条父RelativeLayout
	private RelativeLayout mTips;//底部tips条
	private TextView mListViewCount;//底部tips条上的景点个数
	private TextView mBottomTitle; //底部title
	
	private ViewPager mViewPager;//卡片式ViewPager
	
	private ListView mListView;//list
	
	private TextView mAreaTitle;
	
	private ExperienceModel mLastModel;//上次的选择item
	
	private RelativeLayout mMask;//遮罩层    
    private Animation mAnimation;
    
    private ImageView mBack;
    
    private TripingViewPagerAdapter mExperienceAdapter;//ViewPager的adapter
    
    private List<ExperienceModel> mAllList;//http返回的所有数据
    
    private List<ExperienceModel> mAvalidList;//根据filter过滤出来的数据
    
    private List<String> mFilter;//过滤条件
    
    //创建ListViewadapter适配器
    private TripingListViewAdapter mListAdapter;
    
    private CheckBox mCollectCb; //收藏checkbox
    
    private ImageView mCurrentLocation; //显示当前位置图标
    
	private double lat;
	private double lng;
    
    /**
     * Decides where state 2 goes next in onClickTips: true returns to the card pager, false
     * collapses to state 0.
     */
    private boolean mViewPagerVisibled = false;
    
    /**
     * When true, hotels marked as collected get the collected icon variants in getBitmapByType.
     */
    private boolean mCollectOpen = false;
    
    private int mCurrentIndex = -1;//请求收藏添加或取消的item的position
    
    /**
     * Launch mode from the intent; -1 when absent, in which case setUiByType is skipped. 0 selects
     * the nearby request and the current-location marker.
     */
    private int type = -1;
    
    private ImageView mCurrentPosImg;
    
    /**
     * The bundle keys must match the ones onCreate reads. FLAG_ACTIVITY_NEW_TASK lets this be
     * started from a Context that is not an Activity.
     */
    public static void launch( Context context,int type ,String mddid,String areaid,String areaName,double lat,double lng )
	{
    	Intent intent = new Intent(context,HotelMapActivity.class);
    	Bundle data = new Bundle();
    	data.putInt("type", type);
    	data.putString("mddId",mddid);
    	data.putString("areaId",areaid);
    	data.putString("areaName",areaName);
    	data.putDouble("lat", lat);
    	data.putDouble("lng", lng);
    	intent.putExtras(data);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
		context.startActivity(intent);
	}
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hotelmap);
		// Views and mFilter must exist before setUiByType runs below, since it writes to both.
		getViews(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null)
		{
			type = intent.getIntExtra("type", -1);
			if (type != -1)
			{
				setUiByType(type);
			}
			mddId  = intent.getStringExtra("mddId");
			areaId = intent.getStringExtra("areaId");
			mAreaName = intent.getStringExtra("areaName");
			
			// Missing coordinates default to 0, which is what the nearby request and the location
			// button then use.
			lat = intent.getDoubleExtra("lat", 0);
			lng = intent.getDoubleExtra("lng", 0);
			
			setAreaName();
			
		}
		
		// Added for every type, so it can duplicate an entry setUiByType already added (type 0 or
		// 2); filterAdapterData breaks on the first match, so a model is still added only once.
		mFilter.add(BTY_TYPE[1]);
		
		doHttpTask(mddId,areaId,lat,lng);
		
	}

	@SuppressWarnings("deprecation")
	public void getViews( Bundle savedInstanceState )
	{
		mAreaTitle = (TextView)findViewById(R.id.hotel_area_name);
		mBottomTitle = (TextView)findViewById(R.id.listview_lxd);
		mMask = (RelativeLayout)findViewById(R.id.triping_mask);
		mMask.setOnClickListener(this);
		mBack = (ImageView)findViewById(R.id.triping_back);
		mBack.setOnClickListener(this);
		mListViewCount =(TextView)findViewById(R.id.listview_lxd_count);
		mTips = (RelativeLayout)findViewById(R.id.listview_tips);
		mTips.setOnClickListener(this);
		mTipsRel = (RelativeLayout)findViewById(R.id.listview_img);
		
		
		mAvalidList = new ArrayList<ExperienceModel>();
		map = (GAMapView) findViewById(R.id.triping_map);
		// The map view needs the saved state here and the lifecycle forwarding below.
		map.onCreate(savedInstanceState);
		map.setOnGAMarkerClickListener(this);
		map.setOnClickListener(this);
		map.zoomTo(10.5f);
		mListView = (ListView)findViewById(R.id.triping_list_view);
		mListAdapter = new TripingListViewAdapter(this,this);
		mListView.setAdapter(mListAdapter);
		
		mViewPager = (ViewPager)findViewById(R.id.bty_viewpager);
		
		mExperienceAdapter = new TripingViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mExperienceAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int i)
			{
				Log.d(TAG,"--onPageSelected i="+i);
				// The pager adapter is fed mAvalidList, so the page index i is also an index into
				// it; selecting a page highlights that item's marker.
				if (mAvalidList != null && mAvalidList.size()>0 )
				{
					ExperienceModel model = mAvalidList.get(i);
					onViewPagerChanged(model);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}});
		
		// mFilter is created here, before onCreate calls setUiByType, because setUiByType adds to it.
		mFilter = new ArrayList<String>();
		mCollectCb = (CheckBox)findViewById(R.id.triping_collect_btn);
		mCollectCb.setOnCheckedChangeListener(this);
		
		mCurrentPosImg = (ImageView)findViewById(R.id.triping_current_location);
		mCurrentPosImg.setOnClickListener(this);
	}
	
	/**
	 * Type 0 keeps the favourites checkbox visible and starts with collect icons off. Types 1 and
	 * 2 hide the checkbox and force collect icons on. For example, type 1 filters BTY_TYPE 0, 2, 3
	 * and 4, plus BTY_TYPE[1] from onCreate.
	 */
	public void setUiByType( int type  )
	{
		
		switch (type)
		{
		case 0://周边
			mFilter.add(BTY_TYPE[0]);
			mFilter.add(BTY_TYPE[1]);
			mCollectOpen = false;
			mCollectCb.setChecked(false);
			mBottomTitle.setText("酒店列表");
			break;
			
		case 1:
			mFilter.add(BTY_TYPE[0]);
			mFilter.add(BTY_TYPE[2]);
			mFilter.add(BTY_TYPE[3]);
			mFilter.add(BTY_TYPE[4]);
			mCollectOpen = true;
			mCollectCb.setVisibility(View.GONE);
			mBottomTitle.setText("酒店列表");
			break;
			
		case 2://酒店
			mFilter.add(BTY_TYPE[1]);
			mCollectOpen = true;
			mCollectCb.setVisibility(View.GONE);
			mBottomTitle.setText("酒店列表");
			break;

		default:
			break;
		}
		
		
	}
	
	
	public void doHttpTask(String mddid,String areaid,double lat,double lng)
	{
		showProgress();
		HttpDataTask task = new HttpDataTask();
		task.params = new HashMap<String, String>();
		
		// Type 0 queries by the launch coordinates; every other type queries by destination and
		// area id.
		if( type == 0 )
		{
			
			task.requestUrl = "http://m.travel.example/app2/poi/hotel_nearby";
			task.params.put("lat", ""+lat );
			task.params.put("lng", ""+lng );
		}else
		{
			task.requestUrl = "http://m.travel.example/app2/poi/hotel_area";
			task.params.put("mddid", mddid );
			task.params.put("area_id", areaid);
		}
		task.canceler = this;
		// This tag lets onRequestSuccess tell this reply apart from the favourite replies, which
		// use their own tags.
		task.identify = TAG;
		CommonAuth.auth(task);
		// The observer is registered under the task index before the request is sent, so the
		// callbacks below reach this activity.
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		map.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		map.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		map.onPause();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		map.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back always closes the screen, even while the list or the pager is open.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


	@Override
	public void onClick(View view)
	{
		switch ( view.getId() )
		{
		case R.id.triping_mask://单屏交互点击
			Log.d(TAG, "--mask is click");
			onClickTips();
			break;
		case R.id.triping_back:
			finish();
			break;
		case R.id.triping_current_location:
			if (map != null)
			{
				// Recentres on the launch coordinates and keeps the current zoom level.
				map.moveCamera(lat, lng, map.getCurrentZoom());
			}
			break;
		case R.id.listview_tips:
			// The tips bar does nothing while there are no items.
			if (mAvalidList != null && mAvalidList.size() > 0 )
			{
				onClickTips();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * States 0 and 1 both open the list (state 2). State 2 goes to the pager (state 1) when
	 * mViewPagerVisibled is set, and otherwise collapses to state 0. For example, the first reply
	 * moves 0 to 2, and tapping the mask then moves 2 to 0 until a card has been shown.
	 */
	public void onClickTips()
	{
		if (mStatus == 0)
		{
			showListView();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mTipsRel
					.getLayoutParams();
			layoutParams.bottomMargin = Utils.dip2px(this, 365);
			mTipsRel.setLayoutParams(layoutParams);
			mTipsRel.setVisibility(View.GONE);
			mMask.setVisibility(View.VISIBLE);
			mStatus = 2;
		}else if (mStatus == 1)
		{
			showListView();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mTipsRel
					.getLayoutParams();
			layoutParams.bottomMargin = Utils.dip2px(this, 365);
			mTipsRel.setLayoutParams(layoutParams);
			mTipsRel.setVisibility(View.GONE);
			mMask.setVisibility(View.VISIBLE);
			mStatus = 2;
		}else if (mStatus == 2)
		{
			if ( mViewPagerVisibled )
			{
				if (mViewPager.getVisibility() != View.VISIBLE)
				{
					showViewPager();
				}
				
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mTipsRel
						.getLayoutParams();
				layoutParams.bottomMargin = Utils.dip2px(this, 125);
				mTipsRel.setLayoutParams(layoutParams);
				mViewPagerVisibled = true;
				mTipsRel.setVisibility(View.VISIBLE);
				mMask.setVisibility(View.GONE);
				mStatus = 1;
			}else
			{
				hideListViewAndViewPager();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mTipsRel
						.getLayoutParams();
				layoutParams.bottomMargin = Utils.dip2px(this, 15);
				mTipsRel.setLayoutParams(layoutParams);
				mTipsRel.setVisibility(View.VISIBLE);
				mMask.setVisibility(View.GONE);
				mStatus = 0;
			}
		}
		
	}
	

	@Override
	public void onRequestAdded(DataTask task)
	{
	}


	@Override
	public void onRequestStart(DataTask task)	{}


	@Override
	public void onRequestSuccess(DataTask task)
	{
		hideProgress();
		if ( task.identify.equals(TAG ))
		{
			HttpDataTask mTask = (HttpDataTask)task;
			// The reply bytes are decoded with the platform default charset.
			String response = new String(mTask.data);
			if(response != null )
			{
				mAllList = parseHttpData(response);
				// parseHttpData returns null on a bad reply, and the empty list keeps
				// filterAdapterData and the views working.
				if (mAllList == null)
				{
					mAllList = new ArrayList<ExperienceModel>();
				}
				if (foConst.DEBUG)
				{
					DLog.d(TAG, "--onRequestSuccess mAllList.size="+mAllList.size());
				}
				filterAdapterData(mAllList,mFilter);
				refreshData();
				// The first successful load leaves state 0 and opens the list.
				onClickTips();
				if ( type == 0 )
				{
					// parseHttpData may have replaced mAreaName with the server's area name, so
					// the title is set again.
					setAreaName();
					findViewById(R.id.triping_current_location).setVisibility(View.VISIBLE);
					addCurrentLocationMarker();
				}else
				{
					findViewById(R.id.triping_current_location).setVisibility(View.GONE);
				}
			}
		}
		else if ( task.identify.equals("delete_collect") ){
			HttpDataTask mTask = (HttpDataTask)task;
			String response = new String(mTask.data);
			if(response != null )
			{
				try
				{
					JSONObject json = new JSONObject(response);
					if ( json.has("status") )
					{
						int status = json.optInt("status");
						if ( status == 1)
						{
							// mCurrentIndex was set by onCollectClick when the request was sent;
							// status 1 means success.
							if (mCurrentIndex != -1)
							{
								mAvalidList.get(mCurrentIndex).setCollect(0);
								// With the pager open, the card is refreshed; otherwise only the
								// marker is re-highlighted so its icon matches the new flag.
								if (mStatus == 1)
								{
									refreshViewPager(mCurrentIndex);
									invalidataListView();
								}else
								{
									if (mAvalidList != null && mAvalidList.size() >0 )
									{
										ExperienceModel model = mAvalidList.get(mCurrentIndex);
										onViewPagerChanged(model);
										invalidataListView();
										invalidateViewPager();
									}
								}
							}
							
							
						}else
						{
							Toast.makeText(this, "取消收藏失败!", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
		}else if ( task.identify.equals("add_collect") ){
			HttpDataTask mTask = (HttpDataTask)task;
			String response = new String(mTask.data);
			if(response != null )
			{
				try
				{
					JSONObject json = new JSONObject(response);
					if ( json.has("status") )
					{
						int status = json.optInt("status");
						if ( status == 1)
						{
							if (mCurrentIndex != -1)
							{
								mAvalidList.get(mCurrentIndex).setCollect(1);
								if (mStatus == 1)
								{
									refreshViewPager(mCurrentIndex);
									invalidataListView();
								}else
								{
									if (mAvalidList != null && mAvalidList.size() >0 )
									{
										ExperienceModel model = mAvalidList.get(mCurrentIndex);
										onViewPagerChanged(model);
										invalidataListView();
										invalidateViewPager();
									}
								}
							}
							
						}else
						{
							Toast.makeText(this, "收藏失败!", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}


	@Override
	public void onRequestFailed(DataTask task) 
	{
		Toast.makeText(this, "获取信息失败!", Toast.LENGTH_SHORT).show();
		hideProgress();
	}


	@Override
	public void onRequestCanceled(DataTask task)
	{
		hideProgress();
	}
	
	
	/**
	 * Rebuilds mAvalidList in place and returns that same list. The order of allList is kept, and
	 * a model is kept if its type equals any filter entry.
	 */
	public List<ExperienceModel> filterAdapterData(List<ExperienceModel> allList,List<String> filter)
	{
		mAvalidList.clear();
		for( ExperienceModel model : allList )
		{
			for (String str : filter)
			{
				if ( model.getType().equals(str))
				{
					mAvalidList.add(model);
					break;
				}
			}
		}
		
		return mAvalidList;
	}
	
	public void refreshData()
	{
		if ( map != null)
		{
			// Clearing the map removes every marker, so mLastModel no longer has a marker to
			// restore.
			map.clear();
		}
		mLastModel = null;
		if (mAvalidList != null ) 
		{
			for( ExperienceModel model : mAvalidList )
			{
				// Icons are recomputed because they depend on mCollectOpen and each model's
				// collect flag.
				model.setIcon(getBitmapByType(model,false));
			}
			if ( map != null )
			{
				Log.d(TAG, "--refreshData mAvalidList.size="+mAvalidList.size());
				map.addMarkers(mAvalidList,null,false,14);
				if (type == 0)
				{
					// The current-location marker was removed by map.clear and is added again here
					// for type 0.
					addCurrentLocationMarker();
				}
				invalidateViewPager();
				invalidataListView();
				setTips();
			}
			
		}
		
	}
	
	public void refreshSingleMarker( ExperienceModel model )
	{
		if ( map != null )
		{
			Log.d(TAG, "--refreshSingleMarker map.getCurrentZoom()="+map.getCurrentZoom());
			map.addMarker(model,null,map.getCurrentZoom());
		}
	}
	
	
	
	/**
	 * Returns null for an empty string, a missing status or a status of 0 or below. If parsing
	 * throws midway, the models already added are returned. Categories are appended in a fixed
	 * order (food, entertainment, scenic, hotel, shopping), and that order becomes the card and
	 * list order. As a side effect it overwrites mAreaName when the data contains an area object.
	 */
	public List<ExperienceModel> parseHttpData(String str)
	{
		List<ExperienceModel> list = null;
		if (str != null && !str.equals(""))
		{
			try
			{
				JSONObject allJson = new JSONObject(str);
				if ( allJson.has("status"))
				{
					int status = allJson.optInt("status");
					if ( status > 0 )
					{
						list = new ArrayList<ExperienceModel>();
						JSONObject jsonObj = allJson.optJSONObject("data");
						// A missing mdd_id gives 0, which is stored on every model.
						int mddId = jsonObj.optInt("mdd_id");
						if ( jsonObj.has("area"))
						{
							mAreaName = jsonObj.optJSONObject("area").optString("areaname");
						}
						if ( jsonObj.has("list") )
						{
							
							JSONObject json = jsonObj.optJSONObject("list");
							if ( json.has("food"))
							{
								JSONArray jsonArray = json.optJSONArray("food");
								for ( int i = 0;i<jsonArray.length();i++)
								{
									ExperienceModel model = parseCommon(jsonArray.optJSONObject(i), false);
									if ( model != null )
									{
										model.setType(BTY_TYPE[2]);
										model.setMddId(mddId);
										list.add(model);
									}
								}
							}
							if ( json.has("entertainment"))
							{
								JSONArray jsonArray = json.optJSONArray("entertainment");
								for ( int i = 0;i<jsonArray.length();i++)
								{
									ExperienceModel model = parseCommon(jsonArray.optJSONObject(i), false);
									if ( model != null )
									{
										model.setType(BTY_TYPE[4]);
										model.setMddId(mddId);
										list.add(model);
									}
								}
							}
							if ( json.has("scenic"))
							{
								JSONArray jsonArray = json.optJSONArray("scenic");
								for ( int i = 0;i<jsonArray.length();i++)
								{
									ExperienceModel model = parseCommon(jsonArray.optJSONObject(i), false);
									if ( model != null )
									{
										model.setType(BTY_TYPE[0]);
										model.setMddId(mddId);
										list.add(model);
									}
								}
							}
							if ( json.has("hotel"))
							{
								JSONArray jsonArray = json.optJSONArray("hotel");
								if (foConst.DEBUG)
								{
									DLog.d(TAG, "--hotel array length="+jsonArray.length());
								}
								for ( int i = 0;i<jsonArray.length();i++)
								{
									
									// Only hotel entries are parsed with the hotel extension
									// object; every other category reads the non-hotel extension.
									ExperienceModel model = parseCommon(jsonArray.optJSONObject(i), true);
									if ( model != null )
									{
										model.setType(BTY_TYPE[1]);
										model.setMddId(mddId);
										list.add(model);
									}
								}
							}
							
							
							if ( json.has("shopping"))
							{
								JSONArray jsonArray = json.optJSONArray("shopping");
								for ( int i = 0;i<jsonArray.length();i++)
								{
									ExperienceModel model = parseCommon(jsonArray.optJSONObject(i), false);
									if ( model != null )
									{
										model.setType(BTY_TYPE[3]);
										model.setMddId(mddId);
										list.add(model);
									}
								}
							}
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * Returns null only for a null object. The opt getters give defaults for missing keys: 0 for
	 * ints, an empty string for strings and NaN for doubles. If the extension object is missing,
	 * optJSONObject returns null and the exception is caught, so the model keeps only the base
	 * fields set before it.
	 */
	public ExperienceModel parseCommon( JSONObject obj,boolean isHotel )
	{
		ExperienceModel model = null;
		
		if (obj == null)
		{
			return null;
		}
		try
		{
			model = new ExperienceModel();
			model.setPoiId(obj.optInt("id"));
			model.setName(obj.optString("name"));
			model.setContent(obj.optString("summary"));
			model.setPicUrl(obj.optString("image"));
			model.setLatitude(obj.optDouble("lat"));
			model.setLongitude(obj.optDouble("lng"));
			model.setCommentCount(""+obj.optInt("comment_amount"));
			model.setPriority(obj.optInt("is_recommend"));
			model.setJumpUrl(obj.optString("url"));
			model.setCollect(obj.optInt("is_fav"));
			
			if ( isHotel )
			{
				JSONObject hotelObj = obj.optJSONObject("ext_hotel");
				model.setUserId(hotelObj.optString("last_post_user_id"));
				model.setPrice(""+hotelObj.optInt("price"));
				model.setIsHot(hotelObj.optInt("is_best_seller"));
				model.setTripCount(hotelObj.optInt("posts_num"));
				model.setUserName(hotelObj.optString("last_post_user_name"));
				model.setUserIcon(hotelObj.optString("last_post_user_avatar"));
				model.setCommentContent(hotelObj.optString("last_post_content"));
			}else
			{
				JSONObject moreInfoObj = obj.optJSONObject("ext_exclude_hotel");
				model.setStarCount(moreInfoObj.optInt("star"));
				model.setIsHot(moreInfoObj.optInt("is_essential"));
			}
			
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return model;
	}


	@Override
	public boolean onMarkerClick(BaseMarker marker )
	{
		Log.d(TAG, "--onMarkerClick");
		// Markers on this map are ExperienceModel instances, either from mAvalidList or the
		// current-location model.
		ExperienceModel mModel = (ExperienceModel) marker;
		
		int position = getSelectPosition(mModel);
		// The current-location marker is not found by name in mAvalidList, so clicking it does
		// nothing here.
		if ( position!= -1 )
		{
			refreshViewPager(position);
		}
		
		return false;
	}
	
	/**
	 * Restores the previous highlight to its small icon by removing and re-adding that marker,
	 * then does the same for the selected marker with the big icon, and remembers it in
	 * mLastModel.
	 */
	public void onViewPagerChanged( BaseMarker marker )
	{
		ExperienceModel mModel = (ExperienceModel) marker;
			Bitmap bmp = getBitmapByType(mModel,true);
			
				mModel.setIcon(bmp);
				if ( mLastModel != null )
				{
					mLastModel.remove();
					mLastModel.setIcon(getBitmapByType(mLastModel,false));

					refreshSingleMarker(mLastModel);
				}
				
				marker.remove();
				Bitmap nBmp = getBitmapByType(mModel, true);
				mModel.setIcon(nBmp);
				refreshSingleMarker(mModel);
				mLastModel = mModel;
	}
	
	/**
	 * Only BTY_TYPE[1] and BTY_TYPE[5] models get a bitmap; every other type returns null. For a
	 * small hotel icon, collected with collect mode on gives the collected middle icon, then
	 * priority above 0 gives middle, and otherwise small. For example, a hotel with collect 0 and
	 * is_recommend 1 gets the middle icon.
	 */
	public Bitmap getBitmapByType( ExperienceModel mModel,boolean bigImg  )
	{
		Bitmap bmp = null;
		if ( bigImg )
		{
			if(mModel.getType().equals(BTY_TYPE[1]) )
			{
				if (mCollectOpen)
				{
					if( mModel.getCollect()>0)
					{
						bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_sc_big);
					}else
					{
						bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_big);
					}
				}else
				{
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_big);
				}
			}else if (mModel.getType().equals(BTY_TYPE[5]))
			{
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_position_me);
			}
		}else
		{
			if ( mModel.getType().equals(BTY_TYPE[1]) )
			{
				if (mCollectOpen)
				{
					if(mModel.getCollect() > 0)
					{
						bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_sc_middle);
					}else if ( mModel.getPriority() > 0)
					{
						bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_middle);
					}else
					{
						bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_small);
					}
				}else if ( mModel.getPriority() > 0)
				{
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_middle);
				}else
				{
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_zs_small);
				}
			}else if (mModel.getType().equals(BTY_TYPE[5]))
			{
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.map_position_me);
			}
			
		}
		
		return bmp;
	}
	
	/**
	 * Matches by name, so when two items share a name, both resolve to the first one's position. A
	 * null model or name gives -1.
	 */
	public int getSelectPosition(ExperienceModel model)
	{
		int position = -1;
		if (mAvalidList != null && mAvalidList.size()>0)
		{
			for (int i = 0; i< mAvalidList.size();i++)
			{
				if (model != null && model.getName() != null && model.getName().equals(mAvalidList.get(i).getName()))
				{
					position = i;
					return position;
				}
			}
		}
		
		return position;
	}
	
	public void refreshViewPager( int position )
	{
		if ( position >= 0 )
		{
			if (mAvalidList != null && mAvalidList.size() > 0 )
			{
				mExperienceAdapter.refreshData(mAvalidList);
				int index = mViewPager.getCurrentItem();
				if (foConst.DEBUG)
				{
					DLog.d(TAG,"--index="+index+"   position="+position);
				}
				
				// If the requested card is already current (and is not the first one), only the
				// marker highlight is updated. Otherwise the pager jumps to it, and onPageSelected
				// then highlights the marker.
				if ( index == position && position != 0  )
				{
					if (mAvalidList != null && mAvalidList.size() >0 )
					{
						ExperienceModel model = mAvalidList.get(position);
						onViewPagerChanged(model);
					}
					
				}else
				{
					mViewPager.setCurrentItem(position);
					// Forcing state 2 with mViewPagerVisibled set makes onClickTips move to state
					// 1 and show the pager.
					mStatus = 2;
					mViewPagerVisibled = true;
					onClickTips();//强制打开
				}
				
			}
		}else
		{
			mViewPager.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		
	}
	
	public void showListView()
	{
		if (mListView.getVisibility() != View.VISIBLE)
		{
			mListView.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
		}
	}
	
	public void showViewPager()
	{
		if (mViewPager.getVisibility() != View.VISIBLE)
		{
			mListView.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideListViewAndViewPager()
	{
		mListView.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
	}
	
	public void invalidataListView()
	{
		if (mAvalidList != null)
		{
			mListAdapter.refreshData(mAvalidList);
			// An empty list forces state 2 with the pager flag cleared, so onClickTips collapses
			// to state 0 and hides both views.
			if (mAvalidList.size() == 0)
			{
				mListView.setVisibility(View.GONE);
				mStatus = 2;
				mViewPagerVisibled = false;
				onClickTips();
			}
		}
	}
	
	public void invalidateViewPager()
	{
		if (mAvalidList != null)
		{
			mExperienceAdapter.refreshData(mAvalidList);
			if (mAvalidList.size() == 0)
			{
				mViewPager.setVisibility(View.GONE);
				mStatus = 2;
				mViewPagerVisibled = false;
				onClickTips();
			}
		}
	}
	
	public void setTips()
	{
		if (mAvalidList != null)
		{
			if ( mAvalidList.size() > 0 )
			{
				mListViewCount.setVisibility(View.VISIBLE);
				mListViewCount.setText(""+mAvalidList.size());
			}else
			{
				mListViewCount.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		switch (buttonView.getId())
		{
		case R.id.triping_collect_btn:
				// Toggling the checkbox changes which icons getBitmapByType picks, so every marker
				// is rebuilt.
				if ( mCollectCb.isChecked() )
				{
					mCollectOpen = true;
				}else
				{
					mCollectOpen = false;
				}
				if (mAvalidList != null && mAvalidList.size() >0 )
					{
						refreshData();
					}
			
			break;
		default:
			break;
		}
	}


	@Override
	public void onCollectClick(int position)
	{
		if (mAvalidList !=null && mAvalidList.size() >0 )
		{
			ExperienceModel model = mAvalidList.get(position);
			if (model != null)
			{
				// Remembered so the add_collect or delete_collect reply knows which item to
				// update.
				mCurrentIndex = position; //当前操作的单元
				if (model.getType().equals(BTY_TYPE[1]))
				{
					
				}
				//请求添加收藏或者取消收藏
				if ( model.getCollect() > 0 )
				{
					CollectRequestUtil.getInstance().httpForDeleteCollect(this, this, "delete_collect", ""+model.getPoiId());
				}else
				{
					CollectRequestUtil.getInstance().httpForAddCollect(this, this, "add_collect", ""+model.getPoiId());
				}
				
			}
		}
	}


	@Override
	public void onPoiOrHotelClick(int position) {
		if (mAvalidList !=null && mAvalidList.size() >0 )
		{
			ExperienceModel mExperience = mAvalidList.get(position);
			if ( mExperience != null )
			{
				// Only BTY_TYPE[1] items open a detail screen. The position goes along with
				// request code 2000 so that the result can update the right item.
				if ( mExperience.getType().equals(BTY_TYPE[1]))
				{
					if (mExperience.getId() != null )
					{
						HotelDetailActivity.launch(this, ""+mExperience.getPoiId(), "", "", false, true, position, 2000);
					}
				}
			}
		}
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// A result code of 2001 carries the item's position and its new collect state.
		if (resultCode == 2001){
			Bundle bundle = data.getExtras();
			boolean collect = bundle.getBoolean("collect");
			int position = bundle.getInt("position");
			if (position != -1)
			{
				setCollectMarker(position,collect);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Applies a collect state reported by the detail screen, using the same redraw path as the
	 * favourite replies in onRequestSuccess.
	 */
	public void setCollectMarker( int position,boolean collected )
	{
		if ( position !=-1 )
		{
			if (collected)
			{
				mAvalidList.get(position).setCollect(1);
			}else
			{
				mAvalidList.get(position).setCollect(0);
			}
			if (mStatus == 1)
			{
				refreshViewPager(position);
				invalidataListView();
			}else
			{
				if (mAvalidList != null && mAvalidList.size() >0 )
				{
					ExperienceModel model = mAvalidList.get(position);
					onViewPagerChanged(model);
					invalidataListView();
					invalidateViewPager();
				}
			}
		}
	}
	
	public void setAreaName()
	{
		if(mAreaName != null && !mAreaName.equals("")  )
		{
			// Appends a fixed suffix to the area name; an empty or null name leaves the title
			// unchanged.
			mAreaTitle.setText(mAreaName + "的酒店");
		}
	}
	
	/**
	 * Builds a model with no name or id tagged BTY_TYPE[5] so that getBitmapByType gives it the
	 * location icon, and places it at the launch coordinates at zoom 14.
	 */
	private void addCurrentLocationMarker(){
		ExperienceModel meModel = new ExperienceModel();
		meModel.setType(BTY_TYPE[5]);
		meModel.setIcon(getBitmapByType(meModel,false));
		meModel.setLatitude(lat);
		meModel.setLongitude(lng);
		Log.d(TAG, "--addCurrentLocationMarker map.getCurrentZoom()="+map.getCurrentZoom());
		map.addMarker(meModel,null,14);
		
	}
}
