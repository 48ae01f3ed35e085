/*
 * Drives the whole game as a state machine on the static GAME value: logo, menu, play and loading.
 * updateGame calls move only while zanting is false; move first handles music and a pending score
 * save and then runs the current state, while paint draws that state and the exit dialog over it.
 * Loading is spread over many calls, one step per call, to release old objects, build the menu or
 * the _kongzhi controller and then switch state. Touches are forwarded to menu or control; in
 * play, a release after a cleared level saves progress through helper and loads the next level.
 * The static flags are shared with other classes, which set them to pause, exit or hand over a
 * name.
 */
package com.velvalin.mms;

import android.util.Log;
import android.view.SurfaceHolder;

import com.dallezo.jessy.FlyMeFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mm.purchasesdk.Purchase;

public class _Game extends AbstractGame
{
	/**参数*/
	public final static byte GAME_LOGO=100;
	public final static byte GAME_CAIDAN=102;
	public final static byte GAME_KAISHIYOUXI=103;
	public final static byte GAME_CHUCUNJINDU=105;
	public final static byte GAME_YOUXISHEZHI=106;
	public final static byte GAME_TUICHUYOUXI=107;
	public final static byte GAME_loading=110;
	/**游戏参数*/
	public static int GAME=GAME_LOGO;
	public static int PMW=SCREEN_WIDTH;
	public static int PMH=SCREEN_HEIGHT;
	/**
	 * Selects the sequence that loading() runs: 0 builds the menu, 1 builds a level.
	 */
	public static int loading_n=0;
	public static String paihang_name="";
	public static int fenshu_max=0;
	/**
	 * Current level, 0-based; with guan_max 15 the last level is 14.
	 */
	public static int guan=0;
	public static int guan_max=15;
	public static boolean yinyue;
	/**tool*/
	GJ helper=new GJ();
	public static boolean tuichu=false;
	public static boolean zanting=false;//是否暂停
	public static boolean cundang_jinru=false;
	/**control
	 * */
	_caidan menu;
	public static IAPListener mListener;
	public static Purchase purchase;
	public static String appid="YOUR_APP_ID";
	public static String appk="YOUR_APP_KEY";
	
	_kongzhi control;
	/**字体*/
	public FlyMeFont mGameFontBig;
	/**图片*/
	Image logo1;
	Image logo2;
	Image img_loading;
	Image img_loading_dian;
	Image img_over;
	Image img_tc;
	/**Loading*/
	int loading_jindu=0;
	int loading_max=1;
	int loading_i_n=0;
	int loading_i_max=3;
	/***/
	int over_t=0;
	/**
	 * Held at 10 until control.guoguan is set, then counts down to 0 before a tap can advance the
	 * level.
	 */
	int guoguan_t=0;
	long l=0;
	/**
	 * 是否进入过
	 * */
	boolean entered;
	/**
	 * 生命购买
	 * */
	boolean shengminggoumai=false;
	boolean musicStarted;
	/**
	 * 游戏结束
	 * */
	boolean over;
	
