/*
 * Binds shopping-trolley entries to list rows and passes delete clicks to a listener. getView
 * reuses rows through a ViewHolder kept as the view tag. It fills the title, an optional subtitle
 * and the price, then walks the entry's booking-item map: key 0 drives the room line, and every
 * other key with a positive count becomes an inflated sub-row. A click on a row's delete button
 * hands that row's position to the registered OnTrolleyListChangeListener and then refreshes the
 * list, so the listener must be set before any row can be deleted.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.order.BookingItemModel;
import com.calterio.mfwapp.model.order.TrolleyItemModel;
import com.calterio.mfwapp.utility.Utils;

import java.util.Map;

public class TrolleyListAdapter extends MfwBaseAdapter<TrolleyItemModel> {

    private OnTrolleyListChangeListener onTrolleyListChangeListener;

    public TrolleyListAdapter(Context activity) {
        super(activity);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Finding views walks the view tree, so it happens only when a row is first inflated; a
        // recycled row takes its cached holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.trolley_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_trolley_item_title = (TextView) convertView
                    .findViewById(R.id.tv_trolley_item_title);

            viewHolder.tv_trolley_item_price = (TextView) convertView
                    .findViewById(R.id.tv_trolley_item_price);

            viewHolder.tv_trolley_item_sub_title = (TextView) convertView
                    .findViewById(R.id.tv_trolley_item_sub_title);

            viewHolder.tv_trolley_item_room=(TextView)convertView
                    .findViewById(R.id.tv_trolley_item_room);

            viewHolder.bt_delete_trolley_item = (Button) convertView
                    .findViewById(R.id.bt_delete_trolley_item);

            viewHolder.bookitem_container = (LinearLayout) convertView
                    .findViewById(R.id.bookitem_container);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        TrolleyItemModel trolleyItemModel = mList.get(position);
        viewHolder.tv_trolley_item_title.setText(trolleyItemModel.title);

        // A null subtitle and an empty one are both hidden; the visible branch sets VISIBLE again
        // because a recycled row may have been hidden for an earlier entry.
        if (trolleyItemModel.sub_title==null||trolleyItemModel.sub_title.length()==0) {
            viewHolder.tv_trolley_item_sub_title.setVisibility(View.GONE);
        } else {
            viewHolder.tv_trolley_item_sub_title.setVisibility(View.VISIBLE);
            viewHolder.tv_trolley_item_sub_title.setText(trolleyItemModel.sub_title);
        }

        viewHolder.tv_trolley_item_price.setText("￥"+Utils.floatTrans(trolleyItemModel.total_price));

        // A recycled row still holds the sub-rows of the entry it showed before, so clearing the
        // container first keeps them from piling up on every bind.
        viewHolder.bookitem_container.removeAllViews();
        // The room line shows only when the entry books rooms, whatever the order of its items.
        viewHolder.tv_trolley_item_room.setVisibility(View.GONE);
        for (Map.Entry<Integer, BookingItemModel> entry : trolleyItemModel.mBookingItemModelLinkedHashMap.entrySet()) {
            int key = entry.getKey();
            BookingItemModel bookingItemModel = entry.getValue();
            // Key 0 holds the room count. With orderNumber 2 and room_balance above 0, the text
            // reads 房间:2 followed by the surcharge formatted by Utils.floatTrans; with
            // room_balance 0 it is just 房间:2; with a count of 0 or less the line stays hidden.
            if (key==0){
                if (bookingItemModel.orderNumber>0){
                    viewHolder.tv_trolley_item_room.setVisibility(View.VISIBLE);
                    if (trolleyItemModel.room_balance>0){
                        viewHolder.tv_trolley_item_room.setText("房间:"+bookingItemModel.orderNumber+"(+ ￥"+ Utils.floatTrans(trolleyItemModel.room_balance)+"元单房差)");
                    }else{
                        viewHolder.tv_trolley_item_room.setText("房间:"+bookingItemModel.orderNumber);
                    }
                }else{
                    viewHolder.tv_trolley_item_room.setVisibility(View.GONE);
                }
            }else{
                // Every other key adds one sub-row, in the map's iteration order, showing typeName
                // and then the raw single_price (not passed through Utils.floatTrans), X and the
                // count; entries with a count of 0 or less add nothing.
                if (bookingItemModel.orderNumber>0){
                    View v = mInflater.inflate(R.layout.view_trolley_bookingitem, null);
                    TextView trolly_item_booking_type = (TextView) v.findViewById(R.id.trolly_item_booking_type);
                    TextView trolly_item_booking_inf = (TextView) v.findViewById(R.id.trolly_item_booking_inf);
                    trolly_item_booking_type.setText(bookingItemModel.typeName);
                    trolly_item_booking_inf.setText("￥"+bookingItemModel.single_price+" X"+bookingItemModel.orderNumber);

                    viewHolder.bookitem_container.addView(v);
                }
            }

        }

        // A fresh listener is attached on every bind so that the captured position matches the
        // entry now shown, not the one a recycled row displayed before.
        viewHolder.bt_delete_trolley_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);
            }
        });
        return convertView;
    }

    /**
     * The callback runs before notifyDataSetChanged so any change it makes to the list is redrawn;
     * with no listener set, the call at the callback throws NullPointerException.
     */
    private void deleteItem(int position) {
        if(position != -1){
            onTrolleyListChangeListener.onTrolleyListChange(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setTrolleyListChangeListener(OnTrolleyListChangeListener onTrolleyListChangeListener) {
        try{
            this.onTrolleyListChangeListener = onTrolleyListChangeListener;
        }catch (Exception e){
            throw new IllegalArgumentException("please set setTrolleyListChangeListener");
        }
    }

    class ViewHolder {
        TextView tv_trolley_item_title,tv_trolley_item_price,tv_trolley_item_sub_title,tv_trolley_item_room;
        Button bt_delete_trolley_item;
        LinearLayout bookitem_container;
    }

    /**
     * Receives the adapter position of the row whose delete button was pressed.
     */
    public interface OnTrolleyListChangeListener{
        void onTrolleyListChange(int position);
    }
}
