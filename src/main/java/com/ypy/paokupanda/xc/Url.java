/*
 * Hands the address to whichever app handles a view intent, started from the GameApp.app context.
 */
package com.ypy.paokupanda.xc;

import android.content.Intent;
import android.net.Uri;

/**
 * 用手机浏览器打开网址
 */
public class Url {

	public static void openURL(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		GameApp.app.startActivity(it);
	}
}
