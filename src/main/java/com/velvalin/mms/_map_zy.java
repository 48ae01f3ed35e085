package com.velvalin.mms;

public class _map_zy {
	int[][] map_0, map_1, map_2, map_3;

	public void fuzhi(int stage) {
	}
}
