/*
 * Keeps one shared Record holding leaderboard scores and names, the stage lock, sound and music
 * switches and two mode-unlock flags, and moves it to and from a save file opened through
 * Global.gGameActivity. getInstance creates the single manager on first use. load either reads the
 * file into the record or, when no input stream comes back, writes the defaults out. Record writes
 * its fields in a fixed order that read must follow, and its saveScore methods rewrite the whole
 * file after each change.
 */
package com.dallezo.jessy;

import com.velvalin.mms.Global;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * 保存一个RecordManager.Record 对象，包含记分，已解锁的关卡等信息。
 */

public class RecordManager {
	private static final String RECORD_NAME = "shenghuaweiji.sav";
	private static RecordManager INSTANCE;
	public Record record = new Record();
	
	public Record getRecord() {
		return record;
	}
	

	/**
	 * Created on the first call; later calls return the same object, so all callers share one
	 * Record.
	 */
	public static RecordManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RecordManager();
		}
		return INSTANCE;
	}
	
	/**
	 * Overwrites the save file with the whole record. Write errors are only printed, inside
	 * Record.write.
	 */
	public void save() { 
		OutputStream os = Global.gGameActivity.openSaveFileOutputStream(RECORD_NAME);
		DataOutputStream dos = new DataOutputStream(os);
		record.write(dos); 
		try {
			os.close();
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	} 
	
	/**记录加载，文件不存在时写入默认记录 
	 * @return 始终返回 0 */ 
	public int load() { 
		// A null stream means there is no save file yet, so the defaults set by Record's
		// constructor are written to create one.
		InputStream is = Global.gGameActivity.openSaveFileInputStream(RECORD_NAME);
		if (is != null) {
			DataInputStream dis = new DataInputStream(is); 
			record.read(dis); 
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		} else {
			OutputStream os = Global.gGameActivity.openSaveFileOutputStream(RECORD_NAME);
			DataOutputStream dos = new DataOutputStream(os);
			record.write(dos); 
			try {
				os.close();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		return 0; 
	} 
	
	/**
	 * 记录游戏 
	 */ 
	public void saveSettings() { 
		save(); 
	}
	
	/**
	 * On-disk layout is 20 score ints, 20 UTF names, then stageLock, soundEnable and musicEnable
	 * as ints, then the two unlock flags as booleans.
	 */
	public class Record {
		/**
		 * Slots 0-9 hold the board for type 0 and slots 10-19 the board for the other type.
		 */
		public static final int RECORD_NUM = 20;
		public static final int RECORD_NUM_PER_TYPE = 10;
		  
		public int [] score; //排行榜成绩 int类型
		public String [] names;

		public int stageLock;
		
		public int soundEnable;
		public int musicEnable;
		
		public boolean unlockStoryMode = false;
		public boolean unlockQuickMode = false;
		
		public Record() {
			score = new int[RECORD_NUM];
			names = new String[RECORD_NUM];
			initTopScore();
		}
		
		/**
		 从文件读取 
		 */ 
		private void read(DataInputStream dataInputStream) {
			// If reading fails part way, fields already read keep their new values and the rest
			// keep their previous ones; the error is only printed.
			try { 
				for (int i = 0; i < score.length; i++) {
					score[i] = dataInputStream.readInt();
				}
				for (int i = 0; i < names.length; i++) {
					names[i] = dataInputStream.readUTF();
				}
				stageLock = dataInputStream.readInt(); 

				soundEnable = dataInputStream.readInt();
				musicEnable = dataInputStream.readInt();

				unlockStoryMode = dataInputStream.readBoolean();
				unlockQuickMode = dataInputStream.readBoolean();
			} catch (IOException e) {
				System.out.println("read error!");
			} 
		} 
		
		/**
		 保存到文件 
		 */ 
		private void write(DataOutputStream dataOutputStream) { 
			
			try { 
				for (int i = 0; i < score.length; i++) {
					dataOutputStream.writeInt(score[i]);
				}
				for (int i = 0; i < names.length; i++) {
					// writeUTF cannot take null, so missing names are replaced with empty strings
					// in the array itself before writing.
					if (names[i] == null) names[i] = "";
					dataOutputStream.writeUTF(names[i]);
				}
				dataOutputStream.writeInt(stageLock);  
				dataOutputStream.writeInt(soundEnable);
				dataOutputStream.writeInt(musicEnable); 
				dataOutputStream.writeBoolean(unlockStoryMode);
				dataOutputStream.writeBoolean(unlockQuickMode);
			} catch (IOException e) {
				System.out.println("save failed.");
			} 
		} 
		
		/**
		 * Slot 1 starts at 1 and every other score at 0; saveScore(int,int) keeps LV in slot 1.
		 * The unlock flags are not set here, so reset leaves them unchanged.
		 */
		private void initTopScore() {
			names[0] = "Amber" ;score[0] = 0;
			names[1] = "Basil"; score[1] = 1;
			names[2] = "Clover"; score[2] = 0;
			names[3] = "Daisy"; score[3] = 0;
			names[4] = "Echo"; score[4] = 0;
			names[5] = "Flint"; score[5] = 0;
			names[6] = "QX"; score[6] = 0;
			names[7] = "WV"; score[7] = 0;
			names[8] = "ABC"; score[8] = 0;
			names[9] = "Echo"; score[9] = 0;
			names[10] = "Clover" ;score[10] = 0;
			names[11] = "Basil"; score[11] = 0;
			names[12] = "Amber"; score[12] = 0;
			names[13] = "Heron"; score[13] = 0;
			names[14] = "Echo"; score[14] = 0;
			names[15] = "YKT"; score[15] = 0;
			names[16] = "QX"; score[16] = 0;
			names[17] = "Iris"; score[17] = 0;
			names[18] = "ABC"; score[18] = 0;
			names[19] = "Echo"; score[19] = 0;
			
			stageLock = 0;  
			
			soundEnable = 1;
			musicEnable = 1;
		} 
		
		public void reset() { 
			initTopScore(); 
		} 
		
		/**
		 * Returns the first position in the chosen block whose score is strictly below iScore,
		 * counted from the block start, or -1 if there is none. Ties rank below existing entries:
		 * with a block of 50, 40, 30 and iScore 40, the result is 2.
		 */
		public int getTopXPosition(int iScore, int type) { 
			int tempIndex = -1; 
			if(type == 0){
				for (int i = 0; i < RECORD_NUM_PER_TYPE; i++) { 
					if (score[i] < iScore) { 
						tempIndex = i; 
						break; 
					} 
				} 
			}
			else {
				for (int i = RECORD_NUM_PER_TYPE; i < RECORD_NUM_PER_TYPE*2; i++) { 
					if (score[i] < iScore) { 
						tempIndex = i-RECORD_NUM_PER_TYPE; 
						break; 
					} 
				} 
			}
			return tempIndex; 
		}
		
		public int saveScore(String name, int iScore, int type) {
			int index = 0;
			int tempIndex = getTopXPosition(iScore, type); 
			// 需要替换的 
			index = type*RECORD_NUM_PER_TYPE; 
			// Entries from the insert point down to the second-to-last slot move down one place,
			// so the block's last entry is dropped. For type 1 and tempIndex 2, slots 18..12 move
			// to 19..13, then slot 12 takes the new score.
			if (tempIndex != -1) { 
				// 向下移一位 
				for (int i = index+RECORD_NUM_PER_TYPE - 2; i >= index+tempIndex; i--) {
					score[i+1] = score[i];
					names[i+1] = names[i];
				}
				// 新的成绩 
				score[index + tempIndex] = iScore; 
				names[index + tempIndex] = name; 
				// The file is rewritten only when the score made the board.
				RecordManager.this.save();
				return tempIndex;
			} 
			return tempIndex; 
		} 
		
		//過關
		public void saveScore(int stageIndex){
			// These overloads use fixed slots 0-4 of score as plain storage for progress values
			// and save the file right away.
			score[0] = stageIndex;
			RecordManager.this.save();
		}
		//等級&exp
		public void saveScore(int LV,int EXP){
			score[1] = LV;
			score[2] = EXP;
			RecordManager.this.save();
		}
		public void saveScore(int goumai, int Zpao, int Zlaser){
			score[3] = goumai;
			RecordManager.this.save();
		}
		public void saveScore(int fenzhong,int zz1,int zz2,int zz3){
			score[4] = fenzhong;
			RecordManager.this.save();
		}
	}
	
	
}
