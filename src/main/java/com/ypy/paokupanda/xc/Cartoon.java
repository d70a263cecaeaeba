package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 
 * <动画播放控制> 
 * 
 * <pre>
 * 备注:
 *       setAction(int actionid) 等同于 setAction(int actionid, true)，会强制重新播放此动作
 * </pre>
 */
public class Cartoon {
    // 数据坐标
    public int screenX;
    public int screenY;
    // 是否水平翻转
    public boolean flipX;
    // 是否垂直翻转
    public boolean flipY;

    public int[] box = new int[4];

    /**
     * Indexes into actions for the total frame count and page count of the current action.
     */
    public static final int ACTIONLENGTH = 5, PAGELENGTH = 6;

    /**
     * curChangeID is meaningful only while isChange is true; change and resetChange use it to undo
     * the previous change.
     */
    private int curChangeID; // 现在正在使用的 变身。
    private boolean isChange; // 是否变身过。

    // 用于 储存 数据
    public int[] actions = new int[7];
    /**
     * actions 各项: curFrame - 现在动作的帧数. 从0开始. curAction - 角色现在做着的动作. 从0开始. curPage -
     * 角色现在做着的动作的哪一页. 从0开始. curDelay - 角色现在做着的动作的帧数相对于上一张的 差值. 从0开始 curFrameIndex -
     * 角色现在做着的动作的帧数(或叫第nFrame). 从0开始 actionLength - 角色应该做的动作的帧数. pageLength -
     * 角色应该做的动作的页数
     */
    public Animation anim;
    // 控制动作标记
    private boolean isOver;
    public static final int FRAME = 0,
            ACTION = 1,
            PAGE = 2,
            DELAY = 3,
            FRAMEINDEX = 4;

    /**
     * <默认构造函数>
     */
    public Cartoon() {
    }

    /**
     * 
     * <在没有立即加载Animation的情况下 可以使用立即加载>
     * 
     * @param context
     *            上下文
     * @param filePath
     *            初始化动画资源
     */
    public Cartoon(Context context, String filePath) {
        anim = Animation.load(context, filePath);
    }

    /**
     * <用于创建时候直接使用Cartoon>
     * 
     * @param anim
     *            初始化动画资源
     */
    public Cartoon(Animation anim) {
        this.anim = anim;
    }

    /**
     * 
     * <使用专门的位图集合绘制> 同时绘制包围框
     * 
     * @param view
     *            绘制的View对象
     * @param image
     *            一般是自己创建的位图集合
     * @param pause
     *            是否暂停播放
     */
    public void drawAction(MyView view, Bitmap[] image, boolean pause) {
        /* 非0动作不做 */
        if (actions[ACTIONLENGTH] == 0) {
            return;
        }
        Animation.drawCartoonEditFrame(view, image, anim, actions[FRAME],
                screenX, screenY, flipX, flipY);
        // 绘制包围框
        for (int i = 0; i < getBoxNum(0); i++) {
            int[] tempBox = getBox(0, i);
            Util.setColor(view, 0xFF00);
            Util.drawRect(view, tempBox[0], tempBox[1], tempBox[2],
                    tempBox[3]);
        }

        if (!pause) {
            nextFrame();
        }
    }

    /**
     * 
     * <使用Cartoon自带的Tile> 如果完全使用本Game 用这种方法就可以<br/> 
     * 
     * @param view
     *            绘制的View对象
     * @param pause
     *            是否暂停播放
     * @param hide
     *            是否不显示
     */
    public void drawAction(MyView view, boolean pause, boolean hide) {
        if (view.canvas == null || view.mPaint == null) {
            return;
        }
        /* 非0动作不做 */
        if (actions[ACTIONLENGTH] == 0) {
            return;
        }
        if (!hide) {
            Animation.drawCartoonEditFrame(view, anim.tile, anim,
                    actions[FRAME], screenX, screenY, flipX, flipY);
        }

        if (!pause) {
            nextFrame();
        }
    }

