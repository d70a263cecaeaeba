/*
 * Parses a binary animation format into tile pieces (pdat), frames built from those pieces (fdat)
 * and motions listing frames with per-frame box groups (mdat, ddat, boxdat), then draws frames and
 * reports boxes, with optional mirroring. Loading parses the stream first, then attaches tile
 * bitmaps, decoded from the same raw resource or loaded by name from a package, after which
 * formatTileInfo rewrites each piece's size, and in some reference modes its point, from the real
 * images. change and recover swap tile numbers inside fdat in place using pairs from loadChange,
 * so every user of the object sees the swap.
 */
package com.ypy.paokupanda.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * CartoonEdit格式的动画数据.
 * 
 * tile(pdat)的结构如下: []----type,x,y,w,h,rx,ry
 * 
 * FRAME(fdat)的结构如下: []----type,tile序号,x,y
 * 
 * MOTION(mdat)保存动作内各帧的FRAME号, ddat保存每帧的附加数据, boxdat保存每帧的碰撞区域,每个区域由x,y,w,h组成.
 */

public class Animation {
	public static final byte EXTEND_PER_FRAME = 4; // FRAME,short方式保存.type,tile序号,x,y
	public static final byte EXTEND_PER_BOX = 4; // 每个攻击框大小,为x,y,w,h
	public static final byte EXTEND_PER_TILE = 7; // TILE,short方式保存,type,x,y,w,h,rx,ry
	public static final byte EXTEND_PER_MOTION = 2; // MOTION,short方式保存,动作帧Frame各引用
	/**
	 * Each change entry is a (from, to) pair of original tile numbers; change reads slot k then
	 * k+1, recover reads k then k-1.
	 */
	public static final byte EXTEND_PER_CHANGE = 2;

	public short[][][][] boxdat; // 碰撞区域,格式[motion][帧][区域类型][x,y,w,h...]
	public short[][] mdat; // 只读数据,MOTION,格式,总MOTION数|MOTION内的FRAME
	public short[][] ddat; // 只读数据,MOTIONDAT,格式,总MOTION数|MOTION数据,FRAME号,攻击和受击次数
	public short[][] fdat; // FRAME,格式[帧][type,tile序号,x,y...]
	public short[][] cdat; // 只读数据,CHANGE,格式,总CHANGE数|CHANGE
	public int sourceImgSum; // 源图片数量

	// tile图片
	public Bitmap[] tile;

	public short[] pdat; // TILE,short方式保存,type,x,y,w,h,rx,ry
	/**
	 * Built by formatTileIndex: indexed by an original tile number, it holds that piece's
	 * position; its size is the largest number + 1, so numbers no piece uses map to 0.
	 */
	public short[] tileIndex; // 原始tile序号到片段序号的映射
	/**
	 * Original tile numbers in read order; loadTileInPKG builds image file names from them, so the
	 * parse must finish before tiles are loaded.
	 */
	public short[] oTileIndex; // 保存原始的tile序号
	/**
	 * Number of pieces; pdat holds tileLength * EXTEND_PER_TILE shorts and formatTileInfo walks
	 * this many images.
	 */
	public int tileLength;
	/**
	 * Number of fdat entries; change and recover loop over exactly this many frames.
	 */
	public int frameLength;
	public int motionLength;
	/**
	 * Set once piece sizes have been rewritten from real bitmaps, by setTile, loadAni, load or
	 * loadTileInPKG.
	 */
	public boolean haveTile;
	/**
	 * Picks where each piece's reference point comes from: 0 and 5 read it from the file, 2, 3 and
	 * 4 derive it from the size, 1 leaves it at 0, 0.
	 */
	public byte refer; // 资源里的参考点模式
	/**
	 * Four ints, matching the x, y, w, h layout that getBox writes into its box argument.
	 */
	public static int[] tempBox = new int[4];
	/**
	 * Every loader compares the leading UTF string with this exactly; any other value yields null,
	 * or in loadChange no change data.
	 */
	public static final String version = "CartoonEditV1.0.0";

	/**
	 * 读取动画.
	 * 
	 * @param fileName
	 *            读取的文件
	 */
	public static final Animation loadAnimationNew(final String fileName) {
		Animation obj = null;
		DataInputStream dis = null;
		try {
			// Resolves the name as a classpath resource relative to String's class, then hands the
			// stream to the shared parser; an IOException is printed and null returned.
			obj = loadAnimation((dis = new DataInputStream(
					fileName.getClass().getResourceAsStream(fileName))));
			dis.close();
			System.gc();
		} catch (final IOException ioe) {
			ioe.printStackTrace();
		}
		return obj;
	}

