/*
 * Runs the playing screen for the current level. The constructor loads the on-screen buttons and
 * HUD images, and start() builds a fresh Role and Map for Control.curLeave. onDraw scrolls the map
 * unless paused, then paints map, role, effects, HUD, hurt overlay and pause icon in that order.
 * tick turns button presses into role actions or purchase and shop messages, then advances the
 * role unless paused or isBaochang is set. Touch and back-key handlers toggle the static isPause
 * flag, which other code also reads and sets.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

public class GameView extends MyView {

	/**
	 * Set to the most recently constructed GameView.
	 */
	public static GameView me = null;
	

	/**
	 * These run counters are zeroed by init at the start of each level.
	 */
	static int currentPoint = 0;// 当前关卡点
	static int allPoint = 0;// 总加点数

	
	static int moveRole = 0;// 角色移动距离
	
	static int kongDead = 0;// 角色掉入空中死亡
	static int diDead = 0;// 角色掉入地面死亡
	static int starDead = 0;

	static boolean isAtGame = false;
	public static boolean isPause = false;

	/**
	 * Cleared by tick once the role's t_HY_CG effect is null or done; while set, every button
	 * except the shop is ignored and the role does not tick.
	 */
	public static boolean isBaochang = false;// 是否在播畅
	public static boolean showReborn = true;

	/**
	 * Two frames cut from the left and right halves of role_hurt.png and scaled with
	 * Util.resizeImageNew; drawHurt shows one per call.
	 */
	Bitmap[] hurtBitmapLT;
	/**
	 * Index into hurtBitmapLT, advanced once per drawHurt call while the overlay plays.
	 */
	byte playHurtState = 0;	
	
	public static int moshi;
	
	static boolean caigou = false;
			
	Map map;
	Role role;
	boolean isYuJian;
	
	Animation[] enemyAnim;
	Animation[] texiaoAnim;
	Bitmap[] objImage;// obj图片控件

	Bitmap pause;
	Bitmap zanting;
	Bitmap bossHPBar;//bossHP条
	Bitmap bossHPBarFull;
	Bitmap roleHPBar;//roleHP条
	Bitmap roleHPBarFull;
	Bitmap cheng,shuzi,lucheng,m,tq;//界面数字与图标用图
	
	/**
	 * initButton runs first because it loads tq, the jump image whose width sizes and places every
	 * skill button and the skill-count digits.
	 */
	public GameView(Context context, Control ctrl) {				
		super(context, ctrl, Control.TYPE_GAME);
		me = this;
		initButton();
		initUIRes();		
	}
	//按钮
	MyButton tiaoQi_b;
	MyButton fire_b;
	MyButton bingjian_b;
	MyButton huanying_b;
	MyButton shangdian_b;
	
	//初始化游戏中用到的图片资源
	public void initUIRes() {
		roleHPBar = Util.loadImage("/ui/" + "hp_bar.png");
		roleHPBarFull = Util.loadImage("/ui/" + "hp_fill.png");
		bossHPBar = Util.loadImage("/ui/" + "hp_bar_bos.png");
		bossHPBarFull = Util.loadImage("/ui/" + "hp_fill_bos.png");
		cheng = Util.loadImage("/ui/" + "cheng.png");
		shuzi = Util.loadImage("/ui/" + "shuzi.png");
		lucheng = Util.loadImage("/ui/" + "lucheng.png");
		m = Util.loadImage("/ui/" + "M.png");
		pause = Util.loadImage("/ui/" + "pause.png");
		zanting = Util.loadImage("/ui/" + "zanting.png");
	}
	
	//初始化所有按钮（跳起 开枪 幻影狂潮 兵剑符文 商店）
	public void initButton(){
		tq = Util.loadImage("/button/" + "jump_u.png");
		// The four skill buttons share tq's size, sit on one baseline at screenH minus half tq's
		// width minus 15, and are spaced tq's width plus 30 apart; with an 80-pixel tq on an
		// 800x480 screen, x is 55 and 165 on the left, 745 and 635 on the right, and y is 425.
		tiaoQi_b = new MyButton(this, tq.getWidth()/2 + 15, screenH - tq.getWidth()/2 - 15, tq
				.getWidth(), tq.getHeight(), tq, Util
				.loadImage("/button/" + "jump_d.png"));
		this.button.addElement(tiaoQi_b);
		
		fire_b = new MyButton(this, screenW - (tq.getWidth()/2 + 15), screenH - tq.getWidth()/2 - 15, tq
				.getWidth(), tq.getHeight(), Util
				.loadImage("/button/" + "fire_u.png"), Util
				.loadImage("/button/" + "fire_d.png"));
		this.button.addElement(fire_b);
		
		bingjian_b = new MyButton(this, screenW - (tq.getWidth()/2 + 15) - (tq.getWidth() + 30), screenH - tq.getWidth()/2 - 15,  tq
				.getWidth(), tq.getHeight(), Util
				.loadImage("/button/" + "bingjian_u.png"), Util
				.loadImage("/button/" + "bingjian_d.png"));
		this.button.addElement(bingjian_b);	
		
		huanying_b = new MyButton(this, tq.getWidth()/2 + 15  + tq.getWidth() + 30, screenH - tq.getWidth()/2 - 15, tq
				.getWidth(), tq.getHeight(), Util
				.loadImage("/button/" + "huanying_u.png"), Util
				.loadImage("/button/" + "huanying_d.png"));
		this.button.addElement(huanying_b);
		
		Bitmap sd = Util.loadImage("/button/" + "shangdian.png");
		// The shop button is twice as wide as its image and uses that image for both pressed and
		// released states.
		shangdian_b = new MyButton(this, sd.getWidth()/2, screenH / 2, sd
				.getWidth()*2, sd.getHeight(), sd, sd);
		this.button.addElement(shangdian_b);
		Bitmap b = Util.loadImage("/ui/" + "role_hurt.png");
		hurtBitmapLT = new Bitmap[2];
		hurtBitmapLT[0] = Util.resizeImageNew(this, b, screenW, screenH, 0, 0, b.getWidth()/2, b.getHeight());
		hurtBitmapLT[1] = Util.resizeImageNew(this, b, screenW, screenH, b.getWidth()/2, 0, b.getWidth()/2, b.getHeight());
	}

	

	public void start() {
		init();
	}

	private void init() {
		// In the demo, any level past 3 saves progress and returns to the main menu.
		if(Control.isDemo && Control.curLeave > 3){
			isPause = false;
			isAtGame = false;
			Util.saveData();
			changView(Control.MSG_MAINMENU);
		}
		isYuJian = false;
		// 根据不同的状态 设置数据
		isAtGame = true;
		moveRole = 0;
		kongDead = 0;
		starDead = 0;
		diDead = 0;
		currentPoint = 0;
		// Sized for enemyJIA's eleven type cases and the seven TeXiao slots; the arrays start
		// empty on every level and are filled on demand.
		enemyAnim = new Animation[11];// 敌人图片存储地址
		texiaoAnim = new Animation[7];// 特效图片存储地址
		objImage = new Bitmap[10];
		role = new Role(context, control, this);
		map = new Map(this);
		map.init(Control.curLeave);
		role.init(Control.curLeave);	
	}
	/**
	 * 复活后初始化内容
	 * 最大血量
	 * 状态置S_USE_YuJian_JN1
	 */
	public void fuhuoInit(){
		// Revival refills the shared static Role.HP to this role's FullHP and restores the map's
		// normal scroll speed.
		Role.HP = role.FullHP;
		role.setState(Role.S_USE_YuJian_JN1);		
		Map.curSpeedMapMove = Map.speedMapMove;
	}
		
	/**
	 * 按类型加载敌人动画
	 */
	public void enemyJIA(int type) {
		// Each type loads into the slot of the same index; types outside 0 to 10 load nothing, and
		// calling again reloads the slot.
		switch (type) {
		case 0:
			enemyAnim[0] = Animation.load(this.context, "ani/enemy/hulang", "f");
			break;
		case 1:
			enemyAnim[1] = Animation.load(this.context, "ani/enemy/niao", "f");
			break;
		case 2:
			enemyAnim[2] = Animation.load(this.context, "ani/enemy/aoding", "f");
			break;
		case 3:
			enemyAnim[3] = Animation.load(this.context, "ani/enemy/ljf", "f");
			break;
		case 4:
			enemyAnim[4] = Animation.load(this.context, "ani/enemy/doupeng", "f");
			break;
		case 5:
			enemyAnim[5] = Animation.load(this.context, "ani/enemy/long", "f");
			break;
		case 6:
			enemyAnim[6] = Animation.load(this.context, "ani/enemy/ljf_pt", "f");
			break;
		case 7:
			enemyAnim[7] = Animation.load(this.context, "ani/enemy/doupeng_b", "f");
			break;			
		case 8:
			enemyAnim[8] = Animation.load(this.context, "ani/enemy/ljf_b", "f");
			break;	
		case 9:
			enemyAnim[9] = Animation.load(this.context, "ani/enemy/niao_b", "f");
			break;
		case 10:
			enemyAnim[10] = Animation.load(this.context, "ani/enemy/huoqiu", "f");
			break;
		}
	}

	/**
	 * Only the seven listed TeXiao types load into texiaoAnim; any other value does nothing.
	 */
	public void texiaoJIA(int type) {
		switch (type) {
		case TeXiao.TYPE_BAOZHA:
			texiaoAnim[TeXiao.TYPE_BAOZHA] = Animation.load(this.context, "ani/texiao/baozha",
					"f");
			break;
		case TeXiao.TYPE_XUE:
			texiaoAnim[TeXiao.TYPE_XUE] = Animation.load(this.context, "ani/texiao/xue", "f");
			break;
		case TeXiao.TYPE_HUANYING:
			texiaoAnim[TeXiao.TYPE_HUANYING] = Animation.load(this.context, "ani/texiao/huanying", "f");
			break;
			
		case TeXiao.TYPE_DAN:
			texiaoAnim[TeXiao.TYPE_DAN] = Animation.load(this.context, "ani/texiao/dan", "f");
			break;
			
		case TeXiao.TYPE_BAOCHANG:
			texiaoAnim[TeXiao.TYPE_BAOCHANG] = Animation.load(this.context, "ani/texiao/baochang", "f");
			break;
		case TeXiao.TYPE_SHOU:
			texiaoAnim[TeXiao.TYPE_SHOU] =Animation.load(this.context, "ani/texiao/shou", "f");
			break;
			
		case TeXiao.TYPE_LONG:
			texiaoAnim[TeXiao.TYPE_LONG] =Animation.load(this.context, "ani/texiao/long", "f");
			break;
		}
	}
	

	@Override
	public void onDraw(Canvas canvas) {
		// Only the scrolling stops while paused; the scene is still drawn, so the paused frame
		// stays visible.
		if(!isPause) map.moveMap();
		map.draw();
		role.draw();	
		map.teXiaoTick();
		drawUI();
		// Drawn after the HUD so the hurt overlay and the pause icon and panel sit on top.
		drawHurt();
		
		drawPause();		
		
		setColor(0xffffff);
		if(Control.isDemo){
			
		}
	}
	
	/**
	 * 显示的UI
	 */
	public void drawUI(){
		drawRoleHP();
		drawMoveJuli();
		drawBossHP();
		drawJiNengNum();
	}

	private void drawPause() {
		Util.drawImage(this, pause, screenW - pause.getWidth() / 2, screenH / 2, 3);
		if(isPause){
			Util.drawImage(this, zanting, screenW / 2, screenH / 2, 3);
		}
	}

	private void drawJiNengNum() {
		// The huanying and bingjian counts are drawn beside their buttons, placed from tq's width
		// like the buttons themselves.
		Util.drawImage(this, cheng, tq.getWidth()/2 + 30 + tq.getWidth() + tq.getWidth(), screenH - tq.getWidth()/2 - 15, 17);
		Util.drawNumPic(this, shuzi, Role.haveHuanYingNum, tq.getWidth()/2 + 30 + tq.getWidth() + tq.getWidth() + cheng.getWidth(), screenH - tq.getWidth()/2 - 15, true, (byte) 10);
		Util.drawImage(this, cheng, screenW - (tq.getWidth()/2 + 30)- tq.getWidth() - tq.getWidth(), screenH - tq.getWidth()/2 - 15, 17);
		Util.drawNumPic(this, shuzi, Role.haveBingJianNum, screenW - (tq.getWidth()/2 + 30)- tq.getWidth() - tq.getWidth() - cheng.getWidth(), screenH - tq.getWidth()/2 - 15,  false, (byte) 10);		
	}
	private void drawBossHP() {
		if(map.bossV == null || map.bossV.size() == 0){
			return;
		}
		Util.drawImage(this, bossHPBar, this.screenW, 0, 24);
		// The fill height is the first boss's HP over FullHP computed as a double, so 30 of 120
		// draws a quarter of the fill; integer division would turn any partial HP into zero.
		Util.drawRegion(this, bossHPBarFull, 0, 0, bossHPBarFull.getWidth(), (int)(bossHPBarFull.getHeight() * ((double)map.bossV.elementAt(0).HP / map.bossV.elementAt(0).FullHP)), Util.NO_TRANSFORM, this.screenW, 0, 24);		
	}

	private void drawMoveJuli() {
		int x = screenW / 2;
		Util.drawImage(this, lucheng, x - 10, 0, 24);
		Util.drawImage(this, m, x - 20, 10, 24);
		Util.drawNumPic(this, shuzi, map.moveJuli, x -20 - m.getWidth(), 5, false, (byte) 10);
		
	}

	private void drawRoleHP() {
		int x = 0;
		Util.drawImage(this, roleHPBar, x, 0, 20);
		// Same proportional fill as the boss bar, using the shared static Role.HP over this role's
		// FullHP.
		Util.drawRegion(this, roleHPBarFull, 0, 0, roleHPBarFull.getWidth(), (int)(roleHPBarFull.getHeight() * ((double)Role.HP / role.FullHP)), Util.NO_TRANSFORM, x, 0, 20);
	}

	public void drawHurt() {
		if (role.playHurt) {
			// The same frame is drawn four times, mirrored or rotated into each corner of the
			// screen.
			Util.drawImage(this, hurtBitmapLT[playHurtState], 0, 0, 20);
			Util.drawRegion(this, hurtBitmapLT[playHurtState], 0, 0,
					hurtBitmapLT[playHurtState].getWidth(),
					hurtBitmapLT[playHurtState].getHeight(),
					Util.FLIP_HORIZONTAL, screenW, 0, 24);
			Util.drawRegion(this, hurtBitmapLT[playHurtState], 0, 0,
					hurtBitmapLT[playHurtState].getWidth(),
					hurtBitmapLT[playHurtState].getHeight(),
					Util.FLIP_VERTICAL, 0, screenH, 36);
			Util.drawRegion(this, hurtBitmapLT[playHurtState], 0, 0,
					hurtBitmapLT[playHurtState].getWidth(),
					hurtBitmapLT[playHurtState].getHeight(), Util.ROTATE_180,
					screenW, screenH, 40);
			// After the second frame, playHurtState wraps to 0 and role.playHurt clears, so one
			// hit shows two overlay frames.
			playHurtState++;
			if (playHurtState >= hurtBitmapLT.length) {
				playHurtState = 0;
				role.playHurt = false;
			}
		}
	}

	@Override
	public void tick() {
		if(isBaochang &&(role.t_HY_CG == null || role.t_HY_CG.did)){
			isBaochang = false;
		}
		// Each press flag is cleared before the pause check, so a press made while paused is
		// discarded rather than replayed later; the early return also skips the remaining buttons
		// and role.tick.
		if(tiaoQi_b.isBeDown){
			tiaoQi_b.isBeDown = false;
			if(isPause || isBaochang) return;
			role.jump();
			}
		if(fire_b.isBeDown){
			fire_b.isBeDown = false;
			if(isPause || isBaochang) return;
			role.fire();
			}
		if(bingjian_b.isBeDown){
			bingjian_b.isBeDown = false;
			if(isPause || isBaochang) return;
			// With no charges left, the game pauses and asks Control to open the purchase view;
			// propType is 1 here and 0 for huanying.
			if(Role.haveBingJianNum <= 0){
				isPause = true;
				Control.propType = 1;
				control.myHandler.sendEmptyMessage(Control.MSG_BUY_FORJINENG);
			}
			role.useBingJian_JN();
			}
		if(huanying_b.isBeDown){
			huanying_b.isBeDown = false;
			if(isPause || isBaochang) return;			
			if(Role.haveHuanYingNum <= 0){
				isPause = true;
				Control.propType = 0;
				control.myHandler.sendEmptyMessage(Control.MSG_BUY_FORJINENG);
			}
			role.useHuanYing_JN();
			}
		// The shop button is handled even while paused or during isBaochang, and it always pauses
		// before sending MSG_SHOP.
		if(shangdian_b.isBeDown){
			shangdian_b.isBeDown = false;
			isPause = true;
			control.myHandler.sendEmptyMessage(Control.MSG_SHOP);
			}
		if(isPause || isBaochang) return;
		else role.tick();
	}

	@Override
	public void myOnTouch(View v, MyMotionEvent event) {
		
	}
	float pointX;
	float pointY;
	@Override
	public void myOnDown(MyMotionEvent event) {
		pointX = event.getX();
		pointY = event.getY();
		
		// The pause icon's hit box is a strip at the right edge as wide as the icon and vertically
		// centered; a tap toggles pause and plays the button sound.
		if(pointX > screenW - pause.getWidth() && pointX < screenW && 
				pointY > screenH / 2 - pause.getHeight() / 2 && pointY < screenH / 2 + pause.getHeight() / 2){
			isPause = !isPause;
			Control.playShortSound(Control.SoundButtonDown);
		}
		// The panel image is split into three equal horizontal bands: the top resumes, the middle
		// switches to the MSG_XUANXIANG view, and the bottom saves and returns to the main menu. A
		// 300-pixel panel on a 480-high screen spans 90 to 390, with band edges at 190 and 290.
		if(isPause){
			if(pointX > screenW / 2 - zanting.getWidth() / 2 && pointX < screenW / 2 + zanting.getWidth() / 2
					&& pointY > screenH / 2 - zanting.getHeight() / 2 && pointY < screenH / 2 - zanting.getHeight() / 2 + zanting.getHeight() / 3){
				isPause = false;
			}else if(pointX > screenW / 2 - zanting.getWidth() / 2 && pointX < screenW / 2 + zanting.getWidth() / 2
					&& pointY > screenH / 2 - zanting.getHeight() / 2 + zanting.getHeight() / 3 && pointY < screenH / 2 - zanting.getHeight() / 2 + zanting.getHeight() * 2 / 3){
				changView(Control.MSG_XUANXIANG);
			}else if(pointX > screenW / 2 - zanting.getWidth() / 2 && pointX < screenW / 2 + zanting.getWidth() / 2
					&& pointY > screenH / 2 - zanting.getHeight() / 2 + zanting.getHeight() * 2 / 3 && pointY < screenH / 2 - zanting.getHeight() / 2 + zanting.getHeight()){
				isPause = false;
				isAtGame = false;
				Util.saveData();
				changView(Control.MSG_MAINMENU);
			}
		}
	}
	@Override
	public void myOnShowPress(MyMotionEvent e) {
	}
	@Override
	public void myOnSingleTapUp(MyMotionEvent event) {
	}
	@Override
	public void myOnFling(MyMotionEvent e1, MyMotionEvent e2,
			float velocityX, float velocityY) {
	}
	@Override
	public void myOnScroll(MyMotionEvent e1, MyMotionEvent e2,
			float distanceX, float distanceY) {
		// Scroll gestures go only to the objects in firekuaiBingJianJN_V, and each receives the
		// raw gesture data.
		for(int i = 0; i < map.firekuaiBingJianJN_V.size(); i++){
			map.firekuaiBingJianJN_V.elementAt(i).onScroll(e1, e2, distanceX, distanceY);
		}
	}
	@Override
	public void myOnLongPress(MyMotionEvent e) {
	}
	@Override
	public void myOnKeyDown(int keyCode, KeyEvent event) {
		// Back toggles pause without the sound that the on-screen icon plays.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isPause = !isPause;			
		}
	}
	@Override
	public void myOnKeyUp(int keyCode, KeyEvent event) {
	}
	
	/**
	 * Only clears the showReborn flag.
	 */
	private void showReborn(){
		if (showReborn) {
			showReborn = false;
		}
	}
	
	public void reborn() {
   		// Revival HP comes from column 1 of the level's mapDate row, and a pending caigou flag is
   		// consumed to put the role into S_USE_YuJian_JN1.
   		Role.HP = map.mapDate[Control.curLeave][1];
   		if(caigou){
   			caigou = false;
   			role.setState(Role.S_USE_YuJian_JN1);
   		}
	}
	
	public void manxue(){		
		// Sets HP to twice the level's base value from mapDate, which is the same value reborn
		// uses.
		Role.HP = map.mapDate[Control.curLeave][1] * 2;
	}
}