    /**
     * 
     * <使用Cartoon自带的Tile绘制>
     * 
     * @param view
     *            绘制的View对象
     * @param g
     *            画布
     * @param p
     *            画笔
     * @param pause
     *            是否暂停播放
     * @param hide
     *            是否不显示
     */
    public void drawAction(MyView view, Canvas g, Paint p, boolean pause,
            boolean hide) {
        /* 非0动作不做 */
        if (actions[ACTIONLENGTH] == 0) {
            return;
        }

        if (!hide) {
            Animation.drawCartoonEditFrame(view, anim.tile, anim,
                    actions[FRAME], screenX, screenY, flipX, flipY);
        }
        if (!pause) {
            nextFrame();
        }
    }

    /**
     * Each call moves exactly one page on; the DELAY counter is reset here, so page delays in ddat
     * do not slow playback. isOver is true only on the call that wraps back to page 0.
     */
    private void nextFrame() {

        actions[DELAY]++;
        // 现在动作的帧数(或叫第nFrame)
        actions[FRAMEINDEX]++;
        isOver = false;
        // 翻到下一页
        actions[PAGE]++;
        // With PAGELENGTH 3, pages go 1, 2, then wrap to 0, with isOver set on that wrap.
        if (actions[PAGE] >= actions[PAGELENGTH]) {
            // 到了动作的尽头就该重新重复此动作
            actions[PAGE] = 0;
            actions[FRAMEINDEX] = 0;
            isOver = true;
        }
        actions[FRAME] = getFrame(actions[ACTION], actions[PAGE]);
        actions[DELAY] = 0;
    }

    private int getFrame(int action, int page) {
        return anim.mdat[action][page];
    }

    /**
     * 
     * <设置动作> 动作不同时切换，或强制从头播放
     * 
     * @param actionID
     *            动作编号
     * @param forcePlay
     *            强制播放这个动作 不管是否与之前的动作相同
     */
    public void setAction(int actionID, boolean forcePlay) {

        // The non-short-circuit | is harmless here since both sides are plain booleans.
        if (actionID != actions[ACTION] | forcePlay) {

            actions[ACTION] = actionID;

            // 现在动作的帧数(或叫第nFrame)
            actions[FRAMEINDEX] = actions[DELAY] = actions[PAGE] = 0;
            actions[ACTIONLENGTH] = getActionLength(actions[ACTION]);
            actions[PAGELENGTH] = getPageLength(actions[ACTION]);
            // An action with no pages gets frame -1, since mdat has no entry to read.
            actions[FRAME] = actions[PAGELENGTH] == 0 ? -1 : getFrame(
                    actions[ACTION], actions[PAGE]);
            isOver = false;
        }
    }

    /**
     * 
     * <设置动作> <默认为 强制播放此动作>
     * 
     * @param actionID
     *            动作编号
     */
    public void setAction(int actionID) {
        setAction(actionID, true);
    }

    /**
     * 
     *  <设置此动作从哪页某个延迟播放>
     * @param pageID
     *            从第几页
     * @param delay
     *            剩余延迟
     */
    public void setFrame(int pageID, int delay) {
        // 空动作不做
        if (actions[PAGELENGTH] == 0) {
            return;
        }
        actions[PAGE] = pageID % actions[PAGELENGTH];
        // 没有延迟 那么绝对帧数就是1
        if (anim.ddat[actions[ACTION]][actions[PAGE]] == 0) {
            actions[DELAY] = 0;
        } else {
            actions[DELAY] = delay % anim.ddat[actions[ACTION]][actions[PAGE]];
        }

        actions[FRAMEINDEX] = getActionLength(actions[ACTION], pageID, delay);
        actions[FRAME] = actions[PAGELENGTH] == 0 ? -1 : getFrame(
                actions[ACTION], actions[PAGE]);
        isOver = false;
    }

