/*
 * Shows the start-up logo as a timed splash screen, driven entirely from onDraw. The constructor
 * enters STATE_1, which loads the logo and stamps the start time. Each frame fades the logo in,
 * and after 2500 ms it moves to STATE_2, which reloads the logo with a faster fade and switches to
 * the main menu after another 2500 ms. STATE_0 asks the control handler for a logo and can show a
 * five-second countdown before it hands over to STATE_1.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

/**
 * 开始动画
 *
 */

public class LogoView extends MyView{
	/**
	 * Holds the most recently constructed instance; the constructor sets it.
	 */
	static LogoView logoview;
	Cartoon logo;
	Bitmap logoBit;
	/**
	 * Start time in milliseconds of the current state; every case of setState resets it, and
	 * onDraw measures elapsed time from it.
	 */
	long time;
	public final byte STATE_0=0;
	public final byte STATE_1=1;
	public final byte STATE_2=2;
	/**
	 * Paint alpha from 0 to 255, reset to 0 on each state change so that every stage fades in
	 * again.
	 */
	int alpha=0;
	/**
	 * Only when true does STATE_0 draw its countdown and leave after five seconds.
	 */
	boolean show=false;
	public LogoView(Context context,Control control) {
		super(context,control,Control.TYPE_LOGO);
		logoview=this;
		setState(STATE_1);
	}
	@Override
	public void setState(byte state) {
		oldState = curState;
		curState = state;
		switch (curState) {
		case STATE_0:
			alpha=0;
			time=System.currentTimeMillis();
			control.myHandler.sendEmptyMessage(Control.MSG_GETLOGO);
			break;
		case STATE_1:
			alpha=0;
			time=System.currentTimeMillis();
			logoBit=Util.loadImage("/logo/logo0.png");
			break;
		case STATE_2:
			alpha=0;
			time=System.currentTimeMillis();
			logoBit=Util.loadImage("/logo/logo0.png");
			break;
		}
	}
	@Override
	public void onDraw(Canvas g) {
		switch (getState()) {
		case STATE_0:
			setColor(0x00ffffff);
			Util.fillRect(this, 0, 0, screenW, screenH);
			mPaint.setAlpha(alpha);
		
			// Alpha is applied before it is raised, so frames draw at 0, 30 and so on up to 240,
			// then at 255 once 270 is clamped.
			alpha+=30;
			if(alpha>255){
				alpha=255;
			}
			if(logoBit==null&&System.currentTimeMillis()-time>5000&&show){
				setState(STATE_1);
			}else{
				Util.drawImage(this, logoBit, screenW/2, screenH/2, 3);
			}
			//显示玩家可以点击的时间
			int limited=(int) (5-((System.currentTimeMillis()-time)/1000));
			if (System.currentTimeMillis()-time>5000&&show) {
				setState(STATE_1);
			}else {
				if (show) {
					Util.drawString(g, mPaint, ""+limited, screenW-40, 40, 3,40);
				}
			}
			break;
		case STATE_1:
			setColor(0x00ffffff);
			Util.fillRect(this, 0, 0, screenW, screenH);
			mPaint.setAlpha(alpha);
			alpha+=30;
			if(alpha>255){
				alpha=255;
			}
			if(logoBit==null){
				setState(STATE_2);
			}else{
				Util.drawImage(this, logoBit, screenW/2, screenH/2, 3);
			}
			if (System.currentTimeMillis()-time>2500) {
				setState(STATE_2);
			}
			break;
		case STATE_2:
			setColor(0x00ffffff);
			Util.fillRect(this, 0, 0, screenW, screenH);
			mPaint.setAlpha(alpha);
			// Steps of 60 reach full opacity in six frames: 0, 60, 120, 180, 240, 255.
			alpha+=60;
			if(alpha>255){
				alpha=255;
			}
			if(logoBit==null){
				// Both the missing-bitmap branch and the 2500 ms timeout go to the main menu, so
				// changView may run twice in the same frame.
				changView(Control.MSG_MAINMENU);
			}else{
				Util.drawImage(this, logoBit, screenW/2, screenH/2, 3);
			}		
			if (System.currentTimeMillis()-time>2500) {
				changView(Control.MSG_MAINMENU);
			}
			break;
		}		
	}
	/**
	 * Input is ignored here; the splash advances only by time inside onDraw.
	 */
	@Override
	public void tick() {
		
	}
	@Override
	public void myOnTouch(View v, MyMotionEvent event) {
	
	}
	@Override
	public void myOnKeyDown(int keyCode, KeyEvent event) {
		
	}
	@Override
	public void myOnKeyUp(int keyCode, KeyEvent event) {
		
	}
	@Override
	public void myOnDown(MyMotionEvent event) {
		
	}
	@Override
	public void myOnFling(MyMotionEvent e1, MyMotionEvent e2, float velocityX,
			float velocityY) {
		
	}
	@Override
	public void myOnLongPress(MyMotionEvent e) {
		
	}
	@Override
	public void myOnScroll(MyMotionEvent e1, MyMotionEvent e2,
			float distanceX, float distanceY) {
		
	}
	@Override
	public void myOnShowPress(MyMotionEvent event) {
		
	}
	@Override
	public void myOnSingleTapUp(MyMotionEvent event) {
		
	}
}
