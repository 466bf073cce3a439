package com.calterio.mfwapp.model;

import com.calterio.widget.map.model.BaseMarker;

/**
 * One area of a destination on the area map: its id (-1 for none), name, hotel count (-1 for
 * unknown) and the share of travellers staying there. It is the map marker itself.
 */
public class HotelAreaItemModel extends BaseMarker {
    /**
     * -1 marks an unset id, so a real id of 0 can be told apart.
     */
    private int area_id = -1;
    private String area_name;
    /**
     * -1 means unknown, which is different from an area with 0 hotels.
     */
    private int hotel_num = -1;
    private String hot_percent;

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getHotel_num() {
        return hotel_num;
    }

    public void setHotel_num(int hotel_num) {
        this.hotel_num = hotel_num;
    }

    public String getHot_percent() {
        return hot_percent;
    }

    public void setHot_percent(String hot_percent) {
        this.hot_percent = hot_percent;
    }
}
