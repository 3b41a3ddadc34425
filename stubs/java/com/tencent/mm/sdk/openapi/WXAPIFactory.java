/*
 * Stand-in for the outside package com.tencent.mm.sdk.openapi (WeChat SDK), written from the
 * app's calls. WeChat is taken as not installed: isWXAppInstalled is false, the supported API
 * level is 0, nothing is registered or sent, and no answer is ever delivered to a handler, so a
 * payment can never be reported as paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	/**
	 * Context and appId are ignored here, while the real SDK keeps them for registering with
	 * WeChat and sending requests.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
