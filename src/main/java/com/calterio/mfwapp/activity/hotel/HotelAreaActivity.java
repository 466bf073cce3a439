/*
 * Shows a destination's hotel districts as numbered markers on a map and as a list. launch passes
 * the destination id and name in the intent extras. onCreate binds the views and sets the title,
 * then fires one HTTP request if an id is present. onRequestSuccess parses the reply into mModel,
 * draws the markers, fills the list and count texts, and switches to the list layout. Clicks then
 * toggle between map-only (status 0) and map-plus-list (status 1). Both an info window click and a
 * list row click open HotelMapActivity for the chosen area.
 */
package com.calterio.mfwapp.activity.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.HotelAreaAdapter;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.HotelAreaItemModel;
import com.calterio.mfwapp.model.HotelAreaModel;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.utility.Utils;
import com.calterio.widget.map.BaseInfoWindowAdapter;
import com.calterio.widget.map.callback.OnGAInfoWindowClickListener;
import com.calterio.widget.map.callback.OnGAMarkerClickListener;
import com.calterio.widget.map.model.BaseMarker;
import com.calterio.widget.map.view.GAMapView;

import java.util.HashMap;

/**
 * HotelAreaActivity
 * <p/>
 * 热门城市分区 Activity 根据城市分区 使用地图展示出各个区域
 */

public class HotelAreaActivity extends BaseActivity implements OnGAMarkerClickListener, View.OnClickListener, OnGAInfoWindowClickListener, DataObserver.DataRequestObserver, AdapterView.OnItemClickListener {
    public static final String TAG = "HotelAreaActivity";

    /**
     * Read from the intent extras in onCreate. While it is null, no request is sent and neither
     * click handler navigates.
     */
    private String mMddId = null;
    private String mMddName = null;
    private ImageView mBackImg;
    private GAMapView mMap;
    private View mInfoWindowView;
    /**
     * Holds the last marker whose info window was rendered. It is set only inside renderInfoWindow
     * and read by setViewByStatus(1) to close that window.
     */
    private BaseMarker mCurentMarker;

    private RelativeLayout mTipsRel;
    private RelativeLayout mMask;
    private TextView mTipCount;
    private LinearLayout mNameLinear;
    private TextView mNameText;

    private ListView mListView;
    private HotelAreaAdapter mAdapter;

    /**
     * Stays null until the first successful parse. After that it is replaced on each reply tagged
     * with TAG, even when the parsed list is empty.
     */
    private HotelAreaModel mModel = null;

    private int mStatus = 0;

    /**
     * 启动HotelAreaActivity
     *
     * @param context
     * @param mddId   目的地ID
     * @param mddName 目的地名称
     */
    public static void launch(Context context, String mddId, String mddName) {
        Intent intent = new Intent(context, HotelAreaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mddId", mddId);
        bundle.putString("mddName", mddName);
        if (foConst.DEBUG) {
            DLog.d(TAG, "--mddName=" + mddName);
        }
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity, so callers may pass any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hotelarea);

        // Views must exist before the extras are read, because the title TextView and the progress
        // and marker code below use them. This call also leaves the screen in map-only state.
        getViews(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            mMddId = bundle.getString("mddId");
            mMddName = bundle.getString("mddName");
            ((TextView) findViewById(R.id.topbar_centertext)).setText(mMddName != null ? mMddName + "分区地图" : "分区地图");
            if (mMddId != null) {
                // TAG is passed as the identify value so onRequestSuccess can tell this reply
                // apart from others delivered to the same observer.
                doHttpTask(mMddId, TAG);
            }
        }
    }

    /**
     * The spinner shown here is hidden in each of the success, failure and cancel callbacks. The
     * observer is registered under task.index before the request is sent, so no callback can
     * arrive unregistered.
     */
    private void doHttpTask(String mddId, String identify) {
        showProgress();
        HttpDataTask task = new HttpDataTask();
        task.httpMethod = 0;
        task.params = new HashMap<String, String>();
        task.requestUrl = "http://m.travelsite.example/mfwapp2/hotel/hotel_map";
        task.params.put("mddid", mddId);
        task.canceler = this;
        task.identify = identify;
        CommonAuth.auth(task);
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp();
        MfwApp.Project_HttpProvider.request(task);
    }

