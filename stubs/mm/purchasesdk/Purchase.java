/*
 * Stand-in for the MM billing SDK (mm.purchasesdk.Purchase), which no registry serves. It reaches
 * no billing server: init reports success, and every order is answered unpaid unless a test's own
 * call to setPaying(true) says the user pays.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;

	private static Purchase sInstance;
	private static boolean sPaying;

	private String mAppId;

	public static Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	/** Only tests call this: whether the next orders are paid. */
	public static void setPaying(boolean paying) {
		sPaying = paying;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_UNPAID:
			return "订购失败：未付费";
		default:
			return "未知结果(" + code + ")";
		}
	}

	public void setAppInfo(String appId, String appKey) {
		mAppId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public String order(Context context, String paycode, int count, String userData,
			boolean needInput, OnPurchaseListener listener) {
		if (!sPaying) {
			listener.onBillingFinish(ORDER_UNPAID, null);
			return null;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		result.put("OrderId", mAppId + "-" + System.currentTimeMillis());
		listener.onBillingFinish(ORDER_OK, result);
		return paycode;
	}
}
