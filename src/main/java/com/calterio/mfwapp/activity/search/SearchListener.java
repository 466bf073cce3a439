/*
 * Callback contract for reporting search start, end and a chosen keyword.
 */
package com.calterio.mfwapp.activity.search;

public interface SearchListener{
	public void startSearch(); // 开始搜索
	public void endSearch(); // 结束搜索
	public void onSearch(String str); // 开始搜索
}
