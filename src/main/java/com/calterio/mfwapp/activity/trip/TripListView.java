/*
 * Wraps a ListView and its DefaultListViewWrapper in an inflated layout, binds a list model to
 * TripNoteListViewHolder rows, and opens a note's detail page when a row or its image is tapped.
 * loadData can add a TripHeaderWidget and starts the first request. When this view observes the
 * requests, it shows one shared progress dialog while they run. After a TRIP_TAG request succeeds,
 * it fills the header from the model.
 */
package com.calterio.mfwapp.activity.trip;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.LVWListModel;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.model.ModelItem;
import com.fo.export.util.Utility;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.activity.html5.Html5Activity;

public class TripListView extends LinearLayout implements ListViewWrapper.LVWDataRequestObserver, TripNoteListViewHolder.TripNoteListItemViewListener {
	private ProgressDialog progressDlg;
	private Context context;
	private ListView listView;
	private DefaultListViewWrapper listViewWrapper;
	private TripHeaderWidget header;
	private boolean hasHeader=false;
	public static final String MDD_DETIL_H5_URL = "http://m.travelnotes.example/i/";
	private LVWListModel model;
	

	public TripListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inite(context);
	}

	public TripListView(Context context) {
		super(context);
		inite(context);
	}
	
	private void inite(Context context){
		this.context=context;
		View view= LayoutInflater.from(context).inflate(R.layout.trip_listview_layout, this,true);
		listView=(ListView) view.findViewById(R.id.listview);
		listViewWrapper = (DefaultListViewWrapper) view.findViewById(R.id.listviewwrapper);
	}
	
	/**
	 * A non-null dataObserver replaces this view as the request observer, so this view's progress
	 * dialog and header filling then do not run. Row taps still come here either way.
	 */
	public void loadData(boolean hasHeader,TripHeaderWidget header,ListViewWrapper.LVWDataRequestObserver dataObserver,LVWListModel model) {
		this.hasHeader=hasHeader;
		this.model=model;
		if(hasHeader&&header!=null){
			this.header=header;			
			listView.addHeaderView(header);
		}
		if (dataObserver != null) {
			listViewWrapper.bind(model, listView, TripNoteListViewHolder.class.getName(), this, dataObserver, false, true);
		} else {
			listViewWrapper.bind(model, listView, TripNoteListViewHolder.class.getName(), this, this, false, true);
		}
		listViewWrapper.requestData(0);
	}

	/**
	 * Same as the other overload, except that this view always observes the requests.
	 */
	public void loadData(boolean hasHeader,TripHeaderWidget header,LVWListModel model) {
		this.hasHeader=hasHeader;
		this.model=model;
		if(hasHeader&&header!=null){
			this.header=header;			
			listView.addHeaderView(header);
		}
		listViewWrapper.bind(model, listView, TripNoteListViewHolder.class.getName(), this, this, false, true);
		listViewWrapper.requestData(0);
	}

	@Override
	public void onClickListItem(ModelItem modelItem) {
		TripNoteListModel.TripNoteListModelItem note = (TripNoteListModel.TripNoteListModelItem) modelItem;
		Html5Activity.launch(context, "游记详情", MDD_DETIL_H5_URL + note.id + ".html", false, note.image);
	}

	@Override
	public void onClickImage(ModelItem modelItem) {
		TripNoteListModel.TripNoteListModelItem note = (TripNoteListModel.TripNoteListModelItem) modelItem;
		Html5Activity.launch(context, "游记详情", MDD_DETIL_H5_URL + note.id + ".html", false, note.image);
	}

	/**
	 * Name taps do nothing in this view.
	 */
	@Override
	public void onClickName(ModelItem modelItem) {

	}

	@Override
	public void onLVWRequestAdded(HttpDataTask task) {
		if (progressDlg == null) {
			progressDlg = new ProgressDialog(context);
			progressDlg.setIndeterminate(true);
			progressDlg.setMessage("正在加载...");
		}

		progressDlg.show();
	}

	@Override
	public void onLVWRequestStart(HttpDataTask task) {

	}

	@Override
	public void onLVWRequestSuccess(HttpDataTask task) {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
		// The model is cast to TripNoteListModel only for a TRIP_TAG success with a header, so
		// other model types work as long as they never reach this case.
		if(hasHeader){
			if (task.identify.equals("TRIP_TAG")) { // header数据内容
				
				TripNoteListModel listModel = (TripNoteListModel) model;
				if (header != null && listModel.tripNoteList != null) {
					header.init(listModel.tripNoteList,listModel.tripNoteAd);
				}
			}
		}
		

	}

	@Override
	public void onLVWRequestFailed(HttpDataTask task) {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
		// Only failures that carry an exception show an alert with its message.
		if (task.taskException != null) {
			Utility.showAlert(context, task.taskException.getMessage());
		}
	}

	@Override
	public void onLVWRequestCanceled(HttpDataTask task) {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
	}
	
	@Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // Logs on every measure pass before the normal measuring.
		 Log.v("TAG", "onMeasure............");
	   super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	 }

}
