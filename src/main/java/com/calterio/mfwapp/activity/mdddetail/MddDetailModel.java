/*
 * Data holder for a destination's detail page: header fields, module entries and the item list.
 * The constructor creates both lists empty so callers can add to them without null checks, and
 * has_more starts at 1.
 */
package com.calterio.mfwapp.activity.mdddetail;

import java.util.ArrayList;
import java.util.List;

public class MddDetailModel {
   
    public List<MddDetailItemModel> detailItemModelList;

    public int has_more = 1;
    public String summary;
    public int weather_tem_lowest;
    public int id;
    public String p_name;
    public int weather_tem_highest;
    public String image;
    public int amount;
    public String name;
    public String weather_image;
    public List<MddDetailModule> moduleList;
    public MddDetailModel(){
        moduleList = new ArrayList<MddDetailModule>();
        detailItemModelList = new ArrayList<MddDetailItemModel>();
    }
}
