/*
 * Opens a picture pager. launch puts the picture list and the starting index into the extras.
 * onCreate reads them back, hands the list to the header widget and jumps to the given index. A
 * missing or empty list leaves the widget uninitialised.
 */
package com.calterio.mfwapp.activity.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.view.hotelheader.HotelHeaderWidget;

import java.util.ArrayList;

public class HotelPicActivity extends BaseActivity{
    /**
     *从外部界面跳转到此界面
     * @param activity
     * @param picList
     * @param index
     */
    public static void launch(Context activity, ArrayList<String> picList, int index) {
        Intent intent = new Intent(activity, HotelPicActivity.class);
        Bundle bundle = new Bundle();
        // The keys "pic_list" and "index_pic" must match the ones read back in onCreate.
        bundle.putStringArrayList("pic_list", picList);
        bundle.putInt("index_pic", index);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_pic_layout);
       
        ArrayList<String> picList = getIntent().getStringArrayListExtra("pic_list");
		// Without the extra, the pager opens at the first picture (index 0).
		int index = getIntent().getIntExtra("index_pic", 0);
        
        HotelHeaderWidget mPicLayout = (HotelHeaderWidget) findViewById(R.id.pic_page);
        if (picList != null && picList.size() > 0) {
            mPicLayout.init(picList, false);
            mPicLayout.setCurrentItem(index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

  
}
