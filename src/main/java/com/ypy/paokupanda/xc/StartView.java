/*
 * Level start screen: it draws the background, the start image at the bottom centre and, at the
 * top, the strip of guanName that belongs to Control.curLeave. A press in the bottom-centre area
 * plays the menu sound and opens the game, and the back key returns to map selection. myCheckNet
 * reports whether the device has an available active network.
 */
package com.ypy.paokupanda.xc;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

public class StartView extends MyView {
	Bitmap kaishi;
	Bitmap guanName;
	float pointX, pointY;
	Paint paint;
	ProgressDialog dialog;

	public StartView(Context context, Control control) {
		super(context, control, Control.TYPE_START);
		init();
	}

	private void init() {
		paint = new Paint();
		kaishi = Util.loadImage("/ui/kaishi.png");
		guanName = Util.loadImage("/ui/guanname.png");
		// Both GameApp ad flags are cleared each time this screen is built.
		GameApp.isClickAd = false;
		GameApp.isAd = false;
	}

	@Override
	public void onDraw(Canvas g) {
		PublicRes.drawBack(this);
		Util.drawImage(this, kaishi, screenW / 2, screenH, 33);
		// guanName is cut into maxLeave equal horizontal strips. For example, height 280 with
		// maxLeave 14 and curLeave 3 gives top 60 and a strip 20 pixels tall.
		int top = guanName.getHeight() * Control.curLeave / Control.maxLeave;
		Util.drawRegion(this, guanName, 0, top, guanName.getWidth(),
				guanName.getHeight() / Control.maxLeave, Util.NO_TRANSFORM,
				screenW / 2 - kaishi.getWidth() / 2 + 40, 0, 20);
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
		// The tap area is fixed: 60 pixels wide, centred horizontally and covering the bottom
		// quarter of the screen, not taken from kaishi's size.
		if (pointX > screenW / 2 - 30 && pointX < screenW / 2 + 30
				&& pointY > screenH * 3 / 4 && pointY < screenH) {
			Control.playShortSound(Control.SoundMenu);
			changView(Control.MSG_GAME);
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
			changView(Control.MSG_SELECTMAP);
		}
	}

	@Override
	public void myOnKeyUp(int keyCode, KeyEvent event) {
	}

	public boolean myCheckNet() {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// offline here.
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}
}
