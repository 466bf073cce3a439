/*
 * Shows one order's details. It reads a trade id from the launching intent, fetches the order
 * through an authorised HTTP task, parses the reply into an OrderDetailModel and fills the goods
 * rows, pay button and shared fields from it. The request reaches its callbacks through the
 * DataObserver registration and the TAG_ORDER_DETAIL identify tag. The parsed model kept in mModel
 * is what the click handlers later read. Goods rows carry their serial code list or refund c_id in
 * view tags, and onClick reads those tags back to start SerialCodeActivity or OrderRefundActivity.
 */
package com.calterio.mfwapp.activity.orderdetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.themes.classic.PlatformPage;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.payment.refund.OrderRefundActivity;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.order.OrderInfoGoodModel;
import com.calterio.mfwapp.model.orderdetail.OrderDetailModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;
import com.calterio.mfwapp.share.MfwShare;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.mfwapp.utility.Utils;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every clickable view, including the buttons inflated for each
 * goods row, and as the observer for its own detail request.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, DataObserver.DataRequestObserver, PlatformPage.OnShareButtonClickListener, PlatformPage.OnShareCanceledListener {

    public static final String TAG = OrderDetailActivity.class.getSimpleName();
    /**
     * Identify value stamped on the detail request; onRequestSuccess handles a finished task only
     * when its identify equals this.
     */
    public static final String TAG_ORDER_DETAIL = "tag_order_detail";
    private TextView mTel, mSaleTitle, mTotalPay, mCompleteTime, mExtraInfoLabel, mExtraInfo, booker_wechat_label, booker_email_label, mNeddPay, mTotalPayLabel,
            mBookerName, mBookerTel, mBookerEmail, mBookerWechat, mOrderStatus, mOrderNum, mCreatTime, mCompleteLabel, mProvider, mPayBtn;
    /**
     * Trade id from the intent's "tradeId" extra. It is sent as trade_id on the first request and
     * on every retry, and it is also handed to the refund page and the provider call.
     */
    private String mTradeId;
    private ImageView mDetailIcon;
    private LinearLayout mChangeListLayout;
    private RelativeLayout mPayRel;
    /**
     * Last parsed detail reply, null until the first successful transport. It is set even when the
     * reply's status is not 1, so click handlers only check it for null.
     */
    private OrderDetailModel mModel;
    private LinearLayout mGotoSaleDetailBtn;
    private LinearLayout ll_net_error_layout;
    private Button mRetryBtn;
    private RelativeLayout mRetryLayout;
    private LinearLayout mStatusLayout;
    LinearLayout order_detail_tel_layout;
    private LinearLayout mOrderDetailTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Registered on the shared activity stack so that popSingle in both back handlers can
        // remove it.
        MfwActivityManager.getInstance().pushToStack(this);
        trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
        // getViews must run before the request because it reads mTradeId from the intent, and the
        // request sends that value.
        getViews();
        requestOrderDetailTask(mTradeId);
    }

    /**
     * 初始化控件
     */
    public void getViews() {
        ((TextView) findViewById(R.id.topbar_centertext)).setText("订单详情");
        ImageView backImage = (ImageView) findViewById(R.id.topbar_leftbutton_image);
        backImage.setImageResource(R.drawable.btn_back_selector);
        backImage.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            mTradeId = intent.getStringExtra("tradeId");
        }

        mProvider = (TextView) findViewById(R.id.order_detail_corpname);

        order_detail_tel_layout = (LinearLayout) findViewById(R.id.order_detail_tel_layout);
        order_detail_tel_layout.setOnClickListener(this);
        mTel = (TextView) findViewById(R.id.order_detail_tel);

        mSaleTitle = (TextView) findViewById(R.id.sale_title);
        mSaleTitle.setOnClickListener(this);

        mGotoSaleDetailBtn = (LinearLayout) findViewById(R.id.goto_sales_detail);
        mGotoSaleDetailBtn.setOnClickListener(this);

        mBookerName = (TextView) findViewById(R.id.booker_name);
        mBookerTel = (TextView) findViewById(R.id.booker_tel);
        mBookerEmail = (TextView) findViewById(R.id.booker_email);
        mBookerWechat = (TextView) findViewById(R.id.booker_wechat);
        booker_email_label = (TextView) findViewById(R.id.booker_email_label);
        booker_wechat_label = (TextView) findViewById(R.id.booker_wechat_label);

        mOrderStatus = (TextView) findViewById(R.id.order_status);
        mExtraInfoLabel = (TextView) findViewById(R.id.extra_info_label);
        mExtraInfo = (TextView) findViewById(R.id.extra_info);

        mDetailIcon = (ImageView) findViewById(R.id.order_detail_icon);
        mOrderNum = (TextView) findViewById(R.id.order_num);
        mCreatTime = (TextView) findViewById(R.id.order_create);
        mCompleteLabel = (TextView) findViewById(R.id.order_complete_label);
        mCompleteTime = (TextView) findViewById(R.id.order_complete);

        mPayRel = (RelativeLayout) findViewById(R.id.order_pay_rel);
        mNeddPay = (TextView) findViewById(R.id.order_needpay);
        mTotalPayLabel = (TextView) findViewById(R.id.order_totalpay_label);
        mTotalPay = (TextView) findViewById(R.id.order_totalpay);
        mPayBtn = (TextView) findViewById(R.id.order_detail_pay_btn);
        mPayBtn.setOnClickListener(this);
        mStatusLayout = (LinearLayout) findViewById(R.id.order_status_layout);
        mRetryLayout = (RelativeLayout) findViewById(R.id.order_detail_retry_layout);
        ll_net_error_layout = (LinearLayout) findViewById(R.id.ll_net_error_layout);
        mChangeListLayout = (LinearLayout) findViewById(R.id.changelist_Layout);
        mRetryBtn = (Button) findViewById(R.id.order_detail_retry);
        mRetryBtn.setOnClickListener(this);
        mOrderDetailTitles = (LinearLayout) findViewById(R.id.order_detail_titles);
    }

    /**
     * 请求订单详情
     */
    private void requestOrderDetailTask(String orderId) {
        // The progress indicator is hidden again in onRequestSuccess or onRequestFailed.
        showProgress();

        HttpDataTask orderDetailTask = new HttpDataTask();
        orderDetailTask.httpMethod = 0;
        orderDetailTask.params = new HashMap<String, String>();
        orderDetailTask.params.put("trade_id", orderId);
        orderDetailTask.params.put("page", "orderdetail");
        orderDetailTask.requestUrl = "https://m.travel.example/app2/sales/orderinfo";
        orderDetailTask.canceler = this;
        orderDetailTask.identify = TAG_ORDER_DETAIL;
        CommonAuth.auth(orderDetailTask);

        // The observer is registered under the task's index before the request is queued, so the
        // callbacks for this task reach this activity.
        DataObserver.getInstance().addRequestObserver(this, orderDetailTask.index);
        MfwApp.getApp().Project_HttpProvider.request(orderDetailTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_retry:
                // Hides the error panel shown by onRequestFailed and repeats the request with the
                // same trade id.
                ll_net_error_layout.setVisibility(View.GONE);
                requestOrderDetailTask(mTradeId);
                break;
            // This row and the title open product_url the same way. Before a model exists the
            // click does nothing; with a model but no URL, a toast asks the user to retry.
            case R.id.goto_sales_detail:// 进入商品详情
                if (mModel != null) {
                    if (!TextUtils.isEmpty(mModel.product_url)) {
                        LocalRedirectProtocol lrp = LocalRedirectProtocol.getInstance();
                        lrp.handleH5Url(this, mModel.product_url, trigger);
                    }
                    else {
                        Toast.makeText(this, "未获取到数据，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.sale_title:// 进入商品详情
                if (mModel != null) {
                    if (!TextUtils.isEmpty(mModel.product_url)) {
                        LocalRedirectProtocol localRedirectProtocol = LocalRedirectProtocol.getInstance();
                        localRedirectProtocol.handleH5Url(this, mModel.product_url, trigger);
                    }
                    else {
                        Toast.makeText(this, "未获取到数据，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // 拨打电话
            case R.id.order_detail_tel_layout:
                // Ignored until a model has loaded, because the provider phone comes from it.
                if (mModel != null) {
                    Utils.callProvider(this, mModel.provider_phone, mTradeId, trigger);
                }
                break;
            case R.id.order_detail_pay_btn:
                onPayBtnClick();
                break;
            case R.id.serialBtn: {
                // Each serial button carries its goods row's serial_list as its tag, set in
                // setOrderDetailTitles. A missing tag becomes an empty list, so SerialCodeActivity
                // always receives a non-null list.
                List<OrderInfoGoodModel.SerialCode> scList = (List<OrderInfoGoodModel.SerialCode>) v.getTag();
                if (null == scList)
                    scList = new ArrayList<OrderInfoGoodModel.SerialCode>();
                Intent serialcodeIntent = new Intent(this, SerialCodeActivity.class);
                // The intent extra needs a Serializable; the fallback ArrayList is one.
                serialcodeIntent.putExtra("serialCodeList", (Serializable) scList);
                startActivity(serialcodeIntent);
                break;
            }
            case R.id.refundBtn: {
                Intent intent = new Intent(this, OrderRefundActivity.class);
                intent.putExtra("trade_id", mTradeId);
                // The refund page gets a clone of the click trigger rather than this page's own
                // instance.
                intent.putExtra("click_trigger_model", trigger.clone());
                // The tag is the goods row's c_id, set by setBtnClickListener; an untagged button
                // sends an empty string.
                intent.putExtra("c_id", v.getTag() == null ? "" : (String) v.getTag());
                startActivity(intent);
                break;
            }
            case R.id.topbar_leftbutton_image:
                // Same exit path as the hardware back key in onKeyDown.
                MfwActivityManager.getInstance().popSingle(this);
                break;
            default:
                break;
        }
    }

    /**
     * 从model中取值显示给界面
     */
    public void setCommonInfo(OrderDetailModel model) {

        // When the name is empty, the provider row is hidden rather than left blank.
        if (!TextUtils.isEmpty(model.provider_name)) {
            mProvider.setText("供应商：" + model.provider_name);
        }
        else {
            mProvider.setVisibility(View.GONE);
        }

        // With no icon URL, the image view keeps whatever it already shows.
        if (!TextUtils.isEmpty(model.product_icon)) {
            ImageLoader.getInstance().displayImage(model.product_icon, mDetailIcon);
        }
        if (model.provider_phone != null && !model.provider_phone.equals("")) {
            mTel.setText(model.provider_phone);
            mTel.setVisibility(View.VISIBLE);
        }
        else {
            mTel.setVisibility(View.GONE);
        }
        StringBuffer sb = new StringBuffer();
        if (model.category != null && model.category.size() > 0) {
            for (int i = 0; i < model.category.size(); i++) {
                if (i != model.category.size() - 1) {
                    sb.append(model.category.get(i)).append("  ");
                }
                else {
                    sb.append(model.category.get(i));
                }
            }
        }
        mSaleTitle.setText(model.title);

        mOrderStatus.setText("订单状态: " + model.order_status_des);
        mBookerName.setText(model.booker_name);
        mBookerTel.setText(model.booker_tel);

        // 订单状态从model中获取
        if (model.orderStatus == 2) {
            // Status 2 gets the green pair, 3 or 4 the grey pair, and any other value, including 0
            // or 8, the pink pair. The background and text colour always change together.
            mStatusLayout.setBackgroundColor(getResources().getColor(R.color.order_detail_green_background));
            mOrderStatus.setTextColor(getResources().getColor(R.color.order_detail_green_text));
        }
        else if (model.orderStatus == 3 || model.orderStatus == 4) {
            mStatusLayout.setBackgroundColor(getResources().getColor(R.color.order_detail_grey_background));
            mOrderStatus.setTextColor(getResources().getColor(R.color.order_detail_grey_text));
        }
        else {// 其余状态统一为粉色
            mStatusLayout.setBackgroundColor(getResources().getColor(R.color.order_detail_pink_background));
            mOrderStatus.setTextColor(getResources().getColor(R.color.order_detail_pink_text));
        }

        // 如果email为空那么email和label都不显示
        if (TextUtils.isEmpty(model.booker_email)) {
            booker_email_label.setVisibility(View.GONE);
            mBookerEmail.setVisibility(View.GONE);
        }
        else {
            booker_email_label.setVisibility(View.VISIBLE);
            mBookerEmail.setVisibility(View.VISIBLE);
            mBookerEmail.setText(model.booker_email);
        }

        // 如果wechat为空那么wechat和label都不显示
        if (TextUtils.isEmpty(model.booker_wechat)) {
            booker_wechat_label.setVisibility(View.GONE);
            mBookerWechat.setVisibility(View.GONE);
        }
        else {
            booker_wechat_label.setVisibility(View.VISIBLE);
            mBookerWechat.setVisibility(View.VISIBLE);
            mBookerWechat.setText(model.booker_wechat);
        }

        // The extra info label and its text are shown or hidden together, like the email and
        // WeChat pairs above.
        if (!TextUtils.isEmpty(model.extra_info)) {
            mExtraInfoLabel.setVisibility(View.VISIBLE);
            mExtraInfo.setVisibility(View.VISIBLE);
            mExtraInfo.setText(model.extra_info);
        }
        else {
            mExtraInfoLabel.setVisibility(View.GONE);
            mExtraInfo.setVisibility(View.GONE);
        }

        // Rows are rebuilt only when the list has entries. The layout is cleared first so that a
        // reload does not duplicate rows, and a null or empty list leaves existing rows as they
        // are.
        if (model.changeList != null && model.changeList.size() > 0) {
            mChangeListLayout.removeAllViews();
            for (int i = 0; i < model.changeList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_order_detail_change_price, null);
                TextView changeName = (TextView) view.findViewById(R.id.order_detail_app_change_name);
                TextView changeprice = (TextView) view.findViewById(R.id.order_detail_app_change_price);
                changeName.setText(model.changeList.get(i).name);
                changeprice.setText(model.changeList.get(i).price);
                mChangeListLayout.addView(view);
            }
        }
        // Concatenating with "" turns trade_id into text whatever its type.
        mOrderNum.setText("" + model.trade_id);
        mCreatTime.setText(model.create_time);
        // The completion label and time appear only when fullPay exists and has a non-empty
        // deal_time; every other case hides both.
        if (model.fullPay != null) {
            if (!TextUtils.isEmpty(model.fullPay.deal_time)) {
                mCompleteLabel.setVisibility(View.VISIBLE);
                mCompleteTime.setVisibility(View.VISIBLE);
                mCompleteTime.setText(model.fullPay.deal_time);
            }
            else {
                mCompleteLabel.setVisibility(View.GONE);
                mCompleteTime.setVisibility(View.GONE);
            }
        }
        else {
            mCompleteLabel.setVisibility(View.GONE);
            mCompleteTime.setVisibility(View.GONE);
        }
        // total_fee is shown twice, both times formatted by doubleTrans: with the yuan sign in the
        // total row and bare in the amount-due field. For example, 120.0 gives "￥120" and "120".
        mTotalPay.setText("￥" + doubleTrans(model.total_fee));
        mNeddPay.setText(doubleTrans(model.total_fee));
    }

    /**
     * 根据服务端给出的btn_link和btn_title显示按钮
     */
    public void setPayButtonStatus(OrderDetailModel model) {
        if (!TextUtils.isEmpty(model.btn_link) && !TextUtils.isEmpty(model.btn_title)) {// 按钮显示
            mPayRel.setVisibility(View.VISIBLE);
            mPayBtn.setText(model.btn_title);
            if (!TextUtils.isEmpty(model.btn_color)) {
                // btn_color is expected as hex digits without '#', so "FF6600" becomes "#FF6600".
                // Color.parseColor throws IllegalArgumentException for text it cannot parse. With
                // no colour, the layout's background stays.
                mPayBtn.setBackgroundColor(Color.parseColor("#" + model.btn_color));
            }
        }
        else {// 按钮隐藏
            mPayRel.setVisibility(View.GONE);
        }
    }

    /**
     * Sets text on a child of an inflated row. A null text leaves the view's existing text, so
     * optional fields can be passed without checks.
     */
    private void setTextValue(View v, int resourceId, String text) {
        if (text != null) {
            TextView temp = (TextView) v.findViewById(resourceId);
            temp.setText(text);
        }
    }

    public void setOrderDetailTitles(List<OrderInfoGoodModel> goodList) {
        // Cleared first so that each call rebuilds the goods rows from scratch.
        mOrderDetailTitles.removeAllViews();
        if (goodList != null && goodList.size() > 0) {
            int size = goodList.size();
            for (int i = 0; i < size; i++) {
                OrderInfoGoodModel curOrderInfo = goodList.get(i);

                View v = LayoutInflater.from(this).inflate(R.layout.item_order_detail_type_price_count, null);
                // A goods entry with a null category list still gets a row and a divider, but none
                // of its fields, buttons or listeners are set.
                if (curOrderInfo.category != null) {
                    List<String> categoryLits = curOrderInfo.category;
                    if (categoryLits.size() > 0)
                        setTextValue(v, R.id.order_type, categoryLits.get(0));
                    // The first category fills order_type and the remaining entries are joined
                    // with a trailing space each. For example, ["A","B","C"] gives order type "A"
                    // and departure text "B C ".
                    if (categoryLits.size() > 1) {
                        // 第二条以后的信息当做其他信息显示
                        StringBuilder temp = new StringBuilder();
                        for (int j = 1; j < categoryLits.size(); j++) {
                            temp.append(categoryLits.get(j)).append(" ");
                        }
                        setTextValue(v, R.id.departure_time, temp.toString());
                        v.findViewById(R.id.departure_time).setVisibility(View.VISIBLE);
                    }
                    else {
                        v.findViewById(R.id.departure_time).setVisibility(View.GONE);
                    }
                    final Button refundBtn = (Button) v.findViewById(R.id.refundBtn);
                    final Button serialBtn = (Button) v.findViewById(R.id.serialBtn);
                    LinearLayout pricelayout = (LinearLayout) v.findViewById(R.id.order_price_layout);
                    RelativeLayout room_layout = (RelativeLayout) v.findViewById(R.id.order_room_layout);
                    RelativeLayout seriallayout = (RelativeLayout) v.findViewById(R.id.order_serial_layout);
                    setTextValue(v, R.id.order_count_price, "￥" + doubleTrans(curOrderInfo.price));
                    // The room row appears only for a positive room_amount, and the single-room
                    // supplement only for a positive room_balance. For example, amount 2 with
                    // balance 150.0 gives "房间数: 2" and "+ ￥150单房差".
                    if (curOrderInfo.room_amount > 0) {// 房间数大于0
                        room_layout.setVisibility(View.VISIBLE);
                        String balance_room = String.valueOf(curOrderInfo.room_amount);// 房间数
                        setTextValue(v, R.id.order_room_num, "房间数: " + balance_room);
                        if (curOrderInfo.room_balance > 0) {// 房间差之和为0则不显示差价
                            setTextValue(v, R.id.room_balance, "+ ￥" + doubleTrans(curOrderInfo.room_balance) + "单房差");
                        }
                    }
                    else {// 房间数为0，则隐藏房间信息
                        room_layout.setVisibility(View.GONE);
                    }
                    // 价格明细
                    if (curOrderInfo.price_list != null && curOrderInfo.price_list.size() > 0) {
                        // Price detail rows replace whatever the inflated layout contained; with
                        // no price_list the layout stays as inflated.
                        pricelayout.removeAllViews();
                        for (int j = 0; j < curOrderInfo.price_list.size(); j++) {
                            View view = LayoutInflater.from(this).inflate(R.layout.item_order_detail_product_price, null);
                            TextView changeName = (TextView) view.findViewById(R.id.order_room_product_name);
                            TextView changeprice = (TextView) view.findViewById(R.id.order_room_product_price);
                            changeName.setText(curOrderInfo.price_list.get(j).name);
                            changeprice.setText(curOrderInfo.price_list.get(j).price);
                            pricelayout.addView(view);
                        }
                    }
                    // 序列码
                    if (curOrderInfo.serial_list != null && curOrderInfo.serial_list.size() > 0) {
                        serialBtn.setVisibility(View.VISIBLE);
                        // With refund_status 0 the refund button will be hidden, so the serial
                        // button is aligned to the parent's right edge instead.
                        if (curOrderInfo.refund_status == 0) {
                            RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) serialBtn
                                    .getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            serialBtn.setLayoutParams(layoutParams);
                        }
                        // The list travels in the tag to onClick, which forwards it to
                        // SerialCodeActivity.
                        serialBtn.setTag(curOrderInfo.serial_list);
                        serialBtn.setOnClickListener(this);
                    }
                    else {
                        serialBtn.setVisibility(View.GONE);
                        // When there are no codes but a refund status is set, the serial layout
                        // stays visible and only the serial button hides.
                        if (curOrderInfo.refund_status == 0) {
                            seriallayout.setVisibility(View.GONE);
                        }
                    }

                    // Sets only the label; statuses outside 0 to 4 keep the layout's text.
                    // Visibility is decided afterwards by setBtnClickListener, which can hide the
                    // button even for statuses 1 to 4 when c_id is null.
                    switch (curOrderInfo.refund_status) {
                        case 0:// 没退款记录
                            refundBtn.setVisibility(View.GONE);
                            break;
                        case 1:// 申请退款
                            refundBtn.setText("申请退款");
                            break;
                        case 2:// 退款中
                            refundBtn.setText("退款中");
                            break;
                        case 3:// 退款成功
                            refundBtn.setText("退款成功");
                            break;
                        case 4:// 退款驳回
                            refundBtn.setText("退款驳回");
                            break;
                    }

                    setBtnClickListener(curOrderInfo, refundBtn);
                }

                // Inserting at the current child count appends, so rows keep the order of goodList
                // and each is followed by its divider.
                int count = mOrderDetailTitles.getChildCount();
                mOrderDetailTitles.addView(v, count);

                // 分割线
                ImageView splitLine = new ImageView(this);
                // The divider is 2 px wide, as tall as its content, and drawn from bg_tag_empty.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.WRAP_CONTENT);
                splitLine.setLayoutParams(params);
                splitLine.setImageResource(R.drawable.bg_tag_empty);
                mOrderDetailTitles.addView(splitLine);
            }
        }
    }

    private void setBtnClickListener(OrderInfoGoodModel item, Button refundBtn) {
        if (item.refund_status == 0 || item.c_id == null) {// 无退款状态或c_id为空，则按钮隐藏
            refundBtn.setVisibility(View.GONE);
        }
        else {// 跳转至申请退款页面
            refundBtn.setVisibility(View.VISIBLE);
            // The c_id tag is what onClick passes to OrderRefundActivity as "c_id".
            refundBtn.setTag(item.c_id);
            refundBtn.setOnClickListener(this);
        }
    }

    public void setPayInfo(OrderDetailModel model) {
        // Fills the page from one parsed reply; onRequestSuccess calls it when the reply's status
        // is 1.
        setOrderDetailTitles(model.goods);
        setPayButtonStatus(model);
        setCommonInfo(model);
    }

    @Override
    public void onRequestSuccess(DataTask task) {
        hideProgress();
        // Hides the retry layout after any successful transport, even when the reply's status
        // reports an error.
        mRetryLayout.setVisibility(View.GONE);
        // Any successful task not tagged TAG_ORDER_DETAIL is ignored, although mRetryLayout and
        // the progress indicator were already hidden.
        if (task.identify.equals(TAG_ORDER_DETAIL)) {
            mModel = ParseFactory.getInstance().parseOrderDetailModel(task);
            if (mModel != null) {

                // Status 1 marks a usable reply. Any other status shows the server's info text in
                // a dialog, or nothing when info is empty, and the page stays unfilled.
                if (mModel.status == 1) {
                    if (mModel.shareBargainModel != null) {
                        // Copies the order's trade id into the bargain share data before the page
                        // is filled.
                        mModel.shareBargainModel.trade_id = mModel.trade_id;
                    }
                    setPayInfo(mModel);
                }// 请求未成功时提示服务端返回的信息
                else {
                    if (!TextUtils.isEmpty(mModel.info)) {
                        MfwDialog.showDialog(this, mModel.info);
                    }
                }
            }

        }
    }

    @Override
    public void onRequestFailed(DataTask task) {
        hideProgress();
        // Shows the network error panel, whose retry button re-sends the request in onClick.
        ll_net_error_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestAdded(DataTask task) {

    }

    @Override
    public void onRequestStart(DataTask task) {

    }

    @Override
    public void onRequestCanceled(DataTask task) {

    }

    @Override
    public String getPageName() {
        return "订单详情";
    }

    public void onPayBtnClick() {
        if (mModel != null) {
            // 砍价订单状态
            if (8 == mModel.orderStatus) {
                if (mModel.shareBargainModel != null && mModel.shareBargainModel.share != null) {
                    MfwShare.doShareBargain(this, mModel.shareBargainModel.share, trigger, mModel.trade_id);
                }
            }
            else {
                // Any other status opens btn_link through the redirect protocol. The button is
                // only shown when btn_link and btn_title are both non-empty (see
                // setPayButtonStatus).
                LocalRedirectProtocol lrp = LocalRedirectProtocol.getInstance();
                lrp.handleH5Url(this, mModel.btn_link, trigger);
            }
        }
    }

    // android 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        // Back is consumed after popping this activity from the managed stack, matching the
        // top-bar back button. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MfwActivityManager.getInstance().popSingle(this);
            r = true;
        }
        else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    public String doubleTrans(double num) {
        // Whole numbers lose the ".0": 120.0 gives "120", while 99.5 fails the check and gives
        // "99.5".
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    @Override
    public void onShareCanceled() {

    }

    @Override
    public void onClickLogo() {

    }
}
