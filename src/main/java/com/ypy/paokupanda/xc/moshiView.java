/*
 * Shows the mode selection screen: a background frame, a title image and three stacked buttons,
 * each choosing a game mode stored in GameView.moshi as 0, 1 or 2. tick polls the buttons every
 * frame. Mode 0 always goes to the map selection view. Modes 1 and 2 first reload saved data and
 * switch to view 6 only when Control.isPayedForMoshi is set; otherwise they pass the choice to
 * control's handler. Back saves data and returns to the main menu.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

public class moshiView extends MyView {

	MyButton []  buttons;
	private Bitmap kuang;
	private Bitmap mode;
	private Bitmap[] icon_An;
	private Bitmap[] icon_Liang;
	
	
	
	/**
	 * File numbers of the mode icons under /ui/menu/moshi/; only the first three entries of liang
	 * are given to buttons.
	 */
	int an [] ={ 2,4};
	int liang [] ={ 1,3,5,7};
	int jiange;
	int firstY;
	
	int choiceID = 0;
	
	
	public moshiView(Context context ,Control control){
		super(context, control, Control.TYPE_MOSHI);
		init();
	}
	
	
	public void init(){
		mode = Util.loadImage("/ui/mode.png");
		kuang = Util.loadImage("/ui/beijing.png");
		
		icon_An = new Bitmap[an.length];
		for(int i=0;i<icon_An.length;i++){
			icon_An[i] = Util.loadImage("/ui/menu/moshi/" + an[i]+".png");
		}
		
		icon_Liang = new Bitmap[liang.length];
		for(int i=0;i<icon_Liang.length;i++){
			icon_Liang[i] = Util.loadImage("/ui/menu/moshi/" + liang[i]+".png");
		}
		
		// With a 65 px icon, jiange is 60; on a 480 px screen firstY is 240 - 66 = 174, placing
		// the buttons at 174, 254 and 334.
		jiange = icon_An[0].getHeight()-5;
		firstY = (int) (screenH/2-jiange*1.1);
		
        buttons  = new MyButton[4];
       
		buttons[0] = new MyButton(this, screenW/2, firstY, icon_Liang[0]);
		button.addElement(buttons[0]);
		
		buttons[1] = new MyButton(this, screenW/2, firstY+80, icon_Liang[1]);
		button.addElement(buttons[1]);
		
		buttons[2] = new MyButton(this, screenW/2, firstY+80+80, icon_Liang[2]);
		button.addElement(buttons[2]);
	
	}
	
	
	
	public void onDraw(Canvas g) {
		
		PublicRes.drawBack(this);
		

		Util.drawImage(this, kuang, screenW/2, screenH/2, 3);
		Util.drawImage(this, mode, screenW/2, screenH/2-125, 3);
		
		
		
		
	}

	 public void tick() {
			
			if (buttons[0].isBeDown) {
				buttons[0].isBeDown = false;
			
	              Control .playShortSound (Control.SoundMenu);
				// Control.curLeave is raised by one only while it is below 2, so mode 0 can push
				// it up to 2 at most; the view changes either way.
				if(Control.curLeave<2){
					Control.curLeave ++;
					changView(Control.MSG_SELECTMAP);
					GameView.moshi = 0 ;
				}else{
					changView(Control.MSG_SELECTMAP);
					GameView.moshi = 0 ;
				}

			}
			
			if (buttons[1].isBeDown) {
				buttons[1].isBeDown = false;
	               Control .playShortSound (Control.SoundMenu);
	               // Reloads stored data before isPayedForMoshi is read.
	               Util.readData();
					if(!Control.isPayedForMoshi){
						// Without the flag, the chosen mode is left in Control.MoshiId and message
						// 20 is sent to control.myHandler; the view stays the same.
						Control.MoshiId = 1;
						control.myHandler.sendEmptyMessage(20);
					}else 
	               if(Control.curLeave == -1){
	            	   	Control.curLeave++;
	   					changView(6);
	   					
	   					GameView.moshi = 1 ;
	               }else if(Control.curLeave<2){
					changView(6);
					GameView.moshi = 1 ;
				}else{
					changView(6);
					GameView.moshi = 1 ;
				}

			}
			
			if (buttons[2].isBeDown) {
				buttons[2].isBeDown = false;
	               Control .playShortSound (Control.SoundMenu);
				Util.readData();
				if(!Control.isPayedForMoshi){
					Control.MoshiId = 2;
					control.myHandler.sendEmptyMessage(20);
				}else
				if(Control.curLeave == -1){
   					Control.curLeave++;
   					changView(6);
   					GameView.moshi = 2 ;
				}else if(Control.curLeave<2){
					changView(6);
					GameView.moshi = 2 ;
				}else{
					changView(6);
					GameView.moshi = 2 ;
				}
			}
			
		}

	
	

	@Override
	public void myOnTouch(View v, MyMotionEvent event) {

	}

	@Override
	public void myOnDown(MyMotionEvent event) {
		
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
	public void myOnScroll(MyMotionEvent e1, MyMotionEvent e2, float distanceX,
			float distanceY) {
		
	}

	@Override
	public void myOnLongPress(MyMotionEvent e) {
		
	}

	@Override
	public void myOnKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
		{
			Util.saveData();
			changView(Control.MSG_MAINMENU);
		}break;
		}
		
	}

	@Override
	public void myOnKeyUp(int keyCode, KeyEvent event) {
		
	}

	
}
