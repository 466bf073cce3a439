/*
 * One page of favourited hotels: the entries plus a hasMore flag. The list starts as an empty list
 * rather than null.
 */
package com.calterio.mfwapp.model.favourite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotelFavModel implements Serializable {
    public int hasMore;//是否是还有更多数据
    public List<HotelFavItemModel> listItem = new ArrayList<HotelFavItemModel>();
}
