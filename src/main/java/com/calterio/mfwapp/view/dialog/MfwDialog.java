/*
 * Builds the app's standard alert dialog from one inflated layout: an optional icon and title, a
 * message or a custom content view, a progress area, and up to two buttons. The show overloads all
 * funnel into the six-argument show or showAsUnCancelable. These store the click callback, fill
 * each part, hide the empty ones and then display the dialog. Button clicks go through a static
 * ClickListener that looks the dialog up again through a soft reference and reports which button
 * was hit to the stored callback. It then dismisses the dialog unless setDialogDismiss(false) was
 * called.
 */
package com.calterio.mfwapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.util.DensityUtil;
import com.calterio.mfwapp.R;

import java.lang.ref.SoftReference;

public class MfwDialog extends Dialog {
   
	public static final String TAG = "MfwDialog";
    /**
     * Passed as the icon id to hide the icon; setIcon treats any id of zero or below the same way.
     */
    public static final int NO_ICON = -1;
    private Context mCtx;
    private TextView mDialogMessage;// 提示文字
    private LinearLayout mContentLayout;// 自定义内容view
    private RelativeLayout mProgressBarLayout;// 菊花
    
    private Button mPositiveButton;
    private Button mNegativeButton;
    private ImageView mIcon;
    private TextView mDialogTitle;
    private ImageView mBtnDivider;
    private ImageView mTitleDivider;
    /**
     * Button codes handed to the click callback: the ok button maps to ID_OK and the cancel button
     * to ID_CANCAL; ClickListener never produces ID_RUN_BACKGROUND.
     */
    public static final int ID_CANCAL = 0;
    public static final int ID_OK = 1;
    public static final int ID_RUN_BACKGROUND = 2;
    private View mDialogView;
    /**
     * Set by each show call and read at click time through getDialogOnClickListener, so both
     * buttons report to the latest callback given to show.
     */
    private DialogTools.DialogOnClickListener mDialogOnClickListener;
    private TouchDialogCustomViewListener mTouchDialogCustomViewListener;
    
    /**
     * Uses the app's default dialog style; the views are ready to configure as soon as the
     * constructor returns.
     */
    public MfwDialog(Context context) {
        super(context, R.style.MfwDialogTheme);
        mCtx = context;
        initView();
    }

    public MfwDialog(Context context, int theme) {
        super(context, theme);
        mCtx = context;
        initView();
    }

    private void initView(){
        // Inflated with no parent, so the dialog window supplies the root's layout; every view
        // below is looked up once and reused for the dialog's life.
        mDialogView = LayoutInflater.from(mCtx).inflate(R.layout.dialog_mfw_common, null);
        mIcon = (ImageView) mDialogView.findViewById(R.id.alert_dialog_icon);
        mDialogTitle = (TextView) mDialogView.findViewById(R.id.alert_dialog_title);
        mTitleDivider = (ImageView) mDialogView.findViewById(R.id.seperator_title_msg);
        mDialogMessage = (TextView) mDialogView.findViewById(R.id.alert_dialog_message);
        mProgressBarLayout =  (RelativeLayout) mDialogView.findViewById(R.id.alert_dialog_progressbar_layout);
        mContentLayout = (LinearLayout) mDialogView.findViewById(R.id.dialog_content);

        mPositiveButton = (Button) mDialogView.findViewById(R.id.alert_dialog_button_ok);
        mNegativeButton = (Button) mDialogView.findViewById(R.id.alert_dialog_button_cancel);

        mBtnDivider = (ImageView) mDialogView.findViewById(R.id.alert_dialog_vertical_divider);
        // Android requires window features to be requested before content is set and throws
        // otherwise, so this must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mDialogView);
    }
    
    /**
     * No title or icon, and only the right (positive) button, labelled rightBtn.
     */
    public void show(String message, String rightBtn, DialogTools.DialogOnClickListener dialogOnClickListener) {
        show(NO_ICON, null, message, null, rightBtn, dialogOnClickListener);
    }

    public void show(String title, String msg, String rightBtn, DialogTools.DialogOnClickListener dialogOnClickListener) {
        show(NO_ICON, title, msg, null, rightBtn, dialogOnClickListener);
    }
    
