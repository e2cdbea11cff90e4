/*
 * Animates an indeterminate progress bar: five green segments move left to right along the view's
 * horizontal centre line, each speeding up as it goes. Each segment has a time counter; its x
 * position follows s = a·t²/2 and is shifted left so it starts off-screen. Sizes are read lazily
 * on the first draw that has a height. Each frame advances every counter by one and reschedules
 * the next draw.
 */
package com.dc.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AccelerateProgressView extends View {
	private Paint mPaint = new Paint();
	private static final float ACCELERATION = 0.04f;
	private int totalDistance;
	private float totalTime;
	private float[] mTimes = new float[5];
	private int lineHeight;
	private int lineCenter;
	private static final int LINE_COLOR = 0xff00ff00;
	public AccelerateProgressView(Context context) {
		super(context);
	}
	public AccelerateProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AccelerateProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initParams(){
		mPaint.setColor(LINE_COLOR);
		lineCenter = getHeight() / 2;
		lineHeight = getHeight();
		// Example with width 300 and height 10: distance 310, total time sqrt(620/0.04) ≈ 124.5,
		// so the five counters start about 24.9 apart.
		totalDistance = getWidth() + lineHeight;
		totalTime = (float) Math.sqrt(totalDistance*2/ACCELERATION);
		float step = totalTime/mTimes.length;
		for (int i = 0; i < mTimes.length; i++) {
			mTimes[i] = step*i;
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Height is still 0 at construction; this runs on every frame until the view has a height
		// of at least 1.
		if(lineHeight < 1){
			initParams();
		}
		mPaint.setStrokeWidth(lineHeight);
		//画线
		for (int i = 0; i < mTimes.length; i++) {
			float startX = getStartX(mTimes[i]);
			float nextTime;
			if(i+1 >= mTimes.length){
				// The last segment trails toward the first one, so the ring of segments wraps
				// around.
				nextTime = mTimes[0]-1;
			}else{
				nextTime = mTimes[i+1];
			}
			float endX = getStartX(nextTime);
			// A next segment behind this one has already restarted, so this segment is drawn to
			// the right edge; otherwise a gap of one line height is left before it.
			if(endX<startX){
				endX = getWidth();
			}else{
				endX -= lineHeight;
			}
			canvas.drawLine(startX, lineCenter, endX, lineCenter, mPaint);
			mTimes[i] ++;
			// Once past the right end, the segment restarts at time 0, off-screen at x =
			// -2·lineHeight.
			if(startX >= totalDistance){
				mTimes[i] = 0;
			}
		}
		invalidate();
	}
	/**
	 * 根据时间，计算出X坐标值
	 */
	private float getStartX(float time){
		//X坐标通过 s=1/2 a t² 公式计算出来
		return ACCELERATION*time*time/2 - 2*lineHeight;
	}

}
