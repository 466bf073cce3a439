/*
 * Shows the module rows of a destination. refreshData replaces the whole list and triggers a
 * redraw. getView inflates item_mdddetail_module only when no recycled row is given and caches its
 * three child views in a ViewHolder tag. The icon, name and description for each row come from the
 * shared MddTypeUtil instance, keyed by the module's type string. A type without an icon hides the
 * image view.
 */
package com.calterio.mfwapp.activity.mdddetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MddModuleAdapter extends BaseAdapter {
	private List<MddDetailModule> mList;
	private LayoutInflater mInflater;
	private Context mConext;
	private Map<String, String> mTypeMap;
	private FinalBitmap mFb;

	public MddModuleAdapter(Context mContext) {
		super();
		this.mConext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<MddDetailModule>();
		mFb = FinalBitmap.create(mContext);
		mTypeMap = new HashMap<String, String>();

	}

	@Override
	public int getCount() {
		return null != mList ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != mList) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hoder = null;
		if (convertView == null) {
			hoder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mdddetail_module,
					null);
			hoder.mImage = (ImageView) convertView
					.findViewById(R.id.mdd_module_icon);
			hoder.mName = (TextView) convertView
					.findViewById(R.id.mdd_module_type);
			hoder.mContent = (TextView) convertView
					.findViewById(R.id.mdd_module_content);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}
		MddDetailModule model = mList.get(position);
		if (null != model) {
			// -1 is what getResourceId returns for a null or unknown type; hiding the icon also
			// clears one shown earlier on a recycled row.
			int resourceId = MddTypeUtil.getInstance().getResourceId(model.type);
			if (resourceId != -1) {
				hoder.mImage.setVisibility(View.VISIBLE);
				hoder.mImage.setImageResource(resourceId);
			} else {
				hoder.mImage.setVisibility(View.GONE);
			}
			
			String name = MddTypeUtil.getInstance().getMddType(model.type);
			hoder.mName.setText(name);
			// The description view's text and visibility are set inside this call. For a non-null
			// type outside the six known keys, it leaves the view as the recycled row had it.
			MddTypeUtil.getInstance().getmDescription(hoder.mContent, model.type, model.amount);
		}
		return convertView;
	}

	/**
	 * Clears before adding, so the shown rows are exactly the latest list; a null list keeps the
	 * current rows.
	 */
	public void refreshData(List<MddDetailModule> list) {
		if (null != list) {
			synchronized (mList) {
				mList.clear();
				mList.addAll(list);
				notifyDataSetChanged();
			}
		}
	}

	class ViewHolder {
		ImageView mImage;
		TextView mName;
		TextView mContent;
	}
	
}