    /**
     * 
     * <设置动作帧到frameIndex> <先设置好动作 然后调整帧位置<br/> 只允许本动作内调整相对位置>
     * 
     * @param frameIndex
     *            帧的编号 从0开始
     */
    public void setFrame(int frameIndex) {
        // 空动作不做
        if (actions[PAGELENGTH] == 0) {
            return;
        }

        // frameIndex is wrapped by the action's total frame count, delays included.
        frameIndex = frameIndex % actions[ACTIONLENGTH];
        int tempFrameIndex = 0, tempPageId, tempDelay = 0;
        boolean tempIsEnd = false;
        // Each page counts 1 plus one per delay step. For example, with ddat {2, 1}, page 0 covers
        // indexes 1 to 3 and page 1 covers indexes 4 to 5. If no index matches, the loop ends with
        // tempPageId equal to PAGELENGTH, which setFrame wraps to 0.
        for (tempPageId = 0; tempPageId < actions[PAGELENGTH]; tempPageId++) {
            tempFrameIndex++;
            for (tempDelay = 0; tempDelay < anim.ddat[actions[ACTION]][tempPageId]; tempDelay++) {
                tempFrameIndex++;
                if (frameIndex == tempFrameIndex) {
                    tempIsEnd = true;
                    break;
                }
            }
            if (tempIsEnd) {
                break;
            }
        }
        setFrame(tempPageId, tempDelay);
    }

    /**
     * 
     * <设置PageID 中动画的某帧可以相对与此动作此页的帧数来计算对应的帧数>
     * 
     * @param actionID
     *            动作ID
     * @param pageID
     *            页存档
     * @param delay
     *            第几页的某帧 相对于 pageID 中动画的某帧
     * @return 从这个动作从头播放到第pageID页第delay帧 一共是播放 了几张片
     */
    public int getActionLength(int actionID, int pageID, int delay) {
        // 总帧数
        int frames = 0,
        // 某动作的某页
        curPageID;
        // 剩余延迟
        int remainDelay;
        // 空动作直接返回
        if (anim.mdat[actionID].length == 0) {
            return frames;
        }
        // 对pageID进行共值 判断
        pageID = pageID % anim.mdat[actionID].length;
        // pageID->pageID这一页的延迟 //pageID+1->相当与 总结 前face页的帧数 + pageID个 为当前这一页的值
        remainDelay = anim.ddat[actionID][pageID] == 0 ? 0
                : delay % anim.ddat[actionID][pageID];
        for (curPageID = 0; curPageID < pageID; curPageID++) {
            frames += anim.ddat[actionID][curPageID];
        }
        // Adds pageID+1 page frames plus the remainder. For example, with ddat {2, 3}, pageID 1
        // and delay 1 give 2 + 2 + 1 = 5.
        frames += pageID + 1 + remainDelay;
        return frames;
    }

    /**
     * <某动作的绝对帧数>
     * @param actionID
     *            动作ID
     * @return 所有页的延迟之和加上页数
     */
    public int getActionLength(int actionID) {
        // The sum of the delays plus the page count: ddat {2, 3} over 2 pages gives 7.
        int frames = 0;
        for (int i = 0; i < anim.ddat[actionID].length; i++) {
            frames += anim.ddat[actionID][i];
        }
        frames += anim.mdat[actionID].length;
        return frames;
    }

    /**
     * 
     * <获取此动作的页数>
     * 
     * @param actionID
     *            动作ID
     * @return 返回 此动作的 页数
     */
    public int getPageLength(int actionID) {
        return anim.mdat[actionID].length;
    }

    /**
     * 
     * <取出此处播放的动作>
     */
    public int getCurActionID() {
        return actions[ACTION];
    }

    /**
     * 
     *  <现在此动作的绝对帧数>
     */
    public int getCurActionLength() {
        return this.actions[ACTIONLENGTH];
    }

