/*
 * Builds a GameView on the app's Control, gives it a 533x320 canvas, and calls the map, role,
 * enemy, boss and block methods itself, one step at a time, reading the static counters and lists
 * they change. Since nothing steps the view between calls, each assertion sees only the effect of
 * the calls before it. endRule and block set up the current stage's end rule and a block at the
 * role's position.
 */
package com.ypy.paokupanda.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the game rests on, on a game view that the test steps itself (no loop thread). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	Phone phone = new Phone();
	GameView game;
	Map map;
	Role role;

	@Before
	public void setUp() {
		phone.start();
		// Level 0 is set before the view is built, so the map loads the first level's data.
		Control.curLeave = 0;
		game = new GameView(GameApp.app, GameApp.app.control);
		game.start();
		game.canvas = new Canvas(Bitmap.createBitmap(533, 320, Bitmap.Config.ARGB_8888));
		map = game.map;
		role = game.role;
		role.tick();
	}

	@After
	public void finish() {
		phone.finish();
	}

	/** Sets the current stage's end rule and value. */
	void endRule(int type, int value) {
		// juQingID picks the current stage's row, so the rule applies to whichever stage is
		// running.
		map.mapJuQingDate[map.juQingID][Map.M_JUQINGJUMP_TYPE] = type;
		map.mapJuQingDate[map.juQingID][Map.M_JUQINGJUMP] = value;
	}

	@Test
	public void stagesEndByTheirRule() {
		game.flash = 1;
		map.moveJuli = 30;
		// Stage 0 starts at distance 30; type 3 with value 10 ends it after 10 more, so 39 stays
		// in stage 0 and 40 moves on to stage 1.
		map.initJuQing();
		endRule(3, 10);
		map.moveJuli = 39;
		map.juQingTick();
		assertEquals(0, map.juQingID);
		map.moveJuli = 40;
		map.juQingTick();
		assertEquals(1, map.juQingID);
		// Type 0 with value 50 ends the stage at the absolute distance 50, not 50 more than where
		// it started.
		endRule(0, 50);
		map.juQingTick();
		assertEquals(1, map.juQingID);
		map.moveJuli = 50;
		map.juQingTick();
		assertEquals(2, map.juQingID);
		// Stage 2 adds a boss and holds until bossV is empty; clearing it ends the level and
		// records the 50 run in moveRole.
		assertEquals(1, map.bossV.size());
		map.juQingTick();
		assertEquals(2, map.juQingID);
		map.bossV.clear();
		map.juQingTick();
		assertFalse(GameView.isAtGame);
		assertEquals(50, GameView.moveRole);
	}

	@Test
	public void segmentStageCountsUpdatedSegments() {
		// Type 2 with value 2 ends the stage after two segment updates counted from upDateDuanNum,
		// so one update is not enough.
		endRule(2, 2);
		map.upDateDuanNum = 0;
		map.duanA.upDate();
		map.juQingTick();
		assertEquals(0, map.juQingID);
		map.duanB.upDate();
		map.juQingTick();
		assertEquals(1, map.juQingID);
	}

	@Test
	public void groundPiecesFollowTheStageChances() {
		int[] row = map.mapJuQingDate[map.juQingID];
		// At 0% every segment is flat ground, and no obstacle or item is added (-1); at 100% the
		// next segment differs from flat ground and an obstacle index from 0 to 2 and an item
		// index from 0 to 3 come out.
		row[Map.M_SameDuanLieDuanGaiLv] = 0;
		row[Map.M_LuZhangGaiLv] = 0;
		row[Map.M_DaoJuGaiLv] = 0;
		assertSame(map.duanPingDi, map.getNextDuan());
		assertEquals(-1, map.isAddZhangAi());
		assertEquals(-1, map.addDaoJu());
		row[Map.M_SameDuanLieDuanGaiLv] = 100;
		row[Map.M_LuZhangGaiLv] = 100;
		row[Map.M_DaoJuGaiLv] = 100;
		assertNotEquals(map.duanPingDi, map.getNextDuan());
		int obstacle = map.isAddZhangAi();
		assertTrue(obstacle >= 0 && obstacle <= 2);
		int item = map.addDaoJu();
		assertTrue(item >= 0 && item <= 3);
	}

	@Test
	public void enemiesSpawnUnlessAcrossBothSegments() {
		int seam = map.duanB.winX;
		map.addEnemy(game, 0, seam - 100, map.duanA.roleStandY);
		assertEquals(1, map.enemyV.size());
		// An enemy placed exactly at duanB.winX would sit on the seam across both segments, so it
		// is not added.
		map.addEnemy(game, 0, seam, map.duanA.roleStandY);
		assertEquals(1, map.enemyV.size());
		// Type 2 is accepted at y 50 and brings a t_Dan effect that is added to teXiaoV.
		map.addEnemy(game, 2, seam - 100, 50);
		assertEquals(2, map.enemyV.size());
		assertTrue(map.teXiaoV.contains(map.enemyV.elementAt(1).t_Dan));
		assertEquals(null, map.getMapDuan(map.duanB.winX + map.duanB.wid + 10));
	}

	@Test
	public void roleJumpsAtMostThreeTimesBeforeLanding() {
		// Two jumps in a row, then a third once the role starts falling, all lift it; a fourth
		// while falling does not.
		role.jump();
		role.jump();
		while (role.getState() == Role.S_JUMP_UP) {
			role.tick();
		}
		role.jump();
		assertEquals(Role.S_JUMP_UP, role.getState());
		while (role.getState() == Role.S_JUMP_UP) {
			role.tick();
		}
		role.jump();
		assertEquals(Role.S_JUMP_DOWN, role.getState());
		// Up to 60 ticks let the role land at roleStandY; after landing, jumping works again.
		for (int i = 0; i < 60 && role.getState() != Role.S_MOVE; i++) {
			role.tick();
		}
		assertEquals(Role.S_MOVE, role.getState());
		assertEquals(Role.roleStandY, role.winY);
		role.jump();
		assertEquals(Role.S_JUMP_UP, role.getState());
	}

	@Test
	public void roleHitsHurtOnceThenDodgeDuringHuanYing() {
		Role.HP = 5;
		// HP 5 minus 2 leaves 3; the second hit is ignored while cannotHurt stays set, so the test
		// clears it by hand.
		role.beHit(null, 2);
		assertEquals(3, Role.HP);
		assertTrue(role.playHurt);
		role.beHit(null, 2);
		assertEquals(3, Role.HP);
		role.cannotHurt = false;
		Role.haveHuanYingNum = 1;
		role.useHuanYing_JN();
		assertEquals(0, Role.haveHuanYingNum);
		// During HuanYing a hit is dodged, adding a shanbiV entry and costing no HP.
		role.beHit(null, 2);
		assertEquals(3, Role.HP);
		assertEquals(1, map.shanbiV.size());
		role.cannotHurt = false;
		role.huanyingJNOver();
		// Once HuanYing is over, a hit of 3 takes HP from 3 to 0 and pauses the game.
		role.beHit(null, 3);
		assertEquals(0, Role.HP);
		assertTrue(GameView.isPause);
	}

	@Test
	public void fallingBelowTheScreenAsksToRevive() {
		// Starting from the falling state, up to 40 ticks must bring the revive offer.
		role.setState(Role.S_DOWN_DID);
		for (int i = 0; i < 40 && !GameView.caigou; i++) {
			role.tick();
		}
		assertTrue(GameView.caigou);
		assertTrue(GameView.isPause);
	}

	@Test
	public void enemiesDieByHpAndCountWhereTheyFlew() {
		Enemy bird = new Enemy(game, role, 1);
		// A type 1 enemy flies, dies to one zidan hit and counts in kongDead; type 2 needs two
		// hits and counts in diDead.
		assertTrue(bird.isFly);
		bird.beHit(FireKuai.zidan_T);
		assertTrue(bird.did);
		assertEquals(1, GameView.kongDead);
		Enemy aoding = new Enemy(game, role, 2);
		aoding.beHit(FireKuai.zidan_T);
		assertFalse(aoding.did);
		aoding.beHit(FireKuai.zidan_T);
		assertTrue(aoding.did);
		assertEquals(1, GameView.diDead);
		Enemy fireball = new Enemy(game, role, 8);
		// A type 8 enemy survives zidan but dies to chaojixuanfengci.
		fireball.beHit(FireKuai.zidan_T);
		assertFalse(fireball.did);
		fireball.beHit(FireKuai.chaojixuanfengci_T);
		assertTrue(fireball.did);
	}

	@Test
	public void bossIgnoresHitsForHalfASecondAndDiesAtZero() throws Exception {
		Boss boss = new Boss(game, 0);
		// A hit straight after the boss is built is ignored; winding hitTime back by 600 ms before
		// each later hit lets every one count, taking 1 HP per hit until HP reaches 0.
		boss.beHit(FireKuai.xuanfengci_T, 0);
		assertEquals(boss.FullHP, boss.HP);
		for (int i = 1; i <= boss.FullHP; i++) {
			boss.hitTime -= 600;
			boss.beHit(FireKuai.xuanfengci_T, 0);
			assertEquals(boss.FullHP - i, boss.HP);
		}
		assertTrue(boss.beDid);
	}

	/** A block placed at the role's position in the current segment. */
	DateKuai block(int type, int typeType) {
		MapDuan duan = map.curDuan;
		// The x is given within the segment: role.winX - 5 - duan.winX places the block 5 left of
		// the role on screen.
		DateKuai dk = new DateKuai((byte) type, game, duan, role.winX - 5 - duan.winX, 0, typeType);
		if (type == DateKuai.was_T) {
			dk.setY(role.winY);
		}
		return dk;
	}

	@Test
	public void blocksGiveCoinsItemsHurtAndCliffs() {
		Role.HP = 5;
		DateKuai coin = block(DateKuai.jinbi_T, 0);
		// A coin 10 above the role's y is picked up in one tick: money goes to 1 and the coin is
		// marked done.
		coin.winY = role.winY - 10;
		coin.tick();
		assertEquals(1, Role.money);
		assertTrue(coin.isDid);
		DateKuai heart = block(DateKuai.daoju_T, 0);
		heart.winY = role.winY - 10;
		heart.tick();
		assertEquals(6, Role.HP);
		// A heart adds 1 HP and starts falling, so a second tick gives nothing more.
		assertTrue(heart.isLuoing);
		heart.tick();
		assertEquals(6, Role.HP);
		// A was_T block at the role's y takes 1 HP, from 6 back to 5.
		block(DateKuai.was_T, 0).tick();
		assertEquals(5, Role.HP);
		// An 80-wide pit starting 40 left of the role and as tall as the screen puts the role over
		// a cliff and makes it fall.
		DateKuai pit = new DateKuai(DateKuai.xuanya_T, game, map.curDuan, role.winX - 40 - map.curDuan.winX, -1);
		pit.setY(game.screenH);
		pit.setWid(80);
		pit.setHei(game.screenH);
		pit.tick();
		assertTrue(role.atXuanYa);
		assertEquals(Role.S_JUMP_DOWN, role.getState());
	}

	@Test
	public void nextLevelScoresByLevelBand() {
		GameView.allPoint = 0;
		// Three kills score 3 at level 0, 6 at level 6 and 9 at level 12, so allPoint builds up to
		// 3 + 6 + 9 = 18.
		GameView.kongDead = 2;
		GameView.diDead = 1;
		Control.curLeave = 0;
		Control.control.nextLeave();
		assertEquals(3, GameView.currentPoint);
		assertEquals(1, Control.curLeave);
		Control.curLeave = 6;
		Control.control.nextLeave();
		assertEquals(6, GameView.currentPoint);
		Control.curLeave = 12;
		Control.control.nextLeave();
		assertEquals(9, GameView.currentPoint);
		assertEquals(18, GameView.allPoint);
		assertEquals(13, Control.curLeave);
		// After level 13 the level stays at 13 and isPass is set.
		Control.control.nextLeave();
		assertEquals(13, Control.curLeave);
		assertTrue(Control.isPass);
	}

	@Test
	public void fireAndComboShotsHitWhatTheyTouch() {
		role.fire();
		assertEquals(1, map.firekuaiV.size());
		FireKuai hitBox = map.firekuaiV.elementAt(0);
		Enemy wolf = new Enemy(game, role, 0);
		// The enemy is placed at the hit box's own position, so one tick of the box hits it.
		wolf.setX(hitBox.winX);
		wolf.setY(hitBox.winY);
		map.enemyV.addElement(wolf);
		hitBox.tick();
		assertTrue(wolf.did);
		assertNotNull(role.fireCartoon);
		// With the fire animation set to action 4, four drawFire calls leave the last shot using
		// objImage[1].
		role.fireCartoon.setAction(4);
		for (int i = 0; i < 4; i++) {
			role.drawFire();
		}
		assertSame(game.objImage[1], map.firekuaiV.lastElement().bitmap);
	}
}
