/*
 * Shop screen for four item kinds numbered 0 to 3. nShuoming picks one entry from each parallel
 * table: price in danjia, picture in shuoming, text in miaoshuStr and the owned count in one of
 * Role's static counters. Buttons built in initButton only set isBeDown when pressed; tick checks
 * and clears those flags, so all shop logic runs there and not in the touch callbacks. A purchase
 * spends buyNum times the selected price from Role.money. When the static isByFuHuo flag is set,
 * the screen opens on item 2 and the back key leads to the game-lose screen.
 */
package com.ypy.paokupanda.xc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

public class ShopView extends MyView {

	Bitmap shangdian, daojukuang, num;
	Bitmap[] shuoming;

	MyButton[] daoju_b = new MyButton[4];
	MyButton genggai_b, goumai_b, shiyong_b;

	int nShuoming = 0; // 0表示兵刃，1表示幻影，2表示复活，3表示药品
	static boolean isByFuHuo = false;  //是否是因为道具游戏失败，跳转过来
	/**
	 * Unit prices, indexed like nShuoming; onDraw shows the selected one and tick multiplies it by
	 * buyNum.
	 */
	int[] danjia = { 150, 150, 300, 30 };
	/**
	 * tick resets this quantity to 0 when another slot is picked and after each purchase;
	 * genggai_b only posts MSG_INPUT and does not change it here.
	 */
	static int buyNum = 0;

	String[] miaoshuStr = {
			"六指流光：技能发动时，凝聚六道指力，划过屏幕射出，可逐一发射，也可按攻击键瞬间释放。（举凡超绝武者右手均有第六指，号灵犀一指，一说其脱胎于大理段氏六脉神剑，另传无尽岁月前有琴魔以一式六指流光独步天下。真假难辨。后此绝学为轩辕氏所得。）",
			"幻夜：技能发动时身形融入无边夜色、如梦似幻，凌乱的脚步散发出夜的光晕，有百分之八十几率闪避一切伤害，同时攻击力得到飞跃性提升。（凌波微步，罗袜生尘。传闻逍遥派后世传人将门中两大镇派绝学合而为一，名幻夜，然，天意弄人，后被古墓传人发扬光大。）",
			"复活石：死亡时使用，使用后角色原地霸气重生。（居家旅行，游戏红尘的必备良药，杀人放火，打家劫舍的不二选择。——产自西贡大陆，矮人部落。）",
			"治疗药剂：使用后恢复少许生命，品质优异，不会因血型不合而凝结。（布鲁赫血族亲王专供，地下世界赫赫有名的贵族休闲饮品。）" };

	public ShopView(Context context, Control control) {
		super(context, control, Control.TYPE_SHOP);
		// Preselect item 2 with quantity 1 and show a one-button notice before the screen is
		// built.
		if (isByFuHuo) {
			nShuoming = 2;
			buyNum = 1;
			AlertDialog.Builder b = new AlertDialog.Builder(GameApp.app).setTitle("复活提示").setMessage("请在商店中购买复活石，复活你的角色，否则游戏失败！");
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			b.show();
		}
		// init must run first, because initButton sizes and places buttons from the shangdian and
		// daojukuang bitmaps.
		init();
		initButton();
	}

