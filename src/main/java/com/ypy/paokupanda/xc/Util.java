/*
 * Wraps Canvas drawing in J2ME-style calls that place images, regions and text by anchor flags,
 * and applies the eight transform codes through one shared Matrix. It also covers box collision,
 * asset and zip image loading, sound loading, vibration and saves in one SharedPreferences file.
 * The MyView overloads only take the view's canvas and paint and forward to the Canvas versions.
 * Saves write and read the static game state of Control, Role and GameView under prefixed keys.
 * The slot times live in saveTime and saveDfTime and are stored separately by saveDataName.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Vibrator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 工具类：J2ME 风格的绘制（锚点、翻转），资源加载与存档
 *
 * 锚点: 1 水平居中, 2 垂直居中, 4 左, 8 右, 16 上, 32 下; 0 等同于左上(20)
 */
public class Util {
	/**
	 * Codes 0-7 select the affine rows in drawTransformed; any other value draws the image
	 * untransformed.
	 */
	public static final int NO_TRANSFORM = 0;
	public static final int FLIP_HORIZONTAL = 1;
	public static final int FLIP_VERTICAL = 2;
	public static final int ROTATE_180 = 3;
	public static final int ROTATE_270 = 4;
	public static final int ROTATE_90_FLIP_VERT = 5;
	public static final int ROTATE_90_FLIP_HORIZ = 6;
	public static final int ROTATE_90 = 7;

	/**
	 * Anchor bits read by anchorX and anchorY; left (4) and top (16) need no constant because they
	 * leave the coordinate unchanged.
	 */
	static final int HCENTER = 1, VCENTER = 2, RIGHT = 8, BOTTOM = 32;

	/** 三个存档位的时间, "&"表示空 */
	public static String[] saveTime = { "&", "&", "&" };
	/** 默认存档的时间, "&"表示空 */
	public static String saveDfTime = "&";

	/**
	 * Shared by every drawTransformed call, so its use is synchronized; setValues overwrites all
	 * nine values each time, so nothing carries over between draws.
	 */
	private static Matrix matrix = new Matrix();

	// ---------------------------------------------------------------- 绘制

	public static void drawImage(MyView view, Bitmap img, float x, float y, int anchor) {
		drawImage(view.canvas, view.mPaint, img, x, y, anchor);
	}

	public static void drawImage(Canvas g, Paint paint, Bitmap img, float x, float y, int anchor) {
		drawTransformed(g, paint, img, NO_TRANSFORM, x, y, anchor);
	}

	public static void drawImage(MyView view, Bitmap img, int x, int y, int anchor, int transform) {
		drawTransformed(view.canvas, view.mPaint, img, transform, x, y, anchor);
	}

	public static void drawImage(MyView view, Canvas g, Paint paint, Bitmap img, int x, int y,
			int anchor, int transform) {
		drawTransformed(g, paint, img, transform, x, y, anchor);
	}

	public static void drawRegion(MyView view, Bitmap img, int sx, int sy, int w, int h,
			int transform, float x, float y, int anchor) {
		drawRegion(view.canvas, view.mPaint, img, sx, sy, w, h, transform, x, y, anchor);
	}

	/**
	 * 画图片的(sx, sy, w, h)部分; 超出图片的部分不画
	 */
	public static void drawRegion(Canvas g, Paint paint, Bitmap img, int sx, int sy, int w, int h,
			int transform, float x, float y, int anchor) {
		// Clamp the region to the image: sx=10 on a 50 px wide image with w=60 gives w=40, and a
		// start at or past the edge gives w<=0, so nothing is drawn.
		w = Math.min(w, img.getWidth() - sx);
		h = Math.min(h, img.getHeight() - sy);
		if (w <= 0 || h <= 0) {
			return;
		}
		// A region covering the whole image draws the image itself; any other region is copied
		// into a new bitmap on every call.
		Bitmap part = (sx == 0 && sy == 0 && w == img.getWidth() && h == img.getHeight()) ? img
				: Bitmap.createBitmap(img, sx, sy, w, h);
		drawTransformed(g, paint, part, transform, x, y, anchor);
	}

