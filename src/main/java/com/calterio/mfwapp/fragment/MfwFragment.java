/*
 * Home screen fragment that fills a horizontal list of hot destinations, a menu grid and a
 * background image from a TripplanModel. It first uses a locally built model when a non-empty disk
 * cache entry exists, then sends an HTTP welcome request. A successful reply is parsed by
 * MenuFactory, pushed to both adapters through refreshData, and stored raw under CACHE_KEY. Clicks
 * on the nav bar, image views and list items start other activities or notify the host through
 * OnActionBarClickListener. A menu-grid click also sends a remove-alert request carrying the
 * item's type.
 */
package com.calterio.mfwapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.MfwActivity;
import com.calterio.mfwapp.activity.grogshop.GrogShopActivity;
import com.calterio.mfwapp.activity.homesearch.HomeSearchActivity;
import com.calterio.mfwapp.view.horizonlistview.HorizontalListView;
import com.calterio.mfwapp.activity.mdd.MddListActivity;
import com.calterio.mfwapp.activity.mdd.MyGridView;
import com.calterio.mfwapp.activity.mdddetail.MddDetailActivity;
import com.calterio.mfwapp.activity.trip.TripNoteListActivity;
import com.calterio.mfwapp.activity.triping.TripingActivity;
import com.calterio.mfwapp.adapter.TripPlanHotAdapter;
import com.calterio.mfwapp.adapter.TripPlanMenuAdapter;
import com.calterio.mfwapp.adapter.model.HomeMenu;
import com.calterio.mfwapp.adapter.model.HotMddModel;
import com.calterio.mfwapp.adapter.model.MenuFactory;
import com.calterio.mfwapp.adapter.model.TripplanModel;
import com.calterio.mfwapp.cache.DiskCacheManager;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.common.model.CommonJsonData;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.view.OnActionBarClickListener;
import com.calterio.mfwapp.view.OnNavigationChangeListener;
import com.calterio.mfwapp.view.TopNavigationBar;

import java.util.HashMap;

public class MfwFragment extends Fragment implements OnNavigationChangeListener,View.OnClickListener,DataObserver.DataRequestObserver,AdapterView.OnItemClickListener{
	private static FragmentManager mManager;
	private OnActionBarClickListener mActionBarClickListener;
	private FragmentTransaction mTransaction;
	private TopNavigationBar mTopNavBar;
	private MyGridView mGridView;
	private HorizontalListView mListView;
	private TripPlanHotAdapter mHotAdapter;
	private TripPlanMenuAdapter mMenuAdapter;
	private ImageView mMyHome;
	private ImageView mEarthImg;
	private ImageView mBgImg;
	private ImageView mIconMask;
	private int mScreenWidth;
	private TripplanModel mPlanModel;
	private FinalBitmap mFb;
	private ImageView mNewMddTip;
	/**
	 * Set to the host activity in onAttach and passed to GrogShopActivity.launch; the other
	 * launches use getActivity().
	 */
	private Context context;
	/**
	 * Disk cache key for the raw welcome reply text; loadDefaultOrCacheData only checks that a
	 * non-empty value exists and does not parse it.
	 */
	public static final String CACHE_KEY = "triping";
	public static final String TAG = "MfwFragment";
	private TextView mToTripingText; 
	/**
	 * Identify value for remove-alert tasks; onRequestSuccess handles only tasks identified by
	 * TAG, so replies to these are ignored.
	 */
	public static final String ALERT_TAG = "Alert_" + TAG;
	
	/**
	 * The "num" argument is stored in the bundle, but nothing in this class reads it back.
	 */
	public static MfwFragment newInstance(int num) {
		MfwFragment fragment = new MfwFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		fragment.setArguments(args);
		return fragment;
    }
	
