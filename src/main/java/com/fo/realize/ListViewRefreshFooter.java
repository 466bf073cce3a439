/*
 * Pull-up footer for a list: the list wrapper feeds it drag offsets and integer states, and it
 * resizes itself and switches its prompt text and progress spinner. init must run after the child
 * views exist and before setPullState, since it looks up the progress bar and text view.
 */
package com.fo.realize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.foConst;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.calterio.mfwapp.R;

public class ListViewRefreshFooter extends RelativeLayout implements foListViewRefreshFooter, View.OnClickListener{
	
	
	protected Context context;
	protected OnPullUpViewClickListener clickListener;
	protected int pullState;
	
	private ProgressBar progress;
	private TextView textView;
	
	public ListViewRefreshFooter(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public void onClick(View view){
		if(clickListener != null)
			clickListener.onClickPullUpView();
	}
	
	@Override
	public View getView(){
		return this;
	}
	
	@Override
	public void init(){
		progress = (ProgressBar)findViewById(R.id.refresh_progress);
		textView = (TextView)findViewById(R.id.refresh_text);
	}
	
	@Override
	public void setOnPullUpViewClickListener(OnPullUpViewClickListener listener){
		clickListener = listener;
	}
	
	@Override
	public int getPullExpanSize(){
		// Base height of 60 scaled by foConst.SCREEN_DENSITY; at density 2 this is 120 pixels.
		return (int) (60 * foConst.SCREEN_DENSITY);
	}
	
	private int lastOffset = -1;
	
	@Override
	public boolean setPullOffset(int offset){
		boolean ret = true;
		ViewGroup.LayoutParams lp = getLayoutParams(); 
        if(lp != null) {
        	// The footer grows past its base height by the offset: at density 2 an offset of 30
        	// makes it 150 pixels tall.
        	lp.height = (int) (60 * foConst.SCREEN_DENSITY) + offset;
            setLayoutParams(lp);
        }
        
        // Returns false only while the pull keeps growing after a positive offset, for example 20
        // then 30; the first call, with lastOffset at -1, and any shrinking pull return true.
        // State changes never reset lastOffset.
        if(lastOffset > 0 && offset > lastOffset)
        	ret = false;
        lastOffset = offset;
        
		return ret;
	}
	
	@Override
	public void setPullState(int state, ListViewWrapper lvw){
		switch(state){
		// States 0 and 3 restore the base height, and 3 also shows the spinner with a loading
		// prompt; 1 and 2 only change the prompt.
		case 0:
			{
				ViewGroup.LayoutParams lp = getLayoutParams(); 
		        if(lp != null) {
		            lp.height = (int) (60 * foConst.SCREEN_DENSITY);
		            setLayoutParams(lp);
		        }
		        
				progress.setVisibility(View.GONE);
				textView.setText("上拉获取更多");
			}
			break;
			
		case 1:
			{
				progress.setVisibility(View.GONE);
				textView.setText("松开即可获取更多");
			}
			break;
			
		case 2:
			{
				progress.setVisibility(View.GONE);
				textView.setText("上拉获取更多");
			}
			break;
			
		case 3:
			{
				ViewGroup.LayoutParams lp = getLayoutParams(); 
			    if(lp != null) {
			        lp.height = (int) (60 * foConst.SCREEN_DENSITY);
			        setLayoutParams(lp);
			    }
			    
				progress.setVisibility(View.VISIBLE);
				textView.setText("正在加载...");
			}
			break;
			
		default:
			break;
		}
		
		// Any other state value is stored without changing the view.
		pullState = state;
	}
	
	@Override
	public int getPullState(){
		return pullState;
	}

}
