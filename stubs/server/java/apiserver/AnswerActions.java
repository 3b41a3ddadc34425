// Part of the API replacement server, written from the app's calls (问·答).
// State for tests: AnswerActions.cates (group key -> categories), questions (newest first, each with
// its answers and their replys) and favs (uid -> followed question ids, newest first). Uploaded
// pictures go to AccountActions.avatars (path -> JPEG), which the core serves.
package apiserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnswerActions {

	/** 问题 */
	public static class Question {
		public String id, cate_id, uid, display_name, user_avatar, q_title, create_time;
		public List<Map<String, Object>> content_arr;
		public List<Answer> answers;
	}

	/** 回答 */
	public static class Answer {
		public String id, qid, uid, display_name, user_avatar, answer_time;
		public List<Map<String, Object>> content_arr;
		public List<Reply> replys;
		public Set<String> digs;
	}

	/** 评论 */
	public static class Reply {
		public String id, aid, user_id, display_name, user_avatar, content, reply_time, replyto_display_name, replyto_content;
	}

	static class Data {
		List<Map<String, String>> mba_ask_catesen, mba_ask_cateszh, mba_ask_catesbaike;
		List<Question> questions;
	}

	public static final Map<String, List<Map<String, String>>> cates = new LinkedHashMap<String, List<Map<String, String>>>();
	public static final List<Question> questions = new ArrayList<Question>();
	public static final Map<String, List<String>> favs = new LinkedHashMap<String, List<String>>();
	// 分类组的"全部"id
	static final String[][] ROOTS = { { "4", "mba_ask_catesen" }, { "13", "mba_ask_cateszh" }, { "1235", "mba_ask_catesbaike" } };
	static int seq = 1000;

	static void register(ApiServer s) {
		Data d = Seed.load("answers.json", Data.class);
		cates.clear();
		cates.put("mba_ask_catesen", d.mba_ask_catesen);
		cates.put("mba_ask_cateszh", d.mba_ask_cateszh);
		cates.put("mba_ask_catesbaike", d.mba_ask_catesbaike);
		questions.clear();
		questions.addAll(d.questions);
		for (Question q : questions) {
			for (Answer a : q.answers) {
				a.qid = q.id;
				if (a.digs == null) {
					a.digs = new LinkedHashSet<String>();
				}
				for (Reply r : a.replys) {
					r.aid = a.id;
				}
			}
		}
		favs.clear();
		seq = 1000;
		s.on("mba_ask_cate", AnswerActions::askCate);
		s.on("mba_question_list", AnswerActions::questionList);
		s.on("mba_question_answer", AnswerActions::questionAnswer);
		s.on("mba_ask_create", AnswerActions::askCreate);
		s.on("mba_answer", AnswerActions::answer);
		s.on("mba_answer_fav", AnswerActions::fav);
		s.on("mba_answer_fav_cancel", AnswerActions::favCancel);
		s.on("mba_answer_fav_lists", AnswerActions::favLists);
		s.on("my_mba_question", AnswerActions::myQuestions);
		s.on("my_mba_answer", AnswerActions::myAnswers);
		s.on("dig_answer", AnswerActions::dig);
		s.on("reply_answer", AnswerActions::replyAnswer);
		s.on("reply", AnswerActions::reply);
		s.on("answer_reply_list", AnswerActions::replyList);
	}

	static Object askCate(Req req) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, List<Map<String, String>>> e : cates.entrySet()) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> c : e.getValue()) {
				// AskCateItem 的字段大小写不定，两种都发
				list.add(ApiServer.map("id", c.get("id"), "ID", c.get("id"), "name", c.get("name"), "NAME", c.get("name")));
			}
			data.put(e.getKey(), list);
		}
		return data;
	}

	static Object questionList(Req req) {
		String cateid = req.get("cateid", null);
		String uid = req.userId();
		List<Object> list = new ArrayList<Object>();
		for (Question q : questions) {
			if (cateid == null || cateid.equals(q.cate_id) || group(cateid).contains(q.cate_id)) {
				list.add(question(q, uid));
			}
		}
		return ApiServer.map("mba_question_list", ApiServer.page(list, req));
	}

	static Object questionAnswer(Req req) throws ApiError {
		Question q = findQuestion(req.need("id"));
		String uid = req.userId();
		List<Object> answers = new ArrayList<Object>();
		for (Answer a : q.answers) {
			answers.add(answer(a, uid));
		}
		return ApiServer.map("mba_question_answer", question(q, uid), "answers", answers,
				"q_fav", uid != null && favs.containsKey(uid) && favs.get(uid).contains(q.id) ? "1" : "0");
	}

	static Object askCreate(Req req) throws ApiError {
		AccountActions.User u = AccountActions.me(req);
		String cate = req.need("cate_ids");
		if (cateName(cate).length() == 0) {
			throw new ApiError("请选择分类");
		}
		String title = req.get("q_title", ""), text = req.get("q_content", "");
		List<Map<String, Object>> content = content(text, req);
		if (title.length() == 0 && content.isEmpty()) {
			throw new ApiError("请输入问题，或者可以把问题拍照上传");
		}
		Question q = new Question();
		q.id = String.valueOf(++seq);
		q.cate_id = cate;
		q.uid = u.id;
		q.display_name = u.display_name;
		q.user_avatar = u.share_avatar;
		q.q_title = title.length() > 0 ? title : text;
		q.create_time = ApiServer.now("yyyy-MM-dd HH:mm");
		q.content_arr = content;
		q.answers = new ArrayList<Answer>();
		questions.add(0, q);
		return ApiServer.map("id", q.id);
	}

	static Object answer(Req req) throws ApiError {
		AccountActions.User u = AccountActions.me(req);
		Question q = findQuestion(req.need("qid"));
		List<Map<String, Object>> content = content(req.get("content", ""), req);
		if (content.isEmpty()) {
			throw new ApiError("请输入你的答案或配图");
		}
		Answer a = new Answer();
		a.id = String.valueOf(++seq);
		a.qid = q.id;
		a.uid = u.id;
		a.display_name = u.display_name;
		a.user_avatar = u.share_avatar;
		a.answer_time = ApiServer.now("yyyy-MM-dd HH:mm");
		a.content_arr = content;
		a.replys = new ArrayList<Reply>();
		a.digs = new LinkedHashSet<String>();
		q.answers.add(0, a);
		return ApiServer.map("id", a.id);
	}

	static Object fav(Req req) throws ApiError {
		String uid = AccountActions.me(req).id;
		Question q = findQuestion(req.need("q_id"));
		List<String> list = favs.computeIfAbsent(uid, k -> new ArrayList<String>());
		list.remove(q.id);
		list.add(0, q.id);
		return null;
	}

	static Object favCancel(Req req) throws ApiError {
		String uid = AccountActions.me(req).id;
		String qid = req.need("q_id");
		if (favs.containsKey(uid)) {
			favs.get(uid).remove(qid);
		}
		return null;
	}

	static Object favLists(Req req) {
		String uid = req.userId();
		List<Object> list = new ArrayList<Object>();
		if (uid != null && favs.containsKey(uid)) {
			for (String id : favs.get(uid)) {
				for (Question q : questions) {
					if (q.id.equals(id)) {
						list.add(question(q, uid));
					}
				}
			}
		}
		return ApiServer.map("mba_answer_fav_lists", ApiServer.page(list, req));
	}

	static Object myQuestions(Req req) {
		String uid = req.userId();
		List<Object> list = new ArrayList<Object>();
		for (Question q : questions) {
			if (uid != null && uid.equals(q.uid)) {
				list.add(question(q, uid));
			}
		}
		return ApiServer.map("my_mba_questions", ApiServer.page(list, req));
	}

	static Object myAnswers(Req req) {
		String uid = req.userId();
		List<Answer> mine = new ArrayList<Answer>();
		for (Question q : questions) {
			for (Answer a : q.answers) {
				if (uid != null && uid.equals(a.uid)) {
					mine.add(a);
				}
			}
		}
		// 按回答时间倒序
		mine.sort((x, y) -> y.answer_time.compareTo(x.answer_time));
		List<Object> list = new ArrayList<Object>();
		for (Answer a : mine) {
			Map<String, Object> row = question(findQuestionOrNull(a.qid), uid);
			row.put("answer_time", a.answer_time);
			row.put("content_arr", a.content_arr);
			list.add(row);
		}
		return ApiServer.map("my_mba_answers", ApiServer.page(list, req));
	}

	static Object dig(Req req) throws ApiError {
		String uid = AccountActions.me(req).id;
		findAnswer(req.need("aid")).digs.add(uid);
		return null;
	}

	static Object replyAnswer(Req req) throws ApiError {
		AccountActions.User u = AccountActions.me(req);
		Answer a = findAnswer(req.need("aid"));
		Reply r = newReply(u, a, req.need("content"));
		return ApiServer.map("id", r.id, "content", r.content, "display_name", r.display_name, "reply_time", r.reply_time,
				"user_id", r.user_id, "user_avatar", r.user_avatar);
	}

	static Object reply(Req req) throws ApiError {
		AccountActions.User u = AccountActions.me(req);
		String cid = req.need("comment_id");
		for (Question q : questions) {
			for (Answer a : q.answers) {
				for (Reply to : a.replys) {
					if (to.id.equals(cid)) {
						Reply r = newReply(u, a, req.need("content"));
						r.replyto_display_name = to.display_name;
						r.replyto_content = to.content;
						return ApiServer.map("comment_ID", r.id, "comment_content", r.content, "comment_date", r.reply_time,
								"display_name", r.display_name, "user_id", r.user_id, "user_avatar", r.user_avatar);
					}
				}
			}
		}
		throw new ApiError("评论不存在");
	}

	static Object replyList(Req req) throws ApiError {
		List<Object> list = new ArrayList<Object>();
		for (Reply r : findAnswer(req.need("aid")).replys) {
			list.add(reply(r));
		}
		return ApiServer.map("replys", list);
	}

	private static Reply newReply(AccountActions.User u, Answer a, String content) {
		Reply r = new Reply();
		r.id = String.valueOf(++seq);
		r.aid = a.id;
		r.user_id = u.id;
		r.display_name = u.display_name;
		r.user_avatar = u.share_avatar;
		r.content = content;
		r.reply_time = ApiServer.now("yyyy-MM-dd HH:mm");
		r.replyto_display_name = "";
		r.replyto_content = "";
		a.replys.add(r);
		return r;
	}

	/** Mba_questions 一行; answer 为赞最多的回答 */
	private static Map<String, Object> question(Question q, String uid) {
		String img = "";
		int imgs = 0;
		for (Map<String, Object> c : q.content_arr) {
			if (!"txt".equals(c.get("type"))) {
				imgs++;
				if (img.length() == 0) {
					img = (String) c.get("p_con");
				}
			}
		}
		Answer top = null;
		String last = "";
		for (Answer a : q.answers) {
			if (top == null || a.digs.size() > top.digs.size()) {
				top = a;
			}
			if (a.answer_time.compareTo(last) > 0) {
				last = a.answer_time;
			}
		}
		Map<String, Object> row = ApiServer.map("id", q.id, "qid", q.id, "q_title", q.q_title, "cate_name", cateName(q.cate_id),
				"display_name", q.display_name, "user_avatar", q.user_avatar, "create_time", q.create_time, "answer_time", last,
				"answer_count", String.valueOf(q.answers.size()), "img_count", String.valueOf(imgs), "question_img", img,
				"share_pic", img.length() > 0 ? img : "http://img.qa.example/share.png", "share_link", "http://www.qa.example/ask/" + q.id,
				"content_arr", q.content_arr);
		if (top != null) {
			row.put("answer", answer(top, uid));
		}
		return row;
	}

	private static Map<String, Object> answer(Answer a, String uid) {
		List<Object> replys = new ArrayList<Object>();
		for (Reply r : a.replys) {
			replys.add(reply(r));
		}
		return ApiServer.map("id", a.id, "display_name", a.display_name, "user_avatar", a.user_avatar, "answer_time", a.answer_time,
				"dig_count", String.valueOf(a.digs.size()), "reply_count", String.valueOf(a.replys.size()),
				"isDig", uid != null && a.digs.contains(uid) ? "1" : "0", "content_arr", a.content_arr, "replys", replys);
	}

	private static Map<String, Object> reply(Reply r) {
		return ApiServer.map("id", r.id, "user_id", r.user_id, "display_name", r.display_name, "user_avatar", r.user_avatar,
				"content", r.content, "reply_time", r.reply_time, "replyto_display_name", r.replyto_display_name,
				"replyto_content", r.replyto_content);
	}

	/** 正文一段 txt，再加上传的图片(最多4张) */
	private static List<Map<String, Object>> content(String text, Req req) throws ApiError {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (text.length() > 0) {
			list.add(ApiServer.map("type", "txt", "p_con", text));
		}
		for (int i = 0; i < 4; i++) {
			String file = req.get("images[" + i + "][file]", null);
			if (file != null) {
				String path = "/qa/upload/" + (++seq) + ".jpg";
				try {
					AccountActions.avatars.put(path, Base64.getMimeDecoder().decode(file));
				} catch (IllegalArgumentException e) {
					throw new ApiError("图片格式错误");
				}
				list.add(ApiServer.map("type", "img", "p_con", "http://img.qa.example" + path));
			}
		}
		return list;
	}

	/** 根分类(4/13/1235)下的全部分类 id */
	private static List<String> group(String root) {
		List<String> ids = new ArrayList<String>();
		for (String[] r : ROOTS) {
			if (r[0].equals(root)) {
				for (Map<String, String> c : cates.get(r[1])) {
					ids.add(c.get("id"));
				}
			}
		}
		return ids;
	}

	private static String cateName(String id) {
		for (List<Map<String, String>> list : cates.values()) {
			for (Map<String, String> c : list) {
				if (c.get("id").equals(id)) {
					return c.get("name");
				}
			}
		}
		return "";
	}

	private static Question findQuestionOrNull(String id) {
		for (Question q : questions) {
			if (q.id.equals(id)) {
				return q;
			}
		}
		return null;
	}

	private static Question findQuestion(String id) throws ApiError {
		Question q = findQuestionOrNull(id);
		if (q == null) {
			throw new ApiError("问题不存在");
		}
		return q;
	}

	private static Answer findAnswer(String id) throws ApiError {
		for (Question q : questions) {
			for (Answer a : q.answers) {
				if (a.id.equals(id)) {
					return a;
				}
			}
		}
		throw new ApiError("回答不存在");
	}
}
