/*
 * Plain holder for one child item: a description, id, name and thumbnail.
 */
package com.calterio.mfwapp.activity.mdd;

public class RecomendChildModel {
    public String desc;
    public int id;
    public String name;
    public String thumbnail;
}
