/*
 * Feeds a Gallery an endless strip of network images by reporting a huge item count and mapping
 * each position onto the stored picture list with position % num. Each view is an ImageView sized
 * to the screen's shorter side by 160dp. It shows a default background until ImageLoader fills in
 * the picture's source URL. When there is no data, or a position has no picture, a blank
 * placeholder view is returned instead.
 */
package com.calterio.mfwapp.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.utility.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private static final float GALLERY_PICTURE_HEIGHT_RATE = 0.5f;

    private Bitmap defaultBack;

    private List<Picture> mPictrueList = null;

    /**
     * Divisor for every position lookup. It starts at 5, becomes the list size when a non-empty
     * list arrives, and otherwise keeps its last value.
     */
    private int num = 5;
    private Gallery.LayoutParams mParam = null;
    private final Context mContext;

    public GalleryAdapter(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Uses the shorter screen side, so the item width is the same in portrait and landscape.
        if (dm.widthPixels > dm.heightPixels) {
            width = dm.heightPixels;
        }
        int height = Utils.dip2px(mContext, 160);
        mParam = new Gallery.LayoutParams(width, height);
    }

    public void setNewVideoList(List<Picture> listVideos) {
        // Null empties the previously held list object in place and drops it. An empty list is
        // stored but leaves num unchanged.
        if (listVideos == null) {
            if (mPictrueList != null) {
                mPictrueList.clear();
                mPictrueList = null;
            }
        } else {
            mPictrueList = listVideos;
            // num is used as a divisor, so keep it non-zero
            if (mPictrueList != null && mPictrueList.size() > 0) {
                num = mPictrueList.size();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the Gallery scroll without end. Exactly one picture gives a count
        // of 1, so it cannot scroll, while having no list still reports MAX_VALUE and serves
        // placeholders.
        return mPictrueList != null ? mPictrueList.size()==1?1:Integer.MAX_VALUE : Integer.MAX_VALUE;
    }

    /**
     * Real number of pictures, unlike getCount.
     */
    public int getDataCount() {
        return mPictrueList == null ? 0 : mPictrueList.size();
    }

    @Override
    public Picture getItem(int position) {
        // Wraps the position: with 3 pictures, position 7 gives 7 % 3 = 1, the second picture.
        // With the default num of 5 and fewer pictures, the bounds check returns null for the
        // missing slots.
        if (mPictrueList != null && (position % num) < mPictrueList.size()) {
            return mPictrueList.get(position % num);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position % num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int realPos = position % num;

        if (mPictrueList != null && mPictrueList.size() > realPos) {
            Picture video = mPictrueList.get(realPos);
            if (video != null) {
                String ssPic = null;
                if (video.getmSrc() != null) {
                    ssPic = video.getmSrc();
                }
                if (ssPic != null) {
                    ImageView img;
                    // Reused views are cast to ImageView, since this adapter only ever returns
                    // ImageViews.
                    if (convertView == null) {
                        img = new ImageView(mContext);
                        convertView = img;
                    }else {
                        img = (ImageView) convertView;
                    }

                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Layout params and background are reset on every bind because a recycled view
                    // may come from another position.
                    img.setLayoutParams(mParam);
                    img.setBackgroundResource(R.drawable.bg_sale_default);
                    ImageLoader.getInstance().displayImage(ssPic,img);
                }
            }
        }
        // Reached with no view when the list is missing, the position has no picture, or the
        // picture has no source; the blank placeholder keeps the Gallery from receiving null.
        if (convertView == null) {
            // when we start up, videos maybe empty
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(mParam);
            img.setBackgroundResource(R.drawable.bg_sale_default);
            convertView = img;
        }
        return convertView;
    }

    /**
     * Empties the stored list in place but keeps num, so positions still map through the old size
     * and getItem returns null.
     */
    public void clearData() {
        if (mPictrueList != null) {
            mPictrueList.clear();
        }
        if (defaultBack != null) {
            defaultBack.recycle();
        }
        notifyDataSetChanged();
    }

    public List<Picture> getmPictrueList() {
        return mPictrueList;
    }
}
