// Part of the API replacement server, written from the app's calls.
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Study courses: knowledge points, their children, skills, examples and tests, the user's study rate and time.
 * State, read by tests: knowledges (id -> seed knowledge with course, children, skills, examples and test question IDs),
 * rates ("uid/kid" -> 0..100, the best share of right answers in its test), durations ("uid/kid" -> seconds studied),
 * starts ("uid/kid" -> when the screen now open on it started).
 */
public class StudyActions {

	static class Data {
		List<Map<String, Object>> knowledges;
	}

	public static Map<String, Map<String, Object>> knowledges;
	public static Map<String, Integer> rates;
	public static Map<String, Long> durations;
	public static Map<String, Long> starts;

	static Map<String, Object> knowledge(String id) throws ApiError {
		Map<String, Object> k = knowledges.get(id);
		if (k == null) {
			throw new ApiError("知识点不存在");
		}
		return k;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> items(Map<String, Object> k, String key, String open) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : (List<Map<String, Object>>) k.get(key)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(c);
			m.put("open", QuestionActions.s(c, "id").equals(open) ? "1" : "0");
			m.putIfAbsent("examples", new ArrayList<Object>());
			l.add(m);
		}
		return l;
	}

	static String has(Map<String, Object> k, String key) {
		return ((List<?>) k.get(key)).isEmpty() ? "0" : "1";
	}

	static void register(ApiServer s) {
		knowledges = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> k : Seed.load("study", Data.class).knowledges) {
			knowledges.put((String) k.get("id"), k);
		}
		rates = new LinkedHashMap<String, Integer>();
		durations = new LinkedHashMap<String, Long>();
		starts = new LinkedHashMap<String, Long>();

		s.on("mba_study", req -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> k : knowledges.values()) {
				if (k.get("course").equals(req.need("course"))) {
					l.add(ApiServer.map("id", k.get("id"), "title", k.get("title"),
							"study_rate", String.valueOf(rates.getOrDefault(req.userId() + "/" + k.get("id"), 0))));
				}
			}
			return ApiServer.map("knowledge_list", l);
		});
		s.on("mba_knowledge", req -> {
			Map<String, Object> k = knowledge(req.need("id"));
			return ApiServer.map("knowledge_detail", ApiServer.map("id", k.get("id"), "title", k.get("title"), "summary", k.get("summary"),
					"has_child_knowledge", has(k, "children"), "has_example", has(k, "examples"), "has_tests", has(k, "tests"),
					"has_skill", has(k, "skills"), "stage", k.get("stage"), "child_knowledges", items(k, "children", null)));
		});
		s.on("mba_child_knowledges", req -> {
			String kid = req.need("kid");
			if ("1".equals(req.get("is_child"))) {
				// kid is a child: its siblings, with it opened
				for (Map<String, Object> k : knowledges.values()) {
					for (Object c : (List<?>) k.get("children")) {
						if (kid.equals(((Map<?, ?>) c).get("id"))) {
							return ApiServer.map("child_knowledges", items(k, "children", kid));
						}
					}
				}
				throw new ApiError("知识点不存在");
			}
			return ApiServer.map("child_knowledges", items(knowledge(kid), "children", null));
		});
		s.on("mba_knowledge_skills", req -> ApiServer.map("skills", items(knowledge(req.need("kid")), "skills", null)));
		s.on("mba_knowledge_examples", req -> ApiServer.map("examples", knowledge(req.need("kid")).get("examples")));
		s.on("mba_knowledge_tests", req -> {
			List<Object> l = new ArrayList<Object>();
			for (Object id : (List<?>) knowledge(req.need("kid")).get("tests")) {
				l.add(QuestionActions.out(QuestionActions.questions.get(id), req.userId()));
			}
			return ApiServer.map("tests", l);
		});
		s.on("sub_knowledge_tests_results", req -> {
			String uid = AccountActions.me(req).id;
			Map<String, Object> k = knowledge(req.need("kid"));
			QuestionActions.Result r = QuestionActions.grade(req, uid);
			r.kid = (String) k.get("id");
			r.type = "knowledge";
			r.title = k.get("title") + "测试";
			QuestionActions.results.add(r);
			int rate = r.test_results.isEmpty() ? 0 : r.right * 100 / r.test_results.size();
			rates.merge(uid + "/" + r.kid, rate, Math::max);
			return ApiServer.map("id", r.id, "study_rate", String.valueOf(rates.get(uid + "/" + r.kid)));
		});
		s.on("duration", req -> {
			if (req.userId() == null) {
				return null;
			}
			String key = req.userId() + "/" + req.need("kid");
			if ("start".equals(req.get("type"))) {
				starts.put(key, System.currentTimeMillis());
			} else if (starts.containsKey(key)) {
				durations.merge(key, (System.currentTimeMillis() - starts.remove(key)) / 1000, Long::sum);
			}
			return null;
		});
	}
}
