/*
 * Adapts a list of WantListItemModel entries to rows inflated from item_wantlist. getView reuses
 * each row's ViewHolder and fills item_menu once per view with four PackageListItemView entries
 * and a ToolBoxView. It binds notice, address and date from the model and makes the footer text
 * play a ViewExpandAnimation on that menu. Before returning, it measures the menu at screen width
 * minus 10 dp and collapses it with a negative bottom margin and GONE visibility, using the width
 * and density read once in the constructor.
 */
package com.calterio.mfwapp.activity.packagelist;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.packagelist.view.PackageListItemView;
import com.calterio.mfwapp.activity.packagelist.view.ToolBoxView;

import java.util.List;

public class WantListBaseAdapter extends BaseAdapter{

    private Context mContext;
    private int count;
    private List<WantListItemModel> dataList;
    /**
     * count is fixed at the list size at construction, and getCount returns that number even if
     * the list changes later; a null data list throws at data.size().
     */
    public WantListBaseAdapter(Context context,List<WantListItemModel> data){
        this.mContext = context;
        this.dataList = data;
        this.count = data.size();
        getSystemInfo(context);

    }
    //屏幕宽
    private int mLcdWidth = 0;
    //设备密度
    private float mDensity = 0;

    /**
     * widthPixels is in physical pixels and density is the dp-to-pixel factor, so getView can turn
     * 10 dp into pixels as 10*mDensity.
     */
    private void getSystemInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mLcdWidth = dm.widthPixels ;
        mDensity = dm.density;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wantlist, null);
            holder.tejiaTv = (TextView)convertView.findViewById(R.id.item_tejia);
            holder.noticeTv = (TextView)convertView.findViewById(R.id.item_tejia_text);
            holder.addressTv = (TextView)convertView.findViewById(R.id.item_address);
            holder.dateTv = (TextView)convertView.findViewById(R.id.item_time);
            holder.footTv = (TextView)convertView.findViewById(R.id.item_foot_text);
            holder.itemFoot = (LinearLayout)convertView.findViewById(R.id.item_foot);
            holder.itemMenu = (LinearLayout)convertView.findViewById(R.id.item_menu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled convertView already carries its menu children, so they are only built when
        // item_menu is empty. This keeps the menu from growing by five views each time a row is
        // rebound.
        if(holder.itemMenu.getChildCount()<1){
            PackageListItemView itemView = new PackageListItemView(mContext);
            itemView.setDate("攻略", "20");
            holder.itemMenu.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext, "点击攻略", Toast.LENGTH_SHORT).show();
                }
            });

            itemView = new PackageListItemView(mContext);
            itemView.setDate("旅行地", "20");
            holder.itemMenu.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext, "点击旅行地", Toast.LENGTH_SHORT).show();
                }
            });

            itemView = new PackageListItemView(mContext);
            itemView.setDate("游记", "20");
            holder.itemMenu.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext, "点击游记", Toast.LENGTH_SHORT).show();
                }
            });

            itemView = new PackageListItemView(mContext);
            itemView.setDate("酒店", "20");
            holder.itemMenu.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext, "点击酒店", Toast.LENGTH_SHORT).show();
                }
            });

            ToolBoxView toolBoxView = new ToolBoxView(mContext);
            holder.itemMenu.addView(toolBoxView);

        }

        final ViewHolder finalHolder = holder;
        // The listener is replaced on every bind so it targets the menu of the current view.
        // finalHolder exists because the anonymous class can only capture an effectively final
        // local.
        holder.footTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder.itemMenu.startAnimation(new ViewExpandAnimation(finalHolder.itemMenu));
            }
        });

        // A null entry leaves the previous texts of a recycled row showing.
        if(dataList != null && dataList.get(position) != null){
            WantListItemModel m = dataList.get(position);
            holder.noticeTv.setText(m.getNotice());
            holder.addressTv.setText(m.getAddress());
            holder.dateTv.setText(m.getDate());
        }

        //得到ListView Item底部的LinearLayout
        LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.item_menu);
        //设定宽度
        int widthSpec=View.MeasureSpec.makeMeasureSpec((int)(mLcdWidth-10*mDensity), View.MeasureSpec.EXACTLY);
        //可以测得最大宽度还有高度相当于layout.getMeasuredWidth()
        layout.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
        //LayoutParams就是一个Margin属性的装载类
        LinearLayout.LayoutParams relLayoutParm=(LinearLayout.LayoutParams)layout.getLayoutParams();
        //设定layout封装类bottomMargin
        relLayoutParm.bottomMargin =-layout.getMeasuredHeight();
        //设定layout不可见
        layout.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder{
        TextView tejiaTv,noticeTv,addressTv,dateTv,footTv;
        LinearLayout itemFoot,itemMenu;
    }
}
