/*
 * Full-screen picture viewer: launch packs the URL list and start index into the intent under
 * "pic_list" and "index_pic", and onCreate reads those same keys back to fill a HotelHeaderWidget
 * and jump to the chosen picture.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwBaseActivity;

import java.util.ArrayList;

public class HotelPicActivity extends MfwBaseActivity {
	public static void launch(Context context,ArrayList<String> picArray,int index) {
		Intent i = new Intent(context, HotelPicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("pic_list", picArray);
		bundle.putInt("index_pic", index);	
		i.putExtras(bundle);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_pic_layout);
		ArrayList<String> imgids = getIntent().getStringArrayListExtra("pic_list");
		int currentPos = getIntent().getIntExtra("index_pic", 0);
		HotelHeaderWidget header = (HotelHeaderWidget) findViewById(R.id.pic_page);
		if (imgids != null && imgids.size()>0) {
			// Clicks stay off here so tapping a picture does not open another viewer; init also
			// starts autoplay because the list is non-empty.
			header.init(imgids,false);
			header.setCurrentItem(currentPos);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
