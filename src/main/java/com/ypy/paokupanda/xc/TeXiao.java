package com.ypy.paokupanda.xc;

/**
 * Effect overlay that plays a one-shot animation, either pinned to a fixed point or following a
 * GameObj. Animations are loaded lazily into view.texiaoAnim and shared between instances.
 */
public class TeXiao extends GameObj {
    public static final int TYPE_1 = 0;

    public static final int TYPE_2 = 1;

    public static final int TYPE_3 = 2;

    public static final int TYPE_4 = 3;

    public static final int TYPE_5 = 4;

    public static final int TYPE_6 = 5;

    public static final int TYPE_7 = 6;

    GameObj obj;
    int type;
    Cartoon cartoon;
    GameView view;
    public boolean did;

    /**
     * Passed straight to drawAction on every frame; nothing in this class sets it.
     */
    boolean isPu = false;
    /**
     * While true, did is never set, so the effect is not marked finished when its animation ends.
     */
    boolean isXunHuan = false;//是否循环
    /**
     * Upward offset in pixels, subtracted from the followed object's anchor Y on every frame.
     */
    int yC = 0;

    /**
     * Fixed-position effect. The type argument is stored, but the TYPE_5 animation is always used.
     */
    TeXiao(GameView view, int x, int y, int type) {
        this.type = type;
        this.view = view;
        winX = x;
        winY = y;
        initType5();
    }

    TeXiao(GameView view, GameObj obj, int type) {
        this.type = type;
        this.view = view;
        this.obj = obj;
        init();
    }
    
    /**
     * Same as the object-following constructor, but shifted up by y. init() sets winY first, so
     * the shift must come after it.
     */
    TeXiao(GameView view, GameObj obj, int type,int y) {
        this.type = type;
        this.view = view;
        this.obj = obj;
        init();
        yC=y;
        winY-=yC;
        
    }



    private void initType5() {
        // Loads the shared animation only on first use; later effects reuse
        // view.texiaoAnim[TYPE_5].
        if (view.texiaoAnim[TYPE_5] == null) {
            view.texiaoJIA(TYPE_5);
        }
        cartoon = new Cartoon(view.texiaoAnim[TYPE_5]);
        cartoon.setAction(0);
    }

    private void init() {
        switch (type) {
            case TYPE_1:
                // Anchors at the object's X and half its height above its winY. With winY 200 and
                // hei 40, the effect sits at 180.
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;

                if (view.texiaoAnim[TYPE_1] == null) {
                    view.texiaoJIA(TYPE_1);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_1]);
                cartoon.setAction(0);

                break;
            case TYPE_2:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;
                if (view.texiaoAnim[TYPE_2] == null) {
                    view.texiaoJIA(TYPE_2);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_2]);
                cartoon.setFlipX(false);
                cartoon.setAction(0);

                break;
            case TYPE_3:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;
                if (view.texiaoAnim[TYPE_3] == null) {
                    view.texiaoJIA(TYPE_3);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_3]);
                cartoon.setAction(0);

                break;
            case TYPE_4:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;
                if (view.texiaoAnim[TYPE_4] == null) {
                    view.texiaoJIA(TYPE_4);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_4]);
                cartoon.setAction(0);
                break;
            case TYPE_6:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;
                if (view.texiaoAnim[TYPE_6] == null) {
                    view.texiaoJIA(TYPE_6);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_6]);
                cartoon.setAction(0);

                break;
            case TYPE_7:
                this.winX = obj.winX;
                this.winY = obj.winY - obj.hei / 2;

                if (view.texiaoAnim[TYPE_7] == null) {
                    view.texiaoJIA(TYPE_7);
                }
                cartoon = new Cartoon(view.texiaoAnim[TYPE_7]);
                cartoon.setAction(0);

                break;
        }
    }

    /**
     * While the followed object is alive, the effect tracks it and re-applies the yC shift. Once
     * beDid is set, the effect stays at the last tracked position.
     */
    public void draw(GameView view) {
        if (obj != null && !obj.beDid) {
            this.winX = obj.winX;
            this.winY = obj.winY - obj.hei / 2;
            winY-=yC;
        }
        cartoon.setX(winX);
        cartoon.setY(winY);
        cartoon.drawAction(view, isPu, false);
        // Marks the effect finished after one full play, unless isXunHuan is set.
        if (!isXunHuan && cartoon.isOver()) {
            did = true;
        }
    }
}
