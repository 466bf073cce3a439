/*
 * Holds a shopping cart for one sale. Items are kept both in a map keyed by c_id and in a list
 * that gives their position, and every add, removal and clear changes both together. addItem does
 * one of three things: it stores a new item, refuses it when the cart is at capacity, or merges it
 * into the stored item with the same c_id after checking per-entry limits. Each add or removal
 * recomputes need_pay_price from the items' total_price values, and the outcome comes back as an
 * OrderBookingStatus with a code and message.
 */
package com.calterio.mfwapp.model.order;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrolleyModel {

    public String sale_id;

    private boolean is_show_trolley = false;
    private boolean is_bargain = false;

    private LinkedHashMap<String, TrolleyItemModel> trolleyItemModelMap;
    /**
     * Holds the same objects as the map, in insertion order; removeItem finds items here by
     * position and then drops them from the map by c_id.
     */
    private List<TrolleyItemModel> trolleyItemModelList = new ArrayList<TrolleyItemModel>();


    /**
     * Compared with the map size when a new c_id is added; the constructor sets it to 5.
     */
    private int max_trolley_items_num = 0;


    private float need_pay_price = 0.0f;
    public OrderBookerInfoModel orderBookerInfoModel;

    public TrolleyModel(String sale_id) {
        this.sale_id = sale_id;
        trolleyItemModelMap = new LinkedHashMap<String, TrolleyItemModel>();

        setTrolleycapacity(5);
    }

    /**
     * A null argument yields ADD_FAIL, and a c_id already held goes to mergeBookingItemType. Any
     * other c_id is refused with status 2, the value of ADD_FAIL_OVER_TROLLEY_MAX_NUM, once the
     * map holds max_trolley_items_num items. Otherwise the new item is stored as given and its own
     * total_price counts toward the sum. For example, with capacity 5 and five items held, a sixth
     * c_id is refused.
     */
    public OrderBookingStatus addItem(TrolleyItemModel addModel) {
        OrderBookingStatus orderBookingStatus = new OrderBookingStatus();
        if(addModel != null) {
            if (trolleyItemModelMap.containsKey(addModel.c_id)) {
                TrolleyItemModel tempModel = trolleyItemModelMap.get(addModel.c_id);
                orderBookingStatus =  mergeBookingItemType(tempModel,addModel);
            } else {
                if (trolleyItemModelMap.size() == max_trolley_items_num) {
                    orderBookingStatus.status = 2;
                    orderBookingStatus.inf = "购物车已满，建议先去结算或清理";
                } else {
                    trolleyItemModelMap.put(addModel.c_id, addModel);
                    trolleyItemModelList.add(addModel);
                    orderBookingStatus.status = 0;
                }
            }
        }else{
            orderBookingStatus.status = OrderBookingStatus.ADD_FAIL;
        }
        // Runs on every path, failures included, so need_pay_price matches the map's totals after
        // each call.
        calculateTotalPrice();
        return orderBookingStatus;
    }

    /**
     * Checks every entry key that the incoming item shares with the stored one before changing
     * anything, so a rejected add leaves the stored item untouched. Only then does it fold the
     * incoming entries into the stored item's map and reprice it.
     */
    private OrderBookingStatus mergeBookingItemType(TrolleyItemModel tempModel,TrolleyItemModel addModel){
        OrderBookingStatus orderBookingStatus = new OrderBookingStatus();
        LinkedHashMap<Integer,BookingItemModel> tempBookingItemModelLinkedHashMap;
        LinkedHashMap<Integer,BookingItemModel> addBookingItemModelLinkedHashMap;
        // tempBookingItemModelLinkedHashMap is read from the incoming item and
        // addBookingItemModelLinkedHashMap from the stored item; the merged result is written into
        // the stored item's map.
        tempBookingItemModelLinkedHashMap = addModel.mBookingItemModelLinkedHashMap;
        addBookingItemModelLinkedHashMap = tempModel.mBookingItemModelLinkedHashMap;
        //AddModel追加してTempModelにMERGE
        //以下の状況が起きたら、REJECT
        for(Map.Entry<Integer,BookingItemModel> entry : tempBookingItemModelLinkedHashMap.entrySet()) {

            if(addBookingItemModelLinkedHashMap.containsKey(entry.getKey())){
                BookingItemModel addIndexModel = addBookingItemModelLinkedHashMap.get(entry.getKey());
                BookingItemModel tempIndexModel = entry.getValue();
                // Combined count of the stored and incoming entries, tested against the incoming
                // entry's max_pieces and inventory.
                int temp_orderNum = addIndexModel.orderNumber + tempIndexModel.orderNumber;

                // Type 0 entries skip the limit check, because their count is recomputed later
                // from the key 1 entry.
                if(tempIndexModel.type != 0){//if not room balance
                    if(temp_orderNum > tempIndexModel.max_pieces || temp_orderNum > tempIndexModel.inventory){
                        // The smaller limit picks the message. With max_pieces 5, inventory 10,
                        // stored 3 and incoming 4, the sum 7 gives ADD_FAIL_OVER_MAX_PIECES; with
                        // max_pieces 10 and inventory 6 the same sum gives
                        // ADD_FAIL_OVER_INVENTORY, as does equal limits.
                        if(tempIndexModel.max_pieces < tempIndexModel.inventory) {
                            orderBookingStatus.status = OrderBookingStatus.ADD_FAIL_OVER_MAX_PIECES;
                            orderBookingStatus.inf = "所选商品最多可购买" + tempIndexModel.max_pieces + "份";
                        }else{
                            //超库存
                            orderBookingStatus.status = OrderBookingStatus.ADD_FAIL_OVER_INVENTORY;
                            orderBookingStatus.inf = "所选商品超过库存，请重新选择";
                        }
                        return orderBookingStatus;
                    }
                }
            }
        }

        for(Map.Entry<Integer,BookingItemModel> entry : tempBookingItemModelLinkedHashMap.entrySet()){
            if(addBookingItemModelLinkedHashMap.containsKey(entry.getKey())){
                BookingItemModel addIndexModel = addBookingItemModelLinkedHashMap.get(entry.getKey());
                BookingItemModel tempIndexModel = entry.getValue();
                // A shared key keeps the stored entry object, adds the two counts, and takes
                // inventory, max_pieces and single_price from the incoming entry.
                addIndexModel.orderNumber = addIndexModel.orderNumber + tempIndexModel.orderNumber;
                addIndexModel.inventory = tempIndexModel.inventory;
                addIndexModel.max_pieces = tempIndexModel.max_pieces;
                addIndexModel.single_price = tempIndexModel.single_price;
                orderBookingStatus.status = OrderBookingStatus.ADD_SUCCESS;
            }else{
                orderBookingStatus.status = OrderBookingStatus.ADD_SUCCESS;
                // A key new to the stored item receives the incoming entry object itself, not a
                // copy.
                addBookingItemModelLinkedHashMap.put(entry.getKey(),entry.getValue());
            }
        }

        // Reprices only the stored item; addModel is never put into the cart on this path.
        calculateItemTotoalPrice(tempModel);

        return orderBookingStatus;
    }

    /**
     * Rebuilds room_balance and total_price from zero. Each key other than 0 adds orderNumber
     * times single_price, for example 3 times 1999 gives 5997. single_price must parse as a float,
     * or Float.valueOf throws NumberFormatException.
     */
    private void calculateItemTotoalPrice(TrolleyItemModel tempModel){
        tempModel.room_balance = 0.0f;
        tempModel.total_price = 0.0f;
        LinkedHashMap<Integer,BookingItemModel> tempBookingItemModelLinkedHashMap =tempModel.mBookingItemModelLinkedHashMap ;
        for(Map.Entry<Integer,BookingItemModel> entry : tempBookingItemModelLinkedHashMap.entrySet()){
            int i = entry.getKey();
            BookingItemModel bookingItemModel = entry.getValue();
            // Key 0 is the room-difference entry. It marks the item as merged and requires a key 1
            // entry, whose count sets the rooms at one per two people.
            if(i == 0){
                tempModel.isMerged = true;
                //计算房差
                BookingItemModel adultModel = tempBookingItemModelLinkedHashMap.get(1);
                // Rounds up: 3 people give ceil(1.5) = 2 rooms, and 4 people give 2.
                bookingItemModel.orderNumber = (int)Math.ceil(adultModel.orderNumber/2.0);

                // Only an odd count adds a room difference, and it is added once at single_price,
                // not per room. For example, 3 people at a single_price of 300 add 300, while 4
                // people add 0.
                if(adultModel.orderNumber %2 == 0){
                    tempModel.room_balance = 0.0f;
                }else{
                    tempModel.room_balance = Float.valueOf(bookingItemModel.single_price);
                }
                tempModel.total_price = tempModel.total_price + tempModel.room_balance;
            }else {
                tempModel.total_price = tempModel.total_price + bookingItemModel.orderNumber * Float.valueOf(bookingItemModel.single_price);
            }

        }

    }


    /**
     * Empties the map and the list together so they stay in step.
     */
    public void clearTrolley() {
        trolleyItemModelMap.clear();
        trolleyItemModelList.clear();
    }

    /**
     * Removes by list position and then by c_id from the map, then recomputes the total. A
     * position at or past the list size returns null and changes nothing.
     */
    public TrolleyItemModel removeItem(int pos) {
        TrolleyItemModel trolleyItemModel = null;
        if (trolleyItemModelList.size() >= pos + 1) {
            trolleyItemModel = trolleyItemModelList.remove(pos);
            trolleyItemModelMap.remove(trolleyItemModel.c_id);
            calculateTotalPrice();
        }
        return trolleyItemModel;
    }

    /**
     * Sums total_price over the map, so each item's own total_price must already be current.
     */
    private void calculateTotalPrice() {
        need_pay_price = 0.0f;
        for (Map.Entry<String, TrolleyItemModel> entry : trolleyItemModelMap.entrySet()) {
            need_pay_price = need_pay_price + entry.getValue().total_price;
        }
    }

    /**
     * Returns true at the first held item with isMerged set, which calculateItemTotoalPrice does
     * for items with a key 0 entry.
     */
    public boolean isExitRoomMergeBookingItem() {
        boolean flag = false;
        for (Map.Entry<String, TrolleyItemModel> entry : trolleyItemModelMap.entrySet()) {
            if (entry.getValue().isMerged) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    public void setTrolleycapacity(int apacity) {
        max_trolley_items_num = apacity;
    }


    /**
     * Returns the live list rather than a copy; changes made through it update neither the map nor
     * need_pay_price.
     */
    public List<TrolleyItemModel> getTrolleyItemModelList() {
        return trolleyItemModelList;
    }

    public LinkedHashMap<String, TrolleyItemModel> getTrolleyItemModeLinkedHashMap() {
        return trolleyItemModelMap;
    }

    public float getNeed_pay_price() {
        return need_pay_price;
    }

    public boolean getIstrolleyshow() {
        return this.is_show_trolley;
    }

    public void setIs_show_trolley(boolean is_show_trolley) {
        this.is_show_trolley = is_show_trolley;
    }

    public boolean is_bargain() {
        return is_bargain;
    }

    public void setIs_bargain(boolean is_bargain) {
        this.is_bargain = is_bargain;
    }

}