	private void init() {
		num = Util.loadImage("/ui/shangdNum.png");
		if (shangdian == null)
			shangdian = Util.loadImage("/ui/shangdian.png");
		daojukuang = Util.loadImage("/ui/daojukuang.png");
		shuoming = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			shuoming[i] = Util.loadImage("/ui/shuoming" + i + ".png");
		}
	}

	public void initButton() {
		// smdX and smdY are the top-left corner of the centred shop panel; every button sits at a
		// fixed offset from it.
		int smdX = (screenW - shangdian.getWidth()) / 2;
		int smdY = (screenH - shangdian.getHeight()) / 2;
		for (int i = 0; i < 4; i++) {
			// Slots are 93 pixels apart, starting 70 pixels in; with smdX 100, slot 2 sits at x
			// 356. onDraw's startX and cc must keep this spacing so the highlight frame lands on
			// the picked slot.
			daoju_b[i] = new MyButton(this, (screenW - shangdian.getWidth()) / 2
					+ 70 + i * 93, (screenH - shangdian.getHeight()) / 2 + 120,
					daojukuang.getWidth(), daojukuang.getHeight());
			button.addElement(daoju_b[i]);
		}
		genggai_b = new MyButton(this, smdX + 360, smdY + 235, daojukuang.getWidth(),
				daojukuang.getHeight() / 2);
		button.addElement(genggai_b);

		goumai_b = new MyButton(this, smdX + 310, smdY + 290, Util.loadImage("/button/goumai.png"));
		button.addElement(goumai_b);

		Bitmap shiyong = Util.loadImage("/button/shiyong.png");
		shiyong_b = new MyButton(this, smdX + 367, smdY + 290, shiyong.getWidth(),
				shiyong.getHeight() / 2, shiyong, shiyong);
		// The use button starts hidden; tick shows it only while item 3 is selected.
		shiyong_b.setAlwaysHide();
		button.addElement(shiyong_b);

	}

	@Override
	public void onDraw(Canvas g) {
		PublicRes.drawBack(this);
		int cc = 93;
		int smdY = (screenH - shangdian.getHeight()) / 2;
		int startX = (screenW - shangdian.getWidth()) / 2 + 70;
		Util.drawImage(this, shangdian, screenW / 2, screenH / 2, 3);

		Util.drawImage(this, shuoming[nShuoming], startX + 15, screenH/2 + 20, 20);

		Util.drawImage(this, daojukuang, startX + cc * nShuoming,
				(screenH - shangdian.getHeight()) / 2 + 120, 3);

		// Rows below the panel: price at y offset 235, owned count at 265, money at 290, and the
		// chosen quantity to the right of the price.
		Util.drawNumPic(this, num, danjia[nShuoming], startX + 20, smdY + 235,
				true, (byte) 10);
		if (nShuoming == 0) {
			Util.drawNumPic(this, num, Role.haveBingJianNum, startX + 60,
					smdY + 265, true, (byte) 10);
		} else if (nShuoming == 1) {
			Util.drawNumPic(this, num, Role.haveHuanYingNum, startX + 60,
					smdY + 265, true, (byte) 10);
		} else if (nShuoming == 2) {
			Util.drawNumPic(this, num, Role.haveFuHuoNum, startX + 60,
					smdY + 265, true, (byte) 10);
		} else if (nShuoming == 3) {
			Util.drawNumPic(this, num, Role.haveYaoNum, startX + 60, smdY + 265,
					true, (byte) 10);
		}
		Util.drawNumPic(this, num, Role.money, startX + 60, smdY + 290, true,
				(byte) 10);
		Util.drawNumPic(this, num, buyNum, startX + 175, smdY + 235, true,
				(byte) 10);
	}

	@Override
	public void tick() {
		// Picking a slot clears buyNum, so a quantity chosen for one item is not charged at
		// another item's price.
		for (int i = 0; i < daoju_b.length; i++) {
			if (daoju_b[i].isBeDown) {
				daoju_b[i].isBeDown = false;
				buyNum = 0;
				nShuoming = i;
				if (nShuoming == 3) {
					shiyong_b.setAlwaysShow();
				} else {
					shiyong_b.setAlwaysHide();
				}
			}
		}
		if (genggai_b.isBeDown) {
			genggai_b.isBeDown = false;
			control.myHandler.sendEmptyMessage(Control.MSG_INPUT);
		}
		if (shiyong_b.isBeDown) {
			shiyong_b.isBeDown = false;
			// Using item 3 needs stock and HP below FullHP; each press spends one and restores one
			// HP point.
			if (Role.haveYaoNum <= 0) {
				Control.showStr = "请先购买物品才可使用";
				control.myHandler.sendEmptyMessage(Control.MSG_TISHI_SHORT);
			} else if (control.gameView.role.HP == control.gameView.role.FullHP) {
				Control.showStr = "你的生命力已经达到最高上限了!";
				control.myHandler.sendEmptyMessage(Control.MSG_TISHI_SHORT);
			} else {
				Role.haveYaoNum--;
				control.gameView.role.HP++;
				Control.showStr = "你的生命力增强了";
				control.myHandler.sendEmptyMessage(Control.MSG_TISHI_SHORT);
			}
		}
		// Buying runs after slot selection within the same tick, so a buy press in the frame where
		// a slot is picked sees buyNum 0 and is refused.
		if (goumai_b.isBeDown) {
			goumai_b.isBeDown = false;
			if (buyNum == 0) {
				Control.showStr = "购买数量不能是0";
				control.myHandler.sendEmptyMessage(Control.MSG_TISHI_SHORT);
			} else if (buyNum * danjia[nShuoming] > Role.money) {
				Control.showStr = "金币不足";
				control.myHandler.sendEmptyMessage(Control.MSG_TISHI_SHORT);
			} else {
				Role.money -= buyNum * danjia[nShuoming];
				if (nShuoming == 0) {
					Role.haveBingJianNum += buyNum;
				} else if (nShuoming == 1) {
					Role.haveHuanYingNum += buyNum;
				} else if (nShuoming == 2) {
					Role.haveFuHuoNum += buyNum;
				} else if (nShuoming == 3) {
					Role.haveYaoNum += buyNum;
				}
				buyNum = 0;

				Control.showStr = "购买成功";
				control.myHandler.sendEmptyMessage(Control.MSG_TISHI_SHORT);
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
	public void myOnScroll(MyMotionEvent e1, MyMotionEvent e2,
			float distanceX, float distanceY) {
	}

	@Override
	public void myOnLongPress(MyMotionEvent e) {
	}

	@Override
	public void myOnKeyDown(int keyCode, KeyEvent event) {
		// When the revive flag opened the screen, clearing it makes the next visit open normally
		// before the game-lose screen is shown; otherwise back returns to the game.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isByFuHuo){
				isByFuHuo = false;
				changView(Control.MSG_GAMELOSE);
			}else{
				changView(Control.MSG_GAME);
			}	
		}
	}

	@Override
	public void myOnKeyUp(int keyCode, KeyEvent event) {
	}
}
