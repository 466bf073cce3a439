package com.calterio.mfwapp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: holds the rows in mList; subclasses draw them in getView.
 * mImgOptions may stay null, which gives the image loader's default options.
 */
public abstract class MfwBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();
	protected DisplayImageOptions mImgOptions;

	public MfwBaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// mList can be null through setmList. Null counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when rows are inserted or removed.
		return position;
	}

	public List<T> getmList() {
		return mList;
	}

	public void setmList(List<T> list) {
		// This stores the caller's list without copying it and does not notify. Call
		// notifyDataSetChanged afterwards.
		mList = list;
	}

	/** Shows list in place of the rows (a copy, so later changes of list don't reach the rows). */
	public void cleanAndRefreshData(List<T> list) {
		// A null list gives an empty adapter.
		mList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	/** Appends the next page. */
	public void refreshData(List<T> list) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		if (list != null) {
			// Rows are appended as they are; duplicates are not removed.
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void reset() {
		if (mList != null) {
			// This clears in place, so a list passed to setmList is emptied for its owner too.
			mList.clear();
		}
		notifyDataSetChanged();
	}
}
