/*
 * Runs the main menu: start, continue, options, exit, a memories button, a hidden more-games
 * button, and a save-slot panel with three slots. init loads the images and places every button
 * once. onDraw paints the background and, while isCunDang is true, the panel with each slot's save
 * time or an empty-slot image. tick polls each button's isBeDown flag, clears it and acts, so the
 * panel flag decides whether exit closes the panel or quits, and whether the slot buttons respond.
 * The back key also closes the panel.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

/**
 * 主菜单界面
 */

public class MainMenuView extends MyView {
	Bitmap name;
	Bitmap cundangBan;
	Bitmap[] icon;
	Bitmap[] cundangB;
	Bitmap zi_Wu;
	int cundangB_X, cundangB_Y;
	MyButton jixu_b, kaishi_b, huiyi_b, tuichu_b, xuanXiang_b, moregame_b;
	/**
	 * Numbers of the menu images in /ui/menu, in icon order: icon[3] comes from 8.png and icon[4]
	 * from 9.png.
	 */
	byte[] mainmenuIcon = { 0, 1, 2, 8, 9, 10 };
	
	int cunY1,cunY2,cunY3;
	MyButton cun1_b,cun2_b,cun3_b;
	/**
	 * True while the save-slot panel is open; start, continue and memories are hidden for that
	 * time.
	 */
	boolean isCunDang=false;

	public MainMenuView(Context context, Control control) {
		super(context, control, Control.MTYPE_MAINMENU);
		init();
	}

	public void init() {
		name = Util.loadImage("/ui/name.png");
		cundangBan=Util.loadImage("/ui/cundangban.png");
		zi_Wu=Util.loadImage("/ui/wu.png");
		
		// Centers the panel horizontally and puts its top a fifth of the way down the screen.
		cundangB_X=screenW/2-cundangBan.getWidth()/2;
		cundangB_Y=screenH/5;
		cundangB=new Bitmap[3];
		cundangB[0]=Util.loadImage("/ui/cundang1.png");
		cundangB[1]=Util.loadImage("/ui/cundang2.png");
		cundangB[2]=Util.loadImage("/ui/cundang3.png");
		
		// Slot rows start a third of the way into the panel plus half a slot, then step by 1.5
		// slot heights: panel top 96, height 300 and slot height 40 give rows at 216, 276 and 336.
		cunY1 = cundangB_Y+cundangBan.getHeight()/3+cundangB[0].getHeight()/2;
		cunY2 = cunY1+cundangB[0].getHeight()*3/2;
		cunY3 = cunY2+cundangB[0].getHeight()*3/2;
		
		cun1_b = new MyButton(this, screenW/2, cunY1, cundangBan.getWidth()-20,cundangB[0].getHeight());
		this.button.addElement(cun1_b);
		cun2_b = new MyButton(this, screenW/2, cunY2, cundangBan.getWidth()-20, cundangB[0].getHeight());
		this.button.addElement(cun2_b);
		cun3_b = new MyButton(this, screenW/2, cunY3, cundangBan.getWidth()-20, cundangB[0].getHeight());
		this.button.addElement(cun3_b);
		
		
		icon = new Bitmap[mainmenuIcon.length];
		for (int i = 0; i < mainmenuIcon.length; i++) {
			icon[i] = Util.loadImage("/ui/menu/" + mainmenuIcon[i] + ".png");
		}
		// The exit button takes the icon[2] image but is placed by icon[1]'s size, at the
		// bottom-right corner; options sits at the bottom-left.
		tuichu_b = new MyButton(this, screenW - icon[1].getWidth() / 2,
				screenH - icon[1].getHeight() / 2, icon[2]);
		this.button.addElement(tuichu_b);

		xuanXiang_b = new MyButton(this, icon[1].getWidth() / 2, screenH
				- icon[1].getHeight() / 2, icon[1]);
		this.button.addElement(xuanXiang_b);

		// Integer division comes first: with screenH 480, 480/7 = 68, so start sits at 68*4-30 =
		// 242.
		kaishi_b = new MyButton(this, screenW / 2, screenH / 7 * 4 - 30,
				icon[0]);
		this.button.addElement(kaishi_b);

		jixu_b = new MyButton(this, screenW / 2, screenH / 7 * 5 - 30, icon[3]);
		this.button.addElement(jixu_b);

		huiyi_b = new MyButton(this, screenW / 2, screenH / 7 * 6 - 30, icon[4]);
		this.button.addElement(huiyi_b);
		moregame_b = new MyButton(this, 20, screenH / 2,
				Util.loadImage("/ui/moreGames_u.png"), Util
						.loadImage("/ui/moreGames_d.png"));
		this.button.addElement(moregame_b);
		moregame_b.setAlwaysHide();

	}

