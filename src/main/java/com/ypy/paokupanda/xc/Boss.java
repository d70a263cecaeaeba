/*
 * A boss enemy driven by repeated tick and draw calls. The constructor finds its config row in
 * view.map.bossDate by type and reads HP, size, position, animation and AI settings from fixed
 * column indices. While alive, tick drifts it inside a small box and runs spawning, firing and
 * transformation logic keyed on aiID. beHit lowers HP and may trigger a burst, a counterattack or
 * death. After death, draw plays explosions for a number of frames and then sets did, which stops
 * tick.
 */
package com.ypy.paokupanda.xc;

public class Boss extends GameObj {
	/**
	 * These states pick the animation action in setState; S_SHIFA also freezes movement in move
	 * and makes fireAI run a burst.
	 */
	private static final int S_MOVE = 0;//移动状态
	private static final int S_FIRE = 1;//开火状态
	private static final int S_SHIFA = 2;//施放炮状态
	public static final int TYPE_1 = 0;
	
	int aiID;
	public boolean did;
	int FullHP = 0;
	int HP = 0;
	int type;
	Cartoon cartoon;
	GameView view;
	/**
	 * Holds {x, y, width, height} of the 40x40 region the boss drifts back into.
	 */
	int[] moveBox;
	int datID = -1;
	long hitTime = 0;
	int curState = -1;
	/**
	 * Static, so it is shared by every Boss instance; it is set from column 27.
	 */
	static int newSound = -1;
	long addEnemyTime = 0;
	boolean isXuWu = false;
	
	int didTime = 0;
	long fireTime = 0;
	byte shifaTick = 0;
	int addEnemyNum = 0;
	int addGuangBoNum = 0;
	
