/*
 * Mutable 3D float vector; sub, add and cross ignore the receiver and write into their last
 * argument, while rotate leaves this vector unchanged and returns a new one.
 */
package com.dallezo.jessy;

/**
 * 三维向量。sub/add/cross 把结果写进最后一个参数。
 */
public class Vector3D {
	public float x, y, z;

	public Vector3D() {}

	public Vector3D(float x, float y) {
		// A vector made from two coordinates lies in the plane z = 0.
		this(x, y, 0);
	}

	public Vector3D(float x, float y, float z) {
		set(x, y, z);
	}

	/**
	 * Sets x and y only; z keeps its current value.
	 */
	public void set(float x, float y) {
		set(x, y, z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void sub(Vector3D a, Vector3D b, Vector3D result) {
		result.set(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public void add(Vector3D a, Vector3D b, Vector3D result) {
		result.set(a.x + b.x, a.y + b.y, a.z + b.z);
	}

	/** 两个平面向量的叉积，只有 z 分量。 */
	public void cross(Vector2D a, Vector2D b, Vector3D result) {
		// For a = (1, 0) and b = (0, 1) this gives (0, 0, 1), and swapping a and b gives (0, 0,
		// -1).
		result.set(0, 0, a.x * b.y - a.y * b.x);
	}

	/** 绕单位轴 axis 旋转 angle 弧度 (Rodrigues)，返回新向量。 */
	public Vector3D rotate(float angle, Vector3D axis) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		// d is the axis component of this vector times (1 - c); e.g. turning (1, 0, 0) by π/2
		// about (0, 0, 1) gives c = 0, s = 1, d = 0 and the result (0, 1, 0).
		float d = (axis.x * x + axis.y * y + axis.z * z) * (1 - c);
		return new Vector3D(
				x * c + (axis.y * z - axis.z * y) * s + axis.x * d,
				y * c + (axis.z * x - axis.x * z) * s + axis.y * d,
				z * c + (axis.x * y - axis.y * x) * s + axis.z * d);
	}
}
