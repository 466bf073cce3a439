/*
 * Shows a payment cashier page in a WebView, requested by POST with a body built from device
 * identifiers plus the caller's payment string from the PAY_POST_INFORM extra. The same extra can
 * carry a custom header title. The WebViewClient keeps navigation inside the WebView and hands
 * tel: links to the dialer. When the page reaches the app's payment-result URL, it passes that URL
 * to H5WebProtocol and finishes the activity. One loading dialog is shown on each page start and
 * dismissed on finish or error, and the back button walks WebView history before closing.
 */
package com.calterio.mfwapp.llpay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.protocol.H5WebProtocol;

import org.apache.http.util.EncodingUtils;

public class LCPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base gateway address; initWebView appends the app's package name as the app_id value before
     * posting.
     */
    private String URL = "https://yintong.com.cn/globalpay/wap/gateway/securityCashier.htm?app_id=";
    private WebView wView;
    private WebSettings wSet;
    /**
     * Created lazily by startProgressDialog and reset to null by stopProgressDialog, so null means
     * no dialog is showing.
     */
    private LLLoadingDialog proDialog = null;
    private ImageView back_btn;
    private TextView ll_title_tv;
    /**
     * Intent extra key for the caller's payment string; it is appended to the POST body and also
     * scanned for a custom title.
     */
    public static final String PAY_POST_INFORM = "pay_post_inform";

    private String title_separate = "sdk_tiltle=";// 标题分隔字段
    /**
     * The following prefixes end with "=" and are each followed by a value and SEPARATE in
     * getPhoneInfo; this one already ends with "&", so no separator is added after it.
     */
    private String PAY_CHANNEL = "app_request=2&";
    private String PAY_IMEI = "frms_imei=";
    private String PAY_MAC = "frms_mac_addr=";
    private String PAY_IMSI = "frms_sim_id=";
    private String PAY_MACHINEID = "frms_machine_id=";
    private String SEPARATE = "&";

    @Override
    public String getPageName() {
        return "连连支付";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWebView and initTitleView, since both look up views in
        // it.
        setContentView(R.layout.lcpay_actvity);
        initWebView();
        initTitleView();
    }

    private void initWebView() {
        // This trigger is handed to H5WebProtocol when the payment-result URL is handled.
        trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);

        wView = (WebView) findViewById(R.id.ll_pay_web);
        wSet = wView.getSettings();
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setAllowFileAccess(false);
        wSet.setDomStorageEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setLoadsImagesAutomatically(true); // 支持自动加载图片
        wView.setWebViewClient(mWebViewClient);
        wView.getSettings().setJavaScriptEnabled(true);
        wView.setSaveEnabled(true);
        Log.v("123", "URL:==" + URL + getPackageName());
        // Starting this POST fires onPageStarted, which shows the loading dialog.
        wView.postUrl(URL + getPackageName(), EncodingUtils.getBytes(getPhoneInfo(), "base64"));
    }


    /**
     * 拼接设备信息（IMEI、MAC、IMSI、设备码，以&分隔）和调用方传入的支付参数，作为POST内容
     */
    private String getPhoneInfo() {
        StringBuffer mPhoneInfo = new StringBuffer();
        mPhoneInfo.append(PAY_CHANNEL);
        mPhoneInfo.append(PAY_IMEI);
        mPhoneInfo.append(PhoneInfo.getInstance(this).getPhoneIMEI());
        mPhoneInfo.append(SEPARATE);
        mPhoneInfo.append(PAY_MAC);
        mPhoneInfo.append(PhoneInfo.getInstance(this).getMacAddress());
        mPhoneInfo.append(SEPARATE);
        mPhoneInfo.append(PAY_IMSI);
        mPhoneInfo.append(PhoneInfo.getInstance(this).getSimCardIMSI());
        mPhoneInfo.append(SEPARATE);
        mPhoneInfo.append(PAY_MACHINEID);
        mPhoneInfo.append(PhoneInfo.getInstance(this).getDeviceMachineId());
        mPhoneInfo.append(SEPARATE);
        // If the extra is absent, StringBuffer appends the text "null" after the last separator.
        mPhoneInfo.append(getIntent().getStringExtra(PAY_POST_INFORM));
        return mPhoneInfo.toString();
    }


    private void initTitleView() {
        back_btn = (ImageView) findViewById(R.id.ll_pay_back);
        back_btn.setOnClickListener(this);

        ll_title_tv = (TextView) findViewById(R.id.ll_title_tv);
        // 如果自定义标题，需传标题参数，默认不传
        // sdk_tiltle=我是标题&
        String temp = getIntent().getStringExtra(PAY_POST_INFORM);
        // The title runs from after "sdk_tiltle=" to the next "&" or the end. For example,
        // "a=1&sdk_tiltle=Pay&b=2" gives "Pay". An empty value keeps the layout's default title.
        if (temp != null && temp.indexOf(title_separate) != -1) {
            temp = temp.substring(temp.indexOf(title_separate));
            int end = temp.indexOf("&") != -1 ? temp.indexOf("&") : temp.length();
            if (temp.substring(title_separate.length(), end).length() > 0)
                ll_title_tv.setText(temp.substring(title_separate.length(), end));
        }
    }

    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone links open the dialer with the number filled in instead of loading in the
            // WebView.
            if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url); // url = "tel:xxx"
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } else {
                // The result URL is passed to H5WebProtocol and closes the screen. Every other
                // non-tel URL is loaded in this same WebView.
                if (url.startsWith("mfwapp://page/payres")) {
                    H5WebProtocol.getInstance().handleH5Url(LCPayActivity.this, url,0,"",trigger,"", "");
                    finish();
                } else {
                    view.loadUrl(url);
                }
            }

            // Returning true stops the WebView's own load; the else branch has already loaded
            // other URLs itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 开始加载网页时要做的工作
            startProgressDialog(getString(R.string.ll_load_txt));
            // The result URL is also checked when a page starts, covering loads that reach this
            // point without passing through shouldOverrideUrlLoading.
            if (url.startsWith("mfwapp://page/payres")) {
                H5WebProtocol.getInstance().handleH5Url(LCPayActivity.this, url,0, "",trigger,"", "");
                finish();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 加载完成
            stopProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            //加载失败
            stopProgressDialog();
            // A load error only shows a short message; the screen stays open on whatever page is
            // loaded.
            Toast.makeText(LCPayActivity.this, R.string.ll_net_error_msg, Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void startProgressDialog(String progressMsg) {
        try {
            // The message is set only when the dialog is created; a call while one already exists
            // just shows it again with its first message.
            if (proDialog == null) {
                proDialog = LLLoadingDialog.createDialog(this);
                proDialog.setMessage(progressMsg);
            }
            proDialog.show();
        } catch (Exception e) {
            // Failures while showing are printed and ignored, so the WebView callback carries on.
            e.printStackTrace();
        }
    }

    private void stopProgressDialog() {
        try {
            if (proDialog != null) {
                proDialog.dismiss();
                // Clearing the reference makes the next page start build a fresh dialog with the
                // new message.
                proDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Back steps through pages loaded in the WebView first and closes the screen only when no
        // history is left.
        if (back_btn == v) {
            if (wView.canGoBack())
                wView.goBack();
            else
                finish();
        }
    }
}
