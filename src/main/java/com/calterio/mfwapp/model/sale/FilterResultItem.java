/*
 * A named, keyed filter group whose options are SaleFilterItemKVO entries.
 */
package com.calterio.mfwapp.model.sale;

import java.util.List;

public class FilterResultItem {
    public String name;
    public String key;
    public List<SaleFilterItemKVO> saleFilterItemKVOs;
}
