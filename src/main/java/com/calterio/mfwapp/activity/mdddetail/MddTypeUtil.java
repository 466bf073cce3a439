/*
 * Turns module type keys into display names, drawable icons and count-based descriptions for
 * MddModuleAdapter. The six keys in mType fill both maps in the constructor, and getInstance
 * builds one shared instance on first use. getResourceId returns -1 for a null or unknown key.
 * getMddType returns an empty string for null and null for an unknown key. getmDescription writes
 * the result straight into the TextView it is given.
 */
package com.calterio.mfwapp.activity.mdddetail;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calterio.mfwapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 目的地Poi module type 工具
 */
public class MddTypeUtil {
	/**
	 * Keys are looked up by index in the constructor and in getmDescription, so reordering this
	 * array changes which name, icon and description each key gets.
	 */
	private String[] mType = { "poi", "guide", "hotel", "live", "qa", "along" };
	/**
	 * 模块类型：Poi Name 映射
	 */
	private Map<String, String> mTypeMap;
	private Map<String, Integer> mTypeImgMap;
	/**
	 * Text built by the latest getmDescription call, read only inside that same call.
	 */
	private String mDescription;

	private static MddTypeUtil uniqueInstance = null;

	/**
	 * Created on the first call; later calls return the same object, so the maps are filled once.
	 */
	public static MddTypeUtil getInstance() {
		if (null == uniqueInstance) {
			uniqueInstance = new MddTypeUtil();
		}
		return uniqueInstance;
	}

	private MddTypeUtil() {
		mTypeMap = new HashMap<String, String>();
		mTypeMap.put(mType[0], "旅行地");
		mTypeMap.put(mType[1], "攻略");
		mTypeMap.put(mType[2], "订酒店");
		mTypeMap.put(mType[3], "直播");
		mTypeMap.put(mType[4], "问答");
		mTypeMap.put(mType[5], "结伴");

		mTypeImgMap = new HashMap<String, Integer>();
		mTypeImgMap.put(mType[0], R.drawable.mdd_module_lxd);
		mTypeImgMap.put(mType[1], R.drawable.mdd_module_gl);
		mTypeImgMap.put(mType[2], R.drawable.mdd_module_hotel);
		mTypeImgMap.put(mType[3], R.drawable.mdd_module_zb);
		mTypeImgMap.put(mType[4], R.drawable.mdd_module_wd);
		mTypeImgMap.put(mType[5], R.drawable.mdd_module_jb);
	}

	public int getResourceId(String type) {
		// -1 means no icon; MddModuleAdapter hides the image view when it gets it.
		if (mTypeImgMap == null || type == null) return -1;
		Integer resourceId = mTypeImgMap.get(type);
		return resourceId != null ? resourceId : -1;
	}
	public String getMddType(String type) {
	    return type != null ? mTypeMap.get(type) : "";
	}
	/**
	 * For each known type, a positive amount builds an HTML string with the count inside a font
	 * color tag, which Html.fromHtml renders. For example, hotel with amount 12 gives the colored
	 * "12" followed by the hotel text. With amount 0 or less, poi, guide, qa and along show fixed
	 * text. Hotel and live hide the view instead, and a null type hides it as well.
	 */
	public void getmDescription(TextView contentView, String type, int amount) {
        if (type != null) {
            if (type.equals(mType[0])) {
                if (amount > 0) {
                    mDescription = "这里有" + "<font color=#f29406>" + amount + "</font>" + "个旅行地";
                } else {
                    mDescription = "吃喝玩乐玩转当地";
                }
                // The view is made visible again each time because a recycled row may have been
                // hidden by the hotel or live zero case.
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(Html.fromHtml(mDescription));
            } else if (type.equals(mType[1])) {
                if (amount > 0) {
                    mDescription = "拥有<font color=#f29406>" + amount + "</font>条靠谱攻略";
                } else {
                    mDescription = "靠谱攻略助你出行";
                }
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(Html.fromHtml(mDescription));
            } else if (type.equals(mType[2])) {
                if (amount > 0) {
                    mDescription = "<font color=#f29406>" + amount + "</font>家酒店在线预订";
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(Html.fromHtml(mDescription));
                } else {
                    // With no hotels the description is hidden, so the row shows only its icon and
                    // name.
                    mDescription = "";
                    contentView.setVisibility(View.GONE);
                }
            } else if (type.equals(mType[3])) {
                if (amount > 0) {
                    mDescription = "此刻诞生" + "<font color=#f29406>" + amount + "</font>张美图";
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(Html.fromHtml(mDescription));
                } else {
                    // Same rule as hotel: a live module with no count hides its description.
                    mDescription = "";
                    contentView.setVisibility(View.GONE);
                }
            } else if (type.equals(mType[4])) {
                if (amount > 0) {
                    mDescription = "帮你解决" + "<font color=#f29406>" + amount + "</font>个问题";
                } else {
                    mDescription = "旅行问题达人来帮你";
                }
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(Html.fromHtml(mDescription));
            } else if (type.equals(mType[5])) {
                if (amount > 0) {
                    mDescription = "<font color=#f29406>" + amount + "</font>位蜂友正在结伴";
                } else {
                    mDescription = "寻找蜂友结伴同行";
                }
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(Html.fromHtml(mDescription));
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
    }
}
