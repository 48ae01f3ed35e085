/*
 * fuzhi turns a character layout into four new int grids sized from the layout, so each call
 * replaces the previous stage's arrays.
 */
package com.velvalin.mms;

/**
 * 地图资源：fuzhi(stage) 填好第 stage 关的四层地图，每层 10 行 15 列，每格 32 像素。
 * map_1 是地面，map_0 画在它上面 (dibiao 图块编号，从 1 起，0 不画)；map_2 是第一条路 (1)、
 * 它的出怪点 (11)、可建塔的空地 (9) 和入口 (10)；map_3 是第二条路 (2)、出怪点 (12) 和同一个入口
 * (10)，只有一条路的关卡在 map_3 左上角放 20。
 */
public class _map_zy {
	int[][] map_0, map_1, map_2, map_3;

	/**
	 * 每关的布局：a 第一条路，b 第二条路，S、T 两条路的出怪点，G 入口，o 空地。第 0 关配合教学：
	 * (109,144) 和 (309,215) 下是空地，(400,213) 下是入口。
	 */
	static final String[][] BUJU = {
		{
			"...............",
			"...............",
			"...............",
			"...............",
			"...o.o.o.o.o...",
			"Saaaaaaaaaaaa..",
			"...o..o..o..G..",
			"...............",
			"...............",
			"...............",
		},
		{
			"...............",
			"...............",
			"Saaa.....bbbbbT",
			".o.ao...ob.o...",
			"...a.o..ob.....",
			"..oaaaa..b.....",
			"......ao.bo....",
			"......Gbbb.....",
			"...............",
			"...............",
		},
		{
			"...............",
			"...............",
			"....aaaaaaa....",
			"...oao.o.oao...",
			"....a.....a....",
			"..o.ao..o.G....",
			"Saaaa......o...",
			"......o........",
			"...............",
			"...............",
		},
	};

	public void fuzhi(int stage) {
		// Stages wrap over the three layouts: stage 4 uses BUJU[1] and stage 5 uses BUJU[2].
		String[] buju = BUJU[stage % BUJU.length];
		// The width is taken from the first row, so every row must be equally long.
		map_0 = new int[buju.length][buju[0].length()];
		map_1 = new int[buju.length][buju[0].length()];
		map_2 = new int[buju.length][buju[0].length()];
		map_3 = new int[buju.length][buju[0].length()];
		// Becomes true only when a T is seen, that is when the layout has a second path.
		boolean lu2 = false;
		for (int y = 0; y < buju.length; y++) {
			for (int x = 0; x < buju[y].length(); x++) {
				map_1[y][x] = 1;// 草地
				// Characters not listed, including '.', leave map_0, map_2 and map_3 at 0 for that
				// cell.
				switch (buju[y].charAt(x)) {
				case 'a': map_2[y][x] = 1; map_0[y][x] = 2; break;
				case 'b': map_3[y][x] = 2; map_0[y][x] = 2; break;
				case 'S': map_2[y][x] = 11; map_0[y][x] = 5; break;
				case 'T': map_3[y][x] = 12; map_0[y][x] = 5; lu2 = true; break;
				// The entrance is written into both path layers, so both paths end on the same
				// cell.
				case 'G': map_2[y][x] = 10; map_3[y][x] = 10; map_0[y][x] = 4; break;
				case 'o': map_2[y][x] = 9; map_0[y][x] = 3; break;
				}
			}
		}
		// Only layouts without a T get the marker, here BUJU[0] and BUJU[2], i.e. stages 0, 2, 3,
		// 5 and so on.
		if (!lu2) {
			map_3[0][0] = 20;
		}
	}
}
