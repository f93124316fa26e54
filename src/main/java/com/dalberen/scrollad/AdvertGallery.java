/*
 * A Gallery that moves one advert at a time, either by itself or by swipe. startTimer schedules a
 * java.util.Timer whose task posts CONVERT_ADVERT to a Handler. The handler, on the thread that
 * built the view, fakes a scroll and a right key press to step to the next item. A fling becomes
 * one left or right key press instead of a free scroll. The touch interceptor takes over a gesture
 * once the finger has moved more than 20 px from where it went down, and cancelTimer stops the
 * rotation.
 */
package com.dalberen.scrollad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 名称 ： AdvertGallery
*    描述 ： 定制化滚动广告
 *
 */
public class AdvertGallery extends Gallery{

	/** 自定义广告条Timer 回调 message */
	public static final int CONVERT_ADVERT = 0x1001;

	/**
	 * Milliseconds between automatic steps, used both as the first delay and as the period of the
	 * timer.
	 */
	private long interval = AdvertConfig.INTERVAL;
	
	/**
	 * Target size that initSize writes into the layout params on every measure pass.
	 */
	private int width = AdvertConfig.WIDTH;
	private int height = AdvertConfig.HEIGHT;
	
	/**
	 * Copy of the last ACTION_DOWN, the reference point for the 20 px drag test.
	 */
	private MotionEvent motionEvent;
	
	private Timer timer = null;

	public AdvertGallery(Context context, long interval, int width, int height) {
		super(context);
		this.interval = interval;
		this.width = width;
		this.height = height;

		this.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * 定时器线程回调函数
	 */
	Handler handler = new Handler() {
		// The handler is created along with the view, so it runs on the thread that built the view
		// and the timer thread never touches the view directly.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONVERT_ADVERT:
                // 模拟向右滑屏事件
                onScroll(null, null, 1, 0);
                // 使用滑屏代替向右方向键
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			}
		}
	};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);        
        // Sets the layout size on a measure pass, so the view must already have layout params.
        initSize();
	}
	
	public void initSize(){
        // 设置Gallery的大小；大小不变时不再setLayoutParams，否则每次测量都会再请求布局，无休止地重新布局
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams.width != width || layoutParams.height != height) {
			layoutParams.width = width;
			layoutParams.height = height;
			this.setLayoutParams(layoutParams);
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A finger moving right means showing the previous item, so a rightward fling maps to
		// DPAD_LEFT; the key press moves exactly one item rather than letting fling momentum carry
		// past several.
		int keyCode;
		if (isScrollingRight(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} 
		else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
        return onKeyDown(keyCode, null);
	 }

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        boolean intercept = super.onInterceptTouchEvent(ev);                
        if(ev.getAction()==ev.ACTION_DOWN){
            // MotionEvent.obtain makes a copy because the framework may reuse ev afterwards;
            // passing the down to super.onTouchEvent lets the Gallery's own gesture handling see
            // it even when a child takes the touch.
            motionEvent = MotionEvent.obtain(ev);
            super.onTouchEvent(ev);
        }else if(ev.getAction()==ev.ACTION_MOVE){
            // Either axis past 20 px counts as a drag, and returning true takes the rest of the
            // gesture from the children. This relies on motionEvent having been set by an earlier
            // ACTION_DOWN.
            if(Math.abs(ev.getX()-motionEvent.getX())>20|| Math.abs(ev.getY() - motionEvent.getY())>20){
                 //这里intercept如果为true，则所有的子视图都不会收到touch（使用dispatch也不行）
                 return true;
            }
        }
        return intercept;
    }

	private boolean isScrollingRight(MotionEvent e1, MotionEvent e2) {
		return (e2.getX() > e1.getX());
	}

    /**
     * With zero or one item there is nothing to rotate, so no timer starts.
     */
    public void startTimer(int num) {
        if (num > 1)
            startTimer();
    }

	/**
	* 启动定时器,setcurrentItem
	*/
	public void startTimer() {
		if (timer == null){
			timer = new Timer();			
		}
		else{
			// 已取消的Timer不能再调度，需重新创建
			timer.cancel();
			timer = new Timer();
		}
		
		// The TimerTask runs on the Timer's background thread, hence the hand-off through handler;
		// Timer.schedule throws IllegalArgumentException if interval is negative, or if it is zero
		// as the period.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(CONVERT_ADVERT);
			}
		}, interval, interval);
	}

	/**
	* 关闭定时器
	*/
	public void cancelTimer() {
		// Clearing the field means the next startTimer builds a fresh Timer, and a second
		// cancelTimer does nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
