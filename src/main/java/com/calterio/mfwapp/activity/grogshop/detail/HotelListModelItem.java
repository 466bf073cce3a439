/*
 * Holds one hotel offer read from a JSON object by parseJson, which returns false and leaves the
 * fields unchanged for a null object.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelListModelItem extends ModelItem{
	public String name;
	public String link;
	public String price;
	public String notice;
	public boolean is_full;//酒店是否满房，1表示酒店满房，0表示不满房，满房时不显示“预定”按钮。
    public boolean is_realtime_price;//表示此酒店的酒店价格是否是实时更新的，0表示不是，1表示是。若不是实时，则需调用下面的接口获取实时价格。
    public String fetch_realtime_price_url;
	@Override
	public boolean parseJson(JSONObject obj) throws JSONException {
		boolean bResult = true;
		if (obj != null) {
			name = obj.optString("name");
			link = obj.optString("link");
			price = obj.optString("price");
			notice = obj.optString("notice");
			// Missing strings become empty, and a flag is true only for the int 1, so an absent
			// is_realtime_price counts as not real-time and makes HotelView fetch the price.
			is_full = (obj.optInt("is_full")==1);
			is_realtime_price = (obj.optInt("is_realtime_price")==1);
			fetch_realtime_price_url = obj.optString("fetch_realtime_price_url");
		}else
			bResult=false;
		return bResult;
	}

}
