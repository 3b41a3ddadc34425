// Part of the API replacement server, written from the app's calls.
package apiserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Question bank, hand-ins, wrong and collected questions.
 * State, read by tests: questions (ID -> seed question with its category "cat" and year "year"), categories, years,
 * results (every handed-in test, graded here), errors (uid -> ID -> the last wrong answer), favs (uid -> IDs),
 * tested (uid -> IDs answered at least once), corrections (报错) and contacts (mba_contact_teacher).
 */
public class QuestionActions {

	/** One answer as the app sends it in test_results; is_right is worked out here from the right answer. */
	public static class Answer {
		public String qID, select_option, is_right;
		public long time_used;
	}

	/** One handed-in test: the app's test_results JSON and what the server made of it. */
	public static class Result {
		public String id, uid, title, datetime, type, q_category1, nianfen, q_category2, test_paper_id, kid;
		public List<Answer> test_results;
		public int right;
		public double score;
	}

	static class Data {
		List<Map<String, Object>> categories, years, questions, counselors;
	}

	public static Map<String, Map<String, Object>> questions;
	public static List<Map<String, Object>> categories, years;
	public static List<Result> results;
	public static Map<String, Map<String, Answer>> errors;
	public static Map<String, Set<String>> favs, tested;
	public static List<Map<String, String>> corrections, contacts;
	static List<Map<String, Object>> counselors;

	static String s(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : v.toString();
	}

	static Map<String, Object> category(String id) {
		for (Map<String, Object> c : categories) {
			if (s(c, "id").equals(id)) {
				return c;
			}
		}
		return Collections.emptyMap();
	}

	static String root(Map<String, Object> q) {
		return s(category(s(q, "cat")), "root");
	}

	static String rootName(String root) {
		return root.equals("4") ? "英语" : "综合";
	}

	static String yearName(String yid) {
		for (Map<String, Object> y : years) {
			if (s(y, "yid").equals(yid)) {
				return s(y, "yname");
			}
		}
		return yid;
	}

	static Set<String> set(Map<String, Set<String>> m, String uid) {
		return uid == null ? Collections.<String>emptySet() : m.getOrDefault(uid, Collections.<String>emptySet());
	}

