/*
 * Builds and runs one stretch of ground at least a screen wide, made of small segments taken from
 * map.getNextDuan(). upDate() strings the segments together, records their tile ids in floorMapId
 * and fills dateKuai with obstacle, pit, item and coin blocks placed at x offsets inside the
 * stretch. tick() advances, draws and prunes those blocks, and draw() paints the floor tiles
 * starting at winX. State is shared with Map through changState, curDuan and pianLiLiang. When a
 * stretch closes with duanShangJiek, changState is set to -2, so the next upDate() begins with one
 * of six connectors and a stand height shifted by pianLiLiang.
 */
package com.ypy.paokupanda.xc;

import java.util.Random;
import java.util.Vector;

/**
 * 地图断块
 *
 */
public class MapDuan {
	/**
	 * Flattened tile ids of every segment, in order. An id of 0 or more indexes map.mapfloor; a
	 * negative id -k is a pit whose width is Map.gouWid[k-1].
	 */
	int[] floorMapId;// 地图ID
	/**
	 * Blocks owned by this stretch. They are emptied and rebuilt on each upDate().
	 */
	Vector<DateKuai> dateKuai = new Vector<DateKuai>();// 数据块
	/**
	 * Screen x of the stretch's left edge. draw() does nothing while it is beyond screenW.
	 */
	int winX;// 坐标
	/**
	 * Current stand height. roleStandY1 keeps the base value from the constructor, which upDate()
	 * restores before adding pianLiLiang.
	 */
	int roleStandY;// 人物的站立高度
	int roleStandY1;
	/**
	 * Minimum width to build, set to the screen width. The built width can be larger, because the
	 * last segment is never cut.
	 */
	int mixWid = 1000;// 宽度
	/**
	 * Real width after upDate(), the sum of all segment widths; it also bounds the coin loop and
	 * sets the item's x.
	 */
	int wid = -1;// 有效宽度
	/**
	 * Spacing between coin slots and between coins in a group.
	 */
	int jiange = 20;

	Map map;

	MapDuan(Map map) {
		this.map = map;
		mixWid = map.view.screenW;
		// Both heights start at two thirds of the screen, for example 320 on a 480-high screen.
		roleStandY = roleStandY1 = map.view.screenH * 2 / 3;
	}

