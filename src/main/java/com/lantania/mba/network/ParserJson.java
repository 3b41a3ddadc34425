/*
 * Turns server JSON replies into the app's bean objects, and saves word-study lists as JSON text
 * in preferences so they can be parsed again later. Apart from getAppRecommendList and the
 * preference helpers, each parser expects a top-level object with isError, and sometimes errorMsg
 * and data. Only when isError equals "0" does it take a named object or array under data and map
 * it with the shared static Gson. Empty input, a non-"0" isError and parse failures mostly yield
 * null, though a few methods return the errorMsg text instead. getInstance must run before any
 * parser because it creates that Gson. The set* methods write the same envelope shape under a key
 * ending in the stored user id, so the matching get* string readers can feed it back into the list
 * parsers.
 */
package com.lantania.mba.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lantania.mba.activity.words.dao.ExampleTestItem;
import com.lantania.mba.activity.words.dao.MbaWord;
import com.lantania.mba.activity.words.dao.WordItem;
import com.lantania.mba.bean.AlipayItem;
import com.lantania.mba.bean.AnswersDetial;
import com.lantania.mba.bean.AppRecommenditem;
import com.lantania.mba.bean.AskCate;
import com.lantania.mba.bean.BannerItem;
import com.lantania.mba.bean.CheckUpdate;
import com.lantania.mba.bean.Child_knowledges;
import com.lantania.mba.bean.CollectItem;
import com.lantania.mba.bean.CommonProblemItem;
import com.lantania.mba.bean.DetialItem;
import com.lantania.mba.bean.ErrorQuestionsListItem;
import com.lantania.mba.bean.ExerciseListItem;
import com.lantania.mba.bean.FavQuestionsItem;
import com.lantania.mba.bean.FollowItem;
import com.lantania.mba.bean.FuFei_list;
import com.lantania.mba.bean.IndexMyFollow;
import com.lantania.mba.bean.IndexTips;
import com.lantania.mba.bean.InformationItem;
import com.lantania.mba.bean.JieduanItem;
import com.lantania.mba.bean.Mba_knowledge;
import com.lantania.mba.bean.Mba_questions;
import com.lantania.mba.bean.Mba_study_course;
import com.lantania.mba.bean.Mba_test_results_trend;
import com.lantania.mba.bean.MessageListitem;
import com.lantania.mba.bean.QuestionItem;
import com.lantania.mba.bean.QuestionsCategory;
import com.lantania.mba.bean.QuestionsCount;
import com.lantania.mba.bean.RegisterOrLoginItem;
import com.lantania.mba.bean.Reply_item;
import com.lantania.mba.bean.SchooProblemItem;
import com.lantania.mba.bean.SchoolDetailItem;
import com.lantania.mba.bean.SchoolItem;
import com.lantania.mba.bean.SearchArrayList;
import com.lantania.mba.bean.SearchArrayListItem;
import com.lantania.mba.bean.ShijuanGoumai;
import com.lantania.mba.bean.Stage_tips;
import com.lantania.mba.bean.VerifyCodeItem;
import com.lantania.mba.bean.WeiXinPay;
import com.lantania.mba.bean.WikiDetialItem;
import com.lantania.mba.bean.YearListItem;
import com.lantania.mba.db.RemindMsg;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.view.indexer.SortModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is an instance method, but the only state is the static Gson, so the single
 * instance carries nothing of its own.
 */
public class ParserJson {
	/**
	 * Used by every fromJson and toJson call below; it stays null until getInstance runs, and each
	 * getInstance call replaces it with an identically configured instance.
	 */
	private static Gson gson;
	/**
	 * Created when the class loads; getInstance returns this same object every time.
	 */
	private static ParserJson json = new ParserJson();

	private ParserJson() {
	}

	public static ParserJson getInstance() {
		// The date pattern lets Date fields in the beans be filled from strings of the form
		// year-month-day hour:minute:second.
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return json;
	}

