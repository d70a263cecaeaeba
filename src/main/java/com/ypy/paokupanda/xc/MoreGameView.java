/*
 * A screen showing a promotional picture with "进入" (enter) and "返回" (back) text buttons. The
 * constructor shows a progress dialog and starts a worker thread. The thread downloads a picture
 * from the URL chosen by GameConfig1.imsi, or decodes the bundled resource if nothing comes back,
 * scales it to the screen height, rounds its corners and stores it in back. onDraw() paints a
 * black screen with the picture centred and makes the enter label pulse. tick() responds to the
 * buttons: enter opens the link for the same carrier and then calls control.exit(), while back
 * only exits. A touch near the centre also opens that link and exits.
 */
package com.ypy.paokupanda.xc;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

public class MoreGameView extends MyView{
	/**
	 * Set by the constructor; the worker thread reads the context through it.
	 */
	static MoreGameView me;
	public MoreGameView(Context context, Control control) {
		super(context, control, Control.TYPE_MOREGAME);
		me = this;
		myMoreGame();
		yes = new MyButton(this, "进入", 0xf6f902, 0xffffff, screenW / 4, screenH - 40, 60);
		button.addElement(yes);
		no = new MyButton(this, "返回", 0xf6f902, 0xffffff, screenW * 3 / 4, screenH - 40, 30);
		button.addElement(no);
	}

	private Bitmap back;
	MyButton yes, no;
	private int x = 0;
	float pointX, pointY;

	ProgressDialog dialog = null;
	public void googleplayMoreGame(){
		back = Util.loadImage("/ui/moregame.png");
	}

	public void myMoreGame() {
		// The dialog can be cancelled by the user. The worker thread dismisses it when loading
		// ends, whether or not a picture was found.
		dialog = ProgressDialog.show(context, "", "Loading...", true, true);
		Thread tr = new Thread(new Runnable() {
			
			@Override
			public void run() {
			    // Built in a local first, so onDraw sees only the finished, scaled picture.
			    Bitmap back = null;
			    // If imsi matches none of the four carriers, no download is tried and the bundled
			    // drawable is used.
			    if (GameConfig1.imsi == GameConfig1.CM) {
			    	back = PicUtil.getbitmap(GameConfig1.moregameTuCMUrl);
				} else if (GameConfig1.imsi == GameConfig1.CU) {
					back = PicUtil.getbitmap(GameConfig1.moregameTuCUUrl);
				} else if (GameConfig1.imsi == GameConfig1.CT) {
					back = PicUtil.getbitmap(GameConfig1.moregameTuCTUrl);
				} else if (GameConfig1.imsi == GameConfig1.UNKNOWN) {
					back = PicUtil.getbitmap(GameConfig1.moregameTuUNUrl);
				}
			    if (back == null) {
			    	back = BitmapFactory.decodeResource(me.context.getResources(),
							R.drawable.moregame);
				}
			    if (back != null) {
			    	// The picture is scaled so its height equals screenH, keeping the aspect
			    	// ratio. For example, a 400x300 picture on a 480-high screen becomes 640x480.
			    	back = PicUtil.zoomBitmap(back, (int)(back.getWidth() * ((float)screenH/back.getHeight())), screenH);
			    	back = PicUtil.getRoundedCornerBitmap(back, 20);
				}
			    MoreGameView.this.back = back;
			    dialog.dismiss();
			}
		});
		tr.start();
	}

	@Override
	public void onDraw(Canvas g) {
		// x goes 3, 6, 9 and then 0, so the enter label's text size cycles through 63, 66, 69 and
		// 60.
		x += 3;
		if (x > 10)
			x = 0;
		// 设置裁减区
		Util.setClip(g, 0, 0, screenW, screenH);
		Util.setColor(this, 0x000000);
		Util.fillRect(this, 0, 0, screenW, screenH);
		Util.setColor(this, 0xf6f902);

		if (back != null) {
			Util.drawImage(this, back, screenW/2, screenH/2, 3);
		}

		yes.setStrSize(x + 60);
	}

	@Override
	public void tick() {
		// The flag is cleared before acting, so one press triggers only once.
		if (yes.isBeUp) {
			yes.isBeUp = false;
			if (GameConfig1.imsi == GameConfig1.CM) {
				Url.openURL(GameConfig1.moregameCM_Url);
			} else if (GameConfig1.imsi == GameConfig1.CU) {
				Url.openURL(GameConfig1.moregameCU_Url);
			} else if (GameConfig1.imsi == GameConfig1.CT) {
				Url.openURL(GameConfig1.moregameCT_Url);
			} else if (GameConfig1.imsi == GameConfig1.UNKNOWN) {
				Url.openURL(GameConfig1.moregameUN_Url);
			}
			control.exit();
		}
		if (no.isBeUp) {
			no.isBeUp = false;
			control.exit();
		}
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

	@Override
	public void myOnTouch(View v, MyMotionEvent event) {
	    pointX = event.getX();
    	pointY = event.getY();
    	// The hit area is 80 pixels wide around the centre. Since both vertical tests must hold,
    	// the effective one is pointY < screenH - 150.
    	if (pointX > screenW/2 - 40 && pointX < screenW/2 + 40) {
			if (pointY < screenH - 110 && pointY < screenH - 150) {
				if (GameConfig1.imsi == GameConfig1.CM) {
					Url.openURL(GameConfig1.moregameCM_Url);
				} else if (GameConfig1.imsi == GameConfig1.CU) {
					Url.openURL(GameConfig1.moregameCU_Url);
				} else if (GameConfig1.imsi == GameConfig1.CT) {
					Url.openURL(GameConfig1.moregameCT_Url);
				} else if (GameConfig1.imsi == GameConfig1.UNKNOWN) {
					Url.openURL(GameConfig1.moregameUN_Url);
				}
				control.exit();
			}
		}
	}

	@Override
	public void myOnKeyDown(int keyCode, KeyEvent event) {

	}

	@Override
	public void myOnKeyUp(int keyCode, KeyEvent event) {

	}
}
