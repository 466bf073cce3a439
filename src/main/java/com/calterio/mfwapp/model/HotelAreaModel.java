/*
 * Pairs an int count with a list of HotelAreaItemModel entries; the list starts null.
 */
package com.calterio.mfwapp.model;

import java.util.List;

public class HotelAreaModel {
    public int count;
    public List<HotelAreaItemModel> mItemList;
}
