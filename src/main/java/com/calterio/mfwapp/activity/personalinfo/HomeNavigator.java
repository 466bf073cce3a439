/*
 * Shows one user's profile header: avatar, blurred background, name, level, counts and either
 * follow and message buttons or a coin count. Below the header it switches between four child
 * lists (weng, trip, fans and follow) when their tab layouts are tapped. setIniteData must be
 * called first, because it stores the user id used by every request and child list, picks which
 * button bar to show, and starts the profile request and the first list load. Profile, follow and
 * cancel-follow requests all report through the DataObserver callbacks into onRequestSuccess,
 * which tells them apart by the task's identify tag. The shared user field is filled by the
 * profile response, read by the follow and message buttons, and has its follow flag updated after
 * a follow or cancel succeeds.
 */
package com.calterio.mfwapp.activity.personalinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.notification.message.PrivateMsgActivity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.utility.StackBlurManager;
import com.calterio.mfwapp.view.imageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNavigator extends LinearLayout implements android.view.View.OnClickListener, DataObserver.DataRequestObserver {
    /**
     * Identify tags put on each outgoing task so onRequestSuccess can route its response. The
     * three values must stay distinct or responses would take the wrong branch.
     */
    private static final String HTTP_TAG_HOME="home_tag";
    private static final String HTTP_TAG_CANCEL="cancel_tag";
    private static final String HTTP_TAG_FOLLOW="follow_tag";
    private ImageView bg;
    /**
     * The four tab buttons hold a label on their first line and, after a profile response, a count
     * on the second. The other two buttons are the follow toggle and private message.
     */
    private Button wengBtn, tripBtn, fansBtn, followBtn, homeFollowBtn, homeMailBtn;
    private TextView moneyText;
    private WengNavigator wengNavigator;
    private TripNavigator tripNavigator;
    private ContactNavigator fansNavigator;
    private ContactNavigator followNavigator;
    private RelativeLayout wengLayout, tripLayout, fansLayout, followLayout;
    private LinearLayout operateLayout, moneyLayout;
    private RoundedImageView header;
    private TextView nameText;
    private TextView levelText;
    private ClickTriggerModel trigger;
    /**
     * The context this view was built with, used for toasts, click analytics and launching the
     * message screen.
     */
    private Context activity;
    /**
     * Id of the profile being shown. It is null until setIniteData runs, and it is sent as user_id
     * in the profile, follow and cancel-follow requests.
     */
    private String userId;
    /**
     * Profile parsed from the latest home response. It stays null until that response arrives,
     * which is why the follow and mail buttons check it before acting.
     */
    public UserModelItem user;

    public HomeNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inite(context);
    }

    public HomeNavigator(Context context) {
        super(context);
        inite(context);
    }

    /**
     * Both constructors call this, so every view field is set before any public method can run.
     * Inflating with this view as parent and attachToRoot true makes the found children part of
     * this view.
     */
    private void inite(Context context) {
        activity = context;
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.myhome_navigator, this, true);
        wengLayout = (RelativeLayout) rootView
                .findViewById(R.id.topbar_weng_layout);
        tripLayout = (RelativeLayout) rootView
                .findViewById(R.id.topbar_trip_layout);
        fansLayout = (RelativeLayout) rootView
                .findViewById(R.id.topbar_fans_layout);
        followLayout = (RelativeLayout) rootView
                .findViewById(R.id.topbar_attention_layout);
        operateLayout = (LinearLayout) rootView
                .findViewById(R.id.home_operate_layout);
        moneyLayout = (LinearLayout) rootView
                .findViewById(R.id.home_money_layout);
        moneyText = (TextView) rootView.findViewById(R.id.home_money_text);
        homeFollowBtn = (Button) rootView.findViewById(R.id.home_follow_btn);
        homeMailBtn = (Button) rootView.findViewById(R.id.home_mail_btn);
        header = (RoundedImageView) rootView.findViewById(R.id.home_header);
        bg = (ImageView) rootView.findViewById(R.id.home_bg);
        nameText = (TextView) rootView.findViewById(R.id.home_name);
        levelText = (TextView) rootView.findViewById(R.id.home_level);
        wengBtn = (Button) rootView.findViewById(R.id.topbar_weng_button);
        tripBtn = (Button) rootView.findViewById(R.id.topbar_trip_button);
        fansBtn = (Button) rootView.findViewById(R.id.topbar_fans_button);
        followBtn = (Button) rootView.findViewById(R.id.topbar_attention_button);
        wengNavigator = (WengNavigator) rootView.findViewById(R.id.wengList);
        tripNavigator = (TripNavigator) rootView.findViewById(R.id.tripList);
        fansNavigator = (ContactNavigator) rootView.findViewById(R.id.fansList);
        followNavigator = (ContactNavigator) rootView.findViewById(R.id.followList);

        // The four tab layouts and the two action buttons all route to onClick, which switches on
        // the view id. The tab buttons themselves get no listener here.
        wengLayout.setOnClickListener(this);
        tripLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        homeFollowBtn.setOnClickListener(this);
        homeMailBtn.setOnClickListener(this);
    }

    /**
     * Compares the id with the logged-in user's mUid. For one's own profile the follow and message
     * bar is hidden and the coin bar shown; otherwise it is the reverse, and a null id also takes
     * that second branch.
     */
    public void setIniteData(String userId) {
        this.userId = userId;
        if (userId != null&&userId.equals(MfwCommon.LOGIN_USER_INFO.mUid)) {
            operateLayout.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.VISIBLE);
        } else {
            operateLayout.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.GONE);
        }
        // An empty or null id skips the profile request, but the child lists below still receive
        // the id.
        if (!TextUtils.isEmpty(userId)) {
            this.requestUserData();
        }
        wengNavigator.setIniteDate(userId);
        tripNavigator.setIniteDate(userId);
        // For ContactNavigator the first argument selects the list kind: 0 goes to the fans list
        // and 1 to the follow list, matching the tab each sits under.
        fansNavigator.setIniteDate(0,userId);
        followNavigator.setIniteDate(1,userId);
        // Only the weng list loads up front. The trip, fans and follow lists request data when
        // their tab is tapped.
        if(!TextUtils.isEmpty(userId)){
            wengNavigator.requestData();
        }
        // Disabling the weng tab marks it as selected, matching the state that the weng case in
        // onClick sets. List visibility is not changed here.
        wengLayout.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_weng_layout:
                wengNavigator.setVisibility(View.VISIBLE);
                tripNavigator.setVisibility(View.GONE);
                fansNavigator.setVisibility(View.GONE);
                followNavigator.setVisibility(View.GONE);
                wengLayout.setEnabled(false);
                tripLayout.setEnabled(true);
                fansLayout.setEnabled(true);
                followLayout.setEnabled(true);
                wengNavigator.requestData();
                break;
            case R.id.topbar_trip_layout:
                wengNavigator.setVisibility(View.GONE);
                tripNavigator.setVisibility(View.VISIBLE);
                fansNavigator.setVisibility(View.GONE);
                followNavigator.setVisibility(View.GONE);
                wengLayout.setEnabled(true);
                tripLayout.setEnabled(false);
                fansLayout.setEnabled(true);
                followLayout.setEnabled(true);
                tripNavigator.requestData();
                break;
            case R.id.topbar_fans_layout:
                wengNavigator.setVisibility(View.GONE);
                tripNavigator.setVisibility(View.GONE);
                fansNavigator.setVisibility(View.VISIBLE);
                followNavigator.setVisibility(View.GONE);
                wengLayout.setEnabled(true);
                tripLayout.setEnabled(true);
                fansLayout.setEnabled(false);
                followLayout.setEnabled(true);
                fansNavigator.requestData();
                break;
            case R.id.topbar_attention_layout:
                wengNavigator.setVisibility(View.GONE);
                tripNavigator.setVisibility(View.GONE);
                fansNavigator.setVisibility(View.GONE);
                followNavigator.setVisibility(View.VISIBLE);
                wengLayout.setEnabled(true);
                tripLayout.setEnabled(true);
                fansLayout.setEnabled(true);
                followLayout.setEnabled(false);
                followNavigator.requestData();
                break;
            // Toggles following from the last known flag: a nonzero is_followed counts as followed
            // and sends cancel_follow, otherwise follow is sent. The button text only changes
            // later, when the response reports success.
            case R.id.home_follow_btn:
                // Before the profile response there is no flag to read, so only a toast is shown.
                if(user==null){
                    Toast.makeText(activity,"未获取到该用户信息",Toast.LENGTH_SHORT).show();
                    break;
                }
                boolean isFollow=user.getIs_followed()==0?false:true;
                if(isFollow){
                    cancelFollow();
                    ClickEventController.sendFollowUser(activity,trigger,"取消关注");
                }else{
                    follow();
                    ClickEventController.sendFollowUser(activity,trigger,"关注");
                }
                break;
            // Opens a private message to the shown user with the id and name. The tap is ignored
            // until the profile has loaded.
            case R.id.home_mail_btn:
                if(user!=null){
                    PrivateMsgActivity.launch(activity,userId,user.getUser_name(),trigger);
                }
                break;
        }
    }

    /**
     * Avatar and background image options: disc cache, EXIF orientation, exact scaling and RGB_565
     * bitmaps at two bytes per pixel.
     */
    private DisplayImageOptions mImgOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Builds the profile request tagged HTTP_TAG_HOME. It registers this view as observer for the
     * task's index before handing the task to the provider, so the callbacks reach
     * onRequestSuccess. Setting canceler to this view lets cancleRequest drop the task.
     */
    private void requestUserData() {
        // 添加request到Provider
        HttpDataTask dataTask = new HttpDataTask();
        dataTask.requestUrl = "https://m.travelapp.example/mfwapp2/home/info";
        dataTask.canceler = this;
        dataTask.identify=HTTP_TAG_HOME;
        dataTask.params=new HashMap<>();
        dataTask.params.put("user_id",userId);
        CommonAuth.auth(dataTask);
        DataObserver.getInstance().addRequestObserver(this, dataTask.index);
        MfwApp.Project_HttpProvider.request(dataTask);
    }

    /**
     * Cancels pending tasks whose canceler is this view, which the profile, follow and
     * cancel-follow requests all set.
     */
    public void cancleRequest() {
        MfwApp.Project_HttpProvider.cancelTaskByCanceler(this);
    }

    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {
    }

    /**
     * Decodes the body as a JSON object and reads its data object. A null body, a missing or
     * non-object data, or an unknown tag changes nothing, and a JSONException is only printed.
     */
    @Override
    public void onRequestSuccess(DataTask task) {
        HttpDataTask dataTask = (HttpDataTask) task;
        try {
            if (dataTask.data != null) {
                String strContent = new String(dataTask.data);
                JSONObject jsonObject = new JSONObject(strContent);
                if (jsonObject.has("data")) {
                    JSONObject paramObject = jsonObject.optJSONObject("data");
                    if (paramObject != null) {
                        // Profile response: the info object is parsed into a new user that
                        // replaces the old one, and every header field is redrawn from it. Without
                        // an info key nothing changes.
                        if(HTTP_TAG_HOME.equals(task.identify)){
                            if (paramObject.has("info")) {
                                JSONObject pJsonObject = paramObject.getJSONObject("info");
                                user = new UserModelItem();
                                user.parseJson(pJsonObject);
                                // The same avatar URL feeds both the round header and the
                                // background. Only the background gets a listener, so its bitmap
                                // can be blurred once loaded.
                                ImageLoader.getInstance().displayImage(
                                        user.getUser_avatar(), header,
                                        mImgOptions);
                                ImageLoader.getInstance().displayImage(
                                        user.getUser_avatar(), bg,
                                        mImgOptions, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(
                                                    String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(
                                                    String imageUri, View view,
                                                    FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(
                                                    String imageUri, View view,
                                                    Bitmap loadedImage) {
                                                if (loadedImage != null) {
                                                    try {
                                                        // Blurs the loaded bitmap with radius 7 and shows
                                                        // the result. If blurring throws, the home_bg
                                                        // drawable is set as the background instead and the
                                                        // error is printed.
                                                        StackBlurManager sbm = new StackBlurManager(
                                                                loadedImage);
                                                        sbm.process(7);
                                                        bg.setImageBitmap(sbm
                                                                .returnBlurredImage());
                                                    } catch (Exception e) {
                                                        bg.setBackgroundResource(R.drawable.home_bg);
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(
                                                    String imageUri, View view) {
                                            }
                                        });
                                nameText.setText(user.getUser_name() + "  ");
                                levelText
                                        .setText("LV." + user.getUser_level());
                                // The count goes under the button's label. A second profile
                                // response on the same view replaces the count.
                                wengBtn.setText(wengBtn.getText().toString().split("\n")[0]
                                        + "\n"
                                        + user.getWeng_num());
                                // Same split as above. For example, a label Trip with count 3
                                // becomes Trip, a newline and 3; a later response with 4 keeps
                                // only Trip before appending 4.
                                tripBtn.setText(tripBtn.getText().toString().split("\n")[0]
                                        + "\n"
                                        + user.getTravel_notes_num());
                                fansBtn.setText(fansBtn.getText().toString().split("\n")[0]
                                        + "\n"
                                        + user.getFans_num());
                                followBtn.setText(followBtn.getText().toString().split("\n")[0]
                                        + "\n"
                                        + user.getFollow_num());
                                // The coin count is set even when the coin bar is hidden for
                                // another user's profile.
                                moneyText.setText("金币：" + user.getMoney());
                                // Sets the follow button from is_followed. The followed state
                                // shows the cancel text with no icon; the other state shows the
                                // follow text with the home_follow icon on the left. The two
                                // branches below switch between these same states.
                                if(user!=null){
                                    boolean isFollow=user.getIs_followed()==0?false:true;
                                    if(isFollow){
                                        homeFollowBtn.setText("取消关注");
                                        homeFollowBtn.setCompoundDrawables(null,null,null,null);
                                    }else{
                                        homeFollowBtn.setText("关注");
                                        homeFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_follow,0,0,0);
                                    }
                                }
                            }
                        }else if(HTTP_TAG_CANCEL.equals(task.identify)){
                            // Cancel response: success is read from data.success with 0 as
                            // default, so a missing key counts as failure and only a toast
                            // appears. On success the button and the user's flag switch to the
                            // not-followed state.
                            int isSuccess=0;
                            if (paramObject.has("success")) {
                                isSuccess=paramObject.optInt("success");
                            }
                            if(isSuccess==0){
                                Toast.makeText(activity,"取消关注失败",Toast.LENGTH_SHORT).show();
                            }else{

                                homeFollowBtn.setText("关注");
                                homeFollowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_follow,0,0,0);
                                user.setIs_followed(0);
                            }
                        }else if(HTTP_TAG_FOLLOW.equals(task.identify)){
                            // Follow response: the same rule as the cancel branch, but success
                            // switches to the followed state and sets the flag to 1.
                            int isSuccess=0;
                            if(paramObject==null){
                                Toast.makeText(activity,"关注失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (paramObject.has("success")) {
                                isSuccess=paramObject.optInt("success");
                            }
                            if(isSuccess==0){
                                Toast.makeText(activity,"关注失败",Toast.LENGTH_SHORT).show();
                            }else{
                                homeFollowBtn.setText("取消关注");
                                homeFollowBtn.setCompoundDrawables(null,null,null,null);
                                user.setIs_followed(1);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failed and canceled requests leave the view as it was, with no toast and no change to user.
     */
    @Override
    public void onRequestFailed(DataTask task) {

    }

    @Override
    public void onRequestCanceled(DataTask task) {

    }
    /**
     * Sends a cancel_follow request for userId with httpMethod 1, tagged HTTP_TAG_CANCEL. It
     * registers the observer before the provider gets the task, in the same order as
     * requestUserData.
     */
    private void cancelFollow(){
        HttpDataTask dataTask=new HttpDataTask();
        dataTask.requestUrl="https://m.travelapp.example/mfwapp2/home/cancel_follow";
        dataTask.httpMethod = 1;
        dataTask.canceler = this;
        dataTask.params = new HashMap<>();
        dataTask.params.put("user_id", userId);
        dataTask.identify = HTTP_TAG_CANCEL;
        CommonAuth.auth(dataTask);
        DataObserver.getInstance().addRequestObserver(this, dataTask.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(dataTask);
    }
    /**
     * Same as cancelFollow but against the follow path with HTTP_TAG_FOLLOW, so its response takes
     * the follow branch of onRequestSuccess.
     */
    private void follow(){
        HttpDataTask dataTask=new HttpDataTask();
        dataTask.requestUrl="https://m.travelapp.example/mfwapp2/home/follow";
        dataTask.httpMethod = 1;
        dataTask.canceler = this;
        dataTask.params = new HashMap<>();
        dataTask.params.put("user_id", userId);
        dataTask.identify = HTTP_TAG_FOLLOW;
        CommonAuth.auth(dataTask);
        DataObserver.getInstance().addRequestObserver(this, dataTask.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(dataTask);
    }

    public ClickTriggerModel getTrigger() {
        return trigger;
    }

    /**
     * This trigger is passed to the follow analytics call and to the message screen, and stays
     * null unless set here.
     */
    public void setTrigger(ClickTriggerModel trigger) {
        this.trigger = trigger;
    }

    public ContactNavigator getFansNavigator() {
        return fansNavigator;
    }

    /**
     * These setters only swap the reference that onClick and setIniteData use. They neither add
     * the new view to the layout nor remove the inflated one.
     */
    public void setFansNavigator(ContactNavigator fansNavigator) {
        this.fansNavigator = fansNavigator;
    }

    public ContactNavigator getFollowNavigator() {
        return followNavigator;
    }

    public void setFollowNavigator(ContactNavigator followNavigator) {
        this.followNavigator = followNavigator;
    }

    public WengNavigator getWengNavigator() {
        return wengNavigator;
    }

    public void setWengNavigator(WengNavigator wengNavigator) {
        this.wengNavigator = wengNavigator;
    }

    public TripNavigator getTripNavigator() {
        return tripNavigator;
    }

    public void setTripNavigator(TripNavigator tripNavigator) {
        this.tripNavigator = tripNavigator;
    }
}
