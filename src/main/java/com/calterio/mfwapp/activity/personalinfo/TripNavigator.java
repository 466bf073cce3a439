/*
 * Shows one user's trip notes as a paged list inside a LinearLayout. The owner sets the user id
 * with setIniteDate, and optionally a trigger, then calls requestData. That binds a
 * HomeTripListModel to the list wrapper, with this view as both request observer and item
 * listener, and asks for page 0. A successful response with nothing to show swaps the list for a
 * notice text, a failure shows the exception message, and tapping a note opens its web page with
 * the current trigger.
 */
package com.calterio.mfwapp.activity.personalinfo;

import android.content.Context;
import android.util.AttributeSet;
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
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;

public class TripNavigator extends LinearLayout implements ListViewWrapper.LVWDataRequestObserver,
		HomeTripNoteListViewHolder.HomeTripNoteListListener {

	public static final String MDD_DETIL_H5_URL = "http://m.mafengwo.cn/i/";
	private DefaultListViewWrapper listViewWrapper;
	private ListView listView;
	private TextView noticeText;
	private Context activity;
	private HomeTripListModel listModel;
	private boolean isInite = false;

	private String userId;
	private ClickTriggerModel trigger;

	public TripNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inite(context);
	}

	public TripNavigator(Context context) {
		super(context);
		this.inite(context);
	}

	private void inite(Context context) {
		this.activity = context;
		// 初始化相关的控件
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.tripnavigator_layout, this, true);
		listViewWrapper = (DefaultListViewWrapper) view.findViewById(R.id.listviewwrapper);
		listView = (ListView) view.findViewById(R.id.trip_listview);
		noticeText = (TextView) view.findViewById(R.id.notice_layout);
	}

	public void setIniteDate(String userId) {
		this.userId = userId;
	}

	public void requestData() {
		// isInite lets the bind and first request happen once per view. The user id set before
		// that first call is the one the model keeps, and later setIniteDate calls don't change
		// it.
		if (!isInite) {
			isInite = true;
			listModel = new HomeTripListModel(0, userId);
			listViewWrapper.bind(listModel, listView, HomeTripNoteListViewHolder.class.getName(), this, this, false, true);
			listViewWrapper.requestData(0);

		}
	}

	@Override
	public void onLVWRequestAdded(HttpDataTask httpTask) {

	}

	@Override
	public void onLVWRequestStart(HttpDataTask httpTask) {

	}

	@Override
	public void onLVWRequestSuccess(HttpDataTask httpTask) {
		if (listView.getAdapter() != null) {
			// The list counts as empty when the adapter has no rows, or exactly one row whose item
			// is null; for example, count 1 with getItem(0) null hides the list.
			if (listView.getAdapter().getCount() < 1 || (listView.getAdapter().getCount() == 1 && listView.getAdapter().getItem(0) == null)) {
				this.listViewWrapper.setVisibility(GONE);
				this.noticeText.setVisibility(VISIBLE);
				this.noticeText.setText("游记内容为空");
			}
		} else {
			this.listViewWrapper.setVisibility(GONE);
			this.noticeText.setVisibility(VISIBLE);
			this.noticeText.setText("游记内容为空");
		}
	}

	@Override
	public void onLVWRequestFailed(HttpDataTask httpTask) {
		// A failure without an exception object shows nothing.
		if (httpTask.taskException != null) {
			Utility.showAlert(activity, httpTask.taskException.getMessage());
		}
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask httpTask) {

	}

	@Override
	public void onClickItem(ModelItem item) {

	}

	@Override
	public void onClickListItem(ModelItem item) {
		HomeTripListModel.TripNoteListModelItem itemList = (HomeTripListModel.TripNoteListModelItem) item;
		// The page address is MDD_DETIL_H5_URL followed by the note id and ".html", so id 42 opens
		// a page ending in 42.html. The note image and this view's trigger are passed along.
		Html5Activity.launch(activity, "游记详情", TripNavigator.MDD_DETIL_H5_URL + itemList.id + ".html", true, itemList.image, trigger);
	}

	public ClickTriggerModel getTrigger() {
		return trigger;
	}

	public void setTrigger(ClickTriggerModel trigger) {
		this.trigger = trigger;
	}

}
