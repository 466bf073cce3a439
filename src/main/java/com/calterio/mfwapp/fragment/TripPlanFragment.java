/*
 * Fragment that inflates the trip-plan layout, attaches a hot-destination adapter to a horizontal
 * list and a menu adapter to a grid, and starts the earth image's frame animation. No click
 * listeners are set on either view.
 */
package com.calterio.mfwapp.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.view.horizonlistview.HorizontalListView;
import com.calterio.mfwapp.activity.mdd.MyGridView;
import com.calterio.mfwapp.adapter.TripPlanHotAdapter;
import com.calterio.mfwapp.adapter.TripPlanMenuAdapter;
import com.calterio.mfwapp.adapter.model.HomeMenu;

import java.util.ArrayList;
import java.util.List;

public class TripPlanFragment extends Fragment{
	private MyGridView mGridView;
	private HorizontalListView mListView;
	private TripPlanHotAdapter mHotAdapter;
	private TripPlanMenuAdapter mMenuAdapter;
	private ImageView mEarthImg;
	private int mScreenWidth;
  
	/**
	 * The "num" argument is stored in the bundle, but this class never reads it.
	 */
	public static TripPlanFragment newInstance(int num) { 
		TripPlanFragment fragment = new TripPlanFragment();
		Bundle args = new Bundle();
		args.putInt("num", num); 
		fragment.setArguments(args);
		return fragment;
    } 
	
	@Override
    public void onAttach(Activity activity){
    	super.onAttach(activity);
    	 
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflating with a null root returns the layout's own root view and does not attach it to
		// container.
		View view = inflater.inflate(R.layout.fragment_tripplan, null);
		// getViews must come first because it assigns mEarthImg; otherwise startAnimation finds it
		// null and skips the animation.
		getViews(view);
		startAnimation();
		requestData();
		return view;
	}
    
    public void getViews(View view){
    	// The display width in pixels is given to TripPlanMenuAdapter's constructor.
    	mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    	mEarthImg = (ImageView)view.findViewById(R.id.tripplan_want_go_img);
    	mListView = (HorizontalListView)view.findViewById(R.id.trip_hot_lv);
    	mHotAdapter = new TripPlanHotAdapter(getActivity());
    	mListView.setAdapter(mHotAdapter);
    	
    	mGridView = (MyGridView)view.findViewById(R.id.tripplan_menu_grid);
    	mMenuAdapter = new TripPlanMenuAdapter(getActivity(),mScreenWidth);
    	mGridView.setAdapter(mMenuAdapter);
    	mGridView.setFocusable(false);
    }
    
    private AnimationDrawable animationDrawable; 
    public void startAnimation() {
		if (mEarthImg != null) {
			// The background becomes an AnimationDrawable from the frame resource, and it is
			// started only if not already running.
			mEarthImg.setBackgroundResource(R.anim.anim_frame_earth);
			animationDrawable = (AnimationDrawable) mEarthImg.getBackground();
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		}
	}
    
    public void requestData(){
    	List<String> test = new ArrayList<String>();
    	for(int i = 0; i < 10; i++){
    		test.add("巴塞罗达"+i);
    	}
    	
    	HomeMenu menu = new HomeMenu();
    }
    
	@Override
    public void onDetach() {
    	super.onDetach();
    }
  
}
