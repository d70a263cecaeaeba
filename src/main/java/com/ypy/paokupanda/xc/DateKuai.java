/*
 * Map blocks tied to a MapDuan segment: a block's left edge is the segment's winX plus duanX, and
 * type chooses how it reacts. It can hurt the role, drop the role or ground enemies, give a pickup
 * that then falls, or be collected. The constructor sets size and winY through init, loading
 * images on first use into view.map arrays shared by all blocks. tick checks collisions with
 * view.role and the enemies in view.map.enemyV, and draw renders the block. Once isDid is set,
 * neither tick nor draw does anything.
 */
package com.ypy.paokupanda.xc;

public class DateKuai extends GameObj {
	public static final byte did_T = 1;
	public static final byte was_T = 2;
	public static final byte wasID1 = 0;
	public static final byte xuanya_T = 3;// 悬崖
	public static final byte daoju_T = 4;// 道具
	public static final byte jinbi_T = 5;// 金币
	static final int jinbiYState_UP = 0;
	static final int jinbiYState_DOWN = 1;
	byte type;
	MapDuan mapDuan;
	int duanX;
	int duanY;
	GameView view;
	static int jinbiY = 0;
	/**
	 * -1 means idle; changJinbiYState may start a cycle with jinbiYState_UP or jinbiYState_DOWN.
	 */
	static int jinbiYState = -1;
	/**
	 * Phase within a cycle: 0 while moving away from 0, 1 while coming back; it is reset to 0 when
	 * the cycle ends.
	 */
	static int wasState = 0;
	private static int changSpeed = 10;
	int typeType = -1;
	public boolean isDid = false;
	public static int jibiType = -1;
	boolean isLuoing = false;

	DateKuai(byte type, GameView view, MapDuan mapduan,int mapduanXVar,
			int typeType) {
		this.typeType = typeType;
		this.type = type;
		this.view = view;
		if (mapduan != null) {
			this.mapDuan = mapduan;
		}
		 this.duanX = mapduanXVar;
		init();
	}

	DateKuai(byte type, GameView view, MapDuan mapduan,int mapduanXVar,int mapduanYVar,
			int typeType) {
		this.typeType = typeType;
		this.type = type;
		this.view = view;
		if (mapduan != null) {
			this.mapDuan = mapduan;
		}
		 this.duanX = mapduanXVar;
		 this.duanY = mapduanYVar;
		init();
	}

	/**
	 * Sizes differ by type: was_T uses half the image size, daoju_T double and jinbi_T the image
	 * size. winY is the bottom edge, because getBox puts the top at winY - hei. daoju_T and
	 * jinbi_T read mapDuan here, so they need a segment.
	 */
	private void init() {
		switch (type) {
		case DateKuai.was_T:
			if (view.map.mapBigImage[typeType] == null) {
				view.map.mapBigImage[typeType] = Util.loadImage("/map/bigmap/"
						+ typeType + ".png");
			}
			System.out.println("typeType==" + typeType);
			setWid(view.map.mapBigImage[typeType].getWidth()/2);
			setHei(view.map.mapBigImage[typeType].getHeight()/2);
	
			break;
		case DateKuai.daoju_T:
			if (view.map.daoJuImage[typeType] == null) {
				view.map.daoJuImage[typeType] = Util
						.loadImage("/map/daojuimage/" + typeType + ".png");
			}
			setWid(view.map.daoJuImage[typeType].getWidth()* 2);
			setHei(view.map.daoJuImage[typeType].getHeight()* 2);
			winY=mapDuan.roleStandY/2+hei/2;
			break;
		case DateKuai.jinbi_T:
			if (view.map.jinbiImage[typeType] == null) {
				view.map.jinbiImage[typeType] = Util.loadImage("/map/jinbiimage/"	+typeType+".png");
			}
			setWid(view.map.jinbiImage[typeType].getWidth());
			setHei(view.map.jinbiImage[typeType].getHeight());
			// The shared jinbiY is read once, at creation, so later bobbing does not move this
			// block.
			winY = mapDuan.roleStandY/2+hei / 2 + jinbiY+duanY;
			break;
		}
	}
	//改变金币状态
	public static void changJinbiYState(){
		if(jinbiYState==-1){
			if(Math.random()<0.1){
				jinbiYState =(int)(Math.random()*1.999);
			}
		}
	}

