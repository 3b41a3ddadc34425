// Part of the API replacement server, written from the app's calls (notes/api.md §11).
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test papers and their purchase. No payment can be had: app_pay answers an order that the pay stand-ins fail on,
 * and pay_success (the app's own word) never marks a paper bought. Only a test's call of recordPurchase does.
 * State, read by tests: papers (id -> seed paper with price in yuan and question IDs), orders (order_no -> {order_no, uid, id, price(fen)}),
 * purchases ("uid/paperId"), reported (order_no of each pay_success the app sent, not trusted),
 * wenjuan (the questionnaire asked before the free paper: id, title, options), wenjuanAnswers (uid -> question id -> the option chosen).
 */
public class PayActions {

	static class Data {
		List<Map<String, Object>> papers, wenjuan;
	}

	/** One answer of the questionnaire as the app sends it. */
	static class WenjuanAnswer {
		String id, answer;
	}

	public static Map<String, Map<String, Object>> papers;
	public static Map<String, Map<String, String>> orders;
	public static Set<String> purchases;
	public static List<String> reported;
	public static List<Map<String, Object>> wenjuan;
	public static Map<String, Map<String, String>> wenjuanAnswers;

	/** The one way a paper becomes bought: a test's own call. */
	public static void recordPurchase(String userId, String paperId) {
		purchases.add(userId + "/" + paperId);
	}

	static Map<String, Object> paper(String id) {
		Map<String, Object> p = id == null ? null : papers.get(id);
		return p == null ? Collections.<String, Object>emptyMap() : p;
	}

	static boolean open(String uid, Map<String, Object> p) {
		return QuestionActions.s(p, "price").equals("0.00") || purchases.contains(uid + "/" + p.get("id"));
	}

	static void register(ApiServer s) {
		Data data = Seed.load("papers", Data.class);
		wenjuan = data.wenjuan;
		wenjuanAnswers = new LinkedHashMap<String, Map<String, String>>();
		papers = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> p : data.papers) {
			papers.put((String) p.get("id"), p);
		}
		orders = new LinkedHashMap<String, Map<String, String>>();
		purchases = new LinkedHashSet<String>();
		reported = new ArrayList<String>();

		s.on("test_paper_list", req -> {
			String uid = req.userId();
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> p : papers.values()) {
				boolean tested = false;
				for (QuestionActions.Result r : QuestionActions.results) {
					tested |= r.uid.equals(uid) && p.get("id").equals(r.test_paper_id);
				}
				l.add(ApiServer.map("id", p.get("id"), "title", p.get("title"), "summary", p.get("summary"), "price", p.get("price"),
						"purchased", purchases.contains(uid + "/" + p.get("id")) ? "1" : "0", "tested", tested ? "1" : "0"));
			}
			return ApiServer.map("test_paper_list", ApiServer.page(l, req));
		});
		s.on("test_paper_questions", req -> {
			Map<String, Object> p = paper(req.need("id"));
			if (p.isEmpty()) {
				throw new ApiError("试卷不存在");
			}
			if (!open(req.userId(), p)) {
				throw new ApiError("请先购买试卷");
			}
			List<Object> l = new ArrayList<Object>();
			for (Object id : (List<?>) p.get("questions")) {
				l.add(QuestionActions.out(QuestionActions.questions.get(id), req.userId()));
			}
			return ApiServer.map("question_list", l);
		});
		s.on("test_paper_buy", req -> {
			String uid = AccountActions.me(req).id;
			Map<String, Object> p = paper(req.need("id"));
			if (p.isEmpty()) {
				throw new ApiError("试卷不存在");
			}
			Map<String, String> o = new LinkedHashMap<String, String>();
			o.put("order_no", ApiServer.now("yyyyMMddHHmmss") + (orders.size() + 1));
			o.put("uid", uid);
			o.put("id", (String) p.get("id"));
			o.put("price", String.valueOf(Math.round(Double.parseDouble((String) p.get("price")) * 100)));
			orders.put(o.get("order_no"), o);
			return ApiServer.map("order", ApiServer.map("order_no", o.get("order_no"), "title", p.get("title"), "summary", p.get("summary"), "price", o.get("price")));
		});
		s.on("app_pay", req -> {
			String uid = AccountActions.me(req).id;
			Map<String, String> o = orders.get(req.need("order_no"));
			if (o == null || !o.get("uid").equals(uid)) {
				throw new ApiError("订单不存在");
			}
			// no merchant account: nothing here can be paid
			if ("alipay".equals(req.get("pay_type"))) {
				return ApiServer.map("pay_info", "app_id=none&out_trade_no=" + o.get("order_no") + "&total_amount=" + o.get("price") + "&sign=none");
			}
			return ApiServer.map("pay_info", ApiServer.map("appid", "none", "partnerid", "none", "prepayid", o.get("order_no"), "noncestr", "none",
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "none"));
		});
		s.on("pay_success", req -> {
			// the app's word only: kept, but no paper is marked bought
			reported.add(req.get("order_no"));
			System.out.println("[pay] pay_success for order " + req.get("order_no") + " not verified, nothing bought");
			return null;
		});
		s.on("getwenjuan", req -> ApiServer.map("wenjuan_list", wenjuan));
		s.on("sub_wenjuan", req -> {
			String uid = AccountActions.me(req).id;
			WenjuanAnswer[] sent = null;
			try {
				sent = ApiServer.GSON.fromJson(req.need("answers"), WenjuanAnswer[].class);
			} catch (RuntimeException e) {
			}
			if (sent == null) {
				throw new ApiError("问卷格式错误");
			}
			Map<String, String> got = new LinkedHashMap<String, String>();
			for (WenjuanAnswer a : sent) {
				got.put(a.id, a.answer);
			}
			for (Map<String, Object> q : wenjuan) {
				if (!((List<?>) q.get("options")).contains(got.get(q.get("id")))) {
					throw new ApiError("请回答：" + q.get("title"));
				}
			}
			wenjuanAnswers.put(uid, got);
			return null;
		});
	}
}
