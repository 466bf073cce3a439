/*
 * Fills a grid of destinations: each cell shows a SaleMddItemModel's name and loads its image
 * through the shared ImageLoader. The cell layout is inflated once per view, and its two child
 * views are cached in a ViewHolder kept in the view's tag.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.mdd.SaleMddItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MddGridViewAdapter extends MfwBaseAdapter {

    public MddGridViewAdapter(Context context) {
        super(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.item_mdd_gridview, null);
            holder.mddName = (TextView) convertView
                    .findViewById(R.id.tv_mdd_grid_item_name);
            holder.mddBg = (ImageView) convertView
                    .findViewById(R.id.iv_mdd_grid_item_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The base adapter is used untyped, so each item is cast; an item of another class throws
        // ClassCastException. A null item leaves the recycled cell's old name and image in place.
        SaleMddItemModel item = (SaleMddItemModel) mList.get(position);
        if (item != null) {
            holder.mddName.setText(item.name);

            ImageLoader.getInstance().displayImage(item.img, holder.mddBg);
        }

        return convertView;
    }

    class ViewHolder {
        TextView mddName;
        ImageView mddBg;
    }
}
