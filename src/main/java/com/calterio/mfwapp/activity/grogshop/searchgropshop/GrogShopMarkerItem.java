/*
 * A map marker that also carries a hotel's id, name, price, area, counts, level text and wifi and
 * full-room flags, and can be written to and rebuilt from a Parcel. Wifi and full-room are ints
 * here rather than booleans.
 */
package com.calterio.mfwapp.activity.grogshop.searchgropshop;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterio.widget.map.model.BaseMarker;

/**地图上显示的maker类型
 */
public class GrogShopMarkerItem extends BaseMarker implements Parcelable{

    public String mId;
    
    public String mName;

    public String mPrice;

    public String mArea;

    public int mJudgeNum;

    public int mOrderNum;

    public String mLevelDesc;

    public int mHasWifi;

    public int mIsFull;
    
    public GrogShopMarkerItem(double latitude, double longtitude) {
        super(latitude, longtitude);
    } 

	public static final Parcelable.Creator<GrogShopMarkerItem> CREATOR = new Creator<GrogShopMarkerItem>() {

		@Override
		public GrogShopMarkerItem createFromParcel(Parcel source) {
			// Base marker fields are read first, matching writeToParcel calling super before its
			// own fields; then the private constructor reads the hotel fields and the base values
			// are copied onto the new object.
			BaseMarker mdItem = BaseMarker.CREATOR.createFromParcel(source);
			GrogShopMarkerItem endItem = new GrogShopMarkerItem(source);
			endItem.setIcon(mdItem.getIcon());
			endItem.setId(mdItem.getId());
			endItem.setLatitude(mdItem.getLatitude());
			endItem.setLongitude(mdItem.getLongitude());
			
			
            return endItem;
        
		}

		@Override
		public GrogShopMarkerItem[] newArray(int size) {
			return new GrogShopMarkerItem[size];
		}
	};

	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other misreads every later value.
	 */
	private GrogShopMarkerItem(Parcel in){
		this.mId = in.readString();
		this.mName = in.readString();
		this.mPrice = in.readString();
		this.mArea = in.readString();
		this.mJudgeNum = in.readInt();
		this.mOrderNum = in.readInt();
		this.mLevelDesc = in.readString();
		this.mHasWifi = in.readInt();
		this.mIsFull = in.readInt();
		
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mId);
		dest.writeString(this.mName);
		dest.writeString(this.mPrice);
		dest.writeString(this.mArea);
		dest.writeInt(this.mJudgeNum);
		dest.writeInt(this.mOrderNum);
		dest.writeString(this.mLevelDesc);
		dest.writeInt(this.mHasWifi);
		dest.writeInt(this.mIsFull);
	}

}
