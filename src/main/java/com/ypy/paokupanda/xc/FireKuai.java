/*
 * Runs the player's attack objects, of five kinds chosen by the type code passed to the
 * constructor (zidan_T through weilidandao_T). The constructor calls init(), which sets each
 * kind's size, speed, HP and a sprite shared through view.objImage. On each frame, tick() tests
 * this object's box against every enemy and boss in view.map, tests the two stronger kinds against
 * blocks in both map segments as well, and then moves the object. The did flag marks the object as
 * finished. onScroll() launches a crate that is at rest when it gets a horizontal swipe, and
 * draw() paints the sprite plus an optional debug box.
 */
package com.ypy.paokupanda.xc;

import android.graphics.Bitmap;

//各种火块
public class FireKuai
    extends GameObj {

  //0--子弹 1--旋风刺   2--爆炸木箱  3--超级旋风刺 4--威力弹道
  public static final byte zidan_T = 0;
  public static final byte xuanfengci_T = 1;
  public static final byte baozhaxiang_T = 2;
  public static final byte chaojixuanfengci_T = 3;
  public static final byte weilidandao_T = 4;
  /**
   * Set once the object passes the right screen edge or its HP runs out. From then on tick() does
   * nothing, so a finished object stops where it is. Nothing in this class sets it back to false.
   */
  public boolean did = false;
  /**
   * Tick budget for zidan_T and weilidandao_T, which init() sets to 3. Each tick of those kinds
   * subtracts one and finishes the object at 0, so they check for hits on three ticks. The
   * decrement skips a value of -1, which then never ends by count. The other kinds leave HP at 0
   * and never read it.
   */
  int HP = 0;

  /**
   * Sprite taken from view.objImage in init(). zidan_T and weilidandao_T get none, so draw()
   * paints only the debug box for them.
   */
  Bitmap bitmap;
  private int temp;
  GameView view;
  private int type;

  FireKuai(GameView view, int type) {
    this.view = view;
    this.type = type;
    init();
  }

  /**
   * A sprite is loaded into the view.objImage slot whose index equals the type code, and only
   * while that slot is still null. Later objects of the same kind therefore reuse the same Bitmap.
   * zidan_T and weilidandao_T set no size here, so their box must come from setBox().
   */
  public void init() {
    switch (type) {
      case zidan_T:
        HP = 3;
        break;
      case xuanfengci_T:
        wid = 40;
        hei = 40;
        speedX = 40;
        if (view.objImage[1] == null) {
          view.objImage[1] = Util.loadImage("/otherobj/1.png");
        }
        bitmap = view.objImage[1];
        break;
      case baozhaxiang_T:
        wid = 40;
        hei = 10;
        // The crate starts at rest with both speeds 0, so move() leaves it in place until
        // onScroll() gives it speedX 40.
        speedX = 0;
        speedY = 0;
        if (view.objImage[2] == null) {
          view.objImage[2] = Util.loadImage("/otherobj/2.png");
        }
        bitmap = view.objImage[2];
        break;
      case chaojixuanfengci_T:
        wid = 60;
        hei = 80;
        speedX = 40;
        // Each move() shifts this kind 40 along x and -2 along y.
        speedY = -2;
        if (view.objImage[3] == null) {
          view.objImage[3] = Util.loadImage("/otherobj/3.png");
        }
        bitmap = view.objImage[3];
        break;
      case weilidandao_T:
        HP = 3;
        break;
    }

  }

  /**
   * Places the anchor at box[0] plus half the width and at box[1] plus the full height. For
   * example, box {100, 50, 40, 20} gives winX 120, winY 70, wid 40 and hei 20.
   */
  public void setBox(int[] box) {
    winX = box[0] + box[2] / 2;
    winY = box[1] + box[3];
    wid = box[2];
    hei = box[3];
  }

  public void tick() {
    int[] fkBox = this.getBox();
    // fkBox is fetched once, so every hit check in this tick uses the same box even after move().
    if (fkBox[0] > view.screenW) {
      did = true;
    }
    if (!did) {
      switch (type) {
        case FireKuai.zidan_T: { //子弹
          int i;
          // Every overlapping enemy is hit on every tick. This loop keeps no record of earlier
          // hits, so an enemy that stays inside the box is passed to beHit again on the next tick.
          for (i = 0; i < view.map.enemyV.size(); i++) {
            Enemy e = view.map.enemyV.elementAt(i);
            int[] enemyBox = e.getBox();
            if (Util.isWithCollision(fkBox, enemyBox)) {
              e.beHit(zidan_T);
            }
          }
          for (i = 0; i < view.map.bossV.size(); i++) {

            Boss b = view.map.bossV.elementAt(i);
            int[] enemyBox = b.getBox();
            if (Util.isWithCollision(fkBox, enemyBox)) {
              // The boss also gets fkBox[1] - fkBox[3] from this object's box.
              b.beHit(zidan_T, fkBox[1] - fkBox[3]);
            }
          }

          // zidan_T never calls move(), so it stays at its setBox() position for all three of its
          // ticks.
          if (HP != -1) {
            HP--;
            if (HP == 0) {
              did = true;
            }
          }
          break;
        }
        case FireKuai.xuanfengci_T: { //旋风刺
          int i;
          for (i = 0; i < view.map.enemyV.size(); i++) {
            Enemy e = view.map.enemyV.elementAt(i);
            int[] enemyBox = e.getBox();
            if (Util.isWithCollision(fkBox, enemyBox)) {
              e.beHit(xuanfengci_T);
            }
          }
          for (i = 0; i < view.map.bossV.size(); i++) {

            Boss b = view.map.bossV.elementAt(i);
            int[] enemyBox = b.getBox();
            if (Util.isWithCollision(fkBox, enemyBox)) {
              b.beHit(xuanfengci_T, fkBox[1] - fkBox[3]);
            }
          }

          move();
          break;
        }
        case FireKuai.baozhaxiang_T: { //爆炸箱子
          int i;
          for (i = 0; i < view.map.enemyV.size(); i++) {
            Enemy e = view.map.enemyV.elementAt(i);
            int[] enemyBox = e.getBox();
            if (Util.isWithCollision(fkBox, enemyBox)) {
              e.beHit(baozhaxiang_T);
            }
          }
          for (i = 0; i < view.map.bossV.size(); i++) {

            Boss b = view.map.bossV.elementAt(i);
            int[] enemyBox = b.getBox();
            if (Util.isWithCollision(fkBox, enemyBox)) {
              b.beHit(baozhaxiang_T, fkBox[1] - fkBox[3]);
            }
          }
          // While speedX is 0 this move leaves the crate in place. It travels only after
          // onScroll() has set speedX.
          move();
          break;
        }
        case FireKuai.chaojixuanfengci_T: { //超级旋风刺
          int i;
          for (i = 0; i < view.map.enemyV.size(); i++) {
            Enemy e = view.map.enemyV.elementAt(i);
            int[] enemyBox = e.getBox();
            if (Util.isWithCollision(fkBox, enemyBox)) {
              e.beHit(chaojixuanfengci_T);
            }
          }
          for (i = 0; i < view.map.bossV.size(); i++) {

            Boss b = view.map.bossV.elementAt(i);
            int[] enemyBox = b.getBox();
            if (Util.isWithCollision(fkBox, enemyBox)) {
              b.beHit(chaojixuanfengci_T, fkBox[1] - fkBox[3]);
            }
          }

          // Only the two special attacks also hit blocks. The block must be a was_T and not yet
          // did, in both the current and the other map segment.
          for (i = 0; i < view.map.curDuan.dateKuai.size(); i++) {
            DateKuai dk = view.map.curDuan.dateKuai.elementAt(i);
            if (dk.type == DateKuai.was_T && !dk.isDid) {
              int[] dkBox = dk.getBox();
              if (Util.isWithCollision(fkBox, dkBox)) {
                dk.beHit(FireKuai.chaojixuanfengci_T);
              }
            }
          }
          for (i = 0; i < view.map.otherDuan.dateKuai.size(); i++) {
            DateKuai dk = view.map.otherDuan.dateKuai.elementAt(i);
            if (dk.type == DateKuai.was_T && !dk.isDid) {
              int[] dkBox = dk.getBox();
              if (Util.isWithCollision(fkBox, dkBox)) {
                dk.beHit(FireKuai.chaojixuanfengci_T);
              }
            }
          }

          move();
          break;
        }
        case FireKuai.weilidandao_T: { //威力弹道
          int i;
          for (i = 0; i < view.map.enemyV.size(); i++) {
            Enemy e = view.map.enemyV.elementAt(i);
            int[] enemyBox = e.getBox();
            if (Util.isWithCollision(fkBox, enemyBox)) {
              e.beHit(weilidandao_T);
            }
          }
          for (i = 0; i < view.map.bossV.size(); i++) {

            Boss b = view.map.bossV.elementAt(i);
            int[] enemyBox = b.getBox();
            if (Util.isWithCollision(fkBox, enemyBox)) {
              b.beHit(weilidandao_T, fkBox[1] - fkBox[3]);
            }
          }

          for (i = 0; i < view.map.curDuan.dateKuai.size(); i++) {
            DateKuai dk = view.map.curDuan.dateKuai.elementAt(i);
            if (dk.type == DateKuai.was_T && !dk.isDid) {
              int[] dkBox = dk.getBox();
              if (Util.isWithCollision(fkBox, dkBox)) {
                dk.beHit(FireKuai.weilidandao_T);
              }
            }
          }
          for (i = 0; i < view.map.otherDuan.dateKuai.size(); i++) {
            DateKuai dk = view.map.otherDuan.dateKuai.elementAt(i);
            if (dk.type == DateKuai.was_T && !dk.isDid) {
              int[] dkBox = dk.getBox();
              if (Util.isWithCollision(fkBox, dkBox)) {
                dk.beHit(FireKuai.weilidandao_T);
              }
            }
          }

          // weilidandao_T counts down the same way as zidan_T but also moves. HP is checked before
          // move(), so on the third tick the object still moves once after did is set.
          if (HP != -1) {
            HP--;
            if (HP == 0) {
              did = true;
            }
          }

          move();
          break;
        }
      }
    }
  }

  /**
   * Accepts a touch well outside the drawn box: x within 4 widths of winX on either side, and y
   * from 3 heights below winY to 2 heights above it. For the crate (wid 40, hei 10) that is winX ±
   * 160 and winY - 30 to winY + 20. The local temp hides the field of the same name.
   */
  public boolean isCollision(MyMotionEvent event) {
    boolean temp = true;
    float xx = event.getX();
    float yy = event.getY();
    if (xx < winX - wid * 4 || xx > winX + wid * 4 ||
        yy < winY - hei * 3 || yy > winY + hei * 2) {
      temp = false;
    }
    return temp;
  }

  public void onScroll(MyMotionEvent e1, MyMotionEvent e2,
                       float distanceX, float distanceY) {
    // Fires only for a crate still at rest, and only for a mostly horizontal drag: |distanceX|
    // must be at least |distanceY| and at least 2. The drag must also begin near the crate by
    // isCollision(e1). Setting speedX to 40 makes the first test fail afterwards, so each crate
    // launches once.
    if (speedX == 0 && type == baozhaxiang_T &&
        !(Math.abs(distanceX) < Math.abs(distanceY)) &&
        !(Math.abs(distanceX) < 2) &&
        this.isCollision(e1)) {

      // When view.role.isJiaoXue_BingJian is set, this launch clears it and Role.isFirstUse. It
      // also stamps bingjianUseTime with the current time, raises Map.curSpeedMapMove by 12 and
      // empties view.map.teXiaoV.
      if (view.role.isJiaoXue_BingJian) {
        Role.isFirstUse = false;
        view.role.isJiaoXue_BingJian = false;
        view.role.bingjianUseTime = System.currentTimeMillis();
        Map.curSpeedMapMove += 12;
        view.map.teXiaoV.removeAllElements();
      }

      Control.playShortSound(Control.SoundBingjian1);
      speedX = 40;
    }
  }

  /**
   * Applies one tick of velocity. For example, a chaojixuanfengci_T at (0, 100) moves to (40, 98).
   */
  private void move() {
    winX += speedX;
    winY += speedY;
  }

  /**
   * Draws the sprite offset from the anchor by plus half the width in x and minus half the height
   * in y. The value 3 is passed as is to Util.drawImage.
   */
  public void draw(GameView view) {
    if (bitmap != null) {
      Util.drawImage(view, bitmap, winX + wid / 2, winY - hei / 2,
                     3);
    }
    drawDebug(view);
  }

  /**
   * When Control.isDebug is set, fills the hit box in black over the sprite.
   */
  public void drawDebug(MyView view) {
    if (Control.isDebug) {
      Util.setColor(view, 0x000000);
      Util.fillRect(view, this.getBox()[0], this.getBox()[1], this.getBox()[2],
                    this.getBox()[3]);
    }
  }
}