	/** A question as the app reads it. */
	static Map<String, Object> out(Map<String, Object> q, String uid) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(q);
		String id = s(q, "ID");
		m.put("id", id);
		m.put("name", s(category(s(q, "cat")), "name"));
		m.put("q_category1", s(q, "cat"));
		m.put("q_fav", set(favs, uid).contains(id) ? "1" : "0");
		m.put("select_option", "");
		m.put("time_used", "0");
		m.putIfAbsent("p_title", "");
		m.putIfAbsent("knowledges", new ArrayList<Object>());
		return m;
	}

	static Map<String, Object> out(Answer a, String uid) {
		Map<String, Object> m = out(questions.get(a.qID), uid);
		m.put("select_option", a.select_option == null ? "" : a.select_option);
		m.put("time_used", String.valueOf(a.time_used));
		return m;
	}

	static List<Map<String, Object>> list(String uid, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : questions.values()) {
			if (p.test(q)) {
				l.add(out(q, uid));
			}
		}
		return l;
	}

	/** Grades the test_results the app sent (is_right from the right answers, score from q_fraction) and records the user's tested and wrong questions. */
	static Result grade(Req req, String uid) throws ApiError {
		Result r;
		try {
			r = ApiServer.GSON.fromJson(req.need("test_results"), Result.class);
		} catch (RuntimeException e) {
			throw new ApiError("答题结果格式错误");
		}
		if (r == null || r.test_results == null) {
			throw new ApiError("答题结果格式错误");
		}
		r.uid = uid;
		r.datetime = ApiServer.now("yyyy-MM-dd HH:mm");
		Map<String, Answer> wrong = errors.computeIfAbsent(uid, k -> new LinkedHashMap<String, Answer>());
		for (Iterator<Answer> it = r.test_results.iterator(); it.hasNext();) {
			Answer a = it.next();
			Map<String, Object> q = a.qID == null ? null : questions.get(a.qID);
			if (q == null) {
				it.remove();
				continue;
			}
			String sel = a.select_option == null ? "" : a.select_option;
			if (sel.length() == 0 || s(q, "q_answer_a").length() == 0) {
				a.is_right = "0";
			} else {
				a.is_right = sel.equalsIgnoreCase(s(q, "q_ture_answer")) ? "1" : "-1";
				tested.computeIfAbsent(uid, k -> new LinkedHashSet<String>()).add(a.qID);
			}
			if (a.is_right.equals("1")) {
				r.right++;
				r.score += Double.parseDouble(s(q, "q_fraction").length() == 0 ? "0" : s(q, "q_fraction"));
				wrong.remove(a.qID);
			} else if (a.is_right.equals("-1")) {
				wrong.put(a.qID, a);
			}
		}
		r.id = String.valueOf(results.size() + 1);
		return r;
	}

	/** The wrong (errors) or collected (favs) questions as the category/year tree. */
	static Map<String, Object> tree(Collection<String> ids, String kind) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		for (String root : new String[] { "4", "13" }) {
			String side = root.equals("4") ? "en" : "zh";
			List<Object> cats = new ArrayList<Object>();
			int total = 0;
			for (Map<String, Object> c : categories) {
				if (!s(c, "root").equals(root)) {
					continue;
				}
				List<Object> ys = new ArrayList<Object>();
				int n = 0;
				for (Map<String, Object> y : years) {
					int k = 0;
					for (String id : ids) {
						Map<String, Object> q = questions.get(id);
						if (s(q, "cat").equals(s(c, "id")) && s(q, "year").equals(s(y, "yid"))) {
							k++;
						}
					}
					if (k > 0) {
						ys.add(ApiServer.map("id", s(y, "yid"), "name", s(y, "yname"), "num", String.valueOf(k)));
					}
					n += k;
				}
				cats.add(ApiServer.map("id", s(c, "id"), "name", s(c, "name"), "num", String.valueOf(n), "year", ys));
				total += n;
			}
			d.put("mba_" + kind + "_questions_" + side + "num", ApiServer.map("num", String.valueOf(total)));
			d.put("mba_" + kind + "_" + side + "_questions", cats);
		}
		return d;
	}

	static void register(ApiServer s) {
		Data data = Seed.load("questions", Data.class);
		questions = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> q : data.questions) {
			questions.put(s(q, "ID"), q);
		}
		categories = data.categories;
		years = data.years;
		counselors = data.counselors;
		results = new ArrayList<Result>();
		errors = new LinkedHashMap<String, Map<String, Answer>>();
		favs = new LinkedHashMap<String, Set<String>>();
		tested = new LinkedHashMap<String, Set<String>>();
		corrections = new ArrayList<Map<String, String>>();
		contacts = new ArrayList<Map<String, String>>();

		s.on("questions_count", req -> {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			for (String root : new String[] { "4", "13" }) {
				String side = root.equals("4") ? "englist" : "comprehensive";
				List<Object> cats = new ArrayList<Object>();
				int count = 0, done = 0;
				for (Map<String, Object> c : categories) {
					if (!s(c, "root").equals(root)) {
						continue;
					}
					int n = 0, t = 0;
					for (Map<String, Object> q : questions.values()) {
						if (s(q, "cat").equals(s(c, "id"))) {
							n++;
							t += set(tested, req.userId()).contains(s(q, "ID")) ? 1 : 0;
						}
					}
					cats.add(ApiServer.map("id", s(c, "id"), "name", s(c, "name"), "count", String.valueOf(n), "testedCount", String.valueOf(t)));
					count += n;
					done += t;
				}
				List<Object> sum = new ArrayList<Object>();
				sum.add(ApiServer.map("count", String.valueOf(count), "testedCount", String.valueOf(done)));
				d.put(side + "_questions_count", sum);
				d.put(side + "_questions_category", cats);
			}
			return d;
		});
		s.on("year_list", req -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> y : years) {
				// 只给出这一年有题的科目
				Map<String, Object> m = ApiServer.map("yid", s(y, "yid"), "yname", s(y, "yname"));
				for (Map<String, Object> q : questions.values()) {
					if (s(q, "year").equals(s(y, "yid"))) {
						m.put(root(q).equals("4") ? "eid" : "zid", root(q));
						m.put(root(q).equals("4") ? "ename" : "zname", rootName(root(q)));
					}
				}
				l.add(m);
			}
			return ApiServer.map("year_list", l);
		});
		// 水平自测: the choice questions
		s.on("questionslist", req -> ApiServer.map("questions", list(req.userId(), q -> s(q, "q_answer_a").length() > 0)));
		s.on("answer_question_list", req -> {
			String id = req.need("id");
			return ApiServer.map("answer_question_list", list(req.userId(), q -> root(q).equals(id)));
		});
		s.on("answer_category_list", req -> {
			String id = req.need("id");
			String nid = req.get("nid");
			return ApiServer.map("answer_category_list", list(req.userId(), q -> s(q, "cat").equals(id) && (nid == null || s(q, "year").equals(nid))));
		});
		s.on("year_category_list", req -> {
			String yid = req.need("yid");
			String cid = req.need("cid");
			return ApiServer.map("year_category_list", list(req.userId(), q -> root(q).equals(cid) && s(q, "year").equals(yid)));
		});
		s.on("sub_test_results", req -> {
			Result r = grade(req, AccountActions.me(req).id);
			if ("1".equals(r.type)) {
				r.title = s(category(r.q_category1), "name") + "专项练习";
			} else if ("2".equals(r.type)) {
				r.title = yearName(r.nianfen) + rootName(r.q_category2 == null ? "" : r.q_category2) + "真题";
			} else if ("5".equals(r.type)) {
				r.title = s(PayActions.paper(r.test_paper_id), "title");
			} else if ("4".equals(r.type)) {
				r.title = "错题与收藏练习";
			} else {
				r.title = "水平自测";
			}
			results.add(r);
			return ApiServer.map("id", r.id, "answer_num", String.valueOf(r.test_results.size()), "right_num", String.valueOf(r.right),
					"q_sum_fraction", String.valueOf(r.score));
		});
		s.on("answer_history_question_list", req -> {
			String pid = req.need("pid");
			for (Result r : results) {
				if (r.id.equals(pid)) {
					List<Object> l = new ArrayList<Object>();
					for (Answer a : r.test_results) {
						l.add(out(a, r.uid));
					}
					return ApiServer.map("answer_history_question_list", l);
				}
			}
			throw new ApiError("没有这次练习");
		});
		s.on("mba_test_results", req -> {
			List<Object> l = new ArrayList<Object>();
			for (int i = results.size() - 1; i >= 0; i--) {
				Result r = results.get(i);
				if (r.uid.equals(req.userId())) {
					l.add(ApiServer.map("id", r.id, "title", r.title, "datetime", r.datetime, "answer_num", String.valueOf(r.test_results.size()),
							"right_num", String.valueOf(r.right)));
				}
			}
			return ApiServer.map("mba_test_results", ApiServer.page(l, req));
		});
		s.on("mba_test_results_trend", req -> {
			List<Object> l = new ArrayList<Object>();
			for (Result r : results) {
				if (r.uid.equals(req.userId()) && "2".equals(r.type) && req.need("nianfen").equals(r.nianfen) && req.need("q_category2").equals(r.q_category2)) {
					l.add(ApiServer.map("q_sum_fraction", String.valueOf(r.score), "datetime", r.datetime.substring(5, 10)));
				}
			}
			return ApiServer.map("mba_test_results_trend", l);
		});
		s.on("mba_error_correction", req -> {
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("uid", req.userId());
			c.put("qid", req.need("qid"));
			c.put("type", req.get("type"));
			corrections.add(c);
			return ApiServer.map("status", "感谢您的反馈");
		});
		s.on("mba_counselor_list", req -> ApiServer.map("mba_counselor_list", counselors));
		s.on("mba_contact_teacher", req -> {
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("uid", req.userId());
			c.put("tid", req.need("tid"));
			c.put("phone", req.need("phone"));
			contacts.add(c);
			return null;
		});
		s.on("mba_error_questions", req -> {
			Map<String, Answer> m = req.userId() == null ? null : errors.get(req.userId());
			return tree(m == null ? Collections.<String>emptySet() : m.keySet(), "error");
		});
		s.on("answer_error_question_list", req -> {
			String yid = req.need("yid");
			String cid = req.need("cid");
			List<Object> l = new ArrayList<Object>();
			Map<String, Answer> m = req.userId() == null ? null : errors.get(req.userId());
			for (Answer a : m == null ? Collections.<Answer>emptyList() : m.values()) {
				Map<String, Object> q = questions.get(a.qID);
				if (s(q, "cat").equals(cid) && s(q, "year").equals(yid)) {
					l.add(out(a, req.userId()));
				}
			}
			return ApiServer.map("answer_error_question_list", l);
		});
		s.on("mba_test_fav_lists", req -> tree(set(favs, req.userId()), "fav"));
		s.on("fav_question_list", req -> {
			String yid = req.need("yid");
			String cid = req.need("cid");
			Set<String> mine = set(favs, req.userId());
			return ApiServer.map("fav_question_list", list(req.userId(), q -> mine.contains(s(q, "ID")) && s(q, "cat").equals(cid) && s(q, "year").equals(yid)));
		});
		s.on("mba_test_fav", req -> {
			String uid = AccountActions.me(req).id;
			String id = req.need("q_id");
			if (!questions.containsKey(id)) {
				throw new ApiError("题目不存在");
			}
			favs.computeIfAbsent(uid, k -> new LinkedHashSet<String>()).add(id);
			return null;
		});
		s.on("mba_test_fav_cancel", req -> {
			favs.getOrDefault(AccountActions.me(req).id, new LinkedHashSet<String>()).remove(req.need("q_id"));
			return null;
		});
	}
}
