/*
 * Describes a map point with latitude, longitude, an optional icon and an id, and can be linked to
 * a drawn Google marker, an AMap marker, or both. The show, hide, visibility-setting and remove
 * calls forward to each linked marker. The query calls answer from the Google marker when one is
 * linked, otherwise from the AMap one, and give false when neither is linked. Only the point data
 * goes through a Parcel, so a copy read from a Parcel has no linked markers and its forwarding
 * calls do nothing.
 */
package com.calterio.widget.map.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.Marker;

public class BaseMarker implements Parcelable {
    protected double mLatitude;
    protected double mLongitude;
    protected Bitmap icon = null;
    private String mId = "";

    /**
     * Null until set through setGoogleMarker, and while null the forwarding methods skip this
     * library.
     */
    private com.google.android.gms.maps.model.Marker mGoogleMarker;
    private com.amap.api.maps.model.Marker mAMarker;


    public BaseMarker() {

    }

    public BaseMarker(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public final String getId() {
        return mId;
    }

    public final void setId(String mId) {
        this.mId = mId;
    }

    public void setGoogleMarker(com.google.android.gms.maps.model.Marker googleMarker) {
        this.mGoogleMarker = googleMarker;
    }

    public void setAMarker(Marker AMarker) {
        this.mAMarker = AMarker;
    }


    public final void showInfoWindow() {
        if (mGoogleMarker != null) {
            mGoogleMarker.showInfoWindow();
        }
        if (mAMarker != null) {
            mAMarker.showInfoWindow();
        }
    }

    public final void hideInfoWindow() {
        if (mGoogleMarker != null) {
            mGoogleMarker.hideInfoWindow();
        }
        if (mAMarker != null) {
            mAMarker.hideInfoWindow();
        }
    }

    /**
     * When both markers are linked, only the Google marker's state is reported.
     */
    public final boolean isInfoWindowShown() {
        if (mGoogleMarker != null) {
            return mGoogleMarker.isInfoWindowShown();
        }
        if (mAMarker != null) {
            return mAMarker.isInfoWindowShown();
        }
        return false;
    }

    public final void setVisible(boolean visible) {
        if (mGoogleMarker != null) {
            mGoogleMarker.setVisible(visible);
        }
        if (mAMarker != null) {
            mAMarker.setVisible(visible);
        }
    }

    public final boolean isVisible() {
        if (mGoogleMarker != null) {
            return mGoogleMarker.isVisible();
        }
        if (mAMarker != null) {
            return mAMarker.isVisible();
        }
        return false;
    }
   public final void remove() {
        if (mGoogleMarker != null) {
            mGoogleMarker.remove();
        }
        if (mAMarker != null) {
            mAMarker.remove();
        }
    }

    /**
     * Reads fields in the order writeToParcel wrote them: latitude, longitude, an icon flag, the
     * bitmap if flagged, then the id. It always builds a plain BaseMarker, so subclass fields are
     * not restored.
     */
    public static final Creator<BaseMarker> CREATOR = new Creator<BaseMarker>() {
        public BaseMarker createFromParcel(Parcel source) {
            double latitude = source.readDouble();
            double longitude = source.readDouble();
            Bitmap icon = null;
            // the icon is only present when the writer flagged it
            if (source.readInt() == 1) {
                try{
                    // If the bitmap cannot be rebuilt, the error is printed and the icon stays
                    // null.
                    icon= Bitmap.CREATOR.createFromParcel(source);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            String id = source.readString();
            BaseMarker baseMarker = new BaseMarker(latitude, longitude);
            baseMarker.setIcon(icon);
            baseMarker.setId(id);
            return baseMarker;
        }

        public BaseMarker[] newArray(int size) {
            return new BaseMarker[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        // A null or recycled bitmap is written as flag 0 and comes back as a null icon.
        if(icon !=null && !icon.isRecycled()) {
            dest.writeInt(1);
            icon.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(mId);
    }
}
