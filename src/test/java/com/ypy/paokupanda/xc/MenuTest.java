/*
 * Drives the whole app through the Phone host, tapping logical coordinates and waiting for screens
 * by class. It checks the logo-to-menu timing, the continue and load paths, how back and the exit
 * button close the load panel, exiting, and pausing and resuming the loop. Phone.start resets the
 * static game state before each test, and Phone.finish stops the loop after it.
 */
package com.ypy.paokupanda.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Start, main menu, continue, load, exit and the lifecycle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	Phone phone = new Phone();

	@Before
	public void start() {
		phone.start();
	}

	@After
	public void finish() {
		phone.finish();
	}

	@Test
	public void logoShowsThenMainMenu() throws Exception {
		assertTrue(Control.curView instanceof LogoView);
		long t = System.currentTimeMillis();
		phone.until(MainMenuView.class, 120);
		// The logo must stay up for more than 4 s; 120 frames of 70 ms allow up to about 8.4 s.
		assertTrue(System.currentTimeMillis() - t > 4000);
	}

	@Test
	public void optionsButtonOpensOptions() throws Exception {
		phone.until(MainMenuView.class, 120);
		phone.tap(40, 300);
		phone.until(XuanxiangView.class, 20);
	}

	@Test
	public void continueWithoutSaveStartsNewGame() throws Exception {
		phone.until(MainMenuView.class, 120);
		// With curLeave at -1 from the fresh state, continue has nothing to resume and goes to
		// mode selection.
		phone.tap(266, 195);
		phone.until(moshiView.class, 20);
	}

	@Test
	public void continueLoadsTheSavedGame() throws Exception {
		Control.curLeave = 4;
		Role.money = 77;
		// Writes the default save, then clears the in-memory values, so only reading the save back
		// can restore 4 and 77.
		Util.saveData();
		Control.curLeave = -1;
		Role.money = 0;
		phone.until(MainMenuView.class, 120);
		phone.tap(266, 195);
		phone.until(SelectMapView.class, 20);
		assertEquals(4, Control.curLeave);
		assertEquals(77, Role.money);
	}

	@Test
	public void loadPanelReadsAFilledSlotOnly() throws Exception {
		Control.curLeave = 3;
		// Only slot 1 is filled.
		Util.saveData(1);
		Control.curLeave = -1;
		MainMenuView menu = phone.until(MainMenuView.class, 120);
		phone.tap(266, 240);
		assertTrue(menu.isCunDang);
		// cunY1 is the row of an empty slot, so tapping it leaves the menu showing; cunY2 holds
		// slot 1 and loads level 3.
		phone.tap(266, menu.cunY1);
		phone.frames(10);
		assertTrue(Control.curView == menu);
		phone.tap(266, menu.cunY2);
		phone.until(SelectMapView.class, 20);
		assertEquals(3, Control.curLeave);
	}

	@Test
	public void backClosesTheLoadPanel() throws Exception {
		MainMenuView menu = phone.until(MainMenuView.class, 120);
		phone.tap(266, 240);
		phone.back();
		assertFalse(menu.isCunDang);
	}

	@Test
	public void exitButtonClosesTheLoadPanel() throws Exception {
		MainMenuView menu = phone.until(MainMenuView.class, 120);
		phone.tap(266, 240);
		// (500, 300) is the exit button; while the load panel is open it only closes the panel.
		phone.tap(500, 300);
		assertFalse(menu.isCunDang);
		assertFalse(Phone.exited);
	}

	@Test
	public void exitEndsTheProgramAfterSavingSlotNames() throws Exception {
		phone.until(MainMenuView.class, 120);
		// A slot name set only in memory must reach the preferences when the program exits, and
		// Phone records the exit through its exit hook.
		Util.saveTime[2] = "2026-01-01 10:00";
		phone.tap(500, 300);
		phone.frames(3);
		assertTrue(Phone.exited);
		assertEquals("2026-01-01 10:00", GameApp.app
				.getSharedPreferences("paokupanda", Context.MODE_PRIVATE).getString("saveTime2", "&"));
	}

	@Test
	public void moreGamesScreenHasItsButtons() throws Exception {
		phone.until(MainMenuView.class, 120);
		Control.curView = new MoreGameView(GameApp.app, GameApp.app.control);
		phone.frames(5);
		// The button at (400, 280) on this screen ends the program.
		phone.tap(400, 280);
		phone.frames(3);
		assertTrue(Phone.exited);
	}

	@Test
	public void pauseStopsTheLoopAndResumeRestartsIt() throws Exception {
		MainMenuView menu = phone.until(MainMenuView.class, 120);
		Util.saveTime[0] = "2026-02-02 02:02";
		// Pause raises isZD and freezes flash across frames; the slot name set before the pause
		// comes back after being cleared in memory, so resume reads the stored names again.
		phone.controller.pause();
		assertTrue(menu.isZD);
		int flash = menu.flash;
		phone.frames(5);
		assertEquals(flash, menu.flash);
		Util.saveTime[0] = "&";
		phone.controller.stop().restart().resume();
		assertEquals("2026-02-02 02:02", Util.saveTime[0]);
		phone.frames(5);
		assertNotEquals(flash, menu.flash);
	}
}
