/*
 * Runs the booking screen for one sale. On create it requests the sale's booking info, then builds
 * up to three nested category selectors, an optional date calendar and a list of inventory items
 * whose prices feed a running total. Each category or date choice narrows to a c_id or cal_id and
 * fires another request. Results come back through onRequestSuccess, keyed by task identify
 * strings, and refresh the views. The trolley footer callbacks add the current selection to a
 * cart, submit the order or ask for a bargain; each is gated by the agreement checkbox, the booker
 * info and a complete selection. mArray, mCid, date and mTotalFee are the shared selection state
 * read when a cart item is built.
 */
package com.calterio.mfwapp.activity.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.listener.OnCategoryBtnClickListener;
import com.calterio.mfwapp.model.ErrorModel;
import com.calterio.mfwapp.model.OrderBookingEngine;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.bargain.BargainModel;
import com.calterio.mfwapp.model.calendar.SaleCalendarItem;
import com.calterio.mfwapp.model.calendar.SaleCalendarSelectedModel;
import com.calterio.mfwapp.model.order.BookingItemModel;
import com.calterio.mfwapp.model.order.OrderBookerInfoModel;
import com.calterio.mfwapp.model.order.OrderBookingInfoModel;
import com.calterio.mfwapp.model.order.OrderCategoryDetailModel;
import com.calterio.mfwapp.model.order.OrderInfoUpdateModel;
import com.calterio.mfwapp.model.order.OrderStatusModel;
import com.calterio.mfwapp.model.order.TrolleyItemModel;
import com.calterio.mfwapp.model.order.TrolleyModel;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.mfwapp.utility.Utils;
import com.calterio.mfwapp.view.bookcategory.CategoryView;
import com.calterio.mfwapp.view.calendar.CalendarSelectedView;
import com.calterio.mfwapp.view.dialog.DialogTools;
import com.calterio.mfwapp.view.dialog.MfwDialog;
import com.calterio.mfwapp.view.flowLayout.OnMeasureCompleteListener;
import com.calterio.mfwapp.view.payment.BookingInventoryView;
import com.calterio.mfwapp.view.payment.TrolleyView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 预定选择界面
 */
