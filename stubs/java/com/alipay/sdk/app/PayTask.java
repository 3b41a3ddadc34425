/*
 * Stand-in for the outside package com.alipay.sdk.app (Alipay SDK), written from the app's calls.
 * Alipay is not available: payV2 answers at once like a failed payment (resultStatus 4000 with a
 * message in memo). It never answers 9000, so nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "4000");
		result.put("memo", "支付宝支付不可用");
		result.put("result", "");
		return result;
	}
}
