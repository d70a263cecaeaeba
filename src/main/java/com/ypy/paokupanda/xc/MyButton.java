/*
 * Models one on-screen button for a canvas-drawn view. It can be drawn from a Cartoon animation,
 * from one or two bitmaps, from tiled left and middle images with text, from text alone, or not at
 * all, as a transparent hit area. Each frame the caller passes touches to upDate, which hit-tests
 * them and switches state between UP and DOWN. onDraw runs the fade tick and then draws the image
 * for the current state. The fade level in alpha is shared between bPaint and the view's paint.
 */
package com.ypy.paokupanda.xc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class MyButton {
	MyView view;
	Cartoon cartoon;
	Bitmap onUP, onDown;
	Bitmap leftUP, leftDOWN, midUP, midDOWN;
	private boolean isAlwaysHide;
	/**
	 * Values held in state; the same value is passed to cartoon.setAction as the action to play.
	 */
	final static byte UP = 0x00, DOWN = 0x01;
	/**
	 * When non-null, its first four entries are passed to Util.setClip before the image or cartoon
	 * is drawn.
	 */
	int[] clipBox;
	/**
	 * Only the text constructor changes this from -1, and only WENZI buttons get the text and
	 * tiled-image drawing in onDraw.
	 */
	byte type = -1;
	final byte TUPIAN = 0;
	final byte WENZI = 1;
	public boolean isDebug;
	/**
	 * x and y are the centre: isCollision tests a w by h box around them. The tuch_ and draw_
	 * sizes are set only for text buttons.
	 */
	int x, y, w, h,tuch_w,tuch_h,draw_w,draw_h;
	/**
	 * upDate sets these flags, but nothing in this class clears them, so the reader must reset
	 * them after use.
	 */
	public boolean isBeUp = false, isBeDown = false;
	/** 按下还是抬起状态? */
	int state;

	boolean isCanSlowHide = false, isDoHide = false,isDoShow = true;
	boolean isHide = false;
	/**
	 * Milliseconds before an automatic fade-out. Until setShow sets startTime it stays 0, so
	 * enabling slow hiding makes the elapsed check pass at once.
	 */
	public long showTime = 6000;
	long startTime;
	/**
	 * Alpha change per tick. From 255, a fade-out reaches 0 on the 13th tick: 255 - 12*20 = 15,
	 * then -5 is clamped.
	 */
	int changTemp = 20;
	private Paint bPaint;
	String str;
	int StrSize=-1, colorUP, colorDOWN;

	public MyButton(MyView view, String str, int colorUP, int colorDOWN, int x,
			int y,int StrSize) {
		type = WENZI;
		this.str = str;
		// ORing in 0xff000000 forces full opacity, e.g. 0x00FF00 becomes 0xFF00FF00.
		this.colorUP = 0xff000000 | colorUP;
		this.colorDOWN = 0xff000000 | colorDOWN;
		this.x = x;
		this.y = y;
		this.view = view;
		init();
		this.StrSize = StrSize;
		draw_h = StrSize;
		tuch_h = draw_h * 2;
		// Width assumes each character is StrSize wide; e.g. 4 characters at size 20 give draw_w
		// 80, while tuch_h is 40. The hit box w x h is the touch area.
		w = draw_w = tuch_w = str.length() * StrSize;
		h = tuch_h;
	}

	/** 构建一个透明按钮 */
	public MyButton(MyView view, int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.view = view;
		init();
	}

	/** 静态按钮 */
	public MyButton(MyView view, int x, int y, Bitmap onUP) {
		this.x = x;
		this.y = y;
		w = onUP.getWidth();
		h = onUP.getHeight();
		this.onUP = onUP;
		this.view = view;
		init();
	}

	/**
	 * 两态动态按钮
	 * 
	 * @param onUP
	 *            抬起
	 * @param onDown
	 *            按下
	 */
	public MyButton(MyView view, int x, int y, Bitmap onUP, Bitmap onDown) {
		this.x = x;
		this.y = y;
		// The hit box takes the larger width and height of the two frames, so either frame fits
		// inside it.
		w = onUP.getWidth() > onDown.getWidth() ? onUP.getWidth() : onDown
				.getWidth();
		h = onUP.getHeight() > onDown.getHeight() ? onUP.getHeight() : onDown
				.getHeight();
		this.onUP = onUP;
		this.onDown = onDown;
		this.view = view;
		init();
	}

	/**
	 * 若给定两张图片,注意w和h属性;
	 * 
	 * @param view
	 * @param x
	 *            横坐标中心
	 * @param y
	 *            纵坐标中心
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 * @param onUP
	 *            抬起帧
	 * @param onDown
	 *            按下帧
	 */
	public MyButton(MyView view, int x, int y, int w, int h, Bitmap onUP,
			Bitmap onDown) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.onUP = onUP;
		this.onDown = onDown;
		this.view = view;
		init();
	}

	/**
	 * 构建一个动态按钮,动画按钮
	 * 
	 * @param view
	 * @param x
	 *            横坐标中心
	 * @param y
	 *            纵坐标中心
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 * @param cartoon
	 *            动画对象
	 */
	public MyButton(MyView view, int x, int y, int w, int h, Cartoon cartoon) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.view = view;
		this.cartoon = cartoon;
		this.cartoon.screenX = x;
		this.cartoon.screenY = y;
		init();
		// init has just set state to UP, so the cartoon starts on its UP action.
		this.cartoon.setAction(state);
	}

	/**
	 * Disabling forces the UP state so a held button does not stay drawn pressed, and upDate
	 * ignores touches while disabled.
	 */
	public void setIsCanSelected(boolean isCanSelected){
		if(this.isCanSelected != isCanSelected){
			this.isCanSelected = isCanSelected;
			if(!isCanSelected){
				toUP();
			}
		}
	}
	private boolean isCanSelected;
	/**
	 * Only applies while leftUP is null. It recomputes the same sizes as the text constructor, and
	 * it needs str to be non-null.
	 */
	public void setStrSize(int StrSize){
		if(leftUP==null){
			this.StrSize = StrSize;
			draw_h = StrSize;
			h = tuch_h = draw_h * 2;
			w = draw_w = tuch_w = str.length() * StrSize;
		}
	}
	public void setClipBox(int[] box) {
		clipBox = box;
	}

	public void clear() {
		onUP = null;
		onDown = null;
		cartoon = null;
	}

	/**
	 * Resets press state, paint and enabled flag and makes the button fully opaque. It leaves the
	 * hide flags and startTime untouched.
	 */
	void init() {
		state = UP;
		bPaint = new Paint();
		bPaint.setAntiAlias(true);
		alpha = 255;
		isCanSlowHide = false;
		isCanSelected = true;
	}
	
	/**
	 * With no down frame, both slots hold the up frame.
	 */
	public Bitmap[] getBitmap() {
		Bitmap[] bip = new Bitmap[2];
		if (onDown == null) {
			bip[0] = bip[1] = onUP;
		} else {
			bip[0]  = onUP;
			bip[1] = onDown;
		}
		return bip;
	}

	/**
	 * Both bitmaps must be non-null. The hit box is resized to the larger of them.
	 */
	public void upDateBitmap(Bitmap upImg, Bitmap dnImg) {
		onUP = upImg;
		onDown = dnImg;
		w = onUP.getWidth() > onDown.getWidth() ? onUP.getWidth() : onDown
				.getWidth();
		h = onUP.getHeight() > onDown.getHeight() ? onUP.getHeight() : onDown
				.getHeight();
	}

	/** 更换按钮图片,注意不要更换cartoon */
	public void upDateBitmap(Bitmap upImg) {
		onUP = upImg;
		w = onUP.getWidth();
		h = onUP.getHeight();
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setAlwaysHide() {
		isAlwaysHide = true;
	}

	public void setAlwaysShow() {
		isAlwaysHide = false;
	}

	public void setIsCanSlowHide(boolean IsCanSlowHide) {
		isCanSlowHide = IsCanSlowHide;
	}

	/**
	 * 无淡入淡出效果
	 */
	public void initHide() {
		isDoHide = false;
		isDoShow = false;
		isHide = true;
		alpha = 0;
	}

	/**
	 * 无淡入淡出效果
	 */
	public void initShow() {
		isDoHide = false;
		isDoShow = false;
		isHide = false;
		alpha = 255;
	}

	/**
	 * Starts a fade-out from full alpha. isHide becomes true only when setHiding reaches 0.
	 */
	public void setHide() {
		alpha = 255;
		isDoHide = true;
		isDoShow = false;
	}

	/**
	 * Starts a fade-in from 0 and restarts the showTime countdown.
	 */
	public void setShow() {
		alpha = 0;
		isDoShow = true;
		isHide = false;
		isDoHide = false;
		startTime = System.currentTimeMillis();
	}

	public boolean getHide() {
		return isHide;
	}

	private int alpha = 0;

	/**
	 * Runs once per onDraw. On the tick that clamps alpha to 0, it ends the fade and marks the
	 * button hidden.
	 */
	private void setHiding() {
		if (isDoHide) {
			alpha -= changTemp;
			if (alpha <= 0) {
				alpha = 0;
				isDoHide = false;
				isHide = true;
			}
			bPaint.setAlpha(alpha);
		}
	}
	private void showing(){
		if(isDoShow){
			alpha +=changTemp;
			if (alpha >= 255) {
				alpha = 255;
				isDoShow = false;
			}
			bPaint.setAlpha(alpha);
		}
	}

	public void slowHideTick() {
		setHiding();
		showing();
		// Once the button has been shown longer than showTime, it starts fading, but only if slow
		// hiding is enabled and it is not fading already.
		if (System.currentTimeMillis() - startTime > showTime && isCanSlowHide && !isDoHide) {
			setHide();
		}
	}

	/** 画按钮 */
	public void onDraw() {
		// Hidden buttons skip the fade tick too, so a finished fade-out lasts until initShow or
		// setShow.
		if (isAlwaysHide || getHide()) {
			return;
		}
		slowHideTick();
		view.mPaint.setAlpha(alpha);
		if (cartoon != null) {
			if (clipBox != null) {
				Util.setClip(view.canvas, clipBox[0], clipBox[1], clipBox[2],
						clipBox[3]);
			}
			cartoon.drawAction(view, view.canvas, bPaint, false, false);
		} else if (onUP != null || onDown != null) {
			if (clipBox != null) {
				Util.setClip(view.canvas, clipBox[0], clipBox[1], clipBox[2],
						clipBox[3]);
			}
			switch (state) {
			case UP:
				Util.drawImage(view.canvas, view.mPaint, (onUP == null ? onDown
						: onUP), x, y, 3);
				break;
			case DOWN:
				Util.drawImage(view.canvas, view.mPaint,
						(onDown == null ? onUP : onDown), x, y, 3);
				break;
			}
		}
		// Resets the clip to the whole screen so clipBox affects only this button's image.
		Util.setClip(view.canvas, 0, 0, view.screenW, view.screenH);
		view.mPaint.setAlpha(0xff);

		if (Control.isDebug) {
			Util.setColor(view, Color.TRANSPARENT);
			// 此处为绘画测试代码
			Util.fillRect(view, x - w / 2, y - h / 2, w, h);
		}
		if (type == WENZI) {
			switch (state) {
			case UP:
				if(leftUP != null && midUP != null){
					// dd counts the whole middle tiles that fit between the two end caps. For
					// draw_w 80, cap 10 and tile 16: (80-20)/16 = 3 tiles, then a 12-pixel slice
					// of the tile, then the mirrored cap. The middle image needs a nonzero width.
					int dd = (draw_w - leftUP.getWidth() * 2)/midUP.getWidth();
					Util.drawImage(view.canvas, view.mPaint, leftUP, x - draw_w /2
							, y, 6);
					for(int i= 0;i<dd;i++){
						Util.drawImage(view.canvas, view.mPaint, midUP, x - draw_w /2+ leftUP.getWidth() + midUP.getWidth() * i
								, y, 6);						
					}
					Util.drawRegion(view.canvas, view.mPaint, midUP, 0, 0, draw_w - leftUP.getWidth() * 2 - midUP.getWidth() * dd, midUP.getHeight(), Util.NO_TRANSFORM
							, x - draw_w /2+ leftUP.getWidth() + midUP.getWidth() * dd
							, y, 6);
					Util.drawRegion(view.canvas, view.mPaint, leftUP, 0, 0, leftUP.getWidth(), leftUP.getHeight(), Util.FLIP_HORIZONTAL
							, x + draw_w /2
							, y, 10);
				}
				Util.setClip(view.canvas, 0, 0, view.canvas.getWidth(),
						view.canvas.getHeight());
				view.mPaint.setColor(colorUP);
				Util.drawString(view.canvas, view.mPaint, str,
						x, y, 3, StrSize);
				break;
			case DOWN:
				if(leftDOWN != null && midDOWN != null){
					int dd = (draw_w - leftDOWN.getWidth() * 2)/midDOWN.getWidth();
					Util.drawImage(view.canvas, view.mPaint, leftDOWN, x - draw_w /2
							, y, 6);
					for(int i= 0;i<dd;i++){
						Util.drawImage(view.canvas, view.mPaint, midDOWN, x - draw_w /2+ leftDOWN.getWidth() + midDOWN.getWidth() * i
								, y, 6);						
					}
					Util.drawRegion(view.canvas, view.mPaint, midDOWN, 0, 0, draw_w - leftDOWN.getWidth() * 2 - midDOWN.getWidth() * dd, midDOWN.getHeight(), Util.NO_TRANSFORM
							, x - draw_w /2+ leftDOWN.getWidth() + midDOWN.getWidth() * dd
							, y, 6);
					Util.drawRegion(view.canvas, view.mPaint, leftDOWN, 0, 0, leftDOWN.getWidth(), leftDOWN.getHeight(), Util.FLIP_HORIZONTAL
							, x + draw_w /2
							, y, 10);
				}
				Util.setClip(view.canvas, 0, 0, view.canvas.getWidth(),
						view.canvas.getHeight());
				view.mPaint.setColor(colorDOWN);
				Util.drawString(view.canvas, view.mPaint, str,
						x, y, 3, StrSize);
				break;
			}
		}
	}

	public void upDate(MyMotionEvent event) {
		// A button that is fading out takes no touches, but one that is fading in does.
		if (isAlwaysHide || getHide() || isDoHide) {
			return;
		}
		if(!isCanSelected){
			return;
		}
		// Touches outside the box change nothing, so a press that slides off stays DOWN until an
		// ACTION_UP lands inside the box or toUP runs.
		if (isCollision(event)) {
			switch (event.getEvent().getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_POINTER_1_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
			case MotionEvent.ACTION_POINTER_2_UP:
				if (isBeDown == false && state != DOWN) {
					isBeDown = true;
				}
				if (state != DOWN) {
					state = DOWN;
					if (cartoon != null) {
						cartoon.setAction(state);
					}
				}
				break;
			// isBeUp is set on every ACTION_UP inside the box, even if the button was not pressed.
			case MotionEvent.ACTION_UP:
				if (state != UP) {

					if (cartoon != null) {
						cartoon.setAction(UP);
					}
					state = UP;
				}
				isBeUp = true;
				break;
			}
		}
	}

	public int getState() {
		return state;
	}

	private void toUP() {
		state = UP;
		if (cartoon != null) {
			cartoon.setAction(state);
		}
	}

	/**
	 * Checks every pointer in the scaled coordinates that MyMotionEvent returns. The inequalities
	 * are strict, and w / 2 is integer division, so for w = 5 the half-width is 2.
	 */
	public boolean isCollision(MyMotionEvent event) {
		for (int i = 0; i < event.getEvent().getPointerCount(); i++) {
			float xx = event.getX(i), yy = event.getY(i);
			if (xx > x - w / 2 && xx < x + w / 2 && yy > y - h / 2
					&& yy < y + h / 2) {
				return true;
			}
		}
		return false;
	}
}
