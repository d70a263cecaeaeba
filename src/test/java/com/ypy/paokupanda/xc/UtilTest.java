/*
 * Checks Util's drawing, collision, loading and save code, reading the results pixel by pixel from
 * a small buffer. setUp takes the view that phone.start leaves current, calls surfaceDestroyed on
 * it, then gives it a 40x40 buffer and canvas with anti-aliasing and bitmap filtering off, so each
 * source pixel lands on exactly one buffer pixel. The save test writes the default save and slot
 * 2, clears memory and reads both back.
 */
package com.ypy.paokupanda.xc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Util's drawing rules, loading and saves, through the program's own views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {
	Phone phone = new Phone();
	MyView view;

	@Before
	public void setUp() throws Exception {
		phone.start();
		view = Control.curView;
		view.surfaceDestroyed(view.getHolder());
		// The sleep gives the view time to stop after surfaceDestroyed before its buffer is
		// replaced.
		Thread.sleep(200);
		view.bufferImage = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		view.canvas = new Canvas(view.bufferImage);
		view.mPaint.setAntiAlias(false);
		view.mPaint.setFilterBitmap(false);
		// Full alpha keeps drawn colours exact, so pixels can be compared with ==.
		view.mPaint.setAlpha(255);
	}

	@After
	public void finish() {
		phone.finish();
	}

	int at(int x, int y) {
		return view.bufferImage.getPixel(x, y);
	}

	/** Top-left corner of a 4x2 picture drawn at (20, 20) with each anchor. */
	@Test
	public void anchorsPlaceTheRightCorner() {
		Bitmap b = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		// Each case is {anchor, left, top}; for example, anchor 10 aligns the 4x2 picture's right
		// edge to x 20 and centres it in y, so it starts at (16, 19). Anchor 0 places it like 20.
		int[][] cases = { { 3, 18, 19 }, { 6, 20, 19 }, { 10, 16, 19 }, { 17, 18, 20 }, { 20, 20, 20 },
				{ 24, 16, 20 }, { 33, 18, 18 }, { 36, 20, 18 }, { 40, 16, 18 }, { 0, 20, 20 } };
		for (int[] c : cases) {
			view.bufferImage.eraseColor(0);
			Util.drawImage(view, b, 20, 20, c[0]);
			assertEquals("anchor " + c[0], Color.RED, at(c[1], c[2]));
			assertEquals("anchor " + c[0], 0, at(c[1] - 1, c[2]));
			assertEquals("anchor " + c[0], 0, at(c[1], c[2] - 1));
			// The far corner at +3, +1 must be red too, so the whole 4x2 picture is drawn
			// unscaled.
			assertEquals("anchor " + c[0], Color.RED, at(c[1] + 3, c[2] + 1));
		}
	}

	/** Each transform moves a tile's pixel as Animation.drawCartoonEditFrame expects. */
	@Test
	public void transformsMatchTheAnimationEditor() {
		int w = 3, h = 2;
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Red 10 + 50x and green 10 + 100y give each source pixel its own colour, so its
				// landing place can be checked.
				b.setPixel(x, y, Color.rgb(10 + x * 50, 10 + y * 100, 0));
			}
		}
		// transform, then where source pixel (x, y) lands, written as {x', y'} functions
		int[] trf = { Util.NO_TRANSFORM, Util.FLIP_HORIZONTAL, Util.FLIP_VERTICAL, Util.ROTATE_180,
				Util.ROTATE_270, Util.ROTATE_90_FLIP_VERT, Util.ROTATE_90_FLIP_HORIZ, Util.ROTATE_90 };
		for (int t = 0; t < trf.length; t++) {
			view.bufferImage.eraseColor(0);
			Util.drawImage(view, b, 0, 0, 0, trf[t]);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// For example, ROTATE_90 sends (0, 0) of the 3x2 tile to (0, 2) in the 2x3
					// result.
					int[][] to = { { x, y }, { w - 1 - x, y }, { x, h - 1 - y }, { w - 1 - x, h - 1 - y },
							{ h - 1 - y, x }, { y, x }, { h - 1 - y, w - 1 - x }, { y, w - 1 - x } };
					assertEquals("transform " + t, b.getPixel(x, y), at(to[t][0], to[t][1]));
				}
			}
		}
	}

	@Test
	public void regionsAndNumberStrips() {
		Bitmap strip = Bitmap.createBitmap(20, 3, Bitmap.Config.ARGB_8888);
		for (int d = 0; d < 10; d++) {
			for (int y = 0; y < 3; y++) {
				// Digit d fills columns 2d and 2d+1 with red 20d + 1, so digit 3 is red 61.
				strip.setPixel(d * 2, y, Color.rgb(d * 20 + 1, 0, 0));
				strip.setPixel(d * 2 + 1, y, Color.rgb(d * 20 + 1, 0, 0));
			}
		}
		// With true the number starts at x 4: 305 draws 3 at 4-5, 0 at 6-7 and 5 at 8-9, and x 10
		// stays clear.
		Util.drawNumPic(view, strip, 305, 4, 10, true, (byte) 10);
		assertEquals(Color.rgb(61, 0, 0), at(4, 10));
		assertEquals(Color.rgb(1, 0, 0), at(6, 12));
		assertEquals(Color.rgb(101, 0, 0), at(9, 10));
		assertEquals(0, at(10, 10));
		// With false the number ends at x 30: 72 draws 7 at 26-27 and 2 at 28-29.
		Util.drawNumPic(view, strip, 72, 30, 20, false, (byte) 10);
		assertEquals(Color.rgb(141, 0, 0), at(26, 20));
		assertEquals(Color.rgb(41, 0, 0), at(29, 20));
		assertEquals(0, at(30, 20));
		view.bufferImage.eraseColor(0);
		Util.drawRegion(view, strip, 0, 0, 2, 0, Util.NO_TRANSFORM, 0, 0, 20);
		// This asks for 5x9 from x 18 of a 20x3 strip, yet only digit 9's 2x3 appears, so (2, 0)
		// and (0, 3) stay clear.
		Util.drawRegion(view, strip, 18, 0, 5, 9, Util.NO_TRANSFORM, 0, 0, 20);
		assertEquals(Color.rgb(181, 0, 0), at(1, 2));
		assertEquals(0, at(2, 0));
		assertEquals(0, at(0, 3));
	}

	@Test
	public void collisionNeedsOverlapNotTouch() {
		int[] a = { 0, 0, 10, 10 };
		// Boxes are {x, y, w, h}; sharing an edge at x or y 10 is not a collision, while any
		// overlap, even a box inside the other, is.
		assertFalse(Util.isWithCollision(a, new int[] { 10, 0, 5, 5 }));
		assertFalse(Util.isWithCollision(a, new int[] { 0, 10, 5, 5 }));
		assertTrue(Util.isWithCollision(a, new int[] { 9, 9, 5, 5 }));
		assertTrue(Util.isWithCollision(a, new int[] { 2, 2, 1, 1 }));
		// A box from -5 that is 5 wide ends at 0 and only touches; at 6 wide it overlaps by 1.
		assertFalse(Util.isWithCollision(0, 0, 10, 10, -5, 0, 5, 10));
		assertTrue(Util.isWithCollision(0, 0, 10, 10, -5, 0, 6, 10));
	}

	@Test
	public void loadingAssetsAndPackageTiles() {
		Bitmap back = Util.loadImage("/ui/back.jpg");
		assertEquals(533, back.getWidth());
		// A missing asset gives null instead of throwing.
		assertNull(Util.loadImage("/ui/none.png"));
		Bitmap[] tiles = Util.loadImage_file(GameApp.app, "/ani/role/role.pkg",
				new String[] { "d-3.png", "d-4.png", "d-9.png" });
		assertEquals(44, tiles[0].getWidth());
		assertEquals(36, tiles[1].getHeight());
		// A name the package does not hold gives null in its place in the array.
		assertNull(tiles[2]);
	}

	@Test
	public void savesKeepProgressSlotsAndTheirTimes() {
		// "&" marks an unsaved slot or default save, and all start that way here.
		assertArrayEquals(new String[] { "&", "&", "&" }, Util.saveTime);
		assertEquals("&", Util.saveDfTime);
		Control.curLeave = 5;
		Role.money = 40;
		Role.haveBingJianNum = 3;
		GameView.allPoint = 12;
		Util.saveData();
		Control.curLeave = 2;
		Role.money = 9;
		// Slot 2 saves level 2 and money 9, while BingJian is still 3 in memory.
		Util.saveData(2);
		// The slot time is written as digits in year-month-day hour:minute form.
		assertTrue(Util.saveTime[2].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		Util.saveDataName();
		Control.curLeave = -1;
		Role.money = Role.haveBingJianNum = GameView.allPoint = 0;
		// The times are cleared in memory, so readDataName must bring them back from storage.
		Util.saveTime[2] = Util.saveDfTime = "&";
		Util.readDataName();
		assertTrue(!Util.saveTime[2].equals("&") && !Util.saveDfTime.equals("&"));
		assertEquals("&", Util.saveTime[0]);
		Util.readData();
		assertEquals(5, Control.curLeave);
		assertEquals(40, Role.money);
		assertEquals(12, GameView.allPoint);
		// Slot 2 returns its own level and money, and BingJian 3 as it was when that slot was
		// saved.
		Util.readData(2);
		assertEquals(2, Control.curLeave);
		assertEquals(9, Role.money);
		assertEquals(3, Role.haveBingJianNum);
		assertFalse(Control.isPayed || Control.isPayedForMoshi);
	}
}
