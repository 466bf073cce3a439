package com.calterio.mfwapp.fragment.guide;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.guide.FrameView;
import com.calterio.mfwapp.activity.guide.SnowView;

/**
 * One guide page: falling snow that drifts with the accelerometer while the page is resumed, and
 * the orange frame drawn in once the page is laid out. Each page has its own background.
 */
public class GuideFragment extends Fragment {
	private static final String ARG_INDEX = "index";
	private static final int[] PAGE_COLORS = { R.color.guide_page_0, R.color.guide_page_1,
			R.color.guide_page_2 };

	private SnowView mSnowView;
	private FrameView mFrameView;

	public static Fragment newInstance(int index) {
		GuideFragment fragment = new GuideFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		// Needs the arguments that newInstance sets; a fragment created any other way has none.
		int index = getArguments().getInt(ARG_INDEX);
		// Colours cycle every three pages: index 4 uses guide_page_1. A negative index would make
		// the array index negative.
		view.setBackgroundResource(PAGE_COLORS[index % PAGE_COLORS.length]);
		mSnowView = (SnowView) view.findViewById(R.id.guide_snow);
		mFrameView = (FrameView) view.findViewById(R.id.guide_frame);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the sensor runs only while the page is
		// resumed.
		mSnowView.registerSensor(getSensorManager());
		mSnowView.resume();
		// FrameView takes its size in onSizeChanged, so the outline starts after layout.
		mFrameView.post(new Runnable() {
			@Override
			public void run() {
				// The posted task can run after onDestroyView has cleared the field.
				if (mFrameView != null) {
					mFrameView.startAni();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		mSnowView.unRegisterSensor(getSensorManager());
		mSnowView.pause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped with the view hierarchy, so the fragment does not hold old views.
		mSnowView = null;
		mFrameView = null;
	}

	private SensorManager getSensorManager() {
		return (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
	}
}
