/*
 * Shows one hotel comment and lets the user mark it useful. setDate fills the inflated views from
 * a CommentModel and keeps the comment id and praise count. A tap on the useful button disables it
 * and sends an authenticated request carrying that id, with this view as observer and canceler.
 * When the request starts the shown count goes up by one locally; the success, failure and cancel
 * callbacks change nothing.
 */
package com.calterio.mfwapp.view.hotelcommentview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calterio.mfwapp.common.authorize.CommonAuth;

import java.util.HashMap;

public class CommentView  extends LinearLayout implements DataObserver.DataRequestObserver{

    private String commentId;
    private ImageView header;
    private TextView nameText;
    private TextView levelText;
    private TextView usefulCount;
    private TextView contentText;
    private ImageView usefulBtn;
    private View line;
    /**
     * Last known praise count, set in setDate and re-read from the shown text when a request
     * starts.
     */
    private int count;//有用的个数
    
    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentView(Context context) {
        super(context);
        initView(context);
    }
    
    /**
     * Avatar options: a default drawable while loading or for an empty URI, memory and disk
     * caching, and RGB_565 bitmaps at two bytes per pixel instead of four.
     */
    protected DisplayImageOptions mImgOptions;

    private void initView(Context cxt) {
    	// With attachToRoot true the layout is added to this view and v is this view, so the
    	// lookups below search its new children.
    	View v = LayoutInflater.from(cxt).inflate(R.layout.item_hotel_comment, this, true);
    	
        header = (ImageView)v.findViewById(R.id.comment_header);
        nameText = (TextView)v.findViewById(R.id.comment_nickName);
        levelText = (TextView)v.findViewById(R.id.comment_level);
        usefulCount = (TextView)v.findViewById(R.id.comment_count);
        contentText = (TextView)v.findViewById(R.id.comment_content);
        usefulBtn = (ImageView)v.findViewById(R.id.comment_useful);
        line = (View)v.findViewById(R.id.comment_line);
        
        mImgOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_sale_default).showImageForEmptyUri(R.drawable.bg_sale_default)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    /**
     * Requires item.user to be set, and praise_num to be empty or an integer string, or Integer.valueOf
     * throws.
     */
    public void setDate(CommentModel item) {
        // An empty or null name falls back to a fixed default nickname.
        if(TextUtils.isEmpty(item.user.user_name)) {
            nameText.setText("蜂蜂");
        } else {
            nameText.setText(item.user.user_name);
        }

        ImageLoader.getInstance().displayImage(item.user.user_avatar, header, mImgOptions);
        levelText.setText("LV."+item.user.user_level);
        usefulCount.setText(item.praise_num);
        contentText.setText(item.content);
        // For example praise_num "12" gives 12, and an empty string gives 0 without parsing.
        count = TextUtils.isEmpty(item.praise_num) ? 0 : Integer.valueOf(item.praise_num);
        commentId = item.id;
        // A comment already praised gets a disabled button, so it does not respond to taps.
        usefulBtn.setEnabled(!item.has_praised);
        
        usefulBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Disabling before sending stops further taps from sending more requests for this
				// comment.
				usefulBtn.setEnabled(false);
				usefulRquestTask();
			}
        	
        });
        
    }
    
    public void setLineGone() {
    	line.setVisibility(View.GONE);
    }
    
    /**
     * Builds the praise request for commentId, signs it with CommonAuth, registers this view for
     * the task's index, then passes it to the app's HTTP provider.
     */
    private void usefulRquestTask(){
    	HttpDataTask dataTask = new HttpDataTask();
		dataTask.requestUrl = "https://m.mafengwo.cn/mfwapp2/hotel/praise_judge";
		dataTask.httpMethod = 1;
		dataTask.canceler = this;
		dataTask.params = new HashMap<String, String>();
		dataTask.params.put("judge_id", commentId);
		CommonAuth.auth(dataTask);
		DataObserver.getInstance().addRequestObserver(this,
				dataTask.index);
		MfwApp.getApp().Project_HttpProvider.request(dataTask);
    }

	@Override
	public void onRequestAdded(DataTask task) {
		
	}

	@Override
	public void onRequestStart(DataTask task) {
		// The count is taken from the shown text when there is any, else from the field; for
		// example text "12" becomes "13".
		if(!TextUtils.isEmpty(usefulCount.getText())) {
			count = Integer.valueOf(usefulCount.getText().toString());
		}
		usefulCount.setText((count+1) + "");
	}

	/**
	 * Success leaves the locally raised count and the disabled button as they are.
	 */
	@Override
	public void onRequestSuccess(DataTask task) {
		
	}

	@Override
	public void onRequestFailed(DataTask task) {
		
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		
	}
}
