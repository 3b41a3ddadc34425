/*
 * Receives WeChat Pay results. onCreate and onNewIntent pass the launching intent to the WeChat
 * API, which calls back onResp. A successful payment shows a toast and sends a broadcast limited
 * to this app's package. Failure codes only show a toast.
 */
package com.lantania.mbabao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	TextView text1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		text1 = (TextView) findViewById(R.id.text1);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this newest one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			// Success is code 0; codes -1 and -2 show the same failure toast, and any other code
			// shows nothing.
			if (resp.errCode == 0) {
				Utils.toast("付款成功");
				//支付成功，发送广播
				Intent intent = new Intent("com.lantaNia.mab.pay");
				// Restricting the broadcast to this package means only receivers inside this app
				// get the payment notice.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}else if (resp.errCode == -1) {
				Utils.toast("付款失败");
			}else if (resp.errCode == -2) {
				Utils.toast("付款失败");
			}
			finish();
		}
		// Responses of any other type also close the activity here.
		finish();
	}
}
