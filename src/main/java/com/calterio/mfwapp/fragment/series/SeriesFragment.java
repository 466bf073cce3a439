/*
 * Shows a fixed web address inside an embedded web view beneath a title bar, with a login prompt
 * layout that can take its place. onCreateView inflates the layout, and initView wires the top
 * bar, hides the bottom navigator and calls showHtml5. showHtml5 makes the web layout visible and,
 * 200 ms later, initialises the web view with this fragment as its listener. The web view then
 * reports page start, finish, error and script alerts back here, and these drive the progress
 * indicator, an error image and a modal dialog. The hosting activity must implement
 * OnActionBarClickListener, because onAttach casts it, and the left top-bar button forwards its
 * clicks there.
 */
package com.calterio.mfwapp.fragment.series;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.base.BaseNormalFragment;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.webview.Html5WebViewClient;
import com.calterio.mfwapp.webview.MfwWebView;
import com.umeng.analytics.MobclickAgent;

public class SeriesFragment extends BaseNormalFragment implements View.OnClickListener, Html5WebViewClient.Html5WebViewClientListener {

    private MfwWebView mWebView;

    private String mUrl;
    private RelativeLayout mNotLoginLayout;
    private LinearLayout mLoginLayout;
    private ImageView mLoginImg;

    private OnActionBarClickListener mActionBarClickListener;
    private RelativeLayout mTitleBar;

    private RelativeLayout mBottomNavigate;

    /**
     * Puts num into the arguments bundle under the key "num", so the value is kept when the system
     * recreates the fragment.
     */
    public static SeriesFragment newInstance(int num) {
        SeriesFragment fragment = new SeriesFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_html5, null);
        initView(view);
        return view;
    }

    /**
     * Does nothing when mView is null, and every field it assigns stays null in that case. It must
     * run before showHtml5 or isLogin, since both of those dereference the layouts found here.
     */
    public void initView(View mView) {
        if (mView != null) {
            mUrl = "http://m.yuntu.example/app/apps.php";
            ImageView mToLeftMenuImg = (ImageView) mView.findViewById(R.id.topbar_leftbutton_image);
            mToLeftMenuImg.setImageResource(R.drawable.ic_home_mfw);
            mToLeftMenuImg.setOnClickListener(this);

            TextView mTitleTxt = (TextView) mView.findViewById(R.id.topbar_centertext);
            mTitleTxt.setText("云途家族");

            mWebView = (MfwWebView) mView.findViewById(R.id.webview);

            mNotLoginLayout = (RelativeLayout) mView.findViewById(R.id.rel_not_login_order);
            mLoginLayout = (LinearLayout) mView.findViewById(R.id.order_login_layout);

            mLoginImg = (ImageView) mView.findViewById(R.id.image_not_login);
            mTitleBar = (RelativeLayout) mView.findViewById(R.id.title_bar);

            mBottomNavigate = (RelativeLayout) mView.findViewById(R.id.navigator_bar);
            // The bottom navigator is always hidden for this page.
            mBottomNavigate.setVisibility(View.GONE);

            showHtml5();
        }
    }

    /**
     * With a loaded user this is the same as showHtml5. Otherwise it swaps to the not-logged-in
     * layout, and only then does the image get a click listener, which leads to onClick's login
     * branch.
     */
    public void isLogin() {
        if (MfwCommon.LOGIN_USER_INFO.loadUserInfo()) {
            showHtml5();
        } else {
            mNotLoginLayout.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.GONE);
            mLoginImg.setOnClickListener(this);
        }
    }

    public void showHtml5() {
        mLoginLayout.setVisibility(View.VISIBLE);
        mNotLoginLayout.setVisibility(View.GONE);
        if (getActivity() != null) {
            // getActivity() is checked before posting but read again inside run, so the runnable
            // uses whatever activity is attached when it fires 200 ms later.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.initWebView(getActivity(), SeriesFragment.this, mUrl, trigger);
                }
            }, 200);
        }
    }

    public void hideTitleBar(boolean hide) {
        if (mTitleBar != null) {
            if (hide) {
                mTitleBar.setVisibility(View.GONE);
            } else {
                mTitleBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides any progress shown by onPageLoadStart and detaches this fragment as listener, so
        // the web view stops calling back into a fragment that has left its activity.
        hideProgress();
        if (mWebView != null)
            mWebView.removeHtml5WebViewClientListener();
    }

    @Override
    public void onHtml5WebViewIsRefreshing(boolean isRefreshing) {
    }

    @Override
    public void onHtml5WebViewEnableRefresh(boolean enable) {
    }

    @Override
    public void onHtml5WebViewEnableGoBack(boolean enable) {
    }

    @Override
    public void onHtml5WebViewEnableGoForward(boolean enable) {
    }

    @Override
    public boolean onHtml5WebViewUrlChanged(String url) {
        return false;
    }

    @Override
    public void onPageLoadStart() {
        showProgress();
    }

    @Override
    public void onPageLoadFinish(WebView view, String url) {
        hideProgress();
    }

    @Override
    public void onPageLoadReceivedError() {
        // Load errors leave the progress state to the other callbacks and only ask the web view to
        // show its error image.
        mWebView.setupErrorImg(getActivity());
    }

    @Override
    public void onPageReceivedTitle(String title) {
    }

    @Override
    public void onPageJSAlert(String message, final JsResult result) {
        // The dialog appears only when an activity is attached and the message is non-empty. It
        // cannot be dismissed except through its button, which confirms the script alert.
        if (getActivity() != null && !TextUtils.isEmpty(message)) {
            MfwDialog dialog = new MfwDialog(getActivity());
            dialog.showUnCancelable("系统提示", message, "OK", new DialogTools.DialogOnClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                    result.confirm();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_not_login:
                if (getActivity() != null) {
                    LoginActivity.launch(getActivity(), trigger);
                }
                break;
            case R.id.topbar_leftbutton_image:
                if (mActionBarClickListener != null) {
                    // The action-bar listener is called with two empty strings, so it cannot tell
                    // which page sent the click.
                    mActionBarClickListener.onActionBarClick("", "");
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the listener fails here at attach time with
            // a ClassCastException carrying the activity's description.
            mActionBarClickListener = (OnActionBarClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentSwitchListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking is keyed by this class name. onPause ends the same page name, so the
        // start and end calls pair up across resume and pause.
        MobclickAgent.onPageStart(SeriesFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SeriesFragment.class.getName());
    }

    @Override
    public String getPageName() {
        return "云途家族";
    }
}
