/*
 * Integer codes, one for each kind of network request: login, registration, school data,
 * favourites, follows, calendar reminders, question banks, word study and replies. They are
 * matched against the requestId that MBACallback's onSuccess and onException receive.
 */
package com.lantania.mba.v2.network;

/**
 * 网络请求数字定义，请保证是唯一的
 */
public class RequestId {

    /**
     * Values start at 1000 and mostly step by one, but declaration order does not follow value
     * order. For example, 1012 is listed before 1011. A new value has to be checked against every
     * constant here, not only the last one.
     */
    public static final int USER_LOGIN_ID = 1000; // 用户登録

    public static final int USER_REGISTER_ID = 1001; // 用户注册

    public static final int USER_AUTHORIZE_LOGIN_ID = 1002; // 第三方授權登錄

    public static final int USER_AUTHORIZE_LOGIN_ID_meizu = 1050; // 第三方授權登錄

    public static final int USER_FEEDBACK_ID = 1003; // 意见反馈

    public static final int GET_SCHOOL_ID = 1004; // 学校信息

    public static final int GET_SCHOOL_DETAIL_ID = 1005; // 学校详情

    public static final int UPLOAD_AVATAR_ID = 1006; // 上传头像

    public static final int GET_VERIFY_CODE_ID = 1007; // 获取手机验证码

    public static final int VERIFY_CODE_ID = 1008; // 手机验证

    public static final int UNDERSTAND_MBA = 1009; // 了解mba

    public static final int GET_DETIAL = 1010; // 资讯，百智，管理项目，活动安详情列表

    public static final int GET_DETIAL_WIKI = 1012; // 百智详情页

    public static final int POSTCATES = 1011; // 标签列表

    public static final int EDITOR_NAME = 1013; // 编辑用户名

    public static final int FAV = 1014; // 收藏文章操作

    /**
     * FAV_CANCEL undoes FAV (1014). Having separate ids lets a callback tell the two responses
     * apart.
     */
    public static final int FAV_CANCEL = 1017;

    public static final int MYFAV_POSTS = 1015; // 我的收藏文章

    public static final int GET_QUESTION_LIST = 1016; // 提问列表

    /**
     * Follow and unfollow of a school use 1018 and 1019, and MYFOLLOW_SCHOOL (1020) lists the
     * followed schools.
     */
    public static final int FOLLOW_SCHOOL = 1018;

    public static final int FOLLOW_SCHOOL_CANCEL = 1019;

    public static final int MYFOLLOW_SCHOOL = 1020;

    /**
     * The three calendar reminder calls (add, delete, list) take consecutive values 1021 to 1023.
     */
    public static final int ADD_CALENDAR_REMIND = 1021;

    public static final int DEL_CALENDAR_REMIND = 1022;

    public static final int CALENDAR_REMIND_LIST = 1023;

    public static final int QUESTIONS_COUNT = 1024;

    public static final int APPLY_CANON = 1025;// 我要报考

    public static final int SCHOOL_PROBLEM_LIST = 1026;// 各个学校报名时间，列表

    public static final int YEAR_LIST = 1027;// 各个学校报名时间，年份

    public static final int ANSWER_QUESTION_LIST = 1028;// 各个学校报名时间，答案精选列表

    public static final int YEAR_CATEGORY_LIST = 1029;// 考点列表

    public static final int ANSWER_CATEGORY_LIST = 1030;// 答案精选，基本考点

    public static final int SUB_TEST_RESULTS = 1031;// mba课程评测结果

    public static final int INDEX_TIPS = 1032;// 小技巧

    public static final int GET_SCHOOL_ID_DIQU = 1033;// 高度考研资料开放地区

    public static final int GET_SCHOOL_ID_XUANXIANG = 1034;// 高度考研资料学校选项

    public static final int GET_SCHOOL_ID_POP = 1035;// 高度考研资料学校弹出提示

    public static final int APP_RECOMMEND = 1036;// 好应用

    public static final int CHECK_UPDATE = 1037;// 版本更新

    public static final int USER_AUTHORIZE_LOGIN_ID_xiaomi = 1038;// 小米第三方授權登錄

    public static final int MBA_ASK_CATE = 1039;// 所有提问分类

    public static final int MY_MBA_ANSWER = 1040;// 我的答疑列表

    public static final int MY_MBA_QUESTION = 1041;// 我的问题列表

    public static final int MBA_ASK_CREATE = 1042;// 提交问题

    public static final int MBA_ANSWER = 1043;// 新增答疑

    /**
     * The mock-test group runs from the random question list through submitted answers, results,
     * wrong questions, history, favourites and the result trend.
     */
    public static final int MBA_QUESTION_LIST = 1044;// 各科随机题列表

    public static final int MBA_QUESTION_ANSWER = 1045;// 模拟测试答案提交

    public static final int MBA_TEST_RESULTS = 1046;// 模拟测试结果

    public static final int MBA_ERROR_QUESTIONS = 1047;

    public static final int ANSWER_ERROR_QUESTION_LIST = 1048;

    public static final int ANSWER_HISTORY_QUESTION_LIST = 1049;

    public static final int MBA_TEST_FAV_LISTS = 1050;// 模拟测试收藏夹

    public static final int MBA_ANSWER_FAV_LISTS = 1052;

    public static final int FAV_QUESTION_LIST = 1051;

    public static final int MBA_TEST_RESULTS_TREND = 1053;

    public static final int GET_USER_MSG = 1054;// 获取站内信

    public static final int USERMSG_SET_ISREAD = 1055;// 设置站内信已读

    /**
     * The word-study group uses lowercase names, unlike the rest, and must be referenced exactly
     * as written.
     */
    public static final int word_plan = 1056;// 制定背词计划

    public static final int word_change_plan = 1057;// 更换背词计划

    public static final int mba_word = 1058;// 单词详情

    public static final int word_list = 1059;// 单词列表

    public static final int word_study_add = 1059;// 更新我的词汇量

    public static final int word_study_days = 1060;// 我的词汇量

    public static final int new_word_list = 1061;// 每日背诵

    public static final int word_view = 1062;// 查看单词

    public static final int word_interest_list = 1063;// 单词推荐列表

    public static final int example_test_list = 1064;// 单词联想记忆

    public static final int word_diction_list = 1065;

    /**
     * The reply and contact group (1066 to 1072) is declared out of numeric order, so search by
     * value before reusing a number.
     */
    public static final int reply_id = 1070; // 回收列表

    public static final int reply_answer_id = 1069; // 回收详情

    public static final int answer_reply_list = 1071; // 评论列表

    public static final int dig_answer = 1072; // 去掉赞

    public static final int baocuo_id = 1067; // 纠错

    public static final int mba_contact_teacher = 1066; // 联系老师

    public static final int time_axis = 1068; // 科目二记分轴
}
