/*
 * Holds a mutable integer point whose fields other classes read and write directly. fuzhi() copies
 * another point's coordinates, and both panduan() overloads test for exact equality.
 */
package com.velvalin.mms;

public class _dian {
	//定义变量
	int x;
	int y;
	
	/**
	 * 点类，能设置点和对点进行处理 里面设置了x，y的坐标。 变量：_dian(点) 方法：构造点类，点赋值（对点赋值） 点判断（对点判断）
	 */

	public _dian() {
		x = 0;
		y = 0;
	}

	public _dian(int xx, int yy) {
		x = xx;
		y = yy;
	}

	/*
	 * 点赋值 把“点”的x,y赋值给该点对象
	 */
	public void fuzhi(_dian bb) {
		x = bb.x;
		y = bb.y;
	}

	/*
	 * 判断点是否同一个点 判断点对象和点对象是否同一个点。
	 */
	public boolean panduan(_dian bb) {
		if (x == bb.x && y == bb.y) {
			return true;
		} else {
			return false;
		}
	}
	public boolean panduan(int x1,int y1) {
		if (x == x1 && y == y1) {
			return true;
		} else {
			return false;
		}
	}
}
