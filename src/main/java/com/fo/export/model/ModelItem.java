package com.fo.export.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base list item whose destroy delegates to the onDestroy hook for subclasses.
 */
public class ModelItem {
	public void destroy ()
	{
		onDestroy();
	}
	
	
	public void onDestroy ()
	{
	}

	/** Fills the item from its JSON; subclasses that read JSON override it. */
	public boolean parseJson(JSONObject jsonObject) throws JSONException
	{
		return false;
	}
}
