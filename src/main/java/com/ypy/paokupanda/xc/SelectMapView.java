/*
 * Level-map screen: it draws the backdrop, the map image and a route that joins the mapZB
 * waypoints from the first one up to the one for Control.curLeave. It then puts a marker on that
 * waypoint, and the marker swaps between two images on each draw. init turns mapZB's map-relative
 * offsets into screen coordinates once, so onDraw only indexes precomputed arrays. A press on the
 * enter button either raises a payment dialog or opens view 13, and the back key saves data and
 * returns to the main menu.
 */
package com.ypy.paokupanda.xc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

public class SelectMapView extends MyView {
	Bitmap ditu, beijing, jinru, kuang1, kuang2;
	float pointX, pointY;
	float mapX, mapY;
	/**
	 * Static, so the blink phase is shared by every instance; init sets it back to 0.
	 */
	public static int nCount;

	public SelectMapView(Context context, Control control) {
		super(context, control, Control.TYPE_SELECTMAP);
		init();
	}

	private void init() {
		beijing = Util.loadImage("/ui/beijing.png");
		jinru = Util.loadImage("/ui/jinru.png");
		ditu = Util.loadImage("/ui/ditu.png");
		kuang1 = Util.loadImage("/ui/kuang1.png");
		kuang2 = Util.loadImage("/ui/kuang2.png");
		// The map's top-left corner as onDraw places it; mapZB offsets are relative to this corner.
		mapX = (screenW - ditu.getWidth()) / 2;
		mapY = screenH / 6 + 25;
		// Three copies of the waypoints, shifted down by 0, 1 and 2 pixels; onDraw strokes the
		// route once per copy, which gives a three-pixel-thick line. With mapX 100 and mapY 105,
		// waypoint {17,160} becomes (117,265), (117,266) and (117,267).
		zMap0 = new float[mapZB.length][2];
		zMap1 = new float[mapZB.length][2];
		zMap2 = new float[mapZB.length][2];
		for (int i = 0; i < mapZB.length; i++) {
			zMap0[i][0] = mapZB[i][0] + mapX;
			zMap0[i][1] = mapZB[i][1] + mapY;
			zMap1[i][0] = mapZB[i][0] + mapX;
			zMap1[i][1] = mapZB[i][1] + mapY + 1;
			zMap2[i][0] = mapZB[i][0] + mapX;
			zMap2[i][1] = mapZB[i][1] + mapY + 2;
		}
		nCount = 0;
	}

	/**
	 * Fourteen waypoints in map-relative pixels. Segment i runs from entry i to entry i+1, so
	 * Control.curLeave must stay between 0 and 13. This initializer runs before the constructor
	 * body, so the array is filled when init reads it.
	 */
	float[][] mapZB = new float[][] { { 17, 160 }, { 21, 130 }, { 68, 145 },
			{ 65, 107 }, { 95, 90 }, { 82, 65 }, { 98, 38 }, { 126, 81 },
			{ 148, 117 }, { 174, 93 }, { 203, 103 }, { 189, 119 },
			{ 203, 147 }, { 179, 180 } };

	float[][] zMap0, zMap1, zMap2;

	int choiceID = 0;

	@Override
	public void onDraw(Canvas g) {
		PublicRes.drawBack(this);
		Util.drawImage(this, beijing, screenW / 2, screenH / 2, 3);
		Util.drawImage(this, jinru, screenW / 2, screenH * 5 / 6 + 25, 3);
		Util.drawImage(this, ditu, screenW / 2, screenH / 6 + 25, 17);
		int i = 0;
		// For curLeave 3 this draws segments 0-1, 1-2 and 2-3; for curLeave 0 no line is drawn and
		// only the marker shows, on the first waypoint.
		for (i = 0; i < Control.curLeave; i++) {
			System.out.println(zMap0[i][0] + "," + zMap0[i][1] + ","
					+ zMap0[i + 1][0] + "," + zMap0[i + 1][1]);
			g.drawLine(zMap0[i][0], zMap0[i][1], zMap0[i + 1][0],
					zMap0[i + 1][1], mPaint);
		}

		for (i = 0; i < Control.curLeave; i++) {
			g.drawLine(zMap1[i][0], zMap1[i][1], zMap1[i + 1][0],
					zMap1[i + 1][1], mPaint);
		}
		for (i = 0; i < Control.curLeave; i++) {
			g.drawLine(zMap2[i][0], zMap2[i][1], zMap2[i + 1][0],
					zMap2[i + 1][1], mPaint);
		}
		// The counter goes 1, 0, 1 and so on; after init the first frame shows kuang2 and the next
		// shows kuang1.
		nCount++;
		if (nCount > 1)
			nCount = 0;
		if (nCount == 0)
			Util.drawImage(this, kuang1, zMap0[Control.curLeave][0],
					zMap0[Control.curLeave][1], 3);
		else
			Util.drawImage(this, kuang2, zMap0[Control.curLeave][0],
					zMap0[Control.curLeave][1], 3);

	}

	@Override
	public void tick() {

	}

	@Override
	public void myOnTouch(View v, MyMotionEvent event) {
	}

	@Override
	public void myOnDown(MyMotionEvent event) {
		pointX = event.getX();
		pointY = event.getY();
		// The hit box is the jinru image's extent around the point where onDraw draws it,
		// (screenW/2, screenH*5/6+25); the two must change together.
		if (pointX > screenW / 2 - jinru.getWidth() / 2
				&& pointX < screenW / 2 + jinru.getWidth() / 2
				&& pointY < screenH * 5 / 6 + jinru.getHeight() / 2 + 25
				&& pointY > screenH * 5 / 6 - jinru.getHeight() / 2 + 25) {
			if (!Control.isPayed && Control.curLeave >= 2) { //如果没有购买并且当前关卡数到了第2关就要提示付费
				// Confirm calls GameApp.app.purchase(0) and keeps this view up; cancel saves data,
				// switches to view 1 and closes the dialog.
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setIcon(R.drawable.icon);
				b.setTitle("付费提示");
				b.setMessage("您正在使用正版游戏，您只需花费3元，就可以开启后续所有关卡.");
				b.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								GameApp.app.purchase(0);
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Util.saveData();
								changView(1);
								dialog.cancel();
							}
						});
				AlertDialog a = b.create();
				a.show();
			} else {
				Control.playShortSound(Control.SoundMenu);
				changView(13);
			}
		}
	}

	@Override
	public void myOnShowPress(MyMotionEvent event) {
	}

	@Override
	public void myOnSingleTapUp(MyMotionEvent event) {
	}

	@Override
	public void myOnFling(MyMotionEvent e1, MyMotionEvent e2, float velocityX,
			float velocityY) {
	}

	@Override
	public void myOnScroll(MyMotionEvent e1, MyMotionEvent e2,
			float distanceX, float distanceY) {
	}

	@Override
	public void myOnLongPress(MyMotionEvent e) {
	}

	@Override
	public void myOnKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("------------------------------------back");
			Util.saveData();
			changView(Control.MSG_MAINMENU);
		}
	}

	@Override
	public void myOnKeyUp(int keyCode, KeyEvent event) {
	}

}