	/**
	 * 读取动画总方法
	 * 
	 * @param dis
	 */
	private static final Animation loadAnimation(final DataInputStream dis)
			throws IOException {
		final Animation obj = new Animation();

		// Stream order: version string, unsigned byte image count, unsigned short piece count,
		// reference mode byte, a flag for the tile number width, the pieces, the frames, then the
		// motions.
		final String tempCodeVersion = dis.readUTF();
		if (tempCodeVersion.equals(version)) {
			obj.sourceImgSum = dis.readByte() & 0xff;
			// Masked so counts up to 65535 stay positive.
			int tilelength = dis.readShort() & 0xffff;// 片段数量
			// 读取参考点模式
			obj.refer = dis.readByte();
			obj.tileLength = tilelength; // 片段数量
			// 存放原始tile序号
			obj.tileIndex = new short[tilelength];
			// 得到需要的的大小
			obj.pdat = new short[tilelength * EXTEND_PER_TILE];
			// Write cursor into pdat; each piece must advance it by exactly EXTEND_PER_TILE (7),
			// including the two point slots that are not read from the stream.
			int p_index = 0;
			// One flag covers all pieces: true reads each original tile number as a signed short,
			// false as an unsigned byte (0-255).
			final boolean isShort = dis.readBoolean();
			for (int i = 0; i < tilelength; i++) {
				// 读入片段数据
				if (isShort) {
					obj.tileIndex[i] = dis.readShort();
				} else {
					obj.tileIndex[i] = (short) (dis.readByte() & 0xff);
				}
				// Slots 0-4 are type (unsigned byte), then x, y, w, h as shorts; slots 5-6 hold
				// the reference point.
				obj.pdat[p_index++] = (short) (dis.readByte() & 0xff);
				obj.pdat[p_index++] = dis.readShort();
				obj.pdat[p_index++] = dis.readShort();
				obj.pdat[p_index++] = dis.readShort();
				obj.pdat[p_index++] = dis.readShort();
				// Only modes 0 and 5 store a point in the stream; the other modes read nothing
				// here, so the next piece's bytes follow at once.
				switch (obj.refer) {
				case 0:
					obj.pdat[p_index++] = dis.readShort();
					obj.pdat[p_index++] = dis.readShort();
					break;
				case 5:
					obj.pdat[p_index++] = dis.readShort();
					obj.pdat[p_index++] = dis.readShort();
					break;
				case 2:
					// When there is no stored point, the loader fills it from the size: this one
					// sets rx to width-1 while the asset loader copies the width itself;
					// formatTileInfo later writes the final values once the real image sizes are
					// known.
					obj.pdat[p_index] = (short) (obj.pdat[p_index - 2] - 1);
					p_index++;
					p_index++;
					break;
				// Mode 3 sets rx = w - 1 from slot 3 and then ry = h - 1 from slot 4; a 32x16
				// piece gets (31, 15).
				case 3:
					obj.pdat[p_index] = (short) (obj.pdat[p_index - 2] - 1);
					p_index++;
					obj.pdat[p_index] = (short) (obj.pdat[p_index - 2] - 1);
					p_index++;
					break;
				// Mode 4 skips rx, leaving 0, and sets ry = h - 1 from slot 4.
				case 4:
					p_index++;
					obj.pdat[p_index] = (short) (obj.pdat[p_index - 2] - 1);
					p_index++;
					break;
				// Mode 1 leaves both point slots at 0.
				case 1:
					p_index++;
					p_index++;
					break;
				}
			}
			// 读取fdat
			obj.frameLength = dis.readShort(); // 帧数量
			obj.fdat = new short[obj.frameLength][];
			for (int i = 0; i < obj.frameLength; i++) {
				// Multiplied by 4 so the while loop below fills exactly four slots per pass.
				final int tempTileLength = dis.readShort()
						* EXTEND_PER_FRAME;
				int tempCountTile = 0;
				obj.fdat[i] = new short[tempTileLength];
				while (tempCountTile < tempTileLength) {
					obj.fdat[i][tempCountTile++] = (short) (dis.readByte() & 0xff); // 读入片段数据
					obj.fdat[i][tempCountTile++] = dis.readShort(); // 读入片段数据
					obj.fdat[i][tempCountTile++] = dis.readShort(); // 读入片段数据
					obj.fdat[i][tempCountTile++] = dis.readShort(); // 读入片段数据
				}
			}
			// 读取mdat
			int j, k;
			// Per motion: a frame count, then per frame its fdat frame number, one unsigned extra
			// byte into ddat, and a group count, each group being a box count followed by x, y, w,
			// h shorts per box.
			final short motionLength = dis.readShort(); // motion的数量
			obj.mdat = new short[motionLength][]; // 一个motion下的帧数量
			obj.ddat = new short[motionLength][]; // 一个motion下的帧的攻击框数量
			// boxdat:不仅仅是攻击，还有碰撞区域信息
			obj.boxdat = new short[motionLength][][][];
			for (int i = 0; i < motionLength; i++) {
				final short frameLengthInMotion = dis.readShort();
				obj.mdat[i] = new short[frameLengthInMotion];
				obj.ddat[i] = new short[frameLengthInMotion];
				obj.boxdat[i] = new short[frameLengthInMotion][][];
				for (j = 0; j < frameLengthInMotion; j++) {
					obj.mdat[i][j] = dis.readShort(); // 当前动作内该帧对应的FRAME号
					obj.ddat[i][j] = (short) (dis.readByte() & 0xff);
					// 这个数据是攻击或者受击范围的数量
					final short boxIndexLength = dis.readShort();
					// boxdat[motion][frame][group] is what getBox and getBoxNum read; group is
					// their hitFrame argument.
					obj.boxdat[i][j] = new short[boxIndexLength][];
					for (k = 0; k < boxIndexLength; k++) {
						final int tempBoxLength = dis.readShort()
								* EXTEND_PER_BOX;
						int tempCountBox = 0;
						obj.boxdat[i][j][k] = new short[tempBoxLength];
						while (tempCountBox < tempBoxLength) {
							obj.boxdat[i][j][k][tempCountBox++] = dis
									.readShort();

							obj.boxdat[i][j][k][tempCountBox++] = dis
									.readShort();

							obj.boxdat[i][j][k][tempCountBox++] = dis
									.readShort();

							obj.boxdat[i][j][k][tempCountBox++] = dis
									.readShort();
						}
					}
				}
			}
			// 将tile改为相应的
			obj.oTileIndex = obj.tileIndex;
			obj.tileIndex = formatTileIndex(obj.tileIndex);
		} else {
			return null;
		}
		return obj;
	}

