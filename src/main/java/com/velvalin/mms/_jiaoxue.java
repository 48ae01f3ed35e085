/*
 * Runs a scripted battle tutorial as a step machine. JD picks the step, and juqing applies that
 * step's text, finger target and game side effects to the map, role and control objects. fangkai
 * advances JD on each touch release. Text-only steps advance on any release, while pointing steps
 * advance only when the release lands near the target. Steps 3, 10, 15, 18 and 23 perform their
 * action, set kongzhi and move JD past themselves in one call. paint draws the dialog and a
 * blinking finger from the state juqing left.
 */
package com.velvalin.mms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class _jiaoxue extends AbstractGame {
	/**
	 * A 0 in either target coordinate hides the finger in paint; r is the tap tolerance passed to
	 * PZ_y.
	 */
	int x=0,y=0,r=20;// 记录应点击的位置及点击判定半径
	/**
	 * an_x and an_y are overwritten by every fangkai call, and step 3 uses them as the move
	 * destination. zhen_t counts paint calls, and the finger frame flips every zhen_t_max of them.
	 */
	int an_x=0, an_y=0,zhen_t=0,zhen_t_max=3;//记录上次松开的位置  手指动画帧计时 手指动画帧率
	String str[]=new String[4];
	int JD=0;//剧情进度
	Image img,img_sz;//对话框 手指提示
	/**
	 * anxia also decides which size of red frame paint draws on steps 5 and 8.
	 */
	boolean kongzhi,anxia;//剧情是否交还控制   手指按下状态
	
	public _jiaoxue(_Map map,_Role role,_kongzhi pl){
		if(null==img)
			img=mImagePool[getImageId("duihuakuang.png")];
		if(null==img_sz)
			img_sz=mImagePool[getImageId("shouzhi.png")];
		JD=0;
		juqing(map,role,pl);
		kongzhi=false;
	}
	
	public void juqing(_Map map,_Role role,_kongzhi pl) {
		kongzhi=false;
		x=0;y=0;
		String wenzi="";
		// Clearing every line first means a step with empty text shows no dialog, because paint
		// needs str[0] to be longer than one character.
		str[0]=str[1]=str[2]=str[3]=wenzi;
		switch(JD){
			case 0://欢迎界面
				wenzi="欢迎来到纳米世界";
				_kongzhi.money=0;
			break;
			case 1://动画提示
				wenzi="主角是可以移动的，请将主角进行一次移动操作";
				x=400;y=213;
			break;
			case 2://动画提示
				wenzi="主角是可以移动的，请将主角进行一次移动操作";
				role.beixuan=true;
				x=43;y=125;
			break;
			case 3://移动主角并交还控制
				wenzi="主角是可以移动的，请将主角进行一次移动操作";
				// Moves the role to the last release point, which is the tap made on the target of
				// step 2.
				role.yidongfuzhi(an_x, an_y);
				kongzhi=true;
				// Jumps JD past this step so the next juqing call shows the following step instead
				// of repeating this one.
				JD++;
			break;
			case 4://敌人对白
				wenzi="发现怪物进攻，千万别让病毒闯进去哦";
				map.guai_max=0;
			break;
			case 5://建塔指引
				wenzi="           现在我们隆重有请药片卫士出场";
				_kongzhi.money=180;
				x=109;y=144;
			break;
			case 6://选择药片卫士
				wenzi="现在我们隆重有请药片卫士出场";
				map.panduankezao(109,144);
				map.jianzao=true;
				x=236;y=116;
			break;
			case 7://建塔并提示升级
				wenzi="           防御塔升级后攻击力会加强,请点击防御塔";
				map.jianta(236,116);
				x=109;y=144;
			break;
			case 8://升级提示
				wenzi="           升级也需要金钱, 金钱足够就可以进行升级,点击升级";
				_kongzhi.money=230;
				map.panduankezao(109,144);
				x=192;y=163;
			break;
			case 9://升级防御塔
				wenzi="升级成功,空地可以建造防御塔每关需要多种类型防御塔配合过关";
				map.shengji(192,163);
			break;
			case 10://交还控制
				kongzhi=true;
				JD++;
			break;
			case 11://后期金钱不足提示
				wenzi="           当更需要高级塔但是金钱不够时需要出售不用的防御塔,点击防御塔";	
				_kongzhi.money=150;
				x=109;y=144;
			break;
			case 12:{//出售提示
				wenzi="塔出售后会得到一定金钱";
				map.panduankezao(109,144);
				x=285;y=165;
			}break;
			case 13://范围塔指引
				wenzi="建造一个范围伤害的防御塔";	
				map.shengji(285,165);
				x=309;y=215;
			break;
			case 14://建造范围塔提示
				wenzi="点击建造范围防御塔";	
				map.panduankezao(309,215);
				map.jianzao=true;
				x=285;y=165;
			break;
			case 15://建造范围塔并交还控制
				map.jianta(285,165);
				kongzhi=true;
				JD++;
			break;
			case 16://技能使用说明
				wenzi="下方是技能快捷键,当CD回复时可以使用技能";
			break;
			case 17://释放技能指引
				pl.jineng_l[0]=0;
				wenzi="点击释放第一个技能";	
				x=122;y=298;
			break;
			case 18:
				pl.jinengpanduan(122, 298);
				kongzhi=true;
				JD++;
			break;//释放技能
			case 19://技能一二说明
				wenzi="技能一能够秒杀全屏病菌,技能二能够使时间暂停2秒";
			break;
			case 20://技能三说明
				wenzi="技能三需要点住拖动释放,能够使范围内病菌受到一定伤害";
			break;
			case 21://技能四说明
				wenzi="技能四可以暂时守卫入口一段时间,杀死在入口处的病菌";
			break;
			case 22://结束语
				wenzi="您已初步掌握了战斗流程，加油吧";
			break;
			case 23:{//加钱并交还控制
				wenzi="您已初步掌握了战斗流程，加油吧";
				_kongzhi.money=3000;
				pl.jineng_l[0]=0;	pl.jineng_l[1]=0;pl.jineng_l[2]=0;pl.jineng_l[3]=0;
				kongzhi=true;
				JD++;
			}break;
		}
		// Wraps the text into 10-character lines while more than 11 characters remain. For 25
		// characters this gives 0-10, 10-20, then 20-25 and stops. Text beyond four lines is
		// dropped.
		int m=0;
		for(int i=0;i<str.length;i++){
			if(wenzi.length()-m>11){
				// This local x shadows the target field, so the finger position is not touched.
				int x=m+11-1;
				str[i]=wenzi.substring(m,x);
				m=x;
			}
			else{
				str[i]=wenzi.substring(m,wenzi.length());
				break;
			}
		}
	}
	
	public void HZ_jx(int RGB, boolean tianchong, int x, int y, int w,
			int h) {// 封装方法,绘制矩形,可选填充
		Global.gGraphics.setColor(RGB);// 设定画笔颜色
		Global.gGraphics.setClip(x, y, w, h);// 设定绘图区域
		if (tianchong) {
			Global.gGraphics.fillRect(x, y, w, h);
		} else {
			Global.gGraphics.drawRect(x, y, w, h);
		}
	}
	/**
	 * Draws three nested rectangles, each inset by 1 px more and 2 px smaller, giving a border 3
	 * px thick.
	 */
	public void juxing(int RGB, boolean tianchong, int x, int y, int w,int h) {
		HZ_jx(RGB, tianchong, x, y, w, h);
		HZ_jx(RGB, tianchong, x + 1, y + 1, w - 2, h - 2);
		HZ_jx(RGB, tianchong, x + 2, y + 2, w - 4, h - 4);
	}
	@Override
	public void paint(Graphics g) {// 绘制对话框与手指提示
		if(str[0].length()>1){
			// The dialog box sits 20 px above the screen bottom, and line i is drawn 15+(i+1)*17
			// px below its top.
			int y=_Game.PMH-20-img.getHeight();
			img_xs(g, img, 60, y);
			y+=15;
			for(int i=0;i<str.length;i++)
				if(str[i]!=null)
					HZ_wz(str[i], 0X0fff0, 90, y+(i+1)*17);
			// On steps 5 and 8 a 3 px red frame alternates between 120x40 at the origin and 110x30
			// at 5,5, following the finger toggle.
			switch(JD){
				case 5:	case 8:
					if(anxia)
						juxing(0xff0000, false, 5, 5, 110, 30);
					else
						juxing(0xff0000, false, 0, 0, 120, 40);
				break;
			}
		}
		if(x!=0&&y!=0){
			// The finger image holds two frames side by side. While anxia is set, it is shifted
			// left by half its width to show the second frame.
			img_xs(g, img_sz, x-25, y-23,img_sz.getWidth()/2,img_sz.getHeight(), anxia?-img_sz.getWidth()/2:0, 0);
			zhen_t++;
			if(zhen_t>=zhen_t_max){
				zhen_t=0;
				if(anxia){
					anxia=false;
				}
				else{
					anxia=true;
				}
			}
		}
	}

	/**
	 * Draws through Global.gGraphics; the g argument is not used.
	 */
	public void img_xs(Graphics g, Image img, int x, int y) {// 绘制图片方法
		Global.gGraphics.setClip(x, y, img.getWidth(), img.getHeight());// 设定绘图区域
		Global.gGraphics.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}// 剪切图片显示
	public void img_xs(Graphics g, Image img, int kx, int ky, int kw, int kh,int wx, int wy) {// 绘制图片
		Global.gGraphics.setClip(kx, ky, kw, kh);
		// The offset wx,wy shifts the image under the clip so one region of
		// a sheet shows at kx,ky.
		Global.gGraphics.drawImage(img, wx + kx, wy + ky, Graphics.TOP | Graphics.LEFT);
	}
	public void HZ_wz(String str, int RGB, int x, int y) {// 封装方法,绘制文字
		Global.gGraphics.setColor(RGB);
		// Resets the clip to the full screen, since the image and rectangle helpers leave it
		// narrowed to their own area.
		Global.gGraphics.setClip(0, 0, _Game.PMW, _Game.PMH);
		Global.gGraphics.drawString(str, x, y);
	}

	public void anxia(int x,int y,_Map map,_Role role){
		System.out.println(x+"  "+y);
	}
	public void tuodong(int x,int y,_Map map,_Role role){

	}
	/**
	 * Other JD values, including the self-advancing steps and anything past 23, only record the
	 * release point.
	 */
	public void fangkai(int x,int y,_Map map,_Role role,_kongzhi control){
		an_x=x;an_y=y;
		switch(JD){
			case 0://欢迎界面
			case 4://敌人对白
			case 9://升级防御塔
			case 16://技能使用说明
			case 19:case 20:case 21://技能说明
			case 22://结束语
				JD++;
				juqing(map,role,control);
			break;
			case 1://动画提示
			case 2://动画提示
			case 5://建塔指引
			case 6://选择药片卫士
			case 7://建塔并提示升级
			case 8://升级提示
			case 11://后期金钱不足提示
			case 12://出售提示
			case 13://范围塔指引
			case 14://建造范围塔提示
			case 17:
					// Example: target 400,213 and release 410,220 give 100+49=149, under
					// (1+20)^2=441, so the step advances.
					if(PZ_y(x,y,1,this.x,this.y,r)){
						JD++;
						juqing(map,role,control);
					}
			break;
		}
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

	/**
	 * Tests whether two circles overlap by comparing squared distances, which avoids a square
	 * root. The test is strict, so circles that only touch do not count.
	 */
	public boolean PZ_y(int x1,int y1,int r1,int x2,int y2,int r2){
		if((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2)<(r1+r2)*(r1+r2))
			return true;
		return false;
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
	public void saveScore(String score) {
	}

}