	/**
	 * 更新地图断块
	 */
	public void upDate() {
		if (dateKuai != null) {
			dateKuai.removeAllElements();
		}
		// Forces one extra pass after mixWid is reached, so the stretch can end with the closing
		// segment.
		boolean isHaveLast = false;
		int xiaoDWid = 0, luZhangType;
		DateKuai dk;
		Vector<Integer> floorMapIdV = new Vector<Integer>();
		wid = 0;
		while (wid < mixWid || isHaveLast) {

			MapXiaoDuan xd = map.getNextDuan();
			// Only the first segment decides the stretch's stand height.
			if (wid == 0) {
				// -2 means the previous stretch ended with duanShangJiek. The segment just fetched
				// is replaced by a connector, and changState is reset to 0 so this happens once.
				if (map.changState == -2) {
					roleStandY = roleStandY1;
					roleStandY += map.pianLiLiang;
					map.changState = 0;
					// r below 0.33 picks the first connector, below 0.66 the second, otherwise the
					// third.
					double r = Math.random();
					// Column M_XUANYA of the plot row chooses between the two sets of three connectors.
					if (map.mapJuQingDate[map.juQingID][Map.M_XUANYA] == 0) {
						if (r < 0.33) {
							xd = map.duanXiaJieKou1;
						} else if (r < 0.66) {
							xd = map.duanXiaJieKou2;
						} else {
							xd = map.duanXiaJieKou3;
						}
					} else {
						if (r < 0.33) {
							xd = map.duanXiaJieKou4;
						} else if (r < 0.66) {
							xd = map.duanXiaJieKou5;
						} else {
							xd = map.duanXiaJieKou6;
						}
					}
				} else {
					// Otherwise the stretch continues at the height of the current stretch.
					if (map.curDuan != null) {
						roleStandY = map.curDuan.roleStandY;
					}
				}
			}
			if (isHaveLast) {
				isHaveLast = false;
				map.changState = -2;
				xd = map.duanShangJiek;
			} else {
				// For example, with mixWid 800, wid 700 and a 150-wide segment, 850 >= 800, so
				// this is the last regular segment. A closing one is added only when
				// getDiShiQiFu() returns -1.
				if (wid + xd.getWid() >= mixWid) {
					if (map.getDiShiQiFu() == -1) {
						isHaveLast = true;
					}
				}
			}
			// 获得该小段的图
			xiaoDWid = 0;
			for (int i = 0; i < xd.bitmapID.length; i++) {
				floorMapIdV.addElement(xd.bitmapID[i]);
				if (xd.bitmapID[i] >= 0) {
					// isAddZhangAi() is called for every floor tile, but an obstacle is placed
					// only on tile id 0, at the tile's horizontal centre.
					luZhangType = map.isAddZhangAi();
					if (xd.bitmapID[i] == 0 && luZhangType != -1) {
						dk = new DateKuai(DateKuai.was_T, map.view,
								this, wid + xiaoDWid +
										map.mapfloor[xd.bitmapID[i]].getWidth() /2, luZhangType);
						dk.setY(roleStandY);
						dateKuai.addElement(dk);
					}
					xiaoDWid += map.mapfloor[xd.bitmapID[i]].getWidth();
				} else {
					// A pit becomes a full-height xuanya_T block, plus a 10-wide did_T block
					// at its right edge whose height reaches from roleStandY to the screen bottom.
					dk = new DateKuai(DateKuai.xuanya_T, map.view, this,
							wid + xiaoDWid, -1);
					dk.setY(map.view.screenH);
					// The id maps to a pit width by -id-1, so id -1 uses gouWid[0].
					dk.setWid(Map.gouWid[-xd.bitmapID[i] - 1]);
					dk.setHei(map.view.screenH);
					dateKuai.addElement(dk);

					dk = new DateKuai(DateKuai.did_T, map.view, this,
							wid + xiaoDWid
									+ Map.gouWid[-xd.bitmapID[i] - 1] - 10, -1);
					dk.setY(map.view.screenH);
					dk.setWid(10);
					dk.setHei(map.view.screenH - roleStandY);
					dateKuai.addElement(dk);
					xiaoDWid += Map.gouWid[-xd.bitmapID[i] - 1];
				}
			}

			// Advancing by getWid() stays in step with xiaoDWid, because MapXiaoDuan sums the same
			// tile and pit widths.
			wid += xd.getWid();
		}
		// 增加道具
		map.upDateDuanNum++;
		int daojuID = map.addDaoJu();
		if (daojuID != -1) {
			// Any item sits at the stretch's midpoint, for example x 425 for a 850-wide stretch.
			dk = new DateKuai(DateKuai.daoju_T, map.view, this, (int)(wid*0.5), daojuID);
			dateKuai.addElement(dk);
		}
		// 增加金币
		addJinbi();
		floorMapId = new int[floorMapIdV.size()];
		for (int i = 0; i < floorMapIdV.size(); i++) {
			floorMapId[i] = floorMapIdV.elementAt(i);
		}
	}

