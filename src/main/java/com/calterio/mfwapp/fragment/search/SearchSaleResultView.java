/*
 * Shows sale search results in a pull-to-refresh list with a filter bar and a go-to-top button,
 * paging through the search endpoint ten items at a time. requestSearchResult stores the search
 * terms, moves the paging offset according to the action tag, merges the filter map into the query
 * and sends an authorized HTTP task tagged with that action. The data observer reports back
 * through onRequestSuccess, onRequestFailed or onRequestCanceled, and each of them closes the list
 * spinners. On success the tag chooses whether the adapter is replaced or appended to. Filter
 * clicks and the footer's load-more both call back into requestSearchResult, reusing the stored
 * key, keyword and type.
 */
package com.calterio.mfwapp.fragment.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.util.DensityUtil;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.search.SaleSearchActivity;
import com.calterio.mfwapp.activity.search.SearchListener;
import com.calterio.mfwapp.adapter.SaleListAdapter;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.calterio.mfwapp.model.sale.SaleSearchResultModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;
import com.calterio.mfwapp.view.quickreturn.QuickReturnListViewOnScrollListener;
import com.calterio.mfwapp.view.quickreturn.QuickReturnType;
import com.calterio.mfwapp.view.salefilterview.SaleFilterView;
import com.calterio.mfwapp.view.xlistview.XListView;

import java.util.HashMap;
import java.util.Map;

