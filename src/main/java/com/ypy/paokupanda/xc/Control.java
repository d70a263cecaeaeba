/*
 * Control coordinates one game Activity: it loads the sound effects and background tracks,
 * switches the screen shown, pops up the purchase and prompt dialogs, and scores each finished
 * level. Other code sends a message code to myHandler, which runs on the looper of the thread that
 * built Control and turns each code into a screen change or a dialog. setView(byte) remembers the
 * previous screen id and releases that screen through leaveView. It then builds or reuses the
 * target view and installs it with setView(MyView), which also stores it in the static curView
 * that input() inflates against. The constructor must run first, because it fills the static
 * activity and control fields and loads every sound before anything plays.
 */
package com.ypy.paokupanda.xc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Vector;

/**
 * Most state is static so that screens and dialogs can read it without a reference; the
 * constructor stores the newest instance in the static control field.
 */
public class Control {
	public static MediaPlayer mp_menu;
	public static MediaPlayer mp_game;
	public static MediaPlayer mp_juqing;
	public static AudioManager am;
	/**
	 * Filled by soundInit with mp_juqing and mp_game only; setSoundVol and stopAllMediaPlayer walk
	 * this list.
	 */
	public Vector<MediaPlayer> allMediaPlayer;// 全部的多媒体
	/**
	 * Snapshot made by stopAllMediaPlayer of the tracks it paused, so rePlayMediaPlayer can resume
	 * exactly those.
	 */
	public Vector<MediaPlayer> allPlayingMediaPlayer;// 正在播放的全部的多媒体
	/**
	 * These int fields hold SoundPool ids returned by Util.load in soundInit and are meant for
	 * playShortSound.
	 */
	public static int SoundButtonDown;
	public static int SoundRoleFire ;
	public static int SoundBossDead ;
	public static int[] SoundBossNew ;
	public static int SoundBossFire ;
	public static int SoundHY ;
	public static int SoundRoleHurt ;
	public static int SoundMiss ;
	public static int FufeiId ;

	public static int SoundEnemyDead; // 杀死敌人的音效

	public static int SoundMenu ;
	public static int SoundRoleLuodi ;
	public static int SoundGold ;
	/**
	 * Starts at -1; nextLeave raises it by one per call up to maxLeave - 1 (13), and after that
	 * sets isPass instead.
	 */
	static int curLeave = -1;
	static int maxLeave = 14;
	public static int SoundLZLG ;
	static int canPlayMaxLeave = 0;

	public static boolean isReverseControl = false; // 是否支持重新设置控制方式的反转
	public static byte otherControl = -1; // 是否支持其他第三方
	public static double otherControlA = 1.5;
	public static boolean isAllBoli = false;
	public static int propType = -1;
	public static int SoundBingjian1 ;
	public static int SoundBingjian2 ;

	public static  boolean isNoSound = false;
	public static  boolean isDebug = false;
	public static int currentVol; 
	public static int maxVol;
	static  boolean isPass = false;
	static MyView curView;
	public final static int noFreeLeave = 2;
	public static SoundPool soundPool;
	static long[] passTime;
	public static int MoshiId;
	public static boolean isDemo = false;
	public static boolean isPayed = false;
	public static boolean isPayedForMoshi = false;

	/** 游戏开始 */
	static final byte MSG_LOADING = 0;
	/** 进入主界面 */
	final static byte MSG_MAINMENU = 1;
	static final byte MSG_HELP = 2;
	/** 游戏进行中 */
	final static byte MSG_GAME = 3;
	static final byte MSG_GAMELOSE = 4;
	static final byte MSG_GAMEWIN = 5;
	final static byte MSG_SELECTMAP = 6;
	final static byte MSG_XUANXIANG = 7;
	static final byte MSG_ABOUT = 8;
	static final byte MSG_SOUND = 9;
	static final byte MSG_TUANDUI = 10;
	static final byte MSG_LIKAI = 12;

