/*
 * Drives the running game through the Phone helper with taps at screen coordinates, back presses,
 * dialog buttons and frame steps, then checks the static state in Control, GameView, Role and Util
 * that each screen leaves behind. Every test begins at the main menu, which the @Before waits for,
 * and the @After finishes the phone. Payment outcomes are chosen per test: until a test calls
 * EgamePay.setPaidForTest(true), pay answers payFailed, so a positive answer on a pay prompt shows
 * a failure toast and leaves the paid flags false. Any direct change to a running GameView is made
 * under its mHolder lock.
 */
package com.ypy.paokupanda.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.egame.terminal.paysdk.EgamePay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** New game, paid modes and levels, map, level start, play, skills, pause, death. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own Phone.
	 */
	Phone phone = new Phone();

	@Before
	public void start() throws Exception {
		phone.start();
		// At 120, this is the widest bound any wait in this class uses.
		phone.until(MainMenuView.class, 120);
	}

	@After
	public void finish() {
		phone.finish();
	}

	/** A hit that takes the role's last HP, as the game thread would deal it. */
	void die(GameView game) throws InterruptedException {
		// The hit is dealt under game.mHolder, the same lock every direct change to a running view
		// in these tests takes.
		synchronized (game.mHolder) {
			// Passing Role.HP as the damage removes whatever HP is left, for example 5 of 5, so
			// the role always dies.
			game.role.beHit(null, Role.HP);
		}
		// Two frames let the death be handled and its revive dialog open before the caller reads
		// it.
		phone.frames(2);
	}

	String dialogMessage() {
		// String.valueOf turns a missing message into the text "null", so a following contains
		// check fails as an assertion rather than with a NullPointerException.
		return String.valueOf(shadowOf().getMessage());
	}

	ShadowAlertDialog shadowOf() {
		// Reads whichever alert dialog opened last, so callers read it straight after the action
		// that opens one.
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newGameRunsTheFirstLevel() throws Exception {
		GameView game = phone.toGame(0);
		assertEquals(0, Control.curLeave);
		assertEquals(0, GameView.moshi);
		assertTrue(GameView.isAtGame);
		// A new level starts the role with the HP held in mapDate[0][1].
		assertEquals(game.map.mapDate[0][1], Role.HP);
		int juli = game.map.moveJuli;
		phone.frames(20);
		// A distance that keeps growing over 20 frames shows that the game loop is running.
		assertTrue(game.map.moveJuli > juli);
	}

	@Test
	public void levelStartBackReturnsToTheMap() throws Exception {
		phone.toLevelStart(0);
		phone.back();
		phone.until(SelectMapView.class, 20);
	}

	@Test
	public void mapBackSavesAndReturnsToTheMenu() throws Exception {
		// The tap at (266, 150) opens the mode screen, and the tap at (266, 111) picks a mode and
		// opens the map.
		phone.tap(266, 150);
		phone.until(moshiView.class, 20);
		phone.tap(266, 111);
		phone.until(SelectMapView.class, 20);
		phone.back();
		phone.until(MainMenuView.class, 20);
		// "&" is what an unsaved time reads, as UtilTest's first check shows, so any other value
		// proves the back press saved.
		assertNotEquals("&", Util.saveDfTime);
	}

	@Test
	public void mapMarksTheLevelOnItsNodeOfTheMap() throws Exception {
		Control.curLeave = 2;
		// Progress is saved first, so continuing with the tap at (266, 195) opens the map at level
		// 2.
		Util.saveData();
		phone.tap(266, 195);
		SelectMapView map = phone.until(SelectMapView.class, 20);
		phone.frames(5);
		// The colour at the centre of the map picture is what the scan below looks for on screen.
		int mapColour = map.ditu.getPixel(map.ditu.getWidth() / 2, map.ditu.getHeight() / 2);
		int top = 0;
		// Holding the lock keeps the buffer from being redrawn while it is scanned.
		synchronized (map.mHolder) {
			// Walks down the centre column from the top of the screen to the first pixel in the
			// map's colour; that row is where the map is drawn.
			while (map.bufferImage.getPixel(map.screenW / 2, top) != mapColour) {
				top++;
			}
		}
		// The screen y of level 2's node must equal the map's top offset plus the node's y within
		// the map picture.
		assertEquals(top + map.mapZB[2][1], map.zMap0[2][1], 0);
	}

	/** Continue with progress at the third level (curLeave 2) and tap enter on the map. */
	void enterThirdLevel() throws Exception {
		Control.curLeave = 2;
		Util.saveData();
		phone.tap(266, 195);
		phone.until(SelectMapView.class, 20);
		// The tap at (266, 291) is the map's enter button.
		phone.tap(266, 291);
	}

	@Test
	public void thirdLevelUnpaidAsksToPayAndCancelReturnsToTheMenu() throws Exception {
		enterThirdLevel();
		assertTrue(dialogMessage().contains("开启后续所有关卡"));
		// Pay answers unpaid here, so the purchase fails with a toast and isPayed stays false.
		phone.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("支付失败"));
		assertFalse(Control.isPayed);
		// Entering again reopens the prompt, and declining it leaves for the main menu.
		phone.tap(266, 291);
		phone.dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
		phone.until(MainMenuView.class, 20);
	}

	@Test
	public void paidLevelsAreUnlockedAndSaved() throws Exception {
		enterThirdLevel();
		// This is set before answering yes, so pay answers paySuccess.
		EgamePay.setPaidForTest(true);
		phone.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertTrue(Control.isPayed);
		// Clearing the flag in memory and reading it back from the save shows that the purchase
		// was stored.
		Control.isPayed = false;
		Util.readData();
		assertTrue(Control.isPayed);
		phone.tap(266, 291);
		// Once paid, entering goes straight to the level start screen without a prompt.
		phone.until(StartView.class, 20);
	}

	@Test
	public void paidModesAskToPayAndStartOnlyOncePaid() throws Exception {
		phone.tap(266, 150);
		moshiView modes = phone.until(moshiView.class, 20);
		phone.tap(266, 191);
		// The first paid mode opens the activation prompt; answering yes while unpaid keeps the
		// mode screen current and leaves isPayedForMoshi false.
		assertTrue(dialogMessage().contains("激活所有模式"));
		phone.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		phone.frames(10);
		assertTrue(Control.curView == modes);
		assertFalse(Control.isPayedForMoshi);
		EgamePay.setPaidForTest(true);
		phone.tap(266, 271);
		phone.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertTrue(Control.isPayedForMoshi);
		// With modes paid, the same tap selects mode 2 and opens the map.
		phone.tap(266, 271);
		phone.until(SelectMapView.class, 20);
		assertEquals(2, GameView.moshi);
		phone.tap(266, 291);
		phone.until(StartView.class, 20);
		// The tap at (266, 280) is the level start button.
		phone.tap(266, 280);
		GameView game = phone.until(GameView.class, 20);
		phone.frames(3);
		// In mode 2 the first level's start value, the HP that newGameRunsTheFirstLevel compares
		// against, is 5.
		assertEquals(5, game.map.mapDate[0][1]);
	}

	@Test
	public void jumpAndFire() throws Exception {
		GameView game = phone.toGame(0);
		phone.tap(45, 275);
		// Either jump state is accepted, because the role may already be falling by the time it is
		// read.
		assertTrue(game.role.getState() == Role.S_JUMP_UP || game.role.getState() == Role.S_JUMP_DOWN);
		phone.frames(20);
		// Shots already in flight are cleared before the fire button at (488, 275) is tapped.
		game.map.firekuaiV.clear();
		phone.tap(488, 275);
		assertTrue(game.role.fireCartoon.actions[Cartoon.ACTION] == 3);
	}

	@Test
	public void skillsSpendTheirCountAndOfferToBuyAtZero() throws Exception {
		GameView game = phone.toGame(0);
		// With no BingJian skills owned, its button pauses the game and offers to buy some.
		phone.tap(398, 275);
		assertTrue(GameView.isPause);
		assertTrue(dialogMessage().contains("六指流光"));
		EgamePay.setPaidForTest(true);
		phone.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(10, Role.haveBingJianNum);
		// The pause is cleared by hand so that the next skill tap acts.
		GameView.isPause = false;
		phone.tap(135, 275);
		assertTrue(dialogMessage().contains("幻夜"));
		phone.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(10, Role.haveHuanYingNum);
		GameView.isPause = false;
		// With stock now owned, the same tap uses the skill, taking the count from 10 to 9.
		phone.tap(135, 275);
		assertEquals(9, Role.haveHuanYingNum);
		assertTrue(game.role.isUseHuanYing);
		phone.frames(40);
		phone.tap(398, 275);
		assertEquals(9, Role.haveBingJianNum);
		assertEquals(Role.S_USE_BingJian_JN, game.role.getState());
		phone.frames(20);
		// The skill fires six arrows; the third one waits at speedX 0 until a swipe along it sets
		// its speed to 40.
		assertEquals(6, game.map.firekuaiBingJianJN_V.size());
		FireKuai arrow = game.map.firekuaiBingJianJN_V.elementAt(2);
		assertEquals(0, arrow.speedX);
		phone.swipe(arrow.winX, arrow.winY - 5, arrow.winX + 200, arrow.winY - 5);
		assertEquals(40, arrow.speedX);
	}

	@Test
	public void pausePanelResumesOpensOptionsAndSavesAndQuits() throws Exception {
		phone.toGame(0);
		// The tap at (518, 160) pauses; (266, 100) resumes, (266, 160) opens options and (266,
		// 220) saves and quits.
		phone.tap(518, 160);
		assertTrue(GameView.isPause);
		phone.tap(266, 100);
		assertFalse(GameView.isPause);
		// Back also pauses a running game.
		phone.back();
		assertTrue(GameView.isPause);
		phone.tap(266, 160);
		phone.until(XuanxiangView.class, 20);
		phone.back();
		// Back from options returns to the game.
		phone.until(GameView.class, 20);
		phone.tap(266, 220);
		phone.until(MainMenuView.class, 20);
		assertFalse(GameView.isAtGame);
		assertNotEquals("&", Util.saveDfTime);
	}

	@Test
	public void deathOffersReviveAndUnpaidLoses() throws Exception {
		GameView game = phone.toGame(0);
		die(game);
		assertTrue(dialogMessage().contains("复活"));
		// Accepting the revive while pay answers unpaid sends the role to the lose screen.
		phone.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		phone.until(LoseView.class, 20);
	}

	/** A paid revive restores HP; after a fall it lifts the role on the sword, then it runs on. */
	@Test
	public void paidReviveRestoresHpAndLiftsAFallenRole() throws Exception {
		GameView game = phone.toGame(0);
		die(game);
		EgamePay.setPaidForTest(true);
		phone.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		// A paid revive puts HP back to the level's starting value.
		assertEquals(game.map.mapDate[0][1], Role.HP);
		assertTrue(Control.curView == game);
		// The same tap that resumes from the pause panel lets the game run again.
		phone.tap(266, 100);
		Role role = game.role;
		synchronized (game.mHolder) {
			// Forces the falling state that follows a fall off the ground.
			role.setState(Role.S_DOWN_DID);
		}
		// Steps up to 40 frames until caigou shows that the role has fallen below the screen and
		// the revive offer is up.
		for (int i = 0; i < 40 && !GameView.caigou; i++) {
			phone.frames(1);
		}
		assertTrue(role.winY > game.screenH);
		// Pay still answers paid, so the revive lifts the role.
		phone.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(Role.S_USE_YuJian_JN1, role.getState());
		// The lifted role's top sits at half the screen height minus its own height.
		assertEquals(game.screenH / 2 - role.hei, role.winY);
		assertTrue(game.map.teXiaoV.contains(role.t_long));
		phone.tap(266, 100);
		// Steps up to 150 frames until the ride ends and the role runs again, with its t_long
		// effect cleared.
		for (int i = 0; i < 150 && role.getState() != Role.S_MOVE; i++) {
			phone.frames(1);
		}
		assertEquals(Role.S_MOVE, role.getState());
		assertTrue(role.t_long == null);
	}

	/** Lose screen: a revive stone is offered when owned; retry plays again; back saves. */
	@Test
	public void loseScreenOffersTheStoneRetriesAndGoesBack() throws Exception {
		GameView game = phone.toGame(0);
		// One revive stone is owned, so the lose screen offers it.
		Role.haveFuHuoNum = 1;
		die(game);
		phone.dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
		phone.until(LoseView.class, 20);
		assertTrue(dialogMessage().contains("复活石"));
		// Declining the stone leaves the count at 1.
		phone.dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, Role.haveFuHuoNum);
		// Retry at (266, 160) builds a new GameView instead of reusing the old one.
		phone.tap(266, 160);
		GameView again = phone.until(GameView.class, 20);
		assertTrue(again != game);
		die(again);
		phone.dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
		phone.until(LoseView.class, 20);
		// Accepting the stone spends it and returns to a game.
		phone.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, Role.haveFuHuoNum);
		phone.until(GameView.class, 20);
	}

	@Test
	public void loseScreenBackSavesAndReturnsToTheMenu() throws Exception {
		GameView game = phone.toGame(0);
		die(game);
		phone.dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
		phone.until(LoseView.class, 20);
		// The tap at (426, 240) is the lose screen's back button.
		phone.tap(426, 240);
		phone.until(MainMenuView.class, 20);
		assertNotEquals("&", Util.saveDfTime);
	}
}
