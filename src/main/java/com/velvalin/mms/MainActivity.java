/*
 * Hosts the game as a full-screen activity. onCreate inflates the layout that holds the GameView,
 * and the pause, resume and destroy callbacks forward to that view's mGame, so the game follows
 * the activity's lifecycle. The back key only sets static flags on _Game and does not close
 * anything itself. Other classes can also use the numbered error dialogs, which end the activity,
 * the name-input screen, private save-file streams and dismissal of a wait dialog.
 */
package com.velvalin.mms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {
	GameView mGameView = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity,
     * which is the main thread, so anything posted to it runs on the UI thread.
     */
    public Handler mSmsHandler = new Handler();
    private String AID = "YOUR_APP_ID";
    /**
     * Built in onCreate as an indeterminate spinner. dismissProgressDialog only closes it if it is
     * currently showing.
     */
    private ProgressDialog mProgressDialog;
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	// This needs onCreate to have found the view with id game_view in the main layout. If it
    	// did not, mGameView is still null and this line throws, as do the matching lines in
    	// onResume and onDestroy.
    	mGameView.mGame.onActivityPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	mGameView.mGame.onActivityResume();
    }
    
    

	@Override
	protected void onDestroy() {
		Log.d("信息", "销毁游戏");
		super.onDestroy();
		System.out.println("onDestroy() ......................");

	  
		// The game is told to tear down after super.onDestroy has run, so this is the last step of
		// the activity's teardown.
		mGameView.mGame.onActiveDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("信息", "按下返回键");
		// The back key sets the exit and pause flags only in the menu or a level. Every
		// key returns false, so it is reported as unhandled, and super.onKeyDown is never called.
		if (_Game.GAME ==_Game.GAME_CAIDAN||_Game.GAME ==_Game.GAME_KAISHIYOUXI) {
			   if(keyCode== KeyEvent.KEYCODE_BACK){
				   _Game.tuichu=true;
				   _Game.zanting = true;
			   }
			} 
		return false;
	}

    @Override
	protected void onStop() {
		super.onStop();
		System.out.println("onStop() ......................");
	}

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Publishes this activity through a static field so that other classes can reach it, for
        // example to call showEditBox or the save-file methods.
        Global.gGameActivity = this;

        setContentView(R.layout.main);
        // The generic findViewById returns the view already cast to GameView. A wrong type in the
        // layout would fail here with a ClassCastException.
        mGameView = findViewById(R.id.game_view);
        
    	// The dialog is only built and configured here. The code shown does not show it, and only
    	// dismissProgressDialog touches it afterwards.
    	mProgressDialog = new ProgressDialog(this);
    	mProgressDialog.setIndeterminate(true);
    	mProgressDialog.setMessage("请稍候...");
    }
    
    /**
     * Android calls this the first time showDialog is used with a given id and caches the result.
     * Each listed id builds an alert whose only button finishes the activity. Any other id falls
     * through the switch and returns null, and then no dialog appears.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	
    	switch(id) {
    	case -268435452:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("Connection error")
    		.setMessage("일시적인 장애로 라이선스 \n발급에 실패하였습니다. \n잠시후에 다시 시도해  \n주십시요.(04)")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				// MainActivity.this is needed because a plain this here would mean the
    				// anonymous listener. Pressing the button ends the whole activity, not just
    				// the dialog.
    				MainActivity.this.finish();
    			}
    		})
    		.create();		
    		break;
    		
    	case -268435448:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("Temporary Communication error")
    		.setMessage("일시적인 장애로 라이선스 발급에 \n실패하였습니다. \n잠시후에 다시 시도해  \n주십시요.(08)")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				MainActivity.this.finish();
    			}
    		})
    		.create();
    		break;
    		
    	case -268435447:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("Couldn’t find purchase record")
    		.setMessage("상품 구매내역 확인에  \n실패하였습니다. \n자세한 사항은 고객센터로 문의  \n바랍니다.(09) ")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				MainActivity.this.finish();
    			}
    		})
    		.create();
    		break;
    		
    	case -268435446:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("Unregistered Tstore user")
    		.setMessage("Tstore 미가입된 단말입니다. \n가입 후 이용을 해주시기  \n바랍니다.(0A)")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				MainActivity.this.finish();
    			}
    		})
    		.create();
    		break;
    		
    	case -268435442:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("Wrong data has been sent.")
    		.setMessage("일시적인 장애로 라이선스 발급에 \n실패하였습니다. \n잠시후에 다시 시도해  \n주십시요.(0E) ")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				MainActivity.this.finish();
    			}
    		})
    		.create();
    		break;
    		
    	case -268435444:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("Time-over")
    		.setMessage("일시적인 장애로 라이선스 발급에  \n실패하였습니다. \n잠시후에 다시 시도해  \n주십시요.(0C)")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				MainActivity.this.finish();
    			}
    		})
    		.create();		
    		break;
    		
    	case -268435443:
    		dialog = new AlertDialog.Builder(this)
    		
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("No license info.")
    		.setMessage("어플리케이션의 라이선스 정보  \n확인이 불가능합니다. \n자세한 사항은 고객센터로 문의  \n바랍니다.(0D)")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				MainActivity.this.finish();
    			}
    		})		
    		.create();
    		break;
    		
    	case -268435438:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("Invalid application")
    		.setMessage("어플리케이션의 정보 확인이  \n불가능합니다. \n자세한 사항은 고객센터로 문의  \n바랍니다.(12)")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				MainActivity.this.finish();
    			}
    		})
    		.create();
    		break;
    		
    	case -268435437:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("No network connection.")
    		.setMessage("핸드폰에서 데이타통화(3G, WIFI)이 \n되고 있지 \n않습니다. \n핸드폰의 데이터 통신 설정부분을 \n확인 훙 재 실행을 해 주십시오(13)")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				MainActivity.this.finish();
    			}
    		})
    		.create();
    		break;
    		
    	case -268435439:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("Couldn’t validate MDN.")
    		.setMessage("핸드폰 번호를 확인할 수 없습니다. \nUSIM 장착여부 확인 및 USIM 잠금이 \n된 경우 \n해제를 해주시기 바랍니다. (11)")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				MainActivity.this.finish();
    			}
    		})
    		.create();
    		break;
    		
    	case -268435436:
    		dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("ARM CORE SO failed")
    		.setMessage("Tstore 전용프로그램이 설치 되어  \n있지 않습니다. \nTstore 전용프로그램을 설치하신 후 \n재 실행을 해 주십시오(14)")
    		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				MainActivity.this.finish();
    			}
    		})
    		.create();
    		break;    	
    	
    	}
    	// Stays null for any id the switch does not list.
    	return dialog;
    }
    
    /**
     * 显示输入名称窗口<br>
     * @param first 当前分以是否最高分<br>
     */
    public void showEditBox(boolean first) {
    	// Opens InputNameActivity, which can read the flag back with getBooleanExtra under the key
    	// has_highest_score.
    	Intent intent = new Intent(this, InputNameActivity.class);
    	intent.putExtra("has_highest_score", first);
    	startActivity(intent);
    }
    
    /*
     * 读取保存文件
     */
    public InputStream openSaveFileInputStream(String saveFile)
    {
    	InputStream is = null;
    	    	
    	// A missing file is swallowed, so the method returns null. Callers must check for null
    	// before reading, and they own the stream and must close it.
    	try {
    		is = MainActivity.this.openFileInput(saveFile);	    		
		}catch (FileNotFoundException e) {
		}
		
    	return is;
    }
    
    /*
     * 写入保存文件
     */
    public OutputStream openSaveFileOutputStream(String saveFile)
    {
    	OutputStream os =null;
    			
		try {
    		// MODE_PRIVATE truncates any existing file with this name and keeps it readable only
    		// by this app. If it cannot be opened, the method returns null just as the input
    		// variant does.
    		os = MainActivity.this.openFileOutput(saveFile,Context.MODE_PRIVATE);
		}
		catch (FileNotFoundException e) {
		}
		
		return os;
    }
    
    public void dismissProgressDialog()
    {
    	// The null check and the isShowing check let this be called at any time, whether or not
    	// the dialog was ever shown.
    	if(mProgressDialog != null && mProgressDialog.isShowing())
    		mProgressDialog.dismiss();    		
    }
    
}