    /**
     * The map view receives the saved state here. Its other lifecycle calls are forwarded by the
     * overrides below, and the map needs each one to keep its own state.
     */
    public void getViews(Bundle savedInstanceState) {
        mBackImg = (ImageView) findViewById(R.id.topbar_leftbutton_image);
        mBackImg.setImageResource(R.drawable.btn_back_selector);
        mBackImg.setOnClickListener(this);
        mMap = (GAMapView) findViewById(R.id.hotel_area_map);
        mMap.onCreate(savedInstanceState);
        mMap.setOnGAMarkerClickListener(this);
        mMap.setOnClickListener(this);
        mMap.setOnGAInfoWindowClickListener(this);
        mMap.zoomTo(10.5f);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view is handed to the info window adapter rather
        // than attached to this layout.
        mInfoWindowView = inflater.inflate(R.layout.view_map_infowindow, null);

        mTipsRel = (RelativeLayout) findViewById(R.id.listview_img);
        mMask = (RelativeLayout) findViewById(R.id.hotel_area_mask);
        mTipCount = (TextView) findViewById(R.id.listview_lxd_count);
        mNameLinear = (LinearLayout) findViewById(R.id.hotel_area_name_linear);
        mNameText = (TextView) findViewById(R.id.hotel_area_name_text);

        mTipsRel.setOnClickListener(this);
        mMask.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.hotel_area_list);
        mAdapter = new HotelAreaAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Starts in map-only mode. The list appears only after data arrives or the tips badge is
        // tapped.
        setViewByStatus(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMap.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMap.onLowMemory();
    }

