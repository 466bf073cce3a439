/*
 * Shows the signed-in user's saved sale items in a pull-to-refresh list, with one panel for an
 * empty list and one prompting login. onCreateView wires the views and a login/logout broadcast
 * receiver, then isLogin either shows the login prompt or calls setList, which resets paging and
 * sends the first page request through requestSalesFav. Every response returns through
 * onRequestSuccess, which routes on the task's identify string: a first load or load-more appends
 * a page, a refresh replaces the list, and a delete removes the entry at mDeleteNum. mPage,
 * mSalesDataList and the adapter are shared state that these paths update together, so list
 * positions keep mapping to the same items.
 */
package com.calterio.mfwapp.fragment.favourite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.adapter.SalesFavListAdapter;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseNormalFragment;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.listener.OnSlideMenuClickListener;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.favourite.SalesFavItemModel;
import com.calterio.mfwapp.model.favourite.SalesFavModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;
import com.calterio.mfwapp.utility.CollectRequestUtil;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavFragment extends BaseNormalFragment
        implements DataObserver.DataRequestObserver, XListView.IXListViewListener, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Both are cast from the host activity in onAttach, which throws unless the host implements
     * both interfaces.
     */
    private OnActionBarClickListener mActionBarClickListener;
    private OnSlideMenuClickListener mListener;
    private XListView mFavList;
    private Button btnSalesFav;
    private SalesFavListAdapter mFavListAdapter;
    private RelativeLayout relNotCollection;
    private RelativeLayout relNotLogin;
    private ImageView imvNotLogin;

    /**
     * These strings also serve as request identify values; onRefresh and onLoadMore build the
     * other two by appending to tag, so "SALES_FAV_TAG" + "_REFRESH" equals SALES_FAV_TAG_REFRESH
     * only while tag holds SALES_FAV_TAG.
     */
    public static String SALES_FAV_TAG = "SALES_FAV_TAG";
    public static String SALES_FAV_TAG_MORE = "SALES_FAV_TAG_MORE";
    public static String SALES_FAV_TAG_REFRESH = "SALES_FAV_TAG_REFRESH";
    public String tag = SALES_FAV_TAG;

    /**
     * Zero-based page index; requestSalesFav turns it into offset = mPage * mLimit, and it
     * advances only when a response reports hasMore == 1.
     */
    private int mPage = 0;
    private int mLimit = 10;
    private SalesFavModel mSaleFavModel;
    protected FragmentActivity mActivity;
    /**
     * Items in display order, used to map clicked list positions back to items and to detect when
     * the last favourite is removed.
     */
    private List<SalesFavItemModel> mSalesDataList;
    private View mSalesFavView;
    /**
     * Index into mSalesDataList of the item whose delete request is pending; -1 until a delete is
     * confirmed.
     */
    private int mDeleteNum = -1;

    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
    public static final String ACTION_LOGOUT_SUCCESS = "action_logout_success";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fav, null);
        // Registered here and unregistered in onDetach.
        addReceiver();
        mSalesDataList = new ArrayList<>();

        ((TextView) view.findViewById(R.id.topbar_centertext)).setText("我的收藏");

        ImageView btnLeft =(ImageView) view.findViewById(R.id.topbar_leftbutton_image);
        btnLeft.setBackgroundResource(R.drawable.ic_home_mfw);
        btnLeft.setOnClickListener(this);

        btnSalesFav = (Button) view.findViewById(R.id.btn_sales_fav);
        btnSalesFav.setText("特价收藏");
        btnSalesFav.setBackgroundResource(R.color.white);

        mFavList = (XListView) view.findViewById(R.id.fav_list);
        relNotCollection = (RelativeLayout) view.findViewById(R.id.rel_not_collection);
        relNotLogin = (RelativeLayout) view.findViewById(R.id.rel_not_login_fav);
        imvNotLogin = (ImageView) view.findViewById(R.id.image_not_login);
        mSalesFavView = view.findViewById(R.id.sales_view);
        btnSalesFav.setOnClickListener(this);

        // Load-more stays off until a response reports hasMore == 1.
        mFavList.setPullLoadEnable(false);
        mFavList.setPullRefreshEnable(true);

        try {
            mFavListAdapter = new SalesFavListAdapter(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFavList.setAdapter(mFavListAdapter);
        mFavList.setXListViewListener(this);
        mFavList.setOnItemClickListener(this);
        mFavList.setOnItemLongClickListener(this);

        // isLogin runs 200 ms later on the UI thread through the list's handler, after
        // onCreateView has returned its view.
        mFavList.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLogin();
            }
        }, 200);
        return view;
    }

    /**
     * Logged in: hides the login prompt and reloads the favourites from the first page. Logged
     * out: shows the prompt, and tapping its image opens login.
     */
    public void isLogin(){
        // loadUserInfo's result alone chooses between loading favourites and showing the prompt.
        if (MfwCommon.LOGIN_USER_INFO.loadUserInfo()) {
            relNotLogin.setVisibility(View.GONE);
            setList(R.id.btn_sales_fav);
        } else {
            // setVisible also hides the list and the empty panel, so only the prompt is left
            // showing.
            setVisible(relNotLogin);
            imvNotLogin.setOnClickListener(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (FragmentActivity) activity;

        // A failure of either cast is rethrown as a new ClassCastException, so attaching to a host
        // that lacks either interface fails at once.
        try {
            mListener = (OnSlideMenuClickListener) activity;
            mActionBarClickListener = (OnActionBarClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSlideMenuClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Failures here, such as a receiver that was never registered, are printed and ignored.
        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // 特价收藏
    private void requestSalesFav(int page, int pagenum, String tags) {
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.params = new HashMap<String, String>();
        // The URL is set only for the three sale tags; with tag left at SALES_FAV_TAG, every
        // caller in this class passes one of them.
        if (tags.equals(SALES_FAV_TAG) || tags.equals(SALES_FAV_TAG_MORE)
                || tags.equals(SALES_FAV_TAG_REFRESH)) {
            task.requestUrl = "https://m.travelapp.example/app2/sales/fav_list";
        }
        // For example page 2 with pagenum 10 asks for offset 20, limit 10.
        int offset = page * pagenum;
        task.params.put("offset", "" + offset);
        task.params.put("limit", "" + pagenum);
        // onRequestSuccess routes on identify, so it must name one of the tags that handler
        // checks.
        task.identify = tags;
        task.canceler = FavFragment.this;
        CommonAuth.auth(task);
        // The observer is registered under the task's index before the request goes out, so its
        // callbacks reach this fragment.
        DataObserver.getInstance().addRequestObserver(FavFragment.this, task.index);
        MfwApp.getApp().Project_HttpProvider.request(task);
    }


    @Override
    public void onRequestAdded(DataTask mDataTask) {

    }

    @Override
    public void onRequestStart(DataTask mDataTask) {

    }

    @Override
    public void onRequestSuccess(DataTask mDataTask) {
        // Runs for every success, delete responses included.
        hideProgress();
        HttpDataTask task = (HttpDataTask) mDataTask;
        // The response bytes are decoded with the platform default charset.
        String json = new String(task.data);
        JSONObject jsonObject = null;
        // On a parse failure jsonObject stays null; list tags still go to the model parser, but
        // the delete branch needs a non-null object and does nothing.
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A status of "-1" is shown as a toast of the server's info text and ends any refresh or
        // load-more animation.
        if (jsonObject != null && jsonObject.optString("status").equals("-1")) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
            }
            onLoadComplete();
        } else {
            if (task.identify.equals(SALES_FAV_TAG) || task.identify.equals(SALES_FAV_TAG_REFRESH) ||
                    task.identify.equals(SALES_FAV_TAG_MORE)) {
                mSaleFavModel = ParseFactory.getInstance().parseSaleFavModel(mDataTask);
                // A missing model or empty page shows the empty panel instead of the list.
                if (mSaleFavModel != null && mSaleFavModel.listItem != null && mSaleFavModel.listItem.size() > 0) {
                    setVisible(mFavList);
                    if (task.identify.equals(SALES_FAV_TAG)) {
                        // A first load and load-more pass the page to refreshData; a refresh uses
                        // cleanAndRefreshData and clears mSalesDataList so it is rebuilt from this
                        // page alone.
                        mFavListAdapter.refreshData(mSaleFavModel.listItem);
                    } else if (task.identify.equals(SALES_FAV_TAG_REFRESH)) {
                        mFavListAdapter.cleanAndRefreshData(mSaleFavModel.listItem);
                        mSalesDataList.clear();
                        onLoadComplete();
                    } else {
                        mFavListAdapter.refreshData(mSaleFavModel.listItem);
                        onLoadComplete();
                    }
                    // With more data, load-more is enabled and mPage advances, so after a first
                    // page with hasMore 1 the next onLoadMore asks for offset 10.
                    if (mSaleFavModel.hasMore == 1) {
                        mFavList.setPullLoadEnable(true);
                        mPage++;
                    } else {
                        mFavList.setPullLoadEnable(false);
                    }
                    // Appended after the adapter update so mSalesDataList keeps the adapter's
                    // order.
                    mSalesDataList.addAll(mSaleFavModel.listItem);
                } else {
                    setVisible(relNotCollection);
                }
            } else if (task.identify.equals("delete_collect" + SALES_FAV_TAG) && jsonObject != null && jsonObject.has("status")){
                if(jsonObject.optInt("status") == 1){
                    if(getActivity() != null){
                        Toast.makeText(getActivity(),"取消收藏成功!",Toast.LENGTH_SHORT).show();
                    }
                    if (mFavListAdapter != null) {
                        if(getActivity() != null){
                            // The item's fields are read from the adapter at mDeleteNum before
                            // deleteRefresh removes it.
                            ClickEventController.sendFavoriteSale(getActivity(),trigger,"0",mFavListAdapter.getmList().get(mDeleteNum).tag_img,
                                    mFavListAdapter.getmList().get(mDeleteNum).title,mFavListAdapter.getmList().get(mDeleteNum).top_name,""+mFavListAdapter.getmList().get(mDeleteNum).id);
                        }
                        // The adapter and mSalesDataList drop the same index, keeping positions
                        // aligned; removing the last one shows the empty panel.
                        mFavListAdapter.deleteRefresh(mDeleteNum);
                        mSalesDataList.remove(mDeleteNum);
                        if(mSalesDataList.size() <= 0){
                            setVisible(relNotCollection);
                        }
                    }
                } else {
                    if(getActivity() != null){
                        Toast.makeText(getActivity(),"取消收藏失败!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Shows exactly one of the list, empty panel and login prompt; a view with any other id
     * changes nothing.
     */
    private void setVisible(View view) {
        switch (view.getId()) {
            case R.id.fav_list:
                mFavList.setVisibility(View.VISIBLE);
                relNotCollection.setVisibility(View.GONE);
                relNotLogin.setVisibility(View.GONE);
                break;
            case R.id.rel_not_collection:
                mFavList.setVisibility(View.GONE);
                relNotCollection.setVisibility(View.VISIBLE);
                relNotLogin.setVisibility(View.GONE);
                break;
            case R.id.rel_not_login_fav:
                mFavList.setVisibility(View.GONE);
                relNotCollection.setVisibility(View.GONE);
                relNotLogin.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRequestFailed(DataTask mDataTask) {
        // Failures only stop the progress and list indicators; no message is shown.
        hideProgress();
        onLoadComplete();
    }

    @Override
    public void onRequestCanceled(DataTask mDataTask) {

    }

    // item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list header, so item n sits at position n + 1; a position past the
            // end is clamped to the last item, e.g. size 5 and position 7 become position 5, index
            // 4.
            if (position > 0) {
                if (position - 1 >= mSalesDataList.size()) {
                    position = mSalesDataList.size();
                }
                if (getActivity() != null) {
                    SalesFavItemModel itemModel = mSalesDataList.get(position - 1);
                    LocalRedirectProtocol.getInstance().handleH5Url(getActivity(), itemModel.url, trigger, "",itemModel.title);
                }
            }
        }

    //item长按事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same header offset and clamp as onItemClick; the header returns true, consuming the long
        // press with no dialog.
        if (position > 0) {
            if (position - 1 >= mSalesDataList.size()) {
                position = mSalesDataList.size();
            }
        }
        if (position <= 0) {
            return true;
        }
        // A final copy is needed for use inside the anonymous listener.
        final int mPosition = position;
        MfwDialog mfwDialog = new MfwDialog(getActivity());
        mfwDialog.show("温馨提示","是否要删除该条收藏","否","是",
                new DialogTools.DialogOnClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int whichButton, int which) {
                        // Only whichButton 1 sends the delete; any other value closes the dialog
                        // without a request.
                        switch (whichButton) {
                            case 1:
                                // The identify "delete_collect" + SALES_FAV_TAG is the one
                                // onRequestSuccess checks for delete responses.
                                CollectRequestUtil.getInstance().httpForCancelSaleCollect(FavFragment.this, FavFragment.this,"delete_collect" + SALES_FAV_TAG,mSalesDataList.get(mPosition - 1).id+"");
                                // Recorded so the success handler removes the same index from the
                                // adapter and the list.
                                mDeleteNum = mPosition - 1;
                                break;
                        }
                    }
                });
        return true;
    }

    private LoginAndRegisterReceiver mReceiver;

    /**
     * Login and logout both call isLogin, which either reloads the favourites or shows the login
     * prompt.
     */
    class LoginAndRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_LOGIN_SUCCESS)) {
                //登录成功
                isLogin();
            }else if(intent.getAction().equals(ACTION_LOGOUT_SUCCESS)){
                isLogin();
            }
        }
    }

    public void addReceiver() {
        // Any receiver from an earlier onCreateView is unregistered first, so repeated view
        // creation never leaves two registered.
        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mReceiver = new LoginAndRegisterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN_SUCCESS);
        filter.addAction(ACTION_LOGOUT_SUCCESS);
        try {
            getActivity().registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {
        // A refresh restarts at page 0 with a limit of 10.
        mPage = 0;
        mLimit = 10;
        requestSalesFav(mPage, mLimit, tag + "_REFRESH");
    }

    @Override
    public void onLoadMore() {
        // Uses mPage as advanced by the last successful page that reported hasMore == 1.
        requestSalesFav(mPage, mLimit, tag + "_MORE");
    }

    /**
     * Stops both indicators, whichever one is active.
     */
    private void onLoadComplete() {
        mFavList.stopRefresh();
        mFavList.stopLoadMore();
        mFavList.setRefreshTime("刚刚");
    }

    /**
     * Stores num in the arguments; nothing in this class reads it.
     */
    public static FavFragment newInstance(int num) {
        FavFragment fragment = new FavFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftbutton_image:
                // The listener comes from onAttach, and both arguments are passed as empty
                // strings.
                if (mActionBarClickListener != null) {
                    mActionBarClickListener.onActionBarClick("","");
                }
                break;
            case R.id.btn_sales_fav:
                setList(R.id.btn_sales_fav);
                break;
            case R.id.image_not_login:
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    // NEW_TASK is added to the intent before LoginActivity is started.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the sales-favourite id is handled: a fresh adapter replaces the old one, paging and
     * mSalesDataList are reset, progress is shown and the first page is requested with the base
     * tag.
     */
    private void setList(int resId) {
        if (resId == R.id.btn_sales_fav) {
            btnSalesFav.setBackgroundResource(R.color.white);
            mSalesFavView.setVisibility(View.INVISIBLE);
            mFavList.setPullLoadEnable(false);
            mFavList.setPullRefreshEnable(true);
            try {
                mFavListAdapter = new SalesFavListAdapter(getActivity());
                mFavList.setAdapter(mFavListAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPage = 0;
            mLimit = 10;
            tag = SALES_FAV_TAG;
            mSalesDataList.clear();
            showProgress();
            requestSalesFav(mPage, mLimit, tag);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same class name.
        MobclickAgent.onPageStart(FavFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FavFragment.class.getName());
    }

    @Override
    public String getPageName() {
        // The returned title matches the one set in the top bar in onCreateView.
        return "我的收藏";
    }
}
