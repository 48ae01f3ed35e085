/*
 * Receives callbacks from the mm.purchasesdk billing SDK. The init result is posted to iapHandler
 * as message 10000. A successful purchase builds a text summary from the returned map and adds to
 * the stored values through YY_duxie, depending on the paycode. Each billing, query and
 * unsubscribe callback ends by calling dismissProgressDialog on the activity.
 */
package com.velvalin.mms;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";

	private MainActivity context;

	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		// The Context passed in must be a MainActivity, or this cast throws ClassCastException.
		this.context = (MainActivity)context;
		this.iapHandler = iapHandler;
	}

	/**
	 * The four download and apply hooks do nothing.
	 */
	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}
	
	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}
	
	/**
	 * 初始化完成回调
	 */
	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// The message is taken from iapHandler's pool, so sendToTarget delivers it back to that
		// same handler, with the text in obj.
		Message msg = iapHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：";
		iapHandler.obtainMessage(10001);

		// Only codes 102, 104 and 1001 count as success. Any other code just appends
		// Purchase.getReason(code).
		if (code == 102 || code == 104 || code == 1001) {
			result += "订购成功";
			if (arg1 != null) {
				// Each optional field is appended only when it is present and not blank.
				String leftDay = (String) arg1.get("LeftDay");
				if (leftDay != null && leftDay.trim().length() != 0)
					result += ",剩余时间 ： " + leftDay;
				String orderID = (String) arg1
						.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0)
					result += ",OrderID ： " + orderID;
				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
					result += ",Paycode:" + paycode;
				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
					result += ",tradeID:" + tradeID;
				String orderType = (String) arg1.get("OrderType");
				if (orderType != null && orderType.trim().length() != 0)
					result += ",ORDERTYPE:" + orderType;
				
				// The order matters: duqu_shezhi runs first, then the paycode checks change jihuo1
				// and jinbi, and xieru_shezhi runs last. For example, paycode appid+"04" adds 550
				// to jinbi, and appid+"01" sets jihuo1 and adds 10.
				YY_duxie xieru = new YY_duxie();
				xieru.duqu_shezhi();
				if(paycode.equals(_Game.appid+"01"))
				{
				   xieru.jihuo1=true;
				   xieru.jinbi+=10;
				}
				if(paycode.equals(_Game.appid+"02"))
				{
				   xieru.jinbi+=150;
				}
				if(paycode.equals(_Game.appid+"03"))
				{
				   xieru.jinbi+=350;
				}
				if(paycode.equals(_Game.appid+"04"))
				{
				   xieru.jinbi+=550;
				}
				if(paycode.equals(_Game.appid+"05"))
				{
				   xieru.jinbi+=800;
				}
				if(paycode.equals(_Game.appid+"06"))
				{
				   xieru.jinbi+=1200;
				}
				xieru.xieru_shezhi();
			}
		} else {
			result += Purchase.getReason(code);
		}
		// The dialog is dismissed on both success and failure, after the result has been built.
		context.dismissProgressDialog();
		System.out.println(result);
	}

	/**
	 * 查询订购关系的回调函数.<br>
	 * 
	 * @param code
	 *            ：代码.<br>
	 */
	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);

		String result = "查询成功,该商品已购买";
		// On any code other than 101, the whole result string is replaced by the reason text.
		if (code == 101) { // 查询成功，根据返回数据进行控制
			String leftDay = (String) arg1.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0)
				result += ",剩余时间 ： " + leftDay;
			String orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0)
				result += ",OrderID ： " + orderID;
			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0)
				result += ",Paycode:" + paycode;
		} else {
			result = "查询结果："+Purchase.getReason(code);
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	/**
	 * 退订商品的回调函数.<br>
	 * 
	 * @param code
	 *            ：代码.<br>
	 */
	@Override
	public void onUnsubscribeFinish(int code) {
		// 自动计费商品退订
		String result = "退订结果："+Purchase.getReason(code);
		System.out.println(result);
		context.dismissProgressDialog();
	}
}
