/*
 * Loads the refund record for one order. It then shows either the refund-request form or the
 * refund's progress, and it can also submit a refund request. initView reads trade_id and c_id
 * from the launching intent, wires up the views and starts a fetch. requestRefundOrderInfo sends
 * both the fetch and the submit to the same endpoint, told apart by the identify tag and extra
 * params. onRequestSuccess parses any reply into mRefundModel, then either shows an error dialog
 * or calls adjustView, which picks the screen from the state list. The quantity stepper, the
 * reference price and the deadline countdown all read mRefundModel, so they only work after a
 * reply has been parsed.
 */
package com.calterio.mfwapp.activity.payment.refund;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.RefundHistoryListAdapter;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.refundorder.OrderRefundModel;
import com.calterio.mfwapp.model.refundorder.RefundStateModel;
import com.calterio.mfwapp.utility.CountDownUtil;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 提交退款申请，查询退款申请状态activity
 *
 */
public class OrderRefundActivity extends BaseActivity implements View.OnClickListener, DataObserver.DataRequestObserver {

    /**
     * Marks a fetch-only request; it is passed to requestRefundOrderInfo as tagAction and stored
     * as the task's identify.
     */
    public static final String REFUND_GET_ORDER_TAG = "OrderRefund_Getinfo";

    /**
     * Marks a submit request; requestRefundOrderInfo compares tagAction with this value to decide
     * whether to add the quantity and explanation params.
     */
    public static final String REFUND_POST_ORDER_TAG = "OrderRefund_Postinfo";

    /** 保存订单号*/
    private String mTradeId;

    /** 保存卖家ID*/
    private String mCId;

    /** 退款 T1信息视图*/
    private TextView mRefundStateText1;

    /** 退款T2信息视图*/
    private TextView mRefundStateText2;

    /** 退款T3信息视图*/
    private TextView mRefundStateText3;

    /** 选择退款数量减*/
    private ImageView mRefundNumReduceBtn;

    /** 选择退款数量加*/
    private ImageView mRefundNumIncreaseBtn;

    /** 提交退款按钮*/
    private Button mRefundSubmitBtn;

    /** 初始状态“申请退款”*/
    private ScrollView mSubmitRefundLayout;

    /** 退款处理状态：待供应商会员中心处理视图*/
    private TextView mRefundHandleDeadLine;

    /** 退款处理状态：供应商处理结果视图*/
    private TextView mRefundResult;

    /** 订单商品数量视图*/
    private TextView mRefundOrderNumText;

    /** 订单商品售价视图*/
    private TextView mRefundOrderPriceText;

    /** 商品订单：个数*/
    private int mRefundNum = 1;

    /** 订单商品视图*/
    private TextView mRefundProductNumText;

    /** 商品参考价（价格*数量）*/
    private TextView mRefundReferencePriceText;

    /** 退款说明编辑框，输入退款原因*/
    private EditText mRefundExplainEdittext;

    /** 退款处理时间*/
    private Handler mHandler;

    /** 退款商品视图 */
    private RelativeLayout mRefundInfoLayout;

    /** 退款处理状态 ：退款历史处理详情视图*/
    private ListView mRefundHistoryListView;

    /** 退款处理状态 ：退款历史处理详情适配器*/
    private RefundHistoryListAdapter mRefundHistoryAdapter;

    /** Title标题视图*/
    private TextView mTitleText;

    /** 退款处理状态 ：T1--退款状态图片*/
    private ImageView mRefundStateImg1;

    /** 退款处理状态 ：T2--退款状态图片*/
    private ImageView mRefundStateImg2;

    /** 退款处理状态 ：T3--退款状态图片*/
    private ImageView mRefundStateImg3;

    /** 商品总标题标题*/
    private TextView mRefundProductTitleText;

    /** 退款申请数据model*/
    private OrderRefundModel mRefundModel;

