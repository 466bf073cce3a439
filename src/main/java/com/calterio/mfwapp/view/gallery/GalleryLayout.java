/*
 * Builds a looping picture carousel from an inflated layout: a GalleryFlow fed by a
 * GalleryAdapter, a row of dot ImageViews marking the current picture, and a container for extra
 * views. initGallery hands the list to the adapter and moves the gallery to a large position that
 * is a multiple of the item count. It then syncs the dots and click callback, and turns auto-slide
 * on only for two or more pictures. The onMove handle registered at construction keeps the dots in
 * step as the gallery moves, and destroy drops the adapter, which a later initGallery recreates.
 */
package com.calterio.mfwapp.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fo.export.util.DLog;
import com.calterio.mfwapp.R;

import java.util.List;

public class GalleryLayout extends FrameLayout{
    private final Context mContext;
    private GalleryFlow mGallery = null;
    private GalleryAdapter mGalleryAdapter = null;
    private LinearLayout mDotLinearLayout = null;
    /**
     * Last list given to initGallery, null until then or when null was passed; getSize counts this
     * list, not the adapter.
     */
    private List<Picture> galleryVideoList;

    private RelativeLayout mParentRel;
    private LinearLayout mToActivityLinear;
    private View mLine;

    public GalleryLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GalleryLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Inflates with this view as root so the layout's children attach here; setListeners must run
     * after mGallery is found because it calls into it.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_gallery_flow, this);

        mParentRel = (RelativeLayout) view.findViewById(R.id.gallery_parent);
        mLine = view.findViewById(R.id.bottom_sep);
        mGallery = (GalleryFlow) view.findViewById(R.id.custom_gallery);
        mGalleryAdapter = new GalleryAdapter(mContext);
        mGallery.setAdapter(mGalleryAdapter);
        mDotLinearLayout = (LinearLayout) view.findViewById(R.id.dot_linearlayout);
        mToActivityLinear = (LinearLayout) view.findViewById(R.id.sale_activity_linear);

        // 添加监听器
        setListeners();
    }

    public void initGallery(List<Picture> dataList,final OnPictureItemClickListener callback){
        if(mGallery != null){
            galleryVideoList = dataList;
            if (null == mGalleryAdapter) {
                mGalleryAdapter = new GalleryAdapter(mContext);
                mGallery.setAdapter(mGalleryAdapter);
            }
            // A null list only clears the dots; the adapter keeps its previous data and auto-slide
            // is left as it was.
            if (null == galleryVideoList) {
                mDotLinearLayout.removeAllViews();
            } else {
                mGalleryAdapter.setNewVideoList(galleryVideoList);
                int dataCount = mGalleryAdapter.getDataCount();//实际广告数据项的个数
                int selectPos = 0;
                // 选中一个很大的位置附近, 使画廊可以向两边循环滑动
                if (dataCount > 0) {
                    // Rounds down to a multiple of dataCount so the selection maps to item 0: with
                    // 5 pictures 1073741823 % 5 = 3, giving 1073741820, and 1073741820 % 5 = 0.
                    selectPos = 1073741823
                            - (1073741823 % dataCount);
                } else {
                    selectPos = 1073741823;
                }
                mGallery.setSelection(selectPos);
                // Real item under the selection; it stays 0 with no data, so nothing is divided by
                // zero.
                int index = 0;
                if (dataCount > 0) {
                    index = mGallery.getSelectedItemPosition()
                            % mGalleryAdapter.getDataCount();
                }
                // When the dot count already matches, the existing ImageViews are only recoloured;
                // otherwise the row is rebuilt with one dot per picture, padded 15px on every side
                // but the right.
                if(mDotLinearLayout.getChildCount()==dataCount){
                    for (int i = 0; i < dataCount; i++) {
                        if(mDotLinearLayout.getChildAt(i)!=null){
                            if (i == index) {
                                ((ImageView) mDotLinearLayout.getChildAt(i))
                                        .setImageResource(R.drawable.ic_gallryflow_point_focus);
                            } else {
                                ((ImageView)mDotLinearLayout.getChildAt(i))
                                        .setImageResource(R.drawable.ic_gallryflow_point_normal);
                            }
                        }
                    }
                }else{
                    mDotLinearLayout.removeAllViews();
                    ImageView[] mImageView = new ImageView[dataCount];
                    for (int i = 0; i < dataCount; i++) {
                        mImageView[i] = new ImageView(mContext);
                        mImageView[i].setPadding(15, 15, 0, 15);
                        if (i == index) {
                            mImageView[i].setImageResource(R.drawable.ic_gallryflow_point_focus);
                        } else {
                            mImageView[i].setImageResource(R.drawable.ic_gallryflow_point_normal);
                        }
                        mDotLinearLayout.addView(mImageView[i]);
                    }
                }
                // Replaced on each call, so taps report to the callback from the latest
                // initGallery.
                mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        DLog.d("Gallery", "--position=" + position);
                        Picture video = mGalleryAdapter.getItem(position);
                        // The callback gets the adapter position modulo the picture count, e.g.
                        // position 1073741822 with 5 pictures arrives as 2.
                        if (null != video) {
                            // The position passed on is reduced by the number of pictures, so it
                            // matches the real item index.
                            callback.onItemClick(video, position%mGalleryAdapter.getDataCount());//得到广告
                        }
                    }
                });
                // Two or more pictures enable sliding and flings; with one or none, sliding is
                // cancelled first and flings are ignored.
                if(dataCount>1){
                    mGallery.setIsIgnoreFling(false);
                    mGallery.setEnableAutoSlide(true);
                    mGallery.startAutoSlide();
                }else{
                    mGallery.cancelAutoSlide();
                    mGallery.setIsIgnoreFling(true);
                    mGallery.setEnableAutoSlide(false);
                }
            }
        }
    }
    private void setListeners() {
        mGallery.setGalleryFlowHandle(new GalleryFlow.GalleryFlowHandle() {
            @Override
            public void onMove(int selectPos) {
                if (mGalleryAdapter != null) {
                    // Uses 5 as the modulus when the adapter reports no data; only existing dot
                    // children are touched, so an index past the last dot leaves every dot normal.
                    int size = mGalleryAdapter.getDataCount()<=0?5:mGalleryAdapter.getDataCount();
                    int index = selectPos % size;
                    for (int i = 0; i < mDotLinearLayout.getChildCount(); i++) {
                        if (i == index) {
                            ((ImageView) mDotLinearLayout.getChildAt(i))
                                    .setImageResource(R.drawable.ic_gallryflow_point_focus);
                        } else {
                            ((ImageView) mDotLinearLayout.getChildAt(i))
                                    .setImageResource(R.drawable.ic_gallryflow_point_normal);
                        }
                    }
                }
            }
        });
    }

    public void startAutoSlide(){
        if(mGallery!=null){
            mGallery.startAutoSlide();
        }
    }
    public void cancelAutoSlide(){
        if(mGallery!=null){
            mGallery.cancelAutoSlide();
        }
    }

    /**
     * Detaches the adapter before clearing and dropping it; dots and the onMove handle remain.
     */
    public void destroy() {
        if(mGallery!=null){
            mGallery.setAdapter(null);
        }
        if (null != mGalleryAdapter) {
            mGalleryAdapter.clearData();
            mGalleryAdapter = null;
        }
    }
	/**
	 * Hiding sets the gallery block and extension container to GONE, so they take no space, and
	 * shows the separator; showing reverses this. Only mParentRel is null-checked.
	 */
	public void hideView(boolean isHide) {
		if(mParentRel!=null){
			if(isHide){
				mParentRel.setVisibility(View.GONE);
	            mToActivityLinear.setVisibility(View.GONE);
	            mLine.setVisibility(View.VISIBLE);
			}else {
				mParentRel.setVisibility(View.VISIBLE);
	            mToActivityLinear.setVisibility(View.VISIBLE);
	            mLine.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Appends after earlier views in the container that hideView toggles.
	 */
	public void addExtendView(View layout){
        if(mToActivityLinear !=null){
            mToActivityLinear.addView(layout);
        }
    }

    public void removeAllExtendView(){
        if(mToActivityLinear !=null){
            mToActivityLinear.removeAllViews();
        }
    }

    /**
     * Removes from mToActivityLinear, where addExtendView puts views, whatever the view's
     * visibility.
     */
    public void removeExtendView(View layout){
        if(mToActivityLinear!=null&&layout!=null){
            mToActivityLinear.removeView(layout);
        }
    }

    public int getSize() {
        return galleryVideoList != null ? galleryVideoList.size(): 0;
    }

    public void hideDotLinear(boolean isHide) {
        if(mDotLinearLayout !=null){
            if(isHide){
                mDotLinearLayout.setVisibility(View.GONE);
            }else {
                mDotLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
