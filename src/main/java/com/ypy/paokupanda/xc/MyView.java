/*
 * Abstract base for game screens drawn on a SurfaceView through a logical-size back buffer 320
 * units high. begin starts a loop thread that, about every 70 ms and under the holder lock, runs
 * tick, onDraw and the buttons into the buffer, then the fade-out and fade-in steps, then scales
 * the buffer by bili onto the surface. Surface and notify callbacks pause, resume or end that
 * loop. changView fades the screen out and then sends msgWhat to control's handler. Touches go to
 * the buttons first, then to the subclass hooks, with gesture distances and speeds divided by
 * bili.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.util.Vector;

/**
 * 本类是Android 各个游戏界面的抽象父类，集成各游戏画面则需要重写其中的抽象方法，
 * 主要需要重写的抽象方法为：
 * abstract public void onDraw(Canvas canvas) 此方法是处理画面的类，所有游戏画面的绘制均需要写在此方法内
 * abstract public void tick() 此方法是处理数据的方法类，所有游戏的数据处理均需要在此方法内实现
 * 其余可以重写的方法有如下几类：
 * myBegin()  每次进入此游戏画面调用此方法，需要在此方法内写入重新处理个个数据的方法
 * myleave()  每次离开此游戏画面调用此方法，需要在此方法内写入初时化个个数据的方法
 * myShowNotify() 游戏由后台进入前台调用的方法
 * myHideNotify() 游戏由前台进入后台调用的方法
 * myOnTouch(View v, MyMotionEvent event) 当用户触碰屏幕时调用的方法
 * myOnDown(MyMotionEvent e)  当有一个按下事件按下时调用的事件
 * myOnShowPress(MyMotionEvent e)  按下后但是还没有弹起时调用的事件
 * myOnSingleTapUp(MyMotionEvent e)  当有一个弹起事件弹起时触发的事件
 * myOnScroll(MyMotionEvent e1, MyMotionEvent e1, float distanceX, float distanceY)  当手指在屏幕拖动时发生的事件
 * myOnLongPress(MyMotionEvent e)  长按事件调用的事件
 * myOnFling(MyMotionEvent e1, MyMotionEvent e2, final float velocityX, final float velocityY) 当手指快速滑动时调用的事件
 */
abstract public class MyView extends SurfaceView implements Runnable, SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener {

    protected Thread self; //当前 thread
    /**
     * Frame period: run waits out whatever the frame left unused, so there are at most about 14
     * frames per second (1000 / 70).
     */
    public final int MILLIS_PER_TICK = 70; //每次调用逻辑的间隔
    private long timeTaken;

    /**
     * True pauses the loop without ending the thread; set by hideNotify and surfaceDestroyed,
     * cleared by showNotify and surfaceChanged.
     */
    public boolean isZD = false;
    /**
     * Counts active frames and cycles through 0 to 1000.
     */
    int flash = 0;
    public int screenW = 0; //屏幕宽 
    public int screenH = 0; //屏幕高 
    public int lcdW = -1; //L屏幕宽 
    public int lcdH = -1; //L屏幕高 
    public Canvas MainG;//画笔
    /**
     * Static, so every view shares it; for example a 1280x720 display gives 720 / 320 = 2.25, a
     * logical screen of 568x320.
     */
    static float bili = 1.0f; //与标准分辩率的比例
    public Paint mPaint; //画笔_0
    Paint mPaintG;
    public Bitmap bufferImage; //动画缓冲
    private Bitmap screenImage;
    public Canvas canvas; //缓冲
    Matrix matrixG_Plus = new Matrix();
    Matrix matrixZhenPing = new Matrix();
    Matrix matrix = new Matrix();
    Matrix matrix0 = new Matrix();

    /**
     * Fade level, used by the fade-in (up by 60) and the fade-out (down by 60); fading in from 0
     * takes five frames: 60, 120, 180, 240, then 300 clamped to 255.
     */
    private int alpha = 255;

    //----按钮
    public Vector<MyButton> button;//按钮组

    public byte curState; //当前状态 
    public byte oldState; //上次的状态 
    public byte viewType = -1; //当前画面类型 

    private int msgWhat = -1;
    private boolean isLeaveView = false;
    private boolean isInToView = false;
    private boolean isGetScreen = false;

    Control control;
    Context context;

    SurfaceHolder mHolder;
    public GestureDetector gd;

    /**
     * 初始化 
     *
     * @param context
     */
    public MyView(Context context) {
        super(context);
        this.context = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaintG = new Paint();
        mPaintG.setAntiAlias(true);
        // Must run before screenW and screenH are computed, because it sets lcdW, lcdH and bili.
        getScreen();
        screenW = (int) (lcdW / bili);
        screenH = (int) (lcdH / bili);
        button = new Vector<MyButton>();
        setFocusable(true);
        mHolder = getHolder();
        mHolder.addCallback(this);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        // onTouch feeds every event to this detector, which calls back the onDown to onLongPress
        // methods below.
        gd = new GestureDetector(this);
        gd.setIsLongpressEnabled(true);
    }