    /**
     * 
     * <现在此动作的播放到哪页>
     * 
     * @return 返回动作第几页
     */
    public int getCurPageID() {
        return actions[PAGE];
    }

    /**
     * 
     *  <现在此动作的页数>
     */
    public int getCurPageLength() {
        return this.actions[PAGELENGTH];
    }

    /**
     * 
     * <此动作 此页的延迟>
     * 
     * @return 返回当前页,延迟到当前第几个
     */
    public int getCurDelay() {
        return actions[DELAY];
    }

    /**
     * 
     * <某动作的绝对帧索引>
     * 
     * @return 返回当前动作的帧索引
     */
    public int getCurFrameIndex() {
        return actions[FRAMEINDEX];
    }

    /**
     * 
     * <判动画是否走到这个动作的尽头了>
     * 
     * @return true 走到这个动作的尽头了
     */
    public boolean isOver() {
        return isOver;
    }

    /**
     * 
     *  <是否变身过>
     */
    public boolean isChange() {
        return isChange;
    }

    /**
     * 
     * <取出特定的包围框> 只可取出现在动作的包围框
     * 
     * @param boxID
     *            数据种类
     * @param frameIndex
     *            包围框编号
     */
    public int[] getBox(int boxID, int frameIndex) {
        // Boxes follow the current page.
        Animation.getBox(anim, actions[ACTION], actions[PAGE], boxID, frameIndex,
                screenX, screenY, flipX, flipY, box);
        // The same box array is returned on every call and overwritten by the next getBox or
        // collision check; copy it to keep it.
        return box;
    }

    /**
     * 
     * <此处动作的包围框数量>
     * 
     * @param boxID
     *            是数据种类
     */
    public int getBoxNum(int boxID) {
        return Animation.getBoxNum(anim, actions[ACTION], actions[PAGE], boxID);
    }

    /**
     * 
     * <设置包围数据> 仅用作辅助碰撞内部调用
     * 
     * @param boxID
     *            是数据种类
     * @param frameIndex
     *            包围框编号
     */
    private void setBox(int boxID, int frameIndex) {
        Animation.getBox(anim, actions[ACTION], actions[PAGE], boxID, frameIndex,
                screenX, screenY, flipX, flipY, box);
    }

