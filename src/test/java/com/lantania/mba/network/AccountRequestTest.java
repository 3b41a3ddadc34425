package com.lantania.mba.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lantania.mba.ServerTest;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.bean.RegisterOrLoginItem;
import com.lantania.mba.bean.VerifyCodeItem;

import apiserver.AccountActions;

/** MBAApplication.request -> HttpManager -> server -> ParserJson, as the account screens use them. */
public class AccountRequestTest extends ServerTest {

	private final Object[] answer = new Object[1];

	private final MBACallback callback = new MBACallback() {
		public void onSuccess(int id, Object result) {
			answer[0] = result;
		}

		public void onException(int id, Throwable error) {
			answer[0] = error;
		}

		public boolean isValidate() {
			return true;
		}
	};

	private String get(HttpParameters parameters) throws Exception {
		answer[0] = null;
		MBAApplication.getInstance().request(HttpManager.HttpType.GET, 1000, "http://app.example/mba/api/v1/?", parameters, callback);
		waitFor(() -> answer[0] != null);
		return answer[0].toString();
	}

	private HttpParameters params(String... pairs) {
		HttpParameters parameters = new HttpParameters();
		for (int i = 0; i < pairs.length; i += 2) {
			parameters.add(pairs[i], pairs[i + 1]);
		}
		return parameters;
	}

	private Object login(String name, String password) throws Exception {
		return ParserJson.getInstance().getLogin(get(params("action", "login", "username", name, "password", password)));
	}

	@Test
	public void registerWithTheTextedCodeThenLogIn() throws Exception {
		Object sent = ParserJson.getInstance().getVerifyCode(get(params("action", "sendVerifyCode", "mobile", "13800138000")));
		assertEquals("Success", ((VerifyCodeItem) sent).getReturnstatus());

		String checked = ParserJson.getInstance().getCheckVerifyCode(get(params("action", "checkVerifyCode", "mobile", "13800138000",
				"smsId", ((VerifyCodeItem) sent).getSmsId(), "VerifyCode", AccountActions.codes.get("13800138000"),
				"VerifyType", "reg", "username", "wangwu", "password", "secret1")));
		assertEquals("成功", checked);

		Object login = login("wangwu", "secret1");
		assertTrue(login instanceof RegisterOrLoginItem);
		assertEquals("wangwu", ((RegisterOrLoginItem) login).getUser_login());
	}

	@Test
	public void wrongCodeAndWrongPasswordComeBackAsTheServersMessage() throws Exception {
		get(params("action", "sendVerifyCode", "mobile", "13900139000"));
		String checked = ParserJson.getInstance().getCheckVerifyCode(get(params("action", "checkVerifyCode", "mobile", "13900139000",
				"VerifyCode", "000000x", "VerifyType", "reg", "username", "lihua", "password", "pw")));
		assertTrue(!"成功".equals(checked) && checked.length() > 0);

		get(params("action", "checkVerifyCode", "mobile", "13900139000", "VerifyCode", AccountActions.codes.get("13900139000"),
				"VerifyType", "reg", "username", "lihua", "password", "pw"));
		assertTrue(login("lihua", "pw") instanceof RegisterOrLoginItem);
		Object login = login("lihua", "wrong");
		assertTrue(login instanceof String);
	}
}
