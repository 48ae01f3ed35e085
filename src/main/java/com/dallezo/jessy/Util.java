/*
 * Static helpers shared by the game code; rectangles are int arrays of four, and every clamp takes
 * min, value and max in that order.
 */
package com.dallezo.jessy;

import java.util.Random;

/**
 * 常用的小工具：取值限制、矩形判断、数组填充与随机数。矩形为 {x, y, 宽, 高}。
 */
public class Util {
	private static final Random sRandom = new Random();

	/** 条件成立时报告一条不该出现的情况。 */
	public static void sAssert(boolean condition, String message) {
		if (condition) {
			System.out.println("assert: " + message);
		}
	}

	public static int sClampInt(int min, int value, int max) {
		// Values inside the range come back unchanged; e.g. sClampInt(0, 40, 31) gives 31 and
		// sClampInt(0, -5, 31) gives 0.
		return value < min ? min : value > max ? max : value;
	}

	public static short sClampShort(short min, short value, short max) {
		return value < min ? min : value > max ? max : value;
	}

	/** 超出一端时从另一端回绕，例如 0..31 中 32 变 0，-1 变 31。 */
	public static int sClampIntLoop(int min, int value, int max) {
		return value < min ? max : value > max ? min : value;
	}

	public static short sClampShortLoop(short min, short value, short max) {
		// The cast cannot lose bits, since the result is always one of the three short arguments.
		return (short) sClampIntLoop(min, value, max);
	}

	public static boolean sPointInRect(int x, int y, int[] rect) {
		// Both edges count as inside: {10, 10, 5, 5} holds (10, 10) as well as (15, 15).
		return x >= rect[0] && x <= rect[0] + rect[2] && y >= rect[1] && y <= rect[1] + rect[3];
	}

	public static boolean sCollisionCheck(int[] a, int[] b) {
		return sCollisionCheck(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
	}

	public static boolean sCollisionCheck(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The comparisons are strict, so rectangles that only touch do not collide: {0, 0, 10, 10}
		// and {10, 0, 10, 10} fail on 10 < 10.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	public static void sMemsetRef(Object[] array, Object value) {
		java.util.Arrays.fill(array, value);
	}

	public static void sMemsetInt(int[] array, int value) {
		java.util.Arrays.fill(array, value);
	}

	public static void sMemsetChar(char[] array, char value) {
		java.util.Arrays.fill(array, value);
	}

	/** 非负随机整数。 */
	public static int sRand() {
		// nextInt's bound is exclusive, so results run from 0 to Integer.MAX_VALUE - 1.
		return sRandom.nextInt(Integer.MAX_VALUE);
	}
}
