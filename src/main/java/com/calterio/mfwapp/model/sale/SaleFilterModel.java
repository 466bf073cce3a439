/*
 * Complete filter set for the sale list: tag, main-department, main-destination and departure-time
 * filters.
 */
package com.calterio.mfwapp.model.sale;

import java.util.ArrayList;
import java.util.List;

public class SaleFilterModel {
    public List<SaleFilterItemKVO> tagFilters; // 标签
    public List<SaleFilterItemKVO> main_deptFilters;
    public List<SaleFilterMddModel> main_typeFilters;
    /**
     * SaleFilterTimeModel uses an int key, unlike the String key of SaleFilterItemKVO.
     */
    public List<SaleFilterTimeModel> s_dept_timeFilters;

    /**
     * All four lists are created here, so callers can add to or iterate them at once.
     */
    public SaleFilterModel() {
        this.tagFilters = new ArrayList<SaleFilterItemKVO>();
        this.main_deptFilters = new ArrayList<SaleFilterItemKVO>();
        this.main_typeFilters = new ArrayList<SaleFilterMddModel>();
        this.s_dept_timeFilters = new ArrayList<SaleFilterTimeModel>();
    }
}