	final static byte MSG_CHENGJIU = 11;
	final static byte MSG_START = 13;
	static final byte MSG_MOREGAME = 18;
	/** 主菜单 */
	static final byte MTYPE_MAINMENU = 1;
	final static byte MSG_SHOP = 22;
	final static byte MSG_BUYG = 23;
	static final byte MSG_BUY_FORJINENG = 17;
	static final byte MSG_MOSHI = 15;
	static final byte TYPE_LOAD = 0;
	static final byte TYPE_HELP = 2;
	/** 游戏进行中 */
	static final byte TYPE_GAME = 3;
	static final byte TYPE_GAMELOSE = 4;
	static final byte TYPE_GAMEWIN = 5;
	static final byte TYPE_SELECTMAP = 6;
	final static byte TYPE_XUANXIANG = 7;
	static final byte TYPE_ABOUT = 8;
	static final byte TYPE_SOUND = 9;

	static final byte MSG_FUFEI = 16;
	static final byte TYPE_TUANDUI = 10;
	final static byte TYPE_CHENGJIU = 11;
	static final byte TYPE_LIKAI = 12;
	final static byte TYPE_START = 13;
	static final byte TYPE_MOSHI = 15;
	final static byte TYPE_MOREGAME = 16;
	final static byte TYPE_SHOP = 17;
	final static byte TYPE_LOGO = -1;

	static final byte MSG_BUY_FORFUHUO = 19;
	static final byte MSG_BUY_FORMOSHI = 20;
	static final byte MSG_GETLOGO = 21;
	static final byte MSG_INPUT = 24;
	static final byte MSG_TISHI_SHORT = 25;
	static String showStr;

	/**
	 * Both ids start at -1, the same value as TYPE_LOGO, so the first setView(byte) after begin()
	 * calls leaveView(-1) and drops logoView.
	 */
	private byte oldViewID = -1;
	private byte curViewID = -1;

	public void init() {
		isNoSound = false;
	}

	public void startSensor() {

	}

	public void pauseSensor() {
	}
	
