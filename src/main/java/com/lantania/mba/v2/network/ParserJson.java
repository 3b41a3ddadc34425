/*
 * Turns JSON response strings into beans and lists, and caches some word-study lists as JSON text
 * in preferences. Nearly every parser follows one path: return null for null or empty text, parse
 * it with org.json, check that the top-level isError reads as "0", pick the data object or an
 * array under it, and pass that fragment's text to the shared Gson with a class or TypeToken. Most
 * failures end in null, but a few methods return the server's errorMsg text instead, so callers
 * must check the result's type as well as null. The static Gson is only built in getInstance, so
 * every call must come through that accessor first. The cache writers rebuild the server's
 * envelope shape, so the matching parsers read cached text and live responses alike.
 */
package com.lantania.mba.v2.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lantania.mba.db.RemindMsg;
import com.lantania.mba.v2.activity.words.dao.ExampleTestItem;
import com.lantania.mba.v2.activity.words.dao.MbaWord;
import com.lantania.mba.v2.activity.words.dao.WordItem;
import com.lantania.mba.v2.bean.AnswersDetial;
import com.lantania.mba.v2.bean.AppRecommenditem;
import com.lantania.mba.v2.bean.AskCate;
import com.lantania.mba.v2.bean.BannerItem;
import com.lantania.mba.v2.bean.CheckUpdate;
import com.lantania.mba.v2.bean.CollectItem;
import com.lantania.mba.v2.bean.CommonProblemItem;
import com.lantania.mba.v2.bean.DetialItem;
import com.lantania.mba.v2.bean.ErrorQuestionsListItem;
import com.lantania.mba.v2.bean.ExerciseListItem;
import com.lantania.mba.v2.bean.FavQuestionsItem;
import com.lantania.mba.v2.bean.FollowItem;
import com.lantania.mba.v2.bean.IndexMyFollow;
import com.lantania.mba.v2.bean.IndexTips;
import com.lantania.mba.v2.bean.InformationItem;
import com.lantania.mba.v2.bean.JieduanItem;
import com.lantania.mba.v2.bean.Mba_questions;
import com.lantania.mba.v2.bean.Mba_test_results_trend;
import com.lantania.mba.v2.bean.MessageListitem;
import com.lantania.mba.v2.bean.QuestionItem;
import com.lantania.mba.v2.bean.QuestionsCategory;
import com.lantania.mba.v2.bean.QuestionsCount;
import com.lantania.mba.v2.bean.RegisterOrLoginItem;
import com.lantania.mba.v2.bean.Reply_item;
import com.lantania.mba.v2.bean.SchooProblemItem;
import com.lantania.mba.v2.bean.SchoolDetailItem;
import com.lantania.mba.v2.bean.SchoolItem;
import com.lantania.mba.v2.bean.SearchArrayList;
import com.lantania.mba.v2.bean.SearchArrayListItem;
import com.lantania.mba.v2.bean.VerifyCodeItem;
import com.lantania.mba.v2.bean.WikiDetialItem;
import com.lantania.mba.v2.bean.YearListItem;
import com.lantania.mba.v2.utils.LogUtil;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.view.indexer.SortModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one eagerly built instance; apart from the static Gson it keeps no state between calls, so
 * the parse methods depend only on their arguments.
 */
public class ParserJson {
    /**
     * Created when the class loads; the private constructor below keeps other code from making
     * more instances.
     */
    private static ParserJson json = new ParserJson();

    private ParserJson() {
    }

    /**
     * Builds a new Gson on every call and stores it in the static field before handing back the
     * instance. The parsers use that field directly, so it stays null until this has run at least
     * once, and each later call replaces the previous Gson.
     */
    public static ParserJson getInstance() {
        // The date pattern controls how every Date field in the mapped beans is read and written:
        // text must be in year-month-day hour:minute:second form, or Gson raises a parse error.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return json;
    }

    /**
     * Shared by every parser and cache writer below; it holds null until getInstance assigns it.
     */
    private static Gson gson;

