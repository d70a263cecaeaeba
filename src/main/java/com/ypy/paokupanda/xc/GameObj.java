/*
 * Base for game objects holding position, size, speed and an eliminated flag; getBox returns the
 * rectangle whose bottom-center is (winX, winY).
 */
package com.ypy.paokupanda.xc;

import android.graphics.Canvas;
import android.graphics.Paint;

public class GameObj {
	
	public boolean beDid;//是否被消除
	int hei;
	int wid;
	int objType = -1;
	int speedX = 0;
	int speedY = 0;
	int winX;
	int winY;
	
	public int[] getBox(){
		return new int[]{winX - wid / 2, winY - hei, wid, hei};
	}
	
	public void draw() {
	}
	
	public void draw(Canvas canvas, Paint paint) {
	}
		

}
