/*
 * Extends Gallery so that it advances one item every 5 seconds and turns each fling into exactly
 * one step left or right. A Timer posts MSG_SLIDE to a Handler, which steps right on the view's
 * thread. A fling steps by hand and then restarts the timer, so the next automatic step is a full
 * period away. After each step the newly selected position is reported to GalleryFlowHandle 250 ms
 * later, and dispatchTouchEvent keeps the parent from stealing horizontal drags unless a drag is
 * vertical or runs past either end.
 */
package com.calterio.mfwapp.view.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.calterio.mfwapp.utility.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 原理：自动播放用定时器，手动拖动用自身的Gallery
 * 
 */
public class GalleryFlow extends Gallery{
	
	/**
	 * Set to 1 on each touch down. While it is 1, move events may hand the gesture back to the
	 * parent, and the first hand-back sets it to 0 so the checks stop.
	 */
	private int abc = 1;
	private float mLastMotionX;
	private float mLastMotionY;
	
	private final int MSG_SLIDE=1;
	/**
	 * The first automatic step and each later one come 5000 ms apart.
	 */
	private final long PERIOD=5*1000;
	private final long delay=5*1000;
	private Timer mTimer = new Timer();
	private TimerTask task;
	/**
	 * Delay before reporting the selected position, giving the step animation time to settle.
	 */
	private final int SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT = 250;
	
	private boolean isAutoMode=false;
	private boolean isIgnoreFLing=false;
	private boolean isEnableAutoSlide = true;
	private int mSpacing = 3;
	private GalleryFlowHandle mGalleryFlowHandle = null;
	
	public void setGalleryFlowHandle(GalleryFlowHandle galleryFlowHandle) {
		mGalleryFlowHandle = galleryFlowHandle;
	}
	public void setEnableAutoSlide(boolean isEnableAutoSlide) {
		this.isEnableAutoSlide = isEnableAutoSlide;
	}
	
	/**
	 * Created without a looper argument, so it runs on the thread that built the view; timer ticks
	 * reach the view only through this handler, never from the Timer thread.
	 */
	private Handler mHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case MSG_SLIDE:
				moveToRight();
				break;

			default:
				break;
			}
		}
	};
	
	
	public interface GalleryFlowHandle{
		public void onMove(int position);
	}
	public GalleryFlow(final Context context) {
		super(context);
		init(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void cancelAutoSlide(){
		if (this.isEnableAutoSlide) {
			if(isAutoMode){
				isAutoMode=false;
				if (task!=null) {
					task.cancel();
				}
				if(mTimer!=null){
					// A cancelled Timer cannot schedule again, so it is dropped here and
					// startAutoSlide builds a new one.
					mTimer.cancel();
					mTimer=null;
				}
			}
		}
	}
	public void startAutoSlide(){
		if (this.isEnableAutoSlide) {
			// Does nothing while auto sliding is already running or while flings are ignored.
			if (!isAutoMode && !isIgnoreFLing) {
				isAutoMode=true;
				
				if(mTimer==null){
					mTimer=new Timer();
				}
				if (task!=null) {
					task.cancel();
				}
				task=new TimerTask() {
					
					@Override
					public void run() {
						Message localMessage = Message.obtain();
						localMessage.what = MSG_SLIDE;
						mHandler.sendMessage(localMessage);
					}
				};
				// The first tick comes after delay, then one every PERIOD; each tick only posts a
				// message.
				mTimer.schedule(task, delay, PERIOD);
				
			}
		}
	}
	private void init(Context context){		
        try {
			// mSpacing starts as 3 and becomes twice its pixel size; for example, if 3dp converts
			// to 6px, it becomes 12.
			mSpacing = Utils.dip2px(context, mSpacing) * 2;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// With flings ignored, the event is consumed and the gallery does not move.
		if(isIgnoreFLing){
			return true;
		}
		// A finger ending to the right of where it started moves to the previous item. super is
		// not called, so each fling moves exactly one item whatever its speed.
		if (e2.getX()>e1.getX()) {
			moveToLeft();
		}else{
			moveToRight();
		}		
		
		// Cancelling and then starting restarts the countdown, so the next automatic step waits a
		// full period after the manual one.
		cancelAutoSlide();
		startAutoSlide();	
		
		return false;
	}
		
	  private void moveToLeft() {
		 // The small scroll starts the motion, and the key event then makes Gallery select the
		 // neighbouring item.
		 onScroll(null, null, -mSpacing, 0);
		 onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);	
		 postDelayedHandle();
	  }
	  private void moveToRight() {
		 onScroll(null, null, mSpacing, 0);
		 onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);	
		 postDelayedHandle();
	  }

	public void setIsIgnoreFling(boolean flag){
		isIgnoreFLing = flag;
	}

	private void postDelayedHandle() {
		
		if (mGalleryFlowHandle != null) {
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mGalleryFlowHandle.onMove(getSelectedItemPosition());
				}
			}, SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Claims the gesture for the gallery from the start; the move checks below may
				// give it back.
				getParent().requestDisallowInterceptTouchEvent(true);
				abc = 1;
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
				case MotionEvent.ACTION_MOVE:
					int a = 5;

					if (abc == 1) {
						// A rightward drag of more than 5px at position 0 has nothing to its left,
						// so the parent may take it.
						if ((x - mLastMotionX > a) && getSelectedItemPosition() == 0) {
							abc = 0;
							getParent().requestDisallowInterceptTouchEvent(false);
						}

						// The same for a leftward drag at the last position; with the endless
						// adapter count, that position is Integer.MAX_VALUE - 1.
						if (x - mLastMotionX < -a && getSelectedItemPosition() == getAdapter().getCount() - 1) {
							abc = 0;
							getParent().requestDisallowInterceptTouchEvent(false);
						}

						// A drag that is mostly vertical and moves more than 5px goes to the
						// parent.
						if (Math.abs(y - mLastMotionY) > Math.abs(x - mLastMotionX) && Math.abs(y - mLastMotionY) > a) {
							abc = 0;
							getParent().requestDisallowInterceptTouchEvent(false);
						}
					}

					break;

			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		super.dispatchTouchEvent(ev);
		// super runs for every event, but true is always returned, so the gallery stays the target
		// for the rest of the gesture.
		return true;
	}
}
