// Part of the API replacement server, written from the app's calls (资讯/文章/百科).
// State for tests: ArticleActions.posts (newest first), wikis, postcates, applyCanon, timeAxis and
// favs (uid -> that user's favourites, newest first; each has type "post"/"words", object_id, fav_time).
package apiserver;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleActions {

	/** 文章; topic_id 为分类, school_id 为所属院校 */
	public static class Post {
		public String ID, topic_id, school_id, post_title, post_date, post_excerpt, post_content, post_thumbnail;
	}

	/** 百科词条 */
	public static class Wiki {
		public String id, words_name, summary, smallthumbnail;
		public List<Map<String, String>> wiki_atts;
	}

	public static class Fav {
		public String type, object_id, fav_time;
	}

	static class Data {
		List<Map<String, String>> postcates, apply_canon;
		String understand_topic;
		List<Post> posts;
		List<Wiki> wikis;
		List<Map<String, Object>> time_axis;
	}

	public static final List<Map<String, String>> postcates = new ArrayList<Map<String, String>>();
	public static final List<Map<String, String>> applyCanon = new ArrayList<Map<String, String>>();
	public static final List<Post> posts = new ArrayList<Post>();
	public static final List<Wiki> wikis = new ArrayList<Wiki>();
	public static final List<Map<String, Object>> timeAxis = new ArrayList<Map<String, Object>>();
	public static final Map<String, List<Fav>> favs = new LinkedHashMap<String, List<Fav>>();
	// MBA百科(understand_mba)的文章分类
	static String understand;
	static final Pattern WIKI_LINK = Pattern.compile("href=\"wiki/([^\"]+)\"");

	static void register(ApiServer s) {
		Data d = Seed.load("articles.json", Data.class);
		postcates.clear();
		postcates.addAll(d.postcates);
		applyCanon.clear();
		applyCanon.addAll(d.apply_canon);
		understand = d.understand_topic;
		posts.clear();
		posts.addAll(d.posts);
		wikis.clear();
		wikis.addAll(d.wikis);
		timeAxis.clear();
		timeAxis.addAll(d.time_axis);
		favs.clear();
		s.on("postcates", req -> ApiServer.map("categorys", postcates));
		s.on("apply_canon", req -> ApiServer.map("categorys", applyCanon));
		s.on("postlist", ArticleActions::postList);
		s.on("understand_mba", req -> {
			req.params.put("topic_id", understand);
			return postList(req);
		});
		s.on("post", ArticleActions::post);
		s.on("wiki", ArticleActions::wiki);
		s.on("fav", ArticleActions::fav);
		s.on("fav_cancel", ArticleActions::favCancel);
		s.on("myfav_posts", ArticleActions::myFavs);
		s.on("time_axis", req -> timeAxis);
		s.on("index_tips", req -> ApiServer.map("stage_tips", stageTip(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1)));
	}

	/** 首页阶段提示: 时间轴上包含当前月份的阶段("3月-6月") */
	static Map<String, Object> stageTip(int month) {
		Map<String, Object> stage = timeAxis.get(0);
		for (Map<String, Object> m : timeAxis) {
			Matcher r = Pattern.compile("(\\d+)月(?:-(\\d+)月)?").matcher(String.valueOf(m.get("datetime")));
			if (r.find()) {
				int from = Integer.parseInt(r.group(1));
				int to = r.group(2) == null ? from : Integer.parseInt(r.group(2));
				if (month >= from && month <= to) {
					stage = m;
				}
			}
		}
		return ApiServer.map("tip_title", stage.get("title"), "tip_content", stage.get("content"));
	}

	/** topic_id(资讯分类) 或 school_id(院校资讯) */
	static Object postList(Req req) {
		String topic = req.get("topic_id", null), school = req.get("school_id", null);
		List<Object> list = new ArrayList<Object>();
		for (Post p : posts) {
			if ((topic == null || topic.equals(p.topic_id)) && (school == null || school.equals(p.school_id))) {
				list.add(row(p));
			}
		}
		return ApiServer.map("postList", ApiServer.page(list, req));
	}

	static Object post(Req req) throws ApiError {
		Post p = findPost(req.need("post_id"));
		Map<String, Object> the = ApiServer.map("ID", p.ID, "id", p.ID, "post_title", p.post_title, "post_date", p.post_date,
				"post_content", p.post_content, "post_excerpt", p.post_excerpt, "post_smallthumbnail", p.post_thumbnail,
				"post_permalink", "http://www.mba.example/post/" + p.ID, "has_fav", faved(req.userId(), "post", p.ID));
		return ApiServer.map("thePost", the, "post_words_card", cards(p.post_content, null));
	}

	static Object wiki(Req req) throws ApiError {
		Wiki w = findWiki(req.need("words").trim());
		int count = 0;
		for (List<Fav> list : favs.values()) {
			for (Fav f : list) {
				if (f.type.equals("words") && f.object_id.equals(w.id)) {
					count++;
				}
			}
		}
		Map<String, Object> the = ApiServer.map("id", w.id, "words_name", w.words_name, "summary", w.summary,
				"smallthumbnail", w.smallthumbnail, "wiki_permalink", "http://www.mba.example/wiki/" + w.id,
				"has_fav", faved(req.userId(), "words", w.id), "fav_count", String.valueOf(count), "share_count", "0");
		StringBuilder html = new StringBuilder();
		for (Map<String, String> a : w.wiki_atts) {
			html.append(a.get("words_content"));
		}
		return ApiServer.map("theWiki", the, "wiki_cards", cards(html.toString(), w), "wiki_atts", w.wiki_atts);
	}

	static Object fav(Req req) throws ApiError {
		String uid = AccountActions.me(req).id;
		String type = req.need("object_type"), id = req.need("object_id");
		if (type.equals("post")) {
			findPost(id);
		} else if (type.equals("words")) {
			findWikiById(id);
		} else {
			throw new ApiError("收藏类型错误");
		}
		favCancel(req);
		Fav f = new Fav();
		f.type = type;
		f.object_id = id;
		f.fav_time = ApiServer.now("yyyy-MM-dd HH:mm");
		favs.computeIfAbsent(uid, k -> new ArrayList<Fav>()).add(0, f);
		return null;
	}

	static Object favCancel(Req req) throws ApiError {
		String uid = AccountActions.me(req).id;
		String type = req.need("object_type"), id = req.need("object_id");
		if (favs.containsKey(uid)) {
			favs.get(uid).removeIf(f -> f.type.equals(type) && f.object_id.equals(id));
		}
		return null;
	}

	/** data 直接是数组; 百科的 post_title 为词条名 */
	static Object myFavs(Req req) throws ApiError {
		String uid = req.userId();
		List<Object> list = new ArrayList<Object>();
		if (uid != null && favs.containsKey(uid)) {
			for (Fav f : favs.get(uid)) {
				if (f.type.equals("post")) {
					Post p = findPost(f.object_id);
					list.add(ApiServer.map("ID", p.ID, "id", p.ID, "post_title", p.post_title, "post_thumbnail", p.post_thumbnail,
							"fav_time", f.fav_time, "type", "post"));
				} else {
					Wiki w = findWikiById(f.object_id);
					list.add(ApiServer.map("ID", w.id, "id", w.id, "post_title", w.words_name, "post_thumbnail", w.smallthumbnail,
							"fav_time", f.fav_time, "type", "words"));
				}
			}
		}
		return ApiServer.page(list, req);
	}

	private static Map<String, Object> row(Post p) {
		return ApiServer.map("ID", p.ID, "id", p.ID, "post_title", p.post_title, "post_thumbnail", p.post_thumbnail, "post_date", p.post_date);
	}

	/** html 里 wiki/ 链接到的词条卡片 */
	private static List<Object> cards(String html, Wiki self) {
		Set<Wiki> found = new LinkedHashSet<Wiki>();
		Matcher m = WIKI_LINK.matcher(html == null ? "" : html);
		while (m.find()) {
			try {
				Wiki w = findWiki(URLDecoder.decode(m.group(1), "UTF-8"));
				if (w != self) {
					found.add(w);
				}
			} catch (Exception e) {
				// 没有这个词条
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Wiki w : found) {
			list.add(ApiServer.map("id", w.id, "words_name", w.words_name, "summary", w.summary));
		}
		return list;
	}

	private static String faved(String uid, String type, String id) {
		if (uid != null && favs.containsKey(uid)) {
			for (Fav f : favs.get(uid)) {
				if (f.type.equals(type) && f.object_id.equals(id)) {
					return "1";
				}
			}
		}
		return "0";
	}

	static Post findPost(String id) throws ApiError {
		for (Post p : posts) {
			if (p.ID.equals(id)) {
				return p;
			}
		}
		throw new ApiError("文章不存在");
	}

	static Wiki findWiki(String name) throws ApiError {
		for (Wiki w : wikis) {
			if (w.words_name.equalsIgnoreCase(name)) {
				return w;
			}
		}
		throw new ApiError("词条不存在");
	}

	static Wiki findWikiById(String id) throws ApiError {
		for (Wiki w : wikis) {
			if (w.id.equals(id)) {
				return w;
			}
		}
		throw new ApiError("词条不存在");
	}
}
