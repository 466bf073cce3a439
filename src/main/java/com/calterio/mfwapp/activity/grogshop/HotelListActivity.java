/*
 * Shows a paged, filterable list of hotels for one city. onCreate reads the city and dates from
 * the launching intent and sends an initial request tagged inite_tag; its response fills the list
 * header (summary, area count, hotel count) and the first page. Every later request also goes
 * through requestHotelListTask. Scrolling to the bottom appends a page (load_more_tag), while
 * changing the price range, sort order or dates refetches from offset 0 (load_type) and replaces
 * the list. The DataObserver callbacks share dataList, count, offset and isHarMore, and tell
 * responses apart by each task's identify tag.
 */
package com.calterio.mfwapp.activity.grogshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.grogshop.detail.GropShopDetailActivity;
import com.calterio.mfwapp.activity.grogshop.model.AreaModel;
import com.calterio.mfwapp.activity.hotel.CalendarViewActivity;
import com.calterio.mfwapp.model.hotel.HotelListItemModel;
import com.calterio.mfwapp.model.hotel.MddModel;
import com.calterio.mfwapp.activity.grogshop.searchgropshop.GrogShopItem;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.utility.DensityUtil;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;
import com.calterio.mfwapp.view.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelListActivity extends MfwBaseActivity implements DataObserver.DataRequestObserver, AbsListView.OnScrollListener {

    /**
     * Request code passed to CalendarViewActivity and matched again in onActivityResult to pick up
     * the chosen stay dates.
     */
    private static final int REQUEST_DATE_HOTELLIST_CODE = 6002;
    /**
     * The three tags are stored in each task's identify field, and every DataObserver callback
     * branches on them. This one marks the first request, which uses the list_page endpoint and
     * also returns header data.
     */
    private static final String HTTP_TAG_INITE = "inite_tag";
    /**
     * Marks a request that appends the next page at the current offset.
     */
    private static final String HTTP_TAG_LOAD_MORE = "load_more_tag";
    /**
     * Marks a request that restarts from offset 0 after a filter, sort or date change and replaces
     * the whole list.
     */
    private static final String HTTP_TAG_LOAD_TYPE = "load_type";
    private static final String ORDER_ORDER = "order_d";
    private static final String COMMENT_ORDER = "comment_d";
    /**
     * Rows asked for per request. A first page shorter than this hides the load-more footer in
     * setData.
     */
    private static final int PAGE_SIZE = 20;

    private TextView briefText;
    private TextView mapText;
    private TextView orderText;
    private View header;
    private ListView hotelList;
    private String city_id;
    private String cityName;
    private String check_in_date;
    private String check_out_date;
    private String dateText;
    private TextView modifyDateText;
    private RelativeLayout modifyLayout;
    private View moreView;
    private RelativeLayout top_Layout;
    /**
     * Set in onScroll to the last visible position with header and footer discounted. Compared
     * with count to detect that the bottom of the data is on screen.
     */
    private int lastItem;
    private int count; // 数据集总的个数
    private HotelListAdapter adapter;
    /**
     * Server offset for the next page. Reset to 0 by load_type requests and advanced by the number
     * of rows received.
     */
    private int offset = 0;
    private int order_num = 1;
    private String area_id;
    private ImageView mapView;
    private String mixPrice;
    private String maxPrice;
    private RelativeLayout mapLayout;
    private String order;
    private PopupWindow mPopupWindow;
    private TextView orderTv;
    private RangeBar rangebar;
    private TextView introduce;
    private String map_url;
	private String guide_url;
	private TextView hotel_num_text;

    /**
     * Filled only by the inite_tag response and read by setData to build the list header.
     */
    private MddModel mddModel = new MddModel();
    private AreaModel areaModel = new AreaModel();
    private List<HotelListItemModel> dataList;
	private int hotel_num;
    /**
     * Mirrors the server's has_more flag from the latest page. When false, message 0 removes the
     * footer instead of requesting more.
     */
    private boolean isHarMore = true;
    /**
     * Guards against stacking load-more requests while one is in flight. Cleared on success,
     * failure or cancel of a load_more_tag task.
     */
    private boolean isLoadingMore = false;
    /**
     * Created with the activity, so its messages run on the UI thread. Message 0 is sent from
     * onScrollStateChanged to start a load-more. Message 1 is sent after an appended page has been
     * parsed, to refresh the adapter.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                if (isHarMore) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        requestHotelListTask(city_id,area_id, check_in_date, check_out_date, mixPrice, maxPrice, order, HTTP_TAG_LOAD_MORE);
                    }
                } else {
                    Toast.makeText(HotelListActivity.this, "木有更多数据！", 3000).show();
                    hotelList.removeFooterView(moreView);
                }
                break;
            case 1:
                adapter.notifyDataSetChanged();
                moreView.setVisibility(View.GONE);
                break;

            default:
                break;
            }
        };
    };

    /**
     * Packs the city and stay dates into the extras that onCreate reads back under the same keys.
     */
    public static void launch(Context context, String city_id, String cityName, String date_text, String check_in_date, String check_out_date) {
        Intent intent = new Intent(context, HotelListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("city_id", city_id);
        bundle.putString("city_name", cityName);
        bundle.putString("date_text", date_text);
        bundle.putString("check_in_date", check_in_date);
        bundle.putString("check_out_date", check_out_date);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotellist);

        // Top-bar right button opening the map page. It does nothing until an inite_tag response
        // has supplied map_url.
        final TextView shareText = (TextView) findViewById(R.id.topbar_rightbutton_text);
        shareText.setText("地图");
        shareText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if (!TextUtils.isEmpty(map_url)){
            		Html5Activity.launch(HotelListActivity.this, "地图", map_url);
            	}
            }
        });

        ((TextView) findViewById(R.id.topbar_centertext)).setText("预订酒店");

        // The header is inflated on its own and only attached to the list in setData, after the
        // first response arrives.
        header = LayoutInflater.from(this).inflate(R.layout.header_hotel_list, null);
        top_Layout = (RelativeLayout) header.findViewById(R.id.top_brief_layout);
        briefText = (TextView) header.findViewById(R.id.hotel_brief);
        hotel_num_text = (TextView) header.findViewById(R.id.hotel_num_text);
        mapView = (ImageView) header.findViewById(R.id.hotel_list_map);
        mapText = (TextView) header.findViewById(R.id.map_text);
        orderText = (TextView) header.findViewById(R.id.search_order);
        mapLayout = (RelativeLayout) header.findViewById(R.id.map_layout);
        hotelList = (ListView) findViewById(R.id.hotel_list);

        modifyDateText = (TextView) findViewById(R.id.hotel_checkin_date);
        modifyLayout = (RelativeLayout) findViewById(R.id.hotel_btm_layout);
        moreView = getLayoutInflater().inflate(R.layout.view_load_more, null);
        hotelList.setOnScrollListener(this);

        rangebar = (RangeBar) header.findViewById(R.id.price_seekbar);
        // Five ticks, indexes 0 to 4. The listener below maps an index to a price: index times
        // 150, except index 3, which means 500, and index 4, which means no bound.
        rangebar.setStrTick(new String[] { "￥0", "￥150", "￥300", "￥500", "不限" });
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                // Worked example: left 1 and right 4 give min "150" and max "". Left 3 would
                // compute "450" here, and the check below replaces it with "500". An empty string
                // sends the parameter with no bound.
                mixPrice = leftThumbIndex * 150 + "";
                maxPrice = rightThumbIndex * 150 + "";
                if (leftThumbIndex == 4) {
                    mixPrice = "";
                }
                if (leftThumbIndex == 3) {
                    mixPrice = "500";
                }
                if (rightThumbIndex == 3) {
                    maxPrice = "500";
                }
                if (rightThumbIndex == 4) {
                    maxPrice = "";
                }
                // Every thumb move refetches from offset 0 with the current sort and dates.
                requestHotelListTask(city_id,area_id, check_in_date, check_out_date, mixPrice, maxPrice, order, HTTP_TAG_LOAD_TYPE);
            }
        });

        mapView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if (!TextUtils.isEmpty(map_url)){
            		Html5Activity.launch(HotelListActivity.this, "地图", map_url);
            	}
            }
        });
        briefText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(guide_url)){
            		Html5Activity.launch(HotelListActivity.this, "住宿攻略", guide_url);
            	}
			}
		});

        dataList = new ArrayList<HotelListItemModel>();

        // Extras under push_hotel_* keys are read first. The normal city_id extra below overrides
        // them when it is present.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("push_hotel_city_id") != null) {
            cityName = getIntent().getExtras().getString("push_hotel_city_name");
            city_id = getIntent().getExtras().getString("push_hotel_city_id");
        }

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("city_id") != null) {
                city_id = intent.getStringExtra("city_id");
                cityName = intent.getStringExtra("city_name");
            }
            dateText = intent.getStringExtra("date_text");
            check_in_date = intent.getStringExtra("check_in_date");
            check_out_date = intent.getStringExtra("check_out_date");
            // With no date text passed in, the bottom bar shows CalendarViewActivity's default
            // date string followed by "1天".
            if (TextUtils.isEmpty(dateText)) {
                modifyDateText.setText(CalendarViewActivity.getDateString() + "1天");
            } else {
                modifyDateText.setText(dateText);
            }
            // Default sort is by comment count, which matches the popup logic that treats "评论最多"
            // as the initial choice.
            order = COMMENT_ORDER;
            requestHotelListTask(city_id, area_id, check_in_date,check_out_date, mixPrice, maxPrice, order, HTTP_TAG_INITE);
        } else {
            Toast.makeText(this, "参数错误，请重新选择城市", Toast.LENGTH_SHORT).show();
        }

        initPopuptWindow();

        orderText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the sort popup: it is shown under the order label when hidden and
                // dismissed when already showing.
                if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                    mPopupWindow.showAsDropDown(orderText);
                } else if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // 监听修改入住日期
        modifyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CalendarViewActivity.launch(HotelListActivity.this, REQUEST_DATE_HOTELLIST_CODE);
            }
        });

        hotelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position > 0 && position <= dataList.size()) {
                    // Subtract one because list position 0 is the header view. Positions past
                    // dataList.size() are the footer and are ignored.
                    HotelListItemModel model = dataList.get(position - 1);
                    GrogShopItem item = new GrogShopItem();
                    item.mId = model.getId();
                    item.mName = model.getName();
                    item.mPrice = model.getPrice();
                    GropShopDetailActivity.launch(HotelListActivity.this, item, check_in_date, check_out_date, dateText, true);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load more only once scrolling has stopped with the last data row on screen. Example:
        // header, 20 rows and footer make 22 positions; when the footer is the last visible item,
        // first plus visible is 22, so lastItem is 20, which equals count.
        if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            moreView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Subtracting 2 turns the one-past-the-end position into a data-row count by discounting
        // the header and footer views.
        lastItem = firstVisibleItem + visibleItemCount - 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_DATE_HOTELLIST_CODE:
                // Reads the stay from the calendar's result extras, refetches from offset 0 for
                // the new dates, and stores the date text and check-in date in shared preferences.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String dt = bundle.getString("key_date_text");
                    check_in_date = bundle.getString("key_day_start");
                    check_out_date = bundle.getString("key_day_end");
                    // Keeps the calendar's day count from the result.
                    order_num = bundle.getInt("key_day_count");
                    modifyDateText.setText(dt);
                    requestHotelListTask(city_id, area_id, check_in_date, check_out_date, mixPrice, maxPrice, order, HTTP_TAG_LOAD_TYPE);
                    SharedPreferencesUtil.getInstance(HotelListActivity.this).putString("date_text",
                            dt);
                    SharedPreferencesUtil.getInstance(HotelListActivity.this).putString("date_value",
                            check_in_date);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Builds one HTTP task from the given filters and the current offset, tags it with type, and
     * sends it through the app's HTTP provider. Only the first request uses the list_page
     * endpoint. Load-more and reload requests use the list endpoint, which returns a single page.
     */
    private void requestHotelListTask(String cityId, String area_id, String check_in_date, String check_out_date,
            String min_price, String max_price, String order, String type) {
        HttpDataTask task = new HttpDataTask();
        if (HTTP_TAG_INITE.equals(type)) {
            task.requestUrl = "https://m.travel-host.example/mfwapp2/hotel/list_page";
            task.identify = HTTP_TAG_INITE;
        } else if (HTTP_TAG_LOAD_MORE.equals(type)) {
            task.requestUrl = "https://m.travel-host.example/mfwapp2/hotel/list";
            task.identify = HTTP_TAG_LOAD_MORE;
        } else if (HTTP_TAG_LOAD_TYPE.equals(type)) {
            task.requestUrl = "https://m.travel-host.example/mfwapp2/hotel/list";
            task.identify = HTTP_TAG_LOAD_TYPE;
            // A filter, sort or date change must start from the first page, so the offset is reset
            // before it is put into the parameters below.
            offset = 0;
        }
        task.httpMethod = 0;
        task.canceler = this;
        task.params = new HashMap<String, String>();
        task.params.put("city_id", cityId);
        task.params.put("area_id", area_id);
        task.params.put("check_in_date", check_in_date);
        task.params.put("check_out_date", check_out_date);
        task.params.put("min_price", min_price);
        task.params.put("max_price", max_price);
        task.params.put("order", order);
        task.params.put("offset", "" + offset);
        task.params.put("size", "" + PAGE_SIZE);
        // The task is passed to CommonAuth.auth after all parameters are set and before it is
        // sent.
        CommonAuth.auth(task);

        // Registers this activity for the task's index before sending, so the onRequest* callbacks
        // for this task reach it.
        DataObserver.getInstance().addRequestObserver(this, task.index);
        MfwApp.getApp().Project_HttpProvider.request(task);
    }

    @Override
    public void onRequestAdded(DataTask taskId) {

    }

    @Override
    public void onRequestStart(DataTask task) {
        // Progress is shown for the first load and for reloads. Load-more relies on the list
        // footer as its indicator.
        if (task.identify.equals(HTTP_TAG_INITE)) {
            showProgress();
        } else if (task.identify.equals(HTTP_TAG_LOAD_TYPE)) {
            showProgress();
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once, after the inite_tag response has filled mddModel and dataList. It sets up the
     * header and attaches the adapter.
     */
    private void setData() {
        // Header layout depends on the summary and area count. With neither, the whole brief block
        // is hidden. With areas but no summary, the brief text is hidden and the map tile is moved
        // to an 80dp square under the guide row. Otherwise both are shown.
        if (TextUtils.isEmpty(mddModel.getSummary()) && mddModel.getArea_amount() == 0) {
            top_Layout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(mddModel.getSummary()) && mddModel.getArea_amount() > 0) {
            briefText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 80), DensityUtil.dip2px(this, 80));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.BELOW, R.id.hotel_gonglue);
            mapLayout.setLayoutParams(params);
            mapText.setText("分" + mddModel.getArea_amount() + "个区域");
        } else {
            briefText.setText(mddModel.getSummary());
            mapText.setText("分" + mddModel.getArea_amount() + "个区域");
        }
		if (mddModel.getHotel_num() > 0) {
            hotel_num_text.setVisibility(View.VISIBLE);
            // Built as HTML so Html.fromHtml can colour only the number. For a city with 120
            // hotels this reads city name, "有", a coloured 120, then "家酒店".
            String text = cityName+"有<font color=#f29406>"+mddModel.getHotel_num()+"</font>家酒店";
    		Spanned result = Html.fromHtml(text);
    		hotel_num_text.setText(result);
        }else{
        	hotel_num_text.setVisibility(View.GONE);
        }
        adapter = new HotelListAdapter(this, dataList);
        // Footer and header are added before setAdapter, so the adapter that ListView wraps around
        // the data includes both views.
        hotelList.addFooterView(moreView);
        hotelList.addHeaderView(header);
        hotelList.setAdapter(adapter);
        // A first page shorter than PAGE_SIZE means there is nothing more to show, so the footer
        // is hidden.
        if (count < PAGE_SIZE) {
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the adapter over the replaced dataList. The footer is added again only if message 0
     * removed it after has_more went false.
     */
    private void reloadData() {
        adapter = new HotelListAdapter(this, dataList);
        if (hotelList.getFooterViewsCount() == 0) {
            hotelList.addFooterView(moreView);
        }
        hotelList.setAdapter(adapter);
        moreView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onRequestSuccess(DataTask task) {
        hideProgress();
        if (HTTP_TAG_LOAD_MORE.equals(task.identify)) {
            isLoadingMore = false;
        }
        String json = null;
        HttpDataTask dataTask = (HttpDataTask) task;
        json = new String(dataTask.data);
        try {
            JSONObject object = new JSONObject(json);
            String status = object.optString("status");
            // A status of "-1" means the server rejected the request. Its info text is shown and
            // nothing in the list changes.
            if (status.equals("-1")) {
                Toast.makeText(this, object.optString("info"), Toast.LENGTH_SHORT).show();
            } else {
                if (task.identify.equals(HTTP_TAG_INITE)) {
                    if (object.has("data")) {
                        JSONObject dataObject = object.optJSONObject("data");
                        if (dataObject != null) {
                            if (dataObject.has("mdd")) {
                                JSONObject mddObject = dataObject.optJSONObject("mdd");
                                mddModel.parseJson(mddObject);
                            }
                            if (dataObject.has("areas")) {
                                JSONObject areasObject = dataObject.optJSONObject("areas");
                                areaModel.parseJson(areasObject);
                            }
                            if (dataObject.has("list")) {
                                JSONObject listObject = dataObject.optJSONObject("list");
                                // In the first response the page sits under data.list, with its
                                // own list array and has_more flag. Load-more and reload responses
                                // hold those two keys directly under data.
                                isHarMore = listObject.optInt("has_more") == 1;
                                JSONArray array = listObject.optJSONArray("list");
                                int count = array.length();
                                for (int i = 0; i < count; i++) {
                                    HotelListItemModel model = new HotelListItemModel();
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    if (jsonObject != null) {
                                        model.parseJson(jsonObject);
                                    }
                                    dataList.add(model);
                                }
                            }
                            if (dataObject.has("map_url")) {
                            	map_url = dataObject.optString("map_url");
                            }
                            if (dataObject.has("guide_url")) {
                            	guide_url = dataObject.optString("guide_url");
                            }
                            // this.count is the field; the local count above only limits the loop.
                            // The offset starts at 0 here, so it becomes the number of rows
                            // received.
                            this.count = dataList.size();
                            offset += this.count;
                            setData();
                        }
                    }
                } else if (task.identify.equals(HTTP_TAG_LOAD_MORE)) {
                    if (object.has("data")) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // Appends the new page, then advances offset by that page's size. Example:
                        // 20 rows held and 20 more received give count 40 and offset 40. Message 1
                        // refreshes the adapter and hides the footer.
                        isHarMore = dataObject.optInt("has_more") == 1;
                        List<HotelListItemModel> cDataList = new ArrayList<HotelListItemModel>();
                        JSONArray array = dataObject.optJSONArray("list");
                        int count = array.length();
                        for (int i = 0; i < count; i++) {
                            HotelListItemModel model = new HotelListItemModel();
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (jsonObject != null) {
                                model.parseJson(jsonObject);
                            }
                            cDataList.add(model);
                        }
                        dataList.addAll(cDataList);
                        this.count = dataList.size();
                        offset += cDataList.size();
                        handler.sendEmptyMessage(1);
                    }
                } else if (task.identify.equals(HTTP_TAG_LOAD_TYPE)) {
                    if (object.has("data")) {
                        // A reload replaces everything: the list is cleared, refilled, and offset
                        // is set to the new row count.
                        dataList.clear();
                        JSONObject dataObject = object.optJSONObject("data");
                        isHarMore = dataObject.optInt("has_more") == 1;
                        JSONArray array = dataObject.optJSONArray("list");
                        int count = array.length();
                        for (int i = 0; i < count; i++) {
                            HotelListItemModel model = new HotelListItemModel();
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (jsonObject != null) {
                                model.parseJson(jsonObject);
                            }
                            dataList.add(model);
                        }
                        this.count = dataList.size();
                        offset = this.count;
                        reloadData();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(DataTask task) {
        hideProgress();
        // Only a load-more task clears the guard, so the next scroll to the bottom can try again.
        if (HTTP_TAG_LOAD_MORE.equals(task.identify)) {
            isLoadingMore = false;
        }
    }

    @Override
    public void onRequestCanceled(DataTask task) {
        hideProgress();
        if (HTTP_TAG_LOAD_MORE.equals(task.identify)) {
            isLoadingMore = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the sort popup. It holds a single label that always offers the order not currently
     * chosen.
     */
    private void initPopuptWindow() {
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.pop_hotel_list, null);
        orderTv = (TextView) popupWindow.findViewById(R.id.order_booking);
        mPopupWindow = new PopupWindow(popupWindow, DensityUtil.dip2px(this, 71), DensityUtil.dip2px(this, 70));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        orderTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The label swaps on each click. Example: when it reads "评论最多", the order becomes
                // comment_d, the header shows "评论最多", and the popup then offers "订单最多". Either way
                // the list is refetched from offset 0 and the popup is dismissed.
                if (orderTv.getText().toString().equals("评论最多")) {
                    order = COMMENT_ORDER;
                    orderTv.setText("订单最多");
                    orderText.setText("评论最多");
                    requestHotelListTask(city_id, area_id, check_in_date, check_out_date, mixPrice, maxPrice, order, HTTP_TAG_LOAD_TYPE);
                    mPopupWindow.dismiss();
                } else {
                    order = ORDER_ORDER;
                    orderText.setText("订单最多");
                    orderTv.setText("评论最多");
                    requestHotelListTask(city_id, area_id, check_in_date, check_out_date, mixPrice, maxPrice, order, HTTP_TAG_LOAD_TYPE);
                    mPopupWindow.dismiss();
                }
            }
        });
    }
}
