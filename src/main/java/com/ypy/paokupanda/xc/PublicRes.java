/*
 * Static background and logo bitmaps, each scaled once to the first calling view's logical screen
 * size, cached, and drawn centered on each call.
 */
package com.ypy.paokupanda.xc;

import android.graphics.Bitmap;

/**
 * 公用，初期后为加载游戏图片
 *
 */
public class PublicRes {

    public static void load() {
    }
    static Bitmap back;

    /**
     * Loaded and scaled to screenW by screenH through the view's shared matrix on first use; later
     * calls from any view reuse the cached copy.
     */
    public static void drawBack(MyView view) {
        if (back == null) {
            back = Util.loadImage("/ui/back.jpg");
            view.matrix.reset();
            view.matrix.postScale((float) view.screenW / back.getWidth(), (float) view.screenH / back.getHeight());
            back = Bitmap.createBitmap(back, 0, 0, back.getWidth(), back.getHeight(), view.matrix, true);
        }
        // 3: 居中对齐
        Util.drawImage(view, back, view.screenW / 2, view.screenH / 2, 3);
    }
    static Bitmap logo;

    /**
     * Scaled the same way once Control.control.getMoreGame() has run, and the scaled copy replaces
     * the field.
     */
    public static void drawLogo(MyView view) {
        if (logo == null) {
            Control.control.getMoreGame();
            view.matrix.reset();
            view.matrix.postScale((float) view.screenW / logo.getWidth(), (float) view.screenH / logo.getHeight());
            logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), view.matrix, true);
        }
        // 3: 居中对齐
        Util.drawImage(view, logo, view.screenW / 2, view.screenH / 2, 3);
    }
}
