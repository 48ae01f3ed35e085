/*
 * Runs one monster that walks the tile map. The constructor loads the shared sprite sheets once,
 * places the monster, picks a first direction and works out its reward and hit points. Each move
 * call may take one step through yidong, which follows tiles of map_2 or map_3 (chosen by xl) and
 * asks fangxiang for a new direction when the way is blocked; it then updates death, animation
 * frame and emote. paint draws the frame picked by zhen and f, a health bar and any emote. The img
 * arrays and gj are static and shared by every instance.
 */
package com.velvalin.mms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class _GNPC extends AbstractGame{

	/**
	 * Type index: it selects the sprite sheet img[zl] and the hit point formula in the
	 * constructor, so paint needs it in 0..8.
	 */
	int zl=0;

	int f=4;//0上,1下,2左,3右,4停
	int s=3;//行走速度
	int xl=0;//0,1跟着层走
	/**
	 * Set when HP is 0 or below in move, or when the monster steps on a trap tile; nothing here
	 * clears it.
	 */
	boolean siwang;
	_dian wz=new _dian();//中心坐标！
	int zhen=0;
	int zhen_max=3;
	int zhen_t=0;
	int zhen_t_max=3;
	int money=0;
	int EXP=0;
	int HP;
	int HP_max=0;
	public static Image[] img=new Image[9];
	public static GJ gj= new GJ();
	
	int bq=99;//0~bq_max(5)
	int bq_max=5;
	int bq_zhen_t=0;
	int bq_zhen_t_max=40;
	public static Image img_bq;
	
	public _GNPC(int zl,int x,int y,int xl,_Map map, _Role role){
		// Sheets load only while img[0] is empty, so later monsters reuse them; guaiwu1.png to
		// guaiwu9.png fill img[0] to img[8].
		if(img[0]==null){
			for(int i=0;i<img.length;i++)
				img[i]=mImagePool[getImageId("guaiwu"+(i+1)+".png")];
			img_bq=mImagePool[getImageId("biaoqing.png")];
		}
		f=4;
		this.zl=zl;
		this.xl=xl;
		wz.x=x;
		wz.y=y;
		fangxiang(map);
		
		money=25;
		// EXP comes from _Game.guan: below 5 gives 80, 5 to 9 gives 100, and 10 or more gives 140.
		if(_Game.guan<5)
			EXP=80;
		else if(_Game.guan<10)
			EXP=100;
		else
			EXP=140;
		
		// A zl outside 0..8 matches no case and leaves HP_max at 0.
		switch(zl){
			case 0:
				HP_max=108+gj.SF_kpf(11200)*3+_kongzhi.bo*3+role.AP/2;
				break;
			case 1:
				HP_max=108+gj.SF_kpf(11200)*3+_kongzhi.bo*3+role.AP/2;
				break;
			case 2:
				HP_max=112+gj.SF_kpf(11200)*3+_kongzhi.bo*3+role.AP/2;
				break;
			case 3:
				HP_max=112+gj.SF_kpf(11200)*3+_kongzhi.bo*3+role.AP/2;
				break;

			case 4:
				HP_max=240+gj.SF_kpf(16800)*5+_kongzhi.bo*2+role.AP/2;
				break;
			case 5:
				HP_max=300+gj.SF_kpf(16800)*5+_kongzhi.bo*2+role.AP/2;
				break;
			case 6:
				HP_max=186+gj.SF_kpf(16800)*5+_kongzhi.bo*2+role.AP/2;
				break;
			case 7:
				HP_max=315+gj.SF_kpf(22400)*5+_kongzhi.bo*2+role.AP/2;
				break;

			case 8:
				HP_max=73+gj.SF_kpf(22400)+_kongzhi.bo*2+role.AP/2;
				HP_max*=2;
				break;
		}

		// For _kongzhi.guan 3 or 4 the compound multiply truncates back to int, so 111 becomes
		// 177.
		if(_kongzhi.guan>2&&_kongzhi.guan<5)
			HP_max*=1.6;
		HP=HP_max;
	}
	//方向
	public void fangxiang(_Map map){
		
		// Tests up, down, left and right in that order and takes the first open neighbour, but
		// never the direction opposite to f; if no test passes, f stays as it was. Open means 1 or
		// 10 in map_2 when xl is 1, otherwise 2 or 10 in map_3. Up and left probe from (x+10,
		// y+10), down and right from (x-16, y-16): with map_xs 40 and wz (85,70), up checks row 1
		// column 2 and down checks row 2 column 1.
		int xx=wz.x/map.map_xs;
		int yy=wz.y/map.map_xs;
		
		//上
		if(f!=1&&yy-1>=0){
			//上
			xx=(wz.x+10)/map.map_xs;
			yy=(wz.y+10)/map.map_xs;
			if(xl==1){
				if(map.map_2[yy-1][xx]==1||map.map_2[yy-1][xx]==10){
					f=0;
					return;
				}
			}else{
				if(map.map_3[yy-1][xx]==2||map.map_3[yy-1][xx]==10){
					f=0;
					return;
				}
			}
		}
		//下
		if(f!=0&&yy+1<=map.h-1){
			//下
			xx=(wz.x-16)/map.map_xs;
			yy=(wz.y-16)/map.map_xs;
			if(xl==1){
				if(map.map_2[yy+1][xx]==1||map.map_2[yy+1][xx]==10){
					f=1;
					return;
				}
			}else{
				if(map.map_3[yy+1][xx]==2||map.map_3[yy+1][xx]==10){
					f=1;
					return;
				}
			}
		}


		//左
		if(f!=3&&xx-1>=0){
			xx=(wz.x+10)/map.map_xs;
			yy=(wz.y+10)/map.map_xs;
			if(xl==1){
				if(map.map_2[yy][xx-1]==1||map.map_2[yy][xx-1]==10){
					f=2;
					return;
				}
			}else{
				if(map.map_3[yy][xx-1]==2||map.map_3[yy][xx-1]==10){
					f=2;
					return;
				}
			}
		}
		//右
		if(f!=2&&xx+1<=map.w-1){
			xx=(wz.x-16)/map.map_xs;
			yy=(wz.y-16)/map.map_xs;
			if(xl==1){
				if(map.map_2[yy][xx+1]==1||map.map_2[yy][xx+1]==10){
					f=3;
					return;
				}
			}else{
				if(map.map_3[yy][xx+1]==2||map.map_3[yy][xx+1]==10){
					f=3;
					return;
				}
			}
		}


	}

	long jishi_l=0;
	//轨道
	public void move(_Map map)
	{
		// With _kongzhi.dongjie set no step is taken, but the death check, animation and emote
		// still run.
		if(!_kongzhi.dongjie)
		if(!gj.PD_t(jishi_l, 200)){
			jishi_l = gj.HQ_xtsj();
			yidong(map);
		}
		if(HP<=0)
			siwang=true;
		zhenshu();
		
		//判断表情
		if(bq!=99){
			if(bq_zhen_t<bq_zhen_t_max)
				bq_zhen_t++;
			else{
				bq_zhen_t=0;
				bq=99;
			}
		}else{
			if(gj.HQ_suiji(0, 500)==0)
				bq=gj.HQ_suiji(0, bq_max-1);
		}
	}
	//移动
	public void yidong(_Map map)
	{
		// Moves s pixels along f when the probed next tile is open, using fangxiang's probe
		// offsets and tile rules; otherwise it calls fangxiang and does not move this call.
		int xx=wz.x/map.map_xs;
		int yy=wz.y/map.map_xs;
		switch(f){
		case 0://上
			if(yy-1>=0){
				//上
				xx=(wz.x+10)/map.map_xs;
				yy=(wz.y+10)/map.map_xs;
				if(xl==1){
					if(map.map_2[yy-1][xx]==1||map.map_2[yy-1][xx]==10){
						f=0;
						wz.y-=s;
					}else
						fangxiang(map);
				}else{
					if(map.map_3[yy-1][xx]==2||map.map_3[yy-1][xx]==10){
						f=0;
						wz.y-=s;
					}else
						fangxiang(map);
				}
			}
			break;
		case 1://下
			if(yy+1<=map.h-1){
				//下
				xx=(wz.x-16)/map.map_xs;
				yy=(wz.y-16)/map.map_xs;
				if(xl==1){
					if(map.map_2[yy+1][xx]==1||map.map_2[yy+1][xx]==10){
						f=1;
						wz.y+=s;
					}else
						fangxiang(map);
				}else{
					if(map.map_3[yy+1][xx]==2||map.map_3[yy+1][xx]==10){
						f=1;
						wz.y+=s;
					}else
						fangxiang(map);
				}
			}
			break;
		case 2://左
			if(xx-1>=0){
				xx=(wz.x+10)/map.map_xs;
				yy=(wz.y+10)/map.map_xs;
				if(xl==1){
					if(map.map_2[yy][xx-1]==1||map.map_2[yy][xx-1]==10){
						f=2;
						wz.x-=s;
					}
					else fangxiang(map);
				}else{
					if(map.map_3[yy][xx-1]==2||map.map_3[yy][xx-1]==10){
						f=2;
						wz.x-=s;
					}else
						fangxiang(map);
				}
			}
			break;
		case 3://右
			if(xx+1<=map.w-1){
				xx=(wz.x-16)/map.map_xs;
				yy=(wz.y-16)/map.map_xs;
				if(xl==1){
					if(map.map_2[yy][xx+1]==1||map.map_2[yy][xx+1]==10){
						f=3;
						wz.x+=s;
					}else
						fangxiang(map);
				}else{
					if(map.map_3[yy][xx+1]==2||map.map_3[yy][xx+1]==10){
						f=3;
						wz.x+=s;
					}else
						fangxiang(map);
				}
			}
			break;
		case 4://停
			break;
		}
		
		//判断是否穿过了陷阱
		if(map.map_2[yy][xx]==10){
			if(_kongzhi.jingche){
				siwang=true;
				return;
			}
			money=0;
			EXP=0;
			siwang=true;
			_kongzhi.shengming--;
		}
	}
	//循环振数
	public void zhenshu()
	{
		zhen_t++;
		if(zhen_t>=zhen_t_max){
			zhen_t=0;
			zhen++;
		}
		if(zhen>=zhen_max)
			zhen=0;
	}
	//显示
	@Override
	public void paint(Graphics g)
	{
		// The sheet has zhen_max columns and 4 direction rows; the negative offsets bring column
		// zhen and row f into a cell centred on wz.x whose bottom sits 10 pixels below wz.y.
		gj.img_xs(g,img[zl],
				wz.x-img[zl].getWidth()/zhen_max/2,
				wz.y-img[zl].getHeight()/4+10,
				img[zl].getWidth()/zhen_max,img[zl].getHeight()/4,
				-img[zl].getWidth()/zhen_max*zhen,-img[zl].getHeight()/4*f);
		if(HP<0)
			HP=0;
		gj.HZ_jx(0x919191, true, wz.x-11, wz.y-51, 24, 4);
		gj.HZ_jx(0xFFFFFF, false, wz.x-11, wz.y-51, 24, 4);
		// Red width is 22 scaled by HP/HP_max, so 54 of 108 gives 11 pixels.
		gj.HZ_jx(0xFF0000, true, wz.x-10, wz.y-50, (int)(22*((double)HP/HP_max)), 2);
		if(bq!=99)
			gj.img_xs(g,img_bq,
					wz.x-5,
					wz.y-60-img_bq.getHeight(),
					img_bq.getWidth()/bq_max,img_bq.getHeight(),
					-img_bq.getWidth()/bq_max*bq,0);
	}
    @Override
	protected void updateGame(float timeElapsed) {
	}
	@Override
	public void saveScore(String string) {
		
	}
	@Override
	public void onActiveDestroy() {
		
	}
	@Override
	public void onActivityPause() {
		
	}
	@Override
	public void pointerPressed(int x, int y, Object touch) {
		
	}
	@Override
	public void pointerDragged(int x, int y, Object touch) {
		
	}
	@Override
	public void pointerReleased(int x, int y, Object touch) {
		
	}
	
}
