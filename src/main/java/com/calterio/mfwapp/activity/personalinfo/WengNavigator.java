/*
 * Shows a user's weng list as an embeddable vertical layout: inflation wires up a wrapper-managed
 * ListView with a 15dp spacer header, and data loads lazily. Callers set the user id with
 * setIniteDate, then call requestData, which binds a WengListModel and requests page 0 once. The
 * LVW callbacks swap the list for a notice text when nothing came back, or show an alert on
 * failure.
 */
package com.calterio.mfwapp.activity.personalinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.util.Utility;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.utility.Utils;

public class WengNavigator extends LinearLayout implements ListViewWrapper.LVWDataRequestObserver{
	
	private WengListModel listModel;
	private DefaultListViewWrapper listViewWrapper;
	private ListView listView;
	private String userId;
	private TextView noticeText;
	/**
	 * Guards requestData so the model is created and bound only on the first call; later calls do
	 * nothing.
	 */
	private boolean isInite = false;
	private Context context;

	public WengNavigator(Context context) {
		super(context);
		inite(context);
	}

	public WengNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		inite(context);

	}
	
	private void inite(Context context){
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.weng_navigator, this, true);
		listViewWrapper = (DefaultListViewWrapper) view.findViewById(R.id.listviewwrapper);
		listView = (ListView) view.findViewById(R.id.weng_listview);
		noticeText = (TextView) view.findViewById(R.id.notice_layout);	
        TextView textView = new TextView(context);
        textView.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 15));
        textView.setLayoutParams(params);
        // The spacer is added here, before requestData binds the list, so it sits above every
        // loaded row; added without a data object, it appears in the adapter as a null item.
        listView.addHeaderView(textView);
	}
	
	/**
	 * Must run before the first requestData, because the id is captured by the WengListModel
	 * constructor there; changing it afterwards does not reach the bound model.
	 */
	public void setIniteDate(String userId){
		this.userId = userId;
	}
	
	public void requestData(){
        if(!isInite){
            isInite = true;
            listModel = new WengListModel(userId);
            listViewWrapper.bind(listModel, listView, WengListViewHolder.class.getName(), null, this, false, true);
            listViewWrapper.requestData(0);
        }
	}

	@Override
	public void onLVWRequestAdded(HttpDataTask task) {
	}

	@Override
	public void onLVWRequestStart(HttpDataTask task) {
	}

	@Override
	public void onLVWRequestSuccess(HttpDataTask task) {
		if(listView.getAdapter() != null){
			// A count of 1 whose item 0 is null means only the spacer header is present, so it is
			// treated as empty just like a count of 0.
			if(listView.getAdapter().getCount() < 1 || (listView.getAdapter().getCount() == 1 && listView.getAdapter().getItem(0) == null)){
				listViewWrapper.setVisibility(View.GONE);
				noticeText.setVisibility(View.VISIBLE);
				noticeText.setText("嗡嗡内容为空");
			}
		}else{
			listViewWrapper.setVisibility(View.GONE);
			noticeText.setVisibility(View.VISIBLE);
			noticeText.setText("嗡嗡内容为空");
		}
		
	}

	@Override
	public void onLVWRequestFailed(HttpDataTask task) {
        if (task.taskException != null) {
            Utility.showAlert(context, task.taskException.getMessage());
        }
		
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask task) {
	}
	
	private ClickTriggerModel trigger;
	
	public ClickTriggerModel getTrigger() {
		return trigger;
	}

	/**
	 * Also pushes the trigger into the CommonTrigger singleton, so code reading that shared
	 * instance sees the same value.
	 */
	public void setTrigger(ClickTriggerModel trigger) {
		this.trigger = trigger;
		CommonTrigger.getInstance().setTrigger(trigger);
	}
}
