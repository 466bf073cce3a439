/*
 * Groups a destination model, an area model and a list of hotel items into one result object; it
 * parses nothing itself and only stores what its setters receive.
 */
package com.calterio.mfwapp.activity.grogshop.model;

import com.calterio.mfwapp.model.hotel.HotelListItemModel;
import com.calterio.mfwapp.model.hotel.MddModel;

import java.util.List;

public class HotelListModel{
	
	private MddModel mddModel;
	private AreaModel areaModel;
	private List<HotelListItemModel> list;
	
	public MddModel getMddModel() {
		return mddModel;
	}
	public void setMddModel(MddModel mddModel) {
		this.mddModel = mddModel;
	}

	public AreaModel getAreaModel() {
		return areaModel;
	}
	public void setAreaModel(AreaModel areaModel) {
		this.areaModel = areaModel;
	}

	public List<HotelListItemModel> getList() {
		return list;
	}

	/**
	 * Keeps the given list reference as is.
	 */
	public void setList(List<HotelListItemModel> list) {
		this.list = list;
	}

}