	public static  String strDebug;
	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	EditText et;
	Button bt;
	String s;
	View layout;
	/**
	 * Needs curView to be set already, since the layout is inflated against its context and views;
	 * on confirm the trimmed text is parsed in base 10 into ShopView.buyNum.
	 */
	public void input() {
		LayoutInflater inflater = (LayoutInflater) curView.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.update, (ViewGroup) curView
				.findViewById(R.id.LinearLayout01));
		builder = new AlertDialog.Builder(curView.context);
		builder.setView(layout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				et = (EditText) layout.findViewById(R.id.EditText01);
				s = et.getText().toString().trim();

				// An entry that is empty after trimming fails the length test and leaves
				// ShopView.buyNum as it was.
				if (s == "" || s == null || s == " " || s.length() == 0) {

				} else {
					ShopView.buyNum = Integer.parseInt(s, 10);
				}
			}
		});

		alertDialog = builder.create();
		builder.show();
	}

	/**
	 * Whichever of the four items is picked, the click adds 1000 to Role.money; the cancel button
	 * does nothing beyond closing.
	 */
	public void showBuyGoldDialog() {
		new AlertDialog.Builder(GameApp.app)
				.setIcon(R.drawable.icon)
				.setTitle("金币购买")
				.setItems(
						new String[] { "1元购买100金币", "1元购买100金币", "1元购买100金币",
								"1元购买100金币" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Role.money += 1000;
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

	static GameApp activity;
	/**
	 * MSG codes are not always equal to the TYPE codes they map to: MSG_SHOP (22) opens TYPE_SHOP
	 * (17), while 17 as a message is MSG_BUY_FORJINENG. So a TYPE value sent as msg.what would
	 * trigger a different action.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADING:
				setView(TYPE_LOAD);
				break;
			case MSG_MAINMENU:
				setView(MTYPE_MAINMENU);
				break;
			case MSG_GAME:
				setView(TYPE_GAME);
				break;
			case MSG_HELP:
				setView(TYPE_HELP);
				break;
			case MSG_GAMELOSE:
				setView(TYPE_GAMELOSE);
				break;
			case MSG_GAMEWIN:
				setView(TYPE_GAMEWIN);
				break;
			case MSG_SELECTMAP:
				setView(TYPE_SELECTMAP);
				break;
			case MSG_XUANXIANG:
				setView(TYPE_XUANXIANG);
				break;
			case MSG_ABOUT:
				setView(TYPE_ABOUT);
				break;
			case MSG_SOUND:
				setView(TYPE_SOUND);
				break;
			case MSG_TUANDUI:
				setView(TYPE_TUANDUI);
				break;
			case MSG_CHENGJIU:
				setView(TYPE_CHENGJIU);
				break;
			case MSG_START:
				setView(TYPE_START);
				break;
			case MSG_LIKAI:
				setView(TYPE_LIKAI);
				break;
			case MSG_FUFEI:
				GameApp.app.order();
				break;
			case MSG_MOSHI:
				setView(TYPE_MOSHI);
				break;
			case MSG_BUY_FORFUHUO:
				showFuhuoDialog();
				break;
			case MSG_BUY_FORMOSHI:
				showMoshiDialog();
				break;
			case MSG_GETLOGO:
				getMoreGame();
				break;
			// MSG_MOREGAME (18) closes the Activity rather than showing TYPE_MOREGAME (16); a
			// message with what 16 is MSG_FUFEI and starts an order.
			case MSG_MOREGAME:
				activity.finish();
				break;
			case MSG_SHOP:
				setView(TYPE_SHOP);
				break;
			case MSG_BUYG:
				showBuyGoldDialog();
				break;
			case MSG_BUY_FORJINENG:
				showBuyDialog();
				break;
			case MSG_INPUT:
				input();
				break;
			// Shows whatever is in the static showStr at the top of the screen, so the sender must
			// set showStr before posting this code.
			case MSG_TISHI_SHORT:
				Toast t = Toast.makeText(activity, showStr, Toast.LENGTH_SHORT);
				t.setGravity(Gravity.TOP, 0, 0);
				t.show();
				break;

			}
		}
	};

	ProgressDialog dialog = null;

	/**
	 * Shows a cancellable, indeterminate progress dialog, then loads the image on a worker thread.
	 * The image URL is picked by comparing GameConfig1.imsi with each carrier constant; a null
	 * result falls back to the bundled logo1. The image is then scaled and given corners of radius
	 * 20. Finally LogoView.logoview is marked to show, with the current time, so LogoView.logoview
	 * must already exist.
	 */
	public void getMoreGame() {

		dialog = ProgressDialog.show(GameApp.app, "", "Loading...", true, true);
		Thread tr = new Thread(new Runnable() {

			public void run() {
				// 加载图片
				if (GameConfig1.imsi == GameConfig1.CM) {
					LogoView.logoview.logoBit = PicUtil.getbitmap(GameConfig1.moregameTuCMUrl);
				} else if (GameConfig1.imsi == GameConfig1.CU) {
					LogoView.logoview.logoBit = PicUtil.getbitmap(GameConfig1.moregameTuCUUrl);
				} else if (GameConfig1.imsi == GameConfig1.CT) {
					LogoView.logoview.logoBit = PicUtil.getbitmap(GameConfig1.moregameTuCTUrl);
				} else if (GameConfig1.imsi == GameConfig1.UNKNOWN) {
					LogoView.logoview.logoBit = PicUtil.getbitmap(GameConfig1.moregameTuUNUrl);
				}

				// 如果为空用默认图片
				if (LogoView.logoview.logoBit == null) {
					LogoView.logoview.logoBit = BitmapFactory
							.decodeResource(LogoView.logoview.context
									.getResources(), R.drawable.logo1);
				}

				if (LogoView.logoview.logoBit != null) {
					// Fits the image inside the screen by comparing aspect ratios. An 800x400
					// image (2.0) on a 480x800 screen (0.6) is wider, so it becomes 480 wide and
					// 400*480/800 = 240 high. A 300x600 image (0.5) fits by height instead: it
					// becomes 300*800/600 = 400 wide and 800 high.
					if ((float) LogoView.logoview.logoBit.getWidth()
							/ LogoView.logoview.logoBit.getHeight() > (float) LogoView.logoview.screenW
							/ LogoView.logoview.screenH) {
						LogoView.logoview.logoBit = PicUtil
								.zoomBitmap(
										LogoView.logoview.logoBit,
										LogoView.logoview.screenW,
										(int) (LogoView.logoview.logoBit
												.getHeight() * ((float) LogoView.logoview.screenW / LogoView.logoview.logoBit
												.getWidth())));
					} else {
						LogoView.logoview.logoBit = PicUtil
								.zoomBitmap(
										LogoView.logoview.logoBit,
										(int) (LogoView.logoview.logoBit
												.getWidth() * ((float) LogoView.logoview.screenH / LogoView.logoview.logoBit
												.getHeight())),
										LogoView.logoview.screenH);
					}

					LogoView.logoview.logoBit = PicUtil
							.getRoundedCornerBitmap(LogoView.logoview.logoBit,
									20f);
				}
				dialog.dismiss();

				LogoView.logoview.show = true;
				LogoView.logoview.time = System.currentTimeMillis();
			}
		});
		tr.start();

	}

	/**
	 * MoshiId 1, 2 and 3 all lead to purchase(2); any other MoshiId makes the confirm button do
	 * nothing.
	 */
	public void showMoshiDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(GameApp.app);
		b.setIcon(R.drawable.icon);// 设置对话框图标
		b.setTitle("付费提示").setMessage("您正在使用正版游戏，您只需花费3元，就可以永久激活所有模式.");

		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (MoshiId == 1) {
					GameApp.app.purchase(2);
				} else if (MoshiId == 2) {
					GameApp.app.purchase(2);
				} else if (MoshiId == 3) {
					GameApp.app.purchase(2);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// 取消对话框
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		b.create().show();
	}

	/**
	 * Confirm asks for purchase(1); cancel first clears GameView.isAtGame and isPause, then calls
	 * changView with 4, the same value as TYPE_GAMELOSE.
	 */
	public void showFuhuoDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(GameApp.app);
		b.setIcon(R.drawable.icon);// 设置对话框图标
		b.setTitle("付费提示").setMessage("您正在使用正版游戏，您只需花费2元，就可以复活游戏.");

		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GameApp.app.purchase(1);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// 取消对话框
			public void onClick(DialogInterface dialog, int which) {
				// Clearing isAtGame first matters, because leaveView(TYPE_GAME) only discards
				// gameView and pauses mp_game when isAtGame is false.
				GameView.isAtGame=false;
				GameView.isPause=false;
				GameView.me.changView(4);
				dialog.cancel();
			}
		});

		b.create().show();
	}

	/**
	 * propType 0 selects the first skill and purchase(5); every other value, including the default
	 * -1, selects the second and purchase(6).
	 */
	public void showBuyDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(GameApp.app);
		b.setTitle("道具购买");
		if (propType == 0) {
			b.setMessage("4元购买10次幻夜技能.");
		} else {
			b.setMessage("4元购买10次六指流光技能.");
		}
		b.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (propType == 0) {
					GameApp.app.purchase(5);
				} else {
					GameApp.app.purchase(6);
				}
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		b.create().show();
	}

	/**
	 * activity must be assigned before soundInit, which reads system services and assets through
	 * it.
	 */
	public Control(GameApp activity) {
		Control.activity = activity;
		Control.control = this;
		soundInit();
		init();
	}

	/** 从开始动画(LogoView)开始, 它结束时切到主菜单 */
	void begin() {
		// The logo view is installed directly, bypassing setView(byte), so curViewID keeps its
		// starting -1 (TYPE_LOGO) until the next screen change clears logoView.
		logoView = new LogoView(activity, this);
		setView(logoView);
	}

	MainMenuView mainmenuView;
	StartView startView;

	moshiView moshiView;
	SelectMapView selectView;
	XuanxiangView xuanxiangView;
	GameView gameView;
	LogoView logoView;
	LoseView loseView;
	WinView winView;
	MoreGameView moreGameView;
	ShopView shopView;

	static Control control;

	/** 设置视图 */
	public void setView(byte viewType) {
		// leaveView runs before the target is built. Re-entering the same screen therefore first
		// nulls its cached view, and a fresh one is created below.
		oldViewID = curViewID;
		curViewID = viewType;
		leaveView(oldViewID);
		// A type with no case here, such as TYPE_HELP or TYPE_ABOUT, still updates the ids and
		// runs leaveView, but leaves the current content view in place.
		switch (viewType) {
		case TYPE_START:
			if (startView == null) {
				startView = new StartView(activity, this);
			}

			setView(startView);
			break;
		case MTYPE_MAINMENU:
			// The main menu is rebuilt on every visit; leaveView keeps it, and only entering
			// TYPE_GAME drops the reference.
			mainmenuView = new MainMenuView(activity, this);
			setView(mainmenuView);
			break;
		case TYPE_SELECTMAP:
			if (selectView == null) {
				selectView = new SelectMapView(activity, this);

			}
			setView(selectView);
			break;
		case TYPE_XUANXIANG:
			if (xuanxiangView == null) {
				xuanxiangView = new XuanxiangView(activity, this);

			}
			setView(xuanxiangView);
			break;
		case TYPE_MOSHI:
			if (moshiView == null) {
				moshiView = new moshiView(activity, this);

			}
			setView(moshiView);
			break;
		case TYPE_GAME:
			mainmenuView = null;
			if (gameView == null) {
				gameView = new GameView(activity, this);
			}
			setView(gameView);
			// When isAtGame is still true, the kept gameView is reinstalled as it was, without
			// restarting the music or calling start().
			if (!GameView.isAtGame) {
				playMediaSound(mp_game);
				gameView.start();
			}

			break;
		case TYPE_GAMELOSE:
			if (loseView == null) {
				loseView = new LoseView(activity, this);

			}
			setView(loseView);
			break;
		case TYPE_GAMEWIN:
			if (winView == null) {
				winView = new WinView(activity, this);

			}
			setView(winView);
			break;
		case TYPE_MOREGAME:
			if (moreGameView == null) {
				moreGameView = new MoreGameView(activity, this);

			}
			setView(moreGameView);
			break;
		case TYPE_SHOP:
			if (shopView == null) {
				shopView = new ShopView(activity, this);

			}
			setView(shopView);
			break;
		}
	}

	/**
	 * Every screen change passes through here, so curView always refers to the view last
	 * installed.
	 */
	public void setView(MyView view) {
		curView = view;
		activity.setContentView(view);
	}

	private void leaveView(byte viewID) {
		switch (viewID) {
		case TYPE_START:
			startView = null;
			break;
		case TYPE_LOGO:
			logoView = null;
			break;

		case MTYPE_MAINMENU:
			break;
		case TYPE_GAME:
			// Runs on every exit from the game screen, so gameView must be non-null whenever the
			// previous id is TYPE_GAME.
			gameView.role.stopXinTiao();
			if (!GameView.isAtGame) {
				gameView = null;
				mp_game.pause();
			}
			break;
		case TYPE_GAMELOSE:
			loseView = null;
			break;
		case TYPE_GAMEWIN:
			winView = null;
			break;
		case TYPE_SELECTMAP:
			selectView = null;
			break;
		case TYPE_XUANXIANG:
			xuanxiangView = null;
			break;
		case TYPE_MOSHI:
			moshiView = null;
			break;
		}
	}

	/**
	 * currentVol starts at 6, and the music stream is set to that level. The SoundPool plays at
	 * most 5 streams at once on STREAM_MUSIC. boss_new0 to boss_new4 fill the five-element
	 * SoundBossNew array. Only mp_game is set to loop.
	 */
	public void soundInit() {
		currentVol = 6;
		am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
		SoundButtonDown = Util.load(activity, soundPool, "sound/ok.ogg");
		SoundRoleHurt = Util.load(activity, soundPool, "sound/role_hurt.ogg");
		SoundRoleFire = Util.load(activity, soundPool, "sound/role_fire.ogg");

		SoundBossDead = Util.load(activity, soundPool, "sound/boss_dead.mp3");
		SoundBossNew = new int[5];
		for (int i = 0; i < SoundBossNew.length; i++) {
			SoundBossNew[i] = Util.load(activity, soundPool, "sound/boss_new"
					+ i + ".mp3");
		}
		SoundBossFire = Util.load(activity, soundPool, "sound/boss_fire.mp3");

		SoundMiss = Util.load(activity, soundPool, "sound/miss.mp3");
		SoundBingjian1 = Util.load(activity, soundPool, "sound/bingjian1.mp3");
		SoundBingjian2 = Util.load(activity, soundPool, "sound/bingjian2.mp3");
		SoundRoleLuodi = Util.load(activity, soundPool,
				"sound/role_luodi.mp3");
		SoundMenu = Util.load(activity, soundPool, "sound/menu.mp3");
		SoundGold = Util.load(activity, soundPool, "sound/gold.ogg");
		SoundEnemyDead = Util.load(activity, soundPool, "sound/enemy_dead.ogg");
		SoundLZLG = Util.load(activity, soundPool, "sound/liuzhiliuguang.ogg");
		SoundHY = Util.load(activity, soundPool, "sound/huanye.ogg");


			//剧情音乐
			mp_juqing = MediaPlayer.create(activity, R.raw.juqing);
			//游戏音乐
			mp_game = MediaPlayer.create(activity, R.raw.game);
			mp_game.setLooping(true);
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVol, AudioManager.FLAG_PLAY_SOUND);
			mp_juqing.setVolume(currentVol, currentVol);
			mp_game.setVolume(currentVol, currentVol);

			allMediaPlayer = new Vector<MediaPlayer>();
			allMediaPlayer.addElement(mp_juqing);
			allMediaPlayer.addElement(mp_game);
	}

	/** 播放多媒体 */
	public static void playMediaSound(MediaPlayer mediaPlayer) {
		// Returning early when the track is already playing keeps repeated calls from disturbing
		// it; the current volume is applied on each real start.
		if (mediaPlayer.isPlaying())
			return;
		mediaPlayer.setVolume(currentVol, currentVol);
		mediaPlayer.start();
	}

	/** 停止播放多媒体 */
	public void stopMediaSound(MediaPlayer mediaPlayer) {
		if (!mediaPlayer.isPlaying())
			return;
		mediaPlayer.pause();
	}

	/** 播放游戏短音 */
	public static void playShortSound(int soundID) {
		// Priority 1, loop 0 (play once) and rate 1.0, with currentVol used for both channels.
		soundPool.play(soundID, currentVol, currentVol, 1, 0, 1.0f);
	}

	/**
	 * Saves the level in oldVol before zeroing it. Calling offSound twice stores 0 in oldVol, so a
	 * later openSound restores 0, not the earlier level.
	 */
	void offSound() {
		isNoSound = true;
		oldVol = currentVol;
		currentVol = 0;
		setSoundVol(currentVol);
	}

	void openSound() {
		isNoSound = false;
		currentVol = oldVol;
		setSoundVol(currentVol);
	}

	public static int oldVol;

	/**
	 * Clamps to the range 0 to maxVol: with maxVol 15, a request of 20 gives 15 and -3 gives 0.
	 * The system music stream and every track in allMediaPlayer are then set to that level.
	 */
	public void setSoundVol(int newVol) {
		// 设置音量，获取AudioManager引用
		if (newVol < 0)
			newVol = 0;
		currentVol = (newVol > maxVol) ? maxVol : newVol;

		am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, AudioManager.FLAG_PLAY_SOUND);

		if (allMediaPlayer == null)
			return;
		for (short i = 0; i < allMediaPlayer.size(); i++)
			allMediaPlayer.elementAt(i).setVolume(currentVol, currentVol);
	}

	/** 停止对应的多媒体 */
	public void stopAllMediaPlayer() {
		allPlayingMediaPlayer = new Vector<MediaPlayer>();
		if (allMediaPlayer == null)
			return;
		for (short i = 0; i < allMediaPlayer.size(); i++) {
			if (allMediaPlayer.elementAt(i).isPlaying()) {
				allMediaPlayer.elementAt(i).pause();
				allPlayingMediaPlayer.add(allMediaPlayer.elementAt(i));
			}
		}
	}

	/**
	 * Calling this more than once is harmless, because playMediaSound skips tracks that are
	 * already playing.
	 */
	public void rePlayMediaPlayer() {
		if (allPlayingMediaPlayer == null)
			return;
		for (short i = 0; i < allPlayingMediaPlayer.size(); i++)
			playMediaSound(allPlayingMediaPlayer.elementAt(i));
	}

	int choiceID = 0;

	/**
	 * Runs the Activity's onDestroy directly, then ends the whole process.
	 */
	public void exit() {
		activity.onDestroy();
		System.exit(0);
	}

	/** 切换下关 */
	public void nextLeave() {
		if (curLeave < 5) {
			GameView.currentPoint = GameView.kongDead + GameView.diDead;
			GameView.allPoint += (GameView.currentPoint );
		} else if (curLeave < 10) {
			GameView.currentPoint = (GameView.kongDead + GameView.diDead) * 2;
			GameView.allPoint += (GameView.currentPoint );
		} else {
			GameView.currentPoint = (GameView.kongDead + GameView.diDead) * 3;
			GameView.allPoint += (GameView.currentPoint );
		}
		// At curLeave 13 (maxLeave - 1) the level stays put and isPass is set, so the last level
		// never moves curLeave past 13.
		if (curLeave < maxLeave - 1) {
			curLeave++;
		} else {
			isPass = true;
		}
	}

}