    /**
     * 
     * <是否与某矩形相交>
     * 
     * @param boxID
     *            是数据种类
     * @param x
     *            包围框 x
     * @param y
     *            包围框 y
     * @param w
     *            包围框 width
     * @param h
     *            包围框 height
     */
    public boolean isWithCollision(int boxID, int x, int y, int w, int h) {
        // Any overlapping box gives true; box holds the last box tested.
        for (int i = getBoxNum(boxID) - 1; i >= 0; i--) {
            setBox(boxID, i);
            if (Util.isWithCollision(box[0], box[1], box[2], box[3], x, y, w,
                    h)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 
     * <与某个矩形是否相交> 
     * 
     * @param boxID
     *            是数据种类
     * @param rect
     *            矩形 {x, y, width, height}
     */
    public boolean isWithCollision(int boxID, int[] rect) {
        for (int i = getBoxNum(boxID) - 1; i >= 0; i--) {
            setBox(boxID, i);
            if (Util.isWithCollision(box, rect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * <与某一动画某个包围框是否相交>
     * 
     * @param boxID
     *            是 自己的数据种类
     * @param tempBoxID
     *            是 参考动画的数据种类
     * @param tempAnimate
     *            是 参考动画
     */
    public boolean isWithCollision(int boxID, int tempBoxID, Cartoon tempAnimate) {
        for (int i = getBoxNum(boxID) - 1; i >= 0; i--) {
            setBox(boxID, i);
            for (int j = tempAnimate.getBoxNum(tempBoxID) - 1; j >= 0; j--) {
                // Writes into the other Cartoon's shared box array.
                tempAnimate.setBox(tempBoxID, j);
                if (Util.isWithCollision(box, tempAnimate.box)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 
     *  <变身>
     * @param changeID
     *            变身编号
     */
    public void change(int changeID) {
        // 假如已有了变身 那么从原来上变
        if (isChange) {
            Animation.change(anim, curChangeID, changeID);
            curChangeID = changeID;
        } else {
            // 第一次变身的话就从0变
            Animation.change(anim, changeID);
            curChangeID = changeID;
        }
        isChange = true;
    }

    /**
     * 
     *  <重置变身>
     */
    public void resetChange() {
        Animation.recover(anim, curChangeID);
        isChange = false;
    }

    /**
     * 
     *  <绘制 位图框>
     * @param view
     * @param nAction
     * @param nFrame
     * @param nIndex
     * @param nX
     * @param nY
     * @param bFlipX
     * @param bFlipY
     */
    public void drawBox(MyView view, int nAction, int nFrame, int nIndex,
            int nX, int nY, boolean bFlipX, boolean bFlipY) {

        int nCount = anim.boxdat[nAction][nFrame][nIndex].length;
        int x1, y1, x2, y2;

        // Each box uses four ints. When flipped, the origin is mirrored across nX or nY using the
        // box size.
        for (int i = 0; i < nCount;) {
            // 每个框4个数据: x, y, width, height
            x1 = bFlipX ? (nX - anim.boxdat[nAction][nFrame][nIndex][i + 2] - anim.boxdat[nAction][nFrame][nIndex][i])
                    : (nX + anim.boxdat[nAction][nFrame][nIndex][i]);
            i++;
            y1 = bFlipY ? (nY - anim.boxdat[nAction][nFrame][nIndex][i + 2] - anim.boxdat[nAction][nFrame][nIndex][i])
                    : (nY + anim.boxdat[nAction][nFrame][nIndex][i]);
            i++;
            x2 = anim.boxdat[nAction][nFrame][nIndex][i++];
            y2 = anim.boxdat[nAction][nFrame][nIndex][i++];
            Util.fillRect(view, x1, y1, x2, y2);
        }
    }

    /**
     * 
     * <获取动画数据对象>
     */
    public Animation getAnim() {
        return this.anim;
    }

    /**
     * 
     *  <设置动画数据>
     * @param anim
     */
    public void setAnim(Animation anim) {
        this.anim = anim;
    }

    /**
     * 
     *  <设置相对坐标>
     * @param x
     * @param y
     */
    public void setPostion(int x, int y) {
        this.screenX = x;
        this.screenY = y;
    }

    /**
     * 
     *  <设置x坐标>
     * @param x
     */
    public void setX(int x) {
        this.screenX = x;
    }

    /**
     * 
     *  <设置y坐标>
     * @param y
     */
    public void setY(int y) {
        this.screenY = y;
    }

    /**
     * 
     * <x方向的移动>
     * 
     * @param offset
     *            偏移
     */
    public void moveX(int offset) {
        this.screenX += offset;
    }

    /**
     * 
     * <y 方向的移动>
     * 
     * @param offset
     *            偏移
     */
    public void moveY(int offset) {
        this.screenY += offset;
    }

    /**
     * 
     *  <获取X坐标>
     */
    public int getX() {
        return this.screenX;
    }

    /**
     * 
     *  <获取y坐标>
     */
    public int getY() {
        return this.screenY;
    }

    /**
     * 
     *  <设置是否反向x>
     * @param value
     */
    public void setFlipX(boolean value) {
        this.flipX = value;
    }

    public void setFlipY(boolean value) {
        this.flipY = value;
    }

    public boolean getFlipX() {
        return this.flipX;
    }

    public boolean getFlipY() {
        return this.flipY;
    }

    public void setAnimation(Animation tempAnimation) {
        this.anim = tempAnimation;
    }
}
