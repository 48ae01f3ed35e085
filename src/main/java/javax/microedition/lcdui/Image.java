/*
 * Loads bitmaps by J2ME-style file name through the resources of Global.gGameView, looking them up
 * as drawables in packageName, and wraps each with its size.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.res.Resources;

import com.velvalin.mms.Global;

import java.io.IOException;

/**
 * J2ME 风格的图片：按文件名从应用的 drawable 资源载入，例如 "/fengmian.png" 读 R.drawable.fengmian。
 */
public class Image {
	/** 资源所在的包名，由游戏在初始化时设置。 */
	public static String packageName = "";

	public Bitmap mBitmap;
	public int mWidth;
	public int mHeight;

	public Image(Bitmap bitmap) {
		mBitmap = bitmap;
		// The size is read once here.
		mWidth = bitmap.getWidth();
		mHeight = bitmap.getHeight();
	}

	public static Image createImage(String name) throws IOException {
		// Only a leading slash is removed and everything from the first dot on is dropped, so
		// "/a.b.png" becomes "a".
		String resName = name.startsWith("/") ? name.substring(1) : name;
		int dot = resName.indexOf('.');
		if (dot != -1) {
			resName = resName.substring(0, dot);
		}
		Resources r = Global.gGameView.getResources();
		// getIdentifier returns 0 for an unknown name, which the lines below turn into an
		// IOException; packageName must be set before the first call.
		int id = r.getIdentifier(resName, "drawable", packageName);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 按图片原尺寸载入，帧和格子的切分依赖原尺寸
		opts.inScaled = false;
		// decodeResource can also return null, which is reported the same way.
		Bitmap bitmap = id == 0 ? null : BitmapFactory.decodeResource(r, id, opts);
		if (bitmap == null) {
			throw new IOException("no image " + name);
		}
		return new Image(bitmap);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
