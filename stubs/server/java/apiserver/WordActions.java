// Part of the API replacement server, written from the app's calls (单词).
// State for tests: WordActions.words (core words are in the 核心 plan) and studies (uid -> Study:
// the plan, known and unknown (生词本) word ids, study days as yyyy-MM-dd).
package apiserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordActions {

	public static class Word {
		public String id, word, en_phonogram, usa_phonogram, en_pronunciation, usa_pronunciation, difficulty, meaning, changes,
				roots, synonyms, discrimination;
		public List<Map<String, String>> examples;
		public boolean core;
	}

	/** 一个用户的背单词计划和记录; study_type 1 全部 2 核心 */
	public static class Study {
		public String study_type = "2", word_count = "7", day_count = "", datetime = "";
		public final Set<String> known = new LinkedHashSet<String>(), unknown = new LinkedHashSet<String>();
		public final Set<String> days = new TreeSet<String>();
	}

	static class Data {
		List<Word> words;
	}

	public static final List<Word> words = new ArrayList<Word>();
	public static final Map<String, Study> studies = new LinkedHashMap<String, Study>();
	static final String[] ABCD = { "A", "B", "C", "D" };

	static void register(ApiServer s) {
		words.clear();
		words.addAll(Seed.load("words.json", Data.class).words);
		studies.clear();
		s.on("mba_word", WordActions::mbaWord);
		s.on("word_plan", WordActions::plan);
		s.on("word_change_plan", WordActions::changePlan);
		s.on("word_reset", WordActions::reset);
		s.on("word_list", WordActions::wordList);
		s.on("new_word_study", WordActions::newWordStudy);
		s.on("word_study_add", WordActions::studyAdd);
		s.on("word_study_days", WordActions::studyDays);
		s.on("new_word_list", req -> sortList(req, false));
		s.on("know_word_list", req -> sortList(req, true));
		s.on("word_view", WordActions::view);
		s.on("word_interest_list", WordActions::interest);
		s.on("word_diction_list", WordActions::diction);
		s.on("example_test_list", WordActions::exampleTest);
	}

	static Object mbaWord(Req req) {
		Study st = study(req);
		int count = 0, studied = 0, fresh = 0;
		for (Word w : pool(st)) {
			count++;
			if (st.known.contains(w.id) || st.unknown.contains(w.id)) {
				studied++;
			}
			if (st.unknown.contains(w.id)) {
				fresh++;
			}
		}
		int plan = Integer.parseInt(st.word_count);
		return ApiServer.map("count", String.valueOf(count), "study_count", String.valueOf(studied), "new_word_count",
				String.valueOf(fresh), "plan_count", st.word_count, "surplus_day", String.valueOf((count - studied + plan - 1) / plan));
	}

	static Object plan(Req req) {
		Study st = study(req);
		int core = 0;
		for (Word w : words) {
			if (w.core) {
				core++;
			}
		}
		return ApiServer.map("word_count", st.word_count, "day_count", st.day_count, "total_words", String.valueOf(words.size()),
				"core_words", String.valueOf(core), "study_type", st.study_type, "datetime", st.datetime);
	}

	/** day_count 是界面上的文字，如"110 天" */
	static Object changePlan(Req req) throws ApiError {
		AccountActions.me(req);
		String type = req.need("study_type");
		int count = req.getInt("word_count", 0);
		if (!type.equals("1") && !type.equals("2") || count <= 0) {
			throw new ApiError("计划设置有误");
		}
		Study st = study(req);
		st.study_type = type;
		st.word_count = String.valueOf(count);
		Matcher m = Pattern.compile("^\\s*(\\d+)").matcher(req.get("day_count", ""));
		st.day_count = m.find() ? m.group(1) : "";
		st.datetime = ApiServer.now("yyyy-MM-dd HH:mm");
		return null;
	}

	static Object reset(Req req) throws ApiError {
		AccountActions.me(req);
		Study st = study(req);
		st.known.clear();
		st.unknown.clear();
		st.days.clear();
		return ApiServer.map("status", "success");
	}

	/** 今日要学的词: 计划范围内还没学过的前 word_count 个 */
	static Object wordList(Req req) {
		List<Object> list = new ArrayList<Object>();
		for (Word w : today(study(req))) {
			list.add(item(w));
		}
		return ApiServer.map("word_list", list);
	}

	static Object newWordStudy(Req req) {
		List<Object> list = new ArrayList<Object>();
		for (String id : study(req).unknown) {
			list.add(item(find(id)));
		}
		return ApiServer.map("word_list", list);
	}

	/** know 1 认识(也用于移出生词本), 0 不认识(加入生词本) */
	static Object studyAdd(Req req) throws ApiError {
		AccountActions.me(req);
		Word w = find(req.need("wid"));
		if (w == null) {
			throw new ApiError("单词不存在");
		}
		Study st = study(req);
		if (req.need("know").equals("1")) {
			st.unknown.remove(w.id);
			st.known.add(w.id);
		} else {
			st.known.remove(w.id);
			st.unknown.add(w.id);
		}
		st.days.add(ApiServer.now("yyyy-MM-dd"));
		// 与 word_list 同一回调号, 不带 word_list
		return null;
	}

	static Object studyDays(Req req) {
		String month = ApiServer.now("yyyy-MM-");
		List<Object> list = new ArrayList<Object>();
		for (String d : study(req).days) {
			if (d.startsWith(month)) {
				list.add(ApiServer.map("DAY", d.substring(8)));
			}
		}
		return ApiServer.map("days", list);
	}

	/** 生词本或已掌握, 按 SortModel 的字段 */
	static Object sortList(Req req, boolean known) {
		Study st = study(req);
		List<Object> list = new ArrayList<Object>();
		for (String id : known ? st.known : st.unknown) {
			Word w = find(id);
			String letter = w.word.substring(0, 1).toUpperCase();
			list.add(ApiServer.map("id", w.id, "word", w.word, "name", w.word, "sortLetters", letter.matches("[A-Z]") ? letter : "#",
					"meaning", w.meaning));
		}
		return ApiServer.map("word_list", list);
	}

	static Object view(Req req) throws ApiError {
		Word w = find(req.need("id"));
		if (w == null) {
			throw new ApiError("单词不存在");
		}
		return ApiServer.map("word_view", item(w));
	}

	/** 词义测试: 四个释义选一个 */
	static Object interest(Req req) {
		List<Object> list = new ArrayList<Object>();
		for (Word w : quiz(study(req), false)) {
			Map<String, Object> it = item(w);
			choices(it, w, true);
			it.put("word_en_example", w.examples.isEmpty() ? "" : w.examples.get(0).get("en_example"));
			list.add(it);
		}
		return ApiServer.map("word_interest_list", list);
	}

	/** 选词填空: 例句挖空，四个单词选一个; 应用按 word_interest_list 读 */
	static Object diction(Req req) {
		List<Object> list = new ArrayList<Object>();
		for (Word w : quiz(study(req), true)) {
			Map<String, Object> it = item(w);
			choices(it, w, false);
			it.put("word_en_example", w.examples.get(0).get("en_example").replaceAll("(?i)\\b" + Pattern.quote(w.word) + "\\w*", "____"));
			list.add(it);
		}
		return ApiServer.map("word_interest_list", list, "word_diction_list", list);
	}

	/** 例句测试: selectlist 是英文例句按空格拆开后打乱 */
	static Object exampleTest(Req req) {
		List<Object> list = new ArrayList<Object>();
		for (Word w : quiz(study(req), true)) {
			Map<String, String> ex = w.examples.get(0);
			List<String> tokens = new ArrayList<String>(Arrays.asList(ex.get("en_example").split(" ")));
			Collections.shuffle(tokens);
			list.add(ApiServer.map("word", w.word, "word_cn_example", ex.get("ch_example"), "word_en_example", ex.get("en_example"),
					"selectlist", tokens));
		}
		return ApiServer.map("example_test_list", list);
	}

	/** 正确项加三个别的词的释义(或单词)，打乱后放进 A-D，a-d 同发 */
	private static void choices(Map<String, Object> it, Word w, boolean meaning) {
		List<Word> others = new ArrayList<Word>(words);
		others.remove(w);
		Collections.shuffle(others);
		List<Word> four = new ArrayList<Word>(others.subList(0, Math.min(3, others.size())));
		four.add(w);
		Collections.shuffle(four);
		Map<String, String> sel = new LinkedHashMap<String, String>();
		for (int i = 0; i < four.size(); i++) {
			String text = meaning ? four.get(i).meaning : four.get(i).word;
			sel.put(ABCD[i], text);
			sel.put(ABCD[i].toLowerCase(), text);
			if (four.get(i) == w) {
				it.put("right_select", ABCD[i]);
			}
		}
		it.put("selectlist", sel);
	}

	/** 测试用的词: 学过的词，没有学过时用今日的词; 最多10个 */
	private static List<Word> quiz(Study st, boolean withExample) {
		List<Word> from = new ArrayList<Word>();
		for (Word w : words) {
			if (st.known.contains(w.id) || st.unknown.contains(w.id)) {
				from.add(w);
			}
		}
		if (from.isEmpty()) {
			from = today(st);
		}
		List<Word> list = new ArrayList<Word>();
		for (Word w : from) {
			if (list.size() < 10 && (!withExample || !w.examples.isEmpty())) {
				list.add(w);
			}
		}
		return list;
	}

	private static List<Word> today(Study st) {
		List<Word> list = new ArrayList<Word>();
		for (Word w : pool(st)) {
			if (list.size() < Integer.parseInt(st.word_count) && !st.known.contains(w.id) && !st.unknown.contains(w.id)) {
				list.add(w);
			}
		}
		return list;
	}

	private static List<Word> pool(Study st) {
		List<Word> list = new ArrayList<Word>();
		for (Word w : words) {
			if (st.study_type.equals("1") || w.core) {
				list.add(w);
			}
		}
		return list;
	}

	private static Map<String, Object> item(Word w) {
		return ApiServer.map("id", w.id, "word", w.word, "en_phonogram", w.en_phonogram, "usa_phonogram", w.usa_phonogram,
				"en_pronunciation", w.en_pronunciation, "usa_pronunciation", w.usa_pronunciation, "difficulty", w.difficulty,
				"meaning", w.meaning, "changes", w.changes, "roots", w.roots, "synonyms", w.synonyms, "discrimination", w.discrimination,
				"examples", w.examples);
	}

	/** 访客用默认计划，不保存 */
	private static Study study(Req req) {
		String uid = req.userId();
		return uid == null ? new Study() : studies.computeIfAbsent(uid, k -> new Study());
	}

	private static Word find(String id) {
		for (Word w : words) {
			if (w.id.equals(id)) {
				return w;
			}
		}
		return null;
	}
}
