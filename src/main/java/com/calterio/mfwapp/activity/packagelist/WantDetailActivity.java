/*
 * Builds a detail screen. launch starts it with an empty extras bundle, and onCreate inflates the
 * layout, keeps the header image and text views, then calls initeData. initeData appends four
 * PackageListItemView rows and a ToolBoxView to the item_menu LinearLayout. Views are added in the
 * order they are created, so their order on screen follows the call order in initeData.
 */
package com.calterio.mfwapp.activity.packagelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.packagelist.view.PackageListItemView;
import com.calterio.mfwapp.activity.packagelist.view.ToolBoxView;
import com.calterio.mfwapp.common.MfwBaseActivity;

public class WantDetailActivity extends MfwBaseActivity {

    private LinearLayout layout;
    private ImageView weatherIcon,backImg;
    private TextView weatherText,temperatureText,dateText,addressText;
    public static void launch(Context context){
        Intent intent = new Intent(context, WantDetailActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wantdetail);
        backImg = (ImageView)findViewById(R.id.item_back);
        weatherIcon = (ImageView)findViewById(R.id.weather_icon);
        weatherText = (TextView)findViewById(R.id.weather_text);
        temperatureText = (TextView)findViewById(R.id.weather);
        addressText = (TextView)findViewById(R.id.item_address);
        dateText = (TextView)findViewById(R.id.item_date);
        layout = (LinearLayout)findViewById(R.id.item_menu);
        initeData();
    }

    /**
     * This must run after layout is assigned in onCreate, since every addView goes through it.
     * Each row gets a fixed title and the count string "20", and the tool box is added last, so it
     * comes after the four rows.
     */
    private void initeData() {
        PackageListItemView itemView = new PackageListItemView(this);
        itemView.setDate("攻略", "20");
        layout.addView(itemView);

        itemView = new PackageListItemView(this);
        itemView.setDate("旅行地", "20");
        layout.addView(itemView);

        itemView = new PackageListItemView(this);
        itemView.setDate("游记", "20");
        layout.addView(itemView);

        itemView = new PackageListItemView(this);
        itemView.setDate("酒店", "20");
        layout.addView(itemView);

        ToolBoxView toolBoxView = new ToolBoxView(this);
        layout.addView(toolBoxView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
