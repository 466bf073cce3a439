/*
 * Binds a list model to the inner ListView found by R.id.mddview_listview and starts a data
 * request whose rows are drawn by MddViewListItemViewHolder. One requestData overload stores the
 * given HttpDataTask in this view's own MddViewListModel, so that model can copy the task's
 * method, params and URL into the request it builds. The other overload binds a model the caller
 * supplies. Both replace a null observer with this view, whose request callbacks do nothing. The
 * inner ListView is looked up on each call, so it must already exist in this view's layout.
 */
package com.calterio.mfwapp.activity.mdd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.listitemview.ListItemViewListener;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

public class MddListView extends DefaultListViewWrapper implements ListViewWrapper.LVWDataRequestObserver {

    /**
     * Created in both constructors, so it is never null; only the first requestData overload binds
     * it.
     */
    private MddViewListModel mModel;

    public MddListView(Context context) {
        super(context);
        mModel = new MddViewListModel();
    }

    public MddListView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        mModel = new MddViewListModel();
    }

    public MddViewListModel getModel() {
        return mModel;
    }

    @Override
    public void onLVWRequestAdded(HttpDataTask httpDataTask) {

    }

    @Override
    public void onLVWRequestStart(HttpDataTask httpDataTask) {

    }

    @Override
    public void onLVWRequestSuccess(HttpDataTask httpDataTask) {

    }

    @Override
    public void onLVWRequestFailed(HttpDataTask httpDataTask) {

    }

    @Override
    public void onLVWRequestCanceled(HttpDataTask httpDataTask) {

    }

    public HttpDataTask requestData(HttpDataTask dataTask, ListViewWrapper.LVWDataRequestObserver observer,
                                    ListItemViewListener listener, int requestType) {
        // Stored before bind so the model can copy this task's method, params and URL into the
        // request task it is asked to build.
        mModel.setHttpDataTask(dataTask);
        ListView lv = (ListView) findViewById(R.id.mddview_listview);
        observer = null == observer ? this : observer;
        super.bind(mModel, lv, MddViewListItemViewHolder.class.getName(), listener, observer, false, false);
        return super.requestData(requestType);
    }

    public HttpDataTask requestData(BaseLVWListModel model, ListViewWrapper.LVWDataRequestObserver observer,
                                    ListItemViewListener listener, int requestType) {
        // The caller's model is bound as it is; mModel and the task stored in it are left
        // untouched.
        ListView lv = (ListView) findViewById(R.id.mddview_listview);
        observer = null == observer ? this : observer;
        super.bind(model, lv, MddViewListItemViewHolder.class.getName(), listener, observer, false, false);
        return super.requestData(requestType);
    }
}
