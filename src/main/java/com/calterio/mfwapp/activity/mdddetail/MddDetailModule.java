/*
 * One module entry, whose type key and amount MddModuleAdapter renders through MddTypeUtil.
 */
package com.calterio.mfwapp.activity.mdddetail;

public class MddDetailModule {
   
    public String type;
    public int amount;
    public String url;
}
