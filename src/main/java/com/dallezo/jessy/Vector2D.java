/*
 * Mutable 2D float vector; sub, add and dot read only their arguments and never the receiver, so
 * any instance can do the arithmetic.
 */
package com.dallezo.jessy;

/**
 * 二维向量。sub/add 把结果写进第三个参数，参数可以是同一个对象。
 */
public class Vector2D {
	public float x, y;

	public Vector2D() {}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2D(Vector2D v) {
		this(v.x, v.y);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vector2D v) {
		set(v.x, v.y);
	}

	public void sub(Vector2D a, Vector2D b, Vector2D result) {
		result.set(a.x - b.x, a.y - b.y);
	}

	public void add(Vector2D a, Vector2D b, Vector2D result) {
		result.set(a.x + b.x, a.y + b.y);
	}

	public float dot(Vector2D a, Vector2D b) {
		return a.x * b.x + a.y * b.y;
	}

	public void scale(float s) {
		x *= s;
		y *= s;
	}

	/**
	 * Euclidean length, e.g. 5 for (3, 4).
	 */
	public float norm() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public void normalize() {
		// Multiplies by the reciprocal of the length, so (3, 4) becomes (0.6, 0.8).
		scale(1.0f / norm());
	}
}