    /**
     * 注册
     */
    public Object getRegister(String result) {
        // The result has three possible kinds: a RegisterOrLoginItem when isError is "0", the
        // errorMsg string for any other isError value, or null for empty input or a missing or
        // malformed field.
        Object object = null;
        // TextUtils.isEmpty is true for both null and the empty string, so neither reaches the
        // JSON parser.
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                // Both keys are read before the branch, so a reply without errorMsg throws here
                // and ends as null even when isError is "0".
                String isError = js.getString("isError");
                String errorMsg = js.getString("errorMsg");
                // errorMsg becomes the default result and is only replaced once the success branch
                // finishes mapping.
                object = errorMsg;
                // isError is compared as text; a numeric 0 in the JSON still matches because
                // getString turns the number into the string "0".
                if (isError.equals("0")) {
                    js = new JSONObject(result);
                    JSONObject data = js.getJSONObject("data");
                    // Only JSONException is caught, so a Gson mapping failure, which is an
                    // unchecked JsonSyntaxException, is not turned into null and propagates to the
                    // caller.
                    RegisterOrLoginItem ro = gson.fromJson(data.toString(),
                            RegisterOrLoginItem.class);
                    object = ro;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
        }

        return object;
    }

    /**
     * 登录
     */
    public Object getLogin(String result) {
        // Same envelope handling and the same three result kinds as getRegister: a
        // RegisterOrLoginItem on success, the errorMsg string otherwise, or null for empty or
        // malformed input.
        Object object = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                // isError and errorMsg must both be present; either one missing throws, and the
                // catch turns the result into null.
                String isError = js.getString("isError");
                String errorMsg = js.getString("errorMsg");
                object = errorMsg;
                if (isError.equals("0")) {
                    js = new JSONObject(result);
                    JSONObject data = js.getJSONObject("data");
                    // As in getRegister, a Gson mapping error is not a JSONException, so it is not
                    // caught here.
                    RegisterOrLoginItem ro = gson.fromJson(data.toString(),
                            RegisterOrLoginItem.class);
                    object = ro;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
        }

        return object;
    }

