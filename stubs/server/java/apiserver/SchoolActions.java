// Part of the API replacement server, written from the app's calls (院校).
// State for tests: SchoolActions.schools, areas, options (search_array_list_* -> choices) and
// follows (uid -> followed school ids, newest first).
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolActions {

	/** 院校 */
	public static class School {
		public String id, xuexiaoname, xiaohui, areaid, selectxuefei, zhaoshengrenshu, schoolabout, content;
		public List<String> yuanxiaoxingzhi, xiangmuleibie;
		public List<Map<String, String>> historymark, history_recruitstudents, problems;
	}

	static class Data {
		List<Map<String, String>> areas, search_array_list_yuanxiaoxingzhi, search_array_list_xiangmuleibie, search_array_list_selectxuefei;
		List<School> schools;
	}

	public static final List<School> schools = new ArrayList<School>();
	public static final List<Map<String, String>> areas = new ArrayList<Map<String, String>>();
	public static final Map<String, List<Map<String, String>>> options = new LinkedHashMap<String, List<Map<String, String>>>();
	public static final Map<String, List<String>> follows = new LinkedHashMap<String, List<String>>();

	static void register(ApiServer s) {
		Data d = Seed.load("schools.json", Data.class);
		schools.clear();
		schools.addAll(d.schools);
		areas.clear();
		areas.addAll(d.areas);
		options.clear();
		options.put("search_array_list_yuanxiaoxingzhi", d.search_array_list_yuanxiaoxingzhi);
		options.put("search_array_list_xiangmuleibie", d.search_array_list_xiangmuleibie);
		options.put("search_array_list_selectxuefei", d.search_array_list_selectxuefei);
		follows.clear();
		s.on("schoollist", SchoolActions::schoolList);
		s.on("search_array_list", req -> options);
		s.on("area", req -> ApiServer.map("areas", areas));
		s.on("search_schoollist", SchoolActions::search);
		s.on("search_keyword_schoollist", SchoolActions::searchKeyword);
		s.on("school", SchoolActions::school);
		s.on("follow_school", SchoolActions::follow);
		s.on("follow_school_cancel", SchoolActions::followCancel);
		s.on("myfollow_school", SchoolActions::myFollow);
		s.on("school_problem_list", SchoolActions::problems);
	}

	static Object schoolList(Req req) {
		List<Object> list = new ArrayList<Object>();
		for (School sc : schools) {
			list.add(row(sc));
		}
		return ApiServer.map("schoollist", list);
	}

	/** 筛选值是选项的名字，"不限"或缺省表示不筛选 */
	static Object search(Req req) throws ApiError {
		String area = req.get("areaid", null), xingzhi = pick(req, "yuanxiaoxingzhi"), leibie = pick(req, "xiangmuleibie"),
				xuefei = pick(req, "selectxuefei");
		List<Object> list = new ArrayList<Object>();
		for (School sc : schools) {
			if ((area == null || area.equals(sc.areaid)) && (xingzhi == null || sc.yuanxiaoxingzhi.contains(xingzhi))
					&& (leibie == null || sc.xiangmuleibie.contains(leibie)) && (xuefei == null || xuefei.equals(sc.selectxuefei))) {
				list.add(row(sc));
			}
		}
		// 没有结果时答错误，app 显示"没有找到相关院校"
		if (list.isEmpty()) {
			throw new ApiError("没有找到相关院校");
		}
		return ApiServer.map("schoollist", list);
	}

	static Object searchKeyword(Req req) throws ApiError {
		String key = req.need("keyword").trim().toLowerCase();
		List<Object> list = new ArrayList<Object>();
		for (School sc : schools) {
			if (sc.xuexiaoname.toLowerCase().contains(key)) {
				list.add(row(sc));
			}
		}
		if (list.isEmpty()) {
			throw new ApiError("没有找到相关院校");
		}
		return ApiServer.map("schoollist", list);
	}

	static Object school(Req req) throws ApiError {
		School sc = find(req.need("id"));
		String uid = req.userId();
		List<Object> more = new ArrayList<Object>();
		more.add(ApiServer.map("name", "学校简介", "icon", "http://img.school.example/icon/about.png", "type", "text", "content", sc.schoolabout));
		more.add(ApiServer.map("name", "最新资讯", "icon", "http://img.school.example/icon/news.png", "type", "postlist"));
		more.add(ApiServer.map("name", "常见问题", "icon", "http://img.school.example/icon/faq.png", "type", "school_problem_list"));
		Map<String, Object> info = ApiServer.map("id", sc.id, "xuexiaoname", sc.xuexiaoname, "xiaohui", sc.xiaohui,
				"zhaoshengrenshu", sc.zhaoshengrenshu, "schoolabout", sc.schoolabout, "content", sc.content,
				"is_follow", uid != null && follows.containsKey(uid) && follows.get(uid).contains(sc.id) ? "1" : "0",
				"yuanxiaoxingzhi", sc.yuanxiaoxingzhi, "historymark", sc.historymark,
				"history_recruitstudents", sc.history_recruitstudents, "more_infos", more);
		return ApiServer.map("school_info", info);
	}

	static Object follow(Req req) throws ApiError {
		String uid = AccountActions.me(req).id;
		School sc = find(req.need("school_id"));
		List<String> list = follows.computeIfAbsent(uid, k -> new ArrayList<String>());
		list.remove(sc.id);
		list.add(0, sc.id);
		return null;
	}

	static Object followCancel(Req req) throws ApiError {
		String uid = AccountActions.me(req).id;
		String id = req.need("school_id");
		if (follows.containsKey(uid)) {
			follows.get(uid).remove(id);
		}
		return null;
	}

	/** data 直接是数组 */
	static Object myFollow(Req req) throws ApiError {
		String uid = req.userId();
		List<Object> list = new ArrayList<Object>();
		if (uid != null && follows.containsKey(uid)) {
			for (String id : follows.get(uid)) {
				list.add(row(find(id)));
			}
		}
		return ApiServer.page(list, req);
	}

	static Object problems(Req req) throws ApiError {
		return ApiServer.map("postList", ApiServer.page(find(req.need("school_id")).problems, req));
	}

	private static String pick(Req req, String k) {
		String v = req.get(k, null);
		return v == null || v.equals("不限") ? null : v;
	}

	private static Map<String, Object> row(School sc) {
		return ApiServer.map("id", sc.id, "xuexiaoname", sc.xuexiaoname, "xiaohui", sc.xiaohui);
	}

	static School find(String id) throws ApiError {
		for (School sc : schools) {
			if (sc.id.equals(id)) {
				return sc;
			}
		}
		throw new ApiError("学校不存在");
	}
}
