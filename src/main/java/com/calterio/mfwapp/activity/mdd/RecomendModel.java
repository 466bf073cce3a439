/*
 * Plain holder for an icon, an introduction, a name and a list of child items.
 */
package com.calterio.mfwapp.activity.mdd;

import java.util.List;

public class RecomendModel {
    public String icon;
    public String introduce;
    public String name;
    public List<RecomendChildModel> mChildList;
}
