/*
 * The player character for a side-scrolling level: it holds the role's position, vertical speed,
 * HP and skill state, and turns input into shots and state changes. Input methods (jump, fire,
 * useHuanYing_JN, useBingJian_JN) go through setState, which resets per-state values and changes
 * Map's scroll speed, the view's effects and the shot lists in view.map. Each frame, tick advances
 * timers and moves the role for its current state, and draw renders either the movement cartoon or
 * the fire cartoon. init must run after construction and before tick or draw, because it creates
 * both cartoons. Item counts, money, HP and roleStandY are static and shared across instances.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;

public class Role extends GameObj {
	/**
	 * Values of curState. The YuJian states run JN1 then JN2 then JN3: tick advances them, and
	 * jump can cut JN2 short.
	 */
	public static final int S_DOWN_DID = 3;
	public static final int S_JUMP_DOWN = 2;
	public static final int S_JUMP_UP = 1;
	public static final int S_MOVE = 0;
	public static final int S_USE_BingJian_JN = 4;
	public static final int S_USE_YuJian_JN1 = 5;
	public static final int S_USE_YuJian_JN2 = 6;
	public static final int S_USE_YuJian_JN3 = 7;

	GameView view;
	Control control;
	Cartoon moveCartoon; // 正常动作
	Bitmap ying;
	/**
	 * Stays -1 until the constructor sets it to two-thirds of the screen height (480 gives 320);
	 * tick uses it as the landing line.
	 */
	public static int roleStandY = -1;

	/**
	 * Indices passed to Cartoon.setAction on moveCartoon and fireCartoon.
	 */
	private final int ACTION_RUN = 1, ACTION_JUMP = 7, ACTION_STAND = 0,
			ACTION_SKILL = 5, ACTION_SKILLREADY = 6;
	// 有关打斗的
	private final int ACTION_ATT1 = 2, ACTION_ATT2 = 3, ACTION_ATT3 = 4;
	public static int haveHuanYingNum = 0; // 幻影的个数
	public static int haveFuHuoNum = 0; // 复活的个数
	public static int haveYaoNum = 0; // 药的个数
	public static int money = 0;
	public static int haveBingJianNum = 0;

	int FullHP = 10; // 最大的血量
	/**
	 * Static, so every Role shares it. init reloads it from the level data, beHit subtracts from
	 * it, and tick watches it for the low-HP vibration.
	 */
	static int HP = 0;
	// 下面都是动态的
	int roleStartX = -1;

	/**
	 * Jump physics: a jump starts at speed -22 and gains 5 per tick, moving the role by -22, -17,
	 * -12, -7 and -2 (60 pixels up over 5 ticks). At speed 3 it switches to falling, which
	 * restarts at 0 and gains 6 per tick.
	 */
	int jumpSpeed = 22;
	int oldState = -1;
	int curState = -1;
	private int speed;// 当前下落的速度
	private int speedUPA = 5;
	private int speedDOWNA = 6;

	public boolean atXuanYa = false;
	/**
	 * Counts jumps since the last landing; S_MOVE resets it, and setState rejects the jump that
	 * would push it past MaxJump.
	 */
	private int jumpCiShu = 0;
	private final byte MaxJump = 3;
	// 表示是否受伤
	boolean playHurt = false;
	// 上次受伤的时间
	long beHurtStartTime = -1;
	// 是否处于无敌状态
	boolean cannotHurt = false;
	/**
	 * Milliseconds of invulnerability after a hit or a dodge, measured from beHurtStartTime.
	 */
	int wudiTime = 1000;
	Cartoon fireCartoon;
	private boolean isFire;
	/**
	 * Minimum milliseconds between accepted fire presses; fire() resets fireTime on every accepted
	 * press, including queued ones.
	 */
	int fireJianGe = 200;
	boolean isUseHuanYing = false;
	long fireTime = 0;
	private boolean did;
	/**
	 * Follow-up fire action queued by fire() and started by drawFire when the current action ends;
	 * -1 means none.
	 */
	int chengJieD = -1;
	TeXiao t_Quan, t_HY_CG, t_long;
	private long huanyingMaxTime = 8000;
	long huanyingUseTime = 0; // 幻影上次使用的时间

	long baochangUseTime = 0; // bao chang上次使用的时间
	long bingjianUseTime = 0;
	/**
	 * While true, BingJian stops the map instead of speeding it up, and the skill runs in teaching
	 * mode with no timeout.
	 */
	static boolean isFirstUse = true;
	Context app;
	private long yujianMaxTime = 5000;
	long yujianUseTime = 0;
	boolean readUseBingJian;
	int bingjianTotNum = 6;
	private long bingjianMaxTime = 4000;
	/**
	 * Math.random() is always below 1.0, so while isUseHuanYing is set, every hit that reaches the
	 * dodge check is dodged.
	 */
	private double shanBiLv = 1.0;
	boolean isPuDr; // 是否暂停动画

	/**
	 * Starts true with shiHuaTime 0, so the first tick clears it, since more than 1000 ms have
	 * passed since time zero.
	 */
	boolean isShiHua = true;
	long shiHuaTime = 0;
	Bitmap shiHuaB;
	/**
	 * Vertical bob offsets used by draw, indexed by the t_long effect's frame; 13 entries.
	 */
	int[] winYY = new int[] { 5, 0, 0, 0, 5, 0, 0, 0, 5, 0, 0, 0, 5 };

	boolean isJiaoXue_BingJian = false;
	TeXiao shou;
	Vibrator vibrator;
	boolean isXinTiao;
	int choiceID = 0;

	Role(Context app, Control control, GameView view) {

		this.app = app;
		this.view = view;
		this.control = control;
		roleStartX = view.screenW / 6;
		roleStandY = (int) (view.screenH * 2.0f / 3);
		ying = Util.loadImage("/ui/ying.png");
		shiHuaB = Util.loadImage("/ui/shihua_b.png");
	}

	/**
	 * curLeave indexes view.map.mapDate, and HP is read from column 1 of that row. Both cartoons
	 * share one loaded Animation.
	 */
	public void init(int curLeave) {

		winX = roleStartX;
		winY = roleStandY;
		wid = 20;
		hei = 40;
		Animation anim = Animation.load(app, "ani/role/role", "d");
		// 初始化动作
		moveCartoon = new Cartoon(anim);
		moveCartoon.setX(winX);
		moveCartoon.setY(winY);
		setState(S_MOVE);
		// fire
		fireCartoon = new Cartoon(anim);
		fireCartoon.setX(winX);
		fireCartoon.setY(winY);

		HP = view.map.mapDate[curLeave][1];
	}

	// 跳
	public void jump() {
		// Jumps are refused while dead, during BingJian, during YuJian JN1 and while frozen. In
		// JN2 a jump instead launches the missile early through JN3.
		if (curState == S_DOWN_DID) {
			return;
		}
		if (curState == S_USE_BingJian_JN) {
			return;
		}
		if (curState == S_USE_YuJian_JN1) {
			return;
		}
		if (isShiHua) {
			return;
		}
		if (curState == S_USE_YuJian_JN2) {
			setState(S_USE_YuJian_JN3);
		} else {
			setState(S_JUMP_UP);
		}
	}

	public void setState(int state) {

		// oldState is recorded before the switch so branches can react to the state being left.
		oldState = curState;
		curState = state;
		switch (curState) {
		case S_MOVE:
			// 将跳跃次数设置为0
			jumpCiShu = 0;
			speed = 0;
			moveCartoon.setAction(ACTION_RUN);
			break;
		case S_JUMP_UP:
			jumpCiShu++;
			// With MaxJump 3, the fourth jump before landing is refused and the previous state is
			// put back.
			if (jumpCiShu > MaxJump) {
				curState = oldState;
				return;
			}
			speed = -jumpSpeed;
			moveCartoon.setAction(ACTION_JUMP);
			break;
		case S_JUMP_DOWN:
			speed = 0;
			moveCartoon.setAction(ACTION_JUMP);
			break;
		case S_DOWN_DID:
			Map.curSpeedMapMove = 0;
			moveCartoon.setAction(ACTION_STAND);
			break;
		case S_USE_BingJian_JN:
			if (isFirstUse) {
				Map.curSpeedMapMove = 0;
			} else {
				// Integer arithmetic: a speed of 8 becomes 12.
				Map.curSpeedMapMove += Map.curSpeedMapMove / 2; // 1.5倍
			}
			moveCartoon.setAction(ACTION_SKILLREADY);
			break;
		case S_USE_YuJian_JN1:
			// Lifts the role to just above the vertical center, the same height BingJian moves to.
			winY = view.screenH / 2 - hei;
			// Coming from JN2, the missile added there is launched at speedX 50, as in JN3.
			if (oldState == S_USE_YuJian_JN2) {
				FireKuai lastFire = view.map.firekuaiV.elementAt(view.map.firekuaiV
						.size() - 1);
				lastFire.speedX = 50;
				if (view.objImage[8] == null) {
					view.objImage[8] = Util.loadImage("/otherobj/8.png");

				}
				lastFire.bitmap = view.objImage[8];
				// 炮弹音效
				Control.playShortSound(Control.SoundBingjian1);
			}
			// Created once and kept while the YuJian states run; JN3 clears it so the next JN1
			// makes a new one.
			if (t_long == null) {
				t_long = new TeXiao(view, this, TeXiao.TYPE_LONG); // 设置特效
				t_long.isXunHuan = true;
				view.map.teXiaoV.addElement(t_long);
			}

			// Leaving BingJian directly into JN1 repeats bingJianJNOver's steps, minus its jump.
			if (oldState == S_USE_BingJian_JN) {
				Map.curSpeedMapMove = Map.speedMapMove;
				for (int i = 0; i < view.map.firekuaiBingJianJN_V.size(); i++) {
					FireKuai fk = view.map.firekuaiBingJianJN_V.elementAt(i);
					fk.speedX = 40;
				}
				readUseBingJian = false;
				view.chongPing(10, 100);
				view.ZhenPing(10);
				// 将跳跃次数设置为0
				jumpCiShu = 0;
				// 炮弹音效
				Control.playShortSound(Control.SoundBingjian2);
			}
			moveCartoon.setAction(ACTION_STAND);
			view.isYuJian = true;
			break;
		case S_USE_YuJian_JN2:
			// 当前速度加倍
			Map.curSpeedMapMove += Map.curSpeedMapMove;
			// Doubling is capped: 10 becomes 20, which is clamped to 16.
			if (Map.curSpeedMapMove > 16) {
				Map.curSpeedMapMove = 16;
			}
			moveCartoon.setAction(ACTION_STAND);
			// The new missile is placed at the box getBox fills for the current action at the
			// role's position, and it stays there until JN3 or JN1 launches it.
			int[] box = new int[4];
			Animation.getBox(moveCartoon.anim, moveCartoon.actions[Cartoon.ACTION],
					0,0,0, winX, winY, false, false, box);
			FireKuai fk = new FireKuai(view, FireKuai.weilidandao_T);
			fk.setBox(box);
			fk.HP = -1;
			view.map.firekuaiV.addElement(fk);
			break;
		case S_USE_YuJian_JN3:
			// Relies on the missile added in JN2 still being the last element of firekuaiV.
			FireKuai lastFire = view.map.firekuaiV.elementAt(view.map.firekuaiV
					.size() - 1);
			lastFire.speedX = 50;

			if (view.objImage[8] == null) {
				view.objImage[8] = Util.loadImage("/otherobj/8.png");

			}
			lastFire.bitmap = view.objImage[8];
			// 炮弹音效
			Control.playShortSound(Control.SoundBingjian1);

			Map.curSpeedMapMove = Map.speedMapMove;

			view.isYuJian = false;
			moveCartoon.setAction(ACTION_STAND);
			// Stops the effect's loop, marks it finished and drops the reference, so draw stops
			// bobbing the role.
			t_long.isXunHuan = false;
			t_long.did = true;
			t_long = null;
			break;
		}
	}

	// 发射炮弹
	public void fire() {
		// During BingJian a press only ends the skill, and only once readUseBingJian shows the
		// role has reached the center. Otherwise the press starts a fire action with a straight
		// shot, or queues ACTION_ATT3.
		if (isCanFire()) {
			// 判断是否能使用病箭
			if (curState == S_USE_BingJian_JN) {
				if (readUseBingJian) {
					bingJianJNOver();
				}
			} else {
				// 模拟单击与双击
				if (curState == S_JUMP_UP || curState == S_JUMP_DOWN) {
					// A press while the matching fire action (ACTION_ATT1 in the air, ACTION_ATT2 on
					// the ground) is still playing queues ACTION_ATT3 as a follow-up, which drawFire
					// starts once the current action ends.
					if (isFire && fireCartoon.actions[Cartoon.ACTION] == ACTION_ATT1) {
						chengJieD = ACTION_ATT3;
					} else {
						if (!isFire) {
							fireCartoon.setAction(ACTION_ATT1);
							if (!isUseHuanYing) {
								addFire_PuTong_Jin();
							} else {
								addFire_HuanYing_Jin();
							}
						}

					}
				} else {
					if (isFire && fireCartoon.actions[Cartoon.ACTION] == ACTION_ATT2) {
						chengJieD = ACTION_ATT3;
					} else {
						if (!isFire) {
							fireCartoon.setAction(ACTION_ATT2);
							if (!isUseHuanYing) {
								addFire_PuTong_Jin();
							} else {
								addFire_HuanYing_Jin();
							}
						}

					}
				}
				isFire = true;
				fireTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Runs every frame in place of the movement cartoon while isFire is set; the fan-shot helpers
	 * check the action and page themselves.
	 */
	public void drawFire() {
		fireCartoon.setX(winX);
		fireCartoon.setY(winY);
		fireCartoon.drawAction(view, isPuDr || GameView.isPause, false);
		if (!isUseHuanYing) {
			addFire_PuTong_Yuan();
		} else {
			addFire_HuanYing_Yuan();
		}

		// When the action ends, firing stops unless a follow-up was queued, in which case that
		// action starts along with its straight shot.
		if (fireCartoon.isOver()) {
			if (chengJieD == -1) {
				isFire = false;
			} else {
				fireCartoon.setAction(chengJieD);
				if (!isUseHuanYing) {
					addFire_PuTong_Jin();
				} else {
					addFire_HuanYing_Jin();
				}
				chengJieD = -1;
			}

		}
	}

	public void initShiHua() {
		// isPuDr freezes both cartoons, and isShiHua blocks jumping, firing and vertical motion
		// until tick calls offShiHua after 1000 ms.
		shiHuaTime = System.currentTimeMillis();
		isShiHua = true;
		isPuDr = true;
	}

	public void offShiHua() {
		isShiHua = false;
		isPuDr = false;
	}

	@Override
	public void draw() {

		// The shadow is drawn only while running, at the ground height of the map segment under
		// winX.
		if (curState == S_MOVE) {
			Util.drawImage(view, ying, winX, view.map.getMapDuan(winX).roleStandY,
					3);
		}
		if (isFire) {
			drawFire();
		} else {
			moveCartoon.setX(winX);
			if (t_long != null) {
				// While the JN1/JN2 effect runs, the role bobs with winYY indexed by the effect's
				// current frame (actions[FRAMEINDEX]); that frame index must stay below 13.
				moveCartoon.setY((winY - 15)
						+ winYY[t_long.cartoon.actions[Cartoon.FRAMEINDEX]]);
			} else {
				moveCartoon.setY(winY);
			}
			moveCartoon.drawAction(view, isPuDr || GameView.isPause, false);
		}
		// The frozen overlay is drawn above the role's center, offset by half its height plus 5.
		if (isShiHua) {
			Util.drawImage(view, shiHuaB, winX, (winY - (hei / 2)) - 5,
					3);
		}
		drawDebug(view);
	}

	public boolean isCanFire() {
		if (curState == S_DOWN_DID) {
			return false;
		}
		if (isShiHua) { // 石化
			return false;
		}
		if (curState == S_USE_YuJian_JN1) {
			return false;
		}
		if (curState == S_USE_YuJian_JN2) {
			return false;
		}
		if (curState == S_USE_YuJian_JN3) {
			return false;
		}
		// Throttles presses by time since the last accepted one: with 200 ms, a press 150 ms later
		// is ignored.
		if ((System.currentTimeMillis() - fireTime) < fireJianGe) {
			return false;
		}
		return true;
	}

	// 添加炮弹
	public void addFire_PuTong_Jin() {

		int[] box = new int[4];
		// Straight shot placed at the box getBox fills for the fire cartoon's current action at
		// the role's position; the HuanYing variant below differs only in its shot type.
		Animation.getBox(fireCartoon.anim, fireCartoon.actions[Cartoon.ACTION], 0, 0,0, winX
				 , winY , false, false,
				box);
		FireKuai fk = new FireKuai(view, FireKuai.zidan_T);
		fk.setBox(box);

		view.map.firekuaiV.addElement(fk);
	}

	public void addFire_HuanYing_Jin() {

		int[] box = new int[4];
		Animation.getBox(fireCartoon.anim, fireCartoon.actions[Cartoon.ACTION], 0,0,0, winX
				, winY , false, false,
				box);
		FireKuai fk = new FireKuai(view, FireKuai.weilidandao_T);
		fk.setBox(box);

		view.map.firekuaiV.addElement(fk);
	}

	// 扇形发射
	public void addFire_PuTong_Yuan() {
		if (isShiHua) {
			return;
		}
		// The fan shot fires only on page 4 of ACTION_ATT3; drawFire calls this every frame, so one
		// shot is added per pass through that frame.
		if (fireCartoon.actions[Cartoon.ACTION] != ACTION_ATT3) {
			return;
		}
		if (fireCartoon.actions[Cartoon.PAGE] != 4) {
			return;
		}
		FireKuai fk = new FireKuai(view, FireKuai.xuanfengci_T);
		// Starts 10 pixels ahead of the role at its middle height.
		fk.winX = this.winX + 10;
		fk.winY = (this.winY - hei / 2);

		view.map.firekuaiV.addElement(fk);
		Control.playShortSound(Control.SoundRoleFire);
	}

	public void addFire_HuanYing_Yuan() {
		if (isShiHua) {
			return;
		}
		if (fireCartoon.actions[Cartoon.ACTION] != ACTION_ATT3) {
			return;
		}
		if (fireCartoon.actions[Cartoon.PAGE] != 4) {
			return;
		}
		FireKuai fk = new FireKuai(view, FireKuai.chaojixuanfengci_T);
		fk.winX = this.winX + 10;
		fk.winY = this.winY - hei / 2;

		view.map.firekuaiV.addElement(fk);
		Control.playShortSound(Control.SoundRoleFire);
	}

	public void addBingJian(int bingJianY) {
		FireKuai fk = new FireKuai(view, FireKuai.baozhaxiang_T);
		// x sits just right of the left edge by the shot's own width; winY is shifted by half its
		// height, and tick undoes that shift when checking occupied slots.
		fk.winX = fk.wid + 10;
		fk.winY = fk.hei / 2 + bingJianY;
		view.map.firekuaiBingJianJN_V.addElement(fk);
	}

	public int getState() {
		return curState;
	}

	public void tick() {
		// Per frame: freeze timeout, low-HP vibration, invulnerability timeout, HuanYing expiry,
		// then movement for the current state.
		if (isShiHua) {
			if (System.currentTimeMillis() - shiHuaTime > 1000) {
				offShiHua();
			}
		}

		// Vibration starts once when HP drops to 1 or less and stops when HP rises above 1.
		if (HP <= 1) {
			if (!isXinTiao)
				xinTiao();
		} else {
			if (isXinTiao) {
				stopXinTiao();
			}
		}
		if (cannotHurt) { // 无敌时间是否结束
			if (System.currentTimeMillis() - beHurtStartTime > wudiTime) {
				cannotHurt = false;
			}
		}
		if (isUseHuanYing) {
			if (System.currentTimeMillis() - huanyingUseTime > huanyingMaxTime) {
				huanyingJNOver();
			}
		}
		// 更新玩家位置
		switch (curState) {
		case S_JUMP_UP:
			if (!isShiHua) {
				winY += speed;
				speed += speedUPA;
				if (speed >= 0) {
					setState(S_JUMP_DOWN);
				}
			}
			break;
		case S_JUMP_DOWN:
			if (!isShiHua) {
				winY += speed;
				speed += speedDOWNA;
				/* 判断是否落地 */
				if (winY >= roleStandY) {
					// Over a cliff the role does not land and keeps falling until its box passes
					// the screen bottom.
					if (!atXuanYa) {
						winY = roleStandY;
						setState(S_MOVE);
						// 播放落地音效
						Control.playShortSound(Control.SoundRoleLuodi);
					}
				}
				// Once the box top falls below the screen, the game pauses and asks Control to
				// offer a revive.
				if (getBox()[1] > view.screenH) {
					GameView.caigou = true;
					GameView.isPause = true;
					control.myHandler.sendEmptyMessage(Control.MSG_BUY_FORFUHUO);
				}
			}
			break;
		case S_DOWN_DID:
			if (!isShiHua) {
				winY += speed;
				// A dead role falls with twice the normal acceleration, 12 per tick.
				speed += speedDOWNA * 2;
				if (getBox()[1] > view.screenH) {
					GameView.caigou = true;
					GameView.isPause = true;
					control.myHandler.sendEmptyMessage(Control.MSG_BUY_FORFUHUO);
				}
			}
			break;
		case S_USE_BingJian_JN:
			if (!readUseBingJian) {
				// Moves 10 pixels per tick toward screenH/2 - hei and snaps there. With screenH
				// 480 and hei 40, going from 320 to 200 takes 12 ticks; then initBingJianJN arms
				// the skill and the return skips the rest of the tick.
				if (winY > view.screenH / 2 - hei) {
					winY -= 10;
					if (winY <= view.screenH / 2 - hei) {
						winY = view.screenH / 2 - hei;
						initBingJianJN();
					}
				} else if (winY < view.screenH / 2 - hei) {
					winY += 10;
					if (winY >= view.screenH / 2 - hei) {
						winY = view.screenH / 2 - hei;
						initBingJianJN();
					}
				} else {
					initBingJianJN();
				}
				return;
			}
			if (!isJiaoXue_BingJian) { // 教学时，不自动结束
				if (System.currentTimeMillis() - bingjianUseTime > bingjianMaxTime) {
					bingJianJNOver();
					break;
				}
			}

			// Targets 6 rows at screenH*i/7; with 480 these are 68, 137, 205, 274, 342 and 411.
			// Each tick refills any row without an element whose winY - hei/2 equals that row.
			if (view.map.firekuaiBingJianJN_V.size() < bingjianTotNum) {
				for (int i = 1; i <= bingjianTotNum; i++) {
					int yy = (view.screenH * i) / (bingjianTotNum + 1);
					// 判断是否需要添加病箭
					boolean isAdd = true;
					for (int j = 0; j < view.map.firekuaiBingJianJN_V.size(); j++) {
						FireKuai fk = view.map.firekuaiBingJianJN_V
								.elementAt(j);
						if ((fk.winY - fk.hei / 2) == yy) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						// In teaching mode, the third row gets a looping hand effect attached to
						// its shot.
						if (i == 3 && isJiaoXue_BingJian) {
							// 添加病箭，并添加手特效
							FireKuai fk = new FireKuai(view, FireKuai.baozhaxiang_T);
							fk.winX = fk.wid + 10;
							fk.winY = fk.hei / 2 + yy;
							// 添加特效
							shou = new TeXiao(view, fk, TeXiao.TYPE_SHOU);
							shou.isXunHuan = true;
							view.map.teXiaoV.addElement(shou);
							view.map.firekuaiBingJianJN_V.addElement(fk);
						} else {
							// 正常添加
							addBingJian(yy);
						}
					}
				}
			}
			break;
		case S_USE_YuJian_JN1:
			// JN1 lasts until its animation ends; JN2's 5000 ms timer starts then.
			if (moveCartoon.isOver()) {
				setState(S_USE_YuJian_JN2);
				yujianUseTime = System.currentTimeMillis();
			}
			break;
		case S_USE_YuJian_JN2:
			if (System.currentTimeMillis() - yujianUseTime > yujianMaxTime) {
				setState(S_USE_YuJian_JN3);
			}
			break;
		case S_USE_YuJian_JN3:
			if (moveCartoon.isOver()) {
				yuJianJNOver();
			}
			break;
		}
	}

	/**
	 * Restores the scroll speed, sends every BingJian shot right at speedX 40, flashes and shakes
	 * the view, then jumps with a fresh jump count so the role drops back from the center.
	 */
	public void bingJianJNOver() {
		Map.curSpeedMapMove = Map.speedMapMove;
		for (int i = 0; i < view.map.firekuaiBingJianJN_V.size(); i++) {
			FireKuai fk = view.map.firekuaiBingJianJN_V.elementAt(i);
			fk.speedX = 40;
		}
		readUseBingJian = false;
		view.chongPing(10, 100);
		view.ZhenPing(10);
		// 将跳跃次数设置为0
		jumpCiShu = 0;
		setState(S_JUMP_UP);
		// 炮弹音效
		Control.playShortSound(Control.SoundBingjian2);
	}

	/**
	 * Called by tick once the role reaches the center height; from then on, fire() and the 4000 ms
	 * timer can end the skill.
	 */
	public void initBingJianJN() {
		// 判断是否第一次使用(显示使用提示1
		if (isFirstUse) {
			isJiaoXue_BingJian = true;
		}
		bingjianUseTime = System.currentTimeMillis();
		readUseBingJian = true;
		moveCartoon.setAction(ACTION_SKILL);
	}

	// 被击中
	public void beHit(Enemy e, int was) {
		if (cannotHurt) {
			return; // 不可以受伤
		}
		if (curState == S_USE_BingJian_JN || curState == S_USE_YuJian_JN1
				|| curState == S_USE_YuJian_JN2 || curState == S_USE_YuJian_JN3) {
			return;
		}
		if (isUseHuanYing) {
			if (Math.random() < shanBiLv) {
				cannotHurt = true;
				beHurtStartTime = System.currentTimeMillis();
				// 特效，显示闪避
				view.map.addShanBi(winX, winY - hei);
				// 闪避音效
				Control.playShortSound(Control.SoundMiss);
				return;
			}
		}
		// 判断是否是boss的石化技能
		if (e != null && e.aiID == 6) {
			// 判断是否已经被石化了,或者的boss还没有死

			if (!isShiHua) {
				// A living boss linked to the hitting enemy gains HP from column 28 of its
				// bossDate row, capped at column 1.
				if (e != null && e.boss != null) {
					if (!e.boss.did) {
						e.boss.HP += view.map.bossDate[e.boss.datID][28];
						if (e.boss.HP > view.map.bossDate[e.boss.datID][1]) {
							e.boss.HP = view.map.bossDate[e.boss.datID][1];
						}
						// 播放BOSS怪的声音
						Control.playShortSound(Control.SoundBossNew[view.map.bossDate[e.boss.datID][27]]);
					}
				}

				initShiHua();
			}
		} else {
			if (e != null && e.boss != null) {
				if (!e.boss.did) {
					e.boss.HP += view.map.bossDate[e.boss.datID][28];
					if (e.boss.HP > view.map.bossDate[e.boss.datID][1]) {
						e.boss.HP = view.map.bossDate[e.boss.datID][1];
					}
					// 播放BOSS怪的声音
					Control.playShortSound(Control.SoundBossNew[view.map.bossDate[e.boss.datID][27]]);
				}
			}

			cannotHurt = true;
			beHurtStartTime = System.currentTimeMillis();
			playHurt = true;
			// 播放角色受伤的音效
			Control.playShortSound(Control.SoundRoleHurt);
			HP -= was;
			// At 0 HP or below, the game pauses and asks Control to offer a revive.
			if (HP <= 0) {
				// 状态gameover
				GameView.isPause = true;
				control.myHandler
						.sendEmptyMessage(Control.MSG_BUY_FORFUHUO);
			}
		}
	}

	public void drawDebug(MyView view) {
		// In debug mode, fills the role's hit box in white.
		if (Control.isDebug) {
			Util.setColor(view, 0xffffff);
			Util.fillRect(view, getBox()[0], getBox()[1],
					getBox()[2] , getBox()[3] );
		}
	}

	/* 使用幻影技能 */
	public void useHuanYing_JN() {
		// Refused during BingJian and YuJian, and while HuanYing is already active; each use costs
		// one charge.
		if (curState == S_USE_YuJian_JN1 || curState == S_USE_YuJian_JN2
				|| curState == S_USE_YuJian_JN3
				|| curState == S_USE_BingJian_JN) {
			return;
		}
		if (!isUseHuanYing) {
			if (haveHuanYingNum > 0) {
				// 个数减一个
				haveHuanYingNum--;
				// 添加暴炸效果
				GameView.isBaochang = true;
				// 添加特效
				t_Quan = new TeXiao(view, this, TeXiao.TYPE_HUANYING);
				t_Quan.isXunHuan = true;
				view.map.teXiaoV.addElement(t_Quan);
				t_HY_CG = new TeXiao(view, view.screenW / 2, view.screenH / 2,
						TeXiao.TYPE_BAOCHANG);
				view.map.teXiaoV.addElement(t_HY_CG);

				// tick ends the skill through huanyingJNOver 8000 ms after this time.
				huanyingUseTime = System.currentTimeMillis();
				isUseHuanYing = true;
				// 添加暴炸效果
				view.chongPing(-1, 100);
			}
		}
	}

	public void huanyingJNOver() {
		// Ends the loop of the ring effect created in useHuanYing_JN.
		t_Quan.isXunHuan = false;
		isUseHuanYing = false;
		// 删除暴炸效果
		view.stopChongPing();
	}

	/* 使用兵箭 */
	public void useBingJian_JN() {
		if (curState == S_USE_YuJian_JN1 || curState == S_USE_YuJian_JN2
				|| curState == S_USE_YuJian_JN3
				|| curState == S_USE_BingJian_JN) {
			return;
		}
		if (haveBingJianNum > 0) {
			haveBingJianNum--;
			// 播放音效
			Control.playShortSound(Control.SoundLZLG);
			// Cleared so tick first moves the role to the center before the skill is armed.
			readUseBingJian = false;
			// 跳到指定位置
			setState(S_USE_BingJian_JN);
		}
	}

	public void yuJianJNOver() {
		// 将跳跃次数设置为0
		jumpCiShu = 0;
		setState(S_JUMP_UP);
	}

	public void xinTiao() {
		isXinTiao = true;
		vibrator = (Vibrator) Control.activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 800, 50, 400, 30 }; // OFF/ON/OFF/ON...
		// Android pattern: off 800 ms, on 50, off 400, on 30. Repeat index 2 loops from the 400 ms
		// pause until stopXinTiao cancels it.
		vibrator.vibrate(pattern, 2);
	}

	public void stopXinTiao() {
		if (vibrator != null) {
			vibrator.cancel();
		}
		isXinTiao = false;
	}

}
