/*
 * Turns the face list into a swipeable keyboard: getCount splits TextSpannableHelper.mFaceIdArray
 * into pages of FACES_PER_PAGE, and instantiateItem builds one seven-column GridView per page
 * whose cells come from a PageAdapter holding that page's first index and face count. The click
 * listener maps a cell back to a global face index through the same first index, so the adapter
 * and the listener must agree on the page layout. createIndicator is separate and must be called
 * with the current page to redraw the dots.
 */
package com.calterio.mfwapp.activity.notification.message.messageinput;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;

/**
 * The face keyboard of the message input: pages of faces (TextSpannableHelper.mFaceIdArray, in
 * the order of face_name_array), 20 to a page in rows of 7, the last cell of each page deleting a
 * character. A tap on a face reports its index, a tap on delete onDelClick. createIndicator draws
 * one dot per page, the current page's orange.
 */
public class FaceGridViewAdapter extends PagerAdapter {

	private static final int COLUMNS = 7;
	/**
	 * Three rows of seven give 21 cells, and one is kept for the delete key, so each page holds 20
	 * faces.
	 */
	private static final int FACES_PER_PAGE = COLUMNS * 3 - 1;

	private final Context mContext;
	private final MessageInputLayout.FaceKeyboardClickListener mListener;

	public FaceGridViewAdapter(Context context, LinearLayout indicatorLayout,
			MessageInputLayout.FaceKeyboardClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public int getCount() {
		int faces = TextSpannableHelper.mFaceIdArray.length;
		// Rounds the page count up. For example, 45 faces give (45 + 19) / 20 = 3 pages, and no
		// faces give 0 pages.
		return (faces + FACES_PER_PAGE - 1) / FACES_PER_PAGE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the GridView itself as the page key, so identity is the right
		// test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final int first = position * FACES_PER_PAGE;
		// Only the last page can be short. With 45 faces, page 2 starts at 40 and holds min(20, 5)
		// = 5 faces.
		final int faces = Math.min(FACES_PER_PAGE, TextSpannableHelper.mFaceIdArray.length - first);
		GridView grid = new GridView(mContext);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new PageAdapter(first, faces));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int cell, long id) {
				if (mListener == null) {
					return;
				}
				// The delete cell sits at index faces, right after the last face. On a short page
				// it is therefore not in the bottom-right corner. With 5 faces, cell 5 deletes and
				// cell 3 reports face 40 + 3 = 43.
				if (cell < faces) {
					mListener.onFaceClick(first + cell);
				} else {
					mListener.onDelClick();
				}
			}
		});
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same GridView that instantiateItem added.
		container.removeView((View) object);
	}

	/** Redraws the page dots with page current marked. */
	public void createIndicator(LinearLayout indicatorLayout, int page) {
		indicatorLayout.removeAllViews();
		int margin = (int) (4 * mContext.getResources().getDisplayMetrics().density);
		// There is one dot per page, and a page value outside 0..getCount()-1 leaves every dot
		// grey.
		for (int i = 0; i < getCount(); i++) {
			ImageView dot = new ImageView(mContext);
			dot.setImageResource(i == page ? R.drawable.dot_orange : R.drawable.dot_grey);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = margin;
			params.rightMargin = margin;
			indicatorLayout.addView(dot, params);
		}
	}

	/** One page: its faces, then the delete key. */
	private class PageAdapter extends BaseAdapter {
		private final int mFirst;
		private final int mFaces;

		PageAdapter(int first, int faces) {
			mFirst = first;
			mFaces = faces;
		}

		@Override
		public int getCount() {
			// The extra cell is the delete key.
			return mFaces + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each cell is a 40dp square, converted to pixels with the screen density.
			int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
			if (position < mFaces) {
				ImageView face = new ImageView(mContext);
				face.setLayoutParams(new GridView.LayoutParams(size, size));
				face.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				face.setImageResource(TextSpannableHelper.mFaceIdArray[mFirst + position]);
				return face;
			}
			TextView delete = new TextView(mContext);
			delete.setLayoutParams(new GridView.LayoutParams(size, size));
			delete.setGravity(Gravity.CENTER);
			delete.setText("删除");
			delete.setTextSize(12);
			return delete;
		}
	}
}
