/*
 * Groups an id, a link, an image link, search text and an AlertModel.
 */
package com.calterio.mfwapp.model.common;

public class CommonModel {
	
	public int id;
	public String url;
	public String image_url;
	public String search;
	public AlertModel alert;

}