	Boss(GameView view,int type)
	{
		this.view = view;
		this.type = type;
		hitTime = System.currentTimeMillis();
		init();
	}
	private void init()
	{
		addEnemyTime = System.currentTimeMillis();
		moveBox = new int[4];
		moveBox[2] = 40;
		moveBox[3] = 40;
		// Centres the box at 2/5 of screen height and 5/6 of width; with screenH 800, y = 320 - 20
		// = 300.
		moveBox[1] = view.screenH * 2 / 5 - moveBox[3] / 2;
		moveBox[0] = view.screenW * 5 / 6 - moveBox[2] / 2;
		// A matching row must exist; otherwise datID stays -1 and the lookup below throws
		// ArrayIndexOutOfBoundsException.
		for(int i=0;i<view.map.bossDate.length;i++)
		{
			if(view.map.bossDate[i][0] == type)
			{
				datID = i;
				break;
			}
		}
		FullHP = HP = view.map.bossDate[datID][1];
		wid = view.map.bossDate[datID][2];
		hei = view.map.bossDate[datID][3];
		winX = view.map.bossDate[datID][4];
		winY = view.map.bossDate[datID][5];
		newSound = view.map.bossDate[datID][27];
		if (view.map.bossDate[datID][6] != -1) {
			view.ZhenPing(view.map.bossDate[datID][6]);
		}						
		// The animation is loaded into the shared view.enemyAnim slot on first use, before the
		// Cartoon wraps it.
		if (view.enemyAnim[view.map.bossDate[datID][14]] == null) {//这里同時加載動畫
			view.enemyJIA(view.map.bossDate[datID][14]);
		}
		cartoon = new Cartoon(view.enemyAnim[view.map.bossDate[datID][14]]);
		cartoon.setFlipX(view.map.bossDate[datID][15] == 1);
		cartoon.setFlipY(view.map.bossDate[datID][16] == 1);
		aiID = view.map.bossDate[datID][17];
		// This must come after the cartoon is built, because setState calls setAction on it.
		setState(S_MOVE);
	}
	public void tick()
	{
		if(did)
		{
			return;
		}
		move();
		// While beDid is set, the boss still moves but runs no AI during its death sequence.
		if(!beDid)
		{
			ai();
		}
	}
	private void ai() {
		addEnemyAI();
		fireAI();
		bianShenAI();
	}
	private void bianShenAI()
	{
		// Transforms once, when HP drops below a third (FullHP 90 means HP < 30). From then on
		// isXuWu switches animation columns, halves the fire interval, skips the fire chance roll
		// and gives beHit a 70% dodge.
		if(aiID == 1 && HP < FullHP/3 && !isXuWu)
		{
			isXuWu = true;
			Control.playShortSound(Control.SoundBossNew[view.map.bossDate[datID][27]]);
		}
	}
	private void fireAI()
	{
		// The burst spawns a projectile on every second tick, four times, then returns to S_MOVE.
		// The return skips normal firing while the burst runs.
		if(aiID == 2 && curState == S_SHIFA)
		{
			shifaTick++;
			if(shifaTick > 1)
			{
				shifaTick = 0;
				int enemyType = view.map.bossDate[datID][31];
				view.map.addEnemy(view, enemyType, this, winX - wid, winY);
				addGuangBoNum++;
				
				if(addGuangBoNum >= 4)
				{
					setState(S_MOVE);
				}
			}
			return;
		}
		// Column 24 is an interval in tenths of a second, with integer halving when transformed:
		// 15 gives 1500 ms, or 700 ms. Column 18 acts as a percent chance, and firing needs
		// random*100 <= column 18.
		if (view.map.bossDate[datID][18] > 0
				&& (System.currentTimeMillis() - fireTime) 
				> view.map.bossDate[datID][24]/(isXuWu?2:1)*100 
				&& (isXuWu  || !(Math.random()*100 > view.map.bossDate[datID][18]))) 
		{
			if((aiID == 3 || aiID == 1))
			{
				// Five equal 0.2 bands pick one projectile type from columns 19 to 23.
				double rr1 = Math.random();
				int enemyType;
				if (rr1 < 0.2) {
					enemyType = view.map.bossDate[datID][19];
				} else if (rr1 < 0.4) {
					enemyType = view.map.bossDate[datID][20];
				} else if (rr1 < 0.6) {
					enemyType = view.map.bossDate[datID][21];
				} else if(rr1 < 0.8){
					enemyType = view.map.bossDate[datID][22];
				}else{
					enemyType = view.map.bossDate[datID][23];
				}
				view.map.addEnemy(view, enemyType, this, winX - wid, winY);
				fireTime = System.currentTimeMillis();
				setState(S_FIRE);
			}
			else if(aiID == 0)
			{
				// Fires only when the role is not moving and the boss's winY - hei/2 lies within
				// the role's vertical span.
				if(view.role.curState != Role.S_MOVE && winY-hei/2 < view.role.winY && winY-hei/2 > view.role.winY - view.role.hei)
				{
					double rr1 = Math.random();
					int enemyType;
					if (rr1 < 0.2) {
						enemyType = view.map.bossDate[datID][19];
					} else if (rr1 < 0.4) {
						enemyType = view.map.bossDate[datID][20];
					} else if (rr1 < 0.6) {
						enemyType = view.map.bossDate[datID][21];
					} else if(rr1 < 0.8){
						enemyType = view.map.bossDate[datID][22];
					}else{
						enemyType = view.map.bossDate[datID][23];
					}
					view.map.addEnemy(view, enemyType, this, winX - wid, winY);
					fireTime = System.currentTimeMillis();
					setState(S_FIRE);
				}
			}
			else if(aiID == 2)
			{
				double rr1 = Math.random();
				int enemyType;
				if (rr1 < 0.2) {
					enemyType = view.map.bossDate[datID][19];
				} else if (rr1 < 0.4) {
					enemyType = view.map.bossDate[datID][20];
				} else if (rr1 < 0.6) {
					enemyType = view.map.bossDate[datID][21];
				} else if(rr1 < 0.8){
					enemyType = view.map.bossDate[datID][22];
				}else{
					enemyType = view.map.bossDate[datID][23];
				}
				view.map.addEnemy(view, enemyType, this, winX - wid, winY);
				fireTime = System.currentTimeMillis();
				setState(S_FIRE);
			}
		}
	}
	private void addEnemyAI()
	{
		// A value of -1 in column 7 disables spawning. Otherwise column 7 is an interval in tenths
		// of a second, after which each tick has a 30% chance to spawn.
		if(view.map.bossDate[datID][7] == -1)
		{
			return;
		}
		if(!(System.currentTimeMillis() - addEnemyTime >= view.map.bossDate[datID][7]*100))
		{
			return;
		}
		if(Math.random() < 0.7)
		{
			return;
		}
		double rr1 = Math.random();
		int eX = winX - wid/2;
		int eY = winY - hei/2;
		int type;
		if (rr1 < 0.2) {
			type = view.map.bossDate[datID][8];
		} else if (rr1 < 0.4) {
			type = view.map.bossDate[datID][9];
		} else if (rr1 < 0.6) {
			type = view.map.bossDate[datID][10];
		} else if(rr1 < 0.8){
			type = view.map.bossDate[datID][11];
		}else{
			type = view.map.bossDate[datID][12];
		}
		// A -1 in columns 8 to 12 makes that roll spawn nothing; it neither counts nor resets the
		// timer.
		if (type != -1) {
			setState(S_FIRE);
			view.map.addEnemy(view, type, eX, eY);
			addEnemyNum++;
			// Column 13 is the batch size, and the timer restarts after a full batch. Before that,
			// each spawn has a 50% chance to restart it early.
			if(addEnemyNum >= view.map.bossDate[datID][13])
			{
				addEnemyNum = 0;
				addEnemyTime = System.currentTimeMillis();
			}
			else
			{
				if(Math.random() < 0.5)
				{
					addEnemyTime = System.currentTimeMillis();
				}
			}
		}
	}
	private void move()
	{
		if(curState == S_SHIFA)
		{
			return;
		}
		// Steps back 10 px per axis when outside the box, then adds a random ±3 jitter on each
		// axis.
		if(winX > moveBox[0] + moveBox[2])
		{
		  winX -= 10;
		}
		if(winX < moveBox[0])
		{
		  winX += 10;
		}
		if(winY > moveBox[1] + moveBox[3])
		{
		  winY -= 10;
		}
		if(winY < moveBox[1])
		{
			winY += 10;
		}
		winX += (Math.random()<0.5?1:-1)*3;
		winY += (Math.random()<0.5?1:-1)*3;
	}
	public void beHit(byte fireType,int hitY)
	{
		// Ignores hits within 500 ms of the last hit or dodge; hitTime is set in the constructor,
		// so the first 500 ms are covered too.
		if(beDid || System.currentTimeMillis() - hitTime < 500)
		{
			return;
		}
		if(isXuWu && Math.random() < 0.7)
		{
			view.map.addShanBi(winX, winY - hei);
			Control.playShortSound(Control.SoundMiss);
			hitTime = System.currentTimeMillis();
			return;
		}
		view.map.addTexiao(this, TeXiao.TYPE_BAOZHA,hitY);
		hitTime = System.currentTimeMillis();
		// aiID 2 answers damage with a burst, and aiID 0 answers it with an immediate shot.
		HP -= view.map.getFireNum(fireType);
		if(aiID == 2)
		{
			setState(S_SHIFA);
		}
		if(aiID == 0)
		{
			double rr1 = Math.random();
			int enemyType;
			if (rr1 < 0.2) {
				enemyType = view.map.bossDate[datID][19];
			} else if (rr1 < 0.4) {
				enemyType = view.map.bossDate[datID][20];
			} else if (rr1 < 0.6) {
				enemyType = view.map.bossDate[datID][21];
			} else if(rr1 < 0.8){
				enemyType = view.map.bossDate[datID][22];
			}else{
				enemyType = view.map.bossDate[datID][23];
			}
			view.map.addEnemy(view, enemyType, this, winX - wid, winY);
			fireTime = System.currentTimeMillis();
			setState(S_FIRE);
		}
		// HP is clamped at 0, and the death sequence continues in draw.
		if(HP <= 0)
		{
			HP = 0;
			view.map.addTexiao(this, TeXiao.TYPE_BAOZHA);
			view.chongPing(30, 100);
			view.ZhenPing(10);
			beDid = true;
		}
	}
	public void draw(GameView view)
	{
		if(beDid)
		{
			// On even flash frames the box moves to screen centre, so move pulls the dying boss
			// there. An explosion is added at a random offset between -50 and 50, and the 21st
			// such frame sets did.
			if(view.flash % 2 == 0)
			{
				moveBox[0] = view.screenW/2;
				moveBox[1] = view.screenH/2;
				view.map.addTexiao(this, TeXiao.TYPE_BAOZHA,  (int)((Math.random()<0.5?-1:1)*Math.random() * 50) );
				didTime++;
				if(didTime > 20)
				{
					did = true;
				}
			}
		}
		else
		{
			cartoon.setX(winX);
			cartoon.setY(winY);
			cartoon.drawAction(view,false,false);
			// The fire animation plays one full cycle (isOver turns true when the page wraps),
			// then the boss returns to the move state.
			if(curState == S_FIRE && cartoon.isOver())
			{
				setState(S_MOVE);
			}
		}
	}
	public void drawDebug(MyView view)
	{
		Util.setColor(view, 0xffffff);
		Util.fillRect(view, getBox()[0], getBox()[1], getBox()[2], getBox()[3]);
	}
	public void setState(int state)
	{
		curState = state;
		switch(state)
		{
		  case S_MOVE:
			  if(isXuWu)
			  {
				  cartoon.setAction(view.map.bossDate[datID][29]);
			  }
			  else
			  {
				  cartoon.setAction(view.map.bossDate[datID][25]);
			  }
		  break;
		  case S_FIRE:
			  if(isXuWu)
			  {
				  cartoon.setAction(view.map.bossDate[datID][30]);
			  }
			  else
			  {
				  cartoon.setAction(view.map.bossDate[datID][26]);
			  }
		  break;
		  case S_SHIFA:
			  // Resets the burst counter; the burst reuses the fire animation columns.
			  addGuangBoNum = 0;
			  if(isXuWu)
			  {
				  cartoon.setAction(view.map.bossDate[datID][30]);
			  }
			  else
			  {
				  cartoon.setAction(view.map.bossDate[datID][26]);
			  }
		  break;
		}
	}
}
