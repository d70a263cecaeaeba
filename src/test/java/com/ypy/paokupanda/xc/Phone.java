package com.ypy.paokupanda.xc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The host: runs GameApp in Robolectric as a phone would, driven by steps (-Dsteps="wait 80; shot
 * menu; tap 266 150"). It plays the phone's part for the SurfaceViews: when Control puts a screen
 * up it calls its surfaceCreated and surfaceChanged, and surfaceDestroyed on the one it replaced.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	ActivityController<GameApp> controller;
	MyView shown;
	Dialog lastDialog;
	int toasts;
	/**
	 * Set from whatever thread calls System.exit, so it is volatile for the test thread.
	 */
	static volatile boolean exited;

	@Test
	public void run() throws Exception {
		start();
		try {
			for (String step : System.getProperty("steps", "").split(";")) {
				if (exited) {
					break;
				}
				if (!step.trim().isEmpty()) {
					System.out.println("> " + step.trim());
					step(step.trim().split("\\s+"));
				}
			}
			if (exited) {
				System.out.println("program exited");
			}
		} finally {
			finish();
		}
	}

	/** Starts GameApp on the host, with the music's media info that only the host knows. */
	public void start() {
		fresh();
		// Robolectric's MediaPlayer needs media info for each data source. This gives 1000 ms of
		// length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		exited = false;
		// System.exit calls checkExit. Throwing there keeps the test JVM alive and records the
		// exit. The empty checkPermission allows everything else, including removing this manager
		// in finish.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited = true;
				throw new SecurityException("program exited");
			}
		});
		// setup runs the activity through create, start and resume.
		controller = Robolectric.buildActivity(GameApp.class).setup();
		sync();
	}

	/** A freshly installed game: the program's static state as a new process has it. */
	static void fresh() {
		// Statics outlive a test in the same JVM, so each start resets them to a new install's
		// values.
		Control.curLeave = -1;
		Control.isPass = false;
		Control.curView = null;
		Control.isPayed = Control.isPayedForMoshi = Control.isNoSound = false;
		GameView.isAtGame = GameView.isPause = GameView.isBaochang = GameView.caigou = false;
		GameView.moshi = GameView.allPoint = 0;
		Role.haveHuanYingNum = Role.haveFuHuoNum = Role.haveYaoNum = Role.money = Role.haveBingJianNum = 0;
		Role.isFirstUse = true;
		Map.curSpeedMapMove = Map.speedMapMove;
		ShopView.isByFuHuo = false;
		ShopView.buyNum = 0;
		PublicRes.back = null;
		cn.egame.terminal.paysdk.EgamePay.setPaidForTest(false);
	}

	/** Lets frames pass until the screen is of the given class; fails after max frames. */
	public <T extends MyView> T until(Class<T> screen, int max) throws InterruptedException {
		// The screen is checked before each frame, so it returns without waiting if already there.
		for (int i = 0; i < max && !screen.isInstance(Control.curView); i++) {
			frames(1);
		}
		org.junit.Assert.assertTrue("screen " + screen.getSimpleName() + " expected, is "
				+ Control.curView.getClass().getSimpleName(), screen.isInstance(Control.curView));
		return screen.cast(Control.curView);
	}

	/** Menu start -> mode -> map -> enter -> level start; modes 1 and 2 are paid for first. */
	public StartView toLevelStart(int mode) throws InterruptedException {
		tap(266, 150);
		until(moshiView.class, 20);
		if (mode > 0) {
			cn.egame.terminal.paysdk.EgamePay.setPaidForTest(true);
			// In a paid mode the first tap brings up a dialog to confirm. The second tap enters
			// the mode.
			tap(266, 111 + 80 * mode);
			dialogButton(DialogInterface.BUTTON_POSITIVE);
		}
		tap(266, 111 + 80 * mode);
		until(SelectMapView.class, 20);
		tap(266, 291);
		return until(StartView.class, 20);
	}

	/** The first level of a mode, running. */
	public GameView toGame(int mode) throws InterruptedException {
		toLevelStart(mode);
		tap(266, 280);
		GameView game = until(GameView.class, 20);
		frames(5);
		return game;
	}

	/** Ends the run: the current screen's loop stops, as when the phone takes the surface away. */
	public void finish() {
		if (shown != null) {
			shown.surfaceDestroyed(shown.getHolder());
		}
		// Removes the manager so a later exit outside these tests is not caught.
		System.setSecurityManager(null);
	}

	void step(String[] s) throws Exception {
		switch (s[0]) {
		case "wait":
			frames(Integer.parseInt(s[1]));
			// Steps are separated by ';' and their arguments by spaces.
			break;
		case "tap":
			tap(Float.parseFloat(s[1]), Float.parseFloat(s[2]));
			break;
		case "swipe":
			swipe(Float.parseFloat(s[1]), Float.parseFloat(s[2]), Float.parseFloat(s[3]),
					Float.parseFloat(s[4]));
			break;
		case "back":
			back();
			break;
		case "ok":
			dialogButton(DialogInterface.BUTTON_POSITIVE);
			break;
		case "cancel":
			dialogButton(DialogInterface.BUTTON_NEGATIVE);
			break;
		case "item":
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(Integer.parseInt(s[1]));
			frames(1);
			break;
		case "type":
			type(s.length > 1 ? s[1] : "");
			break;
		case "pause":
			controller.pause().stop();
			frames(1);
			break;
		case "resume":
			controller.restart().resume();
			frames(1);
			break;
		case "shot":
			shot(s[1]);
			break;
		default:
			throw new IllegalArgumentException("unknown step " + s[0]);
		}
	}

	/** Lets n frames of 70 ms pass, running the main looper as a phone does. */
	public void frames(int n) throws InterruptedException {
		for (int i = 0; i < n && !exited; i++) {
			// Real sleep, because the game loop runs on its own thread in real time.
			Thread.sleep(70);
			sync();
		}
	}

	/** Runs what is due on the main looper and follows screen changes, dialogs and toasts. */
	public void sync() {
		// Runs the tasks posted to the main looper, such as a screen change, before looking at
		// Control.curView.
		shadowOf(Looper.getMainLooper()).idle();
		MyView cur = Control.curView;
		if (cur != shown) {
			if (shown != null) {
				// The old screen is destroyed before the new one is created, so its loop stops
				// first.
				shown.surfaceDestroyed(shown.getHolder());
			}
			shown = cur;
			System.out.println("screen: " + cur.getClass().getSimpleName());
			// A phone reports a new surface as created, then as changed to its size.
			cur.surfaceCreated(cur.getHolder());
			// The surface is reported at the screen's lcdW x lcdH.
			cur.surfaceChanged(cur.getHolder(), PixelFormat.RGBA_8888, cur.lcdW, cur.lcdH);
			// The focusable screen takes the focus, so keys reach it first as on a phone.
			cur.requestFocus();
		}
		Dialog d = ShadowDialog.getLatestDialog();
		// Each new dialog is reported only once.
		if (d != null && d != lastDialog && d.isShowing()) {
			lastDialog = d;
			if (d instanceof AlertDialog) {
				ShadowAlertDialog sd = shadowOf((AlertDialog) d);
				System.out.println("dialog: " + sd.getTitle() + " | " + sd.getMessage());
			} else {
				System.out.println("dialog: " + d.getClass().getSimpleName());
			}
		}
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void touch(int action, long down, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
				x * MyView.bili, y * MyView.bili, 0);
		shown.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap at the game's logical coordinates. */
	public void tap(float x, float y) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		// One frame between down and up lets the game see the press.
		frames(1);
		touch(MotionEvent.ACTION_UP, down, x, y);
		frames(2);
	}

	public void swipe(float x1, float y1, float x2, float y2) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x1, y1);
		for (int i = 1; i <= 5; i++) {
			// Moves are spaced 20 ms apart in event time, in five even steps to the end point.
			SystemClock.sleep(20);
			touch(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, down, x2, y2);
		frames(1);
	}

	/** Back, sent through the activity as the phone sends a key. */
	public void back() throws InterruptedException {
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(1);
	}

	public void dialogButton(int which) throws InterruptedException {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			System.out.println("no dialog");
			return;
		}
		((AlertDialog) d).getButton(which).performClick();
		frames(1);
	}

	public void type(String text) {
		// Assumes the latest dialog holds EditText01.
		EditText et = ShadowDialog.getLatestDialog().findViewById(R.id.EditText01);
		et.setText(text);
	}

	/** The current screen's back buffer, as a picture. */
	public void shot(String name) throws Exception {
		Bitmap copy;
		// Copied while holding shown.mHolder. The PNG is written from the copy outside the lock.
		synchronized (shown.mHolder) {
			copy = shown.bufferImage.copy(Bitmap.Config.ARGB_8888, false);
		}
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot: " + f.getPath());
	}
}