public class SaleOrderReadyActivity extends BaseActivity implements View.OnClickListener, DataObserver.DataRequestObserver,
		OnMeasureCompleteListener,OnCategoryBtnClickListener,CalendarSelectedView.OnCalenderDateItemSelectedListener{

	public static final String TAG = "SaleOrderReadyActivity";
	/**
	 * onRequestSuccess and onRequestFailed route each finished task by comparing its identify with
	 * these strings.
	 */
	public static final String TAG_GET_SALE_BOOKING_INFO = "get_sale_booking_info";
	public static final String TAG_UPDATE_SALE_BOOKING_INFO = "update_sale_booking_info";
	public static final String TAG_UPDATE_SALE_INVENTORY_BOOKING_INFO = "update_sale_inventory_booking_info";
	public static final String TAG_SUBMIT_SALE_ORDER = "submit_sale_order";
	public static final String TAG_FOR_CALENDAR = "tag_for_calendar";
	public static final String TAG_GET_BARGAIN_INFO = "get_bargain_info";
	
	/**
	 * booker_status values reported in addSubmitClickEvent. 0 means no booker was on screen when
	 * the page loaded, or a submit was blocked for a missing booker. 1 means the booker came from
	 * the server unchanged. 2 means the booker was returned from the edit screen.
	 */
	private static final int BOOKER_ADD_FIRST=0,BOOKER_NO_MODIFY=1,BOOKER_HAVE_MODIFY=2;
	
	private LinearLayout ll_order_userinfo_add;
	private RelativeLayout order_detail_retry_layout;
	private LinearLayout ll_net_error_layout;
	
	private TrolleyModel trolleyModel;
	private TrolleyView trolleyView;
	
	private LinearLayout  ll_order_userinfo,mCategoryLayout;
	private RelativeLayout order_userinfo_add;
	
	private TextView order_booking_buy_agreement_lable;
	private CheckBox order_booking_buy_agreement_check;
	
	private TextView mUserNameText;
	private TextView mPhoneText;
	private TextView mMailText;
	private TextView mWechatText;
	private TextView mAppNotiText;
	
	private TextView mTitleText;
	private CalendarSelectedView calender_view;
	private TextView mTotalFeeText;//商品实际总价
	private TextView mRoomBalancePriceText;//房差
	private BookingInventoryView bookingitem_container;
	
	private TextView mNeedPayPriceText;//选择到订单里需要支付的总钱数
	
	private String mSaleId;
	private String mCid;//分类Id
	/**
	 * Selected position at each of the three category levels, where -1 means nothing is chosen.
	 * Changing a shallower level resets the deeper ones to -1. checkOrderMessage prompts for the
	 * first level still at -1, and createTrolleyItemModel builds titles from these indexes.
	 */
	private int[]  mArray={-1,-1,-1};//各个分类数组对应滑动控件位置
	
	/**
	 * Price of the current selection. adjustBookingPriceView replaces it with the server price,
	 * and local +/- clicks on items that are not uploaded adjust it by single_price.
	 */
	private float mTotalFee=0;//总价格
	private float room_balance_price=0;//房差
	
	/**
	 * more_l1 and more_l2 stay -1 until the level 0 or level 1 flow layout reports its measure and
	 * becomes 0. addSubmitClickEvent then turns them into 0 or 1 from isMoreTextVisiable. They are
	 * only used in the submit click event.
	 */
	private int more_l1=-1;
	private int more_l2=-1;
	private int booker_status=BOOKER_ADD_FIRST;
	/**
	 * Starts as a single space. A calendar pick sets it to "mon-date", and it becomes "" when no
	 * calendar applies. It is appended to the cart item's sub title and stored in its data field.
	 */
	private String date=" ";
	
	
	private OrderBookingInfoModel mBookingInfoModel;
	/**
	 * Assigned from bookingitem_container.bookingItemModelHashMap in adjustBookingCommonView, so
	 * it stays null until the first booking info response is handled.
	 */
	private LinkedHashMap<Integer,BookingItemModel> mBookingItemModelHashMap;
	private SaleCalendarSelectedModel mCalendarModel;
	private OrderInfoUpdateModel mOrderInfoUpdateModel;
	/**
	 * Blocks a second submit while one is in flight. It is set just before submitOrder and reset
	 * on the submit response, on failure, on cancel, when the confirm dialog's first button is
	 * pressed, and in onDestroy.
	 */
	private boolean clickedSubmitBtn=false;
	
	/**
	 * 启动SaleOrderReadyActivity 
	 *@param context 
	 */
	public static void launch(Context context,String sale_id,ClickTriggerModel trigger) {
		// The sale id goes in under "id", the key onCreate reads back. FLAG_ACTIVITY_NEW_TASK lets
		// a non-activity context start the screen.
		if (context != null) {
			Intent intent = new Intent(context, SaleOrderReadyActivity.class);
			intent.putExtra("click_trigger_model", trigger.clone());
			Bundle bundle = new Bundle();
			bundle.putString("id", sale_id);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_order_ready);
		
		// The trigger chains this page after preTriggerModel. It is cloned into every intent this
		// screen starts.
		trigger = new ClickTriggerModel(getPageName(),getPageName(),"","",preTriggerModel);
		// The activity is put on MfwActivityManager's stack. Every exit path here leaves through
		// popSingle.
		MfwActivityManager.getInstance().pushToStack(this);
		mSaleId=getIntent().getStringExtra("id");
		// Must run before initView, which hands trolleyModel to trolleyView.initData.
		trolleyModel=new TrolleyModel(mSaleId);
		
		initView();
		
		// Sent only after initView, because the TAG_GET_SALE_BOOKING_INFO branch of
		// onRequestSuccess fills the views that initView looked up.
		OrderBookingEngine.getInstance().requestSaleBookingInfo(SaleOrderReadyActivity.this, mSaleId);
	}
	
	
	
	private void initView() {
		TextView titletextview = (TextView) findViewById(R.id.topbar_centertext);
		titletextview.setText(R.string.sale_order_ready_sumit);
		ImageView backimageview = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		backimageview.setImageResource(R.drawable.btn_back_selector);
		backimageview.setOnClickListener(this);
		
		ll_net_error_layout=(LinearLayout)findViewById(R.id.ll_net_error_layout);
		order_detail_retry_layout=(RelativeLayout)findViewById(R.id.order_detail_retry_layout);
		Button order_detail_retry=(Button)findViewById(R.id.order_detail_retry);
		order_detail_retry.setOnClickListener(this);
		
		ScrollView sv_order_content = (ScrollView) findViewById(R.id.sv_order_content);
		sv_order_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any scroll drag collapses an open cart popup. Returning false leaves the scroll
				// itself to the ScrollView.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					closeTrolleyView();
				}
				return false;
			}
		});
		
		mTitleText = (TextView) findViewById(R.id.order_info_title);
		mCategoryLayout = (LinearLayout) findViewById(R.id.order_info_category_layout);
		
		calender_view=(CalendarSelectedView)findViewById(R.id.calender_view);
		calender_view.setCalenderDateItemSelectedListener(this);
		
		bookingitem_container=(BookingInventoryView)findViewById(R.id.bookingitem_container);
		
		bookingitem_container.setOnBookingInventoryItemListener(new BookingInventoryView.OnBookingInventoryItemListener() {
			@Override
			public void OnBookingInventoryItemClickListener(LinkedHashMap<Integer, BookingItemModel> bookingItemModelHashMap,
					int type,int option) {
				if(foConst.DEBUG){
					DLog.d(TAG, "返回预定项返回数据："+bookingItemModelHashMap.get(type).toString());
				}
				
				// For an item not yet uploaded, the total is adjusted locally by one unit price
				// per tap, and an empty single_price counts as 0. For example, a total of 300 with
				// single_price "120" becomes 420 on option 0 and 300 again on option 1. Uploaded
				// items instead ask the server to recompute, and the answer arrives under
				// TAG_UPDATE_SALE_INVENTORY_BOOKING_INFO.
				if(!bookingItemModelHashMap.get(type).is_uploaded){
					float single_price=0;
					if(!TextUtils.isEmpty(bookingItemModelHashMap.get(type).single_price)){
						single_price=Float.valueOf(bookingItemModelHashMap.get(type).single_price);
					}
					
					//0 增加 1 减少
					if(option==0){
						mTotalFee=mTotalFee+single_price;
					}else if(option==1){
						mTotalFee=mTotalFee-single_price;
					}
					
					// This also re-reads room_balance from mOrderInfoUpdateModel and refreshes the
					// footer button.
					adjustBookingPriceView(mTotalFee);
				}else{

					OrderBookingEngine.getInstance().updateSaleBookingInventory(
							SaleOrderReadyActivity.this,bookingItemModelHashMap,mSaleId,mCid);
				}
			}
		});
		
		mTotalFeeText = (TextView) findViewById(R.id.total_fee);
		mAppNotiText = (TextView) findViewById(R.id.app_special_price);
		mRoomBalancePriceText = (TextView) findViewById(R.id.room_balance_price);
		ll_order_userinfo_add=(LinearLayout)findViewById(R.id.ll_order_userinfo_add);
		ll_order_userinfo=(LinearLayout)findViewById(R.id.ll_order_userinfo);
		
		order_userinfo_add = (RelativeLayout) findViewById(R.id.order_userinfo_add);
		order_userinfo_add.setOnClickListener(this);//预订人添加按钮

		TextView mOrderUserinfoEditBtn = (TextView) findViewById(R.id.edit_order_userinfo);
		mOrderUserinfoEditBtn.setOnClickListener(this);//预订人编辑按钮

		mUserNameText = (TextView) findViewById(R.id.order_username);
		mPhoneText    = (TextView) findViewById(R.id.order_user_phone);
		mMailText     = (TextView) findViewById(R.id.order_user_mail);
		mWechatText   = (TextView) findViewById(R.id.order_user_wechat);
		
		order_booking_buy_agreement_check=(CheckBox)findViewById(R.id.order_booking_buy_agreement_check);
		// Checked by default. Both onSubmitClick and onBargainClick stop with a dialog while it is
		// unchecked.
		order_booking_buy_agreement_check.setChecked(true);
		
		order_booking_buy_agreement_lable = (TextView) findViewById(R.id.order_booking_buy_agreement_lable);
		order_booking_buy_agreement_lable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Html5Activity.launch(SaleOrderReadyActivity.this, "", "http://m.mall.example/sales/eula/agreement.php", trigger);
			}
		});
		trolleyView=(TrolleyView)findViewById(R.id.trolley_view);
		trolleyView.initData(trolleyModel,trigger);
		// This text view belongs to trolleyView. The activity writes the selection total into it
		// only while the cart is empty.
		mNeedPayPriceText=trolleyView.geteed_pay_priceNTv();
		
		trolleyView.setTrolleyViewFooterListener(new TrolleyView.TrolleyViewFooterListner(){
			@Override
			public void onSubmitClick() {
				if(!order_booking_buy_agreement_check.isChecked()){
					MfwDialog mdialog=new MfwDialog(SaleOrderReadyActivity.this);
					mdialog.show("提示",
							"未允许飞鸟商城服务使用协议",
							"OK", new DialogTools.DialogOnClickListener(){
						@Override
						public void onDialogClick(DialogInterface dialog,
								int whichButton, int source) {
						}});
					
				}else{
			
					// The checks run in order: booker info, then selection, then submit. When
					// booking info has not loaded yet, the booker check is skipped.
					if(mBookingInfoModel!=null&&mBookingInfoModel.bookerInfoModel==null){
						Toast.makeText(SaleOrderReadyActivity.this,"请添加预订人信息", Toast.LENGTH_SHORT).show();
						booker_status=BOOKER_ADD_FIRST;
					}else if(mCid==null&&trolleyModel.getTrolleyItemModeLinkedHashMap().size()==0){
							checkOrderMessage();
					}else if(!clickedSubmitBtn){
						clickedSubmitBtn=true;
						submitOrder();
					}
				}
			}

			@Override
			public void onDeleteClick(int position) {

			}

			@Override
			public void onTrolleyClear() {
				// Once the cart is empty, the pay amount falls back to the current selection's
				// total.
				if(trolleyModel.getTrolleyItemModelList().size()==0){
					mNeedPayPriceText.setText(Utils.floatTrans(mTotalFee));
				}
			}
			@Override
			public void onAddClick() {
				// Adding to the cart needs a leaf mCid. Without one the user is prompted instead.
				if(mCid!=null){
					TrolleyItemModel trolleyItemModel=createTrolleyItemModel();//根据data来建立对象
					if(trolleyItemModel!=null){
						Set<Entry<Integer, BookingItemModel>> entrySet=trolleyItemModel.mBookingItemModelLinkedHashMap.entrySet();
						Iterator<Entry<Integer, BookingItemModel>> iterator=entrySet.iterator();
						while(iterator.hasNext()){
							Entry<Integer, BookingItemModel> entry=iterator.next();
							BookingItemModel bookingItemModel=entry.getValue();
							// Entries with key 0 are not checked. For any other entry, inventory 1
							// against min_pieces 2 shows a toast and returns before anything is
							// added.
							if(entry.getKey()!=0){
								if(bookingItemModel.inventory<bookingItemModel.min_pieces){
									Toast.makeText(getApplicationContext(), "该商品"+bookingItemModel.min_pieces+"份起售,目前库存不足", Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
						trolleyView.addTrolleyModel(trolleyItemModel);//购物车添加对象
					}
				}else{
					checkOrderMessage();
				}

			}

			@Override
			public void onBargainClick() {
				// Uses the same gates as onSubmitClick but has no clickedSubmitBtn guard.
				if(!order_booking_buy_agreement_check.isChecked()){
					MfwDialog mdialog=new MfwDialog(SaleOrderReadyActivity.this);
					mdialog.show("提示",
							"未允许飞鸟商城服务使用协议",
							"OK", new DialogTools.DialogOnClickListener(){
						@Override
						public void onDialogClick(DialogInterface dialog,
								int whichButton, int source) {
						}});
					
				}else{
			
					if(mBookingInfoModel!=null&&mBookingInfoModel.bookerInfoModel==null){
						Toast.makeText(SaleOrderReadyActivity.this,"请添加预订人信息", Toast.LENGTH_SHORT).show();
						booker_status=BOOKER_ADD_FIRST;
					}else if(mCid==null&&trolleyModel.getTrolleyItemModeLinkedHashMap().size()==0){
							checkOrderMessage();
					}else{
						getBargianInf();
					}
				}
			}

	
		});
		
	}

	private void checkOrderMessage() {
		// Reports the first level still unselected. While the calendar is visible, the date prompt
		// wins at every level. For example, mArray {2,-1,-1} with the calendar hidden gives the
		// second-level prompt, and a full selection with the calendar hidden shows nothing.
		if(mArray[0]==-1){
			if(calender_view.getVisibility()==View.VISIBLE){
				Toast.makeText(SaleOrderReadyActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SaleOrderReadyActivity.this, "请选择分类", Toast.LENGTH_SHORT).show();
			}
			
		}else if(mArray[1]==-1){
			if(calender_view.getVisibility()==View.VISIBLE){
				Toast.makeText(SaleOrderReadyActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SaleOrderReadyActivity.this, "请选择二级分类", Toast.LENGTH_SHORT).show();
			}
		}else if(mArray[2]==-1){
			if(calender_view.getVisibility()==View.VISIBLE){
				Toast.makeText(SaleOrderReadyActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SaleOrderReadyActivity.this, "请选择三级分类", Toast.LENGTH_SHORT).show();
			}
		}else if(calender_view.getVisibility()==View.VISIBLE){
			Toast.makeText(SaleOrderReadyActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a cart item from the current selection. The title is the level 0 name. The sub title
	 * is the level 1 name, plus " " and the level 2 name when one is chosen, plus the date while
	 * the calendar is visible. For example, mArray {1,0,2} gives title = level0[1].name and sub
	 * title = level0[1].children[0].name + " " + that child's children[2].name.
	 */
	public TrolleyItemModel createTrolleyItemModel() {
		 TrolleyItemModel trolleyItemModel=new TrolleyItemModel();
		 // getBargianInf and submitOrder put the item into the cart map keyed by this c_id.
		 trolleyItemModel.c_id=mCid;//分类id 存入map容器表示不同id 否则会出错
		
		 String trolley_item_title="";
		 String trolley_item_sub_title="";
		 
		 if(mBookingInfoModel!=null){
			   if(mArray[2]!=-1){
				   
				   trolley_item_title=mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.get(mArray[0]).name;
				   trolley_item_sub_title=mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.get(mArray[0]).
    				      orderSonCategoryModels.get(mArray[1]).name;
				   trolley_item_sub_title=trolley_item_sub_title+ " "+mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.get(mArray[0]).
    				      orderSonCategoryModels.get(mArray[1]).orderSonCategoryModels.get(mArray[2]).name ;
			   }else if(mArray[1]!=-1){
    				
				   trolley_item_sub_title=mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.get(mArray[0]).
    				      orderSonCategoryModels.get(mArray[1]).name;
				   trolley_item_title=mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.get(mArray[0]).name;
    			}else if(mArray[0]!=-1){
    				
    			  trolley_item_title=mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.get(mArray[0]).name;
    		   }
		 }
		 if(calender_view!=null&&calender_view.getVisibility()==View.VISIBLE){
			 trolley_item_sub_title=trolley_item_sub_title+" "+date;
		 }
		 
		 trolleyItemModel.title=trolley_item_title;
		 trolleyItemModel.sub_title=trolley_item_sub_title;
		 
		 trolleyItemModel.data=date;
		 
		 // Each booking item is stored as its copy() result under the same key.
		 // mBookingItemModelHashMap must already be assigned by adjustBookingCommonView.
		 Set<Entry<Integer, BookingItemModel>> entrySet=mBookingItemModelHashMap.entrySet();
		 Iterator<Entry<Integer, BookingItemModel>> iterator=entrySet.iterator();
		 
		 while(iterator.hasNext()){
			 Entry<Integer, BookingItemModel> entry=iterator.next();
			 trolleyItemModel.mBookingItemModelLinkedHashMap.put(entry.getKey(), entry.getValue().copy());
		 }
		 
		 // Snapshots of the total and the room balance as they stand at the moment the item is
		 // built.
		 trolleyItemModel.total_price=mTotalFee;
		 trolleyItemModel.room_balance=room_balance_price;
		 
		return trolleyItemModel;
	}
	
	
	public void adjustBookingCommonView(){
		if (mBookingInfoModel != null) {
			mTitleText.setText(mBookingInfoModel.title);
			//请求一级分类 类别数组默认初始0
			mArray[0]=0;
			mArray[1]=-1;
			mArray[2]=-1;
			// May set mCid, fire c_id or cal_id requests and show or hide the calendar as it
			// descends.
			adjustBookingCategoryView(mBookingInfoModel.orderCategoryModel, 0);
			
			if(!TextUtils.isEmpty(mBookingInfoModel.noti)){
				mAppNotiText.setVisibility(View.VISIBLE);
				mAppNotiText.setText(mBookingInfoModel.noti);
			}else{
				mAppNotiText.setVisibility(View.GONE);
			}
			adjustBookingBookerView();
			
			// The server sends 1 for true. These flags control whether the cart is shown and
			// whether bargaining is allowed.
			trolleyModel.setIs_show_trolley(mBookingInfoModel.is_show_cart==1?(true):(false));//是否显示购物车 影响分类控件显示和购物车
			trolleyModel.setIs_bargain(mBookingInfoModel.is_bargain==1?(true):(false));//是否支持议价
			
			mBookingItemModelHashMap=bookingitem_container.bookingItemModelHashMap;
		}
	}
	
	private void adjustBookingInventeryView() {
		// With items, the inventory view is filled and the total is set to the server price, so
		// price "258.5" gives 258.5. With no items or an empty price, the total becomes 0.
		if(mOrderInfoUpdateModel!=null&&mOrderInfoUpdateModel.bookingItemModels!=null&&mOrderInfoUpdateModel.bookingItemModels.size()>0){
			//显示库存项部分布局
			bookingitem_container.initBookingData(SaleOrderReadyActivity.this,mOrderInfoUpdateModel.bookingItemModels);
			if(!TextUtils.isEmpty(mOrderInfoUpdateModel.price)){
				
				adjustBookingPriceView(Float.valueOf(mOrderInfoUpdateModel.price));
				
			}else{
				adjustBookingPriceView(0f);
			}
		}else{
			
			adjustBookingPriceView(0f);
		}
	}
	
	/**
	 * 调整商品总价 包括房差
	 * @param total_price
	 */
	public void adjustBookingPriceView(float total_price){
		// mOrderInfoUpdateModel is dereferenced without a check, so it must be set before this
		// runs. A positive room_balance such as "150" shows the room-difference label. Zero or a
		// negative value hides it with INVISIBLE, which keeps its layout space.
		if(!TextUtils.isEmpty(mOrderInfoUpdateModel.room_balance)){
			room_balance_price=0;
			room_balance_price=Float.parseFloat(mOrderInfoUpdateModel.room_balance);
			if(room_balance_price>0){
				mRoomBalancePriceText.setVisibility(View.VISIBLE);
				mRoomBalancePriceText.setText("(含"+Utils.floatTrans(room_balance_price)+"元单房差)");
			}else{
				mRoomBalancePriceText.setVisibility(View.INVISIBLE);
			}
		}else{
			room_balance_price=0;
			mRoomBalancePriceText.setVisibility(View.INVISIBLE);
		}
		
		
		// total_price replaces mTotalFee rather than adding to it. The room balance is only
		// displayed, never added here.
		mTotalFee=total_price;
		mTotalFeeText.setText("￥"+Utils.floatTrans(mTotalFee));
		if(trolleyModel.getTrolleyItemModelList().size()==0){
			mNeedPayPriceText.setText(Utils.floatTrans(mTotalFee));
		}
		
		//根据mCid判断是否显示加入购物车按钮
		showOrHideTrolleyFooterBtView();
		
	}
	
	private void adjustBookingBookerView() {
		// A booker counts as present only when booker_name is non-null. Its model is also handed
		// to trolleyModel, so submit and bargain requests carry it.
		if (mBookingInfoModel.bookerInfoModel != null&&mBookingInfoModel.bookerInfoModel.booker_name!=null) {
			booker_status=BOOKER_NO_MODIFY;
			trolleyModel.orderBookerInfoModel=mBookingInfoModel.bookerInfoModel;
			ll_order_userinfo_add.setVisibility(View.GONE);
			ll_order_userinfo.setVisibility(View.VISIBLE);
			
			mUserNameText.setText(mBookingInfoModel.bookerInfoModel.booker_name);
			mPhoneText.setText(mBookingInfoModel.bookerInfoModel.booker_tel);
			mMailText.setText(mBookingInfoModel.bookerInfoModel.booker_email);
			if(!TextUtils.isEmpty(mBookingInfoModel.bookerInfoModel.booker_wechat)){
				mWechatText.setText(mBookingInfoModel.bookerInfoModel.booker_wechat);
			}else{
				mWechatText.setText("");
				mWechatText.setHint("未填写微信号码");
			}
			
		} else {
			booker_status=BOOKER_ADD_FIRST;
			ll_order_userinfo_add.setVisibility(View.VISIBLE);
			ll_order_userinfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adds the CategoryView for one level and selects the first child whose inventory is not 0. It
	 * records that position in mArray, requests the child's cal_id or c_id, and recurses into the
	 * child's children at tagIndex+1. For example, children inventories [0,5,3] select position 1
	 * and set mArray[0]=1.
	 */
	private void adjustBookingCategoryView(final OrderCategoryDetailModel model,int tagIndex) {
		if (model != null&&model.orderSonCategoryModels!=null&&model.orderSonCategoryModels.size()>0) {
			
			if(foConst.DEBUG){
				DLog.d(TAG, "--model.cal_id="+model.cal_id);
			}
			
			CategoryView categoryView = new CategoryView(this);
			categoryView.setFlowLayoutTag(tagIndex);
			// A title is set only when cTitleLists has an entry for this level. An empty entry
			// falls back to a default label.
			if(tagIndex<mBookingInfoModel.cTitleLists.size()){
				String title=mBookingInfoModel.cTitleLists.get(tagIndex);
				if(!TextUtils.isEmpty(title)){
					categoryView.setTitle(title);
				}else{
					categoryView.setTitle("三级分类");
				}
			}
			
			// The measure result arrives in onFlowLayoutMeasureComplete, which shows More and
			// marks more_l1 or more_l2.
			categoryView.getFlowLayout().setmCompleteListener(this);
			int position=0;
			categoryView.setCategoryFlows(model.orderSonCategoryModels,this);
			if(mCategoryLayout!=null){
				//如果存在该层数据
				mCategoryLayout.addView(categoryView);
				
				//找到第一个有库存的分类
				while(position<model.orderSonCategoryModels.size()){
					if(model.orderSonCategoryModels.get(position).inventory!=0){
						break;
					}
					position++;
				}
				
				// If every child has inventory 0, the level is shown with nothing selected. No
				// request is sent, no deeper level is built, and the calendar is left as it was.
				if(position==model.orderSonCategoryModels.size()){
					return;
				}
				
				// The view is found by the Integer tag set through setFlowLayoutTag.
				// removeAndAdjustBookingCategoryView compares the same tag.
				CategoryView sonCategoryView=(CategoryView) mCategoryLayout.findViewWithTag(tagIndex);
				if(sonCategoryView!=null){
					//设置分类控件显示的位置
					sonCategoryView.setSelectPostion(position);
					//新增加分类数组存储条件
					if(tagIndex>=0&&tagIndex<3){
						mArray[tagIndex]=position;
					}
				}
				
				//为计算最后层级下的cid 通过cal_id或cid 进行更新某一天该项服务包含分类的库存数据
				if(!TextUtils.isEmpty(model.orderSonCategoryModels.get(position).cal_id)){
					
					requestCalIdInfo(model.orderSonCategoryModels.get(position).cal_id);
					
				}else if(!TextUtils.isEmpty(model.orderSonCategoryModels.get(position).c_id)){
					
					mCid=model.orderSonCategoryModels.get(position).c_id;
					requestCIdInfo(mCid);
				}
			}
			
			// The calendar shows only if the selected child has a cal_id and mCalendarModel is
			// already loaded. If mCategoryLayout is null, position stays 0 here.
			if(!TextUtils.isEmpty(model.orderSonCategoryModels.get(position).cal_id)&&mCalendarModel!=null){
				//如果有CalendarView存在
				calender_view.setVisibility(View.VISIBLE);
				if(mCalendarModel!=null){
					calender_view.initData(mCalendarModel);
				}
			}else{
				
				calender_view.setVisibility(View.GONE);
			}
			//寻找是否存在下一层
			tagIndex++;
			// The descent stops when a child has no list. The size check at the top stops it on an
			// empty list. mArray records only tags 0 to 2.
			if(model.orderSonCategoryModels.get(position)!=null&&model.orderSonCategoryModels.get(position).orderSonCategoryModels!=null){
				//通过tag传递 进行移除 在tag以上层次的分类
				adjustBookingCategoryView(model.orderSonCategoryModels.get(position),tagIndex);
			}
		}
	}

	/**
	 * 
	 * @param tagIndex 根据tag找到并移除该Tag的所有上层view
	 * @param model    根据模型初始化的分类控件
	 */
	public void removeAndAdjustBookingCategoryView(Integer tagIndex,OrderCategoryDetailModel model) {
		
		//1.0:根据tag找到该view，并且首先移除该view接下来的所有view
		if(mCategoryLayout!=null){
			// Views deeper than tagIndex are collected first and removed afterwards, so removing
			// them does not shift the indexes the loop is walking. For example, a click at level 0
			// removes the views tagged 1 and 2.
			int count=mCategoryLayout.getChildCount();
			if(count>0){
				List<View> mList=new ArrayList<View>();
				for(int i=0;i<count;i++){
					// Every child of mCategoryLayout is expected to carry an Integer tag.
					if((Integer)(mCategoryLayout.getChildAt(i).getTag())>tagIndex){
						mList.add(mCategoryLayout.getChildAt(i));
					}
				}
				//2.0:移除这些view
				if(mList.size()>0){
					for(int i=0;i<mList.size();i++){
						mCategoryLayout.removeView(mList.get(i));
					}
				}
			}
			
			// With a cal_id, the calendar is requested and mCid stays null until a date is picked.
			// With a c_id, that becomes mCid and an update is requested. With neither, mCid is
			// cleared and the next level is built from this model.
			if(!TextUtils.isEmpty(model.cal_id)){
				calender_view.setVisibility(View.VISIBLE);
				requestCalIdInfo(model.cal_id);
			}else{
				//不含有日期 说明需要去掉
				calender_view.setVisibility(View.GONE);
				//含有cid 
				if(!TextUtils.isEmpty(model.c_id)){
					mCid=model.c_id;
					//进行请求更新操作
					requestCIdInfo(model.c_id);
				}else{
					//判断是否还存在下一层级 因为下一层可能为空
					mCid=null;
					if(model.orderSonCategoryModels!=null&&model.orderSonCategoryModels.size()>0)
						adjustBookingCategoryView(model,tagIndex+1);
				}
			}
		}
	}
	
	
	/**
	 * 议价信息请求
	 */
	private void getBargianInf(){
		// The cart is emptied and filled with only the current selection, so earlier cart items
		// are dropped. The TAG_GET_BARGAIN_INFO response, failure and cancel paths clear it again.
		trolleyModel.clearTrolley();
		TrolleyItemModel trolleyItemModel=createTrolleyItemModel();//根据data来建立对象
		trolleyModel.getTrolleyItemModeLinkedHashMap().put(trolleyItemModel.c_id, trolleyItemModel);
		
		OrderBookingEngine.getInstance().requestBargainInf(this,mSaleId,trolleyModel);
	}
	
	
	/**
	 * 提交订单
	 */
	private void submitOrder() {
		
		// A shown, non-empty cart is submitted as it is. When isExitRoomMergeBookingItem reports
		// true, a confirm dialog comes first.
		if(trolleyModel.getIstrolleyshow()&&trolleyModel.getTrolleyItemModeLinkedHashMap().size()>0){
			//判断购物车数据中是否存在重复房间数据
			boolean is_confirm_booking=trolleyModel.isExitRoomMergeBookingItem();
			if(is_confirm_booking){
				MfwDialog mfwDialog=new MfwDialog(SaleOrderReadyActivity.this);
				mfwDialog.show("提示", getString(R.string.sale_order_ready_sumit_conform), "再次确认", "提交订单", new DialogTools.DialogOnClickListener() {
					@Override
					public void onDialogClick(DialogInterface dialog,int whichButton, int source) {
						// The first button resets clickedSubmitBtn so the user can tap submit
						// again. The second button submits.
						switch (whichButton) {
						case 0:
							clickedSubmitBtn=false;
							break;
						case 1:
							OrderBookingEngine.getInstance().submitData(SaleOrderReadyActivity.this, mSaleId,trolleyModel); 
							break;
						default:
							break;
						}
					}
				});
			}else{
				OrderBookingEngine.getInstance().submitData(SaleOrderReadyActivity.this, mSaleId,trolleyModel); 
			}
		}else{
			// Without a usable cart, a one-item cart is built from the selection, submitted, and
			// cleared right after submitData returns so it does not stay in the visible cart.
			trolleyModel.clearTrolley();
			TrolleyItemModel trolleyItemModel=createTrolleyItemModel();//根据data来建立对象
			trolleyModel.getTrolleyItemModeLinkedHashMap().put(trolleyItemModel.c_id, trolleyItemModel);
			OrderBookingEngine.getInstance().submitData(SaleOrderReadyActivity.this, mSaleId,trolleyModel); 
			trolleyModel.clearTrolley();
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Any click here first collapses an open cart popup.
		closeTrolleyView();
		Intent intent = null;
		switch (v.getId()) {
		case R.id.topbar_leftbutton_image:
			finishActivity();
			break;
		case R.id.order_detail_retry:
			ll_net_error_layout.setVisibility(View.GONE);
			OrderBookingEngine.getInstance().requestSaleBookingInfo(this, mSaleId);
			break;
			
		case R.id.order_userinfo_add:
			intent = new Intent();
			intent.setClass(this, OrderUserEditActivity.class);
			intent.putExtra("click_trigger_model", trigger.clone());
			// Request code 1008 is matched in onActivityResult.
			startActivityForResult(intent, 1008);
			break;
			
		case R.id.edit_order_userinfo:
			intent = new Intent();
			intent.setClass(this, OrderUserEditActivity.class);
			intent.putExtra("click_trigger_model", trigger.clone());
			// Passes the displayed booker fields under name, phone, mail and wechat, the same keys
			// onActivityResult reads back.
			Bundle bundle=new Bundle();
			bundle.putString("name", mUserNameText.getText().toString());
			bundle.putString("phone", mPhoneText.getText().toString());
			bundle.putString("mail", mMailText.getText().toString());
			bundle.putString("wechat", mWechatText.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 1008);
			break;
			default:
				break;
		}
	}
	
	@Override
	public void onRequestAdded(DataTask task) {
		
	}

	@Override
	public void onRequestStart(DataTask task) {
		
	}

	@Override
	public void onRequestSuccess(DataTask task) {
		// Every successful task hides the progress indicator and the retry layout before being
		// routed by identify.
		hideProgress();
		order_detail_retry_layout.setVisibility(View.GONE);
		switch (task.identify) {
		case TAG_GET_SALE_BOOKING_INFO:
			 mBookingInfoModel = ParseFactory.getInstance().parseSaleBookingInfoModel(task);
			 if (mBookingInfoModel != null) {
				 // Status -1 with info shows an uncancelable dialog that closes the screen and
				 // logs an empty-inventory event. The break skips building the layout.
				 if(mBookingInfoModel.status==-1&&!TextUtils.isEmpty(mBookingInfoModel.info)){
					 showMfwDialog(mBookingInfoModel.info);
					 ClickEventController.sendEmptyInventory(SaleOrderReadyActivity.this,trigger,mBookingInfoModel.info,mSaleId);
					 break;
				 }
				 
				 if(mBookingInfoModel.orderCategoryModel!=null){
					 // Taken before adjustBookingCommonView, because adjustBookingCategoryView
					 // shows the calendar only when mCalendarModel is non-null.
					 mCalendarModel=mBookingInfoModel.orderCategoryModel.calendarmodel;
				 }
				//调整布局 包括calendarView显示 cid隐藏显示 等调整
				 adjustBookingCommonView();
			 }
			break;

		case TAG_UPDATE_SALE_BOOKING_INFO:
			mOrderInfoUpdateModel=ParseFactory.getInstance().parseUpdateBookingInfoModel(task);
			// Only status 1 is applied. With no items, the container stays hidden (requestCIdInfo
			// hid it) and the price view is not refreshed.
			if (mOrderInfoUpdateModel != null&&mOrderInfoUpdateModel.status==1) {
				
				if(mOrderInfoUpdateModel.bookingItemModels!=null&&mOrderInfoUpdateModel.bookingItemModels.size()>0){
					bookingitem_container.setVisibility(View.VISIBLE);
				adjustBookingInventeryView();
				}
			}
			break;
		case TAG_UPDATE_SALE_INVENTORY_BOOKING_INFO:
			OrderInfoUpdateModel tempOrderInfoUpdateModel=ParseFactory.getInstance().parseUpdateBookingInfoModel(task);
			// Merges a recount into the existing mOrderInfoUpdateModel, which must already be set.
			// For each key in both maps, the user's previous count is kept, clamped into the new
			// [min_pieces, max_pieces]. With min 2 and max 4, a count of 5 becomes 4, 1 becomes 2
			// and 3 stays 3. New keys keep the server's orderNumber.
			if (tempOrderInfoUpdateModel != null&&tempOrderInfoUpdateModel.status==1) {
				
				if(tempOrderInfoUpdateModel.bookingItemModels!=null&&tempOrderInfoUpdateModel.bookingItemModels.size()>0){
					bookingitem_container.setVisibility(View.VISIBLE);
					mOrderInfoUpdateModel.price=tempOrderInfoUpdateModel.price;
					mOrderInfoUpdateModel.room_balance=tempOrderInfoUpdateModel.room_balance;
					Set<Entry<Integer, BookingItemModel>> entrySet=mOrderInfoUpdateModel.bookingItemModels.entrySet();
					Iterator<Entry<Integer, BookingItemModel>> iterator=entrySet.iterator();
					while(iterator.hasNext()){
						Entry<Integer, BookingItemModel> entry=iterator.next();
						if(tempOrderInfoUpdateModel.bookingItemModels.containsKey(entry.getKey())){
							
							int preOrderNum=entry.getValue().orderNumber;
							int nextOrderNum=0;
							int newBookingItemMinPieces=tempOrderInfoUpdateModel.bookingItemModels.get(entry.getKey()).min_pieces;
							int newBookingItemMaxPieces=tempOrderInfoUpdateModel.bookingItemModels.get(entry.getKey()).max_pieces;
							if(preOrderNum>=newBookingItemMinPieces&&preOrderNum<=newBookingItemMaxPieces){
								nextOrderNum=entry.getValue().orderNumber;
							}else if(preOrderNum<newBookingItemMinPieces){
								nextOrderNum=newBookingItemMinPieces;
							}else if(preOrderNum>newBookingItemMaxPieces){
								nextOrderNum=newBookingItemMaxPieces;
							}
							
							if(foConst.DEBUG){
								DLog.d(TAG, "preOrderNum=="+preOrderNum+"--"+"newBookingItemMinPieces=="
										+newBookingItemMinPieces+"--"+"newBookingItemMaxPieces=="+newBookingItemMaxPieces
										+"--"+"nextOrderNum=="+nextOrderNum);
							}
							tempOrderInfoUpdateModel.bookingItemModels.get(entry.getKey()).orderNumber=nextOrderNum;
						}
					}
					
					// The server's map replaces the old one only after the counts are carried
					// over. Then the view and the price are rebuilt.
					mOrderInfoUpdateModel.bookingItemModels=tempOrderInfoUpdateModel.bookingItemModels;
					adjustBookingInventeryView();
				}
			}
			break;
	   case TAG_SUBMIT_SALE_ORDER:
			// Reset before parsing, so any outcome allows another submit.
			clickedSubmitBtn=false;
			OrderStatusModel orderStatusModel = ParseFactory.getInstance().parseOrderResponseModel(task);
			if (orderStatusModel != null) {
				// Status 1 opens the pay screen with trade_id and sale_id, then removes this
				// screen from the stack.
				if (orderStatusModel.status == 1) {
					Intent intent = new Intent();
					intent.setClass(this, OrderConfirmPayActivity.class);
					intent.putExtra("click_trigger_model", trigger.clone());
					Bundle bundle=new Bundle();
					bundle.putString("trade_id", orderStatusModel.trade_id);
					bundle.putString("sale_id", mSaleId);
					intent.putExtras(bundle);
					startActivity(intent);
					MfwActivityManager.getInstance().popSingle(this);
				} else {
					if (!TextUtils.isEmpty(orderStatusModel.info)) {
						MfwDialog.showDialog(this, orderStatusModel.info);
					}
				}
			}
			break;
		case TAG_FOR_CALENDAR:
			mCalendarModel=ParseFactory.getInstance().parseSaleSelectedCalendar(task);
			// A calendar without status 1 leaves the calendar view unchanged.
			if(mCalendarModel!=null&&mCalendarModel.status==1){
				
				calender_view.setVisibility(View.VISIBLE);
				calender_view.initData(mCalendarModel);
			}
			break;
		case TAG_GET_BARGAIN_INFO:
			BargainModel  bargainModel=ParseFactory.getInstance().parseBargainModel(task);
			if(bargainModel!=null&&bargainModel.status==1){
				// The booker, sale id and JSON item list are read from the cart before
				// clearCartlater runs, because getBargianInf filled the cart only for this
				// request.
				bargainModel.orderBooker=trolleyModel.orderBookerInfoModel;
				bargainModel.sale_id=trolleyModel.sale_id;
				bargainModel.list=OrderBookingEngine.getInstance().getBookingOrderJsonList(trolleyModel);
				
				Intent barginIntent=new Intent();
				barginIntent.setClass(SaleOrderReadyActivity.this, BargainOrderSubmitActivity.class);
				barginIntent.putExtra("click_trigger_model", trigger.clone());
				barginIntent.putExtra("barginModel", bargainModel);
				startActivity(barginIntent);
				
				
			}else {
				if(bargainModel!=null&&!TextUtils.isEmpty(bargainModel.info)){
					MfwDialog.showDialog(this, bargainModel.info);
				}
			}
			// Runs on success and on error alike.
			trolleyModel.clearTrolley();
			break;
		default:
			break;
		}
	
	}

	
	@Override
	public void onRequestFailed(DataTask task) {
		// Any failure re-enables submit and shows a network toast.
		clickedSubmitBtn=false;
		hideProgress();
		Toast.makeText(this, "网络有点问题，请确认网络正常之后重试", Toast.LENGTH_SHORT).show();
		// For the initial booking info, the error layout with its retry button is shown. Status -1
		// with info gives the closing dialog; any other parsed error logs an empty-inventory
		// event.
		if(task.identify.equals(TAG_GET_SALE_BOOKING_INFO)){
			ll_net_error_layout.setVisibility(View.VISIBLE);
			ErrorModel model=ParseFactory.getInstance().parseErrorInfo(task);
			if(model!=null){
				 if(model.status==-1&&!TextUtils.isEmpty(model.info)){
					 showMfwDialog(model.info);
					 return;
				 }
				 
				  ClickEventController.sendEmptyInventory(SaleOrderReadyActivity.this,trigger,model.info,mSaleId);
			}	
		}
		//如果议价请求失败 需要清空购物车
		if(task.identify.equals(TAG_GET_BARGAIN_INFO)){
			trolleyModel.clearTrolley();
		}
	}
	
	@Override
	public void onRequestCanceled(DataTask task) {
		// A cancelled request re-enables submit and empties the cart that getBargianInf or
		// submitOrder may have filled.
		clickedSubmitBtn=false;
		//取消请求的时候把购物车清空
		trolleyModel.clearTrolley();
	}
	
	
	@Override
	public void OnCalenderDateItemSelected(SaleCalendarItem saleCalendarItem) {
		//存储cid 并且更新请求一次底部信息 开通预定需要存储日期信息
		if(saleCalendarItem!=null){
			// mCid comes from the picked day's cid. The date is joined as mon + "-" + date, so mon
			// "07" and date "15" give "07-15".
			mCid=saleCalendarItem.cid;
			date=saleCalendarItem.mon+"-"+saleCalendarItem.date;
			//改变了日期的选择
			if(calender_view.getVisibility()==View.VISIBLE&&!TextUtils.isEmpty(mCid)){
				//进行更新接口
				requestCIdInfo(mCid);
				
				// The update is requested and the footer refreshed only while the calendar is
				// visible and cid is non-empty. Otherwise date is cleared, but mCid still holds
				// the day's cid.
				showOrHideTrolleyFooterBtView();
			}else{
				//在没有日期的情况下也不需要显示日期变量
				date="";
			}
		}else{
			date="";
		}
		
	}
	
	
	/**
	 * 分类布局测量完成后显示More按钮
	 * 
	 * @param extendMaxHeight
	 * @param tag 
	 */
	@Override
	public void onFlowLayoutMeasureComplete(boolean extendMaxHeight,
			Integer tag) {
		// Shows the More control for the measured level. Levels 0 and 1 also mark more_l1 or
		// more_l2 as 0 so addSubmitClickEvent can read their state.
		if (mCategoryLayout != null) {
			CategoryView categoryView = (CategoryView) mCategoryLayout
					.findViewWithTag(tag);
			if (categoryView != null) {
				categoryView.showMore();
				if(tag==0){
					more_l1=0;
				}else if(tag==1){
					more_l2=0;
				}
			}
		}
	}
	
	/**
	 * 接受tag 和positon
	 */
	@Override
	public void onCategoryBtnClick(Integer tag, int position) {
		//点击购物车需要先关闭
		closeTrolleyView();
		if(foConst.DEBUG){
			DLog.d(TAG, "--onCategoryBtnClick tag="+tag+"    position="+position);
		}
		
		// The old mCid, room balance and price are cleared first, so the previous leaf's price and
		// footer button are not shown while the new request is pending.
		mCid=null;
		//更新之前room_balance 置空
		if(mOrderInfoUpdateModel!=null){
			mOrderInfoUpdateModel.room_balance="";
			adjustBookingPriceView(0f);
		}
		
		// A tag of -1 only clears state and is otherwise ignored.
		if(tag!=-1){
			//存储各层点击分类的点击位置
			if(mBookingInfoModel!=null&&mCategoryLayout!=null){
				setCategoryLayoutClickedStatus(tag, position);
				
				//根据mCid判断是否显示加入购物车按钮
				showOrHideTrolleyFooterBtView();
			}
		}
	}
	
	
	public void setCategoryLayoutClickedStatus(int tag,int position){
		
			// Records the click in mArray and resets deeper levels. For example, tag 1 at position
			// 3 with mArray {2,0,1} gives {2,3,-1} and the model level0[2].children[3].
			OrderCategoryDetailModel model=null;
			switch (tag) {
			case 0:
				 mArray[0]=position;
				 mArray[1]=-1;
				 mArray[2]=-1;
				 model=mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.get(position);
				break;
			case 1:
				 mArray[1]=position;
				 mArray[2]=-1;
				 if(mBookingInfoModel.orderCategoryModel.orderSonCategoryModels!=null&&
					 mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.size()>0)
				 model=mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.get(mArray[0])
						        .orderSonCategoryModels.get(mArray[1]);
				 break;
			case 2:
				// A level 2 click with no choice above it selects position 0 at levels 0 and 1,
				// both in mArray and in their views, so the path to the model can be resolved.
				if(mArray[0]==-1){
					mArray[0]=0;
					((CategoryView) mCategoryLayout.findViewWithTag(0)).setSelectPostion(mArray[0]);
				}
				if(mArray[1]==-1){
					mArray[1]=0;
					((CategoryView) mCategoryLayout.findViewWithTag(1)).setSelectPostion(mArray[1]);
				}
				mArray[2]=position;
				if(mBookingInfoModel.orderCategoryModel.orderSonCategoryModels!=null&&
						 mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.size()>0)
					model=mBookingInfoModel.orderCategoryModel.orderSonCategoryModels.get(mArray[0])
							      .orderSonCategoryModels.get(mArray[1]).orderSonCategoryModels.get(mArray[2]);
				 break;
			default:
				
				break;
			}
			
			// With no model, nothing is reselected or rebuilt.
			if(model!=null){
				   CategoryView categoryView = (CategoryView) mCategoryLayout.findViewWithTag(tag);
				   categoryView.setSelectPostion(position);
				   //移除当前Tag之后所有view 并且根据Tag判断重新显示的view
				   removeAndAdjustBookingCategoryView(tag,model);
			}
	}
	
	/** 根据mCid情况是否进行显示加入文本 */
	public void showOrHideTrolleyFooterBtView(){
		// Footer state 0 when there is no leaf id, 1 when there is. TrolleyView decides what each
		// state shows.
		if(TextUtils.isEmpty(mCid)){
			trolleyView.setTrolleyFooterBtVisibility(0);
		}else{
			trolleyView.setTrolleyFooterBtVisibility(1);
		}
	}
	
	public void closeTrolleyView(){
		if(trolleyView.isTrolleyContentShow){
			//存在弹出框 隐藏并且关闭弹出框
			trolleyView.closeTrolleyAnimation();
		}
	}
	
	public void showMfwDialog(String info){
		MfwDialog dialog = new MfwDialog(this);
		// The dialog cannot be dismissed by cancelling. Its button (whichButton 1) closes the
		// screen.
		dialog.showUnCancelable("温馨提示", info, "确定",new DialogTools.DialogOnClickListener() {
			
			@Override
			public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
				
				switch (whichButton) {
				case 1:
					MfwActivityManager.getInstance().popSingle(SaleOrderReadyActivity.this);
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void requestCIdInfo(String cId){
		//隐藏库存项
		bookingitem_container.setVisibility(View.GONE);
		// The inventory list stays hidden until the update response makes it visible again.
		OrderBookingEngine.getInstance().updateSaleBookingInfo(this, mSaleId, cId);
		
	}
	
	public void requestCalIdInfo(String calId){
		//隐藏库存项
		bookingitem_container.setVisibility(View.GONE);
		OrderBookingEngine.getInstance().requestCalendar(this, mSaleId, calId);
	}
	
	public void addSubmitClickEvent(String list_data,boolean is_bargain) {
		
		String total_price;
		// The reported total is the cart's pay amount when a shown cart has items. Otherwise it is
		// the selection total, and an add-to-cart event for the single item is also sent.
		if(trolleyModel.getIstrolleyshow()&&trolleyModel.getTrolleyItemModelList().size()>0){
			total_price=Utils.floatTrans(trolleyModel.getNeed_pay_price());
		}else{
			total_price=Utils.floatTrans(mTotalFee);
			ClickEventController.sendAddShoppingCartClick(SaleOrderReadyActivity.this, trigger, "1", "0",
					trolleyView.getTimeToSpare(date), mSaleId, mCid, total_price);
		}
		CategoryView categoryView1 = (CategoryView) mCategoryLayout.findViewWithTag(0);
		// more_l1 is re-evaluated only while it is 0. Once it becomes 1 it stays 1. more_l2 is
		// re-evaluated whenever a level 1 CategoryView exists.
		if(categoryView1!=null&&more_l1==0){
			more_l1=categoryView1.isMoreTextVisiable()?(0):(1);
		}
		
		View  view_tag1=mCategoryLayout.findViewWithTag(1);
		if(view_tag1  instanceof CategoryView){
			CategoryView categoryView2=(CategoryView)view_tag1;
			more_l2=categoryView2.isMoreTextVisiable()?(0):(1);
		}
		
		ClickEventController.sendSubmitOrderClick(SaleOrderReadyActivity.this, trigger, 
				String.valueOf(trolleyModel.getTrolleyItemModelList().size()), 
				String.valueOf(more_l1), 
				String.valueOf(more_l2), 
				String.valueOf(booker_status), mSaleId, 
				list_data, total_price,is_bargain);
	}
	
	public void finishActivity() {
		// A non-empty cart needs confirmation. The second button (whichButton 1) closes the screen
		// after a 200 ms post on trolleyView.
		if(trolleyModel.getTrolleyItemModelList().size()>0){
			
			MfwDialog mfwDialog=new MfwDialog(SaleOrderReadyActivity.this);
			mfwDialog.show("提示", getString(R.string.sale_order_ready_back_conform), "取消", "确定", new DialogTools.DialogOnClickListener() {		
				@Override
				public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
					
					switch (whichButton) {
					case 1:
						trolleyView.postDelayed(new Runnable() {
							@Override
							public void run() {
								MfwActivityManager.getInstance().popSingle(SaleOrderReadyActivity.this);
							}
						}, 200);
						break;
					default:
						break;
					}
				}
			});
		}else{

			MfwActivityManager.getInstance().popSingle(this);
		}
	}
	
	@Override
	public String getPageName() {
		// Also used as both names in the trigger built in onCreate.
		return "提交订单";
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOnKeyDown=true;
		// Back is consumed (returns true) and goes through finishActivity's cart confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}else{
			isOnKeyDown=super.onKeyDown(keyCode, event);
		}
		return isOnKeyDown;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for 1008 creates the booker model if missing, copies the four fields and
		// refreshes the view. The refresh sets booker_status to 1 when a name is present, and the
		// check below then raises it to 2, so a status of 0 ends as 2.
		super.onActivityResult(requestCode, resultCode, data);
		//预订人添加或编辑返回
		if(requestCode==1008&&resultCode == RESULT_OK&&mBookingInfoModel!=null){
			
			if(mBookingInfoModel.bookerInfoModel==null){
				mBookingInfoModel.bookerInfoModel=new OrderBookerInfoModel();
			}
			
			mBookingInfoModel.bookerInfoModel.booker_name=data.getStringExtra("name");
			mBookingInfoModel.bookerInfoModel.booker_tel=data.getStringExtra("phone");
			mBookingInfoModel.bookerInfoModel.booker_email=data.getStringExtra("mail");
			mBookingInfoModel.bookerInfoModel.booker_wechat=data.getStringExtra("wechat");
			adjustBookingBookerView();
			
			if(booker_status==BOOKER_NO_MODIFY){
				booker_status=BOOKER_HAVE_MODIFY;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Cleared before the superclass teardown.
		clickedSubmitBtn=false;
		super.onDestroy();
	}
}