	@Override
	public void onDraw(Canvas g) {
		PublicRes.drawBack(this);
		matrix.reset();
		matrix.postScale(bili, bili);
		mPaint.setTextSize(20);
		this.setColor(0);
		if(isCunDang){
			Util.drawImage(this, cundangBan, cundangB_X, cundangB_Y,20);
			Util.drawImage(this, cundangB[0], cundangB_X+5, cunY1, 6);
			// A slot whose stored time hashes the same as "&" counts as empty and shows the
			// placeholder image instead of a time.
			if(Util.saveTime[0].hashCode()=="&".hashCode()){
				Util.drawImage(this, zi_Wu, cundangB_X+5+cundangB[0].getWidth()+cundangBan.getWidth()/3, cunY1, 3);
			}else{
				Util.drawString(this, Util.saveTime[0], cundangB_X+5+cundangB[0].getWidth()+cundangBan.getWidth()/3, (int) (cunY1+mPaint.getTextSize()), 3);
			}
			Util.drawImage(this, cundangB[1], cundangB_X+5, cunY2, 6);
			if(Util.saveTime[1].hashCode()=="&".hashCode()){
				Util.drawImage(this, zi_Wu, cundangB_X+5+cundangB[0].getWidth()+cundangBan.getWidth()/3, cunY2, 3);
			}else{
				Util.drawString(this, Util.saveTime[1], cundangB_X+5+cundangB[0].getWidth()+cundangBan.getWidth()/3, (int) (cunY2+mPaint.getTextSize()), 3);
			}
			Util.drawImage(this, cundangB[2], cundangB_X+5, cunY3, 6);
			if(Util.saveTime[2].hashCode()=="&".hashCode()){
				Util.drawImage(this, zi_Wu, cundangB_X+5+cundangB[0].getWidth()+cundangBan.getWidth()/3, cunY3, 3);
			}else{
				Util.drawString(this, Util.saveTime[2], cundangB_X+5+cundangB[0].getWidth()+cundangBan.getWidth()/3, (int) (cunY3+mPaint.getTextSize()), 3);
			}
		}
	

	}

	@Override
	public void tick() {
		// Each flag is cleared before acting, so one press is handled once.
		if (tuichu_b.isBeDown) {
			tuichu_b.isBeDown = false;
			if(!isCunDang){
				Control.playShortSound(Control.SoundMenu);
				control.exit();
			}else {
				isCunDang=false;
				kaishi_b.setAlwaysShow();
				jixu_b.setAlwaysShow();
				huiyi_b.setAlwaysShow();
			}
		}

		if (moregame_b.isBeDown) {
			moregame_b.isBeDown = false;
			GameApp.app.webView.loadUrl("http://wapgame.189.cn");
			Log.d("log","@@@@@@@@@@@@@@@@@@@@@@");
			GameApp.openWeb();
		}

		if (xuanXiang_b.isBeDown) {
			xuanXiang_b.isBeDown = false;
			if(!isCunDang){
				Control.playShortSound(Control.SoundMenu);
				changView(Control.MSG_XUANXIANG);
			}
		}

		if (kaishi_b.isBeDown) {
			kaishi_b.isBeDown = false;
			// The save data is read, its level set to -1 and saved again before the panel check,
			// so this happens even while the panel is open; only the sound and the screen change
			// need the panel closed.
			Util.readData();
			Control.curLeave = -1;
			Util.saveData();
			if(!isCunDang){
				Control.playShortSound(Control.SoundMenu);
				changView(Control.MSG_MOSHI);
			}		
		}
		// In demo mode, continue, the slot buttons and memories are never processed.
		if(!Control.isDemo){
			if (jixu_b.isBeDown) {
				jixu_b.isBeDown = false;
				if(!isCunDang){
					
						// With no default save, continue behaves like a new game and goes to the mode
						// screen.
						if(Util.saveDfTime.hashCode()=="&".hashCode()){
							Control.playShortSound(Control.SoundMenu);
							changView(Control.MSG_MOSHI);
						}else{
							Util.readData();
						
	
							// A curLeave of -1 marks a fresh start, so it is moved to 0 before
							// entering the level map.
							if (Control.curLeave==-1) {
								Control.curLeave++;						}
							Control.playShortSound(Control.SoundMenu);
							changView(Control.MSG_SELECTMAP);
						}
					
				
					
				}							
			}
			if (cun1_b.isBeDown) {
				cun1_b.isBeDown = false;
				if(isCunDang){
					if (Util.saveTime[0].hashCode()!="&".hashCode()) {
						// Shared data is read first and the chosen slot second, then the level map
						// opens.
						Util.readData();
						Util.readData(0);
						Control.playShortSound(Control.SoundMenu);
						changView(Control.MSG_SELECTMAP);
					}

				}
				
			}
			if (cun2_b.isBeDown) {
				cun2_b.isBeDown = false;
				if(isCunDang){
					if (Util.saveTime[1].hashCode()!="&".hashCode()) {
						Util.readData();
						Util.readData(1);
						Control.playShortSound(Control.SoundMenu);
						changView(Control.MSG_SELECTMAP);
					}

				}
				
			}
			if (cun3_b.isBeDown) {
				cun3_b.isBeDown = false;
				if(isCunDang){
					if (Util.saveTime[2].hashCode()!="&".hashCode()) {
						Util.readData();
						Util.readData(2);
						Control.playShortSound(Control.SoundMenu);
						changView(Control.MSG_SELECTMAP);
					}

				}
				
			}
			// Opening the panel hides the three main buttons; exit or back restores them.
			if (huiyi_b.isBeDown) {
				huiyi_b.isBeDown = false;
				if(!isCunDang){
					isCunDang=true;
					kaishi_b.setAlwaysHide();
					jixu_b.setAlwaysHide();
					huiyi_b.setAlwaysHide();
				}
			}
		
		}

	}

	@Override
	public void myOnTouch(View v, MyMotionEvent event) {

	}

	@Override
	public void myOnKeyDown(int keyCode, KeyEvent event) {
		// Back acts only while the panel is open, undoing what the memories button did.
		if(keyCode==KeyEvent.KEYCODE_BACK&&isCunDang){
			isCunDang=false;
			kaishi_b.setAlwaysShow();
			jixu_b.setAlwaysShow();
			huiyi_b.setAlwaysShow();
		}
	}

	@Override
	public void myOnKeyUp(int keyCode, KeyEvent event) {

	}

	/**
	 * tick reads presses from the buttons' flags, so these gesture callbacks stay empty.
	 */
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