    /** 商品参考价格*/
    private String mRefundReferencePrice;
    /**
     * 创建
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_order);
        // Click-tracking context built from the page name and the inherited preTriggerModel; it is
        // passed to every refund-click event sent from onClick.
        trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
        // initView ends by starting the first fetch, so the layout must be set before it runs.
        initView();
    }

    /**
     * 获取intent，并赋值，初始化界面，并赋监听器
     *
     */
    private void initView() {

        // 获取intent，并赋值，
        Intent intent = getIntent();
        // Without extras both ids stay null; the fetch still runs, while submit is refused in
        // onClick by the empty-trade-id check.
        if (intent != null && intent.getExtras() != null) {
            mTradeId = intent.getExtras().getString("trade_id");
            mCId = intent.getExtras().getString("c_id");
        }

        // title标题
        this.mTitleText = (TextView) findViewById(R.id.topbar_centertext);
        this.mTitleText.setTextColor(getResources().getColor(R.color.sale_main_title));

        // 返回按钮
        ImageView mBackImg = (ImageView) findViewById(R.id.topbar_leftbutton_image);
        mBackImg.setImageResource(R.drawable.btn_back_selector);
        mBackImg.setOnClickListener(this);

        // 退款状态视图
        this.mRefundStateImg1 = (ImageView) findViewById(R.id.refund_state1_img);
        this.mRefundStateImg2 = (ImageView) findViewById(R.id.refund_state2_img);
        this.mRefundStateImg3 = (ImageView) findViewById(R.id.refund_state3_img);
        this.mRefundStateText1 = (TextView) findViewById(R.id.refund_state1_text);
        this.mRefundStateText2 = (TextView) findViewById(R.id.refund_state2_text);
        this.mRefundStateText3 = (TextView) findViewById(R.id.refund_state3_text);

        // 申请退款大视图
        this.mSubmitRefundLayout = (ScrollView) findViewById(R.id.scrollView);

        //查看退款状态
        this.mRefundHandleDeadLine = (TextView) findViewById(R.id.refund_handle_deadline);
        this.mRefundResult = (TextView) findViewById(R.id.refund_result_text);
        this.mRefundProductTitleText = (TextView) findViewById(R.id.refund_order_title);
        this.mRefundOrderNumText = (TextView) findViewById(R.id.refund_order_num);
        this.mRefundOrderPriceText = (TextView) findViewById(R.id.refund_order_price);
        this.mRefundNumReduceBtn = (ImageView) findViewById(R.id.refund_num_reduce);
        this.mRefundNumReduceBtn.setOnClickListener(this);
        this.mRefundNumIncreaseBtn = (ImageView) findViewById(R.id.refund_num_increase);
        this.mRefundNumIncreaseBtn.setOnClickListener(this);
        this.mRefundProductNumText = (TextView) findViewById(R.id.refund_product_num);
        this.mRefundReferencePriceText = (TextView) findViewById(R.id.refund_reference_price);
        this.mRefundExplainEdittext = (EditText) findViewById(R.id.refund_explain_edittext);
        this.mRefundSubmitBtn = (Button) findViewById(R.id.refund_submit_btn);
        this.mRefundSubmitBtn.setOnClickListener(this);
        this.mRefundHistoryListView = (ListView) findViewById(R.id.refund_history_info_list);
        // The history list starts empty; adjustView fills it from handleList in states 1 and 2.
        this.mRefundHistoryAdapter = new RefundHistoryListAdapter(this);
        this.mRefundHistoryListView.setAdapter(mRefundHistoryAdapter);

        // 领域（包括订单号，订单状态，产品，价格，数量）
        this.mRefundInfoLayout = (RelativeLayout) findViewById(R.id.refund_product_area);

        //========退款状态：请求数据==============================================
        requestRefundOrderInfo(mTradeId, mCId, REFUND_GET_ORDER_TAG);

    }

