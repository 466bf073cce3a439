/*
 * Shows a sale listing screen: a pull-to-refresh list whose gallery header also hosts four extra
 * header sections, plus a top bar with search, refresh, notification badge and an image button. On
 * first display the list is filled from a disk-cached response, and a network request is sent at
 * once. Network replies arrive in onRequestSuccess or onRequestFailed, are routed by
 * task.identify, and feed setSaleListView or showCommonLogic. The paging state (mOffset, mLimit),
 * the current mSaleModel and the isOnCreate flag are shared across these callbacks, and isOnCreate
 * decides between cache and network data. A separate "common" request, sent from onResume and
 * cached under HTTP_TYPE_COMMON, fills the top-bar image button and the search hint, and can show
 * an alert dialog once per distinct id.
 */
package com.calterio.mfwapp.fragment.sale;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.eventsdk.EventItemModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.activity.mdd.SaleMddActivity;
import com.calterio.mfwapp.activity.search.SaleSearchActivity;
import com.calterio.mfwapp.adapter.SaleListAdapter;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseFragment;
import com.calterio.mfwapp.cache.DiskCacheManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.common.CommonModel;
import com.calterio.mfwapp.model.sale.SaleModel;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.view.gallery.GalleryLayout;
import com.calterio.mfwapp.view.gallery.OnPictureItemClickListener;
import com.calterio.mfwapp.view.gallery.Picture;
import com.calterio.mfwapp.view.loading.LoadingView;
import com.calterio.mfwapp.view.popup.Html5PopupWindow;
import com.calterio.mfwapp.view.saleheader.NewBeeGrabHeader;
import com.calterio.mfwapp.view.saleheader.SaleActivityHeader;
import com.calterio.mfwapp.view.saleheader.SaleAreaHeader;
import com.calterio.mfwapp.view.saleheader.TailCargoHeader;
import com.calterio.mfwapp.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All callbacks land on this one instance: network observer events, gallery picture clicks,
 * pull-down and pull-up events from the list, and row clicks.
 */
