/*
 * Adjusts a ViewPager's touch handling so its parent can take over gestures the pager should not
 * consume. On a press the pager stops its parent from intercepting. During a move it gives the
 * gesture back when the user drags right on the first page, left on the last page, or mostly
 * vertically by more than 10 pixels. Once released, a gesture is not checked again until the next
 * press. A lift or cancel always lets the parent intercept again.
 */
package com.calterio.mfwapp.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fo.export.foConst;
import com.fo.export.util.DLog;

/**
 * 处理滑动问题ViewPager，上下滑动时那个滑动不灵敏
 *
 */
public class TouchViewPager extends ViewPager {

	/** 手势状态,无手势0,横向手势1*/
	private int mGestureState = 1;
	
	/**
	 * Set only on a press, so each move is measured from where the gesture began.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	
	private final static int GESTURE_NONE = 0;
	private final static int GESTURE_HORIZONTAL = 1;
	
	
	public TouchViewPager(Context context) {
		super(context);
	}

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		return super.onInterceptTouchEvent( ev );
	}
	private boolean mFlag = false;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		float eventX = ev.getX();
		float eventY = ev.getY();
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN :
			
			// Blocking interception here lets the pager see the start of every gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			mGestureState = GESTURE_HORIZONTAL;  
			mLastMotionX = eventX;  
			mLastMotionY = eventY;  

		break;

		case MotionEvent.ACTION_MOVE:
			 // After the gesture is released, these checks are skipped until the next press.
			 if(mGestureState == GESTURE_HORIZONTAL){

					// For example, on page 0 a finger 6 pixels right of its press point gives 6 >
					// 5, so the parent may intercept.
					if(eventX - mLastMotionX > 5.0F  && getCurrentItem() == 0){
						mGestureState = GESTURE_NONE; 
						getParent().requestDisallowInterceptTouchEvent(false);
						if(foConst.DEBUG){
							DLog.d("Holo", "--a");
						}
	                }
					// Reads the adapter's count, so an adapter must be set before touches arrive.
					if(eventX - mLastMotionX < -5.0F && getCurrentItem() == ((ViewPager)this).getAdapter().getCount() - 1){
						mGestureState = GESTURE_NONE; 
						getParent().requestDisallowInterceptTouchEvent(false);
						if(foConst.DEBUG){
							DLog.d("Holo", "--b");
						}
	                }

                 //判断竖直方向为非灵敏区域
 				if(Math.abs(eventY - mLastMotionY) > Math.abs(eventX - mLastMotionX)  && Math.abs(eventY - mLastMotionY) > 10){
					mGestureState = GESTURE_NONE; 
					getParent().requestDisallowInterceptTouchEvent(false);
					if(foConst.DEBUG){
						DLog.d("Holo", "--c");
					}
					// With dy 15 and dx 4 the move counts as vertical; returning true here keeps
					// this move event from the pager's own handling.
					return true;
                 }
             }
         break;  

                  

         case MotionEvent.ACTION_UP:   
         case MotionEvent.ACTION_CANCEL:   
              // Ending a gesture always lifts the block set on the press.
              getParent().requestDisallowInterceptTouchEvent(false);    
              break;  
              default:  
                  break;     
		}
		
		// Every event other than a released vertical move reaches the normal ViewPager dispatch.
		return super.dispatchTouchEvent(ev);
	}
	

}