	/**
	 * Tries a slot every jiange pixels up to wid, for example 40 tries when wid is 800 and jiange
	 * is 20. Each try succeeds with chance 0.2, then places one of six coin patterns and returns,
	 * so at most one group is added.
	 */
	public void addJinbi() {
		for (int i = 0; jiange * i < wid;) {
			int r = new Random().nextInt(6);
			if (Math.random() < 0.2) {
				if (r == 0) {
					// Two rows of three coins 60 apart. The first rises in y steps -20, 0, 20 and
					// the second falls 20, 0, -20.
					for (int j = 0; j < 3; j++) {
						DateKuai dk = new DateKuai(DateKuai.jinbi_T, map.view, this,
								jiange * j, -(1 - j) * 20, 0);
						dateKuai.addElement(dk);
						DateKuai dk2 = new DateKuai(DateKuai.jinbi_T, map.view, this,
								jiange * j + 60, -(j - 1) * 20, 0);
						dateKuai.addElement(dk2);
					}
				} else if (r == 1) {
					// The mirror of pattern 0, with the two slopes swapped.
					for (int j = 0; j < 3; j++) {
						DateKuai dk = new DateKuai(DateKuai.jinbi_T, map.view, this, j
								* jiange, -(j - 1) * 20, 0);
						dateKuai.addElement(dk);
						DateKuai dk2 = new DateKuai(DateKuai.jinbi_T, map.view, this,
								jiange * j + 60, -(1 - j) * 20, 0);
						dateKuai.addElement(dk2);
					}
				} else if (r == 2) {
					// Traces the sides of a 40 by 40 square: the left column, the bottom row, the
					// top row at -40 and the right column at x 40.
					for (int j = 0; j < 3; j++) {
						DateKuai dk = new DateKuai(DateKuai.jinbi_T, map.view, this, 0, -j * 20,
								0);
						dateKuai.addElement(dk);
						DateKuai dk2 = new DateKuai(DateKuai.jinbi_T, map.view, this, j * 20, 0);
						dateKuai.addElement(dk2);
						DateKuai dk3 = new DateKuai(DateKuai.jinbi_T, map.view, this, j * 20, -40, 0);
						dateKuai.addElement(dk3);
						DateKuai dk4 = new DateKuai(DateKuai.jinbi_T, map.view, this, 40, -j * 20, 0);
						dateKuai.addElement(dk4);
					}
				} else if (r == 3) {
					// Pattern 3 is a flat row of three coins 20 apart. Pattern 4 adds a second row
					// 60 to the right, raised by 30.
					for (int j = 0; j < 3; j++) {
						DateKuai dk = new DateKuai(DateKuai.jinbi_T, map.view, this, j * 20, 0);
						dateKuai.addElement(dk);
					}
				} else if (r == 4) {
					for (int j = 0; j < 3; j++) {
						DateKuai dk = new DateKuai(DateKuai.jinbi_T, map.view, this, j * 20, 0);
						dateKuai.addElement(dk);
						DateKuai dk2 = new DateKuai(DateKuai.jinbi_T, map.view, this, j * 20 + 60, -30, 0);
						dateKuai.addElement(dk2);
					}
				} else {
					// Any r of 5 gives a diamond of four coins around the point (15, 0).
					DateKuai dk = new DateKuai(DateKuai.jinbi_T, map.view, this, 0, 0, 0);
					dateKuai.addElement(dk);
					DateKuai dk7 = new DateKuai(DateKuai.jinbi_T, map.view, this, 15, -15, 0);
					dateKuai.addElement(dk7);
					DateKuai dk2 = new DateKuai(DateKuai.jinbi_T, map.view, this, 15, 15, 0);
					dateKuai.addElement(dk2);
					DateKuai dk3 = new DateKuai(DateKuai.jinbi_T, map.view, this, 30, 0, 0);
					dateKuai.addElement(dk3);
				}
				return;
			}
			i++;
		}
	}

	public void tick() {
		didKuangTick();
	}

	/**
	 * 更新数据块
	 */
	public void didKuangTick() {
		// Each block is updated and drawn in the same pass. Blocks flagged isDid are dropped
		// afterwards, so they are still drawn on the frame they finish.
		for (int i = 0; i < dateKuai.size(); i++) {
			DateKuai dk = dateKuai.elementAt(i);
			dk.tick();
			dk.draw(map.view);
		}

		for (int i = 0; i < dateKuai.size(); i++) {
			DateKuai dk = dateKuai.elementAt(i);
			if (dk.isDid) {
				dateKuai.removeElementAt(i);
			}
		}
	}

	public void draw() {
		if (winX > map.view.screenW) {
			return;
		}
		int xW = 0;
		// Stops drawing once the tiles run past the right edge of the screen.
		for (int i = 0; i < floorMapId.length; i++) {
			if (floorMapId[i] >= 0) {
				// Floor tiles are drawn floorHei below the stand height; pits only advance x.
				Util.drawImage(map.view, map.mapfloor[floorMapId[i]], winX + xW,
						roleStandY + Map.floorHei, 36);
				xW += map.mapfloor[floorMapId[i]].getWidth();
			} else {
				xW += Map.gouWid[-floorMapId[i] - 1];
			}
			if (winX + xW > map.view.screenW) {
				return;
			}
		}
	}

	/**
	 * 获取断块的碰撞盒子
	 */
	public int[] getBox() {
		// The box is x, y, width and height; it spans the full screen height from winX.
		int[] box = { winX, 0, wid, map.view.screenH };
		return box;
	}
}
