/*
 * Collects favourited sale items, starting from an empty list, with an integer hasMore flag.
 */
package com.calterio.mfwapp.model.favourite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SalesFavModel implements Serializable{

    public List<SalesFavItemModel> listItem = new ArrayList<>();
    public int hasMore;
}
