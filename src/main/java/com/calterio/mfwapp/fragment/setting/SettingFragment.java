/*
 * Settings screen that wires the page's rows, check boxes and logout button to one click handler,
 * keeps the voice and vibration preferences in ConfigUtility, and shows the signed-in user name.
 * The version check and logout each build an HttpDataTask whose identify tag is CHECK_VERSION or
 * LOGOUT, register this fragment as its observer, and hand it to the app's HTTP provider.
 * Responses come back through onRequestSuccess and onRequestFailed, which use that tag to decide
 * what to do. A version response compares the server's version code with the installed one and
 * shows a dialog. A logout result clears the local session and broadcasts it to other screens.
 * setUserInfo runs on both view creation and resume, so the name and logout button follow login
 * changes made on other screens.
 */
package com.calterio.mfwapp.fragment.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.setting.AboutActivity;
import com.calterio.mfwapp.activity.setting.FeedbackActivity;
import com.calterio.mfwapp.activity.setting.PersonalActivity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseNormalFragment;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.utility.ConfigUtility;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.uniloginsdk.UniLogin;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingFragment extends BaseNormalFragment implements View.OnClickListener, DataObserver.DataRequestObserver {
    /**
     * Tag stored in a task's identify field; onRequestSuccess matches on it to treat the response
     * as a version check.
     */
    public static final String CHECK_VERSION = "CHECK_VERSION";
    /**
     * Tag for the logout request; matched in both onRequestSuccess and onRequestFailed.
     */
    public static final String LOGOUT = "LOGOUT";
    private TextView personalText;
    private TextView commentText;
    private TextView shareText;
    private TextView updateText;
    private TextView aboutText;
    private TextView feedbackText;
    private TextView nameText;

    private CheckBox voiceBox;
    private CheckBox shockBox;
    private Button logoutBtn;

    private OnActionBarClickListener mActionBarClickListener;
    private ProgressDialog progressDlg;
    private String version;
    /**
     * Update target opened by the "update now" button; it keeps this default until a version
     * response overwrites it.
     */
    private String link = "http://www.yuntu.example";
    /**
     * Message for the update dialog; it is replaced by the server's "introduce" text once that
     * field parses.
     */
    private String introduce = "新版本需要更新";
    /**
     * Package whose installed versionCode is compared against the server's version_code.
     */
    private String packName = "com.calterio.mfwapp";
    private LinearLayout ll_setting_personal;

    /**
     * Puts the given number in the arguments bundle under "num"; nothing in this class reads it
     * back.
     */
    public static SettingFragment newInstance(int num) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, null);

        TextView mTitleTxt = (TextView) view.findViewById(R.id.topbar_centertext);
        mTitleTxt.setText("设置");

        ImageView btnLeft = (ImageView) view.findViewById(R.id.topbar_leftbutton_image);
        btnLeft.setBackgroundResource(R.drawable.ic_home_mfw);
        btnLeft.setOnClickListener(this);

        ll_setting_personal = (LinearLayout) view.findViewById(R.id.ll_setting_personal);
        commentText = (TextView) view.findViewById(R.id.setting_comment);
        feedbackText = (TextView) view.findViewById(R.id.setting_feedback);
        shareText = (TextView) view.findViewById(R.id.setting_share);
        updateText = (TextView) view.findViewById(R.id.setting_update);
        aboutText = (TextView) view.findViewById(R.id.setting_about);
        voiceBox = (CheckBox) view.findViewById(R.id.voice_checkBox);
        shockBox = (CheckBox) view.findViewById(R.id.shock_checkBox);
        logoutBtn = (Button) view.findViewById(R.id.setting_logout);
        nameText = (TextView) view.findViewById(R.id.setting_personal_name);

        ll_setting_personal.setOnClickListener(this);
        commentText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        updateText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        voiceBox.setOnClickListener(this);
        shockBox.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);

        // When the host activity was started with a "push_setting_update" extra, a version check
        // starts as soon as the view is built, with no click needed.
        if (getActivity() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().getString("push_setting_update") != null) {
            checkUpdate();
        }
        // Must run after the check boxes are looked up above, because it sets their checked state.
        initCheckBox();

        setUserInfo();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnActionBarClickListener; the top-bar left button
            // forwards to it. Any other host fails here, at attach time, with a message naming the
            // activity.
            mActionBarClickListener = (OnActionBarClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnActionBarClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRequestAdded(DataTask task) {
    }

    @Override
    public void onRequestStart(DataTask task) {
    }

    @Override
    public void onRequestSuccess(DataTask task) {
        if (task != null) {
            // Both tasks this fragment issues are HttpDataTask instances, so the cast holds for
            // its own requests. With no response body (data is null), neither branch runs.
            HttpDataTask mTask = (HttpDataTask) task;
            if (mTask.data != null) {
                String response = new String(mTask.data);
                if (task.identify.equals(CHECK_VERSION)) {
                    // code stays 0 when parsing fails. No installed versionCode is below 0, so a
                    // bad or empty response ends in the "already latest" dialog, not an update
                    // prompt.
                    int code = 0;
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj != null) {
                            // optJSONObject returns null when "data" is missing. The next line
                            // then throws, the catch below takes it, and code remains 0.
                            JSONObject data = obj.optJSONObject("data");
                            // Fields are assigned one by one. If a later key is missing, the
                            // earlier ones are already overwritten: a missing "introduce" still
                            // leaves the new link stored, with code still 0.
                            version = data.getString("version");
                            link = data.getString("link");
                            introduce = data.getString("introduce");
                            code = data.getInt("version_code");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (progressDlg != null && progressDlg.isShowing()) {
                        progressDlg.dismiss();
                    }
                    if (getActivity() != null) {
                        try {
                            PackageManager pm = getActivity().getPackageManager();
                            // Throws if the package is not found; the outer catch swallows that,
                            // and no dialog appears.
                            PackageInfo pinfo = pm.getPackageInfo(packName, PackageManager.GET_CONFIGURATIONS);
                            int versionCode = pinfo.versionCode;//当前版本版本号

                            // Example: installed versionCode 12 and server version_code 13 gives
                            // 12 < 13, so the update prompt shows the server's text. Equal or
                            // lower server codes take the else branch.
                            if (versionCode < code) {
                                //需要更新
                                updateDialog(true, introduce);
                            } else {
                                updateDialog(false, "已经是最新版本");
                                //发送统计
                                ClickEventController.sendCheckUpdate(getActivity(), trigger, "latest");
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else if (task.identify.equals(LOGOUT)) {
                    // Local sign-out steps: stop the sharing SDK, clear the stored user, hide the
                    // logout button, blank the name, then log out of UniLogin.
                    ShareSDK.stopSDK(getActivity());
                    MfwCommon.LOGIN_USER_INFO.clearUserInfo();
                    logoutBtn.setVisibility(View.GONE);
                    nameText.setText("");
                    UniLogin.logout();

                    // Other screens learn of the logout through this action string, on both the
                    // in-process local bus and a package-restricted system broadcast.
                    Intent intent = new Intent("action_logout_success");
                    if (getActivity() != null) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        // FavFragment and NotificationFragment listen on the global bus
                        getActivity().sendBroadcast(new Intent(intent).setPackage(getActivity().getPackageName()));
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFailed(DataTask task) {
        // A failed logout request clears the session exactly like a successful one, so the user is
        // signed out locally whatever the server answered. A successful one only does this when
        // its response body is non-null.
        if (task != null && LOGOUT.equals(task.identify)) {
            ShareSDK.stopSDK(getActivity());
            MfwCommon.LOGIN_USER_INFO.clearUserInfo();
            logoutBtn.setVisibility(View.GONE);
            nameText.setText("");
            UniLogin.logout();

            Intent intent = new Intent("action_logout_success");
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                getActivity().sendBroadcast(new Intent(intent).setPackage(getActivity().getPackageName()));
            }
        }
    }

    @Override
    public void onRequestCanceled(DataTask task) {
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment is detached are ignored, because every branch
        // needs the activity.
        if (getActivity() != null) {
            switch (v.getId()) {
                case R.id.ll_setting_personal:
                    if (MfwCommon.LOGIN_USER_INFO.isLogin()) {
                        PersonalActivity.launch(getActivity(), trigger);
                    } else {
                        LoginActivity.launch(getActivity(), trigger);
                    }
                    ClickEventController.sendPageMoreClick(getActivity(), trigger, "个人名片");
                    break;
                case R.id.voice_checkBox:
                    // onClick fires after the box has toggled, so isChecked() is the new state
                    // being saved.
                    ConfigUtility.putBoolean("setting_voice", voiceBox.isChecked());
                    ClickEventController.sendPageMoreClick(getActivity(), trigger, "声音");
                    break;
                case R.id.shock_checkBox:
                    ConfigUtility.putBoolean("setting_shock", shockBox.isChecked());
                    ClickEventController.sendPageMoreClick(getActivity(), trigger, "震动");
                    break;
                case R.id.setting_comment:
                    try {
                        // 去评分
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calterio.mfwapp"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                                ClickEventController.sendPageMoreClick(getActivity(), trigger, "评价");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "请您先安装google play", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.setting_feedback:
                    // 意见反馈
                    FeedbackActivity.launch(getActivity(), trigger);
                    break;
                case R.id.setting_share:
                    // 分享给好友
                    try {
                        // ACTION_SENDTO with an empty "smsto:" URI opens a message composer with
                        // the invite text and no recipient. If nothing can handle it, the
                        // exception is only logged.
                        Intent it = new Intent(Intent.ACTION_SENDTO);
                        it.putExtra("sms_body", "给你推荐个NB的应用，云途商城（Android版），我用她抢特价旅行产品，自由行无忧");
                        it.setData(Uri.parse("smsto:"));
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);

                        ClickEventController.sendPageMoreClick(getActivity(), trigger, "邀请好友");
                        ClickEventController.sendInviteFriends(getActivity(), trigger, "1", "sms");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.setting_update:
                    // 检查更新
                    checkUpdate();

                    ClickEventController.sendPageMoreClick(getActivity(), trigger, "检查更新");
                    break;
                case R.id.setting_about:
                    AboutActivity.launch(getActivity(), trigger);

                    ClickEventController.sendPageMoreClick(getActivity(), trigger, "关于");
                    break;
                case R.id.setting_logout:
                    // 退出登录
                    logout();

                    ClickEventController.sendPageMoreClick(getActivity(), trigger, "登出");

                    Intent loginIntent = new Intent();
                    loginIntent.setClass(getActivity(), LoginActivity.class);
                    // Passes a copy of the click trigger to the login screen, so the object given
                    // away is not this fragment's own.
                    loginIntent.putExtra("click_trigger_model", trigger.clone());
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(loginIntent);
                    break;
                case R.id.topbar_leftbutton_image:
                    if (mActionBarClickListener != null) {
                        // Hands the left top-bar tap to the host activity through the listener
                        // captured in onAttach.
                        mActionBarClickListener.onActionBarClick("", "0");

                        ClickEventController.sendPageMoreClick(getActivity(), trigger, "侧边栏");
                    }
                    break;
            }
        }
    }

    private void checkUpdate() {
        HttpDataTask task = new HttpDataTask();
        task.requestUrl = "https://m.yuntu.example/app2/assist/version";
        task.params = new HashMap<String, String>();
        task.identify = CHECK_VERSION;
        // Sets this fragment as the task's canceler, the same one used by the logout task.
        task.canceler = this;
        // Adds authorization to the task before it is sent.
        CommonAuth.auth(task);
        // The observer is registered under the task's index before the request goes out, so its
        // callbacks are routed to this fragment.
        DataObserver.getInstance().addRequestObserver(this, task.index);
        ((MfwApp) MfwApp.getApp()).Project_HttpProvider.request(task);
    }

    private void initCheckBox() {
        if (getActivity() != null) {
            // The key includes the version name, so each app version has its own one-time flag.
            String permanentKey = MfwCommon.VERSION_NAME + "_voiceshock";
            boolean isFirstVoiceShock = SharedPreferencesUtil.getInstance(getActivity()).getBoolean(permanentKey);

            // When the flag reads true, both voice and vibration are switched on and the flag is
            // then stored as false, so later visits keep the user's choices.
            if (isFirstVoiceShock) {
                ConfigUtility.putBoolean("setting_voice", true);
                ConfigUtility.putBoolean("setting_shock", true);
                SharedPreferencesUtil.getInstance(getActivity()).putBoolean(permanentKey, false);
            }
            // The boxes always show ConfigUtility's current values, which the click handler writes
            // to.
            voiceBox.setChecked(ConfigUtility.getBoolean("setting_voice"));
            shockBox.setChecked(ConfigUtility.getBoolean("setting_shock"));
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        HttpDataTask task = new HttpDataTask();
        // Unlike checkUpdate, which leaves the task's default method, this task sets httpMethod to
        // 1.
        task.httpMethod = 1;
        task.requestUrl = "http://m.yuntu.example/app2/account/logout";
        task.params = new HashMap<String, String>();
        task.identify = LOGOUT;
        task.canceler = this;
        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(this, task.index);
        ((MfwApp) MfwApp.getApp()).Project_HttpProvider.request(task);
    }

    /**
     * 提示框
     */
    private void updateDialog(boolean isUpdate, String msg) {
        // No dialog is shown once the fragment has lost its activity, such as when a response
        // arrives after the user leaves.
        if (getActivity() != null) {
            MfwDialog dialog = new MfwDialog(getActivity());
            if (isUpdate) {
                dialog.show("友情提示", msg, "稍后更新", "立即更新", new DialogTools.DialogOnClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                        switch (whichButton) {
                            // Button index 0 is the left "later" button and 1 is the right "update
                            // now" button, in the order given to show().
                            case 0: // 稍后更新
                                dialog.dismiss();
                                //发送统计
                                ClickEventController.sendCheckUpdate(getActivity(), trigger, "cancel");
                                break;
                            case 1: // 立即更新
                                dialog.dismiss();
                                // If link is empty, the dialog just closes, nothing is opened, and
                                // no "ok" statistic is sent.
                                if (!TextUtils.isEmpty(link)) {
                                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(it);
                                    //发送统计
                                    ClickEventController.sendCheckUpdate(getActivity(), trigger, "ok");
                                }
                                break;
                        }
                    }
                });
            } else {
                // One-button form used for the "already latest" message; its only action is
                // closing the dialog.
                dialog.show(msg, "确认", new DialogTools.DialogOnClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Public, and called from both onCreateView and onResume, so returning from the login or
     * personal screens refreshes the name and logout button.
     */
    public void setUserInfo() {
        if (MfwCommon.LOGIN_USER_INFO.isLogin()) {
            logoutBtn.setVisibility(View.VISIBLE);
            nameText.setText(MfwCommon.LOGIN_USER_INFO.mUname);
        } else {
            logoutBtn.setVisibility(View.GONE);
            nameText.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the analytics page timing; the matching end call is in onPause.
        MobclickAgent.onPageStart(SettingFragment.class.getName());

        setUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(SettingFragment.class.getName());
    }

    @Override
    public String getPageName() {
        // Page name this fragment reports to its base class.
        return "更多";
    }
}
