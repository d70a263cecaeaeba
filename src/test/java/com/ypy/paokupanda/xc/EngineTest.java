/*
 * Checks engine parts in isolation: the reference points derived by the animation stream loader,
 * frame-to-page lookup in Cartoon, button press, release and fade, and the web-page launch. The
 * loader and Cartoon tests build Animation data by hand. Only the web test starts a Phone host,
 * and it ends that host in finally so the security manager is removed even when an assertion
 * fails.
 */
package com.ypy.paokupanda.xc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The engine's rules: animation loading and frames, buttons, and the web call. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

	/** One 10x6 tile, no frames and no motions, with the given reference mode. */
	static Animation loadOneTile(int refer) throws Exception {
		// Fields are written in the order loadAnimation reads them; the shorts 10 and 6 are the
		// tile size, which the expected pdat arrays repeat.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(Animation.version);
		out.writeByte(1);
		out.writeShort(1);
		out.writeByte(refer);
		out.writeBoolean(false);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(10);
		out.writeShort(6);
		out.writeShort(0);
		out.writeShort(0);
		// loadAnimation is private, so it is reached by reflection and invoked with a null
		// receiver as a static method.
		Method load = Animation.class.getDeclaredMethod("loadAnimation", DataInputStream.class);
		load.setAccessible(true);
		return (Animation) load.invoke(null,
				new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void streamLoaderPutsEachDerivedReferencePointInItsTile() throws Exception {
		// The last two shorts are the derived reference point: mode 2 gives (9, 0), mode 3 gives
		// (9, 5) and mode 4 gives (0, 5), so a right or bottom edge becomes width-1 or height-1
		// and stays inside the 10x6 tile.
		assertArrayEquals(new short[] { 0, 0, 0, 10, 6, 9, 0 }, loadOneTile(2).pdat);
		assertArrayEquals(new short[] { 0, 0, 0, 10, 6, 9, 5 }, loadOneTile(3).pdat);
		assertArrayEquals(new short[] { 0, 0, 0, 10, 6, 0, 5 }, loadOneTile(4).pdat);
	}

	@Test
	public void setFrameCountsTheDelaysOfTheAction() {
		Animation anim = new Animation();
		anim.mdat = new short[][] { { 0, 1 } };
		anim.ddat = new short[][] { { 1, 2 } };
		Cartoon cartoon = new Cartoon(anim);
		cartoon.setAction(0);
		// Delays of 1 and 2 make 3 frames in all; the test expects frame 4 to land on the second
		// entry, page id 1, so setFrame must walk the delays rather than use 4 as an index into
		// mdat, which would be out of range.
		cartoon.setFrame(4);
		assertEquals(1, cartoon.getCurPageID());
	}

	static void touch(MyButton button, int action) {
		// Positions are scaled by MyView.bili, the same factor Phone applies to its taps.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
				button.x * MyView.bili, button.y * MyView.bili, 0);
		button.upDate(new MyMotionEvent(e));
		e.recycle();
	}

	@Test
	public void buttonsPressReleaseAndFade() {
		MyButton text = new MyButton(null, "开始", 0, 0xffffff, 100, 100, 20);
		touch(text, MotionEvent.ACTION_DOWN);
		assertTrue(text.isBeDown);

		Animation anim = new Animation();
		// There are two motions, one for each action, because the button switches its cartoon
		// between MyButton.DOWN and MyButton.UP.
		anim.mdat = new short[][] { { 0 }, { 0 } };
		anim.ddat = new short[][] { { 0 }, { 0 } };
		MyButton drawn = new MyButton(null, 100, 100, 40, 40, new Cartoon(anim));
		touch(drawn, MotionEvent.ACTION_DOWN);
		assertEquals(MyButton.DOWN, drawn.cartoon.getCurActionID());
		touch(drawn, MotionEvent.ACTION_UP);
		assertEquals(MyButton.UP, drawn.cartoon.getCurActionID());

		MyButton fading = new MyButton(null, 100, 100, 40, 40);
		fading.setIsCanSlowHide(true);
		// showTime 0 lets the fade begin at once; 20 ticks must be enough to finish hiding.
		fading.showTime = 0;
		for (int i = 0; i < 20; i++) {
			fading.slowHideTick();
		}
		assertTrue(fading.getHide());
	}

	@Test
	public void webPageOpensInAnyBrowserWithoutTheStockOne() throws Exception {
		Phone phone = new Phone();
		phone.start();
		try {
			// With checkActivities on, startActivity fails unless a registered activity resolves
			// the intent, so the browser entry added below is the only handler.
			shadowOf(GameApp.app.getApplication()).checkActivities(true);
			Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wapgame.189.cn"));
			ResolveInfo browser = new ResolveInfo();
			browser.activityInfo = new ActivityInfo();
			browser.activityInfo.packageName = "org.example.browser";
			browser.activityInfo.name = "org.example.browser.Main";
			shadowOf(GameApp.app.getPackageManager()).addResolveInfoForIntent(page, browser);
			GameApp.openWeb();
			Intent started = shadowOf(GameApp.app).getNextStartedActivity();
			assertEquals(page.getData(), started.getData());
			// With no component the intent stays implicit, which leaves the choice of browser to
			// the system.
			assertNull(started.getComponent());
		} finally {
			phone.finish();
		}
	}
}