    @Override
    public void onClick(View v) {
        // The tips badge opens the list, the mask returns to the full map, and the back image
        // closes the screen. The map itself is also registered as a click source but falls through
        // to default.
        switch (v.getId()) {
            case R.id.listview_img:
                setViewByStatus(1);
                break;
            case R.id.hotel_area_mask:
                setViewByStatus(0);
                break;
            case R.id.topbar_leftbutton_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInfoWindowClick(BaseMarker marker) {
        // The cast holds because the only markers added, in refreshAreaMarker, are
        // HotelAreaItemModel items. An area id of -1 is treated as having no area to open.
        HotelAreaItemModel item = (HotelAreaItemModel) marker;
        if (item != null && item.getArea_id() != -1) {
            if (mMddId != null) {
                HotelMapActivity.launch(this, 1, mMddId, String.valueOf(item.getArea_id()), item.getArea_name(), -1, -1);
            }
        }
    }

    @Override
    public boolean onMarkerClick(BaseMarker marker) {

        return false;
    }

    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {

    }

    @Override
    public void onRequestSuccess(DataTask task) {
        // The progress is hidden before the identify check, so the spinner clears for any reply
        // that reaches this observer.
        hideProgress();
        //根据请求标识判断请求类型
        if (task.identify.equals(TAG)) {

            mModel = ParseFactory.getInstance().parseHotelArea(task);
            // On a null model or an empty list, the screen stays as it was: no markers, an empty
            // list and map-only mode.
            if (mModel != null && mModel.mItemList != null && mModel.mItemList.size() > 0) {
                if (foConst.DEBUG) {
                    DLog.d(TAG, "--mModel.mItemList.size=" + mModel.mItemList.size());
                }
                // The markers are drawn before the list is filled and before the switch to status
                // 1. That switch closes mCurentMarker's window, which refreshAreaMarker's renderer
                // may already have set.
                refreshAreaMarker();
                mAdapter.cleanAndRefreshData(mModel.mItemList);
                setAreaCountAndMddName();
                setViewByStatus(1);
            }
        }
    }

    /**
     * Requires mModel to be non-null. The count shown comes from the model's count field, not from
     * the list size. For example, count 5 gives "…分为5个区域", with the 5 rendered in orange via
     * Html.fromHtml.
     */
    public void setAreaCountAndMddName() {
        mTipCount.setText("" + mModel.count);
        String str = mMddName + "分为<font color=#f29406>" + mModel.count + "</font>个区域";
        mNameText.setText(Html.fromHtml(str));
    }

    /**
     * 根据model刷新marker
     */
    public void refreshAreaMarker() {
        if (mMap != null) {
            // Existing markers are cleared first so that a repeated reply does not stack duplicate
            // markers.
            mMap.clear();
            for (int i = 0; i < mModel.mItemList.size(); i++) {
                HotelAreaItemModel item = mModel.mItemList.get(i);
                Bitmap bmp = null;
                // Indices 0 to 2 use the first, second and third ranked drawables. From index 3
                // on, the common drawable gets its 1-based rank painted on it, so i = 3 shows "4".
                // The >2 branch of getMarkerBitmapByPosition is therefore never reached from here.
                if (i > 2) {
                    bmp = writeTextOnDrawable(R.drawable.ic_hotelarea_common, (i + 1) + "");
                } else {
                    bmp = getMarkerBitmapByPosition(i);
                }
                // A null bitmap leaves the item's existing icon untouched.
                if (bmp != null) {
                    item.setIcon(bmp);
                }
            }
            mMap.addMarkers(mModel.mItemList, new BaseInfoWindowAdapter(mInfoWindowView, null) {
                @Override
                protected boolean renderInfoWindow(BaseMarker baseMarker, View v) {
                    HotelAreaItemModel item = (HotelAreaItemModel) baseMarker;

                    TextView title = (TextView) v.findViewById(R.id.infowindow_title);
                    TextView hotelCount = (TextView) v.findViewById(R.id.infowindow_hotelcount);
                    TextView hotelHot = (TextView) v.findViewById(R.id.infowindow_hotelhot);
                    TextView hotelIndex = (TextView) v.findViewById(R.id.infowindow_index);

                    // The badge depends on the item's position in mModel.mItemList, found by area
                    // id, not on the marker object. Positions 0 to 2 show NO.1 to NO.3 and any
                    // other position hides the badge. A result of -1 leaves the badge as it was.
                    int index = getHotelIndex(item);
                    if (index != -1) {
                        switch (index) {
                            case 0:
                                hotelIndex.setVisibility(View.VISIBLE);
                                hotelIndex.setText("NO.1");
                                break;
                            case 1:
                                hotelIndex.setVisibility(View.VISIBLE);
                                hotelIndex.setText("NO.2");
                                break;
                            case 2:
                                hotelIndex.setVisibility(View.VISIBLE);
                                hotelIndex.setText("NO.3");
                                break;
                            default:
                                hotelIndex.setVisibility(View.GONE);
                                break;
                        }
                    }

                    if (item.getArea_name() != null && !item.getArea_name().equals("")) {
                        title.setText(item.getArea_name());
                    }
                    // A hotel_num of -1 means the count is unknown, and the count text is not
                    // updated.
                    if (item.getHotel_num() != -1) {
                        String str = "<font color=#f29406>" + item.getHotel_num() + "</font>家酒店";
                        hotelCount.setText(Html.fromHtml(str));
                    }
                    // A hot_percent of "35" renders as "35%的游客住这里" with the number and % in
                    // orange. A null or empty value hides the line.
                    if (item.getHot_percent() != null && !item.getHot_percent().equals("")) {
                        hotelHot.setVisibility(View.VISIBLE);
                        String str = "<font color=#f29406>" + item.getHot_percent() + "%</font>的游客住这里";
                        hotelHot.setText(Html.fromHtml(str));
                    } else {
                        hotelHot.setVisibility(View.GONE);
                    }
                    mCurentMarker = baseMarker;
                    return true;
                }
            }, true, 11);
        }
    }

    /**
     * Maps positions 0, 1 and 2 to the ranked drawables and larger positions to the plain common
     * drawable without a number. A negative position returns null.
     */
    public Bitmap getMarkerBitmapByPosition(int position) {

        Bitmap bmp = null;
        if (position == 0) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hotelarea_first);
        } else if (position == 1) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hotelarea_second);
        } else if (position == 2) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hotelarea_third);
        } else if (position > 2) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hotelarea_common);
        }
        return bmp;
    }



    @Override
    public void onRequestFailed(DataTask task) {
        // On failure or cancel, only the spinner is removed. The map keeps whatever it showed
        // before.
        hideProgress();

    }

    @Override
    public void onRequestCanceled(DataTask task) {
        hideProgress();

    }

    /**
     * 根据状态设置视图展示
     *
     * @param status 0-完整地图  1-地图与列表
     */
    public void setViewByStatus(int status) {
        // Only 0 and 1 change anything; other values are ignored. In status 0 the tips badge sits
        // 15dp above the bottom, and the mask, name bar and list are hidden.
        if (status == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTipsRel.getLayoutParams();
            layoutParams.bottomMargin = Utils.dip2px(this, 15);
            mTipsRel.setLayoutParams(layoutParams);
            mTipsRel.setVisibility(View.VISIBLE);
            mMask.setVisibility(View.GONE);
            mNameLinear.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else if (status == 1) {
            if ( mCurentMarker != null ) {
                // Closes any open info window so it does not sit over the mask and list.
                mCurentMarker.hideInfoWindow();
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTipsRel.getLayoutParams();
            // The badge margin is moved to 365dp even though the badge is hidden in this state.
            layoutParams.bottomMargin = Utils.dip2px(this, 365);
            mTipsRel.setLayoutParams(layoutParams);
            mTipsRel.setVisibility(View.GONE);

            mMask.setVisibility(View.VISIBLE);
            mNameLinear.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap writeTextOnDrawable(int drawableId, String text) {

        // decodeResource returns an immutable bitmap, and a Canvas can only draw on a mutable one,
        // so the bitmap is copied as mutable ARGB_8888.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is white, bold and centred horizontally at xPos. For example, on a bitmap 40px
        // wide, "10" measuring 38px at 11dp meets the 40 − 4 = 36 limit, so it is redrawn at 7dp.
        paint.setTextSize(convertToPixels(this, 11));

        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bm);

        //If the text is bigger than the canvas , reduce the font size
        if (textRect.width() >= (canvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
            paint.setTextSize(convertToPixels(this, 7));        //Scaling needs to be used for different dpi's

        //Calculate the positions
        int xPos = (canvas.getWidth() / 2);

        //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) - 4;

        canvas.drawText(text, xPos, yPos, paint);

        return bm;
    }

    /**
     * Multiplies dp by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel. For example, 11dp at density 1.5 gives 16.5 + 0.5 = 17px, and at density 2.0
     * gives 22.5, truncated to 22px.
     */
    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        return (int) ((nDP * conversionScale) + 0.5f);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as an index into mModel.mItemList, the same list
        // passed to the adapter in onRequestSuccess.
        if (mModel != null && mModel.mItemList.size() > 0) {
            HotelAreaItemModel item = mModel.mItemList.get(position);
            if (item != null && item.getArea_id() != -1) {
                if (mMddId != null) {
                    HotelMapActivity.launch(this, 1, mMddId, String.valueOf(item.getArea_id()), item.getArea_name(), -1, -1);
                }
            }
        }
    }

    /**
     * Scans mModel.mItemList linearly and returns the first index whose area id matches. For
     * example, with ids [12, 7, 30], an item with id 7 returns 1, shown as "NO.2". It returns -1
     * when the model is null or empty or when no id matches.
     */
    public int getHotelIndex(HotelAreaItemModel item) {
        if (mModel != null && mModel.mItemList.size() > 0) {
            for (int i = 0; i < mModel.mItemList.size(); i++) {
                if (item.getArea_id() == mModel.mItemList.get(i).getArea_id()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
