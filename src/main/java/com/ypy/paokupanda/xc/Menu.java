/*
 * A horizontal row of icon buttons that the user drags and that then snaps so that one icon sits
 * at the screen centre. Button i is placed at curX + jiange*i. onScroll moves curX within limits,
 * and a finger release after a scroll sets isBeUp. While isBeUp is set, each tick moves curX by
 * speed until a button is centred, then makes only that button selectable and stores its index in
 * curXiang. While isCanSuoFang is true, each tick also rescales every icon by its distance from
 * the centre. The buttons are also added to view.button.
 */
package com.ypy.paokupanda.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

public class Menu {
	MyView view;
	MyButton[] button;
	int zhongxinX = 0;
	int zhongxinY = 0;
	int curX = 0;
	int curY = 0;
	int jiange = 0;
	Bitmap[] iconUP;
	private int menuLength = -1;
	private int wid;
	private int hei;
	boolean isCanSuoFang = true;
	public int curXiang = 0;
	private double suofang;

	Menu(MyView v, int x, int y, Bitmap[] iconU, Bitmap[] iconD) {
		this.iconUP = iconU;
		this.menuLength = iconU.length;
		view = v;
		wid = iconU[0].getWidth();
		hei = iconU[0].getHeight();
		zhongxinX = view.screenW / 2;
		zhongxinY = view.screenH / 2;
		curX = zhongxinX;
		curY = zhongxinY;
		// The spacing is 10 pixels less than the icon width, so neighbouring icons overlap by 10
		// pixels.
		jiange = iconU[0].getWidth() - 10;
		init(iconU, iconD);
		// At the start curX is at the centre, so only button 0 is selectable.
		for (int i = 1; i < button.length; i++) {
			button[i].setIsCanSelected(false);
		}
	}

	Menu(MyView v, Bitmap[] iconU) {
		this.iconUP = iconU;
		this.menuLength = iconU.length;
		view = v;
		wid = iconU[0].getWidth();
		hei = iconU[0].getHeight();
		zhongxinX = view.screenW / 2;
		zhongxinY = view.screenH / 2;
		curX = zhongxinX;
		curY = zhongxinY;
		jiange = iconU[0].getWidth() - 10;
		init(iconU, null);
		for (int i = 1; i < button.length; i++) {
			button[i].setIsCanSelected(false);
			curXiang = 0;
		}
	}

	Menu(MyView v, Bitmap[] iconU, Bitmap[] iconD) {
		this.iconUP = iconU;
		this.menuLength = iconU.length;
		view = v;
		wid = iconU[0].getWidth();
		hei = iconU[0].getHeight();
		zhongxinX = view.screenW / 2;
		zhongxinY = view.screenH / 2;
		curX = zhongxinX;
		curY = zhongxinY;
		jiange = iconU[0].getWidth() - 10;
		init(iconU, iconD);
		for (int i = 1; i < button.length; i++) {
			button[i].setIsCanSelected(false);
		}
	}

	/**
	 * Gives every button an empty clip box but leaves the clipBox field alone, so noHide() can
	 * restore the last box passed to setClipBox().
	 */
	public void hide() {
		int[] clipBox = { 0, 0, 0, 0 };
		for (int i = 0; i < button.length; i++) {
			button[i].setClipBox(clipBox);
		}
	}

	public void noHide() {
		setClipBox(clipBox);
	}

	public void setClipBox(int[] clip) {
		clipBox = clip;
		for (int i = 0; i < button.length; i++) {
			button[i].setClipBox(clip);
		}
	}

	/**
	 * Turns off rescaling and drops the icon references; the buttons keep whatever bitmaps were
	 * last set on them.
	 */
	public void noSuoFang() {
		isCanSuoFang = false;
		for (int i = 0; i < iconUP.length; i++) {
			iconUP[i] = null;
		}
		iconUP = null;
	}

	public void clear() {
		bufImg = null;
		if (iconUP != null) {
			for (int i = 0; i < iconUP.length; i++) {
				iconUP[i] = null;
			}
		}
		iconUP = null;
		if (button != null) {
			for (int i = 0; i < button.length; i++) {
				button[i].clear();
			}
		}
		button = null;
	}

	public void setJianJu(int j) {
		jiange = j;
	}

	public void init(Bitmap[] iconU, Bitmap[] iconD) {
		// Each snap step moves one sixth of an icon width, for example 16 pixels for a 96-wide
		// icon.
		speed = wid / 6;
		isBeUp = false;
		bufImg = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
		bufCanvas = new Canvas(bufImg);
		bufCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		button = new MyButton[menuLength];
		for (int i = 0; i < button.length; i++) {
			if (iconD != null) {
				button[i] = new MyButton(view, curX + jiange * i, curY,
						iconU[i], iconD[i]);
			} else {
				button[i] = new MyButton(view, curX + jiange * i, curY,
						iconU[i]);
			}
			view.button.addElement(button[i]);
		}
		// The initial clip box is the whole screen.
		int[] clipBox = { 0, 0, view.screenW, view.screenH };
		setClipBox(clipBox);
	}

