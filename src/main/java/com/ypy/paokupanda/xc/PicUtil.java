/*
 * Fetches a picture over HTTP, scales a bitmap, and masks a bitmap to rounded corners; the three
 * static methods share no state and can be called in any order.
 */
package com.ypy.paokupanda.xc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：网络图片、缩放、圆角
 */
public class PicUtil {

	/** 取网址上的图片, 没有或失败时返回null */
	public static Bitmap getbitmap(String url) {
		try {
			// Both timeouts are 5 s, so an unreachable host returns null after about that long
			// instead of blocking; any failure, including a malformed URL, ends in the catch.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Filtered scaling to exactly w by h with no regard for aspect ratio: a 100x50 bitmap with
	 * w=h=40 comes out square.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 圆角半径为roundPx的图片 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is only a mask: with SRC_IN the next draw keeps source pixels just
		// where this shape is opaque, so the corners outside the radius stay transparent.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}
}
