/*
 * Represents one destination with an id, name, search name, image and level type. An entry can
 * hold child entries in saleMddItemModelList, which forms a nested tree of destinations.
 */
package com.calterio.mfwapp.model.mdd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaleMddItemModel implements Serializable {

    public String key;//mdd_id
    public String name;//mdd name
    public String search_name;
    public String img;//img link
    public int type = 0; //0:大洲级目的地(默认)、1:国家级目的地

    //用来记录大洲目的地的国家model们
    public List<SaleMddItemModel> saleMddItemModelList = new ArrayList<>();


    /**
     * Prints the child list through Arrays.toString, which calls each child's toString in turn, so
     * a whole subtree is printed as one string.
     */
    @Override
    public String toString() {
        return "SaleMddItemModel{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", search_name='" + search_name + '\'' +
                ", img='" + img + '\'' +
                ", type=" + type +
                ", saleMddItemModelList=" + Arrays.toString(saleMddItemModelList.toArray()) +
                '}';
    }
    
}
