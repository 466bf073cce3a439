/*
 * Holds one home alert item as filled by CommonJsonData.processNotice. It can be written to a
 * Parcel and rebuilt from one through CREATOR.
 */
package com.calterio.mfwapp.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fo.export.util.DLog;

public class HomeConfigModel implements Parcelable {
	private int icon_id;
	private int style_id;
	private String content;
	private String url;
	private String mdd;
	
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }
	
	public int getIcon_id() {
		return icon_id;
	}
	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}
	public int getStyle_id() {
		return style_id;
	}
	public void setStyle_id(int style_id) {
		this.style_id = style_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getMdd() {
		return mdd;
	}
	public void setMdd(String mdd) {
		this.mdd = mdd;
	}

	/**
	 * The write order, two ints then three strings, must match the read order in createFromParcel;
	 * adding a field means changing both in step.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(icon_id);
		dest.writeInt(style_id);
		dest.writeString(content);
		dest.writeString(url);
		dest.writeString(mdd);
	}
	
	public static final Parcelable.Creator<HomeConfigModel> CREATOR = new Parcelable.Creator() {
		// Reads the fields back in the order writeToParcel wrote them; strings written as null
		// come back as null.
		public HomeConfigModel createFromParcel(Parcel source) {
			HomeConfigModel hcm = new HomeConfigModel();
			hcm.setIcon_id(source.readInt());
			hcm.setStyle_id(source.readInt());
			hcm.setContent(source.readString());
			hcm.setUrl(source.readString());
			hcm.setMdd(source.readString());
			return hcm;
		}

		public HomeConfigModel[] newArray(int size) {
			return new HomeConfigModel[size];
		}
	};
	
	/**
	 * Writes every field to the debug log under the tag "TAG" and changes no state.
	 */
	public void logout() {
		DLog.d("TAG", "icon_id: "+icon_id+", style_id: "+style_id+", content: "+content+", url: "+url+", mdd: "+mdd);
	}
}
