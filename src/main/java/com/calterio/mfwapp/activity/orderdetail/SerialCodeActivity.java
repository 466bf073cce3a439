/*
 * Lists the serial codes handed over in the intent's "serialCodeList" extra, using
 * SerialCodeListAdapter on a shared list layout under the title 序列码. The top-bar back button pops
 * the activity from MfwActivityManager's stack.
 */
package com.calterio.mfwapp.activity.orderdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.SerialCodeListAdapter;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.model.order.OrderInfoGoodModel;
import com.calterio.mfwapp.utility.MfwActivityManager;

import java.util.List;

public class SerialCodeActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private TextView mTitleTextView;
	private ImageView mBtnLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", preTriggerModel);
		MfwActivityManager.getInstance().pushToStack(this);
		// initView must run before the adapter is set, because it looks up mListView.
		initView();

		// OrderDetailActivity always puts a non-null list under this key; the adapter receives
		// whatever the extra holds.
		Bundle bundle = getIntent().getExtras();
		@SuppressWarnings("unchecked")
		List<OrderInfoGoodModel.SerialCode> array = (List<OrderInfoGoodModel.SerialCode>) bundle.getSerializable("serialCodeList");
		SerialCodeListAdapter mCodeListAdapter = new SerialCodeListAdapter(this, array);
		mListView.setAdapter(mCodeListAdapter);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.comment_listview);
		mTitleTextView = (TextView) findViewById(R.id.topbar_centertext);
		mBtnLeft = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		mBtnLeft.setBackgroundResource(R.drawable.btn_back_selector);
		mBtnLeft.setOnClickListener(this);
		mTitleTextView.setText("序列码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftbutton_image: {
			// Same exit path as OrderDetailActivity's back handling. There is no onKeyDown
			// override here, so the hardware back key takes the default path.
			MfwActivityManager.getInstance().popSingle(this);
		}
			break;

		default:
			break;
		}
	}
	
	@Override
	public String getPageName() {
		return "序列码";
	}
}
