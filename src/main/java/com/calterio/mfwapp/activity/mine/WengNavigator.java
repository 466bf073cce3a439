/*
 * Custom LinearLayout that shows a user's short posts. After setIniteDate stores a user id,
 * requestData binds a WengListModel to the inflated list wrapper, with WengListViewHolder for the
 * rows, and loads the first page once. The request callbacks share one lazily built progress
 * dialog and show failures as alerts. They replace the list with a notice when the result holds no
 * posts. A fixed-height spacer is added as a list header when the view is built.
 */
package com.calterio.mfwapp.activity.mine;

import android.app.ProgressDialog;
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
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.utility.Utils;

public class WengNavigator extends LinearLayout implements ListViewWrapper.LVWDataRequestObserver {
    private Context context;
    private boolean isInite = false;
    private WengListModel listModel;
    private DefaultListViewWrapper listViewWrapper;
    private ListView listView;
    private ProgressDialog progressDlg;
    private TextView noticeText;
    private String userId;

    public WengNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inite(context);
    }
    public WengNavigator(Context context) {
        super(context);
        inite(context);
    }
    private void inite(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.weng_navigator, this, true);
        listViewWrapper = (DefaultListViewWrapper) view.findViewById(R.id.listviewwrapper);
        listView = (ListView)view.findViewById(R.id.weng_listview);
        noticeText = (TextView) view.findViewById(R.id.notice_layout);
        // Spacer header, 15dp tall in the background color. It is added in the constructor so it
        // is in place before requestData binds the list.
        TextView view1 = new TextView(context);
        view1.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
        view1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 15)));
        listView.addHeaderView(view1);
    }

    public void setIniteDate(String uid){
        this.userId = uid;
    }

    public void requestData(){
        // Runs once per view. The model keeps the userId present at that moment, so setIniteDate
        // must be called first.
        if (!isInite) {
            isInite = true;
            listModel = new WengListModel(userId);
            // The fourth argument is null here; picture taps are handled by the click listeners
            // each WengItemView sets.
            listViewWrapper.bind(listModel, listView, WengListViewHolder.class.getName(),
                    null, this, false, true);
            listViewWrapper.requestData(0);
        }
    }

    @Override
    public void onLVWRequestAdded(HttpDataTask task) {
        // Created on the first request, then only shown again for later ones.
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


        // Because of the header, an adapter holding no posts still reports one row whose item is
        // the header's null data. So a count of 1 with a null item 0 counts as empty, and the
        // "empty posts" notice replaces the list.
        if(listView.getAdapter()!=null){
            if(listView.getAdapter().getCount() < 1
                    || (listView.getAdapter().getCount() == 1 && listView.getAdapter().getItem(0) == null)){
                listViewWrapper.setVisibility(GONE);
                noticeText.setVisibility(VISIBLE);
                noticeText.setText("嗡嗡内容为空");
            }
        }else{
            listViewWrapper.setVisibility(GONE);
            noticeText.setVisibility(VISIBLE);
            noticeText.setText("嗡嗡内容为空");
        }
    }

    @Override
    public void onLVWRequestFailed(HttpDataTask task) {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }

        // Only a task that carries an exception produces an alert, and its message is shown as is.
        if (task.taskException != null){
            Utility.showAlert(context, task.taskException.getMessage());
        }
    }

    @Override
    public void onLVWRequestCanceled(HttpDataTask task) {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }
    }
}
