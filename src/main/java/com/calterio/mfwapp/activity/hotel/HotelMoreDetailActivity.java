/*
 * Shows a hotel's extended details from a JSON string passed in the launch intent. launch packs
 * the string into the extras. onCreate sets up the top bar, reads the string back and puts its
 * "brief" text into the content view. It then appends one row view per entry of the "facility"
 * array to the detail list layout. A parsing failure is printed, and any rows added before it stay
 * on screen.
 */
package com.calterio.mfwapp.activity.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.model.hotel.HotelDetailListModelItem;
import com.calterio.mfwapp.view.hotelview.HotelDetialListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelMoreDetailActivity extends BaseActivity{
    /**
     * Extra key shared by launch, which writes the JSON, and onCreate, which reads it back.
     */
    private static final String KEY_DETAIL_JSON = "key_detail_json";
	private TextView contentText;
    private LinearLayout detail_list_layout;
    /**
     *从外部界面跳转到此界面
     * @param activity
     * @param json
     */
    public static void launch(Context activity, String json) {
        Intent intent = new Intent(activity, HotelMoreDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DETAIL_JSON, json);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity, such as the application
        // context, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotelmoredetail);
        //设置头的文字内容
        ImageView backImg = (ImageView) findViewById(R.id.topbar_leftbutton_image);
        backImg.setImageResource(R.drawable.btn_back_selector);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView backText = (TextView) findViewById(R.id.topbar_centertext);
        backText.setText("酒店更多详情");
        
        // A missing or empty extra skips all parsing, so the screen keeps only the layout's
        // default content.
        String json = getIntent().getStringExtra(KEY_DETAIL_JSON);
        
        contentText = (TextView) findViewById(R.id.content);
        detail_list_layout = (LinearLayout)findViewById(R.id.detail_list_layout);
        
        try {
        	if (!TextUtils.isEmpty(json)) {
            	JSONObject jsonObject = new JSONObject(json);
            	if (jsonObject != null) {
            		// Without a "brief" key the content view keeps its layout text. A value that
            		// is not a string is turned into its string form by optString.
            		if (jsonObject.has("brief")) {
            			String content = jsonObject.optString("brief");
                    	contentText.setText(content);
            		}
            		JSONArray array = jsonObject.optJSONArray("facility");
            		if (array != null && array.length() > 0) {
            			int len = array.length();
            			List<HotelDetailListModelItem> items = new ArrayList<HotelDetailListModelItem>();
            			for (int i = 0; i < len; i++) {
            				// getJSONObject throws if an entry is not an object. The catch below
            				// then ends the loop, and rows already added for earlier entries stay.
            				JSONObject itemObj = array.getJSONObject(i);
            				HotelDetailListModelItem item = new HotelDetailListModelItem();
            				item.parseJson(itemObj);
            				items.add(item);
            				// Each facility gets its own row view, appended in array order.
            				HotelDetialListView listView = new HotelDetialListView(this);
            				listView.setDate(item);
            				detail_list_layout.addView(listView);
            			}
            			
            		}
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

  
}
