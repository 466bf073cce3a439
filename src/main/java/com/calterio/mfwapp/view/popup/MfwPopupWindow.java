/*
 * Base popup that fills the screen and closes on a touch outside it. Subclasses set a content
 * view, which both setContentView overloads record, and then call preshow before showing. preshow
 * throws if no content view was recorded, and otherwise applies the background, size and touch
 * settings.
 */
package com.calterio.mfwapp.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MfwPopupWindow extends PopupWindow {

	private Context context;
	private Drawable background = null;
	private View rootView;
	private WindowManager wdMgr;
	private boolean showView;

	public MfwPopupWindow(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		wdMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE arrives only once preshow has made the popup outside-touchable;
				// the call reaches a subclass's dismiss override, and returning true consumes the
				// touch.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					MfwPopupWindow.this.dismiss();
					return true;
				}
				return false;
			}
		});

	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void preshow() {

		if (rootView == null)
			throw new IllegalStateException("setContentView was not called with a view to display.");
		// Both branches set a background; when none was given, an empty BitmapDrawable is used.
		if (background == null)
			setBackgroundDrawable(new BitmapDrawable());
		else
			setBackgroundDrawable(background);

		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		try {
			setFocusable(true);
		} catch (Exception e) {
		}

		setOutsideTouchable(true);
	}

	@Override
	public void setContentView(View v) {
		rootView = v;
		super.setContentView(v);
	}

	public void setContentView(int layoutResID) {

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so no parent's layout params apply, then passed to the View
		// overload so rootView is recorded.
		setContentView(inflator.inflate(layoutResID, null));

	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