    /**
     * 退款状态：请求数据
     *
     * @param tradeId（订单号）
     * @param cId（卖家id）
     * @param tagAction（退款状态标识）
     */
    private void requestRefundOrderInfo(String tradeId, String cId, String tagAction) {
        // Shown for both fetch and submit, and hidden again by onRequestSuccess or
        // onRequestFailed.
        showProgress();
        HttpDataTask imgTask = new HttpDataTask();

        imgTask.httpMethod = 1;
        // A fresh map on every call, so a fetch made after a submit carries no quantity or
        // explanation.
        imgTask.params = new HashMap<String, String>();

        imgTask.params.put("trade_id", tradeId);
        imgTask.params.put("c_id", cId);

        // Only a submit carries the chosen quantity and the typed explanation; a fetch sends just
        // the two ids, and both go to the same URL.
        if(tagAction.equals(REFUND_POST_ORDER_TAG)) {
            imgTask.params.put("refund_num",String.valueOf(mRefundNum));   // 退款数量
            imgTask.params.put("refund_explain",mRefundExplainEdittext.getText().toString());  //退款说明
            imgTask.identify = REFUND_POST_ORDER_TAG;// 标签
        } else {
            imgTask.identify = REFUND_GET_ORDER_TAG;
        }

        imgTask.requestUrl = "https://m.travelapp.example/mfwapp2/sales/order_refund_info";
        imgTask.canceler = this;

        // Authentication is applied to the task before it is handed to the provider, so the
        // request goes out with it.
        CommonAuth.auth(imgTask);

        // Registration on the task's index comes before request(), so this activity is already
        // listening when the task's callbacks fire.
        DataObserver.getInstance().addRequestObserver(this, imgTask.index);
        MfwApp.getApp().Project_HttpProvider.request(imgTask);

    }

