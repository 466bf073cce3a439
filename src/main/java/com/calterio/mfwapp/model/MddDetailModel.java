/*
 * Data holder with name, summary, image link, weather, coordinate fields and a detail item list
 * that starts empty; has_more starts at 1.
 */
package com.calterio.mfwapp.model;

import java.util.ArrayList;
import java.util.List;

public class MddDetailModel {
	public int id;
	public String name;
	public String summary;
	public int amount;
	public String imageLink;
	public int collected;
	public String weather_image;
	public int weather_tem_highest;
	public int weather_tem_lowest;

	public double lat;
	public double lng;

	public String p_name;

	public int has_more = 1;

	public List<MddDetailItemModel> detailItemModelList = new ArrayList<MddDetailItemModel>();
}