	/**
	 * Steps the shared offset by 10 per call. Up trace: 10, 20, 30, 40 (over 30, so phase 1), then
	 * 30, 20, 10, 0, -10, which is clamped to 0 and returns to idle. Down mirrors this below 0.
	 */
	public static void setJinbiY() {
		changJinbiYState();
		System.out.println("jinbiYState"+jinbiYState);
		System.out.println("jinbiY"+jinbiY);
		switch (jinbiYState) {
		case jinbiYState_UP:
			if(wasState==0){
				jinbiY += changSpeed;
				if (jinbiY > 30) {
					wasState = 1;
				}
			}else if(wasState==1){
				jinbiY -= changSpeed;
				if (jinbiY < 0) {
					jinbiY = 0;
					wasState = 0;
					jinbiYState = -1;
				}
			}
			
			break;
		case jinbiYState_DOWN:
			if(wasState==0){
				jinbiY -= changSpeed;
				if (jinbiY < -30) {
					wasState = 1;
				}
			}else if(wasState==1){
				jinbiY += changSpeed;
				if (jinbiY > 0) {
					jinbiY = 0;
					wasState = 0;
					jinbiYState = -1;
				}
			}
			
			break;
		}
	}
	public void tick() {
		int[] dkBox=getBox();
		// A block whose right edge has passed x 0 is retired.
		if(dkBox[0]+dkBox[2]<0){
			isDid=true;
		}
		if(!isDid){
		int[] roleBox = view.role.getBox();
		switch (type) {
		case DateKuai.did_T:
			// did_T drops the role only if a xuanya_T block has already set atXuanYa.
			if (Util.isWithCollision(dkBox, roleBox) && view.role.atXuanYa) {
				view.role.setState(Role.S_DOWN_DID);
			}
			break;
		case DateKuai.was_T:
			if (Util.isWithCollision(dkBox, roleBox)) {
				view.role.beHit(null,1);
			}
			break;
		case DateKuai.xuanya_T:
			// The role's box must lie strictly inside the block horizontally; height is ignored.
			// Only S_MOVE becomes S_JUMP_DOWN, so a jumping role just gets atXuanYa.
			if (roleBox[0] > dkBox[0]&&roleBox[0] + roleBox[2] < dkBox[0] + dkBox[2]) {
				view.role.atXuanYa=true;
				if(view.role.getState()==Role.S_MOVE){
					view.role.setState(Role.S_JUMP_DOWN);
				}
			} 
			break;
		case DateKuai.jinbi_T:
			if (Util.isWithCollision(dkBox, roleBox)) {
				getJinbi();
			}
			break;
		case DateKuai.daoju_T:
			if (!isLuoing&&Util.isWithCollision(dkBox, roleBox)) {
				getDaoJu();
			}
			break;
		}
		
		// Only xuanya_T affects enemies: a non-flying enemy fully inside its span switches to
		// S_DOWN_DID, and Enemy.move then makes it fall.
		for (int i = 0; i < view.map.enemyV.size(); i++) {
			Enemy e = view.map.enemyV.elementAt(i);
			int[] enemyBox = e.getBox();
			
				
				switch (type) {
				case DateKuai.xuanya_T:
					if (enemyBox[0] > dkBox[0]&&enemyBox[0] + enemyBox[2] < dkBox[0] + dkBox[2]) {
						if(!e.isFly){
						e.setState(Enemy.S_DOWN_DID);
						}
					}
					break;
				}
		
		}
		}
	}

	/**
	 * Values of typeType other than 0 to 3 run only the common steps below. initLuo sets isLuoing,
	 * which stops tick from collecting the item again.
	 */
	public void getDaoJu() {
		switch (this.typeType) {
		case 0:
			view.role.HP++;
			break;
		case 1:
			view.role.haveHuanYingNum++;	
			break;
		case 2:
			view.role.haveBingJianNum++;	
			break;
		case 3:{
			view.role.setState(Role.S_USE_YuJian_JN1);
			break;
		}
		}
		view.role.stopXinTiao();
		Util.zhenping(Control.activity);
		initLuo();
	   
	}
	/**
	 * Only typeType 0 has an effect; setting isDid makes each coin count once.
	 */
	public void getJinbi(){
		switch (this.typeType) {
		case 0:
			Control.playShortSound(Control.SoundGold);
			Role.money++;
			GameView.starDead++;
			isDid=true;
			break;
		}
	}
	public void draw(MyView canvas) {
		
		if (!isDid&&(mapDuan.winX + duanX <= canvas.screenW)) {
			switch (type) {
			case DateKuai.was_T:
				winX = mapDuan.winX + duanX+wid/2;
				if (view.map.mapBigImage[typeType] == null) {
					view.map.mapBigImage[typeType] = Util.loadImage("/map/bigimage/"+typeType+".png");
				}
				Util.drawImage(canvas, view.map.mapBigImage[typeType], mapDuan.winX + duanX+wid/2, winY, 33);
			
				break;
			case DateKuai.daoju_T:
				if(isLuoing){
				 // Falling items drop 20 per frame and drift right by 4 until they are 40 right of
				 // their block.
				 if((winX-(mapDuan.winX + duanX+wid/2))<40){
					 winX+=4;		
				 }
				winY +=20;
				if (view.map.daoJuImage[typeType] == null) {
					view.map.daoJuImage[typeType] = Util
							.loadImage("/map/daojuimage/" + typeType + ".png");
				}
				Util.drawImage(canvas, view.map.daoJuImage[typeType], winX , winY, 33);
				}else{
				// Static blocks take winX from the segment each frame; a falling item keeps its
				// own winX and winY, while getBox still uses the segment x.
				winX = mapDuan.winX + duanX+wid/2;
				if (view.map.daoJuImage[typeType] == null) {
					view.map.daoJuImage[typeType] = Util
							.loadImage("/map/daojuimage/" + typeType + ".png");
				}
				
				Util.drawImage(canvas, view.map.daoJuImage[typeType], winX , winY, 33);
				}
				break;
			case DateKuai.jinbi_T:
				winX = mapDuan.winX + duanX+wid/2;
				Util.drawImage(canvas, view.map.jinbiImage[typeType], winX , winY, 33);
				break;
			}
		
			drawDebug(canvas);
		}

	}
    public void setWid(int wid){
    	this.wid=wid;
    }
    public void setHei(int hei){
    	this.hei=hei;
    }
	public void setY(int y) {
		winY = y;
	}

	@Override
	public int[] getBox() {
		int[] box = { mapDuan.winX+duanX,winY - hei, wid,hei };
		return box;
	}

	public void drawDebug(MyView canvas) {
		if (Control.isDebug) {
			Util.setColor(canvas, 0);
			Util.fillRect(canvas, getBox()[0], getBox()[1], getBox()[2],
					getBox()[3]);
		}
	}

	/**
	 * Retires the block and adds one TYPE_BAOZHA effect; later calls do nothing.
	 */
	public void beHit(byte fireType) {
		if (!isDid) {
			this.isDid=true;
			view.map.addTexiao(this,TeXiao.TYPE_BAOZHA);
		}
	}
public void initLuo(){
	isLuoing=true;
}
}
