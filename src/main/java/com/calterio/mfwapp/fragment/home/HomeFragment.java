/*
 * Shows a home screen of sale listings: a pull-to-refresh list whose header holds a banner gallery
 * plus category and board views, and whose footer holds a link. Cached listing text is drawn first
 * and the list's refresh is then started. A refresh response is cached, the header extension views
 * are rebuilt, and an HTML5 popup may be shown once per new URL. In parallel, the device location
 * is obtained if none is stored, and then a second "common" request is sent whose answer may raise
 * a two-button dialog once per new id. Both responses come back through onRequestSuccess and are
 * routed by the task's identify string.
 */
package com.calterio.mfwapp.fragment.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.activity.search.SaleSearchActivity;
import com.calterio.mfwapp.adapter.FitSaleListAdapter;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseFragment;
import com.calterio.mfwapp.cache.DiskCacheManager;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.listener.OnFitSaleActivityClick;
import com.calterio.mfwapp.listener.OnFitSaleCateClick;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.common.CommonModel;
import com.calterio.mfwapp.model.sale.FitSaleCateItemModel;
import com.calterio.mfwapp.model.sale.FitSaleListItemModel;
import com.calterio.mfwapp.model.sale.FitSaleModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;
import com.calterio.mfwapp.service.location.LocationManager;
import com.calterio.mfwapp.service.location.LocationUpdateListener;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.view.gallery.GalleryLayout;
import com.calterio.mfwapp.view.gallery.OnPictureItemClickListener;
import com.calterio.mfwapp.view.gallery.Picture;
import com.calterio.mfwapp.view.popup.Html5PopupWindow;
import com.calterio.mfwapp.view.quickreturn.QuickReturnListViewOnScrollListener;
import com.calterio.mfwapp.view.quickreturn.QuickReturnType;
import com.calterio.mfwapp.view.saleheader.FitSaleActivityView;
import com.calterio.mfwapp.view.saleheader.FitSaleCateView;
import com.calterio.mfwapp.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements
		XListView.IXListViewListener, DataObserver.DataRequestObserver, View.OnClickListener,
		OnPictureItemClickListener, OnFitSaleActivityClick,
		OnFitSaleCateClick, AdapterView.OnItemClickListener {

	public static final String TAG = "HomeFragment";

	/**
	 * DiskCacheManager key for the raw listing response: written on each non-empty refresh and
	 * read back by requestCacheData.
	 */
	public static final String TAG_SALE_LIST_CACHE = "fitsale_cache_data";
	/**
	 * Identify string given to refresh requests; onRequestSuccess parses a listing only for tasks
	 * carrying it, and tasks whose identify equals TAG are ignored there.
	 */
	public static final String TAG_REFRESH = "HomeFragment_refresh";

	/**
	 * Holds the instance that getInstance creates on its first call and returns on every later
	 * call, so the model, views and listener fields belong to that one shared object.
	 */
	private static HomeFragment mFragment;// 单例

	// data
	private FitSaleModel mModel;
	// view
	private ImageView mSaleGoTop, mNotifyHint, mRightImg;
	private TextView mTitle;
	private XListView mListView;
	private FitSaleListAdapter mAdapter;
	private GalleryLayout mHeadView;
	private FitSaleCateView mFitSaleCateView;
	private FitSaleActivityView mActivityView;
	private TextView mFooterText;
	private View mHomeContent;// 最外层布局
	/**
	 * Set from the common response's url in showCommonLogic and opened by the dialog's right
	 * button.
	 */
	private String mLocalTravelUri;
	private boolean isActive;

	/**
	 * Used both as the identify of the common request and as the DiskCacheManager key for its raw
	 * response.
	 */
	private final static String HTTP_TYPE_COMMON = "common";
	private OnActionBarClickListener mActionBarClickListener;

	private CommonModel mCommonModel;

	public static HomeFragment getInstance() {
		if (mFragment == null)
			mFragment = new HomeFragment();
		return mFragment;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_sale_home;
	}

	@Override
	public void initView() {
		// All setup is skipped when the layout has not been inflated, so later methods that touch
		// mListView or mNotifyHint assume initView already ran with a view.
		if (mView != null) {
			mHeadView = new GalleryLayout(getActivity());

			mHomeContent = mView.findViewById(R.id.home_content);

			// 产品列表 list
			mListView = (XListView) mView.findViewById(R.id.sale_list);
			// Only pull-to-refresh is enabled; onLoadMore is empty, so the whole listing comes
			// from one request.
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(true);
			// The gallery is added as a header before setAdapter; onItemClick assumes two header
			// rows ahead of the first product row.
			mListView.addHeaderView(mHeadView);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(this);

			mAdapter = new FitSaleListAdapter(getActivity(), mListView);

			View footMoreView = LayoutInflater.from(getActivity()).inflate(
					R.layout.xlistview_fitsale_footer, null);
			RelativeLayout footLayout = (RelativeLayout) footMoreView
					.findViewById(R.id.xlistview_footer_content);
			mFooterText = (TextView) footMoreView
					.findViewById(R.id.xlistview_footer_hint_textview);
			footLayout.setOnClickListener(this);
			// The footer's layout forwards clicks to onClick, which opens the footer model's url.
			mListView.addFooterView(footMoreView);

			mListView.setAdapter(mAdapter);

			// actionbar left btn
			mNotifyHint = (ImageView) mView.findViewById(R.id.topbar_leftbutton_hint);
			mNotifyHint.setImageResource(R.drawable.ic_notify_notread);
			mNotifyHint.setOnClickListener(this);
			showNotifyHint();

			ImageView mToLeftMenuImg = (ImageView) mView.findViewById(R.id.topbar_leftbutton_image);
			mToLeftMenuImg.setImageResource(R.drawable.ic_home_mfw);
			mToLeftMenuImg.setOnClickListener(this);

			// actionbar center title
			mTitle = (TextView) mView.findViewById(R.id.topbar_centertext);
			mTitle.setText(getString(R.string.app_name));

			// actionbar
			mRightImg = (ImageView) mView.findViewById(R.id.topbar_rightbutton_image);
			mRightImg.setImageResource(R.drawable.ic_fitsale_search);
			mRightImg.setOnClickListener(this);

			// 产品行程顶部
			mSaleGoTop = (ImageView) mView.findViewById(R.id.sale_goto_top);
			mSaleGoTop.setOnClickListener(this);

			// Passes the go-to-top button and its pixel height to a footer-type quick-return
			// scroll listener, which moves that button as the list scrolls.
			int sale_goto_top_height = getResources().getDimensionPixelSize(R.dimen.sale_goto_top_height);
			QuickReturnListViewOnScrollListener quickReturnListViewOnScrollListener = new QuickReturnListViewOnScrollListener(
					QuickReturnType.FOOTER, null, 0, mSaleGoTop,
					sale_goto_top_height);
			mListView.setOnScrollListener(quickReturnListViewOnScrollListener);

			// Cached listing data is shown before the refresh; the location and common request
			// flow starts independently right after.
			requestCacheData();

			getLocalTravelInfo();
		}
	}

	/**
	 * 获得缓存数据并刷新
	 */
	public void requestCacheData() {
		String response = DiskCacheManager.getInstance().getValueByKey(
				HomeFragment.TAG_SALE_LIST_CACHE);
		// A missing or empty cache entry just skips the early draw.
		if (!TextUtils.isEmpty(response)) {
			setFitSaleData(response);
		}
		// The refresh is started whether or not the cache held anything, so the network answer
		// replaces what the cache drew.
		mListView.startRefresh();
	}

	/**
	 * 请求自由行首页数据
	 */
	public void requestHomeData(String tag) {
		// Builds a request with method code 0 and no parameters; tag becomes the identify that
		// onRequestSuccess matches on.
		HttpDataTask task = new HttpDataTask();

		task.httpMethod = 0;
		task.params = new HashMap<String, String>();
		task.identify = tag;
		task.canceler = this;
		task.requestUrl = "https://m.example/app2/fit/sales";

		// The task is authorized first, then this fragment is registered as observer for
		// task.index before the request is sent, so its callbacks arrive here.
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.Project_HttpProvider.request(task);
	}

	@Override
	public String getPageName() {
		return "自由行新首页";
	}

	@Override
	public void onRefresh() {
		Log.e("TAG", "--onRefresh");
		requestHomeData(TAG_REFRESH);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRequestAdded(DataTask task) {

	}

	@Override
	public void onRequestStart(DataTask task) {

	}

	@Override
	public void onRequestSuccess(DataTask task) {
		// The refresh indicator is stopped on every success, including the common response.
		onLoadComplete();
		if (!task.identify.equals(TAG)) {
			if (task != null && task.identify.equals(TAG_REFRESH)) {
				HttpDataTask mTask = (HttpDataTask) task;
				// Bytes are decoded with the platform default charset.
				String response = new String(mTask.data);
				if (!TextUtils.isEmpty(response)) {
					// Old category and board views are removed before setFitSaleData adds new
					// ones, so repeated refreshes do not stack copies in the header.
					mHeadView.removeAllExtendView();
					// This check reads mModel as it stands before the new response is parsed
					// below; the delayed runnable inside reads mModel again when it runs.
					showPopupActivityLogic();
					// 设置缓存
					DiskCacheManager.getInstance().edit(TAG_SALE_LIST_CACHE, response);
					// 刷新UI
					setFitSaleData(response);
				}
			} else if (task.identify.equals(HTTP_TYPE_COMMON)) {
				HttpDataTask mDataTask = (HttpDataTask) task;
				String response = new String(mDataTask.data);
				// The raw common response is cached under its own key before parsing; a null parse
				// result shows nothing.
				DiskCacheManager.getInstance().edit(HTTP_TYPE_COMMON, response);
				mCommonModel = ParseFactory.getInstance().parseCommonModel(mDataTask);
				if (mCommonModel != null) {
					showCommonLogic(mCommonModel);
				}
			}
		}
	}

	/**
	 * Each section is updated only when its data is present and non-empty. For example, a response
	 * with an empty listItemModels leaves the adapter's previous rows on screen, while one with
	 * three categories adds a new category view to the header.
	 */
	public void setFitSaleData(String response) {
		mModel = ParseFactory.getInstance().parseFitSaleModel(response);
		if (mModel != null && mModel.listItemModels != null && mModel.listItemModels.size() > 0) {
			mAdapter.refreshData(mModel.listItemModels);
		}

		if (mModel != null && mModel.autoSlideModels != null && mModel.autoSlideModels.size() > 0) {
			setBanner();
		}

		if (mModel != null && mModel.cateModel != null
				&& mModel.cateModel.cateList != null
				&& mModel.cateModel.cateList.size() > 0) {
			setCateView();
		}

		if (mModel != null && mModel.boardModel != null
				&& mModel.boardModel.cateList != null
				&& mModel.boardModel.cateList.size() > 0) {
			setBoardView();
		}

		if (mModel != null && mModel.footerModel != null) {
			mFooterText.setText(mModel.footerModel.title);
		}
	}

	/**
	 * 判断是否弹窗并且处理弹窗
	 */
	private void showPopupActivityLogic() {
		// Empty unless a previous popup URL was saved; a preferences error is printed and leaves
		// it empty.
		String last_popup_url = "";

		try {
			if (!TextUtils.isEmpty(
					SharedPreferencesUtil.getInstance(getActivity()).getString("popup_url"))) {
				last_popup_url = SharedPreferencesUtil.getInstance(
						getActivity()).getString("popup_url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Goes on only when the model has a non-empty popup_url different from the last one shown,
		// so a given URL pops up once.
		if (!(mModel != null && !TextUtils.isEmpty(mModel.popup_url)
				&& !mModel.popup_url.equals(last_popup_url))) {
			return;
		}
		// The Handler is bound to the calling thread's looper and runs the popup 200 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The URL is recorded as shown only after the popup is actually displayed, which
				// needs an attached activity and a non-null trigger; otherwise a later refresh
				// tries again.
				if (getActivity() != null) {
					if (trigger != null) {
						Html5PopupWindow h5PopupWindow = new Html5PopupWindow(
								getActivity(), mModel.popup_url, trigger);
						h5PopupWindow.show(mHomeContent);
						SharedPreferencesUtil.getInstance(getActivity())
								.putString("popup_url", mModel.popup_url);
					}
				}
			}
		}, 200);
	}

	public void setBanner() {
		List<Picture> pictureList = new ArrayList<Picture>();
		pictureList.clear();
		// Copies five fields from each slide model into a Picture in order, so gallery positions
		// match autoSlideModels indexes.
		for (int i = 0; i < mModel.autoSlideModels.size(); i++) {
			Picture picture = new Picture();
			picture.setmFull_href(mModel.autoSlideModels.get(i).full_href);
			picture.setmHref(mModel.autoSlideModels.get(i).href);
			picture.setmSrc(mModel.autoSlideModels.get(i).src);
			picture.setmType(mModel.autoSlideModels.get(i).type);
			picture.setmId(mModel.autoSlideModels.get(i).id);
			pictureList.add(picture);
		}
		// Registers this fragment as the picture click listener, which leads to
		// onItemClick(Picture, int).
		mHeadView.initGallery(pictureList, this);
	}

	public void setCateView() {
		// A fresh category view is created on each call; nothing is added while the fragment is
		// detached.
		if (getActivity() != null) {
			mFitSaleCateView = new FitSaleCateView(getActivity());
			mFitSaleCateView.setOnCateClick(this);
			mFitSaleCateView.setData(mModel.cateModel.cateList,
					mModel.cateModel.col);
			mHeadView.addExtendView(mFitSaleCateView);
		}
	}

	public void setBoardView() {
		// Same pattern as setCateView, using the board list and its column count and routing
		// clicks to onActivityClick.
		if (getActivity() != null) {
			mActivityView = new FitSaleActivityView(getActivity());
			mActivityView.setActivityClick(this);
			mActivityView.setData(mModel.boardModel.cateList,
					mModel.boardModel.col);
			mHeadView.addExtendView(mActivityView);
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
		Log.e("TAG", "--faied");
		onLoadComplete();
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		Log.e("TAG", "--cancel");
		onLoadComplete();

	}

	/**
	 * Called for success, failure and cancel alike, so the refresh spinner never stays on after a
	 * request ends; the refresh-time label is set to a fixed "just now" text.
	 */
	private void onLoadComplete() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 显示新通知标识
	 */
	public void showNotifyHint() {
		// The hint is shown for any positive notice count and removed from layout at zero or
		// below.
		int count = MfwCommon.getNoticeCount();
		if (count > 0) {
			mNotifyHint.setVisibility(View.VISIBLE);
		} else {
			mNotifyHint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sale_goto_top:
				// The button is hidden, and the list is asked to bring position 1, the first row
				// after the refresh header, onto the screen.
				mSaleGoTop.setVisibility(View.INVISIBLE);
				mListView.requestPositionToScreen(1, true);
				break;
			case R.id.topbar_leftbutton_image:
				if (mActionBarClickListener != null) {
					// The host activity handles the left button; it is reached through the
					// listener cast in onAttach.
					mActionBarClickListener.onActionBarClick("", "");
				}
				break;
			case R.id.topbar_rightbutton_image:
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), SaleSearchActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.xlistview_footer_content:
				// The footer opens its url only when it has a non-empty title, the same text set
				// into mFooterText.
				if (mModel != null && mModel.footerModel != null && !TextUtils.isEmpty(mModel.footerModel.title)) {
					LocalRedirectProtocol.getInstance().handleH5Url(
							getActivity(), mModel.footerModel.url, trigger);
				}
				break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement OnActionBarClickListener fails here, at attach time, with
		// the host's description in the message.
		try {
			mActionBarClickListener = (OnActionBarClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentSwitchListener");
		}
	}


	@Override
	public void onItemClick(Picture picture, int postion) {
		if (getActivity() != null) {
			// Type 1 opens the sale detail screen with a trigger clone marked "Banner"; types 2
			// and 0 open the HTML5 screen and differ only in the boolean argument; any other type
			// opens nothing.
			if (picture.getmType() == 1) {
				Html5SaleActivity.launch(getActivity(), "产品详情",
						picture.getmId(), picture.getmFull_href(), "",
						trigger.clone().setTriggerPoint("Banner"));
			} else if (picture.getmType() == 2) {
				Html5Activity.launch(getActivity(), "", picture.getmFull_href(),
						true, "", trigger);
			} else if (picture.getmType() == 0) {
				Html5Activity.launch(getActivity(), "", picture.getmFull_href(),
						false, "", trigger);
			}
			// The banner click event is sent for every type, with the clicked position and the
			// gallery's item count.
			ClickEventController.sendGlobalBannerCLickEvent(getActivity(), trigger, postion,
					mHeadView.getSize(), picture.getmFull_href(), picture.getmId());
		}
	}

	@Override
	public void onActivityClick(int position) {
		// position is used directly as an index into the same board list given to the view's
		// setData.
		if (mModel != null && mModel.boardModel != null
				&& mModel.boardModel.cateList != null) {
			FitSaleCateItemModel.CateItemModel model = mModel.boardModel.cateList
					.get(position);
			LocalRedirectProtocol.getInstance().handleH5Url(getActivity(),
					model.url, trigger);
		}
	}

	@Override
	public void onCateClick(int position) {
		// position is used directly as an index into the category list given to FitSaleCateView.
		if (mModel != null && mModel.cateModel != null
				&& mModel.cateModel.cateList != null) {
			FitSaleCateItemModel.CateItemModel model = mModel.cateModel.cateList
					.get(position);
			LocalRedirectProtocol.getInstance().handleH5Url(getActivity(),
					model.url, trigger);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 减去列表的两个头部视图
		int realPos = 0;
		// Shifts past the two header rows and then clamps. Position 5 gives 3; positions 0 and 1
		// give 0; with 10 list items, position 20 gives 18, which the size check below lowers to
		// 9.
		if (position - 2 < 0) {
			realPos = 0;
		} else if (position - 2 > parent.getCount()) {
			realPos = parent.getCount() - 1;
		} else {
			realPos = position - 2;
		}
		if (mModel != null && mModel.listItemModels != null
				&& mModel.listItemModels.size() > 0) {
			// Clamping to the last model index also covers the footer row, whose adjusted position
			// is one past the last item.
			if (mModel.listItemModels.size() <= realPos) {
				realPos = mModel.listItemModels.size() - 1;
			}
			if (getActivity() != null) {
				FitSaleListItemModel itemModel = mModel.listItemModels
						.get(realPos);
				LocalRedirectProtocol.getInstance().handleH5Url(getActivity(),
						itemModel.url, trigger, itemModel.tag_name,
						itemModel.destination);
			}
		}
	}

	// ///////////////////////////////////common
	private void requestLocalTravel() {
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = "https://m.example/app2/sales/common";
		task.httpMethod = 0;
		task.identify = HTTP_TYPE_COMMON;
		task.canceler = this;
		task.params = new HashMap<String, String>();

		double lng = MfwApp.getInstance().getCurrentLng();
		double lat = MfwApp.getInstance().getCurrentLat();
		// -1 marks an unknown coordinate; if either one is -1, both are sent as empty strings.
		if (lng != -1 && lat != -1) {
			task.params.put("lng", String.valueOf(lng));
			task.params.put("lat", String.valueOf(lat));
		} else {
			task.params.put("lng", "");
			task.params.put("lat", "");
		}

		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(HomeFragment.this,
				task.index);
		MfwApp.Project_HttpProvider.request(task);
	}

	private void getLocalTravelInfo() {
		// Location is requested only when both coordinates are -1; otherwise the common request
		// goes out at once.
		if (MfwApp.getInstance().getCurrentLat() == -1
				&& MfwApp.getInstance().getCurrentLng() == -1) {// 如果没有定位信息，则进行定位
			LocationManager.getInstance().getLocation(
					new LocationUpdateListener() {
						@Override
						public void OnLocationUpdateSuccess(double latitude,
								double longitude) {
							// The fix is stored on the application object before the request, so
							// requestLocalTravel reads the new values.
							MfwApp.getInstance().setCurrentLat(latitude);
							MfwApp.getInstance().setCurrentLng(longitude);
							requestLocalTravel();
						}

						// On a location failure no common request is sent, so no dialog appears
						// during this setup.
						@Override
						public void OnLocationFailedWithError(String error) {

						}

					});
		} else {
			requestLocalTravel();
		}
	}

	// 显示common逻辑
	private void showCommonLogic(final CommonModel commonModel) {
		// The url is kept even when id is 0, so mLocalTravelUri always reflects the latest common
		// response.
		mLocalTravelUri = commonModel.url;
		if (commonModel.id != 0) {// 表示有data
			String savedlocalid = null;
			try {
				savedlocalid = SharedPreferencesUtil.getInstance(getActivity())
						.getString("savedlocalid");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A missing stored id is treated as empty, so any non-zero id counts as new.
			if (savedlocalid == null) {
				savedlocalid = "";
			}

			if (!savedlocalid.equals(String.valueOf(commonModel.id))) {// 当前localid与上次弹框localid不相同，则去弹窗
				// The new id is saved before the alert fields are checked, so an id whose alert
				// lacks text or a button label is still marked as seen and will not raise a dialog
				// later.
				SharedPreferencesUtil.getInstance(getActivity()).putString(
						"savedlocalid", String.valueOf(commonModel.id));
				if (commonModel.alert != null && commonModel.alert.msg != null
						&& commonModel.alert.left_button != null
						&& commonModel.alert.right_button != null) {
					String msg = commonModel.alert.msg;
					String leftBtnName = commonModel.alert.left_button;
					String rightBtnName = commonModel.alert.right_button;
					if (getActivity() != null) {
						MfwDialog dialog = new MfwDialog(getActivity());
						dialog.showC2B(msg, leftBtnName, rightBtnName,
								new DialogTools.DialogOnClickListener() {
									@Override
									public void onDialogClick(
											DialogInterface dialog,
											int whichButton, int source) {
										// Button 0 only dismisses and logs "0"; button 1
										// dismisses, opens the saved url when one is present and
										// the activity is attached, and logs "1".
										switch (whichButton) {
											case 0:
												dialog.dismiss();
												ClickEventController.sendHomeAlertClick(getActivity(), trigger, commonModel.id + "", commonModel.url, "0", MfwApp.getInstance().getCurrentLng() + "", MfwApp.getInstance().getCurrentLng() + "");
												break;
											case 1:
												dialog.dismiss();
												if (mLocalTravelUri != null && getActivity() != null) {
													Html5Activity.launch(getActivity(), null, mLocalTravelUri, trigger);
													ClickEventController.sendHomeAlertClick(getActivity(), trigger, commonModel.id + "", commonModel.url, "1", MfwApp.getInstance().getCurrentLng() + "", MfwApp.getInstance().getCurrentLng() + "");
												}
												break;

										}
									}
								});
					}
				}
			}
		}
	}
}
