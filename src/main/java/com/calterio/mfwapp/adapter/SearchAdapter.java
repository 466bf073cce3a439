/*
 * Binds a list of SearchModel search results to rows of item_searchfragment_list, one row per list
 * entry. getCount reads the list size on every call, and getView reuses recycled rows through a
 * ViewHolder kept in the view tag. It then picks a category icon from the result's type string and
 * fills three text fields. The list is held as passed in, so the adapter shows whatever that list
 * holds when the list view next asks for rows.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.fragment.search.SearchModel;

import java.util.List;

/**
 * 搜索结果List适配器
 */
public class SearchAdapter extends BaseAdapter {

    private Context context;
    private List<SearchModel> dataList;
    private int count;
    private String key;

    public SearchAdapter(List<SearchModel> dataList, Context context, String key) {
        this.dataList = dataList;
        this.context = context;
        this.key = key;
    }

    @Override
    public int getCount() {
        count = dataList.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row runs the findViewById lookups; attaching the holder as the
        // tag lets a recycled row skip them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_searchfragment_list, null);

            holder.content = (TextView) convertView.findViewById(R.id.search_content);
            holder.number = (TextView) convertView.findViewById(R.id.search_number);
            holder.typeText = (TextView) convertView.findViewById(R.id.search_type);
            holder.icon = (ImageView) convertView.findViewById(R.id.search_item_icon);
            holder.arrow = (ImageView) convertView.findViewById(R.id.search_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchModel sm = dataList.get(position);
        if (sm != null) {
            // Only food, hotel, mdd and scenic set an icon image. Type other hides the icon with
            // INVISIBLE, which still reserves its space so the text stays in place, and every
            // other type makes the icon visible.
            if ("food".equals(sm.getType())) {
                holder.icon.setImageResource(R.drawable.food);
            } else if ("hotel".equals(sm.getType())) {
                holder.icon.setImageResource(R.drawable.hotel);
            } else if ("mdd".equals(sm.getType())) {
                holder.icon.setImageResource(R.drawable.mdd);
            } else if ("scenic".equals(sm.getType())) {
                holder.icon.setImageResource(R.drawable.scenic);
            }
            if (sm.getType().equals("other")) {
                holder.icon.setVisibility(View.INVISIBLE);
            }
            else {
                holder.icon.setVisibility(View.VISIBLE);
            }
            holder.arrow.setVisibility(View.VISIBLE);
            // The content view receives p_name and the type view receives name.
            holder.content.setText(sm.getP_name());
            holder.typeText.setText(sm.getName());
            holder.number.setText(sm.getNumber());
        }
        return convertView;
    }

    /**
     * Caches the five child views of one row so rebinding a recycled row needs no view lookups.
     */
    class ViewHolder {
        TextView content, number, typeText;
        ImageView icon, arrow;
    }

}
