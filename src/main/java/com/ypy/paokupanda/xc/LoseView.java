/*
 * Shows the game-over screen with retry and return images, and on construction offers a revive
 * dialog when the player still has revive stones. Accepting the dialog sends MSG_GAME through the
 * control handler, while declining clears the control's game view and the in-game flag. myOnDown
 * hit-tests touches against the same centers that onDraw uses for the images.
 */
package com.ypy.paokupanda.xc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

public class LoseView extends MyView{
	Bitmap fanhui;
	Bitmap zaishi;
	Bitmap shibai;
	float pointX,pointY;
	public LoseView(Context context, Control control) {
		super(context, control, Control.TYPE_GAMELOSE);
		init();
	}
	private void init() {
		
		shibai=Util.loadImage("/ui/shibai.png");
		zaishi=Util.loadImage("/ui/zaishi.png");
		fanhui=Util.loadImage("/ui/fanhui.png");
		// The dialog is built only when at least one revive is left; with zero, the screen just
		// waits for a touch.
		if(Role.haveFuHuoNum>0){
		AlertDialog.Builder b=new AlertDialog.Builder(context).setTitle("")
												  .setMessage("是否使用复活石，复活后可以继续游戏！");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The count goes down before MSG_GAME is sent, so a repeated tap cannot use the
				// same revive twice.
				Role.haveFuHuoNum--;
				control.myHandler.sendEmptyMessage(Control.MSG_GAME);
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining only clears the game reference and the in-game flag; no view change is
				// requested here.
				control.gameView=null;
				GameView.isAtGame=false;
				
			}
		});
		b.create();
		b.show();
		}
	
	}
	@Override
	public void onDraw(Canvas g) {
		PublicRes.drawBack(this);
		Util.drawImage(this, shibai, screenW/2, screenH/4, 3);
		Util.drawImage(this, zaishi, screenW/2, screenH/2, 3);
		Util.drawImage(this, fanhui, screenW*4/5, screenH*3/4, 3);
	}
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
		pointX=event.getX();
		pointY=event.getY();
		// Each box is centered where onDraw placed the image, with strict bounds: for a 480-wide
		// screen and a 200-wide retry image, x must lie strictly between 140 and 340.
		if(pointX>screenW/2-zaishi.getWidth()/2&&
				   pointX<screenW/2+zaishi.getWidth()/2&&
				   pointY>screenH/2-zaishi.getHeight()/2&&
				   pointY<screenH/2+zaishi.getHeight()/2){
					changView(Control.MSG_GAME);
				
		}else if(pointX>screenW*4/5-fanhui.getWidth()/2&&
				 pointX<screenW*4/5+fanhui.getWidth()/2&&
				 pointY>screenH*3/4-fanhui.getHeight()/2&&
				 pointY<screenH*3/4+fanhui.getHeight()/2){
			// Data is saved before leaving for the main menu. The retry path does not save.
			Util.saveData();
			changView(Control.MSG_MAINMENU);
		}
	}
	/**
	 * Only myOnDown reacts to input; the other callbacks are left empty.
	 */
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
