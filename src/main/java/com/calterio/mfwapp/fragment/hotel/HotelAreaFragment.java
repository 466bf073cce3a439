/*
 * Hosts a map view in a fragment, forwards each lifecycle and save-state call to it, and places
 * two fixed-position markers when the view is built. onCreateView inflates the layout and calls
 * getViews, which sets up the map and then adds the markers. getInstance hands out one shared
 * instance kept in a static field. Only the info window click has visible behaviour: it shows a
 * short toast. The data request callbacks, the view click handler and the marker click handler do
 * nothing beyond returning false for markers.
 */
package com.calterio.mfwapp.fragment.hotel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.ExperienceModel;
import com.calterio.widget.map.BaseInfoWindowAdapter;
import com.calterio.widget.map.callback.OnGAInfoWindowClickListener;
import com.calterio.widget.map.callback.OnGAMarkerClickListener;
import com.calterio.widget.map.model.BaseMarker;
import com.calterio.widget.map.view.GAMapView;

public class HotelAreaFragment extends Fragment implements OnClickListener, DataObserver.DataRequestObserver,
		OnGAMarkerClickListener, OnGAInfoWindowClickListener {
	public static final String TAG = "HotelAreaFragment";

	/**
	 * Set on the first getInstance call and never cleared, so every later call returns this same
	 * fragment and its fields.
	 */
	private static HotelAreaFragment mFragment;
	private GAMapView map;
	private View mView;

	public static HotelAreaFragment getInstance() {
		if (null == mFragment) {
			mFragment = new HotelAreaFragment();
		}
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_hotelarea, null);
		getViews(mView, savedInstanceState);
		return mView;
	}

	public void getViews(View view, Bundle savedInstanceState) {
		Log.d(TAG, "--getViews");
		if (null != view) {
			// The lookup uses the mView field, not the view parameter; onCreateView assigns mView
			// before calling here, so both refer to the same layout.
			map = (GAMapView) mView.findViewById(R.id.hotel_area_map);
			// The map must receive onCreate with the saved bundle before any listener, zoom or
			// marker call is made on it.
			map.onCreate(savedInstanceState);
			map.setOnGAMarkerClickListener(this);
			map.setOnClickListener(this);
			map.setOnGAInfoWindowClickListener(this);
			map.zoomTo(10.5f);

			// Markers are added after zoomTo, so the getCurrentZoom values passed to addMarker are
			// read after this zoom has been requested.
			addCurrentLocationMarker();
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "--onResume");
		super.onResume();
		if (null != map) {
			map.onResume();
		}
	}

	@Override
	public void onStop() {
		Log.d(TAG, "--onStop");
		super.onStop();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "--onPause");
		super.onPause();
		if (null != map) {
			map.onPause();
		}
	}

	@Override
	public void onLowMemory() {
		Log.d(TAG, "--onLowMemory");
		super.onLowMemory();
		if (null != map) {
			map.onLowMemory();
		}
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "--onDestroyView");
		super.onDestroyView();
		// map is cleared after being destroyed here, so the check in onDestroy skips a second
		// onDestroy when the view was torn down first.
		if (null != map) {
			map.onDestroy();
			map = null;
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "--onDestroy");
		super.onDestroy();
		if (null != map) {
			map.onDestroy();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != map) {
			// Writing the map's state into outState lets the next onCreateView pass it back
			// through getViews to map.onCreate.
			map.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onRequestAdded(DataTask dataTask) {

	}

	@Override
	public void onRequestStart(DataTask dataTask) {

	}

	@Override
	public void onRequestSuccess(DataTask dataTask) {

	}

	@Override
	public void onRequestFailed(DataTask dataTask) {

	}

	@Override
	public void onRequestCanceled(DataTask dataTask) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onMarkerClick(BaseMarker marker) {
		// Returning false reports the marker click as not consumed.
		return false;
	}

	private void addCurrentLocationMarker() {
		// The first marker has a null info window adapter; only the second, at the same latitude
		// and a greater longitude, gets a custom window.
		ExperienceModel meModel = new ExperienceModel();
		meModel.setLatitude(39.9);
		meModel.setLongitude(116.3);
		// getActivity must be non-null here; this runs from onCreateView, while the fragment is
		// attached.
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.view_map_infowindow, null);
		map.addMarker(meModel, null, map.getCurrentZoom());
		ExperienceModel me1Model = new ExperienceModel();
		me1Model.setLatitude(39.9);
		me1Model.setLongitude(119.3);
		map.addMarker(me1Model, new BaseInfoWindowAdapter(view, null) {
			@Override
			protected boolean renderInfoWindow(BaseMarker marker, View view) {
				((TextView) view.findViewById(R.id.topbar_left_text)).setText("亚洲中国");
				// renderInfoWindow writes a fixed label into the inflated window view and returns
				// true.
				return true;
			}
		}, map.getCurrentZoom());
	}

	@Override
	public void onInfoWindowClick(BaseMarker marker) {
		Toast.makeText(getActivity(), "kaka", Toast.LENGTH_SHORT).show();
	}
}
