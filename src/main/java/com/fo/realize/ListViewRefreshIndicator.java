/*
 * Empty-result indicator whose visibility follows the list's request state: init sets its fixed
 * no-records prompt, and setRefreshState shows the view only for state 4.
 */
package com.fo.realize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.calterio.mfwapp.R;

public class ListViewRefreshIndicator extends FrameLayout implements foListViewRefreshIndicator{

	
	protected Context context;
	
	private TextView indicateText;
	
	public ListViewRefreshIndicator(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}

	
	@Override
	public View getView(){
		return this;
	}
	
	@Override
	public void init(){
		indicateText = (TextView)findViewById(R.id.indicate_text);
		indicateText.setText("没有记录");
	}
	
	@Override
	public void setRefreshState(int requestState, ListViewWrapper lvw, DataTask task){
		// States 1 to 3 hide it; any other value leaves the view with whatever visibility it last
		// had.
		switch(requestState){
		case 1:
			{
				setVisibility(View.GONE);
			}
			break;
			
		case 2:
			{
				setVisibility(View.GONE);
			}
			break;
			
		case 3:
			{
				setVisibility(View.GONE);
			}
			break;
			
		case 4:
			{
				setVisibility(View.VISIBLE);
			}
			break;
			
		default:
			break;
		}
	}
	
}
