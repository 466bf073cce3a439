/*
 * One filter option: string key, int value and display name.
 */
package com.calterio.mfwapp.model.sale;

public class SaleFilterItemKVO {
    public String key;
    public int value;
    public String name;
}
