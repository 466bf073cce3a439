/*
 * Lets the logged-in user edit their nickname and avatar, then sends both to the server. The
 * screen is prefilled from the shared login info. Tapping the photo row offers the camera or the
 * album, and either result goes through a crop step that writes into tempFile. Once the cropped
 * file exists, header_url points at it. Save checks the name, builds one HTTP task with the name
 * and the optional avatar file, and listens for its callbacks. On success it copies the returned
 * logo and name into the login info, saves them, reports an analytics event and closes.
 */
package com.calterio.mfwapp.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.view.imageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener, DataObserver.DataRequestObserver {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the crop
	 * step has its own code so its result lands in the same handler.
	 */
	private static final int RESUL_TAKEPHOTO_WITH_DATA = 1000;
	private static final int RESUL_SELECTPHOTO_WITH_DATA = 1001;
	private static final int REQUESTCODE_CUTIMAGE = 1002;
	
	/**
	 * Folder for camera and crop output, built once per instance from the app's storage path;
	 * every tempFile is created inside it.
	 */
	private String saveDir = MfwApp.getInstance().getSDPath()+"/mfw/temp_image/";

	private TextView btnRight, sexText;
	private RoundedImageView mHeadView;
	private LinearLayout mPhotoLinear;
	private EditText nameText;
	/**
	 * Absolute path of the cropped avatar; stays null until a crop result file exists, and a
	 * non-null value adds the avatar upload to the save request and sets the avatar flag in the
	 * analytics event.
	 */
	private String header_url;
	/**
	 * Target file shared by the camera, album and crop steps: it must be assigned before cropImage
	 * runs, because the crop writes its output here and the crop result reads it back.
	 */
	private File tempFile;
	
	public static final String TAG = "PersonalActivity";
	
	/**
	 * Set by updateInfo and read by the success and failure callbacks to report whether the
	 * nickname changed.
	 */
	private boolean updateName = false;

	/**
	 * trigger must be non-null because it is cloned into the extras; a null context makes the call
	 * do nothing. The new-task flag lets a non-activity context start the screen.
	 */
	public static void launch(Context context, ClickTriggerModel trigger) {
		if (context != null) {
			Intent intent = new Intent(context, PersonalActivity.class);
			intent.putExtra("click_trigger_model", trigger.clone());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);

		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "",
				preTriggerModel);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.topbar_centertext)).setText("设置");

		btnRight = (TextView) findViewById(R.id.topbar_rightbutton_text);
		btnRight.setText("保存");
		btnRight.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		back.setImageResource(R.drawable.btn_back_selector);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMethod();
				finish();
			}
		});
		
		mPhotoLinear = (LinearLayout) findViewById(R.id.user_photo_profile);
		mHeadView = (RoundedImageView) findViewById(R.id.set_header);
		nameText = (EditText) findViewById(R.id.set_name);
		sexText = (TextView) findViewById(R.id.set_sex);
		
		// Prefills only when logged in; a gender of 0 shows the female label, and any other value
		// shows the male label.
		if (MfwCommon.LOGIN_USER_INFO.isLogin()) {
			ImageLoader.getInstance().displayImage(MfwCommon.LOGIN_USER_INFO.mUlogo,
					mHeadView);
			nameText.setText(MfwCommon.LOGIN_USER_INFO.mUname);
			if(MfwCommon.LOGIN_USER_INFO.mUGender == 0)
				sexText.setText("女");
			else
				sexText.setText("男");
		}
		
		mPhotoLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				captureImage();
			}
		});
		
	}
	
	/**
	 * Builds IMG_ followed by the current date and time to the second, plus .jpg; the quotes keep
	 * IMG literal for SimpleDateFormat, and two calls in the same second give the same name.
	 */
	private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
	
	private void chooseFromAlbum(int requestcode) {
		Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);

		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		startActivityForResult(openAlbumIntent, requestcode);
	}
	
	/**
     * 通过拍照获取图片
     */
    private void chooseFromCamera(int requestCode) {
        // With EXTRA_OUTPUT the camera writes the full image into tempFile, which is why the
        // camera branch in onActivityResult does not read the returned intent.
        tempFile = new File(saveDir,getPhotoFileName());
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(cameraintent, requestCode);
    }
	
	/**
	 * 抓取图片
	 */
	private void captureImage() {
		// Positive button opens the camera and neutral opens the album; both results come back
		// through onActivityResult, which passes the image on to the crop step.
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this); 
		
		builder.setTitle("添加照片");

		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				chooseFromCamera(RESUL_TAKEPHOTO_WITH_DATA);
			}
		});
		
		// 从相册选取
		builder.setNeutralButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				chooseFromAlbum(RESUL_SELECTPHOTO_WITH_DATA);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_rightbutton_text:
			// A name made only of spaces counts as empty, so it is rejected with a toast and no
			// request is sent.
			if(TextUtils.isEmpty(nameText.getText().toString().trim())){
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			hideInputMethod();
			updateInfo();
			break;
		default:
			break;
		}
	}

	private void updateInfo() {
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 2;
		task.requestUrl = "https://m.mafengwo.cn/mfwapp2/assist/update_user_info";

		task.params = new HashMap<String, String>();
		task.params.put("name", nameText.getText().toString().trim());
		
		// A null stored name or any difference after trimming counts as a change; e.g. stored
		// "Tom" and typed " Tom " gives updateName false.
		if (MfwCommon.LOGIN_USER_INFO.mUname != null && MfwCommon.LOGIN_USER_INFO.mUname.equals(nameText.getText().toString().trim())) {
			updateName = false;
		} else {
			updateName = true;
		}
		
		// Both the upload path and the file name are set to the absolute path of the cropped
		// image.
		if (header_url != null) {
			HttpDataTask.UploadFile file = new HttpDataTask.UploadFile();
			file.filePath = header_url;
			file.fileName = header_url;
			file.field = "avatar";
			task.addUploadFile(file);
		}

		task.canceler = this;
		// The identify tag is what onRequestSuccess checks before parsing a response.
		task.identify = TAG;

		CommonAuth.auth(task);

		// The observer is registered under the task's index before the task is handed to the
		// provider.
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	@Override
	public void onRequestAdded(DataTask task) {
		showProgress();
	}

	@Override
	public void onRequestStart(DataTask task) {

	}

	@Override
	public void onRequestSuccess(DataTask task) {
		// Progress is hidden for every response, but only responses tagged with TAG are parsed.
		hideProgress();
		if (task.identify.equals(TAG)) {
			HttpDataTask hTask = (HttpDataTask) task;
			String result = new String(hTask.data);
			try {
				JSONObject obj = new JSONObject(result);
				// The screen closes only when the response holds a "data" object and the login
				// info is set; otherwise it stays open with no message, and a JSON parse error is
				// only printed.
				if (obj.has("data")) {
					JSONObject jo = obj.optJSONObject("data");
					if (jo != null) {
						if (null != MfwCommon.LOGIN_USER_INFO) {
							// optString returns an empty string for a missing key, so a response
							// without logo or name blanks those stored values before they are
							// saved.
							MfwCommon.LOGIN_USER_INFO.mUlogo = jo.optString("logo");
							MfwCommon.LOGIN_USER_INFO.mUname = jo.optString("name");
							MfwCommon.LOGIN_USER_INFO.saveLoginInfo(MfwCommon.LOGIN_USER_INFO);
							Toast.makeText(this, "修改个人信息成功", Toast.LENGTH_SHORT).show();
							// The analytics flags are: name changed, avatar included, and "1" for
							// success; the failure callback sends the same flags with "0".
							ClickEventController.sendUpdateProfile(this, trigger,
									updateName?"1":"0",
											!TextUtils.isEmpty(header_url)?"1":"0","1","");
							finish();
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onRequestFailed(DataTask task) {
		hideProgress();
		ClickEventController.sendUpdateProfile(this, trigger,
				updateName?"1":"0",!TextUtils.isEmpty(header_url)?"1":"0","0","");
		Toast.makeText(this, "网络异常，请重试", 0).show();
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		hideProgress();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Every result other than a cancel is handled, and the fallthrough toast below appears
		// whenever data is null, except after a camera capture.
		if (resultCode != RESULT_CANCELED) {
			Uri photoUri = null;
			switch (requestCode) {
			// Request code 0 only clears the pending file.
			case 0:
				tempFile = null;
				break;
			case RESUL_TAKEPHOTO_WITH_DATA:
				// Camera result: the crop reads tempFile and writes its output back to the same
				// file; the return skips the null-data check below.
				photoUri = Uri.fromFile(tempFile);
				cropImage(photoUri, 500, 500, REQUESTCODE_CUTIMAGE);
				return;
			case RESUL_SELECTPHOTO_WITH_DATA:
				if (data == null) {
					return;
				}
				photoUri = data.getData();
				// A new file in saveDir gives the crop of the album image a place to write its
				// output.
				tempFile = new File(saveDir, getPhotoFileName());
				cropImage(photoUri, 500, 500, REQUESTCODE_CUTIMAGE);
				break;

			case REQUESTCODE_CUTIMAGE:
				if (data == null) {
					return;
				}
				if(tempFile != null && tempFile.exists()){
					header_url = tempFile.getAbsolutePath();
					String str = "file://" + header_url;
					ImageLoader.getInstance().displayImage(str, mHeadView);
				}
				
				break;
			default:
				break;
			}
			// On the album and crop paths data is already non-null here, so this toast can show
			// only for request code 0 or an unlisted code.
			if (data == null) {
				Toast.makeText(this, "\u00a0数据错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the name field's window token, which closes the keyboard opened for that field.
		imm.hideSoftInputFromWindow(nameText.getWindowToken(), 0);
	}

	@Override
	public String getPageName() {
		return "设置个人资料";
	}
	
	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		if(keyCode == KeyEvent.KEYCODE_BACK){
  			finish();
  			hideInputMethod();
  		}
  		return super.onKeyDown(keyCode, event);
  	}

	/**
	 * 图片的剪切
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks for a square crop (aspect 1:1) scaled to outputX by outputY; the callers pass 500
		// by 500. With return-data false the cropped JPEG is written to tempFile instead of coming
		// back in the intent, so tempFile must be set before this call.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}
}