	private static void drawTransformed(Canvas g, Paint paint, Bitmap img, int transform,
			float x, float y, int anchor) {
		int w = img.getWidth(), h = img.getHeight();
		float[] v;
		// Each row holds the top two rows of an affine matrix {scaleX, skewX, transX, skewY,
		// scaleY, transY}, chosen so the result starts at the origin; for ROTATE_90 a pixel at (x,
		// y) goes to (y, w - x), so the image fills 0..h by 0..w.
		switch (transform) {
		case FLIP_HORIZONTAL:
			v = new float[] { -1, 0, w, 0, 1, 0 };
			break;
		case FLIP_VERTICAL:
			v = new float[] { 1, 0, 0, 0, -1, h };
			break;
		case ROTATE_180:
			v = new float[] { -1, 0, w, 0, -1, h };
			break;
		case ROTATE_270:
			v = new float[] { 0, -1, h, 1, 0, 0 };
			break;
		case ROTATE_90_FLIP_VERT:
			v = new float[] { 0, 1, 0, 1, 0, 0 };
			break;
		case ROTATE_90_FLIP_HORIZ:
			v = new float[] { 0, -1, h, -1, 0, w };
			break;
		case ROTATE_90:
			v = new float[] { 0, 1, 0, -1, 0, w };
			break;
		default:
			v = new float[] { 1, 0, 0, 0, 1, 0 };
			break;
		}
		// 旋转后宽高互换
		int dw = v[0] == 0 ? h : w;
		int dh = v[0] == 0 ? w : h;
		synchronized (matrix) {
			matrix.setValues(new float[] { v[0], v[1], v[2], v[3], v[4], v[5], 0, 0, 1 });
			// The anchor offset uses the size after the transform: a 30x20 image rotated 90 and
			// anchored HCENTER at x=100 starts at 100 - 20/2 = 90.
			matrix.postTranslate(anchorX(x, dw, anchor), anchorY(y, dh, anchor));
			g.drawBitmap(img, matrix, paint);
		}
	}

	private static float anchorX(float x, int w, int anchor) {
		// HCENTER takes precedence over RIGHT when both bits are set; w / 2 is integer division,
		// so a 31 px width is shifted 15 px left of x.
		if ((anchor & HCENTER) != 0) {
			return x - w / 2;
		}
		if ((anchor & RIGHT) != 0) {
			return x - w;
		}
		return x;
	}

	private static float anchorY(float y, int h, int anchor) {
		// The same order applies vertically: VCENTER before BOTTOM, and any other anchor keeps y
		// as the top.
		if ((anchor & VCENTER) != 0) {
			return y - h / 2;
		}
		if ((anchor & BOTTOM) != 0) {
			return y - h;
		}
		return y;
	}

	public static void drawString(MyView view, String str, int x, int y, int anchor) {
		drawString(view.canvas, view.mPaint, str, x, y, anchor, (int) view.mPaint.getTextSize());
	}

