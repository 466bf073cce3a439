/*
 * Lists hotels the user has viewed before, read from the config string "hotel_read_key". Entries
 * are separated by "|" and each has the form "name:value". Duplicates are dropped, items are added
 * to a list model and shown through the list wrapper. Tapping an item opens the hotel detail for
 * its value and closes this screen.
 */
package com.calterio.mfwapp.activity.grogshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.grogshop.detail.GropShopDetailActivity;
import com.calterio.mfwapp.activity.grogshop.selectkey.GropshopKeyListItemHolder;
import com.calterio.mfwapp.activity.grogshop.selectkey.GropshopKeyListModel;
import com.calterio.mfwapp.activity.grogshop.selectkey.GropshopListItem;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.calterio.mfwapp.utility.ConfigUtility;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 浏览过的酒店
 */
public class GropShopHistoryActivity extends MfwBaseActivity implements ListItemViewListener{
	private DefaultListViewWrapper mHistoryWrapper;
	
	public static void launch(Context context) {
		Intent intent = new Intent(context, GropShopHistoryActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grogshop_history);
		
		mHistoryWrapper = (DefaultListViewWrapper) findViewById(R.id.grogshop_history_wrapper);
		ListView mListView = (ListView) findViewById(R.id.grogshop_history_list);
		
		// Starts with no items; each history entry is appended to modelItemList below.
		GropshopKeyListModel model = new GropshopKeyListModel(
                null, 
                null, 
                null, 
                null);
		
		TextView centerText = (TextView) findViewById(R.id.topbar_centertext);
		centerText.setText("浏览过的酒店");

		// 将浏览过的酒店历史读取出来
		String hisValue = ConfigUtility.getString("hotel_read_key", null);
		
		// 将历史转成集合
		if(!TextUtils.isEmpty(hisValue)){
			// The HashSet removes repeated entries and does not keep their order, so "A:1|B:2|A:1"
			// gives two rows in any order.
			Set<String> hisValueList	= new HashSet<String>(Arrays.asList(hisValue.split("\\|")));
			
			if(hisValueList != null && hisValueList.size() != 0){
				Iterator<String> it = hisValueList.iterator();
				while(it.hasNext()){
					String item = it.next();
					
					GropshopListItem listItem = new GropshopListItem();
					// key:value 这种格式
					listItem.mName			= item.split("\\:")[0];
					listItem.mValue			= item.split("\\:")[1];
					listItem.mType          = 1;
					model.modelItemList.add(listItem);
					
					mHistoryWrapper.bind(model, mListView, GropshopKeyListItemHolder.class.getName(), this, null, false, false);

					mHistoryWrapper.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClickListItem(ModelItem item) {
		if(item != null){
			GropshopListItem listItem = (GropshopListItem) item;
			// The stored value is passed as the hotel identifier; finish() closes the history list
			// so that going back skips it.
			GropShopDetailActivity.launch(this, listItem.mValue, "", "", false);
			finish();
		}
		
		
	}
	
}