	public void tick() {
		for (int i = 0; i < menuLength; i++) {
			tick(i);
		}
	}

	Bitmap bufImg;
	private int speed = -1;
	private boolean isBeUp;
	private Canvas bufCanvas;
	private boolean isScroll;
	int[] clipBox;

	private void tick(int id) {
		int x = curX + jiange * id;
		if (isCanSuoFang) {
			// For example, with jiange 90, an icon 90 pixels from the centre scales to 0.85 and
			// one 180 pixels away to 0.7. Beyond about 6.7 spacings the scale would reach zero or
			// less, so it is set to 0.1.
			suofang = 1 - Math.abs(x-zhongxinX) * 1.0 /jiange * 0.15;
			if (suofang <= 0) {
				suofang = 0.1;
			}
			view.matrix.reset();
			view.matrix.postScale((float) suofang, (float) suofang);
			// A new scaled copy of the source icon is made for each button on every tick.
			Bitmap b = Bitmap.createBitmap(iconUP[id], 0, 0, iconUP[id]
					.getWidth(), iconUP[id].getHeight(), view.matrix, true);
			button[id].upDateBitmap(b);
		}
		button[id].setXY(x, curY);

		if (isBeUp) {
			// Scrolled past the last button: step right until the last button is centred.
			if (curX < zhongxinX - (menuLength - 1) * jiange) {
				curX += speed;
				if (curX >= zhongxinX - (menuLength - 1) * jiange) {
					curX = zhongxinX - (menuLength - 1) * jiange;
					isBeUp = false;
					curXiang = button.length - 1;

					button[button.length - 1].setIsCanSelected(true);
				}
			} else if (curX > zhongxinX) {
				curX -= speed;
				if (curX <= zhongxinX) {
					curX = zhongxinX;
					isBeUp = false;
					curXiang = 0;
					button[0].setIsCanSelected(true);

				}
			} else {
				// Here curX is at most zhongxinX, so the remainder is the distance past the
				// nearest lower button. For example, with zhongxinX 400, jiange 90, speed 15 and
				// curX 340, the distance is 60, which is at least 45. curX then steps left each
				// tick until the remainder falls to 45 or below, and curX snaps to the button at
				// that position.
				if (Math.abs((curX - zhongxinX) % jiange) >= jiange / 2) {
					curX -= speed;
					if (Math.abs((curX - zhongxinX) % jiange) <= jiange / 2) {
						int cha = zhongxinX - curX;
						cha = cha / jiange * jiange;
						curX = zhongxinX - cha;
						isBeUp = false;
						curXiang = cha / jiange;

						button[cha / jiange].setIsCanSelected(true);
					}
				}
				// Under half a spacing: step right. If the step crosses half a spacing or reaches
				// the centre, it is undone and curX is rounded toward the centre. For example,
				// curX 385 steps to 400, is set back to 385, then cha = 15/90*90 = 0, so button 0
				// is centred.
				if (Math.abs((curX - zhongxinX) % jiange) < jiange / 2) {
					curX += speed;
					if (Math.abs((curX - zhongxinX) % jiange) > jiange / 2
							|| curX >= zhongxinX) {
						curX -= speed;
						int cha = zhongxinX - curX;
						cha = cha / jiange * jiange;
						curX = zhongxinX - cha;
						isBeUp = false;
						curXiang = cha / jiange;
						button[cha / jiange].setIsCanSelected(true);

					}
				}
			}
		}
	}

	/**
	 * Snapping starts only on a finger release that follows a scroll.
	 */
	public void myOnTouch(MyMotionEvent event) {
		if (isScroll && event.getEvent().getAction() == MotionEvent.ACTION_UP) {
			isScroll = false;
			isBeUp = true;
		}
	}

	public void onScroll(MyMotionEvent e1, MyMotionEvent e2, float distanceX,
			float distanceY) {
		// curX may overshoot either end by half an icon width; tick() then brings it back.
		curX = curX - ((int) distanceX);
		if (curX > zhongxinX + wid / 2) {
			curX = zhongxinX + wid / 2;
		}
		if (curX < zhongxinX - jiange * (menuLength - 1) - wid / 2) {
			curX = zhongxinX - jiange * (menuLength - 1) - wid / 2;
		}
		isScroll = true;
		// No button is selectable while the row is being dragged.
		for (int i = 0; i < button.length; i++) {
			button[i].setIsCanSelected(false);
		}
	}

	/**
	 * Returns the index of the first button whose isBeUp flag is set, or -1 if none is set.
	 */
	public int isBeHit() {
		int i;
		for (i = 0; i < button.length; i++) {
			if (button[i].isBeUp) {
				break;
			}
		}
		if (i == button.length) {
			i = -1;
		}
		return i;
	}

	public void reSet() {
		for (int i = 0; i < button.length; i++) {
			button[i].isBeUp = false;
		}
	}

}
