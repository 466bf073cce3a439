package com.calterio.mfwapp.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calterio.eventsdk.BaseEventFragment;

/**
 * Base of the fragments that keep their view (several are single instances): the layout of
 * getLayoutResourceId is inflated once into mView and set up by initView; when the fragment is
 * shown again the same view comes back and updateView refreshes it. destroyView drops the view,
 * so the next showing builds it anew.
 */
public abstract class BaseFragment extends BaseEventFragment {

	protected View mView;
	protected Activity mActivity;

	public abstract int getLayoutResourceId();

	public abstract void initView();

	/** Called when the kept view is shown again. */
	public void updateView() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and set up only on the first showing. attachToRoot is false because
		// the fragment manager adds the view to the container.
		if (mView == null) {
			mView = inflater.inflate(getLayoutResourceId(), container, false);
			initView();
		} else {
			// The kept view may still sit in its old container. A view that has a parent cannot be
			// added again, so it is removed first.
			detachView();
			updateView();
		}
		return mView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// mActivity is null from here on, so later callbacks must check it.
		mActivity = null;
	}

	public void destroyView() {
		detachView();
		// The next onCreateView inflates the layout again and runs initView again.
		mView = null;
	}

	private void detachView() {
		if (mView != null && mView.getParent() instanceof ViewGroup) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
	}
}
