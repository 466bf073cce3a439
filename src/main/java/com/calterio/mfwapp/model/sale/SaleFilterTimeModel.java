/*
 * One departure-time filter option with an int key and value and a name.
 */
package com.calterio.mfwapp.model.sale;

public class SaleFilterTimeModel {
    public int key;
    public String name;
    public int value;
}
