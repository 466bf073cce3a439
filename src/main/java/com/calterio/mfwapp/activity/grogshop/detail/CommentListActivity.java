/*
 * Shows a hotel's comments as a paged list, and sends a praise request when a row's useful button
 * is tapped. launch passes an id through the intent extras. onCreate reads that id into the list
 * model, binds the model and CommentListViewHolder rows to the list wrapper, and asks for the
 * first page. The wrapper reports its page requests through the LVW callbacks, which show and hide
 * the progress indicator. Praise requests are registered with DataObserver under this activity,
 * and its DataRequestObserver callbacks leave the screen unchanged.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;

import java.util.HashMap;

/**
 * 评论列表页
 *
 */
public class CommentListActivity extends MfwBaseActivity implements ListViewWrapper.LVWDataRequestObserver, DataObserver.DataRequestObserver,
        CommentListViewHolder.CommentListItemViewListener {

    private ListView commentList;
    private DefaultListViewWrapper commentWrapper;
    private CommentlListModel listModel;
    private String userId;
    private static final String KEY_USER_ID = "key_user_id";

    /**
     * 启动到本页
     */
    public static void launch(Context from, String hotelId) {
        // The id handed in here is stored under KEY_USER_ID, read back as userId in onCreate, and
        // sent by the model as its hotel_id parameter.
        Intent i = new Intent(from, CommentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, hotelId);
        i.putExtras(bundle);
        from.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        commentWrapper = (DefaultListViewWrapper) findViewById(R.id.comment_listviewwrapper);
        commentList = (ListView) findViewById(R.id.comment_listview);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        TextView tv = (TextView) findViewById(R.id.topbar_centertext);
        tv.setText("更多评论");

        // Paging starts at offset 0, and the model advances the offset itself as pages arrive.
        listModel = new CommentlListModel(0, userId);


        // The row holder is given by class name, and this activity serves as both the request
        // observer and the row listener, so useful-button taps reach onClickUsefulBtn.
        commentWrapper.bind(listModel, commentList, CommentListViewHolder.class.getName(), this, this, false, true);
        commentWrapper.requestData(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClickListItem(ModelItem item) {

    }

    @Override
    public void onClickUsefulBtn(ModelItem item) {
        // The cast assumes each row item is a CommentListModelItem, and by this point the holder
        // has already raised the shown count by one.
        CommentlListModel.CommentListModelItem modelItem = (CommentlListModel.CommentListModelItem) item;
        usefulRquestTask(modelItem.id);
    }

    @Override
    public void onLVWRequestAdded(HttpDataTask task) {
        // The indicator shown here is hidden again by the success, failure or cancel callback of
        // the wrapper's request.
        showProgress();
    }

    @Override
    public void onLVWRequestStart(HttpDataTask task) {

    }

    @Override
    public void onLVWRequestSuccess(HttpDataTask task) {
        hideProgress();
    }

    @Override
    public void onLVWRequestFailed(HttpDataTask task) {
        hideProgress();
    }

    @Override
    public void onLVWRequestCanceled(HttpDataTask task) {
        hideProgress();
    }

    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {

    }

    @Override
    public void onRequestSuccess(DataTask task) {

    }

    @Override
    public void onRequestFailed(DataTask task) {

    }

    @Override
    public void onRequestCanceled(DataTask task) {

    }

    private void usefulRquestTask(String id) {
        HttpDataTask task = new HttpDataTask();
        task.requestUrl = "https://m.travelapp.example/mfwapp2/hotel/praise_judge";
        // 1 = POST
        task.httpMethod = 1;
        task.canceler = this;

        task.params = new HashMap<String, String>();
        task.params.put("judge_id", id);

        CommonAuth.auth(task);
        // Registering under task.index before the request is sent ties this task's events to the
        // DataRequestObserver callbacks of this activity.
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }

}
