/*
 * Each frame's Canvas must be stored in mCanvas before any call; the shared paint keeps its colour
 * and style between calls, and every method adds the origin itself. anchorX and anchorY turn J2ME
 * anchors into the top-left corner before the canvas draws.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * J2ME 风格的绘图，画在每帧的 android Canvas (mCanvas) 上。所有坐标都加上绘制原点
 * (originX, originY)；setClip 取代上一次的裁剪区。
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	/**
	 * 各种翻转/旋转 (J2ME Sprite 的 TRANS_NONE..TRANS_MIRROR_ROT90) 把区域内的点 (u, v) 映射为
	 * (a*u + b*v + c*w + d*h, e*u + f*v + g*w + i*h)，w、h 为区域宽高。
	 */
	private static final int[][] TRANSFORMS = {
		{ 1, 0, 0, 0, 0, 1, 0, 0 },
		{ 1, 0, 0, 0, 0, -1, 0, 1 },
		{ -1, 0, 1, 0, 0, 1, 0, 0 },
		{ -1, 0, 1, 0, 0, -1, 0, 1 },
		{ 0, 1, 0, 0, 1, 0, 0, 0 },
		{ 0, -1, 0, 1, 1, 0, 0, 0 },
		{ 0, 1, 0, 0, -1, 0, 1, 0 },
		{ 0, -1, 0, 1, -1, 0, 1, 0 },
	};

	public Canvas mCanvas;
	public Paint mPaint = new Paint();
	public int originX, originY;

	public Graphics() {
		mPaint.setAntiAlias(true);
	}

	public void setPaintOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	public void setClip(int x, int y, int w, int h) {
		// A fresh Canvas starts at save count 1, so restoring to it drops the previous clip and
		// any save left open; the new save lets the next setClip undo this clip in turn.
		mCanvas.restoreToCount(1);
		mCanvas.save();
		mCanvas.clipRect(x + originX, y + originY, x + originX + w, y + originY + h);
	}

	/** 0xRRGGBB，总是不透明。 */
	public void setColor(int rgb) {
		// The alpha bits are forced on, so 0x000000 draws opaque black.
		mPaint.setColor(0xFF000000 | rgb);
	}

	public void fillRect(int x, int y, int w, int h) {
		mPaint.setStyle(Paint.Style.FILL);
		mCanvas.drawRect(x + originX, y + originY, x + originX + w, y + originY + h, mPaint);
	}

	public void drawRect(int x, int y, int w, int h) {
		mPaint.setStyle(Paint.Style.STROKE);
		mCanvas.drawRect(x + originX, y + originY, x + originX + w, y + originY + h, mPaint);
		// Style is restored to FILL so the stroke setting does not carry into later calls.
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		mCanvas.drawLine(x1 + originX, y1 + originY, x2 + originX, y2 + originY, mPaint);
	}

	/** y 为文字基线。 */
	public void drawString(String str, int x, int y) {
		mPaint.setStyle(Paint.Style.FILL);
		mCanvas.drawText(str, x + originX, y + originY, mPaint);
	}

	/** anchor 的 RIGHT、HCENTER 位决定文字在 x 的哪一侧。 */
	public void drawString(String str, int x, int y, int anchor) {
		// The text is measured with the current paint, so its size must be set before the call;
		// vertical anchor bits are ignored.
		drawString(str, anchorX(x, (int) mPaint.measureText(str), anchor), y);
	}

	public void drawImage(Image img, int x, int y) {
		drawImage(img, x, y, TOP | LEFT);
	}

	public void drawImageCenter(Image img, int x, int y) {
		drawImage(img, x, y, HCENTER | VCENTER);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		// The null paint draws the bitmap without the shared paint's colour.
		mCanvas.drawBitmap(img.mBitmap, anchorX(x, img.mWidth, anchor) + originX,
				anchorY(y, img.mHeight, anchor) + originY, null);
	}

	/** 以锚点为中心顺时针旋转 degrees 度。 */
	public void drawImageRot(Image img, int x, int y, int anchor, int degrees) {
		mCanvas.save();
		// The rotation pivots on the anchor point in canvas coordinates, with the origin added as
		// for drawing; save and restore keep it from reaching later calls.
		mCanvas.rotate(degrees, x + originX, y + originY);
		drawImage(img, x, y, anchor);
		mCanvas.restore();
	}

	/**
	 * 把图片上 (srcX, srcY, w, h) 的区域按 transform 翻转或旋转后画在 (x, y)，并用 color 着色
	 * (0xFFFFFF 为原色)。
	 */
	public void drawImageTransform(Image img, int srcX, int srcY, int w, int h, int x, int y,
			int transform, int color) {
		// transform must be 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
		int[] t = TRANSFORMS[transform];
		Matrix m = new Matrix();
		// The values are row-major, so the first row maps u and v to the x coordinate; e.g.
		// transform 2 sends u = 0 to x + w and u = w to x, mirroring the region across its width.
		m.setValues(new float[] { t[0], t[1], t[2] * w + t[3] * h + x + originX,
				t[4], t[5], t[6] * w + t[7] * h + y + originY, 0, 0, 1 });
		Paint paint = new Paint();
		// Pure white skips the filter; MULTIPLY with an opaque colour scales each channel, so
		// 0xFF0000 keeps only the red.
		if ((color & 0xFFFFFF) != 0xFFFFFF) {
			paint.setColorFilter(new PorterDuffColorFilter(0xFF000000 | color, PorterDuff.Mode.MULTIPLY));
		}
		mCanvas.save();
		mCanvas.concat(m);
		// Clipping in region coordinates, before the bitmap is shifted by -srcX and -srcY, leaves
		// only the w-by-h source area visible.
		mCanvas.clipRect(0, 0, w, h);
		mCanvas.drawBitmap(img.mBitmap, -srcX, -srcY, paint);
		mCanvas.restore();
	}

	private static int anchorX(int x, int w, int anchor) {
		// RIGHT wins over HCENTER; with w = 40 and x = 100, RIGHT gives 60, HCENTER gives 80 and
		// anything else gives 100.
		return (anchor & RIGHT) != 0 ? x - w : (anchor & HCENTER) != 0 ? x - w / 2 : x;
	}

	private static int anchorY(int y, int h, int anchor) {
		// Same rule vertically: BOTTOM wins over VCENTER.
		return (anchor & BOTTOM) != 0 ? y - h : (anchor & VCENTER) != 0 ? y - h / 2 : y;
	}
}
