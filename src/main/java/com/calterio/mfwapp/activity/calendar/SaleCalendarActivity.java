/*
 * Shows a sale calendar grid built from a list of rows passed in the launching Intent and reacts
 * to a tapped cell according to the "from" extra. The adapter reports taps through
 * onCalendarItemClick with a row and column that index the same itemList it was given. For "app"
 * the tapped item and its position go back to the caller as the activity result. For "html5" the
 * order-filling screen opens directly when user info loads, otherwise the login screen opens.
 */
package com.calterio.mfwapp.activity.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.payment.SaleOrderReadyActivity;
import com.calterio.mfwapp.adapter.SaleCalendarAdapter;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.model.calendar.SaleCalendarItem;
import com.calterio.mfwapp.model.calendar.SaleCalendarModel;

import java.util.List;

/**
 * 选择日期界面
 */
public class SaleCalendarActivity extends BaseActivity implements View.OnClickListener, OnCalendarItemClickListener {

    public static final String TAG = "SaleCalendarActivity";
    
    /** 日历行号 */
    public static final String LASTROW = "lastRow";
    /** 日历列号 */
    public static final String LASTCOLUMN = "lastColumn";

    /** 日历的列表 */
	private ListView mListView;
	
	/** 日历适配器 */
	private SaleCalendarAdapter mAdapter;
	
	/** 日历数据 */
	private SaleCalendarModel mCalendarModel;
	
	/** 来源页面："app" 或 "html5" */
	private String mFrom;
	
	/** 产品id */
	private String mSaleId;
	
	/** 日历id */
	private String mCalId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_salecalendar);
		
		// trigger and preTriggerModel are inherited from BaseActivity; the page name is used for
		// both name arguments of the analytics model.
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);

		
		getViews();
	}

	public void getViews() {
		
	    TextView centerText = (TextView) findViewById(R.id.topbar_centertext);
	    centerText.setText("选择日期");
	    

	    ImageView leftBtn = (ImageView)findViewById(R.id.topbar_leftbutton_image);
	    leftBtn.setImageResource(R.drawable.btn_back_selector);
	    leftBtn.setOnClickListener(this);

	    mListView = (ListView) findViewById(R.id.calendar_listview);
	    mAdapter = new SaleCalendarAdapter(this);
	    mAdapter.setCalendarItemClickListener(this);
	    mListView.setAdapter(mAdapter);
	    
	    mCalendarModel = new SaleCalendarModel();
	    // Unchecked cast of the serialized extra; when the extra is absent, itemList stays null
	    // and the adapter is never filled.
	    mCalendarModel.itemList = (List<List<SaleCalendarItem>>)getIntent().getSerializableExtra("itemList");
	    mFrom = getIntent().getStringExtra("from");
	    mSaleId = getIntent().getStringExtra("saleId");
	    mCalId = getIntent().getStringExtra("cal_id");
	    
	    // The adapter is filled only when there is at least one row, so an empty list shows an
	    // empty calendar.
	    if (mCalendarModel.itemList != null && mCalendarModel.itemList.size() > 0) {
        	mAdapter.cleanAndRefreshData(mCalendarModel);
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbutton_image:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCalendarItemClick(int row, int column) {

		if (foConst.DEBUG) {
			DLog.d(TAG, "--row="+row+"  colunm="+column);
		}

		
		// Taps are ignored when "from" is missing or empty, and also when it holds any value other
		// than "app" or "html5".
		if (mCalendarModel != null && !TextUtils.isEmpty(mFrom)) {
			// row picks the inner list and column the item inside it, e.g. row 2, column 3 gives
			// the fourth item of the third row.
			SaleCalendarItem item = mCalendarModel.itemList.get(row).get(column);
			
			if ("app".equals(mFrom)) {

				if (foConst.DEBUG) {
					DLog.d(TAG, "--app");
				}
				
			    Intent intent = new Intent();
			    intent.putExtra("calendarItem", item);

			    // The row and column go back under LASTROW and LASTCOLUMN along with the item
			    // itself.
			    intent.putExtra(LASTROW, row);
			    intent.putExtra(LASTCOLUMN, column);
			    
			    setResult(RESULT_OK, intent);
			    finish();
			    
			} else if ("html5".equals(mFrom)) {
				if (foConst.DEBUG) {
					DLog.d(TAG, "--html5");
				}

				// 当从html5页面过来的时候，直接切换到填写订单界面
				if (MfwCommon.LOGIN_USER_INFO.loadUserInfo()){
					
					Intent intent = new Intent(this, SaleOrderReadyActivity.class);
					intent.putExtra("id", mSaleId);
					intent.putExtra("cal_id", mCalId);
					intent.putExtra("calendarItem", item);
					startActivity(intent);
					// Finishing after starting the order screen means Back from that screen skips
					// the calendar.
					finish();
					
				} else {
					// This screen is not finished here, so the user returns to the calendar after
					// logging in and can tap again.
					Intent loginIntent =new Intent();
					loginIntent.setClass(this, LoginActivity.class);
					startActivity(loginIntent);
				}
			}
		}
		
	}
	
	@Override
    public String getPageName(){
		return "选择日期";
    }
}