	public static void drawString(Canvas g, Paint paint, String str, int x, int y, int anchor,
			int size) {
		// The size is set on the shared paint and stays set for later draws with it.
		paint.setTextSize(size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int w = (int) paint.measureText(str);
		int h = (int) (fm.descent - fm.ascent);
		// anchorY gives the top of the text box; ascent is negative, so subtracting it moves down
		// to the baseline that drawText expects.
		g.drawText(str, anchorX(x, w, anchor), anchorY(y, h, anchor) - fm.ascent, paint);
	}

	/**
	 * 用数字图(count个等宽的0-9格子)画数字, left为true时从x向右画, 否则画到x为止, y为顶部
	 */
	public static void drawNumPic(MyView view, Bitmap numPic, int num, int x, int y,
			boolean left, byte count) {
		String s = String.valueOf(num);
		// Each digit cell is width / count wide: a 120 px strip with count 10 gives 12 px cells,
		// so digit 7 is cut from x=84.
		int cw = numPic.getWidth() / count;
		// Right-aligned numbers start one cell per character left of x: 345 with 12 px cells drawn
		// up to x=200 starts at 164.
		int startX = left ? x : x - cw * s.length();
		for (int i = 0; i < s.length(); i++) {
			// A minus sign gives a negative d and is not drawn, but it still takes up a cell
			// because i advances.
			int d = s.charAt(i) - '0';
			if (d >= 0 && d <= 9) {
				// Anchor 20 is left plus top, so the position is the cell's top-left corner.
				drawRegion(view, numPic, d * cw, 0, cw, numPic.getHeight(), NO_TRANSFORM,
						startX + i * cw, y, 20);
			}
		}
	}

	public static void fillRect(MyView view, int x, int y, int w, int h) {
		view.mPaint.setStyle(Paint.Style.FILL);
		view.canvas.drawRect(x, y, x + w, y + h, view.mPaint);
	}

	public static void drawRect(MyView view, int x, int y, int w, int h) {
		view.mPaint.setStyle(Paint.Style.STROKE);
		view.canvas.drawRect(x, y, x + w, y + h, view.mPaint);
		// Sets the style back to FILL, which fillRect uses, whatever the style was before.
		view.mPaint.setStyle(Paint.Style.FILL);
	}

	public static void setColor(MyView view, int color) {
		view.setColor(color);
	}

	/** 替换(而非叠加)剪裁区 */
	public static void setClip(Canvas g, int x, int y, int w, int h) {
		// Restoring to count 1 drops every save on the canvas, including its clip, and the new
		// save lets the next call drop this clip in the same way.
		g.restoreToCount(1);
		g.save();
		g.clipRect(x, y, x + w, y + h);
	}

	// ---------------------------------------------------------------- 碰撞

	/** 盒子为{x, y, w, h}, 只接触边缘不算碰撞 */
	public static boolean isWithCollision(int[] a, int[] b) {
		return isWithCollision(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
	}

	public static boolean isWithCollision(int x1, int y1, int w1, int h1, int x2, int y2, int w2,
			int h2) {
		// The comparisons are strict: boxes {0,0,10,10} and {10,0,5,5} only share an edge, 10 < 10
		// fails, and so they do not collide.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	// ---------------------------------------------------------------- 加载

	private static String assetName(String path) {
		// Strips one leading slash, so a J2ME-style path such as /img/a.png opens as the asset
		// img/a.png.
		return path.startsWith("/") ? path.substring(1) : path;
	}

	/** 从assets加载图片, 没有时返回null */
	public static Bitmap loadImage(String path) {
		try {
			InputStream in = GameApp.app.getAssets().open(assetName(path));
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		} catch (IOException e) {
			System.out.println("no image " + path);
			return null;
		}
	}

	/** 按names的顺序取出pkg(zip)中的tile图片 */
	public static Bitmap[] loadImage_file(Context context, String pkg, String[] names) {
		Bitmap[] images = new Bitmap[names.length];
		HashMap<String, byte[]> files = new HashMap<String, byte[]>();
		try {
			// Every entry is read into memory first; names not found in the zip, and entries lost
			// to an I/O error, leave null slots in the result.
			ZipInputStream zin = new ZipInputStream(context.getAssets().open(assetName(pkg)));
			ZipEntry e;
			byte[] buf = new byte[4096];
			while ((e = zin.getNextEntry()) != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int n;
				// read returns -1 at the end of the current entry, which ends this loop before the
				// next entry is fetched.
				while ((n = zin.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				// A repeated entry name keeps only its last contents.
				files.put(e.getName(), out.toByteArray());
			}
			zin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < names.length; i++) {
			byte[] data = files.get(names[i]);
			if (data != null) {
				images[i] = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return images;
	}

	/** 加载assets中的音效, 返回SoundPool的id */
	public static int load(Context context, SoundPool soundPool, String path) {
		try {
			// Unlike the image loaders, this path is not passed through assetName; any I/O failure
			// returns 0 instead of a sound id.
			AssetFileDescriptor afd = context.getAssets().openFd(path);
			int id = soundPool.load(afd, 1);
			afd.close();
			return id;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static Bitmap resizeImage(MyView view, Bitmap img, float sx, float sy) {
		// Resets and reuses the view's own matrix, so nothing else on that view may rely on
		// view.matrix while this runs.
		view.matrix.reset();
		view.matrix.postScale(sx, sy);
		return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), view.matrix, true);
	}

	/** 取图片的(x, y, rw, rh)部分缩放成w*h */
	public static Bitmap resizeImageNew(MyView view, Bitmap img, int w, int h, int x, int y,
			int rw, int rh) {
		view.matrix.reset();
		// The scale factors map the cut region onto the target size: a 40x20 region becoming 80x80
		// is scaled by 2 and 4.
		view.matrix.postScale((float) w / rw, (float) h / rh);
		return Bitmap.createBitmap(img, x, y, rw, rh, view.matrix, true);
	}

	/** 短震动 */
	public static void zhenping(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) {
			// Vibrates for 100 ms; it is skipped when the device returns no vibrator service.
			v.vibrate(100);
		}
	}

	// ---------------------------------------------------------------- 存档

	private static SharedPreferences prefs() {
		// All saves, default and slots, share this one preferences file.
		return GameApp.app.getSharedPreferences("paokupanda", Context.MODE_PRIVATE);
	}

	private static String now() {
		// Minute resolution, with a new SimpleDateFormat on each call.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * k is a key prefix: "" for the default save and "slot1_" for slot 1, giving keys such as
	 * slot1_money.
	 */
	private static void putGame(SharedPreferences.Editor e, String k) {
		e.putInt(k + "curLeave", Control.curLeave);
		e.putInt(k + "money", Role.money);
		e.putInt(k + "huanying", Role.haveHuanYingNum);
		e.putInt(k + "bingjian", Role.haveBingJianNum);
		e.putInt(k + "fuhuo", Role.haveFuHuoNum);
		e.putInt(k + "yao", Role.haveYaoNum);
		e.putInt(k + "allPoint", GameView.allPoint);
	}

	private static void getGame(SharedPreferences p, String k) {
		// Each read defaults to the current value, so a key that was never written leaves that
		// field as it is in memory.
		Control.curLeave = p.getInt(k + "curLeave", Control.curLeave);
		Role.money = p.getInt(k + "money", Role.money);
		Role.haveHuanYingNum = p.getInt(k + "huanying", Role.haveHuanYingNum);
		Role.haveBingJianNum = p.getInt(k + "bingjian", Role.haveBingJianNum);
		Role.haveFuHuoNum = p.getInt(k + "fuhuo", Role.haveFuHuoNum);
		Role.haveYaoNum = p.getInt(k + "yao", Role.haveYaoNum);
		GameView.allPoint = p.getInt(k + "allPoint", GameView.allPoint);
	}

	/** 默认存档: 进度, 金币, 道具, 总分与付费标记 */
	public static void saveData() {
		saveDfTime = now();
		SharedPreferences.Editor e = prefs().edit();
		putGame(e, "");
		// Only the default save carries the payment flags; slot saves store game state alone.
		e.putBoolean("isPayed", Control.isPayed);
		e.putBoolean("isPayedForMoshi", Control.isPayedForMoshi);
		// commit writes synchronously before it returns.
		e.commit();
	}

	public static void readData() {
		SharedPreferences p = prefs();
		getGame(p, "");
		Control.isPayed = p.getBoolean("isPayed", Control.isPayed);
		Control.isPayedForMoshi = p.getBoolean("isPayedForMoshi", Control.isPayedForMoshi);
	}

	/** 存到第slot个存档位(0-2) */
	public static void saveData(int slot) {
		// slot must be 0-2, the length of saveTime; the new time exists only in memory until
		// saveDataName stores it.
		saveTime[slot] = now();
		SharedPreferences.Editor e = prefs().edit();
		putGame(e, "slot" + slot + "_");
		e.commit();
	}

	public static void readData(int slot) {
		getGame(prefs(), "slot" + slot + "_");
	}

	/** 保存各存档的时间 */
	public static void saveDataName() {
		SharedPreferences.Editor e = prefs().edit();
		for (int i = 0; i < saveTime.length; i++) {
			e.putString("saveTime" + i, saveTime[i]);
		}
		e.putString("saveDfTime", saveDfTime);
		e.commit();
	}

	public static void readDataName() {
		SharedPreferences p = prefs();
		for (int i = 0; i < saveTime.length; i++) {
			// Missing names read back as "&", the empty-slot marker.
			saveTime[i] = p.getString("saveTime" + i, "&");
		}
		saveDfTime = p.getString("saveDfTime", "&");
	}
}