	// 注册返回
	public Object getRegister(String json) {
		// Returns one of three things: a RegisterOrLoginItem mapped from data when isError is "0",
		// the errorMsg String for any other isError, or null for empty text or a JSONException, so
		// callers must check the runtime type.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		String msg = null;
		try {

			JSONObject temp = new JSONObject(json);
			// isError is compared as text; Android's getString coerces a numeric 0 to "0", so a
			// number or a string both match.
			String isError = temp.getString("isError");
			// errorMsg is read before the branch, so a success reply lacking errorMsg throws here
			// and the method returns null.
			msg = temp.getString("errorMsg");

			if (isError.equals("0")) {
				JSONObject temp2 = new JSONObject(json);
				// data must be a JSON object; a missing key or an array here throws JSONException
				// and yields null.
				JSONObject map = temp2.getJSONObject("data");
				// Only JSONException is caught, so a Gson mapping error from this call is not
				// handled here and reaches the caller.
				RegisterOrLoginItem item = gson.fromJson(map.toString(),
						RegisterOrLoginItem.class);
				return item;
			} else {
				return msg;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 登录返回
	public Object getLogin(String json) {
		// Same contract as getRegister: a RegisterOrLoginItem on "0", the errorMsg String
		// otherwise, null for empty or malformed JSON, with Gson errors not caught.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		String msg = null;
		try {

			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			msg = temp.getString("errorMsg");

			if (isError.equals("0")) {
				JSONObject temp2 = new JSONObject(json);
				JSONObject map = temp2.getJSONObject("data");
				RegisterOrLoginItem item = gson.fromJson(map.toString(),
						RegisterOrLoginItem.class);
				return item;
			} else {
				return msg;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 反馈
	public String getFeedBack(String json) {
		String msg = null;
		// On success the data member comes back as text, because getString coerces a non-string
		// value to its JSON form; on failure the result is errorMsg.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			msg = temp.getString("errorMsg");
			if (isError.equals("0")) {
				msg = temp.getString("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unreadable JSON gives null, so null means the reply could not be used, as opposed to
			// a server-side error message.
			msg = null;
		}
		return msg;
	}

	// 获取验证码返回信息
	public Object getVerifyCode(String json) {
		// Returns a VerifyCodeItem on success, the errorMsg String on a server error, and null on
		// empty or malformed input.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		VerifyCodeItem item = new VerifyCodeItem();
		String msg = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			msg = temp.getString("errorMsg");
			if (isError.equals("0")) {
				// All four fields are required; if any is missing, the JSONException below makes
				// the method return null rather than a partly filled item.
				JSONObject map = temp.getJSONObject("data");
				item.setSmsId(map.getString("smsId"));
				item.setReturnstatus(map.getString("returnstatus"));
				item.setMessage(map.getString("message"));
				item.setTaskID(map.getString("taskID"));
				return item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}

	// 验证验证码是否正确
	public String getCheckVerifyCode(String json) {
		// Success comes back as the literal "成功", so callers compare against that text. Otherwise
		// the result is the server's errorMsg, or null when the JSON cannot be read.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		String msg=null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			msg = temp.getString("errorMsg");
			if (isError.equals("0")) {
				msg = "成功";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	// 获取资讯页类别
	public List<InformationItem> getInformationList(String json) {
		// Reads data.categorys. A non-"0" isError or any exception yields null, and exceptions are
		// dropped without logging.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<InformationItem> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject map = temp.getJSONObject("data");
				JSONArray categorys = map.getJSONArray("categorys");
				// The anonymous TypeToken subclass keeps the generic element type at runtime, so
				// Gson builds InformationItem objects and not maps.
				Type type = new TypeToken<List<InformationItem>>() {
				}.getType();
				items = gson.fromJson(categorys.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 获取资讯页列表
	public List<CommonProblemItem> getNewsList(String json) {
		// Reads data.postList into CommonProblemItem; getSchooProblemList reads the same key into
		// a different bean.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<CommonProblemItem> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject map = temp.getJSONObject("data");
				JSONArray postList = map.getJSONArray("postList");
				Type type = new TypeToken<List<CommonProblemItem>>() {
				}.getType();
				items = gson.fromJson(postList.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 案例文章详情
	public DetialItem getDetial(String json) {
		// Maps the whole data object. Returns null on empty input, a non-"0" isError or any
		// exception.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		DetialItem i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject map = temp.getJSONObject("data");
				DetialItem item = gson.fromJson(map.toString(),
						DetialItem.class);
				return item;
			}
		} catch (Exception e) {
		}
		return i;
	}
	// 百科文章详情
	public WikiDetialItem getDetialWiki (String json) {
		// Same steps as getDetial, mapping data into WikiDetialItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		WikiDetialItem i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject map = temp.getJSONObject("data");
				WikiDetialItem item = gson.fromJson(map.toString(),
						WikiDetialItem.class);
				return item;
			}
		} catch (Exception e) {
		}
		return i;
	}
	// 根据editor_id获取姓名
	public Object getEditorName(String json) {
		// Reads no field of data: it yields "成功" when isError is "0", otherwise errorMsg, and null
		// if either key is missing or the text is not JSON.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		String i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			i = temp.getString("errorMsg");
			if (isError.equals("0")) {
				i = "成功";
			}
		} catch (Exception e) {
		}
		return i;
	}

	// 获取我的收藏列表
	public List<CollectItem> getCollectList(String json) {
		// Here data itself must be a JSON array; an object under data throws and yields null.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<CollectItem> i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONArray array = temp.getJSONArray("data");
				Type type = new TypeToken<List<CollectItem>>() {
				}.getType();
				List<CollectItem> items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return i;
	}

	// 问答页面中的问答列表，type决定从data中取哪个数组
	public ArrayList<QuestionItem> getQuestionList(String json, int type) {
		// type is a request code that picks which array under data is read: for example 1090 reads
		// data.question_list and 1048 reads data.answer_error_question_list. Every branch maps
		// into QuestionItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<QuestionItem> i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONArray array = null;
				// A type with no matching case leaves array null, so array.toString() below throws
				// NullPointerException, which the catch logs before the method returns null.
				switch (type) {
				case 1016:
					JSONObject data = (JSONObject) temp.getJSONObject("data");
					array = data.getJSONArray("questions");
					break;
				case 1090:
					JSONObject data1 = (JSONObject) temp.getJSONObject("data");
					array = data1.getJSONArray("question_list");
					break;
				case 1051:
					JSONObject data2 = (JSONObject) temp.getJSONObject("data");
					array = data2.getJSONArray("fav_question_list");
					break;
				case 1028:
					JSONObject data3 = (JSONObject) temp.getJSONObject("data");
					array = data3.getJSONArray("answer_question_list");
					break;
				case 1029:
					JSONObject data4 = (JSONObject) temp.getJSONObject("data");
					array = data4.getJSONArray("year_category_list");
					break;
				case 1030:
					JSONObject data5 = (JSONObject) temp.getJSONObject("data");
					array = data5.getJSONArray("answer_category_list");
					break;
				case 1079:
					JSONObject data6 = (JSONObject) temp.getJSONObject("data");
					array = data6.getJSONArray("tests");
					break;
				case 1049:
					JSONObject data7 = (JSONObject) temp.getJSONObject("data");
					array = data7.getJSONArray("answer_history_question_list");
					break;
				case 1048:
					JSONObject data8 = (JSONObject) temp.getJSONObject("data");
					array = data8.getJSONArray("answer_error_question_list");
					break;	
				}
				Type type1 = new TypeToken<List<QuestionItem>>() {
				}.getType();
				// The token says List, but Gson builds an ArrayList for a List type, which is why
				// the assignment to ArrayList holds at runtime.
				ArrayList<QuestionItem> items = gson.fromJson(
						array.toString(), type1);
				return items;
			}
		} catch (Exception ex) {
			// The only parser here that reports failures through LogUtil.
			LogUtil.getInstance().e(ex.toString());
		}
		return i;
	}

	// 案例关注问题
	public List<FollowItem> getFollowList(String json) {
		// data is the array itself, mapped into FollowItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<FollowItem> i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONArray array = temp.getJSONArray("data");
				Type type = new TypeToken<List<FollowItem>>() {
				}.getType();
				List<FollowItem> items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return i;
	}

	// 学校页面中学校的列表
	public List<SchoolItem> getSchoolList(String json) {
		// Reads data.schoollist. Only JSONException is caught, so a Gson mapping failure
		// propagates, while other failures and a non-"0" isError return null.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<SchoolItem> items = null;
		String msg = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			// The errorMsg key must be present; a missing key throws here and the method returns
			// null.
			msg = temp.getString("errorMsg");
			if (isError.equals("0")) {
				JSONObject info = temp.getJSONObject("data");
				JSONArray array = info.getJSONArray("schoollist");
				Type type = new TypeToken<List<SchoolItem>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
			}
		} catch (JSONException e) {
		}
		return items;
	}

	// 消息管理的存储
	public List<RemindMsg> getRemindList(String json) {
		// data is the array itself, mapped into RemindMsg.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<RemindMsg> i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONArray array = temp.getJSONArray("data");
				Type type = new TypeToken<List<RemindMsg>>() {
				}.getType();
				List<RemindMsg> items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return i;
	}

	// 保存各科目的题目总数和已答题数以及类别
	public QuestionsCount getQuestionCount(String json) {
		// Builds a QuestionsCount from four arrays under data, all required; a missing array, a
		// bad element or a non-"0" isError gives null and never a partial record.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		QuestionsCount records = null;
		try {
			records = new QuestionsCount();
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject info = temp.getJSONObject("data");
				JSONArray comprehensive_questions_count = info
						.getJSONArray("comprehensive_questions_count");
				// Each element overwrites the previous comprehensive count, so only the last
				// survives: with two elements, the second one's count and testedCount are kept. An
				// empty array leaves the setter uncalled.
				for (int i = 0; i < comprehensive_questions_count.length(); i++) {
					JSONObject data = (JSONObject) comprehensive_questions_count
							.get(i);
					QuestionsCategory category = new QuestionsCategory();
					category.setCount(data.getString("count"));
					category.setTestedCount(data.getString("testedCount"));
					records.setComprehensiveCount(category);
				}
				JSONArray englist_questions_count = info
						.getJSONArray("englist_questions_count");
				// The English totals follow the same rule, where the last element wins.
				for (int i = 0; i < englist_questions_count.length(); i++) {
					JSONObject data = (JSONObject) englist_questions_count
							.get(i);
					QuestionsCategory category = new QuestionsCategory();
					category.setCount(data.getString("count"));
					category.setTestedCount(data.getString("testedCount"));
					records.setEnglistCount(category);
				}
				JSONArray englist_questions_category = info
						.getJSONArray("englist_questions_category");
				Type type = new TypeToken<List<QuestionsCategory>>() {
				}.getType();
				// The two category arrays go straight through Gson instead of a manual loop.
				List<QuestionsCategory> items = gson.fromJson(
						englist_questions_category.toString(), type);
				records.setEnglistCategory(items);

				JSONArray comprehensive_questions_category = info
						.getJSONArray("comprehensive_questions_category");
				Type type2 = new TypeToken<List<QuestionsCategory>>() {
				}.getType();
				List<QuestionsCategory> items2 = gson.fromJson(
						comprehensive_questions_category.toString(), type2);
				records.setComprehensiveCategory(items2);
			} else {
				records = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			records = null;
		}
		return records;
	}

	// 学校详情
	public SchoolDetailItem getSchoolDetail(String json) {
		// Unwraps two levels, data.school_info, and maps that object.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		SchoolDetailItem item = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject info = temp.getJSONObject("data");
				JSONObject school_info = info.getJSONObject("school_info");
				SchoolDetailItem i = gson.fromJson(school_info.toString(),
						SchoolDetailItem.class);
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	// 学校问题
	public List<SchooProblemItem> getSchooProblemList(String json) {
		// Reads data.postList into SchooProblemItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<SchooProblemItem> i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject info = temp.getJSONObject("data");
				JSONArray array = info.getJSONArray("postList");
				Type type = new TypeToken<List<SchooProblemItem>>() {
				}.getType();
				List<SchooProblemItem> items = gson.fromJson(array.toString(),
						type);
				return items;
			}
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Reads data.year_list into YearListItem. Returns null on empty input, a non-"0" isError or
	 * any exception.
	 */
	public List<YearListItem> getYearData(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<YearListItem> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject info = temp.getJSONObject("data");
				JSONArray array = info.getJSONArray("year_list");
				Type type = new TypeToken<List<YearListItem>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 首页关注问题
	public IndexTips getIndexTipsList(String json) {
		// stage_tips is required, and its absence fails the whole call, whereas MyFollow is
		// optional.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		IndexTips i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONObject Stage_tipsj = data.getJSONObject("stage_tips");
				Stage_tips stage_tips = gson.fromJson(Stage_tipsj.toString(),
						Stage_tips.class);
				i = new IndexTips();
				i.setStage_tips(stage_tips);
				// The nested try means a missing or malformed MyFollow only sets the follow part
				// to null instead of discarding the stage_tips already parsed.
				try {
					JSONObject info = data.getJSONObject("MyFollow");
					IndexMyFollow MyFollow = gson.fromJson(info.toString(),
							IndexMyFollow.class);
					i.setSchool_post(MyFollow);
				} catch (Exception e) {
					i.setSchool_post(null);
				}

				return i;
			}
		} catch (Exception e) {
		}
		return i;
	}

	// 首页关注搜索学校
	public SearchArrayList getsearchArraylList(String json) {
		// Maps the entire data object into SearchArrayList.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		SearchArrayList i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				SearchArrayList items = gson.fromJson(data.toString(),
						SearchArrayList.class);
				return items;
			}
		} catch (Exception e) {
		}
		return i;
	}

	// 地区列表
	public List<SearchArrayListItem> getAreaList(String json) {
		// Reads data.areas into SearchArrayListItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<SearchArrayListItem> i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject date = temp.getJSONObject("data");
				JSONArray array = date.getJSONArray("areas");
				Type type = new TypeToken<List<SearchArrayListItem>>() {
				}.getType();
				List<SearchArrayListItem> items = gson.fromJson(
						array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return i;
	}

	// 应用推荐
	public AppRecommenditem getAppRecommendList(String json) {
		// The only parser that skips the isError check: the whole top-level object is mapped into
		// AppRecommenditem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		AppRecommenditem i = null;
		try {
			JSONObject temp = new JSONObject(json);
			// Parsing into JSONObject first rejects text that is not a JSON object, so a top-level
			// array throws and yields null.
			i = gson.fromJson(temp.toString(), AppRecommenditem.class);
			return i;
		} catch (Exception e) {
		}
		return i;
	}

	// 检查更新
	public CheckUpdate getCheckUpdate(String json) {
		// Maps the data object into CheckUpdate; null on any failure.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		CheckUpdate i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				i = gson.fromJson(data.toString(), CheckUpdate.class);
				return i;
			}
		} catch (Exception e) {
		}
		return i;
	}

	// 问答分类
	public AskCate getAskCateList(String json) {
		// Maps the data object into AskCate; null on any failure.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		AskCate i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				i = gson.fromJson(data.toString(), AskCate.class);
				return i;
			}
		} catch (Exception e) {
		}
		return i;
	}

