/*
 * Registers the device with the Tencent XGPush service and, on success, stores the returned token
 * in preferences under "app_token"; a failed registration is only logged. A lazily created
 * singleton supplies the instance, and callers run Xginit with a Context to start registration.
 */
package com.lantania.mba.yingyongbao;

import android.content.Context;

import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * 信鸽推送平台注册
 */
public class LantaNiaPlatform {

    private static LantaNiaPlatform instance = null;

	public static LantaNiaPlatform getInstance() {
		// The object is created on the first call, and every later call returns that same object.
		if (instance == null) {
			instance = new LantaNiaPlatform();
		}
		return instance;
	}

    /**
     *  信鸽初始化
     */
    public void Xginit(Context context){
        // Turns off the push SDK's debug mode before registering.
        XGPushConfig.enableDebug(context, false);
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int arg1) {
                // The data object is converted to a string and saved as the token, replacing any
                // value saved earlier.
                PreferenceUtil.getInstance().saveString("app_token",data.toString());
                LogUtil.getInstance().i("TPush", "+++ register push sucess. token:" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // Nothing is saved on failure, so any token stored by an earlier success stays in
                // preferences.
                LogUtil.getInstance().i("TPush", "+++ register push fail. token:" + data + ", errCode:" + errCode +",msg:" + msg);
            }
        });
    }
}
