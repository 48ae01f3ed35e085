/*
 * Draws strings from a bitmap font strip. Each character is looked up in charset, and its cell of
 * the strip is shown by clipping to one glyph box and shifting the whole image. One static
 * Graphics, set through setGraphics, is shared by every instance and must be set before anything
 * is drawn. formatGoodScore normalises char digit arrays by carrying or borrowing between
 * neighbouring positions.
 */
package com.dallezo.jessy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FlyMeFont {
	String charset;
	Image FONT_IMAGE;
	int space, width, height, offX, offY;
	
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	
	public static void setGraphics(Graphics g) {
		FlyMeFont.g = g;
	}
	
	public void initialize(String charset, int w, int h, int space, Image image) {
		this.charset = charset;
		this.width = w;
		this.height = h;
		this.space = space;
		FONT_IMAGE = image;
	}
	
	/**
	 * 优化分数表达，将超出 '0'~'9' 范围的数位向高位进位或借位。
	 * 
	 * @param score
	 * @param finalMode  为true时，若低位仍然溢出则重复处理；最高位无处进位，保持原样。
	 */
	public static void formatGoodScore(char score[], boolean finalMode) {
		boolean good;
		// Only positions 1 and up are checked or fixed, so position 0 can end above '9'. For
		// example, {'1', '9'+3} becomes {'2','2'}.
		do {
			// 从最低位开始处理数位
			for (int i = score.length - 1; i > 0; i --) {
				if (score[i] > '9') {
					// 低位溢出，向高位进1
					score[i] -= 10;
					score[i-1] ++;
				}
				else if (score[i] < '0') {
					if (score[i-1] > '0') {
						score[i-1] --;
						score[i] += 10;
					}
					else {
						// There is nothing to borrow from, so the digit is clamped to '0'.
						score[i] = '0';
					}
				}
			}
			
			good = true;
			// 检测低位是否仍然溢出
			for (int i = score.length - 1; i > 0; i --) {
				if (score[i] > '9' || score[i] < '0') {
					good = false;
				}
			}
		}
		while (!good & finalMode);
	}
	
	public static void formatGoodScore(char score[]) {
		formatGoodScore(score, false);
		return;
	}
	
	static Graphics g = null;
	
	public void drawString(char number[], int x, int y, boolean skipHeadZero, boolean isTrueString) {
		if (g == null) {
			System.out.println("graphics is null.");
			return;
		}
		
		// 依次从左往右打印，可选不显示高位的0
		for (int i = 0; i < number.length; i ++) {
			if (number[i] == '0' && skipHeadZero) {
				continue;
			}
			// After the first non-'0' digit, later zeros are drawn. An array of all zeros draws
			// nothing when skipHeadZero is true.
			skipHeadZero = false;
			g.setClip(x, y, width, height);
			// Shifting the image left by index*width puts the wanted glyph cell at x, and the clip
			// lets only that cell show.
			g.drawImage(FONT_IMAGE, x - offX - charset.indexOf(number[i])*width , y - offY);
			x+=this.width+space;
		}
		
		// Resets the clip to the whole canvas so later drawing is not limited to the last glyph
		// box.
		g.setClip(0, 0, g.mCanvas.getWidth(), g.mCanvas.getHeight());
	}

	public void drawString(char number[], int x, int y) {
		drawString(number, x, y, false, false);
	}
	
	char numberArrayCache[] = null;
	int lastCachedNumber = 0;
	
	public void drawString(String num, int x, int y) {
		drawString(num.toCharArray(), x, y, false, false);
	}
	
	public void drawString(int number, int x, int y) {
		// The char array is rebuilt only when the number changes. The null check covers the first
		// call, where lastCachedNumber 0 would otherwise match.
		if (numberArrayCache == null || number != lastCachedNumber) {
			numberArrayCache =  String.valueOf(number).toCharArray();
			lastCachedNumber = number;
		}
		drawString(numberArrayCache, x, y, false, false);
	}
}
