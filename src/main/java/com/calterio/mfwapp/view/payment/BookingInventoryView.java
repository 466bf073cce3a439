/*
 * Shows one stepper row per booking item, stacked vertically, where each row lets the user raise
 * or lower the item's order count between its minimum and maximum piece limits. initBookingData
 * rebuilds every row from the given map and refills bookingItemModelHashMap, keyed by item type.
 * Each click handler changes the shared BookingItemModel directly, swaps the enabled and disabled
 * button icons, and then tells the registered listener the new state. Set the listener before the
 * rows are tapped; a change made while no listener is set is never reported.
 */
package com.calterio.mfwapp.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.order.BookingItemModel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BookingInventoryView extends LinearLayout{
    /**
     * Holds the same model objects the rows edit, keyed by BookingItemModel.type rather than by
     * the input map's keys, and is passed whole to the listener on each count change.
     */
    public LinkedHashMap<Integer, BookingItemModel> bookingItemModelHashMap = new LinkedHashMap<Integer, BookingItemModel>();
    /**
     * Checked for null before each call, so the rows work without it.
     */
    public OnBookingInventoryItemListener mOnBookingInventoryItemListener;
    public BookingInventoryView(Context context) {
        super(context);
        initView(context);
    }
    public BookingInventoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookingInventoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnBookingInventoryItemListener(OnBookingInventoryItemListener mOnBookingInventoryItemListener) {
        this.mOnBookingInventoryItemListener = mOnBookingInventoryItemListener;
    }

    /**
     * A null map leaves the current rows and map as they are. An empty map clears both and adds no
     * rows. Two items with the same type each get a row, but only the later one stays in
     * bookingItemModelHashMap.
     */
    public void initBookingData(Context context, LinkedHashMap<Integer, BookingItemModel> bookingItemModels) {
        if (bookingItemModels != null) {
            // Clearing first keeps rows from piling up when the method is called again with fresh
            // data.
            removeAllViews();
            bookingItemModelHashMap.clear();
            Iterator iterator = bookingItemModels.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                final BookingItemModel bookingItemModel = (BookingItemModel) entry.getValue();
                bookingItemModelHashMap.put(bookingItemModel.type, bookingItemModel);
                // Inflated with no parent, so the row's root layout attributes are dropped and
                // addView gives it this LinearLayout's default parameters.
                View view = LayoutInflater.from(context).inflate(R.layout.view_booking_item, null, false);
                final TextView inventory_prefix = (TextView) view.findViewById(R.id.inventory_prefix);
                final TextView inventory = (TextView) view.findViewById(R.id.inventory);
                final TextView order_num_text = (TextView) view.findViewById(R.id.order_num_text);
                final ImageView order_num_increase = (ImageView) view.findViewById(R.id.order_num_increase);
                final ImageView order_num_reduce = (ImageView) view.findViewById(R.id.order_num_reduce);
                // The starting icons follow the count at build time: at or below min_pieces only
                // increase is enabled, strictly between the limits both are enabled, and at or
                // above max_pieces only reduce is enabled.
                final int order_num = bookingItemModel.orderNumber;
                if(order_num <= bookingItemModel.min_pieces){
                    order_num_increase.setImageResource(R.drawable.order_num_increase_enable);
                    order_num_reduce.setImageResource(R.drawable.order_num_reduce_disable);
                }else if (order_num < bookingItemModel.max_pieces){
                    order_num_increase.setImageResource(R.drawable.order_num_increase_enable);
                    order_num_reduce.setImageResource(R.drawable.order_num_reduce_enable);
                }else{
                    order_num_increase.setImageResource(R.drawable.order_num_increase_disable);
                    order_num_reduce.setImageResource(R.drawable.order_num_reduce_enable);
                }

                // When min and max are equal the first branch would leave increase enabled, so
                // this check disables both. With min = max = 1 and count 1, neither button looks
                // tappable.
                if(order_num == bookingItemModel.max_pieces && order_num == bookingItemModel.min_pieces){
                    order_num_increase.setImageResource(R.drawable.order_num_increase_disable);
                    order_num_reduce.setImageResource(R.drawable.order_num_reduce_disable);
                }
                order_num_increase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap at or above max_pieces does nothing: no count change, no icon
                        // change, no callback. For min 1, max 3 and count 2, one tap makes the
                        // count 3, disables increase, and sends INCREASE_OPTION.
                        if (bookingItemModel.orderNumber < bookingItemModel.max_pieces) {

                            bookingItemModel.orderNumber++;
                            // The count is re-checked after the increment to decide whether
                            // increase stays enabled.
                            if (bookingItemModel.orderNumber < bookingItemModel.max_pieces) {
                                order_num_reduce.setImageResource(R.drawable.order_num_reduce_enable);
                                order_num_increase.setImageResource(R.drawable.order_num_increase_enable);
                                if (mOnBookingInventoryItemListener != null) {
                                    mOnBookingInventoryItemListener.OnBookingInventoryItemClickListener(bookingItemModelHashMap, bookingItemModel.type, OnBookingInventoryItemListener.INCREASE_OPTION);
                                }
                            } else if (bookingItemModel.orderNumber == bookingItemModel.max_pieces) {
                                order_num_reduce.setImageResource(R.drawable.order_num_reduce_enable);
                                order_num_increase.setImageResource(R.drawable.order_num_increase_disable);
                                bookingItemModel.orderNumber = bookingItemModel.max_pieces;
                                if (mOnBookingInventoryItemListener != null) {
                                    mOnBookingInventoryItemListener.OnBookingInventoryItemClickListener(bookingItemModelHashMap, bookingItemModel.type, OnBookingInventoryItemListener.INCREASE_OPTION);
                                }
                            } else {
                                bookingItemModel.orderNumber = bookingItemModel.max_pieces;
                            }
                            order_num_text.setText(String.valueOf(bookingItemModel.orderNumber));
                        }
                    }
                });
                order_num_reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same clamping rule as the increase button, mirrored. For min 1 and
                        // count 2, one tap makes the count 1, disables reduce, and sends
                        // REDUCE_OPTION.
                        if (bookingItemModel.orderNumber > bookingItemModel.min_pieces ) {

                            bookingItemModel.orderNumber--;
                            if (bookingItemModel.orderNumber > bookingItemModel.min_pieces) {
                                order_num_increase.setImageResource(R.drawable.order_num_increase_enable);
                                order_num_reduce.setImageResource(R.drawable.order_num_reduce_enable);
                                if (mOnBookingInventoryItemListener != null) {
                                    mOnBookingInventoryItemListener.OnBookingInventoryItemClickListener(bookingItemModelHashMap, bookingItemModel.type, OnBookingInventoryItemListener.REDUCE_OPTION);
                                }
                            } else if (bookingItemModel.orderNumber == bookingItemModel.min_pieces) {
                                order_num_increase.setImageResource(R.drawable.order_num_increase_enable);
                                order_num_reduce.setImageResource(R.drawable.order_num_reduce_disable);
                                bookingItemModel.orderNumber = bookingItemModel.min_pieces;
                                if (mOnBookingInventoryItemListener != null) {
                                    mOnBookingInventoryItemListener.OnBookingInventoryItemClickListener(bookingItemModelHashMap, bookingItemModel.type, OnBookingInventoryItemListener.REDUCE_OPTION);
                                }
                            } else {
                                bookingItemModel.orderNumber = bookingItemModel.min_pieces;
                            }
                            order_num_text.setText(String.valueOf(bookingItemModel.orderNumber));
                        }
                    }
                });
                inventory_prefix.setText(bookingItemModel.typeName);
                // A value of -1 or below hides the stock label. INVISIBLE rather than GONE keeps
                // its space, so the rows stay aligned.
                if (bookingItemModel.inventory > -1) {
                    inventory.setVisibility(VISIBLE);
                    inventory.setText("(库存" + bookingItemModel.inventory + "件)");
                } else {
                    inventory.setVisibility(INVISIBLE);
                }
                // Shows the count as it was at build time; the click handlers refresh this text
                // after each change.
                order_num_text.setText(String.valueOf(order_num));
                addView(view);
            }
        }
    }

    /**
     * Callback for count changes. The option argument is INCREASE_OPTION or REDUCE_OPTION, and
     * type identifies which entry in the passed map changed.
     */
    public interface  OnBookingInventoryItemListener{
        int INCREASE_OPTION = 0;
        int REDUCE_OPTION = 1;
        public void OnBookingInventoryItemClickListener(LinkedHashMap<Integer, BookingItemModel> bookingItemModelHashMap,int type,int option);
    }
}
