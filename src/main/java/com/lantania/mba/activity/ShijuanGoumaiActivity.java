/*
 * Buys a test paper: it loads the order for the paper id passed in the intent, shows title,
 * summary and price, and lets the user pay with WeChat or Alipay. Every server call goes through
 * MBAApplication.request with this activity as callback, and onSuccess and onException branch on
 * the request id: 1085 loads the order, 1088 and 1089 fetch WeChat and Alipay payment parameters,
 * and 1087 reports a finished payment. The order kept in item, set only by setData, must be loaded
 * before the pay button or a payment result reads its order number. A finished WeChat payment
 * arrives as a broadcast, while Alipay reports back through mHandler.
 */
package com.lantania.mba.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.base.RefreshLoadingListener;
import com.lantania.mba.bean.AlipayItem;
import com.lantania.mba.bean.ShijuanGoumai;
import com.lantania.mba.bean.WeiXinPay;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.network.ParserJson;
import com.lantania.mba.utils.PayResult;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class ShijuanGoumaiActivity extends BaseActivity implements MBACallback {
	/**
	 * The what value of the message the Alipay worker thread posts to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private TextView tv_manager1, tv_manager2, tv_manager3;
	private IWXAPI api;
	private ImageView weixin_iamge, zhifubao_iamge;
	/**
	 * Payment method, weixin or zhifubao; WeChat is preselected and the two click listeners switch
	 * both this value and the check icons.
	 */
	private String type = "weixin";
	ShijuanGoumai item;
	String id;
	MyBroadcastReceiver newMsgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shijuan_goumai_layout);
		setTitle("");
		id = getIntent().getStringExtra("id");
		loading();

		// Registered in onCreate and unregistered in onDestroy, so the com.lantaNia.mab.pay
		// broadcast is only handled while this screen exists.
		newMsgReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lantaNia.mab.pay");
		registerReceiver(newMsgReceiver, intentFilter);

		initView();
		HttpParameters params = new HttpParameters();
		params.add("action", "test_paper_buy");
		params.add("id", id);
		params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
		// Request 1085: its result goes to setData, and on failure onException shows a retry view
		// that sends the same request again.
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1085,
				"http://api.quizshop.example/v1.4/?", params, this);
	}

	@Override
	public void setNight() {
		super.setNight();
		SkinBuilder.setContentBackGround(findViewById(R.id.layout1));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout2));
		SkinBuilder.setContentBackGround(findViewById(R.id.layout3));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text1));
		SkinBuilder.setTitle((TextView) findViewById(R.id.text2));

		SkinBuilder.setTitle(tv_manager1);

	}

	private void initView() {
		tv_manager1 = (TextView) findViewById(R.id.tv_manager1);
		tv_manager2 = (TextView) findViewById(R.id.tv_manager2);
		tv_manager3 = (TextView) findViewById(R.id.tv_manager3);
		weixin_iamge = (ImageView) findViewById(R.id.weixin_iamge);
		zhifubao_iamge = (ImageView) findViewById(R.id.zhifubao_iamge);

		findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "weixin";
				weixin_iamge.setImageResource(R.drawable.pay_selected);
				zhifubao_iamge.setImageResource(R.drawable.pay_no);
			}
		});
		findViewById(R.id.zhifubao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "zhifubao";
				zhifubao_iamge.setImageResource(R.drawable.pay_selected);
				weixin_iamge.setImageResource(R.drawable.pay_no);
			}
		});

		// Pay button: sends an app_pay request for the loaded order, with pay_type wxpay under id
		// 1088 or alipay under id 1089.
		tv_manager3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("weixin")) {
					// Kept in the api field because case 1088 of onSuccess later sends the payment
					// request through this object.
					api = WXAPIFactory.createWXAPI(
							ShijuanGoumaiActivity.this,
							"YOUR_WECHAT_APP_ID");
					api.registerApp("YOUR_WECHAT_APP_ID");
					// With no WeChat app installed, or one below the checked API level, a toast is
					// shown and no request is sent.
					if (!api.isWXAppInstalled()) {
						Utils.toast("没有安装微信");
						return;
					}
					// minimum WeChat API level that supports payment
					boolean supportWXPlugin = api.getWXAppSupportAPI() >= 570425345;
					if (!supportWXPlugin) {
						Utils.toast("微信版本不支持支付");
						return;
					}
					HttpParameters params = new HttpParameters();
					params.add("action", "app_pay");
					params.add("uid", PreferenceUtil.getInstance().getString(
							"user_id", ""));
					params.add("order_no", item.getOrder_no());
					params.add("pay_type", "wxpay");
					MBAApplication.getInstance().request(
							HttpManager.HttpType.POST, 1088,
							"http://api.quizshop.example/v1.4/?", params,
							ShijuanGoumaiActivity.this);
				} else if (type.equals("zhifubao")) {
					HttpParameters params = new HttpParameters();
					params.add("action", "app_pay");
					params.add("uid", PreferenceUtil.getInstance().getString(
							"user_id", ""));
					params.add("order_no", item.getOrder_no());
					params.add("pay_type", "alipay");
					MBAApplication.getInstance().request(
							HttpManager.HttpType.POST, 1089,
							"http://api.quizshop.example/v1.4/?", params,
							ShijuanGoumaiActivity.this);
				}
			}
		});

	}

	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case 1085:
			removeLoading();
			setData(result.toString());
			break;
		case 1088:
			WeiXinPay pay = ParserJson.getInstance().get_pay_weinxin_pay(
					result.toString());
			if (pay != null) {
				PayReq req = new PayReq();
				req.appId = pay.getAppid();
				req.partnerId = pay.getPartnerid();
				req.prepayId = pay.getPrepayid();
				req.nonceStr = pay.getNoncestr();
				req.timeStamp = pay.getTimestamp();
				// Apart from the fixed package value Sign=WXPay, every field comes from the server
				// response parsed into WeiXinPay.
				req.packageValue = "Sign=WXPay";
				req.sign = pay.getSign();
				api.sendReq(req);
			} else {
				Utils.toast("支付失败");
			}
			tv_manager3.setEnabled(true);
			break;
		case 1089:
			// This local variable shadows the item field; only its pay_info string is passed on to
			// Alipay.
			AlipayItem item = ParserJson.getInstance().get_pay_alipay_pay(
					result.toString());
			if (item != null) {
				final String orderInfo = item.getPay_info();

				// payV2 is called on a new worker thread, and its result map is posted to
				// mHandler, which handles it on the main thread where toasts and finish can run.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(ShijuanGoumaiActivity.this);
						Map<String, String> result = alipay.payV2(orderInfo,
								true);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else {
				Utils.toast("支付失败");
			}
			tv_manager3.setEnabled(true);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				String meno = payResult.getMemo();
				// Only status 9000 is treated as success: the server is told with pay_success
				// under id 1087 and the screen closes without waiting for the reply; any other
				// status shows the memo text from the result.
				if (TextUtils.equals(resultStatus, "9000")) {
					Utils.toast("支付成功");
					HttpParameters params = new HttpParameters();
					params.add("action", "pay_success");
					params.add("order_no", item.getOrder_no());
					params.add("pay_type", "alipay");
					params.add("uid", PreferenceUtil.getInstance().getString(
							"user_id", ""));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET,
							1087, "http://api.quizshop.example/v1.4/?", params,
							ShijuanGoumaiActivity.this);

					finish();
				} else {
					Utils.toast(meno);
				}
				break;
			}
			default:
				break;
			}
		};
	};

	private void setData(String string) {
		// When parsing yields null, item stays null and the views keep their layout text.
		item = ParserJson.getInstance().gettest_paper_buy(string);
		if (item != null) {
			tv_manager1.setText(item.getTitle());
			tv_manager2.setText(item.getSummary());
			// The price is divided by 100 for display, so a price of 1990 shows as 19.9.
			tv_manager3.setText("立即支付: ￥"
					+ (Double.valueOf(item.getPrice()) / 100));
		}
	}

	@Override
	public void onException(int id, Throwable throwable) {
		// Handles failures of 1085, with a retry view that resends the same request, and of 1088,
		// with a payment failure toast.
		switch (id) {
		case 1085:
			nullLoading(new RefreshLoadingListener() {

				@Override
				public void refreshLoading() {
					HttpParameters params = new HttpParameters();
					params.add("action", "test_paper_buy");
					params.add("id", ShijuanGoumaiActivity.this.id);
					params.add("uid", PreferenceUtil.getInstance().getString(
							"user_id", ""));
					MBAApplication.getInstance().request(HttpManager.HttpType.GET,
							1085, "http://api.quizshop.example/v1.4/?", params,
							ShijuanGoumaiActivity.this);
				}
			});
			break;
		case 1088:
			Utils.toast("支付失败");
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (newMsgReceiver != null)
			unregisterReceiver(newMsgReceiver);
	}

	/**
	 * Handles the payment broadcast by reporting the order as paid with wxpay under request 1087
	 * and closing the screen at once.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			HttpParameters params = new HttpParameters();
			params.add("action", "pay_success");
			params.add("order_no", item.getOrder_no());
			params.add("pay_type", "wxpay");
			params.add("uid", PreferenceUtil.getInstance().getString(
					"user_id", ""));
			MBAApplication.getInstance().request(HttpManager.HttpType.GET,
					1087, "http://api.quizshop.example/v1.4/?", params,
					ShijuanGoumaiActivity.this);

			finish();

		}
	}
}
