/*
 * Serializable destination summary with two travel-note counts and two destination lists, hot and
 * recently viewed.
 */
package com.calterio.mfwapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description:目的地
 */
public class MddModel implements Serializable {

	public int foreignAmount;// 海外多少篇游记
	public int chinaAmount;// 国内多少篇游记
	public List<MddItemModel> hotList;// 热门目的地
	public List<MddItemModel> historyList;// 最近查看
}