    /**
     * Same as the four-argument show, but the back key and outside touches cannot dismiss the
     * dialog, so the user must press the button.
     */
    public void showUnCancelable(String title, String msg, String rightBtn, DialogTools.DialogOnClickListener dialogOnClickListener) {
    	showAsUnCancelable(NO_ICON, title, msg, null, rightBtn, dialogOnClickListener);
    }
    
    public void show(String title, String msg, String leftBtn, String rightBtn
            ,DialogTools.DialogOnClickListener dialogOnClickListener) {
        show(NO_ICON, title, msg, leftBtn, rightBtn, dialogOnClickListener);
    }
    
    public void show(int icon, String title, String msg, String rightBtn
    		, DialogTools.DialogOnClickListener dialogOnClickListener) {
    	  show(icon, title, msg, null, rightBtn, dialogOnClickListener);
    }
    
    /**
     * backText goes on the left (negative) button and changeText on the right (positive) one.
     */
    public void showC2B(String msg, String backText, String changeText, DialogTools.DialogOnClickListener dialogOnClickListener) {
    	show(NO_ICON, null, msg, backText, changeText, dialogOnClickListener);
    }
    
    /**
     * 设置对话框文本是否可见
     * @param visibility
     */
    public void setDialogMessageVisibility(int visibility) {
    	mDialogMessage.setVisibility(visibility);
    }
    /**
     * 设置底部button区域显示还是影藏
     * @param visibility
     */
    public void setBottomBtnLayoutVisibility(int visibility){
    	// Only the two buttons change; the divider between them keeps whatever visibility the last
    	// show gave it.
    	mPositiveButton.setVisibility(visibility);
    	mNegativeButton.setVisibility(visibility);
    }
    
    /**
     * 加ProgressBar，替换原有的内容
     * @param view
     */
    public void addProgressBar(View view){
        try {
            // Clearing first keeps a single progress view. addView throws if the view already has
            // a parent, and that exception is logged and swallowed here.
            mProgressBarLayout.removeAllViews();
            mProgressBarLayout.addView(view);
        } catch (Exception e) {
            Log.d("lyy", "exception in addProgressBar");
        }
    }
    
    //设置是否在按钮被点击后dismiss dialog, 默认true：dismiss
    private boolean mDismissDialog = true;

    /**
     * Read by ClickListener after the callback returns. With false, a click still reaches the
     * callback, but the dialog stays open until something else dismisses it.
     */
    public void setDialogDismiss(boolean dismiss){
        mDismissDialog = dismiss;
    }
    
    /**
     * 与show()区别：cancelable=false
     * @param icon: -1
     * @param title
     * @param msg
     * @param rightBtn
     * @param dialogOnClickListener
     */
	public void showAsUnCancelable(int icon, String title, String msg, String leftBtn, String rightBtn
			, DialogTools.DialogOnClickListener dialogOnClickListener){
		// Stored before the buttons are set up because ClickListener reads this field, not the
		// listener argument, at click time.
		mDialogOnClickListener = dialogOnClickListener;
        setTitle(title);
        setIcon(icon);
        // The title divider is only ever hidden here and never made visible again. On a reused
        // dialog it stays gone once a call has had neither an icon id above zero nor a title.
        if(icon <= 0 && TextUtils.isEmpty(title)){
			mTitleDivider.setVisibility(View.GONE);
		}
        setMessage(msg);
        setPositiveButton(rightBtn, dialogOnClickListener);
        setNegativeButton(leftBtn, dialogOnClickListener);
        // The vertical divider separates two buttons, so it shows only when both labels are
        // non-empty; with one label the single button stands alone.
        if (!TextUtils.isEmpty(leftBtn) && !TextUtils.isEmpty(rightBtn)) {
            mBtnDivider.setVisibility(View.VISIBLE);
        } else {
            mBtnDivider.setVisibility(View.GONE);
        }
        // false stops dismissal by back key and outside touch; button clicks still dismiss through
        // ClickListener.
        this.setCancelable(false);
        show();
	}
	
