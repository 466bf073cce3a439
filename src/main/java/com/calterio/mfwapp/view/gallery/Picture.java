/*
 * Mutable holder for one gallery item: three strings (mSrc, mHref, mFull_href), an int mType and a
 * string mId, each with a plain getter and setter that store or return the value without checks,
 * so any string may be null.
 */
package com.calterio.mfwapp.view.gallery;

public class Picture {

    private String mSrc;
    private String mHref;
    private String mFull_href;
    private int mType;
    private String mId;

    public String getmFull_href() {
        return mFull_href;
    }

    public void setmFull_href(String mFull_href) {
        this.mFull_href = mFull_href;
    }

    public String getmHref() {
        return mHref;
    }

    public void setmHref(String mHref) {
        this.mHref = mHref;
    }

    public String getmSrc() {
        return mSrc;
    }

    public void setmSrc(String mSrc) {
        this.mSrc = mSrc;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

}
