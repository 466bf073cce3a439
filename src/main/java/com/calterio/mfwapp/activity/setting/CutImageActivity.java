/*
 * Shows a picture from a file path in a CutImageView with a fixed square frame and returns the
 * framed part as a PNG file. A caller starts it through launchForResult with the path under the
 * "image" extra, and onCreate decodes that file and hands the bitmap to the view. Cancel finishes
 * without setting a result. Confirm asks the view for the crop and writes it with saveMyBitmap,
 * then returns RESULT_OK with the saved path under "path" if every check passes.
 */
package com.calterio.mfwapp.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fo.export.activity.BaseActivity;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.util.ImageUtils;
import com.calterio.mfwapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CutImageActivity extends BaseActivity implements View.OnClickListener {

	private CutImageView mCutImageView;
	private Bitmap mOriginBmp;
	private String mLocalImagePath;

	public static void launchForResult(Activity context, String bitName,
			int requestCode) {
		// A null activity or an empty path starts nothing, so no result ever comes back for that
		// request code.
		if (context == null || TextUtils.isEmpty(bitName)) {
			return;
		}
		Intent intent = new Intent(context, CutImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("image", bitName);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_image);

		Bundle bundle = getIntent().getExtras();
		mLocalImagePath = bundle.getString("image");

		if (mLocalImagePath != null) {
			mOriginBmp = ImageUtils.decodeRoundAdjustPhotoFile(mLocalImagePath,
					640);
		}

		Button cancelButton = (Button) findViewById(R.id.cutiamge_bottombar_cancelbutton);
		cancelButton.setOnClickListener(this);
		Button confirmButton = (Button) findViewById(R.id.cutiamge_bottombar_confirmbutton);
		confirmButton.setOnClickListener(this);

		mCutImageView = (CutImageView) findViewById(R.id.cutiamge_scaleimage);
		// Mode 0 selects the square frame and 640, 640 is the output size, so a confirmed crop is
		// 640 by 640 pixels.
		mCutImageView.init(0, 640, 640);
		mCutImageView.setImageBitmap(mOriginBmp); // 显示原始图片
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cutiamge_bottombar_cancelbutton: {
			finish();
		}
			break;
		case R.id.cutiamge_bottombar_confirmbutton: {// 发送裁剪好的图片
			Bitmap tBitmap = mCutImageView.cutImage(); // 裁剪好的图片
			// Saving runs before the checks below, so a crop over the pixel limit is still written
			// to the file, and a null crop yields an empty path.
			mLocalImagePath = saveMyBitmap("temp", tBitmap); // 放到SD卡，并且获取到路径
			mCutImageView.setImageBitmap(null);
			mOriginBmp = null; // 释放原始图片的空间
			// The checks run in order: no crop, more than 5,000,000 pixels, failed save; a 640 by
			// 640 crop is 409,600 pixels, well under the limit.
			if (tBitmap == null || tBitmap.isRecycled()) {
				Toast.makeText(CutImageActivity.this, "图片不存在",
						Toast.LENGTH_LONG).show();
			} else if (tBitmap.getWidth() * tBitmap.getHeight() > 5000000) {
				Toast.makeText(CutImageActivity.this, "图片过大",
						Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(mLocalImagePath)) {
				Toast.makeText(CutImageActivity.this, "图片保存失败",
						Toast.LENGTH_LONG).show();
			} else {
				setResult(RESULT_OK);
				Intent intent = new Intent();
				intent.putExtra("path", mLocalImagePath);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
			break;
		default:
			break;
		}
	}

	protected void handleDataRequestTaskMessage(int msgType, HttpDataTask task) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCutImageView = null; // finish的时候回收这个view
		// Confirm drops mOriginBmp without recycling it, so the bitmap is recycled here only when
		// the screen closes some other way, such as cancel.
		if (mOriginBmp != null && !mOriginBmp.isRecycled()) {
			mOriginBmp.recycle();
		}
		mOriginBmp = null;
	}

	private String saveMyBitmap(String bitName, Bitmap mBitmap) {
		// Always the same file name, so each confirm replaces the previous crop; with no picture or
		// on IOException an empty path is returned.
		File f = new File(Environment.getExternalStorageDirectory(), bitName + ".png");
		String path = "";
		if (mBitmap == null) {
			return path;
		}
		try {
			f.createNewFile();
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			path = f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
}