	/**
	 * 读取动画.
	 * 
	 * @param filename
	 *            读取的文件
	 */
	public final static Animation loadAnimation(final Context activity,
			final String filename) {
		// Reads the same layout as the stream parser, but from an app asset; any exception or a
		// version mismatch returns null.
		final Animation obj = new Animation();
		try {
			final InputStream in = activity.getAssets().open(filename);
			final DataInputStream dis = new DataInputStream(in);
			final String tempCodeVersion = dis.readUTF();
			if (tempCodeVersion.equals(version)) {
				obj.sourceImgSum = dis.readByte() & 0xff;
				final short tilelength = dis.readShort();// 片段数量
				// 读取参考点模式
				obj.refer = dis.readByte();
				obj.tileLength = tilelength; // 片段数量
				// 存放原始tile序号
				obj.tileIndex = new short[tilelength];
				// 得到需要的的大小
				obj.pdat = new short[tilelength * EXTEND_PER_TILE];
				int p_index = 0;
				// The flag is tested once and selects one of two loops that differ only in how the
				// tile number is read.
				if (dis.readBoolean()) {
					for (int i = 0; i < tilelength; i++) {
						// 读入片段数据
						obj.tileIndex[i] = dis.readShort(); // 读入片段数据
						obj.pdat[p_index++] = (short) (dis.readByte() & 0xff);
						obj.pdat[p_index++] = dis.readShort();
						obj.pdat[p_index++] = dis.readShort();
						obj.pdat[p_index++] = dis.readShort();
						obj.pdat[p_index++] = dis.readShort();
						switch (obj.refer) {
						case 0:
							obj.pdat[p_index++] = dis.readShort();
							obj.pdat[p_index++] = dis.readShort();
							break;
						case 5:
							obj.pdat[p_index++] = dis.readShort();
							obj.pdat[p_index++] = dis.readShort();
							break;
						case 2:
							obj.pdat[p_index] = obj.pdat[p_index - 2];
							p_index++;
							p_index++;
							break;
						case 3:
							obj.pdat[p_index] = obj.pdat[p_index - 2];
							p_index++;
							obj.pdat[p_index] = obj.pdat[p_index - 2];
							p_index++;
							break;
						case 4:
							p_index++;
							obj.pdat[p_index] = obj.pdat[p_index - 2];
							p_index++;
							break;
						case 1:
						default:
							// Unlisted modes act like mode 1: both point slots stay 0 and the
							// cursor still moves by 2, keeping later pieces aligned.
							p_index += 2;
							break;
						}
					}
				} else {
					for (int i = 0; i < tilelength; i++) {
						obj.tileIndex[i] = (short) (dis.readByte() & 0xff);
						obj.pdat[p_index++] = (short) (dis.readByte() & 0xff); // 读入片段数据
						obj.pdat[p_index++] = dis.readShort();
						obj.pdat[p_index++] = dis.readShort();
						obj.pdat[p_index++] = dis.readShort();
						obj.pdat[p_index++] = dis.readShort();
						switch (obj.refer) {
						case 0:
							obj.pdat[p_index++] = dis.readShort();
							obj.pdat[p_index++] = dis.readShort();
							break;
						case 5:
							obj.pdat[p_index++] = dis.readShort();
							obj.pdat[p_index++] = dis.readShort();
							break;
						case 2:
							obj.pdat[p_index] = obj.pdat[p_index - 2];
							p_index++;
							p_index++;
							break;
						case 3:
							obj.pdat[p_index] = obj.pdat[p_index - 2];
							p_index++;
							obj.pdat[p_index] = obj.pdat[p_index - 2];
							p_index++;
							break;
						case 4:
							p_index++;
							obj.pdat[p_index] = obj.pdat[p_index - 2];
							p_index++;
							break;
						case 1:
						default:
							p_index += 2;
							break;
						}
					}
				}
				// 读取fdat
				obj.frameLength = dis.readShort(); // 帧数量
				obj.fdat = new short[obj.frameLength][];
				for (int i = 0; i < obj.frameLength; i++) {
					final int tempTileLength = dis.readShort()
							* EXTEND_PER_FRAME;
					int tempCountTile = 0;
					obj.fdat[i] = new short[tempTileLength];
					while (tempCountTile < tempTileLength) {
						obj.fdat[i][tempCountTile++] = (short) (dis.readByte() & 0xff); // 读入片段数据
						obj.fdat[i][tempCountTile++] = dis.readShort(); // 读入片段数据
						obj.fdat[i][tempCountTile++] = dis.readShort(); // 读入片段数据
						obj.fdat[i][tempCountTile++] = dis.readShort(); // 读入片段数据
					}
				}
				// 读取mdat
				int j, k;
				final short motionLength = dis.readShort(); // motion的数量
				obj.mdat = new short[motionLength][]; // 一个motion下的帧数量
				obj.ddat = new short[motionLength][]; // 一个motion下的帧的攻击框数量
				// boxdat:不仅仅是攻击，还有碰撞区域信息
				obj.boxdat = new short[motionLength][][][];
				for (int i = 0; i < motionLength; i++) {
					final short frameLengthInMotion = dis.readShort();
					obj.mdat[i] = new short[frameLengthInMotion];
					obj.ddat[i] = new short[frameLengthInMotion];
					obj.boxdat[i] = new short[frameLengthInMotion][][];
					for (j = 0; j < frameLengthInMotion; j++) {
						obj.mdat[i][j] = dis.readShort(); // 当前动作内该帧对应的FRAME号
						obj.ddat[i][j] = (short) (dis.readByte() & 0xff);
						// 这个数据是攻击或者受击范围的数量
						final short boxIndexLength = dis.readShort();
						obj.boxdat[i][j] = new short[boxIndexLength][];
						for (k = 0; k < boxIndexLength; k++) {
							final int tempBoxLength = dis.readShort()
									* EXTEND_PER_BOX;
							int tempCountBox = 0;
							obj.boxdat[i][j][k] = new short[tempBoxLength];
							while (tempCountBox < tempBoxLength) {
								obj.boxdat[i][j][k][tempCountBox++] = dis
										.readShort();

								obj.boxdat[i][j][k][tempCountBox++] = dis
										.readShort();

								obj.boxdat[i][j][k][tempCountBox++] = dis
										.readShort();

								obj.boxdat[i][j][k][tempCountBox++] = dis
										.readShort();
							}
						}
					}
				}
				dis.close();
				// 将tile改为相应的
				obj.oTileIndex = obj.tileIndex;
				obj.tileIndex = formatTileIndex(obj.tileIndex);
				System.gc();
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return obj;
	}

	/**
	 * 加载变色数据
	 * 
	 * @param filename
	 */
	public static void loadChange(final Animation obj, final String filename) {
		try {
			DataInputStream dis = null;
			// Classpath resource layout: version string, unsigned byte group count, then per group
			// an unsigned byte pair count followed by from and to shorts for each pair.
			final String tempCodeVersion = (dis = new DataInputStream(filename
					.getClass().getResourceAsStream(filename))).readUTF();

			// On a version mismatch cdat is left as it was.
			if (tempCodeVersion.equals(version)) {
				final int changeLength = dis.readByte() & 0xff;// change数量
				obj.cdat = new short[changeLength][];
				for (int i = 0; i < changeLength; i++) {
					final int dataLength = (dis.readByte() & 0xff)
							* EXTEND_PER_CHANGE; // 读入数量
					obj.cdat[i] = new short[dataLength];
					for (int j = 0; j < dataLength; j++) {
						obj.cdat[i][j] = dis.readShort();
					}
				}

				dis.close();
				System.gc();
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放该动画的数据.
	 */
	public static void freeAnimation(final Animation animation) {
		// Only these five arrays are cleared; ddat, cdat, oTileIndex and tile stay set. Drawing,
		// box and change calls read the cleared arrays, so they can't be used on a freed object.
		animation.pdat = null;
		animation.tileIndex = null;
		animation.fdat = null;
		animation.boxdat = null;
		animation.mdat = null;
		System.gc();
	}

	/**
	 * 画一个动画帧.
	 * 
	 * @param mainCanvas
	 *            主画布
	 * @param image
	 *            各tile的图片
	 * @param obj
	 *            动画数据
	 * @param frame
	 *            要画的帧
	 * @param cX
	 *            画的x位置
	 * @param cY
	 *            画的y位置
	 * @param flipX
	 *            是否相对于 cX 水平翻转
	 * @param flipY
	 *            是否相对于 cY 垂直翻转
	 */
	public static void drawCartoonEditFrame(final MyView mainCanvas,
			final Bitmap[] image, final Animation obj,
			final int frame, final int cX, final int cY, final boolean flipX,
			final boolean flipY) {
		// -1 means no frame; any other value indexes fdat directly.
		if (frame != -1) {
			final short[] fdat = obj.fdat[frame]; // 帧数据,格式:数据,数据,...,数据
			int trf = Util.NO_TRANSFORM;
			// 开始循环画每个图片
			for (int i = 0; i < fdat.length; i += EXTEND_PER_FRAME) {
				int tempType = fdat[i];
				// 找到对应的tile序号,用于获取参考点等参数
				final int ti = obj.tileIndex[fdat[i + 1]];
				int tw, th;
				// pdat offsets: +3 width, +4 height, +5 and +6 the reference point, as written by
				// formatTileInfo.
				int tpi = ti * EXTEND_PER_TILE;
				tw = obj.pdat[tpi + 3];
				th = obj.pdat[tpi + 4];
				// 计算绘制时的参考点位置
				int rpx = obj.pdat[tpi + 5];
				int rpy = obj.pdat[tpi + 6];
				// 根据翻转模式显示图片
				if (flipX) {
					// Bit 0 of the type is a horizontal mirror and bit 1 a vertical one, so a
					// whole-frame flip toggles those bits: under flipX type 1 becomes 0 and type 4
					// becomes 5.
					tempType ^= 0x01;
				}
				if (flipY) {
					tempType ^= 0x02;
				}
				// Each case moves the reference point to where the same pixel lands after the
				// transform; type 1 with tw 20 and rpx 3 gives rpx 16, since column 3 becomes
				// column 16 when mirrored.
				switch (tempType) {
				case 0:
					trf = Util.NO_TRANSFORM;
					break;
				case 1:
					rpx = tw - rpx - 1;
					trf = Util.FLIP_HORIZONTAL;
					break;
				case 2:
					rpy = th - rpy - 1;
					trf = Util.FLIP_VERTICAL;
					break;
				case 3:
					rpx = tw - rpx - 1;
					rpy = th - rpy - 1;
					trf = Util.ROTATE_180;
					break;
				// Types 4-7 turn by a quarter, so the new x comes from the old y (mirrored across
				// the height in 4 and 6) and the new y from the old x (mirrored across the width
				// in 6 and 7).
				case 4:
					final int tempRpx = rpx;
					rpx = th - rpy - 1;
					rpy = tempRpx;
					trf = Util.ROTATE_270;
					break;
				case 5:
					final int rpx_0 = rpx;
					rpx = rpy;
					rpy = rpx_0;
					trf = Util.ROTATE_90_FLIP_VERT;
					break;
				case 6:
					final int tempRpx_1 = rpx;
					rpx = th - rpy - 1;
					rpy = tw - tempRpx_1 - 1;
					trf = Util.ROTATE_90_FLIP_HORIZ;
					break;
				case 7:
					final int rpx_2 = rpx;
					rpx = rpy;
					rpy = tw - rpx_2 - 1;
					trf = Util.ROTATE_90;
					break;
				}
				int rx, ry;
				// Under a flip the piece offset is mirrored around cX or cY: cX 100, offset 10 and
				// adjusted rpx 16 give rx 74 flipped; unflipped, offset 10 and rpx 3 give 107.
				if (flipX) {
					rx = cX - fdat[i + 2] - rpx;
				} else {
					rx = cX + fdat[i + 2] - rpx;
				}
				if (flipY) {
					ry = cY - fdat[i + 3] - rpy;
				} else {
					ry = cY + fdat[i + 3] - rpy;
				}
				// image must be indexed by piece index, as tile is, for image[ti] to match the
				// pdat entry used above.
				Util.drawImage(mainCanvas, image[ti], rx, ry, 0, trf);
			}
		}
	}

	/**
	 * 画一个动画帧.
	 * 
	 * @param mainCanvas
	 *            主画布
	 * @param image
	 *            各tile的图片
	 * @param obj
	 *            动画数据
	 * @param frame
	 *            要画的帧
	 * @param cX
	 *            画的x位置
	 * @param cY
	 *            画的y位置
	 * @param flipX
	 *            是否相对于 cX 水平翻转
	 * @param flipY
	 *            是否相对于 cY 垂直翻转
	 */
	public static void drawCartoonEditFrame(final MyView mainCanvas,
			final Canvas g, final Paint paint,
			final Bitmap[] image, final Animation obj,
			final int frame, final int cX, final int cY, final boolean flipX,
			final boolean flipY) {
		// Same placement and transform computation as the overload above; only the final call
		// differs, passing an explicit Canvas and Paint to Util.
		if (frame != -1) {
			final short[] fdat = obj.fdat[frame]; // 帧数据,格式:数据,数据,...,数据
			int trf = Util.NO_TRANSFORM;
			// 开始循环画每个图片
			for (int i = 0; i < fdat.length; i += EXTEND_PER_FRAME) {
				int tempType = fdat[i];
				// 找到对应的tile序号,用于获取参考点等参数
				final int ti = obj.tileIndex[fdat[i + 1]];
				int tw, th;
				int tpi = ti * EXTEND_PER_TILE;
				tw = obj.pdat[tpi + 3];
				th = obj.pdat[tpi + 4];
				// 计算绘制时的参考点位置
				int rpx = obj.pdat[tpi + 5];
				int rpy = obj.pdat[tpi + 6];
				// 根据翻转模式显示图片
				if (flipX) {
					tempType ^= 0x01;
				}
				if (flipY) {
					tempType ^= 0x02;
				}
				switch (tempType) {
				case 0:
					trf = Util.NO_TRANSFORM;
					break;
				case 1:
					rpx = tw - rpx - 1;
					trf = Util.FLIP_HORIZONTAL;
					break;
				case 2:
					rpy = th - rpy - 1;
					trf = Util.FLIP_VERTICAL;
					break;
				case 3:
					rpx = tw - rpx - 1;
					rpy = th - rpy - 1;
					trf = Util.ROTATE_180;
					break;
				case 4:
					final int tempRpx = rpx;
					rpx = th - rpy - 1;
					rpy = tempRpx;
					trf = Util.ROTATE_270;
					break;
				case 5:
					final int rpx_0 = rpx;
					rpx = rpy;
					rpy = rpx_0;
					trf = Util.ROTATE_90_FLIP_VERT;
					break;
				case 6:
					final int tempRpx_1 = rpx;
					rpx = th - rpy - 1;
					rpy = tw - tempRpx_1 - 1;
					trf = Util.ROTATE_90_FLIP_HORIZ;
					break;
				case 7:
					final int rpx_2 = rpx;
					rpx = rpy;
					rpy = tw - rpx_2 - 1;
					trf = Util.ROTATE_90;
					break;
				}
				int rx, ry;
				if (flipX) {
					rx = cX - fdat[i + 2] - rpx;
				} else {
					rx = cX + fdat[i + 2] - rpx;
				}
				if (flipY) {
					ry = cY - fdat[i + 3] - rpy;
				} else {
					ry = cY + fdat[i + 3] - rpy;
				}
				Util.drawImage(mainCanvas, g, paint, image[ti], rx, ry, 0, trf);
			}
		}
	}

	/**
	 * 得到动画指定位置的碰撞区域的数量.
	 * 
	 * @param obj
	 *            要取得碰撞区域的动画
	 * @param motion
	 *            第几个动作
	 * @param motionFrame
	 *            动作的第几个图片
	 * @Param hitFrame 受击区域的第几个(0开始)
	 */

	public static int getBoxNum(final Animation obj, final int motion,
			final int motionFrame, final int hitFrame) {
		// Divides by 4 with a shift: '-' binds before '>>', so this is length >> 2; a group of 8
		// shorts holds 2 boxes.
		return (obj.boxdat[motion][motionFrame][hitFrame].length >> EXTEND_PER_BOX - 2);
	}

	/**
	 * 得到动画指定位置的碰撞区域.
	 * 
	 * @param obj
	 *            要取得碰撞区域的动画
	 * @param motion
	 *            第几个动作
	 * @param motionFrame
	 *            动作的第几个图片
	 * @Param hitFrame 受击区域的第几个(0开始)
	 * @param i
	 *            第几个碰撞区域
	 * @param x
	 *            传入人物的x坐标
	 * @param y
	 *            传入人物的y坐标
	 * @param flipX
	 *            是否水平翻转
	 * @param flipY
	 *            是否垂直翻转
	 * @param box
	 *            碰撞区域数据,指定位置的碰撞区域位置和大小,int[4](X,Y,W,H)
	 */

	public static void getBox(final Animation obj, final int motion,
			final int motionFrame, final int hitFrame, final int i, final int x,
			final int y, final boolean flipX, final boolean flipY, final int[] box) {
		// hitFrame picks the box group and i the box in it; b = i * 4 locates its x, y, w, h. box
		// needs at least four ints.
		final short[] temp = obj.boxdat[motion][motionFrame][hitFrame];
		final int b = i * EXTEND_PER_BOX;
		// A flip mirrors the box around the character point: its near edge becomes -(offset +
		// size), so x 100 with box x 5 and w 10 spans 105-115 unflipped and 85-95 flipped; width
		// and height never change.
		if (flipX) {
			if (flipY) {
				box[0] = -temp[b] - temp[b + 2] + x;
				box[1] = -temp[b + 1] - temp[b + 3] + y;
				box[2] = temp[b + 2];
				box[3] = temp[b + 3];
			} else {
				box[0] = -temp[b] - temp[b + 2] + x;
				box[1] = temp[b + 1] + y;
				box[2] = temp[b + 2];
				box[3] = temp[b + 3];
			}
		} else {
			if (flipY) {
				box[0] = temp[b] + x;
				box[1] = -temp[b + 1] - temp[b + 3] + y;
				box[2] = temp[b + 2];
				box[3] = temp[b + 3];
			} else {

				box[0] = temp[b] + x;
				box[1] = temp[b + 1] + y;
				box[2] = temp[b + 2];
				box[3] = temp[b + 3];
			}
		}
	}

	/**
	 * 改变图块
	 * 
	 * @param obj
	 *            动画
	 * @param change
	 *            要转变的ID
	 */
	public static void change(final Animation obj, final int change) {
		// Rewrites fdat in place, so every frame and every holder of this object sees the new
		// tiles until recover runs.
		final short[][] tempf = obj.fdat;
		final short[] tempc = obj.cdat[change];
		for (int i = obj.frameLength - 1; i >= 0; i--) {
			// Starting at length - 3 and stepping by 4 visits slot 1 of each piece, the original
			// tile number; a three-piece frame of 12 shorts checks 9, 5, 1.
			for (int j = tempf[i].length - 3; j >= 0; j -= EXTEND_PER_FRAME) {
				// Pairs are scanned last to first and each match is written at once, so a value
				// replaced by one pair is still compared with the earlier pairs in the same pass.
				for (int k = tempc.length - 2; k >= 0; k -= EXTEND_PER_CHANGE) {
					if (tempc[k] == tempf[i][j]) {
						tempf[i][j] = tempc[k + 1];
					}
				}
			}
		}
	}

	/**
	 * recover图块
	 * 
	 * @param obj
	 *            动画
	 * @param change
	 *            要recover的ID
	 */
	public static void recover(final Animation obj, final int change) {
		final short[][] tempf = obj.fdat;
		final short[] tempc = obj.cdat[change];
		for (int i = obj.frameLength - 1; i >= 0; i--) {
			for (int j = tempf[i].length - 3; j >= 0; j -= EXTEND_PER_FRAME) {
				// Starts at the last odd slot, matching each pair's to value and writing back its
				// from value.
				for (int k = tempc.length - 1; k >= 0; k -= EXTEND_PER_CHANGE) {
					if (tempc[k] == tempf[i][j]) {
						tempf[i][j] = tempc[k - 1];
					}
				}
			}
		}
	}

	/**
	 * 变更色块.
	 * 
	 * @param obj
	 *            animation
	 * @param change
	 *            要变更的花纹ID
	 */
	public static void change(final Animation obj, final int preChange,
			final int change) {
		// recover must run first: it maps the previous scheme's to values back to original
		// numbers, which the new scheme's from values expect.
		recover(obj, preChange);
		change(obj, change);
	}

	/**
	 * 格式化TileIndex
	 * 
	 * @param tileIndex
	 * @return
	 */
	private static short[] formatTileIndex(final short[] tileIndex) {
		// Example: input {5, 2, 7} has largest 7, giving 8 entries with [5]=0, [2]=1, [7]=2 and
		// the rest 0. A number repeated later overwrites the earlier position; an empty input
		// gives a one-entry array.
		int formatTileLength = 0;
		// 首先拿到最大的tile序号
		for (int i = tileIndex.length - 1; i >= 0; i--) {
			if (tileIndex[i] > formatTileLength) {
				formatTileLength = tileIndex[i];
			}
		}
		// 格式化tileindex
		final short[] formattedTileIndex = new short[formatTileLength + 1];
		// 记录每个原始序号对应的片段序号
		for (short i = 0; i < tileIndex.length; i++) {
			formattedTileIndex[tileIndex[i]] = i;
		}
		return formattedTileIndex;
	}

	/**
	 * 设置tile内的资源
	 * 
	 * @param obj
	 *            需要加载资源的动画
	 * @param tiles
	 *            要加载的资源
	 */
	public static void setTile(final Animation obj, final Bitmap[] tiles,
			final Bitmap[] oldTiles) {
		// Only width and height are refreshed, unlike formatTileInfo, which also recomputes
		// derived points; tiles[i] must belong to piece i.
		for (int i = 0; i < tiles.length; i++) {
			final int temp = i * EXTEND_PER_TILE;
			obj.pdat[temp + 3] = (short) tiles[i].getWidth();
			obj.pdat[temp + 4] = (short) tiles[i].getHeight();
		}
		obj.haveTile = true;
	}

	/**
	 * 从raw资源加载动画文件, tile图片包含在同一文件中.
	 * 
	 * @param name
	 *            资源ID
	 * @return Animation
	 */
	public static final Animation loadAni(final Context activity,
			final int name) { // 加载ct文件
		// Raw resource layout: the animation data that loadAnimation parses, then an int image
		// count and that many encoded images, one per piece in piece order.
		final InputStream is = activity.getResources().openRawResource(name);
		final DataInputStream dis = new DataInputStream(is);
		// 得到资源的src图片数量
		try (dis) {
			final Animation obj = loadAnimation(dis);// 读取动画
			// 加载图片
			obj.tile = new Bitmap[dis.readInt()];// 读取文件tile数量
			for (int i = 0; i < obj.tile.length; i++) {
				obj.tile[i] = createImage(dis);
			}
			// 将tile文件所有信息初始化
			formatTileInfo(obj, obj.tile);
			obj.haveTile = true;
			return obj;
		} catch (final IOException ioe) {
			ioe.printStackTrace();
			return null;
		}
	}

	/**
	 * 加载动画文件及其pkg中的tile图片.
	 * 
	 * @param filename
	 *            动画名字
	 * @return Animation
	 */
	public static final Animation load(final Context activity,
			final String filename) { // 加载ct文件
		// Reads '<name>.ct' from assets, then loads images from '/<name>.pkg' whose names use the
		// prefix "f".
		Animation obj = myLoadAnimation(activity, filename + ".ct");
		obj.tile = loadTileInPKG(activity, obj, "/" + filename + ".pkg", "f");
		formatTileInfo(obj, obj.tile);
		obj.haveTile = true;
		return obj;
	}

	/**
	 * 加载动画文件及其pkg中的tile图片.
	 * 
	 * @param filename
	 *            动画名字
	 * @param nm
	 *            tile文件名前缀
	 * @return Animation
	 */
	public static final Animation load(final Context activity,
			final String filename, final String nm) { // 加载ct文件
		// Same as the load above, with the image name prefix chosen by the caller.
		Animation obj = myLoadAnimation(activity, filename + ".ct");
		obj.tile = loadTileInPKG(activity, obj, "/" + filename + ".pkg", nm);
		formatTileInfo(obj, obj.tile);
		obj.haveTile = true;
		return obj;
	}

	/**
	 * 读取动画总方法
	 * 
	 * @param filename
	 * @return
	 */
	public static final Animation myLoadAnimation(final Context activity,
			final String filename) {
		Animation obj = null;
		// The asset stream is closed by try-with-resources; an IOException prints and leaves null,
		// as does a version mismatch inside loadAnimation.
		try (final InputStream is = activity.getAssets().open(filename)) {
			obj = loadAnimation(new DataInputStream(is));
		} catch (final IOException ioe) {
			ioe.printStackTrace();
			System.out.println("加载ct时有错误");
		}
		return obj;
	}

	/**
	 * 加载图片文件
	 * 
	 * @param obj
	 *            动画
	 * @param name
	 *            pkg路径
	 * @param nm
	 *            tile文件名前缀
	 * @return
	 */
	public static final Bitmap[] loadTileInPKG(final Context activity,
			final Animation obj, final String name, final String nm) {
		// 加载图片
		final String[] tempName = new String[obj.tileLength];
		// One name per piece in read order, from the original tile number: prefix "f" and number
		// 12 give "f-12.png", so tempImage[i] lines up with piece i.
		for (int i = 0; i < obj.tileLength; i++) {
			tempName[i] = nm + "-" + obj.oTileIndex[i] + ".png";
		}
		final Bitmap[] tempImage = Util.loadImage_file(activity, name, tempName);
		// 将tile文件所有信息初始化
		formatTileInfo(obj, tempImage);
		obj.haveTile = true;
		return tempImage;
	}

	/**
	 * 已装入解码成Bitmap
	 * 
	 * @throws IOException
	 */
	private static final Bitmap createImage(final DataInputStream dis)
			throws IOException {
		// 读取图片大小，和格式
		final int width = dis.readInt();
		final int height = dis.readInt();
		final byte type = dis.readByte();
		final int picSize = width * height;
		// 读取调色板
		final int paletteSize = dis.readInt();
		int[] palette = new int[paletteSize];
		for (int i = 0; i < paletteSize; i++) {
			palette[i] = dis.readInt();
		}
		// 读取各像素
		int a, b, c;
		final int[] pixel = new int[picSize];
		int temp, i;
		switch (type) {
		case 0:
			// 4位定长，使用索引颜色存储
			i = 0;
			// Two pixels per byte, high nibble first; on an odd pixel count the last low nibble is
			// ignored.
			while (i < picSize) {
				a = dis.readByte() & 0xff;
				b = (a & 0xf0) >> 4;
				pixel[i++] = palette[b & 0xf];
				if (i < picSize) {
					pixel[i++] = palette[a & 0xf];
				}
			}
			break;
		case 1:
			// 6位定长，使用索引颜色存储
			i = 0;
			temp = 0;
			a = 0;
			// Three bytes carry four 6-bit indices, high first: bytes 0x12 0x34 0x56 give 4, 35,
			// 17, 22. temp tracks which of the four comes next, and bytes are read only when it is
			// 0.
			while (i < picSize) {
				switch (temp) {
				case 0:
					a = dis.readByte() & 0xff;
					b = dis.readByte() & 0xff;
					c = dis.readByte() & 0xff;
					a = (a << 16);
					b = (b << 8);
					a = a | b | c;
					pixel[i++] = (palette[a >> 18 & 0x3f]);
					temp = 1;
					break;
				case 1:
					pixel[i++] = (palette[a >> 12 & 0x3f]);
					temp = 2;
					break;
				case 2:
					pixel[i++] = (palette[a >> 6 & 0x3f]);
					temp = 3;
					break;
				case 3:
					pixel[i++] = (palette[a & 0x3f]);
					temp = 0;
					break;
				}
			}
			break;
		case 2:
			// 8位定长，使用索引颜色存储
			i = 0;
			while (i < picSize) {
				a = dis.readByte() & 0xff;
				pixel[i++] = palette[a];
			}
			break;
		case 3:
			// 12位定长，使用索引颜色存储
			i = 0;
			// Three bytes carry two 12-bit indices: 0x12 0x34 0x56 give 0x123 then 0x456; the
			// second is dropped at the last pixel of an odd count.
			while (i < picSize) {
				a = dis.readByte() & 0xff;
				b = dis.readByte() & 0xff;
				c = dis.readByte() & 0xff;
				a = (a << 16);
				b = (b << 8);
				a = a | b | c;
				pixel[i++] = (palette[a >> 12 & 0xfff]);
				if (i < picSize) {
					pixel[i++] = (palette[a & 0xfff]);
				}
			}
			break;
		case 4:
			// 16位定长，使用索引颜色存储
			i = 0;
			while (i < picSize) {
				// Masked to 0-65535 so indices above 32767 stay positive.
				a = dis.readShort() & 0xffff;
				pixel[i++] = palette[a];
			}
			break;
		default:
			return null;
		}
		// The palette colors are used as ARGB values, one int per pixel in row order.
		return Bitmap.createBitmap(pixel, width, height,
				Bitmap.Config.ARGB_8888);
	}

	/**
	 * 总图片的每个格式初始化
	 * 
	 * @param obj
	 * @param tempImage
	 */
	public static final void formatTileInfo(final Animation obj,
			final Bitmap[] tempImage) {
		// Walks pdat in steps of 7 with a cursor, skipping type, x and y; tempImage must hold at
		// least tileLength images in piece order.
		int tempPdatIndex = 0;
		for (int tempTilelength = 0; tempTilelength < obj.tileLength; tempTilelength++) {
			tempPdatIndex++;
			tempPdatIndex++;
			tempPdatIndex++;
			obj.pdat[tempPdatIndex++] = (short) tempImage[tempTilelength]
					.getWidth();
			obj.pdat[tempPdatIndex++] = (short) tempImage[tempTilelength]
					.getHeight();
			// Modes 0 and 5 keep the point read from the file; 2, 3 and 4 place it at the image's
			// (w-1, 0), (w-1, h-1) or (0, h-1) pixel, so a 32x16 image in mode 3 gets (31, 15).
			switch (obj.refer) {
			case 0:
				tempPdatIndex += 2;
				break;
			case 5:
				tempPdatIndex += 2;
				break;
			case 2:
				obj.pdat[tempPdatIndex++] = (short) (tempImage[tempTilelength]
						.getWidth() - 1);
				obj.pdat[tempPdatIndex++] = 0;
				break;
			case 3:
				obj.pdat[tempPdatIndex++] = (short) (tempImage[tempTilelength]
						.getWidth() - 1);
				obj.pdat[tempPdatIndex++] = (short) (tempImage[tempTilelength]
						.getHeight() - 1);
				break;
			case 4:
				obj.pdat[tempPdatIndex++] = 0;
				obj.pdat[tempPdatIndex++] = (short) (tempImage[tempTilelength]
						.getHeight() - 1);
				break;
			// Mode 1 and other values leave the point as loaded while still moving the cursor past
			// both slots.
			case 1:
			default:
				tempPdatIndex += 2;
				break;
			}
		}
	}

}
