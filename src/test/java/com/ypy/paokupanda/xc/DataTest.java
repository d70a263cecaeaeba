/*
 * For each of the three modes, loads every level through a started GameView and checks the map,
 * stage, boss and enemy tables against each other and against the animations they index. It also
 * checks the role and effect animations. For each mode it collects the AI ids, items, stage end
 * types, obstacles, floors and stage flags its levels use, then asserts that every value in a
 * fixed range appears. Each test starts a fresh Phone host first and ends its loop afterwards.
 */
package com.ypy.paokupanda.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Every table and animation of the three modes loads through Map and Animation and fits the rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataTest {
	Phone phone = new Phone();

	@Before
	public void start() {
		phone.start();
	}

	@After
	public void finish() {
		phone.finish();
	}

	/**
	 * Returns the index of the first row whose column 0 equals type; an absent type fails the test
	 * instead of returning -1.
	 */
	static int row(int[][] table, int type) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] == type) {
				return i;
			}
		}
		throw new AssertionError("no row for type " + type);
	}

	/** The animation exists and has the motion. */
	static void hasMotion(Animation anim, int motion) {
		assertNotNull(anim);
		// motion must be a valid index into mdat, and that motion must have at least one frame.
		assertTrue(anim.mdat.length > motion && anim.mdat[motion].length > 0);
	}

	@Test
	public void everyLevelOfEveryModeLoadsAndReachesEveryRule() {
		for (int mode = 0; mode < 3; mode++) {
			// The static mode and level decide what GameView.start loads, so both are set before
			// each new GameView.
			GameView.moshi = mode;
			Set<Integer> enemyAi = new HashSet<>(), bossAi = new HashSet<>(), floors = new HashSet<>();
			Set<Integer> obstacles = new HashSet<>(), items = new HashSet<>(), ends = new HashSet<>();
			boolean swarm = false, pits = false, terrain = false;
			for (int level = 0; level < Control.maxLeave; level++) {
				Control.curLeave = level;
				GameView game = new GameView(GameApp.app, GameApp.app.control);
				game.start();
				Map map = game.map;
				assertEquals(Control.maxLeave, map.mapDate.length);
				// After start, Role.HP must equal column 1 of this level's row.
				assertEquals(map.mapDate[level][1], Role.HP);
				floors.add(map.mapDate[level][4]);
				int[][] stages = map.mapJuQingDate;
				int[] last = stages[stages.length - 1];
				// The last stage must end with jump type 1 and must name a boss.
				assertEquals(1, last[Map.M_JUQINGJUMP_TYPE]);
				assertTrue(last[Map.M_BOSS_TYPE] >= 0);
				for (int[] st : stages) {
					assertEquals(34, st.length);
					ends.add(st[Map.M_JUQINGJUMP_TYPE]);
					// -1 in the swarm time column means the stage has no swarm.
					swarm |= st[Map.M_FlyQunGuaiTime] != -1;
					pits |= st[Map.M_SameDuanLieDuanGaiLv] > 0;
					terrain |= st[Map.M_DiShiBianHuaGaiLv] > 0;
					for (int c = Map.M_LuZhangGaiLeiXing1; c <= Map.M_LuZhangGaiLeiXing5; c++) {
						obstacles.add(st[c]);
					}
					for (int c = Map.M_DaoJuType1; c <= Map.M_DaoJuType5; c++) {
						items.add(st[c]);
					}
					Set<Integer> types = new HashSet<>();
					for (int c = Map.M_DiMianGuaiType1; c <= Map.M_FlyGuaiType5; c++) {
						// M_FlyGuaiTime lies inside the range of type columns but holds a time,
						// not a type, so it is skipped.
						if (c != Map.M_FlyGuaiTime) {
							types.add(st[c]);
						}
					}
					if (st[Map.M_BOSS_TYPE] != -1) {
						// In the boss row, column 17 is its AI id, the listed columns name the
						// enemy types it brings (-1 meaning none), and column 14 indexes its
						// animation.
						int[] b = map.bossDate[row(map.bossDate, st[Map.M_BOSS_TYPE])];
						bossAi.add(b[17]);
						for (int c : new int[] { 8, 9, 10, 11, 12, 19, 20, 21, 22, 23, 31 }) {
							if (b[c] != -1) {
								types.add(b[c]);
							}
						}
						// enemyJIA loads enemyAnim[b[14]], which has to happen before its motions,
						// named in columns 25, 26, 29 and 30, are checked.
						game.enemyJIA(b[14]);
						for (int c : new int[] { 25, 26, 29, 30 }) {
							hasMotion(game.enemyAnim[b[14]], b[c]);
						}
						assertTrue(b[27] >= 0 && b[27] < 5);
					}
					for (int t : types) {
						// Each enemy type must build either with a cartoon that has the motions
						// named in enemyDate columns 15 and 16, or with a plain bitmap.
						Enemy e = new Enemy(game, game.role, t);
						enemyAi.add(e.aiID);
						if (e.cartoon != null) {
							hasMotion(e.cartoon.anim, map.enemyDate[e.datID][15]);
							hasMotion(e.cartoon.anim, map.enemyDate[e.datID][16]);
						} else {
							assertNotNull(e.bitmap);
						}
					}
				}
			}
			// Every mode must use enemy AI 0-7, boss AI 0-3, items 0-3, end types 0-3, obstacles
			// 0-2 and floors 0-1, and must have at least one swarm, pit and terrain-change stage.
			for (int i = 0; i < 8; i++) {
				assertTrue("enemy ai " + i, enemyAi.contains(i));
			}
			for (int i = 0; i < 4; i++) {
				assertTrue("boss ai " + i, bossAi.contains(i));
				assertTrue("item " + i, items.contains(i));
				assertTrue("end " + i, ends.contains(i));
			}
			assertTrue(obstacles.contains(0) && obstacles.contains(1) && obstacles.contains(2));
			assertTrue(floors.contains(0) && floors.contains(1));
			assertTrue(swarm && pits && terrain);
		}
	}

	@Test
	public void roleAndEffectAnimationsHaveWhatTheCodeReads() {
		Animation role = Animation.load(GameApp.app, "ani/role/role", "d");
		assertEquals(8, role.mdat.length);
		assertTrue(role.mdat[4].length >= 5);
		for (int m = 0; m < role.mdat.length; m++) {
			for (int p = 0; p < role.mdat[m].length; p++) {
				// getBoxNum must return 1 for every frame of every role motion.
				assertEquals(1, Animation.getBoxNum(role, m, p, 0));
			}
		}
		Control.curLeave = 0;
		GameView game = new GameView(GameApp.app, GameApp.app.control);
		game.start();
		for (int t = 0; t < 7; t++) {
			// texiaoJIA(t) fills texiaoAnim[t]; effects 0-6 are each loaded and must have a motion
			// 0.
			game.texiaoJIA(t);
			hasMotion(game.texiaoAnim[t], 0);
		}
		assertTrue(game.texiaoAnim[6].mdat[0].length < 13);
	}
}
