/*
 * One main-destination filter entry with its name, key, value, position and a list of sub-filters.
 */
package com.calterio.mfwapp.model.sale;

import java.util.ArrayList;
import java.util.List;

/**
 * 主目的地中一个单元，如澳洲
 */
public class SaleFilterMddModel {
    public String name;         // "澳洲",
    public String key;
    public int value;
    public int position;
    public List<SaleFilterItemKVO> sub_typeFilters;
    /**
     * sub_typeFilters starts empty, never null.
     */
    public SaleFilterMddModel() {
        this.sub_typeFilters = new ArrayList<SaleFilterItemKVO>();
    }
}
