/*
 * Shows menu entries as cells of a three-column grid, with row height derived from the width
 * passed in. The list starts empty and is filled only through refreshData, which replaces its
 * contents and notifies the grid. getView then binds each HomeMenu's name, optional alert badge
 * and icon. An icon can come from a bundled drawable id, from a remote URL loaded through
 * FinalBitmap, or from a drawable looked up by type in MenuFactory, and later sources replace
 * earlier ones.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.model.HomeMenu;
import com.calterio.mfwapp.adapter.model.MenuFactory;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程菜单Adapter
 * 
 */
public class TripPlanMenuAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<HomeMenu> mList;

	private int mScreenWidth;
	private int mHorizontalSpacing = 0;
	private int mVerticalSpacing = 0;

	private FinalBitmap mFb;

	private int mWidth;
	private int mHeight;
	private int mClolumns;

	/**
	 * width is the full width available to the grid. Cell width subtracts two gaps for three
	 * columns and splits the rest, e.g. 1080 with both spacings at 0 gives 360.
	 */
	public TripPlanMenuAdapter(Context context, int width) {
		super();
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = new ArrayList<HomeMenu>();
		this.mScreenWidth = width;
		mHorizontalSpacing = Utils.dip2px(mContext, mHorizontalSpacing);
		mVerticalSpacing = Utils.dip2px(mContext, mVerticalSpacing);
		this.mClolumns = 3;
		mWidth = (this.mScreenWidth - (mClolumns - 1) * mHorizontalSpacing)
				/ mClolumns;
		mHeight = mWidth;
		mFb = FinalBitmap.create(mContext);

		Log.d("TripPlanMenuAdapter", "--mWidth=" + mWidth);
	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null) ? (HomeMenu) mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.item_tripplanmenu_grid, null);
			holder.mLinear = (LinearLayout) convertView
					.findViewById(R.id.trip_menu_linear);
			holder.mRelative = (RelativeLayout) convertView
					.findViewById(R.id.tripplan_menu_parent_rel);
			holder.mName = (TextView) convertView
					.findViewById(R.id.trip_menu_name);
			holder.mTips = (TextView) convertView
					.findViewById(R.id.trip_menu_tip);
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.trip_menu_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeMenu menu = mList.get(position);
		if (menu != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mLinear.getLayoutParams();
			// Row height keeps a 639:180 ratio to the given width and multiplies before dividing
			// so integer division loses less, e.g. 1080 * 180 / 639 = 304 pixels.
			params.height = mScreenWidth * 180 / 639;
			holder.mLinear.setLayoutParams(params);
			if (menu.name != null) {
				holder.mName.setText(menu.name);
			}

			// alertText is null when the source module had no alert key. Both null and empty hide
			// the badge with GONE, so it takes no space.
			if(menu.alertText != null && !menu.alertText.equals("")){
				holder.mTips.setText(menu.alertText);
				holder.mTips.setVisibility(View.VISIBLE);
			}else{
				holder.mTips.setVisibility(View.GONE);
			}

			// Menus built by MenuFactory never set id, so it stays 0 and this branch runs for
			// them, including blank padding cells whose resourceId is also 0.
			if (menu.id != -1) {
				holder.mIcon.setImageResource(menu.resourceId);
			}

			// optString leaves iconUrl empty rather than null when the icon key is missing, so the
			// empty check sends those entries to the type lookup. A result of -1 from that lookup
			// means there is no bundled icon, and the image set above stays.
			if (menu.iconUrl != null && !menu.iconUrl.equals("")) {
				mFb.display(holder.mIcon, menu.iconUrl);
			} else if (menu.type != null && !TextUtils.isEmpty(menu.type)) {
				int resourceId = MenuFactory.getInstance().getMenuIconResource(
						menu.type);
				if (resourceId != -1) {
					holder.mIcon.setImageResource(resourceId);
				}
			}

		}
		return convertView;
	}

	public void refreshData(List<HomeMenu> list) {
		if (list != null && mList != null) {
			// Entries are copied into the adapter's own list, so later changes to the caller's
			// list do not show until the next refresh. A null argument leaves the current data in
			// place.
			synchronized (mList) {
				mList.clear();
				mList.addAll(list);
				notifyDataSetChanged();
			}
		}
	}

	class ViewHolder {
		TextView mName;
		TextView mTips;
		LinearLayout mLinear;
		RelativeLayout mRelative;
		ImageView mIcon;
	}

}
