/*
 * Row view with three picture slots for short posts. setDate fills each slot from an optional
 * picture model and loads its image through the given FinalBitmap with a shared placeholder
 * bitmap. It also wires a click that opens that post's detail. The click handler first tries
 * another app's detail screen by explicit component. If starting it throws, it falls back to the
 * in-app web view.
 */
package com.calterio.mfwapp.activity.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.activity.html5.Html5Activity;

public class WengItemView extends LinearLayout{
	private ImageView pic1;
	private ImageView pic2;
	private ImageView pic3;
	/**
	 * Decoded once per view from a drawable, then handed to every display call as the default
	 * image.
	 */
	private Bitmap bitmap;
	private Context context;

	public WengItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WengItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_weng_pic_item, this, true);
		pic1 = (ImageView)view.findViewById(R.id.pic1);
		pic2 = (ImageView)view.findViewById(R.id.pic2);
		pic3 = (ImageView)view.findViewById(R.id.pic3);
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weng);
	}
	/**
	 * A null model or one with an empty image hides that slot with INVISIBLE, so the other slots
	 * keep their place. Slots with an image are made visible again, so a reused view shows them.
	 */
	public void setDate(FinalBitmap fb, final WengPicModel wm1, final WengPicModel wm2, final WengPicModel wm3){
		if(wm1 != null && !TextUtils.isEmpty(wm1.getImage())){
			pic1.setVisibility(View.VISIBLE);
			fb.display(pic1, wm1.getImage(), bitmap);
            // The listener captures the model passed in this call, so rebinding the view with new
            // models retargets the click.
            pic1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lunchActivity(wm1.getWeng_id(), "嗡嗡");
                }
            });
		}else{
			pic1.setVisibility(View.INVISIBLE);
		}
		if(wm2 != null && !TextUtils.isEmpty(wm2.getImage())){
			pic2.setVisibility(View.VISIBLE);
			fb.display(pic2, wm2.getImage(), bitmap);
            pic2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lunchActivity(wm2.getWeng_id(), "嗡嗡");
                }
            });
		}else{
			pic2.setVisibility(View.INVISIBLE);
		}
		if(wm3 != null && !TextUtils.isEmpty(wm3.getImage())){
			pic3.setVisibility(View.VISIBLE);
			fb.display(pic3, wm3.getImage(), bitmap);
            pic3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lunchActivity(wm3.getWeng_id(), "嗡嗡");
                }
            });
		}else{
			pic3.setVisibility(View.INVISIBLE);
		}
	}

    // Opens the detail in the companion app, falling back to the web page
    private void lunchActivity(String wengId, String userName){
        try{
            Intent intent = new Intent();
            // Targets a fixed package and activity by explicit component; the action and the two
            // extras are what that screen receives.
            intent.setComponent(new ComponentName("com.calterio.wengweng", "com.calterio.wengweng.wengweng.wengdetail.WengDetailActivity"));
            Bundle bundle = new Bundle();
            bundle.putString("wengID", wengId);
            // The second argument is sent as userName, though the callers here pass the same fixed
            // title string.
            bundle.putString("userName", userName);
            intent.putExtras(bundle);
            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
        }catch (Exception e){
            Html5Activity.launch(context, userName, "http://m.trips.example/weng/detail.php?id=" + wengId,
                    true, "");
            e.printStackTrace();
        }
    }
}
