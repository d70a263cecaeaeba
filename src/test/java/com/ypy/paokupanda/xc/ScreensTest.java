/*
 * Reaches the win screen by pushing a level past its stages and shooting its boss, then checks its
 * count, save slots and back button; it also works the in-game shop and the options screen. Each
 * test starts at the main menu. win sets the kill counts and forces the stages while holding the
 * game's mHolder lock, the same way the other tests change a running game.
 */
package com.ypy.paokupanda.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The win screen, the shop and the options. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	Phone phone = new Phone();

	@Before
	public void start() throws Exception {
		phone.start();
		phone.until(MainMenuView.class, 120);
	}

	@After
	public void finish() {
		phone.finish();
	}

	/** Runs the first level's stages out, then defeats its boss with the flying shot. */
	WinView win(int mode) throws Exception {
		GameView game = phone.toGame(mode);
		assertEquals(mode, GameView.moshi);
		synchronized (game.mHolder) {
			// Kill counts of 2 air and 3 ground make a win at level 0 worth 5.
			GameView.kongDead = 2;
			GameView.diDead = 3;
			// Two addJuqing calls move past the first two stages to the boss stage.
			game.map.addJuqing();
			game.map.addJuqing();
		}
		Boss boss = game.map.bossV.elementAt(0);
		// Each round places a xuanfengci shot on the boss and steps 2 frames; up to 100 rounds are
		// allowed before waiting for the win screen.
		for (int i = 0; i < 100 && !boss.beDid; i++) {
			synchronized (game.mHolder) {
				FireKuai shot = new FireKuai(game, FireKuai.xuanfengci_T);
				shot.winX = boss.winX;
				shot.winY = boss.winY;
				game.map.firekuaiV.addElement(shot);
			}
			phone.frames(2);
		}
		return phone.until(WinView.class, 80);
	}

	@Test
	public void winOfModeZeroShowsItsCounts() throws Exception {
		WinView win = win(0);
		// Once its animation ends, the win banner's y settles at screenH/4 - screenH/10 + half the
		// banner's height.
		assertEquals(win.screenH / 4 - win.screenH / 10 + win.shengli.getHeight() / 2, win.curY, 0);
		assertEquals(1, Control.curLeave);
		assertTrue(GameView.currentPoint >= 5);
		// Points equal the kills counted, at least the 5 set in win.
		assertEquals(GameView.kongDead + GameView.diDead, GameView.currentPoint);
	}

	@Test
	public void winShowsTheLevelAndSavesIntoASlot() throws Exception {
		WinView win = win(1);
		assertEquals(1, Control.curLeave);
		assertEquals(GameView.currentPoint, GameView.allPoint);
		// The tap at (426, 170) opens the save slots; the tap at cunY2 saves into slot 1, leaving
		// slot 0 unset.
		phone.tap(426, 170);
		assertTrue(win.isCunDang);
		phone.tap(266, win.cunY2);
		assertFalse(win.isCunDang);
		assertNotEquals("&", Util.saveTime[1]);
		assertEquals("&", Util.saveTime[0]);
		// The tap at (266, 240) continues to the map.
		phone.tap(266, 240);
		phone.until(SelectMapView.class, 20);
	}

	@Test
	public void winBackSavesAndReturnsToTheMenu() throws Exception {
		win(2);
		phone.tap(426, 240);
		phone.until(MainMenuView.class, 20);
		Control.curLeave = 0;
		// Reading the save after back restores level 1, so back saved the win.
		Util.readData();
		assertEquals(1, Control.curLeave);
	}

	@Test
	public void shopSellsForCoinsAndUsesPotions() throws Exception {
		GameView game = phone.toGame(0);
		phone.tap(25, 160);
		ShopView shop = phone.until(ShopView.class, 20);
		// The tap at (209, 122) selects the first item; (406, 237) opens the quantity input, and
		// an empty entry leaves buyNum at 0.
		phone.tap(209, 122);
		assertEquals(1, shop.nShuoming);
		phone.tap(406, 237);
		phone.type("");
		phone.dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, ShopView.buyNum);
		phone.tap(356, 292);
		assertEquals("购买数量不能是0", ShadowToast.getTextOfLatestToast());
		phone.tap(406, 237);
		phone.type("2");
		phone.dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, ShopView.buyNum);
		// Two cost more than the coins held; with 1000 coins, buying two costs 300 and adds 2
		// HuanYing.
		phone.tap(356, 292);
		assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
		Role.money = 1000;
		phone.tap(356, 292);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(700, Role.money);
		assertEquals(2, Role.haveHuanYingNum);
		phone.tap(395, 122);
		// The potion at (395, 122) cannot be used with none owned; with one, using it raises HP
		// from 3 to 4.
		phone.tap(413, 292);
		assertEquals("请先购买物品才可使用", ShadowToast.getTextOfLatestToast());
		Role.haveYaoNum = 1;
		Role.HP = 3;
		phone.tap(413, 292);
		assertEquals(4, Role.HP);
		assertEquals(0, Role.haveYaoNum);
		assertEquals("你的生命力增强了", ShadowToast.getTextOfLatestToast());
		phone.back();
		// Back from the shop returns to the same game object.
		assertTrue(phone.until(GameView.class, 20) == game);
	}

	@Test
	public void optionsTabsMuteVolumeAndBack() throws Exception {
		phone.tap(40, 300);
		XuanxiangView options = phone.until(XuanxiangView.class, 20);
		// Options open on tab 2; the tab at (106, 50) is 0 and the one at (186, 50) is 1.
		assertEquals(2, options.index);
		phone.tap(106, 50);
		assertEquals(0, options.index);
		// A leftward swipe turns the help to its second page.
		phone.swipe(400, 160, 150, 160);
		phone.frames(10);
		assertEquals(1, options.helpmenu.curXiang);
		phone.tap(186, 50);
		assertEquals(1, options.index);
		// The tap at (266, 100) toggles mute, which sets the volume to 0 and turns sound back on
		// when tapped again.
		phone.tap(266, 100);
		assertTrue(Control.isNoSound);
		assertEquals(0, Control.currentVol);
		phone.tap(266, 100);
		assertFalse(Control.isNoSound);
		int vol = Control.currentVol;
		// A rightward swipe across the slider raises the volume.
		phone.swipe(150, 200, 400, 200);
		assertTrue(Control.currentVol > vol);
		phone.back();
		phone.until(MainMenuView.class, 20);
	}
}
