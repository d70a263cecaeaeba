/*
 * Runs an options screen with three tabs: help, sound settings and about. The byte index picks the
 * tab (0, 1 or 2) and the screen starts on about. init loads the images, lays out a header strip
 * above a body panel and registers four buttons. Each tick consumes button presses to switch tabs
 * or toggle sound, and onDraw paints the header and body for the current tab. The help tab holds a
 * scrolling Menu that is shown only while index is 0, so touch and scroll events reach it only
 * then. Mute and volume are kept in static fields of Control that the rest of the game shares.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

public class XuanxiangView extends MyView{
	
	Bitmap yinqiu , yintiao , shengyinKai ,shengyinGuan ,tuandui;
	MyButton shezhi_b , help_b, guanyu_b, kaiGuan_B; 
	/**
	 * Current tab: 0 is help, 1 is sound settings and 2 is about; the constructor starts it at 2.
	 */
	byte index ;
	byte[]  mainmenuIcon = { 3 , 4 , 5 , 6  };
	byte[]  helpmenuIcon = { 0 , 1 , 2 , 3  };
	Bitmap[] icon;
	int curX;
	int curY;
	float pointX;
	float pointY;
	
	Bitmap[] icon1;
	
	Menu helpmenu;
	
	public XuanxiangView (Context c , Control control){
		super(c,control, Control.TYPE_XUANXIANG);
		index = 2;
		init();
	}
	
	private void init(){
		
		yinqiu = Util.loadImage("/ui/yinqiu.png");
		yintiao = Util.loadImage("/ui/yintiao.png");
		shengyinKai = Util.loadImage("/ui/shengyinkai.png");
		shengyinGuan = Util.loadImage("/ui/shengyinguan.png");
		
		tuandui = Util.loadImage("/ui/tuandui.png");
		
		icon = new Bitmap[mainmenuIcon.length];
		for(int i =0 ;i<icon.length ;i++){
			icon[i] = Util.loadImage( "/ui/menu/"+ mainmenuIcon[i] +".png");
		}
		
		// Centres the body image horizontally, and centres the header and body as one block
		// vertically; the header is drawn at curY and the body directly below it.
		curX = (screenW - icon[0].getWidth())/2;
		curY = (screenH - icon[0].getHeight() -icon[1].getHeight() )/2 ;

		icon1 = new Bitmap[helpmenuIcon.length];
		for(int i=0 ;i< icon1.length ;i++){
			icon1[i] = Util.loadImage( "/ui/help"+helpmenuIcon[i] + ".png");
		}
		helpmenu = new Menu(this, icon1);
		helpmenu.setJianJu(icon1[0].getWidth() *6/5);
		helpmenu.noSuoFang();
		// The box given to the help menu covers the body panel below the header, starting 5 px in
		// from its left edge and 10 px narrower than it.
		int[] clipBox = {curX + 5 , curY + icon[1].getHeight(),
				icon[0].getWidth() -10,icon[0].getHeight() };
		helpmenu.setClipBox(clipBox);
		helpmenu.hide();
		for(int i= 0;i<icon1.length;i++){
			icon1[i] = null;
		}
		
		// The three tab buttons are adjacent strips, each a fifth of the header width, starting a
		// tenth in; with a 500 px header they sit at curX+50, curX+150 and curX+250 and are 100 px
		// wide.
		help_b = new MyButton(this , curX + icon[1].getWidth()/10 , 
				curY + icon[1].getHeight()/2 , icon[1].getWidth() /5 , icon[1].getHeight());
		button.addElement(help_b);
		
		shezhi_b = new MyButton(this , curX +icon[1].getWidth()/10 + icon[1].getWidth() /5 , 
				curY + icon[1].getHeight()/2 , icon[1].getWidth() /5 , icon[1].getHeight());
		button.addElement(shezhi_b);
		
		guanyu_b = new MyButton(this , curX + icon[1].getWidth()/10 + 2*icon[1].getWidth() /5 , 
				curY + icon[1].getHeight()/2 , icon[1].getWidth() /5 , icon[1].getHeight());
		button.addElement(guanyu_b);
		
		// The sound toggle sits where onDraw draws the on/off image, 60 px above the screen
		// centre; it stays registered on every tab, and tick ignores it unless index is 1.
		kaiGuan_B = new MyButton(this, screenW/2, screenH/2 -60 ,
				shengyinKai.getWidth() , shengyinKai.getHeight() );
		button.addElement(kaiGuan_B);
	}
	
	public void onDraw( Canvas g) {
		PublicRes.drawBack(this);
		
		Util.drawImage(this, icon[0],curX, curY + icon[1].getHeight(), 20);
		
		switch ( index) {
		case 0 :
			Util.drawImage(this, icon[1], curX, curY ,20);
			break;
		case 1 :
			Util.drawImage(this, icon[2], curX, curY, 20);
			if(!Control.isNoSound){
			Util.drawImage(this,shengyinKai , screenW/2, screenH/2 -60, 3);
			}else{
			Util.drawImage(this, shengyinGuan, screenW/2, screenH/2 -60, 3);
			}
			int x = screenW/2 - shengyinKai.getWidth()/2 ;
			// Knob travel is the bar width less two knob widths and 20 px; with a 300 px bar and a
			// 20 px knob, maxLen is 240, so volume 5 of a maxVol of 10 puts the knob 120 px past
			// baseX.
			int maxLen = yintiao.getWidth() - yinqiu.getWidth()*2-20;
			int baseX =  yinqiu.getWidth() + 10 +x ;
			Util.drawImage(this, yintiao,x,  screenH/2 + shengyinKai.getHeight()*2 -30, 6);
			// While muted, the knob shows Control.oldVol rather than currentVol.
			Util.drawImage(this, yinqiu,  baseX + (Control.isNoSound? Control.oldVol: Control.currentVol) * maxLen / Control.maxVol,
					screenH/2 + shengyinKai.getHeight()*3 -8 -30, 6);
			break;
		case 2 :
			Util.drawImage(this, icon[3], curX, curY ,20);
			setColor(0xffffff);
			mPaint.setTextSize(18);
			// Draws five text lines, screenH/14 apart, starting a fifth of the screen down.
			String[] aboutUs = {"游戏名称:神庙逃亡功夫熊猫",
			                "游戏类型：动作 "  ,
			                "公司名称：示例游戏公司" ,
			                "客服电话：4001234567","版本号：1.5"};
			for(int u =0 ;u < aboutUs.length ; u++){
				Util.drawString(this, aboutUs[u], curX+30, curY + screenH/5 + screenH*u/14, 20);
			}
			break;
		default :
			break;
		}
	
	}

	public void tick() {
		
		// Each press flag is cleared as soon as it is read, so one press acts only once; pressing
		// the tab already shown does nothing, not even the click sound.
		if(help_b.isBeDown){
			help_b.isBeDown = false;
		if(index != 0){
			Control.playShortSound(Control.SoundMenu);
			index = 0;
			helpmenu.noHide();
		}}
		if(shezhi_b.isBeDown){
			shezhi_b.isBeDown = false;
		if(index != 1){
			// Leaving the help tab hides the help menu so that it does not stay visible under the
			// other tabs.
			if(index == 0){helpmenu.hide();}
			Control.playShortSound(Control.SoundMenu);
			index = 1;
		}}
		if(guanyu_b.isBeDown){
			guanyu_b.isBeDown = false;
		if(index != 2){
			if(index == 0){helpmenu.hide();}
			Control.playShortSound(Control.SoundMenu);
			index = 2 ;
		}
		}
		if(kaiGuan_B.isBeDown){
			kaiGuan_B.isBeDown = false;
			if(index==1){
				// Flips mute, then plays the click before calling offSound or openSound.
				Control.isNoSound = !Control.isNoSound;
				if(Control.isNoSound ) {
					Control.playShortSound(Control.SoundMenu);
					control.offSound();
				}else {
					Control.playShortSound(Control.SoundMenu);
					control.openSound();
					}
				}
			}
		
		if(index == 0){
			if(helpmenu != null){
				helpmenu.tick();
				// Any hit on a help page is reset at once, so help pages can only be browsed,
				// never selected.
				if (helpmenu.isBeHit() != -1){
					helpmenu.reSet();
				}
			}
		}
		
	}

	@Override
	public void myOnTouch(View v, MyMotionEvent event) {
		if (index == 0 && helpmenu != null) {
			helpmenu.myOnTouch(event);
		}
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
		if (index == 0 && helpmenu != null) {
			helpmenu.onScroll(e1, e2, distanceX, distanceY);
		}
		// Each scroll event moving more than 10 px horizontally steps the volume by one: up for
		// negative distanceX, down otherwise. The result is clamped to 0..Control.maxVol and
		// passed to control.setSoundVol; nothing changes while muted.
		if (index == 1 
				&& Math.abs(distanceX) > 10
				&& !Control.isNoSound) {
			if (distanceX < 0) {
				Control.currentVol ++;
	            if (Control.currentVol > Control.maxVol) {
	            	Control.currentVol = Control.maxVol;
	            }
	        }  else {
	        	Control.currentVol --;
	            if (Control.currentVol < 0) {
	            	Control.currentVol = 0;
	            }
	        }
			control.setSoundVol(Control.currentVol);
		}
	}

	@Override
	public void myOnLongPress(MyMotionEvent e) {
		
	}

	@Override
	public void myOnKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
		{
			// Back returns to the game when one is in progress, else to the main menu.
			if(GameView.isAtGame){
				changView(Control.MSG_GAME);
			}else{
				changView(Control.MSG_MAINMENU);
			}

		}break;
		}
		
	}

	@Override
	public void myOnKeyUp(int keyCode, KeyEvent event) {
		
		
	}

	
}
