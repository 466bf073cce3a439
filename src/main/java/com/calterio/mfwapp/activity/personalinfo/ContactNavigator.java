package com.calterio.mfwapp.activity.personalinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.model.ModelItem;
import com.fo.export.util.Utility;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;

/**
 * 关注或者粉丝 页面
 *
 */
public class ContactNavigator extends LinearLayout implements ListViewWrapper.LVWDataRequestObserver,ContactViewHolder.ContactViewListener {

	/**
	 * Created once, on the first requestData call.
	 */
	private ContactLVWModel conLvwModel;
	private DefaultListViewWrapper wrapper;
	private ListView listView;
	private TextView noticeText;
	/**
	 * 0 matches ContactLVWModel.TYPE_CONTACT_FANS. It is passed to the model when requestData
	 * first runs.
	 */
	private int type = 0;
	private Context context;
	private String userId;
	/**
	 * Guards requestData so the model is bound and loaded only once per view.
	 */
	private boolean isInite = false;
	private ClickTriggerModel trigger;
	public ContactNavigator(Context context) {
		super(context);
		inite(context);
	}

	public ContactNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		inite(context);
	}
	private void inite(Context context){
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_contact_navigator, this, true);
		wrapper = (DefaultListViewWrapper) view.findViewById(R.id.listviewwrapper);
		listView = (ListView) view.findViewById(R.id.listview);
		noticeText = (TextView)view.findViewById(R.id.notice_layout);
	}
	/**
	 * Must be called before requestData, because the model copies type and userId when it is
	 * created.
	 */
	public void setIniteDate(int typeb,String userId){
		this.type = typeb;
		this.userId = userId;
		
	}
	public void requestData(){
		if(!isInite){
			isInite = true;
			conLvwModel = new ContactLVWModel(0, type,userId);
			// This view is passed both as request observer and as item click listener, so it
			// receives load results and row taps.
			wrapper.bind(conLvwModel, listView, ContactViewHolder.class.getName(), this, this,false,true);
			// Starts loading from the first page. Later pages depend on the model's
			// canLVWRequestNextPage.
			wrapper.requestData(0);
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
		Log.v("TAG",task.data.toString());
		if(listView.getAdapter()!=null){
			// A single null item is treated the same as no items: the list is hidden and the empty
			// notice is shown.
			if(listView.getAdapter().getCount()<1||(listView.getAdapter().getCount()==1&&listView.getAdapter().getItem(0) == null)){
				wrapper.setVisibility(View.GONE);
				noticeText.setVisibility(View.VISIBLE);
				noticeText.setText("内容为空");
			}
		}else{
			wrapper.setVisibility(View.GONE);
			noticeText.setVisibility(View.VISIBLE);
			noticeText.setText("内容为空");
		}
	}

	@Override
	public void onLVWRequestFailed(HttpDataTask task) {
		// A failure without an exception shows no alert.
		if (task.taskException != null) {
			Utility.showAlert(context, task.taskException.getMessage());
		}
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask task) {
	}


	@Override
	public void onClickListItem(ModelItem modelItem){
		ContactLVWModel.ContactLVWModelItem item = (ContactLVWModel.ContactLVWModelItem)modelItem;

		// Opens the tapped user's profile and passes along whatever trigger was last set here.
		PersonalInfoActivity.launch(context,item.user_id,trigger);
	}

	public ClickTriggerModel getTrigger() {
		return trigger;
	}

	public void setTrigger(ClickTriggerModel trigger) {
		this.trigger = trigger;
	}
	
}
