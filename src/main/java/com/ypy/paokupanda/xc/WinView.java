/*
 * Runs the level-won screen. init loads the images, builds four buttons and fixes the layout
 * anchors. onDraw shows the kill, distance and score totals read from GameView statics, and draws
 * a three-slot save panel on top while isCunDang is true. myOnDown hit-tests the continue and back
 * images only while the panel is closed. tick polls the buttons' isBeDown flags to open the panel
 * or save into slot 0, 1 or 2 through Util.saveData(index). Saving or the back key closes the
 * panel again and shows the save button.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

public class WinView extends MyView {
    /**
     * Coordinates of the latest touch-down, overwritten at the start of each myOnDown.
     */
    float pointX, pointY;

    float curX, curY;

    /**
     * The three cun buttons are the rows of the save panel and cunchu_b opens it. tick reads and
     * clears the isBeDown flag of each one.
     */
    MyButton cun1_b,cun2_b,cun3_b, cunchu_b;
    
    /**
     * Vertical centres of the three panel rows, shared by the slot buttons and the row drawing in
     * onDraw.
     */
    int cunY1,cunY2,cunY3;
    
    /**
     * True while the save panel is open. It gates drawing of the panel, turns off the continue and
     * back hit tests, and decides whether a slot press saves.
     */
    boolean isCunDang = false;

    Bitmap kuang, shengli, jixu, fanhui;

    Bitmap jisha, star, kong, di, lucheng, all, current, cheng;
    
    Bitmap cundangBan,zi_Wu;
    /**
     * Row label images, indexed the same way as Util.saveTime and the saveData slot number.
     */
    Bitmap[] cundangB;
    
    int cundangB_X,cundangB_Y;
    
    Bitmap shuzi;

    public WinView(Context c, Control co) {
        super(c, co, Control.TYPE_GAMEWIN);
        init();
    }

    private void init() {
        
        cundangBan=Util.loadImage("/ui/cundangban.png");
        zi_Wu=Util.loadImage("/ui/wu.png");
        // Centres the panel horizontally with its top at a fifth of the screen: screenW 800 and a
        // panel width of 400 give X=200.
        cundangB_X=screenW/2-cundangBan.getWidth()/2;
        cundangB_Y=screenH/5;
        cundangB=new Bitmap[3];
        cundangB[0] = Util.loadImage("/ui/cundang1.png");
        cundangB[1] = Util.loadImage("/ui/cundang2.png");
        cundangB[2] = Util.loadImage("/ui/cundang3.png");
        
        // The first row centre is a third of the panel height plus half a row height below the
        // panel top, and later rows are 1.5 row heights apart. With cundangB_Y=96, panel height
        // 300 and row height 40, this gives 216, 276 and 336.
        cunY1=cundangB_Y+cundangBan.getHeight()/3+cundangB[0].getHeight()/2;
        cunY2=cunY1+cundangB[0].getHeight()*3/2;
        cunY3=cunY2+cundangB[0].getHeight()*3/2;
        
        
        
        
        // Slot buttons are centred on the screen, match a label's height and are 20 px narrower
        // than the panel.
        cun1_b = new MyButton(this, screenW / 2, cunY1 ,
                cundangBan.getWidth()-20, cundangB[0].getHeight());
        button.addElement(cun1_b);
        
        cun2_b = new MyButton(this, screenW / 2, cunY2 ,
                cundangBan.getWidth()-20, cundangB[0].getHeight());
        button.addElement(cun2_b);
        
        cun3_b = new MyButton(this, screenW / 2, cunY3 ,
                cundangBan.getWidth()-20, cundangB[0].getHeight());
        button.addElement(cun3_b);
        
        // The save button sits 70 px above the centre of the back image drawn in onDraw.
        cunchu_b = new MyButton(this, screenW * 4 / 5, screenH * 3 / 4 - 70,
                Util.loadImage("/ui/cundang.png"));
        button.addElement(cunchu_b);
        
        shengli = Util.loadImage("/ui/shengli.png");
        jixu = Util.loadImage("/ui/jixu.png");
        fanhui = Util.loadImage("/ui/fanhui.png");
        
        shuzi=Util.loadImage("/ui/shuzi1.png");
        
        jisha = Util.loadImage("/ui/jisha.png");
        kong = Util.loadImage("/ui/kong.png");
        star = Util.loadImage("/map/daojuimage/1.png");
        di = Util.loadImage("/ui/di.png");
        lucheng = Util.loadImage("/ui/lucheng1.png");
        cheng = Util.loadImage("/ui/cheng1.png");
        kuang = Util.loadImage("/ui/winkuang.png");
        current = Util.loadImage("/ui/current.png");
        all = Util.loadImage("/ui/all.png");
        // Anchor for the statistics block, at the bottom of the title. Every later row and column
        // in onDraw is an offset from curX and curY.
        curX = screenW / 2 - jixu.getWidth() / 4;
        curY = screenH / 4 + shengli.getHeight() / 2 - screenH / 10;
        
        control.nextLeave();
    }

    @Override
    public void onDraw(Canvas c) {
        // Order matters: the panel is drawn last so it covers the stats and the buttons beneath.
        PublicRes.drawBack(this);
        Util.drawImage(this, kuang, screenW / 2, screenH / 2,
                3);
        Util.drawImage(this, shengli, screenW / 2, screenH / 4 - screenH / 10,
                3);
        Util.drawImage(this, jixu, screenW / 2, screenH * 3 / 4,
                3);
        Util.drawImage(this, fanhui, screenW * 4 / 5, screenH * 3 / 4,
                3);

        // Each kill row is icon, cheng, then a count drawn with the shuzi digit strip. The count
        // starts half a cheng width past the cheng image's left edge.
        Util.drawImage(this, jisha, curX, curY, 24);
        Util.drawImage(this, kong, curX + jisha.getWidth() / 2
                + 3.0F, curY, 24);
        Util.drawImage(this, cheng, curX + jisha.getWidth() / 2
                + kong.getWidth(), curY, 24);
        Util.drawNumPic(this, shuzi, GameView.kongDead, (int) curX
                + jisha.getWidth() / 2 + kong.getWidth()
                + cheng.getWidth() / 2, (int) curY, true,
                (byte) 10);
        
        // The star column reuses the first column's offsets and shifts them right by a fixed 100
        // px.
        Util.drawImage(this, star, curX + jisha.getWidth() / 2
                + kong.getWidth() + 100.0F, curY,
                24);
        Util.drawImage(this, cheng, curX + jisha.getWidth() / 2
                + kong.getWidth() + 100.0F + star.getWidth(), curY,
                24);
        Util.drawNumPic(this, shuzi, GameView.starDead, (int) curX
                + jisha.getWidth() / 2 + kong.getWidth()
                + 100 + star.getWidth()
                + cheng.getWidth() / 2, (int) curY, true,
                (byte) 10);
        
        Util.drawImage(this, di, curX + jisha.getWidth() / 2, curY
                + kong.getHeight(), 24);
        Util.drawImage(this, cheng, curX + jisha.getWidth() / 2
                + kong.getWidth(), curY + kong.getHeight(),
                24);
        Util.drawNumPic(this, shuzi, GameView.diDead, (int) curX
                + jisha.getWidth() / 2 + kong.getWidth()
                + cheng.getWidth() / 2, (int) curY
                + kong.getHeight(), true, (byte) 10);
        
        // The distance row starts below the two kill rows, and its number sits 5 px lower than the
        // label.
        Util.drawImage(this, lucheng, curX, curY + kong.getHeight()
                + di.getHeight(), 24);
        Util.drawNumPic(this, shuzi, GameView.moveRole,
                (int) curX + lucheng.getWidth() / 2, (int) curY
                        + kong.getHeight() + di.getHeight()
                        + 5, true, (byte) 10);
        
        // The current and total score rows start one lucheng width left of curX and use anchor 20
        // instead of 24.
        Util.drawImage(this, current, curX - lucheng.getWidth(), curY
                + kong.getHeight() + di.getHeight() + lucheng.getHeight(),
                20);
        Util.drawNumPic(this, shuzi, GameView.currentPoint,
                (int) curX + current.getWidth() / 2, (int) curY
                        + kong.getHeight() + di.getHeight()
                        + lucheng.getHeight() + 5, true,
                (byte) 10);
        
        Util.drawImage(this, all, curX - lucheng.getWidth(), curY
                + kong.getHeight() + di.getHeight() + lucheng.getHeight()
                + current.getHeight(), 20);
        Util.drawNumPic(this, shuzi, GameView.allPoint,
                (int) curX + current.getWidth() / 2, (int) curY
                        + kong.getHeight() + di.getHeight()
                        + lucheng.getHeight() + current.getHeight()
                        + 5, true, (byte) 10);
        
        // The x position is flash modulo screenW, so for a growing flash the prompt slides right
        // and restarts from the left edge. It is drawn at the bottom edge.
        setColor(0xffffff);
        mPaint.setTextSize(18.0F);
        Util.drawString(this, "请保存游戏！", flash%screenW, screenH,
                33);
        
        
        if(isCunDang){
            Util.drawImage(this, cundangBan, cundangB_X, cundangB_Y, 20);
            Util.drawImage(this, cundangB[0], cundangB_X +5, cunY1, 6);
            // A slot whose saveTime string has the same hash as "&" shows the zi_Wu image.
            // Otherwise the saveTime text is drawn, shifted down by one text size.
            if(Util.saveTime[0].hashCode()=="&".hashCode()){
                Util.drawImage(this, zi_Wu, cundangB_X +5+cundangB[0].getWidth()+cundangBan.getWidth()/3, cunY1, 3);
            }else{
                Util.drawString(this, Util.saveTime[0], cundangB_X +5+cundangB[0].getWidth()+cundangBan.getWidth()/3, 
                        (int)(cunY1+mPaint.getTextSize()), 3);
            }
            Util.drawImage(this, cundangB[1], cundangB_X +5, cunY2, 6);
            if(Util.saveTime[1].hashCode()=="&".hashCode()){
                Util.drawImage(this, zi_Wu, cundangB_X +5+cundangB[0].getWidth()+cundangBan.getWidth()/3, cunY2, 3);
            }else{
                Util.drawString(this, Util.saveTime[1], cundangB_X +5+cundangB[0].getWidth()+cundangBan.getWidth()/3, 
                        (int)(cunY2+mPaint.getTextSize()), 3);
            }
            
            Util.drawImage(this, cundangB[2], cundangB_X +5, cunY3, 6);
            if(Util.saveTime[2].hashCode()=="&".hashCode()){
                Util.drawImage(this, zi_Wu, cundangB_X +5+cundangB[0].getWidth()+cundangBan.getWidth()/3, cunY3, 3);
            }else{
                Util.drawString(this, Util.saveTime[2], cundangB_X +5+cundangB[0].getWidth()+cundangBan.getWidth()/3, 
                        (int)(cunY3+mPaint.getTextSize()), 3);
            }
        }
        
    }

    @Override
    public void myOnDown(MyMotionEvent me) {
        pointX = me.getX();
        pointY = me.getY();
        // While the panel is open, touches here do nothing, so a tap on a panel row cannot also
        // trigger continue or back.
        if(isCunDang==false){
            // The hit box is the jixu image's bounds around the point where onDraw centres it.
            if (pointX > screenW / 2 - jixu.getWidth() / 2
                    && pointX < screenW / 2 + jixu.getWidth() / 2
                    && pointY > screenH * 3 / 4 - jixu.getHeight() / 2
                    && pointY < screenH * 3 / 4 + jixu.getHeight() / 2) {
                changView(Control.MSG_SELECTMAP);
    
            } else if (pointX > screenW * 4 / 5 - fanhui.getWidth() / 2
                    && pointX < screenW * 4 / 5 + fanhui.getWidth() / 2
                    && pointY > screenH * 3 / 4 - fanhui.getHeight() / 2
                    && pointY < screenH * 3 / 4 + fanhui.getHeight() / 2) {
                // The back button saves through the no-argument saveData() before returning to
                // the main menu.
                Util.saveData();
                changView(Control.MSG_MAINMENU);
            }
        }
    }

    @Override
    public void tick() {
        // Every flag is cleared on each tick, so one press acts once. A save press while the panel
        // is already open is consumed with no effect.
        if (cunchu_b.isBeDown) {
            cunchu_b.isBeDown = false;
            if(isCunDang==false){
                cunchu_b.setAlwaysHide();
                isCunDang = true;
            }
        }

        // Slots 1 to 3 map to saveData indices 0 to 2. A save closes the panel and restores the
        // save button, and a slot press while the panel is closed only clears the flag.
        if (cun1_b.isBeDown) {
            cun1_b.isBeDown = false;
            if(isCunDang==true){
                Util.saveData(0);
                cunchu_b.setAlwaysShow();
                isCunDang = false;
            }
            
        }
        if (cun2_b.isBeDown) {
            cun2_b.isBeDown = false;
            if(isCunDang==true){
                Util.saveData(1);
                cunchu_b.setAlwaysShow();
                isCunDang = false;
            }
            
        }
        if (cun3_b.isBeDown) {
            cun3_b.isBeDown = false;
            if(isCunDang==true){
                Util.saveData(2);
                cunchu_b.setAlwaysShow();
                isCunDang = false;
            }
            
        }
    }

    /**
     * Only touch-down, the back key and the button polling in tick react to input; the remaining
     * gesture and key callbacks are left empty.
     */
    @Override
    public void myOnFling(MyMotionEvent e1, MyMotionEvent e2, float velocityX,
            float velocityY) {
    }

    @Override
    public void myOnKeyDown(int keyCode, KeyEvent keyevent) {
        // The back key only closes an open panel; when the panel is closed it does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isCunDang){
                cunchu_b.setAlwaysShow();
                isCunDang = false;
            }
        }
    }

    @Override
    public void myOnKeyUp(int keyCode, KeyEvent keyevent) {
    }

    @Override
    public void myOnLongPress(MyMotionEvent e) {
    }

    @Override
    public void myOnScroll(MyMotionEvent e1,
            MyMotionEvent e2, float distanceX,
            float distanceY) {
    }

    @Override
    public void myOnShowPress(MyMotionEvent me) {
    }

    @Override
    public void myOnSingleTapUp(MyMotionEvent me) {
    }

    @Override
    public void myOnTouch(View v, MyMotionEvent me) {
    }

}
