/*
 * The fields live only in memory until xieru_shezhi writes them; duqu_shezhi overwrites every
 * field, so changes not yet written are lost if it runs first.
 */
package com.velvalin.mms;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 金币、礼包 01 是否已买、道具数量的读写，保存在应用私有的设置里。
 */
public class YY_duxie {
	public int jinbi;
	public boolean jihuo1;
	public int[] daoju = new int[4];

	SharedPreferences shezhi() {
		// Needs Global.gGameActivity set; every call opens the same private file named YY_duxie.
		return Global.gGameActivity.getSharedPreferences("YY_duxie", Context.MODE_PRIVATE);
	}

	//读取设置
	public void duqu_shezhi() {
		SharedPreferences sp = shezhi();
		// Missing keys read as 0 or false, so a first run starts empty.
		jinbi = sp.getInt("jinbi", 0);
		jihuo1 = sp.getBoolean("jihuo1", false);
		for (int i = 0; i < daoju.length; i++) {
			// Keys are daoju0 to daoju3, one per array slot.
			daoju[i] = sp.getInt("daoju" + i, 0);
		}
	}

	//写入设置
	public void xieru_shezhi() {
		SharedPreferences.Editor ed = shezhi().edit();
		ed.putInt("jinbi", jinbi);
		ed.putBoolean("jihuo1", jihuo1);
		for (int i = 0; i < daoju.length; i++) {
			ed.putInt("daoju" + i, daoju[i]);
		}
		// commit writes synchronously before returning.
		ed.commit();
	}
}