    /**
     * Same steps as showAsUnCancelable, except that the dialog stays cancelable. Example: leftBtn
     * null and rightBtn "OK" give a single positive button with the divider hidden.
     */
    public void show(int icon, String title, String msg, String leftBtn, String rightBtn
            , DialogTools.DialogOnClickListener dialogOnClickListener) {
    	mDialogOnClickListener = dialogOnClickListener;
        setTitle(title);
        setIcon(icon);
        if(icon <= 0 && TextUtils.isEmpty(title)){
			mTitleDivider.setVisibility(View.GONE);
		}
        setMessage(msg);
        setPositiveButton(rightBtn, dialogOnClickListener);
        setNegativeButton(leftBtn, dialogOnClickListener);
        if (!TextUtils.isEmpty(leftBtn) && !TextUtils.isEmpty(rightBtn)) {
            mBtnDivider.setVisibility(View.VISIBLE);
        } else {
            mBtnDivider.setVisibility(View.GONE);
        }
        this.setCancelable(true);
        show();
    }
    
    /**
     * One-off helper: builds a fresh dialog with the default style and a single confirm button
     * whose callback dismisses it.
     */
    public static void showDialog(Context context,String msg){
		MfwDialog dialog = new MfwDialog(context);
		dialog.show(msg, "确定", new DialogTools.DialogOnClickListener() {
			@Override
			public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
				dialog.dismiss();
			}
		});
	}
    /**
     * 自定义编辑内容区域的内容 如编辑框，评分控件等等 （标题区域不会被替换） 会屏蔽掉设置的文字提示
     * @param customView
     */
    public void replaceContentView(View customView) {
        // The message is hidden, but the title and buttons stay. Each call appends, so calling
        // twice shows both custom views one after the other.
        mDialogMessage.setVisibility(View.GONE);
        mContentLayout.addView(customView);
        // After addView the child carries the container's layout params, converted to LinearLayout
        // ones if needed, so the cast matches. Width then fills, height wraps, and 10dp margins go
        // on every side.
        LinearLayout.LayoutParams layoutParam =(LinearLayout.LayoutParams) customView.getLayoutParams();
        //设置自定义控件的宽高和margin
        if (layoutParam != null) {
        	layoutParam.width=LinearLayout.LayoutParams.MATCH_PARENT;
        	layoutParam.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        	int margin = DensityUtil.dip2px(10);
        	layoutParam.setMargins(margin, margin, margin, margin);
            customView.setLayoutParams(layoutParam);
        }
        
        //监听点击事件，如果点击了，则调用监听器的方法
        customView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener is read at touch time, so setTouchDialogCustomViewListener may be
				// called before or after this.
				if (mTouchDialogCustomViewListener != null) {
					mTouchDialogCustomViewListener.onTouchMfwDialogCustomView();
				}
				// Returning false leaves the event unconsumed, so the custom view's own touch
				// handling still runs.
				return false;
			}
		});
    }
    
    public void setTouchDialogCustomViewListener(TouchDialogCustomViewListener listener) {
    	this.mTouchDialogCustomViewListener = listener;
    }

    public void setIcon(int id) {
    	// Ids of zero or below, such as NO_ICON, hide the icon instead of loading a resource.
    	if(id > 0){
    		mIcon.setVisibility(View.VISIBLE);
    		mIcon.setImageResource(id);
    	}else{
    		mIcon.setVisibility(View.GONE);
    	}
    }

    public void setMessage(int resId) {
        // A resId of zero or below is ignored and the earlier text stays.
        if (resId > 0)
            mDialogMessage.setText(resId);
    }

    public void setMessageAppearance(Context context, int resid){
        mDialogMessage.setTextAppearance(context, resid);
    }

    public void setMessage(CharSequence message) {
    	// Null or empty text is ignored rather than clearing the view, so a reused dialog keeps
    	// its previous message.
    	if(!TextUtils.isEmpty(message))
            mDialogMessage.setText(message);
    }

    /**
     * Overloads rather than overrides Dialog's setTitle(CharSequence). A String argument binds
     * here and drives the in-layout title view, not the window title, which FEATURE_NO_TITLE
     * removes.
     */
    public void setTitle(String title) {
    	if(!TextUtils.isEmpty(title)){
    		mDialogTitle.setVisibility(View.VISIBLE);
    		mDialogTitle.setText(title);
    	} else {
    		mDialogTitle.setVisibility(View.GONE);
    	}
    }
    
    public void setNegativeButton(String mainTitle, DialogTools.DialogOnClickListener listener) {
    	mNegativeButton.setVisibility(View.VISIBLE);
    	// An empty label hides the button entirely; this is how show drops the left button when it
    	// has no label.
    	if(!TextUtils.isEmpty(mainTitle)){
    		mNegativeButton.setVisibility(View.VISIBLE);
    		mNegativeButton.setText(mainTitle);
    	} else {
    		mNegativeButton.setVisibility(View.GONE);
    	}
    	// The listener argument is only tested for null, and the click itself goes to the callback
    	// stored by show. Calling this before any show therefore gives a button whose clicks only
    	// dismiss.
    	if (listener != null) {
    		mNegativeButton.setOnClickListener(new ClickListener(this));
    	}
    }
    
    public void setNegativeButton(int mainTitle, DialogTools.DialogOnClickListener listener) {
    	mNegativeButton.setVisibility(View.VISIBLE);
    	// mainTitle is a string resource id; zero or below hides the button.
    	if(mainTitle > 0){
    		mNegativeButton.setVisibility(View.VISIBLE);
    		mNegativeButton.setText(mainTitle);
    	} else {
    		mNegativeButton.setVisibility(View.GONE);
    	}
    	if (listener != null) {
    		mNegativeButton.setOnClickListener(new ClickListener(this));
    	}
    }
    
    public void setPositiveButton(String mainTitle, DialogTools.DialogOnClickListener listener) {
    	mPositiveButton.setVisibility(View.VISIBLE);
    	if(!TextUtils.isEmpty(mainTitle)){
    		mPositiveButton.setVisibility(View.VISIBLE);
    		mPositiveButton.setText(mainTitle);
    	} else {
    		mPositiveButton.setVisibility(View.GONE);
    	}
    	if (listener != null) {
    		mPositiveButton.setOnClickListener(new ClickListener(this));
    	}
    }
    
    public void setPositiveButton(int mainTitle, DialogTools.DialogOnClickListener listener) {
    	mPositiveButton.setVisibility(View.VISIBLE);
    	if(mainTitle > 0){
    		mPositiveButton.setVisibility(View.VISIBLE);
    		mPositiveButton.setText(mainTitle);
    	} else {
    		mPositiveButton.setVisibility(View.GONE);
    	}
    	if (listener != null) {
    		mPositiveButton.setOnClickListener(new ClickListener(this));
    	}
    }

    /**
     * Forces the button visible before handing it out, so callers can change its text or look even
     * if show had hidden it.
     */
    public Button getPositiveButton(){
    	mPositiveButton.setVisibility(View.VISIBLE);
    	return mPositiveButton;
    }
    public Button getNegativeButton(){
    	mNegativeButton.setVisibility(View.VISIBLE);
    	return mNegativeButton;
    }
    
    public DialogTools.DialogOnClickListener getDialogOnClickListener() {
        return mDialogOnClickListener;
    }
    
    private static class ClickListener implements View.OnClickListener {
    	/**
    	 * The button's listener holds the dialog only through a soft reference; if that reference
    	 * has been cleared, the click does nothing.
    	 */
    	private final SoftReference<MfwDialog> softReference;
    	
    	public ClickListener(MfwDialog appDialog) {
    		softReference = new SoftReference<MfwDialog>(appDialog);
		}
    	
    	@Override
    	public void onClick(View v) {
    		// Defaults to ID_OK, so any view other than the two buttons reports as OK.
    		int which = ID_OK;
    		switch (v.getId()) {
    		case R.id.alert_dialog_button_ok:
    			which = ID_OK;
    			break;
    		case R.id.alert_dialog_button_cancel:
    			which = ID_CANCAL;
    			break;
    		}
    		if (softReference != null && softReference.get() != null) {
    			if (softReference.get().getDialogOnClickListener() != null) {
    				// The same code is passed both as whichButton and as source.
    				softReference.get().getDialogOnClickListener().onDialogClick(softReference.get(), which, which);
				}
    			// Dismisses after the callback, unless setDialogDismiss(false) was set on this
    			// dialog.
    			if (softReference.get().mDismissDialog) {
    				softReference.get().dismiss();
				}
			}
    	}
    }
}
