/*
 * Shows a one-shot or looping animation effect, either at a fixed point or following a game
 * object. A constructor picks a shared animation from view.texiaoAnim, asks view.texiaoJIA to load
 * it on first use, and wraps it in a new Cartoon. While the followed object has not set beDid,
 * each draw call moves the effect to half the object's height above its winY. The effect sets did
 * once a non-looping animation finishes.
 */
package com.ypy.paokupanda.xc;

public class TeXiao extends GameObj {
    public static final int TYPE_BAOZHA = 0;

    public static final int TYPE_XUE = 1;

    public static final int TYPE_HUANYING = 2;

    public static final int TYPE_DAN = 3;

    public static final int TYPE_BAOCHANG = 4;

    public static final int TYPE_SHOU = 5;

    public static final int TYPE_LONG = 6;

    /**
     * Object the effect follows; it stays null for the fixed-position constructor, so draw never
     * repositions that effect.
     */
    GameObj obj;
    int type;
    Cartoon cartoon;
    GameView view;
    /**
     * Becomes true only in draw, once a non-looping cartoon reports isOver; it never goes back to
     * false.
     */
    public boolean did;

    /**
     * Passed unchanged as the first flag of drawAction on every frame.
     */
    boolean isPu = false;
    boolean isXunHuan = false;//是否循环
    /**
     * Extra upward offset in pixels, subtracted from winY both at construction and on every follow
     * update in draw.
     */
    int yC = 0;

    /**
     * Fixed-position effect. The type argument is stored, but the TYPE_BAOCHANG animation is
     * always used.
     */
    TeXiao(GameView view, int x, int y, int type) {
        this.type = type;
        this.view = view;
        winX = x;
        winY = y;
        initBaochang();
    }

    TeXiao(GameView view, GameObj obj, int type) {
        this.type = type;
        this.view = view;
        this.obj = obj;
        init();
    }
    
    /**
     * init places the effect first, then yC is subtracted, so the offset stacks on the centre
     * point: with obj.winY=300, hei=80 and y=20, winY becomes 300-40-20=240.
     */
    TeXiao(GameView view, GameObj obj, int type,int y) {
        this.type = type;
        this.view = view;
        this.obj = obj;
        init();
        yC=y;
        winY-=yC;
        
    }



    private void initBaochang() {
        // Loads the shared animation only on first use; later effects reuse
        // view.texiaoAnim[TYPE_BAOCHANG].
        if (view.texiaoAnim[TYPE_BAOCHANG] == null) {
            view.texiaoJIA(TYPE_BAOCHANG);
        }
        cartoon = new Cartoon(view.texiaoAnim[TYPE_BAOCHANG]);
        cartoon.setAction(0);
    }

    private void init() {
        // Each case centres the effect half the object's height above obj.winY and starts action 0
        // of that type's animation. No case handles TYPE_BAOCHANG.
        switch (type) {
            case TYPE_BAOZHA:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;

                if (view.texiaoAnim[TYPE_BAOZHA] == null) {
                    view.texiaoJIA(TYPE_BAOZHA);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_BAOZHA]);
                cartoon.setAction(0);

                break;
            case TYPE_XUE:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;
                if (view.texiaoAnim[TYPE_XUE] == null) {
                    view.texiaoJIA(TYPE_XUE);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_XUE]);
                // Only the TYPE_XUE effect resets horizontal flipping explicitly.
                cartoon.setFlipX(false);
                cartoon.setAction(0);

                break;
            case TYPE_HUANYING:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;
                if (view.texiaoAnim[TYPE_HUANYING] == null) {
                    view.texiaoJIA(TYPE_HUANYING);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_HUANYING]);
                cartoon.setAction(0);

                break;
            case TYPE_DAN:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;
                if (view.texiaoAnim[TYPE_DAN] == null) {
                    view.texiaoJIA(TYPE_DAN);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_DAN]);
                cartoon.setAction(0);
                break;
            case TYPE_SHOU:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;
                if (view.texiaoAnim[TYPE_SHOU] == null) {
                    view.texiaoJIA(TYPE_SHOU);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_SHOU]);
                cartoon.setAction(0);

                break;
            case TYPE_LONG:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;

                if (view.texiaoAnim[TYPE_LONG] == null) {
                    view.texiaoJIA(TYPE_LONG);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_LONG]);
                cartoon.setAction(0);

                break;
        }
    }

    public void draw(GameView view) {
        // After the object sets beDid, the effect stops following it and finishes at its last
        // position.
        if (obj != null && !obj.beDid) {
            this.winX = obj.winX;
            this.winY = obj.winY - obj.hei / 2;
            winY-=yC;
        }
        cartoon.setX(winX);
        cartoon.setY(winY);
        cartoon.drawAction(view, isPu, false);
        // A looping effect (isXunHuan true) never sets did, however many times its animation ends.
        if (!isXunHuan && cartoon.isOver()) {
            did = true;
        }
    }
}
