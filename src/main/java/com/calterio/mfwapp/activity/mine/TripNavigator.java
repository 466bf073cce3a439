/*
 * Custom LinearLayout that shows a user's travel-note list. The caller stores a user id with
 * setIniteDate, then requestData binds a HomeTripListModel to the inflated list wrapper and asks
 * for the first page. The wrapper reports request progress back through the observer callbacks.
 * These callbacks share one lazily created progress dialog, and they swap the list for a notice
 * text when the result is empty. Tapping a note opens its detail page in Html5Activity.
 */
package com.calterio.mfwapp.activity.mine;

import android.app.ProgressDialog;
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
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.activity.html5.Html5Activity;

public class TripNavigator extends LinearLayout
        implements ListViewWrapper.LVWDataRequestObserver, HomeTripNoteListViewHolder.HomeTripNoteListListener{
    private Context activity;
    /**
     * Guards requestData so the model is bound and loaded only once per view; nothing here sets it
     * back to false.
     */
    private boolean isInite = false;
    private HomeTripListModel listModel;
    private DefaultListViewWrapper listViewWrapper;
    private ListView listView;
    private ProgressDialog progressDlg;
    private TextView noticeText;
    private String userId;
    /**
     * Prefix of the note detail page; the note id and ".html" are appended to it when a note is
     * tapped.
     */
    public static final String MDD_DETIL_H5_URL = "http://m.trips.example/i/";

    public TripNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inite(context);
    }
    public TripNavigator(Context context) {
        super(context);
        inite(context);
    }

    private void inite(Context context) {
        this.activity = context;
        View view = LayoutInflater.from(context).inflate(R.layout.tripnavigator_layout, this, true);
        listViewWrapper = (DefaultListViewWrapper)view.findViewById(R.id.listviewwrapper);
        listView = (ListView)view.findViewById(R.id.trip_listview);
        noticeText = (TextView)view.findViewById(R.id.notice_layout);
    }

    /**
     * Must be called before requestData, which reads userId only once, when it builds the model;
     * later calls do not reach an already bound model.
     */
    public void setIniteDate(String uid){
        this.userId = uid;
    }

    public void requestData(){
        if (!isInite) {
            isInite = true;
                listModel = new HomeTripListModel(0, userId);
                // Passes itself, since this view implements both the note-list listener and the
                // request observer interfaces.
                listViewWrapper.bind(listModel, listView, HomeTripNoteListViewHolder.class.getName(),
                        this, this, false, true);
                listViewWrapper.requestData(0);
        }
    }

    @Override
    public void onLVWRequestAdded(HttpDataTask task) {
        // The dialog is built on the first request and reused; each later request just shows the
        // same instance again.
        if (progressDlg == null) {
            progressDlg = new ProgressDialog(activity);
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


        // A null adapter, no rows, or a single row whose item is null all count as empty. In that
        // case the list is hidden and an "empty travel notes" notice is shown instead; nothing in
        // this class makes the wrapper visible again.
        if(listView.getAdapter()!=null){
            if(listView.getAdapter().getCount() < 1
                    || (listView.getAdapter().getCount() == 1 && listView.getAdapter().getItem(0) == null)){
                listViewWrapper.setVisibility(GONE);
                noticeText.setVisibility(VISIBLE);
                noticeText.setText("游记内容为空");
            }
        }else{
            listViewWrapper.setVisibility(GONE);
            noticeText.setVisibility(VISIBLE);
            noticeText.setText("游记内容为空");
        }
    }

    @Override
    public void onLVWRequestFailed(HttpDataTask task) {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }

        // A failure without an exception only closes the dialog; with one, its message is shown as
        // an alert.
        if (task.taskException != null){
            Utility.showAlert(activity, task.taskException.getMessage());
        }
    }

    @Override
    public void onLVWRequestCanceled(HttpDataTask task) {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }
    }
    @Override
    public void onClickItem(ModelItem item) {

    }
    @Override
    public void onClickListItem(ModelItem item) {
        // Every tapped item is cast to TripNoteListModelItem; any other ModelItem type throws
        // ClassCastException here.
        HomeTripListModel.TripNoteListModelItem bItem =
                (HomeTripListModel.TripNoteListModelItem)item;
        // The URL is the prefix plus the note id plus ".html", so id 42 gives the prefix followed
        // by 42.html. The note image is passed along, and the title means travel note details.
        Html5Activity.launch(activity, "游记详情", MDD_DETIL_H5_URL
                + bItem.id + ".html", true, bItem.image);
    }
}
