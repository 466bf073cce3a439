/*
 * Pull-down header for a list: the list wrapper drives it with drag offsets and integer states 0
 * to 3. It resizes its content area, flips an arrow, swaps the prompt text and shows a spinner
 * while refreshing. init must run before the other calls, because it looks up the child views and
 * builds both arrow animations.
 */
package com.fo.realize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fo.export.foConst;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.calterio.mfwapp.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class ListViewRefreshHeader extends FrameLayout implements foListViewRefreshHeader, View.OnClickListener{

	
	protected Context context;
	protected OnPullDownViewClickListener clickListener;
	protected int pullState;
	
	private FrameLayout contentLayout;
	private ImageView pulldownImage;
	private ProgressBar pulldownProgress;
	private TextView pulldownText;
	private TextView pulldownTime;
	
	private RotateAnimation animation;
	private RotateAnimation reverseFlipAnimation;
	
	public ListViewRefreshHeader(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public void onClick(View view){
		if(clickListener != null)
			clickListener.onClickPullDownView();
	}
	
	@Override
	public View getView(){
		return this;
	}
	
	@Override
	public void init(){
		
		contentLayout = (FrameLayout)findViewById(R.id.content_layout);
		pulldownImage = (ImageView)findViewById(R.id.pulldown_refresh_image);
		pulldownProgress = (ProgressBar)findViewById(R.id.pulldown_refresh_progress);
		pulldownText = (TextView)findViewById(R.id.pulldown_refresh_text);
		pulldownTime = (TextView)findViewById(R.id.pulldown_refresh_time);
		
		// Flips the arrow from 0 to -180 degrees about its centre in 250 ms; fillAfter keeps it
		// flipped when the animation ends.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		// Turns the arrow back from -180 to 0 degrees in 200 ms, also holding the final pose.
		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(200);
		reverseFlipAnimation.setFillAfter(true);
	}
	
	@Override
	public void setOnPullDownViewClickListener(OnPullDownViewClickListener listener){
		clickListener = listener;
	}
	
	@Override
	public int getPullExpanSize(){
		return (int) (60 * foConst.SCREEN_DENSITY);
	}
	
	@Override
	public boolean setPullOffset(int offset){
		ViewGroup.LayoutParams lp = contentLayout.getLayoutParams(); 
        if(lp != null) {
        	// The content area is exactly as tall as the drag offset, starting from zero, and the
        	// method always returns true.
        	lp.height = 0+offset;
        	contentLayout.setLayoutParams(lp);
        }
        
		return true;
	}
	
	@Override
	public void setPullState(int state, ListViewWrapper lvw){
		switch(state){
		case 0:
			{
				// State 0 collapses the content area and stamps the current time in the default
				// time zone, so the next pull shows when the header last returned to rest.
				ViewGroup.LayoutParams lp = contentLayout.getLayoutParams(); 
			    if(lp != null) {
			        lp.height = 0;
			        contentLayout.setLayoutParams(lp);
			    }
			    
			    long ctime = System.currentTimeMillis();
			    Timestamp time = new Timestamp(ctime);
			    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    String stime = format.format(time);
			    pulldownTime.setText("上次更新时间："+stime);
			    
			    pulldownImage.clearAnimation();
			    pulldownProgress.setVisibility(View.GONE);
			    pulldownImage.setVisibility(View.VISIBLE);
			}
			break;
			
		case 1:
			{
				pulldownText.setText("松开即可刷新...");
				// pullState still holds the previous state here, so the arrow flips only on a move
				// from 2 to 1, not on repeated calls in state 1.
				if(pullState == 2){
					pulldownImage.clearAnimation();
					pulldownImage.startAnimation(animation);
				}
				
			    pulldownProgress.setVisibility(View.GONE);
			    pulldownImage.setVisibility(View.VISIBLE);
			}
			break;
			
		case 2:
			{
				pulldownText.setText("下拉可以刷新...");
				// Likewise the arrow turns back only on a move from 1 to 2.
				if(pullState == 1){
					pulldownImage.clearAnimation();
					pulldownImage.startAnimation(reverseFlipAnimation);
				}
				
			    pulldownProgress.setVisibility(View.GONE);
			    pulldownImage.setVisibility(View.VISIBLE);
			}
			break;
			
		case 3:
			{
				// State 3 holds the content area at 60 scaled by foConst.SCREEN_DENSITY while the
				// spinner replaces the arrow.
				ViewGroup.LayoutParams lp = contentLayout.getLayoutParams(); 
			    if(lp != null) {
			        lp.height = (int) (60 * foConst.SCREEN_DENSITY);
			        contentLayout.setLayoutParams(lp);
			    }
			    
				pulldownText.setText("更新中...");
				pulldownImage.clearAnimation();
				pulldownProgress.setVisibility(View.VISIBLE);
				pulldownImage.setVisibility(View.GONE);
			}
			break;
			
		default:
			break;
		}
		
		// Stored last so the next call can compare against this one; values outside 0 to 3 are
		// stored without touching the view.
		pullState = state;
	}
	
	@Override
	public int getPullState(){
		return pullState;
	}

}
