/*
 * Builds the sale search landing panel: tappable chips for past searches and for hot searches
 * fetched from the server, plus a control that clears the stored history. Every chip calls the
 * search listener's onSearch with its own text, so the host starts a search from a tap.
 * requestHotInfo sends the hot-search request, and onRequestSuccess turns a TAG_HOT response into
 * chips through setHotData. The host supplies the history list through setHistoryData, and
 * clearing removes it both from memory and from shared preferences. The listener also receives the
 * start and end of the hot request so it can show progress.
 */
package com.calterio.mfwapp.fragment.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.search.SearchListener;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;
import com.calterio.mfwapp.view.flowLayout.FlowLayout;

import java.util.HashMap;
import java.util.List;

public class SearchSaleView extends LinearLayout implements
        DataObserver.DataRequestObserver, View.OnClickListener {
    public static final String   TAG_HOT   = "Search_hot";

    /**
     * The list last passed to setHistoryData, cleared in place when the user clears history.
     */
    private List<String>         mHistoryList;
    private List<String>         mHotList;

    private Context              mContext;

    private FlowLayout           mHotFlow;
    private FlowLayout           mHistoryFlow;
    private RelativeLayout       mHistoryLayout;
    private TextView             mClearHistory;
    
    private SearchListener           searchListener;
    private ClickTriggerModel                 trigger;

    public SearchSaleView(Context context) {
        super(context);
        this.mContext = context;

        initView();
    }

    public SearchSaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initView();
    }

    public void initView() {
        LayoutInflater inf = LayoutInflater.from(mContext);
        View view = inf.inflate(R.layout.fragment_search_sale, this, true);
        if (view != null) {
            mHistoryFlow = (FlowLayout) view
                    .findViewById(R.id.history_flowLayout);
            // Both flow layouts are set to show every chip, not a limited subset.
            mHistoryFlow.showAll();
            mHotFlow = (FlowLayout) view.findViewById(R.id.hot_flowLayout);
            mHotFlow.showAll();

            mHistoryLayout = (RelativeLayout) view
                    .findViewById(R.id.history_layout);

            mClearHistory = (TextView) view
                    .findViewById(R.id.sale_history_clear);
            mClearHistory.setOnClickListener(this);

        }
    }

    /**
     * Adds one chip per entry at index i without removing earlier chips, so a second call adds to
     * those already shown; removeHistoryData clears them. A null or empty list hides the whole
     * history section.
     */
    public void setHistoryData(List<String> hisList) {
        mHistoryList = hisList;

        if (mHistoryList != null && mHistoryList.size() > 0) {
            mHistoryLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < mHistoryList.size(); i++) {
                TextView btn = new TextView(mContext);
                btn.setGravity(Gravity.CENTER);
                btn.setTextAppearance(mContext, R.style.main_text_pay);
                btn.setText(mHistoryList.get(i));
                btn.setBackgroundResource(R.drawable.bg_sale_search_lable);   
                btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	// Each chip searches with its own displayed text, so no index into the
                    	// list needs to be captured.
                    	if (searchListener != null)
                    		searchListener.onSearch(((TextView)v).getText().toString());
                    }
                });
                mHistoryFlow.addView(btn, i);
            }
        } else {
            mHistoryLayout.setVisibility(View.GONE);
        }
    }

    public void removeHistoryData() {
        mHistoryFlow.removeAllViews();
    }

    /**
     * hotList must not be null, since its size is read directly. As with history, chips are added
     * to those already in the flow layout.
     */
    public void setHotData(List<String> hotList) {
        mHotList = hotList;
        for (int i = 0; i < mHotList.size(); i++) {
            TextView btn = new TextView(mContext);
            btn.setTextAppearance(mContext, R.style.main_text_pay);
            btn.setGravity(Gravity.CENTER);
            btn.setText(mHotList.get(i));
            
            btn.setBackgroundResource(R.drawable.bg_sale_search_lable);
            
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	if (searchListener != null)
                		searchListener.onSearch(((TextView)v).getText().toString());
                }
            });
            mHotFlow.addView(btn, i);
        }
    }

    /**
     * Only a response whose tag equals TAG_HOT is parsed in onRequestSuccess, so callers must pass
     * TAG_HOT for the hot chips to appear.
     */
    public void requestHotInfo(String tag_action) {

        showProgress();
        
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.params = new HashMap<String, String>();
        task.requestUrl = "http://m.travel.example/mfwapp2/sales/search_hot";
        
        // Stored on the task so the success callback can check which request completed.
        task.identify = tag_action;
        task.canceler = this;
        CommonAuth.auth(task);
        
        
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }


    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {

    }

    @Override
    public void onRequestSuccess(DataTask task) {

        
    	hideProgress();
        if (task != null) {
            if (task.identify.equals(TAG_HOT)) {
                HttpDataTask httpTask = (HttpDataTask) task;
                String strJson = new String(httpTask.data);
                mHotList = ParseFactory.getInstance().parseSearchHotData(strJson);
                // A null or empty parse result leaves the existing hot chips as they are.
                if (mHotList != null && mHotList.size() > 0) {
                    setHotData(mHotList);
                }
            }

        }
    }



    @Override
    public void onRequestFailed(DataTask task) {
    	// Failure and cancel only end the progress indicator and leave the panel as it was.
    	hideProgress();
    }

    @Override
    public void onRequestCanceled(DataTask task) {
    	hideProgress();
    }

	public SearchListener getSearchListener() {
		return searchListener;
	}

	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}
    
    public void showProgress() {
        if (searchListener != null) {
            searchListener.startSearch();
        }
    }

    public void hideProgress() {
        if (searchListener != null) {
            searchListener.endSearch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sale_history_clear:
            SharedPreferencesUtil preferences = SharedPreferencesUtil
                    .getInstance(mContext);
            // The stored history size is read before removal so the click event can report how
            // many entries were cleared.
            int count = preferences.getHistoryListSize();
            if (trigger != null) {
            // The click event is sent only when a trigger has been set.
            ClickEventController.sendClearSearchHistory(mContext, trigger, "" + count);
            }

            if (mHistoryList != null) {
                mHistoryList.clear();
            }
            // Removes the persisted list as well as the in-memory one. The chip views stay in the
            // flow layout, and hiding the section below keeps them out of sight.
            preferences.removeHistoryList();

            mHistoryLayout.setVisibility(View.GONE);
            break;
        }
    }

	public ClickTriggerModel getTrigger() {
		return trigger;
	}

	public void setTrigger(ClickTriggerModel trigger) {
		this.trigger = trigger;
	}
    
    
}