	// MY_MBA_QUESTIONS
	public List<Mba_questions> getMy_mba_questionsList(String json) {
		// Reads data.my_mba_questions; the next three parsers differ only in the array key and
		// share the element type Mba_questions.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<Mba_questions> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("my_mba_questions");
				Type type = new TypeToken<List<Mba_questions>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}
	// MY_MBA_ANSWER_FAV
	public List<Mba_questions> getmba_answer_fav_List(String json) {
		// Reads data.mba_answer_fav_lists.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<Mba_questions> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("mba_answer_fav_lists");
				Type type = new TypeToken<List<Mba_questions>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// MBA问题列表
	public List<Mba_questions> getMba_questionsList(String json) {
		// Reads data.mba_question_list, and prints the stack trace on failure.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<Mba_questions> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("mba_question_list");
				Type type = new TypeToken<List<Mba_questions>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	// 问答详情
	public AnswersDetial getAnswersDetail(String json) {
		// Maps the data object into AnswersDetial.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		AnswersDetial i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				i = gson.fromJson(data.toString(), AnswersDetial.class);
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	// MY_MBA_ANSWER
	public List<Mba_questions> getMy_mba_AnswerList(String json) {
		// Reads data.my_mba_answers.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<Mba_questions> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("my_mba_answers");
				Type type = new TypeToken<List<Mba_questions>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 练习成绩列表
	public List<ExerciseListItem> getExerciseList(String json) {
		// Reads data.mba_test_results into ExerciseListItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<ExerciseListItem> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("mba_test_results");
				Type type = new TypeToken<List<ExerciseListItem>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// MBA错题列表页
	public ErrorQuestionsListItem getErrorQuestionsList(String json) {
		// Maps the whole data object into ErrorQuestionsListItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ErrorQuestionsListItem items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				items = gson.fromJson(data.toString(),
						ErrorQuestionsListItem.class);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// MBA收藏题列表
	public FavQuestionsItem getFAVQuestionsList(String json) {
		// Maps the whole data object into FavQuestionsItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		FavQuestionsItem items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				items = gson.fromJson(data.toString(), FavQuestionsItem.class);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 考试成绩趋势
	public ArrayList<Mba_test_results_trend> getmba_test_results_trend(
			String json) {
		// Reads data.mba_test_results_trend; the ArrayList return relies on Gson building an
		// ArrayList for the List token.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<Mba_test_results_trend> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("mba_test_results_trend");
				Type type = new TypeToken<List<Mba_test_results_trend>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 消息列表
	public List<MessageListitem> getMessageList(String json) {
		// data is the array itself, mapped into MessageListitem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<MessageListitem> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONArray array = temp.getJSONArray("data");
				Type type = new TypeToken<List<MessageListitem>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// mba英语听写
	public MbaWord getmba_word(String json) {
		// Maps the data object into MbaWord.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		MbaWord items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject array = temp.getJSONObject("data");
				items = gson.fromJson(array.toString(), MbaWord.class);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 单词列表
	public List<WordItem> getWordList(String json) {
		// Reads data.word_list, the same shape setWordToJson writes, so stored text from
		// getWordToJson parses here.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<WordItem> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("word_list");
				Type type = new TypeToken<List<WordItem>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 单词有学习记录的日期
	public ArrayList<String> getword_study_days(String json) {
		// When isError is "0" and days is empty, the result is an empty list and not null, so
		// callers can tell "no study days" apart from a failure.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<String> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				items = new ArrayList<String>();
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("days");
				for (int i = 0; i < array.length(); i++) {
					JSONObject data2 = (JSONObject) array.get(i);
					String day = data2.getString("DAY");
					// Strips one leading zero, so "05" becomes "5" and "00" becomes "0"; the key
					// read is the uppercase DAY.
					if (day.startsWith("0")) {
						day = day.substring(1, day.length());
					}
					items.add(day);
				}
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 单词测试保存到本地
	public void setWordToJson(List<WordItem> words) {
		// A null list returns without touching stored data. The saved text mimics a server reply
		// with data.word_list, so getWordToJson output can go straight into getWordList or
		// getSortModel.
		if (words == null) {
			return;
		}
		try {
			JSONObject root = new JSONObject();
			root.put("isError", "0");
			root.put("errorMsg", "");
			JSONObject data = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < words.size(); i++) {
				// Each word is serialized with Gson and reparsed into a JSONObject, so it nests as
				// an object and not as a quoted string.
				String wordJson = gson.toJson(words.get(i));
				JSONObject wordObject;
				try {
					wordObject = new JSONObject(wordJson);
					// put with an index pads gaps with null: if word 1 of 3 fails to reparse, the
					// array becomes word 0, null, word 2, and later words keep their positions.
					array.put(i, wordObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			data.put("word_list", array);
			root.put("data", data);
			// The storage key is the base name plus the stored user id, keeping each user's list
			// apart; a null id concatenates as the text "null".
			PreferenceUtil
					.getInstance()
					.saveString(
							"WordToJson"
									+ PreferenceUtil.getInstance().getString(
											"user_id", null), root.toString());
			// The timestamp key carries no user id, so a save for one user updates the time seen
			// for every user.
			PreferenceUtil.getInstance().saveLong("WordToJson_time",
					System.currentTimeMillis());

		} catch (Exception e) {
		}
	}

	// 获取单词测试的记录
	public String getWordToJson() {
		String json = PreferenceUtil.getInstance().getString(
				"WordToJson"
						+ PreferenceUtil.getInstance()
								.getString("user_id", null), null);
		// Empty stored text is turned into null, so callers need only one check.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return json;
	}

	// 根据字母返回A-Z所以相关的单词
	public List<SortModel> getSortModel(String json) {
		// Reads the same data.word_list as getWordList, but maps each element into SortModel.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<SortModel> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("word_list");
				Type type = new TypeToken<List<SortModel>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 某个具体的单词
	public WordItem getWordView(String json) {
		// Unwraps data.word_view and maps that single object into WordItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		WordItem items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONObject array = data.getJSONObject("word_view");
				items = gson.fromJson(array.toString(), WordItem.class);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 试卷购买订单
	public ShijuanGoumai gettest_paper_buy(String json) {
		// Unwraps data.order and maps it into ShijuanGoumai.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ShijuanGoumai items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONObject array = data.getJSONObject("order");
				items = gson.fromJson(array.toString(), ShijuanGoumai.class);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 趣味单词列表
	public List<WordItem> getFunWordList(String json) {
		// Reads data.word_interest_list, the array key that both setword_interest_list and
		// setword_diction_list write.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<WordItem> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("word_interest_list");
				Type type = new TypeToken<List<WordItem>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 获取本地保存的word_interest_list
	public String getword_interest_list() {
		// Reads the per-user entry written by setword_interest_list; parse the result with
		// getFunWordList.
		String json = PreferenceUtil.getInstance().getString(
				"word_interest_list"
						+ PreferenceUtil.getInstance()
								.getString("user_id", null), null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return json;
	}

	// 获取本地保存的word_diction_list
	public String getword_diction_list() {
		// Text saved by setword_diction_list keeps its array under data.word_interest_list, so
		// parse it with getFunWordList; getWordList would find no word_list and return null.
		String json = PreferenceUtil.getInstance().getString(
				"word_diction_list"
						+ PreferenceUtil.getInstance()
								.getString("user_id", null), null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return json;
	}

	// 获取本地保存的example_test_list
	public String getexample_test_list() {
		// Reads the per-user entry written by setexample_test_list; empty becomes null.
		String json = PreferenceUtil.getInstance().getString(
				"example_test_list"
						+ PreferenceUtil.getInstance()
								.getString("user_id", null), null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return json;
	}

	// word_interest_list单词测试保存到本地
	public void setword_interest_list(List<WordItem> words) {
		// A null list is ignored. The envelope is built as in setWordToJson, with the array under
		// data.word_interest_list.
		if (words == null) {
			return;
		}
		try {
			JSONObject root = new JSONObject();
			root.put("isError", "0");
			root.put("errorMsg", "");
			JSONObject data = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < words.size(); i++) {
				String wordJson = gson.toJson(words.get(i));
				JSONObject wordObject;
				try {
					wordObject = new JSONObject(wordJson);
					array.put(i, wordObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			data.put("word_interest_list", array);
			root.put("data", data);
			PreferenceUtil
					.getInstance()
					.saveString(
							"word_interest_list"
									+ PreferenceUtil.getInstance().getString(
											"user_id", null), root.toString());
			// This timestamp key is also shared across users.
			PreferenceUtil.getInstance().saveLong("word_interest_list_time",
					System.currentTimeMillis());

		} catch (Exception e) {
		}
	}

	// word_diction_list保存到本地
	public void setword_diction_list(List<WordItem> words) {
		// A null list leaves the stored entry untouched.
		if (words == null) {
			return;
		}
		try {
			JSONObject root = new JSONObject();
			root.put("isError", "0");
			root.put("errorMsg", "");
			JSONObject data = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < words.size(); i++) {
				String wordJson = gson.toJson(words.get(i));
				JSONObject wordObject;
				try {
					wordObject = new JSONObject(wordJson);
					array.put(i, wordObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The array is stored under word_interest_list even though the preference key is
			// word_diction_list, so readers of this text must look up data.word_interest_list.
			data.put("word_interest_list", array);
			root.put("data", data);
			PreferenceUtil
					.getInstance()
					.saveString(
							"word_diction_list"
									+ PreferenceUtil.getInstance().getString(
											"user_id", null), root.toString());
			// Shared timestamp key with no user id.
			PreferenceUtil.getInstance().saveLong("word_diction_list_time",
					System.currentTimeMillis());

		} catch (Exception e) {
		}
	}

	// example_test_list保存到本地
	public void setexample_test_list(List<ExampleTestItem> words) {
		// Stored under data.example_test_list, so the saved text can be passed back to
		// getexample_test_list(String). A null list clears what is stored.
		if (words == null) {
			// The key is built exactly as in the save below, so only the current user's entry is
			// removed; the _time entry is left as it was.
			PreferenceUtil.getInstance().remove("example_test_list" + PreferenceUtil.getInstance().getString("user_id", null));
			return;
		}
		try {
			JSONObject root = new JSONObject();
			root.put("isError", "0");
			root.put("errorMsg", "");
			JSONObject data = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < words.size(); i++) {
				String wordJson = gson.toJson(words.get(i));
				JSONObject wordObject;
				try {
					wordObject = new JSONObject(wordJson);
					// As in the other savers, a word that fails to reparse leaves a null slot at
					// its index.
					array.put(i, wordObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			data.put("example_test_list", array);
			root.put("data", data);
			PreferenceUtil
					.getInstance()
					.saveString(
							"example_test_list"
									+ PreferenceUtil.getInstance().getString(
											"user_id", null), root.toString());
			PreferenceUtil.getInstance().saveLong("example_test_list_time",
					System.currentTimeMillis());

		} catch (Exception e) {
		}
	}

	// 例题列表
	public List<ExampleTestItem> getexample_test_list(String json) {
		// Reads data.example_test_list into ExampleTestItem and accepts both server replies and
		// text saved by setexample_test_list.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<ExampleTestItem> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("example_test_list");
				Type type = new TypeToken<List<ExampleTestItem>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 返回学习顾问列表
	public ArrayList<BannerItem> getmba_contact_teacher(String json) {
		// Reads data.mba_counselor_list and maps each element into BannerItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<BannerItem> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("mba_counselor_list");
				Type type = new TypeToken<List<BannerItem>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 报错结果：成功时返回status，isError为1时返回错误信息
	public String getBaocuo(String json) {
		// Three outcomes: isError "0" gives data.status, "1" gives errorMsg, and any other value
		// or a missing key gives null.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		String msg=null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			// errorMsg must exist even on success, or the JSONException path returns null.
			msg=temp.getString("errorMsg");
			if (isError.equals("0")) {
				// On success, data must be an object with a status member.
				JSONObject data = temp.getJSONObject("data");
				msg=data.getString("status");
				return msg;
			}else if(isError.equals("1")){
				return msg;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	// 跟进阶段
	public List<JieduanItem> getJieduanItemList(String json) {
		// data is the array itself, mapped into JieduanItem.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<JieduanItem> i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONArray array = temp.getJSONArray("data");
				Type type = new TypeToken<List<JieduanItem>>() {
				}.getType();
				List<JieduanItem> items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * isR picks one of two field layouts: true reads comment_content, comment_ID and comment_date,
	 * false reads content, id and reply_time; display_name, user_id and user_avatar are read in
	 * both. Every field is required, and one missing key drops the half-built item and returns
	 * null.
	 */
	public Reply_item getReply_item(boolean isR, String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Reply_item item = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				item = new Reply_item();
				JSONObject reply_item = temp.getJSONObject("data");
				if (isR) {// 评论格式的字段
					item.setContent(reply_item.getString("comment_content"));
					item.setDisplay_name(reply_item.getString("display_name"));
					item.setId(reply_item.getString("comment_ID"));
					item.setReply_time(reply_item.getString("comment_date"));
					item.setUser_id(reply_item.getString("user_id"));
					item.setUser_avatar(reply_item.getString("user_avatar"));
				} else {
					item.setContent(reply_item.getString("content"));
					item.setDisplay_name(reply_item.getString("display_name"));
					item.setId(reply_item.getString("id"));
					item.setReply_time(reply_item.getString("reply_time"));
					item.setUser_id(reply_item.getString("user_id"));
					item.setUser_avatar(reply_item.getString("user_avatar"));
				}

				return item;
			}
		} catch (Exception e) {
			item = null;
		}
		return item;
	}

	/**
	 * Reads data.replys and maps it with Gson, unlike getReply_item, which copies fields by hand.
	 */
	public List<Reply_item> getReply_itemList(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<Reply_item> i = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject info = temp.getJSONObject("data");
				JSONArray array = info.getJSONArray("replys");
				Type type = new TypeToken<List<Reply_item>>() {
				}.getType();
				List<Reply_item> items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return i;
	}

	// 学习项
	public List<Mba_study_course> getmba_study(String json) {
		// Reads data.knowledge_list into Mba_study_course.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<Mba_study_course> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("knowledge_list");
				Type type = new TypeToken<List<Mba_study_course>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 学习内容
	public Mba_knowledge getmba_knowledge(String json) {
		// Unwraps data.knowledge_detail and maps that object into Mba_knowledge.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Mba_knowledge mba_knowledge = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONObject array = data.getJSONObject("knowledge_detail");
				mba_knowledge = gson.fromJson(array.toString(),
						Mba_knowledge.class);
				return mba_knowledge;
			}
		} catch (Exception e) {
		}
		return mba_knowledge;
	}

	// 微信支付信息
	public WeiXinPay get_pay_weinxin_pay(String json) {
		// Unwraps data.pay_info and maps it into WeiXinPay.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		WeiXinPay mba_knowledge = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONObject array = data.getJSONObject("pay_info");
				mba_knowledge = gson.fromJson(array.toString(), WeiXinPay.class);
				return mba_knowledge;
			}
		} catch (Exception e) {
		}
		return mba_knowledge;
	}

	// 支付宝支付信息
	public AlipayItem get_pay_alipay_pay(String json) {
		// Unlike the WeChat parser, this maps data itself into AlipayItem, with no inner object.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		AlipayItem mba_knowledge = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				mba_knowledge = gson.fromJson(data.toString(),
						AlipayItem.class);
				return mba_knowledge;
			}
		} catch (Exception e) {
		}
		return mba_knowledge;
	}

	// 子内容
	public ArrayList<Child_knowledges> getmba_child_knowledges(String json) {
		// Reads data.child_knowledges; the next two parsers use the same element type with the
		// keys skills and examples.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<Child_knowledges> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("child_knowledges");
				Type type = new TypeToken<List<Child_knowledges>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 技巧
	public ArrayList<Child_knowledges> getmba_skills_knowledges(String json) {
		// Reads data.skills into Child_knowledges.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<Child_knowledges> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("skills");
				Type type = new TypeToken<List<Child_knowledges>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 例题
	public ArrayList<Child_knowledges> getmba_knowledge_examples(String json) {
		// Reads data.examples into Child_knowledges.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<Child_knowledges> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("examples");
				Type type = new TypeToken<List<Child_knowledges>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}

	// 模拟题
	public ArrayList<FuFei_list> gettest_paper_list(String json) {
		// Reads data.test_paper_list into FuFei_list; returns null on empty input, a non-"0"
		// isError or any exception.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<FuFei_list> items = null;
		try {
			JSONObject temp = new JSONObject(json);
			String isError = temp.getString("isError");
			if (isError.equals("0")) {
				JSONObject data = temp.getJSONObject("data");
				JSONArray array = data.getJSONArray("test_paper_list");
				Type type = new TypeToken<List<FuFei_list>>() {
				}.getType();
				items = gson.fromJson(array.toString(), type);
				return items;
			}
		} catch (Exception e) {
		}
		return items;
	}
}