	@Override
    public void onAttach(Activity activity){
    	super.onAttach(activity);
    	context = activity;
    	try {
    		// A host that does not implement OnActionBarClickListener fails here with a clearer
    		// message, so onClick can rely on the listener being set.
    		mActionBarClickListener = (OnActionBarClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnActionBarClickListener");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflating with a null root returns the layout's own root view and does not attach it to
		// container.
		View view = inflater.inflate(R.layout.fragment_mfw, null);
		// mFb must exist before loadDefaultOrCacheData, because refreshData uses it to display the
		// background image.
		mFb = FinalBitmap.create(getActivity());
		// getViews must run first: it creates the adapters that refreshData fills and finds
		// mEarthImg for startAnimation.
		getViews(view);
		startAnimation();
		loadDefaultOrCacheData();
		// onResume runs after onCreateView, so on first display both this call and the one in
		// onResume send a welcome request.
		doHttpTask();
		return view;
	}
    
    @Override
	public void onResume() {
		super.onResume();
		doHttpTask();
	}
    
    public void getViews(View view){
    	if(view != null){
    	    mTopNavBar = (TopNavigationBar)view.findViewById(R.id.top_navbar);
    	    mTopNavBar.setmOnChangeListener(this);
    	    
    	    mMyHome = (ImageView)view.findViewById(R.id.home_mfw);
    	    mBgImg = (ImageView)view.findViewById(R.id.tripplan_img);
    	    mMyHome.setOnClickListener(this);
    	    
    	    mIconMask = (ImageView)view.findViewById(R.id.tripplan_want_go_img_mask);
    	    mIconMask.setOnClickListener(this);
    	    
    	    mToTripingText = (TextView)view.findViewById(R.id.tripplan_to_triping);
    	    mToTripingText.setOnClickListener(this);
    	    
    	    // The display width in pixels is passed to the menu adapter's constructor.
    	    mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    	    
    	    mEarthImg = (ImageView)view.findViewById(R.id.tripplan_want_go_img);
    	    mListView = (HorizontalListView)view.findViewById(R.id.trip_hot_lv);
    	    mHotAdapter = new TripPlanHotAdapter(getActivity());
    	    mListView.setAdapter(mHotAdapter);
    	    mListView.setOnItemClickListener(this);
    	    
    	    mGridView = (MyGridView)view.findViewById(R.id.tripplan_menu_grid);
    	    mMenuAdapter = new TripPlanMenuAdapter(getActivity(),mScreenWidth);
    	    mGridView.setAdapter(mMenuAdapter);
    	    mGridView.setFocusable(false);
    	    mGridView.setOnItemClickListener(this);
    	    
    	    mNewMddTip = (ImageView)view.findViewById(R.id.tripplan_new_mdd);
    	}
    }
    
    private AnimationDrawable animationDrawable;

    public void startAnimation() {
		if (mEarthImg != null) {
			// Setting a frame-animation resource as the background makes getBackground return an
			// AnimationDrawable; it is started only if not already running.
			mEarthImg.setBackgroundResource(R.anim.anim_frame_earth);
			animationDrawable = (AnimationDrawable) mEarthImg.getBackground();
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		}
	}
    
    public void loadDefaultOrCacheData() {
		String cache = DiskCacheManager.getInstance().getValueByKey(CACHE_KEY);
		// Both a null and an empty cached string count as no cache; in that case refreshData(null)
		// changes nothing and the views stay empty until a request succeeds.
		if (cache != null && !cache.equals("")) {
			mPlanModel = MenuFactory.getInstance().getTripplanModel(1);
		}else{
			mPlanModel = null;
		}
		refreshData(mPlanModel);
	}
    
    /**
     * Each of the three parts is updated on its own, so a null list or URL keeps what the adapter
     * or image view already shows.
     */
    public void refreshData(TripplanModel model){
    	if(model != null && model.mMddList != null){
			mHotAdapter.refreshData(model.mMddList);
		}
    	
		if(model != null && model.mHomeMenuList != null){
			mMenuAdapter.refreshData(model.mHomeMenuList);
		}
		
		if(model != null && model.bgImgUrl != null){
			mFb.display(mBgImg, model.bgImgUrl);
		}
	}
    
	/**
	 * The task is registered with DataObserver under its index before it goes to the shared
	 * provider, so the callbacks below are delivered to this fragment; CommonAuth adds
	 * authorization to the task first.
	 */
	private void doHttpTask() {
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "https://m.travel.example/mfwapp2/home/welcome";
		task.params = new HashMap<String, String>();

		task.canceler = this;
		task.identify = TAG;

		CommonAuth.auth(task);

		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
	
	public void doRemoveAlertTask(String tag) {
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 1;
		task.requestUrl = "https://m.travel.example/mfwapp2/assist/remove_alert";
		task.params = new HashMap<String, String>();
		// The server receives the clicked menu item's type string, for example "hotel" or "qa".
		task.params.put("type", tag);
		task.canceler = this;
		task.identify = ALERT_TAG;

		CommonAuth.auth(task);

		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
    
    @Override
    public void onDetach() {
    	super.onDetach();
    }

	@Override
	public void onNavigationChange(int resouceId) {
		Log.i(TAG, "--onNavigationChange id=" + resouceId);
		Intent intent;
		switch (resouceId) {
		// Both side buttons of the top bar open TripingActivity; any other id is ignored.
		case R.id.left_nav_bar:
		case R.id.right_nav_bar:
			intent = new Intent();
			intent.setClass(getActivity(), TripingActivity.class);
			startActivity(intent); 
			// Called right after startActivity so the pull animations replace the default
			// transition.
			getActivity().overridePendingTransition(R.anim.pull_top_in, R.anim.pull_bottom_out); 
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tripplan_want_go_img_mask:
			Intent searchIntent = new Intent();
			searchIntent.setClass(getActivity(), HomeSearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.home_mfw:
			 if (mActionBarClickListener != null) {
				 // Tells the host to switch to the tab MfwActivity.TAGS[0], passing "0" as the
				 // second argument.
				 mActionBarClickListener.onActionBarClick(MfwActivity.TAGS[0], "0");
			 }
			break;
		case R.id.tripplan_to_triping:
			Intent tripingIntent = new Intent();
			tripingIntent.setClass(getActivity(), TripingActivity.class);
			startActivity(tripingIntent); 
			// This entry uses slide animations, unlike the pull animations used by the nav bar.
			getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		default:
			break;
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
		// Only the welcome request is handled here; tasks tagged ALERT_TAG fall through.
		if(task.identify.equals(TAG)){
			HttpDataTask mTask = (HttpDataTask)task;
			if(mTask != null){
		       // The raw response bytes go through the shared common-data processing before they
		       // are parsed into a menu model.
		       CommonJsonData.processCommonData(mTask.data);
			}
			String data;
			 
			// The bytes are decoded with the platform default charset.
			data = new String(mTask.data);
			if (data != null) {
				// mPlanModel is replaced even when parsing returns null, and item clicks are then
				// ignored until a later parse succeeds.
				mPlanModel = MenuFactory.getInstance().parseMenu(data);
				if(mPlanModel != null){
					refreshData(mPlanModel);
				}
				// The raw text is cached whether or not parsing produced a model.
				DiskCacheManager.getInstance().edit(CACHE_KEY, data); 
			}
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
		// A failed request is only logged; whatever data is already on screen stays.
		Log.d(TAG, "--onRequestFailed");
	}

	@Override
	public void onRequestCanceled(DataTask task) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "--onItemClick");
		Intent intent;
		switch (parent.getId()) {
		case R.id.trip_hot_lv:
			// The click position indexes mPlanModel.mMddList directly; this is the list
			// refreshData last gave to mHotAdapter.
			if(mPlanModel != null && mPlanModel.mMddList != null && mPlanModel.mMddList.size() > 0){
				HotMddModel mddModel = mPlanModel.mMddList.get(position);
				intent = new Intent();
				// The destination's id goes to MddDetailActivity under the "MDD_ID" extra.
				intent.putExtra("MDD_ID", mddModel.id);
				intent.setClass(getActivity(), MddDetailActivity.class);
				getActivity().startActivity(intent); 
			}
			break;
		case R.id.tripplan_menu_grid:
			if(mPlanModel != null && mPlanModel.mHomeMenuList != null && mPlanModel.mHomeMenuList.size() > 0){
			   HomeMenu menu = mPlanModel.mHomeMenuList.get(position);
			   Log.d(TAG, "--onItemClick menu.type="+menu.type);
			   if(menu != null && menu.type != null){
				   if(menu.type.equals("hotel")){//酒店
					   if(mPlanModel != null && mPlanModel.mMddList != null && mPlanModel.mMddList.size() > 0){
						    // The hotel screen opens for the first hot destination's name and id,
						    // or with two empty strings when the list is empty.
						    GrogShopActivity.launch(context, mPlanModel.mMddList.get(0).name, "" + mPlanModel.mMddList.get(0).id);
					   }else{
						   GrogShopActivity.launch(context,"","");
					   }
				   }else if(menu.type.equals("posts")){//游记
					   TripNoteListActivity.launch(getActivity());
				   }else if(menu.type.equals("mdd")){//目的地
					   MddListActivity.launch(getActivity());
				   }else if(menu.type.equals("sales")){//特价
					   Html5Activity.launch(getActivity(), "特价", menu.url);
				   }else if(menu.type.equals("qa")){ //问答
					   Html5Activity.launch(getActivity(), "问答", menu.url);
				   }else if(menu.type.equals("along")){//结伴旅行
					   // The along and live types use the five-argument launch overload, passing
					   // false and an empty string.
					   Html5Activity.launch(getActivity(), "结伴旅行", menu.url,false,"");
				   }else if(menu.type.equals("live")){//旅行直播
					   Html5Activity.launch(getActivity(), "旅行直播", menu.url,false,"");
				   }else{
					   // Any unknown type opens its URL with the item's own name as the title.
					   Html5Activity.launch(getActivity(), menu.name, menu.url);
				   }
				   // After any launch, a remove-alert request with the same type is sent.
				   doRemoveAlertTask(menu.type);
			   }
			}
			break;
		default:
			break;
		}
	} 
	
	/**
	 * This does nothing before getViews has found the badge view.
	 */
	public void showNewMddTip(){
		if(mNewMddTip != null){
			mNewMddTip.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideNewMddTip(){
		if(mNewMddTip != null){
			mNewMddTip.setVisibility(View.GONE);
		}
	}
}