    /**
     * 初始化 
     *
     * @param context
     * @param control
     * @param type
     */
    public MyView(Context context, Control control, byte type) {
        super(context);
        this.control = control;
        this.context = context;
        viewType = type;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaintG = new Paint();
        mPaintG.setAntiAlias(true);
        getScreen();
        screenW = (int) (lcdW / bili);
        screenH = (int) (lcdH / bili);
        button = new Vector<MyButton>();
        setFocusable(true);
        mHolder = getHolder();
        mHolder.addCallback(this);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        gd = new GestureDetector(this);
        gd.setIsLongpressEnabled(true);
    }

    /**
     * 获取屏幕高宽
     */
    public void getScreen() {
        WindowManager wm = GameApp.app.getWindowManager();
        Display d = wm.getDefaultDisplay();
        lcdW = d.getWidth();
        lcdH = d.getHeight();
        // Scaling the display height to 320 keeps the logical height fixed while the logical width
        // follows the aspect ratio.
        bili = lcdH / 320.0f;
        // matrixG_Plus is the plain buffer-to-surface mapping; matrixZhenPing is rebuilt on each
        // shaken frame.
        matrixG_Plus.postScale(bili, bili);
        matrixG_Plus.postTranslate(0, 0);
        matrixZhenPing.postScale(bili, bili);
    }

    /**
     * Runs begin again, which makes a new back buffer for the surface and restarts the fade-in; no
     * second thread starts while self is set.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        begin();
        isZD = false;
    }

    /**
     * myBegin runs after begin, so a subclass already finds the back buffer and the loop running.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        begin();
        myBegin();
    }

    /**
     * Ends the loop: run exits at the start of its next pass once self no longer names its thread.
     */
    public void stop() {
        self = null;
    }

    public void myBegin() {
    }

    /**
     * 开始
     */
    private void begin() {
        setFocusable(true);
        mHolder = getHolder();
        mHolder.addCallback(this);
        // The back buffer is in logical size. The post step scales it up by bili. It is replaced
        // under the holder lock, between two frames of the loop.
        synchronized (mHolder) {
            bufferImage = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bufferImage);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        isInToView = true;
        // Starting from 0 makes tickInTo fade the view in.
        alpha = 0;
        isLeaveView = false;
        if (!isHaveDoBegin) {
            isHaveDoBegin = true;
        }
        isDie = false;
        // Prevents a second loop thread while one is still referenced. It starts once the back
        // buffer it draws into exists.
        if (self == null) {
            self = new Thread(this);
            self.start();
        }
    }

    /**
     * With bufferImage null, drawFullGameScreenG_Plus still posts frames but blits nothing.
     */
    public void leave() {
        synchronized (mHolder) {
            bufferImage = null;
        }
        isHaveDoBegin = false;
        myleave();
    }

    /**
     * 离开本游戏画面时的调用方法
     */
    public void myleave() {
    }

    /**
     * Pauses drawing, lets the loop end after its current pass, then drops the buffer through
     * leave.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        isZD = true;
        self = null;
        leave();
    }

    /**
     * 返回本游戏重新显示时的调用方法
     */
    public void showNotify() {
        isZD = false;
        myShowNotify();
    }

    public void myShowNotify() {
    }

    /**
     * 离开本游戏时的使用方法
     *
     */
    public void hideNotify() {
        isZD = true;
        myHideNotify();
    }

    public void myHideNotify() {
    }

    public void run() {
        Thread currentThread = Thread.currentThread();
        // A thread that is no longer self leaves at the next check, so each begin after stop or
        // surfaceDestroyed gets a fresh thread.
        while (currentThread == self) {
            try {
                long startTime = System.currentTimeMillis();
                // While paused or dead, nothing is ticked or drawn, but the thread still waits out
                // each period.
                if (!isZD && !isDie) {
                    if (flash++ == 1000) {
                        flash = 0;
                    }
                    // Holding the holder lock keeps begin and leave from swapping bufferImage in
                    // the middle of a frame.
                    synchronized (mHolder) {
                        // During a fade-out the game logic and its drawing freeze; drawLeave
                        // paints the buffer from the snapshot instead.
                        if (!isLeaveView) {
                            tick();
                            onDraw(canvas);
                            onDrawButton();
                        }
                        drawLeave();
                        tickInTo();
                        drawFullGameScreenG_Plus();
                    }
                }
                timeTaken = System.currentTimeMillis() - startTime;
                // For example, a frame that took 20 ms is followed by a 50 ms wait; a frame of 70
                // ms or more only yields.
                if (timeTaken < MILLIS_PER_TICK) {
                    // wait needs the monitor of this; with its timeout it serves as a sleep for
                    // the rest of the period.
                    synchronized (this) {
                        this.wait(MILLIS_PER_TICK - timeTaken);
                    }
                } else {
                    Thread.yield();//设置当前线程放弃处理器，以使其它线程执行；具体实现依赖于调度程序的实现。
                }
            } catch (Exception e) {
                // A failing frame is printed and the loop goes on with the next one.
                e.printStackTrace();
            }

        }
    }

