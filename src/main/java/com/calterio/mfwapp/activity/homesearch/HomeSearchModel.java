/*
 * Data holder with the chinaAmount and foreignAmount counts and two HotMddModel lists, one for
 * search history and one for hot searches.
 */
package com.calterio.mfwapp.activity.homesearch;

import com.calterio.mfwapp.adapter.model.HotMddModel;

import java.util.List;

public class HomeSearchModel{

	public int chinaAmount, foreignAmount;
//	搜索历史列表
	public List<HotMddModel> mHistoryList;
//	热门搜索列表
	public List<HotMddModel> mHotList;
}