    /**
     * 发表意见
     */
    public String getFeedBack(String result) {
        // Reduces the reply to text: the data value on success, errorMsg for any other isError,
        // and null when the input is empty or a required key is missing.
        String object = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                String errorMsg = js.getString("errorMsg");

                if (isError.equals("0")) {
                    // getString turns a non-string data value, such as a number or a nested
                    // object, into its JSON text instead of failing.
                    object = js.getString("data");
                } else {
                    object = errorMsg;
                }
            } catch (JSONException e) {
                // With no assignment in the catch, object keeps its null initial value.
                e.printStackTrace();
            }
        }

        return object;
    }

    /**
     * 获取验证码
     */
    public Object getVerifyCode(String result) {
        // Returns a filled VerifyCodeItem on success, the errorMsg string for any other isError,
        // or null for empty input or any missing key.
        Object object = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                // The item is made before parsing so it can be filled field by field; the error
                // branch and the catch both overwrite object, so it only reaches the caller on the
                // success path.
                VerifyCodeItem item = new VerifyCodeItem();
                object = item;
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                String errorMsg = js.getString("errorMsg");

                if (isError.equals("0")) {
                    JSONObject data = js.getJSONObject("data");
                    // All four data fields are required; if any one is missing getString throws
                    // and the whole result becomes null rather than a partly filled item.
                    item.setSmsId(data.getString("smsId"));
                    item.setReturnstatus(data.getString("returnstatus"));
                    item.setMessage(data.getString("message"));
                    item.setTaskID(data.getString("taskID"));
                    object = item;
                } else {
                    object = errorMsg;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
        }

        return object;
    }

    /**
     * Gives the fixed literal 成功 on success, the server's errorMsg otherwise, and null for empty
     * input or a missing key.
     */
    public String getCheckVerifyCode(String result) {
        String object = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                String errorMsg = js.getString("errorMsg");

                if (isError.equals("0")) {
                    object = "成功";
                } else {
                    object = errorMsg;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    /**
     * 获取信息分类列表
     */

    public List<InformationItem> getInformationList(String result) {
        // Reads data.categorys; the anonymous TypeToken subclass keeps the element type
        // List<InformationItem> at runtime, so Gson builds InformationItem objects instead of
        // generic maps.
        List<InformationItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                // A non-"0" isError skips the mapping and reaches the final return with list still
                // null.
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("categorys");
                    Type type = new TypeToken<List<InformationItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * 获取信息分类下的新闻列表
     */
    public List<CommonProblemItem> getNewsList(String result) {
        // Follows the category-list pattern, reading the array at data.postList into
        // CommonProblemItem beans.
        List<CommonProblemItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("postList");
                    Type type = new TypeToken<List<CommonProblemItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * 提问专区数据详情
     */
    public DetialItem getDetial(String result) {
        // Maps the whole data object onto a single DetialItem; any failure, including a non-"0"
        // isError, returns null.
        DetialItem list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    list = gson.fromJson(dataObj.toString(), DetialItem.class);
                    return list;
                }
            } catch (Exception e) {
            }
        }

        return list;
    }

    public WikiDetialItem getDetialWiki(String result) {
        // Same single-object mapping as getDetial, with WikiDetialItem as the target class.
        WikiDetialItem list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    list = gson.fromJson(dataObj.toString(),
                            WikiDetialItem.class);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * Gives the literal 成功 on success and errorMsg for other isError values; because the catch
     * takes every Exception, any failure returns null.
     */
    public Object getEditorName(String result) {
        Object object = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                // errorMsg is required even on success; if it is absent getString throws and null
                // is returned.
                String errorMsg = js.getString("errorMsg");
                if (isError.equals("0")) {
                    object = "成功";
                } else {

                    object = errorMsg;
                }
            } catch (Exception e) {

            }
        }

        return object;
    }

    /**
     * 获取收藏列表
     */

    public List<CollectItem> getCollectList(String result) {

        // Here data itself is the array, not an object holding one; if data is an object,
        // getJSONArray throws and null is returned.
        List<CollectItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONArray posts = js.getJSONArray("data");
                    Type type = new TypeToken<List<CollectItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * The type argument is a request code that picks which array under data holds the questions;
     * whichever array is picked is mapped to QuestionItem beans the same way.
     */
    public ArrayList<QuestionItem> getQuestionList(String result, int type) {

        ArrayList<QuestionItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    // Stays null for any type other than the seven codes listed; posts.toString()
                    // then throws a NullPointerException, which the catch logs before null is
                    // returned.
                    JSONArray posts = null;
                    // the request id decides which array holds the questions
                    switch (type) {
                        case 1030:
                            posts = js.getJSONObject("data").getJSONArray("answer_category_list");
                            break;
                        case 1029:
                            posts = js.getJSONObject("data").getJSONArray("year_category_list");
                            break;
                        case 1028:
                            posts = js.getJSONObject("data").getJSONArray("answer_question_list");
                            break;
                        case 1016:
                            posts = js.getJSONObject("data").getJSONArray("questions");
                            break;
                        case 1048:
                            posts = js.getJSONObject("data").getJSONArray("answer_error_question_list");
                            break;
                        case 1049:
                            posts = js.getJSONObject("data").getJSONArray("answer_history_question_list");
                            break;
                        case 1051:
                            posts = js.getJSONObject("data").getJSONArray("fav_question_list");
                            break;
                    }

                    // Gson builds an ArrayList for a List target type, which lets the result be
                    // assigned to the ArrayList-typed variable.
                    Type listType = new TypeToken<List<QuestionItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), listType);
                    return list;
                }
            } catch (Exception e) {
                // Logs the exception text and falls through to return the null list.
                LogUtil.getInstance().e(e.toString());
            }
        }
        return list;
    }

    public List<FollowItem> getFollowList(String result) {

        // data is read directly as the array, as in getCollectList.
        List<FollowItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONArray posts = js.getJSONArray("data");
                    Type type = new TypeToken<List<FollowItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public List<SchoolItem> getSchoolList(String result) {
        // Catches only JSONException and has no early return, so success and failure both reach
        // the final return; a Gson mapping error escapes to the caller.
        List<SchoolItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                String errorMsg = js.getString("errorMsg");
                // errorMsg must be present too; if it is missing, the getString call above throws
                // and the method returns null.
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    // The school array sits at data.schoollist.
                    JSONArray posts = dataObj.getJSONArray("schoollist");
                    Type type = new TypeToken<List<SchoolItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                }
            } catch (JSONException e) {

            }
        }
        return list;
    }

    public List<RemindMsg> getRemindList(String result) {
        // data is the array itself, mapped onto RemindMsg from the db package.
        List<RemindMsg> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONArray posts = js.getJSONArray("data");
                    Type type = new TypeToken<List<RemindMsg>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public QuestionsCount getQuestionCount(String result) {
        // Fills a QuestionsCount from four arrays under data: two count arrays read by hand and
        // two category arrays mapped by Gson. All four keys are required; if any is missing the
        // catch returns null.
        QuestionsCount questionsCount = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                // Created before parsing but only returned on success; a non-"0" isError returns
                // null explicitly.
                questionsCount = new QuestionsCount();
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject data = js.getJSONObject("data");

                    JSONArray posts = data.getJSONArray("comprehensive_questions_count");

                    // Each element creates a new category and hands it to the setter, so with
                    // several elements only the last one's count and testedCount remain; an empty
                    // array never calls the setter.
                    for (int i = 0; i < posts.length(); i++) {
                        // The cast requires each element to be an object; a plain value raises
                        // ClassCastException, which the catch turns into null.
                        JSONObject jsonObject = (JSONObject) posts.get(i);

                        QuestionsCategory category = new QuestionsCategory();
                        category.setCount(jsonObject.getString("count"));
                        category.setTestedCount(jsonObject.getString("testedCount"));
                        questionsCount.setComprehensiveCount(category);
                    }
                    JSONArray englist_questions_counts = data.getJSONArray("englist_questions_count");
                    // Same last-element-wins loop for the englist counts.
                    for (int i = 0; i < englist_questions_counts.length(); i++) {
                        JSONObject jsonObject = (JSONObject) englist_questions_counts.get(i);
                        QuestionsCategory category = new QuestionsCategory();
                        category.setCount(jsonObject.getString("count"));
                        category.setTestedCount(jsonObject.getString("testedCount"));
                        questionsCount.setEnglistCount(category);
                    }

                    JSONArray posts_category = data.getJSONArray("englist_questions_category");
                    // The TypeToken carries List<QuestionsCategory>, so the elements become typed
                    // beans; the cast on the next line only fixes the generic return type for the
                    // setter.
                    Type type = new TypeToken<List<QuestionsCategory>>() {
                    }.getType();
                    questionsCount.setEnglistCategory((List<QuestionsCategory>) gson.fromJson(posts_category.toString(), type));
                    // The comprehensive categories are mapped the same way from their own array.
                    JSONArray comprehensive_category = data.getJSONArray("comprehensive_questions_category");
                    Type type_c = new TypeToken<List<QuestionsCategory>>() {
                    }.getType();
                    questionsCount.setComprehensiveCategory((List<QuestionsCategory>) gson.fromJson(comprehensive_category.toString(), type_c));

                    return questionsCount;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                questionsCount = null;
            }
        }

        return questionsCount;
    }

    public SchoolDetailItem getSchoolDetail(String result) {
        // Goes one level deeper than the other detail parsers: the bean comes from
        // data.school_info, not from data itself.
        SchoolDetailItem list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONObject dataObj1 = dataObj.getJSONObject("school_info");
                    list = gson.fromJson(dataObj1.toString(),
                            SchoolDetailItem.class);
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public List<SchooProblemItem> getSchooProblemList(String result) {
        // Reads data.postList like getNewsList, but maps it onto SchooProblemItem beans.
        List<SchooProblemItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("postList");
                    Type type = new TypeToken<List<SchooProblemItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * Maps the array at data.year_list onto YearListItem beans; any failure returns null.
     */
    public List<YearListItem> getYearData(String result) {
        List<YearListItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("year_list");
                    Type type = new TypeToken<List<YearListItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public IndexTips getIndexTipsList(String result) {
        // Combines the plain stage_tips text with an optional IndexMyFollow mapped from
        // data.MyFollow.
        IndexTips indexTips = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");

                    // The inner try makes MyFollow optional: if it is missing or Gson cannot map
                    // it, the inner catch still returns tips, with school_post set to null.
                    try {
                        IndexMyFollow indexMyFollow = gson.fromJson(dataObj.getJSONObject("MyFollow").toString(),
                                IndexMyFollow.class);
                        indexTips = new IndexTips();
                        indexTips.setStage_tips(dataObj.getString("stage_tips"));
                        indexTips.setSchool_post(indexMyFollow);
                        return indexTips;
                    } catch (Exception e) {
                        // If stage_tips is also missing, this call throws after the new IndexTips
                        // is assigned; the outer catch swallows it, and the method returns that
                        // IndexTips, which is not null but has had none of its setters called. For
                        // example, data {} produces such an object.
                        indexTips = new IndexTips();
                        indexTips.setStage_tips(dataObj.getString("stage_tips"));
                        indexTips.setSchool_post(null);
                        return indexTips;
                    }


                }
            } catch (Exception e) {

            }
        }

        return indexTips;
    }


    public SearchArrayList getsearchArraylList(String result) {
        // Maps the whole data object onto one SearchArrayList; any failure returns null.
        SearchArrayList list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject data = js.getJSONObject("data");
                    list = gson.fromJson(data.toString(),
                            SearchArrayList.class);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * Reads the array at data.areas into SearchArrayListItem beans.
     */
    public List<SearchArrayListItem> getAreaList(String result) {
        List<SearchArrayListItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("areas");
                    Type type = new TypeToken<List<SearchArrayListItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public AppRecommenditem getAppRecommendList(String result) {
        // Skips the isError check and maps the top-level object straight onto AppRecommenditem, so
        // the bean's fields are matched against the top-level keys. Parsing into a JSONObject
        // first only confirms that the text is an object.
        AppRecommenditem appRecommenditem = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                appRecommenditem = gson.fromJson(js.toString(),
                        AppRecommenditem.class);
                return appRecommenditem;
            } catch (Exception e) {

            }
        }

        return appRecommenditem;
    }

    public CheckUpdate getCheckUpdate(String result) {
        // Maps the whole data object onto a CheckUpdate; a non-"0" isError or any failure returns
        // null.
        CheckUpdate list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject data = js.getJSONObject("data");
                    list = gson.fromJson(data.toString(),
                            CheckUpdate.class);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public AskCate getAskCateList(String result) {
        // Maps the whole data object onto one AskCate.
        AskCate list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");

                    list = gson.fromJson(dataObj.toString(),
                            AskCate.class);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public List<Mba_questions> getMy_mba_questionsList(String result) {
        // Reads data.my_mba_questions; this method and the next three list parsers all map onto
        // the same Mba_questions bean, each from its own array key.
        List<Mba_questions> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("my_mba_questions");
                    Type type = new TypeToken<List<Mba_questions>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * 收藏的答案
     */
    public List<Mba_questions> getmba_answer_fav_List(String result) {
        // Reads the array at data.mba_answer_fav_lists.
        List<Mba_questions> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("mba_answer_fav_lists");
                    Type type = new TypeToken<List<Mba_questions>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * Reads data.mba_question_list and prints the stack trace on failure before returning null.
     */
    public List<Mba_questions> getMba_questionsList(String result) {
        List<Mba_questions> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("mba_question_list");
                    Type type = new TypeToken<List<Mba_questions>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public AnswersDetial getAnswersDetail(String result) {
        // Maps the whole data object onto AnswersDetial and prints any failure before returning
        // null.
        AnswersDetial answersDetial = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    answersDetial = gson.fromJson(dataObj.toString(), AnswersDetial.class);
                    return answersDetial;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return answersDetial;
    }

    public List<Mba_questions> getMy_mba_AnswerList(String result) {
        // Answers also map onto Mba_questions, here from data.my_mba_answers.
        List<Mba_questions> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("my_mba_answers");
                    Type type = new TypeToken<List<Mba_questions>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public List<ExerciseListItem> getExerciseList(String result) {

        // Reads the array at data.mba_test_results into ExerciseListItem beans.
        List<ExerciseListItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject data = js.getJSONObject("data");
                    JSONArray posts = data.getJSONArray("mba_test_results");
                    Type type = new TypeToken<List<ExerciseListItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    public ErrorQuestionsListItem getErrorQuestionsList(String result) {

        // Maps the whole data object onto one ErrorQuestionsListItem.
        ErrorQuestionsListItem list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject data = js.getJSONObject("data");
                    list = gson.fromJson(data.toString(),
                            ErrorQuestionsListItem.class);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public FavQuestionsItem getFAVQuestionsList(String result) {

        // Maps the whole data object onto one FavQuestionsItem.
        FavQuestionsItem list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject data = js.getJSONObject("data");
                    list = gson.fromJson(data.toString(),
                            FavQuestionsItem.class);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public ArrayList<Mba_test_results_trend> getmba_test_results_trend(String result) {
        // Reads data.mba_test_results_trend; the ArrayList return type relies on Gson building an
        // ArrayList for a List target.
        ArrayList<Mba_test_results_trend> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("mba_test_results_trend");
                    Type type = new TypeToken<List<Mba_test_results_trend>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public List<MessageListitem> getMessageList(String result) {

        // data is the array itself, mapped onto MessageListitem beans.
        List<MessageListitem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONArray posts = js.getJSONArray("data");
                    Type type = new TypeToken<List<MessageListitem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    public MbaWord getmba_word(String result) {
        // Maps the whole data object onto one MbaWord.
        MbaWord words = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject data = js.getJSONObject("data");
                    words = gson.fromJson(data.toString(), MbaWord.class);
                    return words;
                }
            } catch (Exception e) {

            }
        }

        return words;
    }

    public List<WordItem> getWordList(String result) {
        // The local variable named List does not clash with the List type, because Java keeps
        // variable names and type names apart.
        List<WordItem> List = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject js1 = js.getJSONObject("data");
                    // data.word_list is also the key setWordToJson writes, so this parses cached
                    // text as well as server replies.
                    JSONArray posts = js1.getJSONArray("word_list");
                    Type type = new TypeToken<List<WordItem>>() {
                    }.getType();
                    List = gson.fromJson(posts.toString(), type);
                    return List;
                }
            } catch (Exception e) {

            }
        }

        return List;
    }

    public ArrayList<String> getword_study_days(String result) {
        // Turns data.days, an array of objects each with a DAY field, into strings with one
        // leading zero removed: 07 becomes 7, 12 stays 12, and 00 becomes 0.
        ArrayList<String> List = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                if (js.getString("isError").equals("0")) {
                    // The result is built as an ArrayList and cast back on return; the outer
                    // variable only supplies the null result for the non-success and failure
                    // paths.
                    List<String> list = new ArrayList<String>();
                    JSONObject words = js.getJSONObject("data");
                    JSONArray days_array = words.getJSONArray("days");
                    for (int i = 0; i < days_array.length(); i++) {
                        // Each element must be an object with a DAY key; otherwise the exception
                        // is caught and null is returned.
                        JSONObject day_item = (JSONObject) days_array.get(i);
                        String day = day_item.getString("DAY");
                        if (day.startsWith("0")) {
                            // substring(1, length) drops exactly one character, so only a single
                            // leading zero is removed.
                            day = day.substring(1, day.length());
                        }
                        list.add(day);
                    }
                    return (ArrayList<String>) list;
                }
            } catch (Exception e) {

            }
        }

        return List;
    }

    /**
     * 缓存json,便于再次进入单词界面不再请求数据
     */
    public void setWordToJson(List<WordItem> wordList) {
        // Caches a word list as text shaped like a successful reply, {isError:"0", errorMsg:"",
        // data:{word_list:[...]}}, so the text from getWordToJson can go straight to getWordList
        // or getSortModel.
        try {
            // A null list writes nothing and leaves any earlier cache in place; an empty list
            // stores an envelope with an empty array.
            if (wordList != null) {
                JSONObject jo = new JSONObject();
                jo.put("isError", "0");
                jo.put("errorMsg", "");

                JSONObject jdata = new JSONObject();

                JSONArray array = new JSONArray();
                for (int i = 0; i < wordList.size(); i++) {
                    JSONObject wordObject=null;
                    // Each bean goes through Gson and back into org.json, because JSONArray holds
                    // JSON values rather than beans; Gson applies the shared date format to any
                    // Date fields.
                    String wordJson = gson.toJson(wordList.get(i));
                    try {
                         wordObject = new JSONObject(wordJson);
                        // put with an explicit index: if an earlier item failed to convert,
                        // org.json fills the skipped slot with null once a later item lands, while
                        // a failed last item simply shortens the array.
                        array.put(i, wordObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                jdata.put("word_list", array);
                jo.put("data", jdata);
                // The key is the fixed prefix plus the stored user_id, so each user gets a
                // separate cache; if getString yields null, string concatenation appends the text
                // null instead.
                PreferenceUtil.getInstance().saveString("WordToJson" + PreferenceUtil.getInstance().getString("user_id", null), jo.toString());
                // The timestamp key carries no user_id, so whichever user wrote last sets it.
                PreferenceUtil.getInstance().saveLong("WordToJson_time", System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 从缓存json中获取数据
     */

    public String getWordToJson() {
        // Builds the key exactly as setWordToJson does, so both must keep the same prefix and the
        // same user_id lookup.
        String result = PreferenceUtil.getInstance().getString("WordToJson" + PreferenceUtil.getInstance().getString("user_id", null), null);

        // Turns an empty stored string into null, so callers only need to test for null.
        result=TextUtils.isEmpty(result)?null:result;

        return result;
    }

    public List<SortModel> getSortModel(String result) {
        // Reads the same data.word_list array as getWordList but maps entries onto SortModel; Gson
        // fills only the fields whose names match keys in each entry and ignores the rest.
        List<SortModel> List = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject js1 = js.getJSONObject("data");
                    JSONArray posts = js1.getJSONArray("word_list");
                    Type type = new TypeToken<List<SortModel>>() {
                    }.getType();
                    List = gson.fromJson(posts.toString(), type);
                    return List;
                }
            } catch (Exception e) {

            }
        }

        return List;
    }

    public WordItem getWordView(String result) {
        // Maps the single object at data.word_view onto one WordItem.
        WordItem List = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONObject word_view = dataObj.getJSONObject("word_view");
                    List = gson.fromJson(word_view.toString(), WordItem.class);
                    return List;
                }
            } catch (Exception e) {

            }
        }

        return List;
    }

    public List<WordItem> getFunWordList(String result) {
        // data.word_interest_list is the key that setword_interest_list writes, so this parses
        // both that cache and server replies.
        List<WordItem> List = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject js1 = js.getJSONObject("data");
                    JSONArray posts = js1.getJSONArray("word_interest_list");
                    Type type = new TypeToken<List<WordItem>>() {
                    }.getType();
                    List = gson.fromJson(posts.toString(), type);
                    return List;
                }
            } catch (Exception e) {

            }
        }

        return List;
    }

    /**
     * Reads the cache written by setword_interest_list for the current user, giving null when it
     * is missing or empty.
     */
    public String getword_interest_list() {
        String result =PreferenceUtil.getInstance().getString("word_interest_list" + PreferenceUtil.getInstance().getString("user_id", null), null);

        result=TextUtils.isEmpty(result)?null:result;

        return result;
    }
    /**
     * Same lookup using the word_diction_list prefix that setword_diction_list writes.
     */
    public String getword_diction_list() {
        String result =PreferenceUtil.getInstance().getString("word_diction_list" + PreferenceUtil.getInstance().getString("user_id", null), null);

        result=TextUtils.isEmpty(result)?null:result;

        return result;
    }
    /**
     * Same lookup using the example_test_list prefix; the overload that takes a String parses the
     * text it returns.
     */
    public String getexample_test_list() {
        String result =PreferenceUtil.getInstance().getString("example_test_list" + PreferenceUtil.getInstance().getString("user_id", null), null);

        result=TextUtils.isEmpty(result)?null:result;

        return result;
    }

    /**
     * Builds the same envelope as setWordToJson, with the array under data.word_interest_list, a
     * per-user key, and a timestamp key shared by all users.
     */
    public void setword_interest_list(List<WordItem> wordList) {
        try {
            if (wordList != null) {
                JSONObject jo = new JSONObject();
                jo.put("isError", "0");
                jo.put("errorMsg", "");

                JSONObject jdata = new JSONObject();

                JSONArray array = new JSONArray();
                for (int i = 0; i < wordList.size(); i++) {
                    JSONObject wordObject=null;
                    String wordJson = gson.toJson(wordList.get(i));
                    try {
                        wordObject = new JSONObject(wordJson);
                        // An item that fails to convert leaves a gap that org.json fills with null
                        // if a later item is put after it.
                        array.put(i, wordObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                jdata.put("word_interest_list", array);
                jo.put("data", jdata);
                PreferenceUtil.getInstance().saveString("word_interest_list" + PreferenceUtil.getInstance().getString("user_id", null), jo.toString());
                PreferenceUtil.getInstance().saveLong("word_interest_list_time", System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the same envelope, stored under the word_diction_list per-user key; the array sits
     * under data.word_interest_list, the key getFunWordList reads.
     */
    public void setword_diction_list(List<WordItem> wordList) {
        try {
            if (wordList != null) {
                JSONObject jo = new JSONObject();
                jo.put("isError", "0");
                jo.put("errorMsg", "");

                JSONObject jdata = new JSONObject();

                JSONArray array = new JSONArray();
                for (int i = 0; i < wordList.size(); i++) {
                    JSONObject wordObject=null;
                    String wordJson = gson.toJson(wordList.get(i));
                    try {
                        wordObject = new JSONObject(wordJson);
                        array.put(i, wordObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                jdata.put("word_interest_list", array);
                jo.put("data", jdata);
                PreferenceUtil.getInstance().saveString("word_diction_list" + PreferenceUtil.getInstance().getString("user_id", null), jo.toString());
                PreferenceUtil.getInstance().saveLong("word_diction_list_time", System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Caches ExampleTestItem beans under data.example_test_list, the key that
     * getexample_test_list(String) reads back.
     */
    public void setexample_test_list(List<ExampleTestItem> wordList) {
        try {
            if (wordList != null) {
                JSONObject jo = new JSONObject();
                jo.put("isError", "0");
                jo.put("errorMsg", "");

                JSONObject jdata = new JSONObject();

                JSONArray array = new JSONArray();
                for (int i = 0; i < wordList.size(); i++) {
                    JSONObject wordObject=null;
                    String wordJson = gson.toJson(wordList.get(i));
                    try {
                        wordObject = new JSONObject(wordJson);
                        array.put(i, wordObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                jdata.put("example_test_list", array);
                jo.put("data", jdata);
                PreferenceUtil.getInstance().saveString("example_test_list" + PreferenceUtil.getInstance().getString("user_id", null), jo.toString());
                PreferenceUtil.getInstance().saveLong("example_test_list_time", System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Overload of the no-argument reader: that one fetches the cached text, and this one parses
     * text, so passing the former's result here reads the cache back.
     */
    public List<ExampleTestItem> getexample_test_list(String result) {
        List<ExampleTestItem> List = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject js1 = js.getJSONObject("data");
                    JSONArray posts = js1.getJSONArray("example_test_list");
                    Type type = new TypeToken<List<ExampleTestItem>>() {
                    }.getType();
                    List = gson.fromJson(posts.toString(), type);
                    return List;
                }
            } catch (Exception e) {

            }
        }

        return List;
    }

    /**
     * Reads data.mba_counselor_list into BannerItem beans; the ArrayList return type relies on
     * Gson building an ArrayList for List targets.
     */
    public ArrayList<BannerItem> getmba_contact_teacher(String result) {
        ArrayList<BannerItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject dataObj = js.getJSONObject("data");
                    JSONArray posts = dataObj.getJSONArray("mba_counselor_list");
                    Type type = new TypeToken<List<BannerItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * Gives data.status on success, errorMsg when isError is "1", and null for any other isError
     * value, empty input, or a missing key.
     */
    public String getBaocuo(String result) {
        String info = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                // errorMsg is required for both branches; if it is absent the method returns null.
                String errorMsg = js.getString("errorMsg");
                if (isError.equals("0")) {
                    JSONObject data = js.getJSONObject("data");
                    // getString also returns a numeric status as its text form.
                    return data.getString("status");
                } else {
                    // Any isError other than "0" or "1" falls through to the null info value.
                    if (isError.equals("1")) {
                        return errorMsg;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public List<JieduanItem> getJieduanItemList(String result) {
        // data is the array itself, mapped onto JieduanItem beans.
        List<JieduanItem> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONArray posts = js.getJSONArray("data");
                    Type type = new TypeToken<List<JieduanItem>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * isR selects between two data layouts for the same Reply_item: true reads comment_content,
     * comment_ID and comment_date; false reads content, id and reply_time. display_name, user_id
     * and user_avatar are read under the same keys in both.
     */
    public Reply_item getReply_item(boolean isR, String result) {
        Reply_item reply_item = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    // Created only on success; a non-"0" isError leaves the null result.
                    reply_item = new Reply_item();
                    JSONObject data = js.getJSONObject("data");
                    if (isR) {
                        reply_item.setContent(data.getString("comment_content"));
                        reply_item.setDisplay_name(data.getString("display_name"));
                        reply_item.setId(data.getString("comment_ID"));
                        reply_item.setReply_time(data.getString("comment_date"));
                        reply_item.setUser_id(data.getString("user_id"));
                        reply_item.setUser_avatar(data.getString("user_avatar"));
                        return reply_item;
                    } else {
                        reply_item.setContent(data.getString("content"));
                        reply_item.setDisplay_name(data.getString("display_name"));
                        reply_item.setId(data.getString("id"));
                        reply_item.setReply_time(data.getString("reply_time"));
                        reply_item.setUser_id(data.getString("user_id"));
                        reply_item.setUser_avatar(data.getString("user_avatar"));
                        return reply_item;
                    }
                }
            } catch (Exception e) {
                // Any missing key throws partway through filling the item, and the partly filled
                // item is dropped in favour of null.
                reply_item = null;
            }
        }
        return reply_item;
    }

    /**
     * Reads the array at data.replys and lets Gson map it, unlike getReply_item, which copies each
     * field by hand.
     */
    public List<Reply_item> getReply_itemList(String result) {
        List<Reply_item> list = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                JSONObject js = new JSONObject(result);
                String isError = js.getString("isError");
                if (isError.equals("0")) {
                    JSONObject jsData = js.getJSONObject("data");
                    JSONArray posts = jsData.getJSONArray("replys");
                    Type type = new TypeToken<List<Reply_item>>() {
                    }.getType();
                    list = gson.fromJson(posts.toString(), type);
                    return list;
                }
            } catch (Exception e) {

            }
        }

        return list;
    }
}