    /**
     * Applies the fade-in to mPaintG, the paint used to blit the buffer to the surface.
     */
    private void tickInTo() {
        if (isInToView) {
            alpha += 60;
            if (alpha >= 255) {
                alpha = 255;
                isInToView = false;
            }
            mPaintG.setAlpha(alpha);
        }
    }

    private void drawFullGameScreenG_Plus() {/// 绘制画布 MainG 到 UIView 上 
        MainG = mHolder.lockCanvas();
        if (MainG != null && mHolder != null) {
            // The canvas is posted even when drawing throws, so the surface is never left locked.
            try {
                if (bufferImage != null) {
                    // Translucency effect: the blit uses alpha 255 - chongPingDu; a count of 3
                    // lasts 4 frames (2, 1, 0, then -1 clamped to 0 and turned off), and a count
                    // of -1 never runs out.
                    if (isChongPing) {
                        if (chongPingCiShu != -1) {
                            chongPingCiShu--;
                            if (chongPingCiShu < 0) {
                                chongPingCiShu = 0;
                                isChongPing = false;
                            }
                        }
                        if (mPaintG.getAlpha() != 255 - chongPingDu) {
                            mPaintG.setAlpha(255 - chongPingDu);
                        }
                    }
                    if (isZhenPing) {
                        matrixZhenPing.reset();
                        matrixZhenPing.postScale(bili, bili);
                        // The offset of ±4 is applied after the scale, so it is in surface pixels
                        // in each direction; a count of 2 shakes 3 frames (1, 0, -1).
                        matrixZhenPing.postTranslate((Math.random() < 0.5 ? -1 : 1) * 4, (Math.random() < 0.5 ? -1 : 1) * 4);
                        MainG.drawBitmap(bufferImage, matrixZhenPing, mPaintG);
                        zhenPingCiShu--;
                        if (zhenPingCiShu < 0) {
                            isZhenPing = false;
                        }
                    } else {
                        MainG.drawBitmap(bufferImage, matrixG_Plus, mPaintG);
                    }
                    // Restores full opacity after each blit; tickInTo sets the fade-in alpha again
                    // before the next blit.
                    if (mPaintG.getAlpha() != 255) {
                        mPaintG.setAlpha(255);
                    }
                }
            } finally {
                mHolder.unlockCanvasAndPost(MainG);
            }
        }
    }
    boolean isHaveDoBegin = false;
    boolean isZhenPing = false;
    int zhenPingCiShu;

    public void ZhenPing(int ciShu) {
        zhenPingCiShu = ciShu;
        isZhenPing = true;
    }
    int chongPingDu = 0;
    boolean isChongPing = false;
    int chongPingCiShu = 0;

    /**
     * Only a longer or endless effect replaces a running one: with 5 frames left, a request for 3
     * is ignored and one for 8 is taken; once the count is -1, only stopChongPing ends it.
     */
    public void chongPing(int ciShu, int duShu) {
        if (chongPingCiShu != -1 && (ciShu == -1 || ciShu >= chongPingCiShu)) {
            isChongPing = true;
            chongPingCiShu = ciShu;
            chongPingDu = duShu;
        }
    }

    public void stopChongPing() {
        isChongPing = false;
        chongPingCiShu = 0;
        chongPingDu = 255;
    }

    public boolean isChongPing() {
        return isChongPing;
    }
    boolean isDie = false;

    /**
     * On the first fade-out frame the buffer is copied; each frame then lowers alpha by 60 and
     * draws the copy over black. From 255 that is 195, 135, 75, 15, then 0, when isDie stops the
     * loop's tick and drawing and msgWhat goes to the control handler.
     */
    private void drawLeave() {
        if (isLeaveView) {
            if (isGetScreen) {
                isGetScreen = false;
                if (bufferImage != null) {
                    screenImage = bufferImage.copy(Bitmap.Config.ARGB_8888, false);
                }
            }
            alpha -= 60;
            if (alpha <= 0) {
                alpha = 0;
                isDie = true;
                control.myHandler.sendEmptyMessage(msgWhat);
                screenImage = null;
            } else if (isLeaveView) {
                // setColor adds full opacity, so this fills opaque black.
                setColor(0x00000000);
                Util.fillRect(this, 0, 0, screenW, screenH);
                mPaint.setAlpha(alpha);
                if (screenImage != null) {
                    // 20: 左上角对齐
                    Util.drawImage(canvas, mPaint, screenImage, 0, 0, 20);
                }
                mPaint.setAlpha(255);
            }
        }
    }

