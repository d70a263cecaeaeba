/*
 * Runs one level of a side-scrolling runner: it loads the level, stage, enemy and boss tables from
 * asset files, draws two parallax backgrounds, and scrolls two ground segments that take turns
 * moving to the front. init must run first, because draw, moveMap and the random generators all
 * read the tables and segments it creates. Each unpaused frame, draw calls tick. tick advances the
 * stage, then the segments, enemies, bosses, projectiles and dodge markers, in that order.
 * Spawning and terrain choices read their settings from the current stage row,
 * mapJuQingDate[juQingID], using the column constants below.
 */
package com.ypy.paokupanda.xc;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Map{

	//难度级别的常量
	static final byte M_DiShiBianHuaGaiLv=1;	//地势变化概率
	static final byte M_DiShiBianHuaL=2;		//地势变化高度
	static final byte M_LuZhangGaiLv=3;		//路障改概率
	static final byte M_LuZhangGaiLeiXing1=4;	//路障改类型
	static final byte M_LuZhangGaiLeiXing2=5;
	static final byte M_LuZhangGaiLeiXing3=6;
	static final byte M_LuZhangGaiLeiXing4=7;
	static final byte M_LuZhangGaiLeiXing5=8;
	static final byte M_SameDuanLieDuanGaiLv=9;	//相同断层几率
	static final byte M_DiMianGuaiTime=10;		//地面怪出现时间间隔
	static final byte M_DiMianGuaiType1=11;		//地面怪型号
	static final byte M_DiMianGuaiType2=12;
	static final byte M_DiMianGuaiType3=13;
	static final byte M_DiMianGuaiType4=14;
	static final byte M_DiMianGuaiType5=15;
	static final byte M_FlyGuaiTime=16;			//飞怪出现时间间隔
	static final byte M_FlyGuaiType1=17;	    //飞怪型号
	static final byte M_FlyGuaiType2=18;
	static final byte M_FlyGuaiType3=19;
	static final byte M_FlyGuaiType4=20;
	static final byte M_FlyGuaiType5=21;
	static final byte M_DaoJuGaiLv=22;			//道具出现几率
	static final byte M_DaoJuType1=23; 		//道具出现类型
	static final byte M_DaoJuType2=24;
	static final byte M_DaoJuType3=25;
	static final byte M_DaoJuType4=26;
	static final byte M_DaoJuType5=27;
	static final byte M_FlyQunGuaiTime=28; 		//飞群怪出现时间间隔
	static final byte M_FlyQunGuaiNum=29;		//飞怪出现数量
	static final byte M_BOSS_TYPE=30;			//bossID
	static final byte M_JUQINGJUMP_TYPE=31; 	//剧情结束判断条件 0--行走距离 1--BOSS都死光  2--指定断层  3--本剧情内的行走距离
	static final byte M_JUQINGJUMP=32;			//剧情结束判断数值
	static final byte  M_XUANYA=33;				//出现悬崖的概率

	//梅花桩的固定点
	public static final int goufloorID_1=-1;
	/**
	 * These negative ids match the middle entries of the piece arrays built in init, such as
	 * {1,-2,2} for duanXuanYa2.
	 */
	public static final int goufloorID_2=-2;
	public static final int goufloorID_3=-3;
	public static final int goufloorID_4=-4;
	public static final int goufloorID_5=-5;
	public static final int goufloorID_6=-6;
	public static final int addZhangAiFID=0; //通用障碍地面编号
	
	public static final int floorHei=150; //地面高度 
	/**
	 * Holds six widths that init fills. Entries 0 to 2 are fixed, and entries 3 to 5 switch on
	 * column 4 of the level row.
	 */
	public static int[] gouWid;  //梅花桩的宽度
	public static final int huanchong=20;
	
	static double winX;
	static double winY;
	static int mapWid=0;
	static int mapHei=0;
	static short kuo=2;
	
	//地势变化变量
	public byte changState=0;   //三种状态 0-正常   -1下沉  1上升
	/**
	 * Set to a random signed offset strictly inside plus or minus the M_DiShiBianHuaL column. For
	 * example, a column value of 5 gives an offset from -4 to 4.
	 */
	public int pianLiLiang=-1; //若用户下沉上升,地势的变化量
	
	//关卡数据
	int[][] mapDate;
	/**
	 * Gives the current row of mapJuQingDate. Every spawner and generator reads its settings from
	 * this row, so advancing it changes all of them at once.
	 */
	int juQingID=-1;   //表示哪个剧情 

	//地图显示图片信息
	public static final int speedMapMove =8;   //地面移动速度
	/**
	 * The number of pixels both segments shift on each moveMap call. It is static, and init resets
	 * it to speedMapMove.
	 */
	public static  int curSpeedMapMove=speedMapMove;
	private Bitmap bitmapYuan;
	private Bitmap bitmapZhong;
	private int speedYuan =1;
	private int speedZhong =2;
	/**
	 * Horizontal scroll offsets of the far and middle background layers. Each one stays between
	 * minus the image width and 0.
	 */
	private int yuanX =0;
	private int zhongX;
	private int jinX;
	public Bitmap[] mapfloor;
	public Bitmap[] mapBigImage;
	public Bitmap[] daoJuImage;
	public Bitmap[] jinbiImage;
	public Bitmap shanBiBitMap;
	
	//游戏数据
	public int moveJuli;   //用来判定剧情的走动距离

	//多游戏对象
	Vector<Enemy> enemyV=new Vector<Enemy>();  //存放所有的敌人
	Vector<FireKuai> firekuaiV=new Vector<FireKuai>();  //普通攻击的火块
	Vector<FireKuai> firekuaiBingJianJN_V=new Vector<FireKuai>();//存放刀子技能
	Vector<Boss> bossV=new Vector<Boss>();  //BOSS的数组  当有多个BOSS同时出现时
	Vector<TeXiao> teXiaoV=new Vector<TeXiao>(); 
	Vector<Shanbi> shanbiV=new Vector<Shanbi>();

	MapDuan duanA; //地图地段数据A
	MapDuan duanB; //地图地段数据B
	/**
	 * Both fields point at duanA or duanB. curDuan is the segment the role stands on, and
	 * changCurDuan swaps the two.
	 */
	MapDuan curDuan; //当前地段
	MapDuan otherDuan; //另一个地段
	/**
	 * Each table is read from a .dat file: a row count and a column count stored as shorts,
	 * followed by every cell as a signed short, row by row.
	 */
	int[][] enemyDate;
	int[][] bossDate;
	int[][] mapJuQingDate;
	GameView view;

	/**
	 * Reusable terrain pieces, each built from an array of piece ids. getNextDuan hands out the
	 * flat piece and the three cliff pieces.
	 */
	MapXiaoDuan duanPingDi=null;
	MapXiaoDuan duanXuanYa1=null;
	MapXiaoDuan duanXuanYa2=null;
	MapXiaoDuan duanXuanYa3=null;
	MapXiaoDuan duanShangJiek=null;
	MapXiaoDuan duanXiaJieKou1=null;
	MapXiaoDuan duanXiaJieKou2=null;
	MapXiaoDuan duanXiaJieKou3=null;
	MapXiaoDuan duanXiaJieKou4=null;
	MapXiaoDuan duanXiaJieKou5=null;
	MapXiaoDuan duanXiaJieKou6=null;
	
	
	
	/**
	 * Stores only the view. Call init before any other method, since the others dereference the
	 * tables and segments that init creates.
	 */
	Map(GameView view){
		this.view=view;
		
		
	}
	
	/**
	 * val selects the level row in mapDate and the stage file mapJuQing<val>.dat. The tables load
	 * before initJuQing because that method reads row 0 of mapJuQingDate and the boss table.
	 */
	public void init(int val){		
		
		//初始化游戏敌人 道具的容器
		teXiaoV.removeAllElements();
		enemyV.removeAllElements();
		firekuaiV.removeAllElements();
		firekuaiBingJianJN_V.removeAllElements();
		bossV.removeAllElements();
		//初始化地图剧情
		this.juQingID=0;
		
		//初始化游戏距离值
		this.moveJuli=0;
		
		//加载BOSS  敌人 的数据文件
		initBossDat("map/mapdate/moshi"+GameView.moshi+"/boss"+".dat"); 
		initEnemyDat("map/mapdate/moshi"+GameView.moshi+"/enemy"+".dat");
		
		//初始化关卡数据
		initMapDate("map/mapdate/moshi"+GameView.moshi+"/map"+".dat");
		
		//初始化剧情数据
		initMapJuQingDate(GameView.moshi,val);
		//初始化剧情
		initJuQing();
	
		gouWid=new int[6];
		gouWid[0]=45;
		gouWid[1]=60;
		gouWid[2]=90;
		// Column 4 equal to 0 picks the wider of the two width sets.
		if(mapDate[val][4]==0){
			gouWid[3]=1230;
			gouWid[4]=1280;
			gouWid[5]=1330;
		}else{
			gouWid[3]=1080;
			gouWid[4]=1130;
			gouWid[5]=1160;
		}
			
			curSpeedMapMove =speedMapMove;
		mapfloor=new Bitmap[3];
			for(int ii=0;ii<mapfloor.length;ii++){
				// The file name combines column 4 with the index. For example, a column value of 2
				// loads 2_0.png through 2_2.png.
				mapfloor[ii]=Util.loadImage("/map/floor/"+mapDate[val][4]+"_"+ii+".png");
			}
			if(mapfloor[0]==null){
				System.out.println("kkkkk");
			}
			
			mapBigImage=new Bitmap[3];
			for(int ii=0;ii<mapBigImage.length;ii++){
				mapBigImage[ii]=Util.loadImage("/map/bigmap/"+ii+".png");
			}			
			
		daoJuImage=new Bitmap[4];

		//金币图片链表
		jinbiImage=new Bitmap[1];

		//闪避图片
		shanBiBitMap=Util.loadImage("/ui/shanbi.png");
		
		
		// Column 5 picks the pair of far and middle background images.
		bitmapYuan=Util.loadImage("/map/back"+"/"+mapDate[val][5]+"_bg1.png");
		bitmapZhong=Util.loadImage("/map/back"+"/"+mapDate[val][5]+"_bg2.png");

		duanPingDi=new MapXiaoDuan(this,new int[]{0});
		duanXuanYa1=new MapXiaoDuan(this,new int[]{1,-1,2});
		duanXuanYa2=new MapXiaoDuan(this,new int[]{1,-2,2});
		duanXuanYa3=new MapXiaoDuan(this,new int[]{1,-3,2});
		duanShangJiek=new MapXiaoDuan(this,new int[]{1});

		duanXiaJieKou1=new MapXiaoDuan(this,new int[]{-1,2});
		duanXiaJieKou2=new MapXiaoDuan(this,new int[]{-2,2});
		duanXiaJieKou3=new MapXiaoDuan(this,new int[]{-3,2});
		duanXiaJieKou4=new MapXiaoDuan(this,new int[]{-4,2});
		duanXiaJieKou5=new MapXiaoDuan(this,new int[]{-5,2});
		duanXiaJieKou6=new MapXiaoDuan(this,new int[]{-6,2});

		// While isFirstLoad is set, the random generators return flat ground with no obstacles,
		// items or terrain change, so the opening screens are plain. It must be cleared only after
		// both segments are built.
		isFirstLoad=true; //将第一次初始化地图开关设为开 此时地段上是没有梅花桩等地物
		//初始化地段
		duanA=new MapDuan(this);
		duanA.winX=0;
		duanA.upDate();
		curDuan=duanA;
		
		duanB=new MapDuan(this);
		// duanB starts exactly at duanA's right edge, so together the two segments cover the
		// ground with no gap.
		duanB.winX=duanA.winX+duanA.wid;
		duanB.upDate();
		otherDuan=duanB;
		
		isFirstLoad=false; //将第一次初始化地图设为关
	}
	
	

	/**
	 * Finished markers are dropped first, then the rest are drawn. Shanbi.draw also moves each
	 * marker, so drawing is its only update.
	 */
	public void shanbiTick()
	{

		for(int i=0;i<shanbiV.size();i++){
			Shanbi sb=shanbiV.elementAt(i);
			if(sb.did){
				shanbiV.removeElementAt(i);
			}	
		}
		for(int i=0;i<shanbiV.size();i++){
			Shanbi sb=shanbiV.elementAt(i);
			sb.draw(view);
		}	
	}

	/**
	 * Places a marker randomly near (x, y): x ranges from x-20 to x+19 and y from y-19 to y. For
	 * example, x=100 gives an x between 80 and 119.
	 */
	public void addShanBi(int x,int y)
	{

		int randomValue=(int)(Math.random()*40);
		int sx=x-20+randomValue;
		randomValue=(int)(Math.random()*20);
		int sy=y-randomValue;
		Shanbi sb=new Shanbi(sx,sy);
		shanbiV.addElement(sb);
	}
	
	
	/**
	 * The try-with-resources block closes the asset stream. On an IOException the trace is printed
	 * and enemyDate keeps whatever was assigned before the failure, which is null if nothing was
	 * read yet.
	 */
	private void initEnemyDat(String str){
		try (InputStream is=view.context.getAssets().open(str)) {
			int[] ends=new int[2];
			DataInputStream dis=new DataInputStream(is);
			ends[0]=dis.readShort();
			ends[1]=dis.readShort();
			enemyDate=new int[ends[0]][ends[1]];
			for(int i=0;i<enemyDate.length;i++){
				for(int j=0;j<enemyDate[i].length;j++){
					enemyDate[i][j]=dis.readShort();
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same layout and failure handling as initEnemyDat. Column 27 of a boss row gives the
	 * index of the sound played when that boss appears.
	 */
	private void initBossDat(String str){
		try (InputStream is=view.context.getAssets().open(str)) {
			int[] ends=new int[2];
			DataInputStream dis=new DataInputStream(is);
			ends[0]=dis.readShort();
			ends[1]=dis.readShort();
			bossDate=new int[ends[0]][ends[1]];
			for(int i=0;i<bossDate.length;i++){
				for(int j=0;j<bossDate[i].length;j++){
					bossDate[i][j]=dis.readShort();
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same layout as initEnemyDat.
	 */
	public void initMapDate(String str){
		try (InputStream is=view.context.getAssets().open(str)) {
			int[] ends=new int[2];
			DataInputStream dis=new DataInputStream(is);
			ends[0]=dis.readShort();
			ends[1]=dis.readShort();
			mapDate=new int[ends[0]][ends[1]];
			for(int i=0;i<mapDate.length;i++){
				for(int j=0;j<mapDate[i].length;j++){
					mapDate[i][j]=dis.readShort();
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The path is built from GameView.moshi and id.
	 */
	public void initMapJuQingDate(int moshi,int id){
		try (InputStream is=view.context.getAssets().open("map/mapdate/moshi"+GameView.moshi+"/mapJuQing"+id+".dat")) {
			int[] ends=new int[2];
			DataInputStream dis=new DataInputStream(is);
			ends[0]=dis.readShort();
			ends[1]=dis.readShort();
			mapJuQingDate=new int[ends[0]][ends[1]];
			for(int i=0;i<mapJuQingDate.length;i++){
				for(int j=0;j<mapJuQingDate[i].length;j++){
					mapJuQingDate[i][j]=dis.readShort();
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The backgrounds and segments are drawn on every frame, even when paused. Game logic runs
	 * only while unpaused.
	 */
	public void draw(){
		//地图图片
		drawYuan();
		drawZhong();
		drawJin();
	
		if(!GameView.isPause){
			//地图游戏游戏逻辑
			tick();		
			drawDebug();
		}
	}
	
	public void drawYuan(){
		if(bitmapYuan != null ){
			// Draws screenW/width + 2 copies of the image. With an 800-pixel screen and a
			// 480-pixel image that makes 3 copies, reaching 960 pixels even when the offset is
			// -480.
			for(int i=0; i<=view.screenW/bitmapYuan.getWidth()+1; i++){
				Util.drawImage(view, bitmapYuan, yuanX+bitmapYuan.getWidth()*i, 0, 20);
			}
			if(!GameView.isPause && !GameView.isBaochang){
				// Moving by 1 here and by 2 in the middle layer makes the two layers scroll at
				// different speeds. Resetting the offset after one full image width keeps the
				// tiling seamless.
				yuanX-= speedYuan;
				if(yuanX < -bitmapYuan.getWidth()){
					yuanX = 0;
				}
			}
		}
	}
	
	public void drawZhong(){
		if(bitmapZhong != null ){
			for(int i=0; i<=view.screenW/bitmapZhong.getWidth()+1; i++){
				Util.drawImage(view, bitmapZhong, zhongX+bitmapZhong.getWidth()*i, 0, 20);
			}
			if(!GameView.isPause && !GameView.isBaochang){
				zhongX-= speedZhong;
				if(zhongX < -bitmapZhong.getWidth()){
					zhongX = 0;
				}
			}
		}
	}
	
	//绘制地图金段
	public void drawJin(){
		duanA.draw();
		duanB.draw();
	}
	
	/**
	 * Makes the segment farther right the current one and copies its stand height into the static
	 * Role.roleStandY.
	 */
	public void changCurDuan(){
		curDuan = duanA.winX > duanB.winX ?  duanA : duanB;
		otherDuan =  duanA.winX > duanB.winX ?  duanB : duanA;
		Role.roleStandY=curDuan.roleStandY;
	}
	
	//移动地图 判断是否更换金段
	public void moveMap()
	{
		// The current segment is switched once its right edge passes the role's start x. A segment
		// that has moved fully off the left is placed behind the other and regenerated. For
		// example, with widths of 800, duanA.winX=-808 becomes 792, which is exactly duanB's right
		// edge.
		if(!GameView.isBaochang){ 
			this.duanA.winX-=curSpeedMapMove;
			this.duanB.winX-=curSpeedMapMove;
			if(curDuan.winX+curDuan.wid<view.role.roleStartX){
				
				changCurDuan();
				
			}
			
			if(duanA.winX<-duanA.wid)
			{
				duanA.winX=duanA.winX+duanA.wid+duanB.wid;
				duanA.upDate();
			}
			
			if(duanB.winX<-duanB.wid)
			{
				duanB.winX=duanB.winX+duanB.wid+duanA.wid;
				duanB.upDate();
			}
		}
	}

	public void drawDebug(){
		if(Control.isDebug){
		}
	}
	
	/**
	 * The stage check runs first so that a stage change applies to this frame's spawns. atXuanYa
	 * is cleared before the segment ticks run.
	 */
	public void tick(){
		if(!GameView.isBaochang){// 主角跑步
			juQingTick();
			view.role.atXuanYa=false;
			duanA.tick();
			duanB.tick();
			enemyTick();  //敌人活动
			bossTick();	  //boss活动
			fireKuaiTick(); //冲击波
			fireKuaiJN_Tick();
			shanbiTick();

			}
	}
	/**
	 * Removes finished effects first, then draws the remaining ones.
	 */
	void teXiaoTick(){ 
		
		if(teXiaoV != null && teXiaoV.size()!=0){	
			
			//将无用的特效删除			
			for(int i=0; i<teXiaoV.size(); i++){
				if(teXiaoV.elementAt(i).did){
					teXiaoV.removeElementAt(i);
				}
			}
			
			//特效的绘制
			for(int i=0; i<teXiaoV.size(); i++){
				TeXiao t=teXiaoV.elementAt(i);
				
				t.draw(view);
			}
		}
	}
	/**
	 * Anchors the effect winYup pixels above the top of obj, using obj.winY - obj.hei - winYup.
	 */
	public void addTexiao(GameObj obj,int id,int winYup){
		TeXiao t=new TeXiao(view,obj,id,obj.winY-obj.hei-winYup);
		view.map.teXiaoV.addElement(t);
	}
	
	public void addTexiao(GameObj obj,int id){
		TeXiao t=new TeXiao(view,obj,id);
		view.map.teXiaoV.addElement(t);
	}
	
	/**
	 * Finished bosses are removed first. Each remaining boss is then ticked and drawn.
	 */
	private void bossTick(){ 
		
		if(bossV != null && bossV.size()!=0){	
			
			//将无用的BOSS删除			
			for(int i=0; i<bossV.size(); i++){
				if(bossV.elementAt(i).did){
					bossV.removeElementAt(i);
				}
			}
			
			//绘制BOSS图片
			for(int i=0; i<bossV.size(); i++){
				Boss b=bossV.elementAt(i);
				
				b.tick();
				b.draw(view);
			}
		}
	}
	
	//冲击波活动
	private void fireKuaiTick(){
		// Unlike the boss list, projectiles are ticked and drawn before the finished ones are
		// removed, so a projectile that finishes this frame is still drawn once.
		if(firekuaiV != null && firekuaiV.size()!=0){
			for(int i=0; i<firekuaiV.size(); i++){
				FireKuai fk=firekuaiV.elementAt(i);
				fk.tick();
				fk.draw(view);
			}
			
			for(int i=0; i<firekuaiV.size(); i++){
				FireKuai fk=firekuaiV.elementAt(i);
				if(fk.did){
					firekuaiV.removeElementAt(i);
				}
			}
		}
	}
	//刀子技能活动
	private void fireKuaiJN_Tick(){
		if(firekuaiBingJianJN_V != null && firekuaiBingJianJN_V.size()!=0){
			for(int i=0; i<firekuaiBingJianJN_V.size(); i++){
				FireKuai fk=firekuaiBingJianJN_V.elementAt(i);
				fk.tick();
				fk.draw(view);
			}
			
			for(int i=0; i<firekuaiBingJianJN_V.size(); i++){
				FireKuai fk=firekuaiBingJianJN_V.elementAt(i);
				if(fk.did){
					firekuaiBingJianJN_V.removeElementAt(i);
				}
			}
		}
	}
	
	
	/**
	 * Spawning happens before the update. When a finished enemy is removed, its t_Dan effect,
	 * which addEnemy put in teXiaoV, has its isPu flag cleared.
	 */
	public void enemyTick()
	{
		addDiMianEnemyTick();
		addFlyEnemyTick();
		addFlyQunEnemyTick();
		
		for(int i=0;i<enemyV.size();i++)
		{
			Enemy e=enemyV.elementAt(i);
			e.tick();
			e.draw(view);
		}
		
		for(int i=0;i<enemyV.size();i++){
			Enemy e=enemyV.elementAt(i);
			if(e.did){
				enemyV.removeElementAt(i);
				if(e.t_Dan != null){
					e.t_Dan.isPu=false;
				}
			}
		}
	}
	
	/**
	 * Timestamps in milliseconds of the last spawn of each kind. initJuQing resets all three.
	 */
	long addDiMianEnemyTime=0;
	long addFlyEnemyTime=0;
	long addFlyQunEnemyTime=0;
	/**
	 * Counts the enemies added to the current swarm.
	 */
	byte addNum=0;
	/**
	 * Compared against M_JUQINGJUMP for stage end type 2, and reset to 0 at the start of each
	 * stage.
	 */
	int upDateDuanNum=0;  
	/**
	 * Holds the value of moveJuli when the stage began, which stage end type 3 uses.
	 */
	int oldMoveJuli=0;

	public void addDiMianEnemyTick()
	{	
		// The interval column is in tenths of a second, so 30 means 3000 ms. After the interval,
		// each tick has a 10% chance to spawn. The timer is not reset on a miss, so the roll
		// repeats every tick.
		if((System.currentTimeMillis()-addDiMianEnemyTime)>=mapJuQingDate[juQingID][M_DiMianGuaiTime]*100){
			if(Math.random()<0.9)
				return;
			int eX=0;
			int eY=0;
			if(Math.random()<0.5){
				eX=view.screenW*7/8;
			}
			else{
				// A spawn at 9/8 of the screen width is off the right edge, and it is dropped if
				// no segment covers that x.
				eX=view.screenW*9/8;
				if(getMapDuan(eX)==null)return;
			}
				eY=getMapDuan(eX).roleStandY;
			double rand=Math.random();
			int type=-1;
		
				if(rand<0.2){
					type=mapJuQingDate[juQingID][M_DiMianGuaiType1];
				}else if(rand<0.4){
					type=mapJuQingDate[juQingID][M_DiMianGuaiType2];
				}else if(rand<0.6){
					type=mapJuQingDate[juQingID][M_DiMianGuaiType3];
				}else if(rand<0.8){
					type=mapJuQingDate[juQingID][M_DiMianGuaiType4];
				}else{
					type=mapJuQingDate[juQingID][M_DiMianGuaiType5];
				}	
						
			addEnemy(view, type, eX, eY);
			addDiMianEnemyTime=System.currentTimeMillis();
		}

	}
	public void addFlyEnemyTick()
	{	
		// After the interval, each tick has a 5% chance to spawn. eY stays -1 when no segment
		// covers eX, and otherwise starts at half the segment's stand height.
		if((System.currentTimeMillis()-addFlyEnemyTime)>=mapJuQingDate[juQingID][M_FlyGuaiTime]*100){
			if(Math.random()<0.95)
				return;
		   int eX=0;
		   int eY=-1;
		   double rand=Math.random();
			if(rand<0.5){
				eX=view.screenW*7/8;
			}
			else{
				eX=view.screenW*9/8;
			}
			double rand1=Math.random();
			if(getMapDuan(eX)!=null)
			{
				eY=getMapDuan(eX).roleStandY/2;
				eY=eY+(((int)(100*rand)%2==0)?1:-1)*((int)rand1*20);
			}
			
			int type=-1;
		
			if(rand1<0.2){
				type=mapJuQingDate[juQingID][M_FlyGuaiType1];
			}else if(rand1<0.4){
				type=mapJuQingDate[juQingID][M_FlyGuaiType2];
			}else if(rand1<0.6){
				type=mapJuQingDate[juQingID][M_FlyGuaiType3];
			}else if(rand1<0.8){
				type=mapJuQingDate[juQingID][M_FlyGuaiType4];
			}else{
				type=mapJuQingDate[juQingID][M_FlyGuaiType5];
			}	
					
			addEnemy(view, type, eX, eY);
			addFlyEnemyTime=System.currentTimeMillis();
		}
	}
	/**
	 * The enemy is added unless its box overlaps both segment boxes. An enemy carrying t_Dan also
	 * registers that effect so it gets drawn.
	 */
	public void addEnemy(GameView view,int enemyID,int x,int y){
		Enemy e=new Enemy(view,view.role,enemyID);
		e.setX(x);
		e.setY(y);
		
		int[] eBox=e.getBox();
		if( !(Util.isWithCollision(eBox,(curDuan.getBox())) && Util.isWithCollision(eBox,(otherDuan.getBox()))) && enemyV!= null){
			if(e.t_Dan != null){
				view.map.teXiaoV.addElement(e.t_Dan);
			}
			enemyV.addElement(e);
		}
	}
	/**
	 * Same as the other addEnemy, but the enemy is created with its owning boss.
	 */
	public void addEnemy(GameView view,int enemyID,Boss boss,int x,int y){
		Enemy e=new Enemy(view,view.role,boss,enemyID);
		e.setX(x);
		e.setY(y);
		
		int[] eBox=e.getBox();
		if(!(Util.isWithCollision(eBox,(curDuan.getBox())) && Util.isWithCollision(eBox,(otherDuan.getBox())))&& enemyV!= null){
			if(e.t_Dan != null){
				view.map.teXiaoV.addElement(e.t_Dan);
			}
			enemyV.addElement(e);
		}
	}
	public void addFlyQunEnemyTick(){
		// A value of -1 in the swarm interval column turns swarms off for this stage.
		if(mapJuQingDate[juQingID][M_FlyQunGuaiTime]!=-1){
			
			if((System.currentTimeMillis()-addFlyQunEnemyTime)>=mapJuQingDate[juQingID][M_FlyQunGuaiTime]*100){
					if(Math.random()<0.8)
						return;
				double rand=Math.random();
				double rand1=Math.random();
				// The sign of the offset comes from the parity of (int)(100*rand); for example,
				// 0.37 gives 37, which is odd, so the offset is negative. rand1 sets both the
				// offset size and the type band, so larger offsets go with later types.
				int eX=view.screenW*7/8+(((int)(100*rand)%2==0)?1:-1)*((int)(rand1*20));
				int eY=getMapDuan(eX).roleStandY/2+(((int)(100*rand)%2==0)?1:-1)*((int)(rand1*30));
				int type=-1;
			
				
				if(rand1<0.2){
					type=mapJuQingDate[juQingID][M_FlyGuaiType1];
				}else if(rand1<0.4){
					type=mapJuQingDate[juQingID][M_FlyGuaiType2];
				}else if(rand1<0.6){
					type=mapJuQingDate[juQingID][M_FlyGuaiType3];
				}else if(rand1<0.8){
					type=mapJuQingDate[juQingID][M_FlyGuaiType4];
				}else{
					type=mapJuQingDate[juQingID][M_FlyGuaiType5];
				}	
					
				addEnemy(view, type, eX, eY);
				addNum++;
				// A swarm keeps spawning every tick once the interval has passed, and the timer
				// restarts only after M_FlyQunGuaiNum enemies have been added. Each spawn still passes
				// the 20% random gate first.
				if(addNum>=mapJuQingDate[juQingID][M_FlyQunGuaiNum]){
					addNum=0;
					addFlyQunEnemyTime=System.currentTimeMillis();
				}
			}
		}
	}
	
	
	/**
	 * Each range is half-open, from winX up to but not including winX+wid. curDuan is checked
	 * first, and null means neither segment covers x.
	 */
	public MapDuan getMapDuan(int stardX)
	{
		if(stardX>=curDuan.winX&&stardX<curDuan.winX+curDuan.wid)
		{
			return curDuan;
		}
		else
		{
			if(stardX>=otherDuan.winX&&stardX<otherDuan.winX+otherDuan.wid)
			{
				return otherDuan;
			}
		}
		return null;
	}
	
	/**
	 * moveJuli grows on every sixth frame, by 2 while isYuJian is set. Sixty frames add 10, or 20.
	 * An end type outside 0 to 3 never ends the stage.
	 */
	public void juQingTick()
	{
		if(view.flash%6 == 0){
			if(view.isYuJian){
				moveJuli+=2;
			}else{
				moveJuli+=1;
			}
		}
		
		switch(mapJuQingDate[juQingID][M_JUQINGJUMP_TYPE]){
			
			//走动判断
		case 0:
			if( moveJuli>=mapJuQingDate[juQingID][M_JUQINGJUMP]){
				addJuqing();
			}
			break;

			//杀怪判断
		case 1:
			if(bossV.size()==0){
				addJuqing();
			}
			break;
		
			//适合梅花桩剧情
		case 2:
			if(upDateDuanNum>=mapJuQingDate[juQingID][M_JUQINGJUMP]){
				addJuqing();
			}
			break;
		
			//适合不出怪的点
		case 3:
			if(moveJuli-oldMoveJuli>=mapJuQingDate[juQingID][M_JUQINGJUMP]){
				addJuqing();
			}
			break;
		}
		
	}
	
	/**
	 * Mode 3 wraps back to row 0 and loops forever. In other modes, passing the last row stores
	 * the distance in GameView.moveRole and switches to the win view.
	 */
	public void addJuqing(){
		juQingID++;
		if(GameView.moshi ==3){
			if(juQingID >= mapJuQingDate.length){
				juQingID = 0;
			}
		}
		
		if(juQingID>=mapJuQingDate.length){

			
			GameView.moveRole=moveJuli;
			GameView.isAtGame=false;
			view.changView(Control.MSG_GAMEWIN);
			
		}
		else{
			initJuQing();
		}
	}
	
	/**
	 * Restarting all three timers makes the first spawn of each kind wait a full interval. A boss
	 * column value other than -1 spawns that boss and plays its arrival sound.
	 */
	public void initJuQing(){
		
		oldMoveJuli=moveJuli;
		
		addFlyQunEnemyTime=addFlyEnemyTime=addDiMianEnemyTime=System.currentTimeMillis();
	
		upDateDuanNum=0;
		if(mapJuQingDate[juQingID][M_BOSS_TYPE]!=-1)
		{
			Boss boss=new Boss(view,mapJuQingDate[juQingID][M_BOSS_TYPE]);
			bossV.addElement(boss);
			Control.playShortSound(Control.SoundBossNew[view.map.bossDate[boss.datID][27]]);
		}
	}
	
	/**
	 * Set to true only inside init, while the two segments are being built.
	 */
	private boolean isFirstLoad;
	/**
	 * 得到地势状态
	 * @return  地势状态,0-不变   -1--下沉
	 */
	public byte getDiShiQiFu(){
		// The probability column is a percentage, so a value of 15 means a 15% chance of returning
		// -1.
		if(isFirstLoad)return 0;
		if( Math.random()*100<mapJuQingDate[juQingID][M_DiShiBianHuaGaiLv]){
			changState=-1;
			pianLiLiang=(Math.random()<0.5?-1:1)*(int)(Math.random()*mapJuQingDate[juQingID][M_DiShiBianHuaL]);
		}else{
			changState=0;
		}
		return changState;
	}
	
	 
	/**
	 * The cliff percentage is split into thirds with integer division. For example, 30 gives a 10%
	 * chance of each cliff piece, while 10 gives 3%, 3% and 4%.
	 */
	public MapXiaoDuan getNextDuan(){
		if(isFirstLoad)return duanPingDi;
		double rand=Math.random();

		if(rand*100<(mapJuQingDate[juQingID][M_SameDuanLieDuanGaiLv]/3)){
			return duanXuanYa1;
		}else if(rand*100<(mapJuQingDate[juQingID][M_SameDuanLieDuanGaiLv]*2/3)){
			return duanXuanYa2;
		}else if(rand*100<(mapJuQingDate[juQingID][M_SameDuanLieDuanGaiLv])){
			return duanXuanYa3;
		}
		return duanPingDi;
	}
	
	 /**
	 * 是否增加障碍
	 * @return 是否增加障碍
	 */
	public int isAddZhangAi(){
		 	// Returns -1 for no obstacle. Otherwise it returns the type from one of five equal
		 	// bands, after a percent roll against M_LuZhangGaiLv.
		 	if(isFirstLoad)return -1;
			if( Math.random()*100<mapJuQingDate[juQingID][M_LuZhangGaiLv]){
				 double rand=Math.random();
				 
				if(rand<0.2){
					return mapJuQingDate[juQingID][M_LuZhangGaiLeiXing1];
				}else if(rand<0.4){
					return mapJuQingDate[juQingID][M_LuZhangGaiLeiXing2];
				}else if(rand<0.6){
					return mapJuQingDate[juQingID][M_LuZhangGaiLeiXing3];
				}else if(rand<0.8){
					return mapJuQingDate[juQingID][M_LuZhangGaiLeiXing4];
				}else{
					return mapJuQingDate[juQingID][M_LuZhangGaiLeiXing5];
				}
			}else{
				return -1;
			}	
	 }
	
	 /**
	 * 是否出现道具
	 * @return 是否出现道具
	 */
	public int addDaoJu(){
			// Uses the same scheme as isAddZhangAi, with the item columns instead.
			if(isFirstLoad)return -1;
			if( Math.random()*100<mapJuQingDate[juQingID][M_DaoJuGaiLv]){
				 double rand=Math.random();
				 
				
				if(rand<0.2){
					return mapJuQingDate[juQingID][M_DaoJuType1];
				}else if(rand<0.4){
					return mapJuQingDate[juQingID][M_DaoJuType2];
				}else if(rand<0.6){
					return mapJuQingDate[juQingID][M_DaoJuType3];
				}else if(rand<0.8){
					return mapJuQingDate[juQingID][M_DaoJuType4];
				}else{
					return mapJuQingDate[juQingID][M_DaoJuType5];
				}
			}else{
				return -1;
			}	
	 }
	
	
	
	/**
	 * Ignores its argument and returns 1.
	 */
	public int getFireNum(byte fireNum){
		return 1;
	}
	
	
	
	/**
	 * A dodge marker that floats at its spot and, after HPTime, falls until it leaves the screen.
	 */
	class Shanbi{
		boolean luo=false;
		int x,y;
		Bitmap bitmap;
		long time;
		/**
		 * Milliseconds before the marker starts to fall.
		 */
		long HPTime=1000;
		private boolean did=false;
		//参数 坐标值
		Shanbi(int x ,int y )
		{
			this.x=x;
			this.y=y;
			this.bitmap=view.map.shanBiBitMap;
			this.time=System.currentTimeMillis();
		}

		/**
		 * After 1000 ms the marker moves 30 pixels down per draw and is marked did once below
		 * screenH. x alternates by 2 pixels either side with the parity of flash, which makes it
		 * shake.
		 */
		public void draw(MyView view)
		{
			if((System.currentTimeMillis()-time)>HPTime)
			{
				luo=true;
			}
			if(luo)
			{
				this.y=y+30;
			}
		

			if( this.y>view.screenH)
			{
				did =true;
			}
			Util.drawImage(view, bitmap, x+2*(view.flash%2==0?-1:1), y, 3);
		}
	}
}
