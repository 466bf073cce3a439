/*
 * Lists destination names and highlights one selected row with a visible prefix icon, orange text
 * and, only when the parent ListView's id is lv_first, a white background. mLastSelectedPosition
 * holds the selection: getView draws from it, while changeSelectedItem updates the rows on screen
 * directly, clearing the old row before marking the new one. Replacing the data through
 * cleanAndRefreshData clears the selection.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.mdd.SaleMddItemModel;

import java.util.List;

public class MddListViewAdapter extends MfwBaseAdapter {

    /**
     * -1 means no row is selected; any other value is an adapter position.
     */
    public int mLastSelectedPosition = -1;
    private ListView mParent;
    /**
     * Header plus footer count, read once in the constructor; it is the offset from adapter
     * position to child index, and headers or footers added later are not counted.
     */
    private int size_of_header_and_footer = 0;

    /**
     * The parent list is dereferenced at once, so it must not be null.
     */
    public MddListViewAdapter(Context context,ListView parent) {
        super(context);
        this.mParent = parent;
        this.size_of_header_and_footer = parent.getHeaderViewsCount() + parent.getFooterViewsCount();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_mdd_listview, null);
            holder.rl_mdd_list_item_layout = (RelativeLayout)convertView.findViewById(R.id.rl_mdd_list_item_layout);
            holder.mddName = (TextView) convertView.findViewById(R.id.tv_mdd_list_item_name);
            holder.mddNamePrefix = (ImageView) convertView
                    .findViewById(R.id.iv_mdd_list_item_prefix);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SaleMddItemModel item = (SaleMddItemModel) mList.get(position);
        if (item != null) {
            holder.mddName.setText(item.name);
        }
        
        // Rows are drawn from the stored selection, so a selected row that is scrolled out and
        // back in stays highlighted.
        if(mLastSelectedPosition != -1 && mLastSelectedPosition == position)
        {
            holder.mddNamePrefix.setVisibility(View.VISIBLE);
            holder.mddName.setTextColor(parent.getResources().getColor(R.color.mdd_orange_color));
            // Only the list with id lv_first changes background; other lists keep the layout's own
            // background.
            if(mParent!= null && mParent.getId() == R.id.lv_first){
                holder.rl_mdd_list_item_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }
        else
        {
            holder.mddNamePrefix.setVisibility(View.INVISIBLE);
            holder.mddName.setTextColor(parent.getResources().getColor(R.color.mdd_list_item_name_color));
            if(mParent!= null && mParent.getId() == R.id.lv_first){
                holder.rl_mdd_list_item_layout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
        }

        return convertView;
    }

    public void setSelectedItem(int position) {
        // Example: one header, no footers, position 4 and first visible position 2 give child
        // index 3. getChildAt returns null when the row is off screen, and getView then draws it
        // later from mLastSelectedPosition.
        int positionShow = size_of_header_and_footer + position - mParent.getFirstVisiblePosition();
        View view = mParent.getChildAt(positionShow);
        if (view!= null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                holder.mddNamePrefix.setVisibility(View.VISIBLE);
                holder.mddName.setTextColor(mContext.getResources().getColor(R.color.mdd_orange_color));
                if(mParent != null && mParent.getId() == R.id.lv_first){
                    holder.rl_mdd_list_item_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            }
        }
        // The selection is stored even when no visible row was updated.
        mLastSelectedPosition = position;
    }

    /**
     * Only restyles the on-screen row; mLastSelectedPosition is left as it is, and
     * changeSelectedItem overwrites it next.
     */
    public void setUnSelectedItem(int mLastposition) {
        int position = size_of_header_and_footer + mLastposition - mParent.getFirstVisiblePosition();
        View view = mParent.getChildAt(position);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                holder.mddNamePrefix.setVisibility(View.INVISIBLE);
                holder.mddName.setTextColor(mContext.getResources().getColor(R.color.mdd_list_item_name_color));
                if(mParent != null && mParent.getId() == R.id.lv_first){
                    holder.rl_mdd_list_item_layout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            }
        }
    }

    /**
     * ListView选中项发生改变后，重设选中项
     */
    public void changeSelectedItem(int position) {
        // The old row is cleared before the new one is marked, because setSelectedItem overwrites
        // mLastSelectedPosition. Choosing the current row again clears it and then marks it,
        // leaving it highlighted.
        if(mLastSelectedPosition!=-1){
            setUnSelectedItem(mLastSelectedPosition);
        }
        setSelectedItem(position);
    }

    @Override
    public void cleanAndRefreshData(List list) {
        // Reset first so that, when the new data is drawn, the row at the old index is not
        // highlighted.
        mLastSelectedPosition = -1;
        super.cleanAndRefreshData(list);
        
    }

    class ViewHolder {
        TextView mddName;
        ImageView mddNamePrefix;
        RelativeLayout rl_mdd_list_item_layout;
    }
}