    /**
     * Runs after onDraw, so the buttons are drawn over the screen.
     */
    private void onDrawButton() {
        if (button.size() > 0) {
            for (short i = 0; i < button.size(); i++) {
                MyButton butn = button.elementAt(i);
                butn.onDraw();
            }
            return;
        }
    }

    /**
     * 处理画面逻辑的方法，本方法应为用于处理数据用途
     */
    abstract public void tick();

    /**
     * 处理画面显示的方法，所用绘画的函数，均应在本方法内实现
     *
     * @param canvas
     */
    abstract public void onDraw(Canvas canvas);

    /**
     * The previous state stays readable in oldState.
     */
    public void setState(byte stat) {
        oldState = curState;
        curState = stat;
    }

    public byte getState() {
        return curState;
    }

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void setColor(int color) {
        // The OR forces full opacity: 0x123456 becomes 0xff123456.
        mPaint.setColor(0xff000000 | color);
    }

    /**
     * Each button gets its own MyMotionEvent wrapper before myOnTouch; the gesture detector's
     * result decides whether the event is consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (button.size() > 0) {
            for (short i = 0; i < button.size(); i++) {
                MyButton butn = button.elementAt(i);
                butn.upDate(new MyMotionEvent(event));
            }
        }
        myOnTouch(v, new MyMotionEvent(event));
        return gd.onTouchEvent(event);
    }

    /**
     * 当用户触碰屏幕时调用的方法
     *
     * @param v
     * @param event
     */
    abstract public void myOnTouch(View v, MyMotionEvent event);

    public boolean onDown(MotionEvent e) {
        myOnDown(new MyMotionEvent(e));
        // Returning true is what lets the gesture detector go on to report scroll, fling and taps
        // for this touch.
        return true;
    }

    /**
     * 当有一个按下事件按下时调用的方法
     *
     * @param e
     */
    abstract public void myOnDown(MyMotionEvent e);

    public void onShowPress(MotionEvent e) {
        myOnShowPress(new MyMotionEvent(e));
    }

    /**
     * 按下后但是还没有弹起时调用的方法
     *
     * @param e
     */
    abstract public void myOnShowPress(MyMotionEvent e);

    public boolean onSingleTapUp(MotionEvent e) {
        myOnSingleTapUp(new MyMotionEvent(e));
        return true;
    }

    /**
     * 当有一个弹起事件弹起时触发的方法
     *
     * @param e
     */
    abstract public void myOnSingleTapUp(MyMotionEvent e);

    public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
        // Speeds are turned into logical units: 900 px/s at bili 2.25 becomes 400.
        myOnFling(new MyMotionEvent(e1), new MyMotionEvent(e2), velocityX / bili, velocityY / bili);
        return true;
    }

    /**
     * 当手指快速滑动时调用的方法
     *
     * @param e1
     * @param e2
     * @param velocityX // 水平上每秒的像素点
     * @param velocityY //垂直上每秒的像素点
     */
    abstract public void myOnFling(MyMotionEvent e1, MyMotionEvent e2, final float velocityX, final float velocityY);

    public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
        // Distances are turned into logical units the same way.
        myOnScroll(new MyMotionEvent(e1), new MyMotionEvent(e2), distanceX / bili, distanceY / bili);
        return true;
    }

    /**
     * 当手指在屏幕拖动时发生的方法
     *
     * @param e1
     * @param e2
     * @param distanceX
     * @param distanceY
     */
    abstract public void myOnScroll(MyMotionEvent e1, MyMotionEvent e2, final float distanceX, final float distanceY);

    public void onLongPress(MotionEvent e) {
        myOnLongPress(new MyMotionEvent(e));
    }

    /**
     * 长按事件调用的方法
     *
     * @param e
     */
    abstract public void myOnLongPress(MyMotionEvent e);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press is left to the activity, whose onKeyDown hands it to myOnKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    abstract public void myOnKeyDown(int keyCode, KeyEvent event);

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown: a first Back release is not handled here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    abstract public void myOnKeyUp(int keyCode, KeyEvent event);

    /**
     * Without a control, as with the one-argument constructor, the call is ignored, since the
     * fade-out ends by sending to control's handler.
     */
    public void changView(int msgWhat) {
        if (control != null) {
            isGetScreen = true;
            this.msgWhat = msgWhat;
            isLeaveView = true;
            isInToView = false;
        }
    }
}
