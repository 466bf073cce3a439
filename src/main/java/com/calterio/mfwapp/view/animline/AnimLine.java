package com.calterio.mfwapp.view.animline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.fo.export.foConst;
import com.fo.export.util.DLog;

/**
 * Horizontal line with a triangular notch in the middle whose depth can be moved.
 */
public class AnimLine extends View {
	public static final String TAG = "AnimLine";
	
	private Paint mLinePaint;
	private int bgColor;                                 //background color of the drawing area
	
	private Paint mOverlapPaint;
	private int overlapColor;     //triangle fill color

    //padding top
	private int paddingTop = 0;
	 /*
      	Line 1 runs from P1 to P2;
      	line 2 runs from P2 to P3;
      	line 3 runs from P3 to P4;
      	line 4 runs from P4 to P5.
      	P1(0, padding)
      	P2(half width - half of the notch width, padding)
      	P3(half width, notch height + padding)
      	P4(half width + half of the notch width, padding)
      	P5(width, padding)
	 */
	private Point mP1,mP2,mP3,mP4,mP5;
	private int height = 20;         //notch height
	private int subWidth = 120;      //notch width
	
	public AnimLine(Context context) {
		super(context);
		initParams();
	}
	
	public AnimLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParams();
	}
	
	public AnimLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initParams();
	}

	/**
	 * Initializes paints, colors and the default points.
	 */
	public void initParams(){	
		/*line paint*/
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		//line color
		int maskColor = Color.parseColor("#f29406");
		mLinePaint.setColor(maskColor);
		mLinePaint.setStyle(Paint.Style.FILL);
		mLinePaint.setStrokeWidth(1);
		
		/*background color of the drawing area*/
		bgColor = Color.parseColor("#00FFFFFF");
		
		/*paint for the triangle area*/
		overlapColor = Color.parseColor("#FFFFFF");
		mOverlapPaint = new Paint();
		mOverlapPaint.setAntiAlias(true);
		mOverlapPaint.setColor(overlapColor);
		mOverlapPaint.setStyle(Paint.Style.FILL);
		mOverlapPaint.setStrokeWidth(1);
		
		
		/*default points*/
		mP1 = new Point(0, paddingTop+0);
		// Called from the constructors before layout, where getWidth() is 0, so the x values are
		// only right once onSizeChanged calls this again. With width 720 and the defaults:
		// P2(300,0), P3(360,20), P4(420,0), P5(720,0).
		mP2 = new Point(getWidth()/2 - subWidth/2, paddingTop+0);
		mP3 = new Point(getWidth()/2, height+paddingTop);
		mP4 = new Point(getWidth()/2 + subWidth/2, paddingTop+0);
		mP5 = new Point(getWidth(), paddingTop+0);
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		if(foConst.DEBUG){
			 DLog.d(TAG, "--onDraw width="+width+"   height="+getHeight());
		}
		//background color
		canvas.drawColor(bgColor);
		
		/*triangle part*/
		Path path = new Path();
		// The triangle is filled before the lines are drawn so the line color stays on top of the
		// fill at its edges.
		path.moveTo(mP2.x, mP2.y);
		path.lineTo(mP3.x, mP3.y);
		path.lineTo(mP4.x, mP4.y);
		path.close();
		canvas.drawPath(path, mOverlapPaint);
		
		/*line segments*/
		//P1-P2
		canvas.drawLine(mP1.x, mP1.y, mP2.x, mP2.y, mLinePaint);
		//P2-P3
		canvas.drawLine(mP2.x, mP2.y, mP3.x, mP3.y, mLinePaint);
		//P3-P4
		canvas.drawLine(mP3.x, mP3.y, mP4.x, mP4.y, mLinePaint);
		//P4-P5
		canvas.drawLine(mP4.x, mP4.y, mP5.x, mP5.y, mLinePaint);
	}
	
	/**
	 * Moves the notch tip to the given position.
	 */
	public void move(int yCord){
		//y of the notch tip, not above the top padding
		int moveY = height+paddingTop - yCord;
		// yCord is the distance to raise the tip from its lowest point. With the defaults, 5 gives
		// y 15, and 25 gives -5, which is clamped to the top padding.
		if(moveY < paddingTop){
			mP3.y = paddingTop;
		}else{
			mP3.y = moveY;
		}
		// postInvalidate lets these moves be called from a thread other than the UI thread.
		postInvalidate();
	}
	
	
	/**
	 * Moves the notch tip up by the given distance.
	 */
	public void moveUp(int yCord){
		// A smaller y is higher. The tip stops at the top padding, where the notch is flat.
		if(mP3.y-yCord <= paddingTop){
			mP3.y = paddingTop;
		}else{
			mP3.y = mP3.y-yCord;
		}
		postInvalidate();
	}
	
	/**
	 * Moves the notch tip down by the given distance.
	 */
	public void moveDown(int yCord){
		// The tip never goes deeper than the notch height below the top padding (20 by default).
		if(mP3.y+yCord >= height+paddingTop){
			mP3.y = height+paddingTop;
		}else{
			mP3.y = mP3.y+yCord;
		}
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Rebuilds every point from the new width, which also resets the tip to its full depth and
		// drops any earlier move.
		initParams();
	}

}