public class SaleFragment extends BaseFragment implements View.OnClickListener, DataObserver.DataRequestObserver, OnPictureItemClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    public static final String TAG = "SaleFragment";
    public static final String TAG_SALE_LIST_CACHE = "sale_list_cache";
    private static final String HTTP_TYPE_COMMON = "common";
    public static final String TAG_PULLDOWN = "SALE_PULLDOWN";
    public static final String TAG_PULLUP = "SALE_PULLUP";
    public static final String TAG_FILTER = "sale_filter";
    public static final String TAG_FILTER_PULLDOWN = "FILTER_PULLDOWN";
    /**
     * Held statically by getInstance, so every caller after the first gets the same fragment
     * object.
     */
    private static SaleFragment mFragment;
    private OnActionBarClickListener mActionBarClickListener;
    private RelativeLayout mToLocalTravel;
    private TextView tv_search;
    private RelativeLayout mSearchLayout;
    private ImageView mLocalTravelImg;
    private XListView mSaleListView;
    protected DisplayImageOptions mOptions;
    /**
     * Offset of the page last requested. A pull-up adds mLimit before sending, a pull-down resets
     * it to 0, and a failed pull-up subtracts mLimit again. For example, 0 becomes 20, a failure
     * brings it back to 0.
     */
    private int mOffset = 0;
    private int mLimit = 20;
    private SaleListAdapter mSaleListAdapter;
    private SaleModel mSaleModel;

    private GalleryLayout mHeadView;
    private ImageView mNotifyHint;
    private NewBeeGrabHeader mNewBeeGrabHeader;
    private CommonModel mCommonModel;
    private String mLocalTravelUri;
    /**
     * False until onResume sends the common request. onStop clears it only when the app reports
     * background work, so the common data is fetched again after returning from the background.
     */
    private boolean isActive;
    private TailCargoHeader mTailCargoHeader;
    private SaleAreaHeader mSaleAreaHeader;
    private SaleActivityHeader mSaleActivityHeader;
    /**
     * Created empty in initView and sent with the empty-result event only when it holds items.
     */
    private ArrayList<EventItemModel> eventItemModels;
    private View mHomeContent;
    /**
     * True until the first pull-down-type network reply succeeds. While it is true,
     * setSaleListView parses the cached list and onRequestSuccess writes the reply body to the
     * cache.
     */
    private boolean isOnCreate = true;
    private LoadingView mLoadingView;

    /**
     * Creates the fragment lazily on the first call and returns that same object afterwards.
     */
    public static SaleFragment getInstance() {
        if (mFragment == null) {
            mFragment = new SaleFragment();
        }
        return mFragment;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_sale_new;
    }

    @Override
    public void initView() {
        // Views are wired only when the root view and the activity both exist. initLocalData below
        // runs either way and catches its own exceptions.
        if (mView != null && getActivity() != null) {
            eventItemModels = new ArrayList<EventItemModel>();
            mHomeContent = mView.findViewById(R.id.home_content);

            TextView tv = (TextView) mView.findViewById(R.id.topbar_centertext);
            tv.setOnClickListener(this);
            mLoadingView = (LoadingView) mView.findViewById(R.id.sale_loading_view);
            // The spinner starts hidden and is shown only for TAG_FILTER_PULLDOWN requests.
            mLoadingView.hideProgress();
            mHeadView = new GalleryLayout(getActivity());
            mSearchLayout = (RelativeLayout) mView.findViewById(R.id.center_layout);
            mSearchLayout.setOnClickListener(this);
            tv_search = (TextView) mView.findViewById(R.id.tv_search);
            ImageView mToLeftMenuImg = (ImageView) mView.findViewById(R.id.topbar_leftbutton_image);
            mToLeftMenuImg.setImageResource(R.drawable.ic_home_mfw);
            mToLeftMenuImg.setOnClickListener(this);

            mToLocalTravel = (RelativeLayout) mView.findViewById(R.id.right_layout);
            mToLocalTravel.setOnClickListener(this);

            mSaleListView = (XListView) mView.findViewById(R.id.sale_list);
            mSaleListView.setPullLoadEnable(false);
            mSaleListView.setPullRefreshEnable(true);
            // The gallery header is added before setAdapter, which older ListView versions
            // require.
            mSaleListView.addHeaderView(mHeadView);
            // setOverScrollMode exists only from API level 9.
            if (Build.VERSION.SDK_INT >= 9) {
                mSaleListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            mSaleListAdapter = new SaleListAdapter(getActivity());
            mSaleListView.setAdapter(mSaleListAdapter);
            mSaleListView.setXListViewListener(this);
            mSaleListView.setOnItemClickListener(this);
            // With these flags, image loading pauses during flings but keeps running during a
            // normal scroll.
            PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
            mSaleListView.setOnScrollListener(listener);
            // isOnCreate is still true and the task is null here, so this fills the list from the
            // disk cache and then sends the first network request.
            setSaleListView(TAG_PULLDOWN, null);

            // notify
            mNotifyHint = (ImageView) mView.findViewById(R.id.topbar_leftbutton_hint);
            mNotifyHint.setImageResource(R.drawable.ic_notify_notread);
            // mNotifyHint has to be assigned before this call, because showNotifyHint dereferences
            // it.
            showNotifyHint();

            mLocalTravelImg = (ImageView) mView.findViewById(R.id.topbar_rightbutton_image);

            // These options are used by showCommonLogic for the top-bar image. They are built
            // before initLocalData runs, so the cached common data can use them.
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bg_tag_empty) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.bg_tag_empty) // 设置图片Uri为空或是错误的时候显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .showImageOnFail(R.drawable.bg_tag_empty) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .build();

        }

        initLocalData();
    }

    /**
     * Shows the top bar from the last cached common response. Any exception, such as from a
     * missing or unparsable cache entry, is printed and the screen still starts.
     */
    public void initLocalData() {
        try {
            // common
            String homeCommen = DiskCacheManager.getInstance().getValueByKey(HTTP_TYPE_COMMON);
            mCommonModel = ParseFactory.getInstance().parseCommonModel(homeCommen);
            if (mCommonModel != null) {
                showCommonLogic(mCommonModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the common request with identify HTTP_TYPE_COMMON, so onRequestSuccess caches the body
     * and passes it to showCommonLogic.
     */
    private void requestLocalTravel() {
        HttpDataTask task = new HttpDataTask();
        task.requestUrl = "http://m.travelapp.example/mfwapp2/sales/common";
        task.httpMethod = 0;
        task.identify = HTTP_TYPE_COMMON;
        task.canceler = this;
        task.params = new HashMap<String, String>();

        double currentLng = MfwApp.getInstance().getCurrentLng();
        double currentLat = MfwApp.getInstance().getCurrentLat();

        // -1 for either coordinate is treated as no location: both params are still sent, but as
        // empty strings.
        if (currentLng != -1 && currentLat != -1) {
            task.params.put("lng", String.valueOf(currentLng));
            task.params.put("lat", String.valueOf(currentLat));
        } else {
            task.params.put("lng", "");
            task.params.put("lat", "");
        }
        /** 鉴权签名处理 **/
        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp().Project_HttpProvider.request(task);

    }

    /**
     * Refreshes only the notification badge, and skips even that when the fragment is not
     * attached.
     */
    @Override
    public void updateView() {
        super.updateView();
        if (foConst.DEBUG) {
            DLog.d("Notification", "--updateView");
        }
        if (!isAdded()) {
            return;
        }
        showNotifyHint();
    }

    /**
     * Builds a sale-list page request. The offset depends on tag_action: TAG_PULLUP advances it by
     * mLimit, TAG_PULLDOWN and TAG_FILTER_PULLDOWN reset it to 0. For example, pull-ups go 0, 20,
     * 40, then a refresh goes back to 0.
     */
    private void requestSaleListTask(String tag_action) {
        if (isAdded() && isVisible() && mLoadingView != null) {
            // The spinner appears only for filter pull-downs, and only while the fragment is
            // added, visible and has its loading view.
            if (TAG_FILTER_PULLDOWN.equals(tag_action)) {
                try {
                    mLoadingView.showProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.params = new HashMap<String, String>();
        task.requestUrl = "http://m.travelapp.example/mfwapp2/sales/sales";

        // Every filter parameter is sent as an empty string. Only offset and limit vary between
        // requests.
        task.params.put("tag", "");
        if (tag_action.equals(TAG_PULLUP)) {
            mOffset += mLimit;
        }
        if (tag_action.equals(TAG_PULLDOWN) || tag_action.equals(TAG_FILTER_PULLDOWN)) {
            mOffset = 0;
        }
        task.params.put("offset", String.valueOf(mOffset));
        task.params.put("limit", String.valueOf(mLimit));
        task.params.put("main_dept", "");
        task.params.put("s_dept_time", "");
        task.params.put("main_type", "");
        task.params.put("sub_type", "");
        task.params.put("top_name", "");
        task.canceler = this;
        // The action tag doubles as the task identity, so the success and failure callbacks can
        // tell pull-up, pull-down and filter replies apart.
        task.identify = tag_action;
        /** 鉴权签名处理 **/
        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp().Project_HttpProvider.request(task);
    }

    /**
     * The host activity must implement OnActionBarClickListener. If it does not, attaching throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mActionBarClickListener = (OnActionBarClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentSwitchListener");
        }
    }

    @Override
    public String getPageName() {
        return "首页";
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Dispatches on the view id: the left image goes to the host listener, the search area opens
     * SaleSearchActivity with the cached search hint, the centre title refreshes with a spinner,
     * and the right layout opens SaleMddActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftbutton_image:
                if (mActionBarClickListener != null) {
                    mActionBarClickListener.onActionBarClick("", "");
                }
                break;
            case R.id.center_layout:
                Intent search_intent = new Intent();
                search_intent.putExtra("click_trigger_model", trigger.clone());
                // The hint extra is added only once common data has been loaded, from the cache or
                // the network.
                if (mCommonModel != null) {
                    search_intent.putExtra("search_hint", mCommonModel.search);
                }
                search_intent.setClass(getActivity(), SaleSearchActivity.class);
                startActivity(search_intent);
                break;
            case R.id.topbar_centertext:// refresh
                resetFilterAndRefresh();
                break;
            case R.id.right_layout:// 目的地
                if (getActivity() != null) {
                    Intent mddIntent = new Intent(getActivity(), SaleMddActivity.class);
                    getActivity().startActivity(mddIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * TAG_FILTER_PULLDOWN resets the offset to 0 and shows the loading spinner, unlike a plain
     * pull-to-refresh.
     */
    private void resetFilterAndRefresh() {
        requestSaleListTask(TAG_FILTER_PULLDOWN);
    }

    @Override
    public void onRequestAdded(DataTask task) {
    }

    @Override
    public void onRequestStart(DataTask task) {
    }

    /**
     * The header is visible only when the model has bee-grab items. Its position label starts at
     * the first item, for example "1/3" for three items.
     */
    private void setBeeGrabViewData() {
        if (mSaleModel != null && mSaleModel.beeGrabItemModels != null && mSaleModel.beeGrabItemModels.size() > 0) {
            mNewBeeGrabHeader.setVisibility(View.VISIBLE);
            mNewBeeGrabHeader.refreshData(mSaleModel.beeGrabItemModels, mSaleModel.fengqiang_subtitle, trigger);
            mNewBeeGrabHeader.setPosText("1/" + mSaleModel.beeGrabItemModels.size());
        } else {
            mNewBeeGrabHeader.setVisibility(View.GONE);
        }
    }

    /**
     * The header needs both activity_img and activity_url to be non-empty. Otherwise it is hidden.
     */
    private void setSaleActivityHeaderData() {
        if (mSaleModel != null && !TextUtils.isEmpty(mSaleModel.activity_img) && !TextUtils.isEmpty(mSaleModel.activity_url)) {
            mSaleActivityHeader.setVisibility(View.VISIBLE);
            mSaleActivityHeader.setData(mSaleModel);
        } else {
            mSaleActivityHeader.setVisibility(View.GONE);
        }
    }

    /**
     * A single item hides the navigation, and the label reads "1/1". With five items the
     * navigation stays and the label reads "1/5".
     */
    private void setTailCargoViewData() {
        if (mSaleModel != null && mSaleModel.tailCargoModels != null && mSaleModel.tailCargoModels.size() > 0) {
            if (mSaleModel.tailCargoModels.size() == 1) {
                mTailCargoHeader.hideNavigation();
            }
            mTailCargoHeader.setVisibility(View.VISIBLE);
            mTailCargoHeader.refreshData(mSaleModel.tailCargoModels, mSaleModel.weihuo_subtitle, trigger);
            mTailCargoHeader.setPosText("1/" + mSaleModel.tailCargoModels.size());
        } else {
            mTailCargoHeader.setVisibility(View.GONE);
        }
    }

    /**
     * The header is shown when the list has items and popular_review has both a url and a title.
     * isBlank is true in exactly that case. With items but an incomplete review, its visibility is
     * left unchanged.
     */
    private void setSaleAreaViewData() {
        if (mSaleModel != null && mSaleModel.listItemModels != null && mSaleModel.listItemModels.size() > 0) {
            boolean isBlank = mSaleModel.popular_review != null && !TextUtils.isEmpty(mSaleModel.popular_review.url) && !TextUtils.isEmpty(mSaleModel.popular_review.title);
            if (isBlank) {
                mSaleAreaHeader.setVisibility(View.VISIBLE);
                mSaleAreaHeader.refreshData(mSaleModel.popular_review);
            }
        } else {
            if (mSaleAreaHeader != null)
                mSaleAreaHeader.setVisibility(View.GONE);
        }

    }

    /**
     * Creates each of the four headers once and appends them to the gallery in a fixed order,
     * which is their display order. Then it refreshes all four from mSaleModel. The set methods
     * rely on these headers existing, so they run inside the same activity check.
     */
    private void setHeaderView() {


        if (getActivity() != null) {
            if (mNewBeeGrabHeader == null) {
                mNewBeeGrabHeader = new NewBeeGrabHeader(getActivity(), getFragmentManager());
                mHeadView.addExtendView(mNewBeeGrabHeader);
            }
            if (mSaleActivityHeader == null) {
                mSaleActivityHeader = new SaleActivityHeader(getActivity(), trigger);
                mHeadView.addExtendView(mSaleActivityHeader);
            }
            if (mTailCargoHeader == null) {
                mTailCargoHeader = new TailCargoHeader(getActivity(), getFragmentManager());
                mHeadView.addExtendView(mTailCargoHeader);
            }
            if (mSaleAreaHeader == null) {
                mSaleAreaHeader = new SaleAreaHeader(getActivity());
                mSaleAreaHeader.setTrigger(trigger);
                mHeadView.addExtendView(mSaleAreaHeader);
            }
            setBeeGrabViewData();
            setSaleActivityHeaderData();
            setTailCargoViewData();
            setSaleAreaViewData();
        }

    }

    /**
     * Applies a reply to the list. For pull-down and filter pull-down, the data source depends on
     * isOnCreate: the disk cache (task may be null) or the task body. For pull-up, a separately
     * parsed page is merged into mSaleModel and appended to the adapter.
     */
    private void setSaleListView(String tag_action, DataTask task) {
        if (tag_action.equals(TAG_PULLDOWN) || tag_action.equals(TAG_FILTER_PULLDOWN)) {
            if (isOnCreate) {
                // On the first pass the list comes from the cache written by an earlier successful
                // load. onRequestSuccess clears isOnCreate before calling here, so network replies
                // take the other branch.
                String homeCommen = DiskCacheManager.getInstance().getValueByKey(TAG_SALE_LIST_CACHE);
                mSaleModel = ParseFactory.getInstance().parseSaleModel(mSaleModel, task, homeCommen);
            } else {
                HttpDataTask mDataTask = (HttpDataTask) task;
                if (mDataTask != null) {

                    // The body bytes are decoded with the platform default charset.
                    String originalData = new String(mDataTask.data);
                    // The previous model is dropped, so the parser receives null rather than the
                    // old data.
                    mSaleModel = null;
                    mSaleModel = ParseFactory.getInstance().parseSaleModel(mSaleModel, task, originalData);
                }
            }

            mSaleListView.setVisibility(View.VISIBLE);

            setHeaderView();

            // Pull-to-load stays enabled while fewer items are shown than total. For example, with
            // total 45: 20 shown enables it, and 45 shown disables it.
            if (mSaleModel != null && mSaleModel.total > 0) {
                if (mSaleModel.listItemModels != null && mSaleModel.listItemModels.size() > 0) {
                    mSaleListAdapter.cleanAndRefreshData(mSaleModel.listItemModels);
                    if (mSaleListAdapter.getCount() >= mSaleModel.total) {
                        mSaleListView.setPullLoadEnable(false);
                    } else {
                        mSaleListView.setPullLoadEnable(true);
                    }
                    onLoadComplete();
                    addOrRemoveHeadView();

                }
            } else {
                // An empty first pass from the cache stays silent. Only an empty network reply
                // hides the list and shows the no-results toast.
                if (!isOnCreate) {
                    mSaleListView.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.sale_filter_nothing), Toast.LENGTH_SHORT).show();
                        if (eventItemModels != null && eventItemModels.size() > 0) {
                            ClickEventController.sendEmptySale(getActivity(), trigger, eventItemModels);
                        }
                    }
                }
            }
            // The first pass chains straight into the first network request, which later replaces
            // the cached data.
            if (isOnCreate) {
                requestSaleListTask(TAG_FILTER_PULLDOWN);
            }
        } else if (tag_action.equals(TAG_PULLUP)) {

            mSaleListView.setVisibility(View.VISIBLE);
            HttpDataTask mDataTask = (HttpDataTask) task;
            String originalData = new String(mDataTask.data);
            SaleModel mSaleModel2 = null;
            // The pull-up page is parsed on its own and then merged. mSaleModel.total, read after
            // the merge, decides whether more pages can be loaded.
            mSaleModel2 = ParseFactory.getInstance().parseSaleModel(mSaleModel2, task, originalData);
            if (mSaleModel2 != null && mSaleModel2.listItemModels != null && mSaleModel2.listItemModels.size() > 0) {
                mSaleModel.add(mSaleModel2);
                mSaleListAdapter.refreshData(mSaleModel2.listItemModels);
                if (mSaleListAdapter.getCount() >= mSaleModel.total) {
                    mSaleListView.setPullLoadEnable(false);
                } else {
                    mSaleListView.setPullLoadEnable(true);
                }
                onLoadComplete();
            }
        }
    }

    // popup
    private void showPopupActivityLogic() {
        // Shows the HTML popup only when the model's popup_url differs from the one stored in
        // preferences, so each URL is shown at most once. A failure while reading preferences
        // leaves the stored value empty.
        String localPopupUrl = "";
        try {
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString("popup_url"))) {
                localPopupUrl = SharedPreferencesUtil.getInstance(getActivity()).getString("popup_url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSaleModel != null && !TextUtils.isEmpty(mSaleModel.popup_url)) {

            if (!mSaleModel.popup_url.equals(localPopupUrl)) {
                // The popup waits 2200 ms. The activity and trigger are checked again at that
                // point because the fragment may have been detached in the meantime. The URL is
                // stored only when the popup is actually shown.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() != null && trigger != null) {
                            // 弹窗
                            Html5PopupWindow h5PopupWindow = new Html5PopupWindow(getActivity(),
                                    mSaleModel.popup_url, trigger);
                            h5PopupWindow.show(mHomeContent);
                            SharedPreferencesUtil.getInstance(getActivity()).putString("popup_url",
                                    mSaleModel.popup_url);
                        }
                    }
                }, 2200);
            }
        }
    }

    /**
     * The right button appears only when both image_url and url are non-null, and the url is kept
     * in mLocalTravelUri for the dialog. The alert dialog appears once per distinct id: with "12"
     * saved, id 12 shows nothing, while id 13 saves "13" and then shows it.
     */
    private void showCommonLogic(final CommonModel commonModel) {

        if (commonModel.image_url != null && commonModel.url != null) {
            mToLocalTravel.setVisibility(View.VISIBLE);
            mLocalTravelUri = commonModel.url;
            ImageLoader.getInstance().displayImage(commonModel.image_url, mLocalTravelImg, mOptions);
        } else {
            mToLocalTravel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(commonModel.search)) {
            tv_search.setText(commonModel.search);
        }
        if (commonModel.id != 0) {
            String localid = null;
            try {
                localid = SharedPreferencesUtil.getInstance(getActivity()).getString("savedlocalid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or unreadable stored id becomes "", so on the first run any non-zero id
            // counts as new.
            if (localid == null)
                localid = "";
            // The new id is saved before the alert fields are checked, so an id whose alert is
            // incomplete will not be retried later.
            if (!localid.equals(String.valueOf(commonModel.id))) {
                // 弹窗 更新savedid
                SharedPreferencesUtil.getInstance(getActivity()).putString("savedlocalid",
                        String.valueOf(commonModel.id));

                if (commonModel.alert != null && commonModel.alert.msg != null
                        && commonModel.alert.left_button != null && commonModel.alert.right_button != null) {
                    String msg = commonModel.alert.msg;
                    String leftName = commonModel.alert.left_button;
                    String rightName = commonModel.alert.right_button;
                    if (getActivity() != null) {
                        // 弹窗
                        MfwDialog dialog = new MfwDialog(getActivity());
                        dialog.showC2B(msg, leftName, rightName, new DialogTools.DialogOnClickListener() {
                            @Override
                            public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                                // Button 0 only dismisses and logs "0". Button 1 opens
                                // mLocalTravelUri in Html5Activity and logs "1", but only if that
                                // URI was set and the activity still exists.
                                switch (whichButton) {
                                    case 0:
                                        dialog.dismiss();
                                        //统计弹窗左侧
                                        ClickEventController.sendHomeAlertClick(getActivity(), trigger, commonModel.id + "", commonModel.url, "0", MfwApp.getInstance().getCurrentLng() + "", MfwApp.getInstance().getCurrentLat() + "");
                                        break;
                                    case 1:
                                        dialog.dismiss();
                                        if (mLocalTravelUri != null && getActivity() != null) {

                                            Html5Activity.launch(getActivity(), null, mLocalTravelUri, trigger);
                                            //统计弹窗右侧
                                            ClickEventController.sendHomeAlertClick(getActivity(), trigger, commonModel.id + "", commonModel.url, "1", MfwApp.getInstance().getCurrentLng() + "", MfwApp.getInstance().getCurrentLat() + "");
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Hides the spinner for filter pull-downs, then routes by identify. A pull-down or filter
     * reply, when it is the first network success, is cached raw and clears isOnCreate before
     * being parsed.
     */
    @Override
    public void onRequestSuccess(DataTask task) {

        if (isAdded() && isVisible() && mLoadingView != null) {
            if (task.identify.equals(TAG_FILTER_PULLDOWN)) {
                mLoadingView.hideProgress();
            }
        }
        if (task.identify.equals(TAG_PULLUP)) {
            setSaleListView(TAG_PULLUP, task);
            showPopupActivityLogic();
        } else if (task.identify.equals(TAG_PULLDOWN) || task.identify.equals(TAG_FILTER_PULLDOWN)) {
            if (isOnCreate) {
                HttpDataTask mDataTask = (HttpDataTask) task;
                String originalData = new String(mDataTask.data);
                DiskCacheManager.getInstance().edit(TAG_SALE_LIST_CACHE, originalData);
                isOnCreate = false;
            }
            // Both pull-down kinds are passed as TAG_PULLDOWN, since setSaleListView treats them
            // the same way.
            setSaleListView(TAG_PULLDOWN, task);
            showPopupActivityLogic();
        } else if (task.identify.equals(HTTP_TYPE_COMMON)) {
            HttpDataTask mDataTask = (HttpDataTask) task;
            String originalData = new String(mDataTask.data);
            // The raw body is cached for initLocalData on the next start, and it is also parsed
            // straight from the task.
            DiskCacheManager.getInstance().edit(HTTP_TYPE_COMMON, originalData);
            mCommonModel = ParseFactory.getInstance().parseCommonModel(mDataTask);
            if (mCommonModel != null) {
                showCommonLogic(mCommonModel);
            }
        }

    }

    /**
     * Every failure hides the spinner. A failed pull-down stops the list indicators. A failed
     * pull-up also rolls back the offset, for example 40 to 20, and Math.max keeps it from
     * dropping below 0.
     */
    @Override
    public void onRequestFailed(DataTask task) {
        if (isAdded() && isVisible() && mLoadingView != null) {
            mLoadingView.hideProgress();
        }
        if (task != null) {
            if (task.identify.equals(TAG_PULLDOWN)) {
                onLoadComplete();
            } else if (task.identify.equals(TAG_PULLUP)) {
                mOffset = Math.max(0, mOffset - mLimit);
                onLoadComplete();
            } else if (task.identify.equals(TAG_FILTER) && getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.sale_filter_get_failed), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onRequestCanceled(DataTask task) {
    }

    /**
     * Type 1 opens the sale detail screen with trigger point "Banner". Types 2 and 0 open
     * Html5Activity with the flag true or false. Any other type opens nothing, but the banner
     * click event is still sent with the position and the gallery size.
     */
    @Override
    public void onItemClick(Picture picture, int position) {
        if (getActivity() != null) {
            if (picture.getmType() == 1) {
                Html5SaleActivity.launch(getActivity(), "产品详情", picture.getmId(), picture.getmFull_href(), picture.getmType(), trigger.clone().setTriggerPoint("Banner"));

            } else if (picture.getmType() == 2) {
                Html5Activity.launch(getActivity(), "", picture.getmFull_href(), true, "", trigger);

            } else if (picture.getmType() == 0) {
                Html5Activity.launch(getActivity(), "", picture.getmFull_href(), false, "", trigger);
            }
            ClickEventController.sendGlobalBannerCLickEvent(getActivity(), trigger, position, mHeadView.getSize(),
                    picture.getmFull_href(), picture.getmId());
        }

    }

    /**
     * Pull-to-refresh sends TAG_PULLDOWN, which resets the offset to 0 without the spinner.
     */
    @Override
    public void onRefresh() {
        requestSaleListTask(TAG_PULLDOWN);
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one was running.
     */
    private void onLoadComplete() {
        mSaleListView.stopRefresh();
        mSaleListView.stopLoadMore();
        mSaleListView.setRefreshTime("刚刚");
    }

    /**
     * Pull-up sends TAG_PULLUP, which advances the offset by mLimit before the request.
     */
    @Override
    public void onLoadMore() {
        requestSaleListTask(TAG_PULLUP);

    }

    /**
     * The raw row position is shifted back by 2 to index listItemModels, and positions below 2 map
     * to item 0. The index is then capped at the last item. For example, with 10 items, position 5
     * gives item 3, and position 15 gives 13, which is capped to 9.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int tempPos = 0;
        if (position - 2 < 0) {
            tempPos = 0;
        } else if (position - 2 > parent.getCount()) {
            tempPos = parent.getCount() - 1;
        } else {
            tempPos = position - 2;
        }
        if (getActivity() != null && mSaleModel != null && mSaleModel.listItemModels != null
                && mSaleModel.listItemModels.size() > 0) {

            if (mSaleModel.listItemModels.size() <= tempPos) {
                tempPos = mSaleModel.listItemModels.size() - 1;
            }

            Html5SaleActivity.launch(getActivity(), "产品详情", String.valueOf(mSaleModel.listItemModels.get(tempPos).id),
                    mSaleModel.listItemModels.get(tempPos).url, 1, trigger.clone().setTriggerPoint("特价专区"));
        }
    }

    /**
     * Rebuilds the gallery from autoSlideModels, copying each slide into a Picture. The dot
     * indicator is hidden when there is at most one picture. With no slides, the gallery and the
     * header dividers are hidden.
     */
    public void addOrRemoveHeadView() {
        if (mHeadView != null) {
            if (mSaleModel != null && mSaleModel.autoSlideModels != null && mSaleModel.autoSlideModels.size() > 0) {
                mHeadView.hideView(false);
                mSaleListView.setHeaderDividersEnabled(true);
                List<Picture> picList = new ArrayList<Picture>();
                picList.clear();

                for (int i = 0; i < mSaleModel.autoSlideModels.size(); i++) {
                    Picture picture = new Picture();
                    picture.setmFull_href(mSaleModel.autoSlideModels.get(i).full_href);
                    picture.setmHref(mSaleModel.autoSlideModels.get(i).href);
                    picture.setmSrc(mSaleModel.autoSlideModels.get(i).src);
                    picture.setmType(mSaleModel.autoSlideModels.get(i).type);
                    picture.setmId(mSaleModel.autoSlideModels.get(i).id);
                    picList.add(picture);
                }


                mHeadView.initGallery(picList, this);
                if (picList != null && picList.size() <= 1) {
                    mHeadView.hideDotLinear(true);
                }
            } else {
                mHeadView.hideView(true);
                mSaleListView.setHeaderDividersEnabled(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the fragment inactive only when the app reports background work, so the next
        // onResume fetches the common data again.
        if (MfwApp.getApp().isBgWork()) {
            isActive = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The common request goes out on the first resume and after each return from the
        // background. The analytics page start here is paired with the page end in onPause.
        if (isActive == false) {
            requestLocalTravel();
            isActive = true;
        }
        MobclickAgent.onPageStart(SaleFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SaleFragment.class.getName());
    }

    /**
     * The badge is visible only while the notice count is above 0.
     */
    public void showNotifyHint() {
        int count = MfwCommon.getNoticeCount();
        if (count > 0) {
            mNotifyHint.setVisibility(View.VISIBLE);
        } else {
            mNotifyHint.setVisibility(View.GONE);
        }
    }

}
