/*
 * A ScrollView that reports its vertical scroll offset to a listener while being touched and after
 * the finger lifts. Each touch event reports the current offset. On release a handler polls the
 * offset every 5 ms and keeps reporting until two readings match, so fling motion after release is
 * also reported.
 */
package com.dc.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 用于计算ScrollView滚动的坐标
 *
 */
public class MyHeadScrollView extends ScrollView {
	private int lastScrollY;

	public MyHeadScrollView(Context context) {
		super(context, null);
	}

	public MyHeadScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public MyHeadScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private OnScrollListener onScrollListener;
	
	public void setOnScrollListener(OnScrollListener onScrollListener){
		this.onScrollListener = onScrollListener;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = MyHeadScrollView.this.getScrollY();

			// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				// Re-posts only while the offset is still changing; the reading that equals the
				// last one is reported and ends the polling.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if(onScrollListener != null){
				onScrollListener.onScroll(scrollY);
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			// Storing the offset here gives the polling a fresh baseline to compare against.
			lastScrollY = MyHeadScrollView.this.getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// 手指离开屏幕的时候，开始准备记录滚动移动的距离
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	
	public interface OnScrollListener{
		public void onScroll(int scrollY);
	}
}