    /**
     * 点击事件监听器
     *
     */
    @Override
    public void onClick(View view) {
        // View ids pick the action; increase and decrease pass the codes 2 and 1 that
        // adjustOrderNum expects.
        switch(view.getId()) {
            case R.id.refund_num_increase:          //数量加
                adjustOrderNum(2);
                break;
            case R.id.refund_num_reduce:            //数量减
                adjustOrderNum(1);
                break;
            case R.id.refund_submit_btn:            //提交
                // An empty explanation blocks submission with a toast and sends no click event.
                if (TextUtils.isEmpty(mRefundExplainEdittext.getText().toString())) {
                    Toast.makeText(this, "请填写退款说明。", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a trade id no request is sent, but the click event is still recorded
                    // with a marker text as its second argument.
                    if(!TextUtils.isEmpty(mTradeId)) {
                        // The submit reply goes through onRequestSuccess just like the fetch, so a
                        // successful submit re-renders the screen from the model it returns.
                        requestRefundOrderInfo(mTradeId,mCId,REFUND_POST_ORDER_TAG);
                        // mRefundModel is only set once a reply has been parsed, so before the
                        // first successful reply the paid price is sent as an empty string.
                        ClickEventController.sendOrderRefundClick(this,trigger,mRefundReferencePrice,"",mTradeId,mCId,String.valueOf(mRefundNum),mRefundModel != null ? mRefundModel.payed_price : "");
                    }else {
                        Toast.makeText(this, "未能提交成功，请重试。", Toast.LENGTH_SHORT).show();
                        ClickEventController.sendOrderRefundClick(this,trigger,mRefundReferencePrice,"orderid是空",mTradeId,mCId,String.valueOf(mRefundNum),mRefundModel != null ? mRefundModel.payed_price : "");
                    }
                }
                break;
            case R.id.topbar_leftbutton_image:      //返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 调整设置商品退款品数量
     *
     *@param action（变量标识）
     */
    private void adjustOrderNum(int action) {

        // Code 1 decrements, 2 increments and 0 resets to the server's default; any other value
        // leaves the count as is and only re-applies the bounds.
        if (action == 1) {
            mRefundNum--;
        } else if (action == 2) {
            mRefundNum++;
        } else if(action == 0) {
            // Code 0 comes only from adjustView in the request-form state, after a reply has set
            // mRefundModel.
            mRefundNum = mRefundModel.refund_num_default;

        }
        // The raw count may now lie outside the allowed range; adjustNumNReferencePrice clamps it
        // and refreshes the count text and the price.
        this.adjustNumNReferencePrice();
    }

    /**
     * 调整设置商品退款品数量及商品参考价格
     *
     */
    private void adjustNumNReferencePrice() {
        // 最大最小相等
        if (mRefundModel.min_refund_num == mRefundModel.max_refund_num) {
            // When min equals max the count is fixed and both buttons show disabled images; their
            // click listeners stay attached, so taps still run and are clamped back here.
            mRefundNum = mRefundModel.min_refund_num;
            mRefundNumReduceBtn.setImageResource(R.drawable.order_num_reduce_disable);
            mRefundNumIncreaseBtn.setImageResource(R.drawable.order_num_increase_disable);
        } else {
            // Example with min 1 and max 3: a count of 3 plus an increase gives 4. This check sees
            // 4 above 1 and enables reduce, and the next clamps 4 to 3 and disables increase.
            if (mRefundNum <= mRefundModel.min_refund_num) {
                mRefundNum = mRefundModel.min_refund_num;
                mRefundNumReduceBtn.setImageResource(R.drawable.order_num_reduce_disable);
            } else {
                mRefundNumReduceBtn.setImageResource(R.drawable.order_num_reduce_enable);
            }
            if (mRefundNum >= mRefundModel.max_refund_num) {
                mRefundNum = mRefundModel.max_refund_num;
                mRefundNumIncreaseBtn.setImageResource(R.drawable.order_num_increase_disable);
            } else {
                mRefundNumIncreaseBtn.setImageResource(R.drawable.order_num_increase_enable);
            }
        }
        mRefundProductNumText.setText(String.valueOf(mRefundNum));

        // 参考价
        float averPrice = 0.00f;
        // The unit price is the paid total divided by the paid quantity; if payed_price does not
        // parse as a number, averPrice stays 0 and ¥0.00 is shown.
        try {
            averPrice = Float.parseFloat(mRefundModel.payed_price) / mRefundModel.payed_num;   //单价
        } catch (NumberFormatException e) {
                                        }

        // Example: payed_price "300.00", payed_num 3 and a count of 2 give 100 × 2 = 200,
        // displayed as ¥200.00.
        float referencePrice = averPrice * mRefundNum;

        DecimalFormat formatter = new DecimalFormat();
        formatter.applyPattern("0.00");
        // The unformatted float text, "200.0" for 200, is what onClick sends with the click
        // events, while the view gets the two-decimal form.
        mRefundReferencePrice = String.valueOf(referencePrice);
        mRefundReferencePriceText.setText("¥"+ formatter.format(referencePrice));

    }

    /**
     * 调整退款截止时间
     *
     */
    private void adjustRefundDeadLine() {
        // With no deadline the description text is shown as it is and no countdown starts.
        if (TextUtils.isEmpty(mRefundModel.refund_deadline)) {
            mRefundHandleDeadLine.setText(mRefundModel.refund_description);
        } else {
            // A deadline that fails to parse or is not positive starts the countdown from 0
            // seconds.
            int deadlineInt = 0;
            try {
                deadlineInt = Integer.parseInt(mRefundModel.refund_deadline);
                if (deadlineInt <= 0) {
                    deadlineInt = 0;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            final DecimalFormat numFormatter = new DecimalFormat();
            numFormatter.applyPattern("00");
            // A handler built without a looper argument uses the looper of the thread that creates
            // it, and that is where handleMessage runs.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // msg.what is read as whole seconds left. Example: 93784 splits into 1 day, 2
                    // hours, 3 minutes and 4 seconds, shown as 01天02小时03分钟04秒 by the two-digit
                    // pattern.
                    int secs = msg.what;
                    final int day = secs / 3600 / 24;

                    final int hor = (secs% (3600 * 24)) / 3600;
                    final int min = (secs % 3600) / 60;
                    final int sec = secs % 60;

                    StringBuffer sb = new StringBuffer();
                    sb.append("供应商还有<font color='#FFA800'>");
                    sb.append(numFormatter.format(day)).append("天");
                    sb.append(numFormatter.format(hor)).append("小时");
                    sb.append(numFormatter.format(min)).append("分钟");
                    sb.append(numFormatter.format(sec)).append("秒");
                    sb.append("</font>来处理您的退款，请耐心等待，或主动联系供应商处理。");
                    // The text contains font colour markup, so it is passed through Html.fromHtml
                    // instead of being set as plain text.
                    mRefundHandleDeadLine.setText(Html.fromHtml(sb.toString()));
                }
            };
            // The countdown gets this handler and the starting seconds; each call of this method
            // builds a new handler and a new countdown.
            CountDownUtil countDown = new CountDownUtil(mHandler);
            countDown.startCountDownRealtime(deadlineInt);
        }
    }

    /**
     * 调整退款视图状态
     *
     */
    private void adjustView() {
        // The state stays 0, the request form, when the list is null, empty or has no entry whose
        // state_ok is 1.
        int state = 0;
        if (mRefundModel.stateList != null) {
            for(int i = 0; i < mRefundModel.stateList.size(); i++) {
                RefundStateModel refundStateModel = mRefundModel.stateList.get(i);
                // The last entry with state_ok 1 wins; example: flags 1, 1, 0 give state 1.
                if(refundStateModel.state_ok == 1) {
                    state = i;
                }
                // Only the first three entries have text views. A later entry can still set the
                // state, and a state above 2 matches no case below.
                switch(i) {
                    case 0:
                        mRefundStateText1.setText(refundStateModel.state_text);
                        break;
                    case 1:
                        mRefundStateText2.setText(refundStateModel.state_text);
                        break;
                    case 2:
                        mRefundStateText3.setText(refundStateModel.state_text);
                        break;
                }
            }
        }

        switch(state) {
            case 0:
                // 申请退款
                mTitleText.setText("申请退款");
                this.mSubmitRefundLayout.setVisibility(View.VISIBLE);
                mRefundProductTitleText.setText(mRefundModel.title);            //商品标题
                mRefundOrderNumText.setText("×"+ String.valueOf(mRefundModel.payed_num));    //订单商品数量
                mRefundOrderPriceText.setText("¥"+ mRefundModel.payed_price);   //订单商品价钱
                // Resets the count to refund_num_default and computes the reference price, which
                // also applies the min and max bounds.
                adjustOrderNum(0);
                break;
            case 1:
                // 供应商未处理退款
                mTitleText.setText("查看退款状态");
                mRefundStateImg2.setBackgroundResource(R.drawable.ic_refund_state2_ok);
                mRefundStateImg3.setBackgroundResource(R.drawable.ic_refund_state3_unok);
                mRefundStateText2.setTextColor(getResources().getColor(R.color.sale_order_orange));   //改变颜色

                mSubmitRefundLayout.setVisibility(View.GONE);       //申请退款布局不显示
                mRefundInfoLayout.setVisibility(View.VISIBLE);      //商品布局显示
                mRefundResult.setText(mRefundModel.refund_title);

                // Only the pending state starts a countdown; the handled state shows the fixed
                // description instead.
                this.adjustRefundDeadLine();                        //退款处理时间

                mRefundHistoryAdapter.cleanAndRefreshData(mRefundModel.handleList);    //退款过程数据加载
                break;
            case 2:
                // 供应商已处理退款
                mTitleText.setText("查看退款状态");
                mRefundStateImg2.setBackgroundResource(R.drawable.ic_refund_state2_ok);
                mRefundStateImg3.setBackgroundResource(R.drawable.ic_refund_state3_ok);
                mRefundStateText2.setTextColor(getResources().getColor(R.color.sale_order_orange));
                mRefundStateText3.setTextColor(getResources().getColor(R.color.sale_order_orange));

                mSubmitRefundLayout.setVisibility(View.GONE);
                mRefundInfoLayout.setVisibility(View.VISIBLE);

                // A refund_result of 0 adds a leading icon to the result text. setBounds comes
                // first because setCompoundDrawables draws the drawable with the bounds it already
                // has.
                if (mRefundModel.refund_result == 0) {
                    Drawable drawable = getResources().getDrawable(R.drawable.order_pay_overtime);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    mRefundResult.setCompoundDrawables(drawable, null, null, null);
                }
                mRefundResult.setText(mRefundModel.refund_title);
                mRefundHandleDeadLine.setText(mRefundModel.refund_description);   //退款处理时间

                mRefundHistoryAdapter.cleanAndRefreshData(mRefundModel.handleList);
                break;
        }
    }

    /**
     * 任务添加到队列
     *
     */
    @Override
    public void onRequestAdded(DataTask dataTask) {

    }

    /**
     * 任务开始
     *
     */
    @Override
    public void onRequestStart(DataTask dataTask) {

    }

    /**
     * 任务完成（调用数据处理类（ParseFactory））
     *
     */
    @Override
    public void onRequestSuccess(DataTask dataTask) {
        // Every reply is parsed the same way whatever its identify, so the fetch and the submit
        // both end up here.
        hideProgress();
        mRefundModel = ParseFactory.getInstance().parseOrderRefundModel(dataTask);

        // A null parse result changes nothing on screen apart from hiding the progress.
        if(mRefundModel != null) {
            // Status -1 with info shows a dialog that cannot be cancelled, and the screen is not
            // re-rendered. Status -1 without info falls through to adjustView.
            if(mRefundModel.status == -1 && mRefundModel.info != null) {        //退款申请失败
                MfwDialog dialog = new MfwDialog(this);
                dialog.showUnCancelable("温馨提示", mRefundModel.info, "确定", new DialogTools.DialogOnClickListener() {

                    @Override
                    public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                        // Only button value 1 closes the activity; any other value keeps it open.
                        switch (whichButton) {
                            case 1:
                                OrderRefundActivity.this.finish();
                                break;
                            default:
                                break;
                        }
                    }
                });

            } else {
                adjustView();                                                   //视图显示处理
            }
        }

    }

    /**
     * 任务失败
     *
     */
    @Override
    public void onRequestFailed(DataTask dataTask) {
        // A failure only shows a toast; mRefundModel keeps its last parsed value, so the stepper
        // and the submit click keep using it.
        hideProgress();
        Toast.makeText(this, "请求数据错误，请重试。", Toast.LENGTH_LONG).show();

    }

    /**
     * 任务取消
     *
     */
    @Override
    public void onRequestCanceled(DataTask dataTask) {

    }

    /**
     *点击空白区域，隐藏键盘
     *
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so one tap hides the keyboard once rather than on every
        // move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        // The event is always passed on, so taps still reach their target views after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 点击EditText以外的区域时，隐藏键盘
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts; no focus or any other view type returns false and leaves
        // the keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // The edit box's window position plus its width and height give the rectangle that the
            // touch point is tested against.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The strict comparisons treat a touch exactly on an edge as outside. With left 0 and
            // width 100, x = 100 hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * 获取InputMethodManager，隐藏软键盘
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token skips the call; HIDE_NOT_ALWAYS leaves a keyboard that was shown with
        // SHOW_FORCED open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


	@Override
	public String getPageName() {
		// Also used in onCreate as both name arguments of the click-tracking trigger.
		return "提交退款申请";
	}


}
