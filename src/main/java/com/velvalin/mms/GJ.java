/*
 * Provides a game class whose methods are general helpers: random integers, integer distance and
 * line stepping, RGB packing and gradients, drawing primitives, overlap tests, integer and
 * trigonometric math, sorting, resource reading and score storage. Most drawing helpers draw on
 * Global.gGraphics, setting its clip just before drawing and leaving it set, so a draw depends on
 * the clip it or an earlier call chose; HZ_zx_dda sets none. The line helpers share one stepping
 * scheme: HQ_xdxs counts the steps, HQ_xdzbd finds the n-th point and HZ_zx_dda plots every point.
 * The static Pol and Rec pass results through M_r, M_x and M_y. The save helpers reload cundang
 * before reading or writing its record, while DX_p draws whatever was last loaded.
 */
package com.velvalin.mms;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dallezo.jessy.RecordManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GJ extends AbstractGame {
	Random rand=new Random();  
	/**
	 * Save store; the DX_ helpers call load() on it before touching its record.
	 */
	RecordManager cundang = new RecordManager();
	public Canvas mCanvas;
	public void mulu() {
        huoqu = true;
        tupian = true;
        huizhi = true;
        pengzhuang = true;
        suanfa = true;
        panduan = true;
        shujujiegou = true;
        duxiecaozuo = true;
        texiao = true;
    }
    boolean huoqu;// 资源读取
    boolean tupian;// 图片绘制
    boolean huizhi;// 基本图形绘制
    boolean pengzhuang;// 碰撞检测
    boolean suanfa;// 基本算法
    boolean panduan;// 基本判断
    boolean shujujiegou;// 数据结构
    boolean duxiecaozuo;// 文件读写
    boolean texiao;
    public long HQ_xtsj(){
    	return System.currentTimeMillis();
    }
    /**
     * Returns an integer in q..z inclusive. The remainder of rand.nextInt() lies in
     * -(range-1)..range-1, the absolute value folds it into 0..range-1, and q is then added. For
     * q=3 and z=5 the range is 3, so the result is 3, 4 or 5. z must be at least q; with z+1 == q
     * the modulo throws ArithmeticException.
     */
    public int HQ_suiji(int q,int z){
    	return SF_jdz(rand.nextInt() % (z + 1 - q)) + q;
    }
    /**
     * Prints the free heap size in bytes to standard output.
     */
    public void HQ_neicun(){
    	long ll = Runtime.getRuntime().freeMemory();
    	System.out.println(ll);
    }
    /**
     * LF and CR bytes; DX_Load_TXT splits lines where CR is followed directly by LF.
     */
    private static final byte enter_2 = 0x0a;
    private static final byte enter_1 = 0x0d;

	@Override
	protected void updateGame(float timeElapsed) {
	}

	@Override
	public void pointerDragged(int x, int y, Object touch) {
	}
	/**
	 * Returns the rounded x or y of the n-th step from (x1,y1) toward (x2,y2), with one unit per
	 * step along the longer axis. For (0,0) to (10,5), k is 0.5, so dx=1, dy=0.5, and n=4 gives
	 * x=4, y=2. It returns 0 when n is negative, exceeds the floored distance, exceeds the step
	 * count, or xy is neither x nor y.
	 */
	public int HQ_xdzbd(String xy,int x1,int y1,int x2,int y2,int n){
		int a = 0;
		if (HQ_jl(x1, y1, x2, y2) >= n && n >= 0) {
			// A vertical line makes k infinite, so the y-major branch runs with dx = 0.
			float k = SF_jdz((float) (y2 - y1) / (float) (x2 - x1));
			float x,y;
			float dx=0, dy=0,t = 0;
			if (k <= 1) {
				dx = 1;
				dy = k;
				t = SF_jdz(x2 - x1);
			} else {
				dx = 1 / k;
				dy = 1;
				t = SF_jdz(y2 - y1);
			}
			if (n>t) {
				System.out.println("个数超过了两点的最大个数");
			}else {
				if (x2 < x1)
					dx *= -1;
				if (y2 < y1)
					dy *= -1;
				x = x1;
				y = y1;
				x+=n*dx;
				y+=n*dy;
				if (xy=="x"||xy=="X") {
					a=(int) (x+0.5);
				}else if(xy=="y"||xy=="Y") {
					a=(int) (y+0.5);
				}else{
					System.out.println("String输入错误只能输入x或y");
				}
			}
		}
		return a;
	}
	/**
	 * Step count used by the DDA helpers, which is the larger axis difference: (0,0) to (3,7) has
	 * a slope above 1, so the result is 7.
	 */
	public int HQ_xdxs(int x1,int y1,int x2,int y2){
		int s;
		if(SF_jdz((float) (y2 - y1) / (float) (x2 - x1))<=1){
			s=SF_jdz(x2-x1);
		}
		else{
			s=SF_jdz(y2-y1);
		}
		return s;
	}
	/**
	 * Floored integer distance through SF_kpf: (0,0) to (3,4) gives sqrt(25) = 5, and a true
	 * distance of 5.9 gives 5.
	 */
	public int HQ_jl(int x1,int y1,int x2,int y2){
		return SF_kpf((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}
    /**
     * Counts the zn-character chunks across all strings, rounding each string up. Lengths 5 and 4
     * with zn=2 give 3 + 2 = 5. zn of 0 throws ArithmeticException.
     */
    public int HQ_STR_l(String[] str, int zn){
        int ru=0;
        for(int i=0;i<str.length;i++ ){
             ru +=str[i].length()/zn;//整除后的分割的段数
                   if(str[i].length()%zn!=0)//对于不可以整除的字符串，多出来的一段。
                         ru++;
        }
       return(ru);
    }
    /**
     * Example: 0x12345678 gives {0x34, 0x56, 0x78}; the alpha byte is dropped.
     */
    public int[] HQ_R_G_B(int color){
        //给出一个RGB颜色,返回一个细分颜色的数组(int[]{R,G,B})
        int a=color & 0x00FFFFFF;// 保证RGB,去掉ARGB中的A
        int[] e=new int[3];
        e[0]=(a& 0x00FF0000)>>16;// 取得红色的值,然后右移16位
        e[1]=(a& 0x0000FF00)>>8;// 取得绿色的值并移位
        e[2]=(a& 0x000000FF);// 这是最低8位,蓝色的值
        return(e);// 将三个数,放在一个数组中返回
    }
    /**
     * Packs three components with zero alpha. A null array, a length other than 3, or any
     * component outside 0..255 gives 0x00ffffff instead.
     */
    public int HQ_RGB(int[] rgb){
        if(rgb==null || rgb.length!=3){
 	       return 0x00ffffff;
 		   }
 		   if((rgb[0]<0 || rgb[0]>255)||(rgb[1]<0 || rgb[1]>255)||(rgb[2]<0 || rgb[2]>255)){
 		       return 0x00ffffff; 		
 		   }
 		   return (rgb[0]<<16) | (rgb[1]<<8) | rgb[2];  	 
    }
        /**
         * Example: (255, 128, 0) gives 0xFF8000. Any component outside 0..255 gives 0x00ffffff.
         */
        public int HQ_RGB(int r, int g, int b){
 	     if((r<0 || r>255)||(g<0 || g>255)||(b<0 || b>255)){
 		      return 0x00ffffff;
 		     }
 	    return (r<<16) | (g<<8) | b;
}
    /**
     * Returns step n of max between two colours, truncating each component's offset toward zero.
     * From 0x000000 to 0x0000FF with max 4 and n 1, the blue step is 63.75, so the result is
     * 0x00003F. A negative n passes the guard and can push a component out of range, and HQ_RGB
     * then returns 0x00ffffff.
     */
    public int HQ_RPG_jb16(int color1, int color2, int max, int n){
        int[] color1RGB=HQ_R_G_B(color1);// 取得第一个颜色的R,G,B值
        int[] color2RGB=HQ_R_G_B(color2);// 同上
// stepColor保存从第一个颜色到第二个颜色每一份在R,G,B上的步长
        double[] stepColor={0,0,0};
        if(max > 0 && n<=max){// 份数必须大于0,且n不能超过份数
        stepColor[0]= (double)(color2RGB[0]-color1RGB[0]) /max;// 取得R值上的步长
        stepColor[1]=(double)(color2RGB[1]-color1RGB[1]) / max;// 同上,求得G值上的步长
        stepColor[2]= (double)(color2RGB[2]-color1RGB[2]) / max;// 同上,求得B值上的步长
         return (HQ_RGB((color1RGB[0] + (int)(n*stepColor[0])),
            (color1RGB[1] + (int)(n*stepColor[1])),
            (color1RGB[2] + (int)(n*stepColor[2]))));
// 当n=0时,返回color1,当n=max时,返回color2
        }
        return 0x00000000;// 如果以上条件不满足,返回黑色
    }

    /**
     * Throws NumberFormatException when str is not a plain decimal int.
     */
    public int STR_INT(String str){
        return Integer.parseInt(str);//系统自带的转换函数
        }
    /**
     * Measures only the first character of str with a default Paint: kg true gives the bounds
     * width, false the height. str needs at least one character.
     */
    public int HQ_wzkg(boolean kg, String str) {
		Paint pFont = new Paint();
		Rect rect = new android.graphics.Rect();
		pFont.getTextBounds(str, 0, 1, rect);
		if (kg)
			return rect.width();
		else
			return rect.height();
	}
    /**
     * Integer quotient; n of 0 throws ArithmeticException.
     */
    public int SF_dbsx(int max ,int n){
        return max/n;
    }
    /**
     * Reads one block from a resource: it skips pos bytes, reads a 4-byte big-endian length, then
     * reads exactly that many bytes. Length bytes 00 00 01 00 give a 256-byte array. Any
     * exception, such as a missing resource or data shorter than the length, makes it return null.
     */
    public byte[] img_bin_File(String binfile, int pos) {
		InputStream is = null;
		byte[] Imagedata = null;
		try {
			is = getClass().getResourceAsStream(binfile);
			is.skip(pos);
                        int col_n= (is.read() & 0xff) << 24;
			col_n+= (is.read() & 0xff) << 16;
			col_n+= (is.read() & 0xff) << 8;
			col_n+= is.read() & 0xff;
			Imagedata = new byte[col_n];
			new DataInputStream(is).readFully(Imagedata);
                        is.close();
                        System.gc();
		} catch (Exception e) {
			e.printStackTrace();
                        System.gc();
			Imagedata = null;
		}
		return Imagedata;
	}
	/**
	 * Returns the mImagePool entry at the index getImageId gives for name.
	 */
	public Image img(String name) {
        return mImagePool[getImageId(name)];
    }
    /**
     * Clips to the box (kx,ky,kw,kh) and draws img offset by (wx,wy) inside it. Negative offsets
     * let a region of a larger image show through the box.
     */
    public void img_xs(Graphics g,Image img,int kx,int ky,int kw,int kh,int wx,int wy){
        Global.gGraphics.setClip(kx, ky, kw, kh);
		// The clip stays set afterwards, so later draws on Global.gGraphics are limited to this
		// box.
		Global.gGraphics.drawImage(img,wx+kx,wy+ky,Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Clips to the image's own bounds at (x,y) and leaves that clip set.
     */
    public void img_xs(Graphics g,Image img,int x,int y){
		Global.gGraphics.setClip(x, y, img.getWidth(), img.getHeight());
		Global.gGraphics.drawImage(img,x,y,Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Plots t+1 points with zero-length drawLine calls, rounding each coordinate. (0,0) to (4,2)
     * gives (0,0), (1,1), (2,1), (3,2), (4,2). It sets no colour or clip, so it uses what earlier
     * calls left.
     */
    public void HZ_zx_dda(Graphics g, int x1, int y1, int x2, int y2){
        // DDA算法逐点画直线
        float k = SF_jdz((float) (y2 - y1) / (float) (x2 - x1));
        float x,y;
        float dx, dy, t;
        if (k <= 1) {
            dx = 1;
            dy = k;
            t = SF_jdz(x2 - x1);
        } else {
            dx = 1 / k;
            dy = 1;
            t = SF_jdz(y2 - y1);
        }
        if (x2 < x1)
            dx *= -1;
        if (y2 < y1)
            dy *= -1;
        x = x1;
        y = y1;
        for (int i = 0; i <= t; i++) {
            Global.gGraphics.drawLine((int) (x + 0.5), (int) (y + 0.5), (int) (x + 0.5), (int) (y + 0.5));
            x += dx;
            y += dy;
        }
    }
    /**
     * The clip is the line's bounding box plus one pixel each way, so both endpoints stay visible.
     * (5,2) to (1,6) clips to x=1, y=2, w=5, h=5.
     */
    public void HZ_xd(int RGB, int x1, int y1, int x2, int y2){
        Global.gGraphics.setColor(RGB); 
        int xb;
        int i;
        xb=x1>x2?x2:x1;
        i=y1>y2?y2:y1;
        int wb=SF_jdz(x1-x2)+1;
        int hb=SF_jdz(y1-y2)+1;
        Global.gGraphics.setClip(xb,i,wb, hb);   
        Global.gGraphics.drawLine(x1, y1, x2, y2);//直线 
    }
    /**
     * Same as the integer version, using the x and y fields of the two _dian objects.
     */
    public void HZ_xd(int RGB, _dian dian1, _dian dian2){
        Global.gGraphics.setColor(RGB); 
        int xb;
        int i;
        xb=dian1.x>dian2.x?dian2.x:dian1.x;
        i=dian1.y>dian2.y?dian2.y:dian1.y;
        int wb=SF_jdz(dian1.x-dian2.x)+1;
        int hb=SF_jdz(dian1.y-dian2.y)+1;
        Global.gGraphics.setClip(xb,i,wb, hb);   
        Global.gGraphics.drawLine(dian1.x,dian1.y,dian2.x,dian2.y);//直线 
    }
    /**
     * Draws on g: a black w by h box, then a white bar inset by n that fills slot d of c+1 equal
     * slots. With h=100, n=5 and c=4 each slot is 90/5 = 18 high, so d=2 puts the bar at y+41.
     */
    public void HZ_gz(Graphics g, int x, int y, int w, int h,int n,
                int c, int d) {
            g.setColor(0x00000000);
            g.setClip(x, y, w + 1, h + 1);
            g.fillRect(x, y, w, h);
            g.setColor(0x00FFFFFF);
            g.fillRect(x + n, y + d * (h - n * 2) / (c + 1) + n, w - n * 2,
                            (h - n * 2) / (c + 1));
    }
    /**
     * Fills the rectangle on Global.gGraphics, with the clip set to exactly that rectangle.
     */
    public void HZ_jx(Graphics g,int RGB,boolean tianchong,int x, int y, int w, int h){
        Global.gGraphics.setColor(RGB); 
        Global.gGraphics.setClip(x, y, w, h);             
        Global.gGraphics.fillRect(x,y,w,h);//填充矩形  
    }
    public void HZ_jx(int RGB,boolean tianchong,int x, int y, int w, int h){
        Global.gGraphics.setColor(RGB); 
        Global.gGraphics.setClip(x, y, w, h);             
        Global.gGraphics.fillRect(x,y,w,h);//填充矩形  
    }
    /**
     * Resets the clip to the whole screen, 0,0,_Game.PMW,_Game.PMH, so text is not cut by a clip
     * an earlier helper left.
     */
    public void HZ_wz(String str,int RGB,int x, int y){
        Global.gGraphics.setColor(RGB); 
        Global.gGraphics.setClip(0, 0, _Game.PMW, _Game.PMH);
        Global.gGraphics.drawString(str, x, y);
    }
    /**
     * Progress bar: a black frame, a white interior inset by 1, then a fill of width w/c*d-2,
     * divided before multiplying. w=100, c=3, d=2 gives 33*2-2 = 64. c of 0 throws
     * ArithmeticException.
     */
    public void HZ_jdt(int RGB, int x, int y, int w, int h,int c,int d){   
        HZ_jx(0x000000, true, x, y, w, h);
        HZ_jx(0x00FFFFFF, true, x+1, y+1, w-2, h-2);
        HZ_jx(RGB, true, x+1, y+1, w/c*d-2, h-2);
        
    }
    /**
     * True only when span 1 lies strictly inside span 2 at both ends: x1=5, w1=2 inside x2=0,
     * w2=10 is true, but x1=0 is false.
     */
    public boolean PZ_x(int x1, int w1, int x2, int w2){        
        boolean kg=false;
        if ((x1>x2)&&(x1+w1<x2+w2)){
            kg=true;
        } 
        return kg;
    }
    /**
     * Same strict containment test on the vertical spans.
     */
    public boolean PZ_y(int y1, int h1, int y2, int h2){        
        boolean kg=false;
        if ((y1>y2)&&(y1+h1<y2+h2)){
            kg=true;
        } 
        return kg;
    }
    /**
     * Rectangles overlap when touching edges too: (0,0,10,10) and (10,0,5,5) give 10 >= 10, so
     * true.
     */
    public boolean PZ_jx(int x1, int y1, int a1, int b1,
            int x2, int y2, int a2, int b2){
        return (x1 <= x2+a2 && x1+a1 >= x2 &&
                y1 <= y2+b2 && y1+b1 >= y2);
    }
    /**
     * Circles overlap only when strictly closer than the radius sum: centres 10 apart with radii 5
     * and 5 give 100 < 100, so false.
     */
    public boolean PZ_y(int x1, int y1, int r1,
            int x2, int y2, int r2){
        return(x1-x2)*(x1-x2)+(y1-y2)*(y1-y2) < (r1+r2)*(r1+r2);
}
    /**
     * True when any corner lies within or on the circle, or the centre falls inside the
     * rectangle's row or column band and the gap to the nearer edge is at most arcR. Circle (0,5)
     * r=3 with rectangle (2,0,10,10) has every corner outside, but arcY lies in 0..10 and the gap
     * is 2 <= 3, so true.
     */
    public boolean PZ_jxy(int arcX, int arcY, int arcR,
            int rectX, int rectY, int rectW, int rectH){
            boolean bl;
            //圆心到矩形四个角的距离都大于半径
            bl = (((rectX-arcX)*(rectX-arcX)+(rectY-arcY)*(rectY-arcY) > arcR*arcR)&&
                    ((rectX+rectW-arcX)*(rectX+rectW-arcX)+(rectY-arcY)*(rectY-arcY) > arcR*arcR)&&
                    ((rectX-arcX)*(rectX-arcX)+(rectY+rectH-arcY)*(rectY+rectH-arcY) > arcR*arcR)&&
                    ((rectX+rectW-arcX)*(rectX+rectW-arcX)+(rectY+rectH-arcY)*(rectY+rectH-arcY) > arcR*arcR));
            if (!bl) {
                return true; //有角在圆内
            }
            if (arcY >= rectY && arcY <= rectY+rectH) {
                if (arcX >= rectX && arcX <= rectX+rectW) {
                    return true; //圆心在矩形内
                }
                if ((arcX < rectX ? rectX-arcX : arcX-rectX-rectW) <= arcR) {
                    return true;
                }
            }
            if (arcX >= rectX && arcX <= rectX+rectW) {
                if (arcY >= rectY && arcY <= rectY+rectH) {
                    return true;
                }
                if ((arcY < rectY ? rectY-arcY : arcY-rectY-rectH) <= arcR) {
                    return true;
                }
            }
            return false;
    }   
    /**
     * Moves the point by r at angle n degrees around its current position, truncating each result.
     * The y call reads only dian.y, so the x that was just updated does not affect it. Null is
     * ignored.
     */
    public void SF_YD_JD(_dian dian, int r, int n){
        if (dian!=null){
             dian.x=TX_yxz("x",dian.x, dian.y, r, n);
             dian.y=TX_yxz("y",dian.x, dian.y, r, n);
         }
    }  
    	 public int SF_kpf(int x){//开平方
         int i, r = 0, rn = 2;
         if (x <= 0)return 0;
         for (i=0; i<25; i++) {
             // Newton step for an integer square root, starting from 2. It stops once the estimate
             // no longer decreases and returns the last one, the floor. For example, 25 gives 7,
             // then 5, then 5, and returns 5; 8 gives 3, 2, 3 and returns 2. Inputs of 0 or less
             // return 0.
             rn = (x/rn+rn)/2;
             if (r <= rn && i != 0)break;
             r = rn;
         }
         return r;
	 }
	 public  int SF_jdz(int a){
        return a < 0 ? -a : a;
	 }
    
	  public  float SF_jdz(float a){
		  return a < 0 ? -a : a;
		  }
	  /**
	   * Degrees from point 1 to point 2, counter-clockwise on screen, where a smaller y is up.
	   * Axis cases are exact: (0,0) to (0,-5) is 90 and (0,0) to (-3,0) is 180. Diagonals are
	   * truncated and then nudged by 1 toward the quadrant. Equal points return 0.
	   */
	  public int SF_ds_2d(int x1, int y1, int x2, int y2) {
			int angle = 0;
			if (y2 < y1 && x2 > x1) {
				//第 1 象限
				angle = (int) (atan((double) (y1 - y2) / (double) (x2 - x1)) / Math.PI * 180) + 1;
			} else if (y2 < y1 && x2 < x1) {
				//第 2 象限
				angle = 90 - (int) (atan((double) (y1 - y2) / (double) (x1 - x2)) / Math.PI * 180)
						- 1
						+ 90;
			} else if (y2 > y1 && x2 < x1) {
				//第 3 象限
				angle = (int) (atan((double) (y2 - y1) / (double) (x1 - x2)) / Math.PI * 180)
						+ 180
						+ 1;
			} else if (y2 > y1 && x2 > x1) {
				//第 4 象限
				angle = 90 - (int) (atan((double) (y2 - y1) / (double) (x2 - x1)) / Math.PI * 180)
						+ 270
						- 1;
			} else if (y2 == y1 && x2 > x1) {
				angle = 0;
			} else if (y2 < y1 && x2 == x1) {
				angle = 90;
			} else if (y2 == y1 && x2 < x1) {
				angle = 180;
			} else if (y2 > y1 && x2 == x1) {
				angle = 270;
			}
			return angle;
        }
	  /**
	   * Arctangent of a ratio by 65 terms of Euler's series: tmp is each term, and the sum is
	   * scaled by angle/(1+angle²). For a ratio above 1 it evaluates 1/angle and returns pi/2
	   * minus that result. 0 returns 0.
	   */
	  public static double atan(double angle) {
			int i = 0, sign = 1, n = 65;
			double atanru = 0.0, revise = 0.0, tmp = 1.0;
			if (!(angle == 0.0)) {
				if (angle > 1.0) {
					angle = 1.0 / angle;
					sign = -1;
					revise = Math.PI / 2;
				}
				do {
					if (i > 0)
						tmp = 2 * tmp * i * angle * angle / ((2 * i + 1) * (1 + angle * angle));
					atanru += tmp;
					i++;
				} while (i < n);
				atanru = sign * atanru * angle / (1.0 + angle * angle) + revise;
			}
			return atanru;
		}
	  /**
	   * Returns the polar angle of (x,y) in radians, in -pi..pi, and stores the radius in M_r. The
	   * local Pi carries the result. For (-1,-1), tanv is 1, atan gives pi/4, revise is -pi, and
	   * the result is -3pi/4.
	   */
	  public static double Pol(double x, double y) {
			// x, y 取值范围
			// A : y == 0 & x > 0
			// B : x == 0 & y == 0
			// C : y > 0 & x == 0
			// D : y < 0 & x == 0
			// E : y == 0 & x < 0
			// otherwise
			double revise, tanv, Pi, atan2ru, sign;
			M_r = Math.sqrt(x * x + y * y); // 极径
			tanv = Math.abs(y / x); // 正切值的绝对值
			revise = 0.0; // 修正值,默认为零
			Pi = Math.PI;
			sign = 1.0; // 符号
			// & binds tighter than |, so this reads (y==0 & x>0) | (x==0 & y==0).
			if ((y == 0.0) & (x > 0.0) | (x == 0.0) & (y == 0.0))
				Pi = 0.0; // 正x轴或原点, 取为零
			else if ((y > 0.0) & (x == 0.0))
				Pi = Pi / 2; // 正y轴
			else if ((y < 0.0) & (x == 0.0))
				Pi = -Pi / 2; // 负y轴
			else if ((y == 0.0) & (x < 0.0))
				;// 负x轴, 取 Pi
			else {
				// Each quadrant starts from atan(|y/x|): the first quadrant keeps it, the fourth
				// negates it, the second gives pi minus it, and the third gives it minus pi.
				atan2ru = atan(tanv);
				if ((y < 0.0) & (x < 0.0))
					revise = -Pi; // 第三象限
				else if (y < 0.0)
					sign = -1.0;
				else if (x < 0.0) {
					sign = -1.0;
					revise = Pi; // 第二象限
				}
				Pi = revise + sign * atan2ru;
			}
			return Pi;
		}
	  
		/**
		 * Shared outputs of Pol and Rec; each call overwrites them.
		 */
		public static double M_r = 0; // 极径
		public static double M_x = 0; // 直角坐标 x
		public static double M_y = 0; // 直角坐标 y
		
		/**
		 * Polar to rectangular: it returns x and leaves y in M_y, so read M_y before the next Rec
		 * call.
		 */
		public static double Rec(double r, double theta) {
			M_x = Math.cos(theta) * r;
			M_y = Math.sin(theta) * r;
			return M_x;
		}
	  
	  /**
	   * Repeated multiplication, taking the reciprocal for a negative exponent: pow(2,-3) is
	   * 0.125. b of 0 gives 1.
	   */
	  public static double pow(double a, int b) {
			 int i;
			 double ru = 1.0;
			 if (!(b == 0)) {
			  for (i = 0; i < Math.abs(b); i++)
			   ru *= a;
			  	 if (b < 0)
			  		 ru = 1.0 / ru;
			 }
			 return ru;
		}
	  /**
	   * Reciprocal, with 0 mapped to 0 instead of infinity.
	   */
	  public static double Ql(double angle) {
			double ru;
			if (!(angle == 0))
			 ru = 1 / angle;
			else
			 ru = 0;
			return ru;
		}
	  public int ZH_string_int(String str) {
			return Integer.parseInt(str);
		}

    /**
     * Euclid's algorithm on the larger and smaller inputs: 12 and 18 give 18%12=6, then 12%6=0, so
     * the divisor is 6, and the multiple is 12*18/6 = 36. A zero input throws ArithmeticException.
     * num1*num2 is computed in int before dividing, so it must fit in int.
     */
    public int SF_gygb(String str, int num1, int num2) {
               //最大公约数
               int gcd ;
               int a,b;
               if (num1 < num2) {
                   a = num2;
                   b = num1;
               } else {
                   a = num1;
                   b = num2;
               }
               while (true) {
                   gcd = a % b;
                   if (gcd == 0)
                	   break;
                   a = b;
                   b = gcd;
               }
               //最小公倍数
               if (str == "最大公约数") return b;
               else if (str == "最小公倍数") return num1*num2/b;
               else {
                   System.out.println("str输入有误");
                   return 0;
           }
    }
    
	@Override
	public void pointerPressed(int x, int y, Object touch) {
	}

	@Override
	public void pointerReleased(int x, int y, Object touch) {
	}
	@Override
	public void onActivityPause() {
	}
	@Override
	public void onActiveDestroy() {
	}
	@Override
	public void saveScore(String string) {
	}
	@Override
	public void paint(Graphics g){
        }
    /**
     * Decimal digit count: 0 gives 1 and 12345 gives 5. Negative values give 1.
     */
    public int SF_ws(int max) { 
        int n = 1; 
           while (max >= 10) {
           max /= 10; 
           n++; 
           } 
        return n;
        }
    /**
     * 4725 with n=2 gives 4725 % 100 = 25, then 25 / 10 = 2.
     */
    public int SF_szfj(int max,int n){
		// 取出max从个位数起的第n位数字
		return max%(SF_cf(10, n-1)*10)/SF_cf(10, n-1);
	}
    /**
     * a to the power n by repeated multiplication: (10,3) gives 1000. n of 0 gives 1, and a
     * negative n gives a.
     */
    public int SF_cf(int a,int n){
    	int max;
		if (n==0) {
			max=1;
		}else {
			max=a;
			for (int i = 1; i < n; i++) {
				max*=a;
			}
		}
		return max;
	}
    /**
     * Seconds to h:mm:ss, with hours unpadded: 3725 gives 1:02:05. The cast applies before the
     * division, so l must fit in int.
     */
    public String SF_sj(long l){
		long time=l;
		int shi,fen,miao;
		shi= (int) time/3600;
		fen=(int) ((time%3600)/60);
		miao=(int) ((time%3600)%60);
		String a;
		a= ""+shi; 
		if (fen<10) {
		a+=":0"+fen;
		}else a+=":"+fen;
		if (miao<10) {
		a+=":0"+miao;
		}else a+=":"+miao;
	return a;
	}
    /**
     * Double division: equal x values give an infinite slope, or NaN when the points coincide.
     */
    public double SF_xl(int x1,int y1,int x2,int y2){
        return (double)(y2-y1)/(x2-x1);//斜率
    }
    /**
     * Compares the floored distance, so a true distance of 5.9 passes when n is 5.
     */
    public boolean PD_jl(int x1,int y1,int x2,int y2,int n){
        return SF_kpf((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2))<=n;
    }
    /**
     * True while fewer than t milliseconds have passed since l, which is a HQ_xtsj timestamp.
     */
    public boolean PD_t(long l,long t){
        return System.currentTimeMillis()-l<t;
    }
    /**
     * Maps the direction to a code: 46..135 gives 0 (up), 136..225 gives 2, 226..315 gives 1, and
     * anything else, including equal points, gives 3.
     */
    public int PD_f(int x1,int y1,int x2,int y2){
        int jiaodu=SF_ds_2d(x1, y1, x2, y2);
        // 按角度划分四个方向
        if (jiaodu>45&&jiaodu<=135) {
            return 0;
        }else if (jiaodu>135&&jiaodu<=225) {
            return 2;
        }else if (jiaodu>225&&jiaodu<=315) {
            return 1;
        }
        return 3;
    }
    /**
     * Throws NullPointerException when str1 is null.
     */
    public boolean PD_String(String str1,String str2){
        return str1.equals(str2);
    }
/**
 * Sorts ascending in place and returns the same array. Reading n[0] means an empty array throws.
 */
public int[] PX_mp(int[] n) {
    int j, temp;
    temp=n[0];
    for (int i = 0; i < n.length; i++) { //外层循环，循环了数组的长度 
        for (j = i + 1; j < n.length; j++) { //内层循环，每个数都和后面的数比较 
            if (n[j] < n[i]) { //如果后面的值比前面的值小 
                temp = n[j]; //将后面的值赋给一个临时的数，做一个备份 
                n[j] = n[i]; //将前面较大的值赋给后面 
                n[i] = temp; //将原来后面较小的值赋给前面 
            } 
        } 
    } 
    return n;
}
	/**
	 * Quicksort of a[left..right] in place, with a[right] as the pivot. i stops at right at the
	 * latest because the pivot sits there, and j stops at left. [3,1,2] swaps 3 and 1 to give
	 * [1,3,2], then swaps the pivot into index 1 to give [1,2,3].
	 */
	public int[] PX_ks(int[] a, int left, int right) {
		if (right>left) {
			int i=left-1;
			int j=right;
			int temp;
			int p=a[right];
			do{
				while (a[++i] < p){};
				while (a[--j] > p&&j!=left){};
			if (i < j)
			{
			temp = a[i];
			a[i] = a[j];
			a[j] = temp;
			}
			} while(i < j );
			temp = a[i];//把基准值换到位置i
			a[i] = a[right];
			a[right] = temp;
			PX_ks(a,left,i-1); //递归排左右两段
			PX_ks(a,i+1,right);
			}
			return a;
		}
    public void DX_Save_TXT(){
	}
	/**
	 * Skips the first 3 bytes, reads at most 2048 bytes in a single read call, and returns one
	 * UTF-8 string per CRLF. Text after the last CRLF is dropped, so "a\r\nbc\r\n" gives ["a",
	 * "bc"]. An empty resource gives an empty array.
	 */
	public String[] DX_Load_TXT(String ziyuan){
		 int m=0,mm=0;	
		 String[] S = null;
		  InputStream IS=getClass().getResourceAsStream(ziyuan);
          DataInputStream DIS=new DataInputStream(IS);
          try {
			DIS.skip(3);
          } catch (IOException e1) {
			e1.printStackTrace();
		}
          byte[] b = new byte[2048];
          try {
			mm = DIS.read(b);
			DIS.close();
		} catch (IOException e) {
			System.out.println("total = dis.read(b);");
		}
          // First pass counts line ends so the array can be sized before the second pass fills it.
          for (int i = 0; i < mm - 1; i++) {
			if(enter_1==b[i]&&enter_2==b[i+1]){
			m++;
			}
		}    
          int iTmp = 0,len,z = 0;
          S = new String[m];
          for (int i = 0; i < mm - 1; i++) {
			if(enter_1==b[i]&&enter_2==b[i+1]){
			     len=i-iTmp;
	               try {
					S[z]=new String(b,iTmp,len,"UTF-8");
					} catch (Exception e) {
					System.out.println("(s[z] = new String");
					}	    
	               // The next line starts after the two line-end bytes.
	               iTmp=i+2;
	               if(z<S.length)
	              z++;
			}
		} 	
  return S;
	}
	public void DX_Load(){
	cundang.load();
	}
	/**
	 * Draws ten rank, name and score rows, with scores at x+150. Each row's height is its text
	 * height plus jg. It does not reload, so it shows the last loaded record.
	 */
	public void DX_p(int RGB, int x,int y, int jg) {
			for (int i = 0; i < 10; i++) {
			this.HZ_wz((i + 1) + ".  "
						+ cundang.record.names[i],RGB, x,
						(HQ_wzkg(false, (i + 1) + ".  " + cundang.record.names[i]) + jg) * i + y);
		    this.HZ_wz(cundang.record.score[i] + "",RGB, x+150,
						(HQ_wzkg(false, (i + 1) + ".  " + cundang.record.names[i]) + jg) * i + y);
           }
	}
	/**
	 * True unless getTopXPosition(max, 0) returns -1 for the freshly loaded record.
	 */
	public boolean DX_pd(int max) {
		cundang.load();
		return cundang.record.getTopXPosition(max, 0)!= -1;
	}
	
	public void DX_save(String str,int max){
		cundang.load();
		cundang.record.saveScore(str,max, 0);
	}
	public void DX_save_goumai(){
		cundang.load();
		cundang.record.saveScore(88, 0, 0);
	}
	public void DX_save_fenzhong(int fen){
		cundang.load();
		cundang.record.saveScore(fen, 0, 0,0);
	}
	public void DX_save_guan(int guan){
		cundang.load();
		cundang.record.saveScore(guan);
	}
	public void DX_save_lv(int lv,int EXP){
		cundang.load();
		cundang.record.saveScore(lv,EXP);
	}
	/**
	 * Returns score slot 3; the getters below read slots 0, 4 and 1 to 2.
	 */
	public int DX_goumai(){
		cundang.load();
		return cundang.record.score[3];
		}
	public int DX_guan(){
		cundang.load();
		return cundang.record.score[0];
		}
	/**
	 * EXP is assigned after role.shuxing() runs, so the saved EXP is the final value.
	 */
	public void DX_lv(_Role role){
		cundang.load();
		role.LV=cundang.record.score[1];
		role.shuxing();
		role.EXP=cundang.record.score[2];
	}
	public int DX_fenzhong(){
		cundang.load();
		return cundang.record.score[4];
		
	}
    // 求以(x,y)为圆心、半径为r的圆上 nTarget 度处点的 x 或 y 坐标
    // 例如 在(0,0)点 半径为 10 的圆上 0 度点的坐标 为(10,0)
    // 实例 TX_yxz("x", 0, 0, 10, 0),返回值 10;
    public int TX_yxz(String str,int x, int y, int r, int nTarget){
        double Pi;
        int s=0;
        Pi=nTarget*(Math.PI/180);
        if (str=="x"||str=="X"){
            s= (int)(r*Math.cos(Pi)+x);
        }else if(str=="y"||str=="Y"){
            s= (int)(r*Math.sin(Pi)+y);
        }else{
            System.out.println("String输入错误只能输入x或y");
        }
        return s;
    }
    public void CD_shuru(){
        Global.gGameActivity.showEditBox(true);
    }
	/**
	 * Advanced once per TX_bdtp call, so the wave moves between frames.
	 */
	private long time;
	/**
	 * Copies the source region one row at a time, each row clipped to a 1-pixel strip and sampled
	 * with a vertical sine offset, which gives a rippling image. When inverted, destination row n
	 * samples source row height-1-n-offset, which mirrors the region vertically.
	 */
	public void TX_bdtp(Graphics g, Image img, boolean inverted, double power, int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) throws IllegalArgumentException{
		// 只接受这些锚点组合
		switch (anchor) {
		// Only the nine corner, edge and centre combinations of TOP/VCENTER/BOTTOM with
		// LEFT/HCENTER/RIGHT are accepted.
		case Graphics.TOP | Graphics.LEFT:
		case Graphics.TOP | Graphics.HCENTER:
		case Graphics.VCENTER | Graphics.HCENTER:
		case Graphics.VCENTER | Graphics.RIGHT:
		case Graphics.TOP | Graphics.RIGHT:
		case Graphics.BOTTOM | Graphics.RIGHT:
		case Graphics.VCENTER | Graphics.LEFT:
		case Graphics.BOTTOM | Graphics.LEFT:
		case Graphics.BOTTOM | Graphics.HCENTER:
			break;
		default:
			throw new IllegalArgumentException();
		}
		{
			// power must lie in 0..1, and the source region must lie inside img.
			if(power<0||power>1) throw new IllegalArgumentException();
			if(x_src<0||y_src<0||width<0||height<0||x_src+width>img.getWidth()||y_src+height>img.getHeight())
				throw new IllegalArgumentException();
			// Wave amplitude is height/8: a height of 80 gives 10. A power of 0 makes every offset
			// 0, so the region is copied or flipped unchanged.
			int swing=height>>3;
			// RIGHT shifts left by the full width and HCENTER by half; BOTTOM and VCENTER do the
			// same upward.
			int offsetX =-((anchor&Graphics.RIGHT)!=0? width:(anchor&Graphics.HCENTER)!=0?width>>1:0);
			int offsetY =-((anchor&Graphics.BOTTOM)!=0? height:(anchor&Graphics.VCENTER)!=0?height>>1:0);
			time++;
			for(int n=0;n<height;n++){
				int offset=(int)((n+20)*swing*Math.sin(swing*(double)(height-n)/(n+1)+time)/height*power);
				// Clamps n+offset into 0..height-1 so the sampled row never leaves the source
				// region.
				if(n+offset<0) offset=-n;
				else if(n+offset>=height) offset=height-n-1;
				g.setClip(x_dest+offsetX,y_dest+offsetY+n,width,1);
				if(inverted)
					g.drawImage(img,x_dest+offsetX-x_src,y_dest+offsetY-y_src-height+1+(n<<1)+offset,Graphics.TOP | Graphics.LEFT);
				else g.drawImage(img,x_dest+offsetX-x_src,y_dest+offsetY-y_src-offset,Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
