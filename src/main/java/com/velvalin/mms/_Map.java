/*
 * Runs one stage of the game screen. jiazai loads either three scrolling image layers (hengban) or
 * tile layers from _map_zy. Each tick, move advances the monsters in v and the towers in v_t,
 * spawns new monsters, credits kills and applies tower and role hits. paint draws the map, then
 * the monsters and towers sorted by y, then the build and upgrade panels. pointerPressed routes a
 * touch to tile selection, building or upgrading. Static fields such as huangdong_t, js_quyu and
 * the panel images are shared across instances.
 */
package com.velvalin.mms;

import com.dallezo.jessy.FlyMeFont;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class _Map extends AbstractGame{
	/**
	 * Set through huangdong(int) and decremented once per move by huangdong(), which turns it into
	 * the hd_x/hd_y draw offsets. At 0 both offsets are 0.
	 */
	public static int huangdong_t;
	/**
	 * Indexed by ditu_n: stages up to 7 use index 0 and later stages index 1. It is static and
	 * filled in the constructor only while slot 0 is null.
	 */
	public static Image[] img_beijing = new Image[2];
	/**
	 * In the hengban path it is set from the height of img_hb[2]. Otherwise it is assigned only
	 * while null, so a value from an earlier stage is kept.
	 */
	public static _juxing js_quyu;
	public static void huangdong(int t){
		huangdong_t = t;
	}
	
	Image[] img_hb;
	/**
	 * Height of the strip at the bottom of the screen that HZmap_hb fills with gj.HZ_jx. It also
	 * offsets the layer y positions.
	 */
	int hb_h = 32;
	
	public static _dian js_wz;
	
	GJ gj = new GJ();
	boolean hengban = false;
	int x = 0;
	int y = 0;
	int w = 0;
	int h = 0;
	int w_max = 0;
	int h_max = 0;
	int GP = 0;
	int GP_xp = 0;
	int GP_yp = 0;
	boolean shuaguai;
	/**
	 * Rebuilt on each paint by zhengliweizhi. Row 0 holds y, row 1 the index into v or v_t, and
	 * row 2 the kind (0 for v, 1 for v_t).
	 */
	int[][] xswz;
	/**
	 * Spawns left in the current wave. It is counted down by jiazaiguaiwu and refilled to 10 while
	 * shuaguai is false and bo differs from bo_max.
	 */
	int guai_max = 0;
	long l = 0L;
	Vector<_GNPC> v = new Vector<>();
	Vector<_ta> v_t = new Vector<>();
	Vector<_ad> v_ad = new Vector<>();
	/**
	 * Only ever raised. It is passed to shuxing of every tower, so one zl 1 tower's level affects
	 * all towers.
	 */
	int fz_lv = 0;
	
	/**
	 * Must run before paint and move, because it sets the map layers, the tile image and map_xs.
	 * w_max starts at 3 screen widths and drops to 1 when js_quyu is still null at the end.
	 */
	public void jiazai(int stage){
		w_max = _Game.PMW*3;
		h_max = _Game.PMH*1;
		v.removeAllElements();
		v_ad.removeAllElements();
		shuaguai = false;
		v_t.removeAllElements();
		jianzao = false;
		shengji = false;
		
		if(hengban){
			img_hb = null;
			img_hb = new Image[3];
			for(int i = 0;i<img_hb.length;i++){
				img_hb[i] = gj.img("/map/"+stage+"_0"+(i+1)+".png");
			}
			js_wz.y = _Game.PMH/2+_Game.PMH/4;
			if(img_hb[2]!=null){
				js_quyu = new _juxing(0,_Game.PMH-hb_h-img_hb[2].getHeight()+20,w_max,img_hb[2].getHeight()-50);
			}
		}else{
			// h rows and w columns bound the tile loops in HZmap. Each cell is 32 px.
			h = 10 ;
			w = 15;
			map_xs = 32;
			if(stage<=7){
				ditu_n = 0;
				img = mImagePool[getImageId("dibiao1.png")];
			}else{
				ditu_n = 1;
				img = mImagePool[getImageId("dibiao2.png")];
			}
			map_zy.fuzhi(stage);
			map_0 = map_zy.map_0;
			map_1 = map_zy.map_1;
			map_2 = map_zy.map_2;
			map_3 = map_zy.map_3;
			// zhengli reads map_2 and map_3, so it has to follow their assignment.
			zhengli();
		}
		if(js_quyu==null){
			w_max = _Game.PMW*1;
			h_max = _Game.PMH*1;
			js_quyu = new _juxing(0,0,_Game.PMW,_Game.PMH);
		}
	}
	/**
	 * Stores the spawn cells in grid units. The break leaves only the inner loop, so for a value
	 * that appears in several rows, the first match in the last such row wins. A map_3[0][0] of 20
	 * marks a one-spawn stage, and chuguai2 is then left untouched.
	 */
	public void zhengli(){
		for(int y = 0 ; y < map_2.length;y++){
			for(int x = 0 ; x < map_2[0].length;x++){
				if(map_2[y][x]==11){
					chuguai1.x = x;
					chuguai1.y = y;
					break;
				}
			}
		}
		if(map_3[0][0]!=20){
			for(int y = 0 ; y < map_3.length;y++){
				for(int x = 0 ; x < map_3[0].length;x++){
					if(map_3[y][x]==12){
						chuguai2.x = x;
						chuguai2.y = y;
						break;
					}
				}
			}
		}
		
	}
	/**
	 * Order per tick: offset update, spawning (skipped while dongjie), monster moves, removal of
	 * dead monsters, tower moves, _ad pruning, then attacks. Dead monsters are removed before
	 * gongji, so the target indices refer to the pruned list.
	 */
	public void move(_Role role){
		huangdong();
		if(!_kongzhi.dongjie){
			jiazaiguaiwu(role);
		}
		for(int i = 0 ; i < v.size();i++){
			v.elementAt(i).move(this);
		}
		for(int i = 0 ; i < v.size();i++){
			if(v.elementAt(i).siwang){
				role.jingyan(v.elementAt(i).EXP);
				_kongzhi.money += v.elementAt(i).money;
				// The i-- keeps the loop from skipping the element that shifts into slot i after
				// the remove.
				v.remove(i--);
			}
		}
		for(int i = 0 ; i < v_t.size();i++){
			v_t.elementAt(i).move(this);
		}
		
		for(int i = 0 ; i < v_ad.size();i++){
			if(v_ad.elementAt(i).siwang){
				v_ad.remove(i--);
			}
		}
		
		gongji(role);
	}
	/**
	 * fz_lv is updated before gj_ta, so a zl 1 upgrade reaches every tower's shuxing in the same
	 * tick.
	 */
	public void gongji(_Role role){
		for(int i = 0 ; i < v_t.size();i++){
			if(v_t.elementAt(i).zl==1){//记录这类塔的最高等级
				if(fz_lv<v_t.elementAt(i).LV){
					fz_lv = v_t.elementAt(i).LV;
				}
			}
		}
		gj_ta();
		gj_zhujue(role);
	}
	/**
	 * For zl 0 and 2, each tower targets the first monster in v order for which gj.PD_jl is true;
	 * zl 2 also copies that monster's position into zd_mb_wz. For zl 3, a shanghai hit damages
	 * every monster passing the same test. zl 1 only gets shuxing. Each hit adds an _ad 20 px
	 * above the monster.
	 */
	public void gj_ta(){
		for(int i =0 ;i < v_t.size() ; i++){
			int zl = v_t.elementAt(i).zl;
			v_t.elementAt(i).shuxing(fz_lv);
			switch(zl){
			case 0:
				if(v_t.elementAt(i).gongji_t){
					for(int l = 0 ; l < v.size();l++){
						if(gj.PD_jl(v_t.elementAt(i).wz.x, v_t.elementAt(i).wz.y, v.elementAt(l).wz.x, v.elementAt(l).wz.y, v_t.elementAt(i).jl)){
							v_t.elementAt(i).f = gj.PD_f(v_t.elementAt(i).wz.x, v_t.elementAt(i).wz.y, v.elementAt(l).wz.x, v.elementAt(l).wz.y);
							v_t.elementAt(i).gongji = true;
							v_t.elementAt(i).gongji_n = l;
							break;
						}
					}
				}
				
				if(v_t.elementAt(i).shanghai){
					v_t.elementAt(i).shanghai = false;
					// gongji_n is remembered across ticks, and v may have shrunk since then, so
					// the index is checked before use.
					if(v.size()>v_t.elementAt(i).gongji_n){
						v_ad.add(new _ad(v.elementAt(v_t.elementAt(i).gongji_n).wz.x,v.elementAt(v_t.elementAt(i).gongji_n).wz.y-20));
						v.elementAt(v_t.elementAt(i).gongji_n).HP -= v_t.elementAt(i).AP;
					}
				}
				
				break;
			case 1:
				break;
			case 2://锁定目标位置攻击
				if(v_t.elementAt(i).gongji_t){
					for(int l = 0 ; l < v.size();l++){
						if(gj.PD_jl(v_t.elementAt(i).wz.x, v_t.elementAt(i).wz.y, v.elementAt(l).wz.x, v.elementAt(l).wz.y, v_t.elementAt(i).jl)){
							v_t.elementAt(i).f = gj.PD_f(v_t.elementAt(i).wz.x, v_t.elementAt(i).wz.y, v.elementAt(l).wz.x, v.elementAt(l).wz.y);
							v_t.elementAt(i).gongji = true;
							v_t.elementAt(i).zd_mb_wz.fuzhi(v.elementAt(l).wz);
							v_t.elementAt(i).gongji_n = l;
							break;
						}
					}
				}
				
				if(v_t.elementAt(i).shanghai){
					v_t.elementAt(i).shanghai = false;
					if(v.size()>v_t.elementAt(i).gongji_n){
						v_ad.add(new _ad(v.elementAt(v_t.elementAt(i).gongji_n).wz.x,v.elementAt(v_t.elementAt(i).gongji_n).wz.y-20));
						v.elementAt(v_t.elementAt(i).gongji_n).HP -= v_t.elementAt(i).AP;
					}
				}
				break;
			case 3://伤害范围内的所有怪物
				if(v_t.elementAt(i).gongji_t){
					for(int l = 0 ; l < v.size();l++){
						if(gj.PD_jl(v_t.elementAt(i).wz.x, v_t.elementAt(i).wz.y, v.elementAt(l).wz.x, v.elementAt(l).wz.y, v_t.elementAt(i).jl)){
							v_t.elementAt(i).f = gj.PD_f(v_t.elementAt(i).wz.x, v_t.elementAt(i).wz.y, v.elementAt(l).wz.x, v.elementAt(l).wz.y);
							v_t.elementAt(i).gongji = true;
							break;
						}
					}
				}
				
				if(v_t.elementAt(i).shanghai){
					v_t.elementAt(i).shanghai = false;
					for(int z = 0; z < v.size() ; z++){
						if(gj.PD_jl(v_t.elementAt(i).wz.x, v_t.elementAt(i).wz.y, v.elementAt(z).wz.x, v.elementAt(z).wz.y, v_t.elementAt(i).jl)){
							v.elementAt(z).HP -= v_t.elementAt(i).AP;
							v_ad.add(new _ad(v.elementAt(z).wz.x,v.elementAt(z).wz.y-20));
						}
					}
				}
				break;
			}
		}
	}
	/**
	 * Uses the same targeting as tower zl 2 but adds no _ad.
	 */
	public void gj_zhujue(_Role role){
		if(role.gongji_t){
			for(int l = 0 ; l < v.size();l++){
				if(gj.PD_jl(role.wz.x, role.wz.y, v.elementAt(l).wz.x, v.elementAt(l).wz.y, role.jl)){
					role.f = gj.PD_f(role.wz.x, role.wz.y, v.elementAt(l).wz.x, v.elementAt(l).wz.y);
					role.gongji = true;
					role.zd_mb_wz.fuzhi(v.elementAt(l).wz);
					role.gongji_n = l;
					break;
				}
			}
		}
		
		if(role.shanghai){
			role.shanghai = false;
			if(v.size()>role.gongji_n){
				v.elementAt(role.gongji_n).HP -= role.AP;
			}
		}
	}
	/**
	 * Spawns one monster whenever gj.PD_t(l, 3000L) is false, then restamps l. A cell becomes the
	 * pixel centre: cell (3,5) gives (3*32+16, 5*32+16) = (112,176). The else branch only refills
	 * guai_max; shuaguai is not set to true here.
	 */
	public void jiazaiguaiwu(_Role role){
		if(shuaguai){
			if(!gj.PD_t(l, 3000L)){
				l = gj.HQ_xtsj();
				int xx;
				int yy;
				int xl;
				if(map_3[0][0]!=20){
					// A random 0 or 1 picks spawn point 1 or 2, and the choice is passed to _GNPC
					// as xl.
					if(gj.HQ_suiji(0, 1) == 0){
						xl = 1;
						xx = chuguai1.x*32+16;
						yy = chuguai1.y*32+16;
					}else{
						xl = 2;
						xx = chuguai2.x*32+16;
						yy = chuguai2.y*32+16;
					}
				}else{
					xl = 1;
					xx = chuguai1.x*32+16;
					yy = chuguai1.y*32+16;
				}
				
				v.add(new _GNPC(gj.HQ_suiji(0, _GNPC.img.length-1),xx,yy,xl,this,role));
				
				guai_max--;
				if(guai_max<=0)
					shuaguai = false;
			}
		}else{
			if(_kongzhi.bo!=_kongzhi.bo_max){
				guai_max = 10;
			}
		}
	}
	int hd_x = 0,hd_y = 0 ;
	/**
	 * Even counts give (-1,-2) and odd counts mostly give (0,0). For example, t = 6, 5, 4, 3
	 * alternates (-1,-2), (0,0), (-1,-2), (0,0) until the count reaches 0.
	 */
	public void huangdong(){
		if(huangdong_t>0){
			if(huangdong_t%2==0){
				hd_x = -1;
				hd_y = -2;
			}else if(huangdong_t%3==0){
				hd_x = 0;
				hd_y = 0;
			}else if(huangdong_t%4==0){
				hd_x = -1;
				hd_y = -1;
			}else{
				hd_x = 0;
				hd_y = 0;

			}
			huangdong_t--;
		}else{
			hd_x = 0;
			hd_y = 0;
		}
	}
	@Override
	public void paint(Graphics g) {
		
	}
	/**
	 * Draw order is background, map, selection box, sorted sprites, _ad effects, the jingche
	 * image, role, then the panels on top. zhengliweizhi must run before the sprite loop that
	 * reads xswz.
	 */
	public void paint(Graphics g,_Role role,_kongzhi kongzhi){
		gj.HZ_jx(0, true, 0, 0, _Game.PMW, _Game.PMH);
		gj.img_xs(g,img_beijing[ditu_n],0,0);
		if(hengban){
			HZmap_hb(g);
		}else{
			HZmap(g);
		}
		
		if(shengji){
			gj.img_xs(g,img_xuanzekuang,xuanze_x*map_xs+map_xs/2-img_xuanzekuang.getWidth()/2,xuanze_y*map_xs+map_xs/2-img_xuanzekuang.getHeight()/2);
		}
		
		zhengliweizhi();
		
		// With no monsters, towers are drawn in list order with no sort.
		if(v.size()==0){//按照y轴将怪物和塔排列。
			for(int i = 0 ; i < v_t.size() ; i++){
				v_t.elementAt(i).paint(g);
			}
		}else if(v_t.size()>0||v.size()>0){
			for(int i =0 ; i < xswz[1].length;i++){
				if(xswz[2][i]==0){
					v.elementAt(xswz[1][i]).paint(g);
				}else{
					v_t.elementAt(xswz[1][i]).paint(g);
				}
			}
		}
		
		for(int i = 0 ; i < v_ad.size();i++){
			v_ad.elementAt(i).paint(g);
		}

		if(_kongzhi.jingche){
			gj.img_xs(g,_kongzhi.img_jineng_dh[3],kongzhi.jingche_x-_kongzhi.img_jineng_dh[3].getWidth()/2,kongzhi.jingche_y-_kongzhi.img_jineng_dh[3].getHeight()+10);
		}
		
		role.paint(g);
		int z_x , z_y ;
		// Build panel at fixed (151,71). cha covers each option whose base cost money[i][0]
		// exceeds the current money.
		if(jianzao){

			z_x = 151;
			z_y = 71;
			gj.img_xs(g,img_xuanzekuang,xuanze_x*map_xs+map_xs/2-img_xuanzekuang.getWidth()/2,xuanze_y*map_xs+map_xs/2-img_xuanzekuang.getHeight()/2);
			gj.img_xs(g,img_jianzao,z_x,z_y);
			if(img_cha==null){
				img_cha = mImagePool[getImageId("cha.png")];
			}
			for(int i = 0;i<jianzao_wz.length;i++){
				if(_kongzhi.money<money[i][0]){
					gj.img_xs(g,img_cha,jianzao_wz[i][0]+z_x-img_cha.getWidth()/2,jianzao_wz[i][1]+z_y-img_cha.getHeight()/2);
				}
			}
		}
        if(shengji){
			z_x = 151;
			z_y = 71;
			gj.img_xs(g,img_shengji,z_x,z_y );

			if(img_cha==null){
				img_cha = mImagePool[getImageId("cha.png")];
			}
			// At LV below 2, the next cost money[zl][LV+1] is shown and crossed out when it cannot
			// be paid. At LV 2 the upgrade button is always crossed. The level is shown as LV+1.
			int zl = v_t.elementAt(shengji_n).zl ,
					LV = v_t.elementAt(shengji_n).LV;
			if(LV<2){
				if(_kongzhi.money<money[zl][LV+1]){
						gj.img_xs(g,img_cha,jianzao_wz[1][0]+z_x-img_cha.getWidth()/2,jianzao_wz[1][1]+z_y-img_cha.getHeight()/2);
				}
				F_sz2.drawString(money[zl][LV+1], 176, 181);
			}else{
				gj.img_xs(g,img_cha,jianzao_wz[1][0]+z_x-img_cha.getWidth()/2,jianzao_wz[1][1]+z_y-img_cha.getHeight()/2);
			}
			F_sz2.drawString(LV+1, 251, 111);
		}
		
	}
	/**
	 * Selection sort ascending by y, swapping all three rows together. For example, a monster at y
	 * 100 and a tower at y 60 come out as tower then monster, so the lower sprite is painted last.
	 */
	public void zhengliweizhi(){
		xswz = null;
		xswz = new int[3][v.size()+v_t.size()];
		if(v.size()>0||v_t.size()>0){
			for(int i = 0 ; i < v.size(); i++){
				xswz[0][i] = v.elementAt(i).wz.y;
				xswz[1][i] = i;
				xswz[2][i] = 0;
			}
			for(int i = v.size() ; i < v_t.size()+v.size(); i++){
				xswz[0][i] = v_t.elementAt(i-v.size()).wz.y;
				xswz[1][i] = i - v.size();
				xswz[2][i] = 1;
			}
			for(int i = 0 ; i < xswz[0].length ; i++){
				for(int l = i+1 ; l < xswz[0].length; l++){
					if(xswz[0][l]<xswz[0][i]){
						int wz_max = xswz[0][l];
						xswz[0][l] = xswz[0][i];
						xswz[0][i] = wz_max;
						int wz_id = xswz[1][l];
						xswz[1][l] = xswz[1][i];
						xswz[1][i] = wz_id;
						int wz_zl = xswz[2][l];
						xswz[2][l] = xswz[2][i];
						xswz[2][i] = wz_zl;
					}
				}
			}
		}
	}
	Image img;

//	当地图不是横版时执行该方法
	public void HZmap(Graphics g){
		if(this.img!=null){
	        // Visible cell range from the scroll. With x = -64 and a 480 px wide screen, jj = 2
	        // and jj_max = 2+15+2 = 19, which is clamped to w = 15.
	        int jj = -x/map_xs;
	        int ii = -y/map_xs;
	        int jj_max = (-x)/map_xs+_Game.PMW/map_xs+2;
	        int ii_max = (-y)/map_xs+_Game.PMH/map_xs+2;
	        if(jj<0)
	        	jj = 0;
	        if(ii<0)
	        	ii = 0;
	        if(jj_max>w)
	        	jj_max = w;
	        if(ii_max>h)
	        	ii_max = h;
			for(int i = ii;i<ii_max ; i++){
				for(int j = jj;j<jj_max;j++){
					// Cell value n selects the tile at column (n-1)%cols and row (n-1)/cols, where
					// cols is the image width over 32. The offsets are negated. With a 256 px
					// image and n = 10, the offsets are (-32,-32). map_1 is drawn first and map_0
					// over it.
					gj.img_xs(g,img,j*map_xs+x+hd_x,i*map_xs+y+hd_y, map_xs, map_xs, map_xs*(-((map_1[i][j]-1)%(img.getWidth()/map_xs))), map_xs*(-((map_1[i][j]-1)/(img.getWidth()/map_xs))));
				}
			}
			for(int i = ii;i<ii_max ; i++){
				for(int j = jj;j<jj_max;j++){
					gj.img_xs(g,img,j*map_xs+x+hd_x,i*map_xs+y+hd_y, map_xs, map_xs, map_xs*(-((map_0[i][j]-1)%(img.getWidth()/map_xs))), map_xs*(-((map_0[i][j]-1)/(img.getWidth()/map_xs))));
				}
			}
		}
	}
//	当地图为横版时执行该方法
	public void HZmap_hb(Graphics g){
		// The three layers scroll at x/4, x/2 and x, and each is tiled PMW/width+2 times. With a
		// 100 px layer and scroll -250, the first copy starts at (250/100)*100 - 250 = -50.
		if(img_hb[0]!=null){
			for(int i = 0 ; i < _Game.PMW/img_hb[0].getWidth()+2; i++){
				int yy = hd_y/4;
				int xx_2 = x/4;
				int xx = (-xx_2/img_hb[0].getWidth()+i)*img_hb[0].getWidth()+xx_2+hd_x;
				
				gj.img_xs(g,img_hb[0], xx, yy);

			}
			for(int i = 0;i<_Game.PMW/img_hb[1].getWidth()+2; i++){
				int yy = (_Game.PMH-hb_h)/2-img_hb[1].getHeight()/2+hd_y/2;
				int xx_2 = x/2;
				int xx = (-xx_2/img_hb[1].getWidth()+i)*img_hb[1].getWidth()+xx_2+hd_x;
				
				gj.img_xs(g,img_hb[1], xx, yy);
			}
			for(int i =0;i<_Game.PMW/img_hb[2].getWidth()+2; i++){
				int yy = _Game.PMH-(hb_h-2)-img_hb[2].getHeight()+hd_y;
				int xx_2 = x;
				int xx = (-xx_2/img_hb[2].getWidth()+i)*img_hb[2].getWidth()+xx_2+hd_x;

				gj.img_xs(g,img_hb[2], xx, yy);
			}
		}
		gj.HZ_jx(g, 0, true, 0, _Game.PMH-hb_h, _Game.PMW, hb_h);
	}
	public void huanyuan() {
		
	}
	
	
	int[][] map_1;
	int[][] map_0;
	int[][] map_2;
	int[][] map_3;
	/**
	 * One row per panel button: x, y and a third value, all passed to gj.PZ_y relative to the
	 * panel origin. In the upgrade panel, row 1 is upgrade and row 3 is sell.
	 */
	int[][] jianzao_wz = {{86,50,30},{40,90,30},{85,140,30},{135,90,30}};
	/**
	 * money[zl][LV]: LV 0 is the build cost, and LV 1 and 2 are the upgrade prices. Selling
	 * returns half the current entry; zl 0 at LV 1 returns 230/2 = 115.
	 */
	int[][] money = {{180,230,400},{180,280,350},{200,280,450},{250,350,500}};
	@Override
	public void pointerPressed(int x, int y, Object touch) {
		if(jianzao){
			jianta(x,y);
		}else if(shengji){
			shengji(x,y);
		}else{
			if(panduankezao(x,y)){
				jianzao = true;
			}
		}
	}
	/**
	 * The panel origin is centred using the size of img_jianzao. Both buttons are tested, and the
	 * panel closes on any touch.
	 */
	public void shengji(int x,int y){
		int z_x = _Game.PMW/2-img_jianzao.getWidth()/2, z_y = _Game.PMH/2-img_jianzao.getHeight()/2;
		int zl = v_t.elementAt(shengji_n).zl, LV = v_t.elementAt(shengji_n).LV;
		if(gj.PZ_y(x-z_x,y-z_y,1,jianzao_wz[1][0],jianzao_wz[1][1],jianzao_wz[1][2])){
			if(LV<2&&_kongzhi.money>=money[zl][LV+1]){
				_kongzhi.money -= money[zl][LV+1];
				v_t.elementAt(shengji_n).LV++;
			}
		}
		if(gj.PZ_y(x-z_x,y-z_y,1,jianzao_wz[3][0],jianzao_wz[3][1],jianzao_wz[3][2])){
			_kongzhi.money += money[zl][LV]/2;
			v_t.remove(shengji_n);
		}
		shengji = false;
	}
	/**
	 * Only the first button hit counts. The tower is placed at the pixel centre stored by
	 * panduankezao, and the panel closes even on a miss.
	 */
	public void jianta(int x,int y){
		int z_x = _Game.PMW/2-img_jianzao.getWidth()/2, z_y = _Game.PMH/2-img_jianzao.getHeight()/2;
		for(int i = 0 ; i < jianzao_wz.length;i++){
			if(gj.PZ_y(x-z_x,y-z_y,1,jianzao_wz[i][0],jianzao_wz[i][1],jianzao_wz[i][2])){
				if(_kongzhi.money>=money[i][0]){
					v_t.add(new _ta(i,jianzao_x,jianzao_y));
					_kongzhi.money -= money[i][0];
				}
				break;
			}
		}
		jianzao = false;
	}
	int map_xs = 0;//格子的宽度
	int ditu_n = 0;
	/**
	 * Pixels become cells by division by map_xs, so map_xs must be nonzero, which only the
	 * non-hengban jiazai sets. For example, (100,70) gives cell (3,2). Only map_2 value 9 is
	 * buildable, and an occupied cell opens the upgrade panel instead and returns false.
	 */
	public boolean panduankezao(int x,int y){
		int xx = x/map_xs , yy = y/map_xs;
		xuanze_x = xx;
		xuanze_y = yy;
		
		if(map_2[yy][xx]==9){
			for(int i = 0 ; i < v_t.size();i++){
				if(xx==v_t.elementAt(i).map_x&&yy==v_t.elementAt(i).map_y){
					shengji = true;
					shengji_n = i;
					return false;
				}
			}
			// Pixel centre of the cell: cell 3 gives 3*32+16 = 112.
			jianzao_x = map_xs*xx+16;
			jianzao_y = map_xs*yy+16;
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void pointerDragged(int x, int y, Object touch) {
		
	}

	@Override
	public void pointerReleased(int x, int y, Object touch) {
		
	}

	@Override
	protected void updateGame(float timeElapsed) {
		
	}

	@Override
	public void onActiveDestroy() {
		
	}

	@Override
	public void onActivityPause() {
		
	}

	@Override
	public void saveScore(String string) {
		
	}
	int jianzao_x,jianzao_y;
	boolean jianzao;
	public static Image img_jianzao,img_shengji,img_xuanzekuang,img_cha;

	FlyMeFont F_sz2;
	public static int js_f = 0;
	boolean shengji;
	/**
	 * Shared images are loaded once while their static field is null. Each instance gets fresh
	 * js_wz, map_zy and a zeroed huangdong_t.
	 */
	public _Map(int stage) {
		super();
		huangdong_t = 0;
		js_wz = new _dian();
		map_zy = new _map_zy();
		if(_Map.img_beijing[0]==null){
			for(int i = 0; i < _Map.img_beijing.length; i++){
				_Map.img_beijing[i] = mImagePool[getImageId("beijing_"+(i+1)+".png")];
			}
		}

		if(F_sz2==null){
			F_sz2 = new FlyMeFont();
			FlyMeFont.setGraphics(Global.gGraphics);
			// Glyph width is the shuzi3.png width divided by 10, and glyph height is the full
			// image height.
			F_sz2.initialize("0123456789/", getImage("shuzi3.png").getWidth()/10,getImage("shuzi3.png").getHeight() , 0, getImage("shuzi3.png"));
		}
		if(img_jianzao==null)
			img_jianzao = mImagePool[getImageId("jianzao.png")];
			
		if(img_shengji==null)
			img_shengji = mImagePool[getImageId("shengji.png")];
		
		if(img_xuanzekuang==null)
			img_xuanzekuang = mImagePool[getImageId("xuanzek.png")];
			
	}
//	shengji_n 升级的塔在v_t.elementAt(i)第几个
	int shengji_n = 0;
	/**
	 * Cell of the last tile touch, used to place the selection box.
	 */
	int xuanze_x = 0,xuanze_y = 0;
	_map_zy map_zy;
	_dian chuguai1 = new _dian();
	_dian chuguai2 = new _dian();
}