	/**
	 * Sets Image.packageName before any image is fetched; the purchase listener is built before
	 * setAppInfo and init are called.
	 */
	@Override
	public void initialize(SurfaceHolder holder)
	{
		super.initialize(holder);
		packageName="com.velvalin.mms";
		Image.packageName=packageName;
		/**初始化字体*/
		mGameFontBig = new FlyMeFont();
		FlyMeFont.setGraphics(Global.gGraphics);
	    mGameFontBig.initialize("0123456789/", 11, 13, -2, 
	    		getImage("score_font.png"));
		/**加载图片*/
		logo1=mImagePool[getImageId("logo1.png")];
		logo2=mImagePool[getImageId("logo2.png")];
		/**Loading*/
		l=helper.HQ_xtsj();
		img_loading=mImagePool[getImageId("loading.png")];
		img_loading_dian=mImagePool[getImageId("dian.png")];
		/**退出界面图片*/
		if(img_tc==null)
			img_tc=mImagePool[getImageId("tuichu.png")];

		/**计费模块初始化*/
		IAPHandler iapHandler = new IAPHandler(Global.gGameActivity);
        mListener = new IAPListener(Global.gGameActivity,iapHandler);
        purchase = Purchase.getInstance();
        purchase.setAppInfo(appid, appk);
        purchase.init(Global.gGameActivity, mListener);
	}
	/**Loading*/
	public void loading()
	{
		// Each call does one step, so paint keeps drawing the loading screen in between, and step
		// numbers with no case do nothing. Sequence 0 resets fenshu_max and guan at step 9, so
		// returning to the menu restarts from level 0. Sequence 1 creates control only if it is
		// null and must call g1 to g5 in order before play starts.
		switch(loading_n){
		case 0:
			loading_jindu++;loading_max=10;
			switch(loading_jindu){
				case 1:shifang();
				break;
				case 2:if(menu==null)menu=new _caidan();
				break;
				case 3:menu.g1();
				break;
				case 4:menu.g2();
				break;
				case 9:fenshu_max=0;guan=0;
				break;
				case 10:GAME=GAME_CAIDAN;loading_jindu=0;
				break;
			}
			break;
		case 1://加载即将开始的游戏
			loading_jindu++;loading_max=10;
			switch(loading_jindu){
			case 1:shifang();
				break;
			case 3:
				if (control == null) {
					control = new _kongzhi();
				}
				break;
			case 4:
				control.g1();
				break;
			case 5:
				control.g2();
				break;
			case 6:
				control.g3();
				break;
			case 7:
				control.g4();
				break;
			case 8:
				control.g5();
				break;
			case 9:
				helper.DX_lv(control.role);
				break;
			case 10:
				GAME = GAME_KAISHIYOUXI;
				loading_jindu = 0;
				l = helper.HQ_xtsj();
				break;
			}
			break;
		}
	}
	//Loading
	public static void loading(int n)
	{
		// Also clears zanting, so updateGame starts calling move again.
		loading_n=n;
		GAME=GAME_loading;
		zanting=false;
	}
	//释放资源
	public void shifang()
	{
		// Only calls onActiveDestroy and keeps both references, so the loading steps reuse the
		// existing menu and control.
		if(control!=null)
			control.onActiveDestroy();
		if(menu!=null)
			menu.onActiveDestroy();
		loading_i_n=0;
		over=false;
		over_t=0;
	}
	//游戏动作
	public void move()
	{
		// musicStarted makes the track start once per music-on period; while music is off, every
		// call stops and closes it again.
		if(yinyue){
			if(!musicStarted){
				playMusic("yinyue.mp3","mp3");
				musicStarted=true;
			}
		}else{
			musicStarted=false;
			stopMusic();
			closeMusic();
			closeSounds();
		}
		cundang();//判断是否进入存档状态
		switch(GAME){
		case GAME_CAIDAN:
			menu.move();
			break;
		case GAME_KAISHIYOUXI:
			// over.png loads only on the first game over frame, and control stops moving while
			// over is set.
			if(over){
				if(img_over==null)
				{
					over_t=0;
					img_over=mImagePool[getImageId("over.png")];
				}
				over_t++;
				return;
			}
			if(control!=null){
				control.move();
				guoguan();
				if(_kongzhi.shengming<=0){
					if(!shengminggoumai){
						shengminggoumai=true;
						over=true;
					}
					else over=true;
				}else shengminggoumai=false;
			}
			break;
		case GAME_loading:
			loading();
			break;
		}
	}
	//过关
	public void guoguan()
	{
		// Example: once a level is cleared, guoguan_t goes 10, 9, ... 0 over ten move calls, and
		// only then is the release in pointerReleased accepted.
		if(control.guoguan){
			if(guoguan_t>0)
				guoguan_t--;
		}else
			guoguan_t=10;
	}
	//显示
	public void paint(Graphics g)
	{
		switch(GAME){
		case GAME_LOGO:
			helper.HZ_jx(g, 0xFFFFFF, true, 0, 0, PMW, PMH);
			loading(0);
			break;
		case GAME_CAIDAN:
			helper.HZ_jx(g, 0xFFFFFF, true, 0, 0, PMW, PMH);
			menu.paint(g);
			break;
		case GAME_KAISHIYOUXI:
			if(over){
				helper.HZ_jx(g, 0x000000, true, 0, 0, PMW, PMH);
				if(img_over!=null)
					helper.img_xs(g,img_over,PMW/2-img_over.getWidth()/2,PMH/2-img_over.getHeight()/2);
				break;
			}
			helper.HZ_jx(g, 0x000000, true,
					0, 0, 	PMW, PMH);
			if(control!=null)
				control.paint(g);
			break;
		case GAME_loading:
			helper.HZ_jx(g, 0x000000, true, 0, 0, PMW, PMH);
			helper.img_xs(g,img_loading,
					PMW/2-img_loading.getWidth()/2,PMH-50-img_loading.getHeight());
			// loading_i_n cycles 0..6 and the dot count is half of it, so 5 draws 2 dots and the
			// dots grow from 0 to 3 every two frames.
			loading_i_n++;
			if(loading_i_n>loading_i_max*2)	
				loading_i_n=0;
			for(int i=0;i<loading_i_n/2;i++)
				helper.img_xs(g,img_loading_dian,
						PMW/2+img_loading.getWidth()/2+(img_loading_dian.getWidth()+10)*i,
						PMH-50-img_loading_dian.getHeight());
			break;
		}
		
		//游戏退出界面
		if(tuichu){
			helper.img_xs(g, img_tc, PMW/2-img_tc.getWidth()/2, PMH/2-img_tc.getHeight()/2);
			return;
		}
	}
	//点击屏幕
	public void pointerPressed (int x,int y,Object touch)
	{
		if(tuichu)return;
		switch(GAME){
		case GAME_KAISHIYOUXI:
			if(!over)
				if(control!=null)
					control.pointerPressed(x, y, touch);
			break;
		case GAME_CAIDAN:
			menu.pointerPressed(x, y, touch);
			break;
		}
	}
	public void pointerDragged(int x,int y,Object touch)
	{
		if(tuichu)return;
		switch(GAME){
		case GAME_KAISHIYOUXI:
			if(!over)
				if(control!=null)
					control.pointerDragged(x, y, touch);
			break;
		case GAME_CAIDAN:
			menu.pointerDragged(x, y, touch);
			break;
		}
	}
	//点击屏幕释放
	public void pointerReleased (int x,int y,Object touch)
	{
		// Only the two boxes act: a release left of centre (PMW/2-150 to PMW/2-50, PMH/2 to
		// PMH/2+50) ends the process, and the mirrored box on the right closes the dialog and
		// unpauses. Any other release is ignored.
		if(tuichu)//判断玩家是否选择退出
    	{
			if(x<PMW/2-50&&x>PMW/2-150&&y>PMH/2&&y<PMH/2+50)
				System.exit(0);
			else if(x>PMW/2+50&&x<PMW/2+150&&y>PMH/2&&y<PMH/2+50)
			{
				tuichu=false;
				zanting=false;
			}
			return;
    	}
		switch(GAME){
		case GAME_KAISHIYOUXI:
			// The saved level is raised only when guan passes the stored value, but LV and EXP are
			// saved either way; after the last level the game goes back to the menu. The same
			// release still reaches the checks below.
			if(control.guoguan&&guoguan_t==0){
				if(guan<guan_max-1){
					guan++;
					if(helper.DX_guan()<guan){
						helper.DX_save_guan(guan);
						//保存经验
						helper.DX_save_lv(control.role.LV, control.role.EXP);
					}else
						helper.DX_save_lv(control.role.LV, control.role.EXP);
					loading(1);//加载下一关游戏
				}else 
					loading(0);
			}
			if(over&&over_t>20)
				loading(0);
			else if(control!=null)
				control.pointerReleased(x, y, touch);
			break;
		case GAME_CAIDAN:
			menu.pointerReleased(x, y, touch);
			break;
		}
	}
	//判断是否要上传信息
	public void paihang()
	{
		// When helper.DX_pd accepts the score, name entry opens and the loop pauses until
		// saveScore clears zanting; otherwise it returns to the menu.
		if(helper.DX_pd(fenshu_max)){
			helper.CD_shuru();
			zanting=true;
		}else
			loading(0);
	}
	//判断是否存档
	public void cundang()
	{
		// Consumed on the next move after saveScore, so the save runs inside the game loop rather
		// than in the callback.
		if(cundang_jinru){
			helper.DX_save(paihang_name,fenshu_max);
			paihang_name="";
			loading(0);
			cundang_jinru=false;
		}
	}
	boolean musicSaved;
	@Override
	public void onActiveDestroy() {
		Log.d("游戏", "销毁");
		yinyue=false;
		stopMusic();
		closeMusic();
		closeSounds();
	}
	/**
	 * Stores the music flag in musicSaved for resume, and sets control.fh only in the play state,
	 * where control exists.
	 */
	@Override
	public void onActivityPause() {
		Log.d("游戏", "暂停");
		zanting=true;
		if(GAME==GAME_KAISHIYOUXI)
			control.fh=true;
		musicSaved=yinyue;
		yinyue=false;
		musicStarted=false;
		stopMusic();
		mGameThreadPaused=true;
		entered=true;
	}
	
	/**
	 * onGameStart runs only if a pause has happened before.
	 */
	@Override
	public void onActivityResume() {
		Log.d("游戏","恢复");
		zanting=false;
		yinyue=musicSaved;
		if(entered){
			onGameStart();
		}
	}
	/**
	 * Only records the name and raises flags; cundang does the save and reset on the next move.
	 */
	@Override
	public void saveScore(String string) {
		paihang_name=string;
		cundang_jinru=true;
		zanting=false;
	}
	/**
	 * While zanting is true, nothing in move runs, including the music checks and the pending
	 * save.
	 */
	@Override
	protected void updateGame(float timeElapsed) {
		if(!zanting)
			move();
	}
}
