/*
 * Holds one ground segment as an array of tile ids. The constructor computes its width once,
 * adding the floor image width of each id of 0 or more and the Map.gouWid pit width of each
 * negative id.
 */
package com.ypy.paokupanda.xc;

/**
 * 地图的小段类
 *
 */
public class MapXiaoDuan {

	int[] bitmapID;
	Map map;
	private int wid = -1;

	public int getWid() {
		return wid;
	}

	/**
	 * 初始化,获得id
	 * @param map
	 * @param mapID
	 *            地图图片组
	 */
	public MapXiaoDuan(Map map, int[] mapID) {
		this.map = map;
		this.bitmapID = mapID;
		wid = 0;
		for (int i = 0; i < mapID.length; i++) {
			if (bitmapID[i] >= 0) {
				System.out.println("bitmapID[i]" + bitmapID[i]);
				wid += map.mapfloor[bitmapID[i]].getWidth();
			} else {
				wid += Map.gouWid[-bitmapID[i] - 1];
			}
		}
	}
}
