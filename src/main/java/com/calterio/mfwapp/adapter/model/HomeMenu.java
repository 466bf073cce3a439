/*
 * Plain data for one grid menu cell, filled by MenuFactory and rendered by TripPlanMenuAdapter.
 */
package com.calterio.mfwapp.adapter.model;

/**
 * 首页菜单项Model
 * 
 */
public class HomeMenu {

	public int id;
	public String name;
	public String type;
	public int resourceId;
	public String url;
	public String alertUrl;
	public String iconUrl;
	public String alertText;
}
