/*
 * Groups one menu screen's grid entries, hot destinations and background image URL; any of them
 * may be null.
 */
package com.calterio.mfwapp.adapter.model;

import java.util.List;

public class TripplanModel {
	public List<HomeMenu> mHomeMenuList;
	public List<HotMddModel> mMddList;
	public String bgImgUrl;
}
