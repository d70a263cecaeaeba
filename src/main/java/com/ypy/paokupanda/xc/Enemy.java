/*
 * Enemy units whose stats, size, art and behaviour come from the view.map.enemyDate row whose
 * first column equals type. tick runs ai, which steers vertical speed and lands units that have
 * isJiangLuo set onto the segment under winX. It then runs move, which applies speed by aiID,
 * retires units that leave the screen and damages the role on overlap. did ends all updates, and
 * curState S_DOWN_DID makes the unit fall while scrolling with the map. An attached TeXiao t_Dan
 * has isPu cleared when the unit lands, dies or leaves.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;

public class Enemy extends GameObj {
	public static final int TYPE_1 = 0;// 地面小兵
	public static final int TYPE_2 = 1;// 地面大兵
	public static final int TYPE_3 = 2;// 飞行兵
	public static final int TYPE_4 = 3;// 机器猴
	public static final int S_MOVE = 0;
	public static final int S_JUMP_DOWN = 2;
	public static final int S_DOWN_DID = 3;// 已经无法移动的状态
	int type = -1;
	int curState = -1;

	Cartoon cartoon;
	boolean flipX;
	boolean flipY;
	boolean did;
	GameView view;
	Role role;
	Bitmap bitmap;
	private int speedDOWNA = 6;
	boolean isFly = false;
	int datID = -1;
	int HP = 1;
	int gongji;
	TeXiao t_Dan;
	int speedMoveY = -1;
	Boss boss;
	boolean isJiangLuo = false;
	int aiID;
	byte growTick = 0;
	Context app;

	Enemy(GameView view, Role role, int type) {
		this.view = view;
		this.type = type;
		this.role = role;
		init();
	}

	Enemy(GameView view, Role role,Boss boss, int type) {
		this.boss=boss;
		this.view = view;
		this.type = type;
		this.role = role;
		init();
	}

	/**
	 * Columns used: 1 (0 means flying), 2 HP, 3-4 size, 5 own x speed, 6 vertical speed, 7-9
	 * animation and flips, 10-12 image and flips when 7 is -1, 13 aiID, 14 damage, 15-16 actions.
	 * If no row matches, datID stays -1 and the indexing below fails with an index exception.
	 */
	private void init() {
		for (int i = 0; i < view.map.enemyDate.length; i++) {
			int[] by = view.map.enemyDate[i];
			if (by[0] == type) {
				datID = i;
				break;
			}
		}
		isFly = view.map.enemyDate[datID][1] == 0;
		HP = view.map.enemyDate[datID][2];
		wid = view.map.enemyDate[datID][3];
		hei = view.map.enemyDate[datID][4];
		// Screen speed is the unit's own speed minus map scroll: with curSpeedMapMove 8 and column
		// 5 equal to 3, speedX is -5, so the unit drifts left 5 per tick.
		speedX = -Map.curSpeedMapMove + view.map.enemyDate[datID][5];
		speedY = 0;
		speedMoveY = view.map.enemyDate[datID][6];
		if (view.map.enemyDate[datID][7] != -1) {
			if (view.enemyAnim[view.map.enemyDate[datID][7]] == null) {
				view.enemyJIA(view.map.enemyDate[datID][7]);
			}
			cartoon = new Cartoon(view.enemyAnim[view.map.enemyDate[datID][7]]);
			flipX = view.map.enemyDate[datID][8] == 1;
			flipY = view.map.enemyDate[datID][9] == 1;
			cartoon.setFlipX(flipX);
			cartoon.setFlipY(flipY);
		} else if (view.map.enemyDate[datID][10] != -1) {
			if (view.objImage[view.map.enemyDate[datID][10]] == null) {
				view.objImage[view.map.enemyDate[datID][10]] = Util
						.loadImage("/otherobj/"+view.map.enemyDate[datID][10] + ".png");
			}
			bitmap = view.objImage[view.map.enemyDate[datID][10]];
			flipX = view.map.enemyDate[datID][11] == 1;
			flipY = view.map.enemyDate[datID][12] == 1;
			setWeiHei();
		}
		aiID = view.map.enemyDate[datID][13];
		gongji = view.map.enemyDate[datID][14];
		setState(S_MOVE);
		// aiID 2 and 7 begin by moving vertically to the ground; 3 picks up or down at random; 4
		// moves only if the role is in the lower half of the screen at spawn.
		if (aiID == 2) {
			isJiangLuo = true;
			t_Dan = new TeXiao(view, this, TeXiao.TYPE_DAN);
			t_Dan.isPu = true;
		}  else if(aiID==7){			
			isJiangLuo=true;
		} else if (aiID == 3) {
			if (Math.random() < 0.5) {
				speedY = speedMoveY;
			} else {
				speedY = -speedMoveY;
			}
		} else if (aiID == 4) {
			if (role.winY > view.screenH / 2) {
				speedY = speedMoveY;
			} else {
				speedY = 0;
			}
		}
		
		
	}

	public void setWeiHei() {
		wid = bitmap.getWidth();
		hei = bitmap.getHeight();

	}

	public void tick() {
		if (did) {
			if (t_Dan != null) {
				t_Dan.isPu = false;
			}
		} else {
			ai();
			move();
			int[] box=getBox();
			int [] roleBox=role.getBox();
			// Retired when its right edge passes x 0 or its top falls below screenH.
			if(box[0]+ box[2]<0||box[1]>view.screenH){
				if (t_Dan != null) {
					t_Dan.isPu = false;
				}
				did=true;
			}
			// Damage repeats on every tick of overlap.
			if(Util.isWithCollision(box, roleBox)){
				role.beHit(this,gongji);
			}
		}
	}

	public void ai() {

		if (curState != S_DOWN_DID) {

			if (aiID == 5) {
				// aiID 5 starts vertical motion once it is within 50 of the role's start x.
				if(winX-role.roleStartX<50){
				speedY = speedMoveY;
				}
			}
			if (aiID == 3) {

				// aiID 3 bounces between one third and two thirds of the screen height.
				if (winY > view.screenH * 2 / 3) {
					speedY = -speedMoveY;
				}
				if (winY < view.screenH / 3) {
					speedY = speedMoveY;
				}
			}

			// Moves winY toward roleStandY of the segment under winX by speedMoveY per tick and
			// snaps to it on arrival. Having no segment retires the unit, and being lower than the
			// ground by more than one step makes it fall. On landing, overlapping both curDuan and
			// otherDuan also makes it fall.
			if (isJiangLuo) {
				if (view.map.getMapDuan(winX) == null) {
					did = true;
					if (t_Dan != null) {
						t_Dan.isPu = false;
					}
				} else {
					if (winY < view.map.getMapDuan(winX).roleStandY) {
						winY +=  speedMoveY;
						if (winY > view.map.getMapDuan(winX).roleStandY) {
							if (t_Dan != null) {
								t_Dan.isPu = false;
							}
							isJiangLuo = false;
							winY = view.map.getMapDuan(winX).roleStandY;
							int[] eBox = getBox();
							if(Util.isWithCollision(eBox, view.map.curDuan.getBox())&&Util.isWithCollision(eBox, view.map.otherDuan.getBox())){
							setState(S_DOWN_DID);}
						}

					} else if (winY > view.map.getMapDuan(winX).roleStandY) {
						if(winY-view.map.getMapDuan(winX).roleStandY>speedMoveY){
							setState(S_DOWN_DID);
						}else{
						winY -= speedMoveY;
						if (winY < view.map.getMapDuan(winX).roleStandY) {
							if (t_Dan != null) {
								t_Dan.isPu = false;
							}
							isJiangLuo = false;
							winY = view.map.getMapDuan(winX).roleStandY;
							int[] eBox = getBox();
							if(Util.isWithCollision(eBox, view.map.curDuan.getBox())&&Util.isWithCollision(eBox, view.map.otherDuan.getBox())){
							setState(S_DOWN_DID);}
						}
						}
					} else {
						if (t_Dan != null) {
							t_Dan.isPu = false;
						}
						isJiangLuo = false;
						int[] eBox = getBox();
						if(Util.isWithCollision(eBox, view.map.curDuan.getBox())&&Util.isWithCollision(eBox, view.map.otherDuan.getBox())){
						setState(S_DOWN_DID);}
					}
				}
			}
		}
	}

	private void move() {

		// Recomputed each tick so that changes in map speed take effect. Once S_DOWN_DID, x
		// follows only the map and speedY grows by 6 per tick: 6, 12, 18 and so on.
		speedX = -Map.curSpeedMapMove + view.map.enemyDate[datID][5];
		if (getState() == S_DOWN_DID) {
			speedX = -Map.curSpeedMapMove;
			speedY += speedDOWNA;
		}
		switch (aiID) {
		case 0:
			// Ground walkers fall as soon as there is no segment or winY is off its roleStandY,
			// and from then on they stop moving in x.
			if (view.map.getMapDuan(winX) == null) {
				setState(S_DOWN_DID);
			} else {
				if (winY != view.map.getMapDuan(winX).roleStandY) {
					setState(S_DOWN_DID);
				} else {
					winX += speedX;
				}
			}
			winY += speedY;

			break;
		case 1:
			winX += speedX;
			winY += speedY;
			break;
		case 5:
			winX += speedX;
			winY += speedY;
			break;
		case 2:
			// x stays fixed while the unit is still descending.
			if (!isJiangLuo) {
				winX += speedX;
			}
			winY += speedY;
			break;
		case 7:
			if (!isJiangLuo) {
				winX += speedX;
			}
			winY += speedY;
			break;
		case 3:
			winX += speedX;
			winY += speedY;
			break;
		case 4:

			winX += speedX;
			winY += speedY;
			break;
		case 6:
			winX += speedX;
			winY += speedY;
			// Scales the image by 1.1 every second tick and refreshes wid and hei from it.
			growTick++;
			if (growTick > 1) {
				growTick = 0;
				bitmap = Util.resizeImage(view, bitmap, 1.1f, 1.1f);
				setWeiHei();
			}
			break;
		}

	}

	public void setX(int x) {
		winX = x;
	}

	public void draw(MyView canvas) {
		if (getBox()[0] <= canvas.screenW) {
			if (cartoon != null) {
				cartoon.setX(winX);
				cartoon.setY(winY);
				// Animated units are not drawn while still descending.
				if (!isJiangLuo) {
					cartoon.drawAction(canvas, false, false);
				}
			} else {
				Util.drawRegion(canvas, bitmap, 0, 0, bitmap.getWidth(), bitmap
						.getHeight(), flipX ? Util.FLIP_HORIZONTAL:Util.NO_TRANSFORM, winX, winY-hei/2, 3);
			}
			drawDebug(canvas);
		}
	}

	public void drawDebug(MyView canvas) {
		if (Control.isDebug) {
			Util.setColor(canvas, 0xffffff);
			Util.fillRect(canvas, getBox()[0],getBox()[1], getBox()[2],getBox()[3]);
		}

	}

	public void setY(int eY) {
		winY = eY;
	}

	public void setState(int state) {
		// Only S_MOVE and S_DOWN_DID change the animation; other states only record curState.
		curState = state;
		switch (state) {
		case S_MOVE:
			if (cartoon != null) {
				cartoon.setAction(view.map.enemyDate[datID][15]);
			}
			break;
		case S_DOWN_DID:
			if (cartoon != null) {
				cartoon.setAction(view.map.enemyDate[datID][16]);
			}
			break;
		}
	}

	public int getState() {
		return curState;
	}

	public void beHit(byte fireType) {
		if (!did) {
			// Positive HP is reduced by fire damage; negative HP is raised toward 0, only by fire
			// types chaojixuanfengci_T and weilidandao_T unless HP is 0. Either way, reaching 0
			// kills the enemy.
			if (HP >= 0 || fireType == FireKuai.chaojixuanfengci_T
					|| fireType == FireKuai.weilidandao_T) {
				if (HP > 0) {
					HP -= view.map.getFireNum(fireType);
					if (HP <= 0) {
						HP = 0;
						did = true;
						if (t_Dan != null) {
							t_Dan.isPu = false;
						}
						view.map.addTexiao(this,TeXiao.TYPE_BAOZHA);
						Control.playShortSound(Control.SoundEnemyDead);
						if(isFly){
							GameView.kongDead++;
						}else{
							GameView.diDead++;
						}
					}
				} else {
					// Reaching 0 from negative HP plays no sound and adds to neither kill count.
					HP += view.map.getFireNum(fireType);
					if (HP >= 0) {
						HP = 0;
						did = true;
						if (t_Dan != null) {
							t_Dan.isPu = false;
						}
						view.map.addTexiao(this,TeXiao.TYPE_BAOZHA);
					}
				}
			}
		}
	}

}