public class SearchSaleResultView extends LinearLayout implements
        DataObserver.DataRequestObserver, XListView.IXListViewListener, AdapterView.OnItemClickListener,
        View.OnClickListener {
    public final static String TAG_PULLDOWN = "tag_pulldown";
    public final static String TAG_PULLUP = "tag_pullup";
    public final static String TAG_FILTER_PULLDOWN = "tag_filter_pulldown";
    /**
     * Parsed result of the latest successful response; replaced on every success, and null when
     * parsing yields nothing.
     */
    public SaleSearchResultModel mModel;
    private Context mContext;
    /**
     * Obtained from the filter view and emptied once in initView; its entries are added to every
     * request as extra query parameters.
     */
    private Map<String, String> mFilterMap;
    /**
     * Keyword, type and key from the last requestSearchResult call, reused by filter clicks and
     * load-more so follow-up pages repeat the same search.
     */
    private String mKeyword;
    private String mType;
    private String mkey;

    private XListView              mListView;
    private TextView               mEmptyText;

    private SaleListAdapter        mSaleListAdapter;
    
    private SearchListener         searchListener;
    
    private SaleFilterView         saleFilterView;
    
    private ImageView mResultGoTop;

    /**
     * Start index of the page being requested; it moves by mLimit per load-more and returns to 0
     * on a pull-down or filter request.
     */
    private int mOffset = 0;
    private int mLimit = 10;
    private ClickTriggerModel trigger;
    
    public SearchSaleResultView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SearchSaleResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void initView(){
        LayoutInflater inf = LayoutInflater.from(mContext);
        // Inflates with attachToRoot true, so the returned view is this layout and the lookups
        // below find children inside it.
        View view = inf.inflate(R.layout.fragment_search_sale_result, this,true);
        if(view != null){
            mListView = (XListView) view.findViewById(R.id.sale_search_list);
            // Load-more stays off until a successful response shows that fewer items are loaded
            // than the reported total.
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(true);
            
            try {
                // If construction throws, the adapter stays null and the list is given no adapter.
                mSaleListAdapter = new SaleListAdapter(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            mListView.setAdapter(mSaleListAdapter);
            mListView.setXListViewListener(this);
            mListView.setOnItemClickListener(this);

            mEmptyText = (TextView) view.findViewById(R.id.search_sale_empty);
            
            mResultGoTop = (ImageView) view.findViewById(R.id.sale_result_goto_top);
            mResultGoTop.setOnClickListener(this);
              
            saleFilterView = (SaleFilterView) findViewById(R.id.saleFilterView);
            mFilterMap = saleFilterView.getMFilterMap();
            // Emptied so no stale filter values go into the first request.
            mFilterMap.clear();
            saleFilterView.setOnFilterItemClickedListner(new SaleFilterView.OnFitlterItemClickedListner() {

                @Override
                public void onFitlterItemClicked() {
                    // A filter change restarts from the first page, always with type "0", which
                    // requestSearchResult then stores as mType for later load-more calls.
                    requestSearchResult(mkey,mKeyword, "0", TAG_FILTER_PULLDOWN);
                }

            });
            int showHeight = getResources().getDimensionPixelSize(R.dimen.sale_goto_top_height);
            // The go-to-top image acts as a quick-return footer: the scroll listener shows or
            // hides it as the list scrolls, using the dimension loaded above.
            QuickReturnListViewOnScrollListener quickReturnListViewOnScrollListener = new QuickReturnListViewOnScrollListener(QuickReturnType.FOOTER, null, 0, mResultGoTop, showHeight);
            mListView.setOnScrollListener(quickReturnListViewOnScrollListener);
        }
    }

    public void resetSaleFiterView() {
        saleFilterView.resetFilterView();
    }
    
    /**
     * tag_action must be TAG_PULLDOWN, TAG_PULLUP or TAG_FILTER_PULLDOWN; it sets the offset here
     * and later decides how adjustView merges the result. Any other tag leaves mOffset unchanged.
     */
    public void requestSearchResult(String key, String keyword, String type, String tag_action) {

        mKeyword = keyword;
        mType = type;
        mkey = key;
        
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.params = new HashMap<String, String>();
        task.requestUrl = "http://m.travel.example/mfwapp2/sales/search_result";

        // The offset moves before the request is sent; a failed or canceled load-more moves it
        // back one page.
        if (tag_action.equals(TAG_PULLUP)) {
            // Example: after a first page at offset 0, a load-more requests offset 10 with limit
            // 10.
            mOffset = mOffset + mLimit;
        }
        if (tag_action.equals(TAG_PULLDOWN)
                || tag_action.equals(TAG_FILTER_PULLDOWN)) {
            mOffset = 0;
        }

        task.params.put("offset", String.valueOf(mOffset));
        task.params.put("limit", String.valueOf(mLimit));

            // Filter values go in before key, keyword and type, so a filter entry with any of
            // those names is overwritten by the search terms.
            for (Map.Entry<String, String> me : mFilterMap.entrySet()) {
                task.params.put(me.getKey(), me.getValue());
            }

            // key is sent only when non-empty, while keyword and type are always put, even when
            // null.
            if (!TextUtils.isEmpty(key))
            	task.params.put("key", key);
            task.params.put("keyword", keyword);
            task.params.put("type", type);

        // The tag travels with the task so that the callbacks can tell which kind of request
        // finished.
        task.identify = tag_action;

        task.canceler = this;
        CommonAuth.auth(task);

        // The observer is registered for this task's index before the request is issued, so the
        // callbacks below can reach this view.
        DataObserver.getInstance().addRequestObserver(this, task.index);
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
            HttpDataTask httpTask = (HttpDataTask) task;

            adjustView(httpTask);
        }
    }

    private void adjustView(HttpDataTask task) {
        onLoadComplete();
        // Decodes the response bytes with the platform default charset before parsing.
        String strJson = new String(task.data);
        
        mModel = ParseFactory.getInstance().parseSaleSearchResult(strJson);

        // A non-empty title from the server replaces the text in the hosting search activity: the
        // input box gets it with the cursor at the end when visible, otherwise the title view
        // does.
        if (mModel != null && !TextUtils.isEmpty(mModel.title)
                && mContext instanceof SaleSearchActivity) {
        	SaleSearchActivity activity = (SaleSearchActivity) mContext;
            if (activity.mSearchInput.getVisibility() == View.VISIBLE) {
            	activity.mSearchInput.setText(mModel.title);
            	activity.mSearchInput.setSelection(mModel.title.length());
            } else if (activity.mTitle.getVisibility() == View.VISIBLE) {
            	activity.mTitle.setText(mModel.title);
            }

        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A result with items goes to the merge branch. A result with no items, or a parse
        // failure, goes to the empty branch, which clears the whole list whatever the tag was.
        if (mModel != null && mModel.mSaleList != null
                && mModel.mSaleList.size() > 0) {
        	
            mEmptyText.setVisibility(View.GONE);
            
            if (task.identify.equals(TAG_PULLDOWN)) {
                
                if (mModel.saleResultFilters != null && mModel.saleResultFilters.size() > 0) {
                    // A 40dp top margin leaves room for the filter bar over the list; without
                    // filters the list fills the space from the top.
                    lp.setMargins(0, DensityUtil.dip2px(40), 0, 0);
                    saleFilterView.setVisibility(View.VISIBLE);
                    saleFilterView.initFilterData(mModel.saleResultFilters);
                }else {
                    lp.setMargins(0, 0, 0, 0);
                    saleFilterView.setVisibility(View.GONE);
                }
                mListView.setLayoutParams(lp);
                
                mSaleListAdapter.cleanAndRefreshData(mModel.mSaleList);

            } else if (task.identify.equals(TAG_PULLUP)) {
                mSaleListAdapter.refreshData(mModel.mSaleList);

            } else if (task.identify.equals(TAG_FILTER_PULLDOWN)) {

                mSaleListAdapter.cleanAndRefreshData(mModel.mSaleList);
                // Filter results replace the list and scroll back to the first row. The filter bar
                // keeps its state, unlike a pull-down, which rebuilds it.
                mListView.requestPositionToScreen(0, true);
                
            }

            // Load-more stays enabled while fewer items are loaded than the server total: with a
            // total of 25, 20 loaded enables it, and 25 loaded disables it.
            if (mSaleListAdapter.getmList().size() >= mModel.total) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        } else {
            // 空view
            resetListView();
            
            saleFilterView.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.VISIBLE);
            
        }
        
    }

    @Override
    public void onRequestFailed(DataTask task) {
        hideProgress();
        onLoadComplete();
        if (task != null && TAG_PULLUP.equals(task.identify)) {
            mOffset = Math.max(0, mOffset - mLimit);
        }
    }

    @Override
    public void onRequestCanceled(DataTask task) {
        hideProgress();
        onLoadComplete();
        if (task != null && TAG_PULLUP.equals(task.identify)) {
            mOffset = Math.max(0, mOffset - mLimit);
        }
    }

    @Override
    public void onRefresh() {
        onLoadComplete();
    }

    @Override
    public void onLoadMore() {
        // Reuses the stored search terms; requestSearchResult advances the offset by one page
        // because of TAG_PULLUP.
        requestSearchResult(mkey, mKeyword, mType, TAG_PULLUP);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
    	
    	if (mSaleListAdapter != null && mSaleListAdapter.getmList().size() > 0) {
    		// the list's first row is the pull-to-refresh header
    		int realPosition = position - 1;
    		
    		// Example: a tap on position 1 opens item 0, while position 0, the header, and any
    		// footer positions past the list end are ignored.
    		if (realPosition >= 0 && realPosition < mSaleListAdapter.getmList().size()) {
                SaleListItemModel model = (SaleListItemModel) mSaleListAdapter.getmList().get(realPosition);
                if(model != null){
                    // Opens the item's URL through the redirect handler, passing the trigger set
                    // from outside, which may be null.
                    LocalRedirectProtocol.getInstance().handleH5Url(mContext,model.url,trigger,model.top_name,model.destination);
                }
    		}
    	}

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
    
    /**
     * Called from the success, failure and cancel paths and onRefresh, so both the header and
     * footer spinners are closed together.
     */
    private void onLoadComplete() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Updates the refresh header's last-refreshed text each time a load finishes.
        mListView.setRefreshTime("刚刚");
    }
    
    public void resetListView(){
        // Empties the adapter and turns off load-more, since there is nothing left to page
        // through.
        mSaleListAdapter.reset();
        mListView.setPullLoadEnable(false);
    }

    public ClickTriggerModel getTrigger() {
        return trigger;
    }

    public void setTrigger(ClickTriggerModel trigger) {
        this.trigger = trigger;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.sale_result_goto_top:
            // The button is hidden at once. The quick-return listener shows it again on later
            // scrolls.
            mResultGoTop.setVisibility(View.INVISIBLE);
            mListView.requestPositionToScreen(0, true);
        }
    }
}
